/*
 * One enum instance owns the app-wide DeviceManager and ControlModel and the io thread they share.
 * init makes a main-thread Handler and, if no io Handler exists, starts an "RCIOThread"
 * HandlerThread, then builds any missing component on those handlers. release tears both
 * components down and quits the io looper, so the next init starts a fresh thread. Getters return
 * null before the first init.
 */
package com.meizu.flyme.remotecontrolphone.core;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.meizu.flyme.remotecontrolphone.control.controlapi.ControlModel;

public enum ControlManager {

    INSTANCE;

    private DeviceManager deviceManager;
    private ControlModel controlModel;

    private Application application;
    private Handler mainHandler;
    private Handler ioHandler;
    private boolean initialized = false;

    /**
     * A component is built only when its field is null, so a repeated init reuses existing
     * components unless init has just cleared them.
     */
    private void initComponents() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
            deviceManager.init2(application, ioHandler, mainHandler);
        }

        if (controlModel == null) {
            controlModel = new ControlModel();
            controlModel.init(application, ioHandler, mainHandler);
        }
    }

    public void release() {
        if (deviceManager != null) {
            deviceManager.unInit();
        }

        if (controlModel != null) {
            controlModel.unInit();
        }

        if (ioHandler != null) {
            ioHandler.getLooper().quit();
            ioHandler = null;
        }
    }

    public void init(Application application) {
        this.application = application;
        mainHandler = new Handler(Looper.getMainLooper());
        if (ioHandler == null) {
            HandlerThread thread = new HandlerThread("RCIOThread");
            thread.start();
            ioHandler = new Handler(thread.getLooper());
            // Components bound to a previously quit looper are rebuilt on this one.
            deviceManager = null;
            controlModel = null;
        }
        initComponents();
        initialized = true;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public ControlModel getControlModel() {
        return controlModel;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
