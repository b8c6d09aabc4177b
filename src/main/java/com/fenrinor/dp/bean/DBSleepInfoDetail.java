/*
 * Stores sleep statistics and rolls shorter periods up into one day, week or month record. Each of
 * the three prase methods sets the category and aligns marTime to the start of the first detail's
 * day, week or month. It also picks the divisor for buildUp: 1 for a day, and the list size for a
 * week or month.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.Id;

import java.util.List;

/**
 * 睡眠统计。category：1 一段睡眠；2 天；3 周；4 月。时长单位为分钟。
 * 天数据为当天各段之和，周、月数据为有数据的各天的日平均值。
 */
public class DBSleepInfoDetail {

	@Id
	public String id;
	public String memberId;
	/** 段：结束那天的起始时间；天、周、月：所在时段的起始时间 */
	public long marTime;
	public int category;
	public long startTime;
	public long endTime;
	/** 每个字符为5分钟的睡眠等级：0 深睡；1 浅睡；2-5 清醒 */
	public String list;
	public int deepSleep;
	/** 浅睡 */
	public int somnolence;
	public int wakeUp;
	/** 醒来次数 */
	public int timeWakeUp;
	/** 入睡用时 */
	public int inSleep;
	/** 睡眠质量：0 好；1 一般；2 差 */
	public int avgLevel;

	public void praseToDay(List<DBSleepInfoDetail> details) {
		buildUp(details, 2, TimeUtil.getFirstSecondInDay(details.get(0).marTime), 1);
	}

	public void praseToWeek(List<DBSleepInfoDetail> details) {
		// Dividing by the list size gives a daily average when the list holds one record for each
		// day with data.
		buildUp(details, 3, TimeUtil.getFirstSecondInWeek(details.get(0).marTime), details.size());
	}

	public void praseToMonth(List<DBSleepInfoDetail> details) {
		buildUp(details, 4, TimeUtil.getFirstSecondInMonth(details.get(0).marTime), details.size());
	}

	/**
	 * Sums the details and divides the durations and wake counts by days; inSleep is the mean
	 * over the details. The quality level follows the deep-sleep share as in
	 * SleepAndStep.analysisSleepInfo.
	 */
	private void buildUp(List<DBSleepInfoDetail> details, int category, long marTime, int days) {
		// Call this only on a fresh instance and with a non-empty list. The loop adds onto the
		// current field values, so a second call would count the first totals again.
		this.category = category;
		this.marTime = marTime;
		this.memberId = details.get(0).memberId;
		// The same category, start and member always give the same id, built as "C" + category +
		// "T" + marTime + "M" + memberId.
		this.id = "C" + category + "T" + marTime + "M" + memberId;
		startTime = details.get(0).startTime;
		endTime = details.get(0).endTime;
		for (DBSleepInfoDetail detail : details) {
			deepSleep += detail.deepSleep;
			somnolence += detail.somnolence;
			wakeUp += detail.wakeUp;
			timeWakeUp += detail.timeWakeUp;
			inSleep += detail.inSleep;
			startTime = Math.min(startTime, detail.startTime);
			endTime = Math.max(endTime, detail.endTime);
		}
		// Integer division truncates: 101 minutes over 2 days gives 50.
		deepSleep /= days;
		somnolence /= days;
		wakeUp /= days;
		timeWakeUp /= days;
		inSleep /= details.size();
		// Example: deep 90, light 10 and awake 0 give a ratio of 0.9, so the level is 0. Deep 70
		// and light 30 give 0.7, so the level is 1. When all three are zero the ratio is NaN, both
		// tests fail, and the level is 2.
		double calc = deepSleep / (double) (deepSleep + somnolence + wakeUp);
		avgLevel = calc > 0.85 ? 0 : calc > 0.65 ? 1 : 2;
	}

	public static DBSleepInfoDetail parse(Cursor cursor) {
		DBSleepInfoDetail detail = new DBSleepInfoDetail();
		detail.id = cursor.getString(cursor.getColumnIndex("id"));
		detail.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		detail.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		detail.category = cursor.getInt(cursor.getColumnIndex("category"));
		detail.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
		detail.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
		detail.list = cursor.getString(cursor.getColumnIndex("list"));
		detail.deepSleep = cursor.getInt(cursor.getColumnIndex("deepSleep"));
		detail.somnolence = cursor.getInt(cursor.getColumnIndex("somnolence"));
		detail.wakeUp = cursor.getInt(cursor.getColumnIndex("wakeUp"));
		detail.timeWakeUp = cursor.getInt(cursor.getColumnIndex("timeWakeUp"));
		detail.inSleep = cursor.getInt(cursor.getColumnIndex("inSleep"));
		detail.avgLevel = cursor.getInt(cursor.getColumnIndex("avgLevel"));
		return detail;
	}
}
