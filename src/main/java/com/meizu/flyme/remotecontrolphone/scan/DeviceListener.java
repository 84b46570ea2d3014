package com.meizu.flyme.remotecontrolphone.scan;

import com.meizu.flyme.remotecontrolphone.entity.Device;

/**
 * Scan callbacks, on the main thread: a device found (it is already in DeviceManager), the list
 * changed, a device gone, the scan over.
 */
public abstract class DeviceListener {
    public void onAddDev(Device device) {
    }

    public abstract void onDataChanged();

    public abstract void onRemoveDev(Device device);

    public abstract void onScanFinished();
}
