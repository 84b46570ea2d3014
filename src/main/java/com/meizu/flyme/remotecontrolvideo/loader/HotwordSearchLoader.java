/*
 * Fetches one page of hot-word search results for a keyword from the network, with local caching
 * turned off. The constructor fixes keyword, pageIndex and pageSize, which getUrlBuilder turns
 * into a HotwordSearchUrlBuilder, and parseNetworkResponse converts each body into a
 * HotwordSearchValue passed to onDeliverNetworkData. No local data is produced, since
 * loadLocalData returns null.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;

import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.model.HotwordSearch;
import com.meizu.flyme.remotecontrolvideo.model.HotwordSearchValue;
import com.meizu.flyme.remotecontrolvideo.request.HotwordSearchUrlBuilder;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.ParserUtils;

public class HotwordSearchLoader extends BaseLoader<HotwordSearchValue> {

    private String keyword;
    private int pageIndex;
    private int pageSize;

    public HotwordSearchLoader(Context context, String keyword, int pageIndex, int pageSize, NetRetryPolicy retryPolicy) {
        super(context, retryPolicy);
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        // Cleared after super(...) so the base-class value is replaced; results depend on keyword
        // and page, so nothing is read from local cache.
        mCanLoadLocalCache = false;
    }

    @Override
    protected HotwordSearchValue loadLocalCache() {
        return loadLocalData();
    }

    protected HotwordSearchValue loadLocalData() {
        return null;
    }

    @Override
    protected HotwordSearchValue getCurData() {
        return copyCurrentData();
    }

    /**
     * Hands out a new HotwordSearchValue built from mData rather than mData itself, or null while
     * no data exists yet.
     */
    protected HotwordSearchValue copyCurrentData() {
        return mData == null ? null : new HotwordSearchValue(mData);
    }

    @Override
    protected HotwordSearchValue getErrorData(VolleyError error) {
        return buildErrorValue(error);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        return new HotwordSearchUrlBuilder(keyword, pageIndex, pageSize);
    }

    protected HotwordSearchValue buildErrorValue(final VolleyError error) {
        HotwordSearchValue hotwordSearchValue;
        hotwordSearchValue = new HotwordSearchValue();
        hotwordSearchValue.setVolleyError(error);
        return hotwordSearchValue;
    }

    @Override
    protected void onResponseNetwork(HotwordSearchValue currentData, long lenProcessed,
                                     String responseString) {
        parseNetworkResponse(currentData, lenProcessed, responseString);
    }

    /**
     * Successful replies are delivered as they come, with hasData true. Failed or unparsable
     * replies call retryVolleyRequest first; only if it returns false is a new value delivered,
     * carrying the server code, or -800001 when parsing failed. Nothing is stored locally on any
     * path.
     */
    protected void parseNetworkResponse(HotwordSearchValue currentData, long lenProcessed,
                                        String responseString) {
        LogUtils.d("HotwordSearchLoader onResponseNetwork : " + responseString);
        HotwordSearch hotwordSearch = ParserUtils.parseObject(responseString, HotwordSearch.class);
        if (hotwordSearch != null) {
            if (hotwordSearch.isSuccess()) {
                HotwordSearchValue hotwordSearchValue = hotwordSearch.value;
                // A null value is only logged and is still delivered.
                if (hotwordSearchValue == null) {
                    LogUtils.d("HotwordSearchLoader value is null from server : " + responseString);
                }

                boolean hasData = true;
                onDeliverNetworkData(lenProcessed, hotwordSearchValue, hasData);
            } else {
                LogUtils.e("HotwordSearchLoader response error code : " + hotwordSearch.getCode() + " msg : "
                        + hotwordSearch.getMessage());
                boolean shouldReset = retryVolleyRequest();
                if (!shouldReset) {
                    HotwordSearchValue hotwordSearchValue = new HotwordSearchValue();
                    hotwordSearchValue.setCode(hotwordSearch.code);
                    boolean hasData = true;
                    onDeliverNetworkData(lenProcessed, hotwordSearchValue, hasData);
                }
            }
        } else {
            LogUtils.e("HotwordSearchLoader json parse error ");
            boolean shouldReset = retryVolleyRequest();
            if (!shouldReset) {
                HotwordSearchValue hotwordSearchValue = new HotwordSearchValue();
                hotwordSearchValue.setCode("-800001");
                boolean hasData = true;
                onDeliverNetworkData(lenProcessed, hotwordSearchValue, hasData);
            }
        }
    }
}
