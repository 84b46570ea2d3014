/*
 * AlbumBaseInfo extended with a title, an imageFHD string and three colour strings. It can be
 * built from a CommonAlbumBaseInfo or copied from another instance, and both ways copy the base
 * part through the superclass. It can also be restored from a Parcel through CREATOR. Parcel data
 * always puts the base fields first and then the five strings in one fixed order, and
 * readFromParcel and writeToParcel must keep that order in step.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendAlbumBaseInfo extends AlbumBaseInfo {

    public String title;
    public String imageFHD;
    public String txtColor;
    public String starColor;
    public String themeColor;

    public RecommendAlbumBaseInfo() {

    }

    /**
     * Hands the source to the AlbumBaseInfo constructor first, then copies the five extra strings.
     * When the source is null, those strings stay null.
     */
    public RecommendAlbumBaseInfo(CommonAlbumBaseInfo albumBaseInfo) {
        super(albumBaseInfo);
        if (albumBaseInfo != null) {
            this.imageFHD = albumBaseInfo.imageFHD;
            this.txtColor = albumBaseInfo.txtColor;
            this.starColor = albumBaseInfo.starColor;
            this.themeColor = albumBaseInfo.themeColor;
            this.title = albumBaseInfo.title;
        }
    }

    /**
     * Copy constructor with the same null handling as the conversion above. The strings are shared
     * references, which is harmless because String is immutable.
     */
    public RecommendAlbumBaseInfo(RecommendAlbumBaseInfo recommendAlbumBaseInfo) {
        super(recommendAlbumBaseInfo);
        if (recommendAlbumBaseInfo != null) {
            this.imageFHD = recommendAlbumBaseInfo.imageFHD;
            this.txtColor = recommendAlbumBaseInfo.txtColor;
            this.starColor = recommendAlbumBaseInfo.starColor;
            this.themeColor = recommendAlbumBaseInfo.themeColor;
            this.title = recommendAlbumBaseInfo.title;
        }
    }
    /**
     * Private, so within this class only CREATOR builds instances from a Parcel.
     */
    private RecommendAlbumBaseInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public boolean equals(Object o) {
        // The cast below assumes super.equals returns true only for a RecommendAlbumBaseInfo.
        // After it, each of the five strings matches when both are null or when they are equal.
        if (!super.equals(o)) {
            return false;
        }

        RecommendAlbumBaseInfo recommendAlbumBaseInfo = (RecommendAlbumBaseInfo) o;
        return ((this.imageFHD == null) ? (recommendAlbumBaseInfo.imageFHD == null)
                : this.imageFHD.equals(recommendAlbumBaseInfo.imageFHD))
                && ((this.txtColor == null) ? (recommendAlbumBaseInfo.txtColor == null)
                : this.txtColor.equals(recommendAlbumBaseInfo.txtColor))
                && ((this.starColor == null) ? (recommendAlbumBaseInfo.starColor == null)
                : this.starColor.equals(recommendAlbumBaseInfo.starColor))
                && ((this.themeColor == null) ? (recommendAlbumBaseInfo.themeColor == null)
                : this.themeColor.equals(recommendAlbumBaseInfo.themeColor))
                && ((this.title == null) ? (recommendAlbumBaseInfo.title == null)
                : this.title.equals(recommendAlbumBaseInfo.title));
    }
    public String getImageFHD() {
        return imageFHD;
    }

    public String getStarColor() {
        return starColor;
    }

    public String getThemeColor() {
        return themeColor;
    }

    /**
     * Returns the title field declared in this class, which the constructors and readFromParcel
     * fill.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public String getTxtColor() {
        return txtColor;
    }

    /**
     * Base fields come first, then imageFHD, txtColor, starColor, themeColor and title, the order
     * writeToParcel uses.
     */
    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        imageFHD = in.readString();
        txtColor = in.readString();
        starColor = in.readString();
        themeColor = in.readString();
        title = in.readString();
    }

    public void setImageFHD(String imageFHD) {
        this.imageFHD = imageFHD;
    }

    public void setStarColor(String starColor) {
        this.starColor = starColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    /**
     * Must mirror readFromParcel exactly. Inserting or reordering a string here without the same
     * change there makes every later field read the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageFHD);
        dest.writeString(txtColor);
        dest.writeString(starColor);
        dest.writeString(themeColor);
        dest.writeString(title);
    }

    /**
     * Delegates to the private Parcel constructor, which runs readFromParcel.
     */
    public static final Parcelable.Creator<RecommendAlbumBaseInfo> CREATOR = new Parcelable.Creator<RecommendAlbumBaseInfo>() {
        public RecommendAlbumBaseInfo createFromParcel(Parcel source) {

            return new RecommendAlbumBaseInfo(source);
        }

        public RecommendAlbumBaseInfo[] newArray(int size) {
            return new RecommendAlbumBaseInfo[size];
        }
    };
}
