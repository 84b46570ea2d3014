/*
 * Holds thirteen public values for one upload entry (numeric ids, an access token, type codes,
 * rate, positions, page names, an item id, a duration and a play flag) and moves them through
 * Android Parcels. CREATOR makes an empty instance and calls readFromParcel. readFromParcel reads
 * the fields in exactly the order writeToParcel writes them, so the two must change together.
 * Apart from getAccessToken, values are read straight from the public fields, while setters exist
 * for writing them.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteUploadItem implements Parcelable {
    public static final Creator<FavoriteUploadItem> CREATOR = new Creator<FavoriteUploadItem>() {
        @Override
        public FavoriteUploadItem createFromParcel(final Parcel in) {
            FavoriteUploadItem collectUploadItem = new FavoriteUploadItem();
            collectUploadItem.readFromParcel(in);
            return collectUploadItem;
        }

        @Override
        public FavoriteUploadItem[] newArray(final int size) {
            return new FavoriteUploadItem[size];
        }
    };
    public int id;
    public int mzAid;
    public String cpVid;
    public String accessToken;
    public String bhvType;
    public int opType;
    public int rate;
    public int endPosition;
    public String preFromPage;
    public String fromPage;
    public String itemVid;
    public int duration;
    public String ifPlayPositive;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Public, unlike CommonValue's protected version, so callers can also refill an existing
     * instance from a parcel. Ints and strings alternate here exactly as writeToParcel emits them;
     * any mismatch shifts every later field.
     */
    public void readFromParcel(final Parcel in) {
        id = in.readInt();
        mzAid = in.readInt();
        cpVid = in.readString();
        accessToken = in.readString();
        bhvType = in.readString();
        opType = in.readInt();
        rate = in.readInt();
        endPosition = in.readInt();
        preFromPage = in.readString();
        fromPage = in.readString();
        itemVid = in.readString();
        duration = in.readInt();
        ifPlayPositive = in.readString();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBhvType(String bhvType) {
        this.bhvType = bhvType;
    }

    public void setCpVid(String cpVid) {
        this.cpVid = cpVid;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setIfPlayPositive(String ifPlayPositive) {
        this.ifPlayPositive = ifPlayPositive;
    }

    public void setItemVid(String itemVid) {
        this.itemVid = itemVid;
    }

    public void setMzAid(final int mzAid) {
        this.mzAid = mzAid;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPreFromPage(final String preFromPage) {
        this.preFromPage = preFromPage;
    }

    public void setRate(final int rate) {
        this.rate = rate;
    }

    /**
     * Writes ints and strings in field declaration order. Adding a field means appending it here
     * and in readFromParcel at the same position.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeInt(mzAid);
        dest.writeString(cpVid);
        dest.writeString(accessToken);
        dest.writeString(bhvType);
        dest.writeInt(opType);
        dest.writeInt(rate);
        dest.writeInt(endPosition);
        dest.writeString(preFromPage);
        dest.writeString(fromPage);
        dest.writeString(itemVid);
        dest.writeInt(duration);
        dest.writeString(ifPlayPositive);
    }
}
