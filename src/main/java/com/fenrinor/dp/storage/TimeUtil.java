/*
 * Computes the first and last millisecond of the hour, day, week or month holding a time, and
 * splits a span into such periods. start truncates a Calendar to its period's start, last adds one
 * period and steps back a millisecond, and pointers walks period by period until the end time.
 */
package com.fenrinor.dp.storage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Period bounds in the default time zone: a period starts at its exact millisecond 0 and ends at
 * the millisecond before the next one starts. Weeks start on Sunday.
 */
public class TimeUtil {

	private static Calendar start(long timeMillis, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMillis);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		// Only the hour period keeps its hour; day, week and month start at midnight.
		if (field != Calendar.HOUR_OF_DAY) {
			c.set(Calendar.HOUR_OF_DAY, 0);
		}
		if (field == Calendar.WEEK_OF_YEAR) {
			// DAY_OF_WEEK counts Sunday as 1, so a Wednesday (4) moves back 3 days to Sunday.
			c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		} else if (field == Calendar.MONTH) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		return c;
	}

	private static long last(long timeMillis, int field) {
		Calendar c = start(timeMillis, field);
		// For a day this yields 23:59:59.999, and add handles month lengths and year ends.
		c.add(field, 1);
		return c.getTimeInMillis() - 1;
	}

	public static long getFirstSecondInHours(long timeMillis) {
		return start(timeMillis, Calendar.HOUR_OF_DAY).getTimeInMillis();
	}

	public static long getFirstSecondInDay(long timeMillis) {
		return start(timeMillis, Calendar.DAY_OF_MONTH).getTimeInMillis();
	}

	public static long getFirstSecondInWeek(long timeMillis) {
		return start(timeMillis, Calendar.WEEK_OF_YEAR).getTimeInMillis();
	}

	public static long getFirstSecondInMonth(long timeMillis) {
		return start(timeMillis, Calendar.MONTH).getTimeInMillis();
	}

	public static long getLastSecondInDay(long timeMillis) {
		return last(timeMillis, Calendar.DAY_OF_MONTH);
	}

	public static long getLastSecondInWeek(long timeMillis) {
		return last(timeMillis, Calendar.WEEK_OF_YEAR);
	}

	public static long getLastSecondInMonth(long timeMillis) {
		return last(timeMillis, Calendar.MONTH);
	}

	/** One pointer per period from the one holding beginTs to the one holding endTs. */
	private static TimePointer[] pointers(long beginTs, long endTs, int field) {
		List<TimePointer> list = new ArrayList<TimePointer>();
		// Starts at the period holding beginTs and continues while a period starts at or before
		// endTs; if endTs is before the first period's start, the array is empty. For example, a
		// Tuesday through the following Monday gives two weeks.
		for (Calendar c = start(beginTs, field); c.getTimeInMillis() <= endTs; c.add(field, 1)) {
			TimePointer p = new TimePointer();
			p.startTimeMillis = c.getTimeInMillis();
			p.endTimeMillis = last(p.startTimeMillis, field);
			list.add(p);
		}
		return list.toArray(new TimePointer[list.size()]);
	}

	public static TimePointer[] getTimePointerArrayByDay(long beginTs, long endTs) {
		return pointers(beginTs, endTs, Calendar.DAY_OF_MONTH);
	}

	public static TimePointer[] getTimePointerArrayByWeek(long beginTs, long endTs) {
		return pointers(beginTs, endTs, Calendar.WEEK_OF_YEAR);
	}

	public static TimePointer[] getTimePointerArrayByMonth(long beginTs, long endTs) {
		return pointers(beginTs, endTs, Calendar.MONTH);
	}

	/** Calendar days from the day of timeMillis1 to the day of timeMillis2, both counted. */
	public static int countDaysBetweentimeMillis1(long timeMillis1, long timeMillis2) {
		// Rounding absorbs days of 23 or 25 hours at daylight-saving changes; the same day gives
		// 1, and an earlier timeMillis2 gives 0 or less.
		long days = Math.round((getFirstSecondInDay(timeMillis2) - getFirstSecondInDay(timeMillis1)) / 86400000.0);
		return (int) days + 1;
	}
}
