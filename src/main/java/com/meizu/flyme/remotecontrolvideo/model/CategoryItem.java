/*
 * Category entry that links a channel to either an album list or a subject list, chosen by type.
 * It is built empty, copied from another item, or derived from a HomepageItem with order -1.
 * equals and hashCode agree on all six fields, and the class is its own Comparator by ascending
 * order.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.Comparator;

public class CategoryItem implements Comparator<CategoryItem> {

    public static final int CATEGORY_ALBUM_TYPE = 1;
    public static final int CATEGORY_SUBJECT_TYPE = 2;
    public int channelId;
    public int oid;
    public int id;
    public String title;
    public int order;
    // 分类的类型，CATEGORY_ALBUM_TYPE或者CATEGORY_SUBJECT_TYPE
    public int type;

    public CategoryItem() {
    }

    /**
     * A null item leaves all defaults; otherwise every field is copied.
     */
    public CategoryItem(CategoryItem item) {
        if (null != item) {
            this.channelId = item.channelId;
            this.oid = item.oid;
            this.id = item.id;
            this.title = item.title;
            this.order = item.order;
            this.type = item.type;
        }
    }

    /**
     * Takes id and name from the HomepageItem and sets order to -1. A null item leaves all fields
     * at defaults and also ignores the channelId, type and oid arguments.
     */
    public CategoryItem(int channelId, int type, int oid, HomepageItem item) {
        if (null != item) {
            this.channelId = channelId;
            this.oid = oid;
            this.id = item.id;
            this.title = item.name;
            this.type = type;
            this.order = -1;
        }
    }

    public int getChannelId() {
        return channelId;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getOid() {
        return oid;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    /**
     * True only for type 1; a type that is neither 1 nor 2 makes both this and isSubjectList
     * false.
     */
    public boolean isAlbumList() {
        return type == CATEGORY_ALBUM_TYPE;
    }

    public boolean isSubjectList() {
        return type == CATEGORY_SUBJECT_TYPE;
    }

    /**
     * Compares oid, id, order, channelId and type by value, and title null-safely: null matches
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEq = true;
        if (null == o || !(o instanceof CategoryItem))
            isEq = false;
        else if (this == o)
            isEq = true;
        else {
            CategoryItem categoryItem = (CategoryItem) o;
            if (oid != categoryItem.oid)
                isEq = false;
            else if (id != categoryItem.id)
                isEq = false;
            else if (order != categoryItem.order)
                isEq = false;
            else if (title == null ? categoryItem.title != null : !title.equals(categoryItem.title))
                isEq = false;
            else if(channelId != categoryItem.channelId)
                isEq = false;
            else if(type != categoryItem.type)
                isEq = false;
        }
        return isEq;
    }

    /**
     * Folds the same fields as equals with multiplier 31; e.g. oid 0, id 5, order -1, null title,
     * channelId 2, type 1: 0 → 5 → 154 → 4774 → 147996 → 4587877.
     */
    @Override
    public int hashCode() {
        int result = oid;
        result = 31 * result + id;
        result = 31 * result + order;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + channelId;
        result = 31 * result + type;
        return result;
    }

    @Override
    public String toString() {
        return "CategoryItem{" +
                "channelId=" + channelId +
                ", oid=" + oid +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", order=" + order +
                ", type=" + type +
                '}';
    }

    /**
     * Items made from a HomepageItem carry order -1, so they sort before any item with order 0 or
     * more. The instance used as comparator is ignored.
     */
    @Override
    public int compare(CategoryItem item1, CategoryItem item2) {
        return item1.order < item2.order ? -1
                : item1.order > item2.order ? 1 : 0;
    }
}
