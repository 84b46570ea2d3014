package com.meizu.flyme.remotecontrolphone.activity.demo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.activity.RemoteSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.robolectric.RuntimeEnvironment;

/** Steps the demo tests share: a screen that nothing in the app starts, opened by its intent; the TV connected by its typed address. */
public final class DemoSteps {
    private DemoSteps() {
    }

    /** Starts the screen by the intent given (its class set), as Android resolves it, and shows it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(intent.setClass(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return FromStart.next(screen);
    }

    /** Runs the main looper until the stand-in prints the text, for longer than StandIn.waitFor (a renderer search comes every 15 s). */
    public static void waitLong(StandIn server, String text) throws InterruptedException {
        for (int i = 0; i < 600 && !server.log.toString().contains(text); i++) {
            FromStart.idle(50);
        }
        server.waitFor(text);
    }

    /** HostConnectActivity with 127.0.0.1 typed: the remote it opens, once the TV stand-in has the phone. */
    public static ControlActivity connect(StandIn tv) throws InterruptedException {
        HostConnectActivity host = open(HostConnectActivity.class, new Intent());
        ((EditText) host.findViewById(R.id.host_text)).setText("127.0.0.1");
        host.findViewById(R.id.connect_btn).performClick();
        ControlActivity remote = FromStart.next(ControlActivity.class);
        assertTrue(host.isFinishing());
        tv.waitFor("phone connected");
        RemoteSteps.linkUp();
        return remote;
    }
}
