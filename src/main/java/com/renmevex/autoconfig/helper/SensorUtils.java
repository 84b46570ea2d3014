/*
 * Reports whether the device lists any sensor of the given type, by walking the SensorManager's
 * sensor list and stopping at the first match. It returns false when the service is unavailable or
 * no sensor matches.
 */
package com.renmevex.autoconfig.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.Iterator;
import java.util.List;

public class SensorUtils {

	public SensorUtils() {
	}

	public static boolean hasSensor(Context context, int sensorType) {
		SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
		if (sensorManager != null) {
			List<Sensor> sensorList = sensorManager.getSensorList(0xffffffff);
			for (Iterator<Sensor> iterator = sensorList.iterator(); iterator.hasNext();) {
				Sensor sensor = (Sensor) iterator.next();
				if (sensor.getType() == sensorType) {
					return true;
				}
			}

		}
		return false;
	}
}
