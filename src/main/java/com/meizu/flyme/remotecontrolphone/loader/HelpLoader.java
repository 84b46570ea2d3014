/*
 * Loads in the background the help steps for one problem and one device, reading step number,
 * description, image URL and image colour for each matching row. onStartLoading registers a
 * content observer on the help table and starts a load, and each change to that table reloads. The
 * observer is unregistered on stop and again on reset, so changes are not tracked while the loader
 * is stopped.
 */
package com.meizu.flyme.remotecontrolphone.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.Help2;
import com.meizu.flyme.remotecontrolphone.entity.Help;

import java.util.ArrayList;
import java.util.List;

public class HelpLoader extends AsyncTaskLoader {

    private Context context;
    private int deviceId;
    private int problemId;

    /**
     * new Handler() ties change callbacks to the looper of the thread that constructs the loader.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            forceLoad();
        }
    };

    /**
     * The constructor takes problemId before deviceId, the reverse order of the fields.
     */
    public HelpLoader(Context context, int problemId, int deviceId) {
        super(context);
        this.context = context;
        this.deviceId = deviceId;
        this.problemId = problemId;
    }

    public List<Help> queryHelps() {
        List<Help> helps = new ArrayList<Help>();
        Cursor cursor = null;
        try {
            // Both ids are ints, so the concatenated clause holds only digits and the keywords;
            // ids 4 and 12 give "problem_id=4 AND device_id=12".
            String selection = "problem_id=" + problemId + " AND device_id=" + deviceId;
            String[] columns = new String[]{"step", "des", "imgUrl", "imgColor"};
            // No sort order is passed, so steps come back in whatever order the provider returns
            // rather than sorted by step.
            cursor = context.getContentResolver().query(Help2.contentUri, columns, selection, null, null);
            while (cursor.moveToNext()) {
                Help help = new Help();
                // The step column is stored as the help's order field.
                help.order = cursor.getInt(0);
                help.des = cursor.getString(1);
                help.imgUrl = cursor.getString(2);
                help.imgColor = cursor.getString(3);
                helps.add(help);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Returns an empty list, never null, when no row matches.
        return helps;
    }

    @Override
    public Object loadInBackground() {
        return queryHelps();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        context.getContentResolver().registerContentObserver(Help2.contentUri, true, observer);
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Stops listening while stopped; the next onStartLoading registers again and reloads.
        context.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset also unregisters, covering a reset that comes while the observer is still
        // registered.
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
