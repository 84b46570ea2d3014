/*
 * Base builder for the play record and favorite URLs. Constructors set url, and build fills
 * jsonParams in two steps: addBaseParams, which subclasses extend, then addDeviceParams. build
 * then appends every parameter to url as a query string. getJsonParams is only valid after build
 * has run.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.RCApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PhAndFavoriteBaseUrlBuilder {
    /**
     * Subclasses here pass 0, which is Volley's Request.Method.GET.
     */
    protected int type = Request.Method.GET;
    protected String supportSdk;
    protected String from;
    protected String vip;
    protected JSONObject jsonParams;
    protected String url;
    protected String extra;
    protected boolean built;
    protected String deviceType;

    public PhAndFavoriteBaseUrlBuilder(int type) {
        this.type = type;
        this.supportSdk = "16";
        this.from = "flymetv";
        this.vip = "1";
        this.jsonParams = new JSONObject();
    }

    public void addDeviceParams() throws JSONException {
        try {
            // URLEncoder turns spaces in the model name into "+". If encoding throws, deviceType
            // keeps its previous value, which is null on the first build.
            deviceType = URLEncoder.encode(DeviceUtils.getModel(RCApplication.getInstance()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsonParams.put("deviceType", deviceType);
    }

    public void addBaseParams() throws JSONException {
        jsonParams.put("supportSDK", supportSdk);
        jsonParams.put("from", from);
        jsonParams.put("vip", vip);
    }

    public String build() {
        // Marks the params as built before filling them, so getJsonParams works after any call to
        // build.
        built = true;
        try {
            // A JSONException here skips the remaining puts, but the URL is still made from the
            // keys already present.
            addBaseParams();
            addDeviceParams();
        } catch (JSONException e) {
            Log.e("PHAndFavoriteBaseUrlBuilder", "PHAndFavBaseUrlBuilder build jsonRequest: JSONException");
        }
        String params = buildQueryString();
        String url = "";
        if (!TextUtils.isEmpty(params)) {
            url = this.url + params;
        } else {
            url = this.url;
        }
        return url;
    }

    public String buildQueryString() {
        // Stays null when there are no params; build then returns url unchanged.
        String params = null;
        if (jsonParams.length() > 0) {
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append("?");
            Iterator<String> iterator = jsonParams.keys();
            int index = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (index != 0) {
                    paramBuilder.append("&");
                }
                // Keys follow JSONObject iteration order, and values are written as is. For
                // example, {from: "flymetv", vip: "1"} gives "?from=flymetv&vip=1". Values are
                // only URL-encoded where a subclass has encoded them beforehand.
                paramBuilder.append(key);
                paramBuilder.append("=");
                paramBuilder.append(jsonParams.opt(key));
                index++;
            }
            params = paramBuilder.toString();
        }
        return params;
    }
    /**
     * 返回已构建的请求参数，未构建时抛出异常
     */
    public final JSONObject getJsonParams() {
        if(built) {
            return jsonParams;
        } else {
            throw new RuntimeException("not build!");
        }
    }

    public int getType(){
        return type;
    }

    public String getExtra(){
        return extra;
    }

    public String getUrl(){
        return url;
    }
}
