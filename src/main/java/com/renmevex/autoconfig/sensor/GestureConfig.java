/*
 * Holds gesture settings and progress fields with fixed starting values, plus the GestureListener
 * callback type that MotionGestureDetector also uses to report gesture levels; only the range
 * bounds and the listener have setters.
 */
package com.renmevex.autoconfig.sensor;

public class GestureConfig {
    boolean active = false;
    boolean ready = false;
    long startTime = 0;
    long lastTime = 0;
    long endTime = 0;
    float progress = 0;
    int state = -2;
    int minLevel = 5;
    int rangeMin = 10;
    int rangeMax = 40;
    float lastX = 0.0f;
    float lastY = 0.0f;
    float velocityX = 0.0f;
    float velocityY = 0.0f;

    public interface GestureListener {
        void onGesture(int level);
    }

    GestureListener listener;

    public void setRange(int min, int max) {
        rangeMin = min;
        rangeMax = max;
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }
}
