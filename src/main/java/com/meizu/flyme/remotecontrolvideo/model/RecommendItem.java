/*
 * Parcelable recommendation entry holding a channel id, an id, a type code, a sort order, display
 * strings and a float score. The type field is tested against three constants to tell subject,
 * album and top entries apart. equals and hashCode cover the same thirteen fields, and compare
 * sorts entries by order alone. The copy constructor, writeToParcel and readFromParcel handle all
 * thirteen fields, with the Parcel order fixed by writeToParcel.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Implements Comparator of its own type, so any instance, even an empty one, can sort a list of
 * items. The instance's own fields play no part in compare.
 */
public class RecommendItem implements Comparator<RecommendItem>, Parcelable {

    /**
     * Type codes read by isSubject, isAlbum and isTop.
     */
    public static final int RECOMMEND_SUBJECT_TYPE = 1;
    public static final int RECOMMEND_ALBUM_TYPE = 2;
    public static final int RECOMMEND_TOP_TYPE = 3;
    public int channelId;
    public int id;
    public int type;
    /**
     * Sort key, and the only field compare looks at.
     */
    public int order;
    public String title;
    public String subTitle;
    public String image;
    public String imageSize;
    public String imageColors;
    public float score;
    public String cornerMarkText;
    public String cornerMarkColor;
    public String bgColor;

    public RecommendItem() {
        super();
    }

    /**
     * Copies all thirteen fields. A null argument leaves each one at its default of 0, 0.0f or
     * null.
     */
    public RecommendItem(RecommendItem recommendItem) {

        if (recommendItem != null) {

            this.id = recommendItem.id;
            this.type = recommendItem.type;
            this.order = recommendItem.order;
            this.title = recommendItem.title;
            this.subTitle = recommendItem.subTitle;
            this.image = recommendItem.image;
            this.imageSize = recommendItem.imageSize;
            this.imageColors = recommendItem.imageColors;
            this.score = recommendItem.score;
            this.channelId = recommendItem.channelId;
            this.cornerMarkText = recommendItem.cornerMarkText;
            this.cornerMarkColor = recommendItem.cornerMarkColor;
            this.bgColor = recommendItem.bgColor;
        }
    }

    /**
     * Ascending by order. It uses < and > rather than subtraction, so very large or very negative
     * orders cannot overflow into the wrong sign. For example, order 2 against 5 gives -1, and 5
     * against 2 gives 1.
     */
    @Override
    public int compare(RecommendItem lhs, RecommendItem rhs) {
        return (lhs.order < rhs.order) ? -1 : (lhs.order > rhs.order ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass means an instance of a subclass never equals a plain RecommendItem,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RecommendItem that = (RecommendItem) o;

        // Float.compare makes NaN equal NaN and treats 0.0f and -0.0f as different. Every String
        // field is compared null-safely, so two null strings match.
        return id == that.id
                && type == that.type
                && order == that.order
                && Float.compare(that.score, score) == 0
                && channelId == that.channelId
                && ((title != null) ? title.equals(that.title) : (that.title == null))
                && ((subTitle != null) ? subTitle.equals(that.subTitle) : (that.subTitle == null))
                && ((image != null) ? image.equals(that.image) : (that.image == null))
                && ((imageColors != null) ? imageColors.equals(that.imageColors) : (that.imageColors == null))
                && ((cornerMarkText != null) ? cornerMarkText.equals(that.cornerMarkText) : (that.cornerMarkText == null))
                && ((cornerMarkColor != null) ? cornerMarkColor.equals(that.cornerMarkColor) : (that.cornerMarkColor == null))
                && ((bgColor != null) ? bgColor.equals(that.bgColor) : (that.bgColor == null))
                && ((imageSize != null) ? imageSize.equals(that.imageSize) : (that.imageSize == null));
    }

    public int getChannelId() {
        return channelId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    public String getCornerMarkText() {
        return cornerMarkText;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageColors() {
        return imageColors;
    }

    public String getImageSize() {
        return imageSize;
    }

    public int getOrder() {
        return order;
    }

    public float getScore() {
        return score;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields equals compares, each as 31 * result + value. Equal items
        // therefore hash alike, and null strings contribute 0.
        int result = id;
        result = 31 * result + type;
        result = 31 * result + order;
        result = 31 * result + ((title != null) ? title.hashCode() : 0);
        result = 31 * result + ((subTitle != null) ? subTitle.hashCode() : 0);
        result = 31 * result + ((image != null) ? image.hashCode() : 0);
        result = 31 * result + ((imageSize != null) ? imageSize.hashCode() : 0);
        result = 31 * result + ((imageColors != null) ? imageColors.hashCode() : 0);
        // -0.0f == +0.0f holds in Java, so both zeros contribute 0. Any other score contributes
        // Float.floatToIntBits, which gives every NaN the same bits.
        result = 31 * result + ((score != +0.0f ? Float.floatToIntBits(score) : 0));
        result = 31 * result + channelId;
        result = 31 * result + ((cornerMarkText != null) ? cornerMarkText.hashCode() : 0);
        result = 31 * result + ((cornerMarkColor != null) ? cornerMarkColor.hashCode() : 0);
        result = 31 * result + ((bgColor != null) ? bgColor.hashCode() : 0);
        return result;
    }

    /**
     * A type code outside 1 to 3 makes isAlbum, isSubject and isTop all return false.
     */
    public boolean isAlbum() {
        return type == RECOMMEND_ALBUM_TYPE;
    }

    public boolean isSubject() {
        return type == RECOMMEND_SUBJECT_TYPE;
    }

    public boolean isTop() {
        return type == RECOMMEND_TOP_TYPE;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCornerMarkColor(String cornerMarkColor) {
        this.cornerMarkColor = cornerMarkColor;
    }

    public void setCornerMarkText(String cornerMarkText) {
        this.cornerMarkText = cornerMarkText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageColors(String imageColors) {
        this.imageColors = imageColors;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RecommendItem{" +
                "channelId=" + channelId +
                ", id=" + id +
                ", type=" + type +
                ", order=" + order +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", image='" + image + '\'' +
                ", imageSize='" + imageSize + '\'' +
                ", imageColors='" + imageColors + '\'' +
                ", score=" + score +

                "', cornerMarkText='" + cornerMarkText + '\'' +
                ", cornerMarkColor='" + cornerMarkColor + '\'' +
                ", bgColor='" + bgColor + '}';
    }

    /**
     * Order is id, type and order, five strings, score, channelId, then three strings. This
     * differs from the declaration order, and readFromParcel must mirror it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(order);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(image);
        dest.writeString(imageSize);
        dest.writeString(imageColors);
        dest.writeFloat(score);
        dest.writeInt(channelId);
        dest.writeString(cornerMarkText);
        dest.writeString(cornerMarkColor);
        dest.writeString(bgColor);
    }

    /**
     * Builds an empty item and fills it through the private readFromParcel.
     */
    public static final Parcelable.Creator<RecommendItem> CREATOR = new Parcelable.Creator<RecommendItem>() {
        public RecommendItem createFromParcel(Parcel source) {
            RecommendItem item = new RecommendItem();
            item.readFromParcel(source);
            return item;
        }

        public RecommendItem[] newArray(int size) {
            return new RecommendItem[size];
        }
    };

    /**
     * Reads fields in the sequence writeToParcel writes them. Swapping any two reads of the same
     * kind shifts values into the wrong fields without raising an error.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        order = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        image = in.readString();
        imageSize = in.readString();
        imageColors = in.readString();
        score = in.readFloat();
        channelId = in.readInt();
        cornerMarkText = in.readString();
        cornerMarkColor = in.readString();
        bgColor = in.readString();
    }
}
