package com.renmevex.remote;

/**
 * 游戏关闭监听器
 */
public interface OnGameClosedListener {
	/**
	 * 电视关闭游戏
	 */
	public void onGameClosed(String targetDevice, int respondKey);
}
