package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its adapter's items out in rows, left to right, starting a new row when the next item does
 * not fit; items are spaced by the level (horizontal) and vertical intervals.
 */
public class HotwordTipContainer extends ViewGroup {
    private int mLevelInterval;
    private int mVerticalInterval;

    public HotwordTipContainer(Context context) {
        super(context);
    }

    public HotwordTipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemLevelInterval(int interval) {
        mLevelInterval = interval;
        requestLayout();
    }

    public void setItemVerticalInterval(int interval) {
        mVerticalInterval = interval;
        requestLayout();
    }

    /**
     * Rebuilds all children: one new holder per item, no recycling.
     */
    public void setAdapter(HotwordTipAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            HotwordItemHolder holder = adapter.createViewHolder();
            adapter.bindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mVerticalInterval;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            usedWidth = Math.max(usedWidth, x);
            x += mLevelInterval;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalInterval;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mLevelInterval;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public static class HotwordItemHolder {
        public final View itemView;

        public HotwordItemHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class HotwordTipAdapter {
        public abstract HotwordItemHolder createViewHolder();

        public abstract void bindViewHolder(HotwordItemHolder holder, int position);

        public abstract int getItemCount();
    }
}
