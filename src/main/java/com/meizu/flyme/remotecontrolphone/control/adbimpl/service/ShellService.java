package com.meizu.flyme.remotecontrolphone.control.adbimpl.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn.DeviceConnection;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn.DeviceConnectionListener;

import java.util.HashMap;

/**
 * Keeps the shell connections to devices, one per host and port, for the screens bound to it.
 */
public class ShellService extends Service {
    private final HashMap<String, DeviceConnection> connections = new HashMap<>();
    private final ShellServiceBinder binder = new ShellServiceBinder();

    public class ShellServiceBinder extends Binder {
        public DeviceConnection findConnection(String host, int port) {
            synchronized (connections) {
                DeviceConnection connection = connections.get(host + ":" + port);
                return connection == null || connection.isClosed() ? null : connection;
            }
        }

        public DeviceConnection createConnection(String host, int port) {
            DeviceConnection connection = new DeviceConnection(host, port);
            synchronized (connections) {
                connections.put(host + ":" + port, connection);
            }
            return connection;
        }

        public void addListener(DeviceConnection connection, DeviceConnectionListener listener) {
            connection.addListener(listener);
        }

        public void removeListener(DeviceConnection connection, DeviceConnectionListener listener) {
            connection.removeListener(listener);
        }

        /**
         * The screen that used the connection goes away: a closed connection is forgotten.
         */
        public void notifyDestroyingActivity(DeviceConnection connection) {
            if (connection.isClosed()) {
                synchronized (connections) {
                    connections.remove(connection.getHost() + ":" + connection.getPort());
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (connections) {
            for (DeviceConnection connection : connections.values()) {
                connection.close();
            }
            connections.clear();
        }
        super.onDestroy();
    }
}
