/*
 * Decodes a device description made of four length-prefixed UTF-8 text fields (device name, model,
 * product and host) into an object whose public strings start empty. Each field is a 4-byte
 * big-endian int length followed by that many bytes. parse reads the fields in that fixed order,
 * and toString prints the decoded fields one per line.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ProtocolVersion implements Serializable {

    /**
     * 设备名长度
     */
    private int ipseg1;

    /**
     * 设备名称
     */
    public String mDeviceName = "";

    /**
     * 型号信息长度
     */
    private int ipseg2;

    /**
     * 型号名称
     */
    public String mModel = "";

    /**
     * 产品长度
     */
    private int ipseg3;

    /**
     * 产品ID
     */
    public String mProduct = "";

    /**
     * 主机信息长度
     */
    private int ipseg4;

    /**
     * 主机ID
     */
    public String mHost = "";

    /**
     * Never throws and never returns null. Any read error, such as a buffer too short for the next
     * length or field, is swallowed, and the fields decoded so far are kept. Example: bytes 00 00
     * 00 03 'a' 'b' 'c' 00 00 00 00, with nothing after them, give mDeviceName "abc", an empty
     * mModel because its length is 0, and empty mProduct and mHost because the next getInt runs
     * out of data.
     */
    public static ProtocolVersion parse(byte[] data) {
        ProtocolVersion version = new ProtocolVersion();
        try {
            ByteBuffer in = ByteBuffer.wrap(data);
            version.ipseg1 = in.getInt();
            // Only lengths 1 to 254 are read. For any other length the field stays empty and no
            // bytes are skipped, so the next length is read straight after this one.
            if (version.ipseg1 < 255 && version.ipseg1 > 0) {
                byte[] buffer = new byte[version.ipseg1];
                in.get(buffer);
                String name = new String(buffer, Charset.forName("UTF-8"));
                version.mDeviceName = name;
            }

            version.ipseg2 = in.getInt();
            if (version.ipseg2 < 255 && version.ipseg2 > 0) {
                byte[] buffer = new byte[version.ipseg2];
                in.get(buffer);
                String model = new String(buffer, Charset.forName("UTF-8"));
                version.mModel = model;
            }

            version.ipseg3 = in.getInt();
            if (version.ipseg3 < 255 && version.ipseg3 > 0) {
                byte[] buffer = new byte[version.ipseg3];
                in.get(buffer);
                String product = new String(buffer, Charset.forName("UTF-8"));
                version.mProduct = product;
            }

            version.ipseg4 = in.getInt();
            if (version.ipseg4 < 255 && version.ipseg4 > 0) {
                byte[] buffer = new byte[version.ipseg4];
                in.get(buffer);
                String host = new String(buffer, Charset.forName("UTF-8"));
                version.mHost = host;
            }
        } catch (Exception e) {
        }

        return version;
    }

    @Override
    public final String toString() {

        final StringBuffer sb = new StringBuffer();
        sb.append("device info : \n");
        sb.append("deviceName: ").append(mDeviceName).append("\n");
        sb.append("Model: ").append(mModel).append("\n");
        sb.append("Product: ").append(mProduct).append("\n");
        sb.append("Host: ").append(mHost).append("\n");

        return sb.toString();
    }
}
