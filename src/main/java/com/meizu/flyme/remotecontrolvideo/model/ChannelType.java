/*
 * Integer ids of channel kinds, movie through documentary as 1 to 6, with 99 for every other kind.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class ChannelType {

    public static final int CHANNEL_MOVIE  = 1;// 电影
    public static final int CHANNEL_TELEPLAY= 2;// 电视剧
    public static final int CHANNEL_VARIETY= 3;// 综艺

    public static final int CHANNEL_ANIMATION  = 4;// 动漫
    public static final int CHANNEL_EDUCATION  = 5;// 教育
    public static final int CHANNEL_DOCUMENTARY = 6;// 纪录片

    public static final int CHANNEL_OTHER =99;


}
