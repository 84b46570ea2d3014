package com.meizu.flyme.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meizu.flyme.dlna.controlpoint.ControlPointService;
import com.meizu.flyme.dlna.controlpoint.DeviceHolder;
import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.avtransport.PlayFallbackAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.StopAction;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.DLNAUtil;

import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Casting through ControlPointService, HttpServer and DLNAControlActivity to stubs/servers/dlna_renderer.py. */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {
    private static Process renderer;
    private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private ServiceController<ControlPointService> service;

    @BeforeClass
    public static void startRenderer() throws Exception {
        System.setProperty("tvassistant.ssdp.address", "127.0.0.1");
        System.setProperty("tvassistant.ssdp.port", "11900");
        renderer = new ProcessBuilder("python3", "stubs/servers/dlna_renderer.py").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(renderer.getInputStream()));
        new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    log.add(line);
                }
            } catch (Exception ignored) {
            }
        }).start();
        long end = System.currentTimeMillis() + 10000;
        while (!logged("listening") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @AfterClass
    public static void stopRenderer() {
        renderer.destroy();
    }

    @Before
    public void bind() {
        service = Robolectric.buildService(ControlPointService.class).create();
    }

    @After
    public void unbind() {
        service.destroy();
    }

    /** As ControlModel's ServiceConnection does: bind, then start the HttpServer; the renderer is found by address. */
    private ControlPointService connect() {
        ControlPointService cps = ((ControlPointService.LocalBinder) service.get().onBind(new Intent())).getService();
        assertTrue(cps.startHttpServer());
        waitFor(() -> cps.getDeviceByUrl("127.0.0.1") != null);
        return cps;
    }

    @Test
    public void bindFindsRendererAndStartsHttpServer() throws Exception {
        Device device = connect().getDeviceByUrl("127.0.0.1");
        assertEquals("TV box renderer (stand-in)", device.getFriendlyName());
        assertTrue(logged("SSDP M-SEARCH from 127.0.0.1"));

        File file = file("photo.jpg", "not really a jpeg".getBytes());
        assertEquals("not really a jpeg", new String(read(new URL(DLNAUtil.getUrl(file.getPath())).openStream())));
    }

    @Test
    public void stopThenPlayMakesRendererFetchTheFile() throws Exception {
        final Device device = connect().getDeviceByUrl("127.0.0.1");
        byte[] bytes = new byte[100000];
        new java.util.Random(1).nextBytes(bytes);
        final String url = DLNAUtil.getUrl(file("my clip.mp4", bytes).getPath());
        final AtomicBoolean played = new AtomicBoolean();
        // ControlModel.createDlnaStopInstance: StopAction, whose success starts PlayFallbackAction.
        new Thread(new StopAction(device, new ActionCallback() {
            @Override
            public void success() {
                new Thread(new PlayFallbackAction(device, url, new ActionCallback() {
                    @Override
                    public void success() {
                        played.set(true);
                    }

                    @Override
                    public void failure(String msg) {
                    }
                })).start();
            }

            @Override
            public void failure(String msg) {
            }
        })).start();
        waitFor(played::get);
        assertTrue(url.contains("my%20clip.mp4"));
        assertTrue(logged("FETCH " + url + " -> 100000 bytes sha256=" + sha256(bytes)));
        assertTrue(logged("SOAP AVTransport#Play"));
    }

    @Test
    public void controlActivityDrivesRenderer() throws Exception {
        DeviceHolder.INSTANCE.setDevice(connect().getDeviceByUrl("127.0.0.1"));
        String url = DLNAUtil.getUrl(wav(120).getPath());
        ActivityController<DLNAControlActivity> controller = Robolectric.buildActivity(DLNAControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DLNAControlActivity.class).putExtra("url", url)).setup();
        final DLNAControlActivity activity = controller.get();
        final TextView status = activity.findViewById(R.id.tv_status);
        final TextView total = activity.findViewById(R.id.tv_total);
        waitFor(() -> "\u6b63\u5728\u64ad\u653e".equals(status.getText().toString())
                && "00:02:00".equals(total.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pause).getVisibility());

        activity.findViewById(R.id.fl_play).performClick();
        waitFor(() -> "\u6682\u505c".equals(status.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_play).getVisibility());
        activity.findViewById(R.id.fl_play).performClick();
        waitFor(() -> "\u6b63\u5728\u64ad\u653e".equals(status.getText().toString()));

        activity.findViewById(R.id.iv_go_fast).performClick();
        waitFor(() -> logged("SOAP AVTransport#Seek"));
        final int polls = count("SOAP AVTransport#GetPositionInfo");
        final SeekBar progress = activity.findViewById(R.id.sb_progress);
        waitFor(() -> count("SOAP AVTransport#GetPositionInfo") > polls + 1 && progress.getProgress() >= 10);
        assertEquals(1, count("SOAP AVTransport#Seek"));

        final SeekBar voice = activity.findViewById(R.id.sb_voice);
        assertEquals(100, voice.getMax());
        voice.setProgress(7);
        shadowOf(voice).getOnSeekBarChangeListener().onStopTrackingTouch(voice);
        waitFor(() -> logged("SOAP RenderingControl#SetVolume {'InstanceID': '0', 'Channel': 'Master', 'DesiredVolume': '7'}"));
        final int volumeReads = count("SOAP RenderingControl#GetVolume ");
        activity.findViewById(R.id.fl_volume).performClick();
        waitFor(() -> count("SOAP RenderingControl#GetVolume ") > volumeReads);
        waitFor(() -> count("'CurrentVolume': '0'") > 0);
        assertTrue(logged("SOAP RenderingControl#SetMute {'InstanceID': '0', 'Channel': 'Master', 'DesiredMute': '1'}"));
        waitFor(() -> activity.findViewById(R.id.iv_mute).getVisibility() == View.VISIBLE && voice.getProgress() == 0);
        assertEquals(0, count("-> error"));
        controller.pause().stop().destroy();
    }

    private static boolean logged(String text) {
        return count(text) > 0;
    }

    private static int count(String text) {
        synchronized (log) {
            int n = 0;
            for (String line : log) {
                n += line.contains(text) ? 1 : 0;
            }
            return n;
        }
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 20 s. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; renderer log: " + log, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static File file(String name, byte[] bytes) throws Exception {
        File file = new File(Files.createTempDirectory("dlna").toFile(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A silent 8-bit mono WAV at 1000 Hz of the given length. */
    private static File wav(int seconds) throws Exception {
        int size = seconds * 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        return file("tone.wav", b.array());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
