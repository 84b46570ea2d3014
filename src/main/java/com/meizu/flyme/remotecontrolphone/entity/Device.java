/*
 * Describes one controllable device: its address, port, id, name, type, protocol version and
 * verification code, held in public mutable fields. Identity rests on the IP address alone, so
 * equals and hashCode treat two devices with the same address as equal whatever their other
 * fields. The getters turn a missing address or name into an empty string. Only MIBOX devices
 * report that they need a verification code.
 */
package com.meizu.flyme.remotecontrolphone.entity;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrolphone.control.controlapi.ProtocolVersion;

import java.io.Serializable;
import java.net.InetAddress;

public class Device implements Serializable {
    public InetAddress ip;
    public int port;
    public int id;
    public String name;
    public DeviceType type;
    public ProtocolVersion protocolVersion;// 协议版本
    public String verifyCode;

    public Device() {
        // The public constructor starts the type as UNKNOWN; the private one leaves it null.
        type = DeviceType.UNKNOWN;
    }

    /**
     * Used by getInstance; sets only the address and an empty name, so type stays null until
     * assigned.
     */
    private Device(InetAddress ip) {
        this.name = "";
        this.ip = ip;
        this.protocolVersion = null;
    }

    public static Device getInstance(InetAddress ip) {
        return new Device(ip);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Device device = (Device) o;

        // Two devices with null addresses are equal; a null and a non-null address are not.
        if (ip != null ? !ip.equals(device.ip) : device.ip != null) return false;

        return true;
    }

    public String getIP() {
        // Falls back to an empty string when there is no address, so callers never get null.
        return ip != null ? ip.getHostAddress() == null ? "" : ip.getHostAddress() : "";
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, keeping equal devices in the same hash
        // bucket.
        return ip != null ? ip.hashCode() : 0;
    }

    public boolean isNeedVerifyCode() {
        // The null check covers devices made by getInstance, whose type starts as null.
        return type != null && type == DeviceType.MIBOX;
    }
}
