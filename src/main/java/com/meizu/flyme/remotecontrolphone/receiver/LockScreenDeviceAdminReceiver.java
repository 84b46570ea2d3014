package com.meizu.flyme.remotecontrolphone.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;

/**
 * Device admin with the force-lock policy, so the lock-screen gesture mode can lock the phone.
 */
public class LockScreenDeviceAdminReceiver extends DeviceAdminReceiver {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), LockScreenDeviceAdminReceiver.class);
    }
}
