/*
 * Album info that adds a full-HD image, its own title and three colour strings to AlbumBaseInfo.
 * The constructor taking any AlbumBaseInfo fills the extras with empty strings, while the one
 * taking this type copies them from the source. Parcel writing and equals both run the base class
 * first and then handle the five extra fields.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonAlbumBaseInfo extends AlbumBaseInfo{

    public String imageFHD;
    /**
     * getTitle and setTitle are overridden to use this field, so the title seen through this class
     * lives here and is written to the Parcel after the base fields.
     */
    public String title;
    public String txtColor;
    public String starColor;
    public String themeColor;

    /**
     * Leaves the extra fields null; CREATOR uses it before readFromParcel fills them.
     */
    public CommonAlbumBaseInfo (){}

    /**
     * Built from a plain AlbumBaseInfo. The title is taken from it, and the other extra fields,
     * which it lacks, start as empty strings rather than null.
     */
    public CommonAlbumBaseInfo (AlbumBaseInfo src){
        super(src);
        this.imageFHD = "";
        this.txtColor = "";
        this.starColor = "";
        this.themeColor = "";
        // The overload is chosen by static type, so a CommonAlbumBaseInfo passed as an
        // AlbumBaseInfo lands here; getTitle still runs on its runtime type, so its title is kept,
        // while imageFHD and the colours become empty strings.
        this.title = (src != null && src.getTitle() != null) ? src.getTitle() : "";
    }

    /**
     * Copies the five extras after the base copy; a null src leaves them null.
     */
    public CommonAlbumBaseInfo (CommonAlbumBaseInfo src){
        super(src);
        if(null != src){
            this.imageFHD = src.imageFHD;
            this.txtColor = src.txtColor;
            this.starColor = src.starColor;
            this.themeColor = src.themeColor;
            this.title = src.title;
        }
    }

    public String getImageFHD() {
        return imageFHD;
    }

    public void setImageFHD(String imageFHD) {
        this.imageFHD = imageFHD;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    public String getStarColor() {
        return starColor;
    }

    public void setStarColor(String starColor) {
        this.starColor = starColor;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }



    /**
     * Builds an empty instance and fills it through the overridden readFromParcel, so base fields
     * are read first and the extras after them.
     */
    public static final Parcelable.Creator<CommonAlbumBaseInfo> CREATOR = new Parcelable.Creator<CommonAlbumBaseInfo>() {
        @Override
        public CommonAlbumBaseInfo createFromParcel(Parcel source) {
            CommonAlbumBaseInfo b = new CommonAlbumBaseInfo();
            b.readFromParcel(source);
            return b;
        }

        @Override
        public CommonAlbumBaseInfo[] newArray(int size) {
            return new CommonAlbumBaseInfo[size];
        }
    };

    /**
     * The extras are compared only after super.equals accepts o, and the cast assumes that check
     * has passed. Each string is matched null-safely, so null equals only null and an empty string
     * is not treated as null; the first differing extra returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            CommonAlbumBaseInfo item = (CommonAlbumBaseInfo) o;
            if (this.imageFHD != null && !this.imageFHD.equals(item.imageFHD)
                    || this.imageFHD == null && item.imageFHD != null) {
                return false;
            } else if (this.txtColor != null && !this.txtColor.equals(item.txtColor)
                    || this.txtColor == null && item.txtColor != null) {
                return false;
            } else if (this.starColor != null && !this.starColor.equals(item.starColor)
                    || this.starColor == null && item.starColor != null) {
                return false;
            } else if (this.themeColor != null && !this.themeColor.equals(item.themeColor)
                    || this.themeColor == null && item.themeColor != null) {
                return false;
            } else if (this.title != null && !this.title.equals(item.title)
                    || this.title == null && item.title != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Base fields are written first, then the five strings in the same order readFromParcel reads
     * them; changing one method without the other shifts every later string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageFHD);
        dest.writeString(this.txtColor);
        dest.writeString(this.starColor);
        dest.writeString(this.themeColor);
        dest.writeString(this.title);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.imageFHD = in.readString();
        this.txtColor = in.readString();
        this.starColor = in.readString();
        this.themeColor = in.readString();
        this.title = in.readString();
    }

}
