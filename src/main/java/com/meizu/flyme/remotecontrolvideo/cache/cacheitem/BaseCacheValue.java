/*
 * Base for cache entries. It stores a key, a generic payload and the time the entry was cached,
 * and judges staleness against a ten-minute window. Only key and cacheTime go to and from a Parcel
 * here; subclasses call super first and then append their payloads.
 */
package com.meizu.flyme.remotecontrolvideo.cache.cacheitem;

import android.os.Parcel;

public class BaseCacheValue<A> {
    private static final int CACHE_EXPIRE_TIME = 10 * 60 * 1000; // 10分钟

    public String key;
    public A cacheValue;
    public long cacheTime;

    public BaseCacheValue() {
    }

    public BaseCacheValue(String key, A cacheValue, long cacheTime) {
        this.key = key;
        this.cacheValue = cacheValue;
        this.cacheTime = cacheTime;
    }

    /**
     * 获取缓存的有效期
     *
     * @return 一般都为10分钟
     */
    public long getCacheExpireTime() {
        return CACHE_EXPIRE_TIME;
    }

    public boolean isCacheExpire() {
        // Math.abs makes a cacheTime in the future count as well. For example, cacheTime 1,000,000
        // and a current time of 1,600,000 give a difference of 600,000, which equals the limit, so
        // the entry is already expired. The no-argument constructor leaves cacheTime at 0, so such
        // an entry reads as expired.
        return Math.abs(System.currentTimeMillis() - cacheTime) >= getCacheExpireTime();
    }

    public void readFromParcel(Parcel in) {
        key = in.readString();
        cacheTime = in.readLong();
    }

    @Override
    public String toString() {
        return "BaseCacheValue{" +
                "cacheTime=" + cacheTime +
                ", key='" + key + '\'' +
                ", cacheValue=" + cacheValue +
                '}';
    }

    /**
     * Subclasses write their payloads after this call, so these two fields always lead the parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeLong(cacheTime);
    }
}
