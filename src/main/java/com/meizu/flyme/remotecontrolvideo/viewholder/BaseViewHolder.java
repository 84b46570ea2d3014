package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.view.View;

import flyme.support.v7.widget.RecyclerView;

/**
 * T narrows the item view type and K is the bound data; bind stores the data so getValue returns
 * the item last bound.
 */
public abstract class BaseViewHolder<T extends View, K> extends RecyclerView.ViewHolder {
    protected K value;

    public BaseViewHolder(T itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public T getItemView() {
        return (T) itemView;
    }

    public void bind(K data) {
        value = data;
    }

    public K getValue() {
        return value;
    }
}
