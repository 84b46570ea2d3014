/*
 * Holds one play-history record for an album: the album's display data (id, channel, name, image,
 * background color, score), the video and episode watched, the watch timestamps, and the player's
 * current count, episode and period. The copy constructor copies every field one by one, and
 * Parcelable support lets a record travel through an Android Parcel. writeToParcel and
 * readFromParcel must handle the fields in exactly the same sequence, because a Parcel is read by
 * position. CREATOR makes an empty instance with the no-argument constructor and fills it through
 * readFromParcel, so a new field must be added to the copy constructor, writeToParcel and
 * readFromParcel at matching positions.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumPlayHistoryItem implements Parcelable {

    public int album_id;
    public int album_channelId;
    public String album_name;
    public String album_image;
    public String album_bg_color;
    public float album_score;

    public int videoItem_id;
    public String videoId;
    public int episode_number;
    /**
     * Unlike the start and end stamps below, this is an int, so it holds at most 2147483647 and
     * must stay on writeInt/readInt in the parcel code.
     */
    public int watched_time_utc_mills;

    /**
     * Both stamps are long and go through writeLong/readLong; changing either to int would shift
     * every field read after it.
     */
    public long watched_start_time_utc_mills;
    public long watched_end_time_utc_mills;

    public int totaltime;
    public int totalcount;

    //当前player中的集数
    public int currentcount;

    public int currentplayepisode;
    public String currentperiod;

    public String currentplayperiod;

    public AlbumPlayHistoryItem() {
    }

    /**
     * Field-by-field copy, so the new item shares the same String objects, which are immutable.
     * There is no null check, so a null item throws NullPointerException at the first field
     * access.
     */
    public AlbumPlayHistoryItem(AlbumPlayHistoryItem item) {
        this.album_id = item.album_id;
        this.album_name = item.album_name;
        this.album_channelId = item.album_channelId;
        this.album_image = item.album_image;
        this.album_bg_color = item.album_bg_color;
        this.album_score = item.album_score;
        this.videoItem_id = item.videoItem_id;
        this.videoId = item.videoId;
        this.episode_number = item.episode_number;
        this.watched_time_utc_mills = item.watched_time_utc_mills;
        this.watched_start_time_utc_mills = item.watched_start_time_utc_mills;
        this.watched_end_time_utc_mills = item.watched_end_time_utc_mills;
        this.totaltime = item.totaltime;
        this.totalcount = item.totalcount;
        this.currentcount = item.currentcount;
        this.currentplayepisode = item.currentplayepisode;
        this.currentperiod = item.currentperiod;
        this.currentplayperiod = item.currentplayperiod;
    }

    public String getAlbum_bg_color() {
        return album_bg_color;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public int getAlbum_channelId() {
        return album_channelId;
    }

    public String getAlbum_image() {
        return album_image;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public float getAlbum_score() {
        return album_score;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public int getVideoItem_id() {
        return videoItem_id;
    }

    public long getWatched_end_time_utc_mills() {
        return watched_end_time_utc_mills;
    }

    public int getWatched_time_utc_mills() {
        return watched_time_utc_mills;
    }

    public long getWatched_start_time_utc_mills() {
        return watched_start_time_utc_mills;
    }

    public int getTotaltime() {
        return totaltime;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public int getCurrentcount() {
        return currentcount;
    }

    public int getCurrentplayepisode() {
        return currentplayepisode;
    }

    public String getCurrentperiod() {
        return currentperiod;
    }

    public String getCurrentplayperiod() {
        return currentplayperiod;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_channelId(int album_channelId) {
        this.album_channelId = album_channelId;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setAlbum_image(String album_image) {
        this.album_image = album_image;
    }

    public void setAlbum_bg_color(String album_bg_color) {
        this.album_bg_color = album_bg_color;
    }

    public void setAlbum_score(float album_score) {
        this.album_score = album_score;
    }

    public void setVideoItem_id(int videoItem_id) {
        this.videoItem_id = videoItem_id;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public void setWatched_time_utc_mills(int watched_time_utc_mills) {
        this.watched_time_utc_mills = watched_time_utc_mills;
    }

    public void setWatched_start_time_utc_mills(long watched_start_time_utc_mills) {
        this.watched_start_time_utc_mills = watched_start_time_utc_mills;
    }

    public void setWatched_end_time_utc_mills(long watched_end_time_utc_mills) {
        this.watched_end_time_utc_mills = watched_end_time_utc_mills;
    }

    public void setTotaltime(int totaltime) {
        this.totaltime = totaltime;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public void setCurrentcount(int currentcount) {
        this.currentcount = currentcount;
    }

    public void setCurrentplayepisode(int currentplayepisode) {
        this.currentplayepisode = currentplayepisode;
    }

    public void setCurrentperiod(String currentperiod) {
        this.currentperiod = currentperiod;
    }

    public void setCurrentplayperiod(String currentplayperiod) {
        this.currentplayperiod = currentplayperiod;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * album_name is written before album_channelId, which differs from the declaration order;
     * readFromParcel follows this same write order, and the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(album_id);
        dest.writeString(album_name);
        dest.writeInt(album_channelId);
        dest.writeString(album_image);
        dest.writeString(album_bg_color);
        dest.writeFloat(album_score);
        dest.writeInt(videoItem_id);
        dest.writeString(videoId);
        dest.writeInt(episode_number);
        dest.writeInt(watched_time_utc_mills);
        dest.writeLong(watched_start_time_utc_mills);
        dest.writeLong(watched_end_time_utc_mills);
        dest.writeInt(totaltime);
        dest.writeInt(totalcount);
        dest.writeInt(currentcount);
        dest.writeInt(currentplayepisode);
        dest.writeString(currentperiod);
        dest.writeString(currentplayperiod);
    }

    /**
     * Android finds this static field by its name CREATOR when unparceling, so it must stay
     * public, static and named CREATOR.
     */
    public static final android.os.Parcelable.Creator<AlbumPlayHistoryItem> CREATOR = new Creator<AlbumPlayHistoryItem>() {

        @Override
        public AlbumPlayHistoryItem[] newArray(int size) {
            return new AlbumPlayHistoryItem[size];
        }

        public AlbumPlayHistoryItem createFromParcel(Parcel source) {
            AlbumPlayHistoryItem item = new AlbumPlayHistoryItem();
            item.readFromParcel(source);
            return item;
        }
    };

    /**
     * Overwrites every field from the parcel's current position, so calling it on an existing item
     * replaces all of its previous values.
     */
    public void readFromParcel(Parcel in) {
        album_id = in.readInt();
        album_name = in.readString();
        album_channelId = in.readInt();
        album_image = in.readString();
        album_bg_color = in.readString();
        album_score = in.readFloat();
        videoItem_id = in.readInt();
        videoId = in.readString();
        episode_number = in.readInt();
        watched_time_utc_mills = in.readInt();
        watched_start_time_utc_mills = in.readLong();
        watched_end_time_utc_mills = in.readLong();
        totaltime = in.readInt();
        totalcount = in.readInt();
        currentcount = in.readInt();
        currentplayepisode = in.readInt();
        currentperiod = in.readString();
        currentplayperiod = in.readString();
    }
}
