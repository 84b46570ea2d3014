package com.renmevex.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.StandIn;
import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.channel.PayChannelWeChat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat's answer screen, opened as WeChat opens it: a finished pay is checked with the pay
 * server, which has it unpaid, and the cashier hears 3; a pay cancelled in WeChat just closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Rule
    public StandIn pay = new StandIn("payserver");

    @Test
    public void weChatsAnswerEndsUnpaid() throws Exception {
        final List<Integer> results = new ArrayList<>();
        // as the cashier leaves them when it hands the order to WeChat
        PayCenterActivity.cpOrderId = "c-42";
        PayChannelWeChat.mCalbeRioCallBack = new CalbeRioCallBackInside() {
            @Override
            public void onCalberioCallBack(int statusCode) {
                results.add(statusCode);
            }
        };
        WXPayEntryActivity answer = DemoSteps.open(WXPayEntryActivity.class,
                new Intent().putExtra("_wxapi_baseresp_errcode", 0));
        String query = pay.waitFor("'cpOrderId': 'c-42'");
        assertTrue(query, query.contains("'responseType': '4'") && query.contains("not paid"));
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            FromStart.idle(50);
        }
        assertEquals("[3]", results.toString());
        assertTrue(answer.isFinishing());

        WXPayEntryActivity cancelled = DemoSteps.open(WXPayEntryActivity.class,
                new Intent().putExtra("_wxapi_baseresp_errcode", -2));
        assertTrue(cancelled.isFinishing());
        assertEquals("the cancel asks the pay server nothing", 2, pay.log.size());
    }
}
