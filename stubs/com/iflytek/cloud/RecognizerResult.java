// Stand-in for iFlytek MSC's RecognizerResult: a() = getResultString.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    public String a() {
        return result;
    }
}
