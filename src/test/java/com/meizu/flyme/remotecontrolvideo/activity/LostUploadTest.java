package com.meizu.flyme.remotecontrolvideo.activity;

import static org.junit.Assert.assertArrayEquals;

import android.os.Environment;

import com.meizu.flyme.app.ui.StoreSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An upload that loses the link gives the row back, and the APK can be sent again. */
@RunWith(RobolectricTestRunner.class)
public class LostUploadTest {
    private static final File UPLOADS = new File("target/tvbox-uploads-" + System.nanoTime());
    @Rule
    public StandIn tv = new StandIn("tvbox", "--code", "4711", "--upload-dir", UPLOADS.getPath(), "--drop-uploads", "1");
    @Rule
    public StandIn appstore = new StandIn("appstore");

    @Test
    public void theApkIsSentAgainAfterALostUpload() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/snake.apk");
        LocalSearchActivityTest.apk(apk, "Snake", 8 << 20);
        byte[] bytes = Files.readAllBytes(apk.toPath());
        Robolectric.setupContentProvider(ApkTransferTest.MediaStore.class, "media");
        FromStart.onWifi();
        LocalSearchActivity apps = LocalSearchActivityTest.open(FromStart.mainScreen(), 1, R.id.localapp_item, "");
        RecyclerView list = (RecyclerView) apps.findViewById(R.id.list);
        LocalSearchActivityTest.firstRow(apps).findViewById(R.id.btn_func).performClick();
        StoreSteps.connect(tv);

        ApkTransferTest.send(list);
        FromStart.next(VerifyDialogActivity.class);
        ApkTransferTest.code(ShadowDialog.getLatestDialog(), "4711");
        tv.waitFor("UPLOAD dropped");
        ApkTransferTest.shows(list, apps.getString(R.string.btn_install));

        ApkTransferTest.send(list);
        String name = tv.waitFor(" bytes from ").split(" ")[2];
        assertArrayEquals(bytes, Files.readAllBytes(new File(UPLOADS, name).toPath()));
    }
}
