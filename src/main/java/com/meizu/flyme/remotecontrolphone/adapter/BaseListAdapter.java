/*
 * Holds items in a protected list for subclasses. The count treats a null list as empty, an
 * out-of-range position gives a null item, and an item's id is its position.
 */
package com.meizu.flyme.remotecontrolphone.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
