// Stands in for the phone maker's widget library (com.meizu.common.widget.ScrollTextView): a wheel column that
// shows a few items around the current one, the current one centred and larger. A drag scrolls it; on release it
// settles on the nearest item (wrapping round when cyclic, else kept between min and max) and tells its listener.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollTextView extends View {

    public interface OnScrollListener {
        void onScrolled(View view, int dy, int currentIndex);

        String getText(int index);
    }

    private OnScrollListener mListener;
    private int mItemHeight;
    private int mCurrent;
    private int mCount = 1;
    private int mVisible = 3;
    private int mMin;
    private int mMax;
    private boolean mCyclic;
    private float mSelectedSize;
    private float mNormalSize;
    private float mOffset;
    private float mLastY;
    private float mDragged;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        mSelectedSize = 24 * density;
        mNormalSize = 16 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * itemHeight in pixels, or -1 to share the view's height among the visible items; current is the index shown;
     * count the number of items; min and max the indexes that can be chosen.
     */
    public void setData(OnScrollListener listener, int itemHeight, int current, int count, int visible, int min,
                        int max, boolean cyclic) {
        mListener = listener;
        mItemHeight = itemHeight;
        mCount = Math.max(1, count);
        mVisible = Math.max(1, visible);
        mMin = min;
        mMax = max;
        mCyclic = cyclic;
        mCurrent = current;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setTextSizes(float selected, float normal) {
        mSelectedSize = selected;
        mNormalSize = normal;
        invalidate();
    }

    public void setCurrentItem(int index) {
        mCurrent = normalize(index);
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    private int itemHeight() {
        return mItemHeight > 0 ? mItemHeight : Math.max(1, getHeight() / mVisible);
    }

    private int normalize(int index) {
        if (mCyclic) {
            return ((index % mCount) + mCount) % mCount;
        }
        return Math.max(mMin, Math.min(mMax, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = mItemHeight > 0 ? mItemHeight * mVisible : Math.round(mSelectedSize * 2 * mVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                mDragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                mDragged += dy;
                mOffset += dy;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(mOffset / itemHeight());
                int index = normalize(mCurrent - steps);
                mOffset = 0;
                if (index != mCurrent) {
                    mCurrent = index;
                    if (mListener != null) {
                        mListener.onScrolled(this, Math.round(mDragged), mCurrent);
                    }
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mListener == null) {
            return;
        }
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        int shift = Math.round(mOffset / h);
        float rest = mOffset - shift * h;
        int half = mVisible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrent - shift + i;
            if (mCyclic) {
                index = normalize(index);
            } else if (index < mMin || index > mMax) {
                continue;
            }
            String text = mListener.getText(index);
            if (text == null) {
                continue;
            }
            boolean selected = i == 0;
            mPaint.setTextSize(selected ? mSelectedSize : mNormalSize);
            mPaint.setColor(!isEnabled() ? 0xff9e9e9e : selected ? 0xff1e88e5 : 0xff616161);
            float y = centerY + i * h + rest - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, mPaint);
        }
    }
}
