/*
 * Registers for accelerometer readings at the fastest rate and keeps the latest x, y and z under a
 * lock on the poller. A Timer task runs every interval milliseconds (30 by default from start) and
 * passes those values to a SensorListener: scaled and axis-swapped as acceleration, raw as
 * rotation, and the last raw event. running is static, so only one poller can be polling at a time
 * until stop clears it.
 */
package com.renmevex.autoconfig.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Process;

import com.renmevex.autoconfig.control.SensorListener;
import com.renmevex.autoconfig.helper.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class SensorPoller {
	private Timer timer;
	private Context context;
	private SensorManager sensorManager;
	private SensorListener listener;
	/**
	 * Static, so a start on any instance is refused while another is running.
	 */
	private static boolean running = false;
	private Sensor sensor;
	
	private float accelX, accelY, accelZ;
	private SensorEvent lastEvent;
	private static int defaultIndex = 6;
	/**
	 * Multipliers chosen by sensitivityIndex. The setter stores index+1, so slot 0 is never picked
	 * by it.
	 */
	private static float[] sensitivities = new float[]{1, 0.035f, 0.175f, 0.35f, 0.5f, 0.75f, 1f, 1.25f, 1.35f, 1.5f, 1.75f};
	private static int sensitivityIndex = defaultIndex;
	
	public SensorPoller(Context context) {
		this.context = context;
		initSensor();
	}
	
	/**
	 * Inputs 0 to 9 map to slots 1 to 10. For example, 2 selects slot 3, giving 0.35. An input of
	 * 10 or more, or below 0, falls back to slot 6, giving 1.0. The index is static and shared by
	 * all pollers.
	 */
	public static void setSensitivityIndex(int index) {
		if (index >= sensitivities.length -1 || index < 0) {
			sensitivityIndex = defaultIndex;
		} else {
			sensitivityIndex = index+1;
		}
	}
	
	private void initSensor() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	/**
	 * The field is cleared because a cancelled Timer cannot schedule again, which lets the next
	 * startPolling create a fresh one.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			System.gc();
		}
	}
	
	private void unregisterSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	public void start() {
		startPolling(0, 30);
	}
	
	/**
	 * delay and interval are in milliseconds. The running flag is set before registering and
	 * scheduling, so a second call returns early.
	 */
	public void startPolling(int delay, int interval) {
		if (running) {
			DebugLog.error("autoconfig debug","Sensor task is running, should not be open twice!");
			return;
		}
		else {
			running = true;
			DebugLog.debug("autoconfig debug","Sensor task started.");
		}
		
		if (sensorManager != null) {
			sensorManager.registerListener(sensorListener, sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
		}
	
		if (timer == null) {
			timer = new Timer();
		}
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Sets the priority of the Timer thread on each run.
				Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
		    	try {
		    		DebugLog.debug("LocalSensorManager", "gSensorSensitivity index:" + sensitivityIndex);
		    		// x and y are swapped and y is negated before scaling. For example, raw (1, 2,
		    		// 9.8) at slot 6 sends (-2, 1, 9.8). lastEvent is null until the first reading
		    		// arrives.
		    		if (listener != null) {
		    			float x, y, z;
		    			// Reads under the same lock as the sensor callback, so one tick sees x, y
		    			// and z from the same event.
		    			synchronized (SensorPoller.this) {
		    				x = accelX;
		    				y = accelY;
		    				z = accelZ;
		    			}
		    			// 方向反向
				        listener.onAccelerationChanged(-y * sensitivities[sensitivityIndex], 
						        x * sensitivities[sensitivityIndex], 
						        z * sensitivities[sensitivityIndex]);
				        listener.onRotationChanged(x, y, z);

			            listener.onSensorChanged(lastEvent);
					}
			    } catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, delay, interval);
	}
	
	public void setListener(SensorListener sensorListener) {
		this.listener = sensorListener;
	}
	
	/**
	 * The readings are zeroed so a later start sends zeros, not old values, until a new reading
	 * arrives. running is cleared last.
	 */
	public void stop() {
		accelX = 0;
		accelY = 0;
		accelZ = 0;

		stopTimer();
		unregisterSensor();
		running = false;
	}
	
	/**
	 * Writes the three values under the poller lock. lastEvent is assigned outside that lock.
	 */
	SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			synchronized (SensorPoller.this) {
				accelX = event.values[0];
				accelY = event.values[1];
				accelZ = event.values[2];
			}

			lastEvent = event;
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
}
