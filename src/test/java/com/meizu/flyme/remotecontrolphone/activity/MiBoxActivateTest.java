package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Activating on a Mi box (tvbox.py --brands): the box shows a code; typed in the dialog, the
 * box's install API takes the input method (a wrong code brings the dialog back), which the user
 * must then make the default there.
 */
@RunWith(RobolectricTestRunner.class)
public class MiBoxActivateTest {
    @ClassRule
    public static StandIn tv = new StandIn("tvbox", "--brands", "--code", "1234");

    @Test
    public void miBoxTakesTheInputMethodWithTheCodeItShowsAfterAWrongOne() throws Exception {
        Activity activity = ActivateActivityTest.activate("127.0.0.2", DeviceType.MIBOX);
        tv.waitFor("MIBOX install code shown on the TV");
        AlertDialog wrong = confirm(null, "1111");
        AlertDialog again = confirm(wrong, "1234");
        assertEquals(shadowOf(wrong).getView(), shadowOf(again).getView());
        tv.waitFor("MIBOX INSTALL tv_ime.apk 426 bytes: com.meizu.flyme.remotecontroltv");
        ActivateActivityTest.shown(activity, R.id.rl_fail);
        assertEquals(activity.getString(R.string.activate_last_fail), ((TextView) activity.findViewById(R.id.tv_fail)).getText().toString());
    }

    /** Types the code in the first code dialog shown after the given one, and confirms it. */
    private static AlertDialog confirm(AlertDialog before, String code) throws InterruptedException {
        AlertDialog dialog = before;
        for (int i = 0; i < 200 && dialog == before; i++) {
            FromStart.idle(50);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}
