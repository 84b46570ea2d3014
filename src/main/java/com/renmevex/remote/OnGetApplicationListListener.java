package com.renmevex.remote;

import com.renmevex.game.AppInfoEntity;

import java.util.List;

public interface OnGetApplicationListListener {
	
	/**
	 * 获取已安装的本地游戏信息回调
	 * @param targetDevice
	 * @param localAppList 电视本地已安装的游戏
	 * @param remoteAppList
	 * @param verticalPager
	 */
	public void onInstalledApplicationGetSucceed(String targetDevice,
			List<AppInfoEntity> localAppList, List<AppInfoEntity> remoteAppList,
			int verticalPager);
	
	/**
	 * 历史游戏列表获取成功回调
	 * @param remoteHistoryAppList
	 * @param verticalPager
	 */
	public void onRemoteHistoryGameList(List<GameInfo> remoteHistoryAppList, int verticalPager);
	
	/**
	 * 游戏列表获取超时回调
	 */
	public void onApplicationListGetTimeout();
	
}
