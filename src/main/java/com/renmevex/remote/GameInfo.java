/*
 * Plain holder for one game record that carries its icon as a decoded Bitmap rather than a URL.
 * Lists of these reach OnGetApplicationListListener.onRemoteHistoryGameList. Strings start empty,
 * appIcon starts null and state starts 0.
 */
package com.renmevex.remote;

import android.graphics.Bitmap;

/**
 * 游戏信息
 */
public class GameInfo {

	/**
	 * No codes are defined in this class, and nothing here checks the value.
	 */
	private int state = 0;
	/** 游戏包名 */
	private String packageName = "";
	/** 游戏名称 */
	private String gameName = "";
	/** 版本号 */
	private String versionCode = "";
	/** 版本名称 */
	private String versionName = "";
	/** 游戏图标 */
	private Bitmap appIcon;
	/** 游戏的打开时间 */
	private String openDate = "";

	/**
	 * Returns null until setAppIcon is called.
	 */
	public Bitmap getAppIcon() {
		return appIcon;
	}

	public String getGameName() {
		return gameName;
	}

	/**
	 * Stored as free text, and nothing here checks its format.
	 */
	public String getOpenDate() {
		return openDate;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getState() {
		return state;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
