/*
 * Shows the activity_motion_control layout as this activity's whole screen and adds no behaviour
 * beyond the standard creation step.
 */
package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meizu.flyme.tvassistant.R;

public class MotionDemoActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_motion_control);
    }
}
