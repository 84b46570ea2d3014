/*
 * Loads the left navigation list from the network only, using the base loader's retry policy. Each
 * reply is parsed and compared with a copy of the current result. An unchanged list ends the
 * network phase without notifying listeners, while a changed one is delivered. A server or parse
 * error retries first, then posts an empty value carrying an error code.
 */
package com.meizu.flyme.app.loader;

import android.content.Context;

import com.android.volley.VolleyError;
import com.meizu.flyme.app.model.LeftNavResponse;
import com.meizu.flyme.app.model.LeftNavValue;
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.ParserUtils;

import org.json.JSONObject;

public class LeftNavLoader extends BaseLoader2<LeftNavValue> {

    public LeftNavLoader(Context context) {
        super(context, new NetRetryPolicy());
        useLocalCache = false;
    }

    @Override
    protected LeftNavValue buildErrorResult(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected void handleResponse(LeftNavValue curValue, long requestNo, JSONObject response) {
        LogUtils.d("LeftNavLoader", "curValue:" + curValue + " requestNo:" + requestNo + " response:" + response);
        LeftNavResponse latestResponse;
        latestResponse = ParserUtils.parseObject(response.toString(), LeftNavResponse.class);
        if (latestResponse != null) {
            if (latestResponse.isSuccess()) {
                LeftNavValue freshValue = latestResponse.getValue();
                // A reply equal to the current list is posted with delivery off, so the phase
                // still ends but listeners are not called again.
                boolean equal = freshValue.compareTo(curValue) == 0;
                postResult(requestNo, freshValue, !equal);
            } else {
                LogUtils.e("LeftNavLoader", " response error code : " + latestResponse.getCode() + " msg : " + latestResponse.getMessage());
                if (!retryNetwork()) {
                    LeftNavValue value = new LeftNavValue();
                    // The server's own code is passed through, so the receiver can tell errors
                    // apart.
                    value.setCode(latestResponse.code);
                    postResult(requestNo, value, true);
                }
            }
        } else {
            LogUtils.e("LeftNavLoader", " parse error ");
            if (!retryNetwork()) {
                LeftNavValue value = new LeftNavValue();
                value.setCode("client_parse_network_json_error");
                postResult(requestNo, value, true);
            }
        }
    }

    protected LeftNavValue buildErrorValue(VolleyError error) {
        LeftNavValue value = new LeftNavValue();
        value.setVolleyError(error);
        return value;
    }

    @Override
    protected AppBaseUrlBuilder createUrlBuilder() {
        // The host comes from a system property and falls back to a default; the path stays fixed.
        return new AppBaseUrlBuilder("http://" + System.getProperty("tvassistant.host.tvapp", "tvapp.example") + "/api/public/index");
    }

    @Override
    protected LeftNavValue getCachedResult() {
        return getCachedValue();
    }

    /**
     * Returns a copy, so handleResponse on the network thread does not share the object listeners
     * hold; this is null before the first result.
     */
    protected LeftNavValue getCachedValue() {
        LeftNavValue cached = null;
        if (result != null) {
            cached = new LeftNavValue(result);
        }
        return cached;
    }
}
