/*
 * A button that hands all its touch handling to TouchHandler.handleSensorTouch with false as the
 * third argument; the result of that call decides whether the event is consumed.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.renmevex.autoconfig.helper.TouchHandler;

public class SensorMousePanelWidget extends Button {
	/**
	 * There is one handler per widget, so any state it keeps between events belongs to this
	 * button.
	 */
	private TouchHandler touchHandler = new TouchHandler();

	public SensorMousePanelWidget(Context context) {
		super(context);
	}

	public SensorMousePanelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SensorMousePanelWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchHandler.handleSensorTouch(this, event, false);
	}
}
