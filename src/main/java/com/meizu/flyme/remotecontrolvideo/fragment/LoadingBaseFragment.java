/*
 * Base fragment that wraps a subclass's content view in a frame beside a LoadDataView, switching
 * between a loading view, the content and empty or error views. onAttach records the host activity
 * and a handler, and onCreateView asks the subclass for its content. onActivityCreated then sets
 * up the action bar and calls initData, so subclass loading starts once views exist. The refresh
 * icon on the error view checks the network and calls initData again. checkExpried reads a cache
 * timestamp row to decide whether data must be fetched again, and onStop cancels the subscription
 * subclasses store for that check.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.activity.ControlBaseActivity;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.widget.LoadDataView;
import com.meizu.flyme.tvassistant.R;

import rx.Subscription;

public abstract class LoadingBaseFragment extends Fragment {

    protected ControlBaseActivity mControlActivity;
    protected Handler mHandler;
    private LoadDataView mLoadDataView;
    private FrameLayout mContentLayout;

    /**
     * Per-instance codes for hideLoading(int): 0, 1 and 2 pick the empty, error and no-network
     * views. Any other value, such as -1, only stops the spinner and hides the content.
     */
    protected int TYPE_KNOWN = -1;
    protected int TYPE_EMPTY = 0;
    protected int TYPE_ERROR = 1;
    protected int TYPE_NO_NETWORK = 2;
    /**
     * Read by initActionBar: a first page gets no up arrow.
     */
    protected boolean mIsFirstPage = false;
    /**
     * True between onAttach and onDetach.
     */
    protected boolean mRunning = false;
    protected boolean mNeedResetActionbar = false;
    /**
     * The cache check a subclass subscribes in onStart. onStop unsubscribes it, so its callback
     * never reaches a stopped fragment; the next onStart subscribes again.
     */
    protected Subscription cacheCheckSubscription;

    /**
     * 判断缓存是否过期
     * @return true:过期
     */
    protected boolean checkExpried(String key){
        // Stays false unless the timestamp check is reached, so any exception during the query, a
        // null cursor included, reports the cache as fresh.
        boolean needReqServer = false;
        ContentResolver contentResolver = getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(VideoContract.DataCacheTime.CONTENT_URI,
                    new String[]{
                            "data_id",
                            "last_update_timestamp",
                            "last_network_access_timestamp"
                    },
                    "data_id = ?",
                    new String[]{key},
                    null);

            long lastUpdateTimestamp =0;
            // With no row for the key the timestamp stays 0, so the cache always counts as
            // expired.
            if (cursor.moveToNext()) {
                lastUpdateTimestamp =
                        cursor.getLong(cursor.getColumnIndex("last_update_timestamp"));
            }

            // Data expires after ten minutes (600000 ms). Example: data written five minutes ago
            // gives 300000, below the limit, so no server request is needed.
            if (System.currentTimeMillis() - lastUpdateTimestamp >= 600000L) {
                needReqServer = true;
            }
        } catch (Exception e) {
            LogUtils.e("BaseTask loadLocalCache 1 : " + e);
        }
        finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return needReqServer;
    }
    ;
    /**
     * Needs the views from onCreateView; calling it before then fails on the null LoadDataView.
     */
    public void showLoading() {
        mLoadDataView.startLoading(this.getString(R.string.mc_loading_view_text));
        mLoadDataView.hideEmptyView();
        mLoadDataView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    public void hideLoading() {
        mLoadDataView.stopLoading();
        mLoadDataView.hideEmptyView();
        mLoadDataView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    protected void hideLoading(int type) {
        mLoadDataView.stopLoading();
        // Only the error view offers a refresh action; the no-network view's action opens Wi-Fi
        // settings, and its trailing false is passed through to LoadDataView.
        if (type == TYPE_EMPTY) {
            mLoadDataView.showEmptyView(getString(R.string.data_empty), null, null);
        } else if (type == TYPE_ERROR) {
            mLoadDataView.showEmptyView(getString(R.string.network_error), getResources().getDrawable(R.drawable.mz_ic_empty_view_refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshIconClick();
                }
            });
        } else if (type == TYPE_NO_NETWORK) {
            mLoadDataView.showEmptyView(getString(R.string.no_network_error), getResources().getDrawable(R.drawable.mz_ic_empty_view_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfigureNetwork();
                }
            }, false);
        }
        mLoadDataView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    public void hideLoading(String message) {
        mLoadDataView.stopLoading();
        // A message equal to the network error string gets the refresh icon, and null falls back
        // to the generic empty text. Any other message is shown without an action.
        if (message != null && message.equals(getString(R.string.network_error))) {
            mLoadDataView.showEmptyView(message, getResources().getDrawable(R.drawable.mz_ic_empty_view_refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshIconClick();
                }
            });
        } else if (message == null) {
            mLoadDataView.showEmptyView(getString(R.string.data_empty), null, null);
        } else {
            mLoadDataView.showEmptyView(message, null, null);
        }
        mLoadDataView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    public void onNetworkAvailable() {
    }

    public void onNetworkUnAvailable() {
    }

    public void onConfigureNetwork() {
        Intent wifiIntent = new Intent();
        wifiIntent.setAction("android.settings.WIFI_SETTINGS");
        getActivity().startActivity(wifiIntent);
    }

    protected void onRefreshIconClick() {
        // Without a connection the no-network view replaces the error view; with one, initData
        // reloads.
        boolean isConnected = DeviceUtils.isNetworkConnected(getContext());
        if (!isConnected) {
            hideLoading(TYPE_NO_NETWORK);
        } else {
            initData();
        }
    }

    protected ActionBar getActionBar() {
        return mControlActivity != null ? mControlActivity.getSupportActionBar() : null;
    }

    protected void runOnUi(Runnable action) {
        // The handler is created in onAttach, so actions posted before the first attach are
        // dropped. Posted actions run later on the main thread's queue.
        if (mHandler != null) {
            mHandler.post(action);
        }
    }

    protected void hideControlIcon() {
        if (mControlActivity != null) {
            mControlActivity.hideControlIcon();
        }
    }

    protected void showControlIcon() {
        if (mControlActivity != null) {
            mControlActivity.showControlIcon();
        }
    }

    public void showControlIconAt(int index, int paddingTop, int paddingEnd, int paddingBottom, int offset) {
        if (mControlActivity != null) {
            mControlActivity.showControlIconAt(index, paddingTop, paddingEnd, paddingBottom, offset);
        }
    }


    protected void initActionBar() {
        // Acts only when a subclass sets mNeedResetActionbar and the host is a
        // ControlBaseActivity. It shows a plain titled bar and adds the up arrow and home icon
        // unless mIsFirstPage is set.
        if (mControlActivity != null && mNeedResetActionbar) {
            LogUtils.d("LoadingBaseFragment initActionBar");
            ActionBar actionBar = mControlActivity.getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            if (!mIsFirstPage) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setDisplayShowHomeEnabled(true);
            } else {
                getActionBar().setDisplayHomeAsUpEnabled(false);
            }
            actionBar.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loading_base, container, false);
        mLoadDataView = (LoadDataView) rootView.findViewById(R.id.loading_view);
        mContentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        // A null content view leaves the frame empty.
        View childView = createContentView(inflater);
        if (childView != null) {
            mContentLayout.addView(childView);
        }
        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after the view exists, so subclasses may touch their views and start
        // loaders there.
        initActionBar();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves mControlActivity null, so the action-bar and control-icon helpers
        // do nothing.
        if (context instanceof ControlBaseActivity){
            mControlActivity = (ControlBaseActivity)context;
        }
        mHandler = new Handler();
        mRunning = true;
    }

    @Override
    public void onStop() {
        if (cacheCheckSubscription != null) {
            cacheCheckSubscription.unsubscribe();
            cacheCheckSubscription = null;
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRunning = false;
        // Clearing the activity turns the action-bar and control-icon helpers into no-ops after
        // detach.
        mControlActivity = null;
    }

    /**
     * Same view switch as hideLoading(String), but shows the message as given, with no refresh
     * action and no null fallback.
     */
    protected void showEmptyView(String message) {
        mLoadDataView.stopLoading();
        mLoadDataView.showEmptyView(message, null, null);
        mLoadDataView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

}
