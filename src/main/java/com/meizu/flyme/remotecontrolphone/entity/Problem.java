package com.meizu.flyme.remotecontrolphone.entity;

/**
 * A help topic; type "0" has one general answer (the help steps of device 0), held in des.
 */
public class Problem {
    public int id;
    public String name;
    public String type;
    public String des;
}
