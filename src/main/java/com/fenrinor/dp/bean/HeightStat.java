/*
 * Keeps one member's height totals (maximum, minimum, sum, count, spread and spread per sample)
 * for a day, week or month bucket, keyed by the bucket's start timestamp in marTime. An instance
 * is built from one record, from a list of records, from a stored row via parse, or by
 * statsHeightStat, which recomputes the totals from stored records and reuses a stored row's id if
 * one matches the member, bucket start and category. The weighting methods then update the totals
 * in place: they fold in a record or another stat, or take a record out by querying the remaining
 * maximum and minimum again. Counts and sums change step by step, so callers must apply each add
 * or remove exactly once.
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

public class HeightStat {
	/**
	 * Only DAY, WEEK and MONTH pick a bucket start in the constructors and queries below; any
	 * other category leaves marTime at 0.
	 */
	public static final int HOURS = 0;
	public static final int DAY = 1;
	public static final int WEEK = 2;
	public static final int MONTH = 3;

	@Id
	public String id = Tools.generateId();
	public long marTime;// 统计时间在那一周、那一天、那一小时以及那一月？
	public int category;// 0-Hours;1-Day;2-Week;3-Month

	public String memberId;
	public double growth;
	public double maxHeight;
	/**
	 * Starting at Double.MAX_VALUE makes the first height compared in the list constructor become
	 * the minimum.
	 */
	public double minHeight = Double.MAX_VALUE;
	public double growthRete;// 平均增长速度
	public int statCount;
	public double sunHeight;// 加和

	public HeightStat() {

	}

	public HeightStat(HeightRecord record, int type) {
		long time = record.measurementDate.getTime();
		marTime = 0;
		if (type == DAY) {
			marTime = TimeUtil.getFirstSecondInDay(time);
		} else if (type == WEEK) {
			marTime = TimeUtil.getFirstSecondInWeek(time);
		} else if (type == MONTH) {
			marTime = TimeUtil.getFirstSecondInMonth(time);
		}
		// The id is built from the category, bucket and member, so the same inputs always give the
		// same id. For example, DAY with bucket start 5000 and member m1 gives C1T5000Mm1.
		this.id = "C" + type + "T" + marTime+"M"+record.memberId;
		this.memberId = record.memberId;
		this.growthRete = 0;
		this.growth = 0;
		this.maxHeight = record.height;
		this.minHeight = record.height;
		this.statCount = 1;
		this.sunHeight = record.height;
		this.category = type;
	}

	/**
	 * For a null or empty list this returns early with the defaults: a generated id, marTime 0,
	 * statCount 0 and minHeight at Double.MAX_VALUE.
	 */
	public HeightStat(String memberId, List<HeightRecord> records, int type) {
		if (records == null || records.size() == 0) {
			return;
		}
		this.statCount = records.size();
		this.memberId = memberId;
		// The bucket comes from the first record's date alone, so all records are expected to fall
		// in that bucket. A null date leaves marTime at 0.
		Date d = records.get(0).measurementDate;
		long t =0;
		if (d!=null) {
			if (type == DAY) {
				t = TimeUtil.getFirstSecondInDay(d.getTime());
			} else if (type == WEEK) {
				t = TimeUtil.getFirstSecondInWeek(d.getTime());
			} else if (type == MONTH) {
				t = TimeUtil.getFirstSecondInMonth(d.getTime());
			}
		}
		this.marTime = t;
		for (int i = 0; i < records.size(); i++) {
			double h = records.get(i).height;
			sunHeight += h;
			if (h > maxHeight) {
				maxHeight = h;
			}
			if (h < minHeight) {
				minHeight = h;
			}
		}
		growth = maxHeight - minHeight;
		// Example: heights 100, 104 and 106 give growth 6 and growthRete 6 / 3 = 2 before rounding
		// by getInterceptValue.
		growthRete = DataTools.getInterceptValue( growth / records.size());
		this.category = type;
		// The id takes its member from the first record, not from the memberId argument.
		this.id = "C" + type + "T" + this.marTime+"M"+records.get(0).memberId;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static HeightStat statsHeightStat(String memberId, long marTime, final int category) {
		String sql ;
		long startTs = 0;
		String startText = null;
		String endText = null;
		if (category == DAY) {
			startTs = TimeUtil.getFirstSecondInDay(marTime);
			startText = TimeTool.DateToString(new Date(startTs), 1);
			endText =  TimeTool.DateToString(new Date(TimeUtil.getLastSecondInDay(marTime)), 1);
		} else if (category == WEEK) {
			startTs = TimeUtil.getFirstSecondInWeek(marTime);
			startText = TimeTool.DateToString(new Date(startTs), 1);
			endText =  TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(marTime)), 1);
		} else if (category == MONTH) {
			startTs = TimeUtil.getFirstSecondInMonth(marTime);
			startText = TimeTool.DateToString(new Date(startTs), 1);
			endText =  TimeTool.DateToString(new Date(TimeUtil.getLastSecondInMonth(marTime)), 1);
		}
		 // These defaults of 1 remain only if the query returns no cursor or no row.
		 double maxHeight = 1;
		 double minHeight = 1;
		 double sumHeight = 1;
		int countHeight = 1;
		// Both bounds are inclusive, and measurementDate is compared as formatted date text.
		sql = "select max(height),min(height),sum(height),count(height)  from" + "( select *from heightRecord where memberId = '" + escapeSql(memberId) + "' and deleted = 0 and "
				+ " (measurementDate >= '" + startText + "' and "
				+ " measurementDate <='" + endText + "' ));";
		Cursor cu = DataFactory.getInstance(BasisLocalData.getInstance().myContext).query(sql);
		if (cu != null) {
			// An aggregate select returns a single row, so moveToLast lands on it.
			if (cu.moveToLast()) {
				maxHeight = cu.getDouble(0);
				minHeight = cu.getDouble(1);
				sumHeight = cu.getDouble(2);
				countHeight = cu.getInt(3);
			}
			cu.close();
		}

		HeightStat rs = null;
		sql = "select * from HeightStat where memberId = '" + escapeSql(memberId) + "' and " + " marTime = " + startTs + " and category = " + category;
		cu = DataFactory.getInstance(BasisLocalData.getInstance().myContext).query(sql);
		if (cu != null) {
			// If several stored rows match, the last one read is kept and its id is reused.
			while (cu.moveToNext()) {
				rs = parse(cu);
			}
			cu.close();
		}

		if (rs == null) {
			rs = new HeightStat();
			// A new stat gets a random id, not the C/T/M form the constructors build.
			rs.id = Tools.generateId();
		}
		rs.marTime = startTs;
		rs.memberId = memberId;

		rs.maxHeight = DataTools.getInterceptValue(maxHeight);
		rs.minHeight = DataTools.getInterceptValue(minHeight);
		rs.sunHeight = DataTools.getInterceptValue(sumHeight);

		rs.statCount = countHeight;
		rs.category = category;

		// Growth is taken from the unrounded maximum and minimum, even though the stored maximum
		// and minimum are rounded.
		rs.growth = maxHeight - minHeight;
		// A count of 0 means no matching records, so growthRete keeps its default of 0 and no
		// division happens.
		if (rs.statCount != 0) {
			rs.growthRete = DataTools.getInterceptValue(rs.growth / rs.statCount);
		}
		return rs;
	}

	/**
	 * The cursor must already be placed on a row; each column is found by its name.
	 */
	public static HeightStat parse(Cursor c) {
		HeightStat rs = new HeightStat();
		rs.id = c.getString(c.getColumnIndex("id"));// KEY
		rs.marTime = c.getLong(c.getColumnIndex("marTime"));

		rs.memberId = c.getString(c.getColumnIndex("memberId"));
		rs.growthRete = c.getDouble(c.getColumnIndex("growthRete"));
		rs.growth = c.getDouble(c.getColumnIndex("growth"));
		rs.maxHeight = c.getDouble(c.getColumnIndex("maxHeight"));
		rs.minHeight = c.getDouble(c.getColumnIndex("minHeight"));
		rs.statCount = c.getInt(c.getColumnIndex("statCount"));
		rs.sunHeight = c.getDouble(c.getColumnIndex("sunHeight"));
		rs.category = c.getInt(c.getColumnIndex("category"));
		return rs;
	}

	/**
	 * opt 0 adds the record, opt 1 removes it, and any other value returns the stat unchanged.
	 */
	public HeightStat weighting(HeightRecord record, int opt, final int category) {
		// 将新数据合并入统计文件
		if (opt == 0) {
			statCount++;
			maxHeight = record.height > maxHeight ? record.height : maxHeight;
			minHeight = record.height < minHeight ? record.height : minHeight;
			growth = maxHeight - minHeight;
			// Unlike the constructors, this path does not round growthRete.
			growthRete = growth / statCount;

			sunHeight += record.height;
		}
		// 将原有数据抽离出统计文件
		else if (opt == 1) {
			// The maximum and minimum queries below see only rows with deleted = 0. They leave out
			// the removed record only if it is already flagged or gone from the table.
			statCount--;
			long startTs = 0, endTs = 0;
			if (category == DAY) {
				startTs = TimeUtil.getFirstSecondInDay(record.measurementDate.getTime());
				endTs = TimeUtil.getLastSecondInDay(record.measurementDate.getTime());
			} else if (category == WEEK) {
				startTs = TimeUtil.getFirstSecondInWeek(record.measurementDate.getTime());
				endTs = TimeUtil.getLastSecondInWeek(record.measurementDate.getTime());
			} else if (category == MONTH) {
				startTs = TimeUtil.getFirstSecondInMonth(record.measurementDate.getTime());
				endTs = TimeUtil.getLastSecondInMonth(record.measurementDate.getTime());
			}
			double max = 0;
			// 避免减去当前删除数据
			String sql = "select Max(height)  from ( select * from " + HeightRecord.class.getSimpleName() + " where memberId = '" + escapeSql(record.memberId) + "' and deleted = 0 and measurementDate between  '" + TimeTool.DateToString(new Date(startTs), 1) + "' and '"
					+ TimeTool.DateToString(new Date(endTs), 1) + "' ) ";
			Cursor cu = DataFactory.getInstance(BasisLocalData.getInstance().myContext).query(sql);
			if (cu != null) {
				if (cu.moveToLast()) {
					max = cu.getDouble(0);
				}
				cu.close();
			}
			sql = "select Min(height)  from ( select * from " + HeightRecord.class.getSimpleName() + " where memberId = '" + escapeSql(record.memberId) + "' and deleted = 0 and measurementDate between  '" + TimeTool.DateToString(new Date(startTs), 1) + "' and '"
					+ TimeTool.DateToString(new Date(endTs), 1) + "' ) ";
			double min = 0;
			cu = DataFactory.getInstance(BasisLocalData.getInstance().myContext).query(sql);
			if (cu != null) {
				if (cu.moveToLast()) {
					min = cu.getDouble(0);
				}
				cu.close();
			}
			// The maximum and minimum are replaced outright by the query results, not adjusted
			// step by step. If a query gives no row, they become 0.
			maxHeight = max;
			sunHeight -= record.height;

			minHeight = min;
			growth = maxHeight - minHeight;
			// When the last record is removed, statCount reaches 0 and growthRete is set to 0
			// instead of being divided.
			growthRete = statCount != 0 ? growth / statCount : 0;
		}
		return this;
	}

	/**
	 * The other stat's count and sum are added to this one; its maximum and minimum are merged by
	 * comparison, and the spread is then worked out again.
	 */
	public HeightStat weighting(HeightStat stat) {
		// 将新数据合并入统计文件
		statCount += stat.statCount;
		sunHeight += stat.sunHeight;
		maxHeight = stat.maxHeight > maxHeight ? stat.maxHeight : maxHeight;
		minHeight = stat.minHeight < minHeight ? stat.minHeight : minHeight;
		growth = maxHeight - minHeight;
		growthRete = growth / statCount;
		return this;
	}
}
