/*
 * Holds album details (base info, a list of video items, a not-found flag and a UI type) and moves
 * them across Android Parcels. An instance can be built empty, converted from an
 * AlbumDetailsValue, or copied from another instance. Both copying routes rebuild the base info
 * and every video item through their own copy constructors. readFromParcel and writeToParcel
 * handle the BaseValue fields first and then this class's fields in one fixed order, so the two
 * methods must be changed together. compareTo works as an equality check over all fields rather
 * than as an ordering.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommonAlbumDetailsValue extends BaseValue implements Parcelable, Comparable<CommonAlbumDetailsValue> {

    public static final Creator<CommonAlbumDetailsValue> CREATOR = new Creator<CommonAlbumDetailsValue>() {
        @Override
        public CommonAlbumDetailsValue createFromParcel(final Parcel source) {
            // CREATOR builds through the no-argument constructor, then readFromParcel replaces
            // that constructor's empty list and type 2 with the values read from the parcel.
            CommonAlbumDetailsValue commonAlbumDetailsValue = new CommonAlbumDetailsValue();
            commonAlbumDetailsValue.readFromParcel(source);
            return commonAlbumDetailsValue;
        }

        @Override
        public CommonAlbumDetailsValue[] newArray(final int size) {
            return new CommonAlbumDetailsValue[size];
        }
    };
    public CommonAlbumBaseInfo albumDetail;
    public List<VideoItem> videoList;
    // 不存在 云 端视频
    public boolean albumNotExist;

    // UI展示类型
    public int type;

    /**
     * Conversion constructor. It sets type to 2 whatever the source holds, and a null source video
     * list stays null. When the argument is null nothing is assigned, and since the no-argument
     * constructor is not chained, videoList stays null and type stays 0.
     */
    public CommonAlbumDetailsValue(AlbumDetailsValue albumDetailsValue) {
        if (albumDetailsValue != null) {
            code = albumDetailsValue.code;
            type = 2;
            albumDetail = new CommonAlbumBaseInfo(albumDetailsValue.albumDetail);
            albumNotExist = albumDetailsValue.albumNotExist;
            videoList = albumDetailsValue.videoList == null ? null : new ArrayList<VideoItem>();
            if (albumDetailsValue.videoList != null) {
                for (int i = 0, l = albumDetailsValue.videoList.size(); i < l; i++) {
                    final VideoItem item = new VideoItem(albumDetailsValue.videoList.get(i));
                    videoList.add(item);
                }
            }
        }
    }

    /**
     * Unlike the conversion constructor, a non-null source always yields a non-null videoList: a
     * null source list becomes an empty ArrayList. type is copied from the source rather than
     * fixed at 2.
     */
    public CommonAlbumDetailsValue(CommonAlbumDetailsValue commonAlbumDetailsValue) {
        if (commonAlbumDetailsValue != null) {
            code = commonAlbumDetailsValue.code;
            type = commonAlbumDetailsValue.type;
            albumDetail = new CommonAlbumBaseInfo(commonAlbumDetailsValue.albumDetail);
            albumNotExist = commonAlbumDetailsValue.albumNotExist;
            videoList = new ArrayList<VideoItem>();
            if (commonAlbumDetailsValue.videoList != null) {
                for (int i = 0, l = commonAlbumDetailsValue.videoList.size(); i < l; i++) {
                    final VideoItem item = new VideoItem(commonAlbumDetailsValue.videoList.get(i));
                    videoList.add(item);
                }
            }
        }
    }

    public CommonAlbumDetailsValue() {
        videoList = new ArrayList<VideoItem>();
        type = 2;
    }

    /**
     * Returns 0 only when code, type, albumDetail, albumNotExist and the video list all match. It
     * returns -1 otherwise, including when another is null, and it never returns a positive
     * number.
     */
    @Override
    public int compareTo(CommonAlbumDetailsValue another) {
        if (another == null) {
            return -1;
        }
        if (this == another) {
            return 0;
        }
        if ((code != null && !code.equals(another.code)) || (code == null && another.code != null)) {
            return -1;
        }
        if (type != another.type) {
            return -1;
        }
        if ((albumDetail != null && !albumDetail.equals(another.albumDetail)) || (albumDetail == null && another.albumDetail != null)) {
            return -1;
        }
        if (albumNotExist != another.albumNotExist) {
            return -1;
        }
        // The same list reference counts as equal, including both lists being null. Otherwise both
        // lists must be non-null, the same size and equal element by element. For example, a null
        // list against an empty one gives -1, and so do lists of sizes 2 and 3.
        if (videoList == another.videoList) {
            return 0;
        }
        if (videoList != null && another.videoList != null) {
            if (videoList.size() == another.videoList.size()) {
                int l = videoList.size();
                for (int i = 0; i < l; i++) {
                    if (!videoList.get(i).equals(another.videoList.get(i))) {
                        return -1;
                    }
                }
                return 0;
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CommonAlbumBaseInfo getAlbumDetail() {
        return albumDetail;
    }

    public int getType() {
        return type;
    }

    public List<VideoItem> getVideoList() {
        return videoList;
    }

    public boolean isAlbumNotExist() {
        return albumNotExist;
    }

    /**
     * True when the album's channelId is not 1, or when more than one video is present. With
     * channelId 1, one video gives false and two videos give true; a null albumDetail with a null
     * list gives false.
     */
    public boolean isMulti() {
        return (albumDetail != null && albumDetail.channelId != 1) || (videoList != null && videoList.size() > 1);
    }

    /**
     * Read order must match writeToParcel: BaseValue fields, type, albumDetail, videoList, then
     * albumNotExist. albumNotExist is stored as an int, and any non-zero value reads back as true.
     */
    @Override
    protected void readFromParcel(final Parcel source) {
        super.readFromParcel(source);
        type = source.readInt();
        albumDetail = source.readParcelable(CommonAlbumBaseInfo.class.getClassLoader());
        videoList = source.createTypedArrayList(VideoItem.CREATOR);
        albumNotExist = source.readInt() != 0;
    }

    public void setAlbumDetail(final CommonAlbumBaseInfo albumDetail) {
        this.albumDetail = albumDetail;
    }

    public void setAlbumNotExist(boolean albumNotExist) {
        this.albumNotExist = albumNotExist;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setVideoList(final List<VideoItem> videoList) {
        this.videoList = videoList;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeParcelable(albumDetail, flags);
        // writeTypedList records a null list as a null marker, so readFromParcel restores null
        // rather than an empty list.
        dest.writeTypedList(videoList);
        dest.writeInt(albumNotExist ? 1 : 0);
    }
}
