package com.renmevex.remote;

/**
 * 游戏开启监听器
 * 
 */
public interface OnGameOpenedListener {
	/**
	 * 电视开启游戏之后的处理
	 */
	public void onGameOpened(String targetDevice, int respondKey);
}
