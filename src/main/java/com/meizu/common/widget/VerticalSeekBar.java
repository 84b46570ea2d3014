/*
 * A seek bar that runs vertically on top of AbsSeekBar: the constructor reads a break point from
 * the SeekBar styleable and turns on vertical mode. The package-level progress and tracking hooks
 * call the superclass first and then forward to a single optional OnSeekBarChangeListener, passing
 * this view and the current progress.
 */
package com.meizu.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import com.meizu.common.R;

public class VerticalSeekBar extends AbsSeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context paramContext, AttributeSet attrs, int defStyle) {
        super(paramContext, attrs, defStyle);
        TypedArray styledAttrs = paramContext.obtainStyledAttributes(attrs,
                R.styleable.SeekBar, defStyle, 0);
        // mcBreakPoint defaults to 0 when the attribute is not set.
        setBreakPoint(styledAttrs.getInt(R.styleable.SeekBar_mcBreakPoint, 0));
        styledAttrs.recycle();
        setIsVertical(true);
        setTouchMode(1);
    }

    /**
     * Runs the superclass handling before notifying, so getProgress already holds the new value
     * when the listener sees it.
     */
    @Override
    void onProgressRefresh(float pos, boolean fromUser) {
        super.onProgressRefresh(pos, fromUser);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    void onStartTrackingTouch() {
        super.onStartTrackingTouch();
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    void onStopTrackingTouch() {
        super.onStopTrackingTouch();
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VerticalSeekBar.class.getName());
    }

    /**
     * Holds only one listener; each call replaces the previous one, and null stops all callbacks.
     */
    public void setOnSeekBarChangeListener(
            VerticalSeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public static abstract interface OnSeekBarChangeListener {

        public abstract void onProgressChanged(VerticalSeekBar seekBar, int progress,
                boolean fromUser);

        public abstract void onStartTrackingTouch(VerticalSeekBar seekBar);

        public abstract void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

}
