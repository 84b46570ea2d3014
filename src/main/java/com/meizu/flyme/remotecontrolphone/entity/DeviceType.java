package com.meizu.flyme.remotecontrolphone.entity;

/**
 * Kinds of TV and box. The ordinal is a rank (DeviceManager keeps the lower one for a known
 * address) and, from ALI to HAIER, the type code stored in local_device.
 */
public enum DeviceType {
    UNKNOWN, ALI, MIBOX, HONOR, BAIDU, HAIMEIDI, KONKA, TCL, COCAA, LESHI, IQIYI, HAIER,
    ADB, LOCAL, WEBSOCKET, HISEN, CHANGHONG
}
