package com.renmevex.remote;

/**
 * 电视通知手柄当前处于付费状态
 * @Title: OnPayOnTVListener.java
 */

public interface OnPayOnTVListener {
	
	/**
	 * TV调用后,SDK执行支付逻辑
	 */
	public void onRequestPayForApp(String cpPrivateInfo);
}
