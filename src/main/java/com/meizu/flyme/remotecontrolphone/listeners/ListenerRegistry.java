/*
 * Holds an ordered list of DeviceListener objects. Adding keeps duplicates, and removing drops
 * only the first equal entry.
 */
package com.meizu.flyme.remotecontrolphone.listeners;

import com.meizu.flyme.remotecontrolphone.scan.DeviceListener;

import java.util.ArrayList;

public class ListenerRegistry {
    private ArrayList<DeviceListener> listeners = new ArrayList();

    public void addListener(DeviceListener deviceListener) {
        this.listeners.add(deviceListener);
    }

    public void removeListener(DeviceListener deviceListener) {
        this.listeners.remove(deviceListener);
    }
}
