/*
 * Shows the settings screen and keeps its choices in the "remote_control_phone" preferences. The
 * choices are the control mode (0, 1 or 2, each bound to one radio button) and the shake feedback
 * toggle (default true). onCreate builds the toolbar and views, then loadSettings copies the
 * stored values into the widgets. The ignoreChanges flag makes the first listener callback after
 * loading skip its write. Clicks open the help, IME activation and demo screens, start an update
 * check whose result comes back through onUpdateVersion, or finish the screen after a control mode
 * is tapped.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meizu.common.widget.Switch;
import com.meizu.flyme.remotecontrolphone.activity.demo.DemoActivity;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.helper.UpdateChecker;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.tvassistant.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener, UpdateChecker.UpdateListener{

    private TextView versionSubtitleView;
    private RadioGroup controllerModeGroup;
    private View activateImeView;
    private TextView helpAndFeedbackView;

    private Switch shakeFeedbackSwitch;

    /**
     * Set by loadSettings and cleared by the first call to either change listener, whichever comes
     * first. That call then returns without writing.
     */
    private boolean ignoreChanges;
    /**
     * Holds the switch state that onClick flips, so a tap on the row or on the switch stores the
     * opposite of the stored value.
     */
    private boolean shakeFeedbackEnabled;
    private SharedPreferences preferences;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_only_with_navigationicon_title, toolbar, false);
        ((TextView) view.findViewById(R.id.title_view)).setText(R.string.setting);
        view.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.addView(view);
    }

    /**
     * loadSettings runs last because it needs the radio group and switch, with their listeners, to
     * be ready.
     */
    private void initViews(){
        controllerModeGroup = (RadioGroup)findViewById(R.id.controller_mode_group);
        controllerModeGroup.setOnCheckedChangeListener(controllerModeListener);

        activateImeView = findViewById(R.id.activateIME);
        activateImeView.setOnClickListener(this);

        helpAndFeedbackView = (TextView)findViewById(R.id.help_and_feedback);
        helpAndFeedbackView.setOnClickListener(this);

        shakeFeedbackSwitch = (Switch)findViewById(R.id.shake_feedback_switch);
        shakeFeedbackSwitch.setOnCheckedChangeListener(shakeFeedbackListener);
        versionSubtitleView = (TextView)findViewById(R.id.version_update_subtitle);

        shakeFeedbackSwitch.setOnClickListener(this);
        View v = findViewById(R.id.update_version_layout);
        v.setOnClickListener(this);

        v = findViewById(R.id.shake_feedback_switch_layout);
        v.setOnClickListener(this);

        //用以记录点击事件
        v = findViewById(R.id.gesture_controller);
        v.setOnClickListener(this);

        v = findViewById(R.id.key_press_controller);
        v.setOnClickListener(this);

        v = findViewById(R.id.lock_screen_gesture_controller);
        v.setOnClickListener(this);

        v = findViewById(R.id.demo_layout);
        v.setOnClickListener(this);
        loadSettings();
    }

    /**
     * Sets preferences, which onClick and shakeFeedbackListener later use, so it must run before
     * any click. A stored mode outside 0 to 2 leaves no button checked.
     */
    private void loadSettings() {
        ignoreChanges = true;

        preferences = getSharedPreferences("remote_control_phone", MODE_PRIVATE);
        int controlMode = preferences.getInt("control_mode", 0);
        switch (controlMode) {
            case 0:
                controllerModeGroup.check(R.id.gesture_controller);
                break;
            case 1:
                controllerModeGroup.check(R.id.key_press_controller);
                break;
            case 2:
                controllerModeGroup.check(R.id.lock_screen_gesture_controller);
                break;
            default:
                break;
        }

        shakeFeedbackEnabled = preferences.getBoolean("shake_feedback", true);
        shakeFeedbackSwitch.setChecked(shakeFeedbackEnabled);
    }

    /**
     * -1 from getNetworkType means no network, so the check is skipped and the subtitle stays
     * unchanged. Otherwise the subtitle shows "checking" until onUpdateVersion replaces it.
     */
    private void checkForUpdate() {
        if (NetworkUtils.getNetworkType(this) == -1) {
            return;
        } else {
            versionSubtitleView.setText(R.string.checking);
            UpdateChecker.checkUpdate(this);
        }
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = null;
        switch (v.getId()) {
            case R.id.help_and_feedback:
                Analytics.onEvent(Analytics.EVENT_HELP_AND_FEEDBACK, "0", null, null, null);
                startActivity(new Intent(getApplicationContext(), HelpAndFeedBackActivity.class));
                break;
            case R.id.activateIME:
                Analytics.onEvent(Analytics.EVENT_ACTIVATE_IME, "0", null, null, null);
                startActivity(new Intent(this, ActivateActivity.class));
                break;
            case R.id.shake_feedback_switch_layout:
            // setChecked also reaches shakeFeedbackListener, which may write the same value again.
            case R.id.shake_feedback_switch:
                shakeFeedbackEnabled = !shakeFeedbackEnabled;
                shakeFeedbackSwitch.setChecked(shakeFeedbackEnabled);
                editor = preferences.edit();
                editor.putBoolean("shake_feedback", shakeFeedbackEnabled);
                editor.apply();
                // The event records the new state as "1" or "0".
                int enabled = shakeFeedbackEnabled ? 1 : 0;
                Analytics.onEvent(Analytics.EVENT_SHAKE_FEEDBACK, String.valueOf(enabled),null, null, null);
                break;
            case R.id.update_version_layout:
                checkForUpdate();
                break;
            case R.id.demo_layout:
                Intent intent = new Intent(getApplicationContext(),DemoActivity.class);
                startActivity(intent);
                break;
            // The mode itself is saved by controllerModeListener. These clicks only log the choice
            // and close the screen.
            case R.id.gesture_controller:
                Analytics.onEvent(Analytics.EVENT_CONTROL_MODE, null, "touch", null, null);
                this.finish();
                break;
            case R.id.key_press_controller:
                Analytics.onEvent(Analytics.EVENT_CONTROL_MODE, null, "key", null, null);
                this.finish();
                break;
            case R.id.lock_screen_gesture_controller:
                Analytics.onEvent(Analytics.EVENT_CONTROL_MODE, null, "lock", null, null);
                this.finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar();
        initViews();
        // Registered after initViews, so onUpdateVersion can rely on versionSubtitleView being
        // set.
        UpdateChecker.setUpdateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Maps the checked button to 0 or 1, and any other ID to 2, matching loadSettings. It reads a
     * new preferences handle for the same file instead of the field.
     */
    RadioGroup.OnCheckedChangeListener controllerModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(ignoreChanges){
                ignoreChanges = false;
                return;
            }
            SharedPreferences preferences = getSharedPreferences("remote_control_phone",
                    Context.MODE_PRIVATE);
            int id = group.getCheckedRadioButtonId();
            SharedPreferences.Editor editor = preferences.edit();
            if (id == R.id.gesture_controller) {
                editor.putInt("control_mode", 0);
            } else if (id == R.id.key_press_controller) {
                editor.putInt("control_mode", 1);
            } else {
                editor.putInt("control_mode", 2);
            }
            editor.apply();
        }
    };

    /**
     * Writes the switch's new state directly, separately from the write in onClick.
     */
    CompoundButton.OnCheckedChangeListener shakeFeedbackListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(ignoreChanges){
                ignoreChanges = false;
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("shake_feedback", isChecked);
            editor.apply();
        }
    };

    @Override
    public void onUpdateVersion() {
        if (UpdateChecker.isLatestVersion()) {
            versionSubtitleView.setText(R.string.already_be_latest_version);
        } else {
            versionSubtitleView.setText(R.string.find_new_version);
        }

    }
}
