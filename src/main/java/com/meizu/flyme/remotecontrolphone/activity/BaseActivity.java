/*
 * Common abstract base for the app's activities, adding nothing to AppCompatActivity.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
