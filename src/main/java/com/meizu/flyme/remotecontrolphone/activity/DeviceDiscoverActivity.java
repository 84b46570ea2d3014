/*
 * Hosts the device-discovery fragment and picks which instance to show from the Wi-Fi state and
 * the intent extras. It also clears the first-load flag on each pause and can bring its task
 * forward when reordered to the front. createIntent stores is_connect_only, which onCreate passes
 * as the second newInstance argument.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.meizu.flyme.remotecontrolphone.discovery.DeviceDiscoveryFragment;
import com.meizu.flyme.remotecontrolphone.util.BackgroundTask;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.StatusBarUtil;

public class DeviceDiscoverActivity extends BaseActivity {

  private DeviceDiscoveryFragment discoverFragment;

  public static Intent createIntent(Context context, boolean connectOnly) {
    Intent intent = new Intent(context, DeviceDiscoverActivity.class);
    intent.putExtra("is_connect_only", connectOnly);
    return intent;
  }

  /**
   * 标记加载完成
   */
  public void markFirstLoadDone() {
    // commit() writes synchronously, but here it runs inside the background task, off the main
    // thread.
    new BackgroundTask<Object, Object, Object>() {

      @Override
      protected Object doInBackground(Object... params) {

        SharedPreferences sharedPreferences =
            DeviceDiscoverActivity.this.getSharedPreferences("remote_control_phone",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_app_first_load", false);
        editor.commit();
        return null;
      }
    }.execute();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setLightMode(this);
    discoverFragment = DeviceDiscoveryFragment.newInstance(true,
        getIntent().getBooleanExtra("is_connect_only", false));
    setContentView(R.layout.activity_device_discover);
    // With no Wi-Fi, or when extra_launch_fragment is extra_fragment_list, a fresh
    // newInstance(false, false) fragment is shown and the prebuilt discoverFragment goes unused;
    // every other case shows discoverFragment.
    if (!NetworkUtils.isWifiConnected(this)) {

      FragmentManager manager = getFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      DeviceDiscoveryFragment discoveryFragment = DeviceDiscoveryFragment.newInstance(false, false);
      transaction.replace(R.id.fragment_container, discoveryFragment);
      transaction.commitAllowingStateLoss();

    } else if ("extra_fragment_list".equals(
        getIntent().getStringExtra("extra_launch_fragment"))) {

      FragmentManager manager = getFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      DeviceDiscoveryFragment discoveryFragment = DeviceDiscoveryFragment.newInstance(false, false);
      transaction.replace(R.id.fragment_container, discoveryFragment);
      transaction.commitAllowingStateLoss();
    } else {

      FragmentManager manager = getFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.replace(R.id.fragment_container, discoverFragment);
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Acts only for intents carrying FLAG_ACTIVITY_REORDER_TO_FRONT, on KitKat or later, when this
    // activity is not the task root.
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Moves the whole task forward without the move counting as a user action.
        int flags = ActivityManager.MOVE_TASK_NO_USER_ACTION;
        manager.moveTaskToFront(getTaskId(), flags);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Marks first load done on every pause, not just the first.
    markFirstLoadDone();
  }

  @Override
  protected void onStart() {
    super.onStart();
    com.meizu.update.c.b_2.a(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    com.meizu.update.c.b_2.b(this);
  }
}
