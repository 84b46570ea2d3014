/*
 * Connects to a device at a host typed by the user by probing ports until one accepts a TCP
 * connection. ScanTask runs the probe on a background thread with a non-blocking Selector: it
 * starts with the first port of DeviceManager.PORTS and moves to the next only when a connect is
 * refused or not finished. Each accepted address is published as progress and collected in
 * foundAddresses. When the task ends, the last address found becomes a Device through
 * deviceFromAddress, whose port picks the type and name. That device is made current, and
 * ControlActivity opens. A new click cancels any running task before another starts.
 */
package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.core.DeviceManager;
import com.meizu.flyme.remotecontrolphone.entity.Attach;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.tvassistant.R;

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

public class HostConnectActivity extends Activity implements View.OnClickListener {
    EditText hostText;
    Button connectButton;
    ScanTask connectTask;

    /**
     * @param socketAddress ip地址和端口的组合
     */
    public final Device deviceFromAddress(InetSocketAddress socketAddress) {
        // The port and a default ADB type are set first, and the switch then overrides type and
        // name by port. For example, 11211 gives LOCAL named "Local", 4123 and 6553 give the same
        // type and name, and a port outside the table keeps ADB with the unknown-device string.
        Device device = Device.getInstance(socketAddress.getAddress());
        device.port = socketAddress.getPort();
        device.type = DeviceType.ADB;
        switch (socketAddress.getPort()) {
            case 49152:
                device.name = "haier";
                device.type = DeviceType.HAIER;
                break;
            case 8001:
                device.name = RCApplication.getInstance().getString(R.string.device_konka_tv);
                device.type = DeviceType.KONKA;
                break;
            case 1980:
                device.name = RCApplication.getInstance().getString(R.string.device_cocaa_box);
                device.type = DeviceType.COCAA;
                break;
            case 4123:
                device.name = RCApplication.getInstance().getResources().getString(R.string.device_tcl_tv);
                device.type = DeviceType.TCL;
                break;
            case 6553:
                device.name = RCApplication.getInstance().getResources().getString(R.string.device_tcl_tv);
                device.type = DeviceType.TCL;
                break;
            case 4004:
                device.name = RCApplication.getInstance().getString(R.string.device_baidu_box);
                device.type = DeviceType.BAIDU;
                break;
            case 6095:
                device.name = RCApplication.getInstance().getString(R.string.device_mi_box);
                device.type = DeviceType.MIBOX;
                break;
            case 8899:
                device.name = RCApplication.getInstance().getString(R.string.device_haimeidi_box);
                device.type = DeviceType.HAIMEIDI;
                break;
            case 39621:
                device.name = RCApplication.getInstance().getString(R.string.device_iqiyi_box);
                device.type = DeviceType.IQIYI;
                break;
            case 13510:
                device.name = RCApplication.getInstance().getString(R.string.device_ali_box);
                device.type = DeviceType.ALI;
                break;
            case 7766:
                device.name = RCApplication.getInstance().getString(R.string.device_honor_box);
                device.type = DeviceType.HONOR;
                break;
            case 5555:
                device.name = "ADB";
                device.type = DeviceType.ADB;
                break;
            case 9900:
                device.name = "";
                device.type = DeviceType.LESHI;
                break;
            case 11211:
                device.name = "Local";
                device.type = DeviceType.LOCAL;
                break;
            case 11231:
                device.name = "WebSocket";
                device.type = DeviceType.WEBSOCKET;
                break;

            default:
                device.name = RCApplication.getInstance().getResources().getString(R.string.device_unknown);
        }
        // Only a device with an ip is added to or updated in the device manager; it is returned in
        // both cases.
        if (device.ip != null) {
            ControlManager.INSTANCE.getDeviceManager().addOrUpdateDevice(device);
        }
        return device;
    }


    @Override
    public void onClick(View v) {
        // The text is passed as is; it becomes an InetSocketAddress only inside doScan, so any
        // name lookup happens off the main thread.
        String host = hostText.getText().toString();
        // One scan runs per activity: cancel(true) stops the previous task's loop at its next
        // isCancelled check, and its onCancelled closes its channels.
        if (connectTask != null) {
            connectTask.cancel(true);
            connectTask = null;
        }
        connectTask = new ScanTask(host);
        // The whole port list is passed as varargs; the button then shows "正在连接..." (connecting)
        // until handleResult restores it.
        connectTask.execute(DeviceManager.PORTS);
        connectButton.setText("正在连接...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_connect);
        hostText = (EditText) findViewById(R.id.host_text);
        connectButton = (Button) findViewById(R.id.connect_btn);
        connectButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no ControlActivity
        // is launched after this activity is gone.
        if (connectTask != null) {
            connectTask.cancel(true);
            connectTask = null;
        }
        super.onDestroy();
    }

    /**
     * Params are ports, progress values are addresses that accepted a connection, and there is no
     * result. The selector and the found list belong to each task, so a new task starts empty.
     */
    public class ScanTask extends AsyncTask<Integer, InetSocketAddress, Void> {

        private String host;

        private Selector selector;

        /**
         * Appended in onProgressUpdate and read in onPostExecute, both of which AsyncTask runs on
         * the UI thread.
         */
        private LinkedList<InetSocketAddress> foundAddresses = new LinkedList<>();

        public ScanTask(String host) {
            this.host = host;
            foundAddresses.clear();
        }

        @Override
        protected Void doInBackground(Integer... ports) {
            return doScan(ports);
        }

        /**
         * Returns at once when the selector was never opened or is already closed, because keys()
         * on a closed selector throws ClosedSelectorException.
         */
        private void closeAllKeys() {
            Selector selector = this.selector;
            if (selector == null || !selector.isOpen()) {
                return;
            }
            Set<SelectionKey> keySet = selector.keys();
            for (SelectionKey key : keySet) {
                closeKey(key);
            }
        }

        /**
         * Starts a non-blocking connect and registers it for OP_CONNECT with an Attach carrying
         * the address, the start time and the index of the next port to try. If any step throws,
         * finally closes the channel so it is not left open unregistered.
         */
        private void connectTo(InetSocketAddress remote, int portIndex) throws IOException {
            SocketChannel channel = SocketChannel.open();
            boolean registered = false;
            try {
                channel.configureBlocking(false);
                channel.connect(remote);
                // The start time uses uptime, the same clock as the 3000 ms timeout check in
                // doScan.
                Attach attach = new Attach(remote, SystemClock.uptimeMillis());
                attach.portIndex = portIndex;
                channel.register(selector, SelectionKey.OP_CONNECT, attach);
                registered = true;
            } finally {
                if (!registered) {
                    channel.close();
                }
            }
        }

        /**
         * Shuts down input and output, closes the socket and then the channel, ignoring each
         * step's IOException so one failure does not skip the rest. Null or invalid keys are
         * skipped, and the attachment is dropped before the key is cancelled.
         */
        private void closeKey(SelectionKey key) {
            if (key == null || !key.isValid()) {
                return;
            }
            SelectableChannel channel = key.channel();
            if (channel instanceof SocketChannel) {
                Socket socket = ((SocketChannel) channel).socket();
                try {
                    if (!socket.isInputShutdown()) {
                        socket.shutdownInput();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (!socket.isOutputShutdown()) {
                        socket.shutdownOutput();
                    }
                } catch (IOException ignored) {
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            try {
                channel.close();
            } catch (IOException ignored) {
            }
            key.attach(null);
            key.cancel();
        }

        private Void doScan(Integer... ports) {
            // Only the first port is dialled here, with portIndex 1. For ports [a, b, c]: if a is
            // refused, b is tried with index 2, then c with index 3; a refusal at index 3 ends the
            // chain, because 3 is not below the length.
            int port = ports[0];
            try {
                selector = Selector.open();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            try {
                connectTo(new InetSocketAddress(host, port), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loop runs while any key is registered. A cancelled key leaves keys() only during
            // the next select, so after the last key closes, one more select of up to 600 ms
            // passes before the loop ends.
            while (!isCancelled() && selector.keys().size() > 0) {
                try {
                    // A zero return after the 600 ms wait goes to the timeout sweep in the else
                    // branch.
                    if (selector.select(600) > 0) {
                        Set<SelectionKey> selectionKeys = selector.selectedKeys();
                        Iterator<SelectionKey> selectionKeyIterator = selectionKeys.iterator();
                        while (selectionKeyIterator.hasNext()) {
                            SelectionKey selectionKey = selectionKeyIterator.next();
                            if (!selectionKey.isValid()) {
                                selectionKeyIterator.remove();
                                continue;
                            }
                            try {
                                Attach attach = (Attach) selectionKey.attachment();
                                if (selectionKey.isConnectable()) {
                                    SocketChannel channel = (SocketChannel) selectionKey.channel();
                                    // An accepted connection is published as progress, and the
                                    // probe channel is closed right after by closeKey, because
                                    // only the address is kept.
                                    if (channel.finishConnect()) {
                                        publishProgress(attach.address);
                                    } else {
                                        // When the connect is not finished, the next port is tried
                                        // while portIndex is still inside the array; the current
                                        // key is closed either way.
                                        if (attach.portIndex > 0 && attach.portIndex < ports.length) {
                                            int nextPort = ports[attach.portIndex];
                                            connectTo(new InetSocketAddress(attach.address
                                                    .getAddress(), nextPort), attach
                                                    .portIndex + 1);
                                        }
                                    }
                                    closeKey(selectionKey);
                                }
                            } catch (Exception e) {
                                // A refused connect surfaces as an exception from finishConnect.
                                // It is recognised by its message text and chained to the next
                                // port like the unfinished case; any other exception closes the
                                // key and ends that chain.
                                if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                                    Attach attach = (Attach) selectionKey.attachment();
                                    if (attach.portIndex > 0 && attach.portIndex < ports.length) {
                                        int nextPort = ports[attach.portIndex];
                                        try {
                                            connectTo(new InetSocketAddress(attach.address
                                                    .getAddress(), nextPort), attach
                                                    .portIndex + 1);
                                        } catch (IOException retryError) {
                                            LogUtils.e(retryError);
                                        }
                                    }
                                }
                                closeKey(selectionKey);
                            }
                            // Selected keys must be removed by hand; otherwise the same key would
                            // be reported again on the next select.
                            selectionKeyIterator.remove();
                        }
                    } else {
                        // select 超时后，关闭超过3秒仍未连上的连接
                        long now = SystemClock.uptimeMillis();
                        Set<SelectionKey> keySet = selector.keys();
                        for (SelectionKey key : keySet) {
                            Attach attach = (Attach) key.attachment();
                            // For example, an attempt started at 10000 and checked at 13200 gives
                            // dt 200 > 0 and is closed. A timed-out port does not chain to the
                            // next one, so a timeout ends the scan.
                            long dt = now - attach.time - 3000;
                            if (dt > 0) {
                                closeKey(key);
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            }
            // Reached after a success, an exhausted port list, a timeout or a cancellation; any
            // keys still registered are closed before the selector itself.
            closeAllKeys();
            closeSelector();
            return null;
        }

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

        /**
         * Only the last address found is used. Without one, only the button label returns to "连接"
         * (connect) and the user stays here. Otherwise the built device becomes current,
         * ControlActivity opens and this activity finishes.
         */
        protected void handleResult(Void aVoid) {
            super.onPostExecute(aVoid);

            InetSocketAddress socketAddress = foundAddresses.peekLast();
            if (socketAddress != null) {
                Device device = deviceFromAddress(socketAddress);
                ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(device);

                Intent intent = new Intent(HostConnectActivity.this, ControlActivity.class);
                startActivity(intent);
                finish();
            }
            connectButton.setText("连接");
        }

        /**
         * Called through onProgressUpdate with the addresses doScan published from the background
         * thread.
         */
        protected void handleProgress(InetSocketAddress... addresses) {
            super.onProgressUpdate(addresses);
            for (InetSocketAddress socketAddress : addresses) {
                foundAddresses.add(socketAddress);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            closeAllKeys();
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            handleResult(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(InetSocketAddress... values) {
            handleProgress(values);
        }
    }

}
