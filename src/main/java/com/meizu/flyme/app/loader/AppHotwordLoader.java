/*
 * Loads the hotword list and keeps the whole parsed reply in a DualCache under one fixed key, with
 * a time row of the same name in the video content provider. getCachedValue asks loadLocalCache
 * whether that time row exists, which also sets the inherited localCacheStale and
 * needsNetworkRefresh flags, and then reads the cache entry. handleResponse, reached through the
 * Object override, saves and posts a reply whose value is non-empty. It posts an empty one with
 * code -800001, and on failure posts code 1001 once retryNetwork returns false.
 */
package com.meizu.flyme.app.loader;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.meizu.flyme.app.model.AppHotwordResponseData;
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.cache.DualCacheManager;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppHotwordLoader extends BaseLoader2 {

    /**
     * Shared through DualCacheManager under APP_HOTWORD_VALUE, so loaders of this class reuse one
     * instance once it is registered.
     */
    private DualCache<AppHotwordResponseData> cache;

    /**
     * Constructor of <code>AppHotwordLoader</code>.
     */
    public AppHotwordLoader(Context context, NetRetryPolicy netRetryPolicy) {
        super(context, true, true, netRetryPolicy);
        // Must run before any load or save, since both skip the cache while it is null.
        initCache();
    }

    /**
     * Check whether data is in local cache.
     */
    private boolean loadLocalCache(String cacheKey) {
        // With no matching row both timestamps stay 0, so both flags end true and the method
        // returns false.
        boolean hasLocalCache = false;
        localCacheStale = false;
        long lastUpdateTimestamp = 0;
        long lastNetworkAccessTimestamp = 0;

        Uri uri = VideoContract.DataCacheTime.CONTENT_URI;
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = null;

        try {
            String[] projection = new String[]{
                    "data_id",
                    "last_update_timestamp",
                    "last_network_access_timestamp"
            };
            cursor = resolver.query(uri, projection,
                    "data_id = ?",
                    new String[]{cacheKey}, null);

            // Only the first row is read; saving deletes and reinserts the key's row, so one is
            // expected.
            if (cursor.moveToNext()) {
                int lastUpdateIndex = cursor.getColumnIndex("last_update_timestamp");
                lastUpdateTimestamp = cursor.getLong(lastUpdateIndex);
                int lastNetworkAccessIndex = cursor.getColumnIndex("last_network_access_timestamp");
                lastNetworkAccessTimestamp = cursor.getLong(lastNetworkAccessIndex);
                hasLocalCache = true;
            }

            //Calculate whether meta info cache is expired.
            if ((System.currentTimeMillis() - lastUpdateTimestamp) >= 600000L) {
                localCacheStale = true;//true means that video meta info is expired and we should fetch from network.
            }

            //Calculate whether need to fetch new data from server.
            if (localCacheStale ||
                    (System.currentTimeMillis() - lastNetworkAccessTimestamp) >= 600000L) {
                needsNetworkRefresh = true;//true means that we should fetch meta info from network.
            } else {
                needsNetworkRefresh = false;
            }
        } catch (Exception e) {
            // A failed query is logged and treated as no cache, and needsNetworkRefresh keeps its
            // earlier value.
            Log.e("AppHotwordLoader", "BaseTask loadLocalCache 1 : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasLocalCache;
    }

    private void initCache() {
        CacheSerializer serializerFastJSON = new CacheSerializer<AppHotwordResponseData>() {

            @Override
            public String toString(AppHotwordResponseData data) {
                return JSON.toJSONString(data);
            }

            @Override
            public AppHotwordResponseData fromString(String rawData) {
                return JSON.parseObject(rawData, AppHotwordResponseData.class);
            }
        };

        cache = DualCacheManager.getInstance().getCache("APP_HOTWORD_VALUE");
        if (cache == null) {
            // The first loader builds the cache with 256 KB in RAM and 1 MB on disk, both storing
            // fastjson text, and registers it for reuse.
            cache = new Builder<AppHotwordResponseData>("APP_HOTWORD_VALUE", 1)
                    .enableLog()
                    .useSerializerInRam(256 * 1024, serializerFastJSON)
                    .useSerializerInDisk(1024 * 1024, true, serializerFastJSON, getContext())
                    .build();
            DualCacheManager.getInstance().putCache("APP_HOTWORD_VALUE", cache);
        }
    }

    @Override
    protected Object loadData() {
        return getCachedValue();
    }

    @Override
    protected Object buildErrorResult(VolleyError error) {
        return buildErrorValue(error);
    }

    private ArrayList<ContentProviderOperation> buildCacheOperations(String cacheKey) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
        // The delete comes before the insert, so one time row remains with both timestamps set to
        // now.
        cpo.add(ContentProviderOperation.newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?", new String[]{cacheKey}).build());
        ContentValues value = new ContentValues();
        value.put("data_id", cacheKey);
        long now = System.currentTimeMillis();
        value.put("last_update_timestamp", now);
        value.put("last_network_access_timestamp", now);
        cpo.add(ContentProviderOperation.newInsert(VideoContract.DataCacheTime.CONTENT_URI)
                .withValues(value).build());
        return cpo;
    }

    protected void saveToLocalCache(AppHotwordResponseData response) {
        if (response == null || cache == null) {
            return;
        }

        // The same fixed string names the cache entry, the time row and the lookup in
        // getCachedValue, so all three must stay matched.
        String key = "app_hotword_do";
        cache.put(key, response);

        ArrayList<ContentProviderOperation> cpo;
        cpo = buildCacheOperations("app_hotword_do");

        ContentResolver resolver = getContext().getContentResolver();
        try {
            resolver.applyBatch("com.meizu.flyme.remotecontrol.video", cpo);
        } catch (Exception e) {
            // A failure is only logged, leaving the new cache entry without a refreshed time row.
            Log.e("AppHotwordLoader", "CenterRecommendLoader saveToLocalCache failed : " + e);
        }
    }


    protected void handleResponse(AppHotwordResponseData responseValue, long requestStartTime, JSONObject response) {
        // The reply is parsed again from its JSON text; the responseValue argument is not read,
        // and the parsed object itself is what gets cached and posted.
        AppHotwordResponseData jsonObject = JSON.parseObject(response.toString(), AppHotwordResponseData.class);
        if(jsonObject != null) {
            if(jsonObject.isSuccess()) {
                // A null or empty value list is posted with code -800001 and not saved, so any
                // earlier cached list stays.
                if(jsonObject.getValue() != null && !jsonObject.getValue().isEmpty()) {
                    saveToLocalCache(jsonObject);
                } else {
                    jsonObject.setCode("-800001");
                }
                postResult(requestStartTime, jsonObject, true);
            } else {
                // The parsed object is reused with its code replaced by 1001 once retryNetwork
                // returns false.
                if (!retryNetwork()) {//retry failed
                    jsonObject.setCode("1001");
                    postResult(requestStartTime, jsonObject, true);
                }
            }
        } else {
            LogUtils.e("AppHotwordLoader", " json parse error ");
            if (!retryNetwork()) {
                // No object was parsed, so a fresh one carries code 1001.
                jsonObject = new AppHotwordResponseData();
                jsonObject.setCode("1001");
                postResult(requestStartTime, jsonObject, true);
            }
        }

    }

    @Override
    protected void handleResponse(Object responseValue, long requestStartTime, JSONObject response){
        // Casts and forwards to the typed overload; a null argument passes the cast.
        handleResponse((AppHotwordResponseData)responseValue, requestStartTime, response);
    }

    /**
     * Always code 1001, whatever the Volley error holds.
     */
    protected AppHotwordResponseData buildErrorValue(VolleyError error) {
        AppHotwordResponseData value = new AppHotwordResponseData();
        value.setCode("1001");
        return value;
    }

    @Override
    protected AppBaseUrlBuilder createUrlBuilder() {
        // The host comes from the tvassistant.host.tvapp system property, falling back to
        // tvapp.example when it is unset.
        return new AppBaseUrlBuilder("http://" + System.getProperty("tvassistant.host.tvapp", "tvapp.example") + "/api/public/hotword-list");
    }

    protected AppHotwordResponseData getCachedValue() {
        String key = "app_hotword_do";
        // Returns the cached entry whenever a time row exists, even when loadLocalCache has marked
        // it stale. It returns null when there is no cache or no row.
        return (cache != null && loadLocalCache("app_hotword_do")) ?
                cache.get(key) : null;
    }
}
