/*
 * Category list of one channel, with a deep-copy constructor and a compareTo used as an equality
 * test over code, channel id and items. channelId starts at -1 in the no-argument constructor
 * rather than 0.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;

public class ChannelCategorysValue extends BaseValue implements Comparable<ChannelCategorysValue>{

    public ChannelCategorysValue() {
        categoryList = new ArrayList<CategoryItem>();
        channelId = -1;
    }

    /**
     * Deep copy of code, channelId and each CategoryItem; with a null source only the empty list
     * is made, and channelId stays at the int default 0, not -1.
     */
    public ChannelCategorysValue(ChannelCategorysValue src) {
        if (src != null) {
            this.code = src.code;
            this.channelId = src.channelId;
            this.categoryList = new ArrayList<CategoryItem>();
            if (src.categoryList != null) {
                for (CategoryItem c : src.categoryList) {
                    categoryList.add(new CategoryItem(c));
                }
            }

        } else {
            categoryList = new ArrayList<CategoryItem>();
        }
    }

    public int channelId;
    /**
     * Declared as ArrayList, and getCategoryList hands out this live list rather than a copy.
     */
    public ArrayList<CategoryItem> categoryList;

    public ArrayList<CategoryItem> getCategoryList() {
        return categoryList;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Checks in order: code null-safely, then channelId, then list identity, null, size and
     * item-by-item equals; only 0 or -1 come back. Example: same code, channel 3 against 3, lists
     * of two equal items give 0; channel 3 against 4 gives -1 before the lists are looked at.
     */
    @Override
    public int compareTo(ChannelCategorysValue o) {
        if (o == null) return -1;
        if (this == o) return 0;

        if (this.code != null && !this.code.equals(o.code) || this.code == null && o.code != null) {
            return -1;
        }

        // a different channel never counts as equal; the same channel still compares the lists
        if (this.channelId != o.channelId) return -1;

        // The same list object, including both being null, counts as equal at once.
        if (this.categoryList == o.categoryList) return 0;
        if (this.categoryList != o.categoryList) {
            if (this.categoryList == null || o.categoryList == null) return -1;
            if (this.categoryList.size() != o.categoryList.size()) return -1;
            for (int i = 0, len = this.categoryList.size(); i < len; i++) {
                CategoryItem c = this.categoryList.get(i);
                if (c.equals(o.categoryList.get(i))) continue;
                return -1;
            }
        }

        return 0;
    }
}
