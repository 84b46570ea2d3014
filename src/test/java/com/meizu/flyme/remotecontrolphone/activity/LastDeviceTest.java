package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.remotecontrolphone.TvBoxStandIn;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.database.RCProvider;
import com.meizu.flyme.remotecontrolphone.discovery.DeviceDiscoveryFragment;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * (e) A connect stores the box in RCProvider; the remote opened later finds it under the same
 * Wi-Fi key and reconnects (the save used another address than the lookup).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class LastDeviceTest extends TvBoxStandIn {

    @BeforeClass
    public static void start() throws Exception {
        startTv("TV box on");
    }

    @Test
    public void theLastBoxIsFoundAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RCProvider.class, "com.meizu.flyme.remotecontrolphone.database");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        DeviceDiscoverActivity discover = Robolectric.buildActivity(DeviceDiscoverActivity.class,
                DeviceDiscoverActivity.createIntent(app, true)).setup().get();
        for (int i = 0; i < 300 && ControlManager.INSTANCE.getDeviceManager().getDevices().isEmpty(); i++) {
            idle(50);
        }
        ((DeviceDiscoveryFragment) discover.getFragmentManager().findFragmentById(R.id.fragment_container))
                .onItemClick(null, null, 0, 0);
        Intent save = null;
        for (int i = 0; i < 300 && save == null; i++) {
            idle(50);
            save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (save != null && !RCSaveService.class.getName().equals(save.getComponent().getClassName())) {
                save = null;
            }
        }
        assertNotNull("no last-connect save", save);
        Robolectric.buildIntentService(RCSaveService.class, save).create().handleIntent();

        ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(null);
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        for (int i = 0; i < 60; i++) {
            idle(50);
        }
        assertFalse("the remote found no last device and opened the scan page", control.isFinishing());
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        assertEquals("127.0.0.1", device.getIP());
        assertEquals(DeviceType.WEBSOCKET, device.type);
    }
}
