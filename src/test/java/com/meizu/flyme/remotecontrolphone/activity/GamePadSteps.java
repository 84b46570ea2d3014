package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertNotNull;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.discovery.DeviceDiscoveryFragment;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;

/** Steps the game-pad tests share: the remote reached from the main screen, its menu items, the TV's game. */
public final class GamePadSteps {
    private GamePadSteps() {
    }

    /** On the TV's Wi-Fi: the main screen's control icon, the scan's TV chosen; the remote, once its link is up. */
    public static ControlActivity remote(StandIn tv) throws InterruptedException {
        DeviceDiscoverActivity discover = RemoteSteps.discover();
        for (int i = 0; i < 300 && ControlManager.INSTANCE.getDeviceManager().getDevices().isEmpty(); i++) {
            FromStart.idle(50);
        }
        ((DeviceDiscoveryFragment) discover.getFragmentManager().findFragmentById(R.id.fragment_container))
                .onItemClick(null, null, 0, 0);
        ControlActivity remote = FromStart.next(ControlActivity.class);
        tv.waitFor("phone connected");
        RemoteSteps.linkUp();
        RemoteSteps.onTop(remote);
        return remote;
    }

    /** Opens the remote's settings menu and taps the item in its popup list. */
    public static void menuItem(ControlActivity remote, int itemId) {
        remote.findViewById(R.id.setting_view).performClick();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            AdapterView<?> list = find(windows.getRootView(name));
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private static AdapterView<?> find(View view) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 0
                && ((AdapterView<?>) view).getItemAtPosition(0) instanceof MenuItem) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The TV starts a game: tvbox.py tells the phones over the WebSocket. */
    public static void tvStartsGame(String pkg) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:11231/game?package=" + pkg).openConnection();
        assertNotNull(http.getInputStream());
        http.disconnect();
    }
}
