/*
 * Static helpers shared across the app: date parsing and formatting whose 12- or 24-hour pattern
 * follows the "rail_time" preference, relative day labels packed into ReminderFlags, ad request
 * assembly with consent-driven extras, preference counters, random strings and category name
 * checks that report failures by toast. Calendar work uses the device's default time zone and
 * English month names.
 */
package com.midevik.reminder.util;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.midevik.reminder.LApplication;
import com.midevik.reminder.R;
import com.midevik.reminder.options.ReminderFlags;
import com.midevik.reminder.storage.PrefsHelper;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class ReminderUtils {
	/**
	 * Loaded once when the class initializes, so the application context must already exist;
	 * getDisplayDate indexes it with DAY_OF_WEEK - 1, so Sunday (1) reads element 0.
	 */
	private static String[] dayShortNames = LApplication.getContext().getResources().getStringArray(R.array.day_short_names);

	/**
	 * Joins date and time with a space and parses them with the pattern for the current
	 * "rail_time" setting, so a 12-hour time string fails in 24-hour mode. On failure it logs and
	 * returns 0L, which callers cannot tell apart from the epoch instant.
	 */
	public static long parseDateTime(String dateStr, String timeStr) {
		try {
			SimpleDateFormat sdf;
			if (PrefsHelper.getDefaultBoolean("rail_time", false)) {
				sdf = new SimpleDateFormat("d MMMM yyyy HH:mm", Locale.ENGLISH);
			} else {
				sdf = new SimpleDateFormat("d MMMM yyyy h:mm a", Locale.ENGLISH);
			}

			Date reminderDate = sdf.parse(dateStr + " " + timeStr);
			return reminderDate.getTime();
		} catch (ParseException e) {
			ErrorLogger.logException(e);
		}

		return 0L;
	}

	/**
	 * Tags the request as child-directed using isTestAd, passes adContentRating as the
	 * max_ad_content_rating extra, registers every ID from TestDeviceIds, then adds a second
	 * extras bundle for the same adapter carrying the consent flag.
	 */
	public static AdRequest buildAdRequest(boolean isTestAd,String adContentRating) {
		Bundle extras = new Bundle();
		extras.putString("max_ad_content_rating",adContentRating);

		AdRequest.Builder builder = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.tagForChildDirectedTreatment(isTestAd);

		String[] testDeviceIds = TestDeviceIds.testDeviceIds;

		for (String deviceId : testDeviceIds) {
			builder.addTestDevice(deviceId);
		}

		//npa
		builder.addNetworkExtrasBundle(AdMobAdapter.class, buildAdExtras());

		return builder.build();
	}

	/**
	 * Picks len characters uniformly from 62 letters and digits with SecureRandom; len 0 gives an
	 * empty string, and a negative len makes the StringBuilder constructor throw.
	 */
	public static String randomString(int len) {
		final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		SecureRandom rnd = new SecureRandom();

		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(AB.charAt(rnd.nextInt(AB.length())));
		}

		return sb.toString();
	}

	/**
	 * Same preference switch as parseDateTime, so one instant prints as 14:05 or as 2:05 PM.
	 */
	public static String formatTime(long reminderTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(reminderTime);

		SimpleDateFormat sdf;
		if (PrefsHelper.getDefaultBoolean("rail_time", false)) {
			sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		} else {
			sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
		}

		return sdf.format(calendar.getTime());
	}

	/**
	 * Both counters default to 0 when unset, so the first call stores 1 in each.
	 */
	public static void incrementAppCounters() {
		PrefsHelper.putInt(
				"key_app_open_count_for_update",
				PrefsHelper.getInt("key_app_open_count_for_update", 0) + 1);

		PrefsHelper.putInt(
				"key_home_screen_count",
				PrefsHelper.getInt("key_home_screen_count", 0) + 1);
	}

	public static boolean isNotEmpty(String string) {
		return string != null && !string.isEmpty();
	}

	/**
	 * Compares calendar day only, ignoring time of day, so 00:01 and 23:59 of one day count as the
	 * same day.
	 */
	private static boolean isSameDay(Calendar one, Calendar two) {
		return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
				&& one.get(Calendar.MONTH) == two.get(Calendar.MONTH)
				&& one.get(Calendar.DAY_OF_MONTH) == two.get(Calendar.DAY_OF_MONTH);
	}

	public static int getColor(int colorId) {
		return ContextCompat.getColor(LApplication.getContext(), colorId);
	}

	/**
	 * Checks today, then tomorrow, then yesterday by shifting one calendar in place; any other day
	 * gets an unhighlighted "d MMMM yyyy" title.
	 */
	public static ReminderFlags getRelativeDateLabel(long reminderTime) {
		ReminderFlags reminderFlags = new ReminderFlags();

		Calendar reminderCal = Calendar.getInstance();
		reminderCal.setTimeInMillis(reminderTime);

		Calendar today = Calendar.getInstance();

		if (isSameDay(reminderCal, today)) {
			reminderFlags.setTitle(LApplication.getContext().getString(R.string.today));
			// Highlighted is set only for today, tomorrow and yesterday. Other dates get the full
			// date title.
			reminderFlags.setHighlighted(true);
			return reminderFlags;
		}

		today.add(Calendar.DAY_OF_MONTH, 1);

		if (isSameDay(reminderCal, today)) {
			reminderFlags.setTitle(LApplication.getContext().getString(R.string.tomorrow));
			reminderFlags.setHighlighted(true);
			return reminderFlags;
		}

		// Minus two because today was already moved to tomorrow, so this lands on yesterday.
		today.add(Calendar.DAY_OF_MONTH, -2);

		if (isSameDay(reminderCal, today)) {
			reminderFlags.setTitle(LApplication.getContext().getString(R.string.yesterday));
			reminderFlags.setHighlighted(true);
			return reminderFlags;
		}

		SimpleDateFormat fullDateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
		reminderFlags.setTitle(fullDateFormat.format(reminderCal.getTime()));

		return reminderFlags;
	}

	public static void incrementViewCount() {
		PrefsHelper.putInt(
				"key_view_screen_count",PrefsHelper.getInt("key_view_screen_count",0) + 1);
	}

	//Reminder Management
	public static boolean isValidCategoryName(String categoryName) {
		// Rejects null or empty names, any name containing '~', and the exact name "All"
		// (case-sensitive, so "all" passes), showing a toast for the first failed check; callers
		// only see the boolean.
		String regex = "[~]";
		Pattern p = Pattern.compile(regex);

		if (!isNotEmpty(categoryName)) {
			Toaster.showToast(R.string.category_cant_be_empty);
		} else if (p.matcher(categoryName).find()) {
			Toaster.showToast(R.string.category_special_chars);
		} else if (categoryName.equals("All")) {
			Toaster.showToast(R.string.category_exists);
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Status defaults to 1 when unset; only status 2 adds npa="1", otherwise the bundle stays
	 * empty.
	 */
	private static Bundle buildAdExtras() {
		Bundle extras = new Bundle();

		int consentStatus = PrefsHelper.getInt("key_consent_status", 1);

		if (consentStatus == 2) {
			extras.putString("npa", "1");
		}

		return extras;
	}

	/**
	 * Always a full-date title with no relative label or highlight, unlike getRelativeDateLabel.
	 */
	public static ReminderFlags formatDateOnly(long reminderTime) {
		ReminderFlags reminderFlags = new ReminderFlags();

		Calendar reminderCal = Calendar.getInstance();
		reminderCal.setTimeInMillis(reminderTime);
		SimpleDateFormat fullDateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
		reminderFlags.setTitle(fullDateFormat.format(reminderCal.getTime()));

		return reminderFlags;
	}

	/**
	 * Gregorian rule: every fourth year except centuries not divisible by 400, so 1900 is not a
	 * leap year and 2000 is.
	 */
	public static boolean isLeapYear(int year) {
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}

	/**
	 * Title is the day-of-month number and subtitle the time in the preferred clock format;
	 * description is Today, Tomorrow or Yesterday, else the short weekday name.
	 */
	public static ReminderFlags getDisplayDate(long reminderTime) {
		ReminderFlags reminderFlags = new ReminderFlags();

		Calendar reminderCal = Calendar.getInstance();
		reminderCal.setTimeInMillis(reminderTime);

		Calendar today = Calendar.getInstance();

		SimpleDateFormat sdf;
		if (PrefsHelper.getDefaultBoolean("rail_time", false)) {
			sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		} else {
			sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
		}

		reminderFlags.setSubtitle(sdf.format(reminderCal.getTime()));
		reminderFlags.setTitle(reminderCal.get(Calendar.DAY_OF_MONTH) + ""); //+'' to convert to string

		if (isSameDay(reminderCal, today)) {
			reminderFlags.setDescription(LApplication.getContext().getString(R.string.today));
			// Only today is highlighted. Today, tomorrow and yesterday are all relative.
			reminderFlags.setHighlighted(true);
			reminderFlags.setRelative(true);
		} else {
			today.add(Calendar.DAY_OF_MONTH, 1);

			if (isSameDay(reminderCal, today)) {
				reminderFlags.setDescription(LApplication.getContext().getString(R.string.tomorrow));
				reminderFlags.setRelative(true);
			} else {
				today.add(Calendar.DAY_OF_MONTH, -2);

				if (isSameDay(reminderCal, today)) {
					reminderFlags.setDescription(LApplication.getContext().getString(R.string.yesterday));
					reminderFlags.setRelative(true);
				} else {
					reminderFlags.setDescription(dayShortNames[reminderCal.get(Calendar.DAY_OF_WEEK) - 1]);
				}
			}
		}

		return reminderFlags;
	}

	/**
	 * Zero and negative numbers return false.
	 */
	public static boolean isPositive(int number) {
		if (number > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static int getYear(long reminderTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(reminderTime);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Calendar months are zero-based, so January returns 0.
	 */
	public static int getMonth(long reminderTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(reminderTime);
		return calendar.get(Calendar.MONTH);
	}
}
