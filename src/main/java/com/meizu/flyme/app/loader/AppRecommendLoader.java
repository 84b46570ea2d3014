/*
 * Loads one app recommendation list, first from a two-level cache and then, when stored timestamps
 * call for it, from the network. On the loader's worker thread, loadData reads a timestamp row
 * from the content provider's cache-time table. That read sets the inherited localCacheStale and
 * needsNetworkRefresh flags, and only when the row exists is the value read from a DualCache
 * shared through DualCacheManager. The base class then uses those flags to decide whether to
 * fetch. A successful reply is parsed with fastjson, written back to the DualCache with fresh
 * timestamps, and posted as the result. Entries are keyed by recommendRequestNo, so loaders built
 * with the same number share data.
 */
package com.meizu.flyme.app.loader;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.meizu.flyme.app.model.AppRecommendData;
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.app.network.AppRecommendUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.cache.DualCacheManager;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppRecommendLoader extends BaseLoader2<AppRecommendData.AppRecommendValue> {

    /**
     * Selects which recommendation list is loaded and feeds both the URL builder and the two cache
     * keys. For example, 5 gives DualCache key "5" and timestamp row id "app_recommend.do_5".
     */
    private long recommendRequestNo;
    /**
     * Taken from, or registered in, DualCacheManager under "APP_RECOMMEND_VALUE", so all instances
     * of this loader use the same cache object.
     */
    private DualCache<AppRecommendData.AppRecommendValue> cache;

    public AppRecommendLoader(Context context, NetRetryPolicy retryPolicy, long recommendRequestNo) {
        // Turns on both the local-cache phase and the network phase. The cache is set up here so
        // it exists before the first load calls getCachedValue.
        super(context, true, true, retryPolicy);
        this.recommendRequestNo = recommendRequestNo;
        initCache();
    }

    /**
     * Builds a delete followed by an insert for the same data_id. applyBatch runs them in list
     * order, so the table keeps a single row per id. Both timestamps start at the same instant, so
     * the next loadLocalCache treats the entry as fresh for ten minutes.
     */
    private ArrayList<ContentProviderOperation> buildSaveOperations(String key) {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder;
        ContentValues values;
        // Delete previous entries
        builder = ContentProviderOperation.newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?",
                        new String[]{key});
        list.add(builder.build());

        // insert new entries
        values = new ContentValues();
        values.put("data_id", key);
        long now = System.currentTimeMillis();
        values.put("last_update_timestamp", now);
        values.put("last_network_access_timestamp", now);
        builder = ContentProviderOperation.newInsert(VideoContract.DataCacheTime.CONTENT_URI)
                .withValues(values);
        list.add(builder.build());
        return list;
    }

    /**
     * Returns whether a timestamp row exists for dataId, and as a side effect sets the flags the
     * base class reads in deliverResult. With no row both timestamps stay 0, so the age equals the
     * whole clock value and the entry counts as stale. Example: last update 5 minutes ago and last
     * network access 12 minutes ago gives localCacheStale false but needsNetworkRefresh true,
     * since 720000 ms passes the 600000 ms limit. If the query throws, the error is logged, false
     * is returned and needsNetworkRefresh keeps its earlier value.
     */
    private boolean loadLocalCache(String dataId) {
        boolean cached = false;
        long expires = 0L;
        long networkExpires = 0L;
        localCacheStale = false;
        ContentResolver resolver = getContext().getContentResolver();
        String[] selectionArgs = {dataId};
        Cursor cursor = null;
        String[] projection = {"data_id",
                "last_update_timestamp",
                "last_network_access_timestamp"};
        String selection = "data_id = ?";

        try {
            cursor = resolver.query(VideoContract.DataCacheTime.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor.moveToNext()) {
                expires = cursor.getLong(cursor.getColumnIndex("last_update_timestamp"));
                networkExpires = cursor.getLong(cursor.getColumnIndex("last_network_access_timestamp"));
                cached = true;
            }
            // entries older than ten minutes are refreshed from the network
            if (System.currentTimeMillis() - expires >= 600000L) {
                localCacheStale = true;
            }
            // A stale entry forces a refresh; a fresh entry still refreshes once its last network
            // access is ten minutes old.
            if (localCacheStale || System.currentTimeMillis() - networkExpires >= 600000L) {
                needsNetworkRefresh = true;
            } else {
                needsNetworkRefresh = false;
            }
        } catch (Exception e) {
            Log.e("AppRecommendLoader", "BaseTask loadLocalCache 1 : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cached;
    }

    /**
     * Reuses the shared cache if one is registered. Otherwise it builds one with a 1 MB RAM level
     * and a 2 MB disk level, both storing values as fastjson strings, and registers it so later
     * instances find it.
     */
    private void initCache() {
        CacheSerializer<AppRecommendData.AppRecommendValue> recommendSerializer = new CacheSerializer<AppRecommendData.AppRecommendValue>() {

            public AppRecommendData.AppRecommendValue parseValue(String content) {
                return JSON.parseObject(content, AppRecommendData.AppRecommendValue.class);
            }

            public String toJson(AppRecommendData.AppRecommendValue obj) {
                return JSON.toJSONString(obj);
            }

            @Override
            public AppRecommendData.AppRecommendValue fromString(String hitContent) {
                return parseValue(hitContent);
            }

            @Override
            public String toString(AppRecommendData.AppRecommendValue value) {
                return toJson(value);
            }
        };

        cache = DualCacheManager.getInstance().getCache("APP_RECOMMEND_VALUE");
        if (cache == null) {
            cache = new Builder<AppRecommendData.AppRecommendValue>(
                    "APP_RECOMMEND_VALUE", 1)
                    .enableLog()
                    .useSerializerInRam(1024 * 1024, recommendSerializer)
                    .useSerializerInDisk(2 * 1024 * 1024, true, recommendSerializer, getContext())
                    .build();

            DualCacheManager.getInstance().putCache("APP_RECOMMEND_VALUE", cache);
        }
    }

    @Override
    protected AppRecommendData.AppRecommendValue loadData() {
        return getCachedValue();
    }

    @Override
    protected AppRecommendData.AppRecommendValue buildErrorResult(VolleyError error) {
        return buildErrorValue(error);
    }

    /**
     * Writes the value under its numeric key, then refreshes the timestamp row; a null value or a
     * missing cache writes nothing. A failing batch is only logged, which leaves the DualCache
     * entry with old or absent timestamps, so the next load may refetch it.
     */
    protected void saveToLocalCache(AppRecommendData.AppRecommendValue value) {
        if (value != null) {
            if (cache != null) {
                cache.put(String.valueOf(recommendRequestNo), value);
                String dataId = "app_recommend.do_" + recommendRequestNo;
                ArrayList<ContentProviderOperation> contentProviderOperations = buildSaveOperations(dataId);
                ContentResolver resolver = getContext().getContentResolver();
                try {
                    resolver.applyBatch("com.meizu.flyme.remotecontrol.video", contentProviderOperations);
                } catch (Exception e) {
                    Log.e("AppRecommendLoader", "CenterRecommendLoader saveToLocalCache failed : " + e);
                }
            }
        }
    }

    @Override
    protected void handleResponse(AppRecommendData.AppRecommendValue curValue, long requestNo, JSONObject response) {
        AppRecommendData recommendData;
        String recommendInString = response.toString();
        recommendData = JSON.parseObject(recommendInString, AppRecommendData.class);
        if (recommendData != null) {
            if (recommendData.isSuccess()) {
                AppRecommendData.AppRecommendValue value = recommendData.getValue();
                // An empty response string skips caching and marks the value with a separate code
                // instead.
                if (recommendInString.isEmpty()) {
                    value.setCode("900011");
                } else {
                    saveToLocalCache(value);
                }
                postResult(requestNo, value, true);
            } else {
                LogUtils.e("AppRecommendLoader", " response error code : " + recommendData.getCode() + " msg : " + recommendData.getMessage());
                if (!retryNetwork()) {
                    AppRecommendData.AppRecommendValue value = new AppRecommendData.AppRecommendValue();
                    value.setCode("1001");
                    postResult(requestNo, value, true);
                }
            }
        } else {
            LogUtils.e("AppRecommendLoader", " json parse error ");
            if (!retryNetwork()) {
                AppRecommendData.AppRecommendValue value = new AppRecommendData.AppRecommendValue();
                value.setCode("-800001");
                postResult(requestNo, value, true);
            }
        }
    }

    /**
     * The Volley error is not inspected, so every network failure maps to the same code.
     */
    protected AppRecommendData.AppRecommendValue buildErrorValue(VolleyError error) {
        AppRecommendData.AppRecommendValue value = new AppRecommendData.AppRecommendValue();
        value.setCode("1001");
        return value;
    }

    @Override
    protected AppBaseUrlBuilder createUrlBuilder() {
        return new AppRecommendUrlBuilder(recommendRequestNo);
    }

    /**
     * Returns null when there is no cache, no timestamp row, or no DualCache entry. deliverResult
     * stores that null without passing it on, then moves to the network phase if the flags allow.
     */
    protected AppRecommendData.AppRecommendValue getCachedValue() {
        AppRecommendData.AppRecommendValue value = null;
        if (cache != null) {
            String dataId = "app_recommend.do_" + recommendRequestNo;
            if (loadLocalCache(dataId)) {
                value = cache.get(String.valueOf(recommendRequestNo));
            }
        }
        return value;
    }

}
