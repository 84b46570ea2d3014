// Stand-in for the WeChat OpenSDK's PayReq (obfuscated name a_2): appId, partnerId, prepayId,
// nonceStr, timeStamp, packageValue, sign.
package com.tencent.b.b.g;

public class a_2 extends com.tencent.b.b.d.a_2 {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
