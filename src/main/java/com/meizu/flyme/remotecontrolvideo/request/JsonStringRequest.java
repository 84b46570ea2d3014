/*
 * Defines a Volley JsonRequest whose response is handed over as the raw body string, with no JSON
 * parsing. The constructors differ only in how the method and body are given.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class JsonStringRequest extends JsonRequest<String> {

    public JsonStringRequest(int method, String url, String requestBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public JsonStringRequest(int method, String url, JSONObject jsonObj, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null JSONObject gives a null body; otherwise its toString text is sent.
        super(method, url, jsonObj == null?null:jsonObj.toString(), listener, errorListener);
    }

    public JsonStringRequest(String url, JSONObject jsonObj, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The method follows the body: null gives GET and a JSON object gives POST.
        // FavoriteUploader relies on this, passing null to make a GET.
        this(jsonObj == null?Method.GET:Method.POST, url, jsonObj, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            // PROTOCOL_CHARSET, the JsonRequest charset, is used when the headers name no charset.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            result = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result =  Response.error(new ParseError(e));
        }catch (NullPointerException e1) {
            // A NullPointerException, such as one from null response data, is reported as a
            // ParseError rather than thrown.
            result = Response.error(new ParseError(e1));
        }
        return result;
    }
}
