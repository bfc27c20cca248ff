/*
 * Runs when a reminder's alarm broadcast arrives. It loads the reminder by the key in the intent,
 * starts sound and vibration, posts the key on the EventBus and asks the repository to schedule
 * the next occurrence. On Android 10 and above it then posts a high-priority notification with a
 * full-screen intent and SNOOZE and DONE actions, which NotificationActionReceiver handles. On
 * older versions it opens ActivityDisplayReminder directly. The notification id equals the table
 * key, and NotificationActionReceiver uses that id to cancel it.
 */
package com.midevik.reminder.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.midevik.reminder.R;
import com.midevik.reminder.data.model.IntHolder;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.ui.reminder.ActivityDisplayReminder;

import org.greenrobot.eventbus.EventBus;

/**
 * This Broadcast receiver gets triggered when an alarm set for a reminder goes off.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String TAG = ReminderReceiver.class.getSimpleName();

    @Override public void onReceive(final Context context, Intent intent) {

        int reminderKey = intent.getIntExtra("reminder_key", 0);

        final Reminder reminder = ReminderRepository.findById(reminderKey);
        // When the reminder is gone or disabled, nothing rings and nothing is
        // rescheduled.
        if (reminder == null || reminder.isDisabled()) {
            return;
        } else {
            ReminderRinger.getInstance().alert(context, reminder);
        }

        // Posts the fired key, wrapped in an IntHolder, to any EventBus subscriber.
        EventBus.getDefault().post(new IntHolder(reminderKey));
        ReminderRepository.rescheduleNext(reminder, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showNotification(context, reminder);
        } else {

            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity,
            // and startActivity throws without it.
            final Intent i = new Intent(context, ActivityDisplayReminder.class);
            i.putExtra("reminder_key", reminderKey);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(i);
        }
    }

    private void showNotification(Context context, Reminder reminder) {
        Intent notificationIntent = new Intent(context, ActivityDisplayReminder.class);
        notificationIntent.putExtra("reminder_key", reminder.getTableKey());
        notificationIntent.putExtra("is_from_notifications", true);
        // The request code is the key plus 101, so key 7 gives 108; FLAG_UPDATE_CURRENT refreshes
        // the extras of a matching existing intent.
        PendingIntent pi = PendingIntent.getActivity(context, reminder.getTableKey() + 101,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one passed to the builder below so that the notification
            // lands in this channel.
            String channelId = "remind_me_notifications_v4";
            String channelName = "Remind Me Notifications";
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setShowBadge(true);
            // The channel itself makes no sound; the audible alert comes from ReminderRinger,
            // which is started before this method runs.
            notificationChannel.setSound(null, null);
            manager.createNotificationChannel(notificationChannel);
        }
        Intent snoozeIntent = new Intent(context, NotificationActionReceiver.class);
        snoozeIntent.putExtra("reminder_key", reminder.getTableKey());
        snoozeIntent.setAction("snooze");
        PendingIntent piSnooze = PendingIntent.getBroadcast(context,
                reminder.getTableKey() + 102, snoozeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Intent doneIntent = new Intent(context, NotificationActionReceiver.class);
        doneIntent.putExtra("reminder_key", reminder.getTableKey());
        doneIntent.setAction("done");
        // Snooze and done share the request code key plus 102, but their different actions keep
        // the two PendingIntents distinct, so each button delivers its own action.
        PendingIntent piDone = PendingIntent.getBroadcast(context,
                reminder.getTableKey() + 102, doneIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "remind_me_notifications_v4").setSmallIcon(R.drawable.alarm_check).setContentTitle(
                reminder.getNote()).setFullScreenIntent(pi, true).addAction(R.drawable.app_icon,
                Html.fromHtml("SNOOZE"), piSnooze).addAction(R.drawable.app_icon,
                Html.fromHtml("<b><font color=\"#4CAF50\">DONE</font></b>"),
                piDone).setDefaults(
                NotificationCompat.DEFAULT_ALL).setOngoing(false).setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Because the table key is the notification id, a second firing of the same reminder
        // replaces its earlier notification.
        manager.notify(reminder.getTableKey(), builder.build());

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenAwake;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenAwake = pm.isInteractive();
            } else {
                isScreenAwake = pm.isScreenOn();
            }
            // This runs only while the screen is off: the dim wake lock with ACQUIRE_CAUSES_WAKEUP
            // turns the screen on, and the 3000 ms timeout releases it without an explicit release
            // call.
            if (!isScreenAwake) {
                PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.SCREEN_DIM_WAKE_LOCK, "myApp:notificationLock");
                wl.acquire(3000);
            }
        } catch (Exception e) {
        }
    }
}
