/*
 * Loads in the background the remote devices that have at least one help step for a given problem.
 * queryDevices reads every device row, runs one extra query per device through hasStep, and keeps
 * only devices with a matching help row. onStartLoading registers a content observer on the device
 * table and starts a load; each change to that table triggers another load, until onReset
 * unregisters the observer. Changes to the help table alone do not trigger a reload.
 */
package com.meizu.flyme.remotecontrolphone.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.Help2;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.RemoteDevice;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoader extends AsyncTaskLoader {
    private Context context;
    private int problemId;

    /**
     * new Handler() binds to the looper of the thread that constructs the loader, so construction
     * needs a thread with a Looper, and change callbacks run on that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            forceLoad();
        }
    };

    public DeviceLoader(Context context, int problemId) {
        super(context);
        this.context = context;
        this.problemId = problemId;
    }

    /**
     * Checks whether any help row matches this device and the loader's problem; the row's content
     * is not read, only whether one exists.
     */
    private boolean hasStep(int deviceId) {
        String[] columns = new String[]{"step"};
        Cursor cursor = context.getContentResolver().query(Help2.contentUri, columns,
                "device_id=? AND problem_id=?", new String[]{String.valueOf(deviceId), String.valueOf(problemId)}, null);
        try {
            // One matching row is enough; an empty result means the device has no steps for this
            // problem.
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            // The finally block closes the cursor on both return paths.
            cursor.close();
        }
    }

    /**
     * Issues one query for the devices plus one per device: with 3 device rows of which only
     * device 2 has steps, 4 queries run and a one-element list is returned.
     */
    public List<Device> queryDevices() {
        List<Device> devices = new ArrayList<Device>();
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"device_id", "name"};
            cursor = context.getContentResolver()
                    .query(RemoteDevice.contentUri, columns, null, null, null);
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.id = cursor.getInt(0);
                // The name is read only for kept devices; a skipped device is discarded before its
                // name column is read.
                if (hasStep(device.id)) {
                    device.name = cursor.getString(1);
                    devices.add(device);
                }
            }
        } finally {
            // The cursor can still be null here if the query itself threw before assigning it.
            if (cursor != null) {
                cursor.close();
            }
        }


        // Returns an empty list, never null, when no device qualifies.
        return devices;
    }

    @Override
    public Object loadInBackground() {
        return queryDevices();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Passing true also reports changes to URIs below the device table's URI.
        context.getContentResolver().registerContentObserver(RemoteDevice.contentUri, true, observer);
        // Loads at once instead of waiting for the first change notification.
        forceLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
