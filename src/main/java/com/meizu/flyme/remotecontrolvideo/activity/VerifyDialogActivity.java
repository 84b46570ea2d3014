/*
 * Shows a verification-code dialog as soon as the activity is created and listens on the default
 * EventBus for verify results. The user types a code, and the OK button enables once it has at
 * least four characters. Tapping OK turns the code into a comma-separated JSON payload and sends
 * it as a TRANSFER_VERIFY command through ControlManager's input instance. Replies come back as
 * VerifyEvent on the main thread: request results 6 or 8 close the dialog, and verify result 2
 * shows an error under the field. Any dismiss of the dialog finishes the activity, and a cancel
 * first posts transfer status and cancel-task events.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.VerifyKey;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.VerifyEvent;
import com.meizu.flyme.remotecontrolphone.service.TransferService;
import com.meizu.flyme.tvassistant.R;
import com.meizu.textinputlayout.TextInputLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class VerifyDialogActivity extends Activity {

    /**
     * Built lazily on the first showVerifyDialog call and kept, so later calls only show it again;
     * its dismiss listener ties the dialog's lifetime to the activity.
     */
    private AlertDialog mVerifyDialog;
    private EditText mEdittext;
    private TextInputLayout mTextInputLayout;

    /**
     * Dismissing fires the dismiss listener, which calls finish(), so closing the dialog also ends
     * this activity.
     */
    private void closeDialog() {
        if (mVerifyDialog != null) {
            mVerifyDialog.dismiss();
        }
    }

    private void showVerifyDialog() {
        if (mVerifyDialog == null) {
            // Builds the dialog and its listeners only once; mEdittext and mTextInputLayout are
            // set here, and later code depends on them.
            mVerifyDialog = new AlertDialog.Builder(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert).create();
            View view = LayoutInflater.from(this).inflate(R.layout.verify_code_dialog, null);
            mVerifyDialog.setView(view);
            final Button btn = (Button) view.findViewById(R.id.btn_ok);
            mEdittext = (EditText) view.findViewById(R.id.verify_edittext);
            mEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checks the field's current length rather than s: "123" disables the button
                    // and greys it, while "1234" enables it in the theme colour.
                    if (mEdittext.getText().length() < 4) {
                        btn.setEnabled(false);
                        btn.setTextColor(Color.GRAY);
                    } else {
                        btn.setEnabled(true);
                        btn.setTextColor(getResources().getColor(R.color.app_theme_color));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            mTextInputLayout = (TextInputLayout) view.findViewById(R.id.text_input_layout);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends whatever the field holds; the enabled state above is the only length
                    // check before sending.
                    startVerify(mEdittext.getText().toString());
                }
            });
            View cancel = view.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() runs the cancel listener and then the dismiss listener, so the
                    // events below are posted before the activity closes.
                    mVerifyDialog.cancel();
                    finish();
                }
            });
            mVerifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancel is reported as a status event with a null argument and 0, marked
                    // succeeded, followed by a cancel-task event with null.
                    TransferService.TransferStatusEvent event = new TransferService.TransferStatusEvent(null, 0);
                    event.succeeded = true;
                    EventBus.getDefault().post(event);
                    EventBus.getDefault().post(new TransferService.CancelTaskEvent(null));
                }
            });
            mVerifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        mVerifyDialog.show();
    }


    /**
     * Empty input sends nothing. Each character is joined with commas, so "1234" becomes "1,2,3,4"
     * and a single "7" stays "7" with no trailing comma.
     */
    private void startVerify(String verifyNumber) {
        if (!TextUtils.isEmpty(verifyNumber)) {
            char[] chars = verifyNumber.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                if (i != chars.length - 1) {
                    // chars[i] + "," is char plus String, which gives a string such as "1,", not a
                    // numeric sum.
                    sb.append(chars[i] + ",");
                } else {
                    sb.append(chars[i]);
                }
            }
            String newVerifyNumber = sb.toString();
            JSONObject object = new JSONObject();
            object.put(VerifyKey.ACTION_KEY, VerifyKey.ACTION_VERIFY);
            object.put(VerifyKey.VERIFY_NUMBER_KEY, newVerifyNumber);
            object.put(VerifyKey.VERIFY_NUMBER_KEY, newVerifyNumber);
            // The JSON text becomes the payload of a TRANSFER_VERIFY command pair.
            CommandPair commandPair = CommandPair.fromKey(Command.TRANSFER_VERIFY, object.toJSONString());
            ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(commandPair);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVerifyDialog();
        // The dialog fields exist before registering, so a result delivered after registration
        // finds mTextInputLayout already set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mVerifyDialog != null) {
            // Detaching the dismiss listener first keeps the dismiss below from calling finish()
            // again while the activity is being destroyed.
            mVerifyDialog.setOnDismissListener(null);
            mVerifyDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVerifyResult(VerifyEvent event) {
        // Events with a null or empty action key are ignored, as are result types not matched
        // below.
        String action_key = event.keyAction;
        if (!TextUtils.isEmpty(action_key)) {
            int type = event.resultType;
            if (action_key.equals(VerifyKey.ACTION_REQUEST)) {
                switch (type) {
                    case 6:
                    case 8:
                        closeDialog();
                        break;
                }
            } else if (action_key.equals(VerifyKey.ACTION_VERIFY)) {
                switch (type) {
                    case 2:
                        if (mVerifyDialog != null && mTextInputLayout != null) {
                            // Only shows an error and leaves the dialog open, so the user can
                            // correct the code and tap OK again.
                            mTextInputLayout.setError(getString(R.string.verify_code_error));
                        }
                        break;
                }

            }
        }
    }

}
