// Stands in for the phone maker's widget library (com.meizu.common.widget.AbsSeekBar): a seek bar drawn as a track,
// its filled part and a thumb, horizontal or vertical (0 at the bottom), that the finger moves. Touch mode 0 puts
// the thumb where the finger lands; touch mode 1 moves it by the distance the finger travels. Near the break point
// the thumb stops on it.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AbsSeekBar extends View {
    private int mMax = 100;
    private int mProgress;
    private int mBreakPoint;
    private boolean mIsVertical;
    private int mTouchMode;
    private float mLastTouch;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;

    public AbsSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThumbRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setBreakPoint(int breakPoint) {
        mBreakPoint = breakPoint;
    }

    public void setIsVertical(boolean vertical) {
        mIsVertical = vertical;
        invalidate();
    }

    public void setTouchMode(int touchMode) {
        mTouchMode = touchMode;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = Math.max(1, max);
        setProgress(mProgress, false);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(mMax, progress));
        if (fromUser && mBreakPoint > 0 && Math.abs(progress - mBreakPoint) <= mMax / 50) {
            progress = mBreakPoint;
        }
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            onProgressRefresh((float) progress / mMax, fromUser);
        }
    }

    void onProgressRefresh(float scale, boolean fromUser) {
    }

    void onStartTrackingTouch() {
    }

    void onStopTrackingTouch() {
    }

    /** Length of the track in pixels. */
    private float trackLength() {
        return (mIsVertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight()) - 2 * mThumbRadius;
    }

    /** Distance of a touch from the start of the track (the bottom when vertical). */
    private float along(MotionEvent event) {
        return mIsVertical ? getHeight() - getPaddingBottom() - mThumbRadius - event.getY() : event.getX() - getPaddingLeft() - mThumbRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float length = Math.max(1, trackLength());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                onStartTrackingTouch();
                if (mTouchMode == 0) {
                    setProgress(Math.round(along(event) / length * mMax), true);
                }
                mLastTouch = along(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == 0) {
                    setProgress(Math.round(along(event) / length * mMax), true);
                } else {
                    float moved = along(event) - mLastTouch;
                    int delta = Math.round(moved / length * mMax);
                    if (delta != 0) {
                        setProgress(mProgress + delta, true);
                        mLastTouch += delta * length / mMax;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = trackLength();
        float at = mThumbRadius + length * mProgress / mMax;
        mPaint.setStrokeWidth(mThumbRadius / 2);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float startX = mIsVertical ? cx : getPaddingLeft() + mThumbRadius;
        float startY = mIsVertical ? getHeight() - getPaddingBottom() - mThumbRadius : cy;
        float endX = mIsVertical ? cx : startX + length;
        float endY = mIsVertical ? startY - length : cy;
        float thumbX = mIsVertical ? cx : getPaddingLeft() + at;
        float thumbY = mIsVertical ? getHeight() - getPaddingBottom() - at : cy;
        mPaint.setColor(0xffbdbdbd);
        canvas.drawLine(startX, startY, endX, endY, mPaint);
        mPaint.setColor(isEnabled() ? 0xff1e88e5 : 0xff9e9e9e);
        canvas.drawLine(startX, startY, thumbX, thumbY, mPaint);
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mPaint);
    }
}
