/*
 * Loads related recommendations for an album through BaseLoader. Requests are built from a source
 * id and page number, but the DualCache entry and the DataCacheTime record are keyed by album id
 * alone, so every page for one album shares one stored value. loadLocalCache returns that value
 * only when a record for "album_recommend.do_" plus the album id exists, and it sets the inherited
 * expiry and network flags. A reply with a non-empty album list is cached and delivered, while
 * server and parse failures try retryVolleyRequest before delivering an error code.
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
import com.meizu.flyme.remotecontrolvideo.cache.DualCacheManager;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.model.RelatedRecommendData;
import com.meizu.flyme.remotecontrolvideo.model.RelatedRecommendValue;
import com.meizu.flyme.remotecontrolvideo.request.RelatedRecommendUrlBuilder;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.ParserUtils;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.ArrayList;

public class RelatedRecommendLoader extends BaseLoader {

    /**
     * Shared across loader instances through DualCacheManager under "VIDEO_RECOMMEND_VALUE", with
     * entries keyed by String.valueOf(albumId).
     */
    private DualCache<RelatedRecommendValue> cache;
    /**
     * sourceId and pageNumber only shape the request URL; albumId only shapes the cache key and
     * the record id.
     */
    private String sourceId;
    private int pageNumber;
    private int albumId;

    public RelatedRecommendLoader(Context context, NetRetryPolicy retryPolicy, String sourceId, int pageNumber,int albumId) {
        super(context,retryPolicy);
        this.sourceId = sourceId;
        this.pageNumber = pageNumber;
        this.albumId = albumId;
        initCache();
    }

    /**
     * Deletes before inserting so one row per data id remains. Both timestamps get the same
     * current time, so a fresh write is both updated and accessed now.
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
     * Looks the shared cache up first and builds and registers it only when absent, so later
     * loaders reuse the first one's store. Values are held as fastjson text in RAM and on disk.
     */
    private void initCache(){
        CacheSerializer<RelatedRecommendValue> serializer = new CacheSerializer<RelatedRecommendValue>() {
            @Override
            public RelatedRecommendValue fromString(String serializedObject) {
                return JSON.parseObject(serializedObject, RelatedRecommendValue.class);
            }

            @Override
            public String toString(RelatedRecommendValue originalObject) {
                return JSON.toJSONString(originalObject);
            }
        };


        cache = DualCacheManager.getInstance().getCache("VIDEO_RECOMMEND_VALUE");
        if(cache==null){
            cache = new Builder<RelatedRecommendValue>(
                    "VIDEO_RECOMMEND_VALUE", 1)
                    .enableLog()
                    .useSerializerInRam(1024 * 1024, serializer)
                    .useSerializerInDisk(2048 * 1024,  true, serializer, getContext())//1M ram with 2M disk
                    .build();
            DualCacheManager.getInstance().putCache("VIDEO_RECOMMEND_VALUE",cache);
        }
    }

    /**
     * Returns whether a record exists for dataId, and sets mCacheExpried and mNeedAccessNetwork
     * from it. With no row, both timestamps stay 0, so the current time minus 0 is far past 600000
     * ms and network access is needed. A row written 300000 ms ago passes both checks and clears
     * both flags. If the query throws, false is returned and mNeedAccessNetwork keeps its previous
     * value.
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
     * Returns the stored value whenever a record exists, even an expired one. A value written by
     * cacheValue whose record batch failed stays hidden here.
     */
    protected RelatedRecommendValue getCachedValue() {
        RelatedRecommendValue curCacheObject = null;
        if(cache!=null){
            if(queryCacheRecord("album_recommend.do_" + albumId)){
                curCacheObject = cache.get(String.valueOf(albumId));
            }
        }
        return curCacheObject;
    }

    /**
     * The error is not inspected; every network failure yields "1001", the same code used for a
     * server-side error reply.
     */
    protected RelatedRecommendValue buildErrorValue(VolleyError error) {
        RelatedRecommendValue errorValue = new RelatedRecommendValue();
        errorValue.setCode("1001");
        return errorValue;
    }

    /**
     * Stores the value first, then rewrites its record. A failed batch is only logged, so the
     * value remains stored without a record.
     */
    protected void cacheValue(RelatedRecommendValue cacheData) {
        if(cacheData!=null&&cache!=null) {
            cache.put(String.valueOf(albumId), cacheData);
            // 保存本地缓存的 时间戳
            ArrayList<ContentProviderOperation> operations = buildTimestampOperations("album_recommend.do_" + albumId);
            ContentResolver resolver = getContext().getContentResolver();
            try {
                resolver.applyBatch("com.meizu.flyme.remotecontrol.video", operations);
            } catch (Exception e) {
                Log.e(TAG, "CenterRecommendLoader saveToLocalCache failed : " + e);
            }
        }
    }

    /**
     * A successful reply is always delivered with the new-data flag true, even when tagged 900011.
     * On failure, "1001" (server error) or "-800001" (parse failure) is delivered only when
     * retryVolleyRequest returns false.
     */
    protected void parseResponse(RelatedRecommendValue curCacheData, long requestTime, final String response) {
        RelatedRecommendData responseData = ParserUtils.parseObject(response, RelatedRecommendData.class);
        if (responseData != null) {
            if (responseData.isSuccess()) {
                RelatedRecommendValue newData = responseData.getValue();
                // A missing or empty value is tagged 900011 and skipped for caching.
                if(newData == null){
                    newData = new RelatedRecommendValue();
                }
                // Only a non-empty list reaches cacheValue, so an empty reply leaves any earlier
                // stored value and its record as they were.
                if(newData.getAlbumList() == null || newData.getAlbumList().isEmpty()){
                    newData.setCode("900011");
                }else{
                    cacheValue(newData);
                }
                onDeliverNetworkData(requestTime,newData, true);
            } else {
                LogUtils.e(TAG, " response error code : " + responseData.getCode() + " msg : " + responseData.getMessage());
                if(!retryVolleyRequest()){
                    RelatedRecommendValue errorValue = new RelatedRecommendValue();
                    errorValue.setCode("1001");
                    onDeliverNetworkData(requestTime, errorValue, true);
                }
            }
        } else {
            LogUtils.e(TAG, " json parse error ");
            if(!retryVolleyRequest()){
                RelatedRecommendValue errorValue = new RelatedRecommendValue();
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
        return new RelatedRecommendUrlBuilder(sourceId,pageNumber);
    }

    @Override
    protected Object loadLocalCache() {
        return getCachedValue();
    }

    @Override
    protected void onResponseNetwork(Object obj, long requestTime, String response) {
        parseResponse((RelatedRecommendValue) obj,requestTime,response);
    }

    @Override
    protected void saveToLocalCache(Object obj) {
        cacheValue((RelatedRecommendValue) obj);
    }
}
