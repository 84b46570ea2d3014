/*
 * Feeds album items from an internal list to a RecyclerView, inflating the same item layout for
 * every view type and binding each position's AlbumItem into an AlbumItemViewHolder.
 * onCreateViewHolder and onBindViewHolder only cast and forward to createHolder and bindHolder.
 * Binding a row near the end of the list calls an optional load-more listener, and the caller is
 * expected to hand the grown list back through setAlbums.
 */
package com.meizu.flyme.remotecontrolvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolvideo.model.AlbumItem;
import com.meizu.flyme.remotecontrolvideo.viewholder.AlbumItemViewHolder;
import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private List<AlbumItem> albums = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.category_album_fragment_item_layout, parent, false);
        return new AlbumItemViewHolder(contentView);
    }

    public AlbumItem getAlbum(int position) {
        return albums.get(position);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(albums.get(position));
        // ask for more items when the fifth from last is bound
        if (position == getItemCount() - 5) {
            // No listener set simply means no paging request.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void setAlbums(List<AlbumItem> album) {
        // The items are copied into the adapter's own list, so later edits to the passed list have
        // no effect until setAlbums is called again; a null argument makes addAll throw.
        this.albums.clear();
        this.albums.addAll(album);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
