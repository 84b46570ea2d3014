/*
 * Serves the app's SQLite tables through a ContentProvider. Each request URI is matched against a
 * fixed set of paths, turned into a table name and run against the database obtained from
 * VideoDbHelper. Favorites, play history and search history also accept a trailing numeric id.
 * query, update and delete turn that id into an _id filter joined to the caller's selection. Each
 * successful insert and every update and delete notifies observers through the ContentResolver.
 * bulkInsert and applyBatch wrap many such calls in one SQLite transaction, so they commit or roll
 * back together.
 */
package com.meizu.flyme.remotecontrolvideo.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoProvider extends ContentProvider {
    /**
     * Must equal the authority in VideoContract's URIs, otherwise none of those URIs match.
     */
    private static final String AUTHORITY = "com.meizu.flyme.remotecontrol.video";
    /**
     * Match codes returned by uriMatcher. Each code ending in _ID belongs to the same path
     * followed by a numeric row id.
     */
    private static final int FAVORITES_VIDEO = 1;
    private static final int FAVORITES_VIDEO_ID = 2;
    private static final int PLAYHISTORY = 3;
    private static final int PLAYHISTORY_ID = 4;
    private static final int SEARCHHISTORY = 5;
    private static final int SEARCHHISTORY_ID = 6;
    private static final int DATA_CACHE_TIME = 7;
    private static final int RECOMMENDS = 8;
    private static final int CHANNELS = 9;
    private static final int CHANNEL_CATEGORY = 10;
    private static final int CHANNEL_BANNER = 11;
    private static final int HOTWORD = 12;
    private static final int VIDEO_MAIN = 13;

    /**
     * Both fields are assigned in onCreate, which Android runs before other provider calls reach
     * this object.
     */
    private VideoDbHelper dbHelper = null;
    private ContentResolver contentResolver = null;
    /**
     * Built with NO_MATCH, so a URI outside the registered paths yields that code. It then falls
     * to the default branch, which throws IllegalArgumentException in every operation.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Identity maps from requested column to table column. Once a map is set on the
     * SQLiteQueryBuilder, a projection naming a column outside the map is rejected, and a null
     * projection selects every mapped column. Tables queried without a map pass the caller's
     * projection through unchanged.
     */
    private static final HashMap<String, String> favoritesProjectionMap;
    private static final HashMap<String, String> playHistoryProjectionMap;
    private static final HashMap<String, String> searchHistoryProjectionMap;
    private static final HashMap<String, String> hotwordProjectionMap;
    private static final HashMap<String, String> videoMainProjectionMap;

    static {
        uriMatcher.addURI(AUTHORITY, "favorites_video", FAVORITES_VIDEO);
        // The # wildcard matches only a numeric segment. For example, favorites_video/12 gives
        // FAVORITES_VIDEO_ID, while favorites_video/abc matches nothing.
        uriMatcher.addURI(AUTHORITY, "favorites_video/#", FAVORITES_VIDEO_ID);
        uriMatcher.addURI(AUTHORITY, "playhistory", PLAYHISTORY);
        uriMatcher.addURI(AUTHORITY, "playhistory/#", PLAYHISTORY_ID);
        uriMatcher.addURI(AUTHORITY, "searchhistory", SEARCHHISTORY);
        uriMatcher.addURI(AUTHORITY, "searchhistory/#", SEARCHHISTORY_ID);
        // From here on the paths have no id form, so these tables are only read and written as
        // whole collections.
        uriMatcher.addURI(AUTHORITY, "data_cache_time", DATA_CACHE_TIME);
        uriMatcher.addURI(AUTHORITY, "recommends", RECOMMENDS);
        uriMatcher.addURI(AUTHORITY, "channels", CHANNELS);
        uriMatcher.addURI(AUTHORITY, "channel_categorys", CHANNEL_CATEGORY);
        uriMatcher.addURI(AUTHORITY, "channel_banners", CHANNEL_BANNER);
        uriMatcher.addURI(AUTHORITY, "hotword", HOTWORD);
        uriMatcher.addURI(AUTHORITY, "video_main", VIDEO_MAIN);
        favoritesProjectionMap = new HashMap<>();
        favoritesProjectionMap.put("_id", "_id");
        favoritesProjectionMap.put("collection_time_utc_mills", "collection_time_utc_mills");
        favoritesProjectionMap.put("album_id", "album_id");
        favoritesProjectionMap.put("album_name", "album_name");
        favoritesProjectionMap.put("album_subname", "album_subname");
        favoritesProjectionMap.put("album_description", "album_description");
        favoritesProjectionMap.put("album_channelid", "album_channelid");
        favoritesProjectionMap.put("album_image", "album_image");
        favoritesProjectionMap.put("album_director", "album_director");
        favoritesProjectionMap.put("album_actor", "album_actor");
        favoritesProjectionMap.put("album_score", "album_score");
        favoritesProjectionMap.put("album_order", "album_order");
        playHistoryProjectionMap = new HashMap<>();
        playHistoryProjectionMap.put("_id", "_id");
        playHistoryProjectionMap.put("watched_start_time_utc_mills", "watched_start_time_utc_mills");
        playHistoryProjectionMap.put("watched_end_time_utc_mills", "watched_end_time_utc_mills");
        playHistoryProjectionMap.put("watched_time_utc_mills", "watched_time_utc_mills");
        playHistoryProjectionMap.put("album_id", "album_id");
        playHistoryProjectionMap.put("album_name", "album_name");
        playHistoryProjectionMap.put("album_channelId", "album_channelId");
        playHistoryProjectionMap.put("album_image", "album_image");
        playHistoryProjectionMap.put("album_score", "album_score");
        playHistoryProjectionMap.put("videoItem_id", "videoItem_id");
        playHistoryProjectionMap.put("video_id", "video_id");
        playHistoryProjectionMap.put("album_totaltime", "album_totaltime");
        playHistoryProjectionMap.put("album_totalcount", "album_totalcount");
        playHistoryProjectionMap.put("album_currentcount", "album_currentcount");
        playHistoryProjectionMap.put("album_currentplayepisode", "album_currentplayepisode");
        playHistoryProjectionMap.put("album_currentperiod", "album_currentperiod");
        playHistoryProjectionMap.put("album_currentplayperiod", "album_currentplayperiod");
        searchHistoryProjectionMap = new HashMap<>();
        searchHistoryProjectionMap.put("_id", "_id");
        searchHistoryProjectionMap.put("search_word", "search_word");
        searchHistoryProjectionMap.put("search_word_type", "search_word_type");
        searchHistoryProjectionMap.put("search_word_media_type", "search_word_media_type");
        searchHistoryProjectionMap.put("searched_time_utc_mills", "searched_time_utc_mills");
        hotwordProjectionMap = new HashMap<>();
        hotwordProjectionMap.put("_id", "_id");
        hotwordProjectionMap.put("search_word", "search_word");
        hotwordProjectionMap.put("search_word_type", "search_word_type");
        hotwordProjectionMap.put("searched_time_utc_mills", "searched_time_utc_mills");
        videoMainProjectionMap = new HashMap<>();
        videoMainProjectionMap.put("_id", "_id");
        videoMainProjectionMap.put("data_type", "data_type");
        videoMainProjectionMap.put("data", "data");
    }

    /**
     * Shared tail of insert. SQLiteDatabase.insert returns -1 on failure, so any rowId above zero
     * counts as success. For rowId 42 on .../playhistory the result is .../playhistory/42.
     * Observers of the base URI receive this notice only if they registered for descendants.
     */
    private Uri insertRow(Uri uri, String tableName, ContentValues cv) {
        long rowId = dbHelper.getWritableDatabase().insert(tableName, null, cv);
        Uri uriExtended;
        if (rowId > 0L) {
            uriExtended = ContentUris.withAppendedId(uri, rowId);
            contentResolver.notifyChange(uriExtended, null);
            return uriExtended;
        } else {
            // A failed insert surfaces as an exception rather than a null URI, which also aborts
            // an enclosing bulkInsert or applyBatch transaction.
            throw new SQLiteException("Failed to insert row into " + uri);
        }
    }

    /**
     * Runs the whole batch inside one transaction, so the nested insert, update and delete calls
     * commit together. They commit only if super.applyBatch returns normally. On any exception the
     * error is logged and rethrown, and endTransaction rolls everything back.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] results = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // ContentProvider.applyBatch applies each operation in order through this provider's
            // own insert, update and delete. It returns one result per operation, in the same
            // order.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("VideoProvider", e + "");
            throw e;
        } finally {
            db.endTransaction();
        }

        return results;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] cvs) {
        // A null array returns -1 without touching the database. An empty array commits an empty
        // transaction and returns 0.
        if (cvs == null) {
            return -1;
        } else {
            // The transaction begins on the database returned here. The inserts below join it only
            // while insertRow's getWritableDatabase returns this same database object.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues cv : cvs) {
                    // Each value goes through insert, so URI matching, the refusal of id URIs and
                    // a change notice per row all apply. One failure throws and rolls back the
                    // rows already inserted in this call.
                    insert(uri, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("VideoProvider", e + "");
                throw e;
            } finally {
                db.endTransaction();
            }
            // Counts the values given. This equals the rows inserted, because any failed row
            // throws before this line.
            return cvs.length;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affectedRows = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Whole-table codes pass the caller's selection straight through, and a null selection
        // deletes every row of that table.
        switch (uriMatcher.match(uri)) {
            case FAVORITES_VIDEO:
                affectedRows = db.delete("favorites_video", selection, selectionArgs);
                break;
            case FAVORITES_VIDEO_ID:
                long favorites_videoId = ContentUris.parseId(uri);
                // Example: favorites_video/7 with selection album_id=? gives _id=7 and
                // (album_id=?). The parentheses keep an OR in the caller's clause from widening
                // the match beyond row 7. A null or empty selection leaves just _id=7.
                String whereStatement = "_id=" + favorites_videoId;
                if (selection != null && !selection.equals("")) {
                    whereStatement += " and (" + selection + ")";
                }
                affectedRows = db.delete("favorites_video", whereStatement, selectionArgs);
                break;
            case PLAYHISTORY:
                affectedRows = db.delete("playhistory", selection, selectionArgs);
                break;
            case PLAYHISTORY_ID:
                long playhistoryId = ContentUris.parseId(uri);
                // Same pattern as the favorites case, so playhistory/3 with no selection deletes
                // only row 3.
                String whereStatement1 = "_id = " + playhistoryId;
                if (selection != null && !selection.equals("")) {
                    whereStatement1 += " and (" + selection + ")";
                }
                affectedRows = db.delete("playhistory", whereStatement1, selectionArgs);
                break;
            case SEARCHHISTORY:
                affectedRows = db.delete("searchhistory", selection, selectionArgs);
                break;
            case SEARCHHISTORY_ID:
                long searchhistoryId = ContentUris.parseId(uri);
                String whereStatement2 = "_id = " + searchhistoryId;
                if (selection != null && !selection.equals("")) {
                    whereStatement2 += " and (" + selection + ")";
                }
                affectedRows = db.delete("searchhistory", whereStatement2, selectionArgs);
                break;
            case DATA_CACHE_TIME:
                affectedRows = db.delete("data_cache_time", selection, selectionArgs);
                break;
            case RECOMMENDS:
                affectedRows = db.delete("recommends", selection, selectionArgs);
                break;
            case CHANNELS:
                affectedRows = db.delete("channels", selection, selectionArgs);
                break;
            case CHANNEL_CATEGORY:
                affectedRows = db.delete("channel_categorys", selection, selectionArgs);
                break;
            case CHANNEL_BANNER:
                affectedRows = db.delete("channel_banners", selection, selectionArgs);
                break;
            case HOTWORD:
                affectedRows = db.delete("hotword", selection, selectionArgs);
                break;
            case VIDEO_MAIN:
                affectedRows = db.delete("video_main", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }

        // Observers of the requested URI are notified even when affectedRows is 0.
        contentResolver.notifyChange(uri, null);
        return affectedRows;
    }

    @Override
    public String getType(Uri uri) {
        // Collection paths report a vnd.android.cursor.dir type and id paths a
        // vnd.android.cursor.item type, each followed by the table name.
        switch (uriMatcher.match(uri)) {
            case FAVORITES_VIDEO:
                return "vnd.android.cursor.dir/favorites_video";
            case FAVORITES_VIDEO_ID:
                return "vnd.android.cursor.item/favorites_video";
            case PLAYHISTORY:
                return "vnd.android.cursor.dir/playhistory";
            case PLAYHISTORY_ID:
                return "vnd.android.cursor.item/playhistory";
            case SEARCHHISTORY:
                return "vnd.android.cursor.dir/searchhistory";
            case SEARCHHISTORY_ID:
                return "vnd.android.cursor.item/searchhistory";
            case DATA_CACHE_TIME:
                return "vnd.android.cursor.dir/data_cache_time";
            case RECOMMENDS:
                return "vnd.android.cursor.dir/recommends";
            case CHANNELS:
                return "vnd.android.cursor.dir/channels";
            case CHANNEL_CATEGORY:
                return "vnd.android.cursor.dir/channel_categorys";
            case CHANNEL_BANNER:
                return "vnd.android.cursor.dir/channel_banners";
            case HOTWORD:
                return "vnd.android.cursor.dir/hotword";
            case VIDEO_MAIN:
                return "vnd.android.cursor.dir/video_main";
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues cv) {
        String tableName;
        switch (uriMatcher.match(uri)) {
            case FAVORITES_VIDEO:
                tableName = "favorites_video";
                break;
            // New rows always go to a collection path. The database assigns the id, which
            // insertRow then appends to the returned URI.
            case FAVORITES_VIDEO_ID:
            case PLAYHISTORY_ID:
            case SEARCHHISTORY_ID:
                throw new UnsupportedOperationException("Cannot insert into that URI: " + uri);
            case PLAYHISTORY:
                tableName = "playhistory";
                break;
            case SEARCHHISTORY:
                tableName = "searchhistory";
                break;
            case DATA_CACHE_TIME:
                tableName = "data_cache_time";
                break;
            case RECOMMENDS:
                tableName = "recommends";
                break;
            case CHANNELS:
                tableName = "channels";
                break;
            case CHANNEL_CATEGORY:
                tableName = "channel_categorys";
                break;
            case CHANNEL_BANNER:
                tableName = "channel_banners";
                break;
            case HOTWORD:
                tableName = "hotword";
                break;
            case VIDEO_MAIN:
                tableName = "video_main";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return insertRow(uri, tableName, cv);
    }

    @Override
    public boolean onCreate() {
        // Sets the database file name and schema version 3 on the helper. The helper and the
        // resolver set here are used by every other method, and returning true reports that the
        // provider loaded.
        dbHelper = new VideoDbHelper(this.getContext(), "RemoteControlVideo.db", null, 3);
        contentResolver = this.getContext().getContentResolver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only reads happen here, so a readable database handle is requested.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case FAVORITES_VIDEO:
                builder.setTables("favorites_video");
                builder.setProjectionMap(favoritesProjectionMap);
                break;
            case FAVORITES_VIDEO_ID:
                long favorites_videoId = ContentUris.parseId(uri);
                builder.setTables("favorites_video");
                builder.setProjectionMap(favoritesProjectionMap);
                // SQLiteQueryBuilder joins this fragment to the caller's selection with AND. For
                // example, favorites_video/7 with selection album_score>? returns at most row 7.
                builder.appendWhere("_id = " + favorites_videoId);
                break;
            case PLAYHISTORY:
                builder.setTables("playhistory");
                builder.setProjectionMap(playHistoryProjectionMap);
                break;
            case PLAYHISTORY_ID:
                long playhistoryId = ContentUris.parseId(uri);
                builder.setTables("playhistory");
                builder.setProjectionMap(playHistoryProjectionMap);
                builder.appendWhere("_id = " + playhistoryId);
                break;
            case SEARCHHISTORY:
                builder.setTables("searchhistory");
                builder.setProjectionMap(searchHistoryProjectionMap);
                break;
            case SEARCHHISTORY_ID:
                long searchhistoryId = ContentUris.parseId(uri);
                builder.setTables("searchhistory");
                builder.setProjectionMap(searchHistoryProjectionMap);
                builder.appendWhere("_id = " + searchhistoryId);
                break;
            // These tables have no projection map, so any column names in projection are passed to
            // SQL as given.
            case DATA_CACHE_TIME:
                builder.setTables("data_cache_time");
                break;
            case RECOMMENDS:
                builder.setTables("recommends");
                break;
            case CHANNELS:
                builder.setTables("channels");
                break;
            case CHANNEL_CATEGORY:
                builder.setTables("channel_categorys");
                break;
            case CHANNEL_BANNER:
                builder.setTables("channel_banners");
                break;
            case HOTWORD:
                builder.setTables("hotword");
                builder.setProjectionMap(hotwordProjectionMap);
                break;
            case VIDEO_MAIN:
                builder.setTables("video_main");
                builder.setProjectionMap(videoMainProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }

        // Group, having and limit are always null, so row order comes only from sortOrder.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
        int affectedRows = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Mirrors delete: whole-table codes use the caller's selection as is. Id codes prefix _id
        // = n and wrap any non-empty selection in parentheses.
        switch (uriMatcher.match(uri)) {
            case FAVORITES_VIDEO:
                affectedRows = db.update("favorites_video", cv, selection, selectionArgs);
                break;
            case FAVORITES_VIDEO_ID:
                long favorites_videoId = ContentUris.parseId(uri);
                String whereStatement = "_id = " + favorites_videoId;
                if (selection != null && !selection.equals("")) {
                    whereStatement += " and (" + selection + ")";
                }
                affectedRows = db.update("favorites_video", cv, whereStatement, selectionArgs);
                break;
            case PLAYHISTORY:
                affectedRows = db.update("playhistory", cv, selection, selectionArgs);
                break;
            case PLAYHISTORY_ID:
                long playhistoryId = ContentUris.parseId(uri);
                // Example: playhistory/3 with a null selection updates only row 3; with album_id=?
                // it becomes _id = 3 and (album_id=?).
                String whereStatement1 = "_id = " + playhistoryId;
                if (selection != null && !selection.equals("")) {
                    whereStatement1 += " and (" + selection + ")";
                }
                affectedRows = db.update("playhistory", cv, whereStatement1, selectionArgs);
                break;
            case SEARCHHISTORY:
                affectedRows = db.update("searchhistory", cv, selection, selectionArgs);
                break;
            case SEARCHHISTORY_ID:
                long searchhistoryId = ContentUris.parseId(uri);
                String whereStatement2 = "_id = " + searchhistoryId;
                if (selection != null && !selection.equals("")) {
                    whereStatement2 += " and (" + selection + ")";
                }
                affectedRows = db.update("searchhistory", cv, whereStatement2, selectionArgs);
                break;
            case DATA_CACHE_TIME:
                affectedRows = db.update("data_cache_time", cv, selection, selectionArgs);
                break;
            case RECOMMENDS:
                affectedRows = db.update("recommends", cv, selection, selectionArgs);
                break;
            case CHANNELS:
                affectedRows = db.update("channels", cv, selection, selectionArgs);
                break;
            case CHANNEL_CATEGORY:
                affectedRows = db.update("channel_categorys", cv, selection, selectionArgs);
                break;
            case CHANNEL_BANNER:
                affectedRows = db.update("channel_banners", cv, selection, selectionArgs);
                break;
            case HOTWORD:
                affectedRows = db.update("hotword", cv, selection, selectionArgs);
                break;
            case VIDEO_MAIN:
                affectedRows = db.update("video_main", cv, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Error Uri:" + uri);
        }

        // Observers of the requested URI are notified even when no row changed.
        contentResolver.notifyChange(uri, null);
        return affectedRows;
    }
}
