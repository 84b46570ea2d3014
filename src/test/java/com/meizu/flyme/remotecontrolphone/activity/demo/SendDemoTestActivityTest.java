package com.meizu.flyme.remotecontrolphone.activity.demo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The send-speed demo: the count typed goes to the TV twice, as byte frames and as JSON commands. */
@RunWith(RobolectricTestRunner.class)
public class SendDemoTestActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    private int count(String text) {
        synchronized (tv.log) {
            int n = 0;
            for (String line : tv.log) {
                n += line.contains(text) ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void theTypedCountGoesOutBothWays() throws Exception {
        DemoSteps.connect(tv);
        SendDemoTestActivity demo = DemoSteps.open(SendDemoTestActivity.class, new Intent());
        ((EditText) demo.findViewById(R.id.num_edit)).setText("20");
        demo.findViewById(R.id.send_btn).performClick();
        for (int i = 0; i < 200 && !demo.findViewById(R.id.send_btn).isClickable(); i++) {
            FromStart.idle(50);
        }
        assertEquals("正在发送: 20/20", ((TextView) demo.findViewById(R.id.send_tip)).getText().toString());
        for (int i = 0; i < 100 && count("COMMAND open_apk") < 20; i++) {
            FromStart.idle(50);
        }
        assertEquals(20, count("COMMAND open_apk {\"data\""));
        assertEquals(20, count("BYTES 53 "));
    }
}
