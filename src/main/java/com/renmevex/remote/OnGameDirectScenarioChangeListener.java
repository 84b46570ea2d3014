package com.renmevex.remote;

/**
 * 
 * 电视端游戏场景变化监听器
 * @Description: 判断电视端游戏场景变化，电视端游戏主动触发的推送接口 
 */

public interface OnGameDirectScenarioChangeListener {
	
	/**
	 * 电视端游戏场景变化
	 * @param targetDevice
	 * @param packageName
	 * @param scenario
	 */
	public void onScenarioChange(String targetDevice, String packageName, String scenario);
}
