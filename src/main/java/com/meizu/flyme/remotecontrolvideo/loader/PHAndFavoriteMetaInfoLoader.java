/*
 * Fetches meta info for play-history and favorite albums by form-POSTing ids and type, then
 * delivers a PHAndFavoriteMetaInfoValue with the request time. Unlike the other loaders it
 * overrides loadNetworkData: buildRequest takes the URL from AlbumInfoUrlBuilder, sends the fields
 * from buildParams as a FormPostRequest, tags it from URL plus params, and applies a short
 * no-retry policy. Volley responses reach onResponseNetwork, which passes the text to
 * handleMetaInfoResponse to unwrap the envelope, retry on failure, or deliver an error code.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.common.VolleyHelper;
import com.meizu.flyme.remotecontrolvideo.model.PHAndFavoriteMetaInfo;
import com.meizu.flyme.remotecontrolvideo.model.PHAndFavoriteMetaInfoValue;
import com.meizu.flyme.remotecontrolvideo.request.AlbumInfoUrlBuilder;
import com.meizu.flyme.remotecontrolvideo.request.FormPostRequest;
import com.meizu.flyme.util.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * PlayHistory and Favorite album meta info loader.
 * 
 */
public class PHAndFavoriteMetaInfoLoader extends BaseLoader {
    
    /**
     * ids sent with the request.
     */
    public String ids;
    
    /**
     * type sent with the request.
     */
    public int type;

    public PHAndFavoriteMetaInfoLoader(Context context, NetRetryPolicy policy, String ids, int type) {
        super(context, policy);
        
        this.ids = ids;
        this.type = type;
        
        mCanLoadLocalCache = false;
        mCanLoadNetworkData = true;
    }

    @Override
    protected Object getCurData() {
        return createEmptyValue();
    }

    @Override
    protected Object getErrorData(VolleyError error) {
        return buildErrorValue(error);
    }
    
    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        // Supplies the URL and request number; the fields actually sent come from buildParams, not
        // from this builder's JSON.
        return new AlbumInfoUrlBuilder(ids, type);
    }

    @Override
    protected void onResponseNetwork(Object curValue, long requestTime, String response) {
        final PHAndFavoriteMetaInfoValue value = (PHAndFavoriteMetaInfoValue) curValue;
        handleMetaInfoResponse(value, requestTime, response);
    }

    @Override
    protected RetryPolicy getRequestRetryPolicy() {
        // Waits 3000 ms for each attempt, allows zero Volley-level retries and uses a 1.0 backoff
        // multiplier.
        return new DefaultRetryPolicy(3000, 0, 1.0f);
    }

    @Override
    protected void loadNetworkData() {
        Request request = buildRequest();
        // Nothing is sent when no request could be built or network access is blocked.
        if (request != null && !mBlockNetworkAccess) {
            // Any queued request with the same tag, meaning the same URL and params, is cancelled
            // before this one is added, so repeated loads do not pile up.
            VolleyHelper.getInstance().cancelRequest(request.getTag());
            VolleyHelper.getInstance().addToRequestQueue(request);
        }
    }

    protected PHAndFavoriteMetaInfoValue createEmptyValue() {
        return null;
    }

    protected PHAndFavoriteMetaInfoValue buildErrorValue(VolleyError t) {
        PHAndFavoriteMetaInfoValue value = new PHAndFavoriteMetaInfoValue();
        value.setVolleyError(t);
        return value;
    }
    
    protected void handleMetaInfoResponse(PHAndFavoriteMetaInfoValue value, long requestTime, String response) {
        Log.d(TAG, " onResponseNetwork : " + response);
        final PHAndFavoriteMetaInfo resp = ParserUtils.parseObject(response,
                PHAndFavoriteMetaInfo.class);
        PHAndFavoriteMetaInfoValue data = null;
        if (resp != null) {
            if (!resp.isSuccess()) {
                Log.e(TAG, " response error code : " + resp.getCode() + " msg : " + resp.getMessage());

                if (retryVolleyRequest()) {
                    return;
                }

                data = new PHAndFavoriteMetaInfoValue();
                data.setCode(resp.code);
            } else {
                // Success unwraps the envelope's value; a null there is logged and delivered as
                // null.
                data = resp.value;
                
                if (data == null) {
                    Log.e(TAG, "value is null from server : " + response);
                }
            }    
        } else {
            Log.e(TAG, " json parse error ");

            if (retryVolleyRequest()) {
                return;
            }

            data = new PHAndFavoriteMetaInfoValue();
            // "-800001" marks a body that failed to parse.
            data.setCode("-800001");
        }
        onDeliverNetworkData(requestTime, data, true);
    }
    
    public Request buildRequest() {
        final BaseUrlBuilder builder = getUrlBuilder();
        if (builder == null) {
            Log.e(TAG, "json request is null...");
            return null;
        }

        // Stored from the builder before the request is queued, so it already reflects this
        // request when any response comes back.
        mCurNetworkRequestNo = builder.getReqeustNo();
        
        final String apiUrl = builder.build();
        // Only logged; the body sent is the form params, so this JSON is not transmitted.
        final JSONObject jsonRequest = builder.getJsonRequest();
        ResponseListener listener = new ResponseListener(builder);
        Log.d(TAG, " url : " + apiUrl +" params : " + jsonRequest.toString());

        final Map<String, String> params = buildParams();
        Request request = new FormPostRequest(apiUrl, listener, listener, params);
        // The tag is derived from the URL and the params text, so loads with the same ids and type
        // produce the same tag input.
        request.setTag(calcRequestTag(apiUrl + params.toString()));
        request.setRetryPolicy(getRequestRetryPolicy());
        // don't cache the response
        request.setShouldCache(false);

        return request;
    }
    
    public Map<String, String> buildParams() {
        // Builds the two form fields; type is turned into text, e.g. type 2 becomes "2", and ids
        // is passed as given.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("ids", ids);
        params.put("type", "" + type);

        return params;
    }
}
