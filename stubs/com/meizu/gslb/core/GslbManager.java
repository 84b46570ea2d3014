// Stands in for the phone maker's GSLB (server selection) SDK: keeps the usage proxy it is given and starts it;
// no server selection is done (requests go to their hosts as written).
package com.meizu.gslb.core;

import android.content.Context;

import com.meizu.gslb.usage.IGslbUsageProxy;

public class GslbManager {
    private static GslbManager sInstance;

    private GslbManager(Context context, IGslbUsageProxy usageProxy) {
        if (usageProxy != null) {
            usageProxy.init(context);
        }
    }

    public static synchronized GslbManager initInstance(Context context, IGslbUsageProxy usageProxy) {
        if (sInstance == null) {
            sInstance = new GslbManager(context.getApplicationContext() != null ? context.getApplicationContext() : context, usageProxy);
        }
        return sInstance;
    }
}
