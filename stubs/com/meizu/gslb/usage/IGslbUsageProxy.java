// Stands in for the phone maker's GSLB (server selection) SDK: where it reports its usage events.
package com.meizu.gslb.usage;

import android.content.Context;

import java.util.Map;

public interface IGslbUsageProxy {
    void init(Context context);

    void onLog(String event, Map<String, String> params);
}
