package com.meizu.flyme.dlna.controlpoint;

import org.cybergarage.upnp.Device;

/**
 * singleton and hold the device which connect to
 */

public enum  DeviceHolder {

    /**
     * A single process-wide slot for the connected device; setDevice replaces the previous one.
     */
    INSTANCE;
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
