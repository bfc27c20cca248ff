/*
 * Reports exceptions by printing their stack traces to standard error.
 */
package com.midevik.reminder.util;

public class ErrorLogger {
	public static void logException(Exception exception) {
		exception.printStackTrace();
	}

	public static void logEvent(String key, String value) {

	}
}
