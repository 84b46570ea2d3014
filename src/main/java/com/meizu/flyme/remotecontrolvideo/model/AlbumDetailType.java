/*
 * Two int codes telling recommended and common album detail kinds apart.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class AlbumDetailType {
    public static final int RECOMMEND_ALBUM_DETAIL = 0x01;
    public static final int COMMON_ALBUM_DETAIL = 0x02;
}
