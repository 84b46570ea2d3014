/*
 * Loads the hot-word list, serving it from a content-provider table while a ten-minute freshness
 * window holds and otherwise from a parsed server response. loadLocalHotwords first calls
 * hasLocalCache, which reads the cache-time row keyed "hotword_list.do" and sets the inherited
 * mCacheExpried and mNeedAccessNetwork flags that the rest of the loader reads. Network bodies go
 * through parseNetworkResponse, which on success rewrites the table via writeHotwordsToDb before
 * handing the value to onDeliverNetworkData. Each rewrite replaces every hot-word row and the
 * cache-time row in a single applyBatch call.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.model.HotwordItem;
import com.meizu.flyme.remotecontrolvideo.model.HotwordList;
import com.meizu.flyme.remotecontrolvideo.model.HotwordListValue;
import com.meizu.flyme.remotecontrolvideo.request.MeizuApiUrlBuilder;
import com.meizu.flyme.util.ParserUtils;

import java.util.ArrayList;
import java.util.List;

public class HotwordListLoader extends BaseLoader<HotwordListValue> {

    public HotwordListLoader(Context context, NetRetryPolicy retryPolicy) {
        super(context, retryPolicy);
    }

    /**
     * Builds the delete-then-insert pair that replaces the cache-time row for the given key,
     * leaving one fresh row for that data_id. Both timestamps get the same current time, which
     * restarts both ten-minute windows checked in hasLocalCache.
     */
    private ArrayList<ContentProviderOperation> buildTimestampOperations(String url) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        operationList.add(ContentProviderOperation
                .newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?", new String[]{url})
                .build());

        ContentValues cv = new ContentValues();
        cv.put("data_id", url);
        long curTime = System.currentTimeMillis();
        cv.put("last_update_timestamp", curTime);
        cv.put("last_network_access_timestamp", curTime);
        operationList.add(ContentProviderOperation
                .newInsert(VideoContract.DataCacheTime.CONTENT_URI)
                .withValues(cv)
                .build());

        return operationList;
    }

    /**
     * Reports whether a cache-time row exists for url and, as a side effect, sets mCacheExpried
     * and mNeedAccessNetwork. With no row both timestamps stay 0, so the gap from now far exceeds
     * 600000 ms and both flags end up true. Example: last update 4 minutes ago (240000 ms) and
     * last network access 12 minutes ago (720000 ms) gives mCacheExpried false but
     * mNeedAccessNetwork true. An exception is logged and the hasCache value reached so far is
     * returned.
     */
    private boolean hasLocalCache(final String url) {
        boolean hasCache = false;
        // Reset on every call because the flag is a field; without it an earlier expired result
        // would carry over.
        mCacheExpried = false;
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = null;
        long timeStamp = 0;
        long cacheAccessTimestamp = 0;
        try {
            cursor = resolver.query(VideoContract.DataCacheTime.CONTENT_URI,
                    new String[]{"data_id", "last_update_timestamp", "last_network_access_timestamp"},
                    "data_id = ?",
                    new String[]{url},
                    null);
            // Only the first matching row is read; buildTimestampOperations keeps one row per key.
            if (cursor.moveToNext()) {
                timeStamp = cursor.getLong(cursor.getColumnIndex("last_update_timestamp"));
                cacheAccessTimestamp = cursor.getLong(cursor.getColumnIndex("last_network_access_timestamp"));
                hasCache = true;
            }
            // 600000 ms is ten minutes; a cache exactly ten minutes old already counts as expired.
            if (System.currentTimeMillis() - timeStamp >= 600000L) {
                mCacheExpried = true;
            }
            if (mCacheExpried || System.currentTimeMillis() - cacheAccessTimestamp >= 600000L) {
                // 本地数据更新时间距今超10分钟或者需要网络获取数据时间距今超10分钟则需要请求网络
                mNeedAccessNetwork = true;
            } else {
                mNeedAccessNetwork = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "BaseTask loadLocalCache 1 : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasCache;
    }

    @Override
    protected HotwordListValue loadLocalCache() {
        return loadLocalHotwords();
    }

    /**
     * Returns the cached hot words ordered by searched_time_utc_mills descending, or null when
     * there is no cache row, the cache is expired, or the query fails. A non-null result carries
     * code "200" even when the table holds zero rows, so an empty list still reads as a successful
     * load.
     */
    protected HotwordListValue loadLocalHotwords() {
        HotwordListValue hotwordListValue = null;
        // 检查是否存在本地缓存，以及是否过期
        boolean hasCache = hasLocalCache("hotword_list.do");
        Log.d(TAG, " mCacheExpired : " + mCacheExpried + " mNeedAccessNetwork : " + mNeedAccessNetwork);

        if (hasCache) {
            // Only expiry blocks the local read; a cache that is fresh but has mNeedAccessNetwork
            // set is still returned.
            if (!mCacheExpried) {
                ContentResolver resolver = getContext().getContentResolver();
                hotwordListValue = new HotwordListValue();
                Cursor cursor = null;
                try {
                    cursor = resolver.query(VideoContract.Hotword.CONTENT_URI, null,
                            null, null, "searched_time_utc_mills DESC ");
                    while (cursor.moveToNext()) {
                        // 热词名称
                        String itemName = cursor.getString(cursor
                                .getColumnIndex("search_word"));
                        // 热词类型
                        int itemType = cursor.getInt(cursor
                                .getColumnIndex("search_word_type"));

                        HotwordItem item = new HotwordItem();
                        item.setItemName(itemName);
                        item.setType(itemType);
                        hotwordListValue.hotwordList.add(item);
                    }
                    hotwordListValue.setCode("200");
                } catch (Exception e) {
                    LogUtils.e(TAG, "HotwordListLoader loadLocalCache 2 : " + e);
                    // A failure mid-read discards the partly filled value instead of returning a
                    // truncated list.
                    hotwordListValue = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                Log.d(TAG, "HotwordList cache expired!");
            }
        } else {
            Log.d(TAG, "no local HotwordList cache. need to fetch from network!");
        }
        return hotwordListValue;
    }

    @Override
    protected HotwordListValue getErrorData(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        // The host comes from the system property tvassistant.host.tvvideo, with a built-in
        // fallback when it is unset; the path is fixed to hotword_list.do, the same key used for
        // the cache-time row.
        return new MeizuApiUrlBuilder("http://" + System.getProperty("tvassistant.host.tvvideo", "tvvideo.example") + "/api/hotword_list.do");
    }

    /**
     * Wraps the Volley error in an otherwise empty value so failures travel through the same type
     * as real data.
     */
    protected HotwordListValue buildErrorValue(final VolleyError error) {
        HotwordListValue hotwordListValue;
        hotwordListValue = new HotwordListValue();
        hotwordListValue.setVolleyError(error);
        return hotwordListValue;
    }

    @Override
    @SuppressLint("LongLogTag")
    protected void onResponseNetwork(HotwordListValue currentData, long lenProcessed,
                                     String responseString) {
        parseNetworkResponse(currentData, lenProcessed, responseString);
    }

    /**
     * Turns one response body into at most one delivery. A parsed successful reply is written to
     * the database when its value is non-null and is then delivered, even if null. A parsed
     * failure or an unparsable body first calls retryVolleyRequest; only when that returns false
     * is a new value delivered, carrying the server code, or -800001 when parsing failed.
     */
    @SuppressLint("LongLogTag")
    protected void parseNetworkResponse(HotwordListValue currentData, long lenProcessed,
                                        String responseString) {
        Log.d(TAG, "onResponseNetwork: " + responseString);
        HotwordList hotwordList = ParserUtils.parseObject(responseString, HotwordList.class);
        if (hotwordList != null) {
            if (hotwordList.isSuccess()) {
                HotwordListValue hotwordListValue = hotwordList.value;
                if (hotwordListValue == null) {
                    Log.e(TAG, "value is null from server : " + responseString);
                } else {
                    // Writing before delivering means the cache-time row is already refreshed when
                    // the caller receives the data.
                    writeHotwordsToDb(hotwordListValue);
                }

                boolean hasData = true;
                onDeliverNetworkData(lenProcessed, hotwordListValue, hasData);
            } else {
                Log.e(TAG, " response error code : " + hotwordList.getCode() + " msg : "
                        + hotwordList.getMessage());
                // When retryVolleyRequest returns true nothing is delivered for this response.
                boolean shouldReset = retryVolleyRequest();
                if (!shouldReset) {
                    HotwordListValue hotwordListValue = new HotwordListValue();
                    hotwordListValue.setCode(hotwordList.code);
                    boolean hasData = true;
                    onDeliverNetworkData(lenProcessed, hotwordListValue, hasData);
                }
            }
        } else {
            Log.e(TAG, " json parse error ");
            boolean shouldReset = retryVolleyRequest();
            if (!shouldReset) {
                HotwordListValue hotwordListValue = new HotwordListValue();
                hotwordListValue.setCode("-800001");

                boolean hasData = true;
                onDeliverNetworkData(lenProcessed, hotwordListValue, hasData);
            }
        }
    }

    @Override
    protected void saveToLocalCache(HotwordListValue currentData) {
        writeHotwordsToDb(currentData);
    }

    /**
     * Replaces the whole hot-word table: a delete with no selection removes every row, then one
     * insert per item follows, then the cache-time pair for hotword_list.do, all passed to
     * applyBatch under the provider authority. An empty list still clears the table and refreshes
     * the timestamps, so a later hasLocalCache sees a fresh, empty cache. A failed batch is only
     * logged.
     */
    protected void writeHotwordsToDb(HotwordListValue hotwordListValue) {
        final ContentResolver resolver = getContext().getContentResolver();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        operationList.add(ContentProviderOperation.newDelete(VideoContract.Hotword.CONTENT_URI)
                .build());

        final List<HotwordItem> hotwordList = hotwordListValue.hotwordList;
        final int size = hotwordList.size();
        for (int i = 0; i < size; i++) {
            ContentValues cv = new ContentValues();
            HotwordItem hotwordItem = hotwordList.get(i);
            cv.put("search_word", hotwordItem.getItemName());
            cv.put("search_word_type", hotwordItem.getType());
            // Each row is stamped when its values are built, so stamps never decrease in list
            // order, and the descending read in loadLocalHotwords can return items in reverse
            // server order.
            cv.put("searched_time_utc_mills", System.currentTimeMillis());
            operationList.add(ContentProviderOperation.newInsert(VideoContract.Hotword.CONTENT_URI)
                    .withValues(cv)
                    .build());
        }

        operationList.addAll(buildTimestampOperations("hotword_list.do"));
        try {
            resolver.applyBatch("com.meizu.flyme.remotecontrol.video", operationList);
        } catch (Exception e) {
            Log.e(TAG, "HotwordListLoader saveToLocalCache failed : " + e);
        }
    }
}
