/*
 * Turns one member's pedometer and sleep data into five-minute day slots, sleep sessions and
 * summaries. fillPedometerRecord expands one day's time-sorted records into 288 slots. It fills
 * the gaps, overlays the sleep windows from SleepTime and shifts intensity marks.
 * getSleepInfoForDay reads a day's '*'-separated status and intensity strings and cuts sessions
 * running from status 1 to status 3, loading the neighbouring day through BasisLocalData when a
 * session crosses midnight; analysisSleepInfo then totals each session's minutes, wake-ups, time
 * to fall asleep and level. The other methods hand day, week or month aggregation to the detail
 * beans, or bucket records into 24 hours.
 */
package com.fenrinor.tools;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.PedometerForOneDay;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.storage.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SleepAndStep {

	
	
	/**
	 * 以天为单位的坐卧数据转换，将在监控表上出现的数据还原成模拟数据，后续处理软件处理方便而已。
	 * <p>
	 * 注： 1、此处理逻辑时间顺序排序过，无须再排列。 2、参数为距离，运动时间和消耗的卡路里在这些方法中没有处理
	 * 
	 * @param pedometerRecordList
	 * @param sleepTimes
	 * @return 288个数据，缺少的时段以填充数据补齐
	 */
	public static List<PedometerRecord> fillPedometerRecord(List<PedometerRecord> pedometerRecordList,
			SleepTime[] sleepTimes) {
		// Stays null, and is returned as null, when the input list is null or empty.
		List<PedometerRecord> resultRecord = null;
		if (null != pedometerRecordList && pedometerRecordList.size() > 0) {
			int index = 0;
			Calendar calendar = Calendar.getInstance();
			// 288 = 24 * 12 five-minute slots; a time maps to slot hour * 12 + minute / 5.
			PedometerRecord records[] = new PedometerRecord[288];
			// Template for gap slots, carrying the ids of the first record with zero distance,
			// exercise time and sleep status.
			PedometerRecord temRecord = new PedometerRecord();
			temRecord.accountId = pedometerRecordList.get(0).accountId;
			temRecord.memberId = pedometerRecordList.get(0).memberId;
			temRecord.sleepStatus = "0";
			temRecord.exerciseTime = "0";
			temRecord.distance = "0";
			// Anchored to the first record's day with second 59, so each slot is stamped with its
			// last second; slot 83 becomes 06:59:59.
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(pedometerRecordList.get(0).measurementDate.getTime());
			calendar1.set(Calendar.SECOND, 59);
			calendar1.set(Calendar.MILLISECOND, 0);
			// Assumes records are sorted and all on one day; index is the next unfilled slot, so a
			// later record in an already filled slot overwrites it and fills no gap.
			for (PedometerRecord pedometerRecord : pedometerRecordList) {
				temRecord.intensityLevel = 0;
				// Gap slots after a sleep start (1) or a sleep slot (2) count as asleep. Gaps
				// before a record with status 2 or 3 also count as asleep when the previous status
				// was 0. Any other case gives 0.
				if ("1".equals(temRecord.sleepStatus)) {
					temRecord.sleepStatus = "2";
				} else if ("2".equals(temRecord.sleepStatus)) {
					temRecord.sleepStatus = "2";
				} else if ("0".equals(temRecord.sleepStatus)
						&& "3".equals(pedometerRecord.sleepStatus)) {
					temRecord.sleepStatus = "2";
				} else if ("0".equals(temRecord.sleepStatus)
						&& "2".equals(pedometerRecord.sleepStatus)) {
					temRecord.sleepStatus = "2";
				} else {
					temRecord.sleepStatus = "0";
				}
				calendar.setTimeInMillis(pedometerRecord.measurementDate.getTime());
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE) / 5;
				// Example: 06:58 gives 6 * 12 + 58 / 5 = 72 + 11 = 83.
				int temPosition = hour * 12 + minute;
				for (int i = index; i < temPosition; i++) {
					hour = i / 12;
					minute = i % 12;
					calendar1.set(Calendar.HOUR_OF_DAY, hour);
					calendar1.set(Calendar.MINUTE, minute * 5 + 4);
					temRecord.measurementDate = calendar1.getTime();
					records[i] = new PedometerRecord(temRecord.accountId, temRecord.memberId, temRecord);
				}
				// temRecord now refers to the caller's record, so the date rewrite below is made
				// on that record. So are the status and intensity changes at the start of the next
				// pass and after the loop.
				temRecord = pedometerRecord;
				hour = temPosition / 12;
				minute = temPosition % 12;
				calendar1.set(Calendar.HOUR_OF_DAY, hour);
				calendar1.set(Calendar.MINUTE, minute * 5 + 4);
				temRecord.measurementDate = calendar1.getTime();
				records[temPosition] = new PedometerRecord(temRecord.accountId, temRecord.memberId, temRecord);
				index = temPosition + 1;
			}
			// Tail slots after the last record count as asleep only if that record is a sleep
			// start or a sleep slot.
			if ("1".equals(temRecord.sleepStatus)) {
				temRecord.sleepStatus = "2";
			} else if ("2".equals(temRecord.sleepStatus)) {
				temRecord.sleepStatus = "2";
			} else {
				temRecord.sleepStatus = "0";
			}
			temRecord.intensityLevel = 0;
			for (int i = index; i < 288; i++) {
				int hour = i / 12;
				int minute = i % 12;
				calendar1.set(Calendar.HOUR_OF_DAY, hour);
				calendar1.set(Calendar.MINUTE, minute * 5 + 4);
				temRecord.measurementDate = calendar1.getTime();
				records[i] = new PedometerRecord(temRecord.accountId, temRecord.memberId, temRecord);
			}
			// The overlay needs exactly two entries: index 0 is a sleep that began earlier, and
			// index 1 is the one starting this day.
			if (null != sleepTimes && sleepTimes.length == 2) {
				Calendar calendar2 = Calendar.getInstance();
				SleepTime perSleepTime = sleepTimes[0];
				SleepTime curSleepTime = sleepTimes[1];
				if (null != perSleepTime && perSleepTime.isEnable != 0) {// 是否前一天的结束时间也在这天
					calendar2.setTimeInMillis(perSleepTime.endTime);
					calendar2.set(Calendar.MILLISECOND, 0);
					calendar2.set(Calendar.SECOND, 0);
					// Going back one second puts an end that falls exactly on a five-minute
					// boundary into the preceding slot. An end at 07:00 becomes 06:59:00, which is
					// slot 83, so slots 0-82 become 2 and slot 83 becomes 3.
					calendar2.add(Calendar.SECOND, -1);
					// Only the day of the year is compared, against calendar, which still holds
					// the last input record's date.
					if (calendar2.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
						int hour = calendar2.get(Calendar.HOUR_OF_DAY);
						int minute = calendar2.get(Calendar.MINUTE) / 5;
						int position = hour * 12 + minute;
						for (int i = 0; i < position; i++) {
							records[i].sleepStatus = "2";
						}
						records[position].sleepStatus = "3";
					}
				}
				if (null != curSleepTime && curSleepTime.isEnable != 0) {// 当天开始的睡眠时间
					calendar2.setTimeInMillis(curSleepTime.startTime);
					int hour = calendar2.get(Calendar.HOUR_OF_DAY);
					int minute = calendar2.get(Calendar.MINUTE) / 5;
					int startPosition = hour * 12 + minute;
					calendar2.setTimeInMillis(curSleepTime.endTime);
					int endPosition;
					calendar2.set(Calendar.MILLISECOND, 0);
					calendar2.set(Calendar.SECOND, 0);
					calendar2.add(Calendar.SECOND, -1);
					if (calendar2.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
						hour = calendar2.get(Calendar.HOUR_OF_DAY);
						minute = calendar2.get(Calendar.MINUTE) / 5;
						endPosition = hour * 12 + minute;
					} else {
						// An end on another day gives 288, so sleep runs through slot 287 and no
						// end mark is written; the check below guards that.
						endPosition = 288;
					}

					records[startPosition].sleepStatus = "1";
					for (int i = startPosition + 1; i < endPosition; i++) {
						records[i].sleepStatus = "2";
					}
					if (endPosition < records.length) {
						records[endPosition].sleepStatus = "3";
					}
				}
			}

			// 强度为1的记录改为2，并将下一条记录标为1
			for (int i = 0; i < records.length - 1; i++) {
				if (records[i].intensityLevel == 1) {
					records[i].intensityLevel = 2;
					records[i + 1].intensityLevel = 1;
					i++;
				} else if (records[i].intensityLevel == 1) {
					records[i + 1].intensityLevel = 1;
					i++;
				}
			}
			// Arrays.asList gives a fixed-size list backed by the array, so adding or removing
			// throws UnsupportedOperationException.
			resultRecord = Arrays.asList(records);
		}
		return resultRecord;
	}
	/**
	 * 按睡眠状态拆分出当天的睡眠记录，跨天的睡眠会读取前一天或后一天的数据
	 */
	public static List<DBSleepInfoDetail> getSleepInfoForDay(PedometerForOneDay pedometerForOneDay) {
		if (null == pedometerForOneDay) {
			return null;
		}
		List<DBSleepInfoDetail> result = null;
		BasisLocalData basisLocalData = BasisLocalData.getInstance();
		// One entry per five-minute slot; both arrays share the same slot index.
		String sleepStatus[] = pedometerForOneDay.sleepStatus.split("\\*");
		String intensityLevel[] = pedometerForOneDay.intensityLevel.split("\\*");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(pedometerForOneDay.marTime);
		int i = 0;
		// A first slot of 2 or 3 means the day opened inside a sleep that started earlier, so its
		// start is sought in the previous day.
		if ("2".equals(sleepStatus[0]) || "3".equals(sleepStatus[0])) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			PedometerForOneDay perData = basisLocalData.getPedometerForOneDay(pedometerForOneDay.memberId, TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis()));
			if (null != perData) {
				String perSleepStatus[] = perData.sleepStatus.split("\\*");
				String perIntensityLevel[] = perData.intensityLevel.split("\\*");
				// Walks back from the previous day's last slot over 2s to find the start mark 1;
				// any other status stops the search.
				for (int j = perSleepStatus.length - 1; j >= 0; j--) {
					if ("1".equals(perSleepStatus[j])) {
						// From that start, scans this day forward over 2s for the end mark 3. Any
						// other status resets i to 0 so the main scan starts from the beginning.
						// The last slot is not examined.
						for (; i < sleepStatus.length - 1; i++) {
							if ("3".equals(sleepStatus[i])) {
								DBSleepInfoDetail dbSleepInfoDetail = new DBSleepInfoDetail();
								dbSleepInfoDetail.memberId = pedometerForOneDay.memberId;
								int hour = j / 12;
								int minute = j % 12 * 5;
								calendar.set(Calendar.HOUR_OF_DAY, hour);
								calendar.set(Calendar.MINUTE, minute);
								dbSleepInfoDetail.startTime = calendar.getTimeInMillis();
								calendar.add(Calendar.DAY_OF_MONTH, 1);
								hour = i / 12;
								// The end is the slot's end: i = 83 gives hour 6 and minute (11 +
								// 1) * 5 = 60, which the lenient Calendar rolls over to 07:00.
								minute = i % 12 + 1;
								minute *= 5;
								calendar.set(Calendar.HOUR_OF_DAY, hour);
								calendar.set(Calendar.MINUTE, minute);
								dbSleepInfoDetail.endTime = calendar.getTimeInMillis();
								// Only sessions that have already ended are stored.
								if (dbSleepInfoDetail.endTime < System.currentTimeMillis()) {
									StringBuffer buff = new StringBuffer();
									for (int k = j; k < perSleepStatus.length; k++) {
										buff.append(perIntensityLevel[k]);
									}
									for (int k = 0; k <= i; k++) {
										buff.append(intensityLevel[k]);
									}
									dbSleepInfoDetail.list = buff.toString();
									dbSleepInfoDetail.category = 1;
									// The id is built from the category and the end time; marTime
									// is the first second of the end's day.
									dbSleepInfoDetail.id = "C" + dbSleepInfoDetail.category + "T" + dbSleepInfoDetail.endTime;
									dbSleepInfoDetail.marTime = TimeUtil.getFirstSecondInDay(dbSleepInfoDetail.endTime);
									dbSleepInfoDetail = SleepAndStep.analysisSleepInfo(dbSleepInfoDetail);
									if (null == result || result.size() == 0) {
										result = new ArrayList<DBSleepInfoDetail>();
									}
									result.add(dbSleepInfoDetail);
									// Setting j to 0 makes the j-- end the backward walk after one
									// stored session.
									j = 0;
								}
								break;
							} else if (!"2".equals(sleepStatus[i])) {
								i = 0;
								break;
							}
						}
					} else if (!"2".equals(perSleepStatus[j])) {
						break;
					}
				}
			}
		}
		// Resets to this day; i resumes at the cross-midnight end slot, or at 0.
		calendar.setTimeInMillis(pedometerForOneDay.marTime);
		for (; i < sleepStatus.length; i++) {
			if ("1".equals(sleepStatus[i])) {
				DBSleepInfoDetail dbSleepInfoDetail = new DBSleepInfoDetail();
				dbSleepInfoDetail.memberId = pedometerForOneDay.memberId;
				int hour = i / 12;
				int minute = i % 12 * 5;
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				dbSleepInfoDetail.startTime = calendar.getTimeInMillis();
				boolean isNext = true;
				// 3 closes the session and 2 continues it. Another 1 moves the start to that later
				// slot; any other status abandons it.
				for (int j = i; j < sleepStatus.length;) {
					if ("3".equals(sleepStatus[j])) {
						hour = j / 12;
						minute = j % 12 + 1;
						minute *= 5;
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						dbSleepInfoDetail.endTime = calendar.getTimeInMillis();
						if (dbSleepInfoDetail.endTime < System.currentTimeMillis()) {
							StringBuffer buff = new StringBuffer();
							for (; i <= j; i++) {
								buff.append(intensityLevel[i]);
							}
							// The collecting loop leaves i at j + 1; stepping back lets the outer
							// i++ resume right after the end slot.
							i--;
							dbSleepInfoDetail.list = buff.toString();
							dbSleepInfoDetail.category = 1;
							dbSleepInfoDetail.id = "C" + dbSleepInfoDetail.category + "T" + dbSleepInfoDetail.endTime;
							dbSleepInfoDetail.marTime = TimeUtil.getFirstSecondInDay(dbSleepInfoDetail.endTime);
							dbSleepInfoDetail = SleepAndStep.analysisSleepInfo(dbSleepInfoDetail);
							if (null == result || result.size() == 0) {
								result = new ArrayList<DBSleepInfoDetail>();
							}
							result.add(dbSleepInfoDetail);
							isNext = false;
						}
						break;
					}
					if ("2".equals(sleepStatus[j])) {
						j++;
						continue;
					}
					if ("1".equals(sleepStatus[j])) {
						hour = j / 12;
						minute = j % 12 * 5;
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						dbSleepInfoDetail.startTime = calendar.getTimeInMillis();
						j++;
						continue;
					}
					isNext = false;
					break;
				}
				// Still true when no session was stored and no other status broke the scan, for
				// example sleep running past the last slot. The end is then sought in the next
				// day's data.
				if (isNext) {
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					PedometerForOneDay nextData = basisLocalData.getPedometerForOneDay(pedometerForOneDay.memberId, TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis()));
					if (null != nextData) {
						String nextSleepStatus[] = nextData.sleepStatus.split("\\*");
						String nextIntensityLevel[] = nextData.intensityLevel.split("\\*");
						int j;
						for (j = 0; j < nextSleepStatus.length - 1; j++) {
							if ("3".equals(nextSleepStatus[j])) {
								hour = j / 12;
								minute = j % 12 + 1;
								minute *= 5;
								calendar.set(Calendar.HOUR_OF_DAY, hour);
								calendar.set(Calendar.MINUTE, minute);
								dbSleepInfoDetail.endTime = calendar.getTimeInMillis();
								if (dbSleepInfoDetail.endTime < System.currentTimeMillis()) {
									StringBuffer buff = new StringBuffer();
									for (int k = i; k < sleepStatus.length; k++) {
										buff.append(intensityLevel[k]);
									}
									for (int k = 0; k <= j; k++) {
										buff.append(nextIntensityLevel[k]);
									}
									dbSleepInfoDetail.list = buff.toString();
									dbSleepInfoDetail.category = 1;
									dbSleepInfoDetail.id = "C" + dbSleepInfoDetail.category + "T" + dbSleepInfoDetail.endTime;
									dbSleepInfoDetail.marTime = TimeUtil.getFirstSecondInDay(dbSleepInfoDetail.endTime);
									dbSleepInfoDetail = SleepAndStep.analysisSleepInfo(dbSleepInfoDetail);
									if (null == result || result.size() == 0) {
										result = new ArrayList<DBSleepInfoDetail>();
									}
									result.add(dbSleepInfoDetail);
								}
								break;
							} else if (!"2".equals(nextSleepStatus[j])) {
								break;
							}
						}
						// Ends the outer scan once the cross-midnight case has been handled.
						i = sleepStatus.length - 1;
					} else {
						// Without next-day data, the open session is dropped and the sessions
						// gathered so far are returned.
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 计算睡眠统计
	 * 
	 * @param sleepInfoDetail
	 *            (list)字符串:"0","1","2","3","4","5"每个字符代表5分钟
	 * @return
	 */
	public static DBSleepInfoDetail analysisSleepInfo(DBSleepInfoDetail sleepInfoDetail) {
		// Returns null for a missing or empty slot string.
		if (null == sleepInfoDetail || null == sleepInfoDetail.list || "".equals(sleepInfoDetail.list)) {
			return null;
		}
		char charArray[] = sleepInfoDetail.list.toCharArray();
		// Each character adds 5 minutes to the existing field values: 0 to deepSleep, 1 to
		// somnolence, 2-5 to wakeUp; other characters are ignored.
		for (int i = 0; i < charArray.length; i++) {
			
			switch (charArray[i]) {
			case '0':// 深睡
				sleepInfoDetail.deepSleep += 5;
				break;
			case '1':// 浅睡
				sleepInfoDetail.somnolence += 5;
				break;
			case '2':// 2-5 计为清醒
			case '3':
			case '4':
			case '5':
				sleepInfoDetail.wakeUp += 5;
				break;
			default:
				break;
			}
		}
		// 统计5分钟间隔唤醒的次数
		Pattern pattern = Pattern.compile("[2-5][2-5]+");// 查找被唤醒的次数
		Matcher matcher = pattern.matcher(sleepInfoDetail.list);
		while (matcher.find()) {
			sleepInfoDetail.timeWakeUp++;
		}
		// 统计入睡时间
		pattern = Pattern.compile("[1]{3}");
		matcher = pattern.matcher(sleepInfoDetail.list);
		// inSleep is the minutes before the first 0 or the first "111", whichever comes first.
		// "2211100" gives 2 * 5 = 10. If there is neither, inSleep is left unchanged.
		int deepStart = sleepInfoDetail.list.indexOf("0");
		if (matcher.find()) {
			int position = deepStart < 0 ? matcher.start() : Math.min(deepStart, matcher.start());
			sleepInfoDetail.inSleep = position * 5;
		} else if (deepStart >= 0) {
			sleepInfoDetail.inSleep = deepStart * 5;
		}
		// Deep share of all counted minutes: 8 deep slots out of 10 give 0.8, so the level is 1. A
		// zero total makes the ratio NaN, both tests fail and the level is 2.
		double calc = sleepInfoDetail.deepSleep / ((double) (sleepInfoDetail.wakeUp + sleepInfoDetail.deepSleep + sleepInfoDetail.somnolence));
		if (calc > 0.85) {
			sleepInfoDetail.avgLevel = 0;
		} else if (calc > 0.65) {
			sleepInfoDetail.avgLevel = 1;
		} else {
			sleepInfoDetail.avgLevel = 2;
		}
		return sleepInfoDetail;
	}

	/**
	 * Returns null for null input; otherwise paresToDay fills a new step detail.
	 */
	public static DBStepInfoDetail analysisStepInfo(PedometerForOneDay pedometerForOneDay) {
		DBStepInfoDetail result = null;
		if (null != pedometerForOneDay) {
			result = new DBStepInfoDetail();
			result.paresToDay(pedometerForOneDay);
		}
		return result;
	}
	
	/**
	 * Day aggregate of sleep sessions; returns null for a null or empty list.
	 */
	public static DBSleepInfoDetail analysisSleepInfoDay(List<DBSleepInfoDetail> dataList) {
		DBSleepInfoDetail sleepInfoDetail = null;
		if (null != dataList && dataList.size() > 0) {
			sleepInfoDetail = new DBSleepInfoDetail();
			sleepInfoDetail.praseToDay(dataList);
		}
		return sleepInfoDetail;
	}

	/**
	 * Week aggregate via praseToWeek; returns null for a null or empty list.
	 */
	public static DBSleepInfoDetail analysisSleepInfoWeek(List<DBSleepInfoDetail> dataList) {
		DBSleepInfoDetail sleepInfoDetail = null;
		if (null != dataList && dataList.size() > 0) {
			sleepInfoDetail = new DBSleepInfoDetail();
			sleepInfoDetail.praseToWeek(dataList);
		}
		return sleepInfoDetail;
	}

	/**
	 * Month aggregate via praseToMonth; returns null for a null or empty list.
	 */
	public static DBSleepInfoDetail analysisSleepInfoMonth(List<DBSleepInfoDetail> dataList) {
		DBSleepInfoDetail sleepInfoDetail = null;
		if (null != dataList && dataList.size() > 0) {
			sleepInfoDetail = new DBSleepInfoDetail();
			sleepInfoDetail.praseToMonth(dataList);
		}
		return sleepInfoDetail;
	}
	/**
	 * Week step aggregate via paresToWeek; returns null for a null or empty list.
	 */
	public static DBStepInfoDetail analysisStepInfoWeek(List<DBStepInfoDetail> dataList) {
		DBStepInfoDetail dbStepInfoDetail = null;
		if (null != dataList && dataList.size() > 0) {
			dbStepInfoDetail = new DBStepInfoDetail();
			dbStepInfoDetail.paresToWeek(dataList);
		}
		return dbStepInfoDetail;
	}
	/**
	 * Month step aggregate via paresToMonth; returns null for a null or empty list.
	 */
	public static DBStepInfoDetail analysisStepInfoMonth(List<DBStepInfoDetail> dataList) {
		DBStepInfoDetail dbStepInfoDetail = null;
		if (null != dataList && dataList.size() > 0) {
			dbStepInfoDetail = new DBStepInfoDetail();
			dbStepInfoDetail.paresToMonth(dataList);
		}
		return dbStepInfoDetail;
	}
	/**
	 * 方便处理 将PedometerRecord 数组转换成24小时/每小时为单位列表进行存储
	 * @param pedometerRecordList 必须是同一天的记录
	 * @return
	 */
	public static PedometerRecord[] pretreatmentA4PedometerRecord(List<PedometerRecord> pedometerRecordList) {
		// Returns null for a null or empty list; otherwise there is one entry per hour, 0-23.
		PedometerRecord result[] = null;
		if (null != pedometerRecordList && pedometerRecordList.size() > 0) {
			result = new PedometerRecord[24];
			Calendar calendar = Calendar.getInstance();
			for (PedometerRecord pedometerRecord : pedometerRecordList) {
				calendar.setTime(pedometerRecord.measurementDate);
				// Keeps the latest record in each hour; a record with an equal or earlier time is
				// dropped.
				if (null == result[calendar.get(Calendar.HOUR_OF_DAY)]) {
					result[calendar.get(Calendar.HOUR_OF_DAY)] = pedometerRecord;
				} else {
					if (pedometerRecord.measurementDate.getTime() > result[calendar.get(Calendar.HOUR_OF_DAY)].measurementDate.getTime()) {
						result[calendar.get(Calendar.HOUR_OF_DAY)] = pedometerRecord;
					}
				}
			}
			// Filler for empty hours, with the first record's memberId and zero distance, exercise
			// time and sleep status.
			PedometerRecord tem = new PedometerRecord();
			tem.memberId = pedometerRecordList.get(0).memberId;
			tem.distance = "0";
			tem.exerciseTime = "0";
			tem.sleepStatus = "0";
			for (int i = 0; i < result.length; i++) {
				if (null == result[i]) {
					// calendar still holds the last listed record's date, minute and second; only
					// the hour is changed, so the filler is stamped within hour i.
					calendar.set(Calendar.HOUR_OF_DAY, i);
					tem.measurementDate = calendar.getTime();
					// tem is replaced with a new object, so the stored filler is not changed when
					// the next empty hour sets its date.
					result[i] = tem;
					tem = new PedometerRecord(tem.accountId, tem.memberId, tem);
				} else {
					// After a filled hour, the next empty hour's filler is built from that hour's
					// record.
					tem = new PedometerRecord(null, null, result[i]);
				}
			}
		}
		return result;
	}
}
