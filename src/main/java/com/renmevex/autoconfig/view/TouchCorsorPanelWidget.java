/*
 * Turns touches on an image button into ControlSender calls, splitting the view at two-thirds of
 * its width. A first finger landing in the right third sends sendFlag(false) and marks isDownShot.
 * Moves in the left two-thirds send the change in position since the last event via sendPosition.
 * Once 200 ms have passed since the down with the mark still set, a move sends sendFlag(true);
 * otherwise lifting the finger does. mPosX/mPosY and startTime carry state between events, so one
 * gesture's events must arrive in order.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.TouchHandler;
import com.renmevex.autoconfig.entity.EreaMapEntity;

public class TouchCorsorPanelWidget extends ImageButton {
	public static final int MODE_MOUSE = 1;
	public static final int MODE_TOUCH = 2;
	public static final int MODE_ONE_POINT_TOUCH = 3;
	private EreaMapEntity ereaMapEntity;
	/**
	 * Last first-pointer position in the left two-thirds; each move sends its difference from this
	 * point.
	 */
	private float mPosX, mPosY;   
	private long startTime,endTime;
	private float distanceX,distanceY;
	/**
	 * Set by a right-third down and cleared by the sendFlag(true) that ends it, so that flag goes
	 * out once per such press.
	 */
	private boolean  isDownShot = false ;
	private boolean isCommomBox = false;

	// Invoked from xml.
	public TouchCorsorPanelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public TouchCorsorPanelWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Invoked programmatically.
	public TouchCorsorPanelWidget(Context context, int mode) {
		super(context);
	}

	public TouchCorsorPanelWidget(Context context) {
		super(context);
	}

	public TouchCorsorPanelWidget(Context context, EreaMapEntity ereaMapEntity) {
		super(context);
		this.ereaMapEntity = ereaMapEntity;
	}

	public TouchCorsorPanelWidget(Context context, int mode, EreaMapEntity ereaMapEntity) {
		super(context);
		this.ereaMapEntity = ereaMapEntity;
	}

	private void printEventinfo(MotionEvent event) {
		System.out.println("触控动作---->" + event.getAction());
		System.out.println("取触控点的数量--->" + event.getPointerCount());
		for (int i = 0; i < event.getPointerCount(); i++) {
			System.out.println("索引-->" + event.getPointerId(i));
			System.out.println("第i个触控点的x位置-->" + event.getX(i));
			System.out.println("第i个触控点的y位置-->" + event.getY(i));
			System.out.println("手指压力-->" + event.getPressure(i));
		}
		System.out.println("开始时间" + event.getDownTime());
		System.out.println(" 事件结束时间" + event.getEventTime());
		System.out.println("总共按下时花费时间"
				+ (event.getEventTime() - event.getDownTime()));
	}
	

	
	/**
	 * @param mouseSensitivity 鼠标移动的力度
	 */
	public static void setMouseSensitivity(int mouseSensitivity){
		// Static and reads no widget state; it passes the value straight to
		// TouchHandler.setSpeedIndex, the same call TouchMousePanelWidget makes.
		TouchHandler.setSpeedIndex(mouseSensitivity);
	}
	

	

	public EreaMapEntity getEreaMapEntity() {
		return ereaMapEntity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class still sees the event, but its result is ignored; returning true below
		// keeps the rest of the gesture coming here.
		super.onTouchEvent(event);
		final int width = this.getWidth();
		int pointerCount = event.getPointerCount();  
		 float x = 0;  
		 float y = 0;  
	       System.out.println("触控动作---->" + event.getAction());  
	        System.out.println("取触控点的数量--->" + event.getPointerCount());  
	        Log.d("num", "触控点的数量--->" + pointerCount);  
	       // getX()/getY() without an index read pointer index 0, so the split and deltas follow
	       // that pointer even on a second finger's events.
	       x = event.getX();  
	        y = event.getY(); 
	        
	        try {
	    		// Masking strips the pointer index bits so extra fingers' ACTION_POINTER_DOWN/UP
	    		// match their cases.
	    		switch (event.getAction()&MotionEvent.ACTION_MASK) {//多手指，必须要有掩码
	    		case MotionEvent.ACTION_MOVE:
	    			
	    			// Integer maths sets the split: width 1000 gives 2000/3 = 666, so x below 666
	    			// is movement, and x exactly 666 is neither movement nor, on down, a shot.
	    			if (x < width * 2 / 3) {
	    				distanceX = x - mPosX;
	    				distanceY = y - mPosY;
	    				endTime = System.currentTimeMillis();
	    					if (endTime - startTime < 100
	    					&& Math.abs(distanceX) < 30
	    					&& Math.abs(distanceY) < 30)
	    					{}
	    				
	    				
	    				
	    				
	    				// Example: down at t=0 in the right third, then a move at t=250 sends
	    				// sendFlag(true) before the position.
	    				if (endTime - startTime > 200&& isDownShot ) {
	    					DebugLog.debug("shot", "---ACTION_MOVE---  > 200ms  ---sendShotMessage(true)");
	    					
	    					ControlSender.getInstance().sendFlag(true);
	    					isDownShot = false;
	    				}
	    				ControlSender.getInstance().sendPosition(distanceX,
	    						distanceY);
	    				mPosX = x ;
	    				mPosY = y ;
	    			}
	    			break;
	    		case MotionEvent.ACTION_DOWN:
	    			DebugLog.debug("shot", "---ACTION_DOWN---sendShotMessage(false)");
	    			startTime = System.currentTimeMillis();
	    			if (x > width * 2 / 3) {
	    				isDownShot = true ;
	    				ControlSender.getInstance().sendFlag(false);
					}
	    			
	    			break;
	    		case MotionEvent.ACTION_UP:
	    			endTime = System.currentTimeMillis();
	    			DebugLog.debug("shot", "---ACTION_UP---sendShotMessage(true)");
	    			// Only a press that began in the right third and was not already ended by the
	    			// 200 ms rule sends the ending flag here.
	    			if (isDownShot ) {
	    				ControlSender.getInstance().sendFlag(true);
	    				isDownShot = false;
					}
	    			break;
	    		case MotionEvent.ACTION_POINTER_DOWN:
	    			DebugLog.debug("shot", "---ACTION_POINTER_DOWN---sendShotMessage(false)");
	    			ControlSender.getInstance().sendFlag(false);
	    			break;
	    		case MotionEvent.ACTION_POINTER_UP:
	    			DebugLog.debug("shot", "---ACTION_POINTER_UP---sendShotMessage(true)");
	    			ControlSender.getInstance().sendFlag(true);
	    			break;
	    		}
	    		} catch (Exception e) {
	    	  			// Exceptions from the sender are printed and swallowed, so the position
	    	  			// update below and the true return still happen.
	    	  			e.printStackTrace();
	    	    		}
	    
	    		// Also runs after a down in the left region, so the first move's delta is measured
	    		// from the touch point.
	    		if (x < width * 2 / 3) {
	    			mPosX = x ;  
	                mPosY = y ; 
	    		}
			
			return true;
	  }

	
	public TouchCorsorPanelWidget setEreaMapEntity(EreaMapEntity map) {
		this.ereaMapEntity = map;
		return this;
	}
	
	
	public boolean isCommomBox() {
		return this.isCommomBox;
	}
	public TouchCorsorPanelWidget setCommomBox(boolean common) {
		this.isCommomBox = common;
		return this;
	}

}
