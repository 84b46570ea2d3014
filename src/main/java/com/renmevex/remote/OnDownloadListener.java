package com.renmevex.remote;

/**
 * 下载游戏回应监听器
 */
public interface OnDownloadListener {
	/**
	 * 收到下载游戏回应之后的处理
	 * 
	 */
	public void onDownloadCallback(String packageName, int respondKey);
}
