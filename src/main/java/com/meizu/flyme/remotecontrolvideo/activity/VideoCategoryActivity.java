/*
 * Hosts a channel's category page. The static factories pack the channel id, an optional category
 * id and a title into extras. initActionBar reads the title back and places a search icon at the
 * right of the action bar, which opens the search screen. initContentView inflates the page layout
 * and caches its main fragment, which receives network-available callbacks.
 * needNetworkChangedNotification returns true to opt in to those callbacks.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolvideo.fragment.VideoCategoryMainFragment;
import com.meizu.flyme.tvassistant.R;

/**
 * 影视频道分类主页
 */
public class VideoCategoryActivity extends ControlBaseActivity {
    private VideoCategoryMainFragment mainFragment;

    /**
     * Only the ic_search id starts SearchActvity, and any other id does nothing. The listener is
     * set on the inflated custom view's root, so that root's id decides whether a tap opens
     * search.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_search:
                    Intent intent = new Intent(VideoCategoryActivity.this, SearchActvity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the title only when it is non-empty, so a null or "" title leaves the action bar
     * title unset (null).
     */
    public static Intent createIntent(Context context, int channelId, int categoryId, String channelTitle) {
        Intent intent = new Intent(context, VideoCategoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("categoryId", categoryId);
        if (!TextUtils.isEmpty(channelTitle)) {
            bundle.putString("channelTitle", channelTitle);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Has no categoryId and stores the title as given, even when it is null or empty.
     */
    public static Intent createIntent(Context context, int channelId, String title) {
        Intent intent = new Intent(context, VideoCategoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putString("channelTitle", title);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onNetworkAvailable() {
        super.onNetworkAvailable();
        // Needs mainFragment, which initContentView sets; the fragment gets the callback after the
        // base class has handled it.
        mainFragment.onNetworkAvailable();
    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Calls getExtras() without a null check, so the intent must carry extras, as both
        // createIntent overloads ensure.
        actionBar.setTitle(getIntent().getExtras().getString("channelTitle"));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The plain appcompat shows the tabs in their own row below the bar, as setDisplayShowTabEnabled(false) asked.

        View actionBarCustomView = LayoutInflater.from(this).inflate(R.layout.layout_action_bar_search, null);
        actionBarCustomView.setOnClickListener(categoryClickListener);
        // One dimension gives both width and height, so the search icon is square, right-aligned
        // and inset by the bar's side margin.
        final int width_height = getResources().getDimensionPixelSize(R.dimen.action_bar_search_width_height);
        ActionBar.LayoutParams actionBarLayoutParams = new ActionBar.LayoutParams(width_height, width_height);
        actionBarLayoutParams.gravity = Gravity.RIGHT;
        actionBarLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_margin_left_right);
        actionBar.setCustomView(actionBarCustomView, actionBarLayoutParams);
        actionBar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean needNetworkChangedNotification() {
        return true;
    }

    @Override
    protected View initContentView(ViewGroup container) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_video_category, container, false);
        // The fragment is declared in the inflated layout and looked up by id, and the reference
        // is cached for onNetworkAvailable.
        mainFragment = (VideoCategoryMainFragment) getSupportFragmentManager().findFragmentById(R.id.video_main_fragment);
        return view;
    }
}
