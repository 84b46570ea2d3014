/*
 * Integer status codes carried in respondKey callbacks. 1 means success, 0 is the initial state,
 * and negative values mark failures.
 */
package com.renmevex.remote;

/**
 * 电视控制命令回应状态码
 * @ClassName: ControlResponse
 */
public class ControlResponse {
	
	/**
	 * 初始状态
	 * 
	 */
	public static final int BEGIN = 0;
	
	/**
	 * 操作成功，同意。
	 */
	public static final int SUCCESS = 1;
	
	/**
	 * This code is negative like the failure codes but is named as a success, so testing the sign
	 * alone misclassifies it.
	 */
	public static final int SUCCESS_BY_OLD_VERSION = -5;
	
	/**
	 * 操作失败或者未知错误
	 */
	public static final int FAIL = -1;

	public static final int FAIL_ON_PAYING = -6;
	
	/**
	 * 一般网络错误
	 */
	public static final int NET_ERROR = -2;
	
	/**
	 * 资源已被占用
	 */
	public static final int OCCUPIED = -3;
	
	/**
	 * 用户取消了操作
	 */
	public static final int CANCEL = -4;
}
