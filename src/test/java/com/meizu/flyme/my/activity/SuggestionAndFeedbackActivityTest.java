package com.meizu.flyme.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The suggestion form refuses a contact that is neither a phone number nor an e-mail
 * address, then posts a signed form that the help stand-in accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class SuggestionAndFeedbackActivityTest {
    @ClassRule
    public static StandIn help = new StandIn("helpserver");

    @Test
    public void contactMustBePhoneOrMail() throws Exception {
        Activity activity = Robolectric.buildActivity(SuggestionAndFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.question_description)).setText("The remote loses the TV at night");
        EditText contact = (EditText) activity.findViewById(R.id.contact_info);
        contact.setText("call me maybe");
        int before = help.log.size();
        activity.findViewById(R.id.commit_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_info_tip).getVisibility());
        Thread.sleep(300);
        assertEquals(before, help.log.size());

        contact.setText("13812345678");
        activity.findViewById(R.id.commit_button).performClick();
        String line = help.waitFor("'contact': '13812345678'");
        assertTrue(line, line.endsWith("-> 200"));
        for (long end = System.currentTimeMillis() + 5000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            FromStart.idle(20);
        }
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

        // An address with a dot before the @ and a domain of three parts is taken too.
        Activity second = Robolectric.buildActivity(SuggestionAndFeedbackActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.question_description)).setText("The remote loses the TV at night");
        ((EditText) second.findViewById(R.id.contact_info)).setText("first.last@mail.example.com");
        second.findViewById(R.id.commit_button).performClick();
        help.waitFor("'contact': 'first.last@mail.example.com'");
    }
}
