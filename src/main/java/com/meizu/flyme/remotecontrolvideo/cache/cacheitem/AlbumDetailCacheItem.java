/*
 * A cache entry for album detail data that can be written to a Parcel. It carries the base key and
 * time, a BaseValue payload and an extra related-recommendation value. writeToParcel and
 * readFromParcel must keep the same order, because Parcel reads are positional: key, cacheTime,
 * cacheValue, then cacheRelatedValue. CREATOR builds an empty item and fills it through
 * readFromParcel.
 */
package com.meizu.flyme.remotecontrolvideo.cache.cacheitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.flyme.remotecontrolvideo.model.BaseValue;
import com.meizu.flyme.remotecontrolvideo.model.RelatedRecommendValue;

/***
 * 缓存影视列表详情
 */
public class AlbumDetailCacheItem extends BaseCacheValue<BaseValue> implements Parcelable {
    private static final String TAG = "AlbumDetailCacheItem";

    public static final Creator<AlbumDetailCacheItem> CREATOR = new Creator<AlbumDetailCacheItem>() {
        @Override
        public AlbumDetailCacheItem createFromParcel(Parcel in) {
            AlbumDetailCacheItem albumDetailCacheItem = new AlbumDetailCacheItem();
            albumDetailCacheItem.readFromParcel(in);
            return albumDetailCacheItem;
        }

        @Override
        public AlbumDetailCacheItem[] newArray(int size) {
            return new AlbumDetailCacheItem[size];
        }
    };

    /**
     * No constructor sets this field, so it stays null unless a caller assigns it. A null is
     * written and read back as null.
     */
    public RelatedRecommendValue cacheRelatedValue;

    /**
     * The no-argument constructor is needed by CREATOR, which fills the fields afterwards.
     */
    public AlbumDetailCacheItem(){
    }

    public AlbumDetailCacheItem(String key, BaseValue cacheValue, long cacheTime) {
        super(key, cacheValue, cacheTime);
        this.cacheValue = cacheValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The class loader of BaseValue is used to rebuild the payload, so its concrete class must
        // be loadable through that loader.
        cacheValue = in.readParcelable(BaseValue.class.getClassLoader());
        cacheRelatedValue = in.readParcelable(RelatedRecommendValue.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(cacheValue, flags);
        dest.writeParcelable(cacheRelatedValue, flags);
    }
}
