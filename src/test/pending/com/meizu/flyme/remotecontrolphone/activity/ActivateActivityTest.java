package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.TvBoxStandIn;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.R;

import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * (d) Activating the TV input method opens the input channel to the TV box stand-in and ends on the
 * success page; the help button asks for activation help.
 * Waits in src/test/pending: it passes alone, but after another test has started the app in the
 * same JVM the input channel never opens (ControlManager keeps the first test's Application and
 * handlers) and the activating page's DotView keeps the main looper busy, so the run hangs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class ActivateActivityTest extends TvBoxStandIn {

    @BeforeClass
    public static void start() throws Exception {
        startTv("TV box on");
    }

    @Test
    public void activateReachesTheTvThenHelp() throws Exception {
        Device box = Device.getInstance(InetAddress.getByName("127.0.0.1"));
        box.type = DeviceType.WEBSOCKET;
        ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(box);
        Activity activity = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        activity.findViewById(R.id.activateButton).performClick();
        waitFor("phone connected");
        View success = activity.findViewById(R.id.rl_success);
        for (int i = 0; i < 100 && success.getVisibility() != View.VISIBLE; i++) {
            idle(50);
        }
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startIME).getVisibility());

        activity.findViewById(R.id.helpButton).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivateConnectHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(activity.getString(R.string.activate_help), help.getStringExtra("help_type"));
    }
}
