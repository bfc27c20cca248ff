/*
 * Reads reminder_key from the launching intent, looks the reminder up in ReminderRepository, and
 * shows its note and time. Each button sends the same key, with an action name, to
 * NotificationActionReceiver by broadcast, leaving the change to the reminder's state to that
 * receiver.
 */
package com.midevik.reminder.ui.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midevik.reminder.R;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.service.NotificationActionReceiver;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.ui.ActivityBase;
import com.midevik.reminder.util.ReminderUtils;

/**
 * Shows a reminder whose alarm went off. Snooze and Done go to NotificationActionReceiver, as the
 * notification's buttons do, and close the screen. An unknown key just closes it.
 */
public class ActivityDisplayReminder extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is only the fallback when the intent carries no key; findById then decides whether a
        // matching row exists.
        final int reminderKey = getIntent().getIntExtra("reminder_key", 0);
        Reminder reminder = ReminderRepository.findById(reminderKey);
        if (reminder == null) {
            finish();
            // The return is needed because finish does not stop onCreate, and the code below would
            // dereference a null reminder.
            return;
        }

        setContentView(R.layout.activity_display_reminder);
        ((TextView) findViewById(R.id.tv_sub_title)).setText(reminder.getNote());
        ((TextView) findViewById(R.id.tv_time)).setText(ReminderUtils.formatTime(reminder.getStartTime())
                + ", " + ReminderUtils.getRelativeDateLabel(reminder.getStartTime()).getTitle());

        findViewById(R.id.btn_snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(reminderKey, "snooze");
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(reminderKey, "done");
            }
        });
    }

    /**
     * The explicit component targets the receiver class directly, and the action string tells it
     * which button was pressed. finish follows at once, without waiting for the broadcast to be
     * handled.
     */
    private void sendAction(int reminderKey, String action) {
        Intent intent = new Intent(this, NotificationActionReceiver.class);
        intent.putExtra("reminder_key", reminderKey);
        intent.setAction(action);
        sendBroadcast(intent);
        finish();
    }
}
