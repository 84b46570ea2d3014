/*
 * Keeps the install state shown for each app in a list in step with the TV's app list in
 * AppInfoManager, and turns taps into open or download commands sent through ControlManager.
 * bindAppStatus records each bound app under its package name with the position the subclass
 * gives, and the listener, registered from onStart to onStop, maps AppInfoManager callbacks onto
 * the abstract setItemStatus. A download tap marks the item status 1, adds a DOWNLOADING entry to
 * AppInfoManager and restarts a details loader whose id is the app id. A successful load sends the
 * download command; any other result undoes the entry and opens the error details page. Taps made
 * while no TV is connected are parked and replayed in onResume.
 */
package com.meizu.flyme.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.app.loader.AppDetailsLoader;
import com.meizu.flyme.app.model.SimpleApp;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrol.entity.AppInfo;
import com.meizu.flyme.remotecontrol.entity.AppKey.InstallStatus;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.util.DialogHelper;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.appstate.AppInfoManager;
import com.meizu.flyme.remotecontrolvideo.fragment.LoadingBaseFragment;
import com.meizu.flyme.remotecontrolvideo.model.DetailAppValue;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;

import flyme.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 应用列表页面的公共逻辑：同步电视端的安装状态，发送下载、打开应用命令
 */
public abstract class AppCommonFragment extends LoadingBaseFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Set to the concrete subclass's simple name in initData, so log lines show which list page
     * wrote them.
     */
    protected String logTag;
    //列表中的App，按包名索引，值为App及其所在位置
    protected HashMap<String, Pair<SimpleApp, Integer>> pendingApps;
    /**
     * Apps whose details loader is running, keyed by app id, which is also the loader id;
     * onAppLoadFailed looks the app up here to undo its TV entry, and a successful load removes
     * it.
     */
    protected SparseArray<SimpleApp> pendingAppsById;
    //监听安装状态、下载状态
    protected AppStatusListener statusListener;

    //未连接电视时暂存点击的App，连接后在onResume中继续下载
    RecyclerView.Adapter pendingAdapter;
    /**
     * Together with pendingAdapter and pendingPosition, this is the tap parked by onAppClick while
     * disconnected; a pendingPosition of -1 means nothing is parked.
     */
    protected SimpleApp pendingApp;
    protected int pendingPosition;

    /**
     * Routes AppInfoManager callbacks to the fragment: an added app may move to status 1 or 2, an
     * update is filtered by install state, a removal resets to 0 and a list change re-syncs every
     * recorded app.
     */
    private class AppStatusListener implements AppInfoManager.AppInfoListener {

        @Override
        public void onAppAdded(AppInfo appInfo) {
            onTvAppStatusChanged(appInfo);
        }

        @Override
        public void onAppUpdated(AppInfo appInfo) {
            onTvAppInstallStateChanged(appInfo);
        }

        @Override
        public void onAppRemoved(AppInfo appInfo) {
            onTvAppStatusReset(appInfo);
        }

        @Override
        public void onListChanged() {
            syncAllAppStatus();
        }

    }


    @Override
    protected void initData() {
        logTag = getClass().getSimpleName();
        pendingApps = new HashMap<>();
        pendingAppsById = new SparseArray<>();

        // onStart calls this listener directly before registering it, so initData has to have run
        // first.
        statusListener = new AppStatusListener();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no parked tap and pendingPosition at -1, as onResume expects.
        clearPending();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Args come from restartDetailsLoader; a missing "app_id" reads as -1 and is passed on as
        // a null id. Without args no loader is made.
        if (args != null) {
            int appid = args.getInt("app_id", -1);
            return new AppDetailsLoader(getContext(), new NetRetryPolicy(), null, appid == -1 ? null : Integer.valueOf(appid));
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader id equals the app id given in restartDetailsLoader, which is how failure
        // handling finds the app.
        int loaderId = loader.getId();
        DetailAppValue dateValue = (DetailAppValue) data;
        // A null result counts as a failed load.
        if (dateValue == null) {
            onAppLoadFailed(loaderId);
            return;
        }
        if (dateValue.isSuccess()) {
            // Loaded, so the app no longer needs undoing on failure.
            pendingAppsById.remove(loaderId);
            JSONObject json = new JSONObject();
            json.put("app_action", "com.meizu.flyme.tvappcenter.DOWNLOAD_APP");

            // The details are nested: app_value holds value_json serialized to a string, so the
            // outer JSON carries it as a quoted string rather than an object.
            JSONObject value_json = new JSONObject();
            value_json.put("key_package_name", dateValue.getPackage_name());
            value_json.put("key_app_id", dateValue.getId());
            value_json.put("key_download_path", dateValue.getSoftware_file());
            value_json.put("key_icon", dateValue.getIcon());
            value_json.put("key_name", dateValue.getName());
            value_json.put("key_version_code", dateValue.getVersion_code());
            json.put("app_value", value_json.toJSONString());

            CommandPair commandPair = CommandPair.fromKey(Command.DOWNLOAD_APK,
                    json.toJSONString());
            ControlManager.INSTANCE.getControlModel().getInputInstance()
                    .sendCommand(commandPair);

            showDownloadToast();
        } else {
            // Every unsuccessful result, empty or not, ends in onAppLoadFailed.
            if (dateValue.isEmpty()) {
                onAppLoadFailed(loaderId);
            } else {
                onAppLoadFailed(loaderId);
            }
        }
    }


    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays only a parked tap on an app still at status 0 with a real position and adapter,
        // that is one made in onAppClick while disconnected.
        if (pendingApp != null && pendingApp.getStatus() == 0
                && pendingPosition != -1 && pendingAdapter != null) {
            // If the TV is still not connected the tap is dropped, since clearPending runs either
            // way.
            if (RemoteConnectUtil.isRemoteConnect) {
                startDownload(pendingAdapter, pendingApp, pendingPosition);
            }
            clearPending();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Syncs first so changes made while stopped show before new callbacks arrive.
        statusListener.onListChanged();
        AppInfoManager.getInstance().addListener(statusListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered while stopped, so no item updates reach a hidden page; onStart resyncs.
        AppInfoManager.getInstance().removeListener(statusListener);
    }


    private void clearPending() {
        pendingAdapter = null;
        pendingApp = null;
        pendingPosition = -1;
    }

    /**
     * Order: the item shows status 1 at once, the details loader fetches the download data, and
     * the DOWNLOADING entry in AppInfoManager stands until the load succeeds or onAppLoadFailed
     * removes it.
     */
    private void startDownload(RecyclerView.Adapter adapter, SimpleApp app, int positon) {
        app.setStatus(1);
        adapter.notifyItemChanged(positon);
        restartDetailsLoader(app);
        startTvDownload(app);
        // Recorded by app id so a failed load of this loader can find the app.
        pendingAppsById.put(app.getId(), app);
    }

    /**
     * Adds a phone-made entry with DOWNLOADING status for the package to AppInfoManager; a null
     * app does nothing.
     */
    protected void startTvDownload(SimpleApp app) {
        if (app != null) {
            AppInfo ai = new AppInfo();
            ai.setPackageName(app.getPackage_name());
            ai.setAppTitle(app.getName());
            ai.setInstallStatus(InstallStatus.DOWNLOADING);
            ai.setAddByPhone(true);
            AppInfoManager.getInstance().addApp(ai);
        }
    }

    /**
     * Removes the TV entry by package name; a null app, as when a failed id is not in
     * pendingAppsById, does nothing.
     */
    protected void cancelTvDownload(SimpleApp app) {
        if (app != null) {
            String packageName = app.getPackage_name();
            AppInfoManager.getInstance().removeApp(packageName);
        }
    }

    protected void showOpenSuccessToast() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.toast_open_app_success);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DialogHelper.showToast(getContext(), imageView);
    }


    public void showDownloadToast() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.toast_download_on_tv);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DialogHelper.showToast(getContext(), imageView);
    }

    /**
     * Uses the app id as the loader id, so each app gets its own loader and restarting the same
     * app replaces its earlier load; subclass loader ids must stay clear of app ids.
     */
    protected void restartDetailsLoader(SimpleApp app) {
        Bundle args = new Bundle();
        args.putInt("app_id", app.getId());
        getLoaderManager().restartLoader(app.getId(), args, this);
    }

    /**
     * Status values: 0 not on the TV, 1 downloading or installing, 2 installed. Only the first
     * binding of a package is stored, so a package shown twice keeps its first app and position
     * until pendingApps is cleared. The status is recomputed only when connected: a package
     * AppInfoManager lacks goes to 0, and a known one in some other state keeps its current
     * status.
     */
    public void bindAppStatus(SimpleApp app, final int position) {
        String packageName = app.getPackage_name();
        if (pendingApps.get(packageName) == null) {
            Pair<SimpleApp, Integer> pair = new Pair<>(app, position);
            pendingApps.put(packageName, pair);
        }
        if (RemoteConnectUtil.isRemoteConnect) {
            AppInfo ai = AppInfoManager.getInstance().getApp(packageName);
            if (ai != null) {
                int installStatus = ai.getInstallStatus();
                if (installStatus == InstallStatus.INSTALLING
                        || installStatus == InstallStatus.DOWNLOADING) {
                    app.setStatus(1);
                } else if (installStatus == InstallStatus.INSTALLED) {
                    app.setStatus(2);
                }
            } else {
                if (app.getStatus() != 0) {
                    app.setStatus(0);
                }
            }
        }
    }

    /**
     * Subclasses map the stored position to the row on screen and apply the status; the callers
     * below skip the call when the app already has that status, except onTvAppStatusReset.
     */
    protected abstract void setItemStatus(SimpleApp app, int position, int status);

    /**
     * For an added TV app: INSTALLED gives 2, DOWNLOADING or INSTALLING gives 1, other states
     * change nothing. Packages never bound by this list are ignored.
     */
    protected void onTvAppStatusChanged(AppInfo tAppInfo) {
        String packageName = tAppInfo.getPackageName();
        Pair<SimpleApp, Integer> pair = pendingApps.get(packageName);
        if (pair == null) {
            LogUtils.d(logTag, "no specified app in app list");
            return;
        }
        SimpleApp app = pair.first;
        int position = pair.second;
        int installStatus = tAppInfo.getInstallStatus();
        if (installStatus == InstallStatus.INSTALLED) {
            if (app.getStatus() != 2) {
                setItemStatus(app, position, 2);
            }
        } else if (installStatus == InstallStatus.DOWNLOADING
                || installStatus == InstallStatus.INSTALLING) {
            if (app.getStatus() != 1) {
                setItemStatus(app, position, 1);
            }
        }
    }

    protected void onTvAppInstallStateChanged(AppInfo tappInfo) {
        String packageName = tappInfo.getPackageName();
        int installStatus = tappInfo.getInstallStatus();
        // DOWNLOADING and UNKONWN updates are skipped before the lookup; INSTALLING and other
        // unlisted states reach the lookup but change nothing.
        if (installStatus == InstallStatus.DOWNLOADING || installStatus == InstallStatus.UNKONWN) {
            return;
        }
        Pair<SimpleApp, Integer> pair = pendingApps.get(packageName);
        if (pair == null) {
            LogUtils.d(logTag, "no specified app in app list");
            return;
        }
        SimpleApp app = pair.first;
        int position = pair.second;
        if (installStatus == InstallStatus.INSTALLED) {
            if (app.getStatus() != 2) {
                setItemStatus(app, position, 2);
            }
        } else if (installStatus == InstallStatus.DOWNLOAD_CANCEL
                || installStatus == InstallStatus.DOWNLOAD_FAILED
                || installStatus == InstallStatus.INSTALL_FAILED) {
            // Cancelled or failed downloads and installs return the item to 0 so it can be tapped
            // again.
            if (app.getStatus() != 0) {
                setItemStatus(app, position, 0);
            }
        }

    }


    /**
     * A removed TV app always resets its item to 0, even if it already is 0.
     */
    protected void onTvAppStatusReset(AppInfo tappInfo) {
        String packageName = tappInfo.getPackageName();
        Pair<SimpleApp, Integer> pair = pendingApps.get(packageName);
        if (pair == null) {
            LogUtils.d(logTag, "no specified app in app list");
            return;
        }
        SimpleApp app = pair.first;
        int position = pair.second;
        setItemStatus(app, position, 0);
    }

    protected void syncAllAppStatus() {
        // Nothing to do before any item has been bound.
        if (pendingApps == null || pendingApps.size() == 0) {
            return;
        }
        AppInfoManager manager = AppInfoManager.getInstance();
        Iterator<String> iterator = pendingApps.keySet().iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            Pair<SimpleApp, Integer> pair = pendingApps.get(packageName);
            if (pair == null) {
                continue;
            }
            SimpleApp app = pair.first;
            int position = pair.second;
            AppInfo ai = manager.getApp(packageName);
            // An app missing on the TV goes back to 0.
            if (ai == null) {
                if (app.getStatus() != 0) {
                    setItemStatus(app, position, 0);
                }
                continue;
            }
            // Installed wins: an openable app goes to 2 and skips the progress check; an openable
            // app already at 2 still falls through to it.
            if (ai.canOpen() && app.getStatus() != 2) { // 应用已安装
                LogUtils.d(logTag, "app in tv but not in phone: " + app.getName());
                setItemStatus(app, position, 2);
                continue;
            }
            // Progress maps to 1; any other state leaves the item as is.
            if ((ai.isDownloading() || ai.isInstalling()) && app.getStatus() != 1) {
                setItemStatus(app, position, 1);
            }
        }
    }


    /**
     * Opening reuses the DOWNLOAD_APK command key; only app_action tells the TV to open, and
     * app_value is the plain package name rather than nested JSON.
     */
    protected void sendOpenAppCommand(SimpleApp app) {
        JSONObject json = new JSONObject();
        json.put("app_action", "com.meizu.flyme.tvremotecontrol.APP_OPEN");
        json.put("app_value", app.getPackage_name());
        CommandPair commandPair = CommandPair.fromKey(Command.DOWNLOAD_APK,
                json.toJSONString());
        ControlManager.INSTANCE.getControlModel().getInputInstance()
                .sendCommand(commandPair);
    }


    /**
     * id is both the app id and the loader id. If pendingAppsById lacks it, get returns null and
     * cancelTvDownload does nothing. The error details page opens only while the fragment is
     * resumed, so a load failing in the background is undone silently.
     */
    protected void onAppLoadFailed(int id) {
        cancelTvDownload(pendingAppsById.get(id, null));
        pendingAppsById.remove(id);
        if (isResumed()) {
            Intent intent = AppDetailsActivity.createIntentWithError(getActivity(), null, Integer.valueOf(id), true);
            startActivity(intent);
        }
    }

    /**
     * Disconnected: the tap is parked and the connect screen opened, and onResume replays it.
     * Connected: apps without a package are ignored, status 2 opens the app, and any other status,
     * 1 included, starts a download.
     */
    protected void onAppClick(RecyclerView.Adapter mAdapter, SimpleApp app, int position) {
        if (!RemoteConnectUtil.isRemoteConnect) {
            this.pendingAdapter = mAdapter;
            this.pendingApp = app;
            this.pendingPosition = position;
            RemoteConnectUtil.startConnectActivity(getContext());
        } else {
            if (app.getPackage_name() == null) {
                LogUtils.d(logTag, "package is null");
                return;
            }
            if (app.getStatus() == 2) {
                sendOpenAppCommand(app);
                showOpenSuccessToast();
            } else {
                startDownload(mAdapter, app, position);
            }
        }
    }

    /**
     * Opens the details page by app id with no package name; a null app does nothing.
     */
    protected void openAppDetails(SimpleApp app) {
        if (app != null) {
            Intent intent = AppDetailsActivity.createIntent(getActivity(), null, app.getId());
            startActivity(intent);
        }
    }

}
