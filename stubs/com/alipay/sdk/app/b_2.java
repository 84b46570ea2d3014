// Stand-in for the Alipay SDK's PayTask (obfuscated name b_2). No payment is made: every order
// ends unpaid (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class b_2 {
    public b_2(Activity activity) {
    }

    /** pay(orderInfo, showLoading) */
    public String a(String orderInfo, boolean showLoading) {
        Log.i("AlipayStandIn", "pay " + orderInfo);
        return "resultStatus={4000};memo={not paid (stand-in)};result={}";
    }
}
