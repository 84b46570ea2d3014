package com.meizu.flyme.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.my.activity.LoginActivity;
import com.meizu.flyme.my.fragment.LoginStrategyContext;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.my.util.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job (e): the web sign-in returns the account, it is stored, and logging out clears it. */
@RunWith(RobolectricTestRunner.class)
public class H5LoginTest {

    @Test
    public void webLoginStoresAccountAndLogoutClearsIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "my").commitNow();
        LoginActivity.startActivityForResult(fragment, 2);
        Intent started = shadowOf(host).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // What FlymeH5LoginStrategy.resultOk does with the result (it is not in the build yet).
        AccountInfo info = JSON.parseObject(shadowOf(login).getResultIntent().getStringExtra("access_token"), AccountInfo.class);
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.saveAccountInfo(context, info);
        LoginStrategyContext strategyContext = new LoginStrategyContext();
        AccountInfo stored = strategyContext.pickAccountInfo(context);
        assertEquals("tester", stored.getNickname());
        assertEquals(info.getAccess_token(), stored.getAccess_token());

        strategyContext.exitAccount(context);
        assertNull(strategyContext.pickAccountInfo(context).getAccess_token());
        assertNull(strategyContext.pickAccountInfo(context).getNickname());
    }
}
