package com.meizu.flyme.remotecontrolphone.control.controlapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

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
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** A direction held on the D-pad of a box without WebSocket repeats that direction. */
    @Test
    public void aHeldDirectionRepeatsOnAPlainBox() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_control_phone", 0).edit().putInt("control_mode", 1).commit();
        ControlActivity remote = RemoteSteps.open(RemoteSteps.discover(), "127.0.0.3");
        for (int i = 0; i < 100 && !ControlManager.INSTANCE.getControlModel().isCurrentDeviceConnected(); i++) {
            FromStart.idle(50);
        }
        View wheel = remote.findViewById(R.id.key_press_controller);
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 2, 0));
        FromStart.idle(1200);
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, 2, 0));
        tv.waitFor("HAIMEIDI KEY 19 UP");
        for (int i = 0; i < 40 && tv.log.toString().split("KEY 19 UP", -1).length < 3; i++) {
            Thread.sleep(50);
        }
        assertTrue(tv.log.toString(), tv.log.toString().split("KEY 19 UP", -1).length >= 3);
    }

    /** The Leshi controller opens its UDP socket on connect and sends the D-pad's up. */
    @Test
    public void leshiSendsTheDpadUp() throws Exception {
        try (DatagramSocket box = new DatagramSocket(new InetSocketAddress("127.0.0.4", 9900))) {
            Device leshi = Device.getInstance(InetAddress.getByName("127.0.0.4"));
            leshi.type = DeviceType.LESHI;
            ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(leshi);
            ControlModel model = ControlManager.INSTANCE.getControlModel();
            model.connectToDevice(LeshiControlImpl.class, leshi);
            for (int i = 0; i < 100 && !model.isCurrentDeviceConnected(); i++) {
                FromStart.idle(50);
            }
            model.send(KeyEvent.KEYCODE_DPAD_UP);
            box.setSoTimeout(5000);
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            box.receive(packet);
            assertEquals("{\"CONTROL_ACTION\":\"up\"}", new String(packet.getData(), 0, packet.getLength()));
        }
    }

    /** When the ChangHong TV drops the link, a failed write closes it and a later press connects again. */
    @Test
    public void aDroppedChangHongLinkIsMadeAgain() throws Exception {
        try (ServerSocket box = new ServerSocket(7766, 5, InetAddress.getByName("127.0.0.5"))) {
            Device changhong = Device.getInstance(InetAddress.getByName("127.0.0.5"));
            changhong.type = DeviceType.CHANGHONG;
            ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(changhong);
            ControlModel model = ControlManager.INSTANCE.getControlModel();
            model.connectToDevice(ChangHongControlImpl.class, changhong);
            box.setSoTimeout(5000);
            box.accept().close();
            for (int i = 0; i < 20; i++) {
                model.send(KeyEvent.KEYCODE_DPAD_UP);
                Thread.sleep(100);
            }
            box.accept().close();
        }
    }
}
