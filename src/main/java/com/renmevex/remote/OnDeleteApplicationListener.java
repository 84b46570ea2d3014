package com.renmevex.remote;

/**
 * 删除文件回应监听器
 * 
 */
public interface OnDeleteApplicationListener {
	/**
	 * 收到删除回应之后的处理
	 */
	public void onDeleteApplicationCallback(String packageName, int respondKey);
}
