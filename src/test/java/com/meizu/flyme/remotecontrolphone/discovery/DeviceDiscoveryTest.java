package com.meizu.flyme.remotecontrolphone.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meizu.flyme.remotecontrolphone.activity.DeviceDiscoverActivity;
import com.meizu.flyme.remotecontrolphone.activity.RemoteSteps;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's control icon opens the scan, which lists the TV box; a typed address connects, a malformed one is refused. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    @Test
    public void theScanListsTheBoxAndConnectByIpOpensTheRemote() throws Exception {
        DeviceDiscoverActivity discover = RemoteSteps.discover();
        RecyclerView list = (RecyclerView) discover.findViewById(R.id.deviceListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("127.0.0.1", ControlManager.INSTANCE.getDeviceManager().getDevices().get(0).getIP());

        assertTrue("a malformed address is refused", RemoteSteps.typeIp(discover, "127.0.0").isShowing());
        RemoteSteps.connect(discover, "127.0.0.1");
        tv.waitFor("phone connected");
        Device box = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        assertEquals(DeviceType.WEBSOCKET, box.type);
        assertEquals(11231, box.port);
        assertTrue(discover.isFinishing());
    }
}
