/*
 * Shows the "My" screen with a user-info row and settings, about and exit rows, and drives login
 * through LoginStrategyContext. onCreate picks the SDK strategy on Flyme systems that support it
 * and the H5 strategy otherwise. initViews reads login state, so that choice must already be made.
 * Clicking the user row registers this fragment as listener and starts login; activity results are
 * routed to resultOk, and onSuccess updates the row and saves the account. onResume shows cached
 * account info when logged in, and otherwise resets the UI and clears the cache.
 */
package com.meizu.flyme.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.my.activity.AboutActivity;
import com.meizu.flyme.remotecontrolphone.activity.SettingActivity;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.remotecontrolvideo.fragment.LoadingBaseFragment;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

public class MyMainFragment extends LoadingBaseFragment implements View.OnClickListener, LoginStrategy.OnLoginListener {
    private static final String TAG = "MyMainFragment";

    private ViewHolder mUserInfoHolder;
    private ViewHolder mSettingsHolder;
    private ViewHolder mAboutHolder;
    private ViewHolder mExitHolder;

    private boolean isH5Login = false;
    private LoginStrategyContext mLoginStrategyContext;

    /**
     * Request codes that tell apart a result from the SDK auth intent and one from the H5 login
     * activity.
     */
    public static final int ACTIVITY_REQUEST_CODE_AUTH = 1;
    public static final int ACTIVITY_REQUEST_CODE_AUTH_H5 = 2;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_tools_main, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        mUserInfoHolder = new ViewHolder(root.findViewById(R.id.my_user_info), this);
        mSettingsHolder = new ViewHolder(root.findViewById(R.id.my_settings), this);
        mAboutHolder = new ViewHolder(root.findViewById(R.id.my_about), this);
        mExitHolder = new ViewHolder(root.findViewById(R.id.my_exit_account), this);

        mUserInfoHolder.setup(R.drawable.my_avatar, R.string.my_login_text, true, false);
        mSettingsHolder.setup(R.drawable.my_setting, R.string.my_settings, true, true);
        mAboutHolder.setup(R.drawable.my_about, R.string.my_about, true, true);
        mExitHolder.setup(R.drawable.my_exit, R.string.my_exit_account, false, true);

        // The exit row is hidden until login state says the user is logged in.
        if (!mLoginStrategyContext.isLoginSuccess()) {
            mExitHolder.parentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode);
        if (requestCode == ACTIVITY_REQUEST_CODE_AUTH) {
            if (resultCode == Activity.RESULT_OK) {
                // The SDK strategy ignores its argument, so null is passed.
                mLoginStrategyContext.resultOk(null);
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_AUTH_H5) {
            if (resultCode == Activity.RESULT_OK) {
                // The intent is dereferenced on RESULT_OK, so the H5 login activity must return
                // one carrying this extra as JSON.
                String res = intent.getStringExtra("access_token");
                mLoginStrategyContext.resultOk(res);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_user_info:
                // login
                mLoginStrategyContext.setOnLoginListener(this);
                mLoginStrategyContext.login(this);
                break;
            case R.id.my_settings:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.my_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.my_exit_account:
                exitAccount();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoginStrategyContext = new LoginStrategyContext();

        if (Utils.isFlymeOS() && Utils.isSupportFlymeLogin(this.getContext())) {
            mLoginStrategyContext.setStrategy(new FlymeSDKLoginStrategy(this));
        } else {
            // Gets the application context, so the H5 strategy does not keep the activity alive.
            mLoginStrategyContext.setStrategy(new FlymeH5LoginStrategy(getActivity().getApplicationContext()));
            isH5Login = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With the SDK strategy the flag is static and starts false, so after a process restart
        // this takes the else branch and clears the cache.
        if (mLoginStrategyContext.isLoginSuccess()) {
            // get cache info.
            AccountInfo accountInfo = mLoginStrategyContext.pickAccountInfo(getContext());
            handleGetUserInfoSuccess(accountInfo);

            Log.i(TAG, "accToken present:" + (accountInfo.getAccess_token() != null));
        } else {
            Log.i(TAG, "Unlogin! Clean local data if needed.");
            exitAccount();
        }
    }

    /**
     * Resets the user row to the default avatar and login text, hides the exit row, then clears
     * the cached account in preferences.
     */
    private void exitAccount() {
        mUserInfoHolder.iconView.setImageResource(R.drawable.my_avatar);
        mUserInfoHolder.textView.setText(R.string.my_login_text);
        mUserInfoHolder.arrowView.setVisibility(View.VISIBLE);
        mExitHolder.parentView.setVisibility(View.GONE);

        mLoginStrategyContext.exitAccount(getContext().getApplicationContext());
    }

    private void handleGetUserInfoSuccess(AccountInfo info) {
        if (info == null) {
            Log.w(TAG, "handleGetUserInfoSuccess: accountInfo is null.");
            return;
        }

        mUserInfoHolder.textView.setText(info.getNickname());
        Log.i(TAG, "handleGetUserInfoSuccess: icon=" + info.getIcon());
        Uri uri = Uri.parse(info.getIcon());
        ((SimpleDraweeView) mUserInfoHolder.iconView).setImageURI(uri);

        // SDK login keeps the arrow and reserves the exit row's space while hiding it; H5 login
        // hides the arrow and shows the exit row.
        if (!isH5Login) {
            mUserInfoHolder.arrowView.setVisibility(View.VISIBLE);
            mExitHolder.parentView.setVisibility(View.INVISIBLE);
        } else {
            mUserInfoHolder.arrowView.setVisibility(View.INVISIBLE);
            mExitHolder.parentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(AccountInfo accountInfo) {
        // The UI updates first, then the account is written to the cache that onResume reads
        // through pickAccountInfo.
        handleGetUserInfoSuccess(accountInfo);
        // save account info
        mLoginStrategyContext.save(accountInfo);
        Log.i(TAG, "onSuccess: accountInfo=" + accountInfo);
    }

    @Override
    public void onError(int code, String errorMsg) {
        Log.w(TAG, "onError: code=" + code + ", errorMsg=" + errorMsg);
    }

    /**
     * Wraps one row. Each row layout must contain the icon, text, next and line ids, and a click
     * anywhere on the row reaches the fragment's onClick.
     */
    private class ViewHolder {
        View parentView;
        ImageView iconView;
        TextView textView;
        ImageView arrowView;
        View line;

        ViewHolder(View parent, View.OnClickListener listener) {
            parentView = parent;
            iconView = (ImageView) parent.findViewById(R.id.icon);
            textView = (TextView) parent.findViewById(R.id.text);
            arrowView = (ImageView) parent.findViewById(R.id.next);
            line = parent.findViewById(R.id.line);

            parentView.setOnClickListener(listener);
        }

        /**
         * Only hides the arrow or divider; it never makes them visible again.
         */
        void setup(int iconRes, int textRes, boolean showArrow, boolean showLine) {
            iconView.setImageResource(iconRes);
            textView.setText(textRes);
            if (!showArrow) {
                arrowView.setVisibility(View.INVISIBLE);
            }
            if (!showLine) {
                line.setVisibility(View.GONE);
            }
        }
    }
}
