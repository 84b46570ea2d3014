package com.meizu.flyme.remotecontrolphone.activity.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.remotecontrol.util.FileUtils2;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * (16a, 15d) The demo list: "send file" opens FileSendActivity, which asks the TV, shows the code
 * row when the TV wants its code and sends the code; "DLNA" plays the chosen file on the renderer
 * as the app does; "voice" sends the recording to the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox", "--code", "4711");
    @Rule
    public StandIn renderer = new StandIn("dlna_renderer");

    private static void shows(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 200 && view.getVisibility() != visibility; i++) {
            FromStart.idle(50);
        }
        assertEquals(visibility, view.getVisibility());
    }

    @Test
    public void sendFileDlnaAndVoiceReachTheTv() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "a.apk").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(downloads, "b.apk").toPath(), new byte[]{4, 5});
        DemoSteps.connect(tv);
        DemoActivity demo = DemoSteps.open(DemoActivity.class, new Intent());

        shadowOf(demo.getListView()).performItemClick(0);
        FileSendActivity send = FromStart.next(FileSendActivity.class);
        ListView files = (ListView) send.findViewById(R.id.list_view);
        View row = files.getAdapter().getView(0, null, files);
        String first = ((TextView) row).getText().toString();
        String second = ((TextView) files.getAdapter().getView(1, row, files)).getText().toString();
        assertEquals("a.apk b.apk", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
        files.performItemClick(row, 0, 0);
        tv.waitFor("TRANSFER request: verify code shown on the TV: 4711");
        View codeRow = send.findViewById(R.id.verify_container);
        shows(codeRow, View.VISIBLE);
        ((EditText) send.findViewById(R.id.verify_num_text)).setText("4711");
        send.findViewById(R.id.verify_btn).performClick();
        tv.waitFor("TRANSFER verify '4711' ok");
        shows(codeRow, View.GONE);

        DemoSteps.waitLong(renderer, "HTTP GET");
        FromStart.idle(1000);
        shadowOf(demo.getListView()).performItemClick(1);
        Intent chooser = FromStart.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[4096]);
        shadowOf(demo).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(renderer.waitFor("FETCH http").contains(clip.getName() + " -> 4096 bytes"));
        renderer.waitFor("SOAP AVTransport#Play");

        shadowOf(demo.getListView()).performItemClick(2);
        Intent recognizer = FromStart.nextIntent();
        assertEquals("com.baidu.action.RECOGNIZE_SPEECH", recognizer.getAction());
        Files.write(FileUtils2.ensureExternalDir("Music/outvoice.pcm").toPath(), new byte[1000]);
        shadowOf(demo).receiveResult(recognizer, Activity.RESULT_OK, new Intent());
        tv.waitFor("BYTES 1005 02000003e8");
    }
}
