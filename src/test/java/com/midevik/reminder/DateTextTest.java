/*
 * Checks the date and time text of ReminderUtils under both values of the rail_time default
 * preference. With it off, times parse and format in 12-hour form with AM/PM; with it on, in
 * 24-hour form. Text in the other form, or with a month name that is not English, parses to 0
 * rather than throwing. It also checks the leap-year rule, and the relative labels Yesterday,
 * Today and Tomorrow against the full date or weekday used for dates further away.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.midevik.reminder.options.ReminderFlags;
import com.midevik.reminder.util.ReminderUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTextTest extends AppTest {

    @Test
    public void parsesAndFormatsTimeInTwelveAndTwentyFourHourForm() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the expected millis match parsed text,
        // which carries only minutes.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 19, 30);
        long evening = c.getTimeInMillis();
        // The same day at 00:05, whose 12-hour form "12:05 AM" must map to hour 0.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 5);
        long afterMidnight = c.getTimeInMillis();

        railTime(false);
        assertEquals(evening, ReminderUtils.parseDateTime("5 March 2024", "7:30 PM"));
        assertEquals(afterMidnight, ReminderUtils.parseDateTime("5 March 2024", "12:05 AM"));
        // In 12-hour mode a 24-hour string yields 0.
        assertEquals(0L, ReminderUtils.parseDateTime("5 March 2024", "19:30"));
        assertEquals("7:30 PM", ReminderUtils.formatTime(evening));
        assertEquals("12:05 AM", ReminderUtils.formatTime(afterMidnight));

        railTime(true);
        assertEquals(evening, ReminderUtils.parseDateTime("5 March 2024", "19:30"));
        // "Mars" is not an English month name, so the date part fails and the result is 0.
        assertEquals(0L, ReminderUtils.parseDateTime("5 Mars 2024", "19:30"));
        assertEquals("19:30", ReminderUtils.formatTime(evening));
        assertEquals("00:05", ReminderUtils.formatTime(afterMidnight));

        // Century rule: 1900 divides by 100 but not 400, so not leap; 2000 divides by 400, so
        // leap; 2024 divides by 4; 2023 does not.
        assertFalse(ReminderUtils.isLeapYear(1900));
        assertTrue(ReminderUtils.isLeapYear(2000));
        assertTrue(ReminderUtils.isLeapYear(2024));
        assertFalse(ReminderUtils.isLeapYear(2023));
    }

    @Test
    public void labelsDatesRelativeToToday() {
        railTime(false);
        // Starts at yesterday 19:30 in the local time zone and steps one day per pass, for
        // Yesterday, Today and Tomorrow in turn.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 19);
        c.set(Calendar.MINUTE, 30);
        c.add(Calendar.DAY_OF_MONTH, -1);
        for (String name : new String[]{"Yesterday", "Today", "Tomorrow"}) {
            ReminderFlags label = ReminderUtils.getRelativeDateLabel(c.getTimeInMillis());
            assertEquals(name, label.getTitle());
            assertTrue(label.isHighlighted());
            // getDisplayDate puts the relative name in the description, the day of month in the
            // title and the time in the subtitle.
            ReminderFlags shown = ReminderUtils.getDisplayDate(c.getTimeInMillis());
            assertEquals(name, shown.getDescription());
            assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), shown.getTitle());
            assertEquals("7:30 PM", shown.getSubtitle());
            assertTrue(shown.isRelative());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        // After the loop c is the day after tomorrow; 8 more days puts it 10 days ahead, outside
        // the relative labels.
        c.add(Calendar.DAY_OF_MONTH, 8);
        Date far = c.getTime();
        ReminderFlags label = ReminderUtils.getRelativeDateLabel(far.getTime());
        assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(far), label.getTitle());
        assertFalse(label.isHighlighted());
        railTime(true);
        ReminderFlags shown = ReminderUtils.getDisplayDate(far.getTime());
        // Past the relative range the description is the short weekday name, and isRelative is
        // false.
        assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(far), shown.getDescription());
        assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), shown.getTitle());
        assertEquals("19:30", shown.getSubtitle());
        assertFalse(shown.isRelative());
    }

    private void railTime(boolean on) {
        // commit() writes synchronously, so the next ReminderUtils call already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("rail_time", on).commit();
    }
}
