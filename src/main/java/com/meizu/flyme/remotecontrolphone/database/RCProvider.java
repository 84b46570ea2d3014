/*
 * A ContentProvider that exposes five SQLite tables under one authority, each reachable either as
 * a whole table or as a single row by appending its numeric _id to the path. The static UriMatcher
 * turns a URI into a code from 1000 to 1009: even codes address a table and odd codes address one
 * row. Each of delete, insert, query and update switches on that code, and unknown URIs raise
 * IllegalArgumentException. Every write notifies observers of the table's contract URI. Queries go
 * through a per-table ProjectionMap, and the returned cursor watches the request URI.
 */
package com.meizu.flyme.remotecontrolphone.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * RemoteControlProvider
 */
public class RCProvider extends ContentProvider {

    /**
     * URIs that match nothing yield NO_MATCH, which every switch below sends to its default
     * branch, where an IllegalArgumentException is thrown.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "#" wildcard matches only a numeric segment, so local_device/7 gives 1001 while
        // local_device/abc matches nothing and is rejected.
        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "local_device", 1000);
        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "local_device/#", 1001);

        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "remote_device", 1002);
        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "remote_device/#", 1003);

        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "problem", 1004);
        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "problem/#", 1005);

        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "help", 1006);
        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "help/#", 1007);

        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "latest_update_time", 1008);
        uriMatcher.addURI("com.meizu.flyme.remotecontrolphone.database", "latest_update_time/#", 1009);
    }

    /**
     * Set in onCreate; every CRUD method dereferences it, so those methods rely on onCreate having
     * run first.
     */
    private DatabaseHelper dbHelper;

    // Projection maps 列映射 构造输出的时候使用 定义数据库中的列名
    private static final ProjectionMap localDeviceProjection =
            ProjectionMap.newBuilder()
                    .addColumn("_id")
                    .addColumn("wifi_ip")
                    .addColumn("name")
                    .addColumn("type")
                    .addColumn("ip")
                    .addColumn("last_connect")
                    .build();
    /**
     * Like the other maps, this one is built once at class load and shared by every query.
     * ProjectionMap rejects put and putAll, so a query cannot alter the shared map. The keys map
     * to themselves, so a requested name passes through unchanged.
     */
    private static final ProjectionMap remoteDeviceProjection =
            ProjectionMap.newBuilder()
                    .addColumn("_id")
                    .addColumn("device_id")
                    .addColumn("name")
                    .build();

    private static final ProjectionMap problemProjection = ProjectionMap.newBuilder()
            .addColumn("_id")
            .addColumn("problem_id")
            .addColumn("name")
            .addColumn("type")
            .build();

    private static final ProjectionMap helpProjection = ProjectionMap.newBuilder()
            .addColumn("_id")
            .addColumn("problem_id")
            .addColumn("device_id")
            .addColumn("step")
            .addColumn("des")
            .addColumn("imgUrl")
            .addColumn("imgColor")
            .build();

    private static final ProjectionMap latestUpdateProjection = ProjectionMap.newBuilder()
            .addColumn("_id")
            .addColumn("type")
            .addColumn("update_time")
            .build();

    /**
     * 在查询参数数组前面加上一个参数
     *
     * @param args 原有的selection参数，可为null
     * @param arg  放在最前面的参数
     */
    private String[] prependArg(String[] args, String arg) {
        // Returns a new array with arg in slot 0 and the caller's args shifted one place right,
        // e.g. args {"tv"} with arg "3" gives {"3", "tv"}.
        String[] finalArgs;

        // A null args array gives a one-element array holding only arg, so the row id still binds
        // when the caller passed no selection arguments.
        if (args == null) {
            finalArgs = new String[1];
            finalArgs[0] = arg;
        } else {
            finalArgs = new String[args.length + 1];
            finalArgs[0] = arg;
            System.arraycopy(args, 0, finalArgs, 1, args.length);
        }
        return finalArgs;
    }

    /**
     * 通知该uri的观察者数据已变化
     * @param syncToNetwork 是否同步到网络
     */
    protected void notifyUriChanged(Uri uri, boolean syncToNetwork) {
        // Passing a null observer means no registered observer is skipped; every caller in this
        // class passes false for syncToNetwork.
        getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
    }

    /**
     * 删除表条目
     * @param selection 子句
     * @param selectionArgs 子句参数
     * @return 受影响的行
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Table codes pass the caller's selection straight to SQLiteDatabase.delete, where a null
        // selection deletes every row of the table.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int affectedRows;
        switch (match) {
            case 1000:
                affectedRows = db.delete("local_device", selection, selectionArgs);
                notifyUriChanged(DatabaseContract.LocalDevice.contentUri, false);
                break;
            case 1001:
                // Row codes ignore the caller's selection and selectionArgs entirely: the last
                // path segment, e.g. "7" from local_device/7, becomes the only bound argument.
                affectedRows = db.delete("local_device", "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.LocalDevice.contentUri, false);
                break;
            case 1002:
                affectedRows = db.delete("remote_device", selection, selectionArgs);
                notifyUriChanged(DatabaseContract.RemoteDevice.contentUri, false);
                break;
            case 1003:
                affectedRows = db.delete("remote_device", "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.RemoteDevice.contentUri, false);
                break;
            case 1004:
                affectedRows = db.delete("problem", selection, selectionArgs);
                notifyUriChanged(DatabaseContract.Problem2.contentUri, false);
                break;
            case 1005:
                affectedRows = db.delete("problem", "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.Problem2.contentUri, false);
                break;
            case 1006:
                affectedRows = db.delete("help", selection, selectionArgs);
                notifyUriChanged(DatabaseContract.Help2.contentUri, false);
                break;
            case 1007:
                affectedRows = db.delete("help", "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.Help2.contentUri, false);
                break;
            case 1008:
                affectedRows = db.delete("latest_update_time", selection, selectionArgs);
                notifyUriChanged(DatabaseContract.LatestUpdateTime.contentUri, false);
                break;
            case 1009:
                affectedRows = db.delete("latest_update_time", "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.LatestUpdateTime.contentUri, false);
                break;
            default:
                throw new IllegalArgumentException("The uri is not match! uri:" + uri);
        }
        return affectedRows;
    }

    /**
     * 不提供MIME类型，始终返回null
     */
    @Override
    public String getType(Uri uri) {
        // Returning null means the provider reports no MIME type for any URI, including ones it
        // would otherwise reject.
        return null;
    }

    /**
     * 插入数据
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table codes are accepted; a row URI such as help/5 has no case here, so it
        // falls to the default branch and throws.
        Uri returnUri;
        long id;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1000:
                id = db.insert("local_device", null, values);
                notifyUriChanged(DatabaseContract.LocalDevice.contentUri, false);
                break;
            case 1002:
                id = db.insert("remote_device", null, values);
                notifyUriChanged(DatabaseContract.RemoteDevice.contentUri, false);
                break;
            case 1004:
                id = db.insert("problem", null, values);
                notifyUriChanged(DatabaseContract.Problem2.contentUri, false);
                break;
            case 1006:
                id = db.insert("help", null, values);
                notifyUriChanged(DatabaseContract.Help2.contentUri, false);
                break;
            case 1008:
                id = db.insert("latest_update_time", null, values);
                notifyUriChanged(DatabaseContract.LatestUpdateTime.contentUri, false);
                break;
            default:
                throw new IllegalArgumentException("The uri is not match! uri:" + uri);
        }
        // The new row id is appended to the request URI, e.g. help plus id 12 gives help/12, which
        // matches code 1007 for later row access.
        returnUri = ContentUris.withAppendedId(uri, id);
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        // The shared helper comes from DatabaseHelper.getInstance. The database itself is fetched
        // per call through getReadableDatabase or getWritableDatabase. Returning true reports the
        // provider as loaded.
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        int match = uriMatcher.match(uri);
        // A fresh builder per call, because appendWhere accumulates text and must not leak into
        // another request.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String[] specificSelectionArgs;
        switch (match) {
            case 1000:
                queryBuilder.setProjectionMap(localDeviceProjection);
                queryBuilder.setTables("local_device");
                // Table codes pass the caller's arguments through unchanged, since no extra
                // placeholder is added to the WHERE clause.
                specificSelectionArgs = selectionArgs;
                break;

            case 1001:
                queryBuilder.setProjectionMap(localDeviceProjection);
                queryBuilder.setTables("local_device");
                // SQLiteQueryBuilder places the appended text before the caller's selection, as
                // (_id=?) AND (selection), so the id must be the first argument. For example,
                // local_device/3 with selection "name=?" and args {"tv"} binds {"3", "tv"}.
                queryBuilder.appendWhere("_id=?");
                specificSelectionArgs = prependArg(selectionArgs, uri.getLastPathSegment());
                break;

            case 1002:
                queryBuilder.setProjectionMap(remoteDeviceProjection);
                queryBuilder.setTables("remote_device");
                specificSelectionArgs = selectionArgs;
                break;

            case 1003:
                queryBuilder.setProjectionMap(remoteDeviceProjection);
                queryBuilder.setTables("remote_device");
                queryBuilder.appendWhere("_id=?");
                specificSelectionArgs = prependArg(selectionArgs, uri.getLastPathSegment());
                break;

            case 1004:
                queryBuilder.setProjectionMap(problemProjection);
                queryBuilder.setTables("problem");
                specificSelectionArgs = selectionArgs;
                break;

            case 1005:
                queryBuilder.setProjectionMap(problemProjection);
                queryBuilder.setTables("problem");
                queryBuilder.appendWhere("_id=?");
                specificSelectionArgs = prependArg(selectionArgs, uri.getLastPathSegment());
                break;

            case 1006:
                queryBuilder.setProjectionMap(helpProjection);
                queryBuilder.setTables("help");
                specificSelectionArgs = selectionArgs;
                break;

            case 1007:
                queryBuilder.setProjectionMap(helpProjection);
                queryBuilder.setTables("help");
                queryBuilder.appendWhere("_id=?");
                specificSelectionArgs = prependArg(selectionArgs, uri.getLastPathSegment());
                break;
            case 1008:
                queryBuilder.setProjectionMap(latestUpdateProjection);
                queryBuilder.setTables("latest_update_time");
                specificSelectionArgs = selectionArgs;
                break;

            case 1009:
                queryBuilder.setProjectionMap(latestUpdateProjection);
                queryBuilder.setTables("latest_update_time");
                queryBuilder.appendWhere("_id=?");
                specificSelectionArgs = prependArg(selectionArgs, uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("The uri is not match! uri:" + uri);
        }
        // Grouping and having are always null here; with a projection map set, a null projection
        // returns every mapped column.
        Cursor cursor = queryBuilder.query(sqLiteDatabase, projection, selection, specificSelectionArgs,
                null, null, sortOrder);
        if (cursor != null) {
            // The cursor registers for change notifications on the exact request URI, which may be
            // a row URI such as problem/4.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Follows the same code mapping as delete, with table codes using the caller's selection
        // and row codes binding only the path id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rowsUpdated;
        switch (match) {
            case 1000:
                rowsUpdated = db.update("local_device", values, selection, selectionArgs);
                notifyUriChanged(DatabaseContract.LocalDevice.contentUri, false);
                break;
            // As in delete, a row update discards the caller's selection and arguments; updating
            // local_device/9 changes at most the row whose _id is 9.
            case 1001:
                rowsUpdated = db.update("local_device", values, "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.LocalDevice.contentUri, false);
                break;
            case 1002:
                rowsUpdated = db.update("remote_device", values, selection, selectionArgs);
                notifyUriChanged(DatabaseContract.RemoteDevice.contentUri, false);
                break;
            case 1003:
                rowsUpdated = db.update("remote_device", values, "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.RemoteDevice.contentUri, false);
                break;
            case 1004:
                rowsUpdated = db.update("problem", values, selection, selectionArgs);
                notifyUriChanged(DatabaseContract.Problem2.contentUri, false);
                break;
            case 1005:
                rowsUpdated = db.update("problem", values, "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.Problem2.contentUri, false);
                break;
            case 1006:
                rowsUpdated = db.update("help", values, selection, selectionArgs);
                notifyUriChanged(DatabaseContract.Help2.contentUri, false);
                break;
            case 1007:
                rowsUpdated = db.update("help", values, "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.Help2.contentUri, false);
                break;
            case 1008:
                rowsUpdated = db.update("latest_update_time", values, selection, selectionArgs);
                notifyUriChanged(DatabaseContract.LatestUpdateTime.contentUri, false);
                break;
            case 1009:
                rowsUpdated = db.update("latest_update_time", values, "_id=?",
                        new String[]{uri.getLastPathSegment()});
                notifyUriChanged(DatabaseContract.LatestUpdateTime.contentUri, false);
                break;
            default:
                throw new IllegalArgumentException("The uri is not match! uri:" + uri);
        }

        // This is the count SQLiteDatabase.update returns; it is 0 when no row matched, e.g. for
        // an id that does not exist.
        return rowsUpdated;
    }
}
