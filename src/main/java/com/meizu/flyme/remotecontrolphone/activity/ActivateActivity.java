/*
 * Drives and displays activation of the input method on the current device. onCreate registers
 * this screen as an ActivateCallback with the control model, and onDestroy removes it. The
 * activate and retry buttons call activateInput, and the model then reports each step through the
 * callback methods. Intermediate steps go to a no-op. Failures end in the fail layout, and a
 * successful connection ends in the success layout; the callbacks that change views post through
 * runOnUiThread. Mid-flow the model may ask for a verify code; confirming it calls activateInput
 * again with the code stored on the same Device. Analytics events are skipped for ALI devices.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.callback.ActivateCallback;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.widget2.DotView;
import com.meizu.flyme.tvassistant.R;

/**
 * 激活输入法
 */
public class ActivateActivity extends Activity implements View.OnClickListener, ActivateCallback {
    // 未激活/激活中/成功/失败
    private View unactivatedLayout, activatingLayout, successLayout, failLayout;
    private DotView dotView;// 激活过程中的动画
    private View startImeButton;
    private AlertDialog verifyDialog;
    private EditText verifyInput;

    /**
     * Replaced in onCreate and again at every activation start, so callbacks read the type of the
     * device captured at the last start.
     */
    Device device = new Device();// 需要激活输入法的设备

    // 失败提示
    private TextView failText;
    // 激活步骤结果提示
    private TextView imeResultText;

    private boolean shouldAutoStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_input);
        setupToolbar();
        initViews();
        // The callback is registered before the check below. If the device already reports an
        // activated input method, the success layout is shown at once instead of the unactivated
        // one.
        device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        ControlManager.INSTANCE.getControlModel().addActivateCallback(this);
        if (ControlManager.INSTANCE.getControlModel().isActivateInput(device)) {
            showSuccess();
        }
    }

    private void initViews() {
        unactivatedLayout = findViewById(R.id.rl_unactivate);
        activatingLayout = findViewById(R.id.rl_activating);
        successLayout = findViewById(R.id.rl_success);
        failLayout = findViewById(R.id.rl_fail);
        failText = (TextView) findViewById(R.id.tv_fail);
        imeResultText = (TextView) findViewById(R.id.tv_ime_result);
        dotView = (DotView) findViewById(R.id.dotview);
        // All four buttons share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.activateButton).setOnClickListener(this);
        findViewById(R.id.tryButton).setOnClickListener(this);
        findViewById(R.id.helpButton).setOnClickListener(this);
        startImeButton = findViewById(R.id.startIME);
        startImeButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Inflated with attachToRoot false and added to the toolbar explicitly at the end of this
        // method.
        View titleCustomView = LayoutInflater.from(this).inflate(R.layout.toolbar_only_with_navigationicon_title, toolbar, false);
        TextView mTitle = (TextView) titleCustomView.findViewById(R.id.title_view);
        mTitle.setText(R.string.activate_input);
        View backView = titleCustomView.findViewById(R.id.back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateActivity.this.finish();
            }
        });
        toolbar.addView(titleCustomView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed and the reference cleared.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        // Unregistering stops the model from calling back into a destroyed activity.
        ControlManager.INSTANCE.getControlModel().removeActivateCallback(this);
    }

    @Override
    public void onClick(View view) {
        // The type is read before startActivation refreshes device, so the analytics check below
        // uses the device from the previous start.
        DeviceType type = device.type;
        switch (view.getId()) {
            case R.id.activateButton:
                startActivation();
                // Each button reports its own value to the same click event: 1 activate, 2 start
                // IME, 3 retry, 5 help.
                if (type != DeviceType.ALI) {
                    Analytics.onEvent(Analytics.activateClickEvent, String.valueOf(1), null, null, null);
                }
                break;
            case R.id.startIME:
                // Sends keyboard command 145 to the same device object that was activated.
                ControlManager.INSTANCE.getControlModel().sendKeyBoardCommand(145, device);
                if (type != DeviceType.ALI) {
                    Analytics.onEvent(Analytics.activateClickEvent, String.valueOf(2), null, null, null);
                }
                break;
            case R.id.tryButton:
                startActivation();
                if (type != DeviceType.ALI) {
                    Analytics.onEvent(Analytics.activateClickEvent, String.valueOf(3), null, null, null);
                }
                break;
            case R.id.helpButton:
                Intent intent = new Intent(this, ActivateConnectHelpActivity.class);
                intent.putExtra("help_type", getResources().getString(R.string.activate_help));
                startActivity(intent);
                if (type != DeviceType.ALI) {
                    Analytics.onEvent(Analytics.activateClickEvent, String.valueOf(5), null, null, null);
                }
                break;
        }
    }

    private void startActivation() {
        // Re-reading picks up a device switched since onCreate. The verify code is later written
        // into this object.
        device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        // The layout switches before the request is sent, so any result callback that arrives
        // afterwards overwrites it.
        showActivatingState();
        ControlManager.INSTANCE.getControlModel().activateInput(device);
    }

    @Override
    public void onAdbConnecting() {
        // Progress steps like this one are passed to onStatusIgnored, which does nothing, so the
        // screen stays on the activating animation.
        onStatusIgnored(R.string.activate_start_connect_adb);
    }

    @Override
    public void onAdbConnectFailed() {
        showError(R.string.activate_connect_adb_fail);
    }

    @Override
    public void onAdbConnected() {
        onStatusIgnored(R.string.activate_connect_adb_success);
    }

    @Override
    public void onImeUploadStarted() {
        onStatusIgnored(R.string.activate_start_upload_ime);
    }

    @Override
    public void onImeUploadSucceeded() {
        onStatusIgnored(R.string.activate_upload_ime_success);
    }

    @Override
    public void onImeUploadFailed() {
        // adb 安装输入法apk失败
        showError(R.string.activate_upload_ime_fail);
    }

    @Override
    public void onDeviceNotFound() {
        // 设备不存在
        showError(R.string.activate_device_not_found);
    }

    @Override
    public void onSetDefaultImeFailed() {
        // MIBOX devices get a dedicated detail message. Both branches use the generic fail
        // headline.
        if (device.type == DeviceType.MIBOX) {
            showError(R.string.activate_set_mi_default_ime_fail);
        } else {
            //其他设备设置默认输入法异常
            showError(R.string.activate_set_default_ime_fail);
        }
    }

    @Override
    public void onImeNotFound() {
        onStatusIgnored(R.string.activate_check_ime_install_not_found);
    }

    @Override
    public void onCheckImeInstalling() {
        onStatusIgnored(R.string.activate_check_ime_install);
    }

    @Override
    public void onSetDefaultImeSucceeded() {
        onStatusIgnored(R.string.activate_set_default_ime_success);
    }

    @Override
    public void onSetMiDefaultImeFailed() {
        // Unlike showError, this sets activate_last_fail as the headline rather than
        // activate_fail.
        showFailOnUiThread(R.string.activate_set_mi_default_ime_fail, R.string.activate_last_fail);
    }

    @Override
    public void onSetDefaultImeStart() {
        onStatusIgnored(R.string.activate_start_set_default_ime);
    }

    @Override
    public void onConnectImeSucceeded() {
        onStatusIgnored(R.string.activate_connect_ime_success);
        // The success layout follows the ignored status. The result event is reported from
        // showSuccessOnUiThread.
        showSuccess();
    }

    private void showSuccessOnUiThread() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Reports result value 1. Failure reports 0 from showFailOnUiThread.
                showSuccessState();
                if (device.type != DeviceType.ALI) {
                    Analytics.onEvent(Analytics.activateResultEvent, String.valueOf(1), null, null, null);
                }
            }
        });
    }

    public void showSuccess() {
        // Called both from onCreate for an already activated device and from
        // onConnectImeSucceeded.
        showSuccessOnUiThread();
    }

    @Override
    public void onConnectImeFailed() {
        showError(R.string.activate_connect_ime_fail);
    }

    // 激活中
    @Override
    public void onActivating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showActivatingState();
            }
        });
    }

    // 激活过程中提示信息
    @Override
    public void onImeConnectFailedTip() {
        // Reuses the connect-failure string only as an ignored status, so unlike
        // onConnectImeFailed it does not leave the activating layout.
        onStatusIgnored(R.string.activate_connect_ime_fail);
    }

    // 在主线程显示失败画面并上报结果
    private void showFailOnUiThread(final int imeResult, final int failText) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The imeResult string goes to the detail text and failText to the headline.
                showFailState(imeResult, failText);
                if (device.type != DeviceType.ALI) {
                    Analytics.onEvent(Analytics.activateResultEvent, String.valueOf(0), null, null, null);
                }
            }
        });
    }

    @Override
    public void onVerifyCodeRequired() {
        // The callback may arrive off the main thread, and the dialog must be built on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVerifyCodeDialog();
            }
        });
    }

    @Override
    public void onVerifyCodeFailed() {
        showError(R.string.activate_show_verify_fail);
    }

    //显示认证码对话框
    private void showVerifyCodeDialog() {
        // One EditText is reused across dialogs while it survives. A view can have only one
        // parent, so one still attached to an earlier dialog is detached before setView.
        if (verifyInput == null) {
            verifyInput = (EditText) getLayoutInflater().inflate(R.layout.activate_input_verify_text, null);
        } else if (verifyInput.getParent() != null) {
            ((ViewGroup) verifyInput.getParent()).removeView(verifyInput);
        }
        // Only one verify dialog is kept at a time.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        // The dialog cannot be dismissed by back or outside touch, so the user must pick confirm
        // or cancel.
        verifyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.activate_verify_code)
                .setView(verifyInput)
                .setPositiveButton(R.string.activate_verify_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // May be null if a success or fail state ran while the dialog was open,
                        // since both clear verifyInput. In that case the confirm does nothing.
                        if (verifyInput != null) {
                            String code = verifyInput.getText().toString();
                            // An empty code sends nothing. The dialog still closes and the screen
                            // ends in the fail layout.
                            if (!TextUtils.isEmpty(code)) {
                                device.verifyCode = code;
                                // Retries activation on the same Device, now carrying the code.
                                ControlManager.INSTANCE.getControlModel().activateInput(device);
                            } else {
                                onVerifyCodeFailed();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.activate_verify_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is cleared so a later retry does not send a stale one. The
                        // screen then moves to the fail layout.
                        device.verifyCode = "";
                        onVerifyCodeFailed();
                    }
                })
                .setCancelable(false)
                .show();
    }

    //显示开始激活
    private void showActivatingState() {
        unactivatedLayout.setVisibility(View.GONE);
        activatingLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        // The dot animation view is shown only in this state. Both final states hide it.
        dotView.setVisibility(View.VISIBLE);
    }

    private void showError(int imeResult) {
        // Pairs a step-specific detail message with the generic activate_fail headline.
        showFailOnUiThread(imeResult, R.string.activate_fail);
    }

    private void showFailState(int imeResult, int failText) {
        if (verifyInput != null) {
            // Dropping the reference makes the next dialog inflate a fresh EditText, so earlier
            // input is not shown again.
            verifyInput = null;
        }
        unactivatedLayout.setVisibility(View.GONE);
        activatingLayout.setVisibility(View.GONE);
        dotView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        // The parameter shadows the field, so the view is reached through this.
        this.failText.setText(getString(failText));
        imeResultText.setText(getString(imeResult));
    }

    // 激活过程中的中间提示不显示
    private void onStatusIgnored(int messageRes) {
    }

    private void showSuccessState() {
        if (verifyInput != null) {
            verifyInput = null;
        }
        unactivatedLayout.setVisibility(View.GONE);
        activatingLayout.setVisibility(View.GONE);
        dotView.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // The start IME button is shown only for non-ALI devices. ALI devices also send no
        // analytics events from this screen.
        if (device.type != DeviceType.ALI) {
            startImeButton.setVisibility(View.VISIBLE);
        } else {
            startImeButton.setVisibility(View.GONE);
        }
    }
}
