// Stand-in for the Flyme account SDK (com.meizu.account.oauth): token callback.
package com.meizu.account.oauth;

import android.content.Intent;

public interface OnMzAuthListener {
    void onSuccess(String token);

    void onHandleIntent(Intent intent);

    void onError(int code, String msg);
}
