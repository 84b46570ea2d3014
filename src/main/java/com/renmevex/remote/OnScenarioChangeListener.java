package com.renmevex.remote;

/**
 * 
 * 游戏场景获取监听器
 * 
 */
public interface OnScenarioChangeListener {
	
	/**
	 * 获取游戏场景
	 * @param targetDevice
	 * @param packageName
	 * @param scenario
	 */
	public void onScenarioChange(String targetDevice, String packageName,
			String scenario);
}
