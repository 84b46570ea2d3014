/*
 * A flat content record of one long id, one int and a set of strings, carried through an Android
 * Parcel. readFromParcel and writeToParcel handle the fields in one fixed order that differs from
 * the declaration order: id, imageUrl, title, contentEnum, description, from, the remaining
 * strings alphabetically from addresses to templateEnum, then url and vip last. CREATOR builds an
 * empty record and fills it with readFromParcel.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleData implements Parcelable {
    public long id;
    public String imageUrl;
    public String title;
    public String contentEnum;
    public String description;

    /**
     * The only int field; it travels with readInt and writeInt between description and addresses.
     */
    public int from;

    public String vip;
    public String url;
    public String addresses;

    public String albumId;
    public String certificate;
    public String columnId;
    public String cpSource;

    public String download;
    public String liveVideoId;
    public String movieId;
    public String openType;
    public String parterObj;
    public String score;
    public String sign;
    public String simpleVideo;
    public String templateEnum;

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Being public, it can also refill an existing record; every read here must match the type and
     * position of the write in writeToParcel, or later fields shift and come back wrong.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.imageUrl = source.readString();
        this.title = source.readString();
        this.contentEnum = source.readString();
        this.description = source.readString();
        this.from = source.readInt();

        this.addresses = source.readString();
        this.albumId = source.readString();
        this.certificate = source.readString();
        this.columnId = source.readString();
        this.cpSource = source.readString();
        this.download = source.readString();
        this.liveVideoId = source.readString();
        this.movieId = source.readString();
        this.openType = source.readString();
        this.parterObj = source.readString();
        this.score = source.readString();
        this.sign = source.readString();
        this.simpleVideo = source.readString();
        this.templateEnum = source.readString();
        // url and vip come last in the parcel even though they are declared before addresses; keep
        // that order when adding fields.
        this.url = source.readString();
        this.vip = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.contentEnum);
        dest.writeString(this.description);
        dest.writeInt(this.from);

        dest.writeString(this.addresses);
        dest.writeString(this.albumId);
        dest.writeString(this.certificate);
        dest.writeString(this.columnId);
        dest.writeString(this.cpSource);
        dest.writeString(this.download);
        dest.writeString(this.liveVideoId);
        dest.writeString(this.movieId);
        dest.writeString(this.openType);
        dest.writeString(this.parterObj);
        dest.writeString(this.score);
        dest.writeString(this.sign);
        dest.writeString(this.simpleVideo);
        dest.writeString(this.templateEnum);
        dest.writeString(this.url);
        dest.writeString(this.vip);
    }

    public static final Parcelable.Creator<SimpleData> CREATOR = new Creator<SimpleData>() {
        @Override
        public SimpleData createFromParcel(Parcel source) {
            SimpleData simpleData = new SimpleData();
            simpleData.readFromParcel(source);
            return simpleData;
        }

        @Override
        public SimpleData[] newArray(int size) {
            return new SimpleData[size];
        }
    };
}
