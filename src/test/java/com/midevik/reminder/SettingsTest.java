/*
 * Walks the settings screen opened from the home menu, clicking preferences by key and checking
 * each effect. The effects checked are on stored reminders, Flags, PrefsHelper, ReminderUtils time
 * formatting, dialogs and started intents. The fragment field is set once the activity is up and
 * is what click() searches, so every helper call depends on that assignment. The steps share state
 * in order: the snooze value saved earlier is what the summary later shows, and the completed row
 * must still exist when the delete step runs.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.storage.Flags;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.ui.home.ActivityHome;
import com.midevik.reminder.ui.settings.ActivitySettings;
import com.midevik.reminder.ui.settings.SettingsFragment;
import com.midevik.reminder.util.ReminderUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SettingsTest extends AppTest {

    /**
     * Assigned inside the test after the activity starts; click() reads its list view.
     */
    private SettingsFragment fragment;

    @Test
    public void settingsDriveRemindersTimeFormatSnoozeAndLinks() {
        long now = System.currentTimeMillis();
        Reminder call = saveReminder("Call Ann", now + 2 * DAY, "", "default");
        Reminder milk = saveReminder("Buy milk", now + 3 * DAY, "Daily", "default");
        // Saved straight through ReminderRepository so it can be marked complete before storing.
        // It is the only row the delete step should remove.
        Reminder done = new Reminder();
        done.setNote("Paid rent");
        done.setStartTime(now - 2 * DAY);
        done.setReminderComplete(true);
        ReminderRepository.saveReminder(done);

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
        idle();
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fl_settings);
        // The summary shown before any snooze value is chosen.
        assertEquals("5 min", fragment.findPreference("snooze_duration").getSummary());

        click("disable");
        assertEquals("All reminders disabled", ShadowToast.getTextOfLatestToast());
        assertTrue(Flags.reloadCurrentTab);
        assertTrue(ReminderRepository.findById(call.getTableKey()).isDisabled());
        assertTrue(ReminderRepository.findById(milk.getTableKey()).isDisabled());
        // Cleared before each toggle so the next assertTrue proves that click set the flag again.
        Flags.reloadCurrentTab = false;
        click("disable");
        assertEquals("All reminders enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(Flags.reloadCurrentTab);
        assertFalse(ReminderRepository.findById(call.getTableKey()).isDisabled());
        assertFalse(ReminderRepository.findById(milk.getTableKey()).isDisabled());

        // Before the toggle, formatting follows the 12-hour pattern with an AM/PM marker; after
        // it, formatting follows the 24-hour pattern.
        assertEquals(new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(now), ReminderUtils.formatTime(now));
        Flags.reloadCurrentTab = false;
        click("rail_time");
        assertTrue(Flags.reloadCurrentTab);
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now), ReminderUtils.formatTime(now));

        click("snooze_duration");
        pickSnooze(12, DialogInterface.BUTTON_POSITIVE);
        click("snooze_duration");
        // The negative button discards the picker value of 40, so the stored value and the summary
        // stay at 12.
        pickSnooze(40, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(12, PrefsHelper.getInt("key_snooze_duration", 0));
        assertEquals("12 min", fragment.findPreference("snooze_duration").getSummary());

        click("delete_completed");
        button(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves all three rows: two upcoming and one completed.
        assertEquals(3, ReminderRepository.countByUpcoming(true) + ReminderRepository.countByUpcoming(false));
        click("delete_completed");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(ReminderRepository.findById(done.getTableKey()));
        assertEquals(2, ReminderRepository.countByUpcoming(true));
        // With no completed rows left, the delete preference turns disabled. The disable
        // preference stays enabled because upcoming rows remain.
        assertFalse(fragment.findPreference("delete_completed").isEnabled());
        assertTrue(fragment.findPreference("disable").isEnabled());
        int dialogs = ShadowDialog.getShownDialogs().size();
        click("delete_completed");
        // A disabled preference ignores the click, so no new dialog appears.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        click("feedback");
        // Feedback goes through a chooser wrapping a mailto SENDTO intent.
        Intent mail = chosen(settings);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        click("rate");
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
        // Sharing also goes through a chooser, and its text ends with the download link.
        click("tell_friends");
        Intent share = chosen(settings);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/reminder/download/"));
        click("about");
        assertEquals("feedback@app.example",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_email)).getText().toString());
    }

    /**
     * Finds the preference's row by comparing keys across the adapter, clicks it and drains queued
     * work. An unknown key fails with the key as the message.
     */
    private void click(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * Sets the picker directly, then presses the dialog button; which decides whether the value is
     * kept.
     */
    private void pickSnooze(int minutes, int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.np_duration);
        picker.setValue(minutes);
        button(which);
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Asserts the started intent is a chooser, then unwraps the intent it carries in EXTRA_INTENT.
     */
    private static Intent chosen(ActivitySettings settings) {
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
