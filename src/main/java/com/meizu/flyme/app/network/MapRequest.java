/*
 * A Volley POST request that sends a string map as form parameters and parses the reply body as a
 * JSON object. parseNetworkResponse turns the raw bytes into a JSONObject using the charset from
 * the headers, and deliverResponse passes the result to the stored listener.
 */
package com.meizu.flyme.app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRequest extends Request<JSONObject> implements GslbConfigurable {

    private Response.Listener<JSONObject> mListener;

    private Map<String, String> mMap;

    /**
     * The raw Map is assigned unchecked to a Map<String, String> field, so callers must pass
     * string keys and values; getParams returns it as the form body.
     */
    public MapRequest(String url, Response.Listener<JSONObject> mListener, Response.ErrorListener errorListener, Map map) {
        super(Method.POST, url, errorListener);
        this.mMap = map;
        this.mListener = mListener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject object = new JSONObject(jsonString);
            // Cache headers are parsed from the reply for Volley's cache handling. An unsupported
            // charset and malformed JSON both become a ParseError for the error listener.
            return Response.success(object, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        mListener.onResponse(jsonObject);
    }

    @Override
    public GslbConfiguration getConfiguration() {
        return GslbConfiguration.builder().retryEnable(false)
                .gslbEnable(true)
                .timeoutForUsage(3 * 1000)
                .build();
    }
}
