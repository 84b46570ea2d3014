package com.meizu.flyme.remotecontrolvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.meizu.flyme.remotecontrolphone.activity.GamePadSteps;
import com.meizu.flyme.remotecontrolphone.activity.RemoteSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;
import com.renmevex.autoconfig.entity.MapEntity;
import com.renmevex.sdk.RenmevexService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The pad opened from the remote builds its layout from the layout server (on a first run the touch
 * pad, as the game's own layout is asked for before the layout list has come; the TV's next game gets its
 * own); its panel, buttons and joystick reach the game service, a scenario switch from the TV vibrates
 * through RenmevexService as the pad's settings ask, and the game closed on the TV closes the pad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp") // the layouts' own screen: their points are the pad's
public class GameHandleActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn games = new StandIn("gameservice");
    @Rule
    public StandIn layouts = new StandIn("layoutserver");

    /** The view of the layout entry with this id, once the pad shows it. */
    private static View padView(RelativeLayout root, String id) throws InterruptedException {
        for (int n = 0; n < 200; n++, FromStart.idle(50)) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View v = root.getChildAt(i);
                if (v.getTag() instanceof MapEntity && ((MapEntity) v.getTag()).getId().equals(id)) {
                    return v;
                }
            }
        }
        throw new AssertionError("the pad never showed " + id);
    }

    @Test
    public void padFromTheLayoutServerDrivesTheGameAndClosesWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GamePadSteps.menuItem(GamePadSteps.remote(tv), R.id.action_theme_gamepad);
        GameHandleActivity pad = FromStart.next(GameHandleActivity.class);
        RemoteSteps.onTop(pad);
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            if (RenmevexService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(RenmevexService.class, service).create();
            }
        }
        RelativeLayout root = (RelativeLayout) pad.findViewById(R.id.activity_handle);
        View panel = padView(root, "pad");
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 120, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 120, 0));
        games.waitFor("touch: 1.0|150.0|150.0|");
        games.waitFor("touch: 0.0|");

        GamePadSteps.tvStartsGame("com.example.racer");
        padView(root, "fire").performClick();
        games.waitFor("touch: 1.0|1700.0|900.0|0.0|0.0");
        View stick = padView(root, "stick");
        games.log.clear();
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 250, 500, 0));
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, 350, 500, 0));
        games.waitFor("touch: 2.0|");

        GamePadSteps.tvStartsGame("com.example.skier");
        padView(root, "start").performClick();
        games.waitFor("touch: 1.0|960.0|540.0");
        games.send("scenario 1 20002");
        padView(root, "jump");
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        games.send("closed com.example.skier");
        for (int i = 0; i < 100 && !pad.isFinishing(); i++) {
            FromStart.idle(50);
        }
        assertTrue("the pad closed with the game", pad.isFinishing());
    }
}
