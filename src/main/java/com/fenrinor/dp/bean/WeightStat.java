/*
 * Keeps per-member summaries of body measurements (weight, bmi, pbf, bodyWater, muscle, bone) for
 * one day, week or month, each holding the average, maximum, minimum, sum and a record count. A
 * summary is built from one WeightRecord or a list of them, read back from a WeightStat row by
 * parse, or recomputed from stored WeightRecord rows by statsWeightStat through DataFactory
 * queries. After that it is changed in place: weighting adds or removes one record, or folds in
 * another summary. Member, category and period start (marTime) identify a summary; the
 * record-based constructors build the id from them, and statsWeightStat reuses a stored row's id
 * when one matches.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.storage.DataTools;
import com.fenrinor.dp.storage.TimeTool;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.tools.Tools;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.dp.winter.Id;

import java.util.Date;
import java.util.List;

public class WeightStat {

	/**
	 * Starts as a Tools.generateId value; both record-based constructors replace it with the
	 * composed key "C" + category + "T" + marTime + "M" + memberId.
	 */
	@Id
	public String id = Tools.generateId();

	/**
	 * Start of the period in epoch milliseconds, as returned by TimeUtil for the category; it is 0
	 * when the category is HOURS or unknown, or when the list constructor's first record has no
	 * date.
	 */
	public long marTime;
	public String memberId;

	/**
	 * The list constructor divides each non-weight sum by the number of records with a nonzero
	 * value for it; weighting and the merge divide by statCount.
	 */
	public double avgWeight;
	public double avgBmi;
	public double avgPbf;
	public double avgBodyWater;
	public double avgMuscle;
	public double avgBone;

	/**
	 * Maxima start at 0, so the list scan and weighting can only raise them from there.
	 */
	public double maxWeight;
	public double maxBmi;
	public double maxPbf;
	public double maxBodyWater;
	public double maxMuscle;
	public double maxBone;

	/**
	 * Minima start at Double.MAX_VALUE so the first compared value always replaces them; a summary
	 * that never compares a value keeps MAX_VALUE.
	 */
	public double minWeight = Double.MAX_VALUE;
	public double minBmi = Double.MAX_VALUE;
	public double minPbf = Double.MAX_VALUE;
	public double minBodyWater = Double.MAX_VALUE;
	public double minMuscle = Double.MAX_VALUE;
	public double minBone = Double.MAX_VALUE;

	/**
	 * Sums are kept next to the averages so weighting can add or subtract one record, or merge
	 * another summary, and recompute an average without re-reading rows.
	 */
	public double sumWeight;
	public double sumBmi;
	public double sumPbf;
	public double sumBodyWater;
	public double sumMuscle;
	public double sumBone;

	/**
	 * Number of records summarised, including those whose non-weight values are 0; statsWeightStat
	 * sets it from count(weight).
	 */
	public int statCount;
	/**
	 * One of HOURS, DAY, WEEK or MONTH below; it selects which TimeUtil method rounds the
	 * measurement time to marTime.
	 */
	public int category;
	public int pbfCount;

	/*
	 * 时间类型 HOURS=0, DAY=1, WEEK=2, MONTH=3
	 */
	public static final int HOURS = 0;
	public static final int DAY = 1;
	public static final int WEEK = 2;
	public static final int MONTH = 3;

	/**
	 * Leaves every field at its initial value: a generated id, zero sums, averages and maxima, and
	 * MAX_VALUE minima. parse fills it from a row.
	 */
	public WeightStat() {
	};

	/**
	 * Starts a one-record summary: average, maximum, minimum and sum all equal the record's values
	 * and statCount is 1. measurementDate must be non-null here, because getTime is called on it
	 * without the check the list constructor makes.
	 */
	public WeightStat(WeightRecord item, int category) {

		long timeMillis = item.measurementDate.getTime();
		// Stays 0 for HOURS or any unknown category, since no branch below matches.
		long marTime = 0;
		if (category == DAY) {
			marTime = TimeUtil.getFirstSecondInDay(timeMillis);

		} else if (category == WEEK) {
			marTime = TimeUtil.getFirstSecondInWeek(timeMillis);
		} else if (category == MONTH) {
			marTime = TimeUtil.getFirstSecondInMonth(timeMillis);
		}

		this.marTime = marTime;
		this.memberId = item.memberId;

		this.avgWeight = item.weight;
		this.avgBmi = item.bmi;
		this.avgPbf = item.pbf;
		this.avgBodyWater = item.bodyWater;
		this.avgMuscle = item.muscle;
		this.avgBone = item.bone;

		this.maxWeight = item.weight;
		this.maxBmi = item.bmi;
		this.maxPbf = item.pbf;
		this.maxBodyWater = item.bodyWater;
		this.maxMuscle = item.muscle;
		this.maxBone = item.bone;

		this.minWeight = item.weight;
		this.minBmi = item.bmi;
		this.minPbf = item.pbf;
		this.minBodyWater = item.bodyWater;
		this.minMuscle = item.muscle;
		this.minBone = item.bone;

		this.sumWeight = item.weight;
		this.sumBmi = item.bmi;
		this.sumPbf = item.pbf;
		this.sumBodyWater = item.bodyWater;
		this.sumMuscle = item.muscle;
		this.sumBone = item.bone;

		this.statCount = 1;
		this.category = category;
		// The same member, category and period always give the same id: category 2, marTime
		// 86400000 and memberId m1 give C2T86400000Mm1.
		this.id = "C" + this.category + "T" + this.marTime + "M"
				+ item.memberId;

	}

	/**
	 * Summarises a whole list in one pass. The list must be non-empty, because items.get(0)
	 * supplies the period and the id; the dates of the other items are not checked.
	 */
	public WeightStat(String userId, List<WeightRecord> items, int category) {

		long marTime = 0;
		if (items.get(0).measurementDate != null) {

			if (category == DAY) {
				marTime = TimeUtil.getFirstSecondInDay(items.get(0).measurementDate.getTime());

			} else if (category == WEEK) {
				marTime = TimeUtil.getFirstSecondInWeek(items.get(0).measurementDate.getTime());
			} else if (category == MONTH) {
				marTime = TimeUtil.getFirstSecondInMonth(items.get(0).measurementDate.getTime());
			}
		}
		this.marTime = marTime;
		this.memberId = userId;
		this.statCount = items.size();
		this.category = category;

		// Number of records with a nonzero value for each measure; these are the divisors for the
		// non-weight averages below.
		int bmiCount = 0;
		int pbfCount = 0;
		int bodyWaterCount = 0;
		int muscleCount = 0;
		int boneCount = 0;

		minWeight = Double.MAX_VALUE;
		minBmi = Double.MAX_VALUE;
		minPbf = Double.MAX_VALUE;
		minBodyWater = Double.MAX_VALUE;
		minMuscle = Double.MAX_VALUE;
		minBone = Double.MAX_VALUE;

		// Each item adds to every sum and is compared against every maximum and minimum; the
		// counters only decide the divisors of the averages.
		for (WeightRecord item : items) {

			if (item.bmi != 0) {
				bmiCount++;
			}

			if (item.pbf != 0) {
				pbfCount++;
			}

			if (item.bodyWater != 0) {
				bodyWaterCount++;
			}

			if (item.muscle != 0) {
				muscleCount++;
			}

			if (item.bone != 0) {
				boneCount++;
			}

			this.sumWeight += item.weight;
			this.sumBmi += item.bmi;
			this.sumPbf += item.pbf;
			this.sumBodyWater += item.bodyWater;
			this.sumMuscle += item.muscle;
			this.sumBone += item.bone;

			if (item.weight > maxWeight) {
				maxWeight = item.weight;
			}

			if (item.weight < minWeight) {
				minWeight = item.weight;
			}

			if (item.bmi > maxBmi) {
				maxBmi = item.bmi;
			}

			if (item.bmi < minBmi) {
				minBmi = item.bmi;
			}

			if (item.pbf > maxPbf) {
				maxPbf = item.pbf;
			}

			if (item.pbf < minPbf) {
				minPbf = item.pbf;
			}

			if (item.bodyWater > maxBodyWater) {
				maxBodyWater = item.bodyWater;
			}

			if (item.bodyWater < minBodyWater) {
				minBodyWater = item.bodyWater;
			}

			if (item.muscle > maxMuscle) {
				maxMuscle = item.muscle;
			}

			if (item.muscle < minMuscle) {
				minMuscle = item.muscle;
			}

			if (item.bone > maxBone) {
				maxBone = item.bone;
			}

			if (item.bone < minBone) {
				minBone = item.bone;
			}
		}

		// statCount is at least 1 here because the list is non-empty. Every average in this
		// constructor passes through DataTools.getInterceptValue.
		this.avgWeight = DataTools.getInterceptValue(this.sumWeight / this.statCount);

		// Example: bmi values 20, 0 and 22 give sumBmi 42 and bmiCount 2, so 21 is passed in, not
		// 14. When every bmi is 0 the guard leaves avgBmi at 0 instead of dividing by zero.
		if (bmiCount != 0) {
			this.avgBmi = DataTools
					.getInterceptValue(this.sumBmi / bmiCount);
		}

		if (pbfCount != 0) {
			this.avgPbf = DataTools
					.getInterceptValue(this.sumPbf / pbfCount);
		}

		if (bodyWaterCount != 0) {
			this.avgBodyWater = DataTools
					.getInterceptValue(this.sumBodyWater / bodyWaterCount);
		}

		if (muscleCount != 0) {
			this.avgMuscle = DataTools
					.getInterceptValue(this.sumMuscle / muscleCount);
		}

		if (boneCount != 0) {
			this.avgBone = DataTools
					.getInterceptValue(this.sumBone / boneCount);
		}

		// Uses the same key format as the single-record constructor, so both constructors give one
		// id for the same member, category and period.
		this.id = "C" + this.category + "T" + this.marTime + "M"
				+ items.get(0).memberId;
	}

	@Override
	public String toString() {
		// Debug text of the key, averages, maxima, minima, sums, count and category; pbfCount is
		// not included.
		return "WeightStat [id=" + id + ", marTime=" + marTime + ", memberId="
				+ memberId + ", avgWeight=" + avgWeight + ", avgBmi=" + avgBmi
				+ ", avgPbf=" + avgPbf + ", avgBodyWater=" + avgBodyWater
				+ ", avgMuscle=" + avgMuscle + ", avgBone=" + avgBone
				+ ", maxWeight=" + maxWeight + ", maxBmi=" + maxBmi
				+ ", maxPbf=" + maxPbf + ", maxBodyWater=" + maxBodyWater
				+ ", maxMuscle=" + maxMuscle + ", maxBone=" + maxBone
				+ ", minWeight=" + minWeight + ", minBmi=" + minBmi
				+ ", minPbf=" + minPbf + ", minBodyWater=" + minBodyWater
				+ ", minMuscle=" + minMuscle + ", minBone=" + minBone
				+ ", sumWeight=" + sumWeight + ", sumBmi=" + sumBmi
				+ ", sumPbf=" + sumPbf + ", sumBodyWater=" + sumBodyWater
				+ ", sumMuscle=" + sumMuscle + ", sumBone=" + sumBone
				+ ", statCount=" + statCount + ", category=" + category + "]";
	}

	/**
	 * Reads the row the cursor currently points at; the caller moves and closes the cursor.
	 * Columns are looked up by name, so the query may return them in any order, as select * does
	 * in statsWeightStat. pbfCount is not read and stays 0.
	 */
	public static WeightStat parse(Cursor c) {

		WeightStat stat = new WeightStat();

		stat.id = c.getString(c.getColumnIndex("id"));
		stat.marTime = c.getLong(c.getColumnIndex("marTime"));
		stat.memberId = c.getString(c.getColumnIndex("memberId"));

		stat.avgWeight = c.getDouble(c.getColumnIndex("avgWeight"));
		stat.avgBmi = c.getDouble(c.getColumnIndex("avgBmi"));
		stat.avgPbf = c.getDouble(c.getColumnIndex("avgPbf"));
		stat.avgBodyWater = c.getDouble(c.getColumnIndex("avgBodyWater"));
		stat.avgMuscle = c.getDouble(c.getColumnIndex("avgMuscle"));
		stat.avgBone = c.getDouble(c.getColumnIndex("avgBone"));

		stat.maxWeight = c.getDouble(c.getColumnIndex("maxWeight"));
		stat.maxBmi = c.getDouble(c.getColumnIndex("maxBmi"));
		stat.maxPbf = c.getDouble(c.getColumnIndex("maxPbf"));
		stat.maxBodyWater = c.getDouble(c.getColumnIndex("maxBodyWater"));
		stat.maxMuscle = c.getDouble(c.getColumnIndex("maxMuscle"));
		stat.maxBone = c.getDouble(c.getColumnIndex("maxBone"));

		stat.minWeight = c.getDouble(c.getColumnIndex("minWeight"));
		stat.minBmi = c.getDouble(c.getColumnIndex("minBmi"));
		stat.minPbf = c.getDouble(c.getColumnIndex("minPbf"));
		stat.minBodyWater = c.getDouble(c.getColumnIndex("minBodyWater"));
		stat.minMuscle = c.getDouble(c.getColumnIndex("minMuscle"));
		stat.minBone = c.getDouble(c.getColumnIndex("minBone"));

		stat.sumWeight = c.getDouble(c.getColumnIndex("sumWeight"));
		stat.sumBmi = c.getDouble(c.getColumnIndex("sumBmi"));
		stat.sumPbf = c.getDouble(c.getColumnIndex("sumPbf"));
		stat.sumBodyWater = c.getDouble(c.getColumnIndex("sumBodyWater"));
		stat.sumMuscle = c.getDouble(c.getColumnIndex("sumMuscle"));
		stat.sumBone = c.getDouble(c.getColumnIndex("sumBone"));

		stat.statCount = c.getInt(c.getColumnIndex("statCount"));
		stat.category = c.getInt(c.getColumnIndex("category"));

		return stat;
	}

	/**
	 * 
	 * @param weightResult
	 * @param arithmetic
	 *            0 : 加上 1: 减去
	 * @return
	 */
	public WeightStat weighting(WeightRecord weightResult, int arithmetic) {

		// Changes this summary and returns it. arithmetic 0 adds weightResult and 1 removes it;
		// any other value changes nothing.
		if (arithmetic == 0) {

			// Example: statCount 2 and sumWeight 140, plus a record of 73, give statCount 3,
			// sumWeight 213 and avgWeight 71. Each average on this path divides by the full count,
			// zero readings included.
			this.statCount++;
			this.sumWeight += weightResult.weight;
			this.sumBmi += weightResult.bmi;
			this.sumPbf += weightResult.pbf;
			this.sumBodyWater += weightResult.bodyWater;
			this.sumMuscle += weightResult.muscle;
			this.sumBone += weightResult.bone;

			this.avgWeight = this.sumWeight / this.statCount;
			this.avgBmi = this.sumBmi / this.statCount;
			this.avgPbf = this.sumPbf / this.statCount;
			this.avgBodyWater = this.sumBodyWater / this.statCount;
			this.avgMuscle = this.sumMuscle / this.statCount;
			this.avgBone = this.sumBone / this.statCount;

			maxWeight = weightResult.weight > maxWeight ? weightResult.weight
					: maxWeight;

			// A zero reading leaves the maximum of that measure untouched.
			if (weightResult.bmi != 0) {
				this.maxBmi = weightResult.bmi > this.maxBmi ? weightResult.bmi
						: this.maxBmi;
			}

			if (weightResult.pbf != 0) {
				this.maxPbf = weightResult.pbf > this.maxPbf ? weightResult.pbf
						: this.maxPbf;
			}

			if (weightResult.bodyWater != 0) {
				this.maxBodyWater = weightResult.bodyWater > this.maxBodyWater ? weightResult.bodyWater
						: this.maxBodyWater;
			}

			if (weightResult.muscle != 0) {
				this.maxMuscle = weightResult.muscle > this.maxMuscle ? weightResult.muscle
						: this.maxMuscle;
			}

			if (weightResult.bone != 0) {
				this.maxBone = weightResult.bone > this.maxBone ? weightResult.bone
						: this.maxBone;
			}

			// Unlike the maxima above, the minima take zero readings as well, so adding a record
			// with pbf 0 sets minPbf to 0.
			minWeight = weightResult.weight < this.minWeight ? weightResult.weight
					: minWeight;
			minBmi = weightResult.bmi < this.minBmi ? weightResult.bmi
					: this.minBmi;
			minPbf = weightResult.pbf < this.minPbf ? weightResult.pbf
					: this.minPbf;
			minBodyWater = weightResult.bodyWater < this.minBodyWater ? weightResult.bodyWater
					: this.minBodyWater;
			minMuscle = weightResult.muscle < this.minMuscle ? weightResult.muscle
					: this.minMuscle;
			minBone = weightResult.bone < this.minBone ? weightResult.bone
					: this.minBone;

		} else if (arithmetic == 1) {

			// 减统计总数
			this.statCount--;
			this.sumWeight -= weightResult.weight;
			this.sumBmi -= weightResult.bmi;
			this.sumPbf -= weightResult.pbf;
			this.sumBodyWater -= weightResult.bodyWater;
			this.sumMuscle -= weightResult.muscle;
			this.sumBone -= weightResult.bone;

			// Removing the last record makes statCount 0, and these double divisions then give
			// NaN, or Infinity when a sum stays nonzero.
			this.avgWeight = this.sumWeight / this.statCount;

			// A non-weight average is recomputed only when the removed record had a nonzero value
			// for that measure; otherwise the old average is kept.
			if (weightResult.bmi != 0) {
				this.avgBmi = this.sumBmi / this.statCount;
			}

			if (weightResult.pbf != 0) {
				this.avgPbf = this.sumPbf / this.statCount;
			}

			if (weightResult.bodyWater != 0) {
				this.avgBodyWater = this.sumBodyWater / this.statCount;
			}

			if (weightResult.muscle != 0) {
				this.avgMuscle = this.sumMuscle / this.statCount;
			}

			if (weightResult.bone != 0) {
				this.avgBone = this.sumBone / this.statCount;
			}

			// Max and min cannot be recovered from the sums after a removal, so each is re-read
			// through DataFactory getMax and getMin on the WeightRecord column, over this member's
			// other records in this stat's period. A null result becomes 0. Each line is a
			// separate store query.
			long lastSecond = category == DAY ? TimeUtil.getLastSecondInDay(marTime)
					: category == WEEK ? TimeUtil.getLastSecondInWeek(marTime) : TimeUtil.getLastSecondInMonth(marTime);
			// Placeholders bind in order: member, the removed record's id, period start, period
			// end. The id <> ? clause leaves that record out, so the result does not depend on
			// whether it is still stored. For any category other than DAY or WEEK, lastSecond
			// above is the end of the month.
			String period = "memberId = ? and id <> ? and measurementDate >= ? and measurementDate <= ?";
			String[] periodArgs = { memberId, weightResult.id, TimeTool.DateToString(new Date(marTime), 1),
					TimeTool.DateToString(new Date(lastSecond), 1) };
			String max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "muscle", period, periodArgs);
			max = max == null ? "0" : max;
			// Double.parseDouble throws NumberFormatException if the store returns text that is
			// not a number.
			this.maxMuscle = Double.parseDouble(max);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "pbf", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxPbf = Double.parseDouble(max);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "weight", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxWeight = Double.parseDouble(max);

			String min = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMin(
					WeightRecord.class, "bmi", period, periodArgs);
			min = min == null ? "0" : min;
			this.minBmi = Double.parseDouble(min);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "bmi", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxBmi = Double.parseDouble(max);

			min = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMin(
					WeightRecord.class, "bodyWater", period, periodArgs);
			min = min == null ? "0" : min;
			this.minBodyWater = Double.parseDouble(min);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "bodyWater", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxBodyWater = Double.parseDouble(max);

			min = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMin(
					WeightRecord.class, "bone", period, periodArgs);
			min = min == null ? "0" : min;
			this.minBone = Double.parseDouble(min);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "bone", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxBone = Double.parseDouble(max);

			min = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMin(
					WeightRecord.class, "muscle", period, periodArgs);
			min = min == null ? "0" : min;
			this.minMuscle = Double.parseDouble(min);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "muscle", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxMuscle = Double.parseDouble(max);

			min = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMin(
					WeightRecord.class, "pbf", period, periodArgs);
			min = min == null ? "0" : min;
			this.minPbf = Double.parseDouble(min);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "pbf", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxPbf = Double.parseDouble(max);

			min = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMin(
					WeightRecord.class, "weight", period, periodArgs);
			min = min == null ? "0" : min;
			this.minWeight = Double.parseDouble(min);

			max = DataFactory.getInstance(
					BasisLocalData.getInstance().myContext).getMax(
					WeightRecord.class, "weight", period, periodArgs);
			max = max == null ? "0" : max;
			this.maxWeight = Double.parseDouble(max);

		}

		// The same instance the caller already holds is returned, which allows chaining.
		return this;
	}

	/**
	 * Folds another summary into this one and returns this; other is not changed. Counts and sums
	 * add, averages are recomputed from them, maxima take the larger value and minima the smaller.
	 * Member, category and period are not compared.
	 */
	public WeightStat weighting(WeightStat other) {

		this.statCount += other.statCount;
		this.sumWeight += other.sumWeight;
		this.sumBmi += other.sumBmi;
		this.sumPbf += other.sumPbf;
		this.sumBodyWater += other.sumBodyWater;
		this.sumMuscle += other.sumMuscle;
		this.sumBone += other.sumBone;

		// Example: counts 2 and 3 with sumWeight 140 and 210 give statCount 5 and avgWeight 70. If
		// both counts are 0 the averages become NaN.
		this.avgWeight = this.sumWeight / this.statCount;
		this.avgBmi = this.sumBmi / this.statCount;
		this.avgPbf = this.sumPbf / this.statCount;
		this.avgBodyWater = this.sumBodyWater / this.statCount;
		this.avgMuscle = this.sumMuscle / this.statCount;
		this.avgBone = this.sumBone / this.statCount;

		this.maxWeight = other.maxWeight > this.maxWeight ? other.maxWeight
				: this.maxWeight;
		this.maxBmi = other.maxBmi > this.maxBmi ? other.maxBmi : this.maxBmi;
		this.maxPbf = other.maxPbf > this.maxPbf ? other.maxPbf : this.maxPbf;
		this.maxBodyWater = other.maxBodyWater > this.maxBodyWater ? other.maxBodyWater
				: this.maxBodyWater;
		this.maxMuscle = other.maxMuscle > this.maxMuscle ? other.maxMuscle
				: this.maxMuscle;
		this.maxBone = other.maxBone > this.maxBone ? other.maxBone
				: this.maxBone;

		// An empty other that still holds the Double.MAX_VALUE initial minima never lowers these.
		this.minWeight = other.minWeight < this.minWeight ? other.minWeight
				: this.minWeight;
		this.minBmi = other.minBmi < this.minBmi ? other.minBmi : this.minBmi;
		this.minPbf = other.minPbf < this.minPbf ? other.minPbf : this.minPbf;
		this.minBodyWater = other.minBodyWater < this.minBodyWater ? other.minBodyWater
				: this.minBodyWater;
		this.minMuscle = other.minMuscle < this.minMuscle ? other.minMuscle
				: this.minMuscle;
		this.minBone = other.minBone < this.minBone ? other.minBone
				: this.minBone;

		return this;
	}

	/**
	 * 获取指定体重数据的指定时段内的统计
	 * 
	 * @param userId
	 * @param timeInMillis
	 * @param category
	 * @return
	 */
	public static WeightStat statsWeightStat(String userId, long timeInMillis, int category) {

		// Recomputes one member's period with three raw queries: aggregates over non-deleted
		// WeightRecord rows, averages of four measures over rows that have a pbf, and any saved
		// WeightStat row with the same key. Nothing is written here; the caller saves the returned
		// object.
		long marTime = 0l;

		String startTime = null;
		String endTime = null;

		// marTime and both text bounds come from one branch. For HOURS or an unknown category no
		// branch matches, so marTime stays 0 and the bounds stay null.
		if (category == DAY) {
			marTime = TimeUtil.getFirstSecondInDay(timeInMillis);
			startTime = TimeTool.DateToString(new Date(marTime), 1);
			endTime = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInDay(timeInMillis)),
					1);
		} else if (category == WEEK) {
			marTime = TimeUtil.getFirstSecondInWeek(timeInMillis);
			startTime = TimeTool.DateToString(new Date(marTime), 1);
			endTime = TimeTool.DateToString(
					new Date(TimeUtil.getLastSecondInWeek(timeInMillis)), 1);
		} else if (category == MONTH) {
			marTime = TimeUtil.getFirstSecondInMonth(timeInMillis);
			startTime = TimeTool.DateToString(new Date(marTime), 1);
			endTime = TimeTool.DateToString(
					new Date(TimeUtil.getLastSecondInMonth(timeInMillis)), 1);
		}

		// These defaults survive only when a query gives no cursor or no row. An aggregate select
		// without GROUP BY always yields one row, so they are normally overwritten.
		double maxWeight = 1;
		double maxPbf = 1;
		double maxBmi = 1;
		double maxBodyWater = 1;
		double maxMuscle = 1;
		double maxBone = 1;

		double avgWeight = 1;

		double avgBmi = 1;
		double minWeight = 1;
		double minPbf = 1;
		double minBmi = 1;
		double minBodyWater = 1;
		double minMuscle = 1;
		double minBone = 1;

		double sumWeight = 1;
		double sumPbf = 1;
		double sumBmi = 1;
		double sumBodyWater = 1;
		double sumMuscle = 1;
		double sumBone = 1;

		// These four are filled from the second query, not the first.
		double avgPbf = 0;
		double avgBodyWater = 0;
		double avgMuscle = 0;
		double avgBone = 0;

		int count = 0;
		Cursor c = null;

		// 转义单引号, 防止 SQL 注入
		String safeUserId = userId == null ? null : userId.replace("'", "''");

		// 最值和统计数
		StringBuilder sb = new StringBuilder();
		// Both date bounds are inclusive. The comparison is against the text produced by
		// TimeTool.DateToString with format 1.
		// count(weight) skips rows whose weight is NULL.
		sb.append("select max(weight),max(pbf),max(bmi),max(bodyWater),max(muscle),max(bone),avg(weight),avg(pbf),avg(bmi),avg(bodyWater),avg(muscle),avg(bone),min(weight),min(pbf),min(bmi),min(bodyWater),min(muscle),min(bone), sum(weight),sum(pbf),sum(bmi),sum(bodyWater),sum(muscle),sum(bone),count(weight) from( select * from WeightRecord where memberId = '"
				+ safeUserId
				+ "' and deleted = 0 and  (measurementDate >= '"
				+ startTime
				+ "' and  measurementDate <='"
				+ endTime
				+ "' ));");

		// query runs the SQL text as built. Each cursor below is closed once its row has been
		// read.
		c = DataFactory.getInstance(BasisLocalData.getInstance().myContext)
				.query(sb.toString());

		if (c != null) {
			// moveToLast lands on the single aggregate row; when no record matches, count(weight)
			// is 0.
			if (c.moveToLast()) {
				maxWeight = c.getDouble(0);
				maxPbf = c.getDouble(1);
				maxBmi = c.getDouble(2);
				maxBodyWater = c.getDouble(3);
				maxMuscle = c.getDouble(4);
				maxBone = c.getDouble(5);

				avgWeight = c.getDouble(6);
				// Columns 7, 9, 10 and 11 hold avg(pbf), avg(bodyWater), avg(muscle) and
				// avg(bone). They are read and dropped, because these four averages come from the
				// second query.
				c.getDouble(7);
				avgBmi = c.getDouble(8);
				c.getDouble(9);
				c.getDouble(10);
				c.getDouble(11);

				minWeight = c.getDouble(12);
				minPbf = c.getDouble(13);
				minBmi = c.getDouble(14);
				minBodyWater = c.getDouble(15);
				minMuscle = c.getDouble(16);
				minBone = c.getDouble(17);

				sumWeight = c.getDouble(18);
				sumPbf = c.getDouble(19);
				sumBmi = c.getDouble(20);
				sumBodyWater = c.getDouble(21);
				sumMuscle = c.getDouble(22);
				sumBone = c.getDouble(23);

				// Becomes statCount: the number of rows with a non-null weight, not the number of
				// rows that have a pbf.
				count = c.getInt(24);

			}
			c.close();
		}

		// 分类平均值 (只统计 pbf 不为 0 的记录)
		sb = new StringBuilder();
		// Leaving out pbf 0 keeps records without a pbf from lowering the averages: pbf 20, 0 and
		// 22 give 21 here instead of 14. bodyWater, muscle and bone are averaged over those same
		// rows.
		sb.append("select avg(pbf),avg(bodyWater),avg(muscle),avg(bone) from ");
		sb.append("WeightRecord");
		sb.append(" where ");
		sb.append("memberId"); // 用户条件
		sb.append(" = '");
		sb.append(safeUserId);
		sb.append("'");

		sb.append(" and ");
		sb.append("deleted");
		sb.append(" = ");
		sb.append(0);
		sb.append(" and ");
		sb.append("pbf");
		sb.append(" != ");
		sb.append(0);

		sb.append(" and (");
		sb.append("measurementDate");
		sb.append(" > '");
		sb.append(startTime);
		sb.append("' and  ");
		sb.append("measurementDate");
		sb.append(" <'");
		sb.append(endTime);
		sb.append("'");
		sb.append(" )");
		sb.append(";");

		c = DataFactory.getInstance(BasisLocalData.getInstance().myContext)
				.query(sb.toString());

		if (c != null) {
			if (c.moveToLast()) {
				avgPbf = c.getDouble(0);
				avgBodyWater = c.getDouble(1);
				avgMuscle = c.getDouble(2);
				avgBone = c.getDouble(3);

			}
			c.close();
		}

		// 统计对象
		sb = new StringBuilder();
		// Looks for a saved summary with the same member, period start and category, so that its
		// id can be reused and saving replaces that row instead of adding a second one.
		sb.append("select * from WeightStat").append(" where ")
				.append("memberId").append(" = '").append(safeUserId).append("'")
				.append(" and  ").append("marTime").append(" = ").append(marTime)
				.append(" and ").append("category").append(" = ")
				.append(category);

		c = DataFactory.getInstance(BasisLocalData.getInstance().myContext)
				.query(sb.toString());

		WeightStat statsTStat = null;

		if (c != null) {

			// If several rows match, the last one read is kept.
			while (c.moveToNext()) {
				statsTStat = WeightStat.parse(c);
			}
			c.close();
		}


		// With no saved summary the id comes from Tools.generateId, not the composed C..T..M key
		// that the constructors build.
		if (statsTStat == null) {
			statsTStat = new WeightStat();
			statsTStat.id = Tools.generateId();
		}

		// Every aggregate field below is overwritten, so a loaded row keeps only its id.
		statsTStat.marTime = marTime;
		statsTStat.memberId = userId;
		// Each value passes through DataTools.getInterceptValue. The list constructor applies it
		// only to averages; here sums, maxima and minima pass through it too.
		statsTStat.avgWeight = DataTools
				.getInterceptValue(avgWeight);
		statsTStat.avgBmi = DataTools.getInterceptValue(avgBmi);
		statsTStat.avgPbf = DataTools.getInterceptValue(avgPbf);
		statsTStat.avgBodyWater = DataTools
				.getInterceptValue(avgBodyWater);
		statsTStat.avgMuscle = DataTools.getInterceptValue(avgMuscle);
		statsTStat.avgBone = DataTools.getInterceptValue(avgBone);

		statsTStat.maxWeight = DataTools.getInterceptValue(maxWeight);
		statsTStat.maxBmi = DataTools.getInterceptValue(maxBmi);
		statsTStat.maxPbf = DataTools.getInterceptValue(maxPbf);
		statsTStat.maxBodyWater = DataTools
				.getInterceptValue(maxBodyWater);
		statsTStat.maxMuscle = DataTools.getInterceptValue(maxMuscle);
		statsTStat.maxBone = DataTools.getInterceptValue(maxBone);

		statsTStat.minWeight = DataTools.getInterceptValue(minWeight);
		statsTStat.minBmi = DataTools.getInterceptValue(minBmi);
		statsTStat.minPbf = DataTools.getInterceptValue(minPbf);
		statsTStat.minBodyWater = DataTools
				.getInterceptValue(minBodyWater);
		statsTStat.minMuscle = DataTools.getInterceptValue(minMuscle);
		statsTStat.minBone = DataTools.getInterceptValue(minBone);

		statsTStat.sumWeight = DataTools.getInterceptValue(sumWeight);
		statsTStat.sumBmi = DataTools.getInterceptValue(sumBmi);
		statsTStat.sumPbf = DataTools.getInterceptValue(sumPbf);
		statsTStat.sumBodyWater = DataTools
				.getInterceptValue(sumBodyWater);
		statsTStat.sumMuscle = DataTools.getInterceptValue(sumMuscle);
		statsTStat.sumBone = DataTools.getInterceptValue(sumBone);

		// Taken from count(weight) in the first query; it stays 0 if that query gave no cursor or
		// no row.
		statsTStat.statCount = count;
		statsTStat.category = category;

		return statsTStat;
	}
}
