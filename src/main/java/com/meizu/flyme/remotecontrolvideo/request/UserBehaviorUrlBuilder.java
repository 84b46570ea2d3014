/*
 * Builds the user behavior info URL. userId, a fixed channel id of "0" and a fixed client type of
 * "2" become path segments, and the channel id and access token are added to the base query
 * params.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.text.TextUtils;

import org.json.JSONException;

public class UserBehaviorUrlBuilder extends PhAndFavoriteBaseUrlBuilder {
    public String accessToken;
    public String userChannelId;
    public String clientType;
    public int userId;

    public UserBehaviorUrlBuilder(int userId, String accessToken, String url) {
        super(0);
        this.userId = userId;
        this.accessToken = accessToken;
        clientType = "2";
        userChannelId = "0";
        // An empty url falls back to the default behaviorInfo address on the ott-api host.
        if (TextUtils.isEmpty(url)) {
            this.url = "http://" + System.getProperty("tvassistant.host.ott-api", "ott-api.example") + "/user/behaviorInfo";
        } else {
            this.url = url;
        }
        StringBuilder sb = new StringBuilder(this.url);
        // For example, userId 7 gives ".../user/behaviorInfo/7/0/2".
        sb.append("/").append(userId).append("/").append(userChannelId).append("/").append(clientType);
        this.url = sb.toString();

    }

    @Override
    public void addBaseParams() throws JSONException {
        super.addBaseParams();
        jsonParams.put("userChannelId", userChannelId);
        // The token is put without URL encoding; if it is null, the key is removed and not sent.
        jsonParams.put("access_token", accessToken);
    }
}
