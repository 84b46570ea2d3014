/*
 * Callbacks for acceleration and rotation, each given as three float axes, plus the raw Android
 * SensorEvent.
 */
package com.renmevex.autoconfig.control;

import android.hardware.SensorEvent;

public interface SensorListener {
	void onAccelerationChanged(float x, float y, float z);
	void onRotationChanged(float x, float y, float z);
	void onSensorChanged(SensorEvent event);
}
