// Stand-in for iFlytek MSC's SpeechRecognizer (obfuscated name f_2). Without a speech engine,
// listening ends at once with an error.
package com.iflytek.cloud;

import android.content.Context;

public class f_2 {
    /** Error code of the stand-in: no speech engine. */
    public static final int NO_ENGINE = 21001;

    public static f_2 a(Context context, a_2 initListener) {
        initListener.a(NO_ENGINE);
        return new f_2();
    }

    /** startListening */
    public int a(b_2 listener) {
        listener.a(new d_2(NO_ENGINE, "speech engine not available"));
        return NO_ENGINE;
    }
}
