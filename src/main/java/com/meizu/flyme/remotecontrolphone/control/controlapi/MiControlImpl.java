/*
 * Sends remote-control key presses from the phone to the current device's host, and runs the
 * verification-code and file-upload exchanges over HTTP. connect first tries a raw socket on port
 * 6091. If that fails, it probes an HTTP endpoint on port 6095. The path that succeeds decides
 * which executor exists and whether send writes to the socket or issues HTTP key requests. The
 * version field is state shared by showVerifyCode, genAPIUrl and uploadFile: showVerifyCode steps
 * it down on 404 replies, and uploadFile only reaches the upload path after that has moved version
 * to -1.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MiControlImpl implements Controllable {
    /**
     * Chooses the URL family in genAPIUrl: 2 is the V2 session check, 1 the older install API, and
     * -1 the upload path.
     */
    private int version = 2; //http api version
    /**
     * Single-threaded when the socket path is used, so key presses are written in order; a cached
     * pool on the HTTP path; null until a connect succeeds.
     */
    private ExecutorService mExecutorService;
    private Socket mSocket = null;
    private String mIP = "";

    public MiControlImpl() {
        version = 2;
    }

    @Override
    public final void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        mIP = "";
        version = 2;
    }

    @Override
    public final boolean connect() {
        boolean result = false;
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (device != null && device.ip != null) {
            mIP = device.ip.getHostAddress();
            if (!TextUtils.isEmpty(mIP)) {
                if (connectSocket()) {
                    mExecutorService = Executors.newSingleThreadExecutor();
                    result = true;
                } else if (connectHttp()) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final boolean isCurrentIPConnect(Device device) {
        if ((mIP != null && device != null
                && device.ip != null && mIP.equals(device.ip.getHostAddress()))
                && mSocket != null) {
            return true;
        }
        return false;
    }

    @Override
    public final void send(final int keycode) {
        if (mSocket != null && mSocket.isConnected()) {
            final Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
            if ((device != null && device.ip != null) && mExecutorService != null) {
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendBySocket(keycode);
                    }
                });
            }
            // Returns even when nothing was queued, so while the socket is connected a press never
            // falls back to HTTP.
            return;
        }
        sendByHttp(keycode);
    }

    @Override
    public void send(int keycode, int event) {
        send(keycode);
    }

    /**
     * Called from the executor thread after a failed socket write; connect may land on HTTP
     * instead if the socket no longer answers.
     */
    private void closeAndReconnect() {
        close();
        connect();
    }

    private boolean connectSocket() {
        boolean result = false;
        if (connectToServer()) {
           result = true;
        }
        return result;
    }

    /**
     * Blocks up to 3000 ms for the TCP connect; synchronized so two connects cannot replace
     * mSocket at once.
     */
    private synchronized boolean connectToServer() {
        mSocket = new Socket();
        try {
            mSocket.connect(new InetSocketAddress(mIP, 6091), 3000);
            if (mSocket.isConnected()) {
                return true;
            }
        } catch (IOException e) {
            // The field still holds the closed socket after a failure. Because that socket never
            // connected, send's isConnected check routes key presses to HTTP.
            try {
                if (mSocket != null) {
                    mSocket.close();

                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Any failure, including a refused connection or a malformed URL, yields false. Only a 200
     * reply counts as success.
     */
    private boolean connectHttp() {
        final String url = String.format("http://%s:6095/controller?action=imequery", mIP);
        try {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode is what actually sends the request; the body is never read.
            int code = httpConn.getResponseCode();
            boolean ret = code == 200;
            httpConn.disconnect();
            if (ret) {
                mExecutorService = Executors.newCachedThreadPool();
            }
            return ret;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Each mapped key writes 68-byte (0x44) buffers to the socket. DPAD_CENTER and the four game
     * buttons share one buffer; every other mapped key writes two. Unmapped keycodes write
     * nothing. Any IOException drops the connection and reconnects.
     */
    private void sendBySocket(int keycode) {
        ByteBuffer code;
        switch (keycode) {
        case KeyEvent.KEYCODE_MENU:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code2 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code2.array());
            } catch (IOException e) {
                e.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_HOME:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code3 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code3.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_BACK:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code4 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code4.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_BUTTON_A:
        case KeyEvent.KEYCODE_BUTTON_B:
        case KeyEvent.KEYCODE_BUTTON_X:
        case KeyEvent.KEYCODE_BUTTON_Y:
            code = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_VOLUME_UP:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code5 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code5.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_DPAD_UP:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code6 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code6.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code7 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code7.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code8 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code8.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code9 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code9.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_POWER:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code10 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code10.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            code = ByteBuffer.allocate(0x44);
            ByteBuffer code11 = ByteBuffer.allocate(0x44);
            try {
                mSocket.getOutputStream().write(code.array());
                mSocket.getOutputStream().write(code11.array());
            } catch (IOException e2) {
                e2.printStackTrace();
                closeAndReconnect();
            }
            return;
        default:
            return;
        }
    }

    /**
     * Returns false when there is no current device address or no executor yet, so a press before
     * connect is dropped. The request uses the device's address at send time, not mIP.
     */
    private boolean sendByHttp(int keycode) {
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();


        if ((device != null && device.ip != null) && mExecutorService != null) {
            String type = "";
            switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                type = "menu";
                break;
            case KeyEvent.KEYCODE_HOME:
                type = "home";
                break;
            case KeyEvent.KEYCODE_BACK:
                type = "back";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
                type = "enter";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                type = "volumeup";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                type = "up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                type = "down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                type = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                type = "right";
                break;
            case KeyEvent.KEYCODE_POWER:
                type = "power";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                type = "volumedown";
                break;
            // An unmapped keycode still sends a request, with an empty keycode parameter.
            default:
                break;
            }

            final String url = String.format("http://%s:6095/controller?action=keyevent&keycode=%s",
                    device.ip.getHostAddress(), type);
            // Fire-and-forget: the response status is fetched only to send the request, and
            // failures are swallowed.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
                        httpConn.getResponseCode();
                        httpConn.disconnect();
                    } catch (Exception e) {
                    }
                }
            });
            // True means the request was queued, not that the device accepted it.
            return true;
        }

        return false;
    }

    /**
     * Tries the V2 session check first and falls back on 404. Trace: version 2 gets 404, so
     * version becomes 1 and the call recurses; a 404 at version 1 sets version to -1 and returns
     * 408, leaving uploadFile on the upload path. At version 1 with no code, it fetches a session
     * id, stores it on the device and recurses with it. On an I/O error it returns 400; otherwise
     * it returns the HTTP status.
     */
    public synchronized int showVerifyCode(String verifycode) {
        LogUtils.v("version :" + version + ", verifycode:" + (TextUtils.isEmpty(verifycode) ? verifycode : "***"));
        HttpURLConnection httpConn;
        String url = genAPIUrl(ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().getIP(), verifycode);
        InputStream is = null;

        try {
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            int code = httpConn.getResponseCode();
            // A 404 at version -1 resets version to 2 and returns 404, so the next call starts the
            // fallback chain again.
            if (code == 404) {
                // Not found: fall back from V2 to the older API, then to the upload path
                if (version == 2) {
                    version = 1;
                    return showVerifyCode(verifycode);
                }
                if (version == 1) {
                    version = -1;
                    return 408;
                }
                version = 2;
            } else if (version == 1 && code == 200) {
                // A code of null or the literal string "null" means no session exists yet, so it
                // asks the device for one through getSessionId.
                if (verifycode == null || "null".equals(verifycode)) {
                    try {
                        is = httpConn.getInputStream();
                        String res = readData(is, "utf-8");
                        if (!TextUtils.isEmpty(res)) {
                            try {
                                JSONObject json = new JSONObject(res);
                                if (null != json) {
                                    String key = json.optString("session_id");
                                    if (!TextUtils.isEmpty(key)) {
                                        ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().verifyCode = key;
                                        // The recursive call runs at version 1 with a real key, so
                                        // genAPIUrl picks closeSessionDialogue, and a 200 there
                                        // returns 200.
                                        return showVerifyCode(key);
                                    }
                                }
                                // Reached when the reply is JSON but has no non-empty session_id.
                                return 408;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return 400;
                            }
                        } else {
                            // In this branch verifycode is always null or "null", so an empty
                            // reply always gives 408.
                            if (TextUtils.isEmpty(verifycode) || "null".equals(verifycode)) {
                                return 408;
                            }
                        }
                    } catch (Exception e) {
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    return 200;
                }

            }
            // Also reached when reading the body throws inside the inner try, in which case the
            // original status is returned.
            return code;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 400;
    }

    /**
     * Reads in 1024-byte chunks until end of stream, then closes both streams. An empty stream
     * gives an empty string. Read or decode errors propagate to the caller.
     */
    private static String readData(InputStream inSream, String charsetName) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while( (len = inSream.read(buffer)) !=-1 ){
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inSream.close();
        return new String(data, charsetName);
    }

    private synchronized String genAPIUrl(String ip, String verifycode) {
        String url = "http://" + ip + ":6095/phoneAppInstallV2?query=checkSessionId&session=" + verifycode;
        if (version == 1) {
            if (!TextUtils.isEmpty(verifycode) && !"null".equals(verifycode)) {
                url = "http://" + ip + ":6095/phoneAppInstall?query=closeSessionDialogue&session=" + verifycode;
            } else {
                url = "http://" + ip + ":6095/phoneAppInstall?query=getSessionId";
            }
        } else if (version == -1) {
            if (!TextUtils.isEmpty(verifycode) && !"null".equals(verifycode)) {
                url = "http://" + ip + ":6095/" + verifycode + "/upload";
            }
        }
        return url;
    }

    /**
     * Posts the stream as a multipart upload to the URL for the current version. It is true only
     * for a 200 reply. Empty encoding or code, a null stream, or any I/O error gives false, and
     * the stream is closed in every case.
     */
    public final boolean uploadFile(InputStream inputStream, String fileName, String encoding, String verifycode) {
        try {
            // encoding is only checked for emptiness; it does not affect the request.
            if (!TextUtils.isEmpty(encoding) && !TextUtils.isEmpty(verifycode)) {
                String url = genAPIUrl(ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().getIP(), verifycode);

                LogUtils.v("version :" + version + ", verifycode:" + "***");
                URL postUrl = new URL(url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) postUrl.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Accept", "text/*");
                // The header declares this boundary, and each delimiter line in the body is "--"
                // followed by it.
                final String BOUNDARY = "--------httpPostFromPhone";
                httpURLConnection.addRequestProperty("FileName", fileName);
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                String twoHyphens = "--";
                String end = "\r\n";
                StringBuilder sb = new StringBuilder();
                sb.append(twoHyphens);
                sb.append(BOUNDARY);
                sb.append(end);
                dos.writeBytes(sb.toString());
                sb.setLength(0);
                sb.append("Content-Disposition: form-data;");
                sb.append("name=");
                sb.append("\"");
                sb.append("Filedata");
                sb.append("\"");
                sb.append("; filename=");
                sb.append("\"");
                dos.writeBytes(sb.toString());
                // Written as UTF-8 bytes because writeBytes keeps only the low byte of each char
                // and would corrupt non-ASCII file names.
                dos.write(fileName.getBytes("UTF-8"));
                dos.writeBytes("\"");
                dos.writeBytes(end);
                // The empty line ends the part headers; file bytes follow directly.
                dos.writeBytes(end);

                byte[] buffer = new byte[1024];
                int byteCount;
                // With a null stream the headers and part preamble have already been written, but
                // the request is never completed and false is returned.
                if (inputStream != null) {
                    while ((byteCount = inputStream.read(buffer)) != -1) {
                        dos.write(buffer, 0, byteCount);
                    }

                    // The closing delimiter is the boundary with "--" on both sides.
                    sb.setLength(0);
                    sb.append(twoHyphens);
                    sb.append(BOUNDARY);
                    sb.append(twoHyphens);
                    sb.append(end);
                    dos.writeBytes(sb.toString());
                    inputStream.close();
                    dos.flush();
                    dos.close();

                    // Reading the status completes the POST; any reply other than 200 is treated
                    // as failure.
                    if (200 == httpURLConnection.getResponseCode()) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, so the caller's stream is closed even when the upload fails
            // partway.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
