/*
 * Drives a device over ADB on TCP port 5555 through a bound shell service. connect makes sure an
 * ADB key pair exists. connectToADB then binds the service on a worker thread and creates or
 * reuses a device connection for the current device's IP. The connection reports back through the
 * listener methods, which move connectWaiting to success or fail and tell the ConnectionListener.
 * Shell commands are queued only after success, and receivedData buffers output until a shell
 * prompt appears, then hands it to the latest command's callback. close detaches the listener,
 * closes a started connection and unbinds the service.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.a.a.c;
import com.a.a.f;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.callback.ConnectionListener;
import com.meizu.flyme.remotecontrolphone.callback.StringListener;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.AdbUtils;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.console.ConsoleBuffer;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn.DeviceConnection;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn.DeviceConnectionListener;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.service.ShellService;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdbControlImpl implements DeviceConnectionListener,Adbable,Controllable {

    /**
     * Set when the service binds and cleared on disconnect or close; connectToADB uses null to
     * choose between binding the service and reusing the binder.
     */
    private ShellService.ShellServiceBinder binder;
    private InetAddress mIP;
    private ConnectionListener mConnectCallback;
    private DeviceConnection connection;
    private ServiceConnection serviceConn;
    private Intent service;
    private static final int	PORT = 5555;
    private ExecutorService mExecutorService;
    /**
     * Collects shell output across receivedData chunks until a prompt ends a command; it is
     * replaced by an empty buffer after each delivery.
     */
    private StringBuffer buffer = new StringBuffer("");
    /**
     * Result callbacks keyed by the millisecond time their command was sent; only the entry for
     * lastCommondTime is ever removed.
     */
    private HashMap<Long, StringListener> commondCallbacks = new HashMap<>();

    /**
     * Reuses a connection the service already holds for this host and port and adds this object as
     * its listener, or else creates and starts a new one; binder must be non-null.
     */
    private DeviceConnection connectOrLookupConnection(String host, int port) {
        DeviceConnection conn = binder.findConnection(host, port);
        if (conn == null)
            conn = startConnection(host, port);
        else
            binder.addListener(conn, this);
        return conn;
    }
    /**
     * Connection state: null before any attempt, "start" once startConnection runs, then "success"
     * or "fail" from the listener callbacks.
     */
    private String connectWaiting;


    /**
     * Binding runs off the calling thread. On first use the connection lookup happens in
     * onServiceConnected; when a binder is already held, the lookup happens directly. mIP must be
     * set before this runs.
     */
    private void connectToADB() {
        
        if (serviceConn == null)
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (ShellService.ShellServiceBinder)service;
                // Detaching from the previous connection stops it from calling back into this
                // object once it is replaced.
                if (connection != null)
                    binder.removeListener(connection, AdbControlImpl.this);
                connection = connectOrLookupConnection(mIP.getHostAddress(), PORT);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                binder = null;
            }
        };
        service = new Intent(RCApplication.getInstance(), ShellService.class);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (binder == null) {
                    RCApplication.getInstance().bindService(service, serviceConn,
                            Context.BIND_AUTO_CREATE);
                } else {
                    if (connection != null)
                        binder.removeListener(connection, AdbControlImpl.this);
                    connection = connectOrLookupConnection(mIP.getHostAddress(), PORT);
                }
            }
        }).start();

    }


    private DeviceConnection startConnection(String host, int port) {
        connectWaiting = "start";
        DeviceConnection conn = binder.createConnection(host, port);
        binder.addListener(conn, this);
        conn.startConnect();
        return conn;
    }

    @Override public boolean canReceiveData() {
        return false;
    }

    /**
     * Only a connection that was started (connectWaiting non-null) is closed. The service is
     * unbound only while the intent is set, and the intent is cleared afterwards, so a second
     * close does not unbind again.
     */
    @Override public void close() {
        if (binder != null && connection != null) {
            binder.notifyDestroyingActivity(connection);
            binder.removeListener(connection, this);
        }
        if (connectWaiting != null) {
            AdbUtils.safeClose(connection);
        }
        if (service != null) {
            RCApplication.getInstance().unbindService(serviceConn);
            service = null;
            binder = null;
        }
    }

    @Override public void connect(ConnectionListener connectCallback) {
        mConnectCallback = connectCallback;
        // The target IP comes from the device manager's current device; a null IP fails at once
        // through onConnectedFail.
        mIP = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().ip;
        LogUtils.v("connect to ip:" + mIP);
        if (mIP == null) {
            if (mConnectCallback != null)
                mConnectCallback.onConnectedFail(DeviceType.ADB);
            return;
        }
        mExecutorService = Executors.newCachedThreadPool();
        // An ADB key pair stored in the files directory is required. If none exists, a new one is
        // written on the executor, and connecting goes on only if that write returns a config.
        c crypto = AdbUtils.readCryptoConfig(RCApplication.getInstance().getFilesDir());
        if (crypto == null) {
            mExecutorService.execute(new Runnable() {
                @Override public void run() {
                    c crypto = AdbUtils.writeNewCryptoConfig(RCApplication.getInstance().getFilesDir());
                    if (crypto != null)
                        connectToADB();
                    else if (mConnectCallback != null)
                        mConnectCallback.onConnectedFail(DeviceType.ADB);
                }
            });
        } else {
            connectToADB();
        }
    }

    /**
     * Starts the asynchronous connect with no listener; the outcome is not known yet, so this
     * always returns false.
     */
    @Override public boolean connect() {
        connect(null);
        return false;
    }

    @Override public void consoleUpdated(DeviceConnection conn, ConsoleBuffer console) {

    }

    @Override 
    public boolean isAdbConnected(){
        // True only after notifyConnectionEstablished sets "success"; a later
        // notifyConnectionFailed turns it back to false by setting "fail".
        return connection != null && !TextUtils.isEmpty(connectWaiting) && "success".equals(connectWaiting);
    }
    @Override public boolean isConsole() {
        return false;
    }

    @Override public boolean isCurrentIPConnect(Device device) {
        boolean result = mIP != null && device != null && device.ip != null && mIP.equals(device.ip) && isAdbConnected();
        return result;
    }

    @Override public c loadAdbCrypto(DeviceConnection conn) {
        return AdbUtils.readCryptoConfig(RCApplication.getInstance().getFilesDir());
    }

    @Override public void notifyConnectionEstablished(DeviceConnection conn) {
        // The success callback fires only on the transition into the connected state; repeated
        // establish notifications just keep the state.
        if (!isAdbConnected()) {
            connectWaiting = "success";
            if (mConnectCallback != null)
                mConnectCallback.onConnectedSuccess(DeviceType.ADB);
        } else {
            connectWaiting = "success";
        }
    }

    @Override public void notifyConnectionFailed(DeviceConnection conn, Exception exc) {
        connectWaiting = "fail";
        if (mConnectCallback != null)
            mConnectCallback.onConnectedFail(DeviceType.ADB);
    }

    @Override public void notifyStreamClosed(DeviceConnection conn) {

    }

    @Override public void notifyStreamFailed(DeviceConnection conn, Exception cause) {

    }



    private long lastCommondTime = 0;
    @Override public void receivedData(DeviceConnection conn, byte[] cmd, int offset,
                                       int length) {
        // Decodes the bytes with the platform default charset.
        String result = new String(cmd,offset,length);
        // A trailing shell prompt marks the end of the last command's output
        if (result.endsWith(":/ $ \0") || result.endsWith(":/ $ ")) {
            // A prompt that arrives with nothing buffered and no carriage return, such as a bare
            // prompt, is dropped. Otherwise the prompt stays at the end of the delivered text.
            if (buffer.length() != 0 || result.contains("\r")) {
                buffer.append(result);
                // lastCommondTime stays 0 until the first sendCommand, so output seen before any
                // command is discarded without a lookup.
                if (lastCommondTime > 0) {
                    StringListener callback = commondCallbacks.remove(lastCommondTime);
                    if (callback != null) {
                        callback.onResult(buffer.toString());
                    }
                }
                buffer = new StringBuffer("");
            }
        } else {
            buffer.append(result);
        }

    }

    @Override public void send(final int key) {
        // For example, key 4 becomes the shell line "input keyevent 4".
        sendCommand("input keyevent " + key,null);
    }

    @Override public void send(int key, int count) {
        // Sends the key once; count is not applied.
        send(key);
    }

    @Override
    public void send(String text){
        // String.valueOf turns a null text into the literal "null" before quoting.
        sendCommand("input text " + quoteShellArg(String.valueOf(text)),null);
    }

    private static String quoteShellArg(String arg) {
        // Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
        // reads it literally; for example, it's becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }
    @Override
    public void sendCommand(String command,StringListener callback){
        // Commands sent before the connection succeeds are dropped silently, and their callbacks
        // are never registered.
        if (isAdbConnected()) {
            lastCommondTime = System.currentTimeMillis();
            if (callback != null) {
                commondCallbacks.put(lastCommondTime, callback);
            }
            // The trailing newline makes the remote shell run the line.
            connection.queueCommand(command + "\n");
        }

    }

    @Override
    public boolean uploadApk(InputStream file,String fileName){
        return uploadApk(file,fileName,null);
    }
    @Override
    public boolean uploadApk(InputStream apk,String apkfilename,f callback){
        // Returns false without trying when ADB is not connected; otherwise returns the
        // connection's own result.
        return isAdbConnected()?connection.sendApk(apk,apkfilename,callback):false;
    }
    @Override
    public boolean uploadFile(InputStream file,String remotefilename,String path,f callback){
        return isAdbConnected()?connection.sendFile(file,remotefilename,callback,path):false;
    }
}
