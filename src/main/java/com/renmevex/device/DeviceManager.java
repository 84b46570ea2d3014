/*
 * Manages discovery of devices and a single connection to one of them, sending pipe-separated text
 * messages over UDP to port 64164. A search sets searching, posts a timeout task and runs
 * DeviceSearchTask. Each device reported through addFoundDevice restarts that timeout and is kept
 * once per IP. A connect resends request 513 every 500 ms from a Timer until reportConnectedDevice
 * stops it or the attempt limit posts a timeout. Every outcome is posted as a numeric code to
 * DeviceEventHandler, which calls the search listener or the connect listeners and clears
 * connecting, so callers see results on the handler's thread.
 */
package com.renmevex.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renmevex.autoconfig.driver.ControlSender;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained only through getInstance, since the constructor is private. currentDevice and the
 * receiver thread are static, so they are shared by every instance until release clears them.
 */
public final class DeviceManager {

    /**
     * Devices found during the current search, at most one per IP address (compared ignoring
     * case). It is cleared at each startSearch and set to null by release, so the list methods
     * need an instance obtained again through getInstance.
     */
    private List<DeviceEntity> deviceList = new ArrayList<>(8);
    /**
     * True from startSearch until the timeout task runs. While it is false, addFoundDevice drops
     * reports and startSearch may begin again.
     */
    private boolean searching = false;
    /**
     * Guards against overlapping connects. connectDeviceWithOpenId sets it; it is cleared on the
     * handler by codes 225 or 226, or on the timer thread when the attempt limit is reached with
     * no connect listener.
     */
    private boolean connecting = false;

    private static DeviceManager instance;

    private DeviceSearchListener searchListener;

    private Context context;

    /**
     * Resends the connect request. It is replaced on each new connect, and cancelled when the
     * device reports connected or on release.
     */
    private Timer connectTimer;
    /**
     * Ticks run by the current timer; the timer stops once this reaches connectRetryFactor * 2.
     */
    private int connectAttempts = 0;

    /**
     * Read each time the timeout task is posted, so a change takes effect on the next start or the
     * next found device.
     */
    private int searchTimeoutSeconds = 3;   //搜索超时（秒）

    /**
     * Notified in insertion order on the handler thread; addConnectListener skips any listener
     * that is already present by equals.
     */
    private List<DeviceConnectListener> connectListeners = new ArrayList<>(5);

    /**
     * Started by the constructor only while the static reference is null. release stops receiving
     * and nulls it, so the next constructor starts a fresh thread.
     */
    private static DeviceReceiver receiverThread;

    /**
     * Holds the manager through a WeakReference, so pending messages do not keep it alive. It is
     * created in the constructor, so it runs on the looper of the thread that first calls
     * getInstance.
     */
    private DeviceEventHandler eventHandler;

    /**
     * The connected device, or null. reportConnectedDevice sets it; the disconnect, occupied and
     * loss paths clear it.
     */
    private static DeviceEntity currentDevice;
    /**
     * openId from the latest connect, reused in the 514 report sent by reportConnectedDevice.
     */
    private static String connectingOpenId;
    /**
     * Sent as the extra field of every built message; nothing shown assigns it after
     * initialisation.
     */
    private static String extraInfo = "";

    /**
     * Half the number of connect ticks. With the default 3, the limit check passes on the seventh
     * tick, 3000 ms after the first, so seven requests are sent.
     */
    public int connectRetryFactor = 3;

    /**
     * Starts the shared receiver thread only when the static reference is null, so one thread
     * serves until release.
     */
    private DeviceManager(Context context) {
        this.context = context;

        if (receiverThread == null) {
            CalberioLogger.info("new AsynReceiverWimoMessage");
            receiverThread = new DeviceReceiver(null);
            receiverThread.start();
        }

        if (null == eventHandler){
            eventHandler = new DeviceEventHandler(this);
        }
    }

    /**
     * Ends a search by clearing searching and posting 241, so the listener gets onSearchFinished.
     * startSearch posts it delayed and addFoundDevice posts it again, so it fires
     * searchTimeoutSeconds after the latest found device.
     */
    private Runnable searchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            searching = false;
            if (eventHandler != null) {
                Message msg = eventHandler.obtainMessage(241);
                eventHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 获得实例
     *
     * @param context context
     * @return 实例
     */
    public static DeviceManager getInstance(Context context) {
        // Double-checked creation, where the outer check skips locking once the instance exists.
        // The context passed on later calls is ignored.
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    CalberioLogger.info("new DeviceManager");
                    instance = new DeviceManager(context);
                }
            }
        }

        // Logs the receiver thread's state on every call; the constructor guarantees the thread
        // exists here.
        Log.i("CalberioDevice", "is asynReceiverWinoMessage alive:" + receiverThread.getState());
        return instance;
    }

    /**
     * Fills a message from local network and package values plus the code and payload. Both are
     * turned into text by concatenation, so a null payload becomes "null". A missing package
     * propagates as NameNotFoundException.
     */
    protected static DeviceMessage buildMessage(Context context, int code, Object payload) throws SocketException, PackageManager.NameNotFoundException {
        DeviceMessage msg = new DeviceMessage();
        String ip = NetworkUtils.getLocalIpAddress(context);
        String deviceName = NetworkUtils.getDeviceName();
        String appVersion = NetworkUtils.getAppVersion(context);
        String osVersion = NetworkUtils.getOsVersion(context);
        msg.setDeviceName(ip);
        msg.setLocalIp(deviceName);
        msg.setAppVersion(appVersion);
        msg.setOsVersion(osVersion);
        msg.setExtra(extraInfo);
        msg.setMessageType(code + "");
        msg.setPayload(payload + "");
        return msg;
    }

    /**
     * Same as buildMessage but also sets openId. Callers pass the JSON text from buildOpenIdJson,
     * which ends up as the last pipe-separated field.
     */
    protected static DeviceMessage buildMessageWithOpenId(Context context, int code, Object payload,String openId) throws SocketException, PackageManager.NameNotFoundException {
        DeviceMessage msg = new DeviceMessage();
        String ip = NetworkUtils.getLocalIpAddress(context);
        String deviceName = NetworkUtils.getDeviceName();
        String appVersion = NetworkUtils.getAppVersion(context);
        String osVersion = NetworkUtils.getOsVersion(context);
        msg.setDeviceName(ip);
        msg.setLocalIp(deviceName);
        msg.setAppVersion(appVersion);
        msg.setOsVersion(osVersion);
        msg.setExtra(extraInfo);
        msg.setMessageType(code + "");
        msg.setPayload(payload + "");
        msg.setOpenId(openId);
        return msg;
    }

    /**
     * Wraps openId as a JSON object with one key. A null value is stored as an empty string, so
     * the key is always present.
     */
    protected static String buildOpenIdJson(String openId){
        JSONObject openIdJson = new JSONObject();
        if (null == openId){
            openId = "";
        }
        try {
            openIdJson.put("openId",openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return openIdJson.toString();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Listeners are dropped first, so messages already queued on the handler reach no
        // callbacks.
        resetListeners();
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        // Stops the heartbeat started in reportConnectedDevice.
        HeartbeatSender.getInstance(context).stopHeartbeat();
        DeviceReceiver.stopReceiving();
        // Nulling the static thread and the instance lets the next getInstance build a new manager
        // and receiver.
        receiverThread = null;
        deviceList = null;
        currentDevice = null;
        instance = null;
        currentDevice = null;
    }

    /**
     * A running connect also sees the new value, because the timer task reads the field on every
     * tick.
     */
    public void setConnectRetryFactor(int connectRetryFactor) {
        this.connectRetryFactor = connectRetryFactor;
    }

    /**
     * 添加连接的监听者
     *
     * @param listener 监听者实例
     */
    public void addConnectListener(DeviceConnectListener listener) {
        // A listener that is already present is skipped, so it is called once per event.
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    /**
     * 断开设备的连接
     *
     * @param ip 设备IP地址
     */
    public void disconnectDevice(String ip) {
        // Sends disconnect code 1025 with payload "0". Build or send failures are only printed,
        // and the local state below is cleared either way.
        try {
            // 1025: 断开连接消息
            byte[] buffer = buildMessage(context, 1025, "0")
                    .toString().getBytes();
            UdpSender.sendUdp(buffer, ip, 64164);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // notifyDisconnected posts 228 only while a device is current. During a connect, no 228 is
        // posted, and the line below still clears the device silently.
        if (!connecting) {
            notifyDisconnected();
        }

        currentDevice = null;
    }

    /**
     * 连接到设备
     *
     * @param device 设备实例
     * @return 连接结果
     */
    public boolean connectDevice(final DeviceEntity device) {
        // Uses an empty openId, which buildOpenIdJson sends as an empty string value.
        return connectDeviceWithOpenId(device,"");
    }

    /**
     * Returns false only while another connect is running. A null device returns true and does
     * nothing; otherwise true means the attempt has started or the device is already current. The
     * result arrives later on the handler as 225 or 226.
     */
    public boolean connectDeviceWithOpenId(final DeviceEntity device,final String openId) {
        if (device == null) {
            return true;
        }

        // 正在连接中
        if (connecting) {
            return false;
        }
        // Set before the already-current return below, so that path relies on the 225 handler to
        // clear it.
        connecting = true;
        // Code 224 makes every connect listener call startConnection.
        eventHandler.sendMessage(eventHandler.obtainMessage(224));

        // 如果是当前的设备，直接返回已经连接
        if(currentDevice != null && currentDevice.equals(device)){
            // Reports success at once; the handler then clears connecting and sets the control
            // target.
            Message msg = eventHandler.obtainMessage(225, currentDevice);
            eventHandler.sendMessage(msg);
            return true;
        }

        if (currentDevice != null) { // 是否有断开之前的设备
            // 断开之前的设备
            final String previousIp = currentDevice.getIpAddress();
            // Cleared here and not on the thread, so a device connected meanwhile is kept.
            // connecting is set, so disconnectDevice would post no 228 either.
            currentDevice = null;
            // The previous device's 1025 is built and sent on a separate thread, away from the
            // caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 1025: 断开连接消息
                        byte[] buffer = buildMessage(context, 1025, "0")
                                .toString().getBytes();
                        UdpSender.sendUdp(buffer, previousIp, 64164);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Any earlier resend timer is cancelled, so only one connect is retried at a time.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }

        // Stored so that reportConnectedDevice can repeat the same openId in its 514 reply.
        connectingOpenId = openId;
        // This local final copy lets the task cancel its own timer even after connectTimer has
        // been replaced or nulled.
        final Timer timer = new Timer();
        connectTimer = timer;
        // The counter is shared with the task and reset here, so each connect gets the full count
        // of ticks.
        connectAttempts = 0;
        // 每500毫秒重发一次连接请求（513），直到超时
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The message is rebuilt on every tick, so network and version values are read
                    // afresh each time.
                    String message = buildMessageWithOpenId(context, 513, 0,buildOpenIdJson(openId)).toString();
                    CalberioLogger.info("CalberioDevice", "[connecting] [WimoMessage] msg:" + message);
                    UdpSender.sendUdp(message.getBytes(), device.getIpAddress(), 64164);
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The request for this tick is sent before the limit check, so the last tick still
                // sends. 226 is posted only when a connect listener is registered; otherwise
                // connecting is cleared here.
                if (connectAttempts >= (connectRetryFactor * 2)) {
                    timer.cancel();
                    if (connectListeners.size() != 0) {
                        Message msg = eventHandler.obtainMessage(226);
                        eventHandler.sendMessage(msg);
                    } else {
                        connecting = false;
                    }
                }
                connectAttempts++;
            }
        }, 0, 500);

        return true;
    }

    /**
     * 清除设备列表
     */
    protected void clearDeviceList() {
        // The list is null after release; the check avoids touching it then.
        if (deviceList != null) {
            deviceList.clear();
        }
    }

    /**
     * 设置搜索超时时间 单位s
     *
     * @param seconds seconds
     */
    public void setSearchTimeout(int seconds) {
        // Used the next time the timeout task is posted; a running search keeps the delay it was
        // posted with.
        searchTimeoutSeconds = seconds;
    }

    /**
     * 移除连接监听者
     *
     * @param listener 监听者实例
     */
    public void removeConnectListener(DeviceConnectListener listener) {
        connectListeners.remove(listener);
    }

    /**
     * 报告连接上的设备
     *
     * @param device 已连接的设备
     */
    protected void reportConnectedDevice(DeviceEntity device) {
        // Records the device as current first, so it stays set even if a later step throws. It
        // then replies with 514, carrying SIM info (empty unless SimInfoConfig.enabled) and the
        // connect's openId, starts the heartbeat, stops the resend timer and posts 225. A failure
        // is only printed, and the steps after it are skipped.
        try {
            currentDevice = device;
            String simInfo = "";
            if (SimInfoConfig.enabled)
                simInfo = SimInfoUtils.getSimInfo(context);
            CalberioLogger.info("CalberioDevice", "simInfo:" + simInfo);

            // 514: 已连接消息
            String message = buildMessageWithOpenId(context, 514, simInfo, buildOpenIdJson(connectingOpenId)).toString();
            CalberioLogger.info("CalberioDevice", "[reportConnectedDevice] [WimoMessage] msg:" + message);
            UdpSender.sendUdp(message.getBytes(), device.getIpAddress(), 64164);
            HeartbeatSender.getInstance(context).startHeartbeat(0, 1000, 10, device.getIpAddress());
            // 停止连接重试
            if (connectTimer != null) {
                // Cancelling here keeps the limit tick from posting 226 after a success.
                connectTimer.cancel();
                connectTimer = null;
            }
            Message msg = eventHandler.obtainMessage(225, device);
            eventHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * manager receive device infos
     *
     * @param device discovered device
     */
    synchronized void addFoundDevice(DeviceEntity device) {
        // Synchronized on the manager, so concurrent reports cannot interleave the duplicate check
        // with the add.
        Log.i("DevicesSize", "isSearching:" + searching);
        // if searching, add to deviceList
        if (searching) {
            // restart the search timeout after each found device
            eventHandler.removeCallbacks(searchTimeoutTask);
            // For example, with 3 seconds, a device found 2 s into the search moves its end to 5
            // s. A duplicate below still restarts the timeout before it returns.
            eventHandler.postDelayed(searchTimeoutTask, searchTimeoutSeconds * 1000);
            if (deviceList.size() != 0) {
                for (DeviceEntity de : deviceList) {
                    // A device whose IP is already listed returns here without posting 240.
                    if (de.getIpAddress().equalsIgnoreCase(device.getIpAddress())) {
                        return;
                    }
                }
                Log.i("DevicesSize", "add device success!");
            }
            deviceList.add(device);
            // Code 240 carries the stored device; the handler gives listeners a clone of it.
            Message msg = eventHandler.obtainMessage(240, device);
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * 开始搜索设备
     *
     * @return 搜索结果
     */
    public boolean startSearch() {
        // Returns false while a search runs. 242 is queued before any 241 can be, the list is
        // cleared, and searching is set before the search task starts, so early reports are
        // accepted.
        if (searching) {
            return false;
        }
        Message msg = eventHandler.obtainMessage(242);
        eventHandler.sendMessage(msg);
        clearDeviceList();
        searching = true;
        eventHandler.postDelayed(searchTimeoutTask, searchTimeoutSeconds * 1000);
        DeviceSearchTask searchTask = new DeviceSearchTask(context);
        // DeviceSearchTask is executed with a single empty-string argument.
        searchTask.execute("");
        return true;
    }

    /**
     * Posts the timeout task with no delay, so the search ends on the next handler turn. The
     * delayed copy posted by startSearch is removed first.
     */
    public void restartSearchTimeout() {
        // Does nothing when no search is running, so it cannot post a stray 241.
        if (eventHandler != null && isSearching()) {
            eventHandler.removeCallbacks(searchTimeoutTask);
            eventHandler.post(searchTimeoutTask);
        }
    }

    public boolean isSearching() {
        return searching;
    }

    public List<DeviceEntity> getDeviceList() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<DeviceEntity>(deviceList);
    }

    public boolean hasDevices() {
        return deviceList.size() > 0;
    }

    public DeviceEntity getCurrentDevice() {
        return currentDevice;
    }

    public boolean isConnected() {
        return currentDevice != null;
    }

    public Boolean isCurrentDeviceAvailable() {
        // False when nothing is connected; otherwise the current device's own isSupport3D value.
        return isConnected() ? getCurrentDevice().isSupport3D() : false;
    }

    /**
     * Called by release. It drops both kinds of listeners, so events after this reach no listener.
     */
    public void resetListeners() {
        searchListener = null;
        connectListeners.clear();
    }

    public void clearSearchListener() {
        searchListener = null;
    }

    public void clearConnectListeners() {
        connectListeners.clear();
    }

    /**
     * Dispatches each posted code to the listeners on its looper's thread. Only 225 and 226 clear
     * connecting; 225, 229, 227 and 228 also update the ControlSender target.
     */
    private static class DeviceEventHandler extends Handler {
        WeakReference<DeviceManager> deviceRef;

        public DeviceEventHandler(DeviceManager deviceManager) {
            deviceRef = new WeakReference<>(deviceManager);
        }

        @Override
        public void handleMessage(Message msg) {
            // The manager has been collected, so the message is dropped.
            DeviceManager deviceManager = deviceRef.get();
            if(null == deviceManager) {
                CalberioLogger.info("[handleMessage] Device Event Handler deviceManager is null!");
                return;
            }
            int recPort = msg.what;
            // Logs the code in hex; for example, 225 is logged as e1.
            CalberioLogger.info("[handleMessage] what:" + Integer.toHexString(recPort));
            switch (recPort) {
                case 240: // 发现设备
                    if (null != deviceManager.searchListener) {
                        // A clone is passed, so listeners cannot alter the entry held in
                        // deviceList.
                        deviceManager.searchListener.onDeviceFound((DeviceEntity) ((DeviceEntity) msg.obj).clone());
                    }
                    break;
                case 242: // 开始搜索
                    if (null != deviceManager.searchListener) {
                        deviceManager.searchListener.onSearchStarted();
                    }
                    break;
                case 241: // 搜索结束
                    if (null != deviceManager.searchListener) {
                        deviceManager.searchListener.onSearchFinished();
                    }
                    break;
                case 224: // 开始连接
                    if (deviceManager.connectListeners.size() != 0) {
                        for (DeviceConnectListener listener : deviceManager.connectListeners) {
                            listener.startConnection();
                        }
                    }
                    break;
                case 225: // 连接成功
                    if (deviceManager.connectListeners.size() != 0) {
                        DeviceEntity device = (DeviceEntity) msg.obj;
                        for (DeviceConnectListener listener : deviceManager.connectListeners) {
                            listener.connectionsucceed(device);
                        }
                    }
                    // Runs even with no listeners, taking the target IP from the message's device.
                    ControlSender.getInstance().setTargetIp(((DeviceEntity) msg.obj).getIpAddress());
                    // Clears the guard set in connectDeviceWithOpenId, both after a real report
                    // and after the already-current shortcut.
                    deviceManager.connecting = false;
                    break;
                case 229: // 设备被占用
                    if (deviceManager.connectListeners.size() != 0) {
                        for (DeviceConnectListener listener : deviceManager.connectListeners) {
                            listener.occupiedConnection();
                        }
                    }
                    ControlSender.getInstance().setTargetIp(null);
                    break;
                case 227: // 连接丢失
                    if (deviceManager.connectListeners.size() != 0) {
                        for (DeviceConnectListener listener : deviceManager.connectListeners) {
                            listener.lossConnection();
                        }
                    }
                    ControlSender.getInstance().setTargetIp(null);
                    break;
                case 228: // 断开成功
                    if (deviceManager.connectListeners.size() != 0) {
                        for (DeviceConnectListener listener : deviceManager.connectListeners) {
                            listener.disconnectSucceed();
                        }
                    }
                    ControlSender.getInstance().setTargetIp(null);
                    break;
                case 226: // 连接超时
                    if (deviceManager.connectListeners.size() != 0) {
                        for (DeviceConnectListener listener : deviceManager.connectListeners) {
                            listener.connectingTimeout();
                        }
                    }
                    // Besides 225, this is the only case that clears connecting on the handler
                    // thread.
                    deviceManager.connecting = false;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Posts 229 only if a device is current. It clears the device before the post, so a listener
     * reading getCurrentDevice sees null.
     */
    void notifyOccupied(){
        if (currentDevice != null){
            Message msg = eventHandler.obtainMessage(229, currentDevice);
            currentDevice = null;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Also removes the current device from the found list, then posts 227.
     */
    void removeCurrentDevice() {
        if (currentDevice != null) {
            deviceList.remove(currentDevice);
            Message msg = eventHandler.obtainMessage(227);
            currentDevice = null;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Zeroes the device's port before clearing it, then posts 228.
     */
    void notifyDisconnected() {
        if (currentDevice != null) {
            currentDevice.setPort(0);
            Message msg = eventHandler.obtainMessage(228);
            currentDevice = null;
            eventHandler.sendMessage(msg);
        }
    }
}
