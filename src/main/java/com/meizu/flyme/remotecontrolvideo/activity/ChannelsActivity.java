/*
 * Shows video channels as a two-column grid of cover images with titles, under a custom action bar
 * whose back icon closes the screen. onCreate inflates the layout, finds the grid and configures
 * the action bar. It then attaches ChannelAdapter with a spacing decoration and starts loader 1.
 * The result reaches onChannelsLoaded, which fills the adapter only when the value is non-null and
 * its code equals "200"; any other result leaves the grid empty.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolvideo.loader.VideoChannelsLoader;
import com.meizu.flyme.remotecontrolvideo.model.ChannelItem;
import com.meizu.flyme.remotecontrolvideo.model.ChannelsValue;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChannelsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;

    private void initRecyclerView() {
        adapter = new ChannelAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // 5dp converted to pixels is the gap used between columns and between rows.
        int spacing = DeviceUtils.dpToPx(this, 5.0F);
        // includeEdge is false, so space goes only between cells and none along the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));
        recyclerView.setAdapter(adapter);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView cover;
        TextView titleView;

        public ChannelViewHolder(View channelItemView) {
            super(channelItemView);
            cover = (SimpleDraweeView) channelItemView.findViewById(R.id.channel_bg);
            titleView = (TextView) channelItemView.findViewById(R.id.channel_title);
        }

        public void bind(ChannelItem model) {
            // The item's image string is parsed as a URI and loaded into the Fresco drawee.
            cover.setImageURI(Uri.parse(model.getImage()));
            titleView.setText(model.getTitle());
        }
    }

    class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
        LayoutInflater inflater;
        List<ChannelItem> items = new ArrayList<>();

        public ChannelAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        public ChannelViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item layout's root layout params are not
            // applied.
            View channelItemView = inflater.inflate(R.layout.channel_item, null);
            return new ChannelViewHolder(channelItemView);
        }

        public void bindItemViewHolder(ChannelViewHolder vh, int position) {
            ChannelItem channelItem = items.get(position);
            vh.bind(channelItem);
        }

        public void setItems(List<ChannelItem> channelItems) {
            // Clearing first makes each delivery replace the grid contents rather than add to
            // them.
            items.clear();
            items.addAll(channelItems);
            notifyDataSetChanged();
        }

        @Override public int getItemCount() {
            if (items == null) return 0;
            else return items.size();
        }

        @Override public void onBindViewHolder(ChannelViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        @Override public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Position modulo span count gives the column; with 2 spans, position 5 lands in
            // column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 10 and 2 spans, column 0 gets left 10 and right 5, and column 1
                // gets left 5 and right 10, so the outer edges get full spacing and each inner gap
                // totals 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spacing 10 and 2 spans, column 0 gets left 0 and right 5, and column 1 gets
                // left 5 and right 0, so the inner gap totals 10 and the outer edges get none;
                // integer division can drop a pixel when spacing is odd.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Every row after the first gets top spacing, which gives the gap between rows;
                // the first row stays flush with the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The built-in title and up arrow are replaced by a custom layout whose own back icon and
        // title are wired below.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.activity_actionbar_normal);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View customView = actionBar.getCustomView();
        ImageView actionBack = (ImageView) customView.findViewById(R.id.actionbar_backicon);
        actionBack.setOnClickListener(this);
        actionBack.setColorFilter(getResources().getColor(R.color.actionbar_text_color));
        TextView title = (TextView) customView.findViewById(R.id.title);
        title.setText(R.string.channel_title);
        actionBar.show();
    }


    private void loadChannels() {
        // initLoader reuses loader 1 if it already exists; onCreateLoader ignores the id and
        // always returns a VideoChannelsLoader.
        getSupportLoaderManager().initLoader(1, null, this);
    }

    public void onChannelsLoaded(Loader<ChannelsValue> loader, ChannelsValue data) {
        if (data == null) return;
        // The code is compared as a string; any value other than "200" is ignored without
        // feedback.
        if (data.getCode().equals("200")) {
            adapter.setItems(data.getChannelList());
        }
    }

    @Override public void onClick(View v) {
        // The back icon is the only view registered with this listener; a click on it closes the
        // activity.
        if (v.getId() == R.id.actionbar_backicon) {
            finish();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        recyclerView = (RecyclerView) findViewById(R.id.content);
        initActionBar();
        initRecyclerView();
        loadChannels();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new VideoChannelsLoader(this, new NetRetryPolicy());
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onLoadFinished(Loader loader, Object data) {
        // The cast relies on onCreateLoader creating only VideoChannelsLoader.
        onChannelsLoaded(loader, (ChannelsValue) data);
    }
}
