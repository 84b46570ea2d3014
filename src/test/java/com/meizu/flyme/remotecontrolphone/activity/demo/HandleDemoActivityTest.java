package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game-pad demo: each button's press and release reach the TV as its key code. */
@RunWith(RobolectricTestRunner.class)
public class HandleDemoActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    private static void press(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void buttonsReachTheTv() throws Exception {
        DemoSteps.connect(tv);
        HandleDemoActivity pad = DemoSteps.open(HandleDemoActivity.class, new Intent());
        press(pad.findViewById(R.id.up_btn));
        tv.waitFor("KEY 19 UP down");
        tv.waitFor("KEY 19 UP up");
        press(pad.findViewById(R.id.A_btn));
        tv.waitFor("KEY 193  down");
        tv.waitFor("KEY 193  up");
    }
}
