/*
 * Carries remote-control traffic from the phone to the current device over a WebSocket. connect
 * opens it, or reuses an open one, to the device's IP. Commands go out as JSON RCMessage text
 * frames and raw input as binary frames. Text frames coming back are parsed: server-version and
 * game-start commands are handled here, and the rest, like binary frames, go to the
 * ReceiveListener. A ping counter that pongs reset closes the socket after too many unanswered
 * pings. A second SocketSDK game connection reuses mIP from the last connect to open or bring
 * forward GameHandleActivity, and the SDK's pay results come back through onPayResult.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.renmevex.cashier.callback.CalberioCashierCallBack;
import com.renmevex.device.DeviceConnectListener;
import com.renmevex.device.DeviceEntity;
import com.renmevex.sdk.RenmevexSocketOptions;
import com.renmevex.sdk.SocketSDK;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.IMEVersion;
import com.meizu.flyme.remotecontrol.entity.RCMessage;
import com.meizu.flyme.remotecontrol.entity.ServerVersion;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.callback.ReceiveListener;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.LajiaoHandleEvent;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.activity.GameHandleActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The instance itself is registered as the socket's closed, end and pong callback and as the SDK's
 * pay-result callback, so those events all land on this object's methods.
 */
public class WebSocketControlImpl implements CalberioCashierCallBack, CompletedCallback, WebSocket.PongCallback,
        Controllable, Inputtable {
    /**
     * sendPing closes the connection once the count of unanswered pings exceeds this, which means
     * on the third ping in a row with no pong.
     */
    private static final int PING_MAX_TIMEOUT_COUNT = 2;
    /**
     * Sent as the code field of the IMEVersion payload in checkIMEVersion.
     */
    private static final int IME_VERSION = 1;
    /**
     * Null means not connected. connectToDevice sets it and close clears it. Senders copy it into
     * a local before the null check so a concurrent close cannot null it between the check and the
     * send.
     */
    private WebSocket mWebSocket = null;
    /**
     * Set only while null (see setReceiveCallbacks) and cleared by close, so each new connection
     * needs its listener set again.
     */
    private ReceiveListener mReceiveCallback = null;
    /**
     * Pings sent since the last pong. It is atomic because onPongReceived and sendPing update it
     * outside the synchronized connect.
     */
    private AtomicInteger mPingCount;
    private SocketSDK mGameSocketSdk;
    /**
     * 连接辣椒游戏 socket 的状态回调
     */
    private DeviceConnectListener mGameServerConnectListener;
    /**
     * gameHandleActivity 前台显示的游戏包名
     */
    private String mGamePackage = "";
    /**
     * Address used by the last connectToDevice, reset to null if that attempt throws. close does
     * not clear it, so isCurrentIPConnect also checks that the socket is open.
     */
    private InetAddress mIP;

    /**
     * just is a static factory, so this field's content never affects the connect result.
     */
    private Observable<Boolean> mConnectObservable = Observable.empty();
    /**
     * 游戏 socket 连接结果的回调
     */
    private ControlModel.GameConnectListener mGameConnectListener;

    public WebSocketControlImpl() {
        initGameSocket();
        // ping count
        mPingCount = new AtomicInteger(0);
    }

    /**
     * 设置游戏连接模块，包括连接设备及支付模块
     */
    private void initGameSocket() {
        // The game socket gets a connect timeout of 3 from the builder, and initPay(this) routes
        // payment results to onPayResult.
        mGameSocketSdk = SocketSDK.getInstance(RCApplication.getInstance());
        RenmevexSocketOptions options = new RenmevexSocketOptions.Builder().connectTimeout(3).build();
        mGameSocketSdk.init(options);
        mGameSocketSdk.enableLog();
        mGameSocketSdk.destroyPay();
        mGameSocketSdk.initPay(this);
        // Every failure or disconnect event clears mGamePackage so a later connection cannot reuse
        // a stale package. Only a timeout reports failure to mGameConnectListener; success goes
        // through tryToStartGameHandle.
        mGameServerConnectListener = new DeviceConnectListener() {
            @Override
            public void startConnection() {
                LogUtils.d("Lajiao socket start connect");
            }

            @Override
            public void connectingTimeout() {
                LogUtils.d("Lajiao socket connectiong timeout");
                if (mGameConnectListener != null) {
                    mGameConnectListener.onConnectResult(false);
                }
                mGamePackage = "";
            }

            @Override
            public void connectionsucceed(DeviceEntity deviceEntity) {
                // The package the game device reports can still be overridden by mGamePackage
                // inside tryToStartGameHandle.
                String runningPackageName = deviceEntity.getPackageName();
                LogUtils.d("lajiao connect success and runningPackage [%s]", runningPackageName);
                tryToStartGameHandle(runningPackageName);
            }

            @Override
            public void disconnectSucceed() {
                LogUtils.d("Lajiao socket disconnect success");
                mGamePackage = "";
            }

            @Override
            public void lossConnection() {
                LogUtils.d("Lajiao socket loss connection");
                mGamePackage = "";
            }

            @Override
            public void occupiedConnection() {
                LogUtils.d("Lajiao socket occupy by other connection");
                mGamePackage = "";
            }
        };
    }

    @Override
    public void onCompleted(Exception e) {
        if (e != null) {
            LogUtils.v("WebSocketControlImpl close by exception:" + e);
        }
        close();
    }

    @Override
    public final synchronized boolean connect() throws IOException {
        // One connect at a time: the heartbeat and ControlModel's ConnectAsync both connect this
        // instance, and the second then reuses the first one's socket. A fresh connection starts
        // with no outstanding pings.
        mPingCount.set(0);
        boolean ret = false;
        try {
            // The first map checks for an already open socket. The second reuses it, or else opens
            // a new one only if a current device with a host address exists. The work runs on the
            // io scheduler, but toFuture().get() blocks the caller, holding this lock, until it
            // finishes. Any exception is logged and false is returned.
            ret = mConnectObservable.just(null)
                    .map(new Func1<Object, Boolean>() {
                        @Override
                        public Boolean call(Object aVoid) {
                            boolean connected = isDeviceConneceted();
                            LogUtils.d("isDeviceConneceted " + connected);
                            return connected;
                        }
                    })
                    .map(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean isConnect) {
                            return isConnect ? true : hasDevice() && connectToDevice();
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).toBlocking().toFuture().get();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return ret;
    }

    @Override
    public final void close() {
        // Safe to call repeatedly: later calls find mWebSocket null and only clear the listener,
        // which also lets setReceiveCallbacks accept a new one.
        mReceiveCallback = null;
        if (null != mWebSocket) {
            LogUtils.v("WebSocket close in WebSocketControlImpl");
            mWebSocket.close();
            mWebSocket = null;
        }
    }

    private boolean connectToDevice() {
        LogUtils.d("connectToDevice");
        // connect calls this only after hasDevice succeeds, so the current device and its ip are
        // non-null here.
        mIP = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().ip;
        try {
            // A text frame that fails to parse, including a non-numeric server version, is logged
            // and dropped, and the socket stays open.
            final WebSocket.StringCallback stringCallback = new WebSocket.StringCallback() {
                @Override
                public void onStringAvailable(String s) {
                    LogUtils.v(" WebSocketControlImpl receive message : " + s);
                    try {
                        parseCommand(s);
                    } catch (Exception e) {
                        LogUtils.v(" WebSocketControlImpl parse message exception : " + e);
                    }

                }
            };
            // Targets path /ws on port 11231 of the device's host address, and get() waits for the
            // handshake. The text callback is attached inside the connect callback, before the
            // result is assigned to mWebSocket. On a handshake error, that callback calls close().
            mWebSocket = AsyncHttpClient.getDefaultInstance().websocket(String.format("http://%s:11231/ws",
                    mIP.getHostAddress()),
                    null, new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    if (null != ex) {
                        LogUtils.e(" WebSocketControlImpl connect err: " + ex);
                        close();
                    } else {
                        webSocket.setStringCallback(stringCallback);
                    }
                }
            }).get();
            // The remaining callbacks are attached only once a socket exists: close and end go to
            // onCompleted, binary frames to parseBytes, and pongs to onPongReceived.
            if (null != mWebSocket) {
                mWebSocket.setClosedCallback(this);
                mWebSocket.setEndCallback(this);
                mWebSocket.setDataCallback(new DataCallback() {
                    @Override
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                        parseBytes(bb.getAll());
                    }
                });
                mWebSocket.setPongCallback(this);
            }
        } catch (Exception e) {
            // Clearing mIP makes connectToGameSocket report failure and isCurrentIPConnect return
            // false after a failed attempt.
            mIP = null;
            LogUtils.e(" WebSocketControlImpl connect err: " + e);
        }
        return mWebSocket != null;
    }


    private boolean hasDevice() {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        // A device also needs a non-empty host address, because that address is formatted into the
        // socket URL.
        return device != null && device.ip != null && !TextUtils.isEmpty(device.ip.getHostAddress());
    }

    /**
     * 判断当前是否已经有设备建立起来websocketed连接
     *
     * @return true连接　false没连接
     */
    private boolean isDeviceConneceted() {
        return null != mWebSocket && mWebSocket.isOpen();
    }

    private void checkDefaultIMEBySocket() {
        // Sends an INPUT_METHOD command with an empty action through the normal sendCommand path.
        CommandPair simpleCommand = CommandPair.fromKey(Command.INPUT_METHOD, "");
        sendCommand(simpleCommand);
    }

    private void checkIMEVersion() {
        IMEVersion version = new IMEVersion();
        version.setCode(IME_VERSION);
        // The payload is the IMEVersion JSON carrying IME_VERSION as its code.
        CommandPair simpleCommand = CommandPair.fromKey(Command.IME_VERSION, version.toJSONString());
        sendCommand(simpleCommand);
    }

    @Override
    public void sendPing() {

        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        final WebSocket webSocket = mWebSocket;
        // Returning before the ping means the counter grows only when a ping was actually sent.
        if (device == null || device.ip == null || null == webSocket) {
            return;
        }
        LogUtils.v("ping");
        webSocket.ping("ping");
        mPingCount.incrementAndGet();
        // Example: three pings with no pong bring the count to 3, which is greater than 2, so
        // onCompleted closes the socket with an error naming the host. Only a pong or the next
        // connect resets the count.
        if (mPingCount.get() > PING_MAX_TIMEOUT_COUNT) {
            onCompleted(new Exception("server [" + device.ip.getHostAddress() + "] unreachable"));
        }
    }

    @Override
    public void onPongReceived(String s) {
        LogUtils.d("onPongReceived data : " + s);
        mPingCount.set(0);

    }

    @Override
    public void setReceiveCallbacks(ReceiveListener callback) {
        // The first listener wins, and later calls are ignored until close clears the field.
        if (null == mReceiveCallback) {
            mReceiveCallback = callback;
        }
    }

    private void parseBytes(ByteBuffer buf) {
        // Binary frames that arrive while no listener is set are dropped.
        if (null != buf && null != mReceiveCallback) {
            mReceiveCallback.onReceive(buf);
        }
    }

    private void parseCommand(String jsonStr) {
        // Empty text, JSON that RCMessage cannot parse (null) and UNKNOWN commands are all
        // ignored.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        RCMessage rcMessage = RCMessage.parseObject(jsonStr);
        if (rcMessage == null) {
            return;
        }
        CommandPair pair = rcMessage.parseCommand();

        if (pair.getCommand() == Command.UNKNOWN) {
            return;
        }
        if (pair.getCommand() == Command.SERVER_VERSION) {
            final String apkVersion = pair.getAction();
            LogUtils.d("current apk version code [%s]", apkVersion);
            if (!TextUtils.isEmpty(apkVersion)) {
                // Stored globally as an int, so "12" becomes 12. A non-numeric value throws a
                // NumberFormatException, which the string callback catches.
                ServerVersion.CURRENT_VERSION = Integer.valueOf(pair.getAction());
            }
        } else if (pair.getCommand() == Command.LAJIAO_GAME) {
            String gamePackage = pair.getAction();
            LogUtils.d("lajiao game start and package is [%s]", gamePackage);
            this.mGamePackage = gamePackage;
            // Passing null also replaces any earlier mGameConnectListener with null whenever an IP
            // is known, so a game start from the device reports to no one.
            connectToGameSocket(null);
        } else if (null != mReceiveCallback) {
            mReceiveCallback.onReceive(pair);
        }
    }

    @Override
    public void sendCommand(final CommandPair pair) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        final WebSocket webSocket = mWebSocket;
        if (device == null || device.ip == null || null == webSocket) {
            return;
        }
        // Each command is wrapped by genCommand into an RCMessage and sent as a single JSON text
        // frame.
        webSocket.send(toJSONString(pair));
    }

    /**
     * 连接当前设备 IP 上的游戏 socket；已连接时直接尝试启动游戏手柄界面
     *
     * @param l ：连接结果通知的回调
     */
    public void connectToGameSocket(ControlModel.GameConnectListener l) {
        // Without a prior successful connect there is no IP, so l is told false at once and
        // mGameConnectListener is left unchanged.
        String ip = mIP == null ? "" : mIP.getHostAddress();
        if (TextUtils.isEmpty(ip)) {
            if (l != null) {
                l.onConnectResult(false);
            }
        } else {
            mGameConnectListener = l;
            // If the game socket is already connected, the package it reports is used straight
            // away instead of reconnecting.
            if (mGameSocketSdk.isDeviceConnected()) {
                String packageName = mGameSocketSdk.getConnectedDevice().getPackageName();
                tryToStartGameHandle(packageName);
            } else {
                mGameSocketSdk.connectToDevice(ip, mGameServerConnectListener);
            }
        }
    }

    /**
     * 确定要显示的游戏包名，有则启动游戏手柄界面，否则通知连接失败
     */
    private void tryToStartGameHandle(String runningPackageName) {
        // Example: if mGamePackage is "a.b" and the device reports "c.d", "a.b" is used. If
        // mGamePackage is empty, the reported package is used. If both are empty, the listener
        // gets false.
        if (!TextUtils.isEmpty(mGamePackage) && !TextUtils.equals(runningPackageName, mGamePackage)) {
            LogUtils.d("lajiao connected package not equal, runningPackageName[%s] mGamePackage[%s]",
                    runningPackageName, mGamePackage);
            runningPackageName = mGamePackage;
        }

        if (TextUtils.isEmpty(runningPackageName)) {
            if (mGameConnectListener != null) {
                mGameConnectListener.onConnectResult(false);
            }
        } else {
            LogUtils.d("start handle game when connected [%s]", runningPackageName);
            if (mGameConnectListener != null) {
                mGameConnectListener.onConnectResult(true);
            }
            startGameHandleActivity(runningPackageName);
        }
    }

    /**
     * GameHandleActivity 已在前台时发送事件通知，否则启动 GameHandleActivity
     */
    private void startGameHandleActivity(String runningPackageName) {
        // When the activity is already on top, it receives the package through an EventBus event
        // of type 2 instead of being restarted. FLAG_ACTIVITY_NEW_TASK is needed because the start
        // comes from the application context.
        if (isGameHandleActivityOnTop()) {
            EventBus.getDefault().post(new LajiaoHandleEvent(2, runningPackageName));
        } else {
            final RCApplication application = RCApplication.getInstance();
            Intent intent = new Intent(application, GameHandleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("packageName", runningPackageName);
            application.startActivity(intent);
        }
    }

    private boolean isGameHandleActivityOnTop() {
        RCApplication application = RCApplication.getInstance();
        // Reads the top activity of the most recent task and compares it with GameHandleActivity's
        // component under the fixed application package.
        ComponentName cn = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity;
        ComponentName activityComponentName = new ComponentName("com.meizu.flyme.tvassistant", "com" +
                ".meizu.flyme.remotecontrolvideo.activity.GameHandleActivity");
        LogUtils.d("now top activity package is [%s] and start GameHandleActivity", cn.toShortString());
        return cn.equals(activityComponentName);

    }


    public void requestExitGame() {
        // The device is asked to leave the app before the link is dropped. Clearing mGamePackage
        // lets the next connection use whatever package the device reports.
        mGameSocketSdk.requestExitApp();
        mGameSocketSdk.disconnectConnectedDevice();
        mGamePackage = "";
    }

    @Override
    public void onPayResult(int i) {
        RCApplication application = RCApplication.getInstance();
        // Codes 0, 1 and 2 show success, failure and cancel toasts. Any other code shows nothing.
        switch (i) {
            case 0:
                Toast.makeText(application, "支付成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(application, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(application, "支付取消", Toast.LENGTH_SHORT).show();
            default:
                break;
        }
    }

    /**
     * 判断传入设备的 IP 是否就是当前已建立 websocket 连接的 IP
     */
    @Override
    public final boolean isCurrentIPConnect(Device device) {
        // Matches the device only when its IP equals mIP and the socket is still open, since mIP
        // outlives close.
        return mIP != null
                && device != null
                && device.ip != null
                && mIP.equals(device.ip) && mWebSocket != null
                && mWebSocket.isOpen();
    }

    @Override
    public void sendBoardCommand(int key) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        // Repeats sendCommand's check so nothing is logged while disconnected. The key is sent as
        // its decimal string under KEYBOARD.
        if (device == null || device.ip == null || null == mWebSocket) {
            return;
        }
        LogUtils.v("sendCommand key:board, command:" + key);
        CommandPair simpleCommand = CommandPair.fromKey(Command.KEYBOARD, String.valueOf(key));
        sendCommand(simpleCommand);
    }

    @Override
    public final void send(int keycode) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device == null || device.ip == null || null == mWebSocket) {
            return;
        }
        LogUtils.v("sendCommand key:keycode, command:" + keycode);
        // Example: keycode 4 is sent as the action {"keycode":4} under KEYCODE.
        JSONObject json = new JSONObject();
        json.put("keycode", keycode);
        CommandPair simpleCommand = CommandPair.fromKey(Command.KEYCODE, json.toJSONString());
        sendCommand(simpleCommand);
    }

    @Override
    public void send(int keycode, int ACTION_UP_OR_ACTION_DOWN) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device == null || device.ip == null || null == mWebSocket) {
            return;
        }
        LogUtils.v("sendCommand key:keycode, command:" + keycode + ", action:" + ACTION_UP_OR_ACTION_DOWN);
        JSONObject json = new JSONObject();
        json.put("keycode", keycode);
        // Example: {"keycode":4,"action":1}; the action value is passed through exactly as the
        // caller gives it.
        json.put("action", ACTION_UP_OR_ACTION_DOWN);

        CommandPair simpleCommand = CommandPair.fromKey(Command.KEYCODE, json.toJSONString());
        sendCommand(simpleCommand);
    }

    @Override
    public void send(String text) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device == null || device.ip == null || null == mWebSocket) {
            return;
        }
        LogUtils.v("sendCommand key:text, command:" + text);
        // The text itself becomes the action of a TEXT command, with no further encoding here.
        CommandPair simpleCommand = CommandPair.fromKey(Command.TEXT, text);
        sendCommand(simpleCommand);
    }

    @Override
    public void send(byte[] buffer, int offset, int count) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        final WebSocket webSocket = mWebSocket;
        if (device == null || device.ip == null || null == webSocket) {
            return;
        }
        // Raw bytes go out as a binary frame without the RCMessage JSON wrapper.
        webSocket.send(buffer, offset, count);
    }

    private RCMessage genCommand(final CommandPair pair) {
        RCMessage command = new RCMessage();
        // The sequence id is the current time in milliseconds, so two commands built in the same
        // millisecond share an id.
        command.setSeqId(System.currentTimeMillis());
        command.setCommand(pair.getCommand().getKey());
        command.setAction(pair.getAction());
        return command;
    }

    private String toJSONString(final CommandPair pair) {
        return genCommand(pair).toJSONString();
    }
}
