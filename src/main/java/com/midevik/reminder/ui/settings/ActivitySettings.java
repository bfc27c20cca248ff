/*
 * Sets the settings layout and toolbar, adds SettingsFragment to fl_settings once, and maps the
 * toolbar's home arrow to back.
 */
package com.midevik.reminder.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.midevik.reminder.R;
import com.midevik.reminder.ui.ActivityBase;

/**
 * Hosts SettingsFragment under the toolbar, with a back arrow.
 */
public class ActivitySettings extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar(getString(R.string.settings), true);

        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_settings, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
