/*
 * Delivers the outcome of a clean-device request as one int status.
 */
package com.renmevex.remote;

/**
 * 一键清理监听器
 * @ClassName: OnRequestCleanDeviceListener
 */
public interface OnRequestCleanDeviceListener {
	public void onRequestCleanDeviceResult(int respondKey);
}
