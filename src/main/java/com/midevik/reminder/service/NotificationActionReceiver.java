/*
 * Handles the SNOOZE and DONE buttons of a reminder notification. Both remove the notification and
 * silence the ringer, and snooze also hands the key to ReminderRepository.snoozeById and shows a
 * toast with the snooze length.
 */
package com.midevik.reminder.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.util.Toaster;

public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            int reminderKey = intent.getIntExtra("reminder_key", -1);
            // A missing key reads as -1, so only positive keys act, and key 0 is skipped as well.
            if(reminderKey > 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // The notification id is the reminder's table key, the same id ReminderReceiver
                // uses when it posts it.
                manager.cancel(reminderKey);
                ReminderRinger.getInstance().stop();
                String action = intent.getAction();
                if (action != null && action.equals("snooze")) {
                    ReminderRepository.snoozeById(reminderKey);
                    final int snoozeMinutes = PrefsHelper.getInt("key_snooze_duration", 5);
                    String msg;
                    // Singular wording is used only for 1, so a 5-minute setting gives "Reminding
                    // in 5 minutes".
                    if (1 == snoozeMinutes) {
                        msg = "Reminding in " + snoozeMinutes + " minute";
                    } else {
                        msg = "Reminding in " + snoozeMinutes + " minutes";
                    }
                    Toaster.showToast(msg);
                }
            }
        }

    }
}
