package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.my.MineTab;
import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.net.InetAddress;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * From the settings, activating the TV input method. The TV box stand-in lacks it: over ADB
 * it is installed and made the default, then the input channel opens and the success page shows.
 * The help lists the devices with input-method help steps
 * in RCProvider (synced from the help stand-in, as the help screen does), then a device's steps
 * with their images.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {
    @ClassRule
    public static StandIn tv = new StandIn("tvbox", "--ime-missing");
    @ClassRule
    public static StandIn help = new StandIn("helpserver");

    private static ViewGroup list(Activity activity, int id, int rows) throws InterruptedException {
        ViewGroup list = (ViewGroup) activity.findViewById(id);
        for (int i = 0; i < 200 && list.getChildCount() < rows; i++) {
            FromStart.idle(50);
        }
        assertEquals(rows, list.getChildCount());
        return list;
    }

    /**
     * The settings' activation screen for the TV chosen in the device list, its activate button
     * pressed. Frames follow the clock: the activating dots repeat for as long as the steps take.
     */
    static Activity activate(String ip, DeviceType type) throws Exception {
        ShadowChoreographer.setPaused(true);
        MineTab.open().findViewById(R.id.my_settings).performClick();
        Activity settings = FromStart.next(SettingActivity.class);
        Device box = Device.getInstance(InetAddress.getByName(ip));
        box.type = type;
        ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(box);
        settings.findViewById(R.id.activateIME).performClick();
        Activity activity = FromStart.next(ActivateActivity.class);
        activity.findViewById(R.id.activateButton).performClick();
        return activity;
    }

    static void shown(Activity activity, int id) throws InterruptedException {
        View layout = activity.findViewById(id);
        for (int i = 0; i < 300 && layout.getVisibility() != View.VISIBLE; i++) {
            FromStart.idle(50);
        }
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void activateInstallsOverAdbThenHelp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = activate("127.0.0.1", DeviceType.WEBSOCKET);
        tv.waitFor("ADB PUSH /data/local/tmp/tv_ime.apk");
        tv.waitFor("pm install -r /data/local/tmp/tv_ime.apk -> Success");
        tv.waitFor("selected for user");
        tv.waitFor("phone connected");
        shown(activity, R.id.rl_success);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startIME).getVisibility());

        shadowOf(app).clearStartedServices();
        RCSaveService.loadHelpData(app);
        Robolectric.buildIntentService(RCSaveService.class, shadowOf(app).getNextStartedService()).handleIntent();
        activity.findViewById(R.id.helpButton).performClick();
        Activity devices = FromStart.next(ActivateConnectHelpActivity.class);
        View row = list(devices, R.id.devices_list, 1).getChildAt(0);
        assertEquals("Mi box", ((TextView) row).getText().toString());
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + 10;
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, y, 0));

        Activity steps = FromStart.next(DeviceHelpActivity.class);
        assertEquals(7, steps.getIntent().getIntExtra("problem_id", -1));
        ViewGroup second = (ViewGroup) list(steps, R.id.device_help_recyclerview, 2).getChildAt(1);
        assertEquals(app.getString(R.string.step) + 2, ((TextView) second.findViewById(R.id.device_help_step_text_view)).getText().toString());
        assertEquals("Type the code shown on the TV.", ((TextView) second.findViewById(R.id.device_help_des_text_view)).getText().toString());
        ImageView image = (ImageView) second.findViewById(R.id.device_help_image_view);
        help.waitFor("GET /img/7_11_2,");
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            FromStart.idle(50);
        }
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
