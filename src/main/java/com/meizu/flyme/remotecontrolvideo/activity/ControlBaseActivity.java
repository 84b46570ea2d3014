/*
 * Hosts a shared root layout that holds a floating control icon and a container, into which each
 * subclass puts its own content view. It tracks the connection state to a remote device from
 * ControlManager connection callbacks, connectivity broadcasts and the shared
 * RemoteConnectUtil.isRemoteConnect flag. The icon image and its click target follow that state.
 * onCreate registers the connection listener and the network receiver, and onDestroy removes both,
 * so each registration lasts exactly the activity's life. Subclasses change behaviour by
 * overriding the hooks for content, action bar, network events and icon clicks.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.activity.ControlActivity.ConnectState;
import com.meizu.flyme.remotecontrolphone.activity.DeviceDiscoverActivity;
import com.meizu.flyme.remotecontrolphone.callback.ConnectionListener;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.LogUtil;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.RemoteConnectUtil;

public abstract class ControlBaseActivity extends AppCompatActivity {
    private static final String TAG = "ControlBaseActivity";

    /**
     * Non-null only while registered: set by registerNetworkChangedReceiver and cleared by
     * unRegisterNetworkChangedReceiver.
     */
    protected NetworkChangedReceiver mNetworkChangedReceiver;

    /**
     * Used only to delay the CONNECTED state. removeCallbacksAndMessages(null) clears every
     * pending runnable on it.
     */
    private Handler mHandler = new Handler();

    /**
     * Shared by the connection callbacks, the network receiver, onResume and the icon click
     * listener. It decides both the icon image and where a click leads.
     */
    private ConnectState mConnSate = ConnectState.DISCONNECTED;

    private ImageView mControlIcon;

    private ConnectionListener mConnectCallback = new ConnectionListener() {
        @Override
        public void onConnectedFail(DeviceType type) {
            // Drops any pending delayed CONNECTED runnable, so a late runnable cannot overwrite
            // this failure.
            mHandler.removeCallbacksAndMessages(null);
            mConnSate = ConnectState.DISCONNECTED;
            updateIcon();
        }

        @Override
        public void onConnectedSuccess(DeviceType type) {
            // CONNECTED is applied one second after success is reported. A fail or connecting
            // callback that arrives within that second cancels this runnable.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mConnSate = ConnectState.CONNECTED;
                    updateIcon();
                }
            }, 1000);
        }

        @Override
        public void onConnecting(DeviceType type) {
            // Cancels a pending CONNECTED update for the same reason as the failure callback.
            mHandler.removeCallbacksAndMessages(null);
            mConnSate = ConnectState.CONNECTING;
            updateIcon();
        }
    };

    private void startControlAcitivity() {
        Intent intent = new Intent(this, ControlActivity.class);
        startActivity(intent);
    }

    /**
     * Only CONNECTED shows the enter image. CONNECTING and DISCONNECTED both show the add image.
     * Does nothing while mControlIcon is null.
     */
    private void updateIcon() {
        if (mControlIcon != null) {
            if (mConnSate == ConnectState.CONNECTED) {
                mControlIcon.setImageResource(R.mipmap.remote_enter);
            } else {
                mControlIcon.setImageResource(R.drawable.ic_floating_add);
            }
        }
    }

    public void hideControlIcon() {
        if (mControlIcon != null) {
            mControlIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Hook called from onCreate after the content view is attached. The default only logs.
     */
    protected void initActionBar() {
        LogUtils.d("ControlBaseActivity initActionBar");
    }

    /**
     * Receives the container FrameLayout and returns the view to place in it, or null to leave it
     * empty. onCreate adds the returned view itself, so implementations should not attach it.
     */
    protected abstract View initContentView(ViewGroup rootView);

    /**
     * Inflated with a null parent, so layout_ attributes on the layout's root are not applied. The
     * layout must contain the control_icon and container_view ids that onCreate looks up.
     */
    protected View initRootView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_control_base, null);
        return rootView;
    }

    /**
     * Subclasses return false to skip registration. mNetworkChangedReceiver then stays null and
     * unregistering does nothing.
     */
    protected boolean needNetworkChangedNotification() {
        return true;
    }

    public void onConfigureNetwork() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Returning true tells IconClickListener the click was handled and skips the default
     * navigation.
     */
    protected boolean onControlIconClick() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the findViewById calls below search this root view.
        setContentView(initRootView());

        mControlIcon = (ImageView) findViewById(R.id.control_icon);
        mControlIcon.setOnClickListener(new IconClickListener());

        final FrameLayout containerView = (FrameLayout) findViewById(R.id.container_view);
        View contentView = initContentView(containerView);
        if (contentView != null) {
            containerView.addView(contentView);
        }
        initActionBar();
        registerNetworkChangedReceiver();
        // ControlManager.INSTANCE is a singleton. The listener added here is removed in onDestroy
        // so it stops calling back into a destroyed activity.
        ControlManager.INSTANCE.getControlModel().addConnectListener(mConnectCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterNetworkChangedReceiver();
        ControlManager.INSTANCE.getControlModel().removeConnectListener(mConnectCallback);
    }

    protected void onNetworkAvailable() {
    }

    /**
     * Losing the network forces DISCONNECTED and clears the shared flag. This keeps a later
     * onResume here or in another activity from restoring CONNECTED.
     */
    protected void onNetworkUnAvailable() {
        mConnSate = ConnectState.DISCONNECTED;
        updateIcon();
        RemoteConnectUtil.isRemoteConnect = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The up button in the action bar reports android.R.id.home and closes this activity.
        // Other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true shared flag forces CONNECTED. A false flag leaves the current state as it is
        // rather than resetting it. The icon is refreshed either way.
        if(RemoteConnectUtil.isRemoteConnect) {
            mConnSate = ConnectState.CONNECTED;
        }
        updateIcon();
    }

    protected void registerNetworkChangedReceiver() {
        if (needNetworkChangedNotification()) {
            mNetworkChangedReceiver = new NetworkChangedReceiver();
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkChangedReceiver, networkFilter);
        }
    }

    public void showControlIcon() {
        if (mControlIcon != null) {
            mControlIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showControlIconAt(int left, int top, int right, int bottom, int gravity) {
        if (mControlIcon != null) {
            mControlIcon.setVisibility(View.VISIBLE);
            // The cast requires the icon's parent to be a FrameLayout. Margins are in pixels, and
            // gravity takes Gravity constants such as Gravity.BOTTOM | Gravity.END.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mControlIcon.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.gravity = gravity;
            mControlIcon.setLayoutParams(layoutParams);
        }
    }

    protected void unRegisterNetworkChangedReceiver() {
        if (mNetworkChangedReceiver != null) {
            unregisterReceiver(mNetworkChangedReceiver);
            // Clearing the field makes a second call a no-op.
            mNetworkChangedReceiver = null;
        }
    }

    /**
     * For each connectivity broadcast, reads the active network. A connected network calls
     * onNetworkAvailable. No active network or an unconnected one calls onNetworkUnAvailable. If
     * the ConnectivityManager is null, neither hook runs.
     */
    protected class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    NetworkInfo ni = connMgr.getActiveNetworkInfo();
                    if (ni != null && ni.isConnected()) {
                        LogUtil.d(TAG, "...network available...");
                        onNetworkAvailable();
                    } else {
                        onNetworkUnAvailable();
                    }
                }
            }
        }
    }

    private class IconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The subclass hook gets the first chance. Otherwise CONNECTED opens ControlActivity,
            // and CONNECTING or DISCONNECTED opens device discovery.
            if (!onControlIconClick()) {
                if (mConnSate == ConnectState.CONNECTED) {
                    startControlAcitivity();
                } else {
                    startActivity(DeviceDiscoverActivity.createIntent(ControlBaseActivity.this, false));
                }
            }
        }
    }
}
