package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.widget.EditText;

import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start, with the app in the background: the TV box's text field gains focus, its
 * input-method message opens RemoteInputActivity with the field filled; typed text and Next reach the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class TvImeTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");

    @Test
    public void tvInputFieldOpensTheInputScreenAndTakesText() throws Exception {
        ControlActivity remote = RemoteSteps.connect();
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        app.pid = Process.myPid();
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) remote.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));

        HttpURLConnection focus = (HttpURLConnection) new URL("http://127.0.0.1:11231/ime?text=hello").openConnection();
        assertEquals(200, focus.getResponseCode());
        RemoteInputActivity input = FromStart.next(RemoteInputActivity.class);
        EditText field = (EditText) input.findViewById(R.id.editText);
        for (int i = 0; i < 100 && !"hello".equals(field.getText().toString()); i++) {
            FromStart.idle(50);
        }
        assertEquals("hello", field.getText().toString());

        field.setText("hello tv");
        tv.waitFor("TEXT 'hello tv'");
        input.findViewById(R.id.nextButton).performClick();
        tv.waitFor("KEYBOARD 10");
        tv.waitFor("TV input field submitted 'hello tv'");
    }
}
