package com.renmevex.autoconfig.control;

/**
 * 配置文件类型：模型文件，模型列表文件<br>
 * 
 */
public class ConfigType {
	/**
	 * 存储配置文件的默认基本路径
	 */
	public static String baseDir = "";
	/**
	 * 通用模型
	 */
	public static int generalModelType = 1;
	/**
	 * 特定模型
	 */
	public static int specialModelType = 2;
	/**
	 * 根配置文件
	 */
	public static int rootConfigType = 3;
}
