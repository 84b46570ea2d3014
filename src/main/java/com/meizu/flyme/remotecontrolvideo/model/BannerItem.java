/*
 * Banner entry with one of three type constants plus id, channel, display order, title and image.
 * equals and hashCode agree on the same five fields (id, order, type, title, image), and the class
 * is also its own Comparator, sorting banners by ascending order.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.Comparator;

public class BannerItem implements Comparator<BannerItem> {

    public static final int BANNER_SUBJECT_TYPE = 1;
    public static final int BANNER_ALBUM_TYPE = 2;
    public static final int BANNER_TOP_TYPE = 3;
    public int id;
    public int channelId;
    public int type;
    public int order;
    public String title;
    public String image;

    public BannerItem() {
    }

    /**
     * A null item leaves all defaults. The copy takes id, type, order, title and image; channelId
     * keeps its default 0.
     */
    public BannerItem(BannerItem item) {
        if (null != item) {
            this.id = item.id;
            this.type = item.type;
            this.order = item.order;
            this.title = item.title;
            this.image = item.image;
        }
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * title and image are compared null-safely: two nulls match, and null against a non-null value
     * does not. channelId plays no part.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEq = true;
        if (null == o || !(o instanceof BannerItem))
            isEq = false;
        else if (this == o)
            isEq = true;
        else {
            BannerItem bannerItem = (BannerItem) o;
            if (id != bannerItem.id)
                isEq = false;
            else if (order != bannerItem.order)
                isEq = false;
            else if (type != bannerItem.type)
                isEq = false;
            else if (null == title ? null != bannerItem.title : !title.equals(bannerItem.title))
                isEq = false;
            else if (null == image ? null != bannerItem.image : !image.equals(bannerItem.image))
                isEq = false;
        }
        return isEq;
    }

    /**
     * Uses the same fields as equals, folded with multiplier 31; e.g. id 1, order 2, type 3, null
     * title and image: 1 → 33 → 1026 → 31806 → 985986.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + order;
        result = 31 * result + type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        return result;
    }

    /**
     * Explicit comparisons instead of subtracting the orders, so extreme values cannot overflow.
     * The instance used as comparator is ignored; e.g. orders 1 and 3 give -1.
     */
    @Override
    public int compare(BannerItem item1, BannerItem item2) {
        return item1.order < item2.order ? -1
                : item1.order > item2.order ? 1 : 0;
    }
}
