/*
 * Banner payload of a channel: a template string plus an ordered banner list, with a deep-copy
 * constructor and an equality test in compareTo. The copy constructor clones every BannerItem, so
 * a copy can be changed without touching its source. compareTo then tells whether two payloads
 * carry the same code and banners.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelBannersValue  extends BaseValue implements Comparable<ChannelBannersValue>{

    /**
     * Starts with an empty list so getBannerList never returns null for a default instance.
     */
    public ChannelBannersValue() {
        bannerList = new ArrayList<BannerItem>();
    }

    /**
     * Deep copy: code and templet are copied and each banner is rebuilt through its own copy
     * constructor; a null source or a null source list yields an empty list.
     */
    public ChannelBannersValue(ChannelBannersValue src) {
        if (src != null) {
            this.code = src.code;
            this.templet = src.templet;
            this.bannerList = new ArrayList<BannerItem>();
            if (src.bannerList != null) {
                for (BannerItem b : src.bannerList) {
                    bannerList.add(new BannerItem(b));
                }
            }
        } else {
            bannerList = new ArrayList<BannerItem>();
        }

    }

    /**
     * Keeps the given list by reference and leaves code unset.
     */
    public ChannelBannersValue(String templet, List<BannerItem> bannerList) {
        this.templet = templet;
        this.bannerList = bannerList;
    }

    public String templet ;
    public List<BannerItem> bannerList;

    public List<BannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerItem> bannerList) {
        this.bannerList = bannerList;
    }

    public String getTemplet() {
        return templet;
    }

    public void setTemplet(String templet) {
        this.templet = templet;
    }

    /**
     * Returns 0 only when code matches null-safely and both lists are the same object or hold
     * equal items in the same order; every other case returns -1, never 1. templet is not
     * compared. Example: lists [a, b] and [a, c] stop at index 1 and return -1.
     */
    @Override
    public int compareTo(ChannelBannersValue o) {
        if (o == null) return -1;
        if (this == o) return 0;

        if (this.code != null && !this.code.equals(o.code) || this.code == null && o.code != null) {
            return -1;
        }

        // compare bannerList
        if (this.bannerList != o.bannerList) {
            if (this.bannerList != null && o.bannerList != null) {
                if (this.bannerList.size() != o.bannerList.size()) {
                    return -1;
                }
                for (int i = 0, len = this.bannerList.size(); i < len; i++) {
                    BannerItem b = this.bannerList.get(i);
                    if (b.equals(o.bannerList.get(i))) continue;
                    return -1;
                }
            } else {
                return -1;
            }
        }

        return 0;
    }
}
