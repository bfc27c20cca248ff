/*
 * Static wrappers over Android SharedPreferences that read and write ints, longs, strings and
 * booleans. Both preference objects are created once, when the class is first loaded, so
 * LApplication.getContext() must already return a usable context by then. Each put opens an
 * editor, stores one key and calls apply. A get made right after a put sees the new value in
 * memory, even before it reaches disk.
 */
package com.midevik.reminder.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.midevik.reminder.LApplication;

/**
 * All put and get methods use the "com.midevik.reminder" file (private mode). Only
 * getDefaultBoolean reads the default preferences, which this class never writes.
 */
public class PrefsHelper {
    /**
     * These are static initialisers. A null context here fails class loading, and every method of
     * the class then becomes unusable.
     */
    private static SharedPreferences appPreference = LApplication.getContext().getSharedPreferences("com.midevik.reminder", Context.MODE_PRIVATE);
    private static SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(LApplication.getContext());

    public static void putInt(String key,int value)
    {
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putInt(key, value);
        // apply queues the disk write asynchronously and reports no success or failure to the
        // caller.
        editor.apply();
    }
    public static void putLong(String key,long value)
    {
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String key,String value)
    {
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static void putBoolean(String key,boolean value)
    {
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent. A key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(String key,int defaultValue)
    {
        return appPreference.getInt(key,defaultValue);
    }
    public static long getLong(String key,long defaultValue)
    {
        return appPreference.getLong(key,defaultValue);
    }

    public static String getString(String key,String defaultValue)
    {
        return appPreference.getString(key,defaultValue);
    }
    public static boolean getBoolean(String key,boolean defaultValue)
    {
        return appPreference.getBoolean(key,defaultValue);
    }
    public static boolean getDefaultBoolean(String key,boolean defaultValue) {
        return defaultPrefs.getBoolean(key, defaultValue);
    }
}
