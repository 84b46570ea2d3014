package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A TV without the input method whose ADB port does not answer: activation ends on the fail
 * page, saying the debug port could not be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateWithoutAdbTest {
    @ClassRule
    public static StandIn tv = new StandIn("tvbox", "--ime-missing", "--adb-port", "5556");

    @Test
    public void anUnreachableDebugPortEndsOnTheFailPage() throws Exception {
        Activity activity = ActivateActivityTest.activate("127.0.0.1", DeviceType.WEBSOCKET);
        tv.waitFor("phone refused: the input method is not the default");
        ActivateActivityTest.shown(activity, R.id.rl_fail);
        assertEquals(activity.getString(R.string.activate_connect_adb_fail), ((TextView) activity.findViewById(R.id.tv_ime_result)).getText().toString());
    }
}
