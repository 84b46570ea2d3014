/*
 * Creates and upgrades the app's SQLite schema through Android's SQLiteOpenHelper. onCreate issues
 * one create statement per table: favorites, play history, search history, recently used
 * suggestions, searched keywords, cache timestamps, recommendations, channels with their
 * categories and banners, hot words, and a main-page data store. onUpgrade drops some tables
 * depending on the old version and then reruns onCreate, so fresh installs and upgrades share the
 * same table definitions. The helper keeps no state of its own; the caller supplies the database
 * name and version through the constructor.
 */
package com.meizu.flyme.remotecontrolvideo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Every table gets an autoincrement _id primary key, and times are stored as integer millisecond
 * columns. search_keywords.search_keywords and data_cache_time.data_id are declared unique, so
 * inserting a duplicate value there fails unless the insert names a conflict strategy.
 */
public class VideoDbHelper extends SQLiteOpenHelper {
    /**
     * Passes every argument unchanged to SQLiteOpenHelper. The framework compares the version
     * given here with the stored one to choose between onCreate and onUpgrade, and a null factory
     * selects the default cursor type.
     */
    public VideoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The framework calls this once, when the database has no schema yet, and onUpgrade calls it
     * again. Each statement is a plain create table, so that table must not exist when this runs;
     * otherwise SQLite reports an error that execSQL raises as an SQLException.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //collect
        db.execSQL("create table favorites_video(_id integer primary key autoincrement, " +
                "collection_time_utc_mills integer not null , " +
                "album_id integer not null , " +
                "album_name text not null , " +
                "album_subname text , " +
                "album_description text , " +
                "album_channelid integer not null , " +
                "album_image text , " +
                "album_director text , " +
                "album_actor text , " +
                "album_score float , " +
                "album_order integer )");
        //playhistory
        db.execSQL("create table playhistory(_id integer primary key autoincrement, " +
                "album_id integer not null, " +
                "album_name text, " +
                "album_channelId integer, " +
                "album_image text, " +
                "album_score float, " +
                "videoItem_id integer not null, " +
                "video_id text not null, " +
                "watched_start_time_utc_mills integer not null default 0, " +
                "watched_end_time_utc_mills integer not null default 0, " +
                "watched_time_utc_mills integer not null default 0, " +
                "album_totaltime integer not null, " +
                "album_totalcount integer not null, " +
                "album_currentcount integer not null, " +
                "album_currentplayepisode integer not null, " +
                "album_currentperiod text not null, " +
                "album_currentplayperiod text not null )");
        //search_history
        db.execSQL("create table searchhistory(_id integer primary key autoincrement, " +
                "search_word text not null, " +
                "search_word_type integer not null default 1, " +
                "search_word_media_type integer not null default 1, " +
                "searched_time_utc_mills integer not null default 0)");
        //recently_used
        db.execSQL("create table recently_used(_id integer primary key autoincrement, " +
                "suggest_intent_data text not null, " +
                "suggest_text_1 text not null, " +
                "suggest_icon_1 text not null, " +
                "item_width integer not null, " +
                "item_height integer not null, " +
                "category_label text not null, " +
                "search_keywords text not null, " +
                "result_order integer not null, " +
                "is_history integer not null, " +
                "search_timestamp integer not null)");
        //searched_words
        db.execSQL("create table search_keywords(_id integer primary key autoincrement, " +
                "search_keywords text not null unique, " +
                "search_timestamp integer not null)");
        //data_cache_time
        db.execSQL("create table data_cache_time(_id integer primary key autoincrement, " +
                "data_id text not null unique, " +
                "last_update_timestamp integer not null default 0, " +
                "last_network_access_timestamp integer not null default 0)");
        //recommend
        db.execSQL("create table recommends(_id integer primary key autoincrement, " +
                "recommend_id integer not null, " +
                "recommend_type integer not null, " +
                "recommend_channelid integer not null, " +
                "recommend_order integer not null, " +
                "recommend_title text, " +
                "recommend_subtitle text, " +
                "recommend_image text, " +
                "recommend_image_size text, " +
                "recommend_image_colors text, " +
                "recommend_score float, " +
                "recommend_cornermarktext text, " +
                "recommend_cornermarkcolor text, " +
                "recommend_bgcolor text)");
        //channels
        db.execSQL("create table channels(_id integer primary key autoincrement, " +
                "channel_id integer not null, " +
                "channel_type integer not null, " +
                "channel_order integer not null, " +
                "channel_title text not null, " +
                "channel_icon text not null, " +
                "channel_showhomepage integer, " +
                "channel_homepagename text, " +
                "action_type integer not null, " +
                "action_data text)");
        //channel_categorys
        db.execSQL("create table channel_categorys(_id integer primary key autoincrement, " +
                "category_id integer not null, " +
                "category_title text not null, " +
                "category_order integer not null, " +
                "category_type integer not null, " +
                "channel_id integer not null)");
        //channel_banners
        db.execSQL("create table channel_banners(_id integer primary key autoincrement, " +
                "banner_id integer not null, " +
                "banner_title text, " +
                "banner_image text, " +
                "banner_order integer not null, " +
                "banner_type integer not null, " +
                "banner_template text, " +
                "channel_id integer not null)");
        //hotword
        db.execSQL("create table hotword(_id integer primary key autoincrement, " +
                "search_word text not null, " +
                "search_word_type integer not null default 1, " +
                "search_word_media_type integer not null default 1, " +
                "searched_time_utc_mills integer not null default 0)");
        //video_main
        db.execSQL("create table video_main(_id integer primary key autoincrement, " +
                "data_type integer not null default -1, " +
                "data text not null)");
    }

    /**
     * Runs when the stored version is lower than the constructor's version. Tables are dropped
     * rather than altered, so every row in a dropped table is lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("VideoDBHelper", "onUpgrade, oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Only targets up to version 4 are handled; for a higher newVersion the method just logs
        // and returns, leaving the schema untouched.
        if (newVersion <= 4) {
            // Upgrades from version 2 or earlier drop the eleven listed tables before recreation;
            // for example, oldVersion 1 with newVersion 4 takes this branch.
            if (oldVersion <= 2) {
                db.execSQL("drop table if exists favorites_video");
                db.execSQL("drop table if exists playhistory");
                db.execSQL("drop table if exists searchhistory");
                db.execSQL("drop table if exists recently_used");
                db.execSQL("drop table if exists search_keywords");
                db.execSQL("drop table if exists data_cache_time");
                db.execSQL("drop table if exists recommends");
                db.execSQL("drop table if exists channels");
                db.execSQL("drop table if exists channel_categorys");
                db.execSQL("drop table if exists channel_banners");
                db.execSQL("drop table if exists hotword");
            } else if (oldVersion <= 3) {
                db.execSQL("drop table if exists recommends");
                db.execSQL("drop table if exists favorites_video");
                db.execSQL("drop table if exists playhistory");
            }

            // The framework calls onUpgrade only when oldVersion is below newVersion. A target of
            // at most 4 therefore means oldVersion is at most 3, so one of the two drop branches
            // has always run before this.
            onCreate(db);
        }
    }
}
