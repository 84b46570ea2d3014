package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.scan.ScanManager;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.StandIn;
import com.meizu.flyme.util.RemoteConnectUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A connect from the start stores the box in RCProvider (RCSaveService); a later start's main
 * screen finds it under the same Wi-Fi key (the save used another address than the lookup), scans
 * and reconnects to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LastDeviceTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    private int links() {
        return tv.log.toString().split("phone connected", -1).length - 1;
    }

    @Test
    public void aLaterStartReconnectsToTheLastBox() throws Exception {
        ControlActivity remote = RemoteSteps.connect();
        Intent save = null;
        for (int i = 0; i < 100 && save == null; i++) {
            FromStart.idle(50);
            save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (save != null && !RCSaveService.class.getName().equals(save.getComponent().getClassName())) {
                save = null;
            }
        }
        assertNotNull("no last-connect save", save);
        Robolectric.buildIntentService(RCSaveService.class, save).create().handleIntent();

        // The app ends: its screens stop hearing the scan (as in onTerminate), its link and its box go.
        remote.finish();
        ScanManager.getInstance().removeListener();
        ControlManager.INSTANCE.getControlModel().close();
        ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(null);
        RemoteConnectUtil.isRemoteConnect = false;
        tv.waitFor("phone disconnected");

        FromStart.mainScreen();
        for (int i = 0; i < 200 && links() < 2; i++) {
            FromStart.idle(50);
        }
        assertEquals("the later start reconnects: " + tv.log, 2, links());
        Device box = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        assertEquals("127.0.0.1", box.getIP());
        assertEquals(DeviceType.WEBSOCKET, box.type);
    }
}
