// Stand-in for the WeChat OpenSDK's BaseReq (obfuscated name a_2).
package com.tencent.b.b.d;

public class a_2 {
}
