/*
 * Pulls one page of the user's favorite album list from the server through NetworkLoader and
 * delivers a FavoritePullFromMobileValue on the main thread, with local cache reads switched off.
 * The four paging and filter fields feed a CollectListUrlBuilder in createRequest; onParseResponse
 * hands the raw JSON to handlePullResponse, and getErrorData wraps a VolleyError. A server failure
 * or unparseable reply first triggers retryVolleyRequest, and an error value carrying a code is
 * delivered only when no retry is started.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.model.FavoritePullFromMobileValue;
import com.meizu.flyme.remotecontrolvideo.request.CollectListUrlBuilder;
import com.meizu.flyme.remotecontrolvideo.request.PhAndFavoriteBaseUrlBuilder;
import com.meizu.flyme.util.ParserUtils;

/**
 * Pull album list from mobile. The response is json string
 * 
 */
public class FavoritePullFromMobileLoader extends NetworkLoader {

    /**
     * Read when buildRequest runs, not at construction, so a later change to these public fields
     * alters the next request.
     */
    public int pageIndex;

    public int pageSize;

    public String category;

    public String sortKey;

    public FavoritePullFromMobileLoader(Context context, NetRetryPolicy policy, int pageIndex, int pageSize, String category, String sortKey) {
        super(context, policy);

        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.category = category;
        this.sortKey = sortKey;

        // pull favorite will not use cache policy
        mCanLoadLocalCache = false;
        mCanLoadNetworkData = true;
    }

    @Override
    protected Object getCurData() {
        // Null for this loader, and handlePullResponse ignores the value it is handed.
        return createEmptyValue();
    }

    @Override
    protected Object getErrorData(VolleyError error) {
        return buildErrorValue(error);
    }
    
    @Override
    protected PhAndFavoriteBaseUrlBuilder createRequest() {
        return buildRequest();
    }

    @Override
    protected void onParseResponse(Object curValue, String response) {
        final FavoritePullFromMobileValue value = (FavoritePullFromMobileValue) curValue;
        handlePullResponse(value, response);
    }

    protected FavoritePullFromMobileValue createEmptyValue() {
        return null;
    }

    protected FavoritePullFromMobileValue buildErrorValue(VolleyError t) {
        FavoritePullFromMobileValue value = new FavoritePullFromMobileValue();
        value.setVolleyError(t);
        return value;
    }

    protected CollectListUrlBuilder buildRequest() {
        return new CollectListUrlBuilder(pageIndex, pageSize, category, sortKey);
    }

    protected void handlePullResponse(FavoritePullFromMobileValue value, String response) {
        Log.d(TAG, " onResponseNetwork : " + response);
        final FavoritePullFromMobileValue resp = ParserUtils.parseObject(response,
                FavoritePullFromMobileValue.class);
        if (resp != null) {
            if (resp.isSuccess()) {
                // On success the parser's own object is delivered unchanged.
                deliverResultOnMain(resp, true);
            } else {
                Log.e(TAG, " response error : " + resp.getCode());

                // Returning here when a retry starts keeps this failed reply from being delivered
                // ahead of the retried one.
                if (retryVolleyRequest()) {
                    return;
                }

                // A new empty value holds just the server's code, so callers see the failure
                // without any of the failed reply's payload.
                FavoritePullFromMobileValue data = new FavoritePullFromMobileValue();
                data.setCode(resp.getCode());
                deliverResultOnMain(data, true);
            }
        } else {
            Log.e(TAG, " json parse error ");

            if (retryVolleyRequest()) {
                return;
            }

            FavoritePullFromMobileValue data = new FavoritePullFromMobileValue();
            // -100001 is reported when the body could not be parsed, since no server code exists.
            data.setCode(-100001);
            deliverResultOnMain(data, true);
        }
    }
}
