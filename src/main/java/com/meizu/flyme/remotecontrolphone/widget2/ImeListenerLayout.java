/*
 * Infers whether the soft keyboard is shown by comparing the height from the previous measure pass
 * with the new height spec. When the new height is smaller, it reports shown at once; when the new
 * height is larger, it reports hidden 300 ms later, unless another measure pass comes first. It
 * reports nothing unless a listener is set and setActivityResumed(true) has been called.
 */
package com.meizu.flyme.remotecontrolphone.widget2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/***
 * 软键盘监听
 */
public class ImeListenerLayout extends RelativeLayout {
    private OnSoftKeyboardListener onSoftKeyboardListener;
    private boolean mActivityResumed;
    private Handler mHandler = new Handler();

    private Runnable mHiddenRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again when the runnable runs, because the activity may stop being resumed
            // during the delay.
            if (mActivityResumed) {
                onSoftKeyboardListener.onHidden();
            }
        }
    };

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }

    public ImeListenerLayout(Context context) {
        super(context);
    }

    public ImeListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (onSoftKeyboardListener != null && mActivityResumed) {
            // Every qualifying measure pass cancels a pending hidden report.
            mHandler.removeCallbacks(mHiddenRunnable);
            int initialHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // This still holds the previous pass's result, because super.onMeasure has not run
            // yet.
            int calculatedHeight = getMeasuredHeight();

            if (initialHeight == 0 || calculatedHeight == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // For example, with a previous height of 1800 and a new spec of 1000, the first branch
            // reports shown. A new spec of 2000 schedules hidden instead.
            if (calculatedHeight > initialHeight) {
                onSoftKeyboardListener.onShown();
            } else if (calculatedHeight < initialHeight) { // 对于高度减小延时隐藏
                mHandler.postDelayed(mHiddenRunnable, 300);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setActivityResumed(boolean activityResumed) {
        mActivityResumed = activityResumed;
    }

    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.onSoftKeyboardListener = onSoftKeyboardListener;
    }
}
