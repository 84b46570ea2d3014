/*
 * Holds an album's id and name, channel and video ids, colour, total and current counts, a current
 * period text and an image, and moves them through a Parcel. writeToParcel and readFromParcel
 * handle the nine fields in the same order, with ints and strings interleaved. CREATOR fills a
 * fresh instance through readFromParcel.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumInfo implements Parcelable {

    public int albumId;
    public String albumName;
    public int channelId;
    public int videoId;
    public String bgColor;
    public int totalCount;
    public int currentCount;
    public String currentPlayPeriod;
    public String image;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order below must match this one field for field. A Parcel has no field names, so
     * any mismatch reads the wrong values without an error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeInt(channelId);
        dest.writeInt(videoId);
        dest.writeString(bgColor);
        dest.writeInt(totalCount);
        dest.writeInt(currentCount);
        dest.writeString(currentPlayPeriod);
        dest.writeString(image);
    }

    /**
     * With no constructor defined, CREATOR relies on the implicit no-argument one before calling
     * this.
     */
    public void readFromParcel(Parcel source) {
        albumId = source.readInt();
        albumName = source.readString();
        channelId = source.readInt();
        videoId = source.readInt();
        bgColor = source.readString();
        totalCount = source.readInt();
        currentCount = source.readInt();
        currentPlayPeriod = source.readString();
        image = source.readString();
    }

    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            AlbumInfo item = new AlbumInfo();
            item.readFromParcel(source);
            return item;
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    /**
     * Lists all nine fields; a null string appears as the text null.
     */
    @Override
    public String toString() {
        return "albumId: " + albumId +
                ", albumName: " + albumName +
                ", channelId: " + channelId +
                ", videoId: " + videoId +
                ", bgColor: " + bgColor +
                ", totalCount: " + totalCount +
                ", currentCount: " + currentCount +
                ", currentPlayPeriod: " + currentPlayPeriod +
                ", image: " + image;
    }
}
