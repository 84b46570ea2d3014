package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen while its data loads: a spinner with a text, or, once loading ends without
 * data, an empty view (icon and message) that may be tapped to retry.
 */
public class LoadDataView extends FrameLayout {
    private LinearLayout mLoadingLayout;
    private TextView mLoadingText;
    private LinearLayout mEmptyLayout;
    private ImageView mEmptyIcon;
    private TextView mEmptyText;

    public LoadDataView(Context context) {
        this(context, null);
    }

    public LoadDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingLayout = column(context);
        mLoadingLayout.addView(new ProgressBar(context));
        mLoadingText = new TextView(context);
        mLoadingLayout.addView(mLoadingText);
        mEmptyLayout = column(context);
        mEmptyIcon = new ImageView(context);
        mEmptyLayout.addView(mEmptyIcon);
        mEmptyText = new TextView(context);
        mEmptyLayout.addView(mEmptyText);
        mLoadingLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
    }

    private LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    public void setLoadingText(String text) {
        mLoadingText.setText(text);
    }

    public void startLoading() {
        mEmptyLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
    }

    public void startLoading(String text) {
        setLoadingText(text);
        startLoading();
    }

    public void stopLoading() {
        mLoadingLayout.setVisibility(GONE);
    }

    public void hideEmptyView() {
        mEmptyLayout.setVisibility(GONE);
        mEmptyLayout.setOnClickListener(null);
        mEmptyIcon.setOnClickListener(null);
    }

    /**
     * icon and listener may be null: no icon is shown, and a tap does nothing.
     */
    public void showEmptyView(String message, Drawable icon, View.OnClickListener listener) {
        showEmptyView(message, icon, listener, true);
    }

    /**
     * wholeViewClickable false: only the icon takes the tap, not the message.
     */
    public void showEmptyView(String message, Drawable icon, View.OnClickListener listener, boolean wholeViewClickable) {
        mEmptyText.setText(message);
        mEmptyIcon.setImageDrawable(icon);
        mEmptyIcon.setVisibility(icon == null ? GONE : VISIBLE);
        mEmptyLayout.setOnClickListener(wholeViewClickable ? listener : null);
        mEmptyLayout.setClickable(wholeViewClickable && listener != null);
        mEmptyIcon.setOnClickListener(wholeViewClickable ? null : listener);
        mEmptyIcon.setClickable(!wholeViewClickable && listener != null);
        mEmptyLayout.setVisibility(VISIBLE);
    }
}
