/*
 * When this app's notifications are switched off, opens the system's notification settings page
 * for this app; when they are on, it does nothing.
 */
package com.jalvera.siruibeauty.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class NotificationUtil {

    // 通知被关闭时打开本应用的通知设置，以便显示消息轮询的通知
    public static void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.areNotificationsEnabled()) {
            return;
        }
        Log.e("NotificationUtil", "notifications disabled, open settings");
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK is required because the context may be a service or application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
