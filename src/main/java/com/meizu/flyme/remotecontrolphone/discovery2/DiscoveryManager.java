/*
 * Owns one DeviceRegistryListener and connects it to a service obtained through a
 * ServiceConnection. On connection, the listener is handed to upnpService.a().a(...), and every
 * device returned by upnpService.a().c() is pushed through deviceAdded. After that,
 * upnpService.b().a() is called. stop undoes the listener hookup when a service is held, then
 * unbinds through the application instance. addListener and removeListener go straight to the
 * registry listener.
 */
package com.meizu.flyme.remotecontrolphone.discovery2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.scan.DeviceListener;

import java.util.ArrayList;

import org.teleal.cling.android.c;

public class DiscoveryManager {
    /**
     * This list holds only the constructor's listener; addListener and removeListener change the
     * registry listener's list instead.
     */
    private ArrayList<DeviceListener> listeners = new ArrayList();
    private DeviceRegistryListener registryListener = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast directly to c, so the bound service must hand back an instance of
            // it or a ClassCastException is thrown here.
            DiscoveryManager.this.upnpService = (c) service;
            DiscoveryManager.this.upnpService.a().a(DiscoveryManager.this.registryListener);
            // Report devices already present in the registry
            for (org.teleal.cling.c.d.c remoteService : DiscoveryManager.this.upnpService.a().c()) {
                DiscoveryManager.this.registryListener.deviceAdded(remoteService);
            }
            DiscoveryManager.this.upnpService.b().a();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is cleared. A later stop then skips the listener removal but
            // still calls unbindService.
            DiscoveryManager.this.upnpService = null;
        }
    };
    private c upnpService;

    public DiscoveryManager(DeviceListener deviceListener) {
        this.listeners.add(deviceListener);
        this.registryListener = new DeviceRegistryListener(deviceListener);
    }

    public void stop() {
        if (this.upnpService != null) {
            this.upnpService.a().b(this.registryListener);
        }
        // This call runs whether or not the service ever connected. Android's unbindService throws
        // IllegalArgumentException for a connection that is not currently bound.
        RCApplication.getInstance().unbindService(this.serviceConnection);
    }

    public void addListener(DeviceListener deviceListener) {
        if (this.registryListener != null) {
            this.registryListener.addListener(deviceListener);
        }
    }

    public void removeListener(DeviceListener deviceListener) {
        if (this.registryListener != null) {
            this.registryListener.removeListener(deviceListener);
        }
    }
}
