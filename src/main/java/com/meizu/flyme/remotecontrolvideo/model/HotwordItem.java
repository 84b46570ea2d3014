/*
 * Holds one hot search word with a type code and serves wherever a SearchObject is expected.
 * getItemName and setItemName read and write hotword, getMediaType always reports 1, and
 * setMediaType ignores its argument. Parcels carry hotword and then type, and CREATOR fills a
 * blank instance through readFromParcel.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotwordItem extends SearchObject implements Parcelable {

    public String hotword;

    public int type;

    public HotwordItem() {

    }

    /**
     * Copies hotword and type; a null argument leaves hotword null and type 0.
     */
    public HotwordItem(HotwordItem item) {
        if (null != item) {
            hotword = item.hotword;
            type = item.type;
        }
    }

    public HotwordItem(String hotword, int type) {
        this.hotword = hotword;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns false for null or another class, then compares hotword in a null-safe way, then
     * type. Example: ("news", 2) against ("news", 3) fails at the type check, while (null, 1)
     * against (null, 1) is equal.
     */
    public boolean equals(Object obj) {

        if (null == obj || !(obj instanceof HotwordItem)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        HotwordItem another = (HotwordItem) obj;

        if ((null == this.hotword || this.hotword.equals(another.hotword))
                && (null != this.hotword || another.hotword == null)) {
            if (this.type == another.type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Built from the same two fields as equals, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        int result = (hotword != null ? hotword.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    public String getHotword() {
        return hotword;
    }

    @Override
    public String getItemName() {
        return hotword;
    }

    @Override
    public int getMediaType() {
        // The constant does not depend on any field.
        return 1;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Must read hotword before type, the order writeToParcel writes them.
     */
    protected void readFromParcel(Parcel source) {

        this.hotword = source.readString();
        this.type = source.readInt();
    }

    public void setHotword(String hotword) {
        this.hotword = hotword;
    }

    @Override
    public void setItemName(String name) {
        this.hotword = name;
    }

    /**
     * Does nothing, so getMediaType still returns 1 after any call.
     */
    @Override
    public void setMediaType(int mediaType) {

    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HotwordItem, word is : " + this.hotword + " type is : " + this.type;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.hotword);
        dest.writeInt(this.type);
    }

    public static final Creator<HotwordItem> CREATOR = new Creator<HotwordItem>() {
        public HotwordItem createFromParcel(Parcel source) {
            HotwordItem hotwordListValue = new HotwordItem();
            hotwordListValue.readFromParcel(source);
            return hotwordListValue;
        }

        public HotwordItem[] newArray(int size) {
            return new HotwordItem[size];
        }
    };
}
