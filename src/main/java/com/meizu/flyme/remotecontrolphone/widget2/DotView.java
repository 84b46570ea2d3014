/*
 * Draws a horizontal row of a blank cell and two dot characters, and loops a fade-and-slide
 * animation over the two dots while the view is visible. The constructor reads the size and text
 * attributes, builds the three text views, and then builds the animator set, which needs those
 * views to exist. Making the view visible starts the set, and its end listener restarts it while
 * animation is enabled. Hiding or detaching the view clears that flag, removes the listeners and
 * discards the set, so the next start rebuilds it.
 */
package com.meizu.flyme.remotecontrolphone.widget2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.R;

import java.lang.ref.WeakReference;

public class DotView extends LinearLayout {
    /**
     * Text size in sp for all three cells unless the dotSize attribute overrides it.
     */
    private static final int DEFAULT_DOT_SIZE = 14;
    private static final String DEFAULT_DOT_TEXT = ".";
    private Animator mAnimator;
    private int mDotSize = DEFAULT_DOT_SIZE;
    private String mDotText = DEFAULT_DOT_TEXT;
    private int mWidth;
    /**
     * Gates the restart in nextAnim; only startAnimation sets it to true.
     */
    private boolean mAnimationEnabled = false;
    private TextView mTextView0, mTextView1, mTextView2;
    /**
     * Shared by every animator set this view builds; it reaches back to the view only through a
     * weak reference.
     */
    private DotListener mAnimatorListener = new DotListener(this);

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DotView, 0, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attribute = a.getIndex(i);
            switch (attribute) {

                // dot size
                case 0:
                    mDotSize = a.getInt(attribute, DEFAULT_DOT_SIZE);
                    break;

                // dot text
                case 1:
                    mDotText = a.getString(attribute);
                    break;
            }
        }
        a.recycle();
        // An empty or missing dotText attribute falls back to a single period.
        if (TextUtils.isEmpty(mDotText)) {
            mDotText = DEFAULT_DOT_TEXT;
        }
        // initView must run first, because the animators target mTextView1 and mTextView2, which
        // it creates.
        initView(context);
        initAnimation();
    }

    /**
     * The flag is cleared before ending so that a late end callback cannot restart the loop. The
     * listeners are removed so that the end() call below does not reach nextAnim at all.
     */
    private void endAnimation() {
        mAnimationEnabled = false;
        if (null != mAnimator && null != mAnimatorListener) {
            mAnimator.removeAllListeners();
        }
        if (null != mAnimator && mAnimator.isRunning()) {
            mAnimator.end();
        }
        // A null animator tells startAnimation to build a new set.
        mAnimator = null;
    }

    private void initAnimation() {
        Interpolator interpolatorIn = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f,
                1.0f);
        Interpolator interpolatorOut = PathInterpolatorCompat.create(0.33f, 1.0f, 0.67f,
                0.0f);

        Interpolator interpolatorSlide = PathInterpolatorCompat.create(0.11f, 0.0f,
                0.12f, 1.0f);

        // dotOne anim animator
        final ObjectAnimator enterDotOne = ObjectAnimator.ofFloat(mTextView1, View.ALPHA,
                0f, 1f).setDuration(83);
        enterDotOne.setInterpolator(interpolatorIn);

        final ObjectAnimator holdDotOne = ObjectAnimator.ofFloat(mTextView1, View.ALPHA,
                1f, 1f).setDuration(917);

        final ObjectAnimator exitDotOne = ObjectAnimator.ofFloat(mTextView1, View.ALPHA,
                1f, 0f).setDuration(83);
        exitDotOne.setInterpolator(interpolatorOut);

        final ObjectAnimator restDotOne = ObjectAnimator.ofFloat(mTextView1, View.ALPHA,
                0f, 0f).setDuration(160);

        final AnimatorSet animatorDotOne = new AnimatorSet();
        // Dot one fades in for 83 ms, holds for 917, fades out for 83 and stays hidden for 160,
        // which is 83 + 917 + 83 + 160 = 1243 ms in all.
        animatorDotOne.playSequentially(enterDotOne, holdDotOne, exitDotOne, restDotOne);

        // dotTwo animator
        final ObjectAnimator restDotTwo = ObjectAnimator.ofFloat(mTextView2, View.ALPHA,
                0f, 0f).setDuration(160);

        final ObjectAnimator enterDotTwo = ObjectAnimator.ofFloat(mTextView2, View.ALPHA,
                0f, 1f).setDuration(83);
        enterDotTwo.setInterpolator(interpolatorIn);

        final ObjectAnimator holdDotTwo = ObjectAnimator.ofFloat(mTextView2, View.ALPHA,
                1f, 1f).setDuration(917);

        final ObjectAnimator exitDotTwo = ObjectAnimator.ofFloat(mTextView2, View.ALPHA,
                1f, 0f).setDuration(83);
        exitDotTwo.setInterpolator(interpolatorOut);

        final AnimatorSet animatorDotTwo = new AnimatorSet();
        // Dot two runs the same four steps with the 160 ms rest moved to the front, so it appears
        // 160 ms after dot one and also finishes at 1243 ms.
        animatorDotTwo.playSequentially(restDotTwo, enterDotTwo, holdDotTwo, exitDotTwo);

        // slide anim
        final ObjectAnimator slideDotOne = ObjectAnimator.ofFloat(mTextView1,
                View.TRANSLATION_X, -20, 0f).setDuration(1243);
        slideDotOne.setInterpolator(interpolatorSlide);

        final ObjectAnimator slideDotTwo = ObjectAnimator.ofFloat(mTextView2,
                View.TRANSLATION_X, -20, 0f).setDuration(1243);
        slideDotTwo.setInterpolator(interpolatorSlide);

        // Both dots slide in from 20 px to the left of their place over the same 1243 ms as their
        // fades, so the slides and fades end together.
        final AnimatorSet dotsAnimator = new AnimatorSet();
        dotsAnimator.playTogether(animatorDotOne, slideDotOne, animatorDotTwo,
                slideDotTwo);

        // dot reset animator
        final ObjectAnimator resetDotOne = ObjectAnimator.ofFloat(mTextView1, View.ALPHA,
                0f, 0f).setDuration(257);
        final ObjectAnimator resetDotTwo = ObjectAnimator.ofFloat(mTextView2, View.ALPHA,
                0f, 0f).setDuration(257);

        // A 257 ms pause with both dots hidden, which makes one full cycle 1243 + 257 = 1500 ms.
        final AnimatorSet resetAnimator = new AnimatorSet();
        resetAnimator.playTogether(resetDotOne, resetDotTwo);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(dotsAnimator, resetAnimator);
        // The listener's end callback is what turns this one-shot set into a loop.
        animatorSet.addListener(mAnimatorListener);
        mAnimator = animatorSet;
    }

    private void initView(Context context) {
        this.setOrientation(HORIZONTAL);

        mTextView0 = new TextView(context);
        mTextView1 = new TextView(context);
        mTextView2 = new TextView(context);

        // The first cell holds only a space and is never animated; it acts as a fixed leading gap
        // one character wide at the dot size.
        mTextView0.setText(" ");
        mTextView1.setText(mDotText);
        mTextView2.setText(mDotText);

        // The size is applied before the measure below so that mWidth reflects mDotSize.
        setTextSize(mDotSize);

        this.addView(mTextView0);
        this.addView(mTextView1);
        this.addView(mTextView2);

        // Passing 0, 0 gives UNSPECIFIED specs for both axes, so the result is the natural width
        // of the space at that size.
        mTextView0.measure(0, 0);
        mWidth = mTextView0.getMeasuredWidth();
    }

    private void nextAnim() {
        // Called from the listener each time the set ends; restarting only while enabled stops the
        // loop after endAnimation.
        if (mAnimationEnabled) {
            mAnimator.start();
        }
    }

    private void startAnimation() {
        // After endAnimation the set is gone and is rebuilt here, with its listener already
        // attached by initAnimation.
        if (null == mAnimator) {
            initAnimation();
        }
        mAnimationEnabled = true;
        // The shared listener is added only when the set has none, so repeated starts do not
        // attach it twice.
        if (null == mAnimator.getListeners() || mAnimator.getListeners().isEmpty()) {
            mAnimator.addListener(mAnimatorListener);
        }
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop and drops the set so that a detached view does not keep animating.
        endAnimation();
        super.onDetachedFromWindow();
    }

    public void setTextColor(int color) {
        mTextView0.setTextColor(color);
        mTextView1.setTextColor(color);
        mTextView2.setTextColor(color);
    }

    /**
     * Sizes are in sp; mWidth keeps the width measured in initView and is not updated here.
     */
    public void setTextSize(int size) {
        mTextView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any other value, INVISIBLE or GONE, stops the loop before the visibility changes.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            endAnimation();
        }
        super.setVisibility(visibility);
    }

    static class DotListener implements Animator.AnimatorListener {
        /**
         * Weak so that the animator set, which holds this listener, does not keep the view alive;
         * once the view has been collected, the end callback does nothing.
         */
        private WeakReference<DotView> mRefView;

        public DotListener(DotView dotView) {
            this.mRefView = new WeakReference<DotView>(dotView);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            DotView dotView = mRefView.get();
            if (null != dotView) {
                dotView.nextAnim();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }
    }
}
