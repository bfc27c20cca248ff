/*
 * Drives ActivityAddEditReminder through adding, viewing, editing and deleting reminders. It
 * checks the stored Reminder via ReminderRepository, plus the AlarmManager alarms, toasts and
 * Flags. Option rows are addressed by numeric ids from 101 to 110: options() and position() map an
 * id to its RecyclerView and row, and click() and label() act on that row. Time and date go
 * through the material date-time picker fragments, found by tag. Each interaction is followed by
 * idle() so that dialogs, fragments and results are in place before the next step.
 */
package com.midevik.reminder.ui.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.midevik.reminder.AppTest;
import com.midevik.reminder.R;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.storage.Flags;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.util.ReminderUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AddEditReminderTest extends AppTest {

    /**
     * The picker library's OK button id, used by both the time and the date dialog.
     */
    private static final int MDTP_OK = com.wdullaer.materialdatetimepicker.R.id.ok;

    @Test
    public void addSavesAllOptionsAndSchedulesTheAlarm() {
        ReminderRepository.createCategory("Work");
        String home = ReminderRepository.createCategory("Home");
        // An empty intent carries no reminder_key, so the screen opens in add mode.
        ActivityAddEditReminder a = open(new Intent());
        assertEquals("Add reminder", title(a));
        RecyclerView advanced = a.findViewById(R.id.rv_reminder_options_advanced);
        assertEquals(View.GONE, advanced.getVisibility());
        a.findViewById(R.id.iv_advanced).performClick();
        idle();
        assertEquals(View.VISIBLE, advanced.getVisibility());
        // Rows at position 4 and above are the ones with a visible switch, and every row shows an
        // icon.
        for (int pos = 0; pos < 7; pos++) {
            View row = row(advanced, pos);
            assertEquals(pos >= 4 ? View.VISIBLE : View.GONE, row.findViewById(R.id.sw_option).getVisibility());
            assertTrue(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable() != null);
        }

        ((EditText) a.findViewById(R.id.et_reminder_text)).setText("  Pay rent ");
        // Forty days ahead keeps the date in the future. daysAhead zeroes seconds and milliseconds
        // so the value equals what the pickers set.
        Calendar when = daysAhead(40, 21, 45);
        setTime(a, 21, 45);
        setDate(a, when);
        // The time row's subtitle uses the same ReminderUtils helper, so it follows the current
        // time format setting.
        assertEquals(ReminderUtils.formatTime(when.getTimeInMillis()), label(a, 101));

        click(a, 103);
        // Item 1 opens a weekday checkbox dialog with every day checked. Toggling positions 0 and
        // 6 clears them, which is saved as the exclusion "0,6".
        chooseItem(1);
        toggleBoxes(0, 6);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Daily", label(a, 103));

        click(a, 104);
        RecyclerView categories = dialog().findViewById(R.id.rv_categories);
        // Three rows for two created categories, so one row exists beforehand; row 2 is "Home".
        assertEquals(3, categories.getAdapter().getItemCount());
        row(categories, 2).performClick();
        idle();
        assertEquals("Home", label(a, 104));

        click(a, 105);
        // Item 0 starts the system ringtone picker for a result, and the URI fed back is what gets
        // saved.
        chooseItem(0);
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        click(a, 106);
        ((NumberPicker) dialog().findViewById(R.id.np_duration)).setValue(45);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("45 seconds", label(a, 106));

        // Turning on both switch rows (positions 4 and 5) leads to a saved row with vibration and
        // ring-in-silent-mode both set.
        click(a, 107);
        click(a, 108);
        assertEquals("On", label(a, 107));
        assertTrue(((Switch) row(advanced, 5).findViewById(R.id.sw_option)).isChecked());

        // Saving trims the note, finishes the activity, sets Flags.resetToHome and schedules one
        // alarm at the exact start time.
        a.findViewById(R.id.iv_save_edit).performClick();
        idle();
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(Flags.resetToHome);
        Reminder saved = onlyReminder();
        assertEquals("Pay rent", saved.getNote());
        assertEquals(when.getTimeInMillis(), saved.getStartTime());
        assertEquals("Daily", saved.getRepeatType());
        assertEquals("0,6", saved.getRepeatExclude());
        assertEquals(home, saved.getCategoryId());
        assertEquals(tone.toString(), saved.getRingtoneUri());
        assertEquals(45, saved.getRingDuration());
        assertTrue(saved.isVibration() && saved.isRingInSilentMode() && !saved.isDisabled());
        assertEquals(Arrays.asList(when.getTimeInMillis()), alarmTimes());

        // A new add screen starts from the ring duration and the option 107 value saved last.
        ActivityAddEditReminder next = open(new Intent());
        assertEquals("45 seconds", next.advancedOptions.getOptionValue(106));
        assertEquals("On", next.advancedOptions.getOptionValue(107));
    }

    /**
     * The h1200dp qualifier gives a tall screen, so the dialog lists lay out every row.
     * findViewHolderForAdapterPosition only finds laid-out rows, and the month list has twelve.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void repeatDialogsKeepRulesForDaysAndMonths() {
        ActivityAddEditReminder a = open(new Intent());
        a.findViewById(R.id.iv_advanced).performClick();
        idle();
        // The index is the dialog item position. Null entries, Daily at 1 and Monthly at 3, open
        // checkbox dialogs and are handled separately below.
        String[] picks = {"Hourly", null, "Weekly", null, "Yearly", "None"};
        for (int i = 0; i < picks.length; i++) {
            if (picks[i] == null) continue;
            click(a, 103);
            chooseItem(i);
            assertEquals(picks[i], label(a, 103));
        }

        click(a, 103);
        chooseItem(1);
        // Unchecking all seven days is refused with a toast and the dialog stays open. Cancelling
        // keeps the earlier pick, None.
        toggleBoxes(0, 1, 2, 3, 4, 5, 6);
        AlertDialog days = dialog();
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Select at least one day", ShadowToast.getTextOfLatestToast());
        assertTrue(days.isShowing());
        days.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("None", label(a, 103));

        // Moves forward month by month from 60 days ahead until a month has 31 days, then pins day
        // 31.
        Calendar day31 = daysAhead(60, 8, 0);
        while (day31.getActualMaximum(Calendar.DAY_OF_MONTH) != 31) day31.add(Calendar.MONTH, 1);
        day31.set(Calendar.DAY_OF_MONTH, 31);
        ((EditText) a.findViewById(R.id.et_reminder_text)).setText("Invoice");
        setTime(a, 8, 0);
        setDate(a, day31);
        click(a, 103);
        chooseItem(3);
        RecyclerView months = dialog().findViewById(R.id.rv_checkboxes);
        List<Integer> disabled = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            if (!box(months, i).isEnabled()) disabled.add(i);
        }
        // With a start on day 31, the months with fewer days are disabled: 1, 3, 5, 8 and 10,
        // counting January as 0.
        assertEquals(Arrays.asList(1, 3, 5, 8, 10), disabled);
        // Clearing every enabled month is refused. Checking 0 and 6 again leaves those two as the
        // only allowed months.
        toggleBoxes(0, 2, 4, 6, 7, 9, 11);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Select at least one month", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        toggleBoxes(0, 6);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog().isShowing());
        assertEquals("Monthly", label(a, 103));
        click(a, 105);
        chooseItem(0);
        // A picker result without a URI is saved as the app's "none" string.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        a.findViewById(R.id.iv_save_edit).performClick();
        Reminder saved = onlyReminder();
        assertEquals(a.getString(R.string.none), saved.getRingtoneUri());
        assertEquals("Monthly", saved.getRepeatType());
        // The exclusion list also contains the disabled months: everything except 0 and 6.
        assertEquals("1,2,3,4,5,7,8,9,10,11", saved.getRepeatExclude());
        assertEquals(day31.getTimeInMillis(), saved.getStartTime());
    }

    @Test
    public void saveRefusesIncompleteOrPastReminders() {
        // Each step fills one more field, so the toast at index step names the first missing or
        // invalid field: text, then time, then date, then a future date and time.
        String[] toasts = {"Please enter a reminder", "Please select a time",
                "Please select a date", "Please select a future date and time"};
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        for (int step = 0; step < toasts.length; step++) {
            ActivityAddEditReminder a = open(new Intent());
            if (step > 0) ((EditText) a.findViewById(R.id.et_reminder_text)).setText("Dentist");
            if (step > 1) setTime(a, 23, 30);
            // Yesterday at 23:30 is always in the past, which gives the final refusal.
            if (step > 2) setDate(a, yesterday);
            a.findViewById(R.id.iv_save_edit).performClick();
            assertEquals(toasts[step], ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        // Nothing was saved or scheduled, and resetToHome stays unset.
        assertEquals(0, ReminderRepository.countByUpcoming(true));
        assertTrue(alarmTimes().isEmpty());
        assertFalse(Flags.resetToHome);
    }

    @Test
    public void viewLocksTheReminderThenEditSavesAndReschedules() {
        Calendar start = daysAhead(5, 7, 15);
        Reminder stored = saveReminder("Call Ann", start.getTimeInMillis(), "Weekly", "default");
        // Passing reminder_key opens the stored row in view mode.
        Intent intent = new Intent(app, ActivityAddEditReminder.class).putExtra("reminder_key", stored.getTableKey());
        ActivityController<ActivityAddEditReminder> controller =
                Robolectric.buildActivity(ActivityAddEditReminder.class, intent).setup();
        idle();
        ActivityAddEditReminder a = controller.get();
        assertEquals("Reminder", title(a));
        assertTrue(menuVisible(a, R.id.action_delete));
        assertFalse(menuVisible(a, R.id.action_speech_to_text));
        assertEquals("Call Ann", ((EditText) a.findViewById(R.id.et_reminder_text)).getText().toString());
        a.findViewById(R.id.iv_advanced).performClick();
        idle();
        assertEquals("Weekly", label(a, 103));
        // In view mode the first switch row is disabled, and tapping repeat or time opens neither
        // a dialog nor a picker.
        assertFalse(row(a.findViewById(R.id.rv_reminder_options_advanced), 4).findViewById(R.id.sw_option).isEnabled());
        click(a, 103);
        click(a, 101);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(a.getFragmentManager().findFragmentByTag("TimePickerDialog"));

        // The save/edit button first switches view mode to edit mode: the title changes, delete
        // hides, speech input shows and switches become enabled.
        a.findViewById(R.id.iv_save_edit).performClick();
        idle();
        assertEquals("Edit reminder", title(a));
        assertFalse(menuVisible(a, R.id.action_delete));
        assertTrue(menuVisible(a, R.id.action_speech_to_text));
        assertTrue(row(a.findViewById(R.id.rv_reminder_options_advanced), 4).findViewById(R.id.sw_option).isEnabled());

        // Recreating the activity keeps edit mode.
        controller.recreate();
        idle();
        a = controller.get();
        assertEquals("Edit reminder", title(a));
        ((EditText) a.findViewById(R.id.et_reminder_text)).setText("Call Ann back");
        Calendar moved = daysAhead(9, 18, 5);
        setTime(a, 18, 5);
        setDate(a, moved);
        a.findViewById(R.id.iv_save_edit).performClick();
        idle();
        assertEquals("Reminder updated", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The edit keeps the key and the repeat type, and replaces the old alarm so only one
        // remains, at the new time.
        Reminder saved = ReminderRepository.findById(stored.getTableKey());
        assertEquals("Call Ann back", saved.getNote());
        assertEquals(moved.getTimeInMillis(), saved.getStartTime());
        assertEquals("Weekly", saved.getRepeatType());
        assertEquals(1, ReminderRepository.countByUpcoming(true));
        assertEquals(Arrays.asList(moved.getTimeInMillis()), alarmTimes());
    }

    @Test
    public void deleteDiscardPromptAndSpeechInput() {
        long far = daysAhead(3, 10, 0).getTimeInMillis();
        Reminder gone = saveReminder("Old task", far, "", "default");
        Reminder kept = saveReminder("Buy milk", far + DAY, "", "default");
        Intent intent = new Intent(app, ActivityAddEditReminder.class).putExtra("reminder_key", gone.getTableKey());
        ActivityAddEditReminder viewer = Robolectric.buildActivity(ActivityAddEditReminder.class, intent).setup().get();
        idle();
        // Deleting from view mode removes the row and its alarm, so only the other reminder's
        // alarm remains.
        toolbarMenu(viewer).performIdentifierAction(R.id.action_delete, 0);
        assertEquals("Reminder deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
        assertTrue(Flags.reloadCurrentTab);
        assertNull(ReminderRepository.findById(gone.getTableKey()));
        assertEquals(Arrays.asList(far + DAY), alarmTimes());

        intent.putExtra("reminder_key", kept.getTableKey());
        ActivityAddEditReminder a = Robolectric.buildActivity(ActivityAddEditReminder.class, intent).setup().get();
        idle();
        // Backing out of an unchanged view finishes without a prompt.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(ActivityAddEditReminder.class, intent).setup().get();
        idle();
        // Switches to edit mode, since the speech menu item only shows there.
        a.findViewById(R.id.iv_save_edit).performClick();
        idle();
        toolbarMenu(a).performIdentifierAction(R.id.action_speech_to_text, 0);
        IntentForResult speech = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(1002, speech.requestCode);
        // Only the first recognition result is used, appended to the existing note after a space.
        shadowOf(a).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("and bread", "and red"))));
        assertEquals("Buy milk and bread", ((EditText) a.findViewById(R.id.et_reminder_text)).getText().toString());

        // Changed edits prompt before leaving: the negative button stays, and the positive button
        // leaves without saving the note change.
        a.onBackPressed();
        AlertDialog discard = dialog();
        assertEquals("Discard your changes?",
                ((TextView) discard.findViewById(android.R.id.message)).getText().toString());
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals("Buy milk", ReminderRepository.findById(kept.getTableKey()).getNote());

        ActivityAddEditReminder fresh = open(new Intent());
        ((EditText) fresh.findViewById(R.id.et_reminder_text)).setText("Gym");
        // A new, unsaved reminder gets a different prompt text and is not finished.
        fresh.onBackPressed();
        assertEquals("Discard this reminder?",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(fresh.isFinishing());
    }

    /**
     * Sets the target class on whatever intent is given, so callers only add extras.
     */
    private ActivityAddEditReminder open(Intent intent) {
        ActivityAddEditReminder a = Robolectric.buildActivity(ActivityAddEditReminder.class,
                intent.setClass(app, ActivityAddEditReminder.class)).setup().get();
        idle();
        return a;
    }

    private static Calendar daysAhead(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Ids below 103 are in the basic options list; the rest are in the advanced list.
     */
    private static RecyclerView options(ActivityAddEditReminder a, int id) {
        return a.findViewById(id < 103 ? R.id.rv_reminder_options : R.id.rv_reminder_options_advanced);
    }

    /**
     * Basic ids count from 101 (101→0, 102→1) and advanced ids from 103 (103→0, 108→5), except
     * 110, which maps to row 6.
     */
    private static int position(int id) {
        return id < 103 ? id - 101 : id == 110 ? 6 : id - 103;
    }

    /**
     * Returns the row's item view; a holder exists only for rows that are laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(ActivityAddEditReminder a, int id) {
        row(options(a, id), position(id)).performClick();
        idle();
    }

    private static String label(ActivityAddEditReminder a, int id) {
        return ((TextView) row(options(a, id), position(id)).findViewById(R.id.tv_subtitle)).getText().toString();
    }

    /**
     * Opens the time row, sets the radial picker inside the fragment tagged TimePickerDialog, then
     * confirms with OK.
     */
    private static void setTime(ActivityAddEditReminder a, int hour, int minute) {
        click(a, 101);
        View view = ((DialogFragment) a.getFragmentManager().findFragmentByTag("TimePickerDialog")).getView();
        ((RadialPickerLayout) view.findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker)).setTime(hour, minute);
        view.findViewById(MDTP_OK).performClick();
        idle();
    }

    /**
     * Calls the picker's day-selected callback with the calendar's year, zero-based month and day,
     * then confirms with OK.
     */
    private static void setDate(ActivityAddEditReminder a, Calendar date) {
        click(a, 102);
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.onDayOfMonthSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(MDTP_OK).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks an item in the latest dialog's list by position.
     */
    private static void chooseItem(int which) {
        dialog().getListView().performItemClick(null, which, which);
        idle();
    }

    private static CheckBox box(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.cb_options);
    }

    /**
     * Each click flips one checkbox in the latest dialog's checkbox list.
     */
    private static void toggleBoxes(int... positions) {
        RecyclerView list = dialog().findViewById(R.id.rv_checkboxes);
        for (int p : positions) box(list, p).performClick();
    }

    private static String title(ActivityAddEditReminder a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static Menu toolbarMenu(ActivityAddEditReminder a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static boolean menuVisible(ActivityAddEditReminder a, int id) {
        return toolbarMenu(a).findItem(id).isVisible();
    }

    /**
     * Reads the first upcoming page of the "default" category, requires exactly one row, then
     * re-reads that row by its key.
     */
    private static Reminder onlyReminder() {
        List<Reminder> list = ReminderRepository.loadCategoryPage(true, 0, "default");
        assertEquals(1, list.size());
        return ReminderRepository.findById(list.get(0).getTableKey());
    }

    /**
     * Collects the trigger time of every alarm the shadow AlarmManager holds.
     */
    private List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) times.add(alarm.getTriggerAtMs());
        return times;
    }
}
