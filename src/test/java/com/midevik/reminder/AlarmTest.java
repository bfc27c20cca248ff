/*
 * Robolectric tests that drive reminders through their AlarmManager alarms. Each test saves
 * reminders through ReminderRepository, fires their alarms with the shadow AlarmManager and idles,
 * then checks notifications, vibration, toasts, stored state and the alarms that are left. Alarms
 * are matched to reminders by the reminder_key extra of each alarm's PendingIntent, and
 * notifications by the reminder's table key used as the notification id. start lies two days
 * ahead, so every alarm set by a save is in the future.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.service.ReminderReceiver;
import com.midevik.reminder.service.ReminderRinger;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.ui.home.ActivityHome;
import com.midevik.reminder.ui.reminder.ActivityDisplayReminder;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmTest extends AppTest {

    /**
     * Later reminders use start + HOUR or start + DAY, so that each has a distinct time.
     */
    private final long start = System.currentTimeMillis() + 2 * DAY;

    @Test
    public void firedAlarmNotifiesCompletesSchedulesNextAndTellsHome() {
        Reminder stretch = save("Stretch", start, "Daily", false, false);
        Reminder milk = save("Buy milk", start + HOUR, "", false, false);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        RecyclerView list = home.findViewById(R.id.rv_reminders);
        // Both new reminders are listed on the home screen before any alarm fires.
        assertEquals(2, list.getAdapter().getItemCount());

        fire(stretch);
        fire(milk);

        // The list shrinks without any manual refresh, so firing an alarm has to update the open
        // home screen.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, shadowOf(notifications()).size());
        Notification notification = notification(stretch);
        assertEquals("Stretch", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Actions 0 and 1 are used as snooze and done in notificationSnoozeAndDoneActions.
        assertEquals(2, notification.actions.length);
        assertTrue(reload(stretch).isReminderComplete());
        assertTrue(reload(milk).isReminderComplete());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(start);
        // The expected next time is one calendar day after start, computed with Calendar rather
        // than as start + DAY.
        next.add(Calendar.DAY_OF_MONTH, 1);
        List<ScheduledAlarm> left = shadowOf(alarms()).getScheduledAlarms();
        // Only one alarm remains: the one-off milk leaves none, and the daily stretch is replaced
        // by a copy.
        assertEquals(1, left.size());
        ScheduledAlarm alarm = left.get(0);
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
        // The alarm's key finds a separate stored reminder with the same note and repeat type and
        // the new start time, while the original stays complete.
        Reminder copy = ReminderRepository.findById(key(alarm));
        assertEquals("Stretch", copy.getNote());
        assertEquals("Daily", copy.getRepeatType());
        assertEquals(next.getTimeInMillis(), copy.getStartTime());
    }

    @Test
    public void disabledOrUnknownAlarmDoesNothing() {
        // Vibration is on, so the later isVibrating check would catch a ring.
        Reminder gym = save("Gym", start, "Weekly", true, false);
        ReminderRepository.disableById(gym.getTableKey());

        fire(gym);
        // 999 matches no saved reminder, which covers a broadcast for an unknown key.
        app.sendBroadcast(new Intent(app, ReminderReceiver.class).putExtra("reminder_key", 999));
        idle();

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertFalse(reload(gym).isReminderComplete());
        // Still one row, so firing a disabled weekly reminder must not create a repeat copy.
        assertEquals(1, SQLite.select().from(Reminder.class).queryList().size());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void notificationSnoozeAndDoneActions() throws Exception {
        Reminder tea = save("Tea", start, "", true, false);
        fire(tea);
        // Tea has vibration on, so the ring is still running when the snooze action is sent.
        assertTrue(shadowOf(vibrator()).isVibrating());

        // Captured before sending, so the snoozed time can be bounded from below by before plus
        // the snooze length.
        long before = System.currentTimeMillis();
        notification(tea).actions[0].actionIntent.send();
        idle();
        assertEquals("Reminding in 5 minutes", ShadowToast.getTextOfLatestToast());
        assertSnoozed(tea, before, 5);

        // A snooze length of 1 changes both the delay and the toast wording, to the singular
        // "minute".
        PrefsHelper.putInt("key_snooze_duration", 1);
        fire(tea);
        before = System.currentTimeMillis();
        notification(tea).actions[0].actionIntent.send();
        idle();
        assertEquals("Reminding in 1 minute", ShadowToast.getTextOfLatestToast());
        assertSnoozed(tea, before, 1);

        fire(tea);
        // The third firing is ended with the done action, index 1.
        notification(tea).actions[1].actionIntent.send();
        idle();
        assertNull(notification(tea));
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertTrue(reload(tea).isReminderComplete());
        // Tea has no repeat, so done leaves no alarm behind.
        assertNull(alarm(tea));
    }

    @Test
    public void reminderScreenSnoozesOrDoneThenCloses() {
        Reminder pills = save("Take pills", start, "", true, false);
        Reminder call = save("Call mom", start + HOUR, "", true, false);
        fire(pills);
        fire(call);

        // Opens the screen with the intent stored in the notification's full-screen PendingIntent.
        ActivityDisplayReminder screen = open(pills);
        assertEquals("Take pills", ((TextView) screen.findViewById(R.id.tv_sub_title)).getText().toString());
        screen.findViewById(R.id.btn_snooze).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals("Reminding in 5 minutes", ShadowToast.getTextOfLatestToast());
        // Snoozing from the screen also removes the notification for pills, and the reminder stays
        // incomplete.
        assertNull(notification(pills));
        assertFalse(reload(pills).isReminderComplete());

        screen = open(call);
        screen.findViewById(R.id.btn_done).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertNull(notification(call));
        assertFalse(shadowOf(vibrator()).isVibrating());
        // Still one toast in total, from the snooze, so done shows none.
        assertEquals(1, ShadowToast.shownToastCount());

        Intent unknown = new Intent(app, ActivityDisplayReminder.class).putExtra("reminder_key", 999);
        // create() alone is enough, because an unknown key makes onCreate finish at once.
        assertTrue(Robolectric.buildActivity(ActivityDisplayReminder.class, unknown).create().get().isFinishing());
    }

    @Test
    public void bootReregistersEveryActiveAlarm() {
        Reminder walk = save("Walk", start, "Weekly", false, false);
        Reminder read = save("Read", start + DAY, "", false, false);
        // read is disabled, yet its alarm is expected in the snapshot below at start + DAY.
        ReminderRepository.disableById(read.getTableKey());
        Reminder bill = save("Pay bill", start + 2 * DAY, "", false, false);
        // Firing walk replaces its alarm with the alarm of its weekly copy; firing bill leaves no
        // alarm for it.
        fire(walk);
        fire(bill);
        // A snapshot of key to trigger time, taken before every alarm is cancelled, to compare
        // with what the boot broadcast restores.
        Map<Integer, Long> active = scheduled();
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) alarms().cancel(alarm.operation);
        assertTrue(scheduled().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(2, active.size());
        assertEquals(start + DAY, (long) active.get(read.getTableKey()));
        // Map equality checks both the set of keys and each trigger time, so the boot broadcast
        // must restore exactly the same alarms.
        assertEquals(active, scheduled());
    }

    @Test
    public void ringerFollowsRingerMode() {
        final int[] players = {0};
        // players is an array so the lambda can increment it; players[0] counts how many
        // MediaPlayers were created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Silent mode, with vibration on and ringInSilent off, is expected to give no player, only
        // vibration.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        fire(save("Buzz only", start, "", true, false));
        assertEquals(0, players[0]);
        assertTrue(shadowOf(vibrator()).isVibrating());
        // Stops the running vibration so the next checks start from rest.
        ReminderRinger.getInstance().stop();

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Vibrate mode still creates a player when ringInSilent is set; vibration is off for this
        // reminder.
        fire(save("Ring anyway", start, "", false, true));
        assertEquals(1, players[0]);
        assertFalse(shadowOf(vibrator()).isVibrating());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        fire(save("Ring", start, "", false, false));
        assertEquals(2, players[0]);
        assertFalse(shadowOf(vibrator()).isVibrating());

        // Both reminders vibrate with ring duration 30. Second fires 20 s after First. At 35 s (15
        // s after Second) it is still vibrating, and by 50 s (30 s after Second) it has stopped,
        // so the later firing sets the end time rather than First's.
        fire(save("First", start, "", true, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        fire(save("Second", start, "", true, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(shadowOf(vibrator()).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    /**
     * Every reminder gets ring duration 30. fire and alarm depend on saveReminder scheduling the
     * alarm, because the tests never set one themselves.
     */
    private static Reminder save(String note, long start, String repeat, boolean vibration, boolean ringInSilent) {
        Reminder reminder = new Reminder();
        reminder.setNote(note);
        reminder.setStartTime(start);
        reminder.setRepeatType(repeat);
        reminder.setVibration(vibration);
        reminder.setRingInSilentMode(ringInSilent);
        reminder.setRingDuration(30);
        ReminderRepository.saveReminder(reminder);
        return reminder;
    }

    private void assertSnoozed(Reminder reminder, long before, int minutes) {
        assertNull(notification(reminder));
        assertFalse(shadowOf(vibrator()).isVibrating());
        Reminder snoozed = reload(reminder);
        assertFalse(snoozed.isReminderComplete());
        // alarm returns null when no alarm carries this key, and the dereference then fails the
        // test.
        long due = alarm(reminder).triggerAtTime;
        assertEquals(snoozed.getStartTime(), due);
        // Example: a 5-minute snooze sent at before must be due no earlier than before + 5 *
        // MINUTE, and no later than 5 * MINUTE after this check.
        assertTrue(due >= before + minutes * MINUTE && due <= System.currentTimeMillis() + minutes * MINUTE);
    }

    private void fire(Reminder reminder) {
        // Fires the alarm, then idles so the broadcast's work has run before any assertion.
        shadowOf(alarms()).fireAlarm(alarm(reminder));
        idle();
    }

    private ActivityDisplayReminder open(Reminder reminder) {
        // getSavedIntent gives the intent wrapped by the PendingIntent, so the activity starts
        // with the same extras.
        Intent intent = shadowOf(notification(reminder).fullScreenIntent).getSavedIntent();
        return Robolectric.buildActivity(ActivityDisplayReminder.class, intent).setup().get();
    }

    private ScheduledAlarm alarm(Reminder reminder) {
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            // The first match wins; the method returns null when the reminder has no alarm.
            if (key(alarm) == reminder.getTableKey()) return alarm;
        }
        return null;
    }

    private Map<Integer, Long> scheduled() {
        Map<Integer, Long> byKey = new HashMap<>();
        // Keyed by reminder key, so alarms with the same key overwrite each other and the last one
        // listed is kept.
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) byKey.put(key(alarm), alarm.triggerAtTime);
        return byKey;
    }

    private static int key(ScheduledAlarm alarm) {
        // -1 is returned for an alarm without the extra.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("reminder_key", -1);
    }

    /**
     * Reads the stored row again, so changes made by the receivers are seen.
     */
    private static Reminder reload(Reminder reminder) {
        return ReminderRepository.findById(reminder.getTableKey());
    }

    private Notification notification(Reminder reminder) {
        // The reminder's table key is the notification id; this returns null when no notification
        // is showing.
        return shadowOf(notifications()).getNotification(reminder.getTableKey());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
