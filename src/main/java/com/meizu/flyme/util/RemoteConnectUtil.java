package com.meizu.flyme.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RemoteConnectUtil {

    /** Whether the input link to the TV is up; ControlModel sets it on each connect and failure. */
    public static boolean isRemoteConnect = false;

    /**
     * Opens the device list in connect-only mode (DeviceDiscoverActivity.createIntent(context,
     * true)): it goes back once a TV is connected instead of opening the remote.
     */
    public static void startConnectActivity(Context context) {
        Intent intent = new Intent().setClassName(context,
                "com.meizu.flyme.remotecontrolphone.activity.DeviceDiscoverActivity");
        intent.putExtra("is_connect_only", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
