/*
 * Callback with no arguments that DeviceManager calls when it clears its devices or changes the
 * current device.
 */
package com.meizu.flyme.remotecontrolphone.core;

public interface DeviceChangeListener2 {
    void onDeviceChange();
}
