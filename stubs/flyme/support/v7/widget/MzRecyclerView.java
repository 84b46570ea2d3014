// Stands in for the phone maker's RecyclerView fork (flyme.support.v7.widget.MzRecyclerView): a RecyclerView
// that reports taps and long presses on its rows to item listeners, like a ListView, and draws a selector
// behind the pressed row.
package flyme.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MzRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private Drawable mSelector;
    private View mPressedChild;
    private GestureDetector mGestureDetector;

    public MzRecyclerView(Context context) {
        this(context, null);
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                setPressedChild(findChildViewUnder(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                setPressedChild(null);
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                return child != null && performItemClick(child);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    performItemLongClick(child);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setSelector(int resId) {
        mSelector = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public boolean performItemClick(View child) {
        int position = getChildAdapterPosition(child);
        if (mOnItemClickListener == null || position == NO_POSITION) {
            return false;
        }
        child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, child, position, getAdapter().getItemId(position));
        return true;
    }

    public boolean performItemLongClick(View child) {
        int position = getChildAdapterPosition(child);
        if (mOnItemLongClickListener == null || position == NO_POSITION) {
            return false;
        }
        boolean handled = mOnItemLongClickListener.onItemLongClick(this, child, position, getAdapter().getItemId(position));
        if (handled) {
            setPressedChild(null);
            performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressedChild(null);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setPressedChild(View child) {
        if (mPressedChild != child) {
            mPressedChild = child;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSelector != null && mPressedChild != null && mPressedChild.getParent() == this) {
            mSelector.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
            mSelector.setBounds(mPressedChild.getLeft(), mPressedChild.getTop(), mPressedChild.getRight(), mPressedChild.getBottom());
            mSelector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
