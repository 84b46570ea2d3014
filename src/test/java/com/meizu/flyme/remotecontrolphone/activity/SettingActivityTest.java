package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.my.MineTab;
import com.meizu.flyme.my.activity.AboutActivity;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the Mine tab: About shows the app's name and version; Settings opens the settings
 * screen, whose control-mode radios store the mode that ControlActivity reads, whose shake switch
 * turns shake feedback off, and whose update check finds no newer version (update stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void mineTabOpensAboutAndTheSettings() throws Exception {
        CenterMainActivity main = MineTab.open();
        main.findViewById(R.id.my_about).performClick();
        ViewGroup about = (ViewGroup) ((ViewGroup) FromStart.next(AboutActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("TV Assistant", ((TextView) about.getChildAt(0)).getText().toString());
        assertEquals("1.0", ((TextView) about.getChildAt(1)).getText().toString());

        main.findViewById(R.id.my_settings).performClick();
        Activity settings = FromStart.next(SettingActivity.class);
        SharedPreferences preferences = settings.getSharedPreferences("remote_control_phone", Context.MODE_PRIVATE);
        assertTrue(((CompoundButton) settings.findViewById(R.id.shake_feedback_switch)).isChecked());
        settings.findViewById(R.id.shake_feedback_switch_layout).performClick();
        assertFalse(((CompoundButton) settings.findViewById(R.id.shake_feedback_switch)).isChecked());
        assertFalse(preferences.getBoolean("shake_feedback", true));
        settings.findViewById(R.id.update_version_layout).performClick();
        FromStart.idle(50);
        assertEquals(settings.getString(R.string.already_be_latest_version),
                ((TextView) settings.findViewById(R.id.version_update_subtitle)).getText().toString());
        settings.findViewById(R.id.key_press_controller).performClick();
        assertEquals(1, preferences.getInt("control_mode", -1));
        assertTrue(settings.isFinishing());

        main.findViewById(R.id.my_settings).performClick();
        settings = FromStart.next(SettingActivity.class);
        RadioGroup modes = (RadioGroup) settings.findViewById(R.id.controller_mode_group);
        assertEquals(R.id.key_press_controller, modes.getCheckedRadioButtonId());
        settings.findViewById(R.id.gesture_controller).performClick();
        assertEquals(0, preferences.getInt("control_mode", -1));
    }
}
