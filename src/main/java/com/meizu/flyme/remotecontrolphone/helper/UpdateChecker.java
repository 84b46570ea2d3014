package com.meizu.flyme.remotecontrolphone.helper;

import android.app.Activity;

/**
 * The "check for update" of the settings screen. The vendor update service is not part of this
 * build (its SDK, com.meizu.update, is a stand-in that offers no newer version), so a check finds
 * the installed version to be the latest and tells the listener so, on the main thread.
 */
public class UpdateChecker {

    public interface UpdateListener {
        void onUpdateVersion();
    }

    private static UpdateListener sListener;
    private static boolean sLatestVersion = true;

    public static void setUpdateListener(UpdateListener listener) {
        sListener = listener;
    }

    public static boolean isLatestVersion() {
        return sLatestVersion;
    }

    public static void checkUpdate(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sLatestVersion = true;
                if (sListener != null) {
                    sListener.onUpdateVersion();
                }
            }
        });
    }
}
