package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

/**
 * Draws a divider after each row of a list (a LinearLayoutManager's): under it in a vertical list,
 * right of it in a horizontal one, and makes room for it. The divider's size starts at the
 * drawable's own, and a marginProvider may inset it per row.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public interface MarginProvider {
        /** {start, end} insets of the divider after the row at position. */
        int[] getMargins(int position);
    }

    protected MarginProvider marginProvider;
    private Drawable mDivider;
    private int mDividerHeight;
    private int mDividerWidth;
    private int mOrientation = -1;

    public DividerDecoration(Context context, Drawable divider) {
        mDivider = divider;
        mDividerHeight = divider == null ? 0 : Math.max(0, divider.getIntrinsicHeight());
        mDividerWidth = divider == null ? 0 : Math.max(0, divider.getIntrinsicWidth());
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }

    /** Sets both the height (vertical lists) and the width (horizontal lists). */
    public void setDividerSize(int size) {
        mDividerHeight = size;
        mDividerWidth = size;
    }

    public Drawable getDivider() {
        return mDivider;
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    public int getDividerWidth() {
        return mDividerWidth;
    }

    /** Takes the orientation from the list's layout manager, once. */
    public void resolveOrientation(RecyclerView parent) {
        if (mOrientation == -1) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                mOrientation = ((LinearLayoutManager) manager).getOrientation();
            }
        }
    }

    /** 1 (LinearLayoutManager.VERTICAL) or 0 (HORIZONTAL); vertical when not known. */
    public int getOrientation(RecyclerView parent) {
        resolveOrientation(parent);
        return mOrientation == -1 ? LinearLayoutManager.VERTICAL : mOrientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mDivider == null || parent.getAdapter() == null || itemPosition >= parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerWidth, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        boolean vertical = getOrientation(parent) == LinearLayoutManager.VERTICAL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getAdapter() == null || parent.getChildLayoutPosition(child) >= parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int[] margins = marginProvider == null ? null : marginProvider.getMargins(parent.getChildLayoutPosition(child));
            int start = margins != null && margins.length == 2 ? margins[0] : 0;
            int end = margins != null && margins.length == 2 ? margins[1] : 0;
            if (vertical) {
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft() + start, top,
                        parent.getWidth() - parent.getPaddingRight() - end, top + mDividerHeight);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + start,
                        left + mDividerWidth, parent.getHeight() - parent.getPaddingBottom() - end);
            }
            mDivider.draw(c);
        }
    }
}
