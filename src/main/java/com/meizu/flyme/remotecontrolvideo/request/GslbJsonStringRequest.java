/*
 * Adds a GSLB configuration to JsonStringRequest: no retries, GSLB enabled, and a 3000 ms usage
 * timeout.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import com.android.volley.Response;
import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;

import org.json.JSONObject;

public class GslbJsonStringRequest extends JsonStringRequest implements GslbConfigurable {

    public GslbJsonStringRequest(int method, String url, JSONObject jsonObj, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonObj, listener, errorListener);
    }

    @Override
    public GslbConfiguration getConfiguration() {
        // maxRetryCount(0) and retryEnable(false) are both set, so the configuration asks for no
        // retry either way.
        GslbConfiguration conf = GslbConfiguration.builder().
                maxRetryCount(0).
                retryEnable(false).
                gslbEnable(true).
                timeoutForUsage(3000).
                build();
        return conf;
    }
}
