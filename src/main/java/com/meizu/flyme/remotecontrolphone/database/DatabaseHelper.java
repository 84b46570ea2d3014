/*
 * Opens the app's SQLite file "remotecontrol.db" at schema version 1 and creates its five tables
 * on first open. Callers get one shared helper through getInstance, and the table names match the
 * URI paths in DatabaseContract. Every table has an autoincrement _id column, matching
 * BaseColumns._ID in the contract classes.
 */
package com.meizu.flyme.remotecontrolphone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Lazily created shared helper. It is guarded by the synchronized getInstance, so concurrent
     * first calls still build only one instance.
     */
    private static DatabaseHelper instance = null;
    private Context context;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Only the Context passed on the first call is used; later calls return the existing helper
     * and ignore their argument.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // A null CursorFactory selects the default cursors. Version 1 is the version onUpgrade
            // will compare against.
            instance = new DatabaseHelper(context, "remotecontrol.db", null, 1);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet. The type column holds the codes
        // from DatabaseContract.LocalDevice.getTypeCode.
        sqLiteDatabase.execSQL("CREATE TABLE local_device (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT, " +
                "wifi_ip TEXT, " +
                "ip TEXT, " +
                "last_connect INTEGER, " +
                "type INTEGER" + ");");

        sqLiteDatabase.execSQL("CREATE TABLE remote_device (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "device_id INTEGER," +
                "name TEXT" + ");");

        sqLiteDatabase.execSQL("CREATE TABLE problem (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "problem_id INTEGER," +
                "name TEXT," +
                "type TEXT" + ");");

        // Each help row is one numbered step for a problem and device pair, with a description, an
        // image URL and an image colour.
        sqLiteDatabase.execSQL("CREATE TABLE help (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "problem_id INTEGER," +
                "device_id INTEGER," +
                "step INTEGER," +
                "des TEXT," +
                "imgUrl TEXT," +
                "imgColor TEXT" + ");");

        // update_time is declared BIGINT, which SQLite treats with INTEGER affinity, so 64-bit
        // values fit.
        sqLiteDatabase.execSQL("CREATE TABLE latest_update_time (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT," +
                "update_time BIGINT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
