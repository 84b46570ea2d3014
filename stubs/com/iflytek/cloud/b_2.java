// Stand-in for iFlytek MSC's RecognizerListener (obfuscated name b_2): onEvent, onBeginOfSpeech,
// onEndOfSpeech, onError, onResult, onVolumeChanged.
package com.iflytek.cloud;

import android.os.Bundle;

public interface b_2 {
    void a(int eventType, int arg1, int arg2, Bundle bundle);

    void a();

    void b();

    void a(d_2 error);

    void a(RecognizerResult result, boolean isLast);

    void a(int volume);
}
