package com.renmevex.remote;

/**
 * 安装和卸载游戏监听器
 */
public interface OnOperateApplicationListener {
	/**
	 * 收到安装游戏回应之后的处理
	 * @param respondKey
	 */
	public void onInstallApplicationCallback(String packageName, int respondKey);
	
	/**
	 * 收到卸载游戏回应之后的处理
	 * @param respondKey
	 */
	public void onUninstallApplicationCallback(String packageName, int respondKey);
}
