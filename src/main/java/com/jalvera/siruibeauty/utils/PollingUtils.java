/*
 * Starts and stops a repeating alarm that launches a given service with a given action. Both
 * methods build the same PendingIntent (same class, action and request code 0), and that match is
 * how stop finds and cancels the alarm that start set.
 */
package com.jalvera.siruibeauty.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class PollingUtils {

    // 立即启动服务，之后每 seconds 秒启动一次
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        Log.e("PollingUtils", "startPollingService " + seconds + "s");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is immediate and the interval is computed in long; e.g. seconds = 30 gives
        // 30000 ms. ELAPSED_REALTIME does not wake a sleeping device.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, pendingIntent(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        Log.e("PollingUtils", "stopPollingService");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(context, cls, action));
    }

    private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so calling start again replaces the
        // earlier alarm instead of adding a second one.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
