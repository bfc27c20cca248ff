/*
 * Checks that LApplication.onCreate copies v1 reminders into the DBFlow Reminder table once and
 * reschedules alarms under the new table keys. The test writes raw v1 rows through
 * ReminderDbHelper, sets alarms whose request codes are the old ids, clears the
 * key_is_migrated_from_v1 flag and then runs onCreate. It checks the converted fields and the
 * exact set of scheduled alarms. A second onCreate must add no rows.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.service.ReminderReceiver;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderDbHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MigrationTest extends AppTest {

    @Test
    public void startMigratesV1RemindersOnceAndSchedulesUpcoming() {
        long now = System.currentTimeMillis();
        // Closed after writing, so onCreate reads the committed rows.
        ReminderDbHelper v1 = new ReminderDbHelper(app);
        SQLiteDatabase db = v1.getWritableDatabase();
        // Arguments are id, time, description, repeat code and disabled flag; check() below
        // expects repeat codes 1, 0 and 2 to come out as Daily, Hourly and Weekly.
        row(db, "Reminders", 41, now + 2 * DAY, "Pay rent", 1, 0);
        row(db, "Reminders", 42, now - 2 * DAY, "Old call", 0, 0);
        row(db, "Reminders", 43, now + 3 * DAY, "Gym", 2, 1);
        // A Past_Reminders row comes out complete with an empty repeat type, even though its time
        // is in the future.
        row(db, "Past_Reminders", 7, now + 4 * DAY, "Done task", 5, 0);
        v1.close();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // These alarms use the v1 ids 41–43 as request codes and fire a day from now.
        for (int oldId = 41; oldId <= 43; oldId++) {
            alarms.setExact(AlarmManager.RTC_WAKEUP, now + DAY, PendingIntent.getBroadcast(app, oldId,
                    new Intent(app, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // With the flag false, onCreate runs the migration.
        PrefsHelper.putBoolean("key_is_migrated_from_v1", false);

        ((LApplication) app).onCreate();

        Map<String, Reminder> rows = new HashMap<>();
        for (Reminder r : SQLite.select().from(Reminder.class).queryList()) rows.put(r.getNote(), r);
        assertEquals(4, rows.size());
        Reminder rent = check(rows.get("Pay rent"), now + 2 * DAY, "Daily", false, false);
        // The past Reminders row comes out completed; Gym keeps its disabled flag.
        check(rows.get("Old call"), now - 2 * DAY, "Hourly", false, true);
        Reminder gym = check(rows.get("Gym"), now + 3 * DAY, "Weekly", true, false);
        check(rows.get("Done task"), now + 4 * DAY, "", false, true);

        // Gym is expected to be scheduled even though disabled, while the past and completed rows
        // are not; trigger times equal start times.
        Map<Integer, Long> expected = new HashMap<>();
        expected.put(rent.getTableKey(), now + 2 * DAY);
        expected.put(gym.getTableKey(), now + 3 * DAY);
        // The exact map match means no alarm remains under any other request code.
        assertEquals(expected, scheduled(alarms));

        ((LApplication) app).onCreate();
        // The flag set by the first run stops a second copy.
        assertEquals(4, SQLite.select().from(Reminder.class).queryList().size());
    }

    private static void row(SQLiteDatabase db, String table, int id, long time, String text, int repeat, int disabled) {
        // Column names are the v1 schema's; insert() reports failure by its return value, which is
        // not checked here.
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_date_time", time);
        values.put("_description", text);
        values.put("_repeat_type", repeat);
        values.put("_disabled", disabled);
        db.insert(table, null, values);
    }

    private static Reminder check(Reminder r, long start, String repeat, boolean disabled, boolean completed) {
        assertEquals(start, r.getStartTime());
        assertEquals(repeat, r.getRepeatType());
        assertEquals(disabled, r.isDisabled());
        assertEquals(completed, r.isReminderComplete());
        return r;
    }

    private static Map<Integer, Long> scheduled(AlarmManager alarms) {
        // Maps each alarm's request code to its trigger time; a later alarm with the same code
        // replaces the earlier entry.
        Map<Integer, Long> byRequestCode = new HashMap<>();
        List<ScheduledAlarm> list = shadowOf(alarms).getScheduledAlarms();
        for (ScheduledAlarm a : list) byRequestCode.put(shadowOf(a.operation).getRequestCode(), a.triggerAtTime);
        return byRequestCode;
    }
}
