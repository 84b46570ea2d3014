/*
 * Holds one episode of an album (its period label, sort value, ids, name, status and pay type) and
 * passes it between Android components as a Parcelable. writeToParcel and readFromParcel must use
 * the same field order, and CREATOR builds an empty item and then fills it through readFromParcel.
 * equals and hashCode cover the same seven fields, so equal items hash alike in hash-based
 * collections. isSelected is left out of both and out of the parcel, so it is per-instance state
 * that does not survive parcelling.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频详情类
 */

public class VideoItem implements Parcelable {

    /**
     * Codes for payType: isFree is true only for 0, isVip only for 1 or 2, and a value outside 0
     * to 2 makes both return false.
     */
    public static final int PAY_TYPE_ALL_FREE = 0;    // 全网免费
    public static final int PAY_TYPE_VIP_FREE = 1;    // 会员免费
    public static final int PAY_TYPE_VIP_DEED_PAY = 2;  // 会员收费
    public String period; // 视频集期
    public int sort;
    public int id;
    public String name;
    public String videoId;
    public int status;
    public int payType; //收费类型 0.全网免费 1.会员免费 2.会员收费
    /**
     * Not written to or read from the parcel and not compared in equals or hashCode, so two items
     * that differ only here are equal.
     */
    public boolean isSelected;
  /**
   * Copies all eight fields, isSelected included. A null argument leaves every field at its
   * default, the same as the no-argument constructor. String fields refer to the same String
   * objects as the source.
   */
  public VideoItem(VideoItem videoItem) {
  if(videoItem!=null) {
      this.id = videoItem.id;
      this.period = videoItem.period;
      this.sort = videoItem.sort;
      this.name = videoItem.name;
      this.videoId = videoItem.videoId;
      this.status = videoItem.status;
      this.payType = videoItem.payType;
      this.isSelected = videoItem.isSelected;
  }
    }

    public VideoItem() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 返回视频期数（第几集）
     *
     * @return 返回视频期数（第几集）
     */
    public String getPeriod() {
        return period;
    }

    /**
     * 设置视频期数（第几集）
     *
     * @param period 视频期数（第几集）
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isFree() {
        // 0.全网免费
        return payType == PAY_TYPE_ALL_FREE;
    }

    public boolean isVip() {
        // 1.会员免费 2.会员收费
        return payType == PAY_TYPE_VIP_FREE || payType == PAY_TYPE_VIP_DEED_PAY;
    }


    /***
     * 以下为继承Parcelable接口实现的方法和属性
     */

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        // Write order is int, String, int, String, String, int, int and must match readFromParcel
        // exactly. A new field has to be added at the same position in both methods, or every
        // later field is read from the wrong slot.
        dest.writeInt(id);
        dest.writeString(period);
        dest.writeInt(sort);
        dest.writeString(name);
        dest.writeString(videoId);
        dest.writeInt(status);
        dest.writeInt(payType);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Rebuilds items through the no-argument constructor, so an item created here always has
     * isSelected false.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            VideoItem videoSourceItem = new VideoItem();
            videoSourceItem.readFromParcel(source);
            return videoSourceItem;
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };


    /**
     * Reads the fields in the order writeToParcel wrote them. It is public, so an existing item
     * can be refilled from a parcel; in that case isSelected keeps whatever value it had before.
     */
    public void readFromParcel(Parcel source) {
        id = source.readInt();
        period = source.readString();
        sort = source.readInt();
        name = source.readString();
        videoId = source.readString();
        status = source.readInt();
        payType = source.readInt();

    }

    @Override
    public boolean equals(Object o) {
        // An instance of any VideoItem subclass also passes this type check.
        if (o == null || !(o instanceof VideoItem)) {
            return false;
        }

        VideoItem videoItem = (VideoItem) o;
        if (this == videoItem) {
            return true;
        }
        if (this.id != videoItem.id) {
            return false;
        }

        // Each String field is compared null-safely: two nulls count as equal, and a null against
        // a non-null does not.
        if (this.period != null && !this.period.equals(videoItem.period)
                || this.period == null && videoItem.period != null) {
            return false;
        }

        if (this.sort != videoItem.sort) {
            return false;
        }
        if (this.name != null && !this.name.equals(videoItem.name)
                || this.name == null && videoItem.name != null) {
            return false;
        }
        if ((this.videoId != null && !this.videoId.equals(videoItem.videoId))
                || (this.videoId == null && videoItem.videoId != null)) {
            return false;
        }
        if (this.status != videoItem.status) {
            return false;
        }
        return (this.payType == videoItem.payType);
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals compares, in order, multiplying by 31 before each is added.
        // Example: id 1 with every other field null or 0 gives 1 times 31 six times, which is
        // 887503681.
        int result = id;
        result = 31 * result + (period != null ? period.hashCode() : 0);
        result = 31 * result + sort;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + payType;
        return result;
    }

    @Override
    public String toString() {
        return "VideoItem{" +
                ", id=" + id +
                ", period=" + period + '\''
                + ", sort=" + sort +
                ", name=" + name + '\''
                + ", videoId=" + videoId + '\''
                + ", status=" + status +
                ", payType=" + payType +
                "}";
    }
}
