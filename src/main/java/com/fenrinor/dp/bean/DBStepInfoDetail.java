/*
 * Holds one row of pedometer detail data: each of five metrics is kept as a '*'-joined string of
 * per-slot values plus a total, and category marks whether the row covers a day, week or month.
 * Day rows come from paresToDay, which folds every 12 raw values of a PedometerForOneDay into one
 * slot, or from praesToDay, which turns 24 cumulative PedometerRecord readings into per-slot
 * differences. Week and month rows are built from a list of day rows through buildUp, which puts
 * each day's totals at its calendar position and fills gaps with 0. The getters split the strings
 * back into slots, and parse rebuilds a row from a database cursor.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.Id;

import java.util.Calendar;
import java.util.List;

/**
 * 存放详细计步信息的类（天数据，周数据，月数据统一用这个类）
 */
public class DBStepInfoDetail {

	/** 表中的ID字段,记录唯一编码 */
	@Id
	public String id;
	/** 用户ID */
	public String memberId;
	/** 开始时间 */
	public long marTime;
	/** 保存信息的类型 日，周，月数据 */
	public int category;

	// ------下面的数据存放时各时段的值通过*分开(天数据为每小时，周、月数据为每天)-----
	/** 计步信息 */
	public String stepsStatus;
	/** 卡路里信息 */
	public String caloriesStatus;
	/** 里程信息 */
	public String distanceStatus;
	/** 运动时长 */
	public String exerciseTimeStatus;
	/** 排放量 */
	public String examountStatus;

	// -----统计信息--------
	/** 总计步数 */
	public int allSteps;
	/** 总卡路里 */
	public double allCalories;
	/** 总里程 */
	public double allDistance;
	/** 总运动时间 */
	public double allExerciseTime;
	/** 总排放量 */
	public double allExamount;

	// 保存信息的类型
	public static final int DAY = 1;
	/**
	 * Values of category; buildUp lays out a MONTH row by day of month and any other category by
	 * day of week, so category must be set before buildUp runs.
	 */
	public static final int WEEK = 2;
	public static final int MONTH = 3;

	/**
	 * A null argument leaves the object unchanged. Every series must hold at least as many values
	 * as steps, and steps at least 12, or the indexing or the final deleteCharAt on an empty
	 * buffer throws. The totals are added onto the current all* fields rather than assigned, so a
	 * fresh object is needed for the day's totals alone.
	 */
	public void paresToDay(PedometerForOneDay pedometerForOneDay) {
		if (pedometerForOneDay != null) {

			this.category = DAY;
			StringBuffer stepBuff = new StringBuffer();
			StringBuffer caloriesBuff = new StringBuffer();
			StringBuffer distanceBuff = new StringBuffer();
			StringBuffer exerciseTimeBuff = new StringBuffer();
			StringBuffer examountBuff = new StringBuffer();

			this.marTime = pedometerForOneDay.marTime;
			this.memberId = pedometerForOneDay.memberId;
			// The id joins category and start time, e.g. category 1 and marTime 1000 give
			// "C1T1000", so a day, week and month starting at the same instant get distinct ids.
			this.id = "C" + this.category + "T" + this.marTime;

			// The '*' is escaped because split takes a regular expression.
			String[] stepsStrArray = pedometerForOneDay.steps.split("\\*");
			String[] caloriesStrArray = pedometerForOneDay.calories.split("\\*");
			String[] distanceStrArray = pedometerForOneDay.distance.split("\\*");
			String[] exerciseTimeStrArray = pedometerForOneDay.exerciseTime.split("\\*");
			String[] examountStrArray = pedometerForOneDay.examount.split("\\*");

			int stepsSum = 0;
			double caloriesSum = 0;
			double distanceSum = 0;
			double exerciseTimeSum = 0;
			double examountSum = 0;

			// 每12个值合并为一个时段
			for (int i = 0; i < stepsStrArray.length; i++) {
				int parseInt = Integer.parseInt(stepsStrArray[i]);
				// Negative steps, calories, distance and exercise time count as 0, while examount
				// is summed as it is, negatives included.
				stepsSum += (parseInt > 0) ? parseInt : 0;
				caloriesSum += (Double.parseDouble(caloriesStrArray[i]) > 0) ? Double.parseDouble(caloriesStrArray[i])
						: 0;
				distanceSum += (Double.parseDouble(distanceStrArray[i]) > 0) ? Double.parseDouble(distanceStrArray[i])
						: 0;
				exerciseTimeSum += (Double.parseDouble(exerciseTimeStrArray[i]) > 0)
						? Double.parseDouble(exerciseTimeStrArray[i]) : 0;
				examountSum += Double.parseDouble(examountStrArray[i]);
				// A slot closes after every twelfth value: 24 values give two slots, from indexes
				// 0-11 and 12-23, while with 30 values the last 6 never reach a close and are left
				// out of both the strings and the totals.
				if (i % 12 == 11) {
					stepBuff.append(stepsSum);
					caloriesBuff.append(caloriesSum);
					distanceBuff.append(distanceSum);
					exerciseTimeBuff.append(exerciseTimeSum);
					examountBuff.append(examountSum);

					stepBuff.append("*");
					caloriesBuff.append("*");
					distanceBuff.append("*");
					exerciseTimeBuff.append("*");
					examountBuff.append("*");

					allSteps += stepsSum;
					allCalories += caloriesSum;
					allDistance += distanceSum;
					allExerciseTime += exerciseTimeSum;
					allExamount += examountSum;

					stepsSum = 0;
					caloriesSum = 0;
					distanceSum = 0;
					exerciseTimeSum = 0;
					examountSum = 0;
				}
			}

			// Removes the '*' written after the final slot.
			stepBuff.deleteCharAt(stepBuff.length() - 1);
			caloriesBuff.deleteCharAt(caloriesBuff.length() - 1);
			distanceBuff.deleteCharAt(distanceBuff.length() - 1);
			exerciseTimeBuff.deleteCharAt(exerciseTimeBuff.length() - 1);
			examountBuff.deleteCharAt(examountBuff.length() - 1);

			stepsStatus = stepBuff.toString();
			caloriesStatus = caloriesBuff.toString();
			distanceStatus = distanceBuff.toString();
			exerciseTimeStatus = exerciseTimeBuff.toString();
			examountStatus = examountBuff.toString();
		}
	}

	/**
	 * Returns null unless exactly 24 records are given. The records are read as running counts, so
	 * each slot is the change from the previous record: walkSteps of 100, 250, 250 give slots 100,
	 * 150, 0. A drop between records is not clamped and stays a negative slot.
	 */
	public static DBStepInfoDetail praesToDay(PedometerRecord[] pedometerArray) {
		DBStepInfoDetail praesToDay = null;
		if (pedometerArray != null && pedometerArray.length == 24) {// 只转换24个数据
			praesToDay = new DBStepInfoDetail();
			praesToDay.category = DAY;
			// Start time and member are read from the first record.
			praesToDay.marTime = TimeUtil.getFirstSecondInDay(pedometerArray[0].measurementDate.getTime());
			praesToDay.memberId = pedometerArray[0].memberId;
			praesToDay.id = "C" + praesToDay.category + "T" + praesToDay.marTime;

			StringBuffer stepBuff = new StringBuffer();
			StringBuffer caloriesBuff = new StringBuffer();
			StringBuffer distanceBuff = new StringBuffer();
			StringBuffer exerciseTimeBuff = new StringBuffer();
			StringBuffer examountBuff = new StringBuffer();

			// There is no previous record before the first one, so the first slot holds the first
			// record's own values. The caller's records are not modified.
			PedometerRecord tempPedometerRecord = null;// 记录上一个pedometerRecord以便计算差值

			for (PedometerRecord record : pedometerArray) {
				// first is true only on the first pass, since tempPedometerRecord is set at the
				// end of each pass.
				boolean first = tempPedometerRecord == null;
				stepBuff.append(first ? record.walkSteps : record.walkSteps - tempPedometerRecord.walkSteps);
				caloriesBuff.append(first ? record.calories : record.calories - tempPedometerRecord.calories);
				distanceBuff.append(first ? Double.valueOf(record.distance).doubleValue()
						: Double.valueOf(record.distance).doubleValue() - Double.valueOf(tempPedometerRecord.distance));
				exerciseTimeBuff.append(first ? Double.valueOf(record.exerciseTime).doubleValue()
						: Double.valueOf(record.exerciseTime).doubleValue()
								- Double.valueOf(tempPedometerRecord.exerciseTime));
				examountBuff.append(first ? record.examount : record.examount - tempPedometerRecord.examount);

				stepBuff.append("*");
				caloriesBuff.append("*");
				distanceBuff.append("*");
				exerciseTimeBuff.append("*");
				examountBuff.append("*");

				tempPedometerRecord = record;
			}

			stepBuff.deleteCharAt(stepBuff.length() - 1);
			caloriesBuff.deleteCharAt(caloriesBuff.length() - 1);
			distanceBuff.deleteCharAt(distanceBuff.length() - 1);
			exerciseTimeBuff.deleteCharAt(exerciseTimeBuff.length() - 1);
			examountBuff.deleteCharAt(examountBuff.length() - 1);

			praesToDay.stepsStatus = stepBuff.toString();
			praesToDay.caloriesStatus = caloriesBuff.toString();
			praesToDay.distanceStatus = distanceBuff.toString();
			praesToDay.exerciseTimeStatus = exerciseTimeBuff.toString();
			praesToDay.examountStatus = examountBuff.toString();

			// Because the readings are cumulative, the last record already holds the day's totals,
			// so they are assigned instead of summed from the slots.
			praesToDay.allSteps = pedometerArray[pedometerArray.length - 1].walkSteps;
			praesToDay.allCalories = pedometerArray[pedometerArray.length - 1].calories;
			praesToDay.allDistance = Double.valueOf(pedometerArray[pedometerArray.length - 1].distance);
			praesToDay.allExerciseTime = Double.valueOf(pedometerArray[pedometerArray.length - 1].exerciseTime);
			praesToDay.allExamount = pedometerArray[pedometerArray.length - 1].examount;

		}
		return praesToDay;
	}

	/**
	 * Does nothing for a null or empty list. Start time and member come from the first element, so
	 * the list is expected in date order; category is set before buildUp because buildUp picks its
	 * layout from it.
	 */
	public void paresToWeek(List<DBStepInfoDetail> infoDetails) {
		if (infoDetails != null && infoDetails.size() > 0) {
			this.category = WEEK;
			this.marTime = TimeUtil.getFirstSecondInWeek(infoDetails.get(0).marTime);
			this.memberId = infoDetails.get(0).memberId;
			this.id = "C" + this.category + "T" + this.marTime;
			buildUp(infoDetails);
		}
	}

	/**
	 * Works like paresToWeek, but MONTH makes buildUp lay out one slot per day of the month.
	 */
	public void paresToMonth(List<DBStepInfoDetail> infoDetails) {
		if (infoDetails != null && infoDetails.size() > 0) {
			this.category = MONTH;
			this.marTime = TimeUtil.getFirstSecondInMonth(infoDetails.get(0).marTime);
			this.memberId = infoDetails.get(0).memberId;
			this.id = "C" + this.category + "T" + this.marTime;
			buildUp(infoDetails);

		}
	}

	/**
	 * 周转换，月转换
	 */
	private void buildUp(List<DBStepInfoDetail> infoDetails) {
		// Each element's totals go to the slot for its day, counted from 1. The elements must be
		// in ascending date order with at most one per day: a day at or before the current slot
		// gets no padding and just takes the next slot. Totals are added onto the current all*
		// fields.
		StringBuffer stepBuff = new StringBuffer();
		StringBuffer caloriesBuff = new StringBuffer();
		StringBuffer distanceBuff = new StringBuffer();
		StringBuffer exerciseTimeBuff = new StringBuffer();
		StringBuffer examountBuff = new StringBuffer();

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and DAY_OF_MONTH from 1, matching
		// the 1-based slot counter k.
		int type = this.category == DBStepInfoDetail.MONTH ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_WEEK;
		// k is the 1-based slot that the next value will fill.
		int k = 1;
		Calendar calendar = Calendar.getInstance();
		for (DBStepInfoDetail detail : infoDetails) {
			// Calendar.getInstance uses the default time zone, and that zone decides which day
			// slot a marTime falls in.
			calendar.setTimeInMillis(detail.marTime);
			int j = calendar.get(type);
			// 没有数据的日期补0
			for (; k < j; k++) {
				stepBuff.append(0);
				caloriesBuff.append(0);
				distanceBuff.append(0);
				exerciseTimeBuff.append(0);
				examountBuff.append(0);

				stepBuff.append("*");
				caloriesBuff.append("*");
				distanceBuff.append("*");
				exerciseTimeBuff.append("*");
				examountBuff.append("*");
			}

			stepBuff.append(detail.allSteps);
			caloriesBuff.append(detail.allCalories);
			distanceBuff.append(detail.allDistance);
			exerciseTimeBuff.append(detail.allExerciseTime);
			examountBuff.append(detail.allExamount);

			stepBuff.append("*");
			caloriesBuff.append("*");
			distanceBuff.append("*");
			exerciseTimeBuff.append("*");
			examountBuff.append("*");

			allSteps += detail.allSteps;
			allCalories += detail.allCalories;
			allDistance += detail.allDistance;
			allExerciseTime += detail.allExerciseTime;
			allExamount += detail.allExamount;
			// k moves past the slot just filled; with one row per day in order it ends at that
			// row's day plus one.
			k++;
		}
		// The end is 8 for a week, giving 7 slots, or one past the length of the last element's
		// month, since calendar still holds that time; a non-leap February gives 29 and so 28
		// slots.
		int j = this.category == DBStepInfoDetail.MONTH ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1 : 8;

		// Example for a week with rows on Monday (2) and Wednesday (4): slot 1 gets 0, Monday
		// fills slot 2, slot 3 gets 0, Wednesday fills slot 4, and this loop pads 5 to 7, giving
		// 0*m*0*w*0*0*0.
		for (; k < j; k++) {
			stepBuff.append(0);
			caloriesBuff.append(0);
			distanceBuff.append(0);
			exerciseTimeBuff.append(0);
			examountBuff.append(0);

			stepBuff.append("*");
			caloriesBuff.append("*");
			distanceBuff.append("*");
			exerciseTimeBuff.append("*");
			examountBuff.append("*");
		}

		stepBuff.deleteCharAt(stepBuff.length() - 1);
		caloriesBuff.deleteCharAt(caloriesBuff.length() - 1);
		distanceBuff.deleteCharAt(distanceBuff.length() - 1);
		exerciseTimeBuff.deleteCharAt(exerciseTimeBuff.length() - 1);
		examountBuff.deleteCharAt(examountBuff.length() - 1);

		this.stepsStatus = stepBuff.toString();
		this.caloriesStatus = caloriesBuff.toString();
		this.distanceStatus = distanceBuff.toString();
		this.exerciseTimeStatus = exerciseTimeBuff.toString();
		this.examountStatus = examountBuff.toString();

	}

	/**
	 * 从步进信息中获取包含所有数据步数（含通过*分割的步进信息）的数组
	 * 
	 * @return 所有步进信息的数组
	 */
	public String[] getStepList() {
		// String.split drops trailing empty strings, and a null stepsStatus, as on a row never
		// converted or parsed, throws NullPointerException.
		return stepsStatus.split("\\*");
	}

	/**
	 * 从卡路里信息中获取包含所有数据（含通过*分割的卡路里信息）的数组
	 * 
	 * @return 所有卡路里信息的数组
	 */
	public String[] getCaloriesList() {
		return caloriesStatus.split("\\*");
	}

	/**
	 * 从里程信息中获取包含所有数据（含通过*分割的里程信息）的数组
	 * 
	 * @return 所有里程信息的数组
	 */
	public String[] getDistanceList() {
		return distanceStatus.split("\\*");
	}

	/**
	 * 从运动时间信息中获取包含所有数据（含通过*分割的运动时间信息）的数组
	 * 
	 * @return 所有运动时间信息的数组
	 */
	public String[] getExerciseTimeList() {
		return exerciseTimeStatus.split("\\*");
	}

	/**
	 * 从排放量信息中获取包含所有数据（含通过*分割的排放量信息）的数组
	 * 
	 * @return 所有排放量信息的数组
	 */
	public String[] getExamountList() {
		return examountStatus.split("\\*");
	}

	/**
	 * 获取对应位置的计步信息
	 * 
	 * @param position
	 *            位置信息（天：1-24，周：1-7，月：1-31）
	 * @return 对应位置的步数信息
	 */
	public int getOneStepInfo(int position) {
		// position is 1-based: with stepsStatus "5*7*9", position 2 gives 7 and position 4 gives
		// 0, while 0 or below indexes before the array and throws.
		String[] step = stepsStatus.split("\\*");
		return position > step.length ? 0 : Integer.parseInt(step[position - 1]);
	}

	/**
	 * 获取对应位置的卡路里信息
	 * 
	 * @param position
	 *            位置信息（天：1-24，周：1-7，月：1-31）
	 * @return 对应位置的卡路里信息
	 */
	public double getOneCaloriesInfo(int position) {
		String[] step = caloriesStatus.split("\\*");
		return position > step.length ? 0 : Double.parseDouble(step[position - 1]);
	}

	/**
	 * 获取对应位置的行驶里程信息
	 * 
	 * @param position
	 *            位置信息（天：1-24，周：1-7，月：1-31）
	 * @return 对应位置的里程信息
	 */
	public double getOneDistanceInfo(int position) {
		String[] diatance = distanceStatus.split("\\*");
		// Same 1-based rule as getOneStepInfo, but the slot is parsed as a double.
		return position > diatance.length ? 0 : Double.parseDouble(diatance[position - 1]);
	}

	/**
	 * 获取对应位置的运动时间信息
	 * 
	 * @param position
	 *            位置信息（天：1-24，周：1-7，月：1-31）
	 * @return 对应位置的运动时间信息
	 */
	public double getOneExerciseTimeInfo(int position) {
		String[] exerciseTime = exerciseTimeStatus.split("\\*");
		return position > exerciseTime.length ? 0 : Double.parseDouble(exerciseTime[position - 1]);
	}

	/**
	 * 获取对应位置的排放量信息
	 * 
	 * @param position
	 *            位置信息（天：1-24，周：1-7，月：1-31）
	 * @return 对应位置的排放量信息
	 */
	public double getOneExamountInfo(int position) {
		String[] Examount = examountStatus.split("\\*");
		return position > Examount.length ? 0 : Double.parseDouble(Examount[position - 1]);
	}

	/**
	 * 从计步表中解析实体
	 */
	public static DBStepInfoDetail parse(Cursor cursor) {
		// Reads the cursor's current row by column name without moving the cursor, so the caller
		// must position it first and the column names must match the table.
		DBStepInfoDetail detail = new DBStepInfoDetail();
		detail.id = cursor.getString(cursor.getColumnIndex("id"));
		detail.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		detail.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		detail.category = cursor.getInt(cursor.getColumnIndex("category"));

		detail.stepsStatus = cursor.getString(cursor.getColumnIndex("stepsStatus"));
		detail.caloriesStatus = cursor.getString(cursor.getColumnIndex("caloriesStatus"));
		detail.distanceStatus = cursor.getString(cursor.getColumnIndex("distanceStatus"));
		detail.exerciseTimeStatus = cursor.getString(cursor.getColumnIndex("exerciseTimeStatus"));
		detail.examountStatus = cursor.getString(cursor.getColumnIndex("examountStatus"));

		detail.allSteps = cursor.getInt(cursor.getColumnIndex("allSteps"));
		detail.allCalories = cursor.getDouble(cursor.getColumnIndex("allCalories"));
		detail.allDistance = cursor.getDouble(cursor.getColumnIndex("allDistance"));
		detail.allExerciseTime = cursor.getDouble(cursor.getColumnIndex("allExerciseTime"));
		detail.allExamount = cursor.getDouble(cursor.getColumnIndex("allExamount"));
		return detail;

	}

	@Override
	public String toString() {
		return "DBStepInfoDetail [id=" + id + ", memberId=" + memberId + ", marTime=" + marTime + ", category="
				+ category + ", stepsStatus=" + stepsStatus + ", caloriesStatus=" + caloriesStatus
				+ ", distanceStatus=" + distanceStatus + ", exerciseTimeStatus=" + exerciseTimeStatus
				+ ", examountStatus=" + examountStatus + ", allSteps=" + allSteps + ", allCalories=" + allCalories
				+ ", allDistance=" + allDistance + ", allExerciseTime=" + allExerciseTime + ", allExamount="
				+ allExamount + "]";
	}

}
