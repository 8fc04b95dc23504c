/*
 * Checks UnityNotificationManager's scheduling under Robolectric. It covers four cases: a single
 * wake-up alarm that each new message replaces, delivery as a notification that reopens the game,
 * cancellation, and a bare broadcast being ignored. Before each test, start builds a fresh
 * activity, which also sets the static handle.
 */
package com.jalvirex.adarkdragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationManagerTest {
    MainActivity game;
    ShadowAlarmManager alarms;
    NotificationManager notifications;

    @Before
    public void start() {
        game = Robolectric.setupActivity(MainActivity.class);
        alarms = shadowOf(game.getSystemService(AlarmManager.class));
        notifications = game.getSystemService(NotificationManager.class);
    }

    @Test
    public void setNotificationQueuesOneAlarmThatShowsTheLatestMessage() {
        UnityNotificationManager.SetNotification("first");
        // now is read between the two calls, so the one-second tolerance below ties the trigger to
        // the second call at 48 × 3,600,000 ms ahead.
        long now = System.currentTimeMillis();
        UnityNotificationManager.SetNotification("Your dragon is hungry");
        // Two calls leave exactly one alarm, so a new message replaces the earlier one instead of
        // adding to it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals(now + 48 * 3600000L, alarm.getTriggerAtMs(), 1000);
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the work posted when the alarm fired, before the
        // notification is looked up.
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(notifications).getNotification(0x15C);
        assertEquals("A Dark Dragon", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your dragon is hungry", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent recovers the Intent behind the PendingIntent, so its target component can
        // be compared with MainActivity.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void cancelNotificationRemovesTheAlarm() {
        UnityNotificationManager.SetNotification("Your dragon is hungry");
        UnityNotificationManager.CancelNotification();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void broadcastWithoutExtrasShowsNothing() {
        // This sends an explicit broadcast to the receiver carrying no extras, which must not post
        // any notification.
        game.sendBroadcast(new Intent(game, UnityNotificationManager.class));
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
