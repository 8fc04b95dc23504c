/*
 * Schedules a single reminder notification through AlarmManager and posts it when the alarm fires.
 * SetNotification and CancelNotification each build a broadcast PendingIntent aimed at this
 * receiver with request code noti_id, so a cancel matches whatever alarm was set. onReceive then
 * reads the "message" extra and posts it under the same id. Both static methods read
 * MainActivity.activity, which must be non-null when they run.
 */
package com.jalvirex.adarkdragon;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

public class UnityNotificationManager extends BroadcastReceiver {
    /**
     * Used as both the alarm's request code and the posted notification's id, so a new schedule or
     * notification replaces the previous one rather than adding another.
     */
    static int noti_id = 0x15C;

    public static void CancelNotification(){
        Activity mainActivity = MainActivity.activity;
        AlarmManager am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(mainActivity, UnityNotificationManager.class);
        // Flags 0 still match the alarm from SetNotification, because PendingIntent matching
        // compares the Intent's component and the request code, not its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity, noti_id, notificationIntent, 0);
        am.cancel(pendingIntent);
    }

    // Schedules the notification to fire 48 hours from now.
    public static void SetNotification(String message){
        Activity mainActivity = MainActivity.activity;
        AlarmManager am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(mainActivity, UnityNotificationManager.class);
        // FLAG_UPDATE_CURRENT below swaps this extra into any existing matching PendingIntent, so
        // rescheduling delivers the newest message.
        notificationIntent.putExtra("message", message.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (2 == 2) {
                // On API 23 and later, setExactAndAllowWhileIdle fires on time even in Doze, and
                // RTC_WAKEUP wakes the device at that wall-clock time.
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 172800000), PendingIntent.getBroadcast(mainActivity, noti_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }else if (2 == 1) {
                am.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 172800000), PendingIntent.getBroadcast(mainActivity, noti_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }else{
                am.set(AlarmManager.RTC_WAKEUP,  (System.currentTimeMillis() + 172800000),PendingIntent.getBroadcast(mainActivity, noti_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }else{
            // On API levels below 23, plain set is used, so the system may deliver the alarm later
            // than requested.
            am.set(AlarmManager.RTC_WAKEUP,  (System.currentTimeMillis() + 172800000),PendingIntent.getBroadcast(mainActivity, noti_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extra = intent.getExtras();
        // A broadcast without extras posts nothing.
        if (extra != null) {
            String message = (String)extra.get("message");
            Resources resources = context.getResources();
            // Tapping the notification opens MainActivity, and setAutoCancel below then dismisses
            // it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.icon_white);
            builder.setTicker(resources.getString(R.string.app_name));
            builder.setContentTitle(resources.getString(R.string.app_name));
            builder.setContentText(message);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setAutoCancel(true);
            Notification n = builder.build();
            nm.notify(noti_id, n);
        }
    }
}
