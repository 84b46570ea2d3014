/*
 * Extends AlbumItem with search-result data (category name and id, total and current ints, a
 * numeric cp id, cp album and video ids and a free flag) and parcels it after AlbumItem's own
 * fields. An item can be copied from another instance. equals and hashCode look only at the fields
 * declared here, while toString prints both inherited and local fields. CREATOR builds an empty
 * item and fills it with readFromParcel, whose read order must mirror writeToParcel.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GlobalSearchAlbumItem extends AlbumItem {

    public static final Creator<GlobalSearchAlbumItem> CREATOR = new Creator<GlobalSearchAlbumItem>() {

        @Override
        public GlobalSearchAlbumItem createFromParcel(Parcel in) {
            GlobalSearchAlbumItem item = new GlobalSearchAlbumItem();
            item.readFromParcel(in);
            return item;
        }

        @Override
        public GlobalSearchAlbumItem[] newArray(int size) {
            return new GlobalSearchAlbumItem[size];
        }
    };
    public String cat;
    public String catId;

    public int total;
    public int current;

    public int cpId;
    public String cpAlbumId;
    public String cpVideoId;

    public String isFree;

    public GlobalSearchAlbumItem() {
    }


    /**
     * Copies the eight local fields plus the inherited name, image and score. Other inherited
     * fields such as id, order and channelId are not copied, and a null argument assigns nothing.
     */
    public GlobalSearchAlbumItem(GlobalSearchAlbumItem item) {
        if (item != null) {
            cat = item.cat;
            catId = item.catId;
            total = item.total;
            current = item.current;
            cpId = item.cpId;
            cpAlbumId = item.cpAlbumId;
            cpVideoId = item.cpVideoId;
            name = item.name;
            image = item.image;
            score = item.score;
            isFree = item.isFree;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality covers only the fields declared here. Two items with different names, images or
     * scores are still equal if cat, the ids, isFree, total, current and cpId match. Each string
     * check treats two nulls as a match and null against non-null as a mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof GlobalSearchAlbumItem)) {
            return false;
        } else if (this == o) {
            return true;
        }
        GlobalSearchAlbumItem item = (GlobalSearchAlbumItem) o;
        if ((cat != null && cat.equals(item.cat)) || (cat == null && item.cat == null)) {
            // pass
        } else {
            return false;
        }
        if ((catId != null && catId.equals(item.catId)) || (catId == null && item.catId == null)) {
            // pass
        } else {
            return false;
        }
        if ((cpAlbumId != null && cpAlbumId.equals(item.cpAlbumId)) || (cpAlbumId == null && item.cpAlbumId == null)) {
            // pass
        } else {
            return false;
        }
        if ((cpVideoId != null && cpVideoId.equals(item.cpVideoId)) || (cpVideoId == null && item.cpVideoId == null)) {
            // pass
        } else {
            return false;
        }
        if ((isFree != null && isFree.equals(item.isFree)) || (isFree == null && item.isFree == null)) {
            // pass
        } else {
            return false;
        }
        if (total != item.total || current != item.current || cpId != item.cpId) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same eight fields that equals compares, strings first and then ints, so equal
     * items share a hash. Example: with all strings null, total 2, current 1 and cpId 0, the
     * strings leave 0, then 31*0+2 = 2, 31*2+1 = 63 and 31*63+0 = 1953.
     */
    @Override
    public int hashCode() {
        int result = (cat != null ? cat.hashCode() : 0);
        result = 31 * result + (catId != null ? catId.hashCode() : 0);
        result = 31 * result + (cpAlbumId != null ? cpAlbumId.hashCode() : 0);
        result = 31 * result + (cpVideoId != null ? cpVideoId.hashCode() : 0);
        result = 31 * result + (isFree != null ? isFree.hashCode() : 0);
        result = 31 * result + total;
        result = 31 * result + current;
        result = 31 * result + cpId;
        return result;
    }

    public String getCat() {
        return cat;
    }

    public String getCatId() {
        return catId;
    }

    public String getCpAlbumId() {
        return cpAlbumId;
    }

    public int getCpId() {
        return cpId;
    }

    public String getCpVideoId() {
        return cpVideoId;
    }

    public int getCurrent() {
        return current;
    }

    public String getIsFree() {
        return isFree;
    }

    public int getTotal() {
        return total;
    }

    /**
     * AlbumItem's fields come first via super. The local fields follow in the order writeToParcel
     * writes them: cat, catId, total, current, cpId, cpAlbumId, cpVideoId, isFree.
     */
    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        cat = source.readString();
        catId = source.readString();
        total = source.readInt();
        current = source.readInt();
        cpId = source.readInt();
        cpAlbumId = source.readString();
        cpVideoId = source.readString();
        isFree = source.readString();
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCpAlbumId(String cpAlbumId) {
        this.cpAlbumId = cpAlbumId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setCpVideoId(String cpVideoId) {
        this.cpVideoId = cpVideoId;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Debug text listing inherited and local fields; equals and parceling do not use it.
     */
    @Override
    public String toString() {
        return "GlobalSearchAlbumItem{" +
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
                ", cat='" + cat + '\'' +
                ", catId='" + catId + '\'' +
                ", total=" + total +
                ", current=" + current +
                ", cpId=" + cpId +
                ", cpAlbumId='" + cpAlbumId + '\'' +
                ", cpVideoId='" + cpVideoId + '\'' +
                ", isFree='" + isFree + '\'' +
                '}';
    }

    /**
     * Must stay in step with readFromParcel: a new field has to be appended to both at the same
     * position, after the super call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cat);
        dest.writeString(catId);
        dest.writeInt(total);
        dest.writeInt(current);
        dest.writeInt(cpId);
        dest.writeString(cpAlbumId);
        dest.writeString(cpVideoId);
        dest.writeString(isFree);
    }
}
