package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.AidTools;
import com.fenrinor.dp.winter.Id;
import com.fenrinor.tools.SleepAndStep;

import java.util.Date;
import java.util.List;

/**
 * A4 手环的睡眠记录：每条为一个5分钟时段的睡眠等级（0 深睡；1 浅睡；2 及以上清醒）。
 * <p>
 * 分析的时间窗与调用者读取记录的范围相同：设定的入睡时间前2小时到起床时间后5小时，按5分钟分段。
 */
public class SleepInfoA4 {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public Date measurementDate;
	public int sleepLevel;
	/** 设备上报的原始时间 */
	public String utc;
	public String remark;
	/** 1：已经删除；0未删除 */
	public int deleted;

	/**
	 * Fills this record from the cursor's current row and returns it.
	 */
	public SleepInfoA4 parse(Cursor cursor) {
		id = cursor.getString(cursor.getColumnIndex("id"));
		accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		measurementDate = AidTools.parseDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		sleepLevel = cursor.getInt(cursor.getColumnIndex("sleepLevel"));
		utc = cursor.getString(cursor.getColumnIndex("utc"));
		remark = cursor.getString(cursor.getColumnIndex("remark"));
		deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		return this;
	}

	private boolean asleep() {
		return sleepLevel == 0 || sleepLevel == 1;
	}

	private static long windowStart(SleepTime sleepTime) {
		return sleepTime.startTime - 2 * 3600000L;
	}

	/**
	 * One element per 5-minute slot of the window, dated at the slot start. A slot takes the last
	 * record in it; slots between two records take the earlier record's level; slots before the
	 * first and after the last record stay null.
	 */
	public static SleepInfoA4[] PretreatmentSleepInfo(List<SleepInfoA4> sleepInfoList, SleepTime sleepTime) {
		long begin = windowStart(sleepTime);
		SleepInfoA4[] slots = new SleepInfoA4[(int) ((sleepTime.endTime + 5 * 3600000L - begin) / 300000L)];
		int lastIndex = -1;
		for (SleepInfoA4 info : sleepInfoList) {
			if (info.measurementDate == null || info.measurementDate.getTime() < begin) {
				continue;
			}
			int index = (int) ((info.measurementDate.getTime() - begin) / 300000L);
			if (index >= slots.length) {
				continue;
			}
			for (int i = lastIndex + 1; lastIndex >= 0 && i < index; i++) {
				slots[i] = slot(slots[lastIndex], begin, i);
			}
			slots[index] = slot(info, begin, index);
			lastIndex = Math.max(lastIndex, index);
		}
		return slots;
	}

	private static SleepInfoA4 slot(SleepInfoA4 from, long begin, int index) {
		SleepInfoA4 slot = new SleepInfoA4();
		slot.accountId = from.accountId;
		slot.memberId = from.memberId;
		slot.deviceId = from.deviceId;
		slot.sleepLevel = from.sleepLevel;
		slot.measurementDate = new Date(begin + index * 300000L);
		return slot;
	}

	/**
	 * [0]: no slot inside the set sleep time is asleep; [1]: the data end before the set wake-up
	 * time, so the night is not over yet. Either one means there is nothing to record.
	 */
	public static boolean[] isSleep(SleepInfoA4[] sleepArray, SleepTime sleepTime) {
		boolean[] flags = { true, true };
		for (SleepInfoA4 slot : sleepArray) {
			if (slot == null) {
				continue;
			}
			long time = slot.measurementDate.getTime();
			if (slot.asleep() && time >= sleepTime.startTime && time < sleepTime.endTime) {
				flags[0] = false;
			}
			if (time + 300000L >= sleepTime.endTime) {
				flags[1] = false;
			}
		}
		return flags;
	}

	/**
	 * Index of the first slot that starts 15 minutes of sleep before the set wake-up time, or -1.
	 */
	private static int sleepIndex(SleepInfoA4[] sleepArray, SleepTime sleepTime) {
		int run = 0;
		for (int i = 0; i < sleepArray.length; i++) {
			if (sleepArray[i] == null || !sleepArray[i].asleep()) {
				run = 0;
			} else if (++run == 3 && sleepArray[i - 2].measurementDate.getTime() < sleepTime.endTime) {
				return i - 2;
			}
		}
		return -1;
	}

	/**
	 * Start of the first 15 minutes of sleep; 0 when there is none.
	 */
	public static long getTimeSleep(SleepInfoA4[] sleepArray, SleepTime sleepTime) {
		int index = sleepIndex(sleepArray, sleepTime);
		return index < 0 ? 0 : sleepArray[index].measurementDate.getTime();
	}

	/**
	 * End of the last asleep slot before the first 30 minutes awake after falling asleep (or
	 * before the data end); 0 when there is no sleep. Shorter awake spells stay inside the night.
	 */
	public static long getTimeWakeup(SleepInfoA4[] sleepArray, SleepTime sleepTime) {
		int index = sleepIndex(sleepArray, sleepTime);
		if (index < 0) {
			return 0;
		}
		int last = index;
		for (int i = index; i < sleepArray.length && i - last <= 6; i++) {
			if (sleepArray[i] != null && sleepArray[i].asleep()) {
				last = i;
			}
		}
		return sleepArray[last].measurementDate.getTime() + 300000L;
	}

	/**
	 * Fills detail (startTime and endTime already set) as one sleep span: its level list, one
	 * character per slot (levels above 5 count as 5, unknown ones as awake), and the totals from
	 * SleepAndStep.analysisSleepInfo.
	 */
	public static void analysisSleepInfo(DBSleepInfoDetail detail, SleepInfoA4[] sleepArray) {
		StringBuilder list = new StringBuilder();
		for (SleepInfoA4 slot : sleepArray) {
			long time = slot == null ? 0 : slot.measurementDate.getTime();
			if (time >= detail.startTime && time < detail.endTime) {
				list.append(slot.sleepLevel < 0 ? 2 : Math.min(slot.sleepLevel, 5));
			}
		}
		detail.list = list.toString();
		detail.category = 1;
		detail.marTime = TimeUtil.getFirstSecondInDay(detail.endTime);
		detail.id = "C1T" + detail.endTime + "M" + detail.memberId;
		SleepAndStep.analysisSleepInfo(detail);
	}
}
