package com.meizu.flyme.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.meizu.flyme.remotecontrol.entity.AppInfo;
import com.meizu.flyme.tvassistant.R;

public class NotificationUtils {

    private static final String CHANNEL_APP_INSTALL = "app_install";

    /** Tells the user that an app sent from the phone is now installed on the TV; one notice per package. */
    public static void sendAppInstallSuccess(Context context, AppInfo appInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_APP_INSTALL,
                    context.getString(R.string.notification_channel_app_install), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_APP_INSTALL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(appInfo.getAppTitle())
                .setContentText(context.getString(R.string.notification_app_installed_on_tv, appInfo.getAppTitle()))
                .setAutoCancel(true);
        manager.notify(appInfo.getPackageName().hashCode(), builder.build());
    }
}
