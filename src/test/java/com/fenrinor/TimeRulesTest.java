/*
 * Checks TimeUtil's period bounds and period arrays against hand-computed local times, and checks
 * AidTools.whereProcess against an expected where clause.
 */
package com.fenrinor;

import static org.junit.Assert.assertEquals;

import com.fenrinor.dp.storage.TimePointer;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.AidTools;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** The rules the statistics and their queries rest on: period bounds and the ORM's where clause. */
public class TimeRulesTest {
	private static long at(String time) throws Exception {
		// Parses in the JVM's default time zone, so every expected value is a local wall-clock
		// instant.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(time).getTime();
	}

	@Test
	public void periodsRunFromTheirFirstToTheirLastMillisecondAndWeeksStartOnSunday() throws Exception {
		long saturday = at("2024-03-02 13:45:30.500");
		assertEquals(at("2024-03-02 13:00:00.000"), TimeUtil.getFirstSecondInHours(saturday));
		assertEquals(at("2024-03-02 00:00:00.000"), TimeUtil.getFirstSecondInDay(saturday));
		// 2 March 2024 is a Saturday, so its week began on Sunday 25 February.
		assertEquals(at("2024-02-25 00:00:00.000"), TimeUtil.getFirstSecondInWeek(saturday));
		// A Sunday at midnight is already its own week's start.
		assertEquals(at("2024-03-03 00:00:00.000"), TimeUtil.getFirstSecondInWeek(at("2024-03-03 00:00:00.000")));
		assertEquals(at("2024-03-01 00:00:00.000"), TimeUtil.getFirstSecondInMonth(saturday));
		assertEquals(at("2024-03-02 23:59:59.999"), TimeUtil.getLastSecondInDay(saturday));
		assertEquals(at("2024-03-02 23:59:59.999"), TimeUtil.getLastSecondInWeek(saturday));
		// 2024 is a leap year, so February ends on the 29th.
		assertEquals(at("2024-02-29 23:59:59.999"), TimeUtil.getLastSecondInMonth(at("2024-02-01 00:00:00.000")));
	}

	@Test
	public void periodArraysHoldEachTouchedPeriodOnce() throws Exception {
		long begin = at("2024-02-27 08:00:00.000"), end = at("2024-03-03 09:00:00.000");
		// The range touches the weeks starting 25 February and 3 March.
		TimePointer[] weeks = TimeUtil.getTimePointerArrayByWeek(begin, end);
		assertEquals(2, weeks.length);
		assertEquals(at("2024-02-25 00:00:00.000"), weeks[0].startTimeMillis);
		assertEquals(at("2024-03-02 23:59:59.999"), weeks[0].endTimeMillis);
		assertEquals(at("2024-03-03 00:00:00.000"), weeks[1].startTimeMillis);
		// The range touches six days: 27, 28 and 29 February, then 1, 2 and 3 March.
		assertEquals(6, TimeUtil.getTimePointerArrayByDay(begin, end).length);
		assertEquals(at("2024-03-01 00:00:00.000"), TimeUtil.getTimePointerArrayByMonth(begin, end)[1].startTimeMillis);
		// About four days elapse, yet six calendar days are touched, so the count is by days
		// touched rather than by 24-hour spans.
		assertEquals(6, TimeUtil.countDaysBetweentimeMillis1(at("2024-02-27 23:00:00.000"), at("2024-03-03 01:00:00.000")));
	}

	@Test
	public void whereProcessQuotesEachValueOnceWhetherTheQuestionMarkIsQuotedOrBare() {
		// The quoted and the bare question mark each get one pair of quotes, and the apostrophe in
		// O'K is doubled.
		assertEquals(" where id = 'O''K' and deleted = '0'",
				AidTools.whereProcess("id = '?' and deleted = ?", new String[] { "O'K", "0" }));
	}
}
