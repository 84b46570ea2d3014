/*
 * Runs background database writes for the remote-control phone app, driven by two intent actions
 * that the static starter methods build. One action upserts the last-connected device, keyed by
 * IP. The other asks RemoteApiClient for per-category update times; for each category present, it
 * replaces that category's table in one content-provider batch and records the time. A local
 * broadcast then signals the end of the help sync. IntentService handles intents one at a time on
 * a worker thread, so sync runs within this service do not overlap.
 */
package com.meizu.flyme.remotecontrolphone;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.meizu.flyme.remotecontrolphone.database.DatabaseContract;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.Help2;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.LatestUpdateTime;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.LocalDevice;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.RemoteDevice;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.Help;
import com.meizu.flyme.remotecontrolphone.entity.Problem;
import com.meizu.flyme.remotecontrolphone.util.RemoteApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 遥控器手机后台保存service。
 */
public class RCSaveService extends IntentService {
    /**
     * Despite its name, this is the RemoteApiClient used for every fetch. It is built from
     * RCApplication's context, so RCApplication.onCreate must have run first. Android runs the
     * application's onCreate before it creates any service.
     */
    private RemoteApiClient preferences;

    public RCSaveService() {
        super("RCSaveService");
        preferences = RemoteApiClient.getInstance(RCApplication.getInstance().getApplicationContext());
    }

    private void syncHelpData() {
        // Keys p, d and h select problems, devices and helps. A missing key skips that table. The
        // finished broadcast is sent in every case, including when the map is empty.
        Map<String, Long> latestUpdateTimes = preferences.fetchUpdateTimes();
        if (latestUpdateTimes.containsKey("p")) {
            syncProblems(latestUpdateTimes.get("p"));
        }
        if (latestUpdateTimes.containsKey("d")) {
            syncDevices(latestUpdateTimes.get("d"));
        }
        if (latestUpdateTimes.containsKey("h")) {
            syncHelps(latestUpdateTimes.get("h"));
        }
        sendLoadingFinished();
    }

    private void syncProblems(long updateTime) {
        // The delete of all rows comes first in the batch, so the table ends up holding exactly
        // the fetched list. An empty list leaves the table empty.
        List<Problem> helpProblems = preferences.fetchProblems();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(DatabaseContract.Problem2.contentUri).build());
        for (Problem problem : helpProblems) {
            ops.add(ContentProviderOperation.newInsert(DatabaseContract.Problem2.contentUri)
                    .withValue("name", problem.name)
                    .withValue("problem_id", problem.id)
                    .withValue("type", problem.type)
                    .build());
        }
        // Batch exceptions are only printed, and the method still goes on to record the update
        // time.
        try {
            getContentResolver().applyBatch("com.meizu.flyme.remotecontrolphone.database", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        updateSyncTime(updateTime, "p");
    }

    /**
     * Updates the row for this type when one exists and inserts one otherwise, so each type keeps
     * a single timestamp row. Example: the first sync of "p" inserts {type=p, update_time=t1}, and
     * the next sync overwrites that row with t2.
     */
    private void updateSyncTime(long updateTime, String type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("update_time", updateTime);
        Cursor cursor = null;
        try {
            // The cursor only shows whether a row exists; its column is never read.
            cursor = getContentResolver().query(LatestUpdateTime.contentUri, new String[]{"update_time"}, "type=?", new String[]{type}, null);
            if (cursor.moveToNext()) {
                getContentResolver().update(LatestUpdateTime.contentUri, values, "type=?", new String[]{type});
            } else {
                getContentResolver().insert(LatestUpdateTime.contentUri, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The extras are read back under the same keys in onHandleIntent, where the type falls back to
     * -1 if absent.
     */
    public static void startUpdateLastConnect(Context context, String wifiIp, String name, String ip, int type) {
        Intent intent = new Intent(context, RCSaveService.class);
        intent.setAction("com.meizu.flyme.rc_phone.UPDATE_LAST_CONNECT");
        intent.putExtra("com.meizu.flyme.rcphone.WIFI_IP", wifiIp);
        intent.putExtra("com.meizu.flyme.rcphone.NAME", name);
        intent.putExtra("com.meizu.flyme.rcphone.IP", ip);
        intent.putExtra("com.meizu.flyme.rcphone.TYPE", type);
        context.startService(intent);
    }

    /**
     * Each call queues one full help sync. Repeated calls run in turn on the service's worker
     * thread.
     */
    public static void loadHelpData(Context context) {
        Intent intent = new Intent(context, RCSaveService.class);
        intent.setAction("com.meizu.flyme.rc_phone.UPDATE_HELP_DATA");
        context.startService(intent);
    }

    /**
     * Matches on ip only. An existing row gets just last_connect refreshed and keeps its stored
     * wifi_ip, name and type. A new ip inserts all five columns. A null cursor skips the write
     * entirely.
     */
    private void saveLastConnect(String wifiIp, String name, String ip, int type) {

        Cursor cursor = getContentResolver().query(LocalDevice.contentUri, new String[]{"_id"},
                "ip=?", new String[]{ip}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("last_connect", System.currentTimeMillis());
                    getContentResolver().update(LocalDevice.contentUri, values, "ip=?", new String[]{ip});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("wifi_ip", wifiIp);
                    values.put("name", name);
                    values.put("ip", ip);
                    values.put("type", type);
                    values.put("last_connect", System.currentTimeMillis());
                    getContentResolver().insert(LocalDevice.contentUri, values);
                }
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * Sent as a local broadcast, so only receivers in this process see it.
     */
    private void sendLoadingFinished() {
        Intent intentFinished = new Intent("action_help_data_loading_finished");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentFinished);
    }

    /**
     * Uses the same replace-then-record pattern as syncProblems, applied to the remote device
     * table with id and name columns.
     */
    private void syncDevices(long updateTime) {
        List<Device> helpDevices = preferences.fetchDevices();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(RemoteDevice.contentUri).build());
        for (Device device : helpDevices) {
            ops.add(ContentProviderOperation.newInsert(RemoteDevice.contentUri)
                    .withValue("device_id", device.id)
                    .withValue("name", device.name)
                    .build());
        }
        try {
            getContentResolver().applyBatch("com.meizu.flyme.remotecontrolphone.database", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        updateSyncTime(updateTime, "d");
    }

    private void syncHelps(long updateTime) {
        // Each help's order is stored in the step column. The whole table is replaced just as in
        // the other sync methods.
        List<Help> helpOperations = preferences.loadHelps();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ops.add(ContentProviderOperation.newDelete(Help2.contentUri).build());
        for (Help help : helpOperations) {
            ops.add(ContentProviderOperation.newInsert(Help2.contentUri)
                    .withValue("problem_id", help.problem_id)
                    .withValue("device_id", help.device_id)
                    .withValue("step", help.order)
                    .withValue("des", help.des)
                    .withValue("imgUrl", help.imgUrl)
                    .withValue("imgColor", help.imgColor)
                    .build());
        }
        try {
            getContentResolver().applyBatch("com.meizu.flyme.remotecontrolphone.database", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Recorded under "h", the same key that syncHelpData read this time from.
        updateSyncTime(updateTime, "h");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and any action other than the two handled ones do nothing.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.meizu.flyme.rc_phone.UPDATE_LAST_CONNECT".equals(action)) {
            saveLastConnect(intent.getStringExtra("com.meizu.flyme.rcphone.WIFI_IP"),
                    intent.getStringExtra("com.meizu.flyme.rcphone.NAME"),
                    intent.getStringExtra("com.meizu.flyme.rcphone.IP"),
                    intent.getIntExtra("com.meizu.flyme.rcphone.TYPE", -1));
        } else if ("com.meizu.flyme.rc_phone.UPDATE_HELP_DATA".equals(action)) {
            syncHelpData();
        }
    }
}
