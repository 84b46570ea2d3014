package com.calberio.sensorgestrue.listener;

/** Receives the phone's motion from SensorHub, for steering. */
public interface DriveListener {
    void onYawChanged(float x, float y, float z);

    void onPitchChanged(float x, float y, float z);

    void onRollChanged(float x, float y, float z);
}
