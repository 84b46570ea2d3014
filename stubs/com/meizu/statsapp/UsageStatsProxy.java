// Stands in for the phone maker's analytics SDK (com.meizu.statsapp.UsageStatsProxy): events go to the log only.
package com.meizu.statsapp;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UsageStatsProxy {
    private static UsageStatsProxy sInstance;

    public static synchronized UsageStatsProxy getInstance(Context context, boolean online) {
        if (sInstance == null) {
            sInstance = new UsageStatsProxy();
        }
        return sInstance;
    }

    public void onLog(String event, Map<String, String> properties) {
        Log.d("UsageStats", event + " " + properties);
    }
}
