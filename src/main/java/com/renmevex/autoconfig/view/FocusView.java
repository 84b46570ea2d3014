/*
 * Splits the view's height into LEVEL bands counted from the bottom. When a drag stays inside a
 * new band for more than TIME_LIMIT ms, it sends that band's key through ControlSender, and
 * lifting the finger sends "20000". Every touch is consumed.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.renmevex.autoconfig.control.ConfigType;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.helper.DebugLog;

/**
 * 按纵向分区发送键值的 view
 */
public class FocusView extends ImageButton {

	private static final int LEVEL = 5; 
	private static final int TIME_LIMIT = 50; 
	
	private int mHeight = 0;
	private int lastKey = -1;
	private boolean[] isEnter;
	private int cellSize = 0;
	private long startTime = 0;
	public FocusView(Context context) {
		super(context);
		init();
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Band i spans y strictly between mHeight - cellSize*(i+1) and mHeight - cellSize*i. Example:
	 * height 500, cellSize 100 and y 450 give band 0. Exact boundaries, and the leftover top strip
	 * when the height is not a multiple of LEVEL, give -1.
	 */
	private int getPointInAreaNumber(float y){
		for(int i = 0; i < LEVEL; i++){
			if(y > (mHeight - cellSize * (i + 1))  && y < (mHeight - cellSize * i)){
				return i;
			}
		}
		return -1;
	}
	
	private void init(){
		isEnter = new boolean[LEVEL];
	}
	
	private void resetEnterFlag(){
		for(int i = 0; i < LEVEL; i++){
			isEnter[i] = false;
		}
	}
	
	private void setEnterFlagArray(int area){
		for(int i = 0; i < LEVEL; i++){
			if(i == area){
				isEnter[i] = true;
			}else{
				isEnter[i] = false;
			}
		}
	}
	
	/** 消费 Touch 事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		
		DebugLog.debug("autoconfig debug", "[FocusView] action:" + action);

		// The height is cached on the first touch, so later size changes are not picked up.
		if(mHeight == 0){
			mHeight = getHeight();
			cellSize = mHeight / LEVEL;
		}

		int areaNum;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				resetEnterFlag();
				break;
			case MotionEvent.ACTION_UP:
				ControlSender.getInstance().sendKey(ConfigType.specialModelType, "20000");
				break;
			case MotionEvent.ACTION_MOVE:
				
				float mTouchY = event.getY();
				areaNum = getPointInAreaNumber(mTouchY);
				DebugLog.debug("autoconfig debug", "[FocusView] y:" + mTouchY + ", areaNum:" + areaNum + ", cell:" + cellSize);
				if(areaNum > -1){
					// 如果和上次发送的区域不一样
					if(lastKey != areaNum){
						if(!isEnter[areaNum]){
							setEnterFlagArray(areaNum);
							startTime = System.currentTimeMillis();
							DebugLog.debug("autoconfig debug", "[FocusView] enter area:" + areaNum);
						}
						// 判断计时器
						if(isEnter[areaNum] && System.currentTimeMillis() - startTime > TIME_LIMIT){
							lastKey = areaNum;
							// Bottom band 0 sends 21005, top band 4 sends 21001.
							int num = 21000 + (LEVEL - areaNum);
							String value = String.valueOf(num);
							DebugLog.debug("autoconfig debug", "[FocusView] send " + num);
							ControlSender.getInstance().sendKey(ConfigType.specialModelType, value);
						}
					}
				}else{
					resetEnterFlag();
				}

				break;
		}
		return true;
	}
}
