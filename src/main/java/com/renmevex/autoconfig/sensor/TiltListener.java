/*
 * Callbacks through which TiltPointerTracker reports pointer positions, swipe direction codes and
 * per-sample movement.
 */
package com.renmevex.autoconfig.sensor;

public interface TiltListener {
    public void onTilt(float yaw, float heading);

    public void onSwipe(int direct);

    public void onMove(float x, float y);
}
