/*
 * Shows an album's details by putting a VideoDetailsFragment into container_view and giving it the
 * launching intent's extras as arguments. It uses a full-show root layout and supplies no separate
 * content view, so the fragment is the whole page. When brought forward with
 * FLAG_ACTIVITY_REORDER_TO_FRONT and it is not its task's root, on API 19 and above it moves its
 * own task to the front. It finishes itself when trimmed at background level or above.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoDetailsFragment;
import com.meizu.flyme.tvassistant.R;

public class VideoDetailsActivity extends ControlBaseActivity {

    private Fragment fragment;

    public static Intent createIntent(Context context, int albumId) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("album_id", albumId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Adds a show id, album name and channel id to the album id; the one-argument overload sets
     * only album_id.
     */
    public static Intent createIntent(Context context, int albumId, String showId, String albumName, int albumChannelId) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("album_id", albumId);
        bundle.putString("album_showid", showId);
        bundle.putString("album_name", albumName);
        bundle.putInt("album_channel_id", albumChannelId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = VideoDetailsFragment.newInstance();
        // The fragment reads the same keys that createIntent wrote, such as album_id, from this
        // bundle.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_view, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a relaunch carrying the reorder flag is handled here; a plain new intent just
        // reaches super.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            if (Build.VERSION.SDK_INT >= 19 && !isTaskRoot()) {
                ActivityManager ac = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                ac.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }
    }

    @Override
    protected View initRootView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.activity_control_base_fullshow, null);
    }

    @Override
    protected View initContentView(ViewGroup container) {
        // Returns null because the content comes from the fragment placed in container_view of the
        // root from initRootView.
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels such as TRIM_MEMORY_BACKGROUND or TRIM_MEMORY_COMPLETE finish the page, while
        // lower levels such as TRIM_MEMORY_UI_HIDDEN keep it.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            LogUtils.w("onTrimMemory in VideoDetailsActivity, level is " + level);
            finish();
        }
    }
}
