package com.meizu.flyme.remotecontrolphone.control.controlapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.TvBoxStandIn;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;

import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * (f) Per-brand controllers, against the Mi box of stubs/servers/tvbox.py --brands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class BrandControllerTest extends TvBoxStandIn {

    @BeforeClass
    public static void start() throws Exception {
        startTv("Mi box on", "--brands");
    }

    @Test
    public void aMiBoxGetsItsControllerAndItsKeys() throws Exception {
        Device mi = Device.getInstance(InetAddress.getByName("127.0.0.2"));
        mi.type = DeviceType.MIBOX;
        ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(mi);
        ControlModel model = ControlManager.INSTANCE.getControlModel();
        model.startController();
        waitFor("MIBOX socket connected");
        for (int i = 0; i < 100 && !model.isCurrentDeviceConnected(); i++) {
            idle(50);
        }
        assertTrue(model.isCurrentDeviceConnected());
        model.send(KeyEvent.KEYCODE_DPAD_UP);
        waitFor("MIBOX SOCKET");
    }

    /** isCurrentIPConnect was inverted in these four: a controller that never connected counted as connected. */
    @Test
    public void aControllerThatNeverConnectedIsNotConnected() throws Exception {
        Device device = Device.getInstance(InetAddress.getByName("127.0.0.9"));
        assertFalse(new TclControlImpl().isCurrentIPConnect(device));
        assertFalse(new CocaaControlImpl().isCurrentIPConnect(device));
        assertFalse(new HonorControlImpl().isCurrentIPConnect(device));
        assertFalse(new IQiYiControlImpl().isCurrentIPConnect(device));
    }
}
