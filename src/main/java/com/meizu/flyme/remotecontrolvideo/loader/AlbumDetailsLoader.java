/*
 * Loads the details of one album through the BaseLoader flow. The last good reply is kept in a
 * shared two-level DualCache, and a freshness record is kept in the DataCacheTime content provider
 * table. loadLocalCache returns the cached value only when a record for "album_detail.do_" plus
 * the album id exists, and it sets the inherited mCacheExpried and mNeedAccessNetwork flags from
 * that record's timestamps. onResponseNetwork parses the network reply: a successful value is
 * cached and its record rewritten, while server and parse failures try retryVolleyRequest before
 * delivering an error code.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.cache.DualCacheManager;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsData;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.request.AlbumUrlBuilder;
import com.meizu.flyme.util.ParserUtils;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.ArrayList;

public class AlbumDetailsLoader extends BaseLoader {

    /**
     * Shared across loader instances through DualCacheManager under "VIDEO_DETAIL_VALUE"; entries
     * are keyed by String.valueOf(albumId), while the freshness record uses the "album_detail.do_"
     * prefix.
     */
    private DualCache<AlbumDetailsValue> cache;
    private int albumId;

    public AlbumDetailsLoader(Context context, NetRetryPolicy retryPolicy, int albumId) {
        super(context,retryPolicy);
        this.albumId = albumId;
        initCache();
    }

    /**
     * Deletes before inserting so the table holds one row per data id. Both timestamps get the
     * same current time, so a fresh write counts as both updated and accessed now.
     */
    private ArrayList<ContentProviderOperation> buildTimestampOperations(String dataId) {
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        // 删除 DataCacheTime 表中 data_id 的当前记录数据
        list.add(ContentProviderOperation.newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?", new String[]{dataId}).build());
        // 插入 data_id 对应的 最新数据记录时间
        ContentValues cv = new ContentValues();
        cv.put("data_id", dataId);
        long curTime = System.currentTimeMillis();
        cv.put("last_update_timestamp", Long.valueOf(curTime));
        cv.put("last_network_access_timestamp", Long.valueOf(curTime));
        list.add(ContentProviderOperation.newInsert(VideoContract.DataCacheTime.CONTENT_URI)
                .withValues(cv).build());
        return list;
    }

    /**
     * Looks the shared cache up first and builds it only if it is absent, then registers it, so
     * the first loader creates it and later ones reuse it. Both the RAM and disk layers store
     * values as fastjson text.
     */
    private void initCache(){
        CacheSerializer<AlbumDetailsValue> serializer = new CacheSerializer<AlbumDetailsValue>() {
            @Override
            public AlbumDetailsValue fromString(String serializedObject) {
                return JSON.parseObject(serializedObject, AlbumDetailsValue.class);
            }

            @Override
            public String toString(AlbumDetailsValue originalObject) {
                return JSON.toJSONString(originalObject);
            }
        };


        cache = DualCacheManager.getInstance().getCache("VIDEO_DETAIL_VALUE");
        if(cache==null){
            cache = new Builder<AlbumDetailsValue>(
                    "VIDEO_DETAIL_VALUE", 1)
                    .enableLog()
                    .useSerializerInRam(1024 * 1024, serializer)
                    .useSerializerInDisk(2048 * 1024,  true, serializer, getContext())//1M ram with 2M disk
                    .build();
            DualCacheManager.getInstance().putCache("VIDEO_DETAIL_VALUE",cache);
        }
    }

    /**
     * Returns whether a DataCacheTime row exists for dataId, and sets the inherited flags from
     * that row. With no row, both timestamps stay 0, so the data counts as expired and network
     * access is needed. Example: a row written 300000 ms ago is under 600000 ms on both checks, so
     * both flags end false; at 600000 ms or more, network access turns on. If the query throws,
     * the exception is logged, false is returned and mNeedAccessNetwork keeps its previous value.
     */
    private boolean queryCacheRecord(final String dataId) {
        boolean hasCacheRecord = false;
        mCacheExpried = false;
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = null;
        long timestamp = 0;
        long accessTimestamp = 0;
        try {

            cursor = resolver.query(VideoContract.DataCacheTime.CONTENT_URI,
                    new String[]{"data_id",
                            "last_update_timestamp",
                            "last_network_access_timestamp"},
                    "data_id = ?", new String[]{dataId}, null);
            if (cursor.moveToNext()) {
                timestamp = cursor.getLong(cursor.getColumnIndex("last_update_timestamp"));
                accessTimestamp = cursor.getLong(cursor.getColumnIndex("last_network_access_timestamp"));
                hasCacheRecord = true;
            }
            if (System.currentTimeMillis() - timestamp >= 600000L) {
                mCacheExpried = true;
            }
            if (mCacheExpried || System.currentTimeMillis() - accessTimestamp >= 600000L) {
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
        return hasCacheRecord;
    }

    /**
     * Returns the stored value whenever a record exists, even an expired one. A value whose record
     * batch failed in cacheValue is never returned here.
     */
    protected AlbumDetailsValue getCachedValue() {
        AlbumDetailsValue curCacheObject = null;
        if(cache!=null){
            if(queryCacheRecord("album_detail.do_" + albumId)){
                curCacheObject = cache.get(String.valueOf(albumId));
            }
        }
        return curCacheObject;
    }

    /**
     * The error is not inspected: every network failure maps to "1001", the same code
     * parseResponse delivers for a server-side error.
     */
    protected AlbumDetailsValue buildErrorValue(VolleyError error) {
        AlbumDetailsValue errorValue = new AlbumDetailsValue();
        errorValue.setCode("1001");
        return errorValue;
    }

    /**
     * Writes the value under the album id, then refreshes its record. A failed batch is only
     * logged, which leaves the value stored without a matching record.
     */
    protected void cacheValue(AlbumDetailsValue cacheData) {
        if(cacheData!=null&&cache!=null){
            cache.put(String.valueOf(albumId),cacheData);
            // 保存本地缓存的 时间戳
            ArrayList<ContentProviderOperation> operations = buildTimestampOperations("album_detail.do_" + albumId);
            ContentResolver resolver = getContext().getContentResolver();
            try {
                resolver.applyBatch("com.meizu.flyme.remotecontrol.video", operations);
            } catch (Exception e) {
                Log.e(TAG, "CenterRecommendLoader saveToLocalCache failed : " + e);
            }
        }
    }

    /**
     * On success, the value is delivered with the new-data flag true. On a server error or an
     * unparseable reply, an error value ("1001" or "-800001" respectively) is delivered only when
     * retryVolleyRequest returns false.
     */
    protected void parseResponse(AlbumDetailsValue curCacheData, long requestTime, final String response) {
        AlbumDetailsData responseData = ParserUtils.parseObject(response, AlbumDetailsData.class);
        if (responseData != null) {
            if (responseData.isSuccess()) {
                AlbumDetailsValue newData = responseData.getValue();
                if(response.isEmpty()){
                    newData.setCode("900011");
                }else{
                    cacheValue(newData);
                }
                onDeliverNetworkData(requestTime,newData, true);
            } else {
                LogUtils.e(TAG, " response error code : " + responseData.getCode() + " msg : " + responseData.getMessage());
                if(!retryVolleyRequest()){
                    AlbumDetailsValue errorValue = new AlbumDetailsValue();
                    errorValue.setCode("1001");
                    onDeliverNetworkData(requestTime, errorValue, true);
                }
            }
        } else {
            LogUtils.e(TAG, " json parse error ");
            if(!retryVolleyRequest()){
                AlbumDetailsValue errorValue = new AlbumDetailsValue();
                errorValue.setCode("-800001");
                onDeliverNetworkData(requestTime, errorValue, true);
            }
        }
    }

    @Override
    protected Object getErrorData(VolleyError volleyError) {
        return buildErrorValue(volleyError);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        return new AlbumUrlBuilder(albumId);
    }

    @Override
    protected Object loadLocalCache() {
        return getCachedValue();
    }

    @Override
    protected void onResponseNetwork(Object obj, long requestTime, String response) {
        parseResponse((AlbumDetailsValue) obj,requestTime,response);
    }

    @Override
    protected void saveToLocalCache(Object obj) {
        cacheValue((AlbumDetailsValue) obj);
    }
}
