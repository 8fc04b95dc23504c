/*
 * Runs the notification flow end to end with Robolectric acting as the Android host. It creates
 * the activity, schedules a notification whose text comes from the "message" system property, and
 * cancels it if asked. It then fires every pending alarm and prints each notification that
 * appears. setupActivity must run first so the static activity handle is set. The main looper must
 * be idled after the alarms fire so their handling finishes before the notifications are read.
 */
package com.jalvirex.adarkdragon;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

// Stands in for the Unity game, with Robolectric as the Android host. Run it with
// mvn test -Dtest=UnityHostExample -Dmessage="Your dragon is hungry" [-Dcancel=true]
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        MainActivity game = Robolectric.setupActivity(MainActivity.class);
        UnityNotificationManager.SetNotification(System.getProperty("message", "Your dragon is hungry"));
        // Boolean.getBoolean reads the "cancel" system property and is true only when its value is
        // "true", ignoring case.
        if (Boolean.getBoolean("cancel")) UnityNotificationManager.CancelNotification();
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The milliseconds left until the trigger are divided by 3,600,000 to give hours, so
            // an alarm 48 h away prints about 48.0.
            System.out.printf("Alarm due in %.1f h%n", (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 3600000.0);
            alarms.fireAlarm(alarm);
        }
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications();
        for (Notification n : shown)
            System.out.println(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        System.out.println(shown.size() + " notification(s) shown");
    }
}
