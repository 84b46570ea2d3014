/*
 * Holds one favourited album entry as public fields with matching getters and setters: id, name
 * texts, description, image, director, actor, colour, channel id, a collection time and a score.
 * It moves through a Parcel: writeToParcel emits the eleven fields in a fixed order, and
 * readFromParcel, called by CREATOR on a fresh instance, reads them back in that same order. The
 * copy constructor takes the same eleven fields. It assigns the string references directly, which
 * is enough because Java strings can't change.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumFavoriteItem implements Parcelable {

    /**
     * A null src yields an item with every field at its default (0, 0f or null), the same as the
     * no-argument constructor.
     */
    public AlbumFavoriteItem(AlbumFavoriteItem src) {
        if (src != null) {
            album_id = src.album_id;
            album_name = src.album_name;
            album_subName = src.album_subName;
            album_description = src.album_description;
            album_image = src.album_image;
            album_director = src.album_director;
            album_actor = src.album_actor;
            album_bg_color = src.album_bg_color;
            album_channelId = src.album_channelId;
            collection_time_utc_mills = src.collection_time_utc_mills;
            album_score = src.album_score;
        }
    }

    /**
     * Used by CREATOR, which fills the fields from the parcel right after construction.
     */
    public AlbumFavoriteItem() {
    }

    /**
     * Kept as a long and parcelled with writeLong. Nothing in this class sets it apart from the
     * setter, the copy constructor and the parcel, so it otherwise stays 0.
     */
    public long collection_time_utc_mills;

    public int album_id;

    public String album_name;

    public String album_subName;

    public String album_description;

    public String album_image;

    public String album_director;

    public String album_actor;

    public String album_bg_color;

    /**
     * Parcelled as an int, placed after the strings and before the time. Moving it in only one of
     * the two parcel methods shifts every later field.
     */
    public int album_channelId;

    public float album_score;

    public String getAlbum_actor() {
        return album_actor;
    }

    public String getAlbum_bg_color() {
        return album_bg_color;
    }

    public int getAlbum_channelId() {
        return album_channelId;
    }

    public String getAlbum_description() {
        return album_description;
    }

    public String getAlbum_director() {
        return album_director;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_image() {
        return album_image;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlbum_subName() {
        return album_subName;
    }

    public long getCollection_time_utc_mills() {
        return collection_time_utc_mills;
    }

    public float getAlbum_score() {
        return album_score;
    }

    public void setAlbum_score(float album_score) {
        this.album_score = album_score;
    }

    public void setAlbum_actor(String album_actor) {
        this.album_actor = album_actor;
    }

    public void setAlbum_bg_color(String album_bg_color) {
        this.album_bg_color = album_bg_color;
    }

    public void setAlbum_channelId(int album_channelId) {
        this.album_channelId = album_channelId;
    }

    public void setAlbum_description(String album_description) {
        this.album_description = album_description;
    }

    public void setAlbum_director(String album_director) {
        this.album_director = album_director;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_image(String album_image) {
        this.album_image = album_image;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setAlbum_subName(String album_subName) {
        this.album_subName = album_subName;
    }

    public void setCollection_time_utc_mills(long collection_time_utc_mills) {
        this.collection_time_utc_mills = collection_time_utc_mills;

    }

    /**
     * Returns 0 because the parcel holds only primitives and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be added to readFromParcel at the same position. A Parcel carries
     * no field names, so a mismatch silently reads wrong values; the copy constructor needs the
     * same field as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(album_id);
        dest.writeString(album_name);
        dest.writeString(album_subName);
        dest.writeString(album_description);
        dest.writeString(album_image);
        dest.writeString(album_director);
        dest.writeString(album_actor);
        dest.writeString(album_bg_color);
        dest.writeInt(album_channelId);
        dest.writeLong(collection_time_utc_mills);
        dest.writeFloat(album_score);
    }

    public void readFromParcel(Parcel source) {
        // Mirrors writeToParcel exactly: ints for id and channelId, strings in between, then the
        // long time, and the float score last.
        album_id = source.readInt();
        album_name = source.readString();
        album_subName = source.readString();
        album_description = source.readString();
        album_image = source.readString();
        album_director = source.readString();
        album_actor = source.readString();
        album_bg_color = source.readString();
        album_channelId = source.readInt();
        collection_time_utc_mills = source.readLong();
        album_score = source.readFloat();
    }

    /**
     * Builds an empty item and lets readFromParcel fill it. newArray only sizes the array, and its
     * slots start null.
     */
    public static final Creator<AlbumFavoriteItem> CREATOR = new Creator<AlbumFavoriteItem>() {
        @Override
        public AlbumFavoriteItem createFromParcel(Parcel source) {
            AlbumFavoriteItem album = new AlbumFavoriteItem();
            album.readFromParcel(source);
            return album;
        }

        @Override
        public AlbumFavoriteItem[] newArray(int size) {
            return new AlbumFavoriteItem[size];
        }
    };
}
