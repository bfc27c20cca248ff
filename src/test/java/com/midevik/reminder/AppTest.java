/*
 * Resets the app's static state before every test: it points PrefsHelper at this test's
 * preferences, clears the cached category dialog and the default EventBus, replaces the remote
 * config values with an empty set, clears the Flags fields and binds billing. Subclasses then seed
 * data with saveReminder, which goes through the same repository path the app uses, and call
 * idle() after starts and clicks before checking views. The time constants are milliseconds, so
 * now + 2 * DAY is exactly 48 hours ahead.
 */
package com.midevik.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.a.a.a.BillingServiceStandIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.storage.Flags;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.util.AddCategoryDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Base of the app's tests. Robolectric creates LApplication from the manifest for each test, but
 * keeps one class loader, so the app's static state from an earlier test is pointed at this
 * test's application here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Millisecond units; DAY is 86,400,000.
     */
    protected static final long MINUTE = 60_000L;
    protected static final long HOUR = 60 * MINUTE;
    protected static final long DAY = 24 * HOUR;

    protected Application app;
    protected BillingServiceStandIn billing;

    @Before
    public void resetAppState() throws Exception {
        // The application built for this test; the statics set below would otherwise still hold
        // the previous test's objects.
        app = RuntimeEnvironment.getApplication();
        // Field names must match the declared names exactly, or getDeclaredField throws
        // NoSuchFieldException and the test fails before it starts.
        setStatic(PrefsHelper.class, "appPreference", app.getSharedPreferences("com.midevik.reminder", 0));
        setStatic(PrefsHelper.class, "defaultPrefs", PreferenceManager.getDefaultSharedPreferences(app));
        setStatic(AddCategoryDialog.class, "dialog", null);
        // With defaultInstance null, EventBus.getDefault() builds a new bus, so subscribers
        // registered by earlier tests' activities no longer receive events.
        setStatic(EventBus.class, "defaultInstance", null);
        // Replaces any values an earlier test set, then fetches and activates them so tests start
        // from the same config.
        FirebaseRemoteConfig.setServerValues(new HashMap<>());
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
        Flags.resetToHome = false;
        Flags.reloadCurrentTab = false;
        billing = AppLauncher.connectBilling();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target works only because the field is static; an instance field would throw.
        field.set(null, value);
    }

    protected static void idle() {
        // Runs the tasks due on the main looper; call it after starting an activity or clicking
        // before reading views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a new reminder through the app's repository, which also schedules its alarm. */
    protected static Reminder saveReminder(String note, long startTime, String repeat, String categoryId) {
        Reminder reminder = new Reminder();
        reminder.setNote(note);
        reminder.setStartTime(startTime);
        reminder.setRepeatType(repeat);
        reminder.setCategoryId(categoryId);
        // The same object is returned so callers can use its table key after the save.
        ReminderRepository.saveReminder(reminder);
        return reminder;
    }
}
