/*
 * Keeps a static reference to itself so other code can reach a Context, initialises DBFlow, and
 * then runs a one-time migration of reminders from an older database file. A preference flag
 * guards the migration, so it runs at most once per install. The instance must be assigned before
 * migrating, because the migration builds its database helper from getContext().
 */
package com.midevik.reminder;

import android.app.Application;
import android.content.Context;

import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderDbHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.service.AlarmScheduler;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.util.List;

public class LApplication extends Application {

    private static final String TAG = LApplication.class.getSimpleName();
    /**
     * Assigned in onCreate, so getContext returns null until then.
     */
    private static LApplication instance;

    public static Context getContext() {
        return instance;
    }

    private void migrateV1Data() {
        boolean isMigrated = PrefsHelper.getBoolean("key_is_migrated_from_v1", false);

        // The flag is set even when no old database file exists, so later launches skip the file
        // check.
        if (!isMigrated) {
            File dbFile = getApplicationContext().getDatabasePath("Reminders_Database");

            if (dbFile.exists()) {
                migrateReminders();
            }

            // Written only after migrateReminders returns, so if it throws, the next launch
            // retries the migration.
            PrefsHelper.putBoolean("key_is_migrated_from_v1", true);
        }
    }

    private static void migrateReminders() {
        ReminderDbHelper dbHelper = new ReminderDbHelper(getContext());

        List<Reminder> presentReminders = dbHelper.readTable("Reminders");
        List<Reminder> pastReminders = dbHelper.readTable("Past_Reminders");

        // Each old reminder's alarm is cancelled using its old table key as the id.
        // Reminders whose start time has already passed are marked complete before saving.
        for (Reminder reminder : presentReminders) {
            AlarmScheduler.cancelAlarmById(reminder.getOldTableKey());

            if (reminder.getStartTime() < System.currentTimeMillis()) {
                reminder.setReminderComplete(true);
            }

            ReminderRepository.saveReminder(reminder);
        }

        // Rows from the past table are always stored as complete, whatever their start time.
        for (Reminder reminder : pastReminders) {
            reminder.setReminderComplete(true);
            ReminderRepository.saveReminder(reminder);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialised before migrateV1Data, so any database access made while migrating happens
        // after DBFlow setup.
        FlowManager.init(new FlowConfig.Builder(this).build());
        migrateV1Data();
    }
}
