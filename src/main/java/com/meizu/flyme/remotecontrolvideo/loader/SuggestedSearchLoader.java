/*
 * Fetches search suggestions for a keyword from the network only. getUrlBuilder builds the request
 * from the keyword, and parseNetworkResponse turns each body into a SuggestedSearchValue for
 * onDeliverNetworkData, calling retryVolleyRequest first when the reply is unparsable or marked
 * failed. Local caching is turned off in the constructor, and getCurData returns null through
 * getLocalValue.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;

import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.model.SuggestedSearch;
import com.meizu.flyme.remotecontrolvideo.model.SuggestedSearchValue;
import com.meizu.flyme.remotecontrolvideo.request.SearchSuggestUrlBuilder;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.ParserUtils;

public class SuggestedSearchLoader extends BaseLoader<SuggestedSearchValue> {

    private String keyword;

    public SuggestedSearchLoader(Context context, String keyword, NetRetryPolicy retryPolicy) {
        super(context, retryPolicy);
        this.keyword = keyword;

        // Cleared after super(...) so suggestions for a keyword are not taken from local cache.
        mCanLoadLocalCache = false;
    }

    protected SuggestedSearchValue getLocalValue() {
        return null;
    }

    /**
     * getLocalValue returns null, so no current-data snapshot is passed on.
     */
    @Override
    protected SuggestedSearchValue getCurData() {
        return getLocalValue();
    }

    @Override
    protected SuggestedSearchValue getErrorData(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        return new SearchSuggestUrlBuilder(keyword);
    }

    protected SuggestedSearchValue buildErrorValue(final VolleyError error) {
        SuggestedSearchValue suggestedSearchValue;
        suggestedSearchValue = new SuggestedSearchValue();
        suggestedSearchValue.setVolleyError(error);
        return suggestedSearchValue;
    }

    @Override
    protected void onResponseNetwork(SuggestedSearchValue currentData, long lenProcessed,
                                     String responseString) {
        parseNetworkResponse(currentData, lenProcessed, responseString);
    }

    /**
     * Successful replies are delivered even when their value is null. A failure code or parse
     * failure leads to retryVolleyRequest, and only a false result delivers a new value with the
     * server code, or -800001 for a parse failure. Every log on these paths, the success one
     * included, goes through LogUtils.e.
     */
    protected void parseNetworkResponse(SuggestedSearchValue currentData, long lenProcessed,
                                        String responseString) {
        LogUtils.e("SuggestedSearchLoader onResponseNetwork : " + responseString);
        SuggestedSearch suggestedSearch = ParserUtils.parseObject(responseString, SuggestedSearch.class);
        if (suggestedSearch != null) {
            if (suggestedSearch.isSuccess()) {
                SuggestedSearchValue suggestedSearchValue = suggestedSearch.value;
                // A null value is logged and still delivered with hasData true.
                if (suggestedSearch.value == null) {
                    LogUtils.e("SuggestedSearchLoader value is null from server : " + responseString);
                }

                boolean hasData = true;
                onDeliverNetworkData(lenProcessed, suggestedSearchValue, hasData);
            } else {
                LogUtils.e("SuggestedSearchLoader response error code : " + suggestedSearch.getCode() + " msg : "
                        + suggestedSearch.getMessage());
                boolean shouldReset = retryVolleyRequest();
                if (!shouldReset) {
                    SuggestedSearchValue suggestedSearchValue = new SuggestedSearchValue();
                    suggestedSearchValue.setCode(suggestedSearch.code);
                    boolean hasData = true;
                    onDeliverNetworkData(lenProcessed, suggestedSearchValue, hasData);
                }
            }
        } else {
            LogUtils.e("SuggestedSearchLoader json parse error ");
            boolean shouldReset = retryVolleyRequest();
            if (!shouldReset) {
                SuggestedSearchValue suggestedSearchValue = new SuggestedSearchValue();
                suggestedSearchValue.setCode("-800001");

                boolean hasData = true;
                onDeliverNetworkData(lenProcessed, suggestedSearchValue, hasData);
            }
        }
    }
}
