package com.meizu.flyme.util;

import org.cybergarage.upnp.Device;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * DLNA helpers: device kinds, the URL under which dlna.server.HttpServer serves a local file, and
 * the "H:MM:SS" times of AVTransport in seconds.
 */
public class DLNAUtil {

    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer";
    private static final String MEDIA_SERVER = "urn:schemas-upnp-org:device:MediaServer";

    private static int httpServerPort;
    private static final Set<String> sharedPaths = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isMediaRenderer(Device device) {
        return device.getDeviceType().startsWith(MEDIA_RENDERER);
    }

    public static boolean isMediaServer(Device device) {
        return device.getDeviceType().startsWith(MEDIA_SERVER);
    }

    public static void setHttpServerPort(int port) {
        httpServerPort = port;
    }

    /**
     * The file's absolute path on this phone's HttpServer, at the phone's first IPv4 address on the
     * network (loopback when there is none). The file is shared from then on.
     */
    public static String getUrl(String path) {
        sharedPaths.add(path);
        try {
            return new URI("http", null, getLocalIpAddress(), httpServerPort, path, null, null)
                    .toASCIIString();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Whether getUrl has given a URL for this path, so that HttpServer may serve it.
     */
    public static boolean isShared(String path) {
        return sharedPaths.contains(path);
    }

    private static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * Seconds as "HH:MM:SS".
     */
    public static String parseTimeToString(int time) {
        return String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
    }

    /**
     * "H:MM:SS" or "H:MM:SS.fff" to whole seconds; 0 for anything else (e.g. NOT_IMPLEMENTED).
     */
    public static int parseTimeToInteger(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + (int) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
