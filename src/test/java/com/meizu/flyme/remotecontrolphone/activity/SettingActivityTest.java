package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.meizu.flyme.tvassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * (b) The settings screen's control-mode radios store the mode that ControlActivity reads;
 * help and feedback is a tap away.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void controlModeRadiosWriteControlMode() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences preferences = settings.getSharedPreferences("remote_control_phone", Context.MODE_PRIVATE);
        settings.findViewById(R.id.help_and_feedback).performClick();
        assertEquals(HelpAndFeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.key_press_controller).performClick();
        assertEquals(1, preferences.getInt("control_mode", -1));
        assertTrue(settings.isFinishing());

        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RadioGroup modes = (RadioGroup) settings.findViewById(R.id.controller_mode_group);
        assertEquals(R.id.key_press_controller, modes.getCheckedRadioButtonId());
        settings.findViewById(R.id.gesture_controller).performClick();
        assertEquals(0, preferences.getInt("control_mode", -1));
    }
}
