package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The touch-pad demo: a finger on the pad goes to the TV as a binary touch frame. */
@RunWith(RobolectricTestRunner.class)
public class MotionDemoActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    @Test
    public void touchesReachTheTv() throws Exception {
        DemoSteps.connect(tv);
        MotionDemoActivity demo = DemoSteps.open(MotionDemoActivity.class, new Intent());
        View pad = ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        tv.waitFor("BYTES 37 01000000000000000");
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 40, 60, 0));
        tv.waitFor("BYTES 37 01000000010000000");
    }
}
