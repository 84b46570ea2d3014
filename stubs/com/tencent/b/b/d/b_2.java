// Stand-in for the WeChat OpenSDK's BaseResp (obfuscated name b_2): a = errCode, b = errStr.
package com.tencent.b.b.d;

public class b_2 {
    public int a;
    public String b;
}
