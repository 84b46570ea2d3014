/*
 * Converts server JSON into AppInfoEntity objects through one lazily created shared instance.
 * parseGameInfoJson takes a JSON array string and passes its first object to
 * compositeGameInfoEntity. That method copies each key that is present into a new entity, so
 * absent keys keep the entity's defaults.
 */
package com.renmevex.game;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameManager {

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static GameManager instance = null;
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private GameManager(){
		
	}
	
	public static GameManager getInstance(){
		
		// The unlocked check skips synchronization once the instance exists.
		if(instance == null){
			
			synchronized(GameManager.class){
				
				// Checked again under the lock, so two threads that both saw null create only one
				// instance.
				if(instance == null){
					instance = new GameManager();
				}
			}
		}
		
		return instance;
	}
	
	
	/**
	 * 根据后台获取的JSONObject，组装成游戏信息实体类
	 * @param responseString
	 * @return
	 * @throws Exception 
	 */
	private AppInfoEntity parseGameInfoJson(String responseString) throws Exception {

		// The JSONArray constructor throws when the text is not a JSON array, and the exception
		// propagates to the caller.
		JSONArray applicationListJsonArray = new JSONArray(responseString);
		// Only the first element is converted and any others are ignored. An empty array yields
		// null.
		JSONObject applicationJson = applicationListJsonArray.length() > 0 ? applicationListJsonArray.getJSONObject(0) : null;
		return compositeGameInfoEntity(applicationJson);
	}
	
	/**
	 * 将后台获取的应用详细数据JSONObject组装成游戏实体类
	 * @param applicationJson JSONObject
	 * @throws Exception 
	 */
	public AppInfoEntity compositeGameInfoEntity(JSONObject applicationJson) throws Exception{
	    
		AppInfoEntity gameInfo = new AppInfoEntity();
	    
		// Each key is tested with has() first, so a missing key leaves the default value.
		// optString renders non-string values such as numbers as text.
		if(applicationJson.has("id")){
	        gameInfo.setId(applicationJson.optString("id"));
	    }
	    if(applicationJson.has("packageName")){
	        gameInfo.setPackageName(applicationJson.optString("packageName"));
	    }
	    if(applicationJson.has("className")){
	        gameInfo.setClassName(applicationJson.optString("className"));
	    }
	    if(applicationJson.has("gameName")){
	        gameInfo.setAppName(applicationJson.optString("gameName"));
	    }
	    // Applied after "gameName", so when both keys are present "appName" wins.
	    if(applicationJson.has("appName")){
	        gameInfo.setAppName(applicationJson.optString("appName"));
	    }
	    if(applicationJson.has("sort")){
	        gameInfo.setSort(applicationJson.optString("sort"));
	    }
	    if(applicationJson.has("apkUrl")){
			gameInfo.setApkUrl(applicationJson.optString("apkUrl"));
	    }
	    if(applicationJson.has("iconUrl")){
			gameInfo.setIconUrl(applicationJson.optString("iconUrl"));
	    }
	    if(applicationJson.has("permission")){
			gameInfo.setPermission(applicationJson.optString("permission"));
	    }
	    if(applicationJson.has("size")){
			// getLong, unlike optString, throws when the value cannot be read as a number.
			gameInfo.setSize(applicationJson.getLong("size"));
	    }
	    if(applicationJson.has("downloads")){
			gameInfo.setDownloads(applicationJson.getLong("downloads"));
	    }
	    if(applicationJson.has("imagesUrl")){
			gameInfo.setImagesUrl(applicationJson.optString("imagesUrl"));
	    }
	    if(applicationJson.has("videoUrl")){
			gameInfo.setVideoUrl(applicationJson.optString("videoUrl"));
	    }
	    if(applicationJson.has("raidrs")){
			gameInfo.setRaiders(applicationJson.optString("raidrs"));
	    }
	    if(applicationJson.has("versionCode")){
			gameInfo.setVersionCode(applicationJson.optString("versionCode"));
	    }
	    if(applicationJson.has("versionName")){
			gameInfo.setVersionName(applicationJson.optString("versionName"));
	    }
	    // The "verionName" key is checked after "versionName", so its value overrides when both
	    // appear.
	    if(applicationJson.has("verionName")){
			gameInfo.setVersionName(applicationJson.optString("verionName"));
	    }
	    if(applicationJson.has("summary")){
			gameInfo.setSummary(applicationJson.optString("summary"));
	    }
	    
	    if(applicationJson.has("upgradeLog")){
			gameInfo.setUpgrageLog(applicationJson.optString("upgradeLog"));
	    }
	    
	    if(applicationJson.has("score")){
			// optDouble yields NaN for a non-numeric value, and that NaN is kept as the score.
			gameInfo.setScore((float) applicationJson.optDouble("score"));
	    }
	    
	    if(applicationJson.has("present")){
			
	    	// Compares the string form exactly, so "1" gives true while "true" or "0" gives false.
	    	if(applicationJson.optString("present").compareTo("1")==0){
				gameInfo.setHasPresent(true);
			}else{
				gameInfo.setHasPresent(false);
			}
	    }
	    if(applicationJson.has("features")){
			gameInfo.setFeatures(applicationJson.optString("features"));
	    }
	    
	    if(applicationJson.has("update")){
			
	    	// Boolean.parseBoolean ignores case, so "TRUE" sets state 5 while "1" or "yes" sets 1.
	    	if(Boolean.parseBoolean(applicationJson.optString("update"))){
				gameInfo.setState(5);
			}else{
				gameInfo.setState(1);
			}
	    }else{
			// A missing "update" key also gives state 1, so every parsed entity ends with 1 or 5.
			gameInfo.setState(1);
		}
	    if(applicationJson.has("appIcon")){
			gameInfo.setAppIcon(applicationJson.optString("appIcon"));
	    }
	    return gameInfo;
	}
}
