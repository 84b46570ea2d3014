// Stand-in for iFlytek MSC's RecognizerDialog (obfuscated name f.a_2). Without a speech engine,
// show() ends with an error.
package com.iflytek.cloud.f;

import android.content.Context;

import com.iflytek.cloud.d_2;
import com.iflytek.cloud.f_2;

public class a_2 {
    private b_2 listener;

    public a_2(Context context, com.iflytek.cloud.a_2 initListener) {
    }

    /** setListener */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** setParameter */
    public void a(String key, String value) {
    }

    public void show() {
        if (listener != null) {
            listener.a(new d_2(f_2.NO_ENGINE, "speech engine not available"));
        }
    }
}
