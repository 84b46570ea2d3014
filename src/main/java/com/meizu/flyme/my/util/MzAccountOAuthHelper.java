/*
 * Wraps one MzAuthenticator bound to an Activity and app id, so callers can request an OAuth
 * token, fetch user info with it, and cancel pending work. The expected order is: construct, call
 * getAuthTokenAsync, pass the token from its callback to getUserInfo, and call release when the
 * Activity goes away. A static helper opens the account center screen without needing an instance.
 */
package com.meizu.flyme.my.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.account.oauth.OnMzAuthListener;
import com.meizu.account.oauth.OnUserInfoListener;

public class MzAccountOAuthHelper {

    public static final String SCOPE_DEFAULT = "basic";
    public static final String ACCOUNT_CENTER_ACTION = "com.meizu.account.ACCOUNTCENTER";

    private MzAuthenticator mMzAuthenticator;
    private Activity mActivity;
    private boolean mAuthSuccess = false;

    public MzAccountOAuthHelper(Activity activity, String appId) {
        mMzAuthenticator = new MzAuthenticator(activity, appId);
        mActivity = activity;
    }

    public static void goToAccountCenterMain(Context context) {
        Intent intent = new Intent(ACCOUNT_CENTER_ACTION);
        // The intent carries only the action, so it resolves implicitly; if no activity handles
        // it, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    public void getAuthTokenAsync(OnMzAuthListener callback) {
        mMzAuthenticator.getAuthToken(true, true, mActivity, callback);

    }

    public void getUserInfo(String accessToken, OnUserInfoListener callback){
        mMzAuthenticator.getUserInfo(accessToken, callback);
    }
    public void release() {
        mMzAuthenticator.cancel();
    }
}
