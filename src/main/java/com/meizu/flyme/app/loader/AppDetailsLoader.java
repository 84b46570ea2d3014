/*
 * Loads one app's detail record, keyed by app id or else by app name, from a two-layer DualCache
 * whose freshness is tracked by a time row in the video content provider, and from the network
 * otherwise. getCachedValue checks the time row through loadLocalCache, which also sets the
 * inherited localCacheStale and needsNetworkRefresh flags, then reads the cache entry. A network
 * reply reaches the typed handleResponse through the Object override. A success is saved by
 * saveToLocalCache, which writes the cache entry and resets the time row, and is then posted.
 * Failures go through retryNetwork, and an error value is posted once that returns false.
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
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.app.network.AppDetailsUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.cache.DualCacheManager;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.model.DetailAppData;
import com.meizu.flyme.remotecontrolvideo.model.DetailAppValue;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppDetailsLoader extends BaseLoader2 {

    /**
     * Either field picks the app. createUrlBuilder tries appName first, but cacheId tries appId
     * first, so with both set the request and the cache key follow different fields.
     */
    private String appName;
    private Integer appId;

    /**
     * Shared through DualCacheManager under APP_DETAIL_VALUE, so loaders of this class reuse one
     * instance once it is registered.
     */
    private DualCache<DetailAppValue> cache;

    /**
     * Constructor of <code>AppDetailsLoader</code>.
     */
    public AppDetailsLoader(Context context, NetRetryPolicy netRetryPolicy,
                            String appName, Integer appId) {
        super(context, true, true, netRetryPolicy);
        this.appName = appName;
        this.appId = appId;
        // Must run before any load or save, since getCachedValue and saveToLocalCache both skip
        // the cache while it is null.
        initCache();
    }

    /**
     * Check whether data is in local cache.
     */
    private boolean loadLocalCache(String cacheKey) {
        // With no matching row both timestamps stay 0, so the age checks below see a huge age and
        // set both flags true while the method returns false.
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

            // Only the first matching row is read; saving deletes the old rows for the key before
            // inserting, so one row is expected.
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
            // A failed query is logged and treated as no cache, and needsNetworkRefresh keeps
            // whatever value it had before this call.
            Log.e("AppDetailsLoader", "BaseTask loadLocalCache 1 : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasLocalCache;
    }

    private void initCache() {
        CacheSerializer<DetailAppValue> serializerFastJSON = new CacheSerializer<DetailAppValue>() {

            @Override
            public String toString(DetailAppValue data) {
                return JSON.toJSONString(data);
            }

            @Override
            public DetailAppValue fromString(String rawData) {
                return JSON.parseObject(rawData, DetailAppValue.class);
            }
        };

        // Reuses a registered cache so the RAM and disk layers are built once per name. Otherwise
        // the first loader builds one with 1 MB in RAM and 2 MB on disk, both storing fastjson
        // text, and registers it.
        cache = DualCacheManager.getInstance().getCache("APP_DETAIL_VALUE");
        if (cache == null) {
            cache = new Builder<DetailAppValue>("APP_DETAIL_VALUE", 1)
                    .enableLog()
                    .useSerializerInRam(1024 * 1024, serializerFastJSON)
                    .useSerializerInDisk(2 * 1024 * 1024, true, serializerFastJSON, getContext())
                    .build();
            DualCacheManager.getInstance().putCache("APP_DETAIL_VALUE", cache);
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

    /**
     * The delete comes before the insert in one batch, so the key ends with a single time row
     * whose update and network-access times are both now. This makes loadLocalCache report the
     * data as fresh for the next ten minutes.
     */
    private ArrayList<ContentProviderOperation> buildCacheOperations(String cacheKey) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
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

    /**
     * The DualCache key is cacheId() and the time row key is "app_detail.do_" + cacheId().
     * getCachedValue reads the same pair. A null appId makes the key from appName's hash instead.
     */
    protected void saveToLocalCache(DetailAppValue response) {
        if (response == null || cache == null) {
            return;
        }
        String key = cacheId();
        cache.put(key, response);

        // If applyBatch throws, the error is only logged and the new cache entry stays without a
        // refreshed time row.
        ArrayList<ContentProviderOperation> cpo = buildCacheOperations("app_detail.do_" + key);
        ContentResolver resolver = getContext().getContentResolver();
        try {
            resolver.applyBatch("com.meizu.flyme.remotecontrol.video", cpo);
        } catch (Exception e) {
            Log.e("AppDetailsLoader", "CenterRecommendLoader saveToLocalCache failed : " + e);
        }
    }

    protected void handleResponse(DetailAppValue responseValue, long requestStartTime, JSONObject response) {
        String responseStr = response.toString();

        // The whole reply is parsed again with fastjson from its JSON text; the responseValue
        // argument is not read.
        DetailAppData jsonObject = JSON.parseObject(responseStr, DetailAppData.class);
        if (null != jsonObject) {
            if (jsonObject.isSuccess()) {
                DetailAppValue value = jsonObject.getValue();
                if (responseStr.isEmpty()) {
                    value.setCode("900011");
                } else {
                    saveToLocalCache(value);
                }
                // The save runs before postResult, so the cache already holds the value by the
                // time it is posted.
                postResult(requestStartTime, value, true);
            } else {
                LogUtils.e("AppDetailsLoader", " response error code : " + jsonObject.getCode() + " msg : " + jsonObject.getMessage());
                // An error value with code 1001 is posted only when retryNetwork returns false;
                // otherwise nothing is posted here.
                if (!retryNetwork()) {//retry failed
                    DetailAppValue value = new DetailAppValue();
                    value.setCode("1001");
                    postResult(requestStartTime, value, true);
                }
            }
        } else {
            LogUtils.e("AppDetailsLoader", " json parse error ");
            // An unparsable reply follows the same retry rule, but the posted code is -800001.
            if (!retryNetwork()) {
                DetailAppValue value = new DetailAppValue();
                value.setCode("-800001");
                postResult(requestStartTime, value, true);
            }
        }

    }

    @Override
    protected void handleResponse(Object responseValue, long requestStartTime, JSONObject response) {
        // Casts and forwards to the typed overload; a null argument passes the cast.
        handleResponse((DetailAppValue)responseValue, requestStartTime, response);
    }

    /**
     * Always code 1001, whatever the Volley error holds, which is the same code a failed reply
     * gets after retries.
     */
    protected DetailAppValue buildErrorValue(VolleyError error) {
        DetailAppValue value = new DetailAppValue();
        value.setCode("1001");
        return value;
    }

    @Override
    protected AppBaseUrlBuilder createUrlBuilder() {
        // Stays null when both appName and appId are null.
        AppDetailsUrlBuilder builder = null;
        if(appName != null) {
            builder = new AppDetailsUrlBuilder(appName);
        } else if (appId != null) {
            builder = new AppDetailsUrlBuilder(appId);
        }

        return builder;
    }

    protected DetailAppValue getCachedValue() {
        // Returns the cached entry whenever a time row exists, even when loadLocalCache has marked
        // it stale. It returns null when there is no cache or no row.
        String key = cacheId();
        return (cache != null && loadLocalCache("app_detail.do_" + key)) ?
                cache.get(key) : null;
    }

    /**
     * DualCache's disk layer takes only keys matching [a-z0-9_-]{1,64}, so a name is keyed by its
     * hash.
     */
    private String cacheId() {
        // Example: appId 42 gives key 42 and time row app_detail.do_42. With appId null, the hex
        // hash of the name follows name_, and a null name hashes the text null.
        return appId != null ? String.valueOf(appId) : "name_" + Integer.toHexString(String.valueOf(appName).hashCode());
    }
}
