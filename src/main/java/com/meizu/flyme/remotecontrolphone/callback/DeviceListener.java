/*
 * Callback for a device search: its start, each device found, its normal stop, and an error.
 */
package com.meizu.flyme.remotecontrolphone.callback;

import com.meizu.flyme.remotecontrolphone.entity.Device;

public interface DeviceListener {

    void onSearchStart();

    void onDeviceFound(Device device);

    void onSearchStop();

    void onSearchError();
}
