package com.meizu.flyme.remotecontrolvideo.model;

import java.util.List;

/**
 * One home recommendation block: a category's albums, an optional banner, and a "more" button
 * (more == 1) labelled tips.
 */
public class CenterRecommendItem {
    private String name;
    private int more;
    private String tips;
    private Banner banner;
    private List<CenterRecommendAlbum> albums;
    private int channelId;
    private int categoryId;
    private String channelName;

    public static class Banner {
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public List<CenterRecommendAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(List<CenterRecommendAlbum> albums) {
        this.albums = albums;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
