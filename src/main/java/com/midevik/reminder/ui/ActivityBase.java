/*
 * Base activity that screens extend for features driven by remote config: forced and optional
 * update prompts, banner and interstitial ads, a toolbar helper, and the icon and colour shown on
 * the recents screen. onCreate builds and fetches the RemoteConfigHelper that the ad and update
 * methods read, so subclasses must call super.onCreate before using them. The two update dialogs
 * share one dialog field, which stops a second prompt from opening while one is showing. Counters
 * kept in PrefsHelper track how often ads appear and when update prompts come back.
 */
package com.midevik.reminder.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.midevik.reminder.LApplication;
import com.midevik.reminder.R;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.RemoteConfigHelper;
import com.midevik.reminder.util.ReminderUtils;

/**
 *  Provide some common utilities
 */
public class ActivityBase extends AppCompatActivity {
    private static final String TAG = ActivityBase.class.getSimpleName();
    private InterstitialAd interstitialAd;
    protected InputMethodManager inputMethodManager;
    protected RemoteConfigHelper remoteConfig;
    private AlertDialog updateDialog;

    private void showForcedUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }

        // Both update dialogs inflate the same layout, and the view with id cb_options serves as
        // the title.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogLight);
        View view = getLayoutInflater().inflate(R.layout.dialog_update_available, null);
        builder.setView(view);

        TextView tvTitle = view.findViewById(R.id.cb_options);
        tvTitle.setText(remoteConfig.getString("whats_new_in_update_title"));

        TextView tvDescription = view.findViewById(R.id.tv_description);
        // Remote values mark line breaks with the two characters backslash and n, and these are
        // turned into real newlines here.
        tvDescription.setText(remoteConfig.getString("whats_new_in_update_description"
        ).replace("\\n", "\n"));
        builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               openStore();
            }
        });

        // Exit closes every activity of this task, and setCancelable(false) blocks dismissal with
        // the back button, so the user must either update or leave.
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finishAffinity();
            }
        });
        builder.setCancelable(false);
        updateDialog = builder.create();

        updateDialog.show();
    }

    private void showOptionalUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogLight);
        View view = getLayoutInflater().inflate(R.layout.dialog_update_available, null);
        builder.setView(view);

        TextView tvTitle = view.findViewById(R.id.cb_options);
        tvTitle.setText(remoteConfig.getString("whats_new_in_update_title"));

        TextView tvDescription = view.findViewById(R.id.tv_description);
        tvDescription.setText(remoteConfig.getString("whats_new_in_update_description"
        ).replace("\\n", "\n"));

        builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openStore();
            }
        });

        builder.setNeutralButton(getString(R.string.may_be_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 // Maybe later resets the open counter and records the offered version, which
                 // checkForUpdate then uses to hold the prompt back.
                 PrefsHelper.putInt("key_app_open_count_for_update", 0);
                PrefsHelper.putLong("key_may_be_later_update_version",
                        remoteConfig.getLong("latest_version_code"));
            }
        });
        builder.setCancelable(false);
        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);

        updateDialog.show();
        // getButton returns a button only after show(), so the colour is set afterwards.
        updateDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ReminderUtils.getColor(R.color.grey_neutral_btn));
    }

    private void openStore() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // Tries the store app first; if no app can handle the link, the
            // ActivityNotFoundException falls back to the web listing in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Returns the provider's display name for content URIs. For other schemes, an empty cursor, or
     * a lookup that throws, it returns the empty string.
     */
    protected String getFileName(Uri uri) {
        String result = "";
        try {
            if (uri.getScheme().equals("content")) {
                Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                cursor.close();
            }
            // Reached only when the provider returned a null name. The last path segment is then
            // used, so /music/tone.mp3 gives tone.mp3.
            if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        } catch (Exception e1) {
        }
        return result;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is created before anything else so that ad and update methods called by subclasses
        // find it set; the fetch starts here and the values are read later.
        remoteConfig = new RemoteConfigHelper(this);
        remoteConfig.fetch();

        inputMethodManager = (InputMethodManager) LApplication.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        applyTaskDescription(this);
    }

    public void applyTaskDescription(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Resources resources = activity.getResources();
            final int colorBackground = ReminderUtils.getColor(R.color.blue_dark);
            Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.app_icon_round);

            // A null label keeps the default task label, so only the icon and colour change.
            activity.setTaskDescription(new ActivityManager.TaskDescription(null, icon,
                    colorBackground));
            icon.recycle();
        }
    }

    protected void loadBanner(final LinearLayout linearLayout, String keySize, String keyId) {

        AdView adView;
        AdSize adSize;

        // The remote value of the size key picks the ad size: "banner" or "smart_banner". Any
        // other value shows no ad.
        if (remoteConfig.getString(keySize).equals("banner")) {
            adSize = AdSize.BANNER;
        } else if (remoteConfig.getString(keySize).equals("smart_banner")) {
            adSize = AdSize.SMART_BANNER;
        } else {
            return;
        }

        // A layout that already holds exactly one child gets no new ad view, so calling this again
        // on a container that started empty and now holds one ad adds nothing.
        if (1 == linearLayout.getChildCount()) {
            return;
        }

        adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId(remoteConfig.getString(keyId));
        // The ad stays hidden until onAdLoaded reveals it, so a failed load leaves no empty space.
        adView.setVisibility(View.GONE);
        linearLayout.addView(adView);
        adView.loadAd(ReminderUtils.buildAdRequest(
                remoteConfig.getBoolean("ads_targeted_for_children"),
                remoteConfig.getString("max_ad_content_rating")));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Needs a Toolbar with id toolbar in the current layout. The up arrow is only made visible
     * here, and this class sets no click handling for it.
     */
    protected void setupToolbar(String title, boolean showBackButton) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if(showBackButton) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * keyId is used directly as the ad unit id, unlike loadBanner, which looks its id up in remote
     * config. Only the first call per activity instance loads an ad.
     */
    protected void loadInterstitial(String keyId) {

        if (interstitialAd != null) {
            return;
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(keyId);
        interstitialAd.loadAd(ReminderUtils.buildAdRequest(
                remoteConfig.getBoolean("ads_targeted_for_children"),
                remoteConfig.getString("max_ad_content_rating")));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Shows the loaded interstitial once the stored count for the given screen reaches its remote
     * frequency, then resets that count; the view screen also resets the home count. For example,
     * with interstitial_home_frequency at 3, a home count of 3 shows the ad and stores 0. Other
     * keys, or an ad not yet loaded, do nothing.
     */
    protected void showInterstitialIfDue(String keyCountingScreen) {

        if (null != interstitialAd && interstitialAd.isLoaded()) {
            int count;
            if (keyCountingScreen.equals("key_home_screen_count")) {
                count = PrefsHelper.getInt(keyCountingScreen, 0);
                if (count >= (remoteConfig.getLong("interstitial_home_frequency"))) {
                    interstitialAd.show();
                    PrefsHelper.putInt(keyCountingScreen, 0);
                }
            } else if (keyCountingScreen.equals("key_view_screen_count")) {
                count = PrefsHelper.getInt(keyCountingScreen, 0);
                if (count >= (remoteConfig.getLong("interstitial_view_frequency"))) {
                    interstitialAd.show();
                    PrefsHelper.putInt(keyCountingScreen, 0);
                    PrefsHelper.putInt("key_home_screen_count", 0);
                }
            }
        }
    }

    /**
     * Version 34 is the threshold. A required version above it forces the blocking dialog.
     * Otherwise, a newer latest version shows the optional dialog when it differs from the version
     * the user postponed, or when the open count exceeds the remote minimum. For example, latest
     * 36 postponed at 36 with a minimum of 5 shows again at count 6 but not at count 4.
     */
    protected void checkForUpdate() {

        try {
            if(remoteConfig.getLong("must_have_version_code"
            ) > 34L) {
                showForcedUpdateDialog();
            } else if((remoteConfig.getLong(
                    "latest_version_code") > 34L)) {
                if (remoteConfig.getLong(
                        "latest_version_code"
                ) != PrefsHelper.getLong("key_may_be_later_update_version",
                        0L)
                        || PrefsHelper.getInt("key_app_open_count_for_update",
                        0) > remoteConfig.getLong(
                        "min_app_open_count_for_reshowing_update")) {
                    showOptionalUpdateDialog();
                }

            }

            // When the latest version equals 34, the postpone record and open counter are cleared,
            // so a later release starts fresh.
            if (remoteConfig.getLong("latest_version_code"
            ) == 34L) {
                PrefsHelper.putInt("key_app_open_count_for_update", 0);
                PrefsHelper.putLong("key_may_be_later_update_version", 0L);
            }
        } catch (Exception e) {
        }
    }
}
