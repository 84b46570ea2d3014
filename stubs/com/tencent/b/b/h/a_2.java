// Stand-in for the WeChat OpenSDK's IWXAPI (obfuscated name a_2): WeChat is not installed, so
// nothing is registered, sent or paid.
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
        return false;
    }
}
