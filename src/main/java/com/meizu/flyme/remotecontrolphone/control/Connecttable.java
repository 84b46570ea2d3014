package com.meizu.flyme.remotecontrolphone.control;

import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.io.IOException;

/**
 * A link to a TV: open it, close it, and tell whether it is open to a given device.
 */
public interface Connecttable {
    boolean connect() throws IOException;

    void close() throws IOException;

    boolean isCurrentIPConnect(Device device);
}
