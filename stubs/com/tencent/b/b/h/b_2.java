// Stand-in for the WeChat OpenSDK's IWXAPIEventHandler (obfuscated name b_2).
package com.tencent.b.b.h;

public interface b_2 {
    void onReq(com.tencent.b.b.d.a_2 request);

    void onResp(com.tencent.b.b.d.b_2 response);
}
