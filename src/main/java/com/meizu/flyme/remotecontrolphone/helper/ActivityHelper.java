package com.meizu.flyme.remotecontrolphone.helper;

import android.app.Activity;

import com.meizu.flyme.util.StatusBarUtil;

public class ActivityHelper {

    /** The window set-up every screen of the app makes in onCreate: a light status bar. */
    public static void init(Activity activity) {
        StatusBarUtil.setLightMode(activity);
    }
}
