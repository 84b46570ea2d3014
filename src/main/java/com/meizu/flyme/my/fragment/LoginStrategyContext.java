/*
 * Holds the current LoginStrategy and forwards state, login, listener, result and save calls to
 * it. setStrategy must run first, or every forwarding method throws NullPointerException. It also
 * clears and reads cached account fields in shared preferences directly, without going through the
 * strategy.
 */
package com.meizu.flyme.my.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.my.util.SharedPrefsUtils;

public class LoginStrategyContext {

    private LoginStrategy strategy;

    public LoginStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(LoginStrategy strategy) {
        this.strategy = strategy;
    }

    public boolean isLoginSuccess() {
        return strategy.isLoginSuccess();
    }

    public void login(Fragment fragment) {
        strategy.login(fragment);
    }

    public void setOnLoginListener(LoginStrategy.OnLoginListener listener) {
        strategy.setOnLoginListener(listener);
    }

    public void resultOk(String s) {
        strategy.resultOk(s);
    }

    public void save(AccountInfo accountInfo) {
        strategy.save(accountInfo);
    }

    /**
     * Writing -1 to both time keys makes the H5 expiry check compare against -2, so that strategy
     * reports logged out. The icon, nickname and token keys are set to null.
     */
    public void exitAccount(Context context) {
        SharedPrefsUtils.setStringPreference(context, "icon", null);
        SharedPrefsUtils.setStringPreference(context, "nickname", null);

        SharedPrefsUtils.setStringPreference(context, "access_token", null);
        SharedPrefsUtils.setStringPreference(context, "refresh_token", null);

        SharedPrefsUtils.setLongPreference(context, "last_login_time", -1);
        SharedPrefsUtils.setIntegerPreference(context, "expires_in", -1);
    }

    /**
     * Rebuilds an AccountInfo from cache with only icon, nickname and the two tokens; all other
     * fields keep their AccountInfo defaults.
     */
    public AccountInfo pickAccountInfo(Context context) {
        AccountInfo info = new AccountInfo();
        String icon = SharedPrefsUtils.getStringPreference(context, "icon");
        String nickname = SharedPrefsUtils.getStringPreference(context, "nickname");

        String access_tocken = SharedPrefsUtils.getStringPreference(context, "access_token");
        String refreshToken = SharedPrefsUtils.getStringPreference(context, "refresh_token");

        info.setIcon(icon);
        info.setNickname(nickname);
        info.setAccess_token(access_tocken);
        info.setRefresh_token(refreshToken);

        return info;
    }
}
