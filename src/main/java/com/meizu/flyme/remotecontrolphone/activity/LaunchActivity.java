/*
 * Entry screen that opens the guide pager on first launch, or otherwise the media center through
 * an action intent, and then finishes. The preference read and the routing run inside a
 * BackgroundTask started from onCreate. onNewIntent moves the task to the front when the intent
 * carries the reorder-to-front flag.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.meizu.flyme.remotecontrolphone.util.BackgroundTask;
import com.meizu.flyme.remotecontrolvideo.activity.GuidePagerActivity;

public class LaunchActivity extends BaseActivity {
    /**
     * This flag is static, so it keeps the last value read from preferences for the life of the
     * process; it starts as true.
     */
    private static boolean isAppFirstLoad = true;

    private void openMediaCenter()
    {
        Intent intent = new Intent("com.meizu.flyme.remotecontrol.openmediacenter");
        startActivity(intent);
        finish();
    }

    private void openGuidePager()
    {
        Intent intent = new Intent(this, GuidePagerActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new BackgroundTask<Object, Object, Object>(){
            @Override
            protected Object doInBackground(Object... params) {
                SharedPreferences sp = getSharedPreferences("remote_control_phone",
                        Context.MODE_PRIVATE);
                // Reads true when the key has never been written, and nothing in this class writes
                // it.
                isAppFirstLoad = sp.getBoolean("is_app_first_load",true);
                if(isAppFirstLoad)
                    openGuidePager();
                else
                {
                    openMediaCenter();
                    finish();
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Local copy of Intent.FLAG_ACTIVITY_REORDER_TO_FRONT.
        final int FLAG_ACTIVITY_REORDER_TO_FRONT = 0x00020000;
        int flags = intent.getFlags();
        if((flags & FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)
        {
            // The task is moved only on API 19 or later, and only when this activity is not the
            // task root.
            if(Build.VERSION.SDK_INT >= 19){
                if(!isTaskRoot())
                {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    am.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_NO_USER_ACTION);

                }
            }
        }
    }
}
