/*
 * Shows the play history in the fragment declared in the layout, reading items from the
 * PlayHistoryCache singleton. onCreate finds the fragment and shows its loading view. loadHistory
 * then registers this activity as the cache's listener and either reads the list at once or starts
 * the cache service and waits. Each onChanged callback rereads the list on the UI thread, and
 * refreshList sorts it newest first before handing it to the fragment. The listener is removed
 * again in onDestroy.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.flyme.remotecontrolvideo.data.PlayHistoryCache;
import com.meizu.flyme.remotecontrolvideo.fragment.PlayHistoryFragment;
import com.meizu.flyme.remotecontrolvideo.model.AlbumPlayHistoryItem;
import com.meizu.flyme.tvassistant.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayHistoryActivity extends ControlBaseActivity implements PlayHistoryCache.OnChangeListener {

    private View layoutView;
    private List<AlbumPlayHistoryItem> historyItems;
    private FrameLayout containerView;
    private PlayHistoryFragment historyFragment;

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, PlayHistoryActivity.class);
        return intent;
    }

    private void findViews() {
        containerView = (FrameLayout) findViewById(R.id.container_view);
        historyFragment =
                (PlayHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.play_history_fragment);
        historyFragment.showLoading();
    }

    private void loadHistory() {
        // Registered before the initialized check, so a change the service reports after it starts
        // still reaches onChanged.
        PlayHistoryCache.getInstance().setListener(this);
        if (PlayHistoryCache.getInstance().isInitialized()) {
            historyItems = PlayHistoryCache.getInstance().getPlayHistoryList();
            refreshList();
        } else {
            // While the cache is not initialized, the list arrives later through onChanged; until
            // then the fragment shows its loading state.
            PlayHistoryCache.startPlayHistoryCacheService(this);
            historyFragment.showLoadingState();
        }
    }

    /**
     * Clears the loading state first; a null or empty list shows the no_recorder text instead of
     * items and skips sorting.
     */
    private void refreshList() {

        Log.d("PlayHistoryActivitywrl", "refreshPlayHistoryListValue, mAlbumPlayHistoryItems = " + historyItems);
        historyFragment.hideLoadingState();
        if (historyItems == null || historyItems.size() == 0) {
            historyFragment.hideLoading(getResources().getString(R.string.no_recorder));
            return;
        }
        Log.d("PlayHistoryActivitywrl", "refreshPlayHistoryListValue, mAlbumPlayHistoryItems.SIZE=" + historyItems.size());

        // newest watched first
        Collections.sort(historyItems, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof AlbumPlayHistoryItem && o2 instanceof AlbumPlayHistoryItem) {
                    AlbumPlayHistoryItem s1 = (AlbumPlayHistoryItem) o1;
                    AlbumPlayHistoryItem s2 = (AlbumPlayHistoryItem) o2;
                    // Sorts descending by watched_end_time_utc_mills: for end times 100 and 200,
                    // compare(item100, item200) returns 1, so the 200 item comes first. Objects of
                    // any other type compare as equal.
                    return s2.watched_end_time_utc_mills > s1.watched_end_time_utc_mills ? 1
                            : (s2.watched_end_time_utc_mills < s1.watched_end_time_utc_mills ? -1 : 0);
                }
                return 0;
            }
        });

        // historyItems was sorted in place just above, so the fragment receives the newest-first
        // order.
        historyFragment.setHistoryItems(historyItems);
    }

    @Override
    public void onChanged() {

        // Rereads the list and refreshes inside runOnUiThread, so the fragment is touched only on
        // the UI thread whichever thread calls onChanged.
        PlayHistoryActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                historyItems = PlayHistoryCache.getInstance().getPlayHistoryList();
                refreshList();
            }
        });
    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.play_recorder));
    }

    @Override
    protected View initContentView(ViewGroup parent) {
        layoutView = getLayoutInflater().inflate(R.layout.activity_play_history, parent, false);
        return layoutView;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener so the cache stops calling back into this destroyed activity.
        PlayHistoryCache.getInstance().removeListener();
    }
}
