package com.renmevex.remote;

/**
 * 该接口为扫描网络中存在的电视端
 * 
 */
public interface OnRequestScanningListener {
	
	/**
	 * 扫描请求结果回调
	 */
	public void onScanResult(long deviceTotal, int i);
}
