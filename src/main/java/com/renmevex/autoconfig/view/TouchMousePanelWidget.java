/*
 * Turns touches on a button into ControlListener commands in one of several modes. onTouchEvent
 * first feeds the TouchBollView, then routes by isCommomBox and mode. Mouse mode goes to
 * TouchHandler.handleMouseTouch or handleTouch, and other modes in a common box go to
 * handleMapTouch with the area map. In any other case the widget builds its own touch rows. Each
 * row is {state, x, y, pointer id, raw action}, with x and y scaled from the view into the map's
 * target rectangle or, with no map, into 1920 by 1080, and all rows go out in one sendTouch call.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.renmevex.autoconfig.driver.ControlListener;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.TouchHandler;
import com.renmevex.autoconfig.helper.TouchBollViewFactory;
import com.renmevex.autoconfig.entity.EreaMapEntity;

/**
 * Touch panel implemented as an Android Button that forwards its touch events as mouse or touch commands.
 */
public class TouchMousePanelWidget extends Button {

	///////////////////////////////////////////// Property //////////////////////////////////////////////

	public static final int MODE_MOUSE = 1; // 鼠标模式
	public static final int MODE_TOUCH = 2; // 自定义模式
	public static final int MODE_ONE_POINT_TOUCH = 3; //一次模拟一个触点的模式
	/**
	 * These values are only stored in panelType and returned by getPanelType; this class does not
	 * act on them.
	 */
	public static final int PANEL_TYPE_NORMAL = 0xf0; // 普通键
	public static final int PANEL_TYPE_MOUSE = 0xf2; // 鼠标键
	public static final int PANEL_TYPE_TOUCH = 0xf1; // 触控键

	/**
	 * State codes written to column 0 of each touch row.
	 */
	private static final int UP = 0;
	private static final int DOWN = 1;
	private static final int MOVE = 2;

	/**
	 * Static, so every instance sends through the one ControlSender instance fetched when the
	 * class loads.
	 */
	private static ControlListener commandManager = ControlSender.getInstance();

	private int mode = MODE_MOUSE; 
	private boolean isCommomBox = false;
	private EreaMapEntity ereaMapEntity ;
	private int pointerCount;
	private TouchHandler mTouchEventHelper = new TouchHandler();

	private TouchBollView bollImageView;
	/**
	 * Rebuilt on every touch-mode event; holds the rows last passed to sendTouch.
	 */
	private float[][] value ;
	private int panelType = PANEL_TYPE_NORMAL;
	/**
	 * Default true: every event reaches the ball view unless setBollViewVisibility(false) is
	 * called.
	 */
	private boolean isBollViewVisible = true;

	public TouchMousePanelWidget(Context context) {
		super(context);
		initView(context);
	}

	public TouchMousePanelWidget(Context context, int mode) {
		super(context);
		initView(context);
		this.mode = mode;
	}

	public TouchMousePanelWidget(Context context, EreaMapEntity ereaMapEntity) {
		super(context);
		initView(context);
		this.ereaMapEntity = ereaMapEntity;
	}
	
	public TouchMousePanelWidget(Context context, int mode, EreaMapEntity ereaMapEntity) {
		super(context);
		initView(context);
		this.mode = mode;
        this.ereaMapEntity = ereaMapEntity;
	}

	public TouchMousePanelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TouchMousePanelWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The ball view gets a fully transparent drawable and starts invisible; onTouchEvent
		// passes it events through autoMouse.
		bollImageView = TouchBollViewFactory.create(context, new ColorDrawable(0x00000000));
		bollImageView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * @param mouseSensitivity 鼠标移动的力度
	 */
	public static void setMouseSensitivity(int mouseSensitivity){
		TouchHandler.setSpeedIndex(mouseSensitivity);
	}
	
	public EreaMapEntity getEreaMapEntity() {
		return ereaMapEntity;
	}
	public int getMode() {
		return mode;
	}
	
	public int getPanelType() {
		return panelType;
	}

	public TouchBollView getTouchBollView() {
		return bollImageView;
	}
	
	public boolean isCommomBox() {
		return this.isCommomBox;
	}

	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 // Base handling runs but its result is discarded; the return value comes from the chosen
		 // route.
		 super.onTouchEvent(event);
		 if (isBollViewVisible) {
		 bollImageView.autoMouse(event);
		  }
		 DebugLog.debug("autoconfig debug", "[TouchMousePanelWidget.onTouchEvent]: isCommomBox:" + this.isCommomBox());
		 // isCommomBox is tested before mode, so a common box in either touch mode goes to
		 // handleMapTouch, never to the row builders below.
		 if (this.isCommomBox()) {
		 if (mode == MODE_MOUSE) {
		 return mTouchEventHelper.handleMouseTouch(this, event, false);
		 } else {
			 return mTouchEventHelper.handleMapTouch(this, ereaMapEntity, event);
		 }
		 } else {
		 if (mode == MODE_MOUSE) {
		 return mTouchEventHelper.handleTouch(this, event, false);
		 } else {
			 // Any mode other than MODE_MOUSE and MODE_ONE_POINT_TOUCH gets multi-pointer
			 // handling.
			 return mode == MODE_ONE_POINT_TOUCH?
						handleOnePointTouchModeTouchEvent(event): handleTouchModeTouchEvent(event);
		 }
	 	}
	 }
	 
	 private boolean handleOnePointTouchModeTouchEvent(MotionEvent event){
		 value = new float[1][5];
		    // getAction is not masked here, so a second finger's pointer down or up carries index
		    // bits, matches no case and is sent as MOVE.
		    switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				value[0][0] = DOWN;
				break;
			case MotionEvent.ACTION_UP:
				value[0][0] = UP;
				break;
			case MotionEvent.ACTION_MOVE:
				value[0][0] = MOVE;
				break;
			default:
				value[0][0] = MOVE;
				break;
			}
		    if(ereaMapEntity != null){
				// Maps the first pointer into the target rectangle: with offset X 100, target
				// width 400 and a touch at half the view width, x = 100 + 0.5 * 400 = 300.
				value[0][1] = ereaMapEntity.getTargetOffsetX() + (event.getX()/this.getWidth())*ereaMapEntity.getTargetWidth();//x
				value[0][2] = ereaMapEntity.getTargetOffsetY() + (event.getY()/this.getHeight())*ereaMapEntity.getTargetHeight();//y
			}else {
				// With no map the view stretches to 1920 by 1080: x = 480 on a 960-wide view gives
				// 960.
				value[0][1] = (event.getX()/this.getWidth())*1920;//x
				value[0][2] = (event.getY()/this.getHeight())*1080;//y
			}
			value[0][3] = 0;// 触点ID
			value[0][4] = event.getAction();
			commandManager.sendTouch(value);
			return true;
	 }

	 private boolean handleTouchModeTouchEvent(MotionEvent event){
		    pointerCount = event.getPointerCount();
			// Holds the pointer id, not the index, of the finger that caused the event; the loop
			// compares ids with it.
			int ActionIndex = event.getPointerId(event.getActionIndex());
			value = new float[pointerCount][5];
			for (int i = 0; i < pointerCount; i++) {
				int pointerId = event.getPointerId(i);
				// Only the finger behind the action gets DOWN or UP; every other pointer is sent
				// as MOVE at its current place, so each event carries all fingers.
				if (pointerId == ActionIndex) {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_DOWN:
						value[i][0] = DOWN;
						break;
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_UP:
						value[i][0] = UP;
						break;
					case MotionEvent.ACTION_MOVE:
						value[i][0] = MOVE;
						break;
					default:
						value[i][0] = MOVE;
						break;
					}
				} else {
					value[i][0] = MOVE; 
				}
				if(ereaMapEntity != null){
					value[i][1] = ereaMapEntity.getTargetOffsetX() + (event.getX(i)/this.getWidth())*ereaMapEntity.getTargetWidth();//x
					value[i][2] = ereaMapEntity.getTargetOffsetY() + (event.getY(i)/this.getHeight())*ereaMapEntity.getTargetHeight();//y
				}else {
					value[i][1] = (event.getX(i)/this.getWidth())*1920;//x
					value[i][2] = (event.getY(i)/this.getHeight())*1080;//y
				}
				// Pointer ids stay fixed while a finger is down, even as indexes shift when others
				// lift.
				value[i][3] = pointerId;// 触点ID
				value[i][4] = event.getAction();
			}
			commandManager.sendTouch(value);
			return true;
	 }

	public TouchMousePanelWidget setEreaMapEntity(EreaMapEntity map) {
		this.ereaMapEntity = map;
		return this;
	}

	public TouchMousePanelWidget setMode(int mode) {
		this.mode = mode;
		return this;
	}

	public void setBollViewVisibility(boolean visibility) {
		// Only decides whether events reach autoMouse; the ball view's own visibility is not
		// changed here.
		isBollViewVisible = visibility;
	}

	public TouchMousePanelWidget setPanelType(int panelType) {
		this.panelType = panelType;
		return this;
	}
	
	public TouchMousePanelWidget setCommomBox(boolean common) {
		this.isCommomBox = common;
		return this;
	}
}
