/*
 * Runs a keyword search over the network with no local phase, asking for the first pageSize
 * results. The parsed reply is compared with a copy of the current result and posted with delivery
 * turned off when nothing changed. A no-result code is posted straight away. Other server errors
 * and unparseable replies go through retryNetwork first and are posted only once retries stop.
 */
package com.meizu.flyme.app.loader;

import com.meizu.flyme.app.network.AppResponseCode;
import android.content.Context;

import com.android.volley.VolleyError;
import com.meizu.flyme.app.model.SearchResultResponse;
import com.meizu.flyme.app.model.SearchResultValue;
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.app.network.SearchUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.ParserUtils;

import org.json.JSONObject;

public class SearchLoader extends BaseLoader2<SearchResultValue> {

    /**
     * Read each time createUrlBuilder runs, so every retry sends the current keyword and page
     * size.
     */
    protected String keyword;
    protected int pageSize;
    protected int offset;

    public SearchLoader(Context context, String keyword, int pageSize) {
        super(context, new NetRetryPolicy());
        this.keyword = keyword;
        useLocalCache = false;
        useNetwork = true;
        this.pageSize = pageSize;
        offset = 0;
    }

    @Override
    protected SearchResultValue buildErrorResult(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected void handleResponse(SearchResultValue curValue, long requestNo, JSONObject response) {
        // The base implementation is empty, so this call does not affect the result.
        super.handleResponse(curValue, requestNo, response);
        LogUtils.d("SearchLoader", "curValue:" + curValue + " requestNo:" + requestNo + " response:" + response.toString());
        SearchResultResponse latestResponse;
        latestResponse = ParserUtils.parseObject(response.toString(), SearchResultResponse.class);
        if (latestResponse != null) {
            if (latestResponse.isSuccess()) {
                SearchResultValue resultValue = latestResponse.getValue();
                boolean equal;
                equal = resultValue.compareTo(curValue) == 0;
                // Equal results are posted with delivery off, so the network phase ends quietly.
                postResult(requestNo, resultValue, !equal);
            } else if (latestResponse.getCode().equals(AppResponseCode.ERROR_SEARCH_NO_RESULT)) {
                SearchResultValue value = new SearchResultValue();
                value.setCode(latestResponse.code);
                postResult(requestNo, value, true);
            } else {
                LogUtils.e("SearchLoader", " response error code : " + latestResponse.getCode() + " msg : " + latestResponse.getMessage());
                if (!retryNetwork()) {
                    SearchResultValue value = new SearchResultValue();
                    value.setCode(latestResponse.code);
                    postResult(requestNo, value, true);
                }
            }
        } else {
            // The failure is logged only after retries are exhausted; earlier attempts stay
            // silent.
            if (!retryNetwork()) {
                LogUtils.e("SearchLoader", " parse error retry finished");
                SearchResultValue value = new SearchResultValue();
                value.setCode("client_parse_network_json_error");
                postResult(requestNo, value, true);
            }
        }
    }

    protected SearchResultValue buildErrorValue(VolleyError error) {
        SearchResultValue value = new SearchResultValue();
        value.setVolleyError(error);
        return value;
    }

    @Override
    protected AppBaseUrlBuilder createUrlBuilder() {
        // The offset argument is fixed at 0, so the request asks for the first page.
        return new SearchUrlBuilder("http://" + System.getProperty("tvassistant.host.tvapp", "tvapp.example") + "/api/public/search", keyword, 0, pageSize);
    }

    @Override
    protected SearchResultValue getCachedResult() {
        return getCachedValue();
    }

    /**
     * Returns a copy for comparison on the network thread; this is null before any result.
     */
    protected SearchResultValue getCachedValue() {
        SearchResultValue cached = null;
        if (result != null) {
            cached = new SearchResultValue(result);
        }
        return cached;
    }
}
