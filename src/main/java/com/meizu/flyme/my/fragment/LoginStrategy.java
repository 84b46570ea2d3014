/*
 * Defines the contract shared by the login backends: query state, start login, accept an activity
 * result string, persist account info, and report outcomes through OnLoginListener.
 */
package com.meizu.flyme.my.fragment;

import android.support.v4.app.Fragment;

import com.meizu.flyme.my.model.AccountInfo;

public interface LoginStrategy {

    String TAG = "LoginStrategy";

    boolean isLoginSuccess();

    void login(Fragment fragment);

    void setOnLoginListener(OnLoginListener listener);

    void resultOk(String s);

    void save(AccountInfo accountInfo);

    interface OnLoginListener {
        void onSuccess(AccountInfo accountInfo);

        void onError(int code, String errorMsg);
    }
}
