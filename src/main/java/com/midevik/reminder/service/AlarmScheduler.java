/*
 * Books, rebooks and cancels one exact wake-up alarm per reminder through the system AlarmManager.
 * Each alarm is a broadcast to ReminderReceiver, and its request code is the reminder's table key,
 * which keeps one reminder's alarm apart from another's. The cancel methods rebuild a matching
 * PendingIntent from the same receiver class and key, so an id passed to cancelAlarmById must be
 * the table key used when scheduling.
 */
package com.midevik.reminder.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midevik.reminder.LApplication;
import com.midevik.reminder.database.table.Reminder;

/**
 * Schedule {@link Reminder} using the {@link AlarmManager}
 */
public class AlarmScheduler {

    private static final String TAG = AlarmScheduler.class.getSimpleName();

    /**
     * Sets a reminder for the given time.
     */
    public static void scheduleAlarm(Reminder reminder) {
        AlarmManager alarmManager = (AlarmManager) LApplication.getContext()
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(LApplication.getContext(), ReminderReceiver.class);
        // ReminderReceiver reads this extra back to load the reminder, and falls back to 0 when it
        // is missing.
        intent.putExtra("reminder_key",  reminder.getTableKey());

        // With the key as request code, keys 7 and 8 get separate alarms, while scheduling key 7
        // again updates its existing PendingIntent instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(LApplication.getContext(),
                reminder.getTableKey(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The start time is taken as wall-clock milliseconds, and RTC_WAKEUP wakes the device when
        // that time passes.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.getStartTime(), pendingIntent);
    }

    /**
     * Reschedule an existing alarm
     *
     */
    public static void rescheduleAlarm(Reminder reminder) {
        cancelAlarm(reminder);
        scheduleAlarm(reminder);
    }

    /**
     * Cancels a scheduled alarm
     *
     */
    public static void cancelAlarm(Reminder reminder) {

        AlarmManager alarmManager = (AlarmManager) LApplication.getContext()
                .getSystemService(Context.ALARM_SERVICE);

        // No extra is added because extras are not part of PendingIntent matching; the receiver
        // class and request code alone find the scheduled alarm.
        Intent intent = new Intent(LApplication.getContext(), ReminderReceiver.class);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(LApplication.getContext(), reminder.getTableKey(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * Cancels a scheduled alarm
     */
    public static void cancelAlarmById(int reminderId) {

        AlarmManager alarmManager = (AlarmManager) LApplication.getContext()
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(LApplication.getContext(), ReminderReceiver.class);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(LApplication.getContext(), reminderId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
    }
}
