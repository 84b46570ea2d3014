package com.meizu.flyme.remotecontrolvideo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.meizu.flyme.app.ui.StoreSteps;
import com.meizu.flyme.remotecontrol.entity.ServerVersion;
import com.meizu.flyme.remotecontrolphone.service.TransferService;
import com.meizu.flyme.remotecontrolvideo.VideoSteps;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sending an APK from the local-apps list: the app first asks for a TV, then TransferService
 * asks the TV, VerifyDialogActivity sends the code the TV shows (a wrong one is answered under the
 * field), a task cancelled while it waits is not sent, and a sent file goes up to the TV's /upload
 * while its row shows the sending state; the TV holds the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkTransferTest {
    private static final File UPLOADS = new File("target/tvbox-uploads-" + System.nanoTime());
    @Rule
    public StandIn tv = new StandIn("tvbox", "--code", "4711", "--upload-dir", UPLOADS.getPath(), "--upload-delay", "2");
    @Rule
    public StandIn renderer = new StandIn("dlna_renderer");
    @Rule
    public StandIn appstore = new StandIn("appstore");

    private static ServiceController<TransferService> transfer;

    @Test
    public void sendsTheApkOnceTheTvHasItsCode() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/snake.apk");
        LocalSearchActivityTest.apk(apk, "Snake", 1 << 20);
        byte[] bytes = Files.readAllBytes(apk.toPath());
        Robolectric.setupContentProvider(MediaStore.class, "media");
        FromStart.onWifi();
        LocalSearchActivity apps = LocalSearchActivityTest.open(FromStart.mainScreen(), 1, R.id.localapp_item, "");
        RecyclerView list = (RecyclerView) apps.findViewById(R.id.list);
        LocalSearchActivityTest.firstRow(apps).findViewById(R.id.btn_func).performClick();
        StoreSteps.connect(tv);
        assertEquals("the TV's version, which it tells first", 90, ServerVersion.CURRENT_VERSION);

        send(list);
        shows(list, apps.getString(R.string.btn_wait));
        tv.waitFor("TRANSFER request: verify code shown on the TV: 4711");
        VerifyDialogActivity verify = FromStart.next(VerifyDialogActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        code(dialog, "1234");
        tv.waitFor("TRANSFER verify '1234' wrong");
        shows(dialog.findViewById(R.id.text_input_layout), apps.getString(R.string.verify_code_error));

        list.getChildAt(0).performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shows(list, apps.getString(R.string.btn_install));
        code(dialog, "4711");
        tv.waitFor("TRANSFER verify '4711' ok");
        for (int i = 0; i < 40 && !verify.isFinishing(); i++) {
            FromStart.idle(50);
        }
        assertTrue(verify.isFinishing());
        FromStart.idle(1000);
        assertFalse("a cancelled task is not sent", tv.log.toString().contains("UPLOAD"));

        send(list);
        tv.waitFor("TRANSFER request: verified phone, can send");
        shows(list, apps.getString(R.string.btn_sending));
        String upload = tv.waitFor("UPLOAD");
        shows(list, apps.getString(R.string.btn_install));
        String name = upload.split(" ")[2];
        assertTrue(name.endsWith(".apk"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(UPLOADS, name).toPath()));
    }

    /**
     * The phone's media store, which has not indexed these files (the media scan finds them):
     * Robolectric's fake refuses a delete by condition on the files collection, which Android
     * answers with the count of rows deleted.
     */
    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the row's send button and hands the intents it started to the one TransferService, as Android does. */
    static void send(RecyclerView list) throws InterruptedException {
        list.getChildAt(0).findViewById(R.id.btn_func).performClick();
        FromStart.idle(50);
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (!TransferService.class.getName().equals(i.getComponent().getClassName())) {
                continue;
            }
            if (transfer == null) {
                transfer = Robolectric.buildService(TransferService.class, i).create();
            }
            transfer.withIntent(i).startCommand(0, 0);
        }
    }

    static void code(Dialog dialog, String digits) {
        ((EditText) dialog.findViewById(R.id.verify_edittext)).setText(digits);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    static void shows(View view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !VideoSteps.texts(view).contains(text); i++) {
            FromStart.idle(20);
        }
        assertTrue(text + " not in " + VideoSteps.texts(view), VideoSteps.texts(view).contains(text));
    }
}
