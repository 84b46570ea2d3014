package com.calberio.sensorgestrue.listener;

/** Turns detected by DriveController. */
public interface GestureListener {
    void onTurnLeftDown();

    void onTurnLeftUp();

    void onTurnRightDown();

    void onTurnRightUp();
}
