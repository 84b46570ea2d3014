/*
 * Builds the favorites list URL for one user and category. The base builder's query string is
 * extended with the access token.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.text.TextUtils;

import org.json.JSONException;

public class CollectListUrlBuilder extends PhAndFavoriteBaseUrlBuilder {

    public String accessToken;
    public String baseUrl;

    public CollectListUrlBuilder(int userId, int catId, String accessToken, String url) {
        super(0);
        this.accessToken = accessToken;
        // baseUrl keeps the url argument exactly as passed, even when it is empty and the default
        // host is used instead.
        this.baseUrl = url;
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        } else {
            this.url = "http://" + System.getProperty("tvassistant.host.ott-api", "ott-api.example") + "/user/collect/list";
        }
        StringBuilder sb = new StringBuilder(this.url);
        // The ids become path segments. For example, userId 12 and catId 3 give
        // ".../user/collect/list/12/3".
        sb.append("/").append(userId).append("/").append(catId);
        this.url = sb.toString();

    }

    @Override
    public void addBaseParams() throws JSONException {
        super.addBaseParams();
        // The token is put without URL encoding, so buildQueryString appends it as is.
        jsonParams.put("access_token", accessToken);
    }
}
