/*
 * Turns the registry callbacks of its base class into notifications for a list of DeviceListener
 * objects. Each of the five overrides forwards to either deviceAdded or deviceRemoved. deviceAdded
 * builds a Device from the remote device's host address and name. If the device manager's list
 * does not already contain that Device, it refreshes device names and calls onDataChanged on each
 * listener. deviceRemoved logs the name and calls onRemoveDev(null) on every listener, so
 * listeners are never told which device left.
 */
package com.meizu.flyme.remotecontrolphone.discovery2;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.scan.DeviceListener;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.teleal.cling.c.d.c;
import org.teleal.cling.c.d.h;
import org.teleal.cling.c.d.m;
import org.teleal.cling.c.d.n;
import org.teleal.cling.e.d;

public class DeviceRegistryListener extends org.teleal.cling.e.a_2 {
    /**
     * Listeners are kept in the order they were added, and duplicates are allowed. A listener
     * added twice is notified twice, and removeListener drops only the first equal entry.
     */
    private ArrayList<DeviceListener> listeners = new ArrayList();

    public DeviceRegistryListener(DeviceListener deviceListener) {
        this.listeners.add(deviceListener);
    }

    public void addListener(DeviceListener deviceListener) {
        this.listeners.add(deviceListener);
    }

    @Override
    public void b(d registry, m remoteDevice) {
        deviceAdded(remoteDevice);
    }

    @Override
    public void c(d registry, m remoteDevice) {
        deviceRemoved(remoteDevice);
    }

    public void deviceAdded(c upnpDevice) {
        // A device that is not an m instance is skipped, and no listener is called.
        if (upnpDevice instanceof m) {
            m remoteDevice = (m) upnpDevice;
            try {
                // Any NullPointerException or UnknownHostException raised from here through the
                // notifications is swallowed. A device whose address or name cannot be read
                // therefore produces no callback.
                String hostAddress = ((n) remoteDevice.a()).c().getHost();
                Device device = new Device();
                // InetAddress.getByName parses a literal IP address without a lookup; a host name
                // is resolved instead.
                device.ip = InetAddress.getByName(hostAddress);
                device.name = remoteDevice.d().b();
                // Only refresh and notify when the device is not known yet
                if (!ControlManager.INSTANCE.getDeviceManager().getDevices().contains(device)) {
                    // Names are refreshed before the loop, so every onDataChanged call runs after
                    // the refresh has returned.
                    ControlManager.INSTANCE.getDeviceManager().refreshDeviceNames();
                    for (DeviceListener onDataChanged : this.listeners) {
                        onDataChanged.onDataChanged();
                    }
                }
            } catch (NullPointerException | UnknownHostException ignored) {
            }
        }
    }

    public void deviceRemoved(c upnpDevice) {
        // This method has no catch, unlike deviceAdded, so an exception from reading the name
        // reaches the caller before any listener is called.
        LogUtils.d("deviceRemoved:" + upnpDevice.d().b());
        for (DeviceListener onRemoveDev : this.listeners) {
            onRemoveDev.onRemoveDev(null);
        }
    }

    @Override
    public void a(d registry, m remoteDevice) {
        deviceAdded(remoteDevice);
    }

    @Override
    public void a(d registry, m remoteDevice, Exception ex) {
        // A null exception is logged with a fixed text instead. In both cases the device is then
        // reported as removed.
        LogUtils.d("Discovery failed of '" + remoteDevice.p() + "': " + (ex != null ? ex.toString() : "Couldn't retrieve device/service descriptors"));
        deviceRemoved(remoteDevice);
    }

    @Override
    public void a(d registry, h localDevice) {
        // The h device is handed to deviceRemoved as a c, so listeners again receive
        // onRemoveDev(null).
        deviceRemoved(localDevice);
    }

    public void removeListener(DeviceListener deviceListener) {
        this.listeners.remove(deviceListener);
    }
}
