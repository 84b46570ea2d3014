package com.renmevex.remote;

/**
 * 对某一件商品授权
 */

public interface OnAuthOnTVListener {
	
	/**
	 * 调用授权接口
	 */
	void onRequestAuthApp(String appId,String wareId,String cpOrderId,String cpPrivateInfo);
}
