/*
 * Wraps Firebase Remote Config for one activity. The constructor takes the shared instance with
 * default settings, fetchRemoteConfig installs in-app defaults and starts an asynchronous fetch,
 * and the typed getters read the active values. Until a fetch succeeds and its listener calls
 * activateFetched, the getters return the defaults or values activated earlier. A preference flag
 * records whether any fetch has ever succeeded, and that flag sets the cache expiration of later
 * non-forced fetches.
 */
package com.midevik.reminder.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.midevik.reminder.util.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigHelper {

    private static final String TAG = "RemoteConfigHelper";

    /**
     * The completion listener is registered against this activity, so its callback is dropped if
     * the activity stops before the fetch finishes.
     */
    private final Activity activity;
    private FirebaseRemoteConfig remoteConfig;

    public RemoteConfigHelper(Activity activity) {
        this.activity = activity;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A Builder with no options leaves the library's default settings in place.
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().build());
    }

    /**
     * This is a non-forced fetch, so the 300-second cache applies once a fetch has succeeded
     * before.
     */
    public void fetch() {
        fetchRemoteConfig(false);
    }

    public void fetchRemoteConfig(boolean forced) {
        // The defaults are rebuilt and set on every call. They are what the getters return for any
        // key that the active fetched config lacks.
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put("must_have_version_code", 34);
        firebaseDefaultMap.put("latest_version_code", 34);
        firebaseDefaultMap.put("whats_new_in_update_title", "New Update Available!");
        firebaseDefaultMap.put("whats_new_in_update_description", "");
        firebaseDefaultMap.put("banner_ad_home_top", "none");
        firebaseDefaultMap.put("banner_ad_home_bottom", "banner");
        firebaseDefaultMap.put("banner_ad_add_top", "none");
        firebaseDefaultMap.put("banner_ad_add_bottom", "banner");
        firebaseDefaultMap.put("banner_ad_reminder_bottom", "none");
        firebaseDefaultMap.put("v3_interstitial_add", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_interstitial_home", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_banner_ad_home_top", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_banner_ad_home_bottom", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_banner_ad_reminder_bottom", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_banner_ad_add_top", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_banner_ad_add_bottom", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_banner_reminder", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        firebaseDefaultMap.put("v3_admob_app_id", "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        firebaseDefaultMap.put("feedback_email_id", "feedback@app.example");
        firebaseDefaultMap.put("max_ad_content_rating", "G");
        firebaseDefaultMap.put("ads_targeted_for_children", false);
        // Integer defaults such as these frequencies and the version codes are meant to be read
        // with getLong.
        firebaseDefaultMap.put("interstitial_home_frequency", 15);
        firebaseDefaultMap.put("interstitial_view_frequency", 10);
        firebaseDefaultMap.put("policy_url", "http://app.example/reminder/privacy_policy.html");
        firebaseDefaultMap.put("app_download_url","http://app.example/reminder/download/");
        firebaseDefaultMap.put("battery_warning_message_short", "warning  <b><font color=\"#FF5A3D\">Please modify the required settings for the reminders to function properly.</font></b>");
        firebaseDefaultMap.put("battery_warning_message_long", "1. Click on Open Settings below.\n" +
                "2. Make sure \"All apps\" is selected in the top.\n" +
                "3. Scroll to Reminder and click on it." +
                "\n4. Select Don't Optimize and click Done.\n" +
                "\nThat's all.");
        remoteConfig.setDefaults(firebaseDefaultMap);

        // This flag is set only by the success branch of the listener below.
        boolean fetchedInThePast = PrefsHelper.getBoolean("key_remote_config_fetched_once", false);
        // forced or never fetched before: fetch without delay
        long cacheExpiration = (!forced && fetchedInThePast) ? 300L : 0L;

        // Example: forced=false after an earlier success gives 300 s, so values cached in the last
        // five minutes are reused. forced=true, or a first run, gives 0 and requests fresh values.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            ErrorLogger.logEvent(TAG, "Remote config fetched");
                            // Fetched values stay inactive until this call, and only after it do
                            // the getters return them.
                            remoteConfig.activateFetched();
                            // The flag is written only once. Later successes find it already true
                            // and skip the write.
                            if (!PrefsHelper.getBoolean("key_remote_config_fetched_once", false)) {
                                PrefsHelper.putBoolean("key_remote_config_fetched_once", true);
                            }
                        }
                    }
                });
    }

    /**
     * Reads the active value. A key with neither a default nor a fetched value yields the
     * library's static default of false, an empty string or 0.
     */
    public boolean getBoolean(String name) {
        return remoteConfig.getBoolean(name);
    }
    public String getString(String name) {
        return remoteConfig.getString(name);
    }
    public long getLong(String name) {
        return remoteConfig.getLong(name);
    }
}
