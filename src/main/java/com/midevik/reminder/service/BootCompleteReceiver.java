package com.midevik.reminder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midevik.reminder.storage.ReminderRepository;

/**
 * As alarms are cancelled after reboot, we need to listen for boot completion intent
 * and schedule them.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * Any broadcast that reaches this receiver reschedules every active reminder; the intent's
     * action is never checked.
     */
    private static final String TAG = BootCompleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderRepository.rescheduleActive();
    }
}
