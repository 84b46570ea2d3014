/*
 * Mirrors a TV text field on the phone: text typed into the EditText is sent to the current
 * device, and IME messages from the device fill in the field. onCreate wires the listeners, reads
 * the current device, checks the intent, opens the soft keyboard and registers imeCallback. Both
 * finish and onDestroy unregister that callback. The enter action and the next button send key
 * code 10 unless the device type is ALI, and ALI devices get no text updates either. inputText
 * holds the last text received from the device, so that text is not sent back when it appears in
 * the field.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.remotecontrol.entity.IMEMessage;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.SoftKeyboardResizer;
import com.meizu.flyme.remotecontrolphone.widget2.ImeListenerLayout;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;

public class RemoteInputActivity extends Activity implements TextWatcher, View.OnClickListener {
    private static final long[] SCROLL_DELAYS = new long[4];
    static {
        SCROLL_DELAYS[1] = 30;
        SCROLL_DELAYS[2] = 100;
        SCROLL_DELAYS[3] = 30;
    }

    private ImeListenerLayout rootLayout;
    private EditText inputView;

    /**
     * sourceText is the raw text of the last IME message. inputText is the part after its first
     * colon, or "" when nothing follows the colon.
     */
    private String sourceText;
    private String inputText = "";

    private ImeListenerLayout.OnSoftKeyboardListener softKeyboardListener = new ImeListenerLayout.OnSoftKeyboardListener() {
        @Override
        public void onShown() {

        }

        @Override
        public void onHidden() {
            LogUtils.v("WebSocketControlImpl mOnSoftKeyboardListener finish.");
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // A null KeyEvent means the IME action button fired rather than a hardware key, and
            // only that case sends enter. Returning true consumes the action either way.
            if(keyEvent == null){
                sendEnterKey();
            }
            return true;
        }
    };


    /**
     * Keeps the text after the first colon. For "abc:hello", indexOf gives 3 and substring(4)
     * gives "hello"; with no colon, indexOf gives -1 and substring(0) keeps the whole string.
     * inputText is set before setText, so the onTextChanged that setText triggers sees equal text
     * and sends nothing. An empty or null message changes nothing.
     */
    private void updateEditAttrs(String text){
        LogUtils.v("WebSocketControlImpl updateEditAttrs:"+text);
        sourceText = text;
        if(!TextUtils.isEmpty(sourceText)){
            int start = sourceText.indexOf(":");
            String test = sourceText.substring(start + 1);
            if(!TextUtils.isEmpty(test)){
                inputText = test;
                if(inputView != null){
                    inputView.setText(test);
                    // Places the cursor after the filled-in text.
                    inputView.setSelection(inputView.getText().length());
                    LogUtils.v("WebSocketControlImpl finish updateEditAttrs:"+text);
                }

            }else{
                // The field keeps its text, but clearing inputText means every later edit is sent.
                inputText = "";
            }
        }
    }

    private void sendEnterKey(){
        if(!device.type.equals(DeviceType.ALI)){
            ControlManager.INSTANCE.getControlModel().sendKeyBoardCommand(10);
        }
    }


    private ImeReceiver imeCallback = new ImeReceiver() {
        @Override
        void onImeMessage(final IMEMessage message) {
            // The update is posted to the UI thread because updateEditAttrs changes inputView.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateEditAttrs(message.getText());
                }
            });
        }

        @Override
        public boolean acceptsIme() {
            return true;
        }

        @Override
        public void onImeHidden() {
            LogUtils.v("WebSocketControlImpl mReceiveTVMessage finish.");
        }
    };


    private void applyIntent(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Finishes when the extras are missing or IsShow is false or absent. onNewIntent repeats
        // this check, so a later intent without IsShow closes a screen that is already open.
        boolean isShow = bundle != null && bundle.getBoolean("IsShow");
        if(!isShow){
            LogUtils.v("WebSocketControlImpl applyIntent finish.");
            finish();
        }
    }

    void showKeyboard(){
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_input);
        SoftKeyboardResizer.attach(this);
        rootLayout = (ImeListenerLayout) findViewById(R.id.rootView);
        rootLayout.setOnSoftKeyboardListener(softKeyboardListener);
        inputView = (EditText) findViewById(R.id.editText);
        inputView.addTextChangedListener(this);
        inputView.setOnEditorActionListener(editorActionListener);
        LogUtils.v("WebSocketControlImpl onCreated editText.");
        findViewById(R.id.nextButton).setOnClickListener(this);
        // The device is read only here, and sendEnterKey and onTextChanged both dereference it, so
        // they depend on onCreate having run.
        device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        applyIntent();
        showKeyboard();
        ControlManager.INSTANCE.getControlModel().addReceiveCallback(imeCallback);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);
        applyIntent();
    }

    private Device device;
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.nextButton){
            // Enter is sent only while RemoteConnectUtil.isRemoteConnect is true. Otherwise a
            // dialog appears whose button opens the connect screen and finishes this one.
            if(RemoteConnectUtil.isRemoteConnect)
                sendEnterKey();
            else
                showConnectFailTip();
        }
    }

    public void showConnectFailTip(){
        View view = LayoutInflater.from(this).inflate(R.layout.cross_screen_input_fail_tip, null);
        new AlertDialog.Builder(this, R.style.ConnectToTvFailTheme).setView(view)
                .setPositiveButton(getString(R.string.i_have_already_known),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                RemoteConnectUtil.startConnectActivity(RemoteInputActivity.this);
                                RemoteInputActivity.this.finish();
                            }
                        })
                .show();
    }

    @Override
    protected void onDestroy() {
        ControlManager.INSTANCE.getControlModel().removeReceiveCallback(imeCallback);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Unregisters here as well, so IME messages stop as soon as finishing starts instead of at
        // onDestroy.
        ControlManager.INSTANCE.getControlModel().removeReceiveCallback(imeCallback);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rootLayout.setActivityResumed(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
        // With inputText "hello", a change to "hello" is not sent but "hell" is. With inputText
        // empty, every change is sent, including clearing the field to "".
        if(device.type.equals(DeviceType.ALI)) return;
        String compareText = s.toString();
        if(!TextUtils.isEmpty(inputText)){
            if(!inputText.equals(compareText)){
                ControlManager.INSTANCE.getControlModel().sendText(s.toString());
            }
        }else{
            ControlManager.INSTANCE.getControlModel().sendText(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
