/*
 * Shows album search results in a vertical list and asks the hosting search screen for more when
 * scrolling stops near the end. Items come either from the "search_item" parcelable list in the
 * fragment arguments when the view is built, or later through setAlbumItems, which replaces the
 * adapter's contents. Filling the adapter always adds one extra placeholder row that opens the
 * global search, so getAlbumCount includes it. PagingScrollListener shares lastVisiblePosition
 * with the fragment: onScrolled writes it and onScrollStateChanged reads it.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.model.SearchAlbumItem;
import com.meizu.flyme.remotecontrolvideo.widget.BaseStarRateWidget;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumsResultFragment extends SearchBaseFragment {
    private RecyclerView recyclerView;
    private AlbumsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PagingScrollListener scrollListener;

    /**
     * Last visible adapter position, refreshed from the layout manager in onScrolled; it stays 0
     * until onScrolled first runs.
     */
    private int lastVisiblePosition = 0;

    public static SearchAlbumsResultFragment newInstance() {
        SearchAlbumsResultFragment fragment = new SearchAlbumsResultFragment();
        return fragment;
    }

    /**
     * Wires the layout manager, paging listener, padding, divider and touch forwarding, then
     * attaches the adapter. An adapter already built by setAlbumItems is reused, and in that case
     * the argument items are ignored.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_result_content);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        scrollListener = new PagingScrollListener();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // The same edge padding goes on left, right and bottom; the top stays 0.
        recyclerView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge), 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge),
                getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge));
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mListTouchListener != null) {
                    mListTouchListener.onListTouched();
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and rows
                // still get clicks after the listener is told.
                return false;
            }
        });
        Bundle bundle = getArguments();

        // Missing arguments or a missing "search_item" entry fall back to an empty list, which
        // still yields the placeholder row.
        ArrayList<SearchAlbumItem> items = bundle == null || bundle.getParcelableArrayList("search_item") == null ?
                new ArrayList<SearchAlbumItem>() : bundle.getParcelableArrayList("search_item");
        if (adapter == null) {
            adapter = new AlbumsAdapter(items);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the shown items; clearing first keeps a single placeholder row. If called before
     * the view exists, the new adapter is kept and attached later by initRecyclerView.
     */
    public void setAlbumItems(List<SearchAlbumItem> items) {
        if (adapter == null) {
            adapter = new AlbumsAdapter(items);
        } else {
            adapter.clearItems();
            adapter.addItems(items);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Counts the placeholder row too, so an empty result reports 1 once an adapter exists.
     */
    public int getAlbumCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.single_recycleview, null);
        initRecyclerView(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the paging listener before the view is torn down, so it no longer updates
        // lastVisiblePosition or requests pages.
        recyclerView.removeOnScrollListener(scrollListener);
        super.onDestroyView();
    }

    class DividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Puts the divider height as space above every row, the first one included, instead of
            // drawing a line.
            outRect.set(0, getResources().getDimensionPixelSize(R.dimen.search_app_divider_height), 0, 0);
        }
    }

    private class PagingScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Requests more only when idle and within 8 rows of the end: with 30 rows, last
            // visible 22 gives 30 >= 30 and fires, while 21 gives 29 and does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 8 >= getAlbumCount()) {
                onFetchHotwordSearchNextPage();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded here because onScrollStateChanged receives only the new state, not the
            // position.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    }

    private class AlbumsAdapter extends RecyclerView.Adapter {

        /**
         * Backing list owned by the adapter; incoming lists are copied into it with addAll, and
         * their references are not kept.
         */
        private List<SearchAlbumItem> items = new ArrayList<>();

        public AlbumsAdapter(List<SearchAlbumItem> items) {
            this.clearItems();
            this.addItems(items);
        }

        public void clearItems() {
            this.items.clear();
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {
            private ImageView posterImage;
            private TextView nameText;
            private TextView typeText;
            private BaseStarRateWidget starRate;
            private TextView scoreText;
            private TextView directorText;
            private TextView actorText;
            private SimpleDraweeView cpIcon;


            public AlbumViewHolder(View itemView) {
                super(itemView);
                posterImage = (ImageView) itemView.findViewById(R.id.search_albums_image);
                nameText = (TextView) itemView.findViewById(R.id.search_albums_name);
                typeText = (TextView) itemView.findViewById(R.id.search_albums_type);
                starRate = (BaseStarRateWidget) itemView.findViewById(R.id.app_star_view);
                scoreText = (TextView) itemView.findViewById(R.id.search_albums_score);
                directorText = (TextView) itemView.findViewById(R.id.director_text);
                actorText = (TextView) itemView.findViewById(R.id.actor_text);
                actorText = (TextView) itemView.findViewById(R.id.actor_text);
                cpIcon = (SimpleDraweeView) itemView.findViewById(R.id.cp_icon);
            }
        }

        /**
         * Fills the type label from the given channel string resource, sets the stars to half the
         * score (8.6 becomes 4.3) and the score text, and shows the actor line only when an actor
         * is set.
         */
        public void bindAlbumDetails(AlbumViewHolder holder, int channelTypeId, SearchAlbumItem item) {
            Resources res = getActivity().getResources();
            holder.typeText.setText(res.getString(channelTypeId));
            holder.starRate.setValue(item.getScore() / 2f);
            holder.scoreText.setText(String.valueOf(item.score));
            if (!TextUtils.isEmpty(item.getActor())) {
                holder.actorText.setVisibility(View.VISIBLE);
                holder.actorText.setText(res.getString(R.string.album_actor) + ": " + item.getActor());
            } else {
                holder.actorText.setVisibility(View.GONE);
            }
        }

        public void addItems(List<SearchAlbumItem> items) {
            // New items go to the front, then the placeholder goes to index 4, or to the end when
            // 4 or fewer rows exist. With 10 items it becomes row 4 of 11; with 3 items it becomes
            // row 3; with none it is the only row.
            this.items.addAll(0, items);
            // Placeholder entry that opens the global search
            SearchAlbumItem tempItem = new SearchAlbumItem();
            tempItem.showId = "GLOBAL_SEARCH_ITEM";
            if(this.items.size() <= 4){
                this.items.add(tempItem);
            } else {
                this.items.add(4, tempItem);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 marks the placeholder by its showId and every other row is type 1;
            // onCreateViewHolder picks the layout from this value.
            return TextUtils.equals("GLOBAL_SEARCH_ITEM", items.get(position).getShowId()) ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AlbumViewHolder) {
                AlbumViewHolder albumHolder = (AlbumViewHolder) holder;

                final SearchAlbumItem item = items.get(position);
                // Rows are recycled, so type, stars, score and actor are reset before new values
                // are set.
                albumHolder.nameText.setText(item.name);
                albumHolder.typeText.setVisibility(View.GONE);
                albumHolder.starRate.setValue(0f);
                albumHolder.scoreText.setText("");
                albumHolder.actorText.setVisibility(View.GONE);
                // Only items with a positive id get a type label; the channel id picks the label,
                // and unknown channels get the generic label without stars, score or actor.
                if (item.getId() > 0) {
                    albumHolder.typeText.setVisibility(View.VISIBLE);
                    switch (item.channelId) {
                        case 1:
                            bindAlbumDetails(albumHolder, R.string.channel_movie, item);
                            break;
                        case 2:
                            bindAlbumDetails(albumHolder, R.string.channel_teleplay, item);
                            break;
                        case 3:
                            bindAlbumDetails(albumHolder, R.string.channel_variety, item);
                            break;
                        case 4:
                            bindAlbumDetails(albumHolder, R.string.channel_animation, item);
                            break;
                        case 5:
                            bindAlbumDetails(albumHolder, R.string.channel_documentary, item);
                            break;
                        case 6:
                            bindAlbumDetails(albumHolder, R.string.channel_education, item);
                            break;
                        default:
                            albumHolder.typeText.setText(getActivity().getResources().getString(R.string.channel_other));
                            break;
                    }

                }
                if (!TextUtils.isEmpty(item.image)) {
                    // The image string is parsed as a URI and the view loads it.
                    Uri uri = Uri.parse(item.image);
                    albumHolder.posterImage.setImageURI(uri);
                }
                // The final item is captured, so a tap opens details for the row as bound here,
                // passing its id, showId, name and channel id.
                albumHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = VideoDetailsActivity.createIntent(getContext(), item.getId(),
                                item.getShowId(), item.getName(), item.getChannelId());
                        getContext().startActivity(intent);
                    }
                });
            } else if (holder instanceof GlobalSearchViewHolder) {
                // The placeholder row only asks the host activity to open the global search.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGlobalSearch();
                    }
                });
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            // Any type other than 1 inflates the global search row.
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.search_album_item, parent, false);
                return new AlbumViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.search_global_item, parent, false);
                return new GlobalSearchViewHolder(view);
            }
        }

        class GlobalSearchViewHolder extends RecyclerView.ViewHolder {

            public GlobalSearchViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
