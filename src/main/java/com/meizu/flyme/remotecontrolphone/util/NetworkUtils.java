package com.meizu.flyme.remotecontrolphone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.meizu.flyme.remotecontrol.util.DeviceUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Addresses are IPv4 ints in WifiInfo.getIpAddress order (first byte lowest), 0 when there is none.
 */
public class NetworkUtils {

    /** The ConnectivityManager.TYPE_* of the connected active network, -1 when offline. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkConnected(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /** The SSID of the current Wi-Fi without its quotes. */
    public static String getNetworkName(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        return ssid.replace("\"", "");
    }

    /** The IPv4 address of the Wi-Fi interface (wlan*). */
    public static int getWifiAddress() {
        return findAddress(true);
    }

    public static int getWifiIpAddress() {
        return getWifiAddress();
    }

    /** The first IPv4 address that is not loopback, on any interface. */
    public static int getLocalAddress() {
        return findAddress(false);
    }

    public static InetAddress toInetAddress(int address) {
        byte[] bytes = {(byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's serial number (see DeviceUtils.getSerialNumber). */
    public static String getDeviceIdentifier() {
        return DeviceUtils.getSerialNumber(null);
    }

    private static int findAddress(boolean wifiOnly) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback() || (wifiOnly && !ni.getName().startsWith("wlan"))) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        byte[] b = address.getAddress();
                        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.e(e);
        }
        return 0;
    }
}
