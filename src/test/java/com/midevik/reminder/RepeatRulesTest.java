/*
 * Checks how repeating reminders advance on two paths in ReminderRepository: rescheduleNext for an
 * alarm that has fired, and processDueReminders for reminders whose start has already passed. Each
 * case saves rows through save() and runs one path. assertNext then finds the single new row with
 * the same note and checks its start time, completion flag, repeat type and the AlarmManager alarm
 * scheduled for its key. Times are built with Calendar.add through at(), so month and year lengths
 * follow the calendar rather than fixed millisecond counts.
 */
package com.midevik.reminder;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.storage.ReminderRepository;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RepeatRulesTest extends AppTest {

    /**
     * The order matches the steps and expected arrays index by index, and each kind doubles as the
     * note and repeat type of its row.
     */
    private static final String[] KINDS = {"Hourly", "Daily", "Weekly", "Monthly", "Yearly"};

    @Test
    public void firedAlarmKeepsOriginalCompletedAndSchedulesCopyOneStepLater() {
        // Starting ten days ahead keeps every candidate in the future, so exactly one step is
        // taken.
        long start = at(System.currentTimeMillis(), DAY_OF_MONTH, 10);
        int[][] steps = {{HOUR_OF_DAY, 1}, {DAY_OF_MONTH, 1}, {DAY_OF_MONTH, 7}, {MONTH, 1}, {YEAR, 1}};
        for (int i = 0; i < KINDS.length; i++) {
            Reminder fired = save(KINDS[i], start, KINDS[i], "");
            // The fired row stays, marked complete and triggered with its start unchanged, and a
            // separate copy carries the next occurrence.
            ReminderRepository.rescheduleNext(fired, true);
            Reminder original = ReminderRepository.findById(fired.getTableKey());
            assertTrue(original.isReminderComplete() && original.isAlarmTriggered());
            assertEquals(start, original.getStartTime());
            assertNext(KINDS[i], fired.getTableKey(), at(start, steps[i][0], steps[i][1]));
        }
        // An empty repeat type produces no copy: the only row for the note is the original, now
        // complete.
        Reminder once = save("Once", start, "", "");
        ReminderRepository.rescheduleNext(once, true);
        assertEquals(1, rows("Once").size());
        assertTrue(ReminderRepository.findById(once.getTableKey()).isReminderComplete());
    }

    @Test
    public void catchUpMovesDueRemindersToFirstStepAfterNow() {
        long now = System.currentTimeMillis();
        // Worked example for the hourly row: it started three and a half hours ago, so +1h to +3h
        // are still past and +4h (half an hour from now) is the first step after now. Likewise 2.5
        // days ago gives 3 days, 15.5 days ago gives 3 weeks, 2 months 10 days ago gives 3 months,
        // and 2 years 1 month ago gives 3 years.
        long[] starts = {now - 7 * HOUR / 2, now - 5 * DAY / 2, now - 15 * DAY - 12 * HOUR,
                at(at(now, MONTH, -2), DAY_OF_MONTH, -10), at(at(now, YEAR, -2), MONTH, -1)};
        long[] expected = {at(starts[0], HOUR_OF_DAY, 4), at(starts[1], DAY_OF_MONTH, 3),
                at(starts[2], DAY_OF_MONTH, 21), at(starts[3], MONTH, 3), at(starts[4], YEAR, 3)};
        Reminder[] due = new Reminder[KINDS.length];
        for (int i = 0; i < KINDS.length; i++) due[i] = save(KINDS[i], starts[i], KINDS[i], "");
        // Two years minus one month back, so two yearly steps land one month from now, one step
        // fewer than the plain yearly row.
        long soon = at(at(now, YEAR, -2), MONTH, 1);
        Reminder yearSoon = save("Yearly soon", soon, "Yearly", "");
        Reminder once = save("Once", now - DAY, "", "");
        // Disabled and completed rows are due by time but must be left untouched, with no copy
        // made.
        Reminder off = save("Off", now - DAY, "Daily", "");
        off.setDisabled(true);
        off.update();
        Reminder done = save("Done", now - DAY, "Daily", "");
        done.setReminderComplete(true);
        done.update();

        assertTrue(ReminderRepository.processDueReminders());

        for (int i = 0; i < KINDS.length; i++) {
            // Unlike the fired path, catch-up removes the due original, so only the advanced copy
            // remains.
            assertNull(ReminderRepository.findById(due[i].getTableKey()));
            assertNext(KINDS[i], due[i].getTableKey(), expected[i]);
        }
        assertNext("Yearly soon", yearSoon.getTableKey(), at(soon, YEAR, 2));
        assertTrue(ReminderRepository.findById(once.getTableKey()).isReminderComplete());
        assertEquals(1, rows("Once").size());
        for (Reminder kept : new Reminder[]{off, done}) {
            assertEquals(now - DAY, ReminderRepository.findById(kept.getTableKey()).getStartTime());
            assertEquals(1, rows(kept.getNote()).size());
        }
        // A second run finds nothing due and returns false, which shows the first run left no row
        // in the past.
        assertFalse(ReminderRepository.processDueReminders());
    }

    @Test
    public void excludedWeekdaysAndMonthsAreSkippedOnBothPaths() {
        long now = System.currentTimeMillis();
        long future = at(now, DAY_OF_MONTH, 10);
        long pastDay = now - 5 * DAY / 2;
        long pastMonth = at(at(now, MONTH, -2), DAY_OF_MONTH, -10);

        // Excludes the weekdays of future+1 day and future+2 days, so the daily copy skips two
        // days and lands at future+3 days.
        String days = pair(at(future, DAY_OF_MONTH, 1), DAY_OF_WEEK, 7);
        Reminder daily = save("Daily", future, "Daily", days);
        ReminderRepository.rescheduleNext(daily, true);
        assertNext("Daily", daily.getTableKey(), at(future, DAY_OF_MONTH, 3));
        // Both the original and the copy keep the same exclusion string.
        for (Reminder r : rows("Daily")) assertEquals(days, r.getRepeatExclude());

        // Excludes the month of future and the month after it, so one monthly step is skipped and
        // the copy lands two months ahead.
        String months = pair(future, MONTH, 12);
        Reminder monthly = save("Monthly", future, "Monthly", months);
        ReminderRepository.rescheduleNext(monthly, true);
        assertNext("Monthly", monthly.getTableKey(), at(future, MONTH, 2));

        // Catch-up first reaches pastDay+3 days, half a day from now. That weekday and the next
        // are excluded, giving +5 days. The monthly row likewise jumps from +3 to +5 months.
        Reminder dailyDue = save("Daily due", pastDay, "Daily", pair(at(pastDay, DAY_OF_MONTH, 3), DAY_OF_WEEK, 7));
        Reminder monthlyDue = save("Monthly due", pastMonth, "Monthly", pair(at(pastMonth, MONTH, 3), MONTH, 12));
        assertTrue(ReminderRepository.processDueReminders());
        assertNext("Daily due", dailyDue.getTableKey(), at(pastDay, DAY_OF_MONTH, 5));
        assertNext("Monthly due", monthlyDue.getTableKey(), at(pastMonth, MONTH, 5));
    }

    /** The stored exclusion list for the candidate's weekday (0 = Sunday) or month (0 = January) and the next one. */
    private static String pair(long candidate, int field, int cycle) {
        // Calendar numbers weekdays from 1 for Sunday, so one is subtracted, while months already
        // start at 0. The modulo wraps the second entry, so Saturday gives "6,0" and December
        // gives "11,0".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(candidate);
        int value = field == DAY_OF_WEEK ? c.get(field) - 1 : c.get(field);
        return value + "," + (value + 1) % cycle;
    }

    /**
     * Calendar.add rolls larger fields over and clamps the day, so adding one month to January 31
     * gives the last day of February.
     */
    private static long at(long time, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    /**
     * A second update is needed because saveReminder from AppTest takes no exclusion argument.
     */
    private static Reminder save(String note, long start, String repeat, String excluded) {
        Reminder reminder = saveReminder(note, start, repeat, "default");
        reminder.setRepeatExclude(excluded);
        reminder.update();
        return reminder;
    }

    /**
     * Loads every Reminder row and filters by note in memory, so notes must be unique within a
     * scenario.
     */
    private static List<Reminder> rows(String note) {
        List<Reminder> found = new ArrayList<>();
        for (Reminder r : SQLite.select().from(Reminder.class).queryList())
            if (note.equals(r.getNote())) found.add(r);
        return found;
    }

    /**
     * Any row with the note other than originalKey counts as the next occurrence, and a second
     * such row fails the assertNull check. The expected repeat type is the note's first word, so
     * "Daily due" expects "Daily".
     */
    private void assertNext(String note, int originalKey, long expected) {
        Reminder next = null;
        for (Reminder r : rows(note)) {
            if (r.getTableKey() == originalKey) continue;
            assertNull(note, next);
            next = r;
        }
        assertEquals(note, expected, next.getStartTime());
        assertFalse(note, next.isReminderComplete());
        assertEquals(note.split(" ")[0], next.getRepeatType());
        // Stays -1 when no scheduled alarm carries the new row's key in its "reminder_key" extra,
        // which fails the last assertion.
        long alarm = -1;
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("reminder_key", -1) == next.getTableKey())
                alarm = a.triggerAtTime;
        assertEquals(note, expected, alarm);
    }
}
