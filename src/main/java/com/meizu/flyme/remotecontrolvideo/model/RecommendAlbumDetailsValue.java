/*
 * Album detail payload that holds a RecommendAlbumBaseInfo, its list of VideoItem entries and a
 * not-exist flag, on top of BaseValue's code. One constructor converts a CommonAlbumDetailsValue
 * and another copies an instance of this class, each copying albumDetail and every VideoItem
 * through their copy constructors. compareTo works as an equality check across all of these
 * fields. Parcel data puts the base fields first, then the detail, the video list and the flag.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumDetailsValue extends BaseValue implements Comparable<RecommendAlbumDetailsValue>{

    public RecommendAlbumBaseInfo albumDetail;
    public List<VideoItem> videoList;
    public boolean albumNotExist;

    /**
     * Starts with an empty video list. CREATOR then replaces it in readFromParcel.
     */
    public RecommendAlbumDetailsValue() {

        super();
        this.videoList = new ArrayList<>();
    }

    /**
     * Copies code and albumNotExist, wraps albumDetail in a RecommendAlbumBaseInfo and copies each
     * VideoItem. A null source list stays null. A null argument leaves every field at its default,
     * including a null videoList.
     */
    public RecommendAlbumDetailsValue(CommonAlbumDetailsValue commonAlbumDetailsValue) {

        if (commonAlbumDetailsValue != null) {
            this.code = commonAlbumDetailsValue.code;
            this.albumDetail = new RecommendAlbumBaseInfo(commonAlbumDetailsValue.albumDetail);
            this.albumNotExist = commonAlbumDetailsValue.albumNotExist;
            this.videoList = (commonAlbumDetailsValue.videoList == null) ? null : new ArrayList<VideoItem>();
            if (this.videoList != null) {
                int videoListSize = commonAlbumDetailsValue.videoList.size();
                for (int i = 0; i < videoListSize; i++) {
                    this.videoList.add(new VideoItem(commonAlbumDetailsValue.videoList.get(i)));
                }
            }
        }
    }

    /**
     * Unlike the conversion above, a non-null source always gives a non-null videoList. That list
     * is empty when the source list was null.
     */
    public RecommendAlbumDetailsValue(RecommendAlbumDetailsValue recommendAlbumDetailsValue) {

        if (recommendAlbumDetailsValue != null) {

            this.code = recommendAlbumDetailsValue.code;
            this.albumDetail = new RecommendAlbumBaseInfo(recommendAlbumDetailsValue.albumDetail);
            this.albumNotExist = recommendAlbumDetailsValue.albumNotExist;

            this.videoList = new ArrayList<>();
            if (recommendAlbumDetailsValue.videoList != null) {

                int videoListSize = recommendAlbumDetailsValue.videoList.size();
                for (int i = 0; i < videoListSize; i++) {
                    this.videoList.add(new VideoItem(recommendAlbumDetailsValue.videoList.get(i)));
                }
            }
        }
    }

    /**
     * Acts as an equality test, not an ordering. It returns 0 only when code, albumDetail,
     * albumNotExist and each VideoItem match in order, and -1 in every other case; it never
     * returns 1.
     */
    @Override
    public int compareTo(RecommendAlbumDetailsValue another) {
        if (another == null) {
            return -1;
        }

        if (this == another) {
            return 0;
        }

        // A pair of values counts as equal when both are null or when this one equals the other.
        // For example, a null code against a non-null one fails both clauses and gives -1.
        if (!(this.code != null && this.code.equals(another.code))
                && !(this.code == null && another.code == null)) {
            return -1;
        } else if (!(this.albumDetail != null && this.albumDetail.equals(another.albumDetail))
                && !(this.albumDetail == null && another.albumDetail == null)) {
            return -1;
        } else if (this.albumNotExist != another.albumNotExist) {
            return -1;
        } else {
            // Same list object, or both null, counts as equal. One null list against a non-null
            // one gives -1. Lists of different sizes also give -1.
            if (this.videoList != another.videoList) {
                if (this.videoList != null && another.videoList != null) {

                    if (this.videoList.size() == another.videoList.size()) {

                        int videoListSize = this.videoList.size();
                        for (int i = 0; i < videoListSize; i++) {

                            if (!this.videoList.get(i).equals(another.videoList.get(i))) {
                                return -1;
                            }
                        }
                    } else {
                        return -1;
                    }

                    return 0;
                } else {
                    return -1;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RecommendAlbumBaseInfo getAlbumDetail() {
        return albumDetail;
    }

    public List<VideoItem> getVideoList() {
        return videoList;
    }

    public boolean isAlbumNotExist() {
        return albumNotExist;
    }

    /**
     * True unless channelId is 1 and there is at most one video. For example, channelId 1 with two
     * videos gives true, and channelId 1 with one video gives false. albumDetail and videoList
     * must be non-null when this is called.
     */
    public boolean isMulti() {
        return !(this.albumDetail.channelId == 1 && this.videoList.size() <= 1);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // writeParcelable stores the class name before the data, so readParcelable needs a class
        // loader to find that class's CREATOR.
        this.albumDetail = in.readParcelable(AlbumBaseInfo.class.getClassLoader());
        this.videoList = in.createTypedArrayList(VideoItem.CREATOR);
        // The boolean travels as an int: 1 for true, 0 for false.
        this.albumNotExist = (in.readInt() != 0);
    }

    public void setAlbumDetail(RecommendAlbumBaseInfo albumDetail) {
        this.albumDetail = albumDetail;
    }

    public void setAlbumNotExist(boolean albumNotExist) {
        this.albumNotExist = albumNotExist;
    }

    public void setVideoList(List<VideoItem> videoList) {
        this.videoList = videoList;
    }

    /**
     * Order is base fields, albumDetail, videoList, then the flag, matching readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(albumDetail, flags);
        dest.writeTypedList(videoList);
        dest.writeInt(this.albumNotExist ? 1 : 0);
    }

    /**
     * Builds an empty instance and fills it through readFromParcel.
     */
    public static final Parcelable.Creator<RecommendAlbumDetailsValue> CREATOR = new Parcelable.Creator<RecommendAlbumDetailsValue>() {
        @Override
        public RecommendAlbumDetailsValue createFromParcel(Parcel source) {

            RecommendAlbumDetailsValue detailsValue = new RecommendAlbumDetailsValue();
            detailsValue.readFromParcel(source);
            return detailsValue;
        }

        @Override
        public RecommendAlbumDetailsValue[] newArray(int size) {
            return new RecommendAlbumDetailsValue[size];
        }
    };
}
