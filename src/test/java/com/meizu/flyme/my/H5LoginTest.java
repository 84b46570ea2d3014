package com.meizu.flyme.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.my.activity.LoginActivity;
import com.meizu.flyme.my.util.SharedPrefsUtils;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Mine tab signs in through the web (H5) strategy, LoginActivity and the sign-in stand-in,
 * then shows the nickname; a lapsed login counts as logged out; "exit account" clears the account.
 */
@RunWith(RobolectricTestRunner.class)
public class H5LoginTest {

    /** Taps the account row and hands LoginActivity's answer back to the tab. */
    private static void signIn(CenterMainActivity main) throws InterruptedException {
        main.findViewById(R.id.my_user_info).performClick();
        LoginActivity login = FromStart.next(LoginActivity.class);
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            FromStart.idle(20);
        }
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static String account(CenterMainActivity main) {
        return ((TextView) main.findViewById(R.id.my_user_info).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void mineTabSignsInShowsTheNicknameAndSignsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CenterMainActivity main = MineTab.open();
        assertEquals(main.getString(R.string.my_login_text), account(main));
        signIn(main);
        assertEquals("tester", account(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_exit_account).getVisibility());
        assertEquals("local-token-tester", SharedPrefsUtils.getStringPreference(app, "access_token"));

        // Later, after the token's lifetime has passed
        long lifetime = SharedPrefsUtils.getIntegerPreference(app, "expires_in", -1);
        SharedPrefsUtils.setLongPreference(app, "last_login_time", System.currentTimeMillis() / 1000 - lifetime - 1);
        main = MineTab.open();
        assertEquals(main.getString(R.string.my_login_text), account(main));
        assertEquals(View.GONE, main.findViewById(R.id.my_exit_account).getVisibility());

        signIn(main);
        assertEquals("tester", account(main));
        main.findViewById(R.id.my_exit_account).performClick();
        assertEquals(main.getString(R.string.my_login_text), account(main));
        assertEquals(View.GONE, main.findViewById(R.id.my_exit_account).getVisibility());
        assertNull(SharedPrefsUtils.getStringPreference(app, "access_token"));
        assertNull(SharedPrefsUtils.getStringPreference(app, "nickname"));
    }
}
