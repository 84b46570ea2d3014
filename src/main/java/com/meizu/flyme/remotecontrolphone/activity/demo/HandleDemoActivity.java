/*
 * Shows a gamepad-style layout of ten buttons and forwards each press and release to the remote
 * device as a key code through the control model. All buttons share one touch listener, which maps
 * the view id to a key code and sends it together with the raw down or up action. Other touch
 * actions are consumed without sending anything.
 */
package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.tvassistant.R;

public class HandleDemoActivity extends Activity implements View.OnTouchListener {

    /**
     * These fields are kept only to attach the listener; onTouch tells the buttons apart by view
     * id, not by these references.
     */
    private FrameLayout upButton;
    private FrameLayout downButton;
    private FrameLayout leftButton;
    private FrameLayout rightButton;
    private FrameLayout yButton;
    private FrameLayout aButton;
    private FrameLayout xButton;
    private FrameLayout bButton;
    private FrameLayout selectButton;
    private FrameLayout startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_demo);
        upButton = (FrameLayout) findViewById(R.id.up_btn);
        downButton = (FrameLayout) findViewById(R.id.down_btn);
        leftButton = (FrameLayout) findViewById(R.id.left_btn);
        rightButton = (FrameLayout) findViewById(R.id.right_btn);
        yButton = (FrameLayout) findViewById(R.id.Y_btn);
        aButton = (FrameLayout) findViewById(R.id.A_btn);
        xButton = (FrameLayout) findViewById(R.id.X_btn);
        bButton = (FrameLayout) findViewById(R.id.B_btn);
        selectButton = (FrameLayout) findViewById(R.id.select_btn);
        startButton = (FrameLayout) findViewById(R.id.start_btn);
        // The activity itself is the listener for all ten views, so any new button needs both a
        // registration here and a case in onTouch.
        upButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        yButton.setOnTouchListener(this);
        aButton.setOnTouchListener(this);
        xButton.setOnTouchListener(this);
        bButton.setOnTouchListener(this);
        selectButton.setOnTouchListener(this);
        startButton.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are forwarded, each as its own send with the same key
        // code, so holding a button yields one down followed by one up. Moves and cancels send
        // nothing.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.up_btn:
                    ControlManager.INSTANCE.getControlModel().send(KeyEvent
                            .KEYCODE_DPAD_UP, action);
                    break;
                case R.id.down_btn:
                    ControlManager.INSTANCE.getControlModel().send(KeyEvent
                            .KEYCODE_DPAD_DOWN, action);
                    break;
                case R.id.left_btn:
                    ControlManager.INSTANCE.getControlModel().send(KeyEvent
                            .KEYCODE_DPAD_LEFT, action);
                    break;
                case R.id.right_btn:
                    ControlManager.INSTANCE.getControlModel().send(KeyEvent
                            .KEYCODE_DPAD_RIGHT, action);
                    break;
                // The other six buttons send the literal key codes written here rather than
                // platform constants, with the same action as the direction buttons.
                case R.id.select_btn:
                    ControlManager.INSTANCE.getControlModel().send(102, action);
                    break;
                case R.id.start_btn:
                    ControlManager.INSTANCE.getControlModel().send(103, action);
                    break;
                case R.id.Y_btn:
                    ControlManager.INSTANCE.getControlModel().send(192, action);
                    break;
                case R.id.A_btn:
                    ControlManager.INSTANCE.getControlModel().send(193, action);
                    break;
                case R.id.X_btn:
                    ControlManager.INSTANCE.getControlModel().send(194, action);
                    break;
                case R.id.B_btn:
                    ControlManager.INSTANCE.getControlModel().send(195, action);
                    break;

            }
        }
        // Returning true for every event, including unforwarded ones, keeps the rest of the
        // gesture coming to this listener and stops the views' own click handling.
        return true;
    }
}
