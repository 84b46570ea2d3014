package com.meizu.flyme.remotecontrolphone.scan;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.core.DeviceManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds TV boxes on the phone's network: each address is probed on DeviceManager.PORTS in order,
 * and the first port that accepts tells the kind of box. Found boxes go into DeviceManager. The
 * addresses are those of the setting tvassistant.scan.hosts (comma-separated), by default the
 * phone's own /24 network.
 */
public class ScanManager {
    private static final String TAG = "ScanManager";
    private static final int PROBE_TIMEOUT = 500;
    private static final ScanManager instance = new ScanManager();

    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean scanning;

    public static ScanManager getInstance() {
        return instance;
    }

    public void addListener(DeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public void removeListener() {
        listeners.clear();
    }

    /**
     * Does nothing while a scan runs; its end is reported to every listener.
     */
    public synchronized void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(hosts());
            }
        }, TAG).start();
    }

    private void scan(List<String> hosts) {
        ExecutorService pool = Executors.newFixedThreadPool(32);
        for (final String host : hosts) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    probe(host);
                }
            });
        }
        pool.shutdown();
        try {
            pool.awaitTermination(60, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        scanning = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceListener listener : listeners) {
                    listener.onScanFinished();
                }
            }
        });
    }

    private void probe(String host) {
        for (int port : DeviceManager.PORTS) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), PROBE_TIMEOUT);
                found(socket.getInetAddress(), port);
                return;
            } catch (IOException ignored) {
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void found(InetAddress address, int port) {
        DeviceManager deviceManager = ControlManager.INSTANCE.getDeviceManager();
        final Device device = Device.getInstance(address);
        device.port = port;
        device.type = port == 11231 ? DeviceType.WEBSOCKET : port == 6095 ? DeviceType.MIBOX
                : port == 8899 ? DeviceType.HAIMEIDI : DeviceType.UNKNOWN;
        device.name = deviceManager.getDeviceName(device.type);
        Log.d(TAG, "found " + device.getIP() + ":" + port + " " + device.type);
        deviceManager.addOrUpdateDevice(device);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceListener listener : listeners) {
                    listener.onAddDev(device);
                    listener.onDataChanged();
                }
            }
        });
    }

    private static List<String> hosts() {
        List<String> hosts = new ArrayList<>();
        String setting = System.getProperty("tvassistant.scan.hosts", "");
        if (!TextUtils.isEmpty(setting)) {
            for (String host : setting.split(",")) {
                if (!TextUtils.isEmpty(host.trim())) {
                    hosts.add(host.trim());
                }
            }
            return hosts;
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        String own = address.getHostAddress();
                        String prefix = own.substring(0, own.lastIndexOf('.') + 1);
                        for (int i = 1; i < 255; i++) {
                            if (!own.equals(prefix + i)) {
                                hosts.add(prefix + i);
                            }
                        }
                        return hosts;
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "no network to scan", e);
        }
        return hosts;
    }
}
