/*
 * Shows the entries of a map keyed from 1 in a RecyclerView, inflating one item layout for every
 * row and binding each value into a ChannelViewHolder. Adapter positions start at 0, so position p
 * reads map key p+1.
 */
package com.meizu.flyme.remotecontrolvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.remotecontrolvideo.viewholder.ChannelViewHolder;
import com.meizu.flyme.remotecontrolvideo.model.ChannelDrawableValue;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.HashMap;

public class ChannelCategoryAdapter extends RecyclerView.Adapter {

    private HashMap<Integer,ChannelDrawableValue> channelMap = new HashMap<>();

    public ChannelCategoryAdapter(HashMap<Integer, ChannelDrawableValue> channelMap) {
        // The caller's map is kept by reference, not copied, so edits to it are seen on later
        // binds but need a notify call to refresh the list.
        this.channelMap = channelMap;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_channel_category_item, parent, false);
        return new ChannelViewHolder(contentView);
    }

    public ChannelDrawableValue getChannelDrawable(int position){
        // Position 0 returns the value under key 1; a missing key yields null.
        return this.channelMap.get(position+1);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(channelMap.get(position+1));//map keys start at 1
    }

    @Override
    public int getItemCount() {
        // The count is the map size, so keys must run 1..size without gaps: with keys {1,2,4} the
        // count is 3 and position 2 looks up key 3, binding null.
        return channelMap.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
