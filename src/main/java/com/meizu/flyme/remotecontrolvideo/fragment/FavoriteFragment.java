/*
 * Shows favorite albums in a three-column grid, each cell with poster, name and a tap that opens
 * the album's details screen. setFavorites may be called before or after the view exists: it
 * stores the list and, once the adapter is created, asks it to redraw. The adapter and view
 * holders are inner classes that read the fragment's current favorites field on every count and
 * bind, so they always reflect the last list set. The list starts empty, so the grid shows nothing
 * until favorites are supplied.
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
import com.meizu.flyme.remotecontrolvideo.data.PlayHistoryCache;
import com.meizu.flyme.remotecontrolvideo.model.AlbumFavoriteItem;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends LoadingBaseFragment {

    private Context context;
    private MzRecyclerView recyclerView;
    private FavoriteAdapter adapter;
    private List<AlbumFavoriteItem> favorites;
    /**
     * Used both for the grid's column count and by the item decoration to find the first row.
     */
    private int spanCount = 3;

    public FavoriteFragment() {
        favorites = new ArrayList<AlbumFavoriteItem>();
    }

    private void initRecyclerView(View content) {
        recyclerView = (MzRecyclerView) content.findViewById(R.id.video_collection_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, 1, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Items from position 3 onward, i.e. every row after the first with three columns,
                // get a top gap of 30 pixels; the first row gets none.
                if (parent.getChildAdapterPosition(view) >= spanCount) {
                    outRect.top = 30;
                }
            }
        });
        adapter = new FavoriteAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setFavorites(List<AlbumFavoriteItem> favorites) {
        // The given list is kept as is, not copied, so later changes to it show up on the next
        // bind.
        this.favorites = favorites;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The application context is kept and used for layout inflation in the adapter.
        context = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_video_collection, null);
        initRecyclerView(view);
        return view;
    }

    public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteViewHolder> {

        @Override
        public int getItemCount() {
            // Reads the field each time, so a list swapped in by setFavorites is picked up on
            // notifyDataSetChanged.
            return favorites.size();
        }

        @Override
        public void onBindViewHolder(FavoriteViewHolder viewHolder, int position) {
            AlbumFavoriteItem item = favorites.get(position);
            viewHolder.bind(item);
        }

        @Override
        public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, leaving attachment to the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.video_collection_item_view, parent, false);
            return new FavoriteViewHolder(view);

        }
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView posterView;
        private TextView nameView;
        private TextView infoView;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.album_poster);
            nameView = (TextView) itemView.findViewById(R.id.album_name);
            infoView = (TextView) itemView.findViewById(R.id.album_collection_info);
        }

        public void bind(final AlbumFavoriteItem item) {
            // The image URL string is parsed into a Uri for the poster view to load.
            posterView.setImageURI(Uri.parse(item.album_image));
            nameView.setText(item.album_name);
            if (PlayHistoryCache.getInstance().findPlayHistory(item.album_id) != null) {
                infoView.setText("");
            } else {
                infoView.setText("");
            }
            // A new listener is set on each bind so a reused view opens the album it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the album's id, an empty string, its name and its channel id; the
                    // activity is started from the enclosing fragment's activity.
                    Intent intent = VideoDetailsActivity.createIntent(v.getContext(), item.getAlbum_id(), "", item
                            .getAlbum_name(), item.getAlbum_channelId());
                    getActivity().startActivity(intent);
                }
            });
        }
    }

}
