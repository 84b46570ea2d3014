/*
 * Keeps one shared registry of DualCache instances by string key. Every read and write locks the
 * map, so threads can share the registry. Callers build a cache elsewhere, register it with
 * putCache and later fetch it with getCache. evictAllMemory clears each cache's RAM layer and
 * drops every registration, so getCache then returns null until the caches are put again.
 */
package com.meizu.flyme.remotecontrolvideo.cache;

import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DualCacheManager {

    private static DualCacheManager sInstance;

    private Map<String, DualCache> mCacheMap = new HashMap<>(5);

    public static synchronized DualCacheManager getInstance() {
        if (null == sInstance) {
            sInstance = new DualCacheManager();
        }
        return sInstance;
    }

    private DualCacheManager() {
    }

    /**
     * Entries are removed through the iterator so the map can shrink while it is being walked.
     * Only the RAM layer of each cache is invalidated here.
     */
    public void evictAllMemory() {
        synchronized (mCacheMap) {
            Iterator<Map.Entry<String, DualCache>> iterator = mCacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                DualCache dualCache = iterator.next().getValue();
                dualCache.invalidateRAM();
                iterator.remove();
            }
        }
    }

    /**
     * Returns null both for an unregistered key and for a key mapped to null; hasCache tells the
     * two apart.
     */
    public DualCache getCache(String key) {
        synchronized (mCacheMap) {
            return mCacheMap.get(key);
        }
    }

    public boolean hasCache(String key) {
        synchronized (mCacheMap) {
            return mCacheMap.containsKey(key);
        }
    }

    public void putCache(String key, DualCache value) {
        synchronized (mCacheMap) {
            mCacheMap.put(key, value);
        }
    }

}
