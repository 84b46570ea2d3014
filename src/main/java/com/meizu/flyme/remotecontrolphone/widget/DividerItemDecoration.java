/*
 * Reserves a gap after each RecyclerView item and draws a single line in it. getItemOffsets adds
 * dividerSize below items (orientation 1) or to their right (orientation 0), and onDraw draws one
 * line per visible child at that edge. The constructor takes the color and the stroke width from
 * resources. The four offsets pull the line's ends in from the parent's padded bounds.
 */
package com.meizu.flyme.remotecontrolphone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.RecyclerView;

/**
 * 分隔线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private Paint paint;
    private int bottomOffset;
    private int topOffset;
    private int dividerSize;
    private int leftOffset;
    private int rightOffset;

    public DividerItemDecoration(Context context, int orientation) {
        // This value also becomes the paint's stroke width below; setDividerSize later changes
        // only the reserved gap, not the stroke width.
        dividerSize = context.getResources().getDimensionPixelSize(R.dimen.divider_line_height);
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.divider_line_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dividerSize);
        setOrientation(orientation);
    }

    public void setColor(int color){
        this.paint.setColor(color);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line sits at the child's bottom plus its margin plus its rounded translation,
            // e.g. bottom 200 and translationY 10.4 give y 210, so it follows items while they are
            // animated.
            final int top = child.getBottom() + params.bottomMargin
                    + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top;
            c.drawLine(left + leftOffset, top + topOffset, right - rightOffset,
                    bottom - bottomOffset, paint);
        }
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Mirrors drawVertical on the x axis: the line is vertical at the child's right edge
            // plus its right margin and rounded translationX.
            final int left = child.getRight() + params.rightMargin
                    + Math.round(ViewCompat.getTranslationX(child));
            final int right = left;
            c.drawLine(left + leftOffset, top + topOffset, right - rightOffset,
                    bottom - bottomOffset, paint);
        }
    }

    // 0: 水平, 1: 垂直
    public void setOrientation(int orientation) {
        // Any other value throws. Because the constructor also goes through this check,
        // getItemOffsets and onDraw only ever see 0 or 1.
        if (orientation != 0
                && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setLeftOffset(int offset) {
        leftOffset = offset;
    }

    public void setRightOffset(int offset) {
        rightOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == 1) {
            // The bottom inset makes room under every item, and drawVertical places its line in
            // this space.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

}
