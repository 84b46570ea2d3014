package com.meizu.flyme.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;

/** Needs the core cycle (CategoryFragment); starts stubs/servers/appstore.py. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    static {
        System.setProperty("tvassistant.host.tvapp", "127.0.0.1:18090");
        System.setProperty("tvassistant.host.apps", "127.0.0.1:18090");
    }

    private Process server;

    @Before
    public void setUp() throws Exception {
        server = new ProcessBuilder("python3", "stubs/servers/appstore.py", "--port", "18090").inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 18090)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** New apps come in pages of three; scrolling to the last row brings the next page until the last. */
    @Test
    public void newAppsListPagesOnAtTheLastRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LatestAppActivity.class).putExtra("type_category", 39);
        LatestAppActivity activity = Robolectric.buildActivity(LatestAppActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 10); i++) {
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.app_name);
        assertEquals("Space Shooter", name.getText().toString());
    }
}
