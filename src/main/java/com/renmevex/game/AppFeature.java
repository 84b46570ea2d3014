package com.renmevex.game;

/**
 * 游戏属性
 * @Title: AppFeature.java
 * @Description: appFeature描述配置文件
 */
public class AppFeature {
	
	/** 3D游戏 */
	public static final String THREE_D = "101"; 
	/** 重力感应 */
	public static final String GRAVITY = "102";
	/** 陀螺仪 */
	public static final String GYROSCOPE = "103";
	/** 体感*/
	public static final String SHANK = "104";
	/** 硬体感*/
	public static final String HARD_SHANK = "108";
}
