/*
 * Two process-wide static booleans, both false until some code assigns them.
 */
package com.midevik.reminder.storage;

public class Flags {

    public static boolean resetToHome;
    public static boolean reloadCurrentTab;

}
