/*
 * Checks the battery optimization warning on the home screen while the app is not exempt from
 * battery optimization. With no reminders there is neither dialog nor banner. With reminders, the
 * first start shows a dialog built from the remote config message, whose positive button opens the
 * battery optimization settings. Later resumes show a banner instead of another dialog; the banner
 * hides on the completed tab and on any start once the app is exempt.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.midevik.reminder.ui.home.ActivityHome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class BatteryWarningTest extends AppTest {

    @Test
    public void warnsOnceByDialogThenByBannerUntilExempt() {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Not being exempt is what makes the warning apply.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        // The message reaches the dialog through remote config; the check at the ImageSpan lookup
        // depends on this exact text.
        FirebaseRemoteConfig.setServerValues(Collections.<String, Object>singletonMap(
                "battery_warning_message_short", "<b>Note</b> warning"));

        // First start, with no reminders saved, shows no warning of either kind.
        ActivityController<ActivityHome> controller = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, banner(controller).getVisibility());

        long now = System.currentTimeMillis();
        // Two upcoming reminders make the warning apply on the next start.
        saveReminder("Call Ann", now + 2 * DAY, "", "default");
        saveReminder("Buy milk", now + 3 * DAY, "Weekly", "default");
        controller = start();
        ActivityHome home = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.tv_message)).getText();
        // Takes the first ImageSpan in the shown message and expects it to start at index 5.
        assertEquals(5, message.getSpanStart(message.getSpans(0, message.length(), ImageSpan.class)[0]));
        assertEquals("Know more", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, banner(controller).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity pops the intent, so the banner click below is checked against a
        // fresh start.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(home).getNextStartedActivity().getAction());

        // Cycling the same activity back to resume shows the banner, and the shown-dialog count
        // stays at 1, so the dialog is not repeated.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, banner(controller).getVisibility());
        home.findViewById(R.id.ll_open_settings).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(home).getNextStartedActivity().getAction());
        // Switching to the completed tab hides the banner.
        home.findViewById(R.id.ll_completed).performClick();
        idle();
        assertEquals(View.GONE, banner(controller).getVisibility());

        // Once exempt, a fresh activity shows neither banner nor a second dialog.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        controller = start();
        assertEquals(View.GONE, banner(controller).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Builds and sets up a new activity each call, then drains the looper so the reminder count
     * and the dialog are applied.
     */
    private static ActivityController<ActivityHome> start() {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        idle();
        return controller;
    }

    private static View banner(ActivityController<ActivityHome> controller) {
        return controller.get().findViewById(R.id.rl_battery_optimization);
    }
}
