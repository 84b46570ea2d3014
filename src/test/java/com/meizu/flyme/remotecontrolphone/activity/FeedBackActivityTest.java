package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.HelpServer;
import com.meizu.flyme.tvassistant.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The feedback form posts its signed form to the help stand-in, which checks the signature and accepts it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        HelpServer.start();
    }

    @AfterClass
    public static void stopServer() {
        HelpServer.stop();
    }

    private Activity fill(String description) {
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.question_keypress_no_response).performClick();
        ((EditText) activity.findViewById(R.id.question_description)).setText(description);
        ((EditText) activity.findViewById(R.id.contact_info)).setText("someone@mail.example");
        activity.findViewById(R.id.commit_button).performClick();
        return activity;
    }

    @Test
    public void feedbackIsSignedAndAccepted() throws Exception {
        Activity activity = fill("Keys stop working after a minute");
        String line = HelpServer.waitFor("des': 'Keys stop working after a minute'");
        assertTrue(line, line.contains("'type': '2'") && line.contains("someone@mail.example") && line.endsWith("-> 200"));
        for (long end = System.currentTimeMillis() + 5000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.submit_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyDescriptionIsRefused() throws Exception {
        int before = HelpServer.log.size();
        Activity activity = fill("");
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertEquals(activity.getString(R.string.question_des_tip),
                ((TextView) activity.findViewById(R.id.question_des_tip)).getText().toString());
        assertEquals(before, HelpServer.log.size());
    }
}
