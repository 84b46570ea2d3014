/*
 * Runs user actions on the IntentService worker thread and picks the work by the intent's action.
 * Play-history and search-history actions upsert, cache or delete rows in the content provider.
 * Favorite actions add or cancel through FavoriteUploader, or cache or clear the favorites table.
 * Each cache action reads a whole table and replaces the list held by the matching singleton
 * cache. Only the add and cancel favorite actions reply: the caller's Messenger from
 * "extra_messager" receives a Message whose arg1 holds the upload status.
 */
package com.meizu.flyme.remotecontrolvideo.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.util.Log;

import com.meizu.flyme.remotecontrolvideo.request.FavoriteUploader;
import com.meizu.flyme.remotecontrolvideo.data.FavoriteCache;
import com.meizu.flyme.remotecontrolvideo.data.PlayHistoryCache;
import com.meizu.flyme.remotecontrolvideo.data.SearchHistoryCache;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.model.AlbumBaseInfo;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.AlbumFavoriteItem;
import com.meizu.flyme.remotecontrolvideo.model.AlbumPlayHistoryItem;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteUploadItem;
import com.meizu.flyme.remotecontrolvideo.model.HotwordItem;
import com.meizu.flyme.remotecontrolvideo.model.SearchObject;
import com.meizu.flyme.remotecontrolvideo.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UserActionService extends IntentService {
    /**
     * These strings select the branch in onHandleIntent, so senders must use exactly these values.
     * Only add and cancel favorite expect a Messenger reply.
     */
    private static final String ACTION_RECORD_PLAYHISTORY = "com.meizu.flyme.tvvideo.service.action.RECORD_PLAYHISTORY";
    private static final String ACTION_ADD_FAVORITE = "com.meizu.flyme.tvvideo.service.action.ADD_FAVORITE";
    private static final String ACTION_CANCEL_FAVORITE = "com.meizu.flyme.tvvideo.service.action.CANCEL_FAVORITE";
    private static final String ACTION_CACHE_FAVORITES = "com.meizu.flyme.tvvideo.service.action.CACHE_FAVORITES";
    private static final String ACTION_CACHE_PLAYHISTORY = "com.meizu.flyme.tvvideo.service.action.CACHE_PLAYHISTORY";
    private static final String ACTION_CLEAR_FAVORITES = "com.meizu.flyme.tvvideo.service.action.CLEAR_FAVORITES";
    private static final String ACTION_CLEAR_PLAYHISTORY = "com.meizu.flyme.tvvideo.service.action.CLEAR_PLAYHISTORY";
    private static final String ACTION_RECORD_SEARCHHISTORY = "com.meizu.flyme.tvvideo.service.action.RECORD_SEARCHHISTORY";
    private static final String ACTION_CLEAR_SEARCHHISTORY = "com.meizu.flyme.tvvideo.service.action.CLEAR_SEARCHHISTORY";
    private static final String ACTION_CACHE_SEARCHHISTORY = "com.meizu.flyme.tvvideo.service.action.CACHE_SEARCHHISTORY";
    /**
     * Provider URIs for the favorites, play history and search history tables. They are public, so
     * other classes can use the same URIs.
     */
    public static final Uri favoritesUri = VideoContract.FavoritesVideo.CONTENT_URI;
    public static final Uri playHistoryUri = VideoContract.PlayHistory.CONTENT_URI;
    public static final Uri searchHistoryUri = VideoContract.SearchHistory.CONTENT_URI;
    private static final String TAG = "UserActionService";


    public UserActionService() {
        // The name passed up labels the IntentService worker thread.
        super("UserActionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread one intent at a time, so the provider
        // queries and upload calls below stay off the main thread and never overlap each other.
        // messenger and message stay null unless a reply is expected.
        Messenger messenger = null;
        Message message = null;
        final String action = intent.getAction();
        AlbumDetailsValue albumDetailsValue = null;
        // Only the play-history action reads the album here. recordPlayHistory calls methods on
        // it, so that intent must carry a "selected_video" AlbumDetailsValue.
        if (action.equals(ACTION_RECORD_PLAYHISTORY)) {
            albumDetailsValue = intent.getParcelableExtra("selected_video");
        }
        // Any action outside this list, in practice add and cancel favorite, must carry an
        // "extra_messager" Messenger. The Message is obtained up front so those branches can fill
        // arg1 before it is sent.
        if (!(action.equals(ACTION_RECORD_PLAYHISTORY)
                || action.equals(ACTION_CLEAR_FAVORITES)
                || action.equals(ACTION_CLEAR_PLAYHISTORY)
                || action.equals(ACTION_CACHE_FAVORITES)
                || action.equals(ACTION_CACHE_PLAYHISTORY)
                || action.equals(ACTION_RECORD_SEARCHHISTORY)
                || action.equals(ACTION_CLEAR_SEARCHHISTORY)
                || action.equals(ACTION_CACHE_SEARCHHISTORY))) {
            messenger = (Messenger) intent.getExtras().get("extra_messager");
            message = Message.obtain();
        }
        // An action that matches no case does no work, but it still gets the empty Message
        // obtained above as its reply.
        switch (action) {
            case ACTION_RECORD_PLAYHISTORY:
                recordPlayHistory(albumDetailsValue, intent);
                break;
            case ACTION_ADD_FAVORITE:
                // message is non-null here because this action is outside the list checked above.
                message.arg1 = addFavorite(intent);
                break;
            case ACTION_CANCEL_FAVORITE:
                message.arg1 = cancelFavorite(intent);
                break;
            case ACTION_CACHE_FAVORITES:
                cacheFavorites();
                break;
            case ACTION_CACHE_PLAYHISTORY:
                cachePlayHistory();
                break;
            case ACTION_CLEAR_FAVORITES:
                clearFavorites();
                break;
            case ACTION_CLEAR_PLAYHISTORY:
                clearPlayHistory();
                break;
            case ACTION_CACHE_SEARCHHISTORY:
                cacheSearchHistory();
                break;
            case ACTION_RECORD_SEARCHHISTORY:
                recordSearchHistory(intent);
                break;
            case ACTION_CLEAR_SEARCHHISTORY:
                clearSearchHistory();
                break;
        }
        // The reply goes out only when a Messenger was taken from the intent. Any exception from
        // send is caught, so a failed reply does not end the handling of the intent.
        if (messenger != null) {
            try {
                messenger.send(message);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uploads an add-favorite record with opType 1 for the album and returns the status from
     * checkUploadStatus; onHandleIntent sends that status back in arg1. The album id fills both id
     * and mzAid. Both vids are "0", and the page, duration and position fields are empty or zero.
     * The call runs on the worker thread.
     */
    public int addFavorite(Intent intent) {
        // FavoriteActivity sends an AlbumFavoriteItem, the details screen an AlbumDetailsValue.
        Parcelable selected = intent.getParcelableExtra("selected_video");
        String access_token = intent.getStringExtra("extra_token");
        // Any extra that is not an AlbumFavoriteItem is cast to AlbumDetailsValue, so the extra
        // must be one of these two types. For an AlbumDetailsValue, its albumDetail must be set.
        int albumId = selected instanceof AlbumFavoriteItem ? ((AlbumFavoriteItem) selected).getAlbum_id() : ((AlbumDetailsValue) selected).albumDetail.getId();
        FavoriteUploadItem favoriteUploadItem = new FavoriteUploadItem();
        favoriteUploadItem.setId(albumId);
        favoriteUploadItem.setMzAid(albumId);
        favoriteUploadItem.setCpVid("0");
        favoriteUploadItem.setAccessToken(access_token);
        favoriteUploadItem.setBhvType("5");
        favoriteUploadItem.setOpType(1);
        favoriteUploadItem.setRate(1);
        favoriteUploadItem.setEndPosition(0);
        favoriteUploadItem.setPreFromPage("");
        favoriteUploadItem.setFromPage("");
        favoriteUploadItem.setItemVid("0");
        favoriteUploadItem.setDuration(0);
        favoriteUploadItem.setIfPlayPositive("");
        FavoriteUploader favoriteUploader = new FavoriteUploader(favoriteUploadItem, access_token);
        Log.d(TAG, "upload favorite");
        return favoriteUploader.checkUploadStatus();
    }

    /**
     * Reads every favorites row, oldest collection time first, into AlbumFavoriteItem objects and
     * then replaces FavoriteCache's list. An empty table stores an empty list. The cursor is
     * closed in finally even if a column read throws, and in that case the cache is not updated.
     */
    public void cacheFavorites() {
        List<AlbumFavoriteItem> albumFavoriteItems = new ArrayList<>();
        final String SORT_BY_COLLECTION_TIME = "collection_time_utc_mills ASC ";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(favoritesUri, null, null, null, SORT_BY_COLLECTION_TIME);
            while (cursor.moveToNext()) {
                AlbumFavoriteItem albumFavoriteItem = new AlbumFavoriteItem();
                albumFavoriteItem.setCollection_time_utc_mills(cursor.getLong(cursor.getColumnIndex("collection_time_utc_mills")));
                albumFavoriteItem.setAlbum_id(cursor.getInt(cursor.getColumnIndex("album_id")));
                albumFavoriteItem.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
                albumFavoriteItem.setAlbum_subName(cursor.getString(cursor.getColumnIndex("album_subname")));
                albumFavoriteItem.setAlbum_description(cursor.getString(cursor.getColumnIndex("album_description")));
                albumFavoriteItem.setAlbum_channelId(cursor.getInt(cursor.getColumnIndex("album_channelid")));
                albumFavoriteItem.setAlbum_image(cursor.getString(cursor.getColumnIndex("album_image")));
                albumFavoriteItem.setAlbum_director(cursor.getString(cursor.getColumnIndex("album_director")));
                albumFavoriteItem.setAlbum_actor(cursor.getString(cursor.getColumnIndex("album_actor")));
                albumFavoriteItems.add(albumFavoriteItem);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        FavoriteCache.getInstance().setFavorites(albumFavoriteItems);
    }

    /**
     * Builds the same upload as addFavorite except that opType is 0. The two methods share every
     * other field value, so a change to the upload fields belongs in both.
     */
    public int cancelFavorite(Intent intent) {
        Parcelable selected = intent.getParcelableExtra("selected_video");
        int albumId = selected instanceof AlbumFavoriteItem ? ((AlbumFavoriteItem) selected).getAlbum_id() : ((AlbumDetailsValue) selected).albumDetail.getId();
        String access_token = intent.getStringExtra("extra_token");
        FavoriteUploadItem favoriteUploadItem = new FavoriteUploadItem();
        favoriteUploadItem.setId(albumId);
        favoriteUploadItem.setMzAid(albumId);
        favoriteUploadItem.setCpVid("0");
        favoriteUploadItem.setAccessToken(access_token);
        favoriteUploadItem.setBhvType("5");
        favoriteUploadItem.setOpType(0);
        favoriteUploadItem.setRate(1);
        favoriteUploadItem.setEndPosition(0);
        favoriteUploadItem.setPreFromPage("");
        favoriteUploadItem.setFromPage("");
        favoriteUploadItem.setItemVid("0");
        favoriteUploadItem.setDuration(0);
        favoriteUploadItem.setIfPlayPositive("");
        FavoriteUploader favoriteUploader = new FavoriteUploader(favoriteUploadItem, access_token);
        Log.d(TAG, "upload cancelFavorite");
        return favoriteUploader.checkUploadStatus();
    }

    /**
     * Upserts one play-history row keyed by album_id. If a row for the album exists it is updated;
     * otherwise a new row is inserted. Both branches write the same columns from the album details
     * and the intent extras. The query is only an existence check, which is why it projects
     * album_id alone.
     */
    public void recordPlayHistory(AlbumDetailsValue albumDetailsValue, Intent intent) {
        Cursor cursor = null;
        // Despite its name this string is a selection clause. It serves both the lookup and the
        // update, with the album id as its only argument.
        final String orderBy = "album_id = ? ";
        try {
            cursor = getContentResolver().query(playHistoryUri, new String[]{"album_id"}, orderBy, new String[]{String.valueOf(albumDetailsValue.getAlbumDetail().getId())}, null);
            // Missing extras fall back to defaults: position, total time and play episode to 0,
            // and videoitem_id to 1.
            final int videoView_curPos = intent.getIntExtra("videoview_curpos", 0);
            final int videoItem_id = intent.getIntExtra("videoitem_id", 1);
            final String video_id = intent.getStringExtra("video_id");
            final int totalTime = intent.getIntExtra("totaltime", 0);
            final int total_count = albumDetailsValue.getVideoCount();
            final int current_count = albumDetailsValue.getVideoCurrentCount();
            final int current_playepisode = intent.getIntExtra("currentplayepisode", 0);
            final int size = albumDetailsValue.getVideoList().size();
            // The stored current period is the period of the last VideoItem in the album's list,
            // so the list must hold at least one item. With 12 items it is the period at index 11.
            final String currentperiod = ((VideoItem) albumDetailsValue.getVideoList().get(size - 1)).getPeriod();
            final String current_playperiod = intent.getStringExtra("currentplayperoid");
            if (cursor.moveToNext()) {
                ContentValues updata_values = new ContentValues();
                updata_values.clear();
                updata_values.put("album_name", albumDetailsValue.getAlbumDetail().getName());
                updata_values.put("album_channelId", albumDetailsValue.getAlbumDetail().getChannelId());
                updata_values.put("album_image", albumDetailsValue.getAlbumDetail().getImage());
                updata_values.put("album_score", albumDetailsValue.getAlbumDetail().getScore());
                updata_values.put("videoItem_id", videoItem_id);
                updata_values.put("video_id", video_id);
                // watched_time_utc_mills receives the player position from the intent, not a clock
                // time. The start time is always written as 0 and the end time as the current wall
                // clock; cachePlayHistory sorts on the end time.
                updata_values.put("watched_time_utc_mills", videoView_curPos);
                updata_values.put("watched_start_time_utc_mills", 0);
                updata_values.put("watched_end_time_utc_mills", System.currentTimeMillis());
                updata_values.put("album_totaltime", totalTime);
                updata_values.put("album_totalcount", total_count);
                updata_values.put("album_currentcount", current_count);
                updata_values.put("album_currentplayepisode", current_playepisode);
                updata_values.put("album_currentperiod", currentperiod);
                updata_values.put("album_currentplayperiod", current_playperiod);
                int playhistory_ret = getContentResolver().update(playHistoryUri, updata_values, orderBy, new String[]{String.valueOf(albumDetailsValue.getAlbumDetail().getId())});
                if (playhistory_ret > 0) {
                    Log.d(TAG, "insert playhistory success !");
                }
            } else {
                ContentValues insert_values = new ContentValues();
                insert_values.clear();
                // Only the insert writes album_id; the update matches on that column and leaves it
                // unchanged.
                insert_values.put("album_id", albumDetailsValue.getAlbumDetail().getId());
                insert_values.put("album_name", albumDetailsValue.getAlbumDetail().getName());
                insert_values.put("album_channelId", albumDetailsValue.getAlbumDetail().getChannelId());
                insert_values.put("album_image", albumDetailsValue.getAlbumDetail().getImage());
                insert_values.put("album_score", albumDetailsValue.getAlbumDetail().getScore());
                insert_values.put("videoItem_id", videoItem_id);
                insert_values.put("video_id", video_id);
                insert_values.put("watched_time_utc_mills", videoView_curPos);
                insert_values.put("watched_start_time_utc_mills", 0);
                insert_values.put("watched_end_time_utc_mills", System.currentTimeMillis());
                insert_values.put("album_totaltime", totalTime);
                insert_values.put("album_totalcount", total_count);
                insert_values.put("album_currentcount", current_count);
                insert_values.put("album_currentplayepisode", current_playepisode);
                insert_values.put("album_currentperiod", currentperiod);
                insert_values.put("album_currentplayperiod", current_playperiod);

                Uri playhistory_uri = getContentResolver().insert(playHistoryUri, insert_values);
                if (playhistory_uri != null) {
                    Log.d(TAG, "insert playhistory success! the uri is " + playhistory_uri);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads the whole play-history table ordered by watched_end_time_utc_mills ascending and
     * replaces PlayHistoryCache's list. Each record call stamps that column with the current time,
     * so the album recorded most recently comes last.
     */
    public void cachePlayHistory() {
        List<AlbumPlayHistoryItem> albumPlayHistoryItems = new ArrayList<>();
        final String SORT_BY_COLLECTION_TIME = "watched_end_time_utc_mills ASC ";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(playHistoryUri, null, null, null, SORT_BY_COLLECTION_TIME);
            while (cursor.moveToNext()) {
                AlbumPlayHistoryItem albumPlayHistoryItem = new AlbumPlayHistoryItem();
                // The position is read with getInt, matching the int that recordPlayHistory
                // stores; the end and start time columns are read as long.
                albumPlayHistoryItem.setWatched_time_utc_mills(cursor.getInt(cursor.getColumnIndex("watched_time_utc_mills")));
                albumPlayHistoryItem.setWatched_end_time_utc_mills(cursor.getLong(cursor.getColumnIndex("watched_end_time_utc_mills")));
                albumPlayHistoryItem.setWatched_start_time_utc_mills(cursor.getLong(cursor.getColumnIndex("watched_start_time_utc_mills")));
                albumPlayHistoryItem.setAlbum_id(cursor.getInt(cursor.getColumnIndex("album_id")));
                albumPlayHistoryItem.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
                albumPlayHistoryItem.setAlbum_channelId(cursor.getInt(cursor.getColumnIndex("album_channelId")));
                albumPlayHistoryItem.setAlbum_image(cursor.getString(cursor.getColumnIndex("album_image")));
                albumPlayHistoryItem.setAlbum_score(cursor.getFloat(cursor.getColumnIndex("album_score")));
                albumPlayHistoryItem.setVideoItem_id(cursor.getInt(cursor.getColumnIndex("videoItem_id")));
                albumPlayHistoryItem.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
                albumPlayHistoryItem.setTotaltime(cursor.getInt(cursor.getColumnIndex("album_totaltime")));
                albumPlayHistoryItem.setTotalcount(cursor.getInt(cursor.getColumnIndex("album_totalcount")));
                albumPlayHistoryItem.setCurrentcount(cursor.getInt(cursor.getColumnIndex("album_currentcount")));
                albumPlayHistoryItem.setCurrentplayepisode(cursor.getInt(cursor.getColumnIndex("album_currentplayepisode")));
                albumPlayHistoryItem.setCurrentperiod(cursor.getString(cursor.getColumnIndex("album_currentperiod")));
                albumPlayHistoryItem.setCurrentplayperiod(cursor.getString(cursor.getColumnIndex("album_currentplayperiod")));
                albumPlayHistoryItems.add(albumPlayHistoryItem);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        PlayHistoryCache.getInstance().setPlayHistory(albumPlayHistoryItems);
    }

    /**
     * Deletes every favorites row, since no selection is given. FavoriteCache is not touched here,
     * so its list still holds the old items until a cache action runs.
     */
    public void clearFavorites() {
        final int favorites_deleted = getContentResolver().delete(favoritesUri, null, null);
        Log.d(TAG, "delete " + favorites_deleted + " favorites_records");
    }

    /**
     * Deletes every play-history row; PlayHistoryCache keeps its list until cachePlayHistory runs.
     */
    public void clearPlayHistory() {
        final int playhistory_deleted = getContentResolver().delete(playHistoryUri, null, null);
        Log.d(TAG, "delete " + playhistory_deleted + " playhistory_records");
    }

    /**
     * Reads search history newest first, caches at most 10 entries in SearchHistoryCache and trims
     * older rows from the table. Each entry becomes a HotwordItem carrying the word, its type and
     * its media type.
     */
    public void cacheSearchHistory() {
        List<SearchObject> searchHistoryItems = new ArrayList<>();
        final String SORT_BY_SEARCHED_TIME = "searched_time_utc_mills DESC ";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(searchHistoryUri, null, null, null, SORT_BY_SEARCHED_TIME);
            int count = 0;
            // keep the 10 newest entries, drop everything from the 11th on
            while (cursor.moveToNext() && ++count <= 10) {
                SearchObject item = new HotwordItem();
                item.setItemName(cursor.getString(cursor.getColumnIndex("search_word")));
                item.setType(cursor.getInt(cursor.getColumnIndex("search_word_type")));
                item.setMediaType(cursor.getInt(cursor.getColumnIndex("search_word_media_type")));
                searchHistoryItems.add(item);
            }
            // count exceeds 10 only when an 11th row exists. With 13 rows the loop reads rows 1 to
            // 10; moveToNext then reaches row 11, count becomes 11 and the loop stops with the
            // cursor still on that row. With exactly 10 rows the 11th moveToNext returns false
            // before count is incremented, so count stays 10 and nothing is deleted.
            if (count > 10) {
                // The cursor still sits on row 11, so its time is the cut-off. In the 13-row
                // example, deleting rows at or before it removes rows 11 to 13.
                final long oldestTime = cursor.getLong(cursor.getColumnIndex("searched_time_utc_mills"));
                final String where = "searched_time_utc_mills <= ? ";
                int deleted = getContentResolver().delete(searchHistoryUri, where, new String[]{String.valueOf(oldestTime)});
                if (deleted > 0) {
                    Log.d(TAG, "delete the oldest " + deleted + " search history items!");
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cache is set only after the cursor is closed; an empty table gives an empty list.
        SearchHistoryCache.getInstance().setSearchHistory(searchHistoryItems);
    }

    public void clearSearchHistory() {
        // Deletes every search-history row; SearchHistoryCache keeps its list until
        // cacheSearchHistory runs.
        final int searchhistory_deleted = getContentResolver().delete(searchHistoryUri, null, null);
        Log.d(TAG, "delete " + searchhistory_deleted + "searchhistory_records");
    }

    /**
     * Upserts a row keyed by the search word. Repeating a search rewrites its type, media type and
     * time, so it moves to the front of cacheSearchHistory's newest-first list without adding a
     * duplicate row; a new word is inserted. Type and media type default to 1 when the extras are
     * missing.
     */
    public void recordSearchHistory(Intent intent) {
        Cursor cursor = null;
        // Despite its name this string is a selection clause. It serves both the lookup and the
        // update, with the search word as its argument.
        final String orderBy = "search_word = ? ";
        try {
            final String searchword = intent.getStringExtra("searchword");
            final int searchwordType = intent.getIntExtra("searchwordtype", 1);
            final int searchwordMediaType = intent.getIntExtra("searchwordmediatype", 1);
            cursor = getContentResolver().query(searchHistoryUri, new String[]{"search_word"}, orderBy, new String[]{searchword}, null);
            if (cursor.moveToNext()) {
                ContentValues updata_values = new ContentValues();
                updata_values.clear();
                updata_values.put("search_word", searchword);
                updata_values.put("search_word_type", searchwordType);
                updata_values.put("search_word_media_type", searchwordMediaType);
                updata_values.put("searched_time_utc_mills", System.currentTimeMillis());
                int onBackCount = getContentResolver().update(searchHistoryUri, updata_values, orderBy, new String[]{searchword});
                if (onBackCount > 0) {
                    Log.d(TAG, "update search history success !onBackCount=" + onBackCount);
                }
            } else {
                ContentValues insert_values = new ContentValues();
                insert_values.clear();
                insert_values.put("search_word", searchword);
                insert_values.put("search_word_type", searchwordType);
                insert_values.put("search_word_media_type", searchwordMediaType);
                insert_values.put("searched_time_utc_mills", System.currentTimeMillis());
                Uri history_uri = getContentResolver().insert(searchHistoryUri, insert_values);
                if (history_uri != null) {
                    Log.d(TAG, "insert search history success! the uri is " + history_uri);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
