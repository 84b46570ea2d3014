/*
 * Fetches one favorite album's detail from the server through NetworkLoader and delivers a
 * FavoriteAlbumDetailValue on the main thread, with local cache reads switched off. createRequest
 * turns the album fields into a UserBehaviorUrlBuilder, onParseResponse passes the raw JSON text
 * to handleDetailResponse, and getErrorData wraps a transport-level VolleyError. When the server
 * reports failure or the text does not parse, the loader first asks retryVolleyRequest for another
 * attempt and delivers an error value only when that returns false.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteAlbumDetailValue;
import com.meizu.flyme.remotecontrolvideo.request.PhAndFavoriteBaseUrlBuilder;
import com.meizu.flyme.remotecontrolvideo.request.UserBehaviorUrlBuilder;
import com.meizu.flyme.util.ParserUtils;

/**
 * Get favorite detail. The response is json string
 * 
 */
public class FavoriteAlbumDetailLoader extends NetworkLoader {
    
    /**
     * Public and read by buildRequest each time a request is built, so a change made after
     * construction reaches the next request.
     */
    public int albumId;

    public String albumSource;

    public String sortOrder;

    public FavoriteAlbumDetailLoader(Context context, NetRetryPolicy policy, int albumId, String albumSource, String sortOrder) {
        super(context, policy);
        
        this.albumId = albumId;
        this.albumSource = albumSource;
        this.sortOrder = sortOrder;

        // favorite detail will not use cache policy
        mCanLoadLocalCache = false;
        mCanLoadNetworkData = true;
    }

    @Override
    protected Object getCurData() {
        // Always null here, so onParseResponse receives a null curValue; handleDetailResponse
        // never reads that argument.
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
        final FavoriteAlbumDetailValue value = (FavoriteAlbumDetailValue) curValue;
        handleDetailResponse(value, response);
    }

    protected FavoriteAlbumDetailValue createEmptyValue() {
        return null;
    }

    protected FavoriteAlbumDetailValue buildErrorValue(VolleyError t) {
        FavoriteAlbumDetailValue value = new FavoriteAlbumDetailValue();
        value.setVolleyError(t);
        return value;
    }

    protected UserBehaviorUrlBuilder buildRequest() {
        return new UserBehaviorUrlBuilder(albumId, albumSource, sortOrder);
    }
    
    protected void handleDetailResponse(FavoriteAlbumDetailValue value, String response) {
        Log.d(TAG, " onResponseNetwork : " + response);
        final FavoriteAlbumDetailValue resp = ParserUtils.parseObject(response,
                FavoriteAlbumDetailValue.class);
        if (resp != null) {
            if (resp.isSuccess()) {
                // A parsed success is delivered as the very object the parser produced.
                deliverResultOnMain(resp, true);
            } else {
                Log.e(TAG, " response error : " + resp.getCode());

                // True means another attempt was started, so nothing is delivered for this
                // response.
                if (retryVolleyRequest()) {
                    return;
                }

                // Only the server's code is copied; the rest of the failed reply is dropped.
                FavoriteAlbumDetailValue data = new FavoriteAlbumDetailValue();
                data.setCode(resp.getCode());
                deliverResultOnMain(data, true);
            }
        } else {
            Log.e(TAG, " json parse error ");

            if (retryVolleyRequest()) {
                return;
            }

            FavoriteAlbumDetailValue data = new FavoriteAlbumDetailValue();
            // With no parsed reply there is no server code, so the fixed code -100001 marks a
            // parse failure.
            data.setCode(-100001);
            deliverResultOnMain(data, true);
        }
    }
}
