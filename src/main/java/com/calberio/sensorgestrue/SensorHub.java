package com.calberio.sensorgestrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.calberio.sensorgestrue.listener.DriveListener;
import com.calberio.sensorgestrue.listener.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's sensors for the body-sense modes. Gyroscope readings (degrees per second) go to
 * the drive listeners as pitch changes and, past a swing threshold, to the touch listeners as a
 * swipe gesture; accelerometer readings go to the drive listeners as roll changes.
 */
public class SensorHub implements SensorEventListener {

    private static final float SWING = 150f;       // degrees per second that make a swipe
    private static final long GESTURE_PAUSE = 400; // ms between two swipes

    private static SensorHub instance;

    private final SensorManager sensorManager;
    private final List<TouchListener> touchListeners = new ArrayList<>();
    private final List<DriveListener> driveListeners = new ArrayList<>();
    private long lastGesture;

    private SensorHub(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorHub getInstance(Context context) {
        if (instance == null) {
            instance = new SensorHub(context);
        }
        return instance;
    }

    public boolean hasSensor(int type) {
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }

    public synchronized void registerTouchListener(TouchListener listener) {
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public synchronized void registerDriveListener(DriveListener listener) {
        if (!driveListeners.contains(listener)) {
            driveListeners.add(listener);
        }
    }

    /** Starts the sensor of this type at the given SensorManager rate (1 = SENSOR_DELAY_GAME). */
    public void enableSensor(int type, int rate) {
        if (hasSensor(type)) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), rate);
        }
    }

    /** Stops every sensor and drops all listeners. */
    public synchronized void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        touchListeners.clear();
        driveListeners.clear();
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            for (DriveListener l : driveListeners) {
                l.onRollChanged(v[0], v[1], v[2]);
            }
            return;
        }
        float x = (float) Math.toDegrees(v[0]), y = (float) Math.toDegrees(v[1]), z = (float) Math.toDegrees(v[2]);
        for (DriveListener l : driveListeners) {
            l.onPitchChanged(x, y, z);
        }
        int gesture = gesture(x, y);
        long now = SystemClock.uptimeMillis();
        if (gesture != 0 && now - lastGesture > GESTURE_PAUSE) {
            lastGesture = now;
            for (TouchListener l : touchListeners) {
                l.onGesture(gesture);
            }
        }
    }

    /** Tilting the top away (x < 0) is up, towards you down; turning left (y < 0) is left. */
    private static int gesture(float x, float y) {
        boolean up = x < -SWING, down = x > SWING, left = y < -SWING, right = y > SWING;
        if (right && down) return 5;
        if (left && down) return 6;
        if (right && up) return 7;
        if (left && up) return 8;
        if (left) return 1;
        if (right) return 2;
        if (up) return 3;
        if (down) return 4;
        return 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
