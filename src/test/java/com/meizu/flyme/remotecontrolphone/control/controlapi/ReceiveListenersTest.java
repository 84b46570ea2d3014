package com.meizu.flyme.remotecontrolphone.control.controlapi;

import static org.junit.Assert.assertEquals;

import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.callback.ReceiveListener;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ControlModel holds its receive listeners weakly; one that was collected stopped the loop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class ReceiveListenersTest {
    static class Listener implements ReceiveListener {
        final List<ByteBuffer> got = new ArrayList<>();

        @Override
        public void onReceive(ByteBuffer data) {
            got.add(data);
        }

        @Override
        public void onReceive(CommandPair pair) {
        }
    }

    @Test
    public void aCollectedListenerDoesNotStopDeliveryToTheOthers() throws Exception {
        ControlModel model = ControlManager.INSTANCE.getControlModel();
        Listener gone = new Listener();
        WeakReference<Listener> ref = new WeakReference<>(gone);
        model.addReceiveCallback(gone);
        gone = null;
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        Listener live = new Listener();
        model.addReceiveCallback(live);
        model.onReceive(ByteBuffer.wrap(new byte[]{1, 2}));
        assertEquals(1, live.got.size());
    }
}
