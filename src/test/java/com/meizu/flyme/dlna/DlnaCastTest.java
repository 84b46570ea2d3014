package com.meizu.flyme.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meizu.flyme.app.ui.StoreSteps;
import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.remotecontrolvideo.activity.LocalSearchActivity;
import com.meizu.flyme.remotecontrolvideo.activity.LocalSearchActivityTest;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start: the cast shortcut's local video plays on the TV's renderer through
 * ControlModel.processLocalFile (stop, then play with the HttpServer's URL, which the renderer
 * fetches); DLNAControlActivity, opened by its intent with extra url, controls that playback.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn renderer = new StandIn("dlna_renderer");
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    @Test
    public void castsALocalVideoAndControlsItsPlayback() throws Exception {
        // a sound of 2 minutes under a video's name: the renderer reads the length of a WAV
        byte[] bytes = wav(120);
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/my clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), bytes);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        FromStart.onWifi();
        LocalSearchActivity videos = LocalSearchActivityTest.open(FromStart.mainScreen(), 0, R.id.icon_item1, "\u6295\u5c4f");
        LocalSearchActivityTest.firstRow(videos).findViewById(R.id.btn_func).performClick();
        StoreSteps.connect(tv);
        DemoSteps.waitLong(renderer, "HTTP GET /description.xml");
        FromStart.idle(1000);

        ((RecyclerView) videos.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.btn_func).performClick();
        String stop = renderer.waitFor("SOAP AVTransport#Stop");
        String fetch = renderer.waitFor("FETCH http");
        assertTrue("stop, then play", renderer.log.indexOf(stop) < renderer.log.indexOf(fetch));
        assertTrue(fetch, fetch.contains("my%20clip.mp4 -> " + bytes.length + " bytes sha256=" + sha256(bytes)));
        waitFor(() -> logged("SOAP AVTransport#Play"));
        // the phone's server answers only the files it shared, not another one beside them
        Files.write(new File(clip.getParentFile(), "other.mp4").toPath(), bytes);
        String other = fetch.split(" ")[1].replace("my%20clip.mp4", "other.mp4");
        assertEquals(404, ((HttpURLConnection) new URL(other).openConnection()).getResponseCode());

        final DLNAControlActivity activity = DemoSteps.open(DLNAControlActivity.class, new Intent().putExtra("url", fetch.split(" ")[1]));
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
    }

    private boolean logged(String text) {
        return count(text) > 0;
    }

    private int count(String text) {
        synchronized (renderer.log) {
            int n = 0;
            for (String line : renderer.log) {
                n += line.contains(text) ? 1 : 0;
            }
            return n;
        }
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 20 s. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; renderer log: " + renderer.log, System.currentTimeMillis() < end);
            FromStart.idle(100);
        }
    }

    /** A silent 8-bit mono WAV at 1000 Hz of the given length. */
    private static byte[] wav(int seconds) {
        int size = seconds * 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        return b.array();
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
