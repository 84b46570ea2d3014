/*
 * Single callback that carries an integer status; the implementer decides what each value does.
 */
package com.renmevex.autoconfig.control;

public interface VibrateListener {
	/**
	 * 控制振动
	 */
	public void onVibrate(int status);
}
