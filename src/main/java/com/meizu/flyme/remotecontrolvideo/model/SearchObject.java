/*
 * Abstract base for search result entries, giving each a name, a type and a media type, with
 * constants for video and app.
 */
package com.meizu.flyme.remotecontrolvideo.model;

/**
 * 描述：搜索结果条目的抽象
 */
public abstract class SearchObject {
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_APP = 2;

    /**
     * 名称
     */
    public abstract void setItemName(String name);
    public abstract String getItemName();

    /**
     * 创建的类型
     */
    public abstract void setType(int type);
    public abstract int getType();

    /**
     * 媒体类型,视频还是应用
     */
    public abstract void setMediaType(int mediaType);
    public abstract int getMediaType();
}
