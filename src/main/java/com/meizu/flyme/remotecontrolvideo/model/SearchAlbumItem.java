/*
 * Extends AlbumItem with four search-result strings: show id, actor, year and update tips. equals
 * and hashCode look only at those four strings, ignoring the inherited fields, and stay consistent
 * with each other. Parceling writes the AlbumItem fields through super first and then the four
 * strings, and readFromParcel reads them in the same order; CREATOR builds an empty item and fills
 * it that way.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 专辑item,继承自AlbumItem
 */
public class SearchAlbumItem extends AlbumItem {

    //电影：电影id,  电视剧：剧id, 综艺： 批次id
    public String showId;
    public String actor;
    public String year;
    public String updateTips;

    public SearchAlbumItem() {
    }

    /**
     * Copies only the four own strings; inherited AlbumItem fields keep their defaults, and a null
     * source yields an empty item.
     */
    public SearchAlbumItem(SearchAlbumItem albumItem) {
        super();
        if (albumItem != null) {
            this.showId = albumItem.showId;
            this.actor = albumItem.actor;
            this.year = albumItem.year;
            this.updateTips = albumItem.updateTips;
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            SearchAlbumItem obj = (SearchAlbumItem) o;
            // Each pair of conditions means both fields are null or both are equal; for example
            // showId null against obj.showId "x" passes the first clause but fails the second.
            if ((showId == null || showId.equals(obj.showId))
                    && (showId != null || obj.showId == null)
                    && (actor == null || actor.equals(obj.actor))
                    && (actor != null || obj.actor == null)
                    && (year == null || year.equals(obj.year))
                    && (year != null || obj.year == null)
                    && (updateTips == null || updateTips.equals(obj.updateTips))
                    && (updateTips != null || obj.updateTips == null)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the 31 multiplier, nulls counting as 0;
        // with showId "a" (hash 97) and the rest null the result is 97*31*31*31 = 2889727.
        int result = (showId != null ? showId.hashCode() : 0);
        result = 31 * result + (actor != null ? actor.hashCode() : 0);
        result = 31 * result + (year != null ? year.hashCode() : 0);
        result = 31 * result + (updateTips != null ? updateTips.hashCode() : 0);
        return result;
    }

    /**
     * 返回演员
     */
    public String getActor() {
        return actor;
    }

    /**
     * 返回ID(专辑集合ID)
     * <p>
     * 电影：电影id 电视剧：剧id 综艺： 批次id)
     */
    public String getShowId() {
        return showId;
    }

    /**
     * 返回更新描述
     */
    @Override
    public String getUpdateTips() {
        return updateTips;
    }

    /**
     * 返回上映年份
     */
    public String getYear() {
        return year;
    }

    /**
     * id大于0时视为已准备好的专辑
     */
    public boolean isPreparedAlbum() {
        // Reads the inherited id; zero or any negative id counts as not prepared.
        return this.id > 0;
    }

    @Override
    protected void readFromParcel(Parcel source) {
        // Base fields must be read before these four strings, matching the write order in
        // writeToParcel.
        super.readFromParcel(source);
        showId = source.readString();
        actor = source.readString();
        year = source.readString();
        updateTips = source.readString();
    }

    /**
     * 设置演员
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    /**
     * 设置ID(专辑集合ID)；电影：电影id, 电视剧：剧id， 综艺： 批次id；
     */
    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     * 设置更新描述
     */
    @Override
    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    /**
     * 设置上映年份
     */
    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return String
                .format(
                        "SearchAlbumItem channelId:%d id:%d actor:%s image:%s name:%s score:%f showId:%s updateTips:%s year:%s bgColor:%s",
                        channelId, id, actor, image, name, score, showId, updateTips, year, bgColor);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout; readFromParcel must read in exactly this
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(showId);
        dest.writeString(actor);
        dest.writeString(year);
        dest.writeString(updateTips);
    }

    public static final Parcelable.Creator<SearchAlbumItem> CREATOR = new Creator<SearchAlbumItem>() {
        @Override
        public SearchAlbumItem createFromParcel(Parcel source) {
            SearchAlbumItem albumDetail = new SearchAlbumItem();
            albumDetail.readFromParcel(source);
            return albumDetail;
        }

        @Override
        public SearchAlbumItem[] newArray(int size) {
            return new SearchAlbumItem[size];
        }
    };
}
