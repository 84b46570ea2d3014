/*
 * Forwards GSLB usage events to UsageStatsProxy; init must run before onLog because it creates
 * mProxy.
 */
package com.meizu.flyme.common;

import android.content.Context;

import com.meizu.gslb.usage.IGslbUsageProxy;
import com.meizu.statsapp.UsageStatsProxy;

import java.util.Map;

public class GslbUsageProxy implements IGslbUsageProxy {
    private UsageStatsProxy mProxy;

    @Override
    public void init(Context context) {
        mProxy = UsageStatsProxy.getInstance(context, true);
    }

    @Override
    public void onLog(String event, Map<String, String> params) {
        mProxy.onLog(event, params);
    }
}
