/*
 * Gives the app a single entry point around a device manager, a remote-control manager and a key
 * sender, so callers can find and connect to a TV on the network, send it commands, text and
 * payment status, and add or clear the listeners those managers call back. Nearly every outgoing
 * request first checks isDeviceConnected and reads the current IP through getConnectedDeviceIp, so
 * with no connection the call does nothing. Payment runs from initPay, whose listener passes order
 * strings to callPay, which reports the start and then the cashier result to the TV.
 * destroyInstance clears listeners, releases both managers and drops the singleton.
 */
package com.renmevex.sdk;

import android.content.Context;

import com.renmevex.autoconfig.control.SensorController;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.driver.MessageTypes;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.cashier.PayCashierEngine;
import com.renmevex.cashier.callback.CalberioCashierCallBack;
import com.renmevex.device.DeviceConnectListener;
import com.renmevex.device.DeviceEntity;
import com.renmevex.device.CalberioLogger;
import com.renmevex.device.DeviceManager;
import com.renmevex.remote.OnCalibrationListener;
import com.renmevex.remote.OnDeleteApplicationListener;
import com.renmevex.remote.OnDownloadListener;
import com.renmevex.remote.OnGameClosedListener;
import com.renmevex.remote.OnGameDirectScenarioChangeListener;
import com.renmevex.remote.OnGameOpenedListener;
import com.renmevex.remote.OnGetApplicationListListener;
import com.renmevex.remote.OnInputListener;
import com.renmevex.remote.OnOperateApplicationListener;
import com.renmevex.remote.OnPayMessageListener;
import com.renmevex.remote.OnRequestCleanDeviceListener;
import com.renmevex.remote.OnRequestScanningListener;
import com.renmevex.remote.OnScenarioChangeListener;
import com.renmevex.remote.OnScreenshotListener;
import com.renmevex.remote.RemoteControlManager;
import com.renmevex.remote.TL;

import java.util.List;

public class SocketSDK {
    /**
     * Volatile so that a thread reading it outside the synchronized block in getInstance sees a
     * fully built instance; destroyInstance sets it back to null.
     */
    private static volatile SocketSDK ourInstance;
    private Context context;
    /**
     * Replaced as a whole by init or by the two private timeout setters, never changed in place.
     */
    private RenmevexSocketOptions options;
    /**
     * Fetched once in the constructor and kept for the singleton's life; the fields are not
     * cleared when the managers are released.
     */
    private DeviceManager deviceManager;
    private RemoteControlManager controlManager;
    private ControlSender commandManager;

    public static SocketSDK getInstance(Context context) {
        // A null context is rejected only while no instance exists; once one is built, later calls
        // may pass null and still get it, because the argument is then ignored.
        if (context == null && ourInstance == null)
            throw new IllegalArgumentException("SocketSDK context is null and getInstance faile!");

        // Double-checked locking: the outer test skips the lock on the common path, and the inner
        // test stops two threads that both saw null from each building an instance.
        if (ourInstance == null) {
            synchronized (SocketSDK.class) {
                if (ourInstance == null) {
                    ourInstance = new SocketSDK(context);
                }
            }
        }

        return ourInstance;
    }

    private SocketSDK(Context context) {
        // The application context is stored rather than the caller's, so the long-lived singleton
        // keeps no reference to a short-lived context such as an Activity.
        this.context = context.getApplicationContext();
        // These defaults are only stored here; the managers receive option values when init runs.
        options = RenmevexSocketOptions.createDefault();
        deviceManager = DeviceManager.getInstance(context);
        controlManager = RemoteControlManager.getInstance();
        commandManager = ControlSender.getInstance();
    }

    /**
     * 设置连接超时时间
     *
     * @param timeout 连接超时时间
     */
    private void setConnectTimeout(int timeout) {
        // Builds new options with the new connect timeout and the current search timeout; only the
        // stored options change, and the managers are not updated here.
        options = new RenmevexSocketOptions.Builder()
                .connectTimeout(timeout)
                .searchTimeout(options.getSearchTimeout())
                .build();
    }

    /**
     * 设置搜索电视的超时时间
     *
     * @param timeout 搜索超时时间
     */
    private void setSearchTimeout(int timeout) {
        // Mirror of setConnectTimeout: keeps the current connect timeout and puts in the new
        // search timeout.
        options = new RenmevexSocketOptions.Builder()
                .connectTimeout(options.getConnectTimeout())
                .searchTimeout(timeout)
                .build();
    }

    /**
     * 初始化电视Remote SDK参数
     */
    public synchronized void init(RenmevexSocketOptions options) {
        // Fails before any state changes, so a null argument leaves the previous options and
        // manager settings in place.
        if (options == null) throw new IllegalArgumentException("RenmevexSocketOptions is null");

        this.options = options;
        // Storing the options is not enough; each manager gets its value here, and the connect
        // timeout is passed to the device manager as its retry factor.
        deviceManager.setConnectRetryFactor(options.getConnectTimeout());
        deviceManager.setSearchTimeout(options.getSearchTimeout());
        controlManager.setGetApplicationListTime(options.getGetAppListTimeout());
    }

    /**
     * 开始搜索电视设备
     */
    public void startSearchDevice() {
        deviceManager.startSearch();
    }

    /**
     * 停止搜索电视设备
     */
    public void stopSearchDevice() {
        deviceManager.restartSearchTimeout();
    }

    /**
     * 手动连接电视
     *
     * @param ipAddress 电视IP地址
     * @return 连接是否成功
     */
    public boolean connectToDevice(String ipAddress) {
        // Wraps a bare IP in a new DeviceEntity with no other fields set, so only the address
        // reaches the device manager.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setIpAddress(ipAddress);
        return connectToDevice(deviceEntity);
    }

    /**
     * Every connect overload ends here, and the boolean comes straight from the device manager.
     */
    private boolean connectToDevice(DeviceEntity deviceEntity) {
        return deviceManager.connectDevice(deviceEntity);
    }

    /**
     * 关闭已建立的连接
     */
    public void disconnectConnectedDevice() {
        // With no connection nothing is started; otherwise the current IP is read now, on the
        // caller's thread, and handed to the worker.
        if (isDeviceConnected()) {
            disconnectFromDevice(getConnectedDeviceIp());
        }
    }

    /**
     * @param ip 设备的IP地址
     */
    public void disconnectFromDevice(final String ip) {
        // The disconnect runs on a new thread, so this method returns at once and the caller gets
        // no signal when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The connection is checked again inside the thread because its state may have
                // changed between starting the thread and running it.
                if (deviceManager.isConnected()) {
                    deviceManager.disconnectDevice(ip);
                }
            }
        }).start();
    }

    /**
     * 手动连接电视
     *
     * @param ipAddress                电视IP地址
     * @param deviceConnectListener 电视连接成功回调
     */
    public boolean connectToDevice(String ipAddress, DeviceConnectListener deviceConnectListener) {
        // The listener is added before connecting, so it is already in place when the result is
        // reported; it stays registered after this call until removed or cleared.
        deviceManager.addConnectListener(deviceConnectListener);

        return connectToDevice(ipAddress);
    }

    private boolean connectToDevice(DeviceEntity deviceEntity, String qrCodeData) {
        return deviceManager.connectDeviceWithOpenId(deviceEntity, qrCodeData);
    }

    private boolean connectToDeviceByAsk(String ipAddress) {
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setIpAddress(ipAddress);
        // Passes a fixed code string as the second argument of connectDeviceWithOpenId, in place
        // of scanned data; the string is used as it is.
        return connectToDevice(deviceEntity, "0x0203");
    }

    /**
     * The order of steps serves the TV side: the start message goes out before the cashier opens,
     * and the result message goes out before the caller's callback runs.
     */
    private void callPay(String orderInfo, final CalberioCashierCallBack calberioCashierCallBack) {
        // The sensor is destroyed only while connected; with no TV the start message below is also
        // dropped, but the payment still goes ahead on the phone.
        if (isDeviceConnected()) {
            //销毁摇杆
            SensorController.getInstance().destroySensor();
        }
        // 发送开始支付消息给电视
        sendPayStartMessage();

        PayCashierEngine.startPay(context,orderInfo,new CalberioCashierCallBack() {
            @Override
            public void onPayResult(int result) {
                //发送支付结果给电视
                switch (result) {
                    //成功
                    case 0:
                        // Maps cashier results to TV messages: 0 gives the success message, 1 and
                        // 2 both give the failure message, and any other value, for example -1 or
                        // 5, gives the abnormal-failure message.
                        sendPaySuccessMessage();
                        break;
                    //失败
                    case 1:
                        sendPayFailMessage();
                        break;
                    //失败
                    case 2:
                        sendPayFailMessage();
                        break;
                    //异常失败
                    default:
                        sendPayUnknowMessage();
                        break;
                }
                // The caller's callback always receives the raw result code, after the matching
                // message has been sent to the TV.
                calberioCashierCallBack.onPayResult(result);
            }
        });
    }

    /**
     * 初始化支付中心
     */
    public void initPay(final CalberioCashierCallBack calberioCashierCallBack) {
        // Each call registers a new listener and nothing here removes an earlier one, so calling
        // initPay twice leaves two listeners, each able to start callPay for the same order.
        OnPayMessageListener mOnPayMessageListener = new OnPayMessageListener() {
            @Override
            public void onPay(String orderInfo) {
                // A null order is ignored: no start message is sent and the callback is never
                // called for it.
                if (orderInfo != null) {
                    callPay(orderInfo, calberioCashierCallBack);
                }
            }
        };
        controlManager.addPayMessageListener(mOnPayMessageListener);
    }

    /**
     * 清除支付消息回调
     */
    public void destroyPay() {
        // Same call as clearAllPaymessageListener.
        controlManager.clearPaymessageListener();
    }

    /**
     * 发送 -2 支付失败
     */
    private void sendPayFailMessage() {
        // Each send helper checks the connection and sends the status number as its decimal
        // string, for example -2 becomes "-2"; with no connection nothing is sent and no error is
        // raised.
        if (isDeviceConnected()) {
            controlManager.sendPayMessageToTV(getConnectedDeviceIp(), String.valueOf(-2));
        }
    }

    /**
     * 发送 -3 异常支付失败
     */
    private void sendPayUnknowMessage() {
        if (isDeviceConnected()) {
            controlManager.sendPayMessageToTV(getConnectedDeviceIp(), String.valueOf(-3));
        }
    }

    /**
     * 发送 1 开始支付
     */
    private void sendPayStartMessage() {
        if (isDeviceConnected()) {
            controlManager.sendPayMessageToTV(getConnectedDeviceIp(), String.valueOf(1));
        }
    }

    /**
     * 发送 2 正在支付
     */
    private void sendPayingMessage() {
        if (isDeviceConnected()) {
            controlManager.sendPayMessageToTV(getConnectedDeviceIp(), String.valueOf(2));
        }
    }

    /**
     * 发送 0 支付成功
     */
    public void sendPaySuccessMessage() {
        if (isDeviceConnected()) {
            controlManager.sendPayMessageToTV(getConnectedDeviceIp(), String.valueOf(0));
        }
    }

    /**
     * 向电视端发送用户信息
     *
     * @param userInfo 用户信息
     */
    public void sendUserInfo(String userInfo) {
        // The user info string is passed through unchanged, and it is dropped without error when
        // no TV is connected.
        if (isDeviceConnected()) {
            controlManager.sendUserInfoToTV(getConnectedDeviceIp(), userInfo);
        }
    }

    /**
     * 销毁SocketSDK单例
     */
    public void destroyInstance() {
        /**清除所有socket回调接口*/
        clearAllSocketListener();

        /**释放设备管理和控制管理实例*/
        deviceManager.release();
        controlManager.release();
        // After this, the next getInstance needs a non-null context to build a new instance, while
        // any reference kept from before still points at the released managers.
        ourInstance = null;
    }

    /**
     * 释放搜索和连接管理实例
     */
    public void destroySearchAndConnectInstance() {
        // Releases only the device manager; the singleton and the control manager stay as they
        // are.
        deviceManager.release();
    }

    /**
     * 销毁控制回调接口单例
     */
    public void destroyControlInstance() {
        controlManager.release();
    }

    /**
     * 清除所有socket回调接口
     */
    public void clearAllSocketListener() {
        // Clears the search, connect and control listeners in that order; destroyInstance calls
        // this before it releases the managers.
        clearSearchAndConnectListeners();
        clearControlListener();
    }

    /**
     * 清除搜索和连接回调接口
     */
    public void clearSearchAndConnectListeners() {
        clearSearchListener();
        clearConnectListeners();
    }

    public void clearSearchListener() {
        deviceManager.clearSearchListener();
    }

    /**
     * 取消电视连接回调
     */
    public void clearConnectListeners() {
        deviceManager.clearConnectListeners();
    }

    public void clearControlListener() {
        controlManager.clearListeners();
    }

    /**
     * 电视是否已经连接
     *
     * @return 是否连接
     */
    public boolean isDeviceConnected() {
        return deviceManager.isConnected();
    }

    /**
     * 电视搜索还是否继续
     *
     * @return true:正在继续 false：已经结束或未开始
     */
    public boolean isSearchingDevice() {
        return deviceManager.isSearching();
    }

    /**
     * 已连接设备是否支持3D手柄
     *
     * @return true:支持 false：不支持
     */
    public boolean isDeviceSupport3D() {
        return deviceManager.isCurrentDeviceAvailable();
    }

    /**
     * 是否已搜索到电视设备
     */
    public boolean hasSearchedDeviceFound() {
        return deviceManager.hasDevices();
    }

    /**
     * 获取已连接的电视实体（DeviceEntity）；如获取不到，则表示电视还未连接
     *
     * @return 已连接的设备
     */
    public DeviceEntity getConnectedDevice() {
        // Returns null rather than the last device whenever the connection is down.
        return isDeviceConnected() ? deviceManager.getCurrentDevice() : null;
    }

    /**
     * 获取已经连接的接口IP;
     *
     * @return String ip 已连接的IP; ""则表示电视还未连接
     */
    public String getConnectedDeviceIp() {
        // Callers that skip the connection check get "" rather than a null IP.
        return isDeviceConnected() ? deviceManager.getCurrentDevice().getIpAddress() : "";
    }

    /**
     * 获取所有搜到的电视设备
     */
    public List<DeviceEntity> getAllSearchedDevice() {
        return deviceManager.getDeviceList();
    }

    /**
     * 打开电视的某个应用
     *
     * @param packageName 应用包名
     */
    public void requestOpenApp(String packageName) {
        if (isDeviceConnected()) {
            // Passes an empty third argument; requestOpenAppBy2D and requestOpenAppBy3D differ
            // from this only in the fixed string they pass here.
            controlManager.requestOpenApplication(getConnectedDeviceIp(), packageName, "");
        }
    }

    public void requestOpenAppBy2D(String packageName) {
        if (isDeviceConnected()) {
            controlManager.requestOpenApplication(getConnectedDeviceIp(), packageName, "000");
        }
    }

    public void requestOpenAppBy3D(String packageName) {
        if (isDeviceConnected()) {
            controlManager.requestOpenApplication(getConnectedDeviceIp(), packageName, "101");
        }
    }

    /**
     * 向电视发送校准消息
     */
    public void sendCalibrationMsg(int scenarioId) {
        // scenarioId is passed through unchanged.
        if (isDeviceConnected()) {
            controlManager.sendCalibrationMsg(getConnectedDeviceIp(), scenarioId);
        }
    }

    /**
     * 强制退出当前正在运行的应用
     */
    public void requestExitApp() {
        if (isDeviceConnected()) {
            controlManager.requestExitApplication(getConnectedDeviceIp());
        }
    }

    public void requestInstallApp(String packageName, String version, String filePath) {
        if (isDeviceConnected()) {
            controlManager.requestInstallApplication(getConnectedDeviceIp(), packageName, version, filePath);
        }
    }

    public void requestUninstallApp(String packageName) {
        if (isDeviceConnected()) {
            controlManager.requestUninstallApplication(getConnectedDeviceIp(), packageName);
        }
    }

    public void requestDownloadApp(String downloadUrl, String packageName, String folder, String operation) {
        if (isDeviceConnected()) {
            controlManager.requestDownloadApplication(getConnectedDeviceIp(), downloadUrl, packageName, folder, operation);
        }
    }

    public void requestDeleteAppFile(String packageName) {
        if (isDeviceConnected()) {
            controlManager.requestDeleteApplicationFile(getConnectedDeviceIp(), packageName);
        }
    }

    /**
     * 向电视请求应用列表
     */
    public void requestRemoteAppList() {
        if (isDeviceConnected()) {
            controlManager.requestApplicationList(getConnectedDeviceIp());
        }
    }

    /**
     * 清除列表请求接口
     */
    public void clearAllGetApplicationListListener() {
        controlManager.clearGetApplicationListListener();
    }

    /**
     * 清除指定的请求列表接口
     */
    public void removeGetApplicationListListener(OnGetApplicationListListener getAppListListener) {
        controlManager.removeGetApplicationListListener(getAppListListener);
    }

    public void addGetApplicationListListener(OnGetApplicationListListener getAppListListener) {
        controlManager.addGetApplicationListListener(getAppListListener);
    }

    /**
     * 删除软件回调接口
     */
    public void removeDeleteApplicationListener(OnDeleteApplicationListener deleteApplicationListener) {
        controlManager.removeDeleteApplicationListener(deleteApplicationListener);
    }

    public void addDeleteApplicationListener(OnDeleteApplicationListener deleteApplicationListener) {
        controlManager.addDeleteApplicationListener(deleteApplicationListener);
    }

    public void clearAllDeletApplicationListener() {
        controlManager.clearDeletApplicationListener();
    }

    /**
     * 删除下载软件回调接口
     */
    public void removeDownloadListener(OnDownloadListener downloadListener) {
        controlManager.removeDownloadListener(downloadListener);
    }

    public void addDownloadListener(OnDownloadListener downloadListener) {
        controlManager.addDownloadListener(downloadListener);
    }

    public void clearAllDownloadListener() {
        controlManager.clearDownloadListener();
    }


    /**
     * 请求截屏
     */
    public void requestScreenShot() {
        if (isDeviceConnected()) {
            controlManager.requestScreenshot(getConnectedDeviceIp());
        }
    }

    /**
     * 设置截屏回调
     */
    public void setScreenshotListener(OnScreenshotListener screenshotListener) {
        controlManager.setScreenshotListener(screenshotListener);
    }

    /**
     * 请求扫描垃圾文件
     */
    public void requestScanRubbishFile() {
        if (isDeviceConnected()) {
            controlManager.requestScanDevice(getConnectedDeviceIp());
        }
    }

    /**
     * 请求清除垃圾
     */
    public void requestCleanRubbishFile() {
        if (isDeviceConnected()) {
            // Sends an empty string as the second argument.
            controlManager.requestCleanDevice(getConnectedDeviceIp(), "");
        }
    }

    /**
     * 利用键值向电视发送控制命令
     */
    public void sendShortcutCommand(int shortcutCode) {
        if (isDeviceConnected()) {
            // Key codes go through the key sender rather than the control manager, as the decimal
            // string of the code under MODE_ONE.
            commandManager.sendKey(MessageTypes.MODE_ONE, String.valueOf(shortcutCode));
        }
    }

    /**
     * 向电视发送文字
     */
    public void sendText(String text) {
        if (isDeviceConnected()) {
            // Same path as sendShortcutCommand, but under MODE_THREE and with the text sent as
            // given.
            commandManager.sendKey(MessageTypes.MODE_THREE, text);
        }
    }

    /**
     * 设置场景改变监听器
     */
    public void addScenarioChangeListener(OnScenarioChangeListener scenarioDataListener) {
        controlManager.addScenarioChangeListener(scenarioDataListener);
    }

    public void addRequestCleanListener(OnRequestCleanDeviceListener listener) {
        controlManager.addRequestCleanListener(listener);
    }

    public void addRequestScanningListener(OnRequestScanningListener listener) {
        controlManager.addRequestScanningListener(listener);
    }

    public void clearAllOpenRemoteApplicationListener() {
        controlManager.clearOpenRemoteApplicationListener();
    }

    public void addGameOpenedListener(OnGameOpenedListener listener) {
        // Game-opened listeners are added through the control manager's open-remote-application
        // listener method.
        controlManager.addOpenRemoteApplicationListener(listener);
    }

    public void removeGameOpenedListener(OnGameOpenedListener listener) {
        controlManager.removeOpenRemoteApplicationListener(listener);
    }

    public void setInputListener(OnInputListener listener) {
        controlManager.setmInputListener(listener);
    }

    public void clearAllInputListener() {
        controlManager.clearInputListener();
    }

    /**
     * Same call as clearControlListener.
     */
    public void clearAllControlListener() {
        controlManager.clearListeners();
    }

    public void addGameDirectScenarioChangeListener(OnGameDirectScenarioChangeListener listener) {
        controlManager.addGameDirectScenarioChangeListener(listener);
    }

    public void removeGameDirectScenarioChangeListener(OnGameDirectScenarioChangeListener listener) {
        controlManager.removeGameDirectScenarioChangeListener(listener);
    }

    public void addGameClosedListener(OnGameClosedListener listener) {
        controlManager.addGameClosedListener(listener);
    }

    public void removeGameClosedListener(OnGameClosedListener listener) {
        controlManager.removeGameClosedListener(listener);
    }

    public void addOperateApplicationListener(OnOperateApplicationListener listener) {
        controlManager.addOperateApplicationListener(listener);
    }

    public void clearAllOperateApplicationListeners() {
        controlManager.clearOperateApplicationListeners();
    }

    public void clearAllPaymessageListener() {
        controlManager.clearPaymessageListener();
    }

    public void addDeviceConnectListener(DeviceConnectListener listener) {
        deviceManager.addConnectListener(listener);
    }

    public void removeDeviceConnectListener(DeviceConnectListener listener) {
        deviceManager.removeConnectListener(listener);
    }

    public void addCalibrationListener(OnCalibrationListener listener) {
        controlManager.addCalibrationListener(listener);
    }

    public void removeCalibrationListener(OnCalibrationListener listener) {
        controlManager.removeCalibrationListener(listener);
    }

    public void addPayMessageListener(OnPayMessageListener listener) {
        controlManager.addPayMessageListener(listener);
    }

    public void removePayMessageListener(OnPayMessageListener listener) {
        controlManager.removePayMessageListener(listener);
    }

    //内部输出日志
    public void enableLog() {
        // Turns on all three loggers together; disableLog turns the same three off.
        DebugLog.enable();
        CalberioLogger.enable();
        TL.enableLogging();
    }

    //屏蔽内部日志输出
    public void disableLog() {
        DebugLog.disable();
        CalberioLogger.disable();
        TL.disableLogging();
    }

    public void removeScenarioChangeListener(OnScenarioChangeListener listener) {
        controlManager.removeScenarioChangeListener(listener);
    }

    public void removeRequestScanningListener(OnRequestScanningListener listener) {
        controlManager.removeRequestScanningListener(listener);
    }

    public void removeRequestCleanListener(OnRequestCleanDeviceListener listener) {
        controlManager.removeRequestCleanListener(listener);
    }

    public void removeOperateApplicationListener(OnOperateApplicationListener listener) {
        controlManager.removeOperateApplicationListener(listener);
    }
}
