/*
 * Holds the integer codes for how an episode list is laid out: auto, by title or by number.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class VideoListStyle {
    public static int STYLE_AUTO = 0; //选集样式,默认自适应
    public static int STYLE_TITLE = 1; //选集样式（标题）
    public static int STYLE_NUMBER = 2;// 选集样式（数字）
}
