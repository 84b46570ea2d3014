/*
 * Runs a keyword search page request through BaseLoader and delivers a GlobalSearchValue together
 * with the request time. getUrlBuilder supplies a GlobalSearchUrlBuilder from the keyword and
 * paging fields, and onResponseNetwork forwards the raw JSON to handleSearchResponse, which
 * unwraps the value inside the parsed GlobalSearch envelope. Server failures and parse failures
 * try retryVolleyRequest first, then fall through to one onDeliverNetworkData call at the end.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;

import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.model.GlobalSearch;
import com.meizu.flyme.remotecontrolvideo.model.GlobalSearchValue;
import com.meizu.flyme.remotecontrolvideo.request.GlobalSearchUrlBuilder;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.ParserUtils;

/**
 * Loader for global search.
 */
public class GlobalSearchLoader extends BaseLoader {

    private String keyword;

    private int pageIndex;

    private int pageSize;

    public GlobalSearchLoader(Context context, String keyword, int pageIndex, int pageSize,
            NetRetryPolicy policy) {
        super(context, policy);

        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        // Turns off local cache reads and leaves network access unblocked for this loader.
        mCanLoadLocalCache = false;
        mBlockNetworkAccess = false;
    }

    @Override
    protected Object getCurData() {
        // Null here; handleSearchResponse builds its own result and ignores this argument.
        return createEmptyValue();
    }

    @Override
    protected Object getErrorData(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        return new GlobalSearchUrlBuilder(keyword, pageIndex, pageSize);
    }

    @Override
    protected void onResponseNetwork(Object curValue, long requestTime, String response) {
        GlobalSearchValue value = (GlobalSearchValue) curValue;
        handleSearchResponse(value, requestTime, response);
    }

    protected GlobalSearchValue createEmptyValue() {
        return null;
    }

    protected GlobalSearchValue buildErrorValue(VolleyError t) {
        GlobalSearchValue value = new GlobalSearchValue();
        value.setVolleyError(t);
        return value;
    }

    protected void handleSearchResponse(GlobalSearchValue value, long requestTime, String response) {
        LogUtils.d(TAG, " onResponseNetwork : " + response);
        final GlobalSearch resp = ParserUtils.parseObject(response, GlobalSearch.class);
        GlobalSearchValue data = null;
        if (resp != null) {
            if (!resp.isSuccess()) {
                LogUtils.e(TAG, " response error code : " + resp.getCode() + " msg : "
                        + resp.getMessage());

                if (retryVolleyRequest()) {
                    return;
                }

                data = new GlobalSearchValue();
                // The error value keeps only the server code, read from the code field directly.
                data.setCode(resp.code);
            } else {
                // The payload sits inside the envelope's value field; a null there is logged but
                // still delivered as null.
                data = resp.value;

                if (resp.value == null) {
                    LogUtils.e(TAG, "value is null from server : " + response);
                }
            }
        } else {
            LogUtils.e(TAG, " json parse error ");

            if (retryVolleyRequest()) {
                return;
            }

            data = new GlobalSearchValue();
            // Parse failure is reported with code "-800001" as a string, because no server code
            // was read.
            data.setCode("-800001");
        }
        // Every path that did not start a retry ends here with one delivery, passing requestTime
        // through unchanged.
        onDeliverNetworkData(requestTime, data, true);
    }
}
