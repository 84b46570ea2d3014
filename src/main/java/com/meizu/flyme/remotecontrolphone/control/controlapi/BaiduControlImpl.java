/*
 * Sends remote-control keys as SOAP KeyEvent requests posted over HTTP to port 4004 of the current
 * device's IP. connect probes the device with one key-up request. Only if the device answers HTTP
 * 200 does it record the IP and create the executor that send needs. send maps an Android keycode
 * to a key name and posts a down event and then an up event on a background thread. close clears
 * the IP and shuts the executor down, after which sends are ignored.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaiduControlImpl implements Controllable{

    /**
     * Empty until connect succeeds and again after close, so isCurrentIPConnect matches no device
     * in those states.
     */
    private String mIP = "";
    private URL mURL = null;
    private ExecutorService mExecutorService;

    /**
     * Maps Android keycodes to the key names the device expects; for example, KEYCODE_BACK gives
     * "BACK". Any other keycode gives an empty string, which send treats as nothing to send.
     */
    static String convertToMessage(int keycode) {
        String value = "";

        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                value = "DPAD_LEFT";
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                value = "DPAD_UP";
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                value = "DPAD_RIGHT";
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                value = "DPAD_DOWN";
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                value = "DPAD_CENTER";
                break;

            case KeyEvent.KEYCODE_BACK:
                value = "BACK";
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                value = "VOLUME_UP";
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                value = "VOLUME_DOWN";
                break;

            case KeyEvent.KEYCODE_MENU:
                value = "SETTINGS";
                break;

            case KeyEvent.KEYCODE_HOME:
                value = "WASU_HOME";
                break;

            default:
                break;
        }

        return value;

    }

    /**
     * Fills the envelope with the key name and the action, "down" or "up"; both values are
     * inserted as they are, with no XML escaping.
     */
    private static String formatBody(String key,String action) {
        String strBody = String.format(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                        "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                        "<s:Body>\n" +
                        "<u:KeyEvent xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" +
                        "<keyCode>%s</keyCode>\n" +
                        "<keyAction>%s</keyAction>\n" +
			"</u:KeyEvent>\n"+
                        "</s:Body>\n" +
                        "</s:Envelope>\n",key,action);

        return strBody;
    }

    /**
     * Posts body over conn and returns true only for HTTP 200; any exception also gives false.
     * Each connection serves a single request, since it is disconnected afterwards.
     */
    private static boolean sendMessage(HttpURLConnection conn,String body) {

        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Zero asks for the default chunk size, so the body is streamed without its length
            // being set in advance.
            conn.setChunkedStreamingMode(0);

            conn.setRequestProperty("SOAPACTION",
                    "urn:schemas-upnp-org:service:AVTransport:1#KeyEvent");
            conn.setRequestProperty("Content-type", "text/xml;charset=\"utf-8\"");
            conn.setRequestProperty("Connection", "close");

            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(body);
            writer.flush();
            writer.close();
            outputStream.close();

            int responseCode = conn.getResponseCode();
            conn.disconnect();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public final void close() {
        mIP = "";
        if (mExecutorService != null && !mExecutorService.isShutdown()){
            // shutdownNow interrupts queued and running sends; later send calls see isShutdown and
            // do nothing.
            mExecutorService.shutdownNow();
        }
    }

    @Override
    public final boolean connect() {
        Device device = ControlManager.INSTANCE.getDeviceManager()
                        .getCurrentDevice();

        if (device == null || device.ip == null)
            return false;

        if (TextUtils.isEmpty(device.ip.getHostAddress()))
            return false;

        try {
            mURL = new URL(String.format("http://%s:4004/AVTransport", device.ip.getHostAddress()));

            HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
            // The probe sends a single DPAD_UP key-up event; only a 200 reply marks the device
            // reachable and enables send.
            if (sendMessage(connection, formatBody("DPAD_UP","up"))) {
                mIP = device.ip.getHostAddress();
                mExecutorService = Executors.newCachedThreadPool();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public final boolean isCurrentIPConnect(Device device) {
        // Compares the device's host-address string with the one stored by a successful connect.
        if (device != null && device.ip != null && mIP.equals(device.ip.getHostAddress()))
            return true;
        else
            return false;
    }

    @Override
    public final void send(final int keycode) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        // Keys are sent only after a successful connect and before close, and only while there is
        // a current device with an IP.
        if (device != null && device.ip != null && mExecutorService != null
                && !mExecutorService.isShutdown() && mURL != null) {
            mExecutorService.execute(new Runnable() {
                @Override public void run() {
                    String value = convertToMessage(keycode);

                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // Each request needs its own connection because sendMessage
                            // disconnects after one request. The down event goes out first on a
                            // freshly opened connection, then the up event on the one opened here.
                            HttpURLConnection connection = (HttpURLConnection)mURL.openConnection();
                            sendMessage((HttpURLConnection)mURL.openConnection(), formatBody(value,"down"));
                            sendMessage(connection,formatBody(value,"up"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void send(int key, int count) {
        // Sends the key once; count is not applied.
        send(key);
    }
}
