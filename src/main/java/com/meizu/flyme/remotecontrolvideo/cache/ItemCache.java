/*
 * An LruCache keyed by string that holds at most 256 entries and hides stale ones. getItemCache
 * checks each entry's expiry and removes it on access, so expiry is lazy and not driven by a
 * timer.
 */
package com.meizu.flyme.remotecontrolvideo.cache;

import android.util.LruCache;

import com.meizu.flyme.remotecontrolvideo.cache.cacheitem.BaseCacheValue;

/**
 * 数据缓存, 过期的缓存项在读取时移除
 */
public abstract class ItemCache<T extends BaseCacheValue> extends LruCache<String, T>{

    private static final int CACHE_MAX_NUM = 256;

    public ItemCache() {
        super(CACHE_MAX_NUM);
    }

    /**
     * 清空缓存
     */
    public void clearCache(){
        this.evictAll();
    }

    /**
     * 获取缓存
     */
    public T getItemCache(String key){
        // Calling the inherited get directly skips this expiry check and can return a stale entry.
        T baseCacheValue = this.get(key);
        if(baseCacheValue == null){
            return null;
        }else{
            if(baseCacheValue.isCacheExpire()){
                this.remove(key);
                return null;
            }
        }
        return baseCacheValue;
    }

    /**
     * 加入缓存
     */
    public void setItemCache(String key, T value){
        this.put(key, value);
    }

    @Override
    protected int sizeOf(String key, T value) {
        // Each entry counts as 1, so the 256 limit counts entries, not bytes.
        return 1;
    }
}
