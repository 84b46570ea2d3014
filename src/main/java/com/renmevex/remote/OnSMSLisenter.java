package com.renmevex.remote;

/**
 * 短信状态监听器
 * 在短信状态改变的时候，会通知请求者
 * 
 */

public interface OnSMSLisenter {
	
	/**
	 * 当短信状态改变时，将触发该方法
	 * @param devicePhone 设定的接收短信的设备号码
	 * @param smsState 短信状态
	 */
	public void onSendMessage(String devicePhone,final String smsState);
	
}
