/*
 * A draggable image button that sorts touch events into tap, long press and drag, and on drag
 * moves itself inside the visible window frame. The frame size is read once at construction. The
 * position lives in the left/top fields, which are seeded from the margin layout params on the
 * first touch. Each drag step lays the view out directly, writes the new margins back and stores
 * them in preferences. Every event still reaches ImageButton afterwards, so clicks work as usual,
 * and isMoved reports whether the current gesture dragged the button.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.PrefsHelper;
import com.renmevex.autoconfig.helper.TouchHandler;

/**
 * 可移动按钮
 */
public class FloatView extends ImageButton {
	/** 长按接口 */
	public interface LongPressedListener {
		public void onLongPressed();
	}

	/**
	 * A drag begins only once this many milliseconds have passed since ACTION_DOWN and the finger
	 * is more than MOVE_START_LIMIT pixels from the start on either axis.
	 */
	private static final int MOVE_START_TIME_LIMIT = 300; // 移动判断开始时间阈值
	private static final int MOVE_START_LIMIT = 20; // 移动开始距离阈值

	private LongPressedListener mLongPressedListener;
	private int mScreenWidth = 0; // 屏幕宽度
	private int mScreenHeight = 0; // 屏幕高度
	private boolean isMoved = false; // 是否已被移动
	private boolean isLongPressed = false; // 是否被长按
	private float startX = 0; // 触点开始x坐标
	private float startY = 0; // 触点开始y坐标
	private long startTime = 0; // 触屏开始时间,用于筛选移动手势和点击手势
	/**
	 * Raw position at the previous drag step; each step moves the button by the change from here,
	 * not from startX/startY.
	 */
	private float mLastMotionX = -1; // 上次x坐标
	private float mLastMotionY = -1; // 上次y坐标
	/**
	 * Stored button position; 0,0 counts as unset and makes onTouchEvent reload it from the layout
	 * margins.
	 */
	private int left = 0;
	private int top = 0;
	
	private TouchHandler touchHandler = new TouchHandler();

	public FloatView(Context context) {
		super(context);
		initView(context);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/** 初始化。获取屏幕宽高 */
	private void initView(Context context) {
		Rect outRect = new Rect();
		getWindowVisibleDisplayFrame(outRect);
		mScreenWidth = outRect.right - outRect.left;
		mScreenHeight = outRect.bottom - outRect.top;
		DebugLog.debug("autoconfig debug", "[FloatView.initView] mScreenWidth:"
				+ mScreenWidth + ", mScreenHeight:" + mScreenHeight);
		setClickable(true);
		touchHandler.setSingleTouchOnly(true);
	}

	/** 是否已经被移动了 */
	public boolean isMoved() {
		return isMoved;
	}

	/** 处理 Touch 事件：拖动时移动按钮并保存位置 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// These locals hold the clamped frame of one drag step and shadow the fields of the same
		// name, so this.left and this.top below mean the stored position.
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// Requires the layout params to be MarginLayoutParams, since they are cast without a check
		// here.
		if (this.left == 0 && this.top == 0) {
			this.left = ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
			this.top = ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoved = false;
			isLongPressed = false;
			startX = event.getRawX();
			startY = event.getRawY();
			mLastMotionX = startX;
			mLastMotionY = startY;
			startTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			float mTouchX = event.getRawX();
			float mTouchY = event.getRawY();
			float deltaX = mTouchX - startX;
			float deltaY = mTouchY - startY;
			// Moving more than 80 pixels from the start marks the gesture as long-pressed, so the
			// listener cannot fire later in that gesture.
			if (!isLongPressed && (Math.abs(deltaX) > 80 || Math.abs(deltaY) > 80)) {
				isLongPressed = true;
			}
			if (!isLongPressed && null != this.mLongPressedListener) {
				// 长按监听
				if (System.currentTimeMillis() - startTime > 400) {
					mLongPressedListener.onLongPressed();
					isLongPressed = true;
				}
			}

			// Break unless already dragging, or the finger has passed 20 pixels on an axis after
			// more than 300 ms.
			if (!isMoved
					&& (!((Math.abs(deltaX) > MOVE_START_LIMIT || Math
							.abs(deltaY) > MOVE_START_LIMIT))
					|| System.currentTimeMillis() - startTime <= MOVE_START_TIME_LIMIT)) {
				break;
			} else {
				deltaX = mTouchX - mLastMotionX;
				deltaY = mTouchY - mLastMotionY;
				mLastMotionX = mTouchX;
				mLastMotionY = mTouchY;

				left = this.left + (int) deltaX;
				top = this.top + (int) deltaY;

				right = left + viewWidth;
				bottom = top + viewHeight;

				if (left < 0) {
					left = 0;
					right = left + viewWidth;
				}
				if (top < 0) {
					top = 0;
					bottom = top + viewHeight;
				}

				// Example: screen width 1080, view width 200 and left 950 give right 1150, which
				// is clamped to right 1080 and left 880.
				if (right > mScreenWidth) {
					right = mScreenWidth;
					left = right - viewWidth;
				}
				if (bottom > mScreenHeight) {
					bottom = mScreenHeight;
					top = bottom - viewHeight;
				}
				this.left = left;
				this.top = top;
				layout(left, top, right, bottom);
				ViewGroup.LayoutParams paramsTemp = getLayoutParams();
				if (paramsTemp instanceof ViewGroup.MarginLayoutParams) {
					DebugLog.debug("autoconfig debug", 
							"[FloatView.initView] set LayoutParams");
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
					params.leftMargin = left;
					params.topMargin = top;
					
					// Written on every drag step, but only when the params are margin params.
					PrefsHelper.putInt("FloatView_Left", left);
					PrefsHelper.putInt("FloatView_Top", top);
				}
				isMoved = true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/** 设置长按监听，如果需要长按功能就必需设置此监听 */
	public void setLongPressedListener(LongPressedListener listener) {
		this.mLongPressedListener = listener;
	}
}
