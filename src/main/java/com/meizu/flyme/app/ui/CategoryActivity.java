/*
 * Shows the all-categories screen: its layout holds CategoryMainFragment, the action bar is put in
 * tab navigation mode with a search button at its right end that opens SearchActvity, and
 * network-available events are passed on to the fragment.
 */
package com.meizu.flyme.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolvideo.activity.ControlBaseActivity;
import com.meizu.flyme.remotecontrolvideo.activity.SearchActvity;
import com.meizu.flyme.tvassistant.R;

/**
 * 全部分类界面
 */
public class CategoryActivity extends ControlBaseActivity {
    private CategoryMainFragment mainFragment;

    @Override
    protected View initContentView(ViewGroup parent) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_category, parent, false);
        // mainFragment is set only here, so onNetworkAvailable relies on this having run and found
        // the fragment.
        mainFragment = (CategoryMainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        return contentView;
    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_all_category);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // 2 is ActionBar's tab navigation mode.
        actionBar.setNavigationMode(2);
        // The plain appcompat shows the tabs in their own row below the bar, as setDisplayShowTabEnabled(false) asked.

        View v = LayoutInflater.from(this).inflate(R.layout.layout_action_bar_search, null);
        v.setOnClickListener(searchClickListener);
        final int size = getResources().getDimensionPixelSize(R.dimen.action_bar_search_width_height);
        // A square of action_bar_search_width_height on each side, right-aligned with the bar's
        // side margin.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(size, size);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_margin_left_right);
        actionBar.setCustomView(v, params);
        actionBar.show();
    }

    /**
     * Acts only when the clicked view's id is ic_search; it is set on the inflated layout's root,
     * so that root has to carry that id or the click does nothing.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_search:
                    Intent searchIntent = new Intent(CategoryActivity.this, SearchActvity.class);
                    startActivity(searchIntent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean needNetworkChangedNotification() {
        // Returns true to opt in to network-change notification.
        return true;
    }


    @Override
    protected void onNetworkAvailable() {
        // Base handling runs before the fragment is told.
        super.onNetworkAvailable();
        mainFragment.onNetworkAvailable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
