/*
 * Holds the fields of one outgoing UDP message. toString renders them as eight values joined by
 * '|': device name, local IP, app version, OS version, extra, message type, payload and openId. A
 * null field is rendered as the text "null".
 */
package com.renmevex.device;

class DeviceMessage {

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 本地IP地址
     */
    private String localIp;

    /**
     * 应用版本号
     */
    private String appVersion;

    /**
     * 操作系统版本号
     */
    private String osVersion;

    private String extra;

    /**
     * 消息类型
     */
    private String messageType;

    /**
     * 消息载体
     */
    private String payload;

    /**
     * Starts empty rather than null, so a message built without setOpenId ends with an empty last
     * field.
     */
    private String openId = "";

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * For example, fields a, b, c, d, an empty extra, 513, 0 and x give a|b|c|d||513|0|x.
     */
    @Override
    public String toString() {
        return deviceName + "|"
                + localIp + "|"
                + appVersion + "|"
                + osVersion + "|"
                + extra + "|"
                + messageType + "|"
                + payload + "|"
                + openId
                ;
    }
}
