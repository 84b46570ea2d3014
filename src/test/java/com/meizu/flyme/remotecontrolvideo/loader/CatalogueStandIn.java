package com.meizu.flyme.remotecontrolvideo.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.VolleyHelper;
import com.meizu.flyme.tvassistant.MSecurity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Starts stubs/servers/catalogue.py for each test, points the video hosts at it and sets up requests as RCApplication does. */
public abstract class CatalogueStandIn {
    static final String HOST = "127.0.0.1:18095";
    Process server;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        server = new ProcessBuilder("python3", "stubs/servers/catalogue.py", "--port", "18095").inheritIO().start();
        for (String h : new String[]{"video", "tvvideo", "ott-video", "ott-api"}) {
            System.setProperty("tvassistant.host." + h, HOST);
        }
        app = RuntimeEnvironment.getApplication();
        // as RCApplication does at start
        BaseUrlBuilder.setTVVideoSecrete(MSecurity.c(app));
        BaseUrlBuilder.initialize(app);
        VolleyHelper.init(app);
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 18095)) {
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

    /** Runs a loader to its end; returns what it delivered. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> load(Loader<?> loader) throws Exception {
        final List<T> got = new ArrayList<>();
        ((Loader<Object>) loader).registerListener(0, (l, data) -> got.add((T) data));
        loader.startLoading();
        for (int i = 0; i < 1000 && ((BaseLoader<?>) loader).getCurLoadingPhase() != BaseLoader.LoadingPhase.PHASE_END; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseLoader.LoadingPhase.PHASE_END, ((BaseLoader<?>) loader).getCurLoadingPhase());
        return got;
    }

    protected static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }
}
