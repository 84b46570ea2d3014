package com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn;

import com.a.a.f;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A shell link to a device's ADB port: connects on its own thread, opens the "shell:" service,
 * writes queued commands in order and hands what the device sends to the listeners. Files are
 * pushed over the "sync:" service on a link of their own.
 */
public class DeviceConnection {
    private static final int CONNECT_TIMEOUT = 5000;

    private final String host;
    private final int port;
    private final CopyOnWriteArrayList<DeviceConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile boolean closed;

    public DeviceConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void addListener(DeviceConnectionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(DeviceConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isClosed() {
        return closed;
    }

    public void startConnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    for (DeviceConnectionListener listener : listeners) {
                        listener.loadAdbCrypto(DeviceConnection.this);
                    }
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    s.getOutputStream().write("shell:\n".getBytes("UTF-8"));
                    socket = s;
                } catch (IOException e) {
                    closed = true;
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    for (DeviceConnectionListener listener : listeners) {
                        listener.notifyConnectionFailed(DeviceConnection.this, e);
                    }
                    return;
                }
                if (closed) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    return;
                }
                for (DeviceConnectionListener listener : listeners) {
                    listener.notifyConnectionEstablished(DeviceConnection.this);
                }
                read(s);
            }
        }, "DeviceConnection " + host).start();
    }

    private void read(Socket s) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                for (DeviceConnectionListener listener : listeners) {
                    listener.receivedData(this, buffer, 0, n);
                }
            }
            for (DeviceConnectionListener listener : listeners) {
                listener.notifyStreamClosed(this);
            }
        } catch (IOException e) {
            if (!closed) {
                for (DeviceConnectionListener listener : listeners) {
                    listener.notifyStreamFailed(this, e);
                }
            }
        }
        close();
    }

    public void queueCommand(final String command) {
        try {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = socket;
                if (s == null || closed) {
                    return;
                }
                try {
                    s.getOutputStream().write(command.getBytes("UTF-8"));
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    for (DeviceConnectionListener listener : listeners) {
                        listener.notifyStreamFailed(DeviceConnection.this, e);
                    }
                }
            }
        });
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Pushes the APK to /data/local/tmp, where the package manager installs it from.
     */
    public boolean sendApk(InputStream apk, String fileName, f callback) {
        return sendFile(apk, fileName, callback, "/data/local/tmp/");
    }

    /**
     * ADB's sync push: SEND with the remote path and mode, the data in DATA chunks, DONE with the
     * time; the device answers OKAY or FAIL. The progress callback is not called.
     */
    public boolean sendFile(InputStream file, String fileName, f callback, String path) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            s.setSoTimeout(CONNECT_TIMEOUT);
            OutputStream out = s.getOutputStream();
            out.write("sync:\n".getBytes("UTF-8"));
            byte[] spec = (path + fileName + ",33188").getBytes("UTF-8");
            out.write(syncHeader("SEND", spec.length));
            out.write(spec);
            byte[] chunk = new byte[64 * 1024];
            for (int n = file.read(chunk); n > 0; n = file.read(chunk)) {
                out.write(syncHeader("DATA", n));
                out.write(chunk, 0, n);
            }
            out.write(syncHeader("DONE", (int) (System.currentTimeMillis() / 1000)));
            out.flush();
            byte[] reply = new byte[4];
            new DataInputStream(s.getInputStream()).readFully(reply);
            return "OKAY".equals(new String(reply, "US-ASCII"));
        } catch (IOException e) {
            return false;
        } finally {
            try {
                s.close();
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] syncHeader(String id, int value) throws IOException {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).put(id.getBytes("US-ASCII")).putInt(value).array();
    }

    public void close() {
        closed = true;
        writer.shutdown();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
