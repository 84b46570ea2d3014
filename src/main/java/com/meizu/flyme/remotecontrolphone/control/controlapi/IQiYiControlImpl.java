/*
 * Adapts IQiYiProtocol to Controllable. connect() builds a protocol for the current device's
 * address and opens its TCP link, creating a thread pool only when that succeeds. send() hands
 * each keycode to the pool, where the protocol's synchronized send(int) lets only one write run at
 * a time. close() closes and drops the protocol.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 手机遥控实现
 */
public class IQiYiControlImpl implements Controllable {

    private String mIP;
    private IQiYiProtocol mProtocol = null;
    private ExecutorService mExecutorService;

    public IQiYiControlImpl() {
        mIP = "";
    }


    @Override
    public final void close() {
        mIP = "";
        if (mProtocol != null) {
            mProtocol.close();
            mProtocol = null;
        }
    }

    @Override
    public final boolean connect() {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device != null && device.ip != null) {
            mIP = device.ip.getHostAddress();
            mProtocol = new IQiYiProtocol();
            // The protocol reads mIP both when connecting and when reconnecting, so it must be set
            // before connect().
            mProtocol.mIP = mIP;
            boolean connect = mProtocol.connect();
            if (connect) {
                mExecutorService = Executors.newCachedThreadPool();
            }
            return connect;
        }
        return false;
    }

    @Override
    public final boolean isCurrentIPConnect(Device device) {
        // Only the device's address is trimmed here; connect() stores mIP untrimmed.
        return device != null && device.ip != null && device.ip.getHostAddress().trim().equals(mIP);
    }

    @Override
    public final void send(final int keycode) {
        // Both fields are still null before a successful connect(), so early sends are dropped.
        if (mProtocol != null && mExecutorService != null) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    mProtocol.send(keycode);
                }
            });
        }
    }

    @Override
    public void send(int keycode, int longPress) {
        send(keycode);
    }
}
