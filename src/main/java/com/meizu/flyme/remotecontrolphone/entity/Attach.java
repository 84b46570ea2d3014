package com.meizu.flyme.remotecontrolphone.entity;

import java.net.InetSocketAddress;

/**
 * A pending port probe: the address tried, when it started (uptime ms) and the index of the next
 * port to try.
 */
public class Attach {
    public int portIndex;
    public InetSocketAddress address;
    public long time;

    public Attach(InetSocketAddress address, long time) {
        this.address = address;
        this.time = time;
    }
}
