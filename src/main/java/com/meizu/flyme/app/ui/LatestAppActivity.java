/*
 * Hosts one CategoryFragment that lists apps for the category number passed in the "type_category"
 * extra, which defaults to 39. That number picks the title and builds the "/public/category/<n>"
 * URL, and the base activity's network callbacks are passed on to the fragment.
 */
package com.meizu.flyme.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolvideo.activity.ControlBaseActivity;
import com.meizu.flyme.tvassistant.R;

import java.util.Locale;

public class LatestAppActivity extends ControlBaseActivity {

    private int mCategoryType;
    private CategoryFragment mCategoryFragment;

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // mCategoryType is read again in onCreate to build the category URL.
        mCategoryType = getIntent().getIntExtra("type_category",
                39);
        // 39 gets the new-app title; any other value gets the hot-app title.
        String title = (mCategoryType == 39) ?
                getString(R.string.app_main_tab_newapp) :
                getString(R.string.app_main_tab_hotapp);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    @Override
    protected boolean needNetworkChangedNotification() {
        return true;
    }

    @Override
    protected View initContentView(ViewGroup container) {
        return LayoutInflater.from(this).inflate(R.layout.activity_latest_app, container, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale; for example, type 39
        // gives /public/category/39.
        String url = String.format(Locale.ENGLISH, "/public/category/%d", mCategoryType);
        // 1 selects the latest-app layout in CategoryFragment.
        mCategoryFragment = CategoryFragment.newInstance(url,
                1);
        // replace swaps out any fragment already held in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_view,
                mCategoryFragment).commit();
    }

    @Override
    protected void onNetworkAvailable() {
        mCategoryFragment.onNetworkAvailable();
    }

    @Override
    protected void onNetworkUnAvailable() {
        mCategoryFragment.onNetworkUnAvailable();
    }
}
