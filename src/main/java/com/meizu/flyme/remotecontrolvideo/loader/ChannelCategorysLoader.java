/*
 * Loads the category list of one channel, chosen by the channelId given at construction, from a
 * local cache or from the category list API. readLocalCategories checks the DataCacheTime row
 * "category_list.do_" + channelId against a 600000 ms window and sets the inherited mCacheExpried
 * and mNeedAccessNetwork flags. If the cache has not expired, it rebuilds the list from
 * ChannelCategories rows in category_order. handleNetworkResponse sorts a successful reply, stores
 * it through saveCategoriesToCache (which rewrites the channel's rows and timestamp in one batch)
 * and delivers it; a failure delivers a value carrying only a code.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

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
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.model.CategoryItem;
import com.meizu.flyme.remotecontrolvideo.model.ChannelCategorys;
import com.meizu.flyme.remotecontrolvideo.model.ChannelCategorysValue;
import com.meizu.flyme.remotecontrolvideo.request.CategoryListUrlBuilder;
import com.meizu.flyme.util.ParserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelCategorysLoader extends BaseLoader {
    /**
     * Selects which channel's rows are read and deleted, forms the cache key suffix, and is copied
     * onto every value and item built in this loader.
     */
    private int channelId;

    public ChannelCategorysLoader(Context context, int channelId, NetRetryPolicy retryPolicy) {
        super(context, retryPolicy);
        this.channelId = channelId;
    }

    /**
     * Returns null when the cache is expired, when no category rows exist for the channel, or when
     * the second query fails; otherwise it returns a value with one CategoryItem per row.
     */
    protected ChannelCategorysValue readLocalCategories() {
        Cursor c = null;
        // With no timestamp row both stamps stay 0, so the age exceeds 600000 ms and the cache
        // counts as expired.
        long localTimestamp = 0;
        long networkAccessStamp = 0;
        ChannelCategorysValue value = null;
        ContentResolver cr = getContext().getContentResolver();
        try {
            c = cr.query(VideoContract.DataCacheTime.CONTENT_URI,
                    new String[]{
                            "data_id",
                            "last_update_timestamp",
                            "last_network_access_timestamp"
                    },
                    "data_id = ?",
                    new String[]{ "category_list.do_" + channelId }, null);
            if (c.moveToNext()) {
                localTimestamp = c.getLong(c.getColumnIndex("last_update_timestamp"));
                networkAccessStamp = c.getLong(c.getColumnIndex("last_network_access_timestamp"));
            }

            long current = System.currentTimeMillis();
            if ((current - localTimestamp) >= 600000L) {
                mCacheExpried = true;
            }

            // Network access is skipped only when the data is fresh and the last network access is
            // under 600000 ms old; for example, both stamps written 300000 ms ago give false.
            if (!mCacheExpried &&
                    (current - networkAccessStamp) < 600000L) {
                mNeedAccessNetwork = false;
            } else {
                mNeedAccessNetwork = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "ChannelCategorysLoader loadLocalCache 1 : " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // An expired cache returns null before the category rows are read, so this method does not
        // serve stale lists.
        if (mCacheExpried) {
            Log.d(TAG, " ChannelCategorysLoader cache expired!");
            return value;
        }

        try {
            // Rows come back sorted by category_order, keeping the order saveCategoriesToCache
            // wrote after sorting.
            c = cr.query(VideoContract.ChannelCategories.CONTENT_URI, null,
                    "channel_id = ? ",
                    new String[] { String.valueOf(channelId) },
                    "category_order ASC ");

            while (c.moveToNext()) {
                // The value is created on the first row, so zero rows leave value null rather than
                // an empty list.
                if (value == null) {
                    value = new ChannelCategorysValue();
                    value.channelId = channelId;
                }

                int catId = c.getInt(c.getColumnIndex("category_id"));
                String catTitle = c.getString(c.getColumnIndex("category_title"));
                int catOrder = c.getInt(c.getColumnIndex("category_order"));
                int catType = c.getInt(c.getColumnIndex("category_type"));

                CategoryItem catItem = new CategoryItem();
                catItem.channelId = channelId;
                catItem.id = catId;
                catItem.title = catTitle;
                catItem.order = catOrder;
                catItem.type = catType;
                value.categoryList.add(catItem);
            }
        } catch (Exception e) {
            Log.d(TAG, "ChannelCategorysLoader loadLocalCache 2 : " + e);
            // A failure midway discards the items already read instead of returning a partial
            // list.
            value = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return value;
    }

    /**
     * The Volley error is stored on the value through setVolleyError, unlike the fixed code used
     * by CenterShortcutLoader.
     */
    protected ChannelCategorysValue createErrorValue(VolleyError error) {
        ChannelCategorysValue value = new ChannelCategorysValue();
        value.setVolleyError(error);
        return value;
    }

    /**
     * Builds one batch: delete every row for this channel, insert one row per item in list order,
     * then replace the timestamp row keyed "category_list.do_" + channelId with both stamps set to
     * now. Because the delete comes first, an empty list leaves the channel with no rows but a
     * fresh timestamp, and readLocalCategories then returns null. An applyBatch failure is only
     * logged.
     */
    protected void saveCategoriesToCache(ChannelCategorysValue value) {
        ContentResolver cr = getContext().getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(VideoContract.ChannelCategories.CONTENT_URI)
                .withSelection("channel_id = ?",
                        new String[]{
                                String.valueOf(channelId)
                        }).build());

        List<CategoryItem> list = value.categoryList;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            CategoryItem item = list.get(i);
            values.put("category_id", item.id);
            values.put("category_title", item.title);
            values.put("category_order", item.order);
            values.put("category_type", item.type);
            values.put("channel_id", item.channelId);
            ops.add(ContentProviderOperation.newInsert(VideoContract.ChannelCategories.CONTENT_URI)
                    .withValues(values).build());
        }

        ops.add(ContentProviderOperation.newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?", new String[] {
                        "category_list.do_" + channelId
                }).build());
        ContentValues values = new ContentValues();
        values.put("data_id", "category_list.do_" + channelId);

        long millis = System.currentTimeMillis();
        values.put("last_update_timestamp", millis);
        values.put("last_network_access_timestamp", millis);

        ops.add(ContentProviderOperation.newInsert(VideoContract.DataCacheTime.CONTENT_URI)
                .withValues(values)
                .build());
        try {
            cr.applyBatch("com.meizu.flyme.remotecontrol.video", ops);
        } catch (Exception e) {
            Log.e(TAG, " ChannelCategorysLoader saveToLocalCache " + e);
        }
    }

    protected void handleNetworkResponse(ChannelCategorysValue localData, long syncTime, String response) {
        Log.d(TAG, " onResponseNetwork : " + response);
        ChannelCategorys channelObj = ParserUtils.parseObject(response, ChannelCategorys.class);
        // Only a parsed reply with isSuccess is cached; error replies and parse failures are
        // delivered without touching the database.
        if (channelObj != null && channelObj.isSuccess()) {
            ChannelCategorysValue value = new ChannelCategorysValue(channelObj.value);
            value.channelId = channelId;
            Log.d(TAG, "channel id : " + channelId + " cats size : " + value.categoryList.size());
            if (value.categoryList.size() > 0) {
                // The first item acts as the Comparator for the whole list, so CategoryItem's
                // comparison decides the order in which rows are inserted.
                Collections.sort(value.categoryList, value.categoryList.get(0));
            } else {
                Log.d(TAG, "channel id : " + channelId + " cats size : "
                        + value.categoryList.size() + " result : " + response);
            }
            //存本地数据库中
            saveCategoriesToCache(value);
            onDeliverNetworkData(syncTime, value, true);
            return;
        }

        // A parsed reply without success delivers the server's own code, and an unparseable reply
        // delivers "-800001"; unlike CenterShortcutLoader, no retry is attempted here.
        if (channelObj != null) {
            ChannelCategorysValue retValue = new ChannelCategorysValue();
            retValue.setCode(channelObj.code);
            Log.e(TAG, " response error code : " + channelObj.getCode() + " msg : " + channelObj.getMessage());
            onDeliverNetworkData(syncTime, retValue, true);
        } else {
            Log.e(TAG, " json parse error ");
            ChannelCategorysValue retValue = new ChannelCategorysValue();
            retValue.setCode("-800001");
            onDeliverNetworkData(syncTime, retValue, true);
        }
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        return new CategoryListUrlBuilder(channelId);
    }

    @Override
    protected Object loadLocalCache() {
        return readLocalCategories();
    }

    @Override
    protected Object getCurData() {
        return copyCurrentData();
    }

    @Override
    protected Object getErrorData(VolleyError error) {
        return createErrorValue(error);
    }

    @Override
    protected void onResponseNetwork(Object localData, long syncTime, String response) {
        handleNetworkResponse((ChannelCategorysValue) localData, syncTime, response);
    }

    /**
     * Returns a ChannelCategorysValue built from mData through its copy constructor with channelId
     * set to this loader's, or null when mData is null; mData must hold a ChannelCategorysValue or
     * the cast throws.
     */
    protected ChannelCategorysValue copyCurrentData() {
        ChannelCategorysValue curData = null;
        if (mData != null) {
            curData = new ChannelCategorysValue((ChannelCategorysValue) mData);
            curData.channelId = channelId;
        }

        return curData;
    }

    @Override
    protected void saveToLocalCache(Object netData) {
        saveCategoriesToCache((ChannelCategorysValue) netData);
    }

}
