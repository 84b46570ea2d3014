package com.meizu.flyme.remotecontrolvideo.model;

/**
 * Int flags telling which of two rating sources a score comes from.
 */
public class ScoreFlag {
    public static final  int FLAG_YOUKU   = 1;//优酷评分
    public static final  int FLAG_DOUBAN  = 2;//豆瓣评分
}
