/*
 * Process-wide application object that stores itself as a static singleton, starts the control and
 * scan managers, registers a callback with a system service fetched by reflection, and runs
 * network, image and cache setup on a background thread. The background thread sets the volatile
 * ready flag as its last step, and onTrimMemory reads that flag before it touches the Fresco
 * pipeline. Created activities are tracked in a synchronized list so the stack can be capped.
 * onTerminate undoes the registrations made in onCreate.
 */
package com.meizu.flyme.remotecontrolphone;

import android.a.b_2;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.GslbUsageProxy;
import com.meizu.flyme.common.VolleyHelper;
import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.scan.DeviceListener;
import com.meizu.flyme.remotecontrolphone.scan.ScanManager;
import com.meizu.flyme.remotecontrolphone.helper.UpdateChecker;
import com.meizu.flyme.remotecontrolphone.util.ImagePipelineConfigFactory;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.RequestSigner;
import com.meizu.flyme.remotecontrolvideo.appstate.AppInfoManager;
import com.meizu.flyme.remotecontrolvideo.cache.DualCacheManager;
import com.meizu.flyme.remotecontrolvideo.data.SearchHistoryCache;
import com.meizu.flyme.remotecontrolvideo.data.PlayHistoryCache;
import com.meizu.flyme.tvassistant.MSecurity;
import com.meizu.gslb.core.GslbManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RCApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     * RCSaveService reads it in its constructor.
     */
    private static RCApplication instance;
    private GestureCallback gestureCallback;
    /**
     * Stays null when any reflective step in onCreate throws one of the caught exceptions. Every
     * use checks for null first.
     */
    private b_2 gestureManager;
    /**
     * Written only by the background initialization thread, after Fresco has been initialized. It
     * is volatile so that onTrimMemory on the main thread sees the write.
     */
    private volatile boolean ready = false;
    /**
     * Guarded by synchronizing on the list itself. It holds activities in creation order from
     * onActivityCreated until onActivityDestroyed.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * @return Application singleton instance
     */
    public static RCApplication getInstance() {
        return instance;
    }

    /**
     * Registered with ScanManager in onCreate. Every callback is empty.
     */
    private DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onRemoveDev(Device device) {
        }

        @Override
        public void onScanFinished() {
        }

        @Override
        public void onDataChanged() {
        }
    };

    /**
     * The callback object is created once here so the same instance is handed to the gesture
     * service in onCreate and again in onTerminate.
     */
    public RCApplication() {
        gestureCallback = new GestureCallback();
        gestureManager = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The init call is skipped when ControlManager already reports itself initialized.
        if (!ControlManager.INSTANCE.isInitialized()) {
            ControlManager.INSTANCE.init(instance);
        }

        ScanManager.getInstance().addListener(deviceListener);

        try {
            // ServiceManager is reached by reflection. getService is static, so the class object
            // passed to invoke as the receiver is ignored.
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getDeclaredMethod("getService",
                    String.class);
            // Any of the caught exceptions leaves gestureManager null, and the registration below
            // is then skipped.
            gestureManager = b_2.a_2
                    .a((IBinder) getService
                            .invoke(serviceManager, "gesture_manager"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (null != gestureManager) {
            try {
                // Registers gestureCallback under the tag "RemoteControl". A RemoteException is
                // only logged, and startup continues.
                gestureManager.a(gestureCallback, "RemoteControl");
            } catch (RemoteException exception) {
                LogUtils.d("IGestureManager threw RemoteException");
            }
        }

        // Slow setup runs off the main thread, so onCreate returns before it finishes.
        // onTrimMemory checks ready before it uses Fresco.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These values are stored before BaseUrlBuilder.initialize and VolleyHelper.init
                // run, so they are in place when the builder and network helper are set up.
                BaseUrlBuilder.setTVAppSecrete(MSecurity.a(instance));
                BaseUrlBuilder.setTVVideoSecrete(MSecurity.c(instance));
                RequestSigner.signSecret=MSecurity.b(instance);
                BaseUrlBuilder.initialize(instance);
                VolleyHelper.init(instance);
                Fresco.initialize(instance, ImagePipelineConfigFactory.createConfig(instance));
                SearchHistoryCache.startSearchHistoryCacheService(instance);
                PlayHistoryCache.startPlayHistoryCacheService(instance);

                AppInfoManager.getInstance();
                GslbManager.initInstance(instance, new GslbUsageProxy());
                // Set last, after Fresco.initialize, so a true value means the image pipeline
                // exists.
                ready = true;
            }
        }).start();

        // Activities are only created after the application's onCreate, so registering here still
        // sees every activity.
        registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onTerminate() {
        LogUtils.d("RCApplication onTerminate execute");
        // Teardown runs in roughly the reverse order of onCreate: the scan listener, the control
        // manager, the gesture callback, then the image and memory caches.
        ScanManager.getInstance().removeListener();
        ControlManager.INSTANCE.release();

        if (gestureManager != null) {
            try {
                gestureManager.a(gestureCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Fresco.shutDown();
        DualCacheManager.getInstance().evictAllMemory();

        unregisterActivityLifecycleCallbacks(activityCallbacks);
        // Cleared under the same lock that the lifecycle callbacks use.
        synchronized (activities) {
            activities.clear();
        }
        System.gc();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.w("onTrimMemory in RCApplication, level is " + level);
        // Only these five levels trigger cleanup. For example, TRIM_MEMORY_BACKGROUND or
        // TRIM_MEMORY_COMPLETE produce just the log line.
        if (level == TRIM_MEMORY_RUNNING_MODERATE || level == TRIM_MEMORY_RUNNING_LOW
                || level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_UI_HIDDEN
                || level == TRIM_MEMORY_MODERATE) {
            // Fresco may still be uninitialized while the background thread runs, so its memory
            // cache is cleared only when ready is true. The DualCacheManager eviction below runs
            // either way.
            if (ready) {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
            DualCacheManager.getInstance().evictAllMemory();
            System.gc();
        }
    }

    private Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(activity);
                // Keep the activity stack bounded: finish the oldest non-main activity
                if (activities.size() >= 10) {
                    // Example: the list holds a CenterMainActivity followed by eight others, and a
                    // new one arrives to make ten. The loop skips the first entry and finishes the
                    // second. Finished activities stay in the list until onActivityDestroyed, so
                    // the count can remain at ten or above for a while. If every entry is a
                    // CenterMainActivity, nothing is finished.
                    for (Activity activity2 : activities) {
                        if (!(activity2 instanceof CenterMainActivity)) {
                            activity2.finish();
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives gesture values through its a(int) override and rebroadcasts them inside the app.
     * onUpdateVersion is empty.
     */
    private final class GestureCallback extends android.a.a_2.a_3 implements UpdateChecker.UpdateListener {

        private GestureCallback() {
        }

        @Override
        public void a(int gesture) throws RemoteException {
            // The gesture value is forwarded unchanged under extra_gesture_data to local receivers
            // of action_lock_screen_gesture. Because this is a local broadcast, only components in
            // this process receive it.
            Intent intent = new Intent("action_lock_screen_gesture");
            intent.putExtra("extra_gesture_data", gesture);
            LocalBroadcastManager.getInstance(RCApplication.this).sendBroadcast(intent);
        }

        @Override
        public void onUpdateVersion() {
        }
    }
}
