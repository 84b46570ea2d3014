package com.meizu.flyme.remotecontrolvideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A list whose top gallery grows when the list, scrolled to its top, is pulled down. Let go past a
 * third of the way, the gallery fills the group (state 3); otherwise it springs back (state 0).
 * From the layout it takes a FrameLayout (the gallery, at its rest height), optional views shown
 * under it, and a PullToZoomListView; the gallery and those views become the list's first header.
 */
public class PullToZoomGroup extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;

    private PullToZoomListView mListView;
    private FrameLayout mGalleryLayout;
    protected LinearLayout mHeader;
    private GalleryFlow mGalleryFlow;
    private PullGroupListener mListener;
    private int mState = STATE_NORMAL;
    private int mNormalHeight;
    private int mTouchSlop;
    private float mDownY;
    private int mDragStartHeight;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public PullToZoomGroup(Context context) {
        this(context, null);
    }

    public PullToZoomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = new LinearLayout(getContext());
        mHeader.setOrientation(LinearLayout.VERTICAL);
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            if (child instanceof PullToZoomListView) {
                mListView = (PullToZoomListView) child;
            } else {
                if (mGalleryLayout == null && child instanceof FrameLayout) {
                    mGalleryLayout = (FrameLayout) child;
                    mNormalHeight = child.getLayoutParams().height;
                }
                mHeader.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        child.getLayoutParams().height));
            }
        }
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.addHeaderView(mHeader, null, false);
    }

    public PullToZoomListView getListView() {
        return mListView;
    }

    public FrameLayout getGalleryLayout() {
        return mGalleryLayout;
    }

    /** The gallery of the app screenshots, made on first call; its tag is "pullgroup_tag". */
    public GalleryFlow getGalleryFlow() {
        if (mGalleryFlow == null) {
            mGalleryFlow = new GalleryFlow(getContext());
            mGalleryFlow.setTag("pullgroup_tag");
            mGalleryLayout.addView(mGalleryFlow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mGalleryFlow;
    }

    public void setPullGroupListener(PullGroupListener listener) {
        mListener = listener;
    }

    public int getViewState() {
        return mState;
    }

    public void collapse() {
        settleTo(mNormalHeight);
    }

    private int getFullHeight() {
        return Math.max(getHeight(), mNormalHeight);
    }

    private boolean isListAtTop() {
        return mListView.getFirstVisiblePosition() == 0
                && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && mState != STATE_SETTLING
                        && (mState == STATE_EXPANDED || (dy > 0 && isListAtTop()))) {
                    mDragging = true;
                    mDownY = ev.getY();
                    mDragStartHeight = mGalleryLayout.getLayoutParams().height;
                    mState = STATE_PULLING;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setGalleryHeight(mDragStartHeight + (int) (ev.getY() - mDownY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                int height = mGalleryLayout.getLayoutParams().height;
                int third = (getFullHeight() - mNormalHeight) / 3;
                boolean fromExpanded = mDragStartHeight > mNormalHeight;
                boolean expand = fromExpanded ? height > getFullHeight() - third : height > mNormalHeight + third;
                settleTo(expand ? getFullHeight() : mNormalHeight);
                break;
        }
        return true;
    }

    private void setGalleryHeight(int height) {
        int full = getFullHeight();
        height = Math.max(mNormalHeight, Math.min(full, height));
        mGalleryLayout.getLayoutParams().height = height;
        mGalleryLayout.requestLayout();
        if (mListener != null) {
            mListener.onPullChanged(full == mNormalHeight ? 1f : 1f - (float) (height - mNormalHeight) / (full - mNormalHeight));
        }
    }

    private void settleTo(final int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mState = STATE_SETTLING;
        mAnimator = ValueAnimator.ofInt(mGalleryLayout.getLayoutParams().height, target);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setGalleryHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mState = target > mNormalHeight ? STATE_EXPANDED : STATE_NORMAL;
            }
        });
        mAnimator.start();
    }
}
