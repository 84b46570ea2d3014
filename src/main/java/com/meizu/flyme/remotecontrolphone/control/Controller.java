package com.meizu.flyme.remotecontrolphone.control;

/**
 * Sends key presses through a maker's SDK.
 */
public interface Controller {
    void onKeyPressed(int keyCode);
}
