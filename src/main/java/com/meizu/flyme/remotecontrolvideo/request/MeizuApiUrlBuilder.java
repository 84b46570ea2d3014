/*
 * Adds the common device fields and an MD5 sign to the request object of BaseUrlBuilder for the
 * video APIs. Subclasses call super.buildJsonRequest first and then put their own keys, so
 * buildSign covers every field present when it runs. Subclasses that override reBuildEncode change
 * values after the sign has been computed.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class MeizuApiUrlBuilder extends BaseUrlBuilder {
    public MeizuApiUrlBuilder(String url) {
        super(url);
    }
    public MeizuApiUrlBuilder(String url, int signVer) {
        super(url, signVer);
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        // The per-class getReqnoDelta suffix is appended to reqno. For example, AlbumUrlBuilder's
        // "d" turns reqno 17 into "17d".
        mJsonRequest.put("reqno", String.valueOf(reqno) + getReqnoDelta());
        // org.json's put removes a key when its value is null, so a null device field is neither
        // sent nor signed.
        mJsonRequest.put("mac", sMac);
        mJsonRequest.put("sn", sSn);
        mJsonRequest.put("model", sModel);
        mJsonRequest.put("os", sOs);
        mJsonRequest.put("ver", sVer);
        mJsonRequest.put("md5", sMD5);
    }

    @Override
    protected void buildSign() throws JSONException {
        Iterator iterator = mJsonRequest.keys();

        List<String> keys = new ArrayList<String>();
        while (iterator.hasNext()) {
            keys.add((String) iterator.next());
        }
        // Keys are sorted as strings, so the value order does not depend on the JSONObject's
        // iteration order.
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // An existing sign is skipped, so building the sign again does not hash the old one.
            if (!"sign".equals(key)) {
                String value = mJsonRequest.getString(key);
                if (value == null) value = "";
                sb.append(value);
            }
        }

        // Only values are concatenated, with no keys or separators, and the VIDEO_SECRET constant
        // is appended. For example, id=5, mac="a", ver="1" hash as "5a1" followed by that
        // constant, and the digest is lowercased.
        String sign = MD5Util.getStringMd5(sb.append(VIDEO_SECRET).toString()).toLowerCase();
        mJsonRequest.put("sign", sign);
    }
}
