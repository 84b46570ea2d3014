// Stand-in for the Flyme account SDK (com.meizu.account.oauth), a sign-in service that is not
// rebuilt. It signs in the local test account of MzAccountUtil without asking anything: the token
// names that account, and the profile is made from its name. Answers come later on the main
// thread, as the SDK's do; cancel() drops the pending ones.
package com.meizu.account.oauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class MzAuthenticator {

    private static final String TOKEN_PREFIX = "local-token-";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MzAuthenticator(Activity activity, String scope) {
    }

    public void getAuthToken(boolean showLogin, boolean checkPermission, Activity activity,
                             final OnMzAuthListener listener) {
        final String name = MzAccountUtil.accountName();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (name.isEmpty()) {
                    listener.onError(4, "no account on this phone");
                } else {
                    listener.onSuccess(TOKEN_PREFIX + name);
                }
            }
        });
    }

    public void getUserInfo(final String token, final OnUserInfoListener listener) {
        final String name = MzAccountUtil.accountName();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (name.isEmpty() || !(TOKEN_PREFIX + name).equals(token)) {
                    listener.onFailed(401, "invalid token");
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("userId", (name.hashCode() & 0xfffffff));
                    info.put("flyme", name);
                    info.put("nickname", name);
                    info.put("icon", "");
                    info.put("phone", "");
                    info.put("email", name + "@flyme.example");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onSuccess(info);
            }
        });
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
