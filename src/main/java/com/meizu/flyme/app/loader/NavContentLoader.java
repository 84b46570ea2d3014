/*
 * Loads the content of one navigation category from the network only; path selects the API
 * endpoint and categoryId goes into the request. Each reply is parsed on the network thread and
 * compared with a copy of the current result, so an unchanged value ends the load without a new
 * delivery. An empty category is reported at once without retrying. Other server errors and parse
 * failures retry first, and post an empty value with a code once retries run out.
 */
package com.meizu.flyme.app.loader;

import com.meizu.flyme.app.network.AppResponseCode;
import android.content.Context;

import com.android.volley.VolleyError;
import com.meizu.flyme.app.model.NavigationResponse;
import com.meizu.flyme.app.model.NavigationValue;
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.app.network.NavUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.ParserUtils;

import org.json.JSONObject;

public class NavContentLoader extends BaseLoader2<NavigationValue> {
    private String path;
    private int categoryId;

    public NavContentLoader(Context context, String path, int categoryId) {
        super(context, new NetRetryPolicy());
        useLocalCache = false;
        this.path = path;
        this.categoryId = categoryId;
    }

    @Override
    protected NavigationValue buildErrorResult(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected void handleResponse(NavigationValue curValue, long requestNo, JSONObject response) {
        LogUtils.d("NavContentLoader", "curValue:" + curValue + " requestNo:" + requestNo + " response:" + response);
        NavigationResponse latestResponse;
        latestResponse = ParserUtils.parseObject(response.toString(), NavigationResponse.class);
        if (latestResponse != null) {
            if (latestResponse.isSuccess()) {
                NavigationValue freshValue = latestResponse.value;
                // Equal results are posted with delivery off, ending the network phase without
                // calling listeners again.
                boolean equal = freshValue.compareTo(curValue) == 0;
                postResult(requestNo, freshValue, !equal);
            } else if (latestResponse.getCode().equals(AppResponseCode.ERROR_COMMON_CATEGORY_EMPTY)) {
                NavigationValue value = new NavigationValue();
                value.setCode(AppResponseCode.ERROR_COMMON_CATEGORY_EMPTY);
                postResult(requestNo, value, true);
            } else {
                LogUtils.e("NavContentLoader", " response error code : " + latestResponse.getCode() + " msg : " + latestResponse.getMessage());
                if (!retryNetwork()) {
                    NavigationValue value = new NavigationValue();
                    // Copies the server's code so the receiver sees the actual failure.
                    value.setCode(latestResponse.code);
                    postResult(requestNo, value, true);
                }
            }
        } else {
            LogUtils.e("NavContentLoader", " parse error ");
            // The value is created before the retry check and is simply dropped when a retry
            // starts.
            NavigationValue value = new NavigationValue();
            if (!retryNetwork()) {
                value.setCode("client_parse_network_json_error");
                postResult(requestNo, value, true);
            }
        }
    }


    protected NavigationValue buildErrorValue(VolleyError error) {
        NavigationValue value = new NavigationValue();
        value.setVolleyError(error);
        return value;
    }

    @Override
    protected AppBaseUrlBuilder createUrlBuilder() {
        return new NavUrlBuilder("http://" + System.getProperty("tvassistant.host.tvapp", "tvapp.example") + "/api" + path, categoryId);
    }

    @Override
    protected NavigationValue getCachedResult() {
        return getCachedValue();
    }

    /**
     * Returns a copy so the network thread works on its own object; this is null before any
     * result.
     */
    protected NavigationValue getCachedValue() {
        NavigationValue cached = null;
        if (result != null) {
            cached = new NavigationValue(result);
        }
        return cached;
    }
}
