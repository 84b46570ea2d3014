package com.meizu.flyme.remotecontrolphone.control.controlapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.PopupMenu;

import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.activity.DeviceDiscoverActivity;
import com.meizu.flyme.remotecontrolphone.activity.RemoteSteps;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Per-brand controllers from the start, against the Mi and HaiMeiDi boxes of
 * stubs/servers/tvbox.py --brands: connect by IP finds the brand's port, the remote gets that
 * brand's controller and its keys go out in the brand's protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandControllerTest {
    @Rule
    public StandIn tv = new StandIn("tvbox", "--brands");

    @Test
    public void eachBrandGetsItsControllerAndItsKeys() throws Exception {
        ControlActivity mi = RemoteSteps.open(RemoteSteps.discover(), "127.0.0.2");
        assertEquals(DeviceType.MIBOX, ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().type);
        tv.waitFor("MIBOX socket connected");
        ControlModel model = ControlManager.INSTANCE.getControlModel();
        for (int i = 0; i < 100 && !model.isCurrentDeviceConnected(); i++) {
            FromStart.idle(50);
        }
        mi.findViewById(R.id.home).performClick();
        tv.waitFor("MIBOX SOCKET");

        mi.findViewById(R.id.setting_view).performClick();
        Field menu = ControlActivity.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        ((PopupMenu) menu.get(mi)).getMenu().performIdentifierAction(R.id.action_change_remote, 0);
        ControlActivity haimeidi = RemoteSteps.open(FromStart.next(DeviceDiscoverActivity.class), "127.0.0.3");
        assertEquals(DeviceType.HAIMEIDI, ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().type);
        for (int i = 0; i < 100 && !model.isCurrentDeviceConnected(); i++) {
            FromStart.idle(50);
        }
        assertTrue(model.isCurrentDeviceConnected());
        haimeidi.findViewById(R.id.home).performClick();
        tv.waitFor("HAIMEIDI KEY 3 HOME");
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

    /** Closing the Konka link ends it: the interrupted writer thread does not connect again. */
    @Test
    public void aClosedKonkaLinkStaysClosed() throws Exception {
        try (ServerSocket box = new ServerSocket(8001, 5, InetAddress.getByName("127.0.0.1"))) {
            KonkaProtocol konka = new KonkaProtocol().connect("127.0.0.1");
            Socket link = box.accept();
            assertTrue(konka.waitForConnection());
            konka.close();
            box.setSoTimeout(2000);
            try {
                box.accept();
                throw new AssertionError("the closed link connected again");
            } catch (SocketTimeoutException expected) {
            }
            link.close();
        }
    }
}
