/*
 * Keeps one shared registry of AppInfo records and tells listeners when it changes. Records are
 * held both in an ordered list and in a map keyed by package name. setApps, addApp, updateApp and
 * removeApp change both collections at once on the caller's thread. They then post the matching
 * callback to the main looper, so listeners hear of a change after it has been made and run on the
 * main thread. A listener must be registered with addListener before a change to receive its
 * callback.
 */
package com.meizu.flyme.remotecontrolvideo.appstate;

import android.os.Handler;
import android.os.Looper;

import com.meizu.flyme.remotecontrol.entity.AppInfo;
import com.meizu.flyme.remotecontrol.entity.AppKey;
import com.meizu.flyme.remotecontrol.entity.ServerVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppInfoManager {
    /**
     * Every notify method posts through this main-looper handler, so callbacks run on the main
     * thread whatever thread made the change.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The list keeps insertion order for getApps, and the map gives lookups by package name; both
     * hold the same AppInfo objects.
     */
    private List<AppInfo> apps = new ArrayList<AppInfo>();
    private HashMap<String, AppInfo> appsByPackage = new HashMap();
    private static AppInfoManager sInstance = null;
    /**
     * A HashSet keeps one entry for a listener added twice, so that listener is called once per
     * event; calling order is not defined.
     */
    private Set<AppInfoListener> listeners = new HashSet();
    
    private AppInfoManager() {
    }

    /**
     * Synchronized so that two first calls on different threads still create only one instance.
     */
    public synchronized static AppInfoManager getInstance() {
        if(sInstance == null) {
            sInstance = new AppInfoManager();
        }

        return sInstance;
    }

    /**
     * Sent after setApps replaces the whole list, in place of one add event per app.
     */
    private void notifyListChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AppInfoManager.AppInfoListener listener : listeners) {
                    if (listener != null) {
                        listener.onListChanged();
                    } else {
                        // A null entry can only come from addListener(null), because
                        // removeListener ignores null.
                        listeners.remove(listener);
                    }
                }
            }
        });
    }

    /**
     * The runnable captures the same AppInfo reference the caller passed in, not a copy.
     */
    private void notifyAppAdded(final AppInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AppInfoManager.AppInfoListener listener : listeners) {
                    if (listener != null) {
                        listener.onAppAdded(info);
                    } else {
                        listeners.remove(listener);
                    }
                }
            }
        });
    }
    private void notifyAppRemoved(final AppInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AppInfoManager.AppInfoListener listener : listeners) {
                    if (listener != null) {
                        listener.onAppRemoved(info);
                    } else {
                        listeners.remove(listener);
                    }
                }
            }
        });
    }

    private void notifyAppUpdated(final AppInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AppInfoManager.AppInfoListener listener : listeners) {
                    if (listener != null) {
                        listener.onAppUpdated(info);
                    } else {
                        listeners.remove(listener);
                    }
                }
            }
        });
    }

    /**
     * Returns null for a package that is not registered.
     */
    public AppInfo getApp(String packageName) {
        return (AppInfo)this.appsByPackage.get(packageName);
    }

    /**
     * A package that is already present goes to updateApp, so the list never holds it twice. For
     * example, adding a second record for package "x" copies it into the first record and fires
     * onAppUpdated, not onAppAdded.
     */
    public void addApp(AppInfo app) {
        if(!this.appsByPackage.containsKey(app.getPackageName())) {
            this.apps.add(app);
            this.appsByPackage.put(app.getPackageName(), app);
            notifyAppAdded(app);
        } else {
            updateApp(app);
        }

    }

    public void addListener(AppInfoManager.AppInfoListener listener) {
        this.listeners.add(listener);
    }

    public void setApps(List<AppInfo> appList) {
        this.appsByPackage.clear();
        this.apps.clear();

        for (AppInfo info : appList) {
            // When ServerVersion.CURRENT_VERSION equals 80, each incoming record is marked
            // INSTALLED before it is stored.
            if (ServerVersion.CURRENT_VERSION == 80) {
                info.setInstallStatus(AppKey.InstallStatus.INSTALLED);
            }
            this.appsByPackage.put(info.getPackageName(), info);
            this.apps.add(info);
        }

        notifyListChanged();
    }

    /**
     * Returns the live internal list, so the caller sees later changes made by this manager.
     */
    public List<AppInfo> getApps() {
        return this.apps;
    }

    /**
     * An unknown package is ignored with no event. Otherwise the stored object keeps its identity
     * and takes the new fields, while listeners receive the incoming info rather than the stored
     * one.
     */
    public void updateApp(AppInfo info) {
        AppInfo old = (AppInfo)this.appsByPackage.get(info.getPackageName());
        if(old != null) {
            old.copyFrom(info);
            notifyAppUpdated(info);
        }

    }

    public void removeListener(AppInfoManager.AppInfoListener listener) {
        if(listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * The map removal yields the stored instance, which is then removed from the list by equals.
     * No event fires if the package is absent.
     */
    public void removeApp(String packageName) {
        if(this.appsByPackage.containsKey(packageName)) {
            AppInfo appInfo = (AppInfo)this.appsByPackage.remove(packageName);
            this.apps.remove(appInfo);
            notifyAppRemoved(appInfo);
        }
    }

    public boolean containsApp(String packageName) {
        // A null package returns false without touching the map.
        return packageName == null?false:this.appsByPackage.containsKey(packageName);
    }

    /**
     * All four callbacks are invoked on the main thread through the handler.
     */
    public interface AppInfoListener {
        void onListChanged();

        void onAppAdded(AppInfo info);

        void onAppRemoved(AppInfo info);

        void onAppUpdated(AppInfo info);
    }
}
