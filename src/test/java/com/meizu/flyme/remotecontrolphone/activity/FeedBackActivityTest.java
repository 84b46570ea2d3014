package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The feedback form refuses an empty description and posts nothing (its post: HelpAndFeedBackActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @ClassRule
    public static StandIn help = new StandIn("helpserver");

    @Test
    public void emptyDescriptionIsRefused() throws Exception {
        int before = help.log.size();
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.question_keypress_no_response).performClick();
        ((EditText) activity.findViewById(R.id.question_description)).setText("");
        ((EditText) activity.findViewById(R.id.contact_info)).setText("someone@mail.example");
        activity.findViewById(R.id.commit_button).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertEquals(activity.getString(R.string.question_des_tip),
                ((TextView) activity.findViewById(R.id.question_des_tip)).getText().toString());
        assertEquals(before, help.log.size());
    }
}
