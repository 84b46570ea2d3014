/*
 * Keeps one TCP socket to port 39621 of mIP and writes each supported key as a short ASCII string.
 * The public connect() and send(int) drive the private helpers. A failed or impossible write
 * triggers reConnect(), which closes the socket and opens a new one to the same mIP. The caller
 * must set mIP before connect(), since every connection attempt reads it.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 手机遥控协议
 */
public class IQiYiProtocol {
    /**
     * Package-private so the owning control class can set the target address; every reconnect
     * reuses it.
     */
    String mIP;
    private Socket mSocket = null;
    private DataOutputStream mDataStream;

    public IQiYiProtocol() {
    }

    private boolean connect(String ip) {
        boolean isConnected = false;
        Socket socket = new Socket();
        int port = 39621;
        SocketAddress socketAddress = new InetSocketAddress(ip, port);
        try {
            // Waits at most 3000 ms; a timeout or refusal lands in the catch and returns false
            // with both fields unchanged.
            socket.connect(socketAddress, 3000);
            if (socket.isConnected()) {
                isConnected = true;
                mSocket = socket;
                try {
                    // If getting the stream fails, the method still returns true but mDataStream
                    // keeps its previous value, so later writes may return false and reconnect.
                    mDataStream = new DataOutputStream(mSocket.getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    private boolean reConnect() {
        close();
        return connect();
    }

    private boolean send(String data) {
        // Returns false when not connected, which makes send(int) call reConnect().
        if (mDataStream == null || mSocket == null) {
            return false;
        }
        boolean sendResult = true;
        try {
            // writeBytes writes the low byte of each char, so "7" goes out as a single byte.
            mDataStream.writeBytes(data);
        } catch (IOException e) {
            reConnect();
            sendResult = false;
            e.printStackTrace();
        }
        return sendResult;
    }

    public final void close() {
        // Both fields are cleared even when the socket was never connected, so send(String) then
        // sees no connection.
        if (mSocket != null && mSocket.isConnected()) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mDataStream = null;
        mSocket = null;
    }

    public final boolean connect() {
        return connect(mIP);
    }

    public final synchronized void send(int keycode) {
        String data;
        // Keys mapped to an empty string, including every unlisted key, count as sent without
        // writing anything and never trigger a reconnect.
        switch (keycode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                data = "7";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                data = "8";
                break;
            case KeyEvent.KEYCODE_MENU:
                data = "4";
                break;
            case KeyEvent.KEYCODE_BACK:
                data = "3";
                break;
            case KeyEvent.KEYCODE_HOME:
                data = "1";
                break;
            case 23: // KeyEvent.KEYCODE_DPAD_CENTER
                data = "2";
                break;
            case 20: // KeyEvent.KEYCODE_DPAD_DOWN
                data = "";
                break;
            case 19: // KeyEvent.KEYCODE_DPAD_UP
                data = "";
                break;
            case 22: // KeyEvent.KEYCODE_DPAD_RIGHT
                data = "";
                break;
            case 21: // KeyEvent.KEYCODE_DPAD_LEFT
                data = "";
                break;
            case 26: // KeyEvent.KEYCODE_POWER
                data = "";
                break;
            default:
                data = "";
                break;
        }
        boolean result;
        if (TextUtils.isEmpty(data)) {
            result = true;
        } else {
            result = send(data);
        }
        // A failed write and a missing connection both end here, so the next key can use a fresh
        // socket if reconnecting succeeds.
        if (!result) {
            reConnect();
        }
    }
}
