/*
 * Tracks discovered devices, the current device and change listeners, all guarded by one lock.
 * addOrUpdateDevice keeps at most one entry per equal device and prefers the type declared earlier
 * in DeviceType. clearDevices and setCurrentDevice notify listeners while the lock is held.
 * refreshDeviceNames copies names from cachedDevices onto matching entries, and unInit resets the
 * current device and drops every listener.
 */
package com.meizu.flyme.remotecontrolphone.core;

import android.app.Application;
import android.os.Handler;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DeviceManager extends BaseComponent {

    public static final Integer[] PORTS = new Integer[]{11231, 6095, 8899};
    /**
     * Guarded by lock. cachedDevices, by contrast, is handed out directly by getCachedDevices and
     * read without the lock anywhere but refreshDeviceNames.
     */
    private List<Device> devices = new ArrayList<>();
    private List<Device> cachedDevices = new ArrayList<>();
    private Device currentDevice = null;

    private final Object lock = new Object();

    private List<DeviceChangeListener2> listeners = new ArrayList<>();

    /**
     * Returns a copy of the list, so callers can use it outside the lock.
     */
    public List<Device> getDevices() {
        synchronized (lock) {
            return new ArrayList<>(devices);
        }
    }

    /**
     * When an equal device is already stored, the new one replaces it only if its type ordinal is
     * lower. For example, an entry of ordinal 3 gives way to a new one of ordinal 1, and a new one
     * of ordinal 5 is ignored.
     */
    public void addOrUpdateDevice(Device device) {
        synchronized (lock) {
            if (devices.contains(device)) {
                int index = devices.indexOf(device);
                if (index > -1 && index < devices.size()) {
                    Device d = devices.get(index);
                    if (device.type.ordinal() < d.type.ordinal()) {
                        devices.remove(d);
                        // The replacement is appended, so it moves to the end of the list.
                        devices.add(device);
                    }
                } else {
                    devices.add(device);
                }
            } else {
                devices.add(device);
            }
        }
    }

    /**
     * Listeners run on the caller's thread inside the lock. Since synchronized is reentrant, a
     * listener may call back into this class on that same thread.
     */
    public void clearDevices() {
        synchronized (lock) {
            devices.clear();
            for (DeviceChangeListener2 listener : listeners) {
                listener.onDeviceChange();
            }
        }
    }

    /**
     * Builds a probe Device holding only the ip and returns the stored entry that equals it, or
     * null if none does.
     */
    public Device findDevice(InetAddress ip) {
        synchronized (lock) {
            Device device = new Device();
            device.ip = ip;
            if (devices.contains(device)) {
                int index = devices.indexOf(device);
                Device d = devices.get(index);
                return d;
            } else {
                return null;
            }
        }
    }

    /**
     * Never returns null. When no device is set it returns a new empty Device, which is not
     * stored.
     */
    public Device getCurrentDevice() {
        synchronized (lock) {
            if (currentDevice == null) {
                return new Device();
            }
            return currentDevice;
        }
    }

    /**
     * Maps each type to a localized name from RCApplication's resources; HAIER uses the literal
     * "haier", and any type not listed gets the unknown-device string.
     */
    public String getDeviceName(DeviceType deviceType) {
        String defaultName;
        switch (deviceType) {
            case KONKA:
                defaultName = RCApplication.getInstance().getString(R.string.device_konka_tv);
                break;
            case ALI:
                defaultName = RCApplication.getInstance().getString(R.string.device_ali_box);
                break;
            case MIBOX:
                defaultName = RCApplication.getInstance().getString(R.string.device_mi_box);
                break;
            case TCL:
                defaultName = RCApplication.getInstance().getResources().getString(R.string.device_tcl_tv);
                break;
            case HAIMEIDI:
                defaultName = RCApplication.getInstance().getString(R.string.device_haimeidi_box);
                break;
            case LESHI:
                defaultName = RCApplication.getInstance().getString(R.string.device_letv);
                break;
            case HONOR:
                defaultName = RCApplication.getInstance().getString(R.string.device_honor_box);
                break;
            case COCAA:
                defaultName = RCApplication.getInstance().getString(R.string.device_cocaa_box);
                break;
            case IQIYI:
                defaultName = RCApplication.getInstance().getString(R.string.device_iqiyi_box);
                break;
            case HAIER:
                defaultName = "haier";
                break;
            case BAIDU:
                defaultName = RCApplication.getInstance().getString(R.string.device_baidu_box);
                break;
            case WEBSOCKET:
                defaultName = RCApplication.getInstance().getString(R.string.device_meizu_box);
                break;
            default:
                defaultName = RCApplication.getInstance().getResources().getString(R.string.device_unknown);
                break;
        }
        return defaultName;
    }

    public List<Device> getCachedDevices() {
        return cachedDevices;
    }

    @Override
    public void unInit() {
        setCurrentDevice(null);
        synchronized (lock) {
            for (int i = listeners.size() - 1; i > -1; i--) {
                listeners.remove(i);
            }
        }
    }

    /**
     * The mainHandler argument is not used; only the application and io handler reach
     * BaseComponent.
     */
    public void init2(Application application, Handler ioHandler, Handler mainHandler) {
        super.init(application, ioHandler);
    }

    /**
     * Null is replaced by a new empty Device. Listeners fire only when the new value is not equal
     * to the stored one, so setting the same device twice notifies once.
     */
    public void setCurrentDevice(Device currentDevice) {
        synchronized (lock) {
            if (currentDevice == null) {
                currentDevice = new Device();
            }
            if (!currentDevice.equals(this.currentDevice)) {
                this.currentDevice = currentDevice;
                for (DeviceChangeListener2 listener : listeners) {
                    listener.onDeviceChange();
                }
            }
        }
    }

    /**
     * Adding a listener that is already registered has no effect.
     */
    public void addListener(DeviceChangeListener2 listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

    }

    public void removeListener(DeviceChangeListener2 listener) {
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Names are written into the stored Device objects in place. getDevices returns a copy of the
     * list that still refers to those same objects, so lists obtained earlier also see the new
     * names.
     */
    public void refreshDeviceNames() {
        synchronized (lock) {
            for (Device device : devices) {
                if (cachedDevices.contains(device)) {
                    int index = cachedDevices.indexOf(device);
                    Device cacheDevice = cachedDevices.get(index);

                    device.name = cacheDevice.name;
                }
            }
        }

    }
}
