/*
 * Settings screen built from the fragment_settings preference XML, with clicks on eight preference
 * keys routed through one onPreferenceClick switch. Bulk reminder changes go to ReminderRepository
 * and set Flags.reloadCurrentTab. Snooze minutes are stored through PrefsHelper under
 * key_snooze_duration and shown in that preference's summary. remoteConfig, created and fetched in
 * onActivityCreated, supplies the feedback address and download link read at click time.
 * updatePreferenceStates ties whether disable and delete_completed are enabled to repository
 * counts, both on creation and after each delete.
 */
package com.midevik.reminder.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midevik.reminder.R;
import com.midevik.reminder.storage.Flags;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.storage.RemoteConfigHelper;
import com.midevik.reminder.util.Toaster;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private static final String TAG = "SettingsFragment";

    /**
     * Kept so that showSnoozeDialog can refuse to open a second dialog while one is still showing.
     */
    private AlertDialog snoozeDialog;

    protected RemoteConfigHelper remoteConfig;

    /**
     * delete_completed is enabled only while countByUpcoming(false) is above zero.
     */
    private void updatePreferenceStates() {
        if (0 < ReminderRepository.countByUpcoming(false)) {
            findPreference("disable").setEnabled(true);
            findPreference("delete_completed").setEnabled(true);
        } else {
            findPreference("disable").setEnabled(false);
            findPreference("delete_completed").setEnabled(false);
        }
        // This check overwrites the one above for disable, so disable's final enabled state
        // depends only on countByUpcoming(true).
        if (0 < ReminderRepository.countByUpcoming(true)) {
            findPreference("disable").setEnabled(true);
        } else {
            findPreference("disable").setEnabled(false);
        }
    }

    private void showSnoozeDialog() {
        if (snoozeDialog != null && snoozeDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogLight);
        View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_duration, null);
        builder.setView(content);
        builder.setTitle(getString(R.string.snooze_duration_minutes));

        final NumberPicker numberPicker = content.findViewById(R.id.np_duration);
        // The picker allows 1 to 60 minutes and starts at the stored value, which defaults to 5.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(60);
        numberPicker.setValue(getSnoozeDuration());

        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Done stores the value and refreshes the summary; Cancel has no listener, so
                // the setting stays unchanged.
                PrefsHelper.putInt("key_snooze_duration", numberPicker.getValue());
                updateSnoozeSummary();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        snoozeDialog = builder.create();
        snoozeDialog.show();
    }

    private void updateSnoozeSummary() {
        int snoozeDuration = getSnoozeDuration();
        // For example, a stored value of 5 shows as "5 min".
        findPreference("snooze_duration").setSummary(snoozeDuration + " min");
    }

    private int getSnoozeDuration() {
        // 5 is returned when nothing has been stored yet.
        return PrefsHelper.getInt("key_snooze_duration", 5);
    }

    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogLight);
        builder.setMessage(R.string.confirm_delete);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // After deleting, the flag asks the current tab to reload, and
                // updatePreferenceStates disables delete_completed once no counted reminders
                // remain.
                ReminderRepository.deleteCompleted();
                Toaster.showToastById(R.string.deleted);
                Flags.reloadCurrentTab = true;
                updatePreferenceStates();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, before any click can arrive, because the feedback, tell_friends and about
        // branches read strings from it.
        remoteConfig = new RemoteConfigHelper(getActivity());
        remoteConfig.fetch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* add preferences from xml */
        addPreferencesFromResource(R.xml.fragment_settings);

        /* listeners */
        findPreference("disable").setOnPreferenceClickListener(this);
        findPreference("delete_completed").setOnPreferenceClickListener(this);
        findPreference("rail_time").setOnPreferenceClickListener(this);
        findPreference("snooze_duration").setOnPreferenceClickListener(this);
        findPreference("feedback").setOnPreferenceClickListener(this);
        findPreference("rate").setOnPreferenceClickListener(this);
        findPreference("tell_friends").setOnPreferenceClickListener(this);
        findPreference("about").setOnPreferenceClickListener(this);

        // Enabled states and the snooze summary are set once here. Later changes come only from
        // the delete and snooze dialogs.
        updatePreferenceStates();
        updateSnoozeSummary();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "disable": {
                // disable or enable all reminders based on pref value
                boolean disableReminders = PrefsHelper.getDefaultBoolean("disable", false);
                int messageResId;
                if (disableReminders) {
                    // Both branches set Flags.reloadCurrentTab.
                    ReminderRepository.disableAll();
                    Flags.reloadCurrentTab = true;
                    messageResId = R.string.all_reminders_disabled;
                } else {
                    ReminderRepository.reactivateUpcoming();
                    Flags.reloadCurrentTab = true;
                    messageResId = R.string.all_reminders_enabled;
                }
                Toaster.showToastById(messageResId);
                return true;
            }
            case "delete_completed": {
                showDeleteConfirmation();
                return true;
            }
            case "rail_time": {
                // This only flags the current tab for reload; no other work is done here.
                Flags.reloadCurrentTab = true;
                return true;
            }
            case "snooze_duration": {
                showSnoozeDialog();
                return true;
            }
            case "feedback": {
                // Feedback (email)
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", remoteConfig.getString("feedback_email_id"), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " (v3.0.2) - Feedback");
                startActivity(Intent.createChooser(intent, ""));
                return true;
            }
            case "rate": {
                //Rate us (play store)
                String url;
                // The first intent targets the store app; if no activity handles it,
                // ActivityNotFoundException switches to the web URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=YOUR_APP_ID")));
                    return true;
                } catch (ActivityNotFoundException anfe) {
                    url = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                    return true;
                }
            }
            case "tell_friends": {
                // Tell your friends
                try {
                    Intent shareAdd = new Intent(Intent.ACTION_SEND);
                    shareAdd.setType("text/plain");
                    shareAdd.putExtra(Intent.EXTRA_SUBJECT, "Reminder");
                    shareAdd.putExtra(Intent.EXTRA_TEXT, "Reminder - Task Reminder App!\n\n" +
                            "Download from here:\n" + remoteConfig.getString("app_download_url"));
                    startActivity(Intent.createChooser(shareAdd, "Share"));
                } catch (Exception ignored) {
                }
                return true;
            }
            case "about": {
                // About app
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogLight);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.dialog_about_app, null);
                builder.setView(view);

                ((TextView) view.findViewById(R.id.tv_app_name)).setText("Reminder (v3.0.2)");
                ((TextView) view.findViewById(R.id.tv_email)).setText(remoteConfig.getString("feedback_email_id"));

                builder.setPositiveButton(getString(R.string.close), null);
                builder.show();
                return true;
            }
        }
        // Keys not matched above also return true, so the click is always reported as handled.
        return true;
    }
}
