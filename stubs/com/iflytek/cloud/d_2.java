// Stand-in for iFlytek MSC's SpeechError (obfuscated name d_2): b(withCode) = getPlainDescription.
package com.iflytek.cloud;

public class d_2 {
    private final int code;
    private final String description;

    public d_2(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String b(boolean withCode) {
        return withCode ? description + " (" + code + ")" : description;
    }
}
