/*
 * Holds one eagerly created instance plus a static init(Context) that sets up file storage, the
 * JSON prefs reader, the config manager, the accelerometer and a reset game-mode view cache with
 * its image loader. It sets up the speech SDK only when speechEnabled is true, and recognize
 * delegates to the config manager captured in init.
 */
package com.renmevex.autoconfig.control;

import android.content.Context;

import com.renmevex.autoconfig.helper.FileStorage;
import com.renmevex.autoconfig.helper.PrefsHelper;
import com.iflytek.cloud.SpeechUtility;

public class AutoConfigManager
{

	private static AutoConfigManager instance = new AutoConfigManager();
	public static boolean speechEnabled = false;

	private static ConfigFileManager speechEngine;

	private AutoConfigManager()
	{
	}

	public static AutoConfigManager getInstance()
	{
		return instance;
	}
	
	public static void init( Context context )
	{
		// 初始化存储类
		FileStorage.init( context );
		
		// 初始化本地json文件读取类
		PrefsHelper.init(context);

		speechEngine = ConfigFileManager.getInstance();
		
		GameModeViewManager gameModeViewManager = GameModeViewManager.getInstance();
		
		// 重新设置游戏模型
		gameModeViewManager.clearGameModes();
		// 清空视图缓存
		gameModeViewManager.clearViewCache();
		// 开启视图加载器
		gameModeViewManager.initImageLoader( context );
		
		SensorController.getInstance().initAccelerometer(context);
		
		// speechEnabled is read only here, so it must be set before init runs; a later change does
		// not set up the SDK.
		if (speechEnabled) {
			 SpeechUtility.createUtility(
				 context,
				"appid=YOUR_APP_ID"
			);
		}
	}

	public String recognize(String text){
		// Before init runs, speechEngine is null and recognize returns an empty string.
		if(speechEngine != null){
			return speechEngine.getDefaultModelId(text);
		}

		return "";
	}
}
