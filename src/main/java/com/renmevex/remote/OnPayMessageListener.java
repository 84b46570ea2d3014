package com.renmevex.remote;

/**
 * 用于在SDK中接收服务端返回的WEB页面中支付调起信息
 * @Title: OnPayMessageListener.java
 */

public interface OnPayMessageListener {
	
	/**
	 * 回调函数，处理来自服务端返回的支付信息
	 */
	void onPay(String orderInfo);
}
