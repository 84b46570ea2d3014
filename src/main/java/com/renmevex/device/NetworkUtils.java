/*
 * Gathers local values placed into outgoing messages: the phone's IPv4 address, a model-based name
 * ending in the last address octet, the app version name and the Android release string.
 * getLocalIpAddress prefers the Wi-Fi address and falls back to scanning network interfaces
 * through getLocalIp.
 */
package com.renmevex.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 网络工具
 *
 */
class NetworkUtils {

    /**
     * 获取设备端唯一标识
     *
     * @return 设备端唯一标识
     */
    public static String getDeviceName() {
        String suffix = getLocalIp();
        suffix = suffix.substring(suffix.lastIndexOf('.') + 1);
        String deviceName = android.os.Build.MODEL;
        // limit deviceName length to 20
        if (deviceName.getBytes().length > 20) {
            // Cut to at most 20 characters when the encoded model is longer than 20 bytes.
            // Math.min keeps substring in range when the byte count exceeds the character count.
            deviceName = deviceName.substring(0, Math.min(20, deviceName.length()));
        }
        return deviceName + "@" + suffix;
    }

    /**
     * int类型的IP转换成点分格式
     *
     * @param i int型的IP
     * @return 点分格式String类型的IP
     */
    public static String intToIp(int i) {
        // Reads the low byte as the first octet, matching the byte order of the Wi-Fi address; for
        // example, 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * 根据Context获取本机IP地址
     *
     * @param context context
     * @return ip地址
     */
    public static String getLocalIpAddress(Context context) {
        String ipAddress = "";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // 获取Wifi连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The result is empty when connection info is null. A zero address means Wi-Fi has none,
        // so the interface scan is used instead.
        if (wifiInfo != null) {
            if (wifiInfo.getIpAddress() != 0) {
                ipAddress = intToIp(wifiInfo.getIpAddress());
            } else {
                ipAddress = getLocalIp(); // 无Wifi地址时从网络接口获取
            }
        }
        CalberioLogger.info("CalberioDevice","[Utils.getLocalIpAddress(Context)] ip address:" + ipAddress);
        return ipAddress;
    }

    /**
     * 获取本地IP
     *
     * @return IP 地址
     */
    public static String getLocalIp() {
        String ipAddress = "";
        try {
            // The break leaves only the inner loop, so scanning continues. The result is the first
            // non-loopback IPv4 address of the last interface that has one.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress address = enumIpAddr.nextElement();
                    if (!address.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(address
                            .getHostAddress())) {
                        ipAddress = address.getHostAddress().toString();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            // On failure, the address found so far, or an empty string, is returned.
            CalberioLogger.warn("NewWorkUtil", e.toString());
        }
        CalberioLogger.info("CalberioDevice","[Utils.getLocalIpAddress] ip address:" + ipAddress);
        return ipAddress;
    }

    /**
     * 查询APP版本
     *
     * @param context context
     * @return app版本
     */
    public static String getAppVersion(Context context)
            throws PackageManager.NameNotFoundException {
        PackageInfo info;
        // Throws NameNotFoundException if the package is unknown; the message builders let it
        // propagate.
        info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
        return info.versionName;
    }

    /**
     * 获取当前版本的系统版本
     *
     * @param context context
     * @return OS
     */
    public static String getOsVersion(Context context) {
        // The context argument is not used.
        return android.os.Build.VERSION.RELEASE;
    }
}
