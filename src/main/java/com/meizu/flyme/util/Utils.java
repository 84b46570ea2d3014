package com.meizu.flyme.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.meizu.flyme.remotecontrol.util.DeviceUtils;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }

    public static boolean isFlymeOS() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /** Whether the Flyme account centre is installed (MzAccountOAuthHelper.ACCOUNT_CENTER_ACTION). */
    public static boolean isSupportFlymeLogin(Context context) {
        return context.getPackageManager().resolveActivity(new Intent("com.meizu.account.ACCOUNTCENTER"), 0) != null;
    }

    /**
     * A new drawable of the theme's action bar background, to be set on the bar and faded through
     * its alpha (the container's own background wraps the one set, and set back it draws itself).
     */
    public static Drawable getActionBarBackground(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(null, android.support.v7.appcompat.R.styleable.ActionBar,
                android.support.v7.appcompat.R.attr.actionBarStyle, 0);
        Drawable background = a.getDrawable(android.support.v7.appcompat.R.styleable.ActionBar_background);
        a.recycle();
        return background;
    }

    public static Drawable createBackgroud(Activity activity, int color) {
        return new ColorDrawable(color);
    }
}
