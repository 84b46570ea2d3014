/*
 * Remote-control screen for one device: it works out which device to control, tracks a three-state
 * connection status shown in the toolbar, and turns button presses into key codes sent to that
 * device. In onCreate, a device whose type is known is shown at once and its controller started.
 * An UNKNOWN one starts a CursorLoader query for the most recent device seen on the current Wi-Fi,
 * which either starts a scan or hands over to the discovery screen. Connection callbacks, Wi-Fi
 * broadcasts and scan results all write the shared connectionState field, then refresh the label
 * through updateConnectionState. The stored control mode decides which controller fragment fills
 * the container and which buttons show; listeners added in onCreate are removed in onDestroy.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.common.a.a_2;
import com.meizu.flyme.remotecontrol.entity.IMEMessage;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.callback.ConnectionListener;
import com.meizu.flyme.remotecontrolphone.control.ControllerFactory;
import com.meizu.flyme.remotecontrolphone.control.controlapi.ControlModel;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.LocalDevice;
import com.meizu.flyme.remotecontrolphone.discovery.GestureControllerFragment;
import com.meizu.flyme.remotecontrolphone.discovery.KeyPressControllerFragment;
import com.meizu.flyme.remotecontrolphone.discovery.LockScreenGestureFragment;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.scan.DeviceListener;
import com.meizu.flyme.remotecontrolphone.scan.ScanManager;
import com.meizu.flyme.remotecontrolphone.util.ActivityUtils;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.StatusBarUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ControlActivity extends BaseActivity implements
                                                              LoaderManager.LoaderCallbacks,
                                                              View.OnClickListener,
                                                              View.OnLongClickListener {
    /**
     * Column order matters: loadDevice reads index 0 as the device IP and index 1 as the type
     * code, and reads no other column.
     */
    private static final String[] PROJECTION = {
            "ip", "type", "wifi_ip", "name"
    };

    private String tag = "ControlActivity";

    private KeyPressControllerFragment keyFragment;
    private GestureControllerFragment touchFragment;
    private LockScreenGestureFragment lockFragment;
    /**
     * Starts at -1 so that the first applyControlMode call sees a difference for the stored modes
     * 0, 1 and 2 and installs a fragment.
     */
    public int controlMode = -1;
    private View controlView;
    private MenuItem modeMenuItem;
    private ImageButton powerButton, volumeDownButton;
    private Button volumeUpButton;
    private ImageButton homeButton, backButton, menuButton;

    private LinearLayout menuLayout;
    private TextView connStateText, titleText;
    private LinearLayout tagView;
    private Handler handler = new Handler();
    private Vibrator vibrator;
    private Device device;
    private Toolbar toolbar;
    private View toolbarView;
    private View settingView;
    private PopupMenu popupMenu;
    SharedPreferences preferences;
    /**
     * Set by onLongClick on the volume buttons and cleared by the following onClick; while one is
     * true, repeatRunnable keeps resending its key.
     */
    private boolean repeatingDown, repeatingUp;
    /**
     * Re-read from the shake_feedback preference in each onStart, defaulting to true.
     */
    private boolean vibrateEnabled;
    /**
     * Set at the end of initViews; onResume checks it so updateTitle only runs once the toolbar
     * views exist.
     */
    private boolean viewsReady;
    /**
     * Analytics label ("touch", "key" or "lock") set by applyControlMode and passed with every key
     * event; null until a mode has been applied.
     */
    private String inputMode;

    /**
     * Volume auto-repeat: each run sends one key and reposts itself 100 ms later, so a held volume
     * button sends about ten presses a second until onClick or onStop removes it. Volume up wins
     * if both flags are set.
     */
    Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            int keyCode = KeyEvent.KEYCODE_UNKNOWN;
            if (repeatingUp) {
                keyCode = KeyEvent.KEYCODE_VOLUME_UP;
            } else if (repeatingDown) {
                keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
            }
            sendKey(keyCode, String.valueOf(1));
            handler.postDelayed(repeatRunnable, 100);
        }
    };

    /**
     * 连接状态
     */
    public enum ConnectState {
        DISCONNECTED, CONNECTED, CONNECTING;
    }

    /**
     * Written by onCreate, loadDevice, connectListener, wifiReceiver and scanListener;
     * updateConnectionState maps it to the label colour and text.
     */
    private ConnectState connectionState = ConnectState.DISCONNECTED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        ScanManager.getInstance().addListener(scanListener);
        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(wifiReceiver,
                new IntentFilter("local_action_wifi_changed"));
        preferences = getSharedPreferences("remote_control_phone", Context.MODE_PRIVATE);
        device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        //初始化fragment
        keyFragment = new KeyPressControllerFragment();
        touchFragment = new GestureControllerFragment();
        lockFragment = new LockScreenGestureFragment();
        ControlManager.INSTANCE.getControlModel().addReceiveCallback(receiveCallback);
        ControlManager.INSTANCE.getControlModel().addConnectListener(connectListener);
        initViews();
        //设备类型未知时，从数据库加载上次连接的设备
        if (device.type == DeviceType.UNKNOWN) {
            // Loader id 101; the result arrives in onLoadFinished and then loadDevice, which calls
            // setContentView itself, so no content view is set on this branch yet.
            getLoaderManager().initLoader(101, null, this);
        }else{//连接过设备了
            setContentView(controlView);
            titleText.setText(device.getName());
            ControlManager.INSTANCE.getControlModel().startController();
            //ali直接认为连接成功，开始缓存操作
            if (device.type == DeviceType.ALI) {
                connectionState = ConnectState.CONNECTED;
                // Records a last-connect entry keyed by this phone's Wi-Fi address, the same value
                // onCreateLoader later filters wifi_ip on.
                RCSaveService.startUpdateLastConnect(this, NetworkUtils.toInetAddress(NetworkUtils.getWifiAddress()).getHostAddress(),
                        device.getName(), device.getIP(),
                        LocalDevice.getTypeCode(device.type));
            } else if (ControlManager.INSTANCE.getControlModel().isCurrentDeviceConnected()) {
                //控制模块中有设备在连接，且是当前要控制的设备，则认为连接成功
                connectionState = ConnectState.CONNECTED;
            } else {
                // Stays CONNECTING until connectListener reports success or failure.
                connectionState = ConnectState.CONNECTING;
            }
            // updateTitle refreshes the state label and then replaces the name set above with the
            // name the device manager gives for this device type.
            updateTitle();
        }

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(this);
        loader.setUri(LocalDevice.contentUri);
        loader.setProjection(PROJECTION);
        String wifiIP = NetworkUtils.toInetAddress(NetworkUtils.getWifiAddress()).getHostAddress();
        loader.setSelection("wifi_ip=?");
        loader.setSelectionArgs(new String[]{wifiIP});
        loader.setSortOrder("last_connect DESC LIMIT 1");
        return loader;
    }

    /**
     * Does nothing once CONNECTED, so a late loader result cannot replace a device already
     * reached. With no matching row the user is sent to the discovery screen instead.
     */
    public void loadDevice(Loader<Cursor> loader,Cursor cursor) {
        if (connectionState != ConnectState.CONNECTED) {
            if (cursor.moveToFirst()) {
                //把获取到的设备信息装配好
                device = new Device();
                try {
                    // On an unresolvable host ip stays null, so no scan starts and the state is
                    // left unchanged, but the control UI is still shown.
                    device.ip = InetAddress.getByName(cursor.getString(0));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                DeviceType deviceType = LocalDevice.fromTypeCode(cursor.getInt(1));
                device.type = deviceType;
                // The name comes from the type's display name, not from the stored name column.
                device.name = LocalDevice.getDisplayName(deviceType);
                if (device.ip != null) {
                    // When the scan ends, scanListener.onScanFinished looks this IP up among the
                    // devices found.
                    ScanManager.getInstance().startScan();
                    connectionState = ConnectState.CONNECTING;
                }
                //显示ui
                setContentView(controlView);
                updateTitle();
                // Needed here because onStart skipped applyControlMode while the device type was
                // still UNKNOWN.
                applyControlMode();
            } else {//没有设备，跳去设备扫描页面
                Intent intent = new Intent(this, DeviceDiscoverActivity.class);
                // DeviceDiscoverActivity only special-cases extra_fragment_list, so this value
                // takes its default branch when Wi-Fi is up.
                intent.putExtra("extra_launch_fragment", "extra_fragment_scan");
                startActivity(intent);
                overridePendingTransition(0, android.R.anim.slide_in_left);
                // Finishing keeps Back from returning to a control screen with no device.
                finish();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadDevice(loader, (android.database.Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Opens the remote-input screen for an incoming IME message only when
     * ActivityUtils.isForeground reports false for this activity.
     */
    private ImeReceiver receiveCallback = new ImeReceiver() {
        @Override
        void onImeMessage(IMEMessage msg) {
            //收到要控制的消息则打开远程输入窗口
            if (!ActivityUtils.isForeground(ControlActivity.this)){
                openRemoteInput(true);
            }
        }
    };



    /**
     * 连接失败后超时仍未连接，则返回上一页面
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 5 s after a failure; it acts only if the state is still DISCONNECTED and this
            // screen is on top, so a reconnect in the meantime cancels its effect.
            if (connectionState == ConnectState.DISCONNECTED && ActivityUtils.isTopActivity(ControlActivity.this, ControlActivity.class)) {
                onBackPressed();
                Toast.makeText(ControlActivity.this,getString(R.string.connect_failed),Toast.LENGTH_SHORT).show();
            }
        }
    };
    private ConnectionListener connectListener = new ConnectionListener() {
        @Override
        public void onConnectedFail(DeviceType deviceType) {
            // The token is this ConnectionListener, the same token onConnectedSuccess posts with,
            // so a pending delayed success is dropped.
            handler.removeCallbacksAndMessages(this);
            connectionState = ConnectState.DISCONNECTED;
            if (ActivityUtils.isTopActivity(ControlActivity.this, ControlActivity.class)) {
                updateConnectionState();
                handler.removeCallbacks(connectTimeoutRunnable);
                // Restarts the 5 s countdown from this failure.
                handler.postDelayed(connectTimeoutRunnable, 5000);
            }
        }

        @Override
        public void onConnectedSuccess(final DeviceType deviceType) {
            // Success is applied 2 seconds late. A failure or connecting callback within that
            // window cancels this runnable.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // Connected, so the pending back-out is no longer wanted.
                    handler.removeCallbacks(connectTimeoutRunnable);
                    connectionState = ConnectState.CONNECTED;
                    LogUtils.d("wtf : onConnectedSuccess");
                    if (ActivityUtils.isTopActivity(ControlActivity.this, ControlActivity.class)) {
                        updateConnectionState();
                        // Stores this device as the last one connected on the phone's current
                        // Wi-Fi network.
                        RCSaveService.startUpdateLastConnect(ControlActivity.this, NetworkUtils.toInetAddress(NetworkUtils.getWifiAddress()).getHostAddress(),
                                device.getName(), device.getIP(),
                                LocalDevice.getTypeCode(device.type));
                    }

                }
            }, this, SystemClock.uptimeMillis() + 2000);

        }

        @Override
        public void onConnecting(DeviceType deviceType) {
            // Drops a pending delayed success so a reconnect attempt is not shown as connected.
            handler.removeCallbacksAndMessages(this);
            connectionState = ConnectState.CONNECTING;
            // No timeout while connecting; only a new failure reposts it.
            handler.removeCallbacks(connectTimeoutRunnable);
            if (ActivityUtils.isTopActivity(ControlActivity.this, ControlActivity.class)) {
                updateConnectionState();
            }
        }
    };
    /**
     * Receives the app's local Wi-Fi-changed broadcast; extra_wifi_connected chooses between
     * rescanning and marking the device disconnected.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle.getBoolean("extra_wifi_connected")) {
                //连接上后开始扫描
                ScanManager.getInstance().startScan();
                connectionState = ConnectState.CONNECTING;
                if (ActivityUtils.isTopActivity(ControlActivity.this, ControlActivity.class)) {
                    // updateTitle also refreshes the state label, so the label shows CONNECTING.
                    updateTitle();
                }
            } else {
                //wifi断开
                connectionState = ConnectState.DISCONNECTED;
                if (ActivityUtils.isTopActivity(ControlActivity.this, ControlActivity.class)) {
                    updateConnectionState();
                }
            }

        }
    };
    /**
     * After each scan, looks up the current device's IP among the devices found and sets the
     * connection state from the result.
     */
    private DeviceListener scanListener = new DeviceListener() {
        @Override
        public void onScanFinished() {
            Device dev = ControlManager.INSTANCE.getDeviceManager().findDevice(device.ip);
            if (dev != null) {
                //扫描到了设备
                ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(dev);
                // Only ALI devices are marked CONNECTED here; other types keep their state until
                // connectListener reports.
                ControlManager.INSTANCE.getControlModel().startController();
                device = dev;
                if (device.type == DeviceType.ALI) {
                    connectionState = ConnectState.CONNECTED;
                    RCSaveService.startUpdateLastConnect(ControlActivity.this, NetworkUtils.toInetAddress(NetworkUtils.getWifiAddress()).getHostAddress(),
                            device.getName(), device.getIP(),
                            LocalDevice.getTypeCode(device.type));
                }
            } else if (ControlManager.INSTANCE.getControlModel().isCurrentDeviceConnected()) {
                //控制模块中有设备在连接，且是当前要控制的设备，则认为连接成功
                connectionState = ConnectState.CONNECTED;
            } else {
                connectionState = ConnectState.DISCONNECTED;
            }
            if (ActivityUtils.isTopActivity(ControlActivity.this, ControlActivity.class)) {
                updateTitle();
            }
        }

        @Override
        public void onDataChanged() {

        }

        @Override
        public void onRemoveDev(Device device) {

        }
    };

    /**
     * 发送按键事件
     */
    private void sendKey(int keyCode, String keyName) {
        // Every call is logged, including ones that send nothing. Example: keyCode 0
        // (KEYCODE_UNKNOWN) on a non-ALI device is logged but neither vibrates nor sends, while
        // ALI devices pass any code to the YunOS SDK controller.
        Analytics.onEvent(Analytics.KEY_PRESS, keyName, inputMode, null, null);
        switch (device.type) {
            case ALI:
                vibrateFeedback();
                ControllerFactory.getController(ControllerFactory.ControllerType.TYPE_YUNOS_SDK).onKeyPressed(keyCode);
                break;
            default:
                if (keyCode>0){
                    vibrateFeedback();
                    ControlManager.INSTANCE.getControlModel().send(keyCode);
                }

                break;
        }
    }

    /**
     * 切换碎片
     */
    private void switchFragment(Fragment fragment) {
        // A null fragment is ignored. commitAllowingStateLoss lets a switch made after the state
        // is saved, for example from the loader callback, go ahead without throwing, at the cost
        // of not being kept in saved state.
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.controller_fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void openRemoteInput(boolean isShow) {
        // Starts RemoteInputActivity with the IsShow flag in its extras.
        Intent intent = new Intent(RCApplication.getInstance(), RemoteInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsShow", isShow);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initViews() {
        //对页面视图进行实例化
        controlView = LayoutInflater.from(this).inflate(R.layout.activity_control, null);
        powerButton = (ImageButton)controlView.findViewById(R.id.power);
        volumeDownButton = (ImageButton)controlView.findViewById(R.id.volume_down);
        volumeUpButton = (Button)controlView.findViewById(R.id.volume_up);
        homeButton = (ImageButton)controlView.findViewById(R.id.home);
        backButton = (ImageButton)controlView.findViewById(R.id.back);
        menuButton = (ImageButton)controlView.findViewById(R.id.menu);
        powerButton.setOnClickListener(this);
        volumeDownButton.setOnClickListener(this);
        volumeUpButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        volumeDownButton.setOnLongClickListener(this);
        volumeUpButton.setOnLongClickListener(this);

        menuLayout = (LinearLayout)controlView.findViewById(R.id.menu_layout);
        //顶部标题栏
        toolbar = (Toolbar)controlView.findViewById(R.id.toolbar);
        // The toolbar is given as parent only for layout params; attachToRoot is false and the
        // view is added explicitly a few lines down.
        toolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_activity_control, toolbar, false);
        connStateText = (TextView)toolbarView.findViewById(R.id.conn_state_tv);
        titleText = (TextView)toolbarView.findViewById(R.id.title_view);
        tagView = (LinearLayout)toolbarView.findViewById(R.id.tag_view);
        toolbar.addView(toolbarView);
        settingView = toolbarView.findViewById(R.id.setting_view);
        settingView.setOnClickListener(this);
        toolbarView.findViewById(R.id.back_view).setOnClickListener(this);
        // From here updateTitle can run safely from onResume.
        viewsReady = true;

    }

    private void showSettingsMenu() {
        // Created once and reused; the check mark is synced from the stored mode each time it
        // opens.
        if (popupMenu == null) {
            popupMenu = new PopupMenu(this, settingView, Gravity.START);
            popupMenu.inflate(R.menu.menu_setting);
        }
        int currentMode = preferences.getInt("control_mode", 0);
        if (currentMode == 0) {
            // Menu index 0 stands for mode 0 and index 1 for mode 1; a stored mode other than 0 or
            // 1 leaves the check marks as they are.
            modeMenuItem = popupMenu.getMenu().getItem(0);
            modeMenuItem.setChecked(true);
        } else if (currentMode == 1) {
            modeMenuItem = popupMenu.getMenu().getItem(1);
            modeMenuItem.setChecked(true);
        }
        popupMenu.show();
        // The click listener is set again on every open, replacing the previous one.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Keeps single choice inside mode_group by hand: unchecks the previous item and
                // checks the new one.
                if (item.getGroupId() == R.id.mode_group) {
                    if (modeMenuItem != null && !modeMenuItem.equals(item)) {
                        modeMenuItem.setChecked(false);
                    }
                    item.setChecked(true);
                    modeMenuItem = item;
                }
                int itemID = item.getItemId();
                SharedPreferences.Editor edit = preferences.edit();
                switch (itemID) {
                    case R.id.action_theme_dpad://改成方向键操控
                        edit.putInt("control_mode", 1);
                        edit.apply();
                        // apply() updates the in-memory preferences at once, so applyControlMode
                        // reads the new mode straight away.
                        applyControlMode();
                        break;
                    case R.id.action_theme_gesture://改成手势
                        edit.putInt("control_mode", 0);
                        edit.apply();
                        applyControlMode();
                        break;
                    case R.id.action_theme_gamepad://改成游戏手柄
                        final a_2 dialog = new a_2(ControlActivity.this);
                        dialog.a(getString(R.string.connecting));
                        dialog.show();
                        // The progress dialog is dismissed in the callback whatever the result; a
                        // failure also shows the gamepad-support hint.
                        ControlManager.INSTANCE.getControlModel().connectToGameSocket(new ControlModel.GameConnectListener() {
                            @Override
                            public void onConnectResult(boolean flag) {
                                if (!flag) {
                                    Toast.makeText(ControlActivity.this,
                                            getString(R.string.gamepad_support_hint),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // Stores 3 under isGamepad, a key nothing in this class reads.
                        edit.putInt("isGamepad", 3);
                        edit.apply();
                        break;

                    case R.id.action_change_remote:
                        Intent launchList = DeviceDiscoverActivity.createIntent(ControlActivity.this, false);
                        startActivity(launchList);
                        // Returns before the popupMenu.dismiss call below.
                        return true;
                }
                popupMenu.dismiss();
                return true;
            }
        });
    }

    /**
     * Re-reads the stored mode and does nothing when it equals controlMode, so onStart and
     * loadDevice can both call it. Mode 2 shows the lock fragment and hides the power, volume and
     * menu controls; any other value updates controlMode without switching fragments.
     */
    private void applyControlMode() {
        SharedPreferences pref = getSharedPreferences("remote_control_phone",
                Context.MODE_PRIVATE);
        int currentMode = pref.getInt("control_mode", 0);
        if (currentMode != controlMode) {
            controlMode = currentMode;
            switch (controlMode) {
                case 0:
                    switchFragment(touchFragment);
                    powerButton.setVisibility(View.VISIBLE);
                    volumeDownButton.setVisibility(View.VISIBLE);
                    volumeUpButton.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    inputMode = "touch";
                    break;
                case 1:
                    switchFragment(keyFragment);
                    powerButton.setVisibility(View.VISIBLE);
                    volumeDownButton.setVisibility(View.VISIBLE);
                    volumeUpButton.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    inputMode = "key";
                    break;
                case 2:
                    switchFragment(lockFragment);
                    powerButton.setVisibility(View.GONE);
                    volumeDownButton.setVisibility(View.GONE);
                    volumeUpButton.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    inputMode = "lock";
                    break;
            }
        }
    }

    private void vibrateFeedback() {
        // A 50 ms pulse, only when the setting is on and the hardware reports a vibrator.
        if (vibrateEnabled && vibrator.hasVibrator()){
            vibrator.vibrate(50);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.meizu.update.c.b_2.a(this);
        // Read on each start so a changed setting takes effect when the user returns.
        vibrateEnabled = getSharedPreferences("remote_control_phone",MODE_PRIVATE).getBoolean("shake_feedback",true);
        // While the type is UNKNOWN, controlView is not the content view yet, so its fragment
        // container is not in the window; loadDevice applies the mode once it is.
        if (device.type!= DeviceType.UNKNOWN){
            applyControlMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wifiReceiver);
        ScanManager.getInstance().removeListener(scanListener);
        ControlManager.INSTANCE.getControlModel().removeReceiveCallback(receiveCallback);
        ControlManager.INSTANCE.getControlModel().removeConnectListener(connectListener);
    }

    private void updateTitle() {
        // Refreshes the state label first, then replaces the title with the device manager's name
        // for the type.
        updateConnectionState();
        if (device != null) {
            titleText.setText(ControlManager.INSTANCE.getDeviceManager().getDeviceName(device.type));
        }
    }

    /**
     * 更新连接状态
     */
    private void updateConnectionState() {
        // CONNECTING and DISCONNECTED share the yellow background and differ only in text.
        switch (connectionState) {
            case CONNECTING:
                tagView.setBackgroundResource(R.drawable.conn_label_bg_yellow);
                connStateText.setText(R.string.state_connecting);
                break;
            case CONNECTED:
                tagView.setBackgroundResource(R.drawable.conn_label_bg_green);
                connStateText.setText(R.string.state_connected);
                break;
            case DISCONNECTED:
                tagView.setBackgroundResource(R.drawable.conn_label_bg_yellow);
                connStateText.setText(R.string.state_disconnect);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back, then still hands the item on to the superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.meizu.update.c.b_2.b(this);
        if (handler != null) {
            // Cancels a pending timeout and any volume repeat so neither fires while the screen is
            // not visible.
            handler.removeCallbacks(connectTimeoutRunnable);
            handler.removeCallbacks(repeatRunnable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items inflated; settings are reached through the popup on
        // settingView.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Defaults for ids without a case; both volume keys share the analytics key name "1".
        int keyCode = KeyEvent.KEYCODE_UNKNOWN;
        String keyName = null;
        switch (view.getId()) {
            case R.id.power:
                keyCode = KeyEvent.KEYCODE_POWER;
                keyName = String.valueOf(0);
                break;
            case R.id.volume_up:
                keyCode = KeyEvent.KEYCODE_VOLUME_UP;
                keyName = String.valueOf(1);
                break;
            case R.id.volume_down:
                keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                keyName = String.valueOf(1);
                break;
            case R.id.home:
                keyCode = KeyEvent.KEYCODE_HOME;
                keyName = String.valueOf(2);
                break;
            case R.id.back:
                keyCode = KeyEvent.KEYCODE_BACK;
                keyName = String.valueOf(3);
                break;
            case R.id.menu:
                keyCode = KeyEvent.KEYCODE_MENU;
                keyName = String.valueOf(4);
                break;
            case R.id.back_view:
                // Toolbar back: logs the click and returns before any key is sent.
                Analytics.onEvent(Analytics.BACK_CLICK);
                onBackPressed();
                return;
            case R.id.setting_view:
                showSettingsMenu();
                return;
        }

        // After a long press has started repeating, the release click only stops the repeat and
        // sends no extra key. Views with no key, such as back_view and setting_view, return before
        // reaching sendKey.
        if (!repeatingDown && !repeatingUp){
            sendKey(keyCode,keyName);
        }else{
            //长按连发后的松手点击只结束连发
            repeatingDown = false;
            repeatingUp = false;
            handler.removeCallbacks(repeatRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewsReady){
            // Refreshes the label, which may have changed while another screen was on top.
            updateTitle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the first-load flag on every pause.
        saveFirstLoadFlag();
    }

    public void saveFirstLoadFlag() {
        SharedPreferences sharedPreferences = getSharedPreferences("remote_control_phone",
            Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("is_app_first_load", false).apply();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.volume_up:
                repeatingUp = true;
                // Posted with no delay, so the first repeated key goes out at once.
                handler.post(repeatRunnable);
                break;
            case R.id.volume_down:
                repeatingDown = true;
                handler.post(repeatRunnable);
                break;
        }
        return false;
    }
}
