package com.renmevex.cashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.renmevex.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The cashier demo opens the cashier with its plain order, which the cashier cannot decrypt:
 * the demo shows result 1 (unpaid). WeChat's refresh broadcast reaches WXReciever.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierDemoTest {
    @Test
    public void cashierDemoEndsUnpaidAndTheWeChatReceiverAnswers() throws Exception {
        MainActivity demo = DemoSteps.open(MainActivity.class, new Intent());
        demo.findViewById(R.id.btn_pay).performClick();
        PayCenterActivity cashier = FromStart.next(PayCenterActivity.class);
        assertEquals("resultCode = 1", ((TextView) demo.findViewById(R.id.tv_pay_callback)).getText().toString());
        assertTrue(cashier.isFinishing());

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        FromStart.idle(100);
        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            received |= item.msg.contains("WXReciever onReceive");
        }
        assertTrue(received);
    }
}
