/*
 * Fills the JSON request body shared by the app requests with device and app fields, signs it and
 * turns it into a string map for form posts. buildSign reads every key already in mJsonRequest, so
 * it must run after all fields are in place, including any a subclass adds. getRequestMap throws
 * until the inherited mIsBuilt flag is set, then copies each JSON entry into mRequestMap.
 */
package com.meizu.flyme.app.network;

import android.util.Log;

import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;

public class AppBaseUrlBuilder extends BaseUrlBuilder {

    private static final String TAG = "AppBaseUrlBuilder";
    private static final String DEFAULT_ENCODE = "UTF-8";
    /**
     * Reused across calls: each getRequestMap call writes into this same map, so keys from an
     * earlier call remain unless overwritten.
     */
    public Map mRequestMap = new HashMap();

    public AppBaseUrlBuilder(String url) {
        super(url);
    }

    protected void buildJsonRequest() throws JSONException {
        mJsonRequest.put("reqno", String.valueOf(getReqeustNo()));
        mJsonRequest.put("app_key", APP_KEY);
        mJsonRequest.put("remote_ip", sIP);
        mJsonRequest.put("mac", sMac);
        mJsonRequest.put("sn", sSn);
        // The regex removes every whitespace character, so a model "A B 1" is sent as "AB1".
        mJsonRequest.put("model",sModel.replaceAll("\\s*",""));//去掉所有空格
        mJsonRequest.put("os", sOs);
        mJsonRequest.put("ver", sVer);
    }

    /**
     * 在已经编码的url基础上，重新构建sign.
     * @throws JSONException
     */
    protected void buildSign() throws JSONException {
        //order the json object.
        Iterator iterator = mJsonRequest.keys();
        String key, value;
        StringBuilder stringBuilder = new StringBuilder();
        // The TreeMap orders keys alphabetically, which gives a stable string to sign whatever
        // order the JSONObject yields its keys in.
        Map<String, String> requestMap = new TreeMap<String, String>();
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            requestMap.put(key, mJsonRequest.getString(key));
        }
        Set<String> sortedKeys = requestMap.keySet();
        Iterator<String> it = sortedKeys.iterator();
        int i = 0;
        while (it.hasNext()) {
            key = it.next();
            // Each value is URL-encoded as UTF-8 and joined as key=value with & between pairs, so
            // keys b and a with values "2" and "x y" give a=x+y&b=2 before the secret is appended.
            value = mJsonRequest.getString(key);
            if (value == null) {
                value = "";
            }
            //append the & sign.
            if (i != 0) {
                stringBuilder.append("&");
            }
            try {
                value = URLEncoder.encode(value, DEFAULT_ENCODE);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.getMessage());
            }

            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
            i++;
        }
        //append app secrete.
        stringBuilder.append(APP_SECRETE);
        // The digest of the joined string plus the secret becomes sign; since sign is added after
        // the loop, it is not part of its own input.
        String sign = MD5Util.digest(stringBuilder.toString(), DEFAULT_ENCODE);
        //put sign in json.
        mJsonRequest.put("sign", sign);
    }

    public final Map getRequestMap() {
        if (!mIsBuilt) {
            throw new RuntimeException("not build!");
        }
        Iterator iterator = mJsonRequest.keys();
        try {
            String key;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                mRequestMap.put(key, mJsonRequest.getString(key));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return mRequestMap;
    }

}
