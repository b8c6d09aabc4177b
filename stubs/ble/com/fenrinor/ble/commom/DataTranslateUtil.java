/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.commom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Start of the day, week (Sunday first) or month holding a "yyyy-MM-dd HH:mm:ss" time, in ms; 0 when it can't be read. */
public class DataTranslateUtil {
	public static long getFristMillisecondInDay(String date) {
		return first(date, Calendar.DAY_OF_MONTH);
	}

	public static long getFristMillisecondInWeek(String date) {
		return first(date, Calendar.DAY_OF_WEEK);
	}

	public static long getFristMillisecondInMonth(String date) {
		return first(date, Calendar.MONTH);
	}

	private static long first(String date, int field) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
		} catch (ParseException e) {
			return 0;
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (field == Calendar.DAY_OF_WEEK) {
			c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		} else if (field == Calendar.MONTH) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}
}
