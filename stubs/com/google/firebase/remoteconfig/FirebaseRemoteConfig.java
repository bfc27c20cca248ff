// Stand-in for Firebase Remote Config (not served here): no server; fetch returns only what setServerValues put there.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> serverValues = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Test-only: the values the next fetch will receive, as if held by the server. */
    public static void setServerValues(Map<String, Object> values) {
        serverValues.clear();
        putAsStrings(values, serverValues);
    }

    /**
     * The settings are discarded.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        putAsStrings(values, defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Ignores cacheExpirationSeconds and always gives an already completed task, where
        // Firebase may serve a cached result or fail.
        fetched = new HashMap<>(serverValues);
        return Tasks.forResult(null);
    }

    /** Returns false when there is no fetched set waiting to be activated. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value == null) {
            return false;
        }
        switch (value.toLowerCase()) {
            case "1":
            case "true":
            case "t":
            case "yes":
            case "y":
            case "on":
                return true;
            default:
                return false;
        }
    }

    public String getString(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        String value = getValue(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private String getValue(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.get(key);
    }

    private static void putAsStrings(Map<String, Object> from, Map<String, String> to) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            // A byte[] value becomes its object string here, where Firebase reads its bytes as
            // text.
            to.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
