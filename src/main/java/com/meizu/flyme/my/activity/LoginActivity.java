package com.meizu.flyme.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.account.oauth.OnMzAuthListener;
import com.meizu.account.oauth.OnUserInfoListener;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.my.util.MzAccountOAuthHelper;

import org.json.JSONObject;

/**
 * Web (H5) sign-in. It signs in through the account service and returns the account as
 * AccountInfo JSON in the extra "access_token" with RESULT_OK; RESULT_CANCELED when that fails.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Lifetime in seconds given to a token signed in here; FlymeH5LoginStrategy counts from the
     * login time.
     */
    private static final int EXPIRES_IN = 30 * 24 * 3600;

    private MzAuthenticator mAuthenticator;
    private AccountInfo mAccountInfo = new AccountInfo();

    public static void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthenticator = new MzAuthenticator(this, MzAccountOAuthHelper.SCOPE_DEFAULT);
        mAuthenticator.getAuthToken(true, true, this, mAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account service asked the user something; ask again for the token once done.
        if (resultCode == Activity.RESULT_OK) {
            mAuthenticator.getAuthToken(true, true, this, mAuthListener);
        } else {
            fail(resultCode, "sign-in cancelled");
        }
    }

    @Override
    protected void onDestroy() {
        mAuthenticator.cancel();
        super.onDestroy();
    }

    private void fail(int code, String msg) {
        Log.w(TAG, "login failed " + code + ":" + msg);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private OnMzAuthListener mAuthListener = new OnMzAuthListener() {
        @Override
        public void onSuccess(String token) {
            mAccountInfo.setAccess_token(token);
            mAccountInfo.setExpires_in(EXPIRES_IN);
            mAuthenticator.getUserInfo(token, mUserInfoListener);
        }

        @Override
        public void onHandleIntent(Intent intent) {
            startActivityForResult(intent, 1);
        }

        @Override
        public void onError(int code, String msg) {
            fail(code, msg);
        }
    };

    private OnUserInfoListener mUserInfoListener = new OnUserInfoListener() {
        @Override
        public void onSuccess(JSONObject info) {
            mAccountInfo.setFlyme(info.optString("flyme"));
            mAccountInfo.setIcon(info.optString("icon"));
            mAccountInfo.setNickname(info.optString("nickname"));
            mAccountInfo.setPhone(info.optString("phone"));
            mAccountInfo.setEmail(info.optString("email"));
            mAccountInfo.setUser_id(info.optInt("userId"));
            setResult(Activity.RESULT_OK, new Intent().putExtra("access_token", JSON.toJSONString(mAccountInfo)));
            finish();
        }

        @Override
        public void onFailed(int code, String errorMsg) {
            fail(code, errorMsg);
        }
    };
}
