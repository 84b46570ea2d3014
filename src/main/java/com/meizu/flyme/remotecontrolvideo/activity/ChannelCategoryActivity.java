/*
 * Lists video channels vertically and opens VideoCategoryActivity for the tapped channel. onCreate
 * sets up the list and divider, starts loader 32, creates the channel map and sets the click
 * listener. When VideoChannelsLoader delivers, onChannelsLoaded pairs each ChannelItem with an
 * icon chosen by its order number and stores it in channelMap, keyed by order. It then builds a
 * new ChannelCategoryAdapter over that map. The adapter resolves a list position to a
 * ChannelDrawableValue when a channel is tapped.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.adapter.ChannelCategoryAdapter;
import com.meizu.flyme.remotecontrolvideo.loader.VideoChannelsLoader;
import com.meizu.flyme.remotecontrolvideo.model.ChannelDrawableValue;
import com.meizu.flyme.remotecontrolvideo.model.ChannelItem;
import com.meizu.flyme.remotecontrolvideo.model.ChannelsValue;
import com.meizu.flyme.remotecontrolvideo.widget.DividerDecoration;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelCategoryActivity extends ControlBaseActivity implements LoaderManager.LoaderCallbacks {
    private MzRecyclerView recyclerView;
    private ChannelCategoryAdapter adapter;
    /**
     * Keyed by channel order, so if two channels share an order only the later one is kept.
     */
    private HashMap<Integer, ChannelDrawableValue> channelMap;
    private MzRecyclerView.OnItemClickListener itemClickListener = new MzRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            // A position the adapter cannot resolve yields null, and the tap is then ignored.
            final ChannelDrawableValue channelDrawableValue = adapter.getChannelDrawable(position);
            if (channelDrawableValue != null) {
                Intent intent = VideoCategoryActivity.createIntent(ChannelCategoryActivity.this, channelDrawableValue.getChannelId(), channelDrawableValue.getChannelTitle());
                startActivity(intent);
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, ChannelCategoryActivity.class);
    }

    private void initRecyclerView() {
        recyclerView = (MzRecyclerView) findViewById(R.id.classify_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ChannelDividerDecoration decoration = new ChannelDividerDecoration(this, getResources().getDrawable(R.drawable.center_main_recyclerview_divider));
        // The dimension resource is truncated to whole pixels for the divider height.
        decoration.setDividerHeight((int) getResources().getDimension(R.dimen.channel_divide));
        recyclerView.addItemDecoration(decoration);
    }

    class ChannelDividerDecoration extends DividerDecoration {
        public ChannelDividerDecoration(Context context, Drawable divider) {
            super(context, divider);
        }

        /**
         * Overridden with an empty body, so this subclass adds no item offsets through this
         * callback.
         */
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        }
    }

    /**
     * Orders map entries by ascending integer key, that is, by channel order.
     */
    private class EntryKeyComparator implements Comparator<Map.Entry<Integer, ChannelDrawableValue>> {
        public int compareEntries(Map.Entry<Integer, ChannelDrawableValue> entry1, Map.Entry<Integer, ChannelDrawableValue> entry2) {
            return entry1.getKey().compareTo(entry2.getKey());
        }

        @Override
        public int compare(Map.Entry<Integer, ChannelDrawableValue> first, Map.Entry<Integer, ChannelDrawableValue> second) {
            return compareEntries(first, second);
        }
    }

    private void sortChannels(HashMap<Integer, ChannelDrawableValue> channelHashMap) {
        List<Map.Entry<Integer, ChannelDrawableValue>> List = new ArrayList<>(channelMap.entrySet());
        Collections.sort(List, new EntryKeyComparator());
    }

    private void addChannels(List<ChannelItem> channelItemList) {
        for (int i = 0; i < channelItemList.size(); i++) {
            ChannelItem item = channelItemList.get(i);
            // Orders 1 to 5 get a bundled icon; any other order gets a null drawable.
            Drawable drawable = getDrawableByOrder(item.getOrder());
            ChannelDrawableValue value = new ChannelDrawableValue(drawable, item);
            channelMap.put(value.getChannelOrder(), value);
        }

    }

    private void initChannelMap() {
        channelMap = new HashMap<>();
    }

    /**
     * For example, order 3 returns the show drawable, while order 0 or 6 returns null.
     */
    public Drawable getDrawableByOrder(int order) {
        Drawable drawable = null;
        switch (order) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.movie);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.tv);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.show);
                break;
            case 4:
                drawable = getResources().getDrawable(R.drawable.anima);
                break;
            case 5:
                drawable = getResources().getDrawable(R.drawable.newsreel);
                break;
            default:
                break;
        }
        return drawable;
    }

    public void onChannelsLoaded(Loader<ChannelsValue> loader, ChannelsValue data) {
        List<ChannelItem> channelItemList = new ArrayList<>();
        ChannelsValue channelsValue = new ChannelsValue();
        // Only a result from loader 32 is used; any other id falls back to a freshly constructed
        // ChannelsValue.
        if (32 == loader.getId()) {
            channelsValue = data;
        }
        addChannels(channelsValue.getChannelList());
        sortChannels(channelMap);
        // A new adapter is created for each delivery instead of updating an existing one.
        adapter = new ChannelCategoryAdapter(channelMap);
        recyclerView.setAdapter(adapter);
        // Releases loader 32 once its data has been consumed.
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.channel_title));
    }

    @Override protected View initContentView(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.activity_channel_category, parent, false);
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRecyclerView();
        // restartLoader discards any existing loader 32, so each onCreate starts a fresh network
        // load.
        getSupportLoaderManager().restartLoader(32,
                null, this);
        initChannelMap();
        recyclerView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Only id 32 is known; any other id produces a null loader.
        switch (id) {
            case 32:
                return new VideoChannelsLoader(this, new NetRetryPolicy());
            default:
                break;
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override public void onLoadFinished(Loader loader, Object data) {
        // The cast relies on loader 32 being a VideoChannelsLoader that delivers ChannelsValue.
        onChannelsLoaded(loader,(ChannelsValue)data);
    }
}
