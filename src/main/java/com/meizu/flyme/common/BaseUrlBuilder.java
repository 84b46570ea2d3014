/*
 * Builds service request URLs and their JSON parameters. initialize fills static device fields
 * shared by every builder, and subclasses fill mJsonRequest in buildJsonRequest and add a
 * signature in buildSign; build runs those two and then reBuildEncode, in that order. build also
 * marks the builder as built, which getJsonRequest requires. For GET the parameters are appended
 * as a query string; other methods leave the URL unchanged and BaseLoader sends the JSON as the
 * body.
 */
package com.meizu.flyme.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUrlBuilder {
    public static String sSn;
    public static String sVer;
    public static String sModel;
    public static String sMac;
    public static String sIP;
    public static String sOs;
    public static String sMD5;
    protected static String APP_KEY;
    public static final String BASE_URL = "http://media-service.example/api/";
    public static final String HOMEPAGE_BASE_URL = BASE_URL + "homepage/";
    protected static String APP_SECRETE;
    protected static String VIDEO_SECRET;
    protected boolean mIsBuilt;
    public String url;
    public String sign;
    public long reqno;
    protected int mMethod = Request.Method.GET;
    public JSONObject mJsonRequest;

    /**
     * Sets static fields read by every builder, so it should run before any build.
     */
    public static void initialize(Context context) {
        sSn = DeviceUtils.getSerialNumber(context);
        sVer = DeviceUtils.getVersionName(context);
        sModel = DeviceUtils.getModel(context);
        sMac = DeviceUtils.getImei(context);
        sIP = DeviceUtils.getLocalIp(context);
        APP_KEY = "Zmf7oMFGvUWqlAYxwJjjXaWzHOM=";
        sOs = Build.VERSION.RELEASE;
        sMD5 = "true";
    }

    public static void setTVAppSecrete(String secrete) {
        APP_SECRETE = secrete;
    }

    public static void setTVVideoSecrete(String secrete) {
        VIDEO_SECRET = secrete;
    }

    public BaseUrlBuilder(String url) {
        this(url, Request.Method.GET);
    }

    public BaseUrlBuilder(String url, int method) {
        this.url = url;
        // A millisecond timestamp that BaseLoader uses as the request number; builders created in
        // the same millisecond share it.
        reqno = System.currentTimeMillis();
        mMethod = method;
        mJsonRequest = new JSONObject();
    }

    /**
     * JSONObject.put replaces an existing key, and a null value removes the key.
     */
    public void addExtraParam(String key, Object extraParam) {
        try {
            mJsonRequest.put(key, extraParam);
        } catch (JSONException e) {
            LogUtils.e("BaseUrlBuilder addExtraParam error", e.toString());
        }

    }

    public String build() {
        mIsBuilt = true;
        // If a step throws, the later steps are skipped and build still returns the URL with
        // whatever parameters were set.
        try {
            buildJsonRequest();
            buildSign();
            reBuildEncode();
        } catch (JSONException e) {
        }

        String restul = url;
        // Example: url ".../list" with parameters page=1 and size=30 yields
        // ".../list?page=1&size=30", in the order the keys iterator gives.
        if (mMethod == Request.Method.GET) {
            String queryString = buildQueryString();
            if (!TextUtils.isEmpty(queryString)) {
                restul = restul + queryString;
            }
        }
        return restul;
    }

    protected abstract void buildJsonRequest() throws JSONException;

    protected String buildQueryString() {
        String result = null;
        // No parameters yields null, and build then returns the URL alone. Values are appended in
        // their string form without encoding in this method.
        if (mJsonRequest.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("?");
            int i = 0;
            for (Iterator<String> iter = mJsonRequest.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (i++ != 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(mJsonRequest.opt(key));
            }
            result = sb.toString();
        }
        return result;
    }


    protected abstract void buildSign() throws JSONException;

    public final JSONObject getJsonRequest() {
        // Throws until build has run, because subclasses fill the parameters during build.
        if (!mIsBuilt) {
            throw new RuntimeException("not build!");
        }
        return mJsonRequest;
    }

    public int getMethod() {
        return mMethod;
    }

    public long getReqeustNo() {
        return reqno;
    }

    public String getReqnoDelta() {
        return "";
    }

    public String getUrl() {
        return url;
    }

    protected void reBuildEncode() {
    }
}
