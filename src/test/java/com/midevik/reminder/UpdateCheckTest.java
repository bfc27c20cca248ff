/*
 * Feeds version numbers and text into FirebaseRemoteConfig server values, starts ActivityHome and
 * checks the update dialog that follows. must_have_version_code decides whether the dialog is
 * forced, with Exit and no Maybe later, or optional, with Maybe later. latest_version_code is what
 * a deferral remembers in PrefsHelper. startWith always runs a stop, restart and resume cycle
 * after setup, and every dialog check here comes after that cycle.
 */
package com.midevik.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.ui.home.ActivityHome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class UpdateCheckTest extends AppTest {

    @Test
    public void forcedUpdateOffersOnlyUpdateOrExit() {
        ActivityController<ActivityHome> home = startWith(35, 36, "Faster\\nFixes");
        AlertDialog dialog = latest();
        // The escaped "\n" in the server text is shown as a real line break.
        assertEquals("Faster\nFixes", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.midevik.reminder",
                shadowOf(home.get()).getNextStartedActivity().getDataString());

        // Restarting shows a fresh forced dialog rather than the one already dismissed.
        restart(home);
        assertTrue(latest() != dialog);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void deferredOptionalUpdateReturnsAfterEnoughOpensOrForANewVersion() {
        startWith(34, 36, "");
        AlertDialog dialog = latest();
        assertEquals("Maybe later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        // Deferring stores the latest version code that was offered.
        assertEquals(36L, PrefsHelper.getLong("key_may_be_later_update_version", 0));

        int shown = ShadowDialog.getShownDialogs().size();
        // The reshowing count in startWith is 2: the next two starts show nothing, and the third
        // shows the dialog again.
        for (int open = 1; open <= 2; open++) {
            startWith(34, 36, "");
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
        startWith(34, 36, "");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        click(latest(), DialogInterface.BUTTON_NEUTRAL);

        // A newer latest version is offered at once despite the deferral, and it replaces the
        // stored version.
        startWith(34, 37, "");
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        click(latest(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(37L, PrefsHelper.getLong("key_may_be_later_update_version", 0));

        // When latest equals must-have, no dialog shows and the stored version is set to 0. The -1
        // fallback proves the key holds 0 rather than being absent.
        startWith(34, 34, "");
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertEquals(0L, PrefsHelper.getLong("key_may_be_later_update_version", -1));
    }

    /**
     * The values are set before the activity is built, so the start reads them.
     */
    private static ActivityController<ActivityHome> startWith(int mustHave, int latest, String description) {
        Map<String, Object> server = new HashMap<>();
        server.put("must_have_version_code", mustHave);
        server.put("latest_version_code", latest);
        server.put("min_app_open_count_for_reshowing_update", 2);
        server.put("whats_new_in_update_description", description);
        FirebaseRemoteConfig.setServerValues(server);
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
        idle();
        restart(home);
        return home;
    }

    /**
     * Drives the lifecycle through stop and restart, then drains queued work so any dialog it
     * opens is already showing.
     */
    private static void restart(ActivityController<ActivityHome> home) {
        home.pause().stop().restart().resume();
        idle();
    }

    private static AlertDialog latest() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Also asserts that the button press dismissed the dialog.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
