package com.meizu.flyme.tvassistant;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * What Android does for the app and Robolectric doesn't: bindService, from any thread, creates the
 * bound service and hands over its own binder (Robolectric hands a null one). Named in robolectric.properties, so the
 * start and every test get it.
 */
@Implements(Instrumentation.class)
public class AppHost extends ShadowInstrumentation {
    private final Map<ComponentName, IBinder> binders = new HashMap<>();

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        ServiceConnectionDataWrapper given = super.getServiceConnectionDataWrapper(intent);
        ComponentName name = intent.getComponent();
        if (given.binderForBindService != null || name == null) {
            return given;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) { // the service is created on the main thread
            FutureTask<ServiceConnectionDataWrapper> onMain = new FutureTask<>(() -> getServiceConnectionDataWrapper(intent));
            new Handler(Looper.getMainLooper()).post(onMain);
            try {
                return onMain.get();
            } catch (InterruptedException | ExecutionException e) {
                return given;
            }
        }
        if (!binders.containsKey(name)) {
            try {
                Service service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
                binders.put(name, service.onBind(intent));
            } catch (ClassNotFoundException e) {
                return given;
            }
        }
        return new ServiceConnectionDataWrapper(name, binders.get(name));
    }
}
