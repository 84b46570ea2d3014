/*
 * Provides one shared ItemCache of app detail entries. All callers share the same store, capped at
 * 256 entries, with ten-minute expiry.
 */
package com.meizu.flyme.remotecontrolvideo.cache;

import com.meizu.flyme.remotecontrolvideo.cache.cacheitem.AppDetailCacheItem;

/**
 * 应用详情缓存
 */
public class AppDetailsCache extends ItemCache<AppDetailCacheItem>{
    public static final String TAG = "AlbumDetailsCache";

    private static AppDetailsCache sAppDetailsCache;

    private AppDetailsCache() {
        super();
    }

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized AppDetailsCache getInstance() {
        if (sAppDetailsCache == null) {
            sAppDetailsCache = new AppDetailsCache();
        }
        return sAppDetailsCache;
    }
}
