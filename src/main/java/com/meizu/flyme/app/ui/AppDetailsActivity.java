/*
 * Full-screen host for AppDetailsFragment, which gets the "app_key" bundle built by
 * createIntentWithError as its arguments. Back presses go to the fragment first, and the activity
 * finishes itself when the system trims memory while it is in the background.
 */
package com.meizu.flyme.app.ui;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.activity.ControlBaseActivity;
import com.meizu.flyme.tvassistant.R;

public class AppDetailsActivity extends ControlBaseActivity {
    AppDetailsFragment detailsFragment = null;

    @Override
    protected View initContentView(ViewGroup contentLayout) {
        // No separate content view; the fragment is placed into container_view instead.
        return null;
    }

    @Override
    protected View initRootView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_control_base_fullshow, null);
        return rootView;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_BACKGROUND and the higher MODERATE and COMPLETE levels all finish the page;
        // lower levels do not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            LogUtils.w("onTrimMemory in AppDetailsActivity, level is " + level);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // collapseIfExpanded returning true means the fragment used the press.
        if (!detailsFragment.collapseIfExpanded()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment replaces whatever is in container_view on every creation, recreation
        // included.
        detailsFragment = AppDetailsFragment.newInstance();
        detailsFragment.setArguments(getIntent().getBundleExtra("app_key"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_view, detailsFragment);
        transaction.commit();
    }

    /**
     * Same intent as createIntentWithError with error false.
     */
    public static Intent createIntent(final Context context, final String pName, final Integer id) {
        return createIntentWithError(context, pName, id, false);
    }

    /**
     * The bundle goes in extra "app_key": "package" and "appid" are put only when non-null,
     * "is_error" always. Example: onAppLoadFailed passes a null name, the id and true, giving a
     * bundle with just appid and is_error.
     */
    public static Intent createIntentWithError(final Context context, final String pName,
                                               final Integer id, boolean error) {
        Intent intent = new Intent(context, AppDetailsActivity.class);
        Bundle args = new Bundle();
        if (pName != null) {
            args.putString("package", pName);
        }
        if (id != null) {
            args.putInt("appid", id);
        }
        args.putBoolean("is_error", error);
        intent.putExtra("app_key", args);
        return intent;
    }

}
