/*
 * Keeps the video channel list in a content provider and refreshes it from the server when stale.
 * loadLocalCache reads through readLocalChannels, which first calls checkLocalCache to look up a
 * timestamp row keyed "channel.do", setting mCacheExpried and mNeedAccessNetwork, and returns the
 * stored rows only while the cache is fresh. A network reply goes through handleChannelsResponse,
 * which parses the envelope, sorts a successful list, rewrites the cache and delivers it; failures
 * retry or deliver an error code and leave the cache alone. writeLocalChannels replaces all
 * channel rows and the timestamp row in one applyBatch call.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.model.ChannelItem;
import com.meizu.flyme.remotecontrolvideo.model.Channels;
import com.meizu.flyme.remotecontrolvideo.model.ChannelsValue;
import com.meizu.flyme.remotecontrolvideo.request.ChannelUrlBuilder;
import com.meizu.flyme.util.ParserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the video channel list, caching it in the local content provider.
 *
 */
public class VideoChannelsLoader extends BaseLoader {

    /**
     * Sets none of the cache or network flags, so BaseLoader's defaults decide whether the local
     * cache is read.
     */
    public VideoChannelsLoader(Context context, NetRetryPolicy policy) {
        super(context, policy);
    }

    @Override
    protected Object loadLocalCache() {
        return readLocalChannels();
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        return new ChannelUrlBuilder();
    }

    @Override
    protected void onResponseNetwork(Object curValue,final long requestTime, String response) {
        final ChannelsValue value = (ChannelsValue) curValue;
        handleChannelsResponse(value, requestTime, response);
    }

    @Override
    protected void saveToLocalCache(Object curValue) {
        // Same write path as a fresh network reply: all stored channels are replaced by this
        // value's list.
        ChannelsValue value = (ChannelsValue) curValue;
        writeLocalChannels(value);
    }

    protected void handleChannelsResponse(final ChannelsValue value, long requestTime, String response) {
        Log.d(TAG, "onResponseNetwork: " + response);
        Channels resp = ParserUtils.parseObject(response, Channels.class);
        if (resp != null) {
            if (!resp.isSuccess()) {
                Log.e(TAG, " response error code : " + resp.getCode() + " msg : " + resp.getMessage());

                if (retryVolleyRequest()) {
                    return;
                }

                ChannelsValue data = new ChannelsValue();
                data.setCode(resp.code);
                onDeliverNetworkData(requestTime, data, true);
            } else {
                // On success the list is sorted, written to the provider, then delivered; the
                // value argument is not used.
                ChannelsValue data = new ChannelsValue(resp.getValue());
                List<ChannelItem> channelItems = data.channelList;
                if (channelItems.size() > 0) {
                    // ChannelItem acts as its own Comparator, so the first element only serves as
                    // the comparison object; an empty list skips sorting.
                    Collections.sort(channelItems, data.channelList.get(0));
                }
                // Writing also refreshes the channel.do timestamp row, restarting the expiration
                // window.
                writeLocalChannels(data);
                onDeliverNetworkData(requestTime, data, true);
            }    
        } else {
            Log.e(TAG, " json parse error ");

            if (retryVolleyRequest()) {
                return;
            }

            ChannelsValue data = new ChannelsValue();
            // Parse failures carry "-800001"; no error path writes to the cache.
            data.setCode("-800001");
            onDeliverNetworkData(requestTime, data, true);
        }
    }

    /**
     * Used twice in checkLocalCache: as the maximum age of the cached data and as the minimum gap
     * between network accesses; 10 * 60 * 1000 is 600000 ms.
     */
    private static final long CACHE_EXPIRATION_TIME = 10 * 60 * 1000; // 10min

    /**
     * data_id of the timestamp row that tracks the channel list in DataCacheTime.
     */
    private static final String TIMESTAMP_API_NAME = "channel.do";

    /**
     * Returns true only when a timestamp row for apiName exists; the two flags are set as side
     * effects. A missing row leaves both timestamps at 0, so the age checks pass and both flags
     * become true. Example: updated 4 minutes ago and accessed 11 minutes ago gives mCacheExpried
     * false but mNeedAccessNetwork true, since 660000 ms is at least 600000. If the query throws,
     * the method returns false and mNeedAccessNetwork keeps its earlier value.
     */
    private boolean checkLocalCache(String apiName) {
        long lastUpdateTimestamp = 0L;
        long lastAccessTimestamp = 0L;
        boolean result = false;
        Cursor cursor = null;
        mCacheExpried = false;
        ContentResolver resolver = getContext().getContentResolver();
        try {
            cursor = resolver
                    .query(VideoContract.DataCacheTime.CONTENT_URI,
                            new String[] {
                                    "data_id",
                                    "last_update_timestamp",
                                    "last_network_access_timestamp", },
                            "data_id = ?", new String[] {
                                apiName
                            }, null);

            // Only the first matching row is read; buildTimestampOperations deletes before
            // inserting, so at most one is expected.
            if (cursor.moveToNext()) {
                lastUpdateTimestamp = cursor.getLong(cursor
                        .getColumnIndex("last_update_timestamp"));
                lastAccessTimestamp = cursor.getLong(cursor
                        .getColumnIndex("last_network_access_timestamp"));
                result = true;
            }
            // check for cache expiration
            if (System.currentTimeMillis() - lastUpdateTimestamp >= CACHE_EXPIRATION_TIME) {
                mCacheExpried = true;
            }
            // check for network access interval
            if (mCacheExpried
                || System.currentTimeMillis() - lastAccessTimestamp >= CACHE_EXPIRATION_TIME) {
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
        return result;
    }

    /**
     * Returns a delete of the old row for field followed by an insert with both timestamps set to
     * the same current time; that order keeps one row per data_id.
     */
    private ArrayList<ContentProviderOperation> buildTimestampOperations(String field) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        operations.add(ContentProviderOperation
                .newDelete(VideoContract.DataCacheTime.CONTENT_URI)
                .withSelection("data_id = ?", new String[] {
                    field
                }).build());

        ContentValues cv = new ContentValues();
        cv.put("data_id", field);
        final long currentTimestamp = System.currentTimeMillis();
        cv.put("last_update_timestamp", currentTimestamp);
        cv.put("last_network_access_timestamp", currentTimestamp);
        operations.add(ContentProviderOperation
                .newInsert(VideoContract.DataCacheTime.CONTENT_URI).withValues(cv).build());

        return operations;
    }

    /**
     * Returns null when there is no timestamp row, when the cache has expired, or when reading the
     * channel table fails; a fresh cache with no channel rows yields an empty list with code
     * "200".
     */
    protected ChannelsValue readLocalChannels() {
        ChannelsValue value = null;
        // Cleared before the check; checkLocalCache sets it again from the stored timestamp.
        mCacheExpried = false;
        Cursor cursor = null;
        boolean hasCache = checkLocalCache(TIMESTAMP_API_NAME);
        Log.d(TAG, " mCacheExpired : " + mCacheExpried + " mNeedAccessNetwork : " + mNeedAccessNetwork);
        if (hasCache) {
            if (mCacheExpried) {
                Log.d(TAG, "VideoChannelsTask cache expired!");
            } else {
                ContentResolver resolver = getContext().getContentResolver();
                try {
                    value = new ChannelsValue();
                    // Rows come back in ascending channel_order, so the list is built in that
                    // order without sorting here.
                    cursor = resolver.query(VideoContract.Channels2.CONTENT_URI, null, null, null,
                            "channel_order ASC ");
                    while (cursor.moveToNext()) {
                        int channel_id = cursor
                                .getInt(cursor.getColumnIndex("channel_id"));
                        int channel_type = cursor.getInt(cursor
                                .getColumnIndex("channel_type"));
                        int channel_order = cursor
                                .getInt(cursor.getColumnIndex("channel_order"));
                        String title = cursor.getString(cursor
                                .getColumnIndex("channel_title"));
                        String icon = cursor.getString(cursor
                                .getColumnIndex("channel_icon"));
                        int showHomepage = cursor.getInt(cursor
                                .getColumnIndex("channel_showhomepage"));
                        String homepageName = cursor.getString(cursor
                                .getColumnIndex("channel_homepagename"));
                        int action_type = cursor.getInt(cursor
                                .getColumnIndex("action_type"));
                        String action_data = cursor.getString(cursor
                                .getColumnIndex("action_data"));

                        ChannelItem track = new ChannelItem();
                        track.id = channel_id;
                        track.type = channel_type;
                        track.order = channel_order;
                        track.title = title;
                        track.image = icon;
                        track.showHomepage = showHomepage;
                        track.homepageName = homepageName;
                        track.actionType = action_type;
                        track.actionData = action_data;
                        value.channelList.add(track);
                    }
                    // "200" is set only after every row was read; an exception drops the partial
                    // list and returns null.
                    value.setCode("200");
                } catch (Exception e) {
                    Log.e(TAG, "VideoChannelsTask loadLocalCache 2 : " + e);
                    value = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else {
            Log.d(TAG, "no local channels cache. need to fetch from network!");
        }
        return value;
    }

    /**
     * Builds one batch: delete every channel row, insert each item of value.channelList, then
     * replace the timestamp row.
     */
    protected void writeLocalChannels(final ChannelsValue value) {
        ContentResolver resolver = getContext().getContentResolver();

        // Build batch operation
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // clear channel cache first
        operations.add(ContentProviderOperation.newDelete(VideoContract.Channels2.CONTENT_URI).build());

        // add insert operations
        final List<ChannelItem> channels = value.channelList;
        // An empty list still clears the table and refreshes the timestamp, so later reads return
        // an empty, unexpired cache.
        final int size = channels.size();
        for (int i = 0; i < size; ++i) {
            ContentValues cv = new ContentValues();
            ChannelItem channel = channels.get(i);
            cv.put("channel_id", channel.id);
            cv.put("channel_type", channel.type);
            cv.put("channel_order", channel.order);
            cv.put("channel_title", channel.title);
            cv.put("channel_icon", channel.image);
            cv.put("channel_showhomepage", channel.showHomepage);
            cv.put("channel_homepagename", channel.homepageName);
            cv.put("action_type", channel.actionType);
            cv.put("action_data", channel.actionData);
            operations.add(ContentProviderOperation.newInsert(VideoContract.Channels2.CONTENT_URI)
                    .withValues(cv).build());
        }

        // add channel.do timestamp operation at last
        operations.addAll(buildTimestampOperations(TIMESTAMP_API_NAME));

        try {
            // The batch goes to the provider authority given here; a failure is only logged, and
            // callers are not told.
            resolver.applyBatch("com.meizu.flyme.remotecontrol.video", operations);
        } catch (Exception e) {
            Log.e(TAG, " VideoChannelsTask saveToLocalCache failed : " + e);
        }
    }
}
