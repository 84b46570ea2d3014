/*
 * Loads the center shortcut value, serving it from a local content-provider cache while it is
 * under 600000 ms (ten minutes) old and otherwise from the shortcut API. readLocalShortcut first
 * calls checkLocalCache, which sets the inherited mCacheExpried and mNeedAccessNetwork flags from
 * the timestamp row keyed "center_shortcut.do". It then reads the JSON stored in the VideoMain row
 * with data_type 2. handleNetworkResponse parses network replies, and saveShortcutToCache writes
 * successful values back, replacing the data row and the timestamp row in one batch.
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
import com.meizu.flyme.remotecontrolvideo.model.CenterShortcutResponseData;
import com.meizu.flyme.remotecontrolvideo.request.MeizuApiUrlBuilder;
import com.meizu.flyme.util.ParserUtils;

import java.util.ArrayList;

public class CenterShortcutLoader extends BaseLoader {

    public CenterShortcutLoader(Context context, NetRetryPolicy retryPolicy) {
        super(context, retryPolicy);
    }

    /**
     * Builds two DataCacheTime operations: delete any row with this data_id, then insert a fresh
     * one, so one timestamp row per key is left after the batch. Both timestamps get the same
     * current time, so checkLocalCache treats the entry as fresh and not needing network access
     * for the next 600000 ms.
     */
    private ArrayList<ContentProviderOperation> createTimestampOps(String key) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?", new String[] {
                    key
                }).build());
        ContentValues values = new ContentValues();
        values.put("data_id", key);
        long millis = System.currentTimeMillis();
        values.put("last_update_timestamp", millis);
        values.put("last_network_access_timestamp", millis);

        ops.add(ContentProviderOperation.newInsert(VideoContract.DataCacheTime.CONTENT_URI)
                .withValues(values)
                .build());
        return ops;
    }

    /**
     * Returns whether a timestamp row exists for key and sets mCacheExpried and mNeedAccessNetwork
     * as a side effect. If the query throws, mCacheExpried stays false and mNeedAccessNetwork
     * keeps its previous value.
     */
    private boolean checkLocalCache(String key) {
        Cursor c = null;
        // Zero defaults make a missing row older than any 600000 ms window, so no row means
        // expired and network needed.
        long localTimestamp = 0;
        long networkAccessStamp = 0;
        boolean hasCache = false;
        mCacheExpried = false;
        ContentResolver cr = getContext().getContentResolver();

        try {
            c = cr.query(VideoContract.DataCacheTime.CONTENT_URI,
                    new String[]{
                        "data_id",
                        "last_update_timestamp",
                        "last_network_access_timestamp"
                    },
                    "data_id = ?",
                    new String[]{ key }, null);
            if (c.moveToNext()) {
                hasCache = true;
                localTimestamp = c.getLong(c.getColumnIndex("last_update_timestamp"));
                networkAccessStamp = c.getLong(c.getColumnIndex("last_network_access_timestamp"));
            }

            // Example: last update at 1,000,000 and now 1,599,999 gives 599,999 ms, still fresh;
            // at 1,600,000 the difference reaches 600000 and the cache is expired.
            if ((System.currentTimeMillis() - localTimestamp) >= 600000L) {
                mCacheExpried = true;
            }

            // Network access is skipped only when the data is fresh and the last network access is
            // also under 600000 ms old.
            if (!mCacheExpried &&
                    (System.currentTimeMillis() - networkAccessStamp) < 600000L) {
                mNeedAccessNetwork = false;
            } else {
                mNeedAccessNetwork = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "BaseTask loadLocalCache 1 : " + e);
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return hasCache;
    }

    protected CenterShortcutResponseData.CenterShortcutValue readLocalShortcut() {
        Cursor c = null;
        String result = null;
        CenterShortcutResponseData.CenterShortcutValue shortcutValue = null;
        // checkLocalCache must run first, because it sets the flags logged below and read by the
        // expiry check.
        boolean hasCache = checkLocalCache("center_shortcut.do");
        LogUtils.d(TAG, " mCacheExpired : " + mCacheExpried + " mNeedAccessNetwork : " + mNeedAccessNetwork);
        if (!hasCache) {
            Log.d(TAG, "no local CenterShortcut cache. need to fetch from network!");
            return shortcutValue;
        }
        if (mCacheExpried) {
            Log.d(TAG, "CenterShortcut cache expired!");
            return shortcutValue;
        } else {
            ContentResolver cr = getContext().getContentResolver();
            try {
                // Only the first row with data_type 2 is read; saveShortcutToCache deletes all
                // such rows before inserting one.
                c = cr.query(VideoContract.VideoMain.CONTENT_URI, null,
                        "data_type = ?",
                        new String[]{ String.valueOf(2) }, null);

                if (c.moveToNext()) {
                    result = c.getString(c.getColumnIndex("data"));
                    // A null or empty data column leaves shortcutValue null, the same result as a
                    // missing cache.
                    if (!TextUtils.isEmpty(result)) {
                        shortcutValue = JSON.parseObject(result, CenterShortcutResponseData.CenterShortcutValue.class);
                        // Values rebuilt from cache carry code "200", the same field the error
                        // paths fill with "1001" or "-800001".
                        shortcutValue.setCode("200");
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "CenterShortcutLoader loadLocalCache 2 : " + e);
                // Any cursor or JSON error is reported as no cached value.
                shortcutValue = null;
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }

            return shortcutValue;
        }
    }

    /**
     * The error argument is not used; every network error yields a new value whose only set field
     * is code "1001".
     */
    protected CenterShortcutResponseData.CenterShortcutValue createErrorValue(VolleyError error) {
        CenterShortcutResponseData.CenterShortcutValue value = new CenterShortcutResponseData.CenterShortcutValue();

        value.setCode("1001");
        return value;
    }

    /**
     * Replaces the stored shortcut JSON and its timestamp through one applyBatch call on the video
     * provider authority; a failure is only logged and the caller is not told.
     */
    protected void saveShortcutToCache(CenterShortcutResponseData.CenterShortcutValue value) {
        ContentResolver cr = getContext().getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(VideoContract.VideoMain.CONTENT_URI)
                .withSelection("data_type=?",
                        new String[]{
                                String.valueOf(2)
                        }).build());
        ContentValues values = new ContentValues();
        values.put("data_type", 2);
        values.put("data", JSON.toJSONString(value));
        ops.add(ContentProviderOperation.newInsert(VideoContract.VideoMain.CONTENT_URI)
                .withValues(values)
                .build());

        ops.addAll(createTimestampOps("center_shortcut.do"));
        try {
            cr.applyBatch("com.meizu.flyme.remotecontrol.video", ops);
        } catch (Exception e) {
            Log.e(TAG, "CenterRecommendLoader saveToLocalCache failed : " + e);
        }
    }


    /**
     * On success the value is cached before it is delivered, so a later readLocalShortcut finds
     * it. On a server error code or unparseable JSON, an error value is delivered only when
     * retryVolleyRequest returns false; otherwise nothing is delivered from this call.
     */
    protected void handleNetworkResponse(CenterShortcutResponseData.CenterShortcutValue localValue, long syncTime, String response) {
        CenterShortcutResponseData result = ParserUtils.parseObject(response, CenterShortcutResponseData.class);
        if (result != null) {
            if (result.isSuccess()) {
                CenterShortcutResponseData.CenterShortcutValue value = result.getValue();
                saveShortcutToCache(value);
                onDeliverNetworkData(syncTime, value, true);
            } else {
                LogUtils.e(TAG, " response error code : " + result.getCode() + " msg : " + result.getMessage());
                if (!retryVolleyRequest()) {
                    CenterShortcutResponseData.CenterShortcutValue value = new CenterShortcutResponseData.CenterShortcutValue();
                    value.setCode("1001");
                    onDeliverNetworkData(syncTime, value, true);
                }
            }
        } else {
            LogUtils.e(TAG, " json parse error ");
            if (!retryVolleyRequest()) {
                CenterShortcutResponseData.CenterShortcutValue value = new CenterShortcutResponseData.CenterShortcutValue();
                value.setCode("-800001");
                onDeliverNetworkData(syncTime, value, true);
            }
        }

    }

    @Override
    protected Object getErrorData(VolleyError error) {
        return createErrorValue(error);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        // The host comes from the system property tvassistant.host.tvvideo, falling back to
        // tvvideo.example when it is unset.
        return new MeizuApiUrlBuilder("http://" + System.getProperty("tvassistant.host.tvvideo", "tvvideo.example") + "/api/remote/shortcut.do");
    }

    @Override
    protected Object loadLocalCache() {
        return readLocalShortcut();
    }

    @Override
    protected void onResponseNetwork(Object localData, long syncTime, String response) {
        // localData is cast unchecked, so it must be a CenterShortcutValue or null.
        handleNetworkResponse((CenterShortcutResponseData.CenterShortcutValue)localData, syncTime, response);
    }

    @Override
    protected void saveToLocalCache(Object netData) {
        saveShortcutToCache((CenterShortcutResponseData.CenterShortcutValue) netData);
    }

}
