/*
 * Holds the detail of one album (its base info, the list of its videos and a not-found flag) and
 * carries it through Android Parcels. Three constructors build deep copies from this class or from
 * the common and recommend detail types, copying the base info and every VideoItem. The query
 * methods read albumDetail's channelId and counts, so albumDetail must be set before any of them
 * is called. isUpdateFinished and the VIP and free scans also need a non-null videoList. Parcel
 * writing and reading go through BaseValue first, then the detail, the list and the flag in one
 * fixed order.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsValue extends BaseValue
        implements Parcelable, Comparable<AlbumDetailsValue> {
    public AlbumBaseInfo albumDetail;
    public List<VideoItem> videoList;
    public boolean albumNotExist;
    public int type = 1;

    /**
     * Deep copy. A null src leaves every field at its default, including a null videoList. A null
     * source list stays null; otherwise each VideoItem is copied into a new list.
     */
    public AlbumDetailsValue(AlbumDetailsValue src) {
        if (src != null) {
            code = src.code;
            albumDetail = new AlbumBaseInfo(src.albumDetail);
            albumNotExist = src.albumNotExist;
            videoList = src.videoList == null ? null : new ArrayList<>();
            for (int i = 0, len = src.videoList == null ? 0 : src.videoList.size(); i < len; i++) {
                videoList.add(new VideoItem(src.videoList.get(i)));
            }
        }
    }

    /**
     * Same deep copy as the constructor above, taken from a CommonAlbumDetailsValue.
     */
    public AlbumDetailsValue(CommonAlbumDetailsValue src) {
        if (src != null) {
            code = src.code;
            albumDetail = new AlbumBaseInfo(src.albumDetail);
            albumNotExist = src.albumNotExist;
            videoList = src.videoList == null ? null : new ArrayList<>();
            for (int i = 0, len = src.videoList == null ? 0 : src.videoList.size(); i < len; i++) {
                videoList.add(new VideoItem(src.videoList.get(i)));
            }
        }
    }

    /**
     * Copies only albumDetail and videoList, so code and albumNotExist keep their defaults.
     */
    public AlbumDetailsValue(RecommendAlbumDetailsValue src) {
        if (src != null) {
            albumDetail = new AlbumBaseInfo(src.albumDetail);
            videoList = src.videoList == null ? null : new ArrayList<>();
            for (int i = 0, len = src.videoList == null ? 0 : src.videoList.size(); i < len; i++) {
                videoList.add(new VideoItem(src.videoList.get(i)));
            }
        }
    }

    public boolean canTryPlay() {
        return albumDetail.channelId == 1;
    }


    public boolean isDrama() {
        return albumDetail.channelId == 2 || albumDetail.channelId == 4;
    }

    /**
     * True for any channel other than 1. For channel 1 it is true only when there is more than one
     * video, so channelId 1 with a single video gives false.
     */
    public boolean isMulti() {
        return albumDetail.channelId != 1 || (videoList != null && videoList.size() > 1);
    }

    /**
     * The album's own video style decides first: title style gives true and number style gives
     * false. With neither style, channels 2 and 4 give false and all others give true.
     */
    public boolean isTitleType() {
        boolean isTitleType = true;
        if (!albumDetail.isVideoStyleTitle()) {
            if (albumDetail.isVideoStyleNumber()) {
                isTitleType = false;
            } else {
                //根据channelId 判断
                if (albumDetail.channelId == 2 || albumDetail.channelId == 4)
                    isTitleType = false;
            }
        }
        return isTitleType;
    }

    /**
     * Finished when currentCount reaches totalCount or when the loaded list already holds
     * totalCount videos. The second test runs only if the first fails, and it needs a non-null
     * videoList.
     */
    public boolean isUpdateFinished() {
        return albumDetail.currentCount == albumDetail.totalCount
                || videoList.size() == albumDetail.totalCount;
    }

    /**
     * Channel 3 is always reversed; other channels are reversed while still updating. For example,
     * currentCount 10, totalCount 20 and 10 videos loaded give true.
     */
    public boolean isNeedReverseDisplay() {
        return albumDetail.channelId == 3
                || !isUpdateFinished();
    }

    /**
     * Works as an equality test only and never returns a positive value. It returns 0 when code,
     * albumDetail, albumNotExist and the videos all match, with videos compared element by element
     * using equals, and -1 otherwise. type is not compared.
     */
    @Override
    public int compareTo(AlbumDetailsValue another) {
        if (another == null)
            return -1;

        if (this == another)
            return 0;

        if (code != null && !code.equals(another.code)
                || code == null && another.code != null)
            return -1;

        if (albumDetail != null && !albumDetail.equals(another.albumDetail)
                || albumDetail == null && another.albumDetail != null)
            return -1;

        if (albumNotExist != another.albumNotExist)
            return -1;

        // The same list reference, including both lists being null, counts as equal without
        // walking the list.
        if (videoList == another.videoList)
            return 0;

        if (videoList == null || another.videoList == null)
            return -1;

        if (videoList.size() != another.videoList.size())
            return -1;

        for (int i = 0, len = videoList.size(); i < len; i++) {
            if (!videoList.get(i).equals(another.videoList.get(i)))
                return -1;
        }

        return 0;
    }

    public AlbumBaseInfo getAlbumDetail() {
        return albumDetail;
    }

    public List<VideoItem> getVideoList() {
        return videoList;
    }

    public int getType() {
        return type;
    }

    public boolean isAlbumNotExist() {
        return albumNotExist;
    }

    public void setAlbumDetail(AlbumBaseInfo albumDetail) {
        this.albumDetail = albumDetail;
    }

    public void setVideoList(List<VideoItem> videoList) {
        // A null list is replaced by an empty one, so the scans below get a list after this setter
        // runs.
        this.videoList = videoList == null ? new ArrayList<VideoItem>(2) : videoList;
    }

    public void setAlbumNotExist(boolean albumNotExist) {
        this.albumNotExist = albumNotExist;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Starts with an empty list, so the scans and isUpdateFinished can iterate before any videos
     * are set.
     */
    public AlbumDetailsValue() {
        videoList = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "AlbumDetailsValue{" +
                "albumDetail=" + albumDetail +
                ", videoList=" + videoList +
                ", albumNotExist=" + albumNotExist +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes: BaseValue's part, the detail, the typed
     * list, then the flag as an int where any non-zero value is true. type is not parcelled, so a
     * read instance keeps type 1.
     */
    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        albumDetail = parcel.readParcelable(AlbumBaseInfo.class.getClassLoader());
        videoList = parcel.createTypedArrayList(VideoItem.CREATOR);
        albumNotExist = parcel.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes BaseValue's part first, then the detail, the list and the flag as 1 or 0;
     * readFromParcel must follow this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(albumDetail, flags);
        dest.writeTypedList(videoList);
        dest.writeInt(albumNotExist ? 1 : 0);
    }

    /**
     * Starts from the no-argument constructor, then readFromParcel overwrites every parcelled
     * field.
     */
    public static final Parcelable.Creator<AlbumDetailsValue> CREATOR =
            new Parcelable.Creator<AlbumDetailsValue>() {
                public AlbumDetailsValue createFromParcel(Parcel in) {
                    AlbumDetailsValue value = new AlbumDetailsValue();
                    value.readFromParcel(in);
                    return value;
                }

                public AlbumDetailsValue[] newArray(int size) {
                    return new AlbumDetailsValue[size];
                }
            };

    /**
     * Reads totalCount from albumDetail, not the size of videoList.
     */
    public int getVideoCount() {
        return albumDetail.totalCount;
    }

    public int getVideoCurrentCount() {
        return albumDetail.currentCount;
    }

    /**
     * Stops at the first VIP item; an empty list gives false.
     */
    public boolean hasVideoItemForVip(){
        boolean result = false;
        for (VideoItem videoItem: videoList){
            if (videoItem.isVip()){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as above, looking for a free item instead.
     */
    public boolean hasFreeVideoItem(){
        boolean result = false;
        for (VideoItem videoItem: videoList){
            if (videoItem.isFree()){
                result = true;
                break;
            }
        }
        return result;
    }

}
