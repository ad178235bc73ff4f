/*
 * Formats the current moment for display, reading the user's clock preference and the device
 * locale from the Context on every call.
 */
package com.quavador.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

public class DateTimeUtil {

	/**
	 * The current time in the user's 12- or 24-hour setting, without seconds.
	 */
	public static CharSequence formatTime(Context context) {
		// "h:mm" has no AM/PM marker, so 14:05 shows as 2:05 in 12-hour mode.
		return DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm", System.currentTimeMillis());
	}

	/**
	 * Today's month, day and weekday in the device's language.
	 */
	public static CharSequence formatDate(Context context) {
		return DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR);
	}
}
