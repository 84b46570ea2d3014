/*
 * Runs a bound Android service that discovers UPnP devices through a MediaController, sorts them
 * by UDN into a media-server list and a renderer list, and repeats SSDP searches on a background
 * handler thread. Controller callbacks feed addDevice and removeDevice. Renderer changes go
 * straight to a DeviceChangeListener, while server changes are posted to the main thread as
 * DeviceEventTask objects. onCreate must run before any search, since it builds the handler
 * thread, multicast lock and controller that startControlPoint and onBind rely on. onDestroy
 * detaches the listeners, clears both lists and stops each of these.
 */
package com.meizu.flyme.dlna.controlpoint;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meizu.flyme.dlna.server.HttpServer;
import com.meizu.flyme.dlna.controlpoint.device.DeviceListener;
import com.meizu.flyme.util.DLNAUtil;
import com.meizu.flyme.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.std.av.controller.MediaController;

public class ControlPointService extends Service implements DeviceChangeListener, EventListener {

    public static final String TAG = ControlPointService.class.getSimpleName();

    /**
     * 渲染设备集合
     */
    private final List<Device> renderers = new ArrayList<>();

    /**
     * 媒体服务器集合
     */
    private final List<Device> mediaServers = new LinkedList<>();
    /**
     * Created in onCreate; ServiceHandler also uses it as the ControlPoint that sends each search.
     */
    private MediaController mediaController;
    /**
     * Held from onCreate until onDestroy so the Wi-Fi interface keeps delivering multicast
     * packets, which SSDP announcements use.
     */
    private WifiManager.MulticastLock multicastLock;
    private LocalBinder binder;

    /**
     * 当前连接的渲染设备
     */
    private Device renderer;
    /**
     * Told synchronously of renderer additions and removals, on whichever thread called
     * addRenderer or removeRenderer.
     */
    private DeviceChangeListener listener;
    /**
     * Captured into each DeviceEventTask when the task is posted, so tasks already queued before
     * onDestroy clears this field still call it.
     */
    private DeviceListener deviceListener;
    /**
     * Read by ServiceHandler before each search; while true, the search message keeps rescheduling
     * itself.
     */
    private boolean searching = false;

    /**
     * Counts searches since the last startControlPoint and picks the delay before the next search.
     */
    private int searchCount = 0;
    private HandlerThread handlerThread;
    /**
     * Runs on handlerThread's looper, so searches are sent off the main thread.
     */
    private ServiceHandler handler;

    /**
     * Created on the thread that constructs the service and set to null in onDestroy; the post
     * sites copy it to a local and skip posting when it is null.
     */
    private Handler mainHandler = new Handler();

    /**
     * Search target passed to every SSDP search, so only root devices answer.
     */
    private String searchTarget = "upnp:rootdevice";
    private HttpServer httpServer;

    /**
     * Matches by UDN, ignoring case. A known renderer is replaced at its own index without
     * notifying listener, and a new one is appended and reported only when notify is true.
     * Example: renderers [A, B] plus a fresh announcement of B give [A, B'] with no callback.
     */
    private synchronized void addRenderer(final Device device, boolean notify) {
        LogUtil.d(TAG, "Devices add a device" + device.getDeviceType() + device.getFriendlyName());
        LogUtil.d(TAG, "device node =" + device.getDeviceNode().toString());
        int size = renderers.size();
        // Update an old device
        for (int i = 0; i < size; i++) {
            String udn = renderers.get(i).getUDN();
            if (device.getUDN().equalsIgnoreCase(udn)) {
                renderers.remove(i);
                renderers.add(i, device);
                return;
            }
        }

        renderers.add(device);
        if (listener != null && notify) {
            listener.deviceAdded(device);
        }
    }

    /**
     * Follows the same UDN rule as addRenderer, but a new server is reported asynchronously by
     * posting a DeviceEventTask to the main thread.
     */
    private synchronized void addMediaServer(final Device device, boolean notify) {
        int size = mediaServers.size();
        // Update an old device
        for (int i = 0; i < size; i++) {
            String udn = mediaServers.get(i).getUDN();
            if (device.getUDN().equalsIgnoreCase(udn)) {
                mediaServers.set(i, device);
                return;
            }
        }

        mediaServers.add(device);
        // Copied to a local because onDestroy can set mainHandler to null between the check and
        // the post.
        Handler postHandler = mainHandler;
        if (notify && postHandler != null) {
            postHandler.post(new DeviceEventTask(deviceListener, device, true));
        }
    }

    /**
     * Removes the last entry with the given UDN and clears the current renderer if it has that
     * UDN. A real removal with notify set also reschedules discovery.
     */
    private synchronized void removeMediaServer(final Device device, boolean notify) {
        boolean contains = false;
        for (int i = mediaServers.size() - 1; i >= 0; i--) {
            String udn = mediaServers.get(i).getUDN();
            if (device.getUDN().equalsIgnoreCase(udn)) {
                contains = true;
                mediaServers.remove(i);

                if (renderer != null && renderer.getUDN().equalsIgnoreCase(device.getUDN())) {
                    renderer = null;
                }
                Handler postHandler = mainHandler;
                if (notify && postHandler != null) {
                    postHandler.post(new DeviceEventTask(deviceListener, device, false));
                }
                break;
            }
        }
        // notify search device when device removed
        if (contains && notify) {
            // Replaces any pending search with one a second later, so the device set is refreshed
            // soon after a loss. searchCount is not reset, so once past five searches the chain
            // returns to the 15-minute delay.
            handler.removeMessages(ServiceHandler.SEARCH_DEVICE);
            handler.sendEmptyMessageDelayed(ServiceHandler.SEARCH_DEVICE, 1000);
        }
    }

    /**
     * Mirrors removeMediaServer for renderers, but notifies listener directly and schedules no
     * follow-up search.
     */
    private synchronized void removeRenderer(final Device device, boolean notify) {
        for (int i = renderers.size() - 1; i >= 0; i--) {
            String udn = renderers.get(i).getUDN();
            if (device.getUDN().equalsIgnoreCase(udn)) {
                Device removed = renderers.remove(i);
                LogUtil.d(TAG, "removeRenderDevice:Devices remove a device " + removed.getFriendlyName());

                if (renderer != null && renderer.getUDN().equalsIgnoreCase(removed.getUDN())) {
                    renderer = null;
                }

                if (listener != null && notify) {
                    listener.deviceRemoved(device);
                }
                break;
            }
        }
    }

    /**
     * stop control point
     */
    private void stopControlPoint() {
        // Cancels the pending search so the self-rescheduling chain ends.
        handler.removeMessages(ServiceHandler.SEARCH_DEVICE);
        if (mediaController != null) {
            boolean isStop = mediaController.stop();
            LogUtil.i(TAG, "stopControlPoint=" + isStop);
        }
    }

    /**
     * Scans renderers from the end, so the most recently appended match wins. A device matches
     * only when it is a media renderer, its SSDP packet came from urlHost and its lowercased
     * manufacturer equals a fixed string; otherwise the method returns null.
     */
    public synchronized Device getDeviceByUrl(String urlHost) {
        for (int i = renderers.size() - 1; i >= 0; i--) {
            Device device = this.renderers.get(i);
            if (DLNAUtil.isMediaRenderer(device)) {
                LogUtil.i(TAG,"getDeviceByUrl " + device.getSSDPPacket().getRemoteAddress());
                if (TextUtils.equals(urlHost, device.getSSDPPacket().getRemoteAddress()) && TextUtils.equals("meizu", device.getManufacture().toLowerCase())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * 获取多播锁
     */
    public void acquireMulticastLock() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Creates a fresh reference-counted lock on each call; each acquire must be matched by one
        // release.
        multicastLock = wifi.createMulticastLock(TAG);
        if (multicastLock != null) {
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();
        }
    }

    /**
     * Only sets the field; removeMediaServer and removeRenderer clear it when a device with the
     * same UDN is removed.
     */
    public void setRenderer(Device renderer) {
        this.renderer = renderer;
    }

    /**
     * The media-server check comes first, so a device that passes both checks is stored only as a
     * server, and a device passing neither is ignored.
     */
    public void addDevice(Device device, boolean notify) {
        if (DLNAUtil.isMediaServer(device)) {
            addMediaServer(device, notify);
        } else if (DLNAUtil.isMediaRenderer(device)) {
            addRenderer(device, notify);
        }
    }

    public void releaseMulticastLock() {
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }
    }

    /**
     * Classifies the device the same way as addDevice before removing it from the matching list.
     */
    public void removeDevice(Device device, boolean notify) {
        if (DLNAUtil.isMediaServer(device)) {
            removeMediaServer(device, notify);

        } else if (DLNAUtil.isMediaRenderer(device)) {
            removeRenderer(device, notify);
        }
    }

    /**
     * Creates HttpServer on the first port from 38520 upward whose constructor does not throw
     * IOException. A failure at port p gives tryCount = p - 38520 + 1, so a failure at 38620 gives
     * 101 and returns false after 101 tries. The chosen port is stored through
     * DLNAUtil.setHttpServerPort.
     */
    public boolean startHttpServer() {
        final int startPort = 38520;
        boolean flag = true;
        int port = startPort;
        int tryCount = 0;

        while (flag) {
            try {
                httpServer = new HttpServer(port);
                flag = false;
            } catch (IOException e) {
                e.printStackTrace();
                tryCount = port - startPort + 1;
                port++;

                if (tryCount > 100) {
                    return false;
                }
            }
        }
        LogUtil.i(TAG, "startHttpServer port=" + port);
        DLNAUtil.setHttpServerPort(port);
        return true;
    }

    public String getSearchTarget() {
        return searchTarget;
    }

    /**
     * Called by MediaController for each discovered device, always with notify set.
     */
    @Override
    public void deviceAdded(Device device) {
        LogUtil.i(TAG, "deviceAdded " + device.getFriendlyName());
        addDevice(device, true);
    }

    /**
     * Called by MediaController when a device goes away, always with notify set.
     */
    @Override
    public void deviceRemoved(Device device) {
        LogUtil.i(TAG, "deviceRemoved " + device.getFriendlyName());
        removeDevice(device, true);
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    @Override
    public void eventNotifyReceived(String uuid, long seq, String variableName, String value) {
        LogUtil.d(TAG, uuid + "-" + seq + "-" + variableName + "-" + value);
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * 启动control point并搜索设备
     */
    public synchronized void startControlPoint() {
        LogUtil.i(TAG, "startControlPoint");
        // Resetting searchCount restores the 15-second interval for the first searches after each
        // start.
        searching = true;
        searchCount = 0;
        if (mediaController != null) {
            boolean isStart = mediaController.start();
            LogUtil.i(TAG, "startControlPoint=" + isStart);
        }
        // Queues the first search at once; ServiceHandler schedules every later one.
        handler.sendEmptyMessage(ServiceHandler.SEARCH_DEVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onbind");

        // Binds that carry this extra return the binder without restarting discovery.
        boolean fromTvFileManager = intent.getBooleanExtra("from_tvfilemanager", false);
        if (fromTvFileManager) {
            LogUtil.i(TAG, "from_tvfilemanager");
        } else {
            // 每次绑定时重新启动controlpoint，并搜索设备
            startControlPoint();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Started before ServiceHandler is built, because the handler needs this thread's looper.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        handler = new ServiceHandler(this, handlerThread.getLooper());
        acquireMulticastLock();

        binder = new LocalBinder();

        mediaController = new MediaController();
        mediaController.setNMPRMode(false);
        // Registering this service routes discovery and event callbacks into deviceAdded,
        // deviceRemoved and eventNotifyReceived.
        mediaController.addDeviceChangeListener(this);
        mediaController.addEventListener(this);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // Cleared first so that device changes arriving during teardown post no DeviceEventTask.
        mainHandler = null;
        deviceListener = null;

        // Listeners are removed before the lists are cleared, so controller callbacks cannot
        // refill them.
        mediaController.removeEventListener(this);
        mediaController.removeDeviceChangeListener(this);

        if (null != httpServer) {
            httpServer.stop();
        }
        renderers.clear();
        mediaServers.clear();

        stopControlPoint();
        // quitSafely, available from API 18, lets messages already due finish; quit on older
        // versions drops every pending message.
        if (Build.VERSION.SDK_INT >= 18) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }

        releaseMulticastLock();
        super.onDestroy();
    }

    /**
     * Returned from onBind so in-process clients can call the service directly.
     */
    public class LocalBinder extends Binder {

        public ControlPointService getService() {
            return ControlPointService.this;
        }
    }

    static class ServiceHandler extends Handler {

        /**
         * Weak so that delayed searches, queued up to 15 minutes ahead, do not keep a destroyed
         * service reachable; a cleared reference makes handleMessage do nothing.
         */
        private WeakReference<ControlPointService> serviceRef;

        public ServiceHandler(ControlPointService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<>(service);
        }

        public static final int SEARCH_DEVICE = 101;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ControlPointService service = serviceRef.get();
            if (service != null) {
                ControlPoint controlPoint = service.getMediaController();
                if (controlPoint != null) {
                    switch (msg.what) {
                        case SEARCH_DEVICE:
                            if (service.isSearching()) {
                                LogUtil.i(TAG, "SEARCH_DEVICE");

                                String target = service.getSearchTarget();
                                controlPoint.search(target);
                                // Trace: searches run at 0, 15, 30, 45, 60 and 75 seconds, with
                                // counts 1 to 6. Only after the sixth does the count exceed 5, so
                                // the next search comes 15 minutes later, and so does every one
                                // after that.
                                service.searchCount++;

                                // 搜索次数超过5次后，延长下次搜索的间隔
                                if (service.searchCount > 5) {
                                    sendEmptyMessageDelayed(SEARCH_DEVICE, 15 * 60 * 1000);
                                } else {
                                    sendEmptyMessageDelayed(SEARCH_DEVICE, 15 * 1000);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Carries one server change to the main thread. The listener is captured at post time, and a
     * null listener makes run do nothing.
     */
    static class DeviceEventTask implements Runnable {

        private DeviceListener listener;
        private Device device;
        private boolean added;

        public DeviceEventTask(DeviceListener listener, Device device, boolean added) {
            this.device = device;
            this.listener = listener;
            this.added = added;
        }

        @Override
        public void run() {
            if (listener != null) {
                if (added) {
                    listener.onDeviceAdded(device);
                } else {
                    listener.onDeviceRemoved(device);
                }
            }
        }
    }

}
