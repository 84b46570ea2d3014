package com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn;

import com.a.a.f;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shell link to a device's ADB port: connects on its own thread, writes queued commands in
 * order and hands what the device sends to the listeners. Pushing files needs ADB's sync
 * service, which the ADB library stand-in does not speak, so it reports failure.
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
                    socket = s;
                } catch (IOException e) {
                    closed = true;
                    for (DeviceConnectionListener listener : listeners) {
                        listener.notifyConnectionFailed(DeviceConnection.this, e);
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
    }

    public boolean sendApk(InputStream apk, String fileName, f callback) {
        return false;
    }

    public boolean sendFile(InputStream file, String fileName, f callback, String path) {
        return false;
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
