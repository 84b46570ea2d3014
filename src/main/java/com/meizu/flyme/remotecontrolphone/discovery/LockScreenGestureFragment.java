/*
 * Turns gesture codes, delivered by local broadcast, into directional key presses sent to the
 * current device, and lets the user grant device-admin rights so the phone screen can be locked.
 * The gesture receiver is registered in onCreate and unregistered in onDestroy, so gestures are
 * handled for the fragment's whole created lifetime, not only while it is visible. Tapping the
 * start button logs an analytics event and opens the system device-admin prompt. onActivityResult
 * routes that prompt's result to handleAdminResult, which locks the screen at once when the user
 * accepted. onStart and onStop bracket page-view analytics.
 */
package com.meizu.flyme.remotecontrolphone.discovery;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.receiver.LockScreenDeviceAdminReceiver;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.util.RemoteKeyHelper;
import com.meizu.flyme.tvassistant.R;

public class LockScreenGestureFragment extends Fragment {


    /**
     * Request code that ties the device-admin prompt to its result in onActivityResult.
     */
    private static final int REQUEST_ENABLE_DEVICE_ADMIN = 1;
    /**
     * Maps each known gesture code to one direction key and sends it to the device that the device
     * manager currently holds.
     */
    private BroadcastReceiver gestureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which, like any code not listed, falls to the default
            // branch and sends nothing.
            switch (intent.getIntExtra("extra_gesture_data", -1)) {
                case 0xa0:
                    RemoteKeyHelper.sendKey(getActivity().getApplicationContext(), ControlManager.INSTANCE.getDeviceManager().getCurrentDevice(), RemoteKeyHelper.Direction.CENTER);
                    break;
                case 0xb0:
                    RemoteKeyHelper.sendKey(getActivity().getApplicationContext(), ControlManager.INSTANCE.getDeviceManager().getCurrentDevice(), RemoteKeyHelper.Direction.LEFT);
                    break;
                case 0xb1:
                    RemoteKeyHelper.sendKey(getActivity().getApplicationContext(), ControlManager.INSTANCE.getDeviceManager().getCurrentDevice(), RemoteKeyHelper.Direction.RIGHT);
                    break;
                case 0xb2:
                    RemoteKeyHelper.sendKey(getActivity().getApplicationContext(), ControlManager.INSTANCE.getDeviceManager().getCurrentDevice(), RemoteKeyHelper.Direction.UP);
                    break;
                case 0xb3:
                    RemoteKeyHelper.sendKey(getActivity().getApplicationContext(), ControlManager.INSTANCE.getDeviceManager().getCurrentDevice(), RemoteKeyHelper.Direction.DOWN);
                    break;
                default:
                    break;
            }
        }
    };
    private DevicePolicyManager devicePolicyManager;

    /**
     * Opens the system prompt asking the user to make this app's admin receiver a device
     * administrator; the answer comes back through onActivityResult.
     */
    private void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, LockScreenDeviceAdminReceiver.getComponentName(getActivity()));
        startActivityForResult(intent, REQUEST_ENABLE_DEVICE_ADMIN);
    }

    private void handleAdminResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        // The screen is locked only when the user granted admin rights; a cancelled or refused
        // prompt leaves it unlocked.
        if (resultCode == Activity.RESULT_OK) {
            devicePolicyManager.lockNow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_ENABLE_DEVICE_ADMIN:
                handleAdminResult(resultCode, data);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("action_lock_screen_gesture");
        // Registers with the local broadcast manager, so only broadcasts sent inside this app with
        // this action reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gestureReceiver, filter);
        // Kept in a field because handleAdminResult uses it later to lock the screen.
        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lock_screen_getsture_controller_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gestureReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onPageStop in onStop so each visible period is logged as one page view.
        Analytics.onPageStart(Analytics.PAGE_LOCK_SCREEN_GESTURE);
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.onPageStop(Analytics.PAGE_LOCK_SCREEN_GESTURE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button is the only entry point to the device-admin request and the lock that
        // follows.
        view.findViewById(R.id.start_to_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(Analytics.EVENT_START_TO_USE, String.valueOf(7), "lock", null, null);
                requestDeviceAdmin();
            }
        });
    }
}
