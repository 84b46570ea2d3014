package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote reached from the start: its keys reach the TV box (the controller connects once:
 * the heartbeat and startController both connect it), a long press on volume repeats, and the
 * toolbar shows the link going from connected to disconnected when the box goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlKeysTest {
    static class Tv extends StandIn {
        Tv() {
            super("tvbox");
        }

        void stop() {
            after();
        }
    }

    @Rule
    public Tv tv = new Tv();

    private int count(String text) {
        return tv.log.toString().split(text, -1).length - 1;
    }

    private void toolbarShows(ControlActivity remote, int state) throws InterruptedException {
        TextView label = (TextView) remote.findViewById(R.id.conn_state_tv);
        for (int i = 0; i < 200 && !remote.getString(state).equals(label.getText().toString()); i++) {
            FromStart.idle(50);
        }
        assertEquals(remote.getString(state), label.getText().toString());
    }

    @Test
    public void keysReachTheTvAndTheToolbarFollowsTheLink() throws Exception {
        ControlActivity remote = RemoteSteps.connect();
        toolbarShows(remote, R.string.state_connected);
        int[] buttons = {R.id.power, R.id.volume_up, R.id.volume_down, R.id.home, R.id.back, R.id.menu};
        String[] keys = {"KEY 26 POWER", "KEY 24 VOLUME_UP", "KEY 25 VOLUME_DOWN", "KEY 3 HOME", "KEY 4 BACK", "KEY 82 MENU"};
        for (int i = 0; i < buttons.length; i++) {
            remote.findViewById(buttons[i]).performClick();
            tv.waitFor(keys[i]);
        }

        int once = count("VOLUME_DOWN");
        remote.findViewById(R.id.volume_down).performLongClick();
        FromStart.idle(1000);
        remote.findViewById(R.id.volume_down).performClick();
        FromStart.idle(1000);
        int held = count("VOLUME_DOWN") - once;
        assertTrue("a held key repeats every 100 ms: " + held, held >= 5);
        FromStart.idle(500);
        assertEquals("the release stops it", held, count("VOLUME_DOWN") - once);
        assertEquals("one link to the TV: " + tv.log, 1, count("phone connected"));

        tv.stop();
        toolbarShows(remote, R.string.state_disconnect);
    }
}
