// Stand-in for iFlytek MSC's InitListener (obfuscated name a_2): a(code) = onInit.
package com.iflytek.cloud;

public interface a_2 {
    void a(int code);
}
