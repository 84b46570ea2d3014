/*
 * An image view used as a touch marker. autoMouse shows it and centers it on the touch point on
 * down, keeps it centered while moving, and hides it on up or cancel.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchBollView extends ImageView {

	public TouchBollView(Context context) {
		super(context);
	}

	public TouchBollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public TouchBollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns true only for ACTION_MOVE; down, up, cancel and all other actions return false.
	 */
	public boolean autoMouse(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setVisibility(View.VISIBLE);
			setLocation((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setVisibility(View.INVISIBLE);

			break;
		case MotionEvent.ACTION_MOVE:
			setLocation((int) event.getX(), (int) event.getY());
			return true;
		}

		return false;
	}

	/**
	 * 设置视图的中心位置。
	 */
	public void setLocation(int x, int y) {
		// setFrame sets the bounds directly, so a later layout pass can move the view again. Half
		// sizes use integer division, so a width of 51 gives a frame 50 wide around x.
		this.setFrame(x - this.getWidth() / 2, y - this.getHeight() / 2, x
				+ this.getWidth() / 2, y + this.getHeight() / 2);
	}
}
