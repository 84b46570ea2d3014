/*
 * A Volley JSON-object request that also supplies a GslbConfiguration, for callers that send a
 * JSON body and expect a JSON reply.
 */
package com.meizu.flyme.app.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;

import org.json.JSONObject;

public class BaseRequest extends JsonObjectRequest implements GslbConfigurable {

    public BaseRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public BaseRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Turns retries off with a maximum retry count of zero, enables gslb and sets timeoutForUsage
     * to 3000.
     */
    @Override
    public GslbConfiguration getConfiguration() {
        return GslbConfiguration.builder().retryEnable(false)
                .maxRetryCount(0)
                .gslbEnable(true)
                .timeoutForUsage(3 * 1000)
                .build();
    }
}
