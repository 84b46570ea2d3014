/*
 * Describes one album entry in a list: id, name, two scores, image, order, update tips, colour,
 * channel and category, plus a dummy flag. getShowScore picks which score to show based on
 * scoreFlag. equals and hashCode agree on the same ten fields and both leave out channelId and
 * categoryId. The Parcel methods and the copy constructor carry all twelve fields.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumItem implements Parcelable {

    public int id;
    public String name;
    public float score;
    public String image;
    public int order;
    public String updateTips;
    public String bgColor;
    public int channelId;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
    public int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Defaults to false. It is parcelled as 1 or 0 and read back as true only for 1.
     */
    public boolean isDummy = false;

    public boolean isDummy() {
        return isDummy;
    }

    public void setIsDummy(boolean dummy) {
        isDummy = dummy;
    }

    public float doubanScore;

    public float getDoubanScore() {
        return doubanScore;
    }

    public void setDoubanScore(float doubanScore) {
        this.doubanScore = doubanScore;
    }

    //2: show doubanScore, otherwise show score
    public int scoreFlag;

    public int getScoreFlag() {
        return scoreFlag;
    }

    public void setScoreFlag(int scoreFlag) {
        this.scoreFlag = scoreFlag;
    }

    /**
     * For example, scoreFlag 2 with doubanScore 8.1 and score 7.5 gives 8.1; flag 0 or any other
     * value gives 7.5.
     */
    public float getShowScore() {
        return scoreFlag == 2 ? doubanScore : score;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public AlbumItem() {
    }

    /**
     * Any non-null argument is cast to AlbumItem. Strings match when both are null or when they
     * are equal. Floats use ==, so 0.0f and -0.0f match. channelId and categoryId are not
     * compared, so items that differ only there count as equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if ((object == null) == false) {
            AlbumItem other = (AlbumItem) object;
            if ((this.id) == (other.id) &&
                    ((this.name == null) || this.name.equals(other.name)) &&
                    ((this.name != null) || other.name == null) &&
                    ((this.score) == (other.score)) &&
                    ((this.image == null) || this.image.equals(other.image)) &&
                    ((this.image != null) || other.image == null) &&
                    ((this.order) == (other.order)) &&
                    ((this.updateTips == null) || this.updateTips.equals(other.updateTips)) &&
                    ((this.updateTips != null) || other.updateTips == null) &&
                    ((this.bgColor == null) || this.bgColor.equals(other.bgColor)) &&
                    ((this.bgColor != null) || other.bgColor == null) &&
                    ((this.isDummy) == (other.isDummy)) &&
                    ((this.doubanScore) == (other.doubanScore)) &&
                    ((this.scoreFlag) == (other.scoreFlag)))
                result = true;
        }
        return result;
    }

    /**
     * Combines the same ten fields as equals, using the usual 31 multiplier. A float score of zero
     * hashes to 0 through the != 0f test. So 0.0f and -0.0f, which are equal under ==, also get
     * the same hash, even though floatToIntBits gives them different bits.
     */
    @Override
    public int hashCode() {
        int h = id;
        h = 31 * h + (name == null ? 0 : name.hashCode());
        h = 31 * h + (score != 0f ? Float.floatToIntBits(score) : 0);
        h = 31 * h + (image == null ? 0 : image.hashCode());
        h = 31 * h + order;
        h = 31 * h + (updateTips == null ? 0 : updateTips.hashCode());
        h = 31 * h + (bgColor == null ? 0 : bgColor.hashCode());
        h = 31 * h + (isDummy ? 1 : 0);
        h = 31 * h + (doubanScore != 0f ? Float.floatToIntBits(doubanScore) : 0);
        h = 31 * h + scoreFlag;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twelve fields, including channelId and categoryId that equals ignores.
     * readFromParcel must read them in this order, with isDummy as an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeFloat(score);
        dest.writeString(image);
        dest.writeInt(order);
        dest.writeString(updateTips);
        dest.writeString(bgColor);
        dest.writeInt(channelId);
        dest.writeInt(categoryId);
        dest.writeInt(isDummy ? 1 : 0);
        dest.writeFloat(doubanScore);
        dest.writeInt(scoreFlag);
    }

    /**
     * Reads the fields back in the order writeToParcel used. An isDummy value written as anything
     * but 1 reads as false.
     */
    protected void readFromParcel(Parcel source) {
        id = source.readInt();
        name = source.readString();
        score = source.readFloat();
        image = source.readString();
        order = source.readInt();
        updateTips = source.readString();
        bgColor = source.readString();
        channelId = source.readInt();
        categoryId = source.readInt();
        isDummy = source.readInt() == 1;
        doubanScore = source.readFloat();
        scoreFlag = source.readInt();
    }

    /**
     * Fills a fresh no-argument item from the parcel.
     */
    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel source) {
            AlbumItem item = new AlbumItem();
            item.readFromParcel(source);
            return item;
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    /**
     * Copies all twelve fields, including channelId and categoryId. A null src gives an item with
     * default fields, and strings are shared by reference.
     */
    public AlbumItem(AlbumItem src) {
        if (src != null) {
            id = src.id;
            name = src.name;
            score = src.score;
            image = src.image;
            order = src.order;
            updateTips = src.updateTips;
            bgColor = src.bgColor;
            isDummy = src.isDummy;
            channelId = src.channelId;
            categoryId = src.categoryId;
            doubanScore = src.doubanScore;
            scoreFlag = src.scoreFlag;
        }
    }

    @Override
    public String toString() {
        return "AlbumItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", score=" + score +
                ", image='" + image + '\'' +
                ", order=" + order +
                ", updateTips='" + updateTips + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", channelId=" + channelId +
                ", categoryId=" + categoryId +
                ", isDummy=" + isDummy +
                ", doubanScore=" + doubanScore +
                ", scoreFlag=" + scoreFlag +
                '}';
    }
}
