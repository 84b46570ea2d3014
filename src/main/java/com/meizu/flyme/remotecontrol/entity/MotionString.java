/*
 * Plain mutable holder for a data string with two long timestamps, one for sending and one for
 * receiving; the fields are public, so the getters and setters are optional access paths.
 */
package com.meizu.flyme.remotecontrol.entity;

public class MotionString {

    public long sendMilis;
    public long receiveMils;
    public String data;



    /**
     * Leaves both times at 0 and data null until set.
     */
    public MotionString() {

    }

    public MotionString(long sendMilis, long receiveMils, String data) {
        this.sendMilis = sendMilis;
        this.receiveMils = receiveMils;
        this.data = data;
    }


    public String getData() {
        return data;
    }

    public long getReceiveMils() {
        return receiveMils;
    }

    public long getSendMilis() {
        return sendMilis;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setReceiveMils(long receiveMils) {
        this.receiveMils = receiveMils;
    }

    public void setSendMilis(long sendMilis) {
        this.sendMilis = sendMilis;
    }
}
