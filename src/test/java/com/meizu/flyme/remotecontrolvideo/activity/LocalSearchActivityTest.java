package com.meizu.flyme.remotecontrolvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolvideo.VideoSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the main screen: the app tab's local-apps tile and the video tab's cast shortcut open
 * LocalSearchActivity, which lists the APKs and the videos that the media scan finds on the phone,
 * each with its icon and its name.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn renderer = new StandIn("dlna_renderer");
    @Rule
    public StandIn catalogue = new StandIn("catalogue");
    @Rule
    public StandIn appstore = new StandIn("appstore");

    @Test
    public void listsTheScannedApksAndVideos() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        apk(new File(root, "Download/snake.apk"), "Snake", 0);
        File film = new File(root, "Movies/film.mp4");
        film.getParentFile().mkdirs();
        Files.write(film.toPath(), new byte[200000]);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        CenterMainActivity main = FromStart.mainScreen();

        View row = firstRow(open(main, 1, R.id.localapp_item, ""));
        assertEquals("Snake", ((TextView) row.findViewById(R.id.title)).getText().toString());
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.app_icon)).getDrawable()).getBitmap();
        assertEquals(0xff3399ff, icon.getPixel(24, 24));

        row = firstRow(open(main, 0, R.id.icon_item1, "\u6295\u5c4f"));
        assertEquals("film.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.large_icon)).getDrawable());
    }

    /** Taps the tile (once it shows the text) on the main screen's tab and shows the list it opens. */
    public static LocalSearchActivity open(CenterMainActivity main, int tab, int id, String text) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.content_pager)).setCurrentItem(tab);
        for (int i = 0; i < 200; i++) {
            View view = main.findViewById(id);
            if (view != null && view.isShown()
                    && VideoSteps.texts(view).toString().contains(text)) {
                view.performClick();
                return FromStart.next(LocalSearchActivity.class);
            }
            FromStart.idle(50);
        }
        throw new AssertionError("not shown: " + main.getResources().getResourceEntryName(id));
    }

    public static View firstRow(LocalSearchActivity screen) throws InterruptedException {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            FromStart.idle(50);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        return list.getChildAt(0);
    }

    /** An APK as aapt builds it: a manifest with its label, a PNG icon and an asset of the size given. */
    static void apk(File dest, String label, int assetSize) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File drawable = new File(dir, "res/drawable");
        drawable.mkdirs();
        BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics paint = icon.getGraphics();
        paint.setColor(new Color(0x3399ff));
        paint.fillRect(8, 8, 32, 32);
        ImageIO.write(icon, "png", new File(drawable, "icon.png"));
        Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.snake\"><application android:label=\"" + label + "\" android:icon=\"@drawable/icon\"/></manifest>").getBytes());
        new File(dir, "assets").mkdirs();
        byte[] asset = new byte[assetSize];
        new Random(1).nextBytes(asset);
        Files.write(new File(dir, "assets/data.bin").toPath(), asset);
        dest.getParentFile().mkdirs();
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-0", "bin", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res", "-A", dir + "/assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", dest.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
    }
}
