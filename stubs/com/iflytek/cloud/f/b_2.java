// Stand-in for iFlytek MSC's RecognizerDialogListener (obfuscated name f.b_2): onError, onResult.
package com.iflytek.cloud.f;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.d_2;

public interface b_2 {
    void a(d_2 error);

    void a(RecognizerResult result, boolean isLast);
}
