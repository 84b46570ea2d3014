package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;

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
 * (b) The remote screen on a Meizu box: its controller connects once (the heartbeat and
 * startController both connect it) and the keys reach the TV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class ControlKeysTest extends TvBoxStandIn {

    @BeforeClass
    public static void start() throws Exception {
        startTv("TV box on");
    }

    @Test
    public void keysReachTheTv() throws Exception {
        Device box = Device.getInstance(InetAddress.getByName("127.0.0.1"));
        box.type = DeviceType.WEBSOCKET;
        ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(box);
        ControlActivity activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
        waitFor("phone connected");
        for (int i = 0; i < 100 && !ControlManager.INSTANCE.getControlModel().isCurrentDeviceConnected(); i++) {
            idle(50);
        }
        activity.findViewById(R.id.home).performClick();
        waitFor("KEY 3 HOME");
        activity.findViewById(R.id.volume_up).performClick();
        waitFor("KEY 24 VOLUME_UP");
        idle(6000);
        assertEquals("one link to the TV: " + log, 1, log.toString().split("phone connected").length - 1);
    }
}
