package com.meizu.flyme.tvassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolphone.activity.LaunchActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app as its user meets it: the later start's main screen, then each screen that a step opens. */
public final class FromStart {
    private FromStart() {
    }

    /** Starts the app as after its first run (LaunchActivity) and shows the screen it opens. */
    public static CenterMainActivity mainScreen() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_control_phone", 0).edit()
                .putBoolean("is_app_first_load", false).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return next(CenterMainActivity.class);
    }

    /** The intent of the screen that the last step started, waiting up to 10 s with the main looper running. */
    public static Intent nextIntent() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; idle(50)) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Shows the screen that the last step started, as Android resolves its intent; it must be of the class given. */
    public static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        Intent next = nextIntent();
        assertNotNull("no screen was started", next);
        ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertNotNull("nothing answers " + next, answer);
        assertEquals(expected.getName(), answer.activityInfo.name);
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The phone on the TV's Wi-Fi. */
    public static void onWifi() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets real time pass, running the main looper with its clock. */
    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
