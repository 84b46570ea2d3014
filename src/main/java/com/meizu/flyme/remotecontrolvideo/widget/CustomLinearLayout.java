/*
 * Linear layout filled once from an adapter. setAdapter removes the existing children, then for
 * each position asks the adapter for a new holder, binds it to that position and adds the holder's
 * view. No views are reused, so a second setAdapter call builds every row again.
 */
package com.meizu.flyme.remotecontrolvideo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that displays items in a linear layout. The items are retrieved from an
 * associated adapter.
 */
public class CustomLinearLayout extends LinearLayout {
    private Adapter adapter;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAdapter(Adapter adapter) {
        if (adapter == null) throw new IllegalArgumentException("adapter may not be null");
        this.adapter = adapter;

        // Old rows are removed first, so a second call does not add new rows after the previous
        // set.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        int itemCount = adapter.getItemCount2();

        // A count of zero or less leaves the layout empty. Rows are added in position order, so
        // child i shows item i.
        for (int i = 0; i < itemCount; i++) {
            ViewHolder viewHolder = adapter.createViewHolder();
            adapter.bindViewHolder(viewHolder, i);
            addView(viewHolder.itemView);
        }
    }

    public static abstract class ViewHolder {
        /**
         * Final and checked for null in the constructor, so addView in setAdapter always gets a
         * view.
         */
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount2();
        public abstract VH createViewHolder();
        public abstract void bindViewHolder(VH holder, int position);
    }
}
