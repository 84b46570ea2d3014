// Stand-in for the WeChat OpenSDK's IWXAPI (obfuscated name a_2): WeChat is not installed, so
// nothing is registered, sent or paid. An answer that WeChat hands back in an intent (its
// _wxapi_baseresp_errcode and _wxapi_baseresp_errstr extras) goes to the handler.
package com.tencent.b.b.h;

import android.content.Intent;

public class a_2 {
    /** registerApp */
    public boolean a(String appId) {
        return false;
    }

    /** getWXAppSupportAPI */
    public int b() {
        return 0;
    }

    /** isWXAppInstalled */
    public boolean a() {
        return false;
    }

    /** sendReq */
    public boolean a(com.tencent.b.b.g.a_2 request) {
        return false;
    }

    /** handleIntent */
    public boolean a(Intent intent, b_2 handler) {
        if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
            return false;
        }
        com.tencent.b.b.d.b_2 resp = new com.tencent.b.b.d.b_2();
        resp.a = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        resp.b = intent.getStringExtra("_wxapi_baseresp_errstr");
        handler.onResp(resp);
        return true;
    }
}
