// Stands in for the phone maker's RecyclerView fork (flyme.support.v7.widget.MzItemDecoration): draws a divider
// under each row but the last, inset on the left and right by what its DividerPadding gives for that row.
package flyme.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MzItemDecoration extends RecyclerView.ItemDecoration {

    public interface DividerPadding {
        /** {left, right} insets of the divider under the row at itemIndex. */
        int[] getDividerPadding(int itemIndex);
    }

    private Drawable mDivider;
    private int mDividerHeight;
    private DividerPadding mDividerPadding;

    public MzItemDecoration(Context context) {
        setDivider(new ColorDrawable(0x1f000000));
        mDividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        if (divider != null && divider.getIntrinsicHeight() > 0) {
            mDividerHeight = divider.getIntrinsicHeight();
        }
    }

    public void setDividerPadding(DividerPadding dividerPadding) {
        mDividerPadding = dividerPadding;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return mDivider != null && position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? mDividerHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            int[] padding = mDividerPadding == null ? null : mDividerPadding.getDividerPadding(parent.getChildAdapterPosition(child));
            int left = parent.getPaddingLeft() + (padding != null && padding.length > 0 ? padding[0] : 0);
            int right = parent.getWidth() - parent.getPaddingRight() - (padding != null && padding.length > 1 ? padding[1] : 0);
            int top = child.getBottom() + (int) child.getTranslationY();
            mDivider.setBounds(left, top, right, top + mDividerHeight);
            mDivider.draw(c);
        }
    }
}
