/*
 * Shows play-history albums in a three-column grid; the host fills it through setHistoryItems and
 * toggles the loading view through showLoadingState and hideLoadingState. The adapter is built in
 * initRecyclerView during createContentView, so setHistoryItems needs the content view to exist
 * first. Each cell shows poster, score, name and last-played episode, and a tap opens
 * VideoDetailsActivity for that album.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.model.AlbumPlayHistoryItem;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryFragment extends LoadingBaseFragment {
    private MzRecyclerView recyclerView;
    private HistoryAdapter adapter;
    private Context context;
    /**
     * Shared by the grid layout and the item decoration, so changing it changes the first-row rule
     * too.
     */
    private int spanCount = 3;
    /**
     * Starts empty so the adapter reports zero items before any data arrives.
     */
    private List<AlbumPlayHistoryItem> historyItems = new ArrayList<>();

    public PlayHistoryFragment() {
    }

    private void initRecyclerView(View mContentView) {
        recyclerView = (MzRecyclerView) mContentView.findViewById(R.id.play_history_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only cells past the first row get the 30-pixel top gap: with 3 columns,
                // positions 0 to 2 get none and 3 onward do.
                int pos = parent.getChildAdapterPosition(view);
                int gapHeight = 30;
                if (pos >= spanCount) {
                    outRect.top = gapHeight;
                }
            }
        });
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void showLoadingState() {
        showLoading();
    }


    public void setHistoryItems(List<AlbumPlayHistoryItem> items) {
        // The adapter reads this field on every call, so swapping the reference and notifying
        // redraws the whole grid.
        this.historyItems = items;
        adapter.notifyDataSetChanged();
    }

    public void hideLoadingState() {
        hideLoading();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The application context is kept for the layout manager and for inflating cells in the
        // adapter.
        context = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_play_history, null);
        initRecyclerView(view);
        return view;
    }

    public class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.play_history_item_view, parent, false);
            return new HistoryItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((HistoryItemViewHolder) holder).bind(historyItems.get(position));
        }

        @Override
        public int getItemCount() {
            return historyItems.size();
        }
    }

    public class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView posterView;
        private TextView scoreView;
        private TextView nameView;
        private TextView infoView;

        public HistoryItemViewHolder(View itemView) {
            super(itemView);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.album_poster);
            scoreView =  (TextView) itemView.findViewById(R.id.album_score);
            nameView =  (TextView) itemView.findViewById(R.id.album_name);
            infoView =  (TextView) itemView.findViewById(R.id.album_play_history_info);
        }

        public void bind(final AlbumPlayHistoryItem item) {
            posterView.setImageURI(Uri.parse(item.album_image));
            scoreView.setText(String.valueOf(item.album_score));
            nameView.setText(item.album_name);
            // The episode number sits between two string resources.
            infoView.setText(getString(R.string.play_video_to) + String.valueOf(item.currentplayepisode) + getString(R.string.episode));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries the album id, name and channel id; the detail screen is
                    // started from this fragment's activity.
                    Intent intent = VideoDetailsActivity.createIntent(v.getContext(), item.getAlbum_id(), "", item.getAlbum_name(), item.getAlbum_channelId());
                    getActivity().startActivity(intent);
                }
            });
        }
    }

}
