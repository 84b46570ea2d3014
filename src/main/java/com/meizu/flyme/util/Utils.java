package com.meizu.flyme.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.tvassistant.R;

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
        if (background != null) {
            background = background.mutate();
        }
        return background;
    }

    public static Drawable createBackgroud(Activity activity, int color) {
        return new ColorDrawable(color);
    }

    /** Asks the TV for its installed apps; the answer comes back as an APP_LIST download_apk command. */
    public static void requestRemoteAppList(Context context) {
        JSONObject json = new JSONObject();
        json.put("app_action", "com.meizu.flyme.tvremotecontrol.APP_LIST");
        ControlManager.INSTANCE.getControlModel().getInputInstance()
                .sendCommand(CommandPair.fromKey(Command.DOWNLOAD_APK, json.toJSONString()));
    }
}
