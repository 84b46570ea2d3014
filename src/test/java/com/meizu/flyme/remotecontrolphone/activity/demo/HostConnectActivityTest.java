package com.meizu.flyme.remotecontrolphone.activity.demo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A typed host is probed, becomes the current box and the remote it opens drives the TV. */
@RunWith(RobolectricTestRunner.class)
public class HostConnectActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    @Test
    public void typedHostConnectsAndOpensTheRemote() throws Exception {
        // A host name that does not resolve ends the scan with the button ready again.
        HostConnectActivity unknown = DemoSteps.open(HostConnectActivity.class, new Intent());
        ((EditText) unknown.findViewById(R.id.host_text)).setText("no-such-box.invalid");
        TextView button = (TextView) unknown.findViewById(R.id.connect_btn);
        button.performClick();
        for (int i = 0; i < 200 && !"连接".contentEquals(button.getText()); i++) {
            FromStart.idle(50);
        }
        assertEquals("连接", button.getText().toString());

        ControlActivity remote = DemoSteps.connect(tv);
        assertEquals(DeviceType.WEBSOCKET, ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().type);
        remote.findViewById(R.id.home).performClick();
        tv.waitFor("KEY 3 HOME");
    }
}
