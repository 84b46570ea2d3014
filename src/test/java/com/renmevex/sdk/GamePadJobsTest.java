package com.renmevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevex.autoconfig.control.ConfigFileManager;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.entity.MapEntity;
import com.renmevex.autoconfig.view.JoystickPanelWidget;
import com.renmevex.cashier.activity.MainActivity;
import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.CalberioCashierCallBack;
import com.renmevex.device.DeviceConnectListener;
import com.renmevex.device.DeviceEntity;
import com.renmevex.game.AppInfoEntity;
import com.renmevex.remote.GameInfo;
import com.renmevex.remote.OnGetApplicationListListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The game-pad and cashier jobs against the stand-ins in stubs/servers (started here). */
@RunWith(RobolectricTestRunner.class)
// The SDK's own entry points, without the app (whose start initialises the same SDK singleton).
@Config(application = android.app.Application.class)
public class GamePadJobsTest {
    private static final List<Process> servers = new ArrayList<>();
    private static final List<String> tv = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        System.setProperty("tvassistant.host.config", "http://127.0.0.1:18230/model/config/");
        System.setProperty("tvassistant.host.pay", "http://127.0.0.1:18231/index/pay/index");
        start("layoutserver.py", new ArrayList<String>());
        start("payserver.py", new ArrayList<String>());
        start("gameservice.py", tv);
    }

    private static void start(String name, final List<String> lines) throws Exception {
        final Process p = new ProcessBuilder("python3", "stubs/servers/" + name).redirectErrorStream(true).start();
        servers.add(p);
        final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String banner = out.readLine();
        assertTrue(name + ": " + banner, banner != null && banner.contains("127.0.0.1"));
        new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    @AfterClass
    public static void stopStandIns() {
        for (Process p : servers) p.destroy();
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the game service has printed a line containing text. */
    private static void tvSaw(final String text) throws Exception {
        waitFor("TV: " + text, () -> {
            synchronized (tv) {
                for (String line : tv) if (line.contains(text)) return true;
            }
            return false;
        });
    }

    private static void tvConsole(String line) throws Exception {
        servers.get(2).getOutputStream().write((line + "\n").getBytes());
        servers.get(2).getOutputStream().flush();
    }

    private static SocketSDK connect() throws Exception {
        final SocketSDK sdk = SocketSDK.getInstance(RuntimeEnvironment.getApplication());
        if (!sdk.isDeviceConnected()) {
            sdk.init(new RenmevexSocketOptions.Builder().connectTimeout(3).build());
            sdk.connectToDevice("127.0.0.1", new DeviceConnectListener() {
                public void connectionsucceed(DeviceEntity device) { }
                public void startConnection() { }
                public void connectingTimeout() { }
                public void occupiedConnection() { }
                public void lossConnection() { }
                public void disconnectSucceed() { }
            });
            waitFor("connection", sdk::isDeviceConnected);
        }
        return sdk;
    }

    @Test
    public void socketConnectsKeepsHeartbeatGetsAppListAndSendsRequests() throws Exception {
        SocketSDK sdk = connect();
        assertEquals("com.example.racer", sdk.getConnectedDevice().getPackageName());
        tvSaw("device: connected");
        tvSaw("device: heartbeat");
        final List<List<AppInfoEntity>> lists = new ArrayList<>();
        sdk.addGetApplicationListListener(new OnGetApplicationListListener() {
            public void onInstalledApplicationGetSucceed(String tvInfo, List<AppInfoEntity> games, List<AppInfoEntity> apps, int pager) {
                lists.add(games);
                lists.add(apps);
            }
            public void onRemoteHistoryGameList(List<GameInfo> history, int pager) { }
            public void onApplicationListGetTimeout() { }
        });
        sdk.requestRemoteAppList();
        waitFor("app list", () -> !lists.isEmpty());
        assertEquals("com.example.racer", lists.get(0).get(0).getPackageName());
        assertEquals("com.example.boxer", lists.get(0).get(2).getPackageName()); // downloaded, not installed
        assertEquals("com.example.player", lists.get(1).get(0).getPackageName());
        sdk.requestOpenApp("com.example.skier");
        tvSaw("command: 4|com.example.skier|");
        sdk.requestExitApp();
        tvSaw("command: 6");
        sdk.sendText("hello");
        tvSaw("position/key/value: 3|hello");
        assertTrue(sdk.isDeviceConnected());
    }

    @Test
    public void payRequestFromTvOpensCashierAndTheUnpaidResultGoesBack() throws Exception {
        SocketSDK sdk = connect();
        final List<Integer> results = new ArrayList<>();
        sdk.initPay(results::add);
        Application app = RuntimeEnvironment.getApplication();
        tvConsole("pay");
        final Intent[] started = new Intent[1];
        waitFor("cashier", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PayCenterActivity.class.getName(), started[0].getComponent().getClassName());
        tvSaw("pay result from phone: 1");
        PayCenterActivity cashier = Robolectric.buildActivity(PayCenterActivity.class, started[0]).setup().get();
        assertEquals("Gold coins x100", ((TextView) cashier.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("6.0", ((TextView) cashier.findViewById(R.id.tv_goods_totle_price)).getText().toString());
        cashier.findViewById(R.id.radio_alipay).performClick();
        cashier.findViewById(R.id.btn_ok).performClick();
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals(Integer.valueOf(1), results.get(0));
        tvSaw("pay result from phone: -2");
        assertTrue(cashier.isFinishing());
        sdk.destroyPay();
    }

    /** The view of the layout entry with this id, or null. */
    private static View padView(RelativeLayout root, String id) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v.getTag() instanceof MapEntity && ((MapEntity) v.getTag()).getId().equals(id)) return v;
        }
        return null;
    }

    /** Starts the pad for the game as GameHandleActivity does, once the layout list has come. */
    private static HandleSDK startPad(final String pkg, final RelativeLayout root, final String viewId) throws Exception {
        HandleSDK handle = HandleSDK.getInstance(RuntimeEnvironment.getApplication());
        waitFor("layout list", () -> !ConfigFileManager.getInstance().getDefaultModelId(pkg).equals("10001"));
        handle.startHandle(pkg, root);
        waitFor("pad views", () -> padView(root, viewId) != null);
        return handle;
    }

    @Test
    public void handleLoadsTheGameModelAndSendsTapAndJoystick() throws Exception {
        connect();
        RelativeLayout root = new RelativeLayout(RuntimeEnvironment.getApplication());
        HandleSDK handle = startPad("com.example.racer", root, "fire");
        JoystickPanelWidget stick = (JoystickPanelWidget) padView(root, "stick");
        ImageButton fire = (ImageButton) padView(root, "fire");
        fire.performClick();
        tvSaw("touch: 1.0|1700.0|900.0|0.0|0.0");
        long t = SystemClock.uptimeMillis();
        stick.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 500, 0));
        stick.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 350, 500, 0));
        tvSaw("touch: 2.0|");
        handle.stopHandle();
        // positions and taps queued one after another each reach their own port
        final int before;
        synchronized (tv) {
            before = tv.size();
        }
        for (int i = 0; i < 50; i++) {
            ControlSender.getInstance().sendPosition(i, i);
            ControlSender.getInstance().sendTap(i, i, 1, MotionEvent.ACTION_DOWN);
        }
        final List<String> lines = new ArrayList<>();
        waitFor("100 messages", () -> {
            synchronized (tv) {
                lines.clear();
                for (String line : tv.subList(before, tv.size())) if (line.contains("{\"type\":")) lines.add(line);
            }
            return lines.size() >= 100;
        });
        for (String line : lines) {
            assertTrue(line, line.startsWith("tap down:") == line.contains("{\"type\":4"));
        }
    }

    @Test
    public void tvScenarioChangeForTheCurrentModeShowsTheScenarioWithTheShortVibration() throws Exception {
        connect();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(RenmevexService.class).create();
        RelativeLayout root = new RelativeLayout(app);
        HandleSDK handle = startPad("com.example.skier", root, "start");
        handle.enableVibrate();
        tvConsole("scenario 1 20002");
        waitFor("scenario 1", () -> padView(root, "jump") != null);
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void cleanIsRequestedOnlyWithTheRubbishOfAScan() throws Exception {
        SocketSDK sdk = connect();
        final List<Long> sizes = new ArrayList<>();
        sdk.addRequestScanningListener((size, state) -> sizes.add(size));
        sdk.requestCleanRubbishFile(); // nothing scanned yet
        sdk.requestScanRubbishFile();
        waitFor("scan", () -> !sizes.isEmpty());
        assertEquals(Long.valueOf(1048576 + 4096), sizes.get(0));
        sdk.requestCleanRubbishFile();
        tvSaw("command: 17|16|");
        int cleans = 0;
        synchronized (tv) {
            for (String line : tv) if (line.startsWith("command: 17|16|")) cleans++;
        }
        assertEquals(1, cleans);
    }

    @Test
    public void cashierDemoOpensTheCashier() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.btn_pay).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("transData").contains("\"SearchId\":\"121\""));
    }
}
