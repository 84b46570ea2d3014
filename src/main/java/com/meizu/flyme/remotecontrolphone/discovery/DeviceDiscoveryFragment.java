/*
 * Drives the device-connection screen: while ScanManager searches the network, a ScanView
 * animation runs, and onScanFinished swaps in either the device list or an error state with a
 * rescan button. A tapped device and an address typed in the IP dialog both go through scanHost.
 * Its ScanTask probes that host's ports one after another with non-blocking connects and turns the
 * first accepting port into a Device. On success the device becomes current, ControlActivity opens
 * unless the fragment is connect-only, and the screen closes. appContext, set in onAttach, serves
 * the later steps and is cleared in onDestroy, which also undoes what onCreate registers.
 */
package com.meizu.flyme.remotecontrolphone.discovery;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.app.ui.OffsetDividerDecoration;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.remotecontrolphone.adapter.DeviceAdapter;
import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.callback.ConnectionListener;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.core.DeviceManager;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract;
import com.meizu.flyme.remotecontrolphone.entity.Attach;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.scan.DeviceListener;
import com.meizu.flyme.remotecontrolphone.scan.ScanManager;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.remotecontrolphone.widget2.ScanView;
import com.meizu.flyme.tvassistant.R;
import com.meizu.textinputlayout.TextInputLayout;

import flyme.support.v7.widget.DefaultItemAnimator;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzItemDecoration;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the rescan and connect-by-IP buttons and as the list's
 * item-click listener. Create it through newInstance so the two mode flags reach onCreate in the
 * arguments bundle.
 */
public class DeviceDiscoveryFragment extends Fragment implements View.OnClickListener, MzRecyclerView.OnItemClickListener {

    /**
     * Read from the arguments in onCreate. When false, no scan is started and onViewCreated goes
     * straight to the error layout with its rescan button.
     */
    private boolean shouldScan;
    /**
     * When true, the fragment also listens to the control model's connection events. After a
     * successful connect it then only closes itself instead of opening ControlActivity.
     */
    private boolean connectOnly;
    private DeviceAdapter deviceAdapter;
    private MzRecyclerView deviceList;

    private ScanView scanView;
    private Button rescanButton;
    private TextView scanStateText;
    private TextView netInfoText;
    private View bottomPanel;
    private Button connectByIpButton;
    private View connectHint1;
    private View connectHint2;
    private View listHeader;

    /**
     * Application context captured in onAttach and used for views, the adapter and starting
     * ControlActivity. It is set to null in onDestroy, so nothing may use it after that.
     */
    private Context appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_discovery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scanView = (ScanView) view.findViewById(R.id.scanView);
        scanStateText = (TextView) view.findViewById(R.id.scanStateTextView);
        // The screen starts in the scanning layout; onScanFinished or the !shouldScan branch below
        // replaces it.
        scanStateText.setText(R.string.scan_state_scanning);
        netInfoText = (TextView) view.findViewById(R.id.netInfoTextView);
        // Formats the current network's name into the network_info string. resetScanView repeats
        // this because the network can change between scans.
        netInfoText.setText(getResources().getString(R.string.network_info, NetworkUtils.getNetworkName(appContext)));
        bottomPanel = view.findViewById(R.id.bottom_btn_panel);
        connectHint1 = view.findViewById(R.id.connect_hint1);
        connectHint2 = view.findViewById(R.id.connect_hint2);

        connectByIpButton = (Button) view.findViewById(R.id.btn_connect_by_ip);
        connectByIpButton.setOnClickListener(this);
        rescanButton = (Button) view.findViewById(R.id.rescanView);
        rescanButton.setOnClickListener(this);

        listHeader = view.findViewById(R.id.list_header);
        deviceList = (MzRecyclerView) view.findViewById(R.id.deviceListView);
        deviceList.setHasFixedSize(true);
        deviceAdapter = new DeviceAdapter(appContext);
        deviceList.setAdapter(deviceAdapter);
        final int deviceListItemTopPadding = 48;
        deviceList.addItemDecoration(new OffsetDividerDecoration(getActivity(), deviceListItemTopPadding));

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(appContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(mLayoutManager);
        MzItemDecoration lineDecoration = new MzItemDecoration(appContext);
        lineDecoration.setDivider(getResources().getDrawable(R.drawable.divider_line));
        lineDecoration.setDividerPadding(deviceAdapter);
        deviceList.addItemDecoration(lineDecoration);
        deviceList.setItemAnimator(new DefaultItemAnimator());
        deviceList.setOnItemClickListener(this);
        deviceList.setSelector(R.drawable.btn_background_ripple_white);

        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        View customView = LayoutInflater.from(appContext).inflate(R.layout.toolbar_with_nav_title_bright, mToolbar, false);
        TextView titleView = (TextView) customView.findViewById(R.id.title_view);
        titleView.setText(R.string.toolbar_title_connect);
        // The custom toolbar's back view forwards to the Activity's back handling, the same call
        // the fragment uses to close itself after a connection.
        View backView = customView.findViewById(R.id.back_view);
        backView.setOnClickListener(new
                                            View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    getActivity().onBackPressed();
                                                }
                                            });

        mToolbar.addView(customView);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The toolbar becomes the action bar only here, and this cast requires the host to be an
        // AppCompatActivity.
        appCompatActivity.setSupportActionBar(mToolbar);

        // When onCreate started no scan, the error layout with the rescan button is shown at once
        // so the user can start one.
        if (!shouldScan) {
            showScanError();
        }
    }

    /**
     * Starts a new scan and animates back to the scanning layout from the error or list layout.
     * The rescan button shrinks over 300 ms while the scan view grows back after a 250 ms delay
     * over 350 ms, so the two animations overlap for 50 ms (250 to 300 ms).
     */
    private void resetScanView() {

        ScanManager.getInstance().startScan();
        // A view's ViewPropertyAnimator keeps its listener for later animations. Listeners left by
        // showScanError or showDeviceList are therefore cleared first, or their end handlers would
        // run again and re-apply the old layout.
        scanView.animate().setListener(null);
        rescanButton.animate().setListener(null);

        rescanButton.animate()
                .alpha(0)
                .scaleX(0)
                .scaleY(.0f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // All layout switching happens when the shrink starts, so the list, header
                        // and bottom panel vanish at once while the button is still shrinking.
                        bottomPanel.setVisibility(View.INVISIBLE);
                        connectHint1.setVisibility(View.VISIBLE);
                        connectHint2.setVisibility(View.VISIBLE);
                        netInfoText.setVisibility(View.VISIBLE);
                        deviceList.setVisibility(View.GONE);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        listHeader.setVisibility(View.GONE);
                        scanStateText.setVisibility(View.VISIBLE);
                        scanStateText.setText(R.string.scan_state_scanning);
                        scanView.setVisibility(View.VISIBLE);
                        netInfoText.setText(
                                getResources().getString(R.string.network_info, NetworkUtils.getNetworkName(appContext)));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The button becomes GONE only after it has fully shrunk, so it keeps its
                        // place during the animation.
                        rescanButton.setVisibility(View.GONE);
                        scanView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();

        scanView.animate()
                .setStartDelay(250)
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(350)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    /**
     * Every device type takes the default branch, so there is a single path. The device becomes
     * current and is kept in selectedDevice for the connection callbacks and the timeout check.
     * Its address is then probed through ScanTask while the connecting dialog shows.
     */
    private void onDeviceSelected(int position) {
        Device device = deviceAdapter.getDevice(position);
        switch (device.type) {
            default:
                ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(device);
                selectedDevice = device;
                scanHost(device.getIP());
                showConnecting();
                // Records the selection, with the device's name as the event value.
                Analytics.onEvent(Analytics.EVENT_SELECT_DEVICE, device.getName(),
                        null, null, null);
        }
    }

    /**
     * Accepts dotted IPv4 text only: exactly four parts, each matching 0-199 (one to three digits,
     * a leading 0 or 1 allowed), 200-249 or 250-255. A part of 256 fits none of these, so the text
     * fails. A part of 001 passes. Text with three parts fails. Null or empty text returns false
     * before any pattern is compiled.
     */
    public static boolean isValidIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        Pattern ipPattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
        return ipPattern.matcher(ip).matches();
    }

    /**
     * Animates to the error layout: the scan view shrinks over 300 ms. As that starts, the rescan
     * button is set to grow from 0.8 scale after a 300 ms delay, so it appears as the scan view
     * disappears. The null check covers calls that arrive before onViewCreated has bound the
     * views, since the scan can start in onCreate.
     */
    private void showScanError() {
        if (scanView == null) {
            return;
        }
        scanView.animate().setListener(null);
        rescanButton.animate().setListener(null);
        scanView.animate()
                .alpha(0)
                .scaleX(0)
                .scaleY(.0f)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The button starts at 0.8 scale so it grows in from slightly smaller
                        // rather than from nothing.
                        rescanButton.setScaleX(0.8f);
                        rescanButton.setScaleY(0.8f);
                        rescanButton.animate()
                                .setStartDelay(300)
                                .alpha(1)
                                .scaleX(1)
                                .scaleY(1)
                                .setInterpolator(new AccelerateInterpolator())
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        rescanButton.setVisibility(View.VISIBLE);
                                        bottomPanel.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        rescanButton.setVisibility(View.VISIBLE);
                                        scanStateText.setVisibility(View.VISIBLE);
                                        // This hint text is also the marker wifiReceiver checks to
                                        // tell that the error layout is showing.
                                        scanStateText.setText(R.string.device_list_error_hint);
                                        connectHint1.setVisibility(View.VISIBLE);
                                        connectHint2.setVisibility(View.VISIBLE);

                                        deviceList.setVisibility(View.GONE);
                                        netInfoText.setVisibility(View.VISIBLE);
                                        listHeader.setVisibility(View.GONE);
                                        scanView.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .setDuration(350)
                                .start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE rather than GONE keeps the scan view's space in the layout, so
                        // the other views do not shift.
                        scanView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();

    }

    /**
     * The probe task in flight, if any. scanHost and onDestroy cancel it, so only one probe chain
     * runs at a time.
     */
    ScanTask scanTask;

    /**
     * Cancels any earlier probe, interrupting its thread, before starting a new one.
     * DeviceManager.PORTS is then passed as the task's Integer varargs, and ScanTask tries the
     * ports in array order, starting with element 0.
     */
    private void scanHost(String host) {
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }

        scanTask = new ScanTask(host);
        scanTask.execute(DeviceManager.PORTS);
    }

    /**
     * Animates from the scanning layout to the list layout. The null checks cover a call that
     * arrives before the views are bound. The scan view shrinks over 250 ms while the rescan
     * button grows from 0.8 scale after 200 ms over 300 ms. Only when the button finishes do the
     * hints hide and the header and list appear.
     */
    private void showDeviceList() {
        if (scanStateText == null || connectHint2 == null || connectHint1 == null) {
            return;
        }
        scanView.animate().setListener(null);
        rescanButton.animate().setListener(null);

        scanView.animate().alpha(0).scaleX(0).scaleY(.0f).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();

        rescanButton.setVisibility(View.VISIBLE);
        rescanButton.setScaleX(0.8f);
        rescanButton.setScaleY(0.8f);

        rescanButton.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setStartDelay(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        scanView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomPanel.setVisibility(View.VISIBLE);

                        connectHint1.setVisibility(View.GONE);
                        connectHint2.setVisibility(View.GONE);

                        netInfoText.setVisibility(View.GONE);
                        scanStateText.setVisibility(View.GONE);

                        listHeader.setVisibility(View.VISIBLE);
                        listHeader.setAlpha(0);
                        listHeader.animate()
                                .setStartDelay(150)
                                .alpha(1)
                                .setDuration(300)
                                .start();
                        deviceList.setAlpha(0);
                        // The list starts 100 pixels lower and transparent, then slides up into
                        // place while fading in over 300 ms. The header fades in over 300 ms after
                        // a 150 ms delay.
                        deviceList.setTranslationY(100);
                        deviceList.setVisibility(View.VISIBLE);
                        deviceList.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0).alpha(1).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .setDuration(300).start();
    }

    /**
     * The launch uses the application context, which is not an Activity, so Android requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void startControlActivity() {
        Intent controlActivity = new Intent(appContext, ControlActivity.class);
        controlActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(controlActivity);
    }

    /**
     * Stores the two mode flags under the keys onCreate reads; when there are no arguments, both
     * flags stay false.
     */
    public static DeviceDiscoveryFragment newInstance(boolean shouldScan, boolean isConnectOnly) {
        DeviceDiscoveryFragment fragment = new DeviceDiscoveryFragment();
        Bundle args = new Bundle();
        args.putBoolean("should_scan", shouldScan);
        args.putBoolean("is_connect_only", isConnectOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Outer callback for list refreshes and scan completion. deviceListener forwards to it while
     * it is set, and onDetach clears it.
     */
    public interface DiscoveryListener {
        void refreshList();

        void onScanComplete();
    }

    private DiscoveryListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured here because onCreate and onViewCreated, which run after attach, read it.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rescanView:
                resetScanView();
                break;
            case R.id.btn_connect_by_ip:
                showIpInputDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shouldScan = getArguments().getBoolean("should_scan");
            connectOnly = getArguments().getBoolean("is_connect_only");
        }
        ScanManager.getInstance().addListener(deviceListener);
        if (shouldScan) {
            ScanManager.getInstance().startScan();
        }
        if (connectOnly) {
            // Connection events are only followed in connect-only mode. The other mode leaves for
            // ControlActivity straight from ScanTask.onPostExecute.
            ControlManager.INSTANCE.getControlModel().addConnectListener(connectListener);
        }
        // Registered for a local broadcast action, so only broadcasts sent inside this app through
        // LocalBroadcastManager reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(wifiReceiver,
                new IntentFilter("local_action_wifi_changed"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(wifiReceiver);
        ScanManager.getInstance().removeListener(deviceListener);
        if (connectOnly) {
            ControlManager.INSTANCE.getControlModel().removeConnectListener(connectListener);
        }
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        appContext = null;
    }

    /**
     * Relays ScanManager events to this screen. onScanFinished picks the layout by the size of
     * DeviceManager's device list: zero shows the error layout, any other count shows the list.
     */
    private DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onDataChanged() {
            if (listener != null) {
                listener.refreshList();
            }
            if (deviceAdapter != null) {
                // The adapter is null until onViewCreated builds it, and data can change as soon
                // as onCreate starts the scan.
                deviceAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRemoveDev(Device device) {
            if (listener != null) {
                listener.refreshList();
            }
        }

        @Override
        public void onScanFinished() {
            if (listener != null) {
                listener.onScanComplete();
            }
            if (ControlManager.INSTANCE.getDeviceManager().getDevices().size() == 0) {
                showScanError();
            } else {
                showDeviceList();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onPageStart(Analytics.PAGE_DEVICE_DISCOVERY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // scanView is bound in onViewCreated, which runs before onResume, so the animation
        // restarts each time the screen returns to the foreground.
        scanView.startAnim();
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.onPageStop(Analytics.PAGE_DEVICE_DISCOVERY);
    }

    /**
     * Probes one host for the first port in the given list that accepts a TCP connection.
     * doInBackground runs a selector loop on a worker thread and onProgressUpdate collects the
     * accepting address on the main thread. onPostExecute then builds a Device and leaves the
     * screen, or shows the tips dialog. A port is tried only after the previous one failed, so one
     * probe is open at a time and at most one address is found.
     */
    public class ScanTask extends AsyncTask<Integer, InetSocketAddress, Void> {
        private String host;

        public ScanTask(String host) {
            this.host = host;
            foundAddresses.clear();
        }

        /**
         * Written by onProgressUpdate and read by onPostExecute, both of which AsyncTask runs on
         * the main thread, so the list needs no locking.
         */
        private LinkedList<InetSocketAddress> foundAddresses = new LinkedList<>();

        /**
         * Opened in scanPorts and closed there when the loop ends; every probe channel registers
         * with it for OP_CONNECT.
         */
        private Selector selector;

        // Non-blocking connect; completion is picked up by the selector loop
        private void sendProbe(InetSocketAddress addr, int portIndex) throws IOException {
            // The channel is opened before the try so the catch can close it. On failure it is
            // closed and the error rethrown, so a failed probe leaves no open channel behind.
            SocketChannel channel = SocketChannel.open();
            try {
                channel.configureBlocking(false);
                channel.connect(addr);
                // The uptime stamp is what the idle branch of scanPorts measures against its time
                // limit. portIndex is the list position to try next if this probe fails.
                Attach attach = new Attach(addr, SystemClock.uptimeMillis());
                attach.portIndex = portIndex;
                channel.register(selector, SelectionKey.OP_CONNECT, attach);
            } catch (IOException e) {
                channel.close();
                throw e;
            }
        }

        /**
         * Tears down one probe: it shuts down both socket directions, closes the socket and
         * channel while ignoring I/O errors, then detaches the Attach and cancels the key. An
         * invalid key, for example one already closed, returns at once, so closing the same probe
         * twice does nothing more.
         */
        private void closeChannel(SelectionKey key) {
            if (key == null || !key.isValid()) {
                return;
            }
            SelectableChannel channel = key.channel();
            if (channel instanceof SocketChannel) {
                SocketChannel socketChannel = (SocketChannel) channel;
                final Socket socket = socketChannel.socket();
                try {
                    if (!socket.isInputShutdown()) {
                        socket.shutdownInput();
                    }
                    if (!socket.isOutputShutdown()) {
                        socket.shutdownOutput();
                    }
                    socket.close();
                } catch (IOException ignore) {
                }
            }
            try {
                channel.close();
            } catch (IOException ignore) {
            }
            key.attach(null);
            key.cancel();
        }

        // Probes the same host on the next port of the list
        private void retryNextPort(final Integer[] ports, Attach attach) throws IOException {
            // portIndex is the position to probe next and starts at 1. With ports a, b, c: a is
            // probed with index 1. If a is refused, ports[1] (b) is probed with index 2, and if b
            // is refused, ports[2] (c) with index 3. If c is refused, 3 < 3 fails and the chain
            // ends.
            if (attach.portIndex > 0 && attach.portIndex < ports.length) {
                sendProbe(new InetSocketAddress(attach.address.getAddress(), ports[attach.portIndex]), attach.portIndex + 1);
            }
        }

        /**
         * Runs the probe chain on the worker thread until the task is cancelled or no registered
         * key remains. Each select waits up to 600 ms. Ready keys finish their connect, and a wait
         * with nothing ready checks pending probes against the time limit. Remaining channels and
         * the selector are closed before returning.
         */
        private Void scanPorts(final Integer[] ports) {
            // Reads element 0, so the port list must hold at least one port.
            final int firstPort = ports[0];
            try {
                selector = Selector.open();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            try {
                // The first probe carries index 1, so a refusal moves on to ports[1].
                sendProbe(new InetSocketAddress(host, firstPort), 1);
            } catch (IOException e) {
                LogUtils.e(e);
            }

            // A cancelled key leaves selector.keys() only at the next select. After the last probe
            // is closed, the loop therefore makes one more pass before the key set is empty.
            while (!isCancelled() && selector.keys().size() > 0 && selector != null) {
                try {
                    if (selector.select(600) > 0) {
                        Set<SelectionKey> keys = selector.selectedKeys();
                        Iterator<SelectionKey> iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            SelectionKey key = iterator.next();
                            if (key.isValid()) {
                                try {
                                    Attach attach = (Attach) key.attachment();
                                    if (key.isConnectable()) {
                                        // When finishConnect returns true the port accepted: the
                                        // address is published and no further port is probed,
                                        // which ends the chain. A false result means the connect
                                        // has not completed; it is treated like a refusal and the
                                        // next port is probed.
                                        if (((SocketChannel) key.channel()).finishConnect()) {
                                            publishProgress(attach.address);
                                        } else {
                                            retryNextPort(ports, attach);
                                        }
                                        // The probe channel is closed in both outcomes, because
                                        // onPostExecute needs only the address, not the open
                                        // connection.
                                        closeChannel(key);
                                    }
                                } catch (Exception e) {
                                    // A refused port surfaces as an exception from finishConnect.
                                    // The next port is tried only when the message mentions the
                                    // refusal. Any other failure ends the chain once the probe is
                                    // closed.
                                    if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                                        Attach attach = (Attach) key.attachment();
                                        try {
                                            retryNextPort(ports, attach);
                                        } catch (IOException retryError) {
                                            LogUtils.e(retryError);
                                        }
                                    }
                                    closeChannel(key);
                                }
                            }
                            // The selector does not clear its selected-key set itself, so each
                            // handled key is removed here or it would be reported again on the
                            // next pass.
                            iterator.remove();
                        }
                    } else {
                        // Drop probes that have been pending for more than 3 seconds
                        long now = SystemClock.uptimeMillis();
                        final Set<SelectionKey> keys = selector.keys();
                        for (SelectionKey key : keys) {
                            Attach attach = (Attach) key.attachment();
                            // A probe sent at uptime 1000 is dropped once now reaches 4001,
                            // because 4001 - 1000 - 3000 = 1 > 0. A dropped probe is closed
                            // without trying the next port, so a host that never answers ends the
                            // chain.
                            if (now - attach.time - 3000 > 0) {
                                // Closing cancels the key, but the key stays in selector.keys()
                                // until the next select, so the iteration over that set can
                                // continue.
                                closeChannel(key);
                            }
                        }
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
            // Normal exit path. On cancel, onCancelled runs the same channel cleanup from the main
            // thread.
            closeAllChannels();
            closeSelector();
            return null;
        }

        /**
         * Closes every probe still registered; used when the loop ends and from onCancelled.
         */
        private void closeAllChannels() {
            if (selector != null && selector.isOpen()) {
                Set<SelectionKey> selectionKeys = selector.keys();
                for (SelectionKey key : selectionKeys) {
                    closeChannel(key);
                }
            }
        }

        /**
         * An I/O error and an already-closed selector are both logged rather than rethrown.
         */
        private void closeSelector() {
            try {
                if (selector != null && selector.isOpen()) {
                    selector.close();
                }
            } catch (IOException e) {
                Log.e("TvBoxScanner", e.getMessage());
            } catch (ClosedSelectorException e) {
                Log.e("TvBoxScanner", e.getMessage());
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // params is the PORTS array that scanHost passed to execute.
            return scanPorts(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(InetSocketAddress... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread for each address the loop publishes.
            for (InetSocketAddress addr : values) {
                foundAddresses.add(addr);
            }
        }

        @Override
        protected void onCancelled() {
            // After cancel, AsyncTask calls this instead of onPostExecute, so a cancelled probe
            // creates no device and shows no dialog.
            super.onCancelled();
            closeAllChannels();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // peekLast returns null on an empty list, which is the case where no port accepted.
            InetSocketAddress addr = foundAddresses.peekLast();
            if (addr != null) {
                // The device is built, made current, and ControlActivity opens unless the fragment
                // is connect-only. The screen then closes through back handling.
                Device device = createDevice(addr);
                ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(device);
                if (!connectOnly) {
                    startControlActivity();
                }
                getActivity().onBackPressed();
            }else{
               showConnectTips();
            }
            // The connecting dialog opened by onDeviceSelected or the IP dialog is hidden on both
            // the success and failure paths.
            hideConnecting();
        }

        /**
         * Dismissing the tips starts a new scan and returns to the scanning layout through
         * resetScanView.
         */
        public void showConnectTips() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.connect_to_tv_tips, null);
            new AlertDialog.Builder(getActivity(),R.style.ConnectToTvFailTheme).setView(view).setPositiveButton(getString(R.string.i_have_already_known), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    resetScanView();
                }
            }).show();
        }

        // The port that answered tells which kind of box or TV was found
        public final Device createDevice(InetSocketAddress addr) {
            // The type is preset to ADB, so a port without a case below keeps that type and gets
            // the unknown-device name. For example, an answer on 8001 gives a KONKA device, and
            // 4123 and 6553 both give TCL.
            final Device device = Device.getInstance(addr.getAddress());
            device.port = addr.getPort();
            device.type = DeviceType.ADB;
            switch (addr.getPort()) {
                case 5555:
                    device.name = "ADB";
                    device.type = DeviceType.ADB;
                    break;
                case 4123:
                case 6553:
                    device.name = RCApplication.getInstance().getResources().getString(R.string.device_tcl_tv);
                    device.type = DeviceType.TCL;
                    break;
                case 8001:
                    device.name = RCApplication.getInstance().getString(R.string.device_konka_tv);
                    device.type = DeviceType.KONKA;
                    break;
                case 11211:
                    device.name = "Local";
                    device.type = DeviceType.LOCAL;
                    break;
                case 11231:
                    device.name = "WebSocket";
                    device.type = DeviceType.WEBSOCKET;
                    break;
                case 9900:
                    device.name = "";
                    device.type = DeviceType.LESHI;
                    break;
                case 49152:
                    device.name = "haier";
                    device.type = DeviceType.HAIER;
                    break;
                case 1980:
                    device.name = RCApplication.getInstance().getString(R.string.device_cocaa_box);
                    device.type = DeviceType.COCAA;
                    break;
                case 13510:
                    device.name = RCApplication.getInstance().getString(R.string.device_ali_box);
                    device.type = DeviceType.ALI;
                    break;
                case 8899:
                    device.name = RCApplication.getInstance().getString(R.string.device_haimeidi_box);
                    device.type = DeviceType.HAIMEIDI;
                    break;
                case 7766:
                    device.name = RCApplication.getInstance().getString(R.string.device_honor_box);
                    device.type = DeviceType.HONOR;
                    break;
                case 39621:
                    device.name = RCApplication.getInstance().getString(R.string.device_iqiyi_box);
                    device.type = DeviceType.IQIYI;
                    break;
                case 6095:
                    device.name = RCApplication.getInstance().getString(R.string.device_mi_box);
                    device.type = DeviceType.MIBOX;
                    break;
                case 4004:
                    device.name = RCApplication.getInstance().getString(R.string.device_baidu_box);
                    device.type = DeviceType.BAIDU;
                    break;
                default:
                    device.name = RCApplication.getInstance().getResources().getString(R.string.device_unknown);
            }
            // Only a device with an ip is added to or updated in DeviceManager; the device is
            // returned either way.
            if (device.ip != null)
                ControlManager.INSTANCE.getDeviceManager().addOrUpdateDevice(device);
            return device;
        }
    }

    /**
     * Tracks the connect-only connection outcome; connectTimeoutTask acts only while the state is
     * DISCONNECTED.
     */
    private ControlActivity.ConnectState connectState = ControlActivity.ConnectState.DISCONNECTED;
    /**
     * Bound to the looper of the thread that builds the fragment, so posted tasks run on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Hides the connecting dialog when a failed connection has not recovered. onConnectedFail
     * schedules this 5 s out, and onConnecting or onConnectedSuccess remove it. The activity and
     * device checks stop it from acting once the fragment has left its host or no device was
     * selected.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && getActivity().getPackageName() != null
                    && selectedDevice != null && connectState == ControlActivity.ConnectState.DISCONNECTED) {
                hideConnecting();
            }
        }
    };
    /**
     * Registered only in connect-only mode, in onCreate.
     */
    private ConnectionListener connectListener = new ConnectionListener() {
        @Override
        public void onConnectedSuccess(DeviceType type) {
            // Success is acted on 2 s later, and only if the fragment still has an activity and a
            // selected device. It then hides the dialog, cancels any pending timeout and marks the
            // state CONNECTED. It saves the connection through RCSaveService with the phone's
            // Wi-Fi address and the device's name, address and type code. Finally it closes the
            // screen, opening ControlActivity only outside connect-only mode.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity().getPackageName() != null && selectedDevice != null) {
                        hideConnecting();
                        handler.removeCallbacks(connectTimeoutTask);
                        connectState = ControlActivity.ConnectState.CONNECTED;
                        LogUtils.d("wtf : onConnectedSuccess");
                        RCSaveService.startUpdateLastConnect(getActivity(), NetworkUtils
                                .toInetAddress(NetworkUtils.getWifiAddress()).getHostAddress(), selectedDevice.getName(), selectedDevice
                                .getIP(), DatabaseContract.LocalDevice.getTypeCode(selectedDevice.type));
                        if (!connectOnly) {
                            startControlActivity();
                        }
                        getActivity().onBackPressed();
                    }
                }
            }, 2000);
        }

        @Override
        public void onConnectedFail(DeviceType type) {
            connectState = ControlActivity.ConnectState.DISCONNECTED;
            // Removing first keeps a single pending timeout, so each failure restarts the 5 s wait
            // instead of adding another.
            handler.removeCallbacks(connectTimeoutTask);
            handler.postDelayed(connectTimeoutTask, 5000);
        }

        @Override
        public void onConnecting(DeviceType type) {
            connectState = ControlActivity.ConnectState.CONNECTING;
            // A new attempt cancels the pending timeout so the dialog stays up while connecting.
            handler.removeCallbacks(connectTimeoutTask);
        }
    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the app's local wifi-change broadcast: when Wi-Fi is lost while the error
            // hint is showing, the error animation runs again.
            final boolean isConnected = intent.getExtras()
                    .getBoolean("extra_wifi_connected");
            // Checking the text as well as the visibility tells the error layout from the scanning
            // layout, which also shows scanStateText.
            if (!isConnected && scanStateText.getVisibility() == View.VISIBLE
                    && TextUtils.equals(scanStateText.getText(), getString(R.string.device_list_error_hint))) {
                showScanError();
            }
        }
    };

    private EditText ipEditText;
    private AlertDialog ipInputDialog;
    /**
     * Set by onDeviceSelected, and the connection callbacks require it before acting. An address
     * typed in the IP dialog does not set it.
     */
    private Device selectedDevice;

    private void showIpInputDialog() {
        // Built once on first use and reused, so later openings keep the same views, listeners and
        // any text left in the field.
        if (ipInputDialog == null) {
            ipInputDialog = new AlertDialog.Builder(getActivity()).create();

            View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ip_input, null);
            ipInputDialog.setView(content);
            ipEditText = (EditText) content.findViewById(R.id.ip_edittext);
            final TextInputLayout inputLayout = (TextInputLayout) content.findViewById(R.id.ip_inputtext_layout);
            content.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ip = ipEditText.getText().toString();
                    // Invalid text keeps the dialog open with an error on the input layout. Valid
                    // text starts the same probe a tapped device does, then closes the dialog.
                    if (isValidIp(ip)) {
                        scanHost(ip);
                        showConnecting();
                        ipInputDialog.dismiss();
                    } else {
                        inputLayout.setError(getString(R.string.ip_dialog_error_hint));
                    }
                }
            });
            content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ipInputDialog.cancel();
                }
            });
            ipInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        // Prefills the first three parts of the phone's own address so only the last part needs
        // typing. A local address a.b.c.d becomes a.b.c, with the cursor at the end. A local
        // address that does not split into four parts leaves the field as it was.
        String localIp = DeviceUtils.getLocalIp(getActivity());
        String ips[] = localIp.split("\\.");
        if (ips.length == 4 && ipEditText != null) {
            ipEditText.setText(ips[0] + "." + ips[1] + "." + ips[2]);
            ipEditText.setSelection(ipEditText.getText().length());
        }
        ipInputDialog.show();
    }

    /**
     * Created on the first connect attempt and reused; showConnecting and hideConnecting are the
     * only places that use it.
     */
    private com.meizu.common.a.a_2 connectingDialog;

    private void showConnecting() {
        if (connectingDialog == null) {
            connectingDialog = new com.meizu.common.a.a_2(getActivity());
        }
        connectingDialog.a(R.string.connecting);
        connectingDialog.show();
    }

    private void hideConnecting() {
        // Does nothing if no connect attempt has created the dialog yet.
        if (connectingDialog != null) {
            connectingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Forwards a row tap by adapter position, which onDeviceSelected looks up in the adapter.
        onDeviceSelected(position);
    }
}
