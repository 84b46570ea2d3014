/*
 * Defines a Volley POST request that sends its params map as form fields and delivers the body as
 * a plain String. It also supplies a GSLB configuration.
 */
package com.meizu.flyme.remotecontrolvideo.request;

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

public class FormPostRequest extends Request<String> implements GslbConfigurable
{
    private Response.Listener<String> listener;
    private Map<String, String> params;

    public FormPostRequest(String url, Response.Listener<String> listener,Response.ErrorListener errorListener, Map<String, String> params)
    {
        // The error listener goes to the Volley base class, while the success listener is kept
        // here for deliverString.
        super(Method.POST, url,errorListener);
        this.params = params;
        this.listener = listener;
    }

    protected void deliverString(String response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(String response) {
        deliverString(response);
    }

    @Override
    public GslbConfiguration getConfiguration() {
        // Retries are disabled, GSLB is enabled, and a 3000 ms usage timeout is set.
        return GslbConfiguration
                .builder()
                .retryEnable(false)
                .gslbEnable(true)
                .timeoutForUsage(3000L)
                .build();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // Volley encodes this map into the POST body. The map is returned as given, not copied.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            // The one-argument parseCharset falls back to ISO-8859-1 when the response headers
            // name no charset.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Any failure becomes a ParseError, which Volley delivers to the error listener
            // instead of the success listener.
            result =  Response.error(new ParseError(e));
        }catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
