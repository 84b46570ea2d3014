/*
 * Callbacks that report when a UPnP device appears or disappears.
 */
package com.meizu.flyme.dlna.controlpoint.device;

import org.cybergarage.upnp.Device;

public interface DeviceListener {
    public void onDeviceAdded(Device device);
    public void onDeviceRemoved(Device device);
}
