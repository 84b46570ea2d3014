package com.meizu.flyme.remotecontrolphone.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.activity.RemoteSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote's modes against the TV box: gestures (a swipe sends its direction, a tap CENTER),
 * the D-pad chosen in the mode menu and kept in control_mode, and the lock-screen gestures of
 * control_mode 2.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlModesTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    private static Fragment shown(ControlActivity remote) {
        return remote.getFragmentManager().findFragmentById(R.id.controller_fragment_container);
    }

    private static void touch(View view, float... xys) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xys.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xys.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, xys[i], xys[i + 1], 0));
        }
    }

    @Test
    public void gesturesDpadAndLockScreenGesturesSendKeys() throws Exception {
        ControlActivity remote = RemoteSteps.connect();
        assertTrue(shown(remote) instanceof GestureControllerFragment);
        View pad = shown(remote).getView();
        touch(pad, 50, 100, 90, 102, 130, 104, 170, 105);
        tv.waitFor("KEY 22 RIGHT down");
        tv.waitFor("KEY 22 RIGHT up");
        touch(pad, 100, 100, 100, 100);
        FromStart.idle(500);
        tv.waitFor("KEY 23 CENTER");
        // a long press that the system cancels lets the key go
        long press = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(press, press, MotionEvent.ACTION_DOWN, 100, 100, 0));
        FromStart.idle(1000);
        pad.dispatchTouchEvent(MotionEvent.obtain(press, press + 1000, MotionEvent.ACTION_CANCEL, 100, 100, 0));
        tv.waitFor("KEY 23 CENTER up");

        remote.findViewById(R.id.setting_view).performClick();
        Field menu = ControlActivity.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        ((PopupMenu) menu.get(remote)).getMenu().performIdentifierAction(R.id.action_theme_dpad, 0);
        FromStart.idle(100);
        assertEquals(1, remote.getSharedPreferences("remote_control_phone", 0).getInt("control_mode", 0));
        assertTrue(shown(remote) instanceof KeyPressControllerFragment);
        View wheel = remote.findViewById(R.id.key_press_controller);
        touch(wheel, 2, wheel.getHeight() / 2f, 2, wheel.getHeight() / 2f);
        tv.waitFor("KEY 21 LEFT down");
        touch(wheel, wheel.getWidth() / 2f, 2, wheel.getWidth() / 2f, 2);
        tv.waitFor("KEY 19 UP down");
        // a press that the system cancels still lets the key go
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() - 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_CANCEL, wheel.getWidth() / 2f, wheel.getHeight() - 2, 0));
        tv.waitFor("KEY 20 DOWN up");

        // control_mode 2 as the settings' radio writes it; the remote opened again from the main screen's icon
        remote.getSharedPreferences("remote_control_phone", 0).edit().putInt("control_mode", 2).commit();
        FromStart.mainScreen().findViewById(R.id.control_icon).performClick();
        ControlActivity lockRemote = FromStart.next(ControlActivity.class);
        assertTrue(shown(lockRemote) instanceof LockScreenGestureFragment);
        LocalBroadcastManager.getInstance(lockRemote).sendBroadcast(
                new Intent("action_lock_screen_gesture").putExtra("extra_gesture_data", 0xb3));
        tv.waitFor("KEY 20 DOWN");
    }
}
