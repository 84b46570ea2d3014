// Stands in for CyberLink for Java (org.cybergarage.upnp, not served by any registry): ControlPoint.
// search() sends an SSDP M-SEARCH to tvassistant.ssdp.address:tvassistant.ssdp.port (default the
// SSDP multicast group 239.255.255.250:1900); each answer's LOCATION is fetched and parsed into a
// Device, announced once per UDN; a device whose lease ran out is removed at the next search.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {
    private final List<Device> devices = new ArrayList<>();
    private final List<DeviceChangeListener> deviceChangeListeners = new CopyOnWriteArrayList<>();
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private volatile DatagramSocket socket;

    /** Opens the socket that sends searches and hears their answers (a restart closes the old one). */
    public synchronized boolean start() {
        stop();
        try {
            final DatagramSocket s = new DatagramSocket();
            socket = s;
            Thread receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(s);
                }
            }, "SSDPSearchResponse");
            receiver.setDaemon(true);
            receiver.start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        return true;
    }

    public boolean search(String target) {
        DatagramSocket s = socket;
        if (s == null) {
            return false;
        }
        removeExpiredDevices();
        String host = System.getProperty("tvassistant.ssdp.address", "239.255.255.250");
        int port = Integer.parseInt(System.getProperty("tvassistant.ssdp.port", "1900"));
        byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + port + "\r\nMAN: \"ssdp:discover\"\r\n"
                + "MX: 3\r\nST: " + target + "\r\n\r\n").getBytes();
        try {
            s.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(host), port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[4096];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return;
            }
            SSDPPacket packet = new SSDPPacket(new String(p.getData(), 0, p.getLength()),
                    p.getAddress().getHostAddress());
            if (packet.isSearchResponse()) {
                addDevice(packet);
            }
        }
    }

    private void addDevice(SSDPPacket packet) {
        String location = packet.getHeader("LOCATION");
        String usn = packet.getHeader("USN");
        if (location == null || usn == null) {
            return;
        }
        String udn = usn.split("::")[0];
        synchronized (devices) {
            for (Device known : devices) {
                if (udn.equalsIgnoreCase(known.getUDN())) {
                    known.setSSDPPacket(packet);
                    return;
                }
            }
        }
        Device device = Device.load(location, packet);
        if (device == null) {
            return;
        }
        synchronized (devices) {
            for (Device known : devices) {
                if (known.getUDN().equalsIgnoreCase(device.getUDN())) {
                    return;
                }
            }
            devices.add(device);
        }
        for (DeviceChangeListener listener : deviceChangeListeners) {
            listener.deviceAdded(device);
        }
    }

    private void removeExpiredDevices() {
        List<Device> expired = new ArrayList<>();
        synchronized (devices) {
            for (Device device : devices) {
                if (device.getSSDPPacket().isExpired()) {
                    expired.add(device);
                }
            }
            devices.removeAll(expired);
        }
        for (Device device : expired) {
            for (DeviceChangeListener listener : deviceChangeListeners) {
                listener.deviceRemoved(device);
            }
        }
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        deviceChangeListeners.add(listener);
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        deviceChangeListeners.remove(listener);
    }

    /** Kept for the events of subscribed services; nothing here subscribes, so none arrive. */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }
}
