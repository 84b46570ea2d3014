/*
 * Implements login through a separate login activity. login starts that activity for a result, and
 * the hosting fragment hands the returned string to resultOk. resultOk parses the string into an
 * AccountInfo, stamps the current time in seconds as last_login_time, stores the account and
 * notifies the listener. isLoginSuccess reads that stamp and the stored expires_in back from
 * shared preferences, so login state outlives any single instance.
 */
package com.meizu.flyme.my.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.my.activity.LoginActivity;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.my.util.SharedPrefsUtils;

public class FlymeH5LoginStrategy implements LoginStrategy {

    private OnLoginListener mOnLoginListener;
    private Context mContext;
    private static boolean sIsLoginSuccess = false;

    public FlymeH5LoginStrategy(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isLoginSuccess() {
        // With nothing stored, both defaults are -1, the limit becomes -2, and the check always
        // fails; with 1000 and 7200 stored, the session stays valid while the clock reads below
        // 8200 seconds.
        long lastLoginTime = SharedPrefsUtils.getLongPreference(mContext, "last_login_time", -1);
        int expires = SharedPrefsUtils.getIntegerPreference(mContext, "expires_in", -1);

        // Divided by 1000 because last_login_time is written in seconds by resultOk.
        long seconds = System.currentTimeMillis() / 1000;

        return seconds < (lastLoginTime + expires);
    }

    @Override
    public void login(Fragment fragment) {
        // When the session is still valid nothing happens, and the listener is not called.
        if (!isLoginSuccess()) {
            LoginActivity.startActivityForResult(fragment, MyMainFragment.ACTIVITY_REQUEST_CODE_AUTH_H5);
        }
    }

    @Override
    public void setOnLoginListener(OnLoginListener listener) {
        this.mOnLoginListener = listener;
    }

    @Override
    public void resultOk(String s) {
        // The string is the result extra parsed as JSON into AccountInfo, so it must match that
        // class's fields.
        AccountInfo accountInfo = JSON.parseObject(s, AccountInfo.class);
        long seconds = System.currentTimeMillis() / 1000;

        SharedPrefsUtils.setLongPreference(mContext, "last_login_time", seconds);
        Log.i(TAG, "seconds: " + seconds);

        save(accountInfo);

        sIsLoginSuccess = true;
        if (mOnLoginListener != null) {
            mOnLoginListener.onSuccess(accountInfo);
        }
    }

    @Override
    public void save(AccountInfo accountInfo) {
        SharedPrefsUtils.saveAccountInfo(mContext, accountInfo);
    }
}
