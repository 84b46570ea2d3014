/*
 * A cache entry for app detail data that can be written to a Parcel. It carries the base key and
 * time, a BaseValue payload and an app recommendation value. The write order is key, cacheTime,
 * cacheValue, then appRecommendValue, and every read path must follow it.
 */
package com.meizu.flyme.remotecontrolvideo.cache.cacheitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.flyme.app.model.AppRecommendData;
import com.meizu.flyme.remotecontrolvideo.model.BaseValue;

/**
 * 缓存应用详情
 */
public class AppDetailCacheItem extends BaseCacheValue<BaseValue> implements Parcelable{

    /**
     * CREATOR uses the Parcel constructor rather than readFromParcel. Both paths repeat the same
     * read order and must be changed together with writeToParcel.
     */
    public static final Creator<AppDetailCacheItem> CREATOR = new Creator<AppDetailCacheItem>() {
        @Override
        public AppDetailCacheItem createFromParcel(Parcel in) {

            return new AppDetailCacheItem(in);
        }

        @Override
        public AppDetailCacheItem[] newArray(int size) {
            return new AppDetailCacheItem[size];
        }
    };

    /**
     * No constructor argument sets this field; it is assigned after construction and otherwise
     * parcels as null.
     */
    public AppRecommendData.AppRecommendValue appRecommendValue;

    public AppDetailCacheItem(String key, BaseValue cacheValue, long cacheTime) {
        super(key, cacheValue, cacheTime);
        this.cacheValue = cacheValue;
    }

    /**
     * Reads key and cacheTime, then cacheValue and appRecommendValue, as writeToParcel writes them.
     */
    protected AppDetailCacheItem(Parcel in) {
        super.readFromParcel(in);
        cacheValue = in.readParcelable(BaseValue.class.getClassLoader());
        appRecommendValue = in.readParcelable(AppRecommendData.AppRecommendValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        cacheValue = in.readParcelable(BaseValue.class.getClassLoader());
        appRecommendValue = in.readParcelable(AppRecommendData.AppRecommendValue.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(cacheValue, flags);
        dest.writeParcelable(appRecommendValue, flags);
    }
}
