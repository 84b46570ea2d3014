// Stand-in for the Flyme account SDK (com.meizu.account.oauth): user profile callback.
package com.meizu.account.oauth;

import org.json.JSONObject;

public interface OnUserInfoListener {
    void onSuccess(JSONObject info);

    void onFailed(int code, String errorMsg);
}
