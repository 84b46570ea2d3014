/*
 * Turns a swipe into one direction key sent through ControlSender. The first move more than 50
 * pixels from the touch-down point along its dominant axis sends left "3", right "4", up "1" or
 * down "2". After that, no key is sent until the next ACTION_DOWN. Every touch is consumed.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renmevex.autoconfig.control.ConfigType;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.helper.DebugLog;

public class SlideView extends ImageView {
	/**
	 * Set on ACTION_DOWN and cleared once a key is sent, which limits each gesture to one key.
	 */
	boolean canSendEvent = false;
	float startX = 0, startY = 0;
	float dx = 0, dy = 0;
	
	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DebugLog.debug("autoconfig debug", "[SlideView] action:" + event.getAction());
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			canSendEvent = true;
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(canSendEvent){
				dx = event.getX() - startX;
				dy = event.getY() - startY;
				DebugLog.debug("autoconfig debug", "[SlideView] dx:" + dx + ", dy:" + dy);
				// Example: dx -70 and dy 20 send "3". When |dx| equals |dy|, neither branch
				// matches and nothing is sent.
				if(Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 50){ 
					if(dx < 0){
						ControlSender.getInstance().sendKey(ConfigType.specialModelType, "3");
						DebugLog.debug("autoconfig debug", "[SlideView] Send 左");
					}else{
						ControlSender.getInstance().sendKey(ConfigType.specialModelType, "4");
						DebugLog.debug("autoconfig debug", "[SlideView] Send 右");
					}
					canSendEvent = false;
				} else if(Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > 50){ 
					if(dy < 0){
						ControlSender.getInstance().sendKey(ConfigType.specialModelType, "1");
						DebugLog.debug("autoconfig debug", "[SlideView] Send 上");
					}else{
						ControlSender.getInstance().sendKey(ConfigType.specialModelType, "2");
						DebugLog.debug("autoconfig debug", "[SlideView] Send 下");
					}
					canSendEvent = false;
				}
			}
			
			break;
		}
		
		return true;
	}
}
