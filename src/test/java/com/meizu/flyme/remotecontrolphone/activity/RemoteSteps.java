package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;

import java.util.Collections;

import org.robolectric.shadows.ShadowDialog;

/** From the app's start to the remote: the main screen's control icon, the device scan, connect by IP. */
public final class RemoteSteps {
    private RemoteSteps() {
    }

    /** The main screen of a later start on the TV's Wi-Fi; its control icon (no device yet) opens the scan screen. */
    public static DeviceDiscoverActivity discover() throws InterruptedException {
        FromStart.onWifi();
        FromStart.mainScreen().findViewById(R.id.control_icon).performClick();
        DeviceDiscoverActivity discover = FromStart.next(DeviceDiscoverActivity.class);
        View list = discover.findViewById(R.id.deviceListView);
        for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
            FromStart.idle(50);
        }
        return discover;
    }

    /** "Connect by IP" with the address typed and OK: the dialog, still up if the address was refused. */
    public static Dialog typeIp(DeviceDiscoverActivity discover, String ip) {
        discover.findViewById(R.id.btn_connect_by_ip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ip_edittext)).setText(ip);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    /** Connects to the address typed: the remote that opens, on top. */
    public static ControlActivity open(DeviceDiscoverActivity discover, String ip) throws InterruptedException {
        typeIp(discover, ip);
        ControlActivity remote = FromStart.next(ControlActivity.class);
        onTop(remote);
        return remote;
    }

    /** As open, once the remote's input link (the TV box's WebSocket) is up. */
    public static ControlActivity connect(DeviceDiscoverActivity discover, String ip) throws InterruptedException {
        ControlActivity remote = open(discover, ip);
        linkUp();
        return remote;
    }

    /** Waits for the remote's input link (the TV box's WebSocket) to come up. */
    public static void linkUp() throws InterruptedException {
        for (int i = 0; i < 200 && !RemoteConnectUtil.isRemoteConnect; i++) {
            FromStart.idle(50);
        }
        assertTrue("the input link is up", RemoteConnectUtil.isRemoteConnect);
    }

    /** From the start to the remote of the TV box stand-in (127.0.0.1). */
    public static ControlActivity connect() throws InterruptedException {
        return connect(discover(), "127.0.0.1");
    }

    /** The screen shown as Android's task list reports it (the front task's top activity). */
    public static void onTop(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(screen, screen.getClass());
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
