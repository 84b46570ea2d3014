/*
 * Singleton front end that turns control calls into messages for one target host. Positions,
 * values, keys and flags go by UDP to POSITION_NODELAY_PORT, taps and motions go to their own
 * ports, and codes go by TCP. Touch arrays take a detour through a TouchMessageManager, which
 * merges batches from several named sources and calls back onTouchBatch; that method sends the
 * merged result to MULTI_TOUCH_PORT. Until setTargetIp supplies a host, every UDP send is dropped,
 * because the center ignores a null host.
 */
package com.renmevex.autoconfig.driver;

import android.view.MotionEvent;

public final class ControlSender implements ControlListener, TouchMessageManager.TouchListener {
	
	private static ControlSender instance = new ControlSender();
	private String targetIp = null;
	private SendAndReceiveCenter center = SendAndReceiveCenter.getInstance();
	private TouchMessageManager touchManager = new TouchMessageManager(); 
	
	private ControlSender() {
		touchManager.setListener(this);
	}
	
	public static ControlSender getInstance() {
		return instance;
	}

	@Override
	public void sendPosition(float x, float y) {
		center.send(new PositionMessage(x, y), targetIp, SendAndReceiveCenter.POSITION_NODELAY_PORT);
	}
	
	@Override
	public void sendTap(float x, float y, float pressure, int action) {
		// Only ACTION_DOWN and ACTION_UP are sent: down goes to MOUSE_UP_PORT, up goes to
		// MOUSE_NODELAY_PORT, and any other action sends nothing.
		if (action == MotionEvent.ACTION_DOWN) {
			center.send(new TapMessage(x, y, pressure), targetIp, SendAndReceiveCenter.MOUSE_UP_PORT);
		} else if (action == MotionEvent.ACTION_UP) {
			center.send(new TapMessage(x, y, pressure), targetIp, SendAndReceiveCenter.MOUSE_NODELAY_PORT);
		}
	}

	public void sendCode(int fling) {
		SendAndReceiveCenter.TcpSender.sendTcp(fling+"", targetIp, SendAndReceiveCenter.REALGAME_CODE_PORT);
	}
	
	public void sendTypeValue(int type, int value) {
		center.send(new ValueMessage(type, value), targetIp, SendAndReceiveCenter.POSITION_NODELAY_PORT);
	}

	@Override
	public void sendMotion(int type, int pointerId, float x, float y, float pressure) {
		center.send(new MotionMessage(type, pointerId, x, y, pressure), targetIp, SendAndReceiveCenter.FLING_COMMAND_PORT);
	}

	public void sendKey(int keyCode, String keyValue) {
		center.send(new KeyMessage(keyCode, keyValue), targetIp, SendAndReceiveCenter.POSITION_NODELAY_PORT);
	}
	
	public void setTargetIp(String ip) {
		this.targetIp = ip;
	}

	

	@Override
	public void sendTouchData(String ip,float[][] touchData) {
		touchManager.addTouchEvent(ip, new TouchMessage(touchData));
	}
	
	public void sendFlag(boolean b) {
		center.send(new ValueMessage(1, 0, b), targetIp, SendAndReceiveCenter.POSITION_NODELAY_PORT);
	}

	@Override
	public void sendTouch(float[][] touchData) {
		// Local touches are queued under the fixed source name "normalTouch", so they are merged
		// alongside touches from each named ip source.
		sendTouchData("normalTouch", touchData);
	}

	@Override
	public void onTouchBatch(float[][] touchData) {
		center.send(new TouchMessage(touchData), targetIp, SendAndReceiveCenter.MULTI_TOUCH_PORT);
	}



}
