/*
 * Owns the Konka writer thread and tracks its state in mKeycode: 0 while connecting, 1 once the
 * socket is open, 2 when opening fails, and -1 after a write failure or an interrupt while
 * running. The thread reports these states through callback, and on -1 the callback also restarts
 * the thread. connect() always replaces any existing thread. waitForConnection() polls mKeycode so
 * a caller can block until the first status arrives.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

/**
 * 康佳新协议
 */
public class KonkaProtocol {
    public KonkaTCPWriteThread mThread = null;
    public Integer mKeycode = 0;
    public String mIP = "";

    /**
     * Static, so every instance shares it; each new instance resets it to 0.
     */
    private static int connectAttempts = 0;

    public KonkaProtocol() {
        connectAttempts = 0;
    }

    private Callback callback = new Callback() {
        @Override
        public void onStatus(int status) {
            switch (status) {
                case -1:
                    mKeycode = -1;
                    // The count is checked before it is incremented, so values 0 to 3 allow a
                    // retry, giving at most four restarts until a new instance resets it. The
                    // restart runs on the writer thread that reported -1, and close() inside
                    // connect() stops that same thread.
                    if (connectAttempts < 4) {
                        connect(mIP);
                        connectAttempts++;
                    }
                    break;
                case 1:
                    mKeycode = 1;
                    break;
                case 2:
                    mKeycode = 2;
                    break;
            }
        }
    };


    public final boolean waitForConnection() {
        boolean connectState = false;
        // Runs at most 21 rounds with a 300 ms sleep each, about 6.3 seconds. Status 2 or -1 ends
        // the wait early with false; only status 1 gives true.
        for (int second = 0; second <= 20; second++) {
            if (mKeycode != 0) {
                synchronized (mKeycode) {
                    if (mKeycode != 0) {
                        if (mKeycode == 1) {
                            connectState = true;
                        }
                        break;
                    }
                }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return connectState;
    }

    public final void close() {
        if (mThread != null) {
            mThread.running = false;
            mThread.queue.clear();
            if (mThread.isAlive()) {
                mThread.interrupt();
            }
            mThread = null;
        }
    }

    public final synchronized KonkaProtocol connect(String ip) {
        synchronized (this) {
            boolean isMatch = false;
            if (mThread != null) {
                if (mThread != null && !TextUtils.isEmpty(mThread.ip) && mThread.ip.trim().equals(ip)) {
                    isMatch = true;
                }
                if (isMatch && mThread != null) {
                    if (mThread.socket != null && mThread.socket.isConnected() && !mThread.socket.isOutputShutdown()) {
                        isMatch = true;
                    } else {
                        isMatch = false;
                    }
                }
            }
            // 即使已连接到同一地址, 也会重建连接线程
            close();
            // Reset before the new thread starts so waitForConnection() waits for this attempt's
            // status instead of reading the previous one.
            mKeycode = 0;
            mIP = ip;

            mThread = new KonkaTCPWriteThread(mIP, callback);
            mThread.start();
        }
        return this;
    }

    public interface Callback {
        void onStatus(int status);
    }
}
