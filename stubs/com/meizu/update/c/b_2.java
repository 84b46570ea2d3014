// Stands in for the phone maker's app-update SDK (com.meizu.update, obfuscated b_2): the update service is not
// rebuilt, so a check always finds no update and shows nothing.
package com.meizu.update.c;

import android.app.Activity;
import android.util.Log;

public class b_2 {
    private static final String TAG = "UpdateStandIn";

    /** Checks for an update of the app: there is none. */
    public static void a(Activity activity) {
        Log.d(TAG, "check for update: no update");
    }

    /** Ends the check started in a(Activity). */
    public static void b(Activity activity) {
    }
}
