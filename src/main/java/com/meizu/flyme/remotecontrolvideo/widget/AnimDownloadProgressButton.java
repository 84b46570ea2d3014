package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round-cornered button with three states: 0 normal (filled, the action as text), 1 downloading
 * (the fill grows with the progress, text "label n%"), 2 busy (a pale fill, no action).
 */
public class AnimDownloadProgressButton extends TextView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_INSTALLING = 2;

    private int mState = STATE_NORMAL;
    private int mProgress;
    private int mColor = 0xff2196f3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public AnimDownloadProgressButton(Context context) {
        this(context, null);
    }

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        updateTextColor();
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        updateTextColor();
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /** Shows "text progress%" and fills the button to progress (0 to 100). */
    public void setProgressText(String text, int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        setText(text + " " + mProgress + "%");
        invalidate();
    }

    public void setRoundBtnColor(int color) {
        mColor = color;
        updateTextColor();
        invalidate();
    }

    private void updateTextColor() {
        setTextColor(mState == STATE_NORMAL ? 0xffffffff : mColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mColor);
        if (mState == STATE_NORMAL) {
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        } else {
            mPaint.setAlpha(0x33);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            if (mState == STATE_DOWNLOADING) {
                int save = canvas.save();
                canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
                mPaint.setAlpha(0x80);
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
                canvas.restoreToCount(save);
            }
        }
        super.onDraw(canvas);
    }
}
