package com.meizu.flyme.remotecontrolphone.control.controlapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meizu.flyme.remotecontrolphone.activity.GamePadSteps;
import com.meizu.flyme.remotecontrolphone.activity.RemoteSteps;
import com.meizu.flyme.remotecontrolvideo.activity.GameHandleActivity;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.renmevex.cashier.activity.PayCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's pay request opens the cashier over the pad; WeChat (not installed) and PayPal
 * (cancelled) leave it open, Alipay ends unpaid: the TV hears the start and the failure, and the
 * remote's game link shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn games = new StandIn("gameservice");
    @Rule
    public StandIn pay = new StandIn("payserver");

    @Test
    public void payRequestEndsUnpaidOnEveryChannel() throws Exception {
        GamePadSteps.menuItem(GamePadSteps.remote(tv), R.id.action_theme_gamepad);
        RemoteSteps.onTop(FromStart.next(GameHandleActivity.class));
        games.send("pay");
        PayCenterActivity cashier = FromStart.next(PayCenterActivity.class);
        games.waitFor("pay result from phone: 1");

        cashier.findViewById(R.id.radio_wechat).performClick();
        cashier.findViewById(R.id.btn_ok).performClick();
        assertEquals(cashier.getString(R.string.calberio_cashier_wechat_not_exist), ShadowToast.getTextOfLatestToast());
        cashier.findViewById(R.id.radio_paypal).performClick();
        cashier.findViewById(R.id.btn_ok).performClick();
        pay.waitFor("'payChannelId': '2003'");
        for (int i = 0; i < 100 && shadowOf(cashier).peekNextStartedActivityForResult() == null; i++) {
            FromStart.idle(50);
        }
        Intent paypal = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        shadowOf(cashier).receiveResult(paypal, Activity.RESULT_CANCELED, null);
        assertFalse(cashier.isFinishing());

        cashier.findViewById(R.id.radio_alipay).performClick();
        cashier.findViewById(R.id.btn_ok).performClick();
        games.waitFor("pay result from phone: -2");
        assertTrue(cashier.isFinishing());
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals("one cashier for the request: " + games.log, 2, games.log.toString().split("pay result from phone").length - 1);
    }
}
