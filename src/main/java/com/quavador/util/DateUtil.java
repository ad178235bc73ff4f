/*
 * Date helpers in the local calendar: a fixed day string and the wait until a coming midnight.
 */
package com.quavador.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Today as "yyyy-MM-dd" in the local time zone.
	 */
	public static String getTodayString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Milliseconds from now to the start of the day that is days after today; 1 gives the time
	 * left until midnight.
	 */
	public static long getMillisUntilDay(long days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Starts from midnight of today and shifts by days. With days 1 at 22:30 the result is
		// about 5,400,000 ms, and days 0 gives a negative value.
		c.add(Calendar.DAY_OF_YEAR, (int) days);
		return c.getTimeInMillis() - System.currentTimeMillis();
	}
}
