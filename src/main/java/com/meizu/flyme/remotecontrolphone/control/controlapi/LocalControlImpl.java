/*
 * Controls a device through HTTP POSTs to port 11211 of the current device. connect() builds mURL
 * and sends an XML KeyEvent envelope for DPAD_UP as a probe. Only when that probe gets an HTTP 200
 * does it store the address and create a cached thread pool. Both send() overloads then post
 * form-style bodies from pool threads through sendMessage(): keycode=<number> for keys and
 * text=<text> for text. close() clears mIP and stops the pool, after which sends are dropped.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地控制
 */
public class LocalControlImpl implements Controllable {

    private String mIP;
    private ExecutorService mExecutorService;
    /**
     * Built by connect() before its probe, so it may be set even when connect() failed; that is
     * why the send paths also require a running pool.
     */
    private URL mURL = null;

    public LocalControlImpl() {
        mIP = "";
    }

    /**
     * Sends the keycode's decimal value; for example KEYCODE_DPAD_UP (19) becomes "19" and the
     * body keycode=19.
     */
    static String convertToMessage(int keyCode) {
        return String.valueOf(keyCode);
    }

    /**
     * Builds the SOAP-style XML body used only by connect()'s probe, with keyCode and keyAction
     * substituted as given.
     */
    private static String formatBody(String keyCode, String keyAction) {
        return String.format(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                        "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s" +
                        ":encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                        "<s:Body>\n" +
                        "<u:KeyEvent xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" +
                        "<keyCode>%s</keyCode>\n" +
                        "<keyAction>%s</keyAction>\n" +
                        "</u:KeyEvent>\n" +
                        "</s:Body>\n" +
                        "</s:Envelope>\n", keyCode, keyAction);
    }

    private static String formatKeycode(String keycode) {
        return "keycode=" + keycode;
    }

    /**
     * The text is appended as given, without URL encoding.
     */
    private static String formatText(String text) {
        return "text=" + text;
    }

    /**
     * Returns true only when the request is sent, the status is 200 and the first response line is
     * read without error. Any exception gives false, including one from getInputStream on an error
     * status. The connection is disconnected in every case.
     */
    private static boolean sendMessage(HttpURLConnection conn, String message) {
        boolean sendResult = true;
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Asks the server not to keep the link open, matching the one connection per message
            // that callers use.
            conn.setRequestProperty("Connection", "close");
            OutputStream os = conn.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    os, "UTF-8"));
            bw.write(message);
            bw.flush();
            bw.close();
            os.close();

            // 获取请求返回的状态码
            if (conn.getResponseCode() == 200) {
                sendResult = true;
            } else {
                sendResult = false;
            }
            //读取收到的回复
            InputStream inputStream = conn.getInputStream();
            String response = new BufferedReader(new InputStreamReader(inputStream)).
                    readLine();
            LogUtils.v("response is " + response);
            conn.disconnect();
        } catch (Exception e) {
            sendResult = false;
        } finally {
            conn.disconnect();
        }
        return sendResult;
    }

    @Override
    public final void close() {
        mIP = "";
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdownNow();
        }
    }

    @Override
    public final boolean connect() {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device != null && device.ip != null) {
            if (TextUtils.isEmpty(device.ip.getHostAddress())) {
                return false;
            }
            try {
                mURL = new URL(String.format("http://%s:11211", device.ip.getHostAddress()));
                HttpURLConnection con = (HttpURLConnection) mURL.openConnection();
                // The probe uses the XML envelope, while later keys use the keycode= form body;
                // only the probe's success matters here.
                String formatBody = formatBody("DPAD_UP", "");

                boolean sendResult = sendMessage(con, formatBody);
                if (sendResult) {
                    // mIP is set only here, so a failed probe leaves the earlier value in place.
                    mIP = device.ip.getHostAddress();
                    //成功建立连接!
                    mExecutorService = Executors.newCachedThreadPool();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public final boolean isCurrentIPConnect(Device device) {
        return !(device == null || device.ip == null) && mIP.equals(device.ip.getHostAddress());
    }

    @Override
    public final void send(final int keycode) {
        final Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        // Sends made before a successful connect() or after close() fail this check and are
        // dropped without error.
        if (device != null && device.ip != null && mExecutorService != null
                && !mExecutorService.isShutdown() && mURL != null) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    String keyCode = convertToMessage(keycode);
                    // 发送
                    if (!TextUtils.isEmpty(keyCode)) {
                        try {
                            HttpURLConnection con = (HttpURLConnection) mURL.openConnection();
                            String formatBody = formatKeycode(keyCode);
                            // The result is ignored; a failed key is not retried.
                            sendMessage(con, formatBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void send(int keycode, int longPress) {
        send(keycode);
    }

    /**
     * Mirrors send(int) but posts text=<text>; empty or null text is skipped inside the task.
     */
    public void send(final String text) {
        final Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device != null && device.ip != null && mExecutorService != null
                && !mExecutorService.isShutdown() && mURL != null) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // 发送
                    if (!TextUtils.isEmpty(text)) {
                        try {
                            HttpURLConnection con = (HttpURLConnection) mURL.openConnection();
                            sendMessage(con, formatText(text));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
