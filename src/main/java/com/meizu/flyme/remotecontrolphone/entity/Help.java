package com.meizu.flyme.remotecontrolphone.entity;

/**
 * One step of the help for a problem on a device.
 */
public class Help {
    public int problem_id;
    public int device_id;
    public int order;
    public String des;
    public String imgUrl;
    public String imgColor;
}
