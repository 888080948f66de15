/*
 * Checks the reminder alarm through MainActivity's lifecycle. CreateAlarm records a reminder,
 * onPause schedules it with AlarmManager, and onResume cancels it. Firing the alarm's
 * PendingIntent lets LocalPushReceiver post the reminder as a notification. Alarms are read from
 * Robolectric's shadow of the activity's AlarmManager.
 */
package com.evvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import java.util.Calendar;

import org.cocos2dx.lua.MainActivity;
import org.cocos2dx.lua.RunningGame;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalAlarmManagerTest {
    @Rule
    public final RunningGame game = new RunningGame();
    private ActivityController<MainActivity> controller;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        game.start();
        controller = game.controller;
        alarms = shadowOf(controller.get().getSystemService(AlarmManager.class));
    }

    @Test
    public void reminderIsSetInBackgroundCancelledInForegroundAndPostedWhenItFires() throws Exception {
        // The expected trigger time below matches the second argument, 600 seconds. Notice id 7
        // becomes the notification id.
        LocalAlarmManager.CreateAlarm(3600, 600, 7, "Come back", "Free coins", "daily");
        controller.pause();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The remaining time in whole seconds must lie in (590, 600], which leaves room for time
        // that passes between scheduling and this check.
        long inSeconds = (alarm.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis()) / 1000;
        assertTrue(inSeconds > 590 && inSeconds <= 600);

        // Returning to the foreground cancels the pending alarm.
        controller.resume();
        assertNull(alarms.getNextScheduledAlarm());

        controller.pause();
        // Sending the alarm's PendingIntent broadcasts to LocalPushReceiver. The receiver only
        // runs once the main looper is idled, and it posts under notice id 7.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(controller.get().getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free coins", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noReminderOutsideTheWindowOrWithoutANoticeId() {
        // A first argument of 0 means nothing is scheduled on pause.
        LocalAlarmManager.CreateAlarm(0, 600, 7, "Come back", "Free coins", "daily");
        controller.pause();
        assertNull(alarms.getNextScheduledAlarm());

        // Resuming first clears any earlier state. A notice id of 0 then also leaves nothing
        // scheduled.
        controller.resume();
        LocalAlarmManager.CreateAlarm(3600, 600, 0, "Come back", "Free coins", "daily");
        controller.pause();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
