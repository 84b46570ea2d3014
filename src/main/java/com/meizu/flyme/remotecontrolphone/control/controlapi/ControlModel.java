/*
 * Connects the phone to the selected TV and routes remote-control traffic between them. It keeps
 * one current Controllable, which falls back to DefaultControlImpl, plus an input channel
 * (Inputtable) and an ADB channel (Adbable) that are created lazily and reuse the current
 * controller when it implements those interfaces. init and resume start a heartbeat on the IO
 * handler that keeps the input channel alive, and they bind the DLNA control-point service; pause
 * closes everything, unbinds the service and clears the IO handler. startController chooses a
 * controller class from the current device's type and connects it off the main thread, and
 * connection listeners always hear the result on the main handler. TV messages reach onReceive,
 * which handles them on the IO handler and turns them into EventBus events, app-list updates or
 * calls to weakly held receive listeners. The last generic command is kept so that listeners
 * registering later still receive it.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.dlna.controlpoint.ControlPointService;
import com.meizu.flyme.dlna.controlpoint.DeviceHolder;
import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.avtransport.PlayFallbackAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.StopAction;
import com.meizu.flyme.remotecontrol.entity.AlbumEvent;
import com.meizu.flyme.remotecontrol.entity.AppEvent;
import com.meizu.flyme.remotecontrol.entity.AppInfo;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.IMEVersion;
import com.meizu.flyme.remotecontrol.entity.ServerVersion;
import com.meizu.flyme.remotecontrol.entity.VerifyKey;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.activity.ImeReceiver;
import com.meizu.flyme.remotecontrolphone.callback.ActivateCallback;
import com.meizu.flyme.remotecontrolphone.callback.ConnectionListener;
import com.meizu.flyme.remotecontrolphone.callback.ReceiveListener;
import com.meizu.flyme.remotecontrolphone.callback.StringListener;
import com.meizu.flyme.remotecontrolphone.core.BaseComponent;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.core.DeviceChangeListener2;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.entity.DlnaEvent;
import com.meizu.flyme.remotecontrolphone.entity.VerifyEvent;
import com.meizu.flyme.remotecontrolphone.util.DialogHelper;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.appstate.AppInfoManager;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.DLNAUtil;
import com.meizu.flyme.util.FileUtils;
import com.meizu.flyme.util.NotificationUtils;
import com.meizu.flyme.util.RemoteConnectUtil;
import com.meizu.flyme.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cybergarage.upnp.Device;

/**
 * 连接或断开连接使用，需要根据目标设备的类型，new不同类型的对象
 */
public class ControlModel extends BaseComponent implements DeviceChangeListener2, ReceiveListener {
    /**
     * 请求已处理
     */
    public static final int DLNA_SUCCESS = 100;
    /**
     * 没有找到DLNA设备
     */
    public static final int DLNA_NO_DEVICE = 101;
    /**
     * 未建立连接
     */
    public static final int DLNA_NO_CONNECT = 102;
    /**
     * dlna控制服务未启动
     */
    public static final int DLNA_SERVICE_UNBINDED = 103;

    /**
     * Told whether a game socket opened; connectToGameSocket reports false itself when the phone
     * is offline or the input channel is not a WebSocketControlImpl, otherwise the callback is
     * handed on to that channel.
     */
    public interface GameConnectListener {
        void onConnectResult(boolean result);
    }

    /**
     * Compared with the code in an IME_VERSION message from the TV, in onReceive.
     */
    private static final int IME_VERSION = 1;
    /**
     * The TV's input method: its package, its component and the APK in the assets that installs it.
     */
    private static final String IME_PACKAGE = "com.meizu.flyme.remotecontroltv";
    /**
     * Passed to the ADB "ime enable" and "ime set" commands and matched against the component
     * named in an INPUT_METHOD reply.
     */
    private static final String IME_COMPONENT = IME_PACKAGE + "/.softkeyboard.SoftKeyboard";
    /**
     * Names both the asset that is opened for upload and the file under /data/local/tmp that "pm
     * install" installs from.
     */
    private static final String IME_APK = "tv_ime.apk";
    /**
     * Upper bound, 10000 ms, on each wait in await: an ADB connect or shell command with no reply
     * lets the IO thread carry on after 10 s with an empty result instead of blocking.
     */
    private static final int ADB_TIMEOUT = 10 * 1000;
    /**
     * Heartbeat period: each run reschedules itself 5000 ms later.
     */
    private static final int IME_HEART_BEAT_TIMEOUT = 5 * 1000;


    /**
     * Not guarded by mCallbackLock; each notify method walks it on the main handler.
     */
    private List<ConnectionListener> mConnectListeners = new ArrayList<>();

    /**
     * Held weakly so registering does not keep a listener alive; dispatch skips cleared
     * references, and they stay in the list until removeReceiveCallback drops that index.
     */
    private List<WeakReference<ReceiveListener>> mReceiveCallbacks = new ArrayList<>();
    /**
     * Guarded by mCallbackLock; activateSteps copies it so one activation run works from a fixed
     * set.
     */
    private List<ActivateCallback> mActivateCallbacks = new ArrayList<>();
    /**
     * Guards both callback lists and the replay of lastCommandPair in updateReceiveCallback.
     */
    private final Object mCallbackLock = new Object();

    /**
     * Created in init; close resets mCurrentControl to it, so after init the current controller is
     * not null.
     */
    private DefaultControlImpl mDefaultControl;
    /**
     * 当前使用的控制器
     */
    private Controllable mCurrentControl;
    /**
     * Main-thread handler given to init; each connection notification is posted here.
     */
    private Handler mMainHandler;
    /**
     * 保存和输入法通讯最新指令对象
     */
    private CommandPair lastCommandPair = CommandPair.fromKey(Command.UNKNOWN, "");

    /**
     * The connect task now running; connectToDevice cancels and replaces it, and the task clears
     * it through closeConnect when it ends.
     */
    private ConnectAsync mConnectAsync;
    /**
     * 直接和WebSocketServer打交道的例子，负责输入法和服务器的通信
     */
    private Inputtable mInput;

    /**
     * 直接和AdbServer打交道的例子，负责与设备标准adb指令交互
     */
    private Adbable mAdb;
    /**
     * One worker thread, so DLNA stop actions queued by processLocalFile run one at a time in
     * submission order.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Set when the bind completes and cleared on disconnect; processLocalFile checks it for null
     * before use.
     */
    private ControlPointService mDlnaControlService;
    /**
     * Renderer picked by processLocalFile and read later by the stop and play actions from
     * createDlnaStopInstance.
     */
    private Device mDlnaDevice;

    /**
     * 心跳：断开时重新连接输入法通道，然后发送ping并定时重复
     */
    private Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            // When the current device is not connected, the input channel is closed and opened
            // again; lastCommandPair is reset first so a command from the old session is not
            // replayed.
            if (!isCurrentDeviceConnected()) {
                try {
                    lastCommandPair = CommandPair.fromKey(Command.UNKNOWN, "");
                    getInputInstance().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Makes this model the receiver of the input channel again, so TV messages keep
                // arriving in onReceive.
                getInputInstance().setReceiveCallbacks(ControlModel.this);
                updateReceiveCallback();

                // With delay 0 this is posted to the IO handler and runs after this heartbeat
                // pass; the listener passes each phase to the connection listeners and keeps the
                // global remote-connect flag in step.
                connectToInput(0, new ConnectionListener() {

                    @Override
                    public void onConnecting(DeviceType type) {
                        notifyConnecting(type);
                        RemoteConnectUtil.isRemoteConnect = false;
                    }

                    @Override
                    public void onConnectedSuccess(DeviceType type) {
                        notifyConnectSuccess(type);
                        RemoteConnectUtil.isRemoteConnect = true;
                    }

                    @Override
                    public void onConnectedFail(DeviceType type) {
                        notifyConnectFail(type);
                        RemoteConnectUtil.isRemoteConnect = false;
                    }
                });
            }

            // A ping goes out on every pass, even when a reconnect was just queued; the repost
            // keeps the loop going until pause clears the IO handler or startController removes
            // it.
            getInputInstance().sendPing();
            getIoHandler().postDelayed(this, IME_HEART_BEAT_TIMEOUT);
        }
    };

    private void connectToInput() {
        connectToInput(0);
    }

    private void connectToInput(long delay) {
        connectToInput(delay, null);
    }

    /**
     * Posts one attempt to the IO handler after delay milliseconds; callback may be null, and an
     * IOException from the connect counts as a failed attempt.
     */
    private void connectToInput(long delay, final ConnectionListener callback) {
        getIoHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onConnecting(DeviceType.WEBSOCKET);
                }
                boolean result = false;
                try {
                    result = connectToInputAndChange();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (result) {
                        callback.onConnectedSuccess(DeviceType.WEBSOCKET);
                    } else {
                        callback.onConnectedFail(DeviceType.WEBSOCKET);
                    }
                }
            }
        }, delay);
    }

    /**
     * On success, an input object that is also a Controllable becomes the current controller, so
     * key commands share the input channel. The global flag takes the outcome either way, and on
     * success the TV is asked for its app list, which comes back as an APP_LIST message in
     * onReceive.
     */
    private boolean connectToInputAndChange() throws IOException {
        boolean connect = getInputInstance().connect();
        if (connect && getInputInstance() instanceof Controllable) {
            mCurrentControl = (Controllable) getInputInstance();
        }
        RemoteConnectUtil.isRemoteConnect = connect;

        if (connect) {
            Utils.requestRemoteAppList(RCApplication.getInstance());
        }
        return connect;
    }

    /**
     * Completes asynchronously after bindDlnaService: the service is cached and its HTTP server is
     * started here, so processLocalFile sees null until this runs.
     */
    private ServiceConnection mDlnaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mDlnaControlService = ((ControlPointService.LocalBinder) iBinder).getService();
            mDlnaControlService.startHttpServer();
            LogUtils.d("bind dlna Service success");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.d("dlna service unbind and component is [%s]", componentName);
            mDlnaControlService = null;
        }
    };

    private void unBindDlnaService() {
        RCApplication.getInstance().unbindService(mDlnaServiceConnection);
    }

    /**
     * Stops the renderer first; only when the stop succeeds does it start a play action for url on
     * a new thread. A successful play shows an image toast on context, and a failure at either
     * step posts DlnaEvent(false).
     */
    private StopAction createDlnaStopInstance(final Context context, final String url) {
        return new StopAction(mDlnaDevice,
                new ActionCallback() {
                    @Override
                    public void success() {
                        PlayFallbackAction playVideoAction = new PlayFallbackAction(mDlnaDevice, url,
                                new ActionCallback() {
                                    @Override
                                    public void success() {
                                        ImageView imageView = new ImageView(context);
                                        imageView.setImageResource(R.drawable.play_success_toast);
                                        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT));
                                        DialogHelper.showToast(context, imageView);
                                    }

                                    @Override
                                    public void failure(String msg) {
                                        EventBus.getDefault().post(new DlnaEvent(false));
                                    }
                                });
                        new Thread(playVideoAction).start();
                    }

                    @Override
                    public void failure(String msg) {
                        EventBus.getDefault().post(new DlnaEvent(false));
                    }
                });
    }

    /**
     * Compares by identity, so an equal but distinct listener is not matched, and a cleared
     * reference never matches; returns -1 for null, for an empty list or when nothing is found.
     */
    private int findReceiveCallbackIndex(ReceiveListener callback) {
        if (callback == null || mReceiveCallbacks.size() <= 0)
            return -1;
        for (int i = 0; i < mReceiveCallbacks.size(); i++) {
            ReceiveListener receiveCallback = mReceiveCallbacks.get(i).get();
            if (receiveCallback != null && receiveCallback == callback) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps the current device's type to its controller class and hands it to the ControlModel held
     * by ControlManager; an unlisted type closes all connections, and with no current device
     * nothing happens.
     */
    private void newControlInstance() {
        com.meizu.flyme.remotecontrolphone.entity.Device device = ControlManager.INSTANCE
            .getDeviceManager().getCurrentDevice();
        if (device != null) {
            ControlModel middleware = ControlManager.INSTANCE.getControlModel();
            switch (device.type) {
                case WEBSOCKET:
                    middleware.connectToDevice(WebSocketControlImpl.class, device);
                    break;
                case LOCAL:
                    middleware.connectToDevice(LocalControlImpl.class, device);
                    break;
                case ADB:
                    middleware.connectToDevice(AdbControlImpl.class, device);
                    break;
                case MIBOX:
                    middleware.connectToDevice(MiControlImpl.class, device);
                    break;
                case KONKA:
                    middleware.connectToDevice(KonkaControlImpl.class, device);
                    break;
                case HISEN:
                    middleware.connectToDevice(HisenControlImpl.class, device);
                    break;
                case HAIMEIDI:
                    middleware.connectToDevice(HaiMeiDiControlImpl.class, device);
                    break;
                case TCL:
                    middleware.connectToDevice(TclControlImpl.class, device);
                    break;
                case CHANGHONG:
                    middleware.connectToDevice(ChangHongControlImpl.class, device);
                    break;
                case HAIER:
                    middleware.connectToDevice(HaierControlImpl.class, device);
                    break;
                case BAIDU:
                    middleware.connectToDevice(BaiduControlImpl.class, device);
                    break;
                case COCAA:
                    middleware.connectToDevice(CocaaControlImpl.class, device);
                    break;
                case LESHI:
                    middleware.connectToDevice(LeshiControlImpl.class, device);
                    break;
                case HONOR:
                    middleware.connectToDevice(HonorControlImpl.class, device);
                    break;
                case IQIYI:
                    middleware.connectToDevice(IQiYiControlImpl.class, device);
                    break;
                default:
                    middleware.close();
                    break;
            }
        }
    }

    /**
     * 关闭底层的连接
     */
    public final void close() {
        // Closes the ADB channel, then the input channel, then the current controller; each
        // IOException is only logged so the later steps still run. Clearing mAdb and mInput makes
        // the getters choose again from the next controller, and the reset of lastCommandPair
        // drops any pending replay.
        try {
            getAdbInstance().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mAdb = null;
        try {
            lastCommandPair = CommandPair.fromKey(Command.UNKNOWN, "");
            getInputInstance().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mInput = null;
        try {
            mCurrentControl.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCurrentControl = mDefaultControl;
    }

    /**
     * Only forgets the task and does not cancel it; the task calls this itself when it finishes or
     * is cancelled.
     */
    public void closeConnect() {
        mConnectAsync = null;
    }

    /**
     * Needs init first, since it reads mCurrentControl. Nothing happens when the current
     * controller already has the requested class and is connected to this device's IP; otherwise
     * all connections close and the class is built through its no-argument constructor.
     */
    public final void connectToDevice(Class<? extends Controllable> controllableClass,
            com.meizu.flyme.remotecontrolphone.entity.Device device) {
        if (!mCurrentControl.getClass().equals(controllableClass) || !mCurrentControl
            .isCurrentIPConnect(device)) {
            close();
            try {
                mCurrentControl = controllableClass.newInstance();
            } catch (InstantiationException | IllegalAccessException ignored) {
            }
            // ADB devices connect on the IO handler through getAdbInstance, which after close
            // reuses the new controller when it implements Adbable; only the success and failure
            // results reach the listeners.
            if (device.type == DeviceType.ADB) {
                getIoHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getAdbInstance().connect(new ConnectionListener() {

                            @Override
                            public void onConnecting(DeviceType type) {
                            }

                            @Override
                            public void onConnectedSuccess(DeviceType type) {
                                notifyConnectSuccess(DeviceType.ADB);
                            }

                            @Override
                            public void onConnectedFail(DeviceType type) {
                                notifyConnectFail(DeviceType.ADB);
                            }
                        });
                    }
                });
            } else {
                // The old task's onCancelled clears mConnectAsync only while that field still
                // points to it, so the new task set here is kept.
                if (mConnectAsync != null) {
                    mConnectAsync.cancel(true);
                    mConnectAsync = null;
                }
                mConnectAsync = new ConnectAsync(this);
                mConnectAsync.execute(mCurrentControl);
            }
        }
    }

    /**
     * 新建一个游戏Socket，结果通过回调返回
     */
    public void connectToGameSocket(GameConnectListener connectCallback) {
        if (!RemoteConnectUtil.isRemoteConnect) {
            LogUtils.d("phone is offline and can't open game");
            if (connectCallback != null) {
                connectCallback.onConnectResult(false);
            }
            return;
        }
        if (!(getInputInstance() instanceof WebSocketControlImpl)) {
            LogUtils.d("connected server is not meizu TV");
            if (connectCallback != null) {
                connectCallback.onConnectResult(false);
            }
            return;
        }
        WebSocketControlImpl controlImpl = (WebSocketControlImpl) getInputInstance();
        controlImpl.connectToGameSocket(connectCallback);
    }

    /**
     * 获取和AdbServer直接连接的控制类
     */
    public Adbable getAdbInstance() {
        // Caches its first choice: the current controller when it implements Adbable, otherwise a
        // new AdbControlImpl. The choice lasts until close clears mAdb.
        if (mAdb != null) {
            return mAdb;
        } else if ((mCurrentControl != null && mCurrentControl instanceof Adbable)) {
            mAdb = (Adbable) mCurrentControl;
        } else {
            mAdb = new AdbControlImpl();
        }
        return mAdb;
    }

    /**
     * 获取和WebSocketServer直接连接的输入法类
     */
    public Inputtable getInputInstance() {
        // When the current controller does not implement Inputtable, a separate
        // WebSocketControlImpl becomes the input channel next to it; the choice lasts until close
        // clears mInput.
        if (mInput != null) {
            return mInput;
        } else if ((mCurrentControl != null && mCurrentControl instanceof Inputtable)) {
            mInput = (Inputtable) mCurrentControl;
        } else {
            mInput = new WebSocketControlImpl();
        }
        return mInput;
    }

    /**
     * Must come before any other call: it sets the default controller and the main handler,
     * subscribes to device changes, and through resume starts the heartbeat and binds the DLNA
     * service.
     */
    public void init(Application application, Handler thread, Handler mainHandler) {
        super.init(application, thread);

        mDefaultControl = new DefaultControlImpl();
        mCurrentControl = mDefaultControl;
        mMainHandler = mainHandler;

        ControlManager.INSTANCE.getDeviceManager().addListener(this);
        RemoteConnectUtil.isRemoteConnect = isCurrentDeviceConnected();
        resume();
    }

    /**
     * 判断当前连接设备是否连接上
     */
    public final boolean isCurrentDeviceConnected() {
        // Asks the current controller whether it is connected to the device manager's current
        // device, and answers false when there is no controller.
        return mCurrentControl != null && mCurrentControl
            .isCurrentIPConnect(ControlManager.INSTANCE.getDeviceManager().getCurrentDevice());
    }

    /**
     * Runs a controller's blocking connect off the main thread and reports the result on the main
     * thread, through the ControlModel it was given.
     */
    private class ConnectAsync extends AsyncTask<Controllable, Void, Boolean> {
        private ControlModel middleware;

        private ConnectAsync(ControlModel middleware) {
            this.middleware = middleware;
        }

        @Override
        protected final Boolean doInBackground(final Controllable... params) {
            // An IOException leaves the result false, so it is reported like a refused connection.
            Boolean isSuccess = false;
            try {
                isSuccess = params[0].connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (middleware.mConnectAsync == this) {
                middleware.closeConnect();
            }
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            // On failure the listeners hear the current device's type and the model closes back to
            // the default controller; either way the task then removes itself from mConnectAsync.
            if (!result) {
                notifyConnectFail(ControlManager.INSTANCE
                    .getDeviceManager().getCurrentDevice().type);
                middleware.close();
            } else {
                notifyConnectSuccess(ControlManager.INSTANCE
                    .getDeviceManager().getCurrentDevice().type);
            }
            middleware.closeConnect();
        }

    }

    /**
     * Duplicates are ignored, so a listener added twice is still notified once per event.
     */
    public void addConnectListener(ConnectionListener listener) {
        if (!mConnectListeners.contains(listener)) {
            mConnectListeners.add(listener);
        }
    }

    public void removeConnectListener(ConnectionListener listener) {
        if (mConnectListeners.contains(listener)) {
            mConnectListeners.remove(listener);
        }
    }

    /**
     * Posting to the main handler means listeners run on the main thread, whatever thread reported
     * the result.
     */
    private void notifyConnectFail(final DeviceType type) {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (ConnectionListener listener : mConnectListeners) {
                    listener.onConnectedFail(type);
                }
            }
        });

    }

    private void notifyConnectSuccess(final DeviceType type) {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (ConnectionListener listener : mConnectListeners) {
                    listener.onConnectedSuccess(type);
                }
            }
        });

    }

    private void notifyConnecting(final DeviceType type) {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (ConnectionListener listener : mConnectListeners) {
                    listener.onConnecting(type);
                }
            }
        });

    }

    /**
     * A new listener triggers a replay of the pending lastCommandPair to every live listener,
     * including those already registered.
     */
    public void addReceiveCallback(ReceiveListener receiveCallback) {
        synchronized (mCallbackLock) {
            if (findReceiveCallbackIndex(receiveCallback) == -1) {
                LogUtils.v("WebSocketControlImpl addReceiveCallback");
                mReceiveCallbacks.add(new WeakReference<>(receiveCallback));
                updateReceiveCallback();
            }
        }
    }

    /**
     * Replays the pending command to each live listener when one is stored. If any listener is an
     * ImeReceiver that accepts IME, the command counts as consumed and is reset. For example, a
     * command that arrives while only non-keyboard screens are registered stays pending, and the
     * first keyboard screen that accepts IME clears it.
     */
    private void updateReceiveCallback() {
        synchronized (mCallbackLock) {
            if (lastCommandPair.getCommand() != Command.UNKNOWN) {
                boolean isKeyBoardView = false;
                for (WeakReference<ReceiveListener> receiveCallback1 : mReceiveCallbacks) {
                    ReceiveListener callback = receiveCallback1.get();
                    if (callback == null) {
                        LogUtils.v(" WebSocketControlImpl callback is null : ");
                        continue;
                    }
                    if (callback instanceof ImeReceiver) {
                        boolean acceptsIme = ((ImeReceiver) callback).acceptsIme();
                        LogUtils.v(" WebSocketControlImpl is KeyBoardView : " + acceptsIme);
                        if (acceptsIme) {
                            isKeyBoardView = true;
                        }
                    }
                    callback.onReceive(lastCommandPair);
                }
                if (isKeyBoardView) {
                    LogUtils.v(" WebSocketControlImpl lastCommandPair reset.");
                    lastCommandPair = CommandPair.fromKey(Command.UNKNOWN, "");
                }
            }
        }
    }

    /**
     * Removing a listener also replays any pending command to the listeners that remain.
     */
    public void removeReceiveCallback(ReceiveListener receiveCallback) {
        synchronized (mCallbackLock) {
            int index = findReceiveCallbackIndex(receiveCallback);
            if (index > -1) {
                LogUtils.v("WebSocketControlImpl removeReceiveCallback");
                mReceiveCallbacks.remove(index);
                updateReceiveCallback();
            }
        }
    }

    @Override
    public void unInit() {
        ControlManager.INSTANCE.getDeviceManager().removeListener(this);
        pause();
    }

    @Override
    public void onDeviceChange() {
        close();
    }

    public final void sendKeyBoardCommand(int cmd) {
        sendKeyBoardCommand(cmd, ControlManager.INSTANCE.getDeviceManager().getCurrentDevice());
    }

    public final void sendKeyBoardCommand(int cmd, com.meizu.flyme.remotecontrolphone.entity.Device link) {
        // link only has to be non-null; the connection check uses the device manager's current
        // device, not link.
        if (link != null && isCurrentDeviceConnected()) {
            getInputInstance().sendBoardCommand(cmd);
        }
    }

    /**
     * Guarded by mCallbackLock because activateSteps copies the list from the IO thread.
     */
    public void addActivateCallback(ActivateCallback callback) {
        synchronized (mCallbackLock) {
            if (!mActivateCallbacks.contains(callback)) {
                mActivateCallbacks.add(callback);
            }
        }
    }

    public void removeActivateCallback(ActivateCallback callback) {
        synchronized (mCallbackLock) {
            mActivateCallbacks.remove(callback);
        }
    }

    /**
     * The TV's input method counts as active while the input channel is open to that device.
     */
    public boolean isActivateInput(com.meizu.flyme.remotecontrolphone.entity.Device device) {
        return getInputInstance().isCurrentIPConnect(device);
    }

    /**
     * Activates the TV's input method on the IO handler, telling the activate callbacks each step.
     * The input channel is tried first; when the TV's input method does not answer, it is
     * installed and made the default: on a Mi box through its install API once the user has typed
     * the code the box shows, on other boxes over ADB. Then the channel is opened again.
     */
    public void activateInput(final com.meizu.flyme.remotecontrolphone.entity.Device device) {
        getIoHandler().post(new Runnable() {
            @Override
            public void run() {
                // The callbacks are copied when this task runs, so a callback registered later
                // misses this run's steps.
                ActivateCallback steps = activateSteps();
                steps.onActivating();
                if (device == null || device.ip == null) {
                    steps.onDeviceNotFound();
                    return;
                }
                // Short-circuit: a new connection is tried only when the input channel is not
                // already open to this device.
                boolean connected = isActivateInput(device) || connectInput();
                if (!connected) {
                    steps.onImeConnectFailedTip();
                    // The installer depends on the device type; when it fails it has already
                    // reported its own failure step, so the run just ends.
                    if (device.type == DeviceType.MIBOX ? !installImeOnMiBox(device, steps) : !installImeByAdb(steps)) {
                        return;
                    }
                    connected = connectInput();
                    // After installing, a Mi box that still cannot connect reports
                    // onSetMiDefaultImeFailed; any other box goes on to onConnectImeFailed.
                    if (!connected && device.type == DeviceType.MIBOX) {
                        steps.onSetMiDefaultImeFailed();
                        return;
                    }
                }
                if (connected) {
                    steps.onConnectImeSucceeded();
                } else {
                    steps.onConnectImeFailed();
                }
            }
        });
    }

    /**
     * One ActivateCallback that passes each step on to the callbacks registered now.
     */
    private ActivateCallback activateSteps() {
        // Each step call on the proxy is forwarded to every copied callback in registration order
        // and returns null; an exception thrown by one callback stops the rest and is thrown out
        // of the proxy call.
        final List<ActivateCallback> callbacks;
        synchronized (mCallbackLock) {
            callbacks = new ArrayList<>(mActivateCallbacks);
        }
        return (ActivateCallback) Proxy.newProxyInstance(ActivateCallback.class.getClassLoader(),
                new Class<?>[]{ActivateCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        for (ActivateCallback callback : callbacks) {
                            method.invoke(callback, args);
                        }
                        return null;
                    }
                });
    }

    /**
     * Same as connectToInputAndChange, but an IOException becomes false for the boolean chain in
     * activateInput.
     */
    private boolean connectInput() {
        try {
            return connectToInputAndChange();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The Mi box shows a code when asked for its install session; with the code the user typed it
     * takes the input method's APK.
     */
    private boolean installImeOnMiBox(com.meizu.flyme.remotecontrolphone.entity.Device device, ActivateCallback steps) {
        // Reuses the current controller when it is already a MiControlImpl, otherwise uses a fresh
        // one.
        MiControlImpl mi = mCurrentControl instanceof MiControlImpl ? (MiControlImpl) mCurrentControl : new MiControlImpl();
        // Only 200 lets the upload go ahead; 400 reports onVerifyCodeFailed, and any other code
        // reports onVerifyCodeRequired.
        int code = mi.showVerifyCode(device.verifyCode);
        if (code == 400) {
            steps.onVerifyCodeFailed();
            return false;
        }
        if (code != 200) {
            steps.onVerifyCodeRequired();
            return false;
        }
        steps.onImeUploadStarted();
        try {
            // The APK is streamed from the assets together with the device's verify code; a false
            // result or an IOException ends in onImeUploadFailed.
            if (mi.uploadFile(RCApplication.getInstance().getAssets().open(IME_APK), IME_APK, "utf-8", device.verifyCode)) {
                steps.onImeUploadSucceeded();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        steps.onImeUploadFailed();
        return false;
    }

    /**
     * Over ADB: installs the input method when the TV lacks it, then enables it and makes it the
     * default.
     */
    private boolean installImeByAdb(ActivateCallback steps) {
        Adbable adb = getAdbInstance();
        steps.onAdbConnecting();
        if (!adb.isAdbConnected()) {
            // The connect reports through a callback, so the latch turns it into a wait of at most
            // ADB_TIMEOUT; isAdbConnected is then read again, which makes a timeout and a failure
            // end the same way.
            final CountDownLatch done = new CountDownLatch(1);
            adb.connect(new ConnectionListener() {
                @Override
                public void onConnecting(DeviceType type) {
                }

                @Override
                public void onConnectedSuccess(DeviceType type) {
                    done.countDown();
                }

                @Override
                public void onConnectedFail(DeviceType type) {
                    done.countDown();
                }
            });
            await(done);
            if (!adb.isAdbConnected()) {
                steps.onAdbConnectFailed();
                return false;
            }
        }
        steps.onAdbConnected();
        steps.onCheckImeInstalling();
        // Empty output from a timed-out listing does not contain the marker, so the APK is
        // uploaded and installed in that case too.
        if (!shell(adb, "pm list packages " + IME_PACKAGE).contains("package:" + IME_PACKAGE)) {
            steps.onImeNotFound();
            steps.onImeUploadStarted();
            boolean installed = false;
            try {
                // The && skips "pm install" when the upload fails; the install counts only when
                // its output contains "Success".
                installed = adb.uploadApk(RCApplication.getInstance().getAssets().open(IME_APK), IME_APK)
                        && shell(adb, "pm install -r /data/local/tmp/" + IME_APK).contains("Success");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!installed) {
                steps.onImeUploadFailed();
                return false;
            }
            steps.onImeUploadSucceeded();
        }
        steps.onSetDefaultImeStart();
        // The output of "ime enable" is not checked; only the output of "ime set" must contain
        // "selected".
        shell(adb, "ime enable " + IME_COMPONENT);
        if (!shell(adb, "ime set " + IME_COMPONENT).contains("selected")) {
            steps.onSetDefaultImeFailed();
            return false;
        }
        steps.onSetDefaultImeSucceeded();
        return true;
    }

    /**
     * A shell command's output, or "" when none came in time. One command at a time: the ADB
     * controller hands output to the latest command's listener.
     */
    private String shell(Adbable adb, String command) {
        // The one-element array lets the listener hand back its result; a reply that arrives after
        // the timeout writes into an array nobody reads, so with no reply in 10 s the caller gets
        // "" and its contains checks fail.
        final String[] output = {""};
        final CountDownLatch done = new CountDownLatch(1);
        adb.sendCommand(command, new StringListener() {
            @Override
            public void onResult(String result) {
                output[0] = result;
                done.countDown();
            }
        });
        await(done);
        return output[0];
    }

    /**
     * A timeout is not signalled, so callers check the state or output afterwards; an interrupt
     * sets the thread's flag again and returns at once.
     */
    private static void await(CountDownLatch done) {
        try {
            done.await(ADB_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Goes straight to the input channel with no connection check, unlike sendKeyBoardCommand.
     */
    public final void sendText(String text) {
        getInputInstance().send(text);
    }

    public final void sendBytes(byte[] buffer, final int offset, final int count) {
        getInputInstance().send(buffer, offset, count);
    }

    /**
     * 通过当前控制器发送指令
     *
     * @param command action
     * @param remoteData data
     */
    public final void send(int command, int remoteData) {
        // Does nothing without a current device; what happens when the controller is not connected
        // is left to the controller.
        com.meizu.flyme.remotecontrolphone.entity.Device currentDevice = ControlManager.INSTANCE
            .getDeviceManager().getCurrentDevice();
        if (mCurrentControl == null || currentDevice == null) {
            return;
        }
        mCurrentControl.send(command, remoteData);
    }

    public final void send(int command) {
        com.meizu.flyme.remotecontrolphone.entity.Device currentDevice = ControlManager.INSTANCE
            .getDeviceManager().getCurrentDevice();
        if (mCurrentControl == null || currentDevice == null) {
            return;
        }
        mCurrentControl.send(command);
    }

    /**
     * 接收到设备端消息
     * 
     * @param commandPair 服务器发送的指令对象
     */
    @Override
    public void onReceive(final CommandPair commandPair) {
        // Handling is posted to the IO handler, so it runs in order with the heartbeat, connect
        // attempts and activation on that thread.
        getIoHandler().post(new Runnable() {
            @Override
            public void run() {
                if (commandPair.getCommand() == Command.UNKNOWN) {
                    return;
                }
                // Any INPUT_METHOD reply clears the current device's stored verify code; WEBSOCKET
                // success is reported only when the reply names one of the two TV input method
                // components.
                if (commandPair.getCommand() == Command.INPUT_METHOD) {
                    String data = commandPair.getAction();
                    ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().verifyCode = "";
                    if (!TextUtils.isEmpty(data)) {
                        if (data.equals(IME_COMPONENT)
                                || data.equals("com.meizu.flyme.remotecontroltv/com.android.inputmethodcommon.softkeyboard.SoftKeyboard")) {
                            notifyConnectSuccess(DeviceType.WEBSOCKET);
                        }
                    }
                    return;
                }

                if (commandPair.getCommand() == Command.IME_VERSION) {
                    String version = commandPair.getAction();
                    if (!TextUtils.isEmpty(version)) {
                        IMEVersion imeVersion = IMEVersion.parseObject(version);
                        if (imeVersion != null && imeVersion.getCode() < IME_VERSION) {

                        }
                    }
                } else if (commandPair.getCommand() == Command.DOWNLOAD_APK) {
                    // The action is JSON whose "app_action" picks the case; an APP_LIST message
                    // replaces the whole app list and then posts an AppEvent.
                    JSONObject jsonObject = JSON.parseObject(commandPair.getAction());
                    String event = jsonObject.getString("app_action");
                    if (event.equals("com.meizu.flyme.tvremotecontrol.APP_LIST")) {
                        List<AppInfo> appInfos = JSONArray.parseArray(jsonObject.getString("app_value"), AppInfo.class);
                        AppInfoManager.getInstance().setApps(appInfos);
                        AppEvent appEvent = new AppEvent(event);
                        EventBus.getDefault().post(appEvent);
                    } else if (event.equals("com.meizu.flyme.tvappcenter.DOWNLOAD_APP")) {
                        AppInfo appInfo = JSON.parseObject(jsonObject.getString("app_value"), AppInfo.class);
                        AppInfoManager appInfoManager = AppInfoManager.getInstance();
                        // Above server version 80, and when "app_action_type" is present, type 1
                        // updates a known app (notifying an install when its status changed, it
                        // was added from the phone and it can now open) or adds an unknown one,
                        // and type 2 removes it. Older servers always add or update.
                        if (ServerVersion.CURRENT_VERSION > 80 && jsonObject.containsKey("app_action_type")) {
                            int type = jsonObject.getInteger("app_action_type");
                            switch (type) {
                                case 1: {
                                    AppInfo existApp = appInfoManager.getApp(appInfo.getPackageName());
                                    if (existApp != null) {
                                        int status = existApp.getInstallStatus();
                                        appInfoManager.updateApp(appInfo);
                                        if (appInfo.getInstallStatus() != status) {
                                            if (existApp.isAddByPhone()) {
                                                if (appInfo.canOpen()) {
                                                    NotificationUtils.sendAppInstallSuccess(RCApplication.getInstance(), appInfo);
                                                }
                                            }
                                        }
                                    } else {
                                        appInfoManager.addApp(appInfo);
                                    }
                                    break;
                                }
                                case 2: {
                                    appInfoManager.removeApp(appInfo.getPackageName());
                                    break;
                                }
                            }
                        } else {
                            if (appInfoManager.containsApp(appInfo.getPackageName())) {
                                appInfoManager.updateApp(appInfo);
                            } else {
                                appInfoManager.addApp(appInfo);
                            }
                        }
                        // Posted for every DOWNLOAD_APP message, whichever branch handled it.
                        AppEvent appEvent = new AppEvent(event, appInfo);
                        EventBus.getDefault().post(appEvent);
                    } else if (event.equals("com.meizu.flyme.tvremotecontrol.APP_OPEN")) {
                    }
                } else if (commandPair.getCommand() == Command.PLAY_ALBUM) {
                    // The action carries the numeric result, which is passed on unchanged in an
                    // AlbumEvent.
                    int res = Integer.valueOf(commandPair.getAction());
                    LogUtils.d("play album result is : " + res);

                    AlbumEvent albumEvent = new AlbumEvent(res);
                    EventBus.getDefault().post(albumEvent);
                } else if (commandPair.getCommand() == Command.TRANSFER_VERIFY) {
                    JSONObject jsonObject = JSON
                        .parseObject(commandPair.getAction());
                    String action = jsonObject.getString(VerifyKey.ACTION_KEY);
                    // A missing result key gives type 0. Data stays null when its key is missing
                    // and becomes "" when the key holds null, so subscribers can tell "no data"
                    // from "empty data".
                    int resultType = jsonObject.containsKey(VerifyKey.RESULT_KEY) ? jsonObject
                        .getInteger(VerifyKey.RESULT_KEY) : 0;
                    String resultData = null;
                    if (jsonObject.containsKey(VerifyKey.DATA_KEY)) {
                        resultData = jsonObject.getString(VerifyKey.DATA_KEY);
                        if (resultData == null) {
                            resultData = "";
                        }
                    }
                    VerifyEvent event = new VerifyEvent(action, resultData,
                        resultType);
                    EventBus.getDefault().post(event);

                    LogUtils.d(
                        "receive verify result, action [%s] resulttype [%d] resultdata [%s]", action,
                        resultType, resultData);

                } else {
                    // Any other command is stored for replay and sent to each live listener; the
                    // stored copy is sent again on later registers and removals until an
                    // IME-accepting listener consumes it.
                    lastCommandPair = commandPair;
                    LogUtils.v(" WebSocketControlImpl lastCommandPair set.");
                    synchronized (mCallbackLock) {
                        for (WeakReference<ReceiveListener> receiveCallback1 : mReceiveCallbacks) {
                            ReceiveListener callback = receiveCallback1.get();
                            if (callback == null) {
                                continue;
                            }
                            callback.onReceive(commandPair);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onReceive(ByteBuffer buffer) {
        synchronized (mCallbackLock) {
            for (WeakReference<ReceiveListener> receiveCallback : mReceiveCallbacks) {
                ReceiveListener callback = receiveCallback.get();
                if (callback == null) {
                    continue;
                }
                callback.onReceive(buffer);
            }
        }
    }

    /**
     * Clearing every IO handler callback stops the heartbeat and drops queued reconnects,
     * activations and posted message handling.
     */
    public void pause() {
        close();
        unBindDlnaService();
        getIoHandler().removeCallbacksAndMessages(null);
    }

    public void requesetExitGame() {
        if (!(getInputInstance() instanceof WebSocketControlImpl)) {
            return;
        }
        WebSocketControlImpl controlImpl = (WebSocketControlImpl) getInputInstance();
        controlImpl.requestExitGame();
    }

    /**
     * Posts the heartbeat without removing an earlier one, unlike startController, then starts the
     * asynchronous DLNA bind.
     */
    public void resume() {
        getIoHandler().post(mHeartbeat);
        bindDlnaService();
    }

    private void bindDlnaService() {
        Context ctx = RCApplication.getInstance();
        // BIND_AUTO_CREATE creates the service if needed; the result arrives later in
        // mDlnaServiceConnection.
        ctx.bindService(new Intent(ctx, ControlPointService.class),
            mDlnaServiceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.d("DemoActivity bindService");
    }

    /**
     * Expects the device manager to have a current device, since its type is read directly.
     */
    public void startController() {
        LogUtils.d("startController");
        // Other devices get their brand's controller and the heartbeat; ALI devices get neither.
        // Removing the callback before posting keeps a single heartbeat chain.
        if (ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().type != DeviceType.ALI) {
            newControlInstance();
            getIoHandler().removeCallbacks(mHeartbeat);
            getIoHandler().post(mHeartbeat);
        }
    }

    /**
     * Returns one of the DLNA_ codes. When not connected it opens the connect screen; media needs
     * the bound service (otherwise it toasts and binds again) and a renderer at the current
     * device's IP. Unsupported types toast and still return DLNA_SUCCESS. For example, "video/mp4"
     * contains "video", so it is sent to the renderer.
     */
    public int processLocalFile(Uri uri, Object... params) {
        Context context = RCApplication.getInstance();
        if (!RemoteConnectUtil.isRemoteConnect) {
            RemoteConnectUtil.startConnectActivity(context);
            return DLNA_NO_CONNECT;
        }
        String path = FileUtils.getPath(context, uri);
        String mimetype = FileUtils.getMimeType(context, uri);

        // The URL is built from the file path before the type check, and only the stop-then-play
        // chain uses it.
        String url = DLNAUtil.getUrl(path);
        LogUtils.d("DemoActivity path", path + "mimetype=" + mimetype);

        if (mimetype.contains("image") || mimetype.contains("video") || mimetype.contains("audio")) {
            if (mDlnaControlService == null) {
                Toast.makeText(context, "DLNA服务未启动, 请重试", Toast.LENGTH_SHORT).show();
                bindDlnaService();
                return DLNA_SERVICE_UNBINDED;
            }
            String ip = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice()
                .getIP();
            mDlnaDevice = mDlnaControlService.getDeviceByUrl(ip);
            if (mDlnaDevice == null) {
                return DLNA_NO_DEVICE;
            }
            DeviceHolder.INSTANCE.setDevice(mDlnaDevice);

            LogUtils.d("DemoActivity " + mDlnaDevice.getFriendlyName());
            mDlnaControlService.setRenderer(mDlnaDevice);
            LogUtils.d("dlna play img or video or audio");

            // Returns before playback starts; the outcome shows up only as the success toast or a
            // DlnaEvent(false).
            mThreadPool.execute(createDlnaStopInstance(context, url));
        } else {
            Toast.makeText(context, "不支持此格式", Toast.LENGTH_SHORT).show();
        }
        return DLNA_SUCCESS;
    }

}
