/*
 * Drives a box over plain HTTP GET requests to port 7766 of the current device. connect() probes
 * the box with key=-1. Only on an HTTP 200 does it create the cached thread pool that send()
 * depends on; any failure leaves mIP empty and no pool. send() translates an Android keycode into
 * the box's own key number and issues the request on a pool thread, so callers never block on the
 * network. close() clears mIP and stops the pool, after which send() does nothing.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@link Controllable}
 * 荣耀盒子实现
 */
public class HonorControlImpl implements Controllable {

    /**
     * Address recorded by a successful connect(); empty means not connected, and
     * isCurrentIPConnect compares against it.
     */
    private String mIP = "";
    private ExecutorService mExecutorService;


    @Override
    public final void close() {
        mIP = "";
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdownNow();
        }
    }

    @Override
    public final boolean connect() {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device != null && device.ip != null) {
            mIP = device.ip.getHostAddress();
            if (TextUtils.isEmpty(mIP)) {
                return false;
            }
            try {
                URL url = new URL(String.format("http://%s:7766/remote?key=%s", mIP, "-1"));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                int code = con.getResponseCode();
                if (code == 200) {
                    //成功建立连接!
                    mExecutorService = Executors.newCachedThreadPool();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a non-200 code or an exception, so a failed probe never leaves an address
            // recorded.
            mIP = "";
        }
        return false;
    }

    @Override
    public final boolean isCurrentIPConnect(Device device) {
        // True only when connect() stored exactly this device's host address; after close() mIP is
        // empty, so a device with an address no longer matches.
        return !(device == null || device.ip == null) && mIP.equals(device.ip.getHostAddress());
    }

    @Override
    public final void send(final int keycode) {
        // 将按键码转换为盒子的按键值
        int keycodefinal = keycode;
        // Keys without a case keep their Android keycode as the value sent; for example
        // KEYCODE_DPAD_UP becomes 4 and the request ends in key=4.
        switch (keycode) {
            //电源
            case KeyEvent.KEYCODE_POWER:
                keycodefinal = 8;
                break;
            case KeyEvent.KEYCODE_MENU:
                keycodefinal = 7;
                break;
            case KeyEvent.KEYCODE_BACK:
                keycodefinal = 5;
                break;
            case KeyEvent.KEYCODE_HOME:
                keycodefinal = 6;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keycodefinal = 10;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                keycodefinal = 9;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                keycodefinal = 0;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keycodefinal = 2;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                keycodefinal = 4;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keycodefinal = 3;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keycodefinal = 1;
                break;
            default:
                break;
        }
        // The address is read from the current device at send time rather than from mIP. The pool
        // must exist and still be running, so a send before connect() or after close() is dropped.
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device != null && device.ip != null && mExecutorService != null && !mExecutorService.isShutdown()) {
            final String format = "http://%s:7766/remote?key=%s";
            final int keyValue = keycodefinal;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(String.format(format, device.ip.getHostAddress(), keyValue));
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        // Reading the response code forces the request out; the code itself is
                        // ignored.
                        con.getResponseCode();
                        con.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void send(int keycode, int longPress) {
        // longPress is ignored, so a long press is sent as one ordinary key.
        send(keycode);
    }
}
