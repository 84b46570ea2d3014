/*
 * Sends keys to a box as small JSON messages over UDP to port 9900 of the current device.
 * connect() exchanges nothing with the box: it only opens a local datagram socket and a
 * single-thread executor, so it succeeds whenever a current device with an address exists. send()
 * posts each keycode to that executor. There convertToMessage() names the action and the static
 * send() wraps it in JSON and transmits one packet. close() closes the socket and stops the
 * executor.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 乐视协议
 */
public class LeshiControlImpl implements Controllable {

    private String mIP;
    /**
     * Unbound datagram socket created by connect(); the static send() skips sending while it is
     * null.
     */
    private DatagramSocket mSocket;
    private ExecutorService mExecutorService;

    public LeshiControlImpl() {
        mIP = "";
    }

    /**
     * Maps an Android keycode to the action name placed in the message; any other key yields an
     * empty string, which the static send() ignores.
     */
    static String convertToMessage(int keyCode) {
        String action;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: //up
                action = "volume_up";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: //down
                action = "volume_down";
                break;
            case 164: // KeyEvent.KEYCODE_VOLUME_MUTE
                action = "mute";
                break;
            case KeyEvent.KEYCODE_MENU: //menu
                action = "menu";
                break;
            case KeyEvent.KEYCODE_POWER: //Power
                action = "power";
                break;
            case KeyEvent.KEYCODE_BACK:// return
                action = "return";
                break;
            case KeyEvent.KEYCODE_HOME: //home
                action = "home";
                break;
            case KeyEvent.KEYCODE_DPAD_UP: //up
                action = "up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: //down
                action = "down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: //left
                action = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: //right
                action = "right";
                break;
            case 7: // KeyEvent.KEYCODE_0
                action = "num_0";
                break;
            case 8: // KeyEvent.KEYCODE_1
                action = "num_1";
                break;
            case 9: // KeyEvent.KEYCODE_2
                action = "num_2";
                break;
            case 10: // KeyEvent.KEYCODE_3
                action = "num_3";
                break;
            case 11: // KeyEvent.KEYCODE_4
                action = "num_4";
                break;
            case 12: // KeyEvent.KEYCODE_5
                action = "num_5";
                break;
            case 13: // KeyEvent.KEYCODE_6
                action = "num_6";
                break;
            case 14: // KeyEvent.KEYCODE_7
                action = "num_7";
                break;
            case 15: // KeyEvent.KEYCODE_8
                action = "num_8";
                break;
            case 16: // KeyEvent.KEYCODE_9
                action = "num_9";
                break;
            default:
                action = "";
                break;
        }
        return action;
    }

    /**
     * Static and given the instance so it can use that instance's socket. For example volume_up
     * becomes {"CONTROL_ACTION":"volume_up"}, 30 bytes.
     */
    static void send(LeshiControlImpl impl, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String code = "{\"CONTROL_ACTION\":\"" + message + "\"}";
        // getBytes() uses the platform default charset; the buffer is allocated to exactly that
        // length, so array() returns the same bytes.
        ByteBuffer buffer = ByteBuffer.allocate(code.getBytes().length);
        buffer.put(code.getBytes(), 0, code.getBytes().length);
        byte[] data = buffer.array();
        int len = data.length;
        // The destination comes from the current device at send time, not from mIP; with no device
        // or no address the message is dropped.
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device == null) {
            return;
        }
        if (device.ip == null) {
            return;
        }
        DatagramPacket packet = new DatagramPacket(data, len, device.ip, 9900);
        try {
            if (impl.mSocket != null) {
                impl.mSocket.send(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void close() {
        mIP = "";
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
    }

    @Override
    public final boolean connect() {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device == null || device.ip == null) {
            return false;
        }
        try {
            mSocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }
        // A single worker thread, so packets leave in the order send() was called.
        mExecutorService = Executors.newSingleThreadExecutor();
        mIP = device.ip.getHostAddress();
        return true;
    }

    @Override
    public final boolean isCurrentIPConnect(Device device) {
        // mIP is set only by a successful connect() and emptied by close().
        return !(mIP == null || device == null || device.ip == null) && mIP.equals(device.ip
                .getHostAddress());
    }

    @Override
    public final void send(final int keycode) {
        if (mExecutorService != null) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    send(LeshiControlImpl.this, convertToMessage(keycode));
                }
            });
        }
    }

    @Override
    public void send(int keycode, int longPress) {
        send(keycode);
    }
}
