package com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn;

import com.a.a.c;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.console.ConsoleBuffer;

/**
 * Events of a shell connection to a device.
 */
public interface DeviceConnectionListener {
    boolean canReceiveData();

    void consoleUpdated(DeviceConnection connection, ConsoleBuffer console);

    boolean isConsole();

    c loadAdbCrypto(DeviceConnection connection);

    void notifyConnectionEstablished(DeviceConnection connection);

    void notifyConnectionFailed(DeviceConnection connection, Exception e);

    void notifyStreamClosed(DeviceConnection connection);

    void notifyStreamFailed(DeviceConnection connection, Exception e);

    void receivedData(DeviceConnection connection, byte[] data, int offset, int length);
}
