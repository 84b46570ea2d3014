/*
 * Draws a divider drawable between the rows of a RecyclerView that uses a LinearLayoutManager,
 * reserving room for it through item offsets. getItemOffsets reserves the drawable's height above,
 * or width left of, every item except adapter position 0, and onDrawOver paints the drawable over
 * the list. When the orientation is 1, the lines start mDividerSize dp in from the left padding
 * and an extra line is drawn under the last visible child; the other orientation draws vertical
 * lines spanning the padded height. With any other layout manager, getOrientation2 throws
 * IllegalStateException.
 */
package com.meizu.flyme.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

public class OffsetDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    /**
     * Left inset of the horizontal lines, in dp; it is converted to pixels at draw time.
     */
    private int mDividerSize;

    public OffsetDividerDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.mz_recyclerview_item_divider);
        // The default inset is 68 dp.
        mDividerSize = 68;
    }

    public OffsetDividerDecoration(Context context, int dividerSize) {
        mDivider = context.getResources().getDrawable(R.drawable.mz_recyclerview_item_divider);
        mDividerSize = dividerSize;
    }

    private int getOrientation2(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("OffsetDividerDecorator can only be used with a LinearLayoutManager.");
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mDivider != null) {
            // Position 0, and a view with no adapter position (-1), gets no offset.
            int itemPosition = parent.getChildPosition(view);
            if(itemPosition < 1){
                return;
            }
            // Orientation 1 stacks items vertically, so the gap goes above each item; otherwise it
            // goes to the item's left.
            if (getOrientation2(parent)== 1) {
                outRect.top = mDivider.getIntrinsicHeight();
            } else {
                outRect.left = mDivider.getIntrinsicWidth();
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            super.onDrawOver(c, parent, state);
        } else {
            if (getOrientation2(parent) == 1) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();

                // Converts dp to px; for example, 68 dp at density 2.0 gives 136 px added to left.
                int dividerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mDividerSize,
                        parent.getContext().getResources().getDisplayMetrics());
                left = left + dividerSizePx;

                // This return is needed because the bottom-line step below reads the last child.
                if(childCount == 0){
                    return;
                }

                // Adapter position 0 gets no line above it, matching getItemOffsets.
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (parent.getChildPosition(child) < 1) {
                        continue;
                    }
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The line starts at the top edge of the child's margin box and runs down by
                    // the drawable's height; for example, top 200, margin 0 and height 2 give
                    // bounds 200 to 202.
                    int top = child.getTop() - params.topMargin;
                    int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                // draw  the bottom line
                View child = parent.getChildAt(parent.getChildCount() - 1);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adding the measured height puts this line at the bottom edge of the last visible
                // child.
                int top = child.getTop() - params.topMargin + child.getMeasuredHeight();
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);

            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int childCount = parent.getChildCount();
                // Starts at child index 1, which skips the first visible child whatever its
                // adapter position.
                for (int i = 1; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The vertical line starts at the child's left margin edge and spans the
                    // padded height of the list.
                    int left = child.getLeft() - params.leftMargin;
                    int right = left + mDivider.getIntrinsicWidth();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }
}
