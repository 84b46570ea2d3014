/*
 * Describes one homepage entry, which is a subject, an album or a category according to its type
 * code, with an image, a background colour and a sort order. It crosses Parcels through CREATOR,
 * readFromParcel and writeToParcel, which keep the same field order. As a Comparator it sorts
 * items by order, ascending. equals and hashCode cover all six fields, so items can key hash
 * collections and are compared one by one inside HomepageModule.equals.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class HomepageItem implements Parcelable, Comparator<HomepageItem> {

    /**
     * These are the type codes tested by isSubject, isAlbum and isCategory; for any other type
     * value all three return false.
     */
    public static final int HOMEPAGE_ITEM_SUBJECT_TYPE = 1;
    public static final int HOMEPAGE_ITEM_ALBUM_TYPE = 2;
    public static final int HOMEPAGE_ITEM_CATEGORY_TYPE = 3;

    public static final Creator<HomepageItem> CREATOR = new Creator<HomepageItem>() {
        public HomepageItem createFromParcel(Parcel source) {
            HomepageItem homepageItem = new HomepageItem();
            homepageItem.readFromParcel(source);
            return homepageItem;
        }

        public HomepageItem[] newArray(int size) {
            return new HomepageItem[size];
        }
    };
    public int id;                 //专题id
    public int type;               //类型, 1:专题;2:剧集;3:分类
    public String name;            //专题名称
    public String image;           //专题图片
    public String bgColor;         //背景色
    public int order;              //专题在专题列表merge后使用的序号，值越小越优先

    public HomepageItem() {
    }

    public HomepageItem(int id, int type, String name, String image, String bgColor, int order) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.image = image;
        this.bgColor = bgColor;
        this.order = order;
    }

    /**
     * Copies all six fields; a null argument leaves ints at 0 and strings null.
     */
    public HomepageItem(HomepageItem item) {
        if (null != item) {
            id = item.id;
            type = item.type;
            name = item.name;
            image = item.image;
            bgColor = item.bgColor;
            order = item.order;
        }
    }

    /**
     * Reads id, type, name, image, bgColor and order, the order writeToParcel writes them; any
     * mismatch hands later fields the wrong values.
     */
    private void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.type = source.readInt();
        this.name = source.readString();
        this.image = source.readString();
        this.bgColor = source.readString();
        this.order = source.readInt();
    }

    /**
     * Only the two arguments' order fields matter; the instance the method is called on is not
     * used. Example: lhs.order 2 and rhs.order 5 gives -1, so lhs sorts first. Equal orders give
     * 0, so a stable sort keeps such items in their input order. Comparing with < and > rather
     * than subtracting avoids int overflow when the orders are far apart. Null arguments throw
     * NullPointerException.
     */
    @Override
    public int compare(HomepageItem lhs, HomepageItem rhs) {
        if (lhs.order < rhs.order) {
            return -1;
        } else if (lhs.order > rhs.order) {
            return 1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int fields are checked first, then the strings in a null-safe way, so two items whose
     * name is null on both sides still count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomepageItem)) return false;

        HomepageItem item = (HomepageItem) o;

        if (id != item.id) return false;
        if (type != item.type) return false;
        if (order != item.order) return false;
        if (name != null ? !name.equals(item.name) : item.name != null) return false;
        if (image != null ? !image.equals(item.image) : item.image != null) return false;
        if (bgColor != null ? !bgColor.equals(item.bgColor) : item.bgColor != null) return false;

        return true;
    }

    /**
     * Mixes the same six fields as equals with multiplier 31, so equal items hash alike. Example:
     * id 1, type 2, order 0 and all strings null gives 33, then 1023, then 31713, 983103 and
     * finally 30476193.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + type;
        result = 31 * result + order;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (bgColor != null ? bgColor.hashCode() : 0);
        return result;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    /**
     * The three is-methods test type against the constants, so at most one of them is true for an
     * item.
     */
    public boolean isAlbum() {
        return this.type == HomepageItem.HOMEPAGE_ITEM_ALBUM_TYPE;
    }

    public boolean isCategory() {
        return this.type == HomepageItem.HOMEPAGE_ITEM_CATEGORY_TYPE;
    }

    public boolean isSubject() {
        return this.type == HomepageItem.HOMEPAGE_ITEM_SUBJECT_TYPE;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HomepageItem{"
                + "id=" + id
                + ", type=" + type
                + ", name='" + name + '\''
                + ", image='" + image + '\''
                + ", bgColor='" + bgColor + '\''
                + ", order=" + order
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.bgColor);
        dest.writeInt(this.order);
    }
}
