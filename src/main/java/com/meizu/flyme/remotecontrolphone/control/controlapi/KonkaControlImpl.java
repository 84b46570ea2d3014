/*
 * Adapts KonkaProtocol to Controllable. connect() starts the protocol's writer thread for the
 * current device and blocks in waitForConnection() until a status arrives or the wait runs out.
 * send() queues keycodes on that thread only while the protocol reports status 1.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

/**
 * 康佳新协议
 */
public class KonkaControlImpl implements Controllable {
    private String mIP;

    private KonkaProtocol mProtocol = null;

    public KonkaControlImpl() {
        mIP = "";
    }

    @Override
    public final void close() {
        if (mProtocol != null) {
            mProtocol.close();
        }
        mProtocol = null;
    }

    @Override
    public final boolean connect() {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device != null && device.ip != null) {
            // Trimmed here and in isCurrentIPConnect so both sides compare the same form.
            mIP = device.ip.getHostAddress().trim();
            mProtocol = new KonkaProtocol();
            mProtocol.connect(mIP);
            return mProtocol.waitForConnection();
        }
        return false;
    }

    @Override
    public final boolean isCurrentIPConnect(Device device) {
        return !(device == null || device.ip == null) && mIP != null && mIP.equals(device.ip
                .getHostAddress().trim());
    }

    @Override
    public final void send(final int keycode) {
        if (mProtocol != null) {
            // 未连接时重新连接, 本次按键不发送
            if (mProtocol.mKeycode != 1) {
                mProtocol.close();
                mProtocol.connect(mProtocol.mIP);
            } else if (mProtocol.mThread != null) {
                // offer() on the unbounded queue returns at once; the writer thread takes keys in
                // arrival order.
                mProtocol.mThread.queue.offer(keycode);
            }
        }
    }

    @Override
    public void send(int keycode, int longPress) {
        send(keycode);
    }
}
