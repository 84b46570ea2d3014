/*
 * Callback for the progress of a connection attempt, reporting start, success or failure together
 * with the device's type.
 */
package com.meizu.flyme.remotecontrolphone.callback;

import com.meizu.flyme.remotecontrolphone.entity.DeviceType;

public interface ConnectionListener {

    public void onConnecting(DeviceType type);

    public void onConnectedSuccess(DeviceType type);

    public void onConnectedFail(DeviceType type);

}
