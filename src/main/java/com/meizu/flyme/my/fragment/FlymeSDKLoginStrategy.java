/*
 * Logs in through the account SDK's OAuth helper. login asks for a token asynchronously, and the
 * SDK answers with an Intent to launch, a token that triggers a user-info request, or an error
 * that may be retried. The user-info callback fills the single mAccountInfo and reports it through
 * OnLoginListener. Login state is a static flag shared by all instances; each auth and user-info
 * callback sets it, and isLoginSuccess combines it with the presence of a system account.
 * Callbacks that arrive while the host activity is finishing still update the flag but do nothing
 * else.
 */
package com.meizu.flyme.my.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.meizu.account.oauth.MzAccountUtil;
import com.meizu.account.oauth.OnMzAuthListener;
import com.meizu.account.oauth.OnUserInfoListener;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.my.util.MzAccountOAuthHelper;
import com.meizu.flyme.my.util.SharedPrefsUtils;

import org.json.JSONObject;

public class FlymeSDKLoginStrategy implements LoginStrategy {

    private MzAccountOAuthHelper mMzAccountOAuthHelper = null;
    private OnLoginListener mOnLoginListener;
    private Fragment mFragment;
    private AccountInfo mAccountInfo;

    /**
     * One initial request plus up to this many retries, counted per instance in mAuthRetryCount.
     */
    private static final int MAX_AUTH_RETRY_COUNT = 3;
    private int mAuthRetryCount = 0;

    private static boolean sIsLoginSuccess = false;

    public FlymeSDKLoginStrategy(Fragment fragment) {
        mMzAccountOAuthHelper = new MzAccountOAuthHelper(fragment.getActivity(), "basic");
        mFragment = fragment;
        mAccountInfo = new AccountInfo();
    }

    /**
     * The flag is cleared before the finishing check, so a late error still marks the user as
     * logged out.
     */
    private void handleAuthError(int code, String msg) {
        setLoginSuccess(false);

        if (isActivityFinishing()) {
            return;
        }

        if (code != 4) {
            // Error code 4 is not retried; other errors retry up to MAX_AUTH_RETRY_COUNT times.
            Log.w(TAG, code + ":" + msg + ", Retry.");
            // After the third retry the count is 3, so the next error falls through to onError.
            if (mAuthRetryCount < MAX_AUTH_RETRY_COUNT) {
                mAuthRetryCount++;
                mMzAccountOAuthHelper.getAuthTokenAsync(mOnMzAuthListener);
                return;
            }
        }

        if (mOnLoginListener != null) {
            mOnLoginListener.onError(code, msg);
        }
    }

    /**
     * The result under this code reaches resultOk, which does nothing for this strategy.
     */
    private void handleAuthIntent(Intent intent) {
        mFragment.startActivityForResult(intent, MyMainFragment.ACTIVITY_REQUEST_CODE_AUTH);
    }

    /**
     * Login counts as successful once a token arrives, before user info is fetched.
     */
    private void handleAuthSuccess(String token) {
        setLoginSuccess(true);

        if (isActivityFinishing()) {
            return;
        }

        // The token is kept on the shared mAccountInfo so the later user-info success reports it
        // together with the profile fields.
        mAccountInfo.setAccess_token(token);
        Log.i(TAG, "Get auth token success!");
        mMzAccountOAuthHelper.getUserInfo(token, mOnUserInfoListener);
    }

    /**
     * A detached fragment or a missing activity counts as finishing, which stops callbacks from
     * touching the UI or the listener.
     */
    private boolean isActivityFinishing() {
        return mFragment == null
                || mFragment.getActivity() == null
                || mFragment.getActivity().isFinishing();
    }

    private void setLoginSuccess(boolean success) {
        sIsLoginSuccess = success;
        Log.i(TAG, "setLoginSuccess: success=" + success);
    }

    @Override
    public boolean isLoginSuccess() {
        // The fragment must be attached. The static flag starts false, so a fresh process reports
        // logged out until an auth callback sets it.
        return MzAccountUtil.hasMzAccount(mFragment.getActivity().getApplicationContext()) && sIsLoginSuccess;
    }

    @Override
    public void login(Fragment fragment) {
        // An already logged-in user is sent to the account center instead of starting a new token
        // request.
        if (isLoginSuccess()) {
            MzAccountOAuthHelper.goToAccountCenterMain(fragment.getContext());
        } else {
            mMzAccountOAuthHelper.getAuthTokenAsync(mOnMzAuthListener);
        }
    }

    @Override
    public void setOnLoginListener(OnLoginListener listener) {
        this.mOnLoginListener = listener;
    }

    @Override
    public void resultOk(String s) {
        // do nothing
    }

    @Override
    public void save(AccountInfo info) {
        // Uses the fragment's context, so the fragment must still be attached when save is called.
        SharedPrefsUtils.saveAccountInfo(mFragment.getContext().getApplicationContext(), info);
    }

    private OnMzAuthListener mOnMzAuthListener = new OnMzAuthListener() {
        @Override
        public void onSuccess(String token) {
            handleAuthSuccess(token);
        }

        @Override
        public void onHandleIntent(Intent intent) {
            handleAuthIntent(intent);
        }

        @Override
        public void onError(int code, String msg) {
            handleAuthError(code, msg);
        }
    };

    private OnUserInfoListener mOnUserInfoListener = new OnUserInfoListener() {

        @Override
        public void onSuccess(JSONObject info) {
            setLoginSuccess(true);

            if (isActivityFinishing()) {
                return;
            }

            // optString yields an empty string and optInt yields 0 for missing keys, so absent
            // fields never throw.
            mAccountInfo.setFlyme(info.optString("flyme"));
            mAccountInfo.setIcon(info.optString("icon"));
            mAccountInfo.setNickname(info.optString("nickname"));
            mAccountInfo.setPhone(info.optString("phone"));
            mAccountInfo.setUser_id(info.optInt("userId"));

            // Every success hands over the same mAccountInfo instance, not a copy.
            if (mOnLoginListener != null) {
                mOnLoginListener.onSuccess(mAccountInfo);
            }

            Log.i(TAG, "info: " + info);
        }

        @Override
        public void onFailed(int code, String errorMsg) {
            // Clears the flag even though a token was obtained, so a failed profile fetch leaves
            // the user logged out.
            setLoginSuccess(false);

            if (isActivityFinishing()) {
                return;
            }

            Log.e(TAG, "getUserInfo: Error " + code + ":" + errorMsg);

            if (mOnLoginListener != null) {
                mOnLoginListener.onError(code, errorMsg);
            }
        }
    };
}
