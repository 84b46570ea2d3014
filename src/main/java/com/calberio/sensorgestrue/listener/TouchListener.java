package com.calberio.sensorgestrue.listener;

/** Receives the swipe gestures (1 left, 2 right, 3 up, 4 down, 5 to 8 diagonals) that SensorHub detects. */
public interface TouchListener {
    void onGesture(int event);
}
