package com.renmevex.remote;

/**
 * 电视校准监听器
 */
public interface OnCalibrationListener {
	/**
	 * 电视正在校准
	 *
	 */
	public void onCalibration(String targetDevice, int respondKey);
}
