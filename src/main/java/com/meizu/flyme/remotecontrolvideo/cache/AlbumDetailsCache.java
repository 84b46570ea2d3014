/*
 * Provides one shared ItemCache of album detail entries. Every caller uses the same store, capped
 * at 256 entries, whose entries expire after ten minutes.
 */
package com.meizu.flyme.remotecontrolvideo.cache;

import com.meizu.flyme.remotecontrolvideo.cache.cacheitem.AlbumDetailCacheItem;

/**
 * 影视详情缓存
 */
public class AlbumDetailsCache extends ItemCache<AlbumDetailCacheItem> {
    public static final String TAG = "AlbumDetailsCache";

    private static AlbumDetailsCache sAlbumDetailsCache;

    private AlbumDetailsCache(){
        super();
    }

    /**
     * Synchronized so the lazy creation runs only once across threads.
     */
    public static synchronized AlbumDetailsCache getInstance() {
        if (sAlbumDetailsCache == null) {
            sAlbumDetailsCache = new AlbumDetailsCache();
        }
        return sAlbumDetailsCache;
    }
}
