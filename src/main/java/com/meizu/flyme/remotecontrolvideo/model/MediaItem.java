/*
 * Holds one media file entry as plain data: path, display title, size, table id, modify date, Uri,
 * file type code and a state code. Every field is set through a setter with no checks, and
 * toString shows only the path and the title.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.net.Uri;

public class MediaItem {
    /**
     * 多媒体类型
     */
    public static final int TYPE_APK = 1;
    /**
     * These are the codes for filetype; 8 and 9 sit out of sequence after 6, so they cannot be
     * treated as a contiguous range.
     */
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_AUDIO = 4;
    public static final int TYPE_DOC = 5;
    public static final int TYPE_ZIP = 6;
    public static final int TYPE_NORMAL = 9;
    public static final int TYPE_DIRECTORY = 8;

    /**
     * Nothing here ties state to these constants, and setState stores any int.
     */
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int SENDING = 2;
    private String path;
    private String displayTitle;// 显示title，例如图片，音乐，需要从媒体库获取元信息，显示title
    /**
     * The size is kept as a String, so it is passed on as it is and not computed here.
     */
    private String size;
    private int id;// 表id
    private long modifyDate;
    private Uri uri;// 如果媒体文件不在文件系统，可能存在无法通过path访问，需要特殊处理。
    private int filetype;
    private int state;

    public String getDisplayTitle() {
        return displayTitle;
    }

    public int getFiletype() {
        return filetype;
    }

    public int getId() {
        return id;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public Uri getUri() {
        return uri;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;

    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Leaves out size, id, date, Uri, type and state, so two items with the same path and title
     * print identically.
     */
    @Override
    public String toString() {

        return "path: " + path + ", display title " + displayTitle;
    }
}
