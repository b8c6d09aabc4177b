/*
 * Builds one day's record from an ordered list of slot records by joining each measure into a
 * string separated by stars, one value per record. The no-argument constructor leaves every field
 * empty.
 */
package com.fenrinor.dp.bean;

import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.Id;

import java.util.List;

/**
 * 一天的计步与睡眠数据：每个字段按时间顺序存放各时段（5分钟）的值，用 * 分开。
 */
public class PedometerForOneDay {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	/** 那一天的起始时间 */
	public long marTime;
	public String steps;
	public String calories;
	public String distance;
	public String exerciseTime;
	public String examount;
	public String sleepStatus;
	public String intensityLevel;

	public PedometerForOneDay() {

	}

	/**
	 * Joins the slot records of one day (oldest first); member and day come from the first one.
	 */
	public PedometerForOneDay(List<PedometerRecord> records) {
		PedometerRecord first = records.get(0);
		accountId = first.accountId;
		memberId = first.memberId;
		// The list must be non-empty, with a dated first record. Only that first record sets the
		// day, and records from other days are joined in as well.
		marTime = TimeUtil.getFirstSecondInDay(first.measurementDate.getTime());
		id = "M" + memberId + "T" + marTime;
		StringBuilder[] buffs = new StringBuilder[7];
		for (int i = 0; i < buffs.length; i++) {
			buffs[i] = new StringBuilder();
		}
		for (PedometerRecord r : records) {
			Object[] values = { r.walkSteps, r.calories, orZero(r.distance), orZero(r.exerciseTime), r.examount,
					orZero(r.sleepStatus), r.intensityLevel };
			for (int i = 0; i < buffs.length; i++) {
				// The separator is added only once the buffer already holds text: values 12, 0 and
				// 7 give "12*0*7".
				buffs[i].append(buffs[i].length() == 0 ? "" : "*").append(values[i]);
			}
		}
		steps = buffs[0].toString();
		calories = buffs[1].toString();
		distance = buffs[2].toString();
		exerciseTime = buffs[3].toString();
		examount = buffs[4].toString();
		sleepStatus = buffs[5].toString();
		intensityLevel = buffs[6].toString();
	}

	/**
	 * An empty first value would leave the buffer empty and drop the next separator. Turning blank
	 * or null values into "0" keeps one entry per slot.
	 */
	private static String orZero(String value) {
		return value == null || value.length() == 0 ? "0" : value;
	}
}
