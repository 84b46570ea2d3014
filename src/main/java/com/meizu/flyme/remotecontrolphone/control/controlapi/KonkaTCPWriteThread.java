/*
 * Runs one Konka connection. It opens a TCP socket to port 8001 of ip, reports the outcome through
 * callback, then writes the bytes for each keycode it takes from queue until running is cleared.
 * KonkaProtocol creates, starts and stops it, and reacts to the statuses it reports: 1 after the
 * socket opens, 2 when opening fails, and -1 when a write fails or the thread is interrupted while
 * still running. Producers only offer keycodes to queue; every socket write happens on this
 * thread.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.view.KeyEvent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class KonkaTCPWriteThread extends Thread {
    /**
     * Unbounded and blocking: take() below parks the thread until a key arrives, and close()
     * clears the queue to drop pending keys.
     */
    public BlockingQueue<Integer> queue = new LinkedBlockingDeque<>();
    /**
     * KonkaProtocol.close() clears this flag before it interrupts the thread, so the loop ends
     * after its current step.
     */
    boolean running = true;
    String ip;
    Socket socket;
    public KonkaProtocol.Callback callback;
    private DataOutputStream dataStream;

    public KonkaTCPWriteThread(String ip, KonkaProtocol.Callback callback) {
        this.ip = ip;
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        socket = new Socket();
        try {
            // Waits at most 2000 ms. On failure status 2 is reported, and with no stream created
            // the thread ends without entering the loop.
            socket.connect(new InetSocketAddress(ip, 8001), 2000);
            if (socket != null) {
                OutputStream os = socket.getOutputStream();
                dataStream = null;
                dataStream = new DataOutputStream(os);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                socket.setSoTimeout(10);
                socket.setReceiveBufferSize(32768);
                socket.setSendBufferSize(32768);
                callback.onStatus(1);
            }
        } catch (IOException e) {
            callback.onStatus(2);
            e.printStackTrace();
        }
        if (dataStream != null) {
            running = true;
            while (running) {
                try {
                    // Blocks until a key is queued; close() interrupts this wait.
                    int code = queue.take();
                    ByteBuffer[] buffer = null;
                    // 各按键的命令内容均为空, 不会写出任何数据
                    switch (code) {
                        case KeyEvent.KEYCODE_DPAD_UP:// up
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:// down
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:// left
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:// right
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER: //enter
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_VOLUME_MUTE: //MUTE
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_MENU: //menu
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_VOLUME_UP: //up
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_VOLUME_DOWN: //down
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_BACK: //back
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_HOME: //home
                            buffer = new ByteBuffer[]{};
                            break;
                        case KeyEvent.KEYCODE_POWER: //Power
                            buffer = new ByteBuffer[]{};
                            break;
                    }
                    // Keys without a case leave buffer null and write nothing. For a listed key,
                    // each non-empty backing array is written and flushed at once.
                    if (buffer != null) {
                        for (ByteBuffer tmp : buffer) {
                            byte[] command = tmp.array();
                            if (command.length > 0) {
                                dataStream.write(command);
                                dataStream.flush();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // close() clears running before it interrupts, so a closed link asks for no reconnect.
                    if (running) {
                        callback.onStatus(-1);
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    // When retries remain, KonkaProtocol restarts the connection from this thread;
                    // its close() clears running, so this loop ends and a new thread carries on.
                    callback.onStatus(-1);
                    e.printStackTrace();
                }
            }
        }
    }


}
