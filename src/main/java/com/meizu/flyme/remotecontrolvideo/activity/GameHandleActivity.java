/*
 * Runs a full-screen screen that hosts the HandleSDK view for the package named in the
 * "packageName" extra. initData configures the SDK with sound, vibration and screen size. onResume
 * starts the handle and onStop stops it, and onDestroy releases the SDK, asks the control model to
 * exit the game and unregisters from EventBus. EventBus events can close the activity or restart
 * the handle for another package.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renmevex.remote.OnGameClosedListener;
import com.renmevex.sdk.HandleSDK;
import com.renmevex.sdk.OnHandleLoadTimeoutListener;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.LajiaoHandleEvent;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.tvassistant.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class GameHandleActivity extends Activity implements OnGameClosedListener, OnHandleLoadTimeoutListener {

    RelativeLayout relativeLayout;
    HandleSDK handleSDK;
    /**
     * Passed to startHandle. It is replaced when an event with code 2 carries a non-empty package
     * name.
     */
    private String packageName = "";

    private void initData() {
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_handle);
        handleSDK = HandleSDK.getInstance(this);
        handleSDK.enableSound();
        handleSDK.enableVibrate();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The size is passed in pixels from the default display's metrics.
        handleSDK.setScreen(outMetrics.widthPixels, outMetrics.heightPixels);
        // Null if the intent carries no such extra.
        packageName = getIntent().getStringExtra("packageName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_handle);

        initData();

        // Registered after initData so handleSDK and relativeLayout exist before any event handler
        // uses them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        handleSDK.destroyInstance();
        ControlManager.INSTANCE.getControlModel().requesetExitGame();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onGameClosed(String pkgName, int reason) {
        // Only reason 1 finishes the activity. Reasons -6 and -1 are only logged, and any other
        // value is ignored.
        switch (reason) {
            case 1:
                LogUtils.d("game [%s] close and finish handle activity", pkgName);
                finish();
                break;
            case -6:
                LogUtils.d("game [%s] paying and can't close", pkgName);
                break;
            case -1:
                LogUtils.d("game [%s] close failed", pkgName);
                break;
        }
    }

    @Override
    public void onLoadHandleTimeout() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, paired with stopHandle in onStop. This activity serves as both the
        // closed listener and the timeout listener.
        handleSDK.startHandle(packageName, relativeLayout, this, this);
    }

    @Override
    protected void onStop() {
        handleSDK.stopHandle();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVerifyResult(LajiaoHandleEvent event) {
        // Delivered on the main thread. Code 1 finishes the activity. Code 2 switches to the
        // package in the event data and restarts the handle, ignoring null or empty names. Other
        // codes do nothing.
        switch (event.getEvent()) {
            // close the handle
            case 1:
                LogUtils.d("close handle activity by event");
                finish();
                break;

            // restart the handle for the package carried by the event
            case 2:
                LogUtils.d("refresh handle activity by event");
                String pkgName = (String) event.getData();
                if (!TextUtils.isEmpty(pkgName)) {
                    packageName = pkgName;
                    handleSDK.startHandle(packageName, relativeLayout, this, this);
                }
                break;
        }
    }
}
