/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin while turning an arrow
 * view between 0 and 180 degrees. setup must run first: it stores the views, direction and
 * duration, reads the layout params and sets the starting margin, and start builds a fresh
 * animator from that state. COLLAPSE moves the margin up to 0, while EXPAND moves it down to a
 * negative value and leaves the view INVISIBLE.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

public class CollapsibleViewAnimator {

	public interface OnAnimationEndCallback{
		public void onEnd(View view);
	}

	public interface OnAnimationUpdateCallback{
		public void onUpdate(View view);
	}

	public static final int COLLAPSE = 0;
	public static final int EXPAND = 1;

	private int startValue;
	private int endValue;

	private boolean animating = false;

	private View view;
	private View arrowView;
	private int direction;
	private int viewHeight;
	private long duration;

	private LinearLayout.LayoutParams layoutParams;

	private OnAnimationEndCallback endCallback = new OnAnimationEndCallback(){
		@Override
		public void onEnd(View view) {
			// do nothing
		}
	};

	private OnAnimationUpdateCallback updateCallback = new OnAnimationUpdateCallback(){
		@Override
		public void onUpdate(View view) {
			// do nothing
		}
	};

	/**
	 * PathInterpolator needs API 21, so older devices get the cubic ease-out below, which also
	 * starts fast and ends slow.
	 */
	private Interpolator createInterpolator(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			return new PathInterpolator(.33f, .00f , .10f, 1f);
		} else {
			return new CubicEaseOutInterpolator();
		}
	}

	/**
	 * Depends on setup, since layoutParams and viewHeight come from it. Example: height 200 and
	 * top margin 10 with COLLAPSE animate bottomMargin from -210 to 0.
	 */
	public void start() {
		if(direction == COLLAPSE){
			startValue = -viewHeight - layoutParams.topMargin;
			endValue = 0;
		}else if(direction == EXPAND){
			startValue = 0;
			endValue = -viewHeight - layoutParams.topMargin;
		}

		AnimatorSet set = new AnimatorSet();

		final ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue,
				endValue);
		valueAnimator.setInterpolator(createInterpolator());

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Arrow rotation follows progress: from -210 to 0 at value -105, offset 105 of
				// split 210 gives 0.5, so 90 degrees; EXPAND turns the arrow from 180 down to 0
				// instead.
				int split = Math.abs(startValue - endValue);
				int offset = Math.abs(((Integer)animation.getAnimatedValue()) - startValue);
				float percent = (float)offset / split;

				if(direction == COLLAPSE){
					arrowView.setRotation(percent * 180);
				}else{
					arrowView.setRotation((1 - percent) * 180);
				}

				layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
				// isInLayout exists only from API 18; requestLayout is skipped during a layout
				// pass, and older versions reapply the params to force a relayout.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
					if(!view.isInLayout()){
						view.requestLayout();
					}
				} else {
					view.setLayoutParams(layoutParams);
				}

				updateCallback.onUpdate(view);
			}
		});

		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				CollapsibleViewAnimator.this.view.setVisibility(View.VISIBLE);
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Listeners are dropped so the finished animator keeps no references; animating is
				// cleared only after the end callback has run.
				animation.removeAllListeners();
				valueAnimator.removeAllUpdateListeners();
				valueAnimator.removeAllListeners();

				if (CollapsibleViewAnimator.this.direction == CollapsibleViewAnimator.EXPAND) {
					CollapsibleViewAnimator.this.view.setVisibility(View.INVISIBLE);
				}

				endCallback.onEnd(view);

				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		valueAnimator.setDuration(duration);

		set.playTogether(valueAnimator);
		set.start();
	}

	public void setup(View _view, View _arrowView, int _direction, long _duration){
		view = _view;
		arrowView = _arrowView;
		direction = _direction;
		duration = _duration;

		// The cast requires the view's parent to be a LinearLayout, and the height is read from
		// the params, so it must be a fixed pixel value rather than the measured height.
		layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		viewHeight = layoutParams.height;

		if(direction == COLLAPSE){
			layoutParams.bottomMargin = -viewHeight;
		}else{
			layoutParams.bottomMargin = 0;
		}

		view.setVisibility(View.VISIBLE);
	}

	public void setUpdateCallback(OnAnimationUpdateCallback callback){
		updateCallback = callback;
	}

	public boolean isAnimating(){
		return animating;
	}

	private class CubicEaseOutInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float v) {
			return (float) (1.0 - Math.pow(1.0f - v, 3));
		}
	}
}
