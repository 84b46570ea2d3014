/*
 * Parcelable model of one album's basic details, with public fields plus matching getters and
 * setters. The copy constructor, writeToParcel, readFromParcel and CREATOR all move the same 23
 * fields, and parceling depends on writing and reading them in one fixed order. Several getters
 * derive a value instead of returning a field: getName falls back to title, getScore and
 * getShowScore pick the Douban score when scoreFlag is 2, and the pay-type, status and style
 * checks compare codes against constants. equals and hashCode cover every field except title.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 专辑基本信息
 *
 */

public class AlbumBaseInfo implements Parcelable{

    /**
     * Compared first in equals and used as the starting value of hashCode.
     */
    public int id;
    public String name;
    public String subName;
    public String title;
    public String description;
    public String descriptionUrl;
    public String image;
    public String director;
    public String actor;
    /**
     * Returned by getScore and getShowScore unless scoreFlag is 2.
     */
    public float score;
    public int channelId;
    public int totalCount;//总数
    public int currentCount;//当前第几集
    public int status;
    public String category;
    public String imageColors;
    public int videoListStyle;/**影片分片样式**/
    public int paid;
    public int payType; /* 付费类型 */
    public String updateTips; /**更新提示**/
    public float doubanScore; /**豆瓣评分**/
    public int doubanCommentsCount; /**评论人数**/
    public int scoreFlag; /** 评分来源，2：豆瓣**/
    /**
     * 会员
     */
    public static final int PAYTYPE_FREE = 0x00;
    public static final int PAYTYPE_VIP_FREE = 0x01; //免费会员(VIP免费)
    public static final int PAYTYPE_VIP_NEED_PAY = 0x02; //会员付费

    /**
     * Leaves every field at its Java default; CREATOR starts from this before filling the fields
     * from a parcel.
     */
    public AlbumBaseInfo(){

    }

    /**
     * Copies all 23 fields one by one, strings by reference; a null source leaves the new object
     * at defaults, just like the no-argument constructor. A new field has to be added here as
     * well.
     */
    public AlbumBaseInfo(AlbumBaseInfo clone) {
        if (clone != null) {
            this.id = clone.id;
            this.name = clone.name;
            this.subName = clone.subName;
            this.title = clone.title;
            this.description = clone.description;
            this.descriptionUrl = clone.descriptionUrl;
            this.image = clone.image;
            this.director = clone.director;
            this.actor = clone.actor;
            this.score = clone.score;
            this.channelId = clone.channelId;
            this.totalCount = clone.totalCount;
            this.currentCount = clone.currentCount;
            this.status = clone.status;
            this.category = clone.category;
            this.imageColors = clone.imageColors;
            this.videoListStyle = clone.videoListStyle;
            this.paid = clone.paid;
            this.payType = clone.payType;
            this.updateTips = clone.updateTips;
            this.doubanScore = clone.doubanScore;
            this.doubanCommentsCount = clone.doubanCommentsCount;
            this.scoreFlag = clone.scoreFlag;
        }
    }

    public String getActor() {
        return actor;
    }

    public String getCategory() {
        return category;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public String getDirector() {
        return director;
    }

    public int getDoubanCommentsCount() {
        return doubanCommentsCount;
    }

    public float getDoubanScore() {
        return doubanScore;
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

    /**
     * A null or empty name falls back to title, so with name "" and title "Foo" the result is
     * "Foo".
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? title : name;
    }

    public int getPaid() {
        return paid;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * With scoreFlag 2, doubanScore 8.5 and score 7.0 this returns 8.5; any other flag returns
     * 7.0. getShowScore computes the same value.
     */
    public float getScore() {
        return scoreFlag == 2 ? doubanScore : score;
    }

    public int getScoreFlag() {
        return scoreFlag;
    }

    public int getStatus() {
        return status;
    }

    public String getSubName() {
        return subName;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public int getVideoListStyle() {
        return videoListStyle;
    }

    public float getShowScore() {
        return scoreFlag == 2 ? doubanScore : score;
    }

    /**
     * Exact matches on the pay-type codes: for payType 2, isFree and isVipFree are false and isVip
     * is true; a code outside 0 to 2 makes all three false.
     */
    public boolean isFree() {
        return payType == PAYTYPE_FREE;
    }

    public boolean isVipFree() {
        return payType == PAYTYPE_VIP_FREE;
    }

    public boolean isVip() {
        return payType == PAYTYPE_VIP_FREE || payType == PAYTYPE_VIP_NEED_PAY;
    }

    /**
     * Only status 1 counts as online; any other value, including the default 0, is offline.
     */
    public boolean isOnline() {
        return status == 1;
    }

    /**
     * The three style checks each compare videoListStyle with one VideoListStyle constant.
     */
    public boolean isVideoStyleTitle(){
        return videoListStyle == VideoListStyle.STYLE_TITLE;
    }

    public boolean isVideoStyleNumber(){
        return videoListStyle == VideoListStyle.STYLE_NUMBER;
    }

    public boolean isVideoStyleAuto(){
        return videoListStyle == VideoListStyle.STYLE_AUTO;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All 23 fields are written in a fixed order that readFromParcel repeats exactly; adding,
        // removing or reordering a write without the matching read shifts every later field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.descriptionUrl);
        dest.writeString(this.image);
        dest.writeString(this.director);
        dest.writeString(this.actor);
        dest.writeFloat(this.score);
        dest.writeInt(this.channelId);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.currentCount);
        dest.writeInt(this.status);
        dest.writeString(this.category);
        dest.writeString(this.imageColors);
        dest.writeInt(this.videoListStyle);
        dest.writeInt(this.paid);
        dest.writeInt(this.payType);
        dest.writeString(this.updateTips);
        dest.writeFloat(this.doubanScore);
        dest.writeInt(this.doubanCommentsCount);
        dest.writeInt(this.scoreFlag);
    }

    /**
     * Reads back in writeToParcel's order, so it only understands data written by that method.
     */
    protected void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.subName = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.descriptionUrl = in.readString();
        this.image = in.readString();
        this.director = in.readString();
        this.actor = in.readString();
        this.score = in.readFloat();
        this.channelId = in.readInt();
        this.totalCount = in.readInt();
        this.currentCount = in.readInt();
        this.status = in.readInt();
        this.category = in.readString();
        this.imageColors = in.readString();
        this.videoListStyle = in.readInt();
        this.paid = in.readInt();
        this.payType = in.readInt();
        this.updateTips = in.readString();
        this.doubanScore = in.readFloat();
        this.doubanCommentsCount = in.readInt();
        this.scoreFlag = in.readInt();
    }



    /**
     * Required by Parcelable to rebuild instances: createFromParcel fills a blank object through
     * readFromParcel, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<AlbumBaseInfo> CREATOR = new Parcelable.Creator<AlbumBaseInfo>() {
        @Override
        public AlbumBaseInfo createFromParcel(Parcel source) {
            AlbumBaseInfo info = new AlbumBaseInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public AlbumBaseInfo[] newArray(int size) {
            return new AlbumBaseInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // instanceof already rejects null and also accepts subclasses, so a subclass instance with
        // equal fields compares equal.
        if (o == null || !(o instanceof AlbumBaseInfo)) {
            return false;
        }
        if (this == o ) {
            return true;
        } else {
            // Compares field by field and returns false at the first difference; strings match
            // when both are null or equal, and title is not compared, so two infos that differ
            // only in title are equal.
            AlbumBaseInfo obj = (AlbumBaseInfo) o;
            if (this.id != obj.id) {
                return false;
            }
            if ((this.name != null && !this.name.equals(obj.name)) || (this.name == null && obj.name != null) ) {
                return false;
            }
            if ((this.subName != null && !this.subName.equals(obj.subName)) || (this.subName == null && obj.subName != null) ) {
                return false;
            }
            if ((this.description != null && !this.description.equals(obj.description)) || (this.description == null && obj.description != null) ) {
                return false;
            }
            if ((this.descriptionUrl != null && !this.descriptionUrl.equals(obj.descriptionUrl)) || (this.descriptionUrl == null && obj.descriptionUrl != null) ) {
                return false;
            }
            if ((this.image != null && !this.image.equals(obj.image)) || (this.image == null && obj.image != null) ) {
                return false;
            }
            if ((this.director != null && !this.director.equals(obj.director)) || (this.director == null && obj.director != null) ) {
                return false;
            }
            if ((this.actor != null && !this.actor.equals(obj.actor)) || (this.actor == null && obj.actor != null) ) {
                return false;
            }
            if ((this.category != null && !this.category.equals(obj.category)) || (this.category == null && obj.category != null) ) {
                return false;
            }
            // Floats are compared with !=, so 0.0f and -0.0f count as the same score.
            if (this.score != obj.score) {
                return false;
            }

            if (this.channelId != obj.channelId) {
                return false;
            }
            if (this.totalCount != obj.totalCount) {
                return false;
            }
            if (this.currentCount != obj.currentCount) {
                return false;
            }
            if (this.status != obj.status) {
                return false;
            }
            if ((this.imageColors != null && !this.imageColors.equals(obj.imageColors)) || (this.imageColors == null && obj.imageColors != null) ) {
                return false;
            }
            if (this.videoListStyle != obj.videoListStyle) {
                return false;
            }
            if (this.paid != obj.paid) {
                return false;
            }
            if (this.payType != obj.payType) {
                return false;
            }
            if (this.doubanScore != obj.doubanScore) {
                return false;
            }
            if (this.doubanCommentsCount != obj.doubanCommentsCount) {
                return false;
            }
            if (this.scoreFlag != obj.scoreFlag) {
                return false;
            }
            if ((this.updateTips != null && !this.updateTips.equals(obj.updateTips)) || (this.updateTips == null && obj.updateTips != null) ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the fields that equals compares, except the floats, so 0.0f and -0.0f hash alike.
        int result = id;
        // Each step multiplies by 31 and adds the next field's hash, with null counting as 0;
        // title is left out just as equals leaves it out, so equal objects always get equal
        // hashes.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subName != null ? subName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (descriptionUrl != null ? descriptionUrl.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (director != null ? director.hashCode() : 0);
        result = 31 * result + (actor != null ? actor.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + channelId;
        result = 31 * result + totalCount;
        result = 31 * result + currentCount;
        result = 31 * result + status;
        result = 31 * result + (imageColors != null ? imageColors.hashCode() : 0);
        result = 31 * result + videoListStyle;
        result = 31 * result + paid;
        result = 31 * result + payType;
        result = 31 * result + doubanCommentsCount;
        result = 31 * result + scoreFlag;
        result = 31 * result + (updateTips != null ? updateTips.hashCode() : 0);
        return result;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDoubanCommentsCount(int doubanCommentsCount) {
        this.doubanCommentsCount = doubanCommentsCount;
    }

    public void setDoubanScore(float doubanScore) {
        this.doubanScore = doubanScore;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageColors(String imageColors) {
        this.imageColors = imageColors;
    }

    /**
     * A null or empty name makes getName return title instead.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    /**
     * Takes any int; only 0, 1 and 2 are recognized by isFree, isVipFree and isVip.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Only the value 2 switches getScore and getShowScore to doubanScore.
     */
    public void setScoreFlag(int scoreFlag) {
        this.scoreFlag = scoreFlag;
    }

    /**
     * isOnline is true only after setting 1.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    /**
     * Read by isVideoStyleTitle, isVideoStyleNumber and isVideoStyleAuto.
     */
    public void setVideoListStyle(int videoListStyle) {
        this.videoListStyle = videoListStyle;
    }

    @Override
    public String toString() {
        // Lists every field except title; updateTips is printed without the quotes the other
        // strings get.
        return "AlbumBaseInfo{" +
                "actor='" + actor + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", subName='" + subName + '\'' +
                ", description='" + description + '\'' +
                ", descriptionUrl='" + descriptionUrl + '\'' +
                ", image='" + image + '\'' +
                ", director='" + director + '\'' +
                ", category='" + category + '\'' +
                ", score=" + score +
                ", channelId=" + channelId +
                ", totalCount=" + totalCount +
                ", currentCount=" + currentCount +
                ", status=" + status +
                ", imageColors='" + imageColors + '\'' +
                ", videoListStyle=" + videoListStyle +
                ", paid=" + paid +
                ", payType=" + payType +
                ", updateTips=" + updateTips +
                ", doubanScore=" + doubanScore +
                ", doubanCommentsCount=" + doubanCommentsCount +
                ", scoreFlag=" + scoreFlag +
                '}';
    }
}
