/*
 * Caches the single carousel payload from the remote carousel endpoint in the video content
 * provider, and uses stored timestamps to decide whether it is still usable. Each BaseLoader hook
 * hands off to a helper. loadLocalCache goes through queryLocalCarousel, which checks the
 * DataCacheTime row for "center_carousel.do" before it reads the VideoMain row with data_type 1. A
 * successful network response is stored by writeLocalCache and then delivered; a failure either
 * retries or delivers a value that carries an error code. The cache check writes the inherited
 * mCacheExpried and mNeedAccessNetwork flags as a side effect.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.request.MeizuApiUrlBuilder;
import com.meizu.flyme.remotecontrolvideo.model.CenterCarouselResponseData;
import com.meizu.flyme.util.ParserUtils;

import java.util.ArrayList;

public class CenterCarouselLoader extends BaseLoader {

    public CenterCarouselLoader(Context context, NetRetryPolicy netRetryPolicy) {
        super(context, netRetryPolicy);
    }

    @Override
    protected Object loadLocalCache() {
        return queryLocalCarousel();
    }

    @Override
    protected void saveToLocalCache(Object data) {
        // The cast requires data to be a CenterCarouselValue; any other type throws
        // ClassCastException.
        writeLocalCache((CenterCarouselResponseData.CenterCarouselValue) data);
    }

    @Override
    protected void onResponseNetwork(Object data, long startReqTime,String response) {
        handleNetworkResponse((CenterCarouselResponseData.CenterCarouselValue) data,startReqTime,response);
    }

    @Override
    protected Object getErrorData(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        // The host comes from the system property tvassistant.host.tvvideo, with the built-in
        // default used when the property is unset.
        return new MeizuApiUrlBuilder("http://" + System.getProperty("tvassistant.host.tvvideo", "tvvideo.example") + "/api/remote/carousel.do");
    }
    /**
     * Builds a delete-then-insert pair so DataCacheTime holds at most one row per data_id. Both
     * timestamps get the same current time, so a fresh write counts as both updated and
     * network-accessed.
     */
    private ArrayList<ContentProviderOperation> buildTimestampOperations(String dataId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // First, remove the old entry if any.
        operations.add(ContentProviderOperation.newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?", new String[] {
                        dataId
                }).build());

        // Then insert the new value.
        ContentValues values = new ContentValues();
        values.put("data_id", dataId);
        long now = System.currentTimeMillis();
        values.put("last_update_timestamp", now);
        values.put("last_network_access_timestamp", now);
        operations.add(ContentProviderOperation
                .newInsert(VideoContract.DataCacheTime.CONTENT_URI).withValues(values).build());

        return operations;
    }

    /**
     * Sets mCacheExpried and mNeedAccessNetwork from the stored timestamps and returns whether a
     * row for dataId was found; the limit is 600000 ms, ten minutes. With no row, both timestamps
     * stay 0, so now minus 0 passes the limit and both flags become true. If the query itself
     * throws or yields a null cursor, the method logs, returns false and leaves mNeedAccessNetwork
     * at its previous value.
     */
    private boolean checkLocalCacheTimestamps(String dataId) {
        Cursor c = null;
        boolean existLocalTimestamp = false;
        long lastUpdatedTimestamp = 0;
        long lastNetworkAccessTimestamp = 0;
        // Reset before the query so a failed lookup never keeps an expired flag from an earlier
        // call.
        mCacheExpried = false;
        try {
            c = getContext().getContentResolver().query(
                    VideoContract.DataCacheTime.CONTENT_URI,
                    new String[] {
                            "data_id",
                            "last_update_timestamp",
                            "last_network_access_timestamp"
                    }, "data_id = ?",
                    new String[] {
                            dataId
                    }, null);
            if (c.moveToNext()) {
                existLocalTimestamp = true;
                lastUpdatedTimestamp = c.getLong(c.getColumnIndex("last_update_timestamp"));
                lastNetworkAccessTimestamp = c.getLong(c.getColumnIndex("last_network_access_timestamp"));
            }
            long now = System.currentTimeMillis();
            if (now - lastUpdatedTimestamp >= 600000L) {   // data is expired
                mCacheExpried = true;
            } else {
                mCacheExpried = false;
            }

            // Example: an update 300000 ms ago is not expired, but a last network access 720000 ms
            // ago still sets mNeedAccessNetwork, so valid cached data can still be refreshed.
            if (mCacheExpried || (now - lastNetworkAccessTimestamp >= 600000L)) {
                mNeedAccessNetwork = true;
            } else {
                mNeedAccessNetwork = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "BaseTask loadLocalCache 1 : " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return existLocalTimestamp;
    }

    /**
     * Returns null when no timestamp row exists, when the cache is expired, when no row or only
     * empty data is found, or when reading or parsing fails. Otherwise it returns the parsed value
     * with code "200", so cached data looks like a successful response.
     */
    protected CenterCarouselResponseData.CenterCarouselValue queryLocalCarousel() {
        CenterCarouselResponseData.CenterCarouselValue temp = null;
        boolean exist = checkLocalCacheTimestamps("center_carousel.do");
        LogUtils.d(TAG, " mCacheExpired : " + mCacheExpried + " mNeedAccessNetwork : " + mNeedAccessNetwork);
        if (exist) {
            if (mCacheExpried) {
                Log.d(TAG, "CenterCarouse cache expired!");
            } else {
                ContentResolver resolver = getContext().getContentResolver();
                Cursor c = null;
                try {
                    c = resolver.query(VideoContract.VideoMain.CONTENT_URI, null,
                            "data_type = ?", new String[]{
                                    String.valueOf(1),
                            }, null);
                    // Only the first matching row is read; writeLocalCache deletes before
                    // inserting, which keeps one row for data_type 1.
                    if (c.moveToNext()) {
                        String data = c.getString(c.getColumnIndex("data"));
                        if (!TextUtils.isEmpty(data)) {
                            temp = JSON.parseObject(data, CenterCarouselResponseData.CenterCarouselValue.class);
                            temp.setCode("200");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "CenterCarouselLoader loadLocalCache 2 : " + e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } else {
            Log.d(TAG, "no local CenterCarouse cache. need to fetch from network!");
        }
        return temp;
    }

    /**
     * The VolleyError is not inspected; every network error maps to code "1001".
     */
    protected CenterCarouselResponseData.CenterCarouselValue buildErrorValue(VolleyError error) {
        CenterCarouselResponseData.CenterCarouselValue tmp = new CenterCarouselResponseData.CenterCarouselValue();
        tmp.setCode("1001");
        return tmp;
    }

    /**
     * Replaces the stored carousel JSON and its timestamps in a single applyBatch on the provider
     * authority. Batch operations run in list order, so each delete runs before its insert. A
     * failed batch is only logged, and the caller gets no signal.
     */
    protected void writeLocalCache(CenterCarouselResponseData.CenterCarouselValue centerLayout) {
        ContentResolver resolver = getContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newDelete(VideoContract.VideoMain.CONTENT_URI)
                .withSelection("data_type=?", new String[] {
                        String.valueOf(1),
                }).build());
        ContentValues values = new ContentValues();
        values.put("data_type", 1);
        values.put("data", JSON.toJSONString(centerLayout));
        operations.add(ContentProviderOperation
                .newInsert(VideoContract.VideoMain.CONTENT_URI).withValues(values).build());
        operations.addAll(buildTimestampOperations("center_carousel.do"));

        try {
            resolver.applyBatch("com.meizu.flyme.remotecontrol.video", operations);
        } catch (Exception e) {
            Log.e(TAG, "CenterCarouselLoader saveToLocalCache failed : " + e);
        }
    }

    /**
     * On success, the parsed value is cached first and then delivered. A failure status or an
     * unparseable body first asks retryVolleyRequest for another attempt. Only when that returns
     * false is a placeholder delivered: "1001" for a server-side failure and "-800001" for a parse
     * failure, so receivers can tell the two apart.
     */
    protected void handleNetworkResponse(final CenterCarouselResponseData.CenterCarouselValue localValue, long startRequestTime, String response) {
        CenterCarouselResponseData responseData = ParserUtils.parseObject(response, CenterCarouselResponseData.class);
        if (responseData != null) {
            if (responseData.isSuccess()) {
                final CenterCarouselResponseData.CenterCarouselValue tmp = responseData.getValue();
                // Stored before delivery, so the cached copy and its timestamps already reflect
                // this response when callers receive it.
                writeLocalCache(tmp);
                onDeliverNetworkData(startRequestTime, tmp, true);
            } else {
                LogUtils.e(TAG, " response error code : " + responseData.getCode() + " msg : " + responseData.getMessage());
                if (!retryVolleyRequest()) {
                    CenterCarouselResponseData.CenterCarouselValue tmp = new CenterCarouselResponseData.CenterCarouselValue();
                    tmp.setCode("1001");
                    onDeliverNetworkData(startRequestTime, tmp, true);
                }

            }
        } else {
            LogUtils.e(TAG, " json parse error ");
            if (!retryVolleyRequest()) {
                CenterCarouselResponseData.CenterCarouselValue tmp = new CenterCarouselResponseData.CenterCarouselValue();
                tmp.setCode("-800001");
                onDeliverNetworkData(startRequestTime, tmp, true);
            }

        }
    }
}
