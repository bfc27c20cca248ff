/*
 * Shows short toasts through the application context, from a string resource ID or a literal
 * message; showToastById resolves the ID and delegates to the string overload.
 */
package com.midevik.reminder.util;

import android.widget.Toast;

import com.midevik.reminder.LApplication;

public class Toaster {
	public static void showToast(int resId) {
		Toast.makeText(LApplication.getContext(), LApplication.getContext().getString(resId), Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String message) {
		Toast.makeText(LApplication.getContext(), message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastById(int id) {
		showToast(LApplication.getContext().getString(id));
	}
}
