package com.meizu.flyme.app.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class MediaScanThreadTest {
    private ScanCompleteEvent event;

    @Subscribe
    public void onEvent(ScanCompleteEvent e) {
        event = e;
    }

    /** APKs anywhere, videos by type and only above the filter's size limit. */
    @Test
    public void scanPostsTheApksAndTheVideosItFinds() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Download/app.apk"), 10);
        write(new File(root, "Movies/film.mp4"), 200000);
        write(new File(root, "Movies/clip.mp4"), 10);
        write(new File(root, "Movies/notes.txt"), 200000);
        EventBus.getDefault().register(this);
        MediaScanThread thread = new MediaScanThread();
        thread.start();
        thread.join();
        EventBus.getDefault().unregister(this);
        assertEquals(1, event.apkList.size());
        assertEquals("app.apk", event.apkList.get(0).getDisplayTitle());
        assertEquals(1, event.videoList.size());
        assertEquals(new File(root, "Movies/film.mp4").getAbsolutePath(), event.videoList.get(0).getPath());
    }

    private void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
