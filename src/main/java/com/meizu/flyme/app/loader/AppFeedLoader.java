/*
 * Loads a page of the app feed, given by a start index and a maximum count, and stores the parsed
 * feed as JSON text in a video content provider row rather than in a DualCache. getCachedValue
 * calls loadLocalCache for the fixed time row app_feed.do, which sets the inherited
 * localCacheStale and needsNetworkRefresh flags, and reads the stored row only when a time row
 * exists and is not stale. handleResponse, reached through the Object override, saves and posts a
 * non-empty successful reply and posts an empty one with an empty-category code. Failures go
 * through retryNetwork before an error value is posted. The stored row and the time key do not
 * include the start or count, so all pages share them.
 */
package com.meizu.flyme.app.loader;

import com.meizu.flyme.app.network.AppResponseCode;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.meizu.flyme.app.model.AppFeedResponseData;
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppFeedLoader extends BaseLoader2 {

    /**
     * Sent as the start and max query parameters; they play no part in the cache keys.
     */
    private int startIndex;
    private int maxCount;

    /**
     * Constructor of <code>AppFeedLoader</code>.
     */
    public AppFeedLoader(Context context, NetRetryPolicy netRetryPolicy, int startIndex, int maxCount) {
        super(context, true, true, netRetryPolicy);
        this.startIndex = startIndex;
        this.maxCount = maxCount;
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
            Log.e("AppFeedLoader", "BaseTask loadLocalCache 1 : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasLocalCache;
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
     * The delete comes before the insert, so one time row remains with both timestamps set to now.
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
     * One applyBatch call replaces the VideoMain row of data_type 4 with the feed's JSON text and
     * resets the app_feed.do time row, so the data and its timestamp are sent together.
     */
    protected void saveToLocalCache(AppFeedResponseData.AppFeedValue response) {

        ContentResolver resolver = getContext().getContentResolver();
        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

        cpo.add(ContentProviderOperation.newDelete(VideoContract.VideoMain.CONTENT_URI)
                .withSelection("data_type=?", new String[]{String.valueOf(4)}).build());
        ContentValues value = new ContentValues();
        value.put("data_type", 4);
        value.put("data", JSON.toJSONString(response));
        cpo.add(ContentProviderOperation.newInsert(VideoContract.VideoMain.CONTENT_URI)
                .withValues(value).build());

        cpo.addAll(buildCacheOperations("app_feed.do"));

        try {
            // A failure is only logged; the caller still posts the value it got from the network.
            resolver.applyBatch("com.meizu.flyme.remotecontrol.video", cpo);
        } catch (Exception e) {
            Log.e("AppFeedLoader", "CenterRecommendLoader saveToLocalCache failed : " + e);
        }
    }

    protected void handleResponse(AppFeedResponseData.AppFeedValue responseValue, long requestStartTime, JSONObject response) {

        // The reply is parsed again from its JSON text; the responseValue argument is not read.
        AppFeedResponseData jsonObject = JSON.parseObject(response.toString(), AppFeedResponseData.class);
        if (jsonObject != null) {
            if (jsonObject.isSuccess()) {
                AppFeedResponseData.AppFeedValue value;
                // An empty feed is posted with ERROR_HOME_CATEGORY_EMTPY and is not saved, so any
                // feed stored earlier stays in place.
                if (!jsonObject.isEmpty()) {
                    value = jsonObject.getValue();
                    saveToLocalCache(value);
                } else {
                    value = new AppFeedResponseData.AppFeedValue();
                    value.setCode(AppResponseCode.ERROR_HOME_CATEGORY_EMTPY);
                }

                postResult(requestStartTime, value, true);
            } else {
                LogUtils.e("AppFeedLoader", " response error code : " + jsonObject.getCode() + " msg : " + jsonObject.getMessage());
                // An error value with code 1001 is posted only when retryNetwork returns false.
                if (!retryNetwork()) {//retry failed
                    AppFeedResponseData.AppFeedValue value = new AppFeedResponseData.AppFeedValue();
                    value.setCode("1001");
                    postResult(requestStartTime, value, true);
                }
            }
        } else {
            LogUtils.e("AppFeedLoader", " json parse error ");
            // An unparsable reply follows the same retry rule, but the posted code is -800001.
            if (!retryNetwork()) {
                AppFeedResponseData.AppFeedValue value = new AppFeedResponseData.AppFeedValue();
                value.setCode("-800001");
                postResult(requestStartTime, value, true);
            }
        }

    }


    @Override
    protected void handleResponse(Object responseValue, long requestStartTime, JSONObject response) {
        // Casts and forwards to the typed overload; a null argument passes the cast.
        handleResponse((AppFeedResponseData.AppFeedValue)responseValue, requestStartTime, response);
    }

    /**
     * Always code 1001, whatever the Volley error holds.
     */
    protected AppFeedResponseData.AppFeedValue buildErrorValue(VolleyError error) {
        AppFeedResponseData.AppFeedValue appResponse = new AppFeedResponseData.AppFeedValue();
        appResponse.setCode("1001");
        return appResponse;
    }

    @Override
    protected AppBaseUrlBuilder createUrlBuilder() {
        // The host comes from the tvassistant.host.tvapp system property, falling back to
        // tvapp.example when it is unset.
        AppBaseUrlBuilder builder = new AppBaseUrlBuilder("http://" + System.getProperty("tvassistant.host.tvapp", "tvapp.example") + "/api/public/feed/layout");
        builder.addExtraParam("start", startIndex);
        builder.addExtraParam("max", maxCount);
        return builder;
    }

    protected AppFeedResponseData.AppFeedValue getCachedValue() {
        // cacheExpired holds loadLocalCache's result, which is true when a time row exists, not
        // when it has expired.
        boolean cacheExpired = loadLocalCache("app_feed.do");
        LogUtils.d("AppFeedLoader", " mCacheExpired : " + localCacheStale + " mNeedAccessNetwork : " + needsNetworkRefresh);
        AppFeedResponseData.AppFeedValue appData = null;
        if (cacheExpired) {
            // A stale row is not read even though it exists, so ten minutes after the last save
            // this returns null.
            if (!localCacheStale) {
                ContentResolver resolver = getContext().getContentResolver();
                Cursor cursor = null;
                try {
                    cursor = resolver.query(VideoContract.VideoMain.CONTENT_URI, null,
                            "data_type = ?",
                            new String[]{String.valueOf(4)}, null);

                    String recommendData;
                    // The row counts only when its data column is non-empty. The parsed value gets
                    // the success code set explicitly, so cached data reports success.
                    if (cursor.moveToNext() && !TextUtils.isEmpty(recommendData = cursor.getString(cursor
                            .getColumnIndex("data")))) {
                        appData = JSON.parseObject(recommendData, AppFeedResponseData.AppFeedValue.class);
                        appData.setCode(AppResponseCode.SUCCEED);
                    }

                } catch (Exception e) {
                    // A query or parse failure also yields null, so the caller falls back as if
                    // nothing were cached.
                    LogUtils.e("AppFeedLoader", "AppFeedLoader loadLocalCache 2 : " + e);
                    appData = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                Log.d("AppFeedLoader", "AppFeed cache expired!");
            }

        } else {
            Log.d("AppFeedLoader", "no local AppFeed cache. need to fetch from network!");
        }

        return appData;
    }
}
