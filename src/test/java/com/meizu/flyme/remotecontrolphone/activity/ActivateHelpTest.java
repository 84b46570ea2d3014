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

import com.meizu.flyme.remotecontrolphone.HelpServer;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.tvassistant.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * (d) Activation help: the devices with input-method help steps in RCProvider, then a device's
 * steps with their images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class ActivateHelpTest {
    @BeforeClass
    public static void startServer() throws Exception {
        HelpServer.start();
    }

    @AfterClass
    public static void stopServer() {
        HelpServer.stop();
    }

    @Before
    public void freshDatabase() throws Exception {
        new HelpAndFeedBackActivityTest().freshDatabase();
    }

    private static ViewGroup list(Activity activity, int id, int rows) throws InterruptedException {
        ViewGroup list = (ViewGroup) activity.findViewById(id);
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() < rows && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rows, list.getChildCount());
        return list;
    }

    @Test
    public void helpListsDevicesWithStepsThenTheSteps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        RCSaveService.loadHelpData(app);
        Robolectric.buildIntentService(RCSaveService.class, shadowOf(app).getNextStartedService()).handleIntent();

        // As ActivateActivity's help button asks for it
        Intent help = new Intent(app, ActivateConnectHelpActivity.class).putExtra("help_type", app.getString(R.string.activate_help));
        Activity devices = Robolectric.buildActivity(ActivateConnectHelpActivity.class, help).setup().get();
        View row = list(devices, R.id.devices_list, 1).getChildAt(0);
        assertEquals("Mi box", ((TextView) row).getText().toString());
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + 10;
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, y, 0));

        Intent steps = shadowOf(devices).getNextStartedActivity();
        assertEquals(7, steps.getIntExtra("problem_id", -1));
        Activity stepsScreen = Robolectric.buildActivity(DeviceHelpActivity.class, steps).setup().get();
        ViewGroup second = (ViewGroup) list(stepsScreen, R.id.device_help_recyclerview, 2).getChildAt(1);
        assertEquals(app.getString(R.string.step) + 2, ((TextView) second.findViewById(R.id.device_help_step_text_view)).getText().toString());
        assertEquals("Type the code shown on the TV.", ((TextView) second.findViewById(R.id.device_help_des_text_view)).getText().toString());
        ImageView image = (ImageView) second.findViewById(R.id.device_help_image_view);
        HelpServer.waitFor("GET /img/7_11_2,");
        for (long end = System.currentTimeMillis() + 5000; !(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
