/*
 * Keeps blood pressure and heart rate statistics (average, maximum, minimum, sum and count) for
 * one member over a day, week or month period, where the period's start is computed by TimeUtil
 * from a measurement time. A stat can be built from one record or from a list of records, rebuilt
 * from the BPRecord table with an SQL aggregate by statsBPRStat, or read back from a BPRStat row
 * by parse. The two weighting methods then adjust an existing stat in place when a record is added
 * or removed, or fold another stat into it. Every path derives averages from the sums and
 * statCount, so those fields must always change together.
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

/**
 * 血压健康计量统计数据
 */
public class BPRStat{
    /**
     * 按小时分类
     */
    public static final int HOURS = 0;
    /**
     * 按天分类
     */
    public static final int DAY = 1;
    /**
     * 按周分类
     */
    public static final int WEEK = 2;
    /**
     * 按月分类
     */
    public static final int MONTH = 3;

    /**
     * Starts as a generated id; both record-based constructors replace it with the composite "C" +
     * category + "T" + marTime + "M" + memberId, so each member, category and period maps to one
     * id.
     */
    @Id
    public String id = Tools.generateId();// 唯一标识

    /**
     * The average fields are always recomputed from the matching sum field and statCount rather
     * than adjusted on their own.
     */
    public double avgSystolicPressure;// 平均收缩压值
    public double avgDiastolicPressure;// 平均舒张压值
    public double avgHheartRate;// 平均心率值
    public double maxSystolicPressure;// 最大收缩压值
    public double maxDiastolicPressure;// 最大舒张压值
    public double maxHheartRate;// 最大心率值
    /**
     * Minimums start at Double.MAX_VALUE so that the first value compared in weighting(BPRStat) or
     * weighting(BPRecord, 0) always replaces them; maximums start at 0 for the same reason.
     */
    public double minSystolicPressure = Double.MAX_VALUE;// 最小收缩压值
    public double minDiastolicPressure = Double.MAX_VALUE;// 最小舒张压值
    public double minHheartRate = Double.MAX_VALUE;// 最小心率值

    /**
     * Running totals kept so that averages can be recomputed exactly when records are added,
     * removed or merged.
     */
    public double sumSystolicPressure;// 收缩压总关
    public double sumDiastolicPressure;// 舒张压总关
    public double sumHheartRate;// 心率总关

    /**
     * Number of records behind the sums; it is the divisor for every average.
     */
    public int statCount;

    /**
     * Expected to be one of HOURS, DAY, WEEK or MONTH; it selects how marTime is derived from a
     * measurement time.
     */
    public int category;// 数据分类
    public long marTime; // 统计时间
    public String memberId;

    /**
     * Leaves every value at its field default, which parse and statsBPRStat rely on before filling
     * the fields in.
     */
    public BPRStat(){

    }


    /**
     * With a single record, average, maximum, minimum and sum are all that record's value, and
     * statCount is 1. For HOURS or any value other than DAY, WEEK or MONTH, marTime stays 0. For
     * example, category DAY with period start t and member m gives the id "C1T" + t + "Mm".
     */
    public BPRStat(BPRecord bpRecord, int category){
        avgSystolicPressure=bpRecord.systolicPressure;
        avgDiastolicPressure=bpRecord.diastolicPressure;
        avgHheartRate=bpRecord.heartRate;

        maxSystolicPressure=bpRecord.systolicPressure;
        maxDiastolicPressure=bpRecord.diastolicPressure;
        maxHheartRate=bpRecord.heartRate;

        minSystolicPressure=bpRecord.systolicPressure;
        minDiastolicPressure=bpRecord.diastolicPressure;
        minHheartRate=bpRecord.heartRate;

        sumSystolicPressure=bpRecord.systolicPressure;
        sumDiastolicPressure=bpRecord.diastolicPressure;
        sumHheartRate=bpRecord.heartRate;

        statCount=1;

        // Every stored value, the sums included, goes through DataTools.getInterceptValue, which
        // matches what statsBPRStat does with its values.
        avgSystolicPressure = DataTools.getInterceptValue(avgSystolicPressure);
        avgDiastolicPressure = DataTools.getInterceptValue(avgDiastolicPressure);
        avgHheartRate = DataTools.getInterceptValue(avgHheartRate);

        maxSystolicPressure = DataTools.getInterceptValue(maxSystolicPressure);
        maxDiastolicPressure =DataTools.getInterceptValue(maxDiastolicPressure);
        maxHheartRate = DataTools.getInterceptValue(maxHheartRate);

        minSystolicPressure = DataTools.getInterceptValue(minSystolicPressure);
        minDiastolicPressure = DataTools.getInterceptValue(minDiastolicPressure);
        minHheartRate=DataTools.getInterceptValue(minHheartRate);

        sumSystolicPressure = DataTools.getInterceptValue(sumSystolicPressure);
        sumDiastolicPressure = DataTools.getInterceptValue(sumDiastolicPressure);
        sumHheartRate = DataTools.getInterceptValue(sumHheartRate);

        this.category = category;
        long marTime = 0;
        // measurementDate must not be null here, because getTime is called on it directly; the
        // list constructor checks for null instead.
        long measureTime=bpRecord.measurementDate.getTime();
        if (category == DAY) {
            marTime =TimeUtil.getFirstSecondInDay(measureTime);
        } else if (category == WEEK) {
            marTime =TimeUtil.getFirstSecondInWeek(measureTime);
        } else if (category == MONTH) {
            marTime =TimeUtil.getFirstSecondInMonth(measureTime);
        }

        this.marTime = marTime;
        this.id=  "C" + category + "T" + marTime + "M" + bpRecord.memberId;
        this.memberId=bpRecord.memberId;

    }

    /**
     * The list must not be empty, because get(0) supplies both the period and the id. The period
     * is taken from the first record only, so every record in the list is assumed to fall in that
     * same period.
     */
    public BPRStat(String memberId, List<BPRecord> recordList, int category) {
        double maxSystolicPressure = 0;
        double maxDiastolicPressure = 0;
        double maxHheartRate = 0;
        double minSystolicPressure = Double.MAX_VALUE;
        double minDiastolicPressure = Double.MAX_VALUE;
        double minHheartRate = Double.MAX_VALUE;
        double avgSystolicPressure = 0;
        double avgDiastolicPressure = 0;
        double avgHheartRate = 0;
        double sumSystolicPressure =0;
        double sumDiastolicPressure =0;
        double sumHheartRate =0;
        Date timestamp = recordList.get(0).measurementDate;
        long marTime = 0;
        // When the first record has no date, marTime stays 0, as it also does for HOURS.
        if (timestamp != null) {
            if (category == DAY) {
                marTime = TimeUtil.getFirstSecondInDay(timestamp.getTime());
            } else if (category == WEEK) {
                marTime = TimeUtil.getFirstSecondInWeek(timestamp.getTime());
            } else if (category == MONTH) {
                marTime = TimeUtil.getFirstSecondInMonth(timestamp.getTime());
            }
        }

        this.marTime = marTime;
        this.memberId = memberId;
        // statCount is the list size, so it counts every record, including any whose values are 0.
        statCount=recordList.size();

        this.category = category;
        // A single pass gathers the sums and tracks the running maximum and minimum of each
        // measure.
        for (BPRecord record : recordList) {
            sumSystolicPressure += record.systolicPressure;
            sumDiastolicPressure += record.diastolicPressure;
            sumHheartRate += record.heartRate;

            if (record.systolicPressure > maxSystolicPressure) {
                maxSystolicPressure = record.systolicPressure;
            }
            if (record.systolicPressure < minSystolicPressure) {
                minSystolicPressure = record.systolicPressure;
            }
            if (record.diastolicPressure > maxDiastolicPressure) {
                maxDiastolicPressure = record.diastolicPressure;
            }
            if (record.diastolicPressure < minDiastolicPressure) {
                minDiastolicPressure = record.diastolicPressure;
            }
            if (record.heartRate > maxHheartRate) {
                maxHheartRate = record.heartRate;
            }
            if (record.heartRate < minHheartRate) {
                minHheartRate = record.heartRate;
            }

        }

        // For example, systolic values 120, 130 and 140 give a sum of 390 and statCount 3, so the
        // average is 130.
        avgSystolicPressure = sumSystolicPressure / statCount;
        avgDiastolicPressure = sumDiastolicPressure / statCount;
        avgHheartRate = sumHheartRate / statCount;

        // Only the averages go through DataTools.getInterceptValue here; the maximums, minimums
        // and sums are stored as computed.
        this.avgSystolicPressure=DataTools.getInterceptValue(avgSystolicPressure);
        this.avgDiastolicPressure=DataTools.getInterceptValue(avgDiastolicPressure);
        this.avgHheartRate=DataTools.getInterceptValue(avgHheartRate);

        this.maxSystolicPressure=maxSystolicPressure;
        this.maxDiastolicPressure=maxDiastolicPressure;
        this.maxHheartRate=maxHheartRate;

        this.minSystolicPressure=minSystolicPressure;
        this.minDiastolicPressure=minDiastolicPressure;
        this.minHheartRate=minHheartRate;

        this.sumSystolicPressure=sumSystolicPressure;
        this.sumDiastolicPressure=sumDiastolicPressure;
        this.sumHheartRate=sumHheartRate;


        // The id takes its member from the first record, not from the memberId argument, while the
        // memberId field is set from the argument.
        this.id =  "C" +category + "T" + marTime + "M" + recordList.get(0).memberId;
    }

    // 根据血压数据记录，实时统计
    public static BPRStat statsBPRStat(String memberId, long timestamp,
                                       int category) {
        long marTime = 0;
        double avgSystolicPressure = 1;
        double avgDiastolicPressure = 1;
        double avgHheartRate = 1;
        double maxSystolicPressure = 1;
        double maxDiastolicPressure = 1;
        double maxHheartRate = 1;
        double minSystolicPressure = 1;
        double minDiastolicPressure = 1;
        double minHheartRate = 1;
        double sumSystolicPressure = 1;
        double sumDiastolicPressure = 1;
        double sumHheartRate = 1;
        int statCount = 1;
        //时间范围字符串
        String startIndex = null;
        String endIndex = null;

        if (category == DAY) {
            marTime = TimeUtil.getFirstSecondInDay(timestamp);
            // Both bounds are built as strings with TimeTool.DateToString in format 1, running
            // from the period's first second to its last second.
            startIndex = TimeTool.DateToString(new Date(marTime), 1);
            endIndex = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInDay(timestamp)), 1);
        } else if (category == WEEK) {
            marTime = TimeUtil.getFirstSecondInWeek(timestamp);
            startIndex = TimeTool.DateToString(new Date(marTime), 1);
            endIndex = TimeTool.DateToString(new Date((TimeUtil.getLastSecondInWeek(timestamp))), 1);
        } else if (category == MONTH) {
            marTime = TimeUtil.getFirstSecondInMonth(timestamp);
            startIndex = TimeTool.DateToString(new Date(marTime), 1);
            endIndex =TimeTool.DateToString(new Date(TimeUtil.getLastSecondInMonth(timestamp)), 1);
        }

        // 转义单引号，防止SQL注入
        String safeMemberId = memberId == null ? null : memberId.replace("'", "''");

        // Both time bounds are inclusive. The column order here must match the getDouble indexes 0
        // to 12 below.
        String sql = "select max(systolicPressure),max(diastolicPressure),max(heartRate),min" +
                "(systolicPressure),min(diastolicPressure),min(heartRate),avg(systolicPressure)," +
                "avg(diastolicPressure),avg(heartRate),sum(systolicPressure),sum(diastolicPressure)," +
                "sum(heartRate),count(systolicPressure) from( select *" +
                "from BPRecord where memberId = '" + safeMemberId + "' and deleted = 0 and " +
                " (measurementDate >= '" + startIndex
                + "' and  measurementDate <='" + endIndex + "' ));";
        // The aggregate query returns a single row, so moveToLast simply positions the cursor on
        // it.
        Cursor cursor = DataFactory.getInstance(
                BasisLocalData.getInstance().myContext).query(sql);
        if (cursor != null) {
            if(cursor.moveToLast()) {
                maxSystolicPressure = cursor.getDouble(0);
                maxDiastolicPressure = cursor.getDouble(1);
                maxHheartRate = cursor.getDouble(2);

                minSystolicPressure = cursor.getDouble(3);
                minDiastolicPressure = cursor.getDouble(4);
                minHheartRate = cursor.getDouble(5);

                avgSystolicPressure = cursor.getDouble(6);
                avgDiastolicPressure = cursor.getDouble(7);
                avgHheartRate = cursor.getDouble(8);

                sumSystolicPressure = cursor.getDouble(9);
                sumDiastolicPressure = cursor.getDouble(10);
                sumHheartRate = cursor.getDouble(11);

                // Index 12 is count(systolicPressure), so only rows where that column is not null
                // are counted.
                statCount = cursor.getInt(12);
            }
            // The cursor is closed only after the values have been read.
            cursor.close();
        }

        // Any BPRStat row already stored for this member, period and category is reused, so its id
        // is kept. If several rows match, the last one read wins.
        BPRStat statsData = null;
        String sql1 = "select * from BPRStat where memberId = '"
                + safeMemberId + "' and  marTime = " + marTime
                + " and category = " + category;
        Cursor cursor1 = DataFactory.getInstance(
                BasisLocalData.getInstance().myContext).query(sql1);
        if (cursor1 != null) {
            while (cursor1.moveToNext()) {
                statsData = parse(cursor1);
            }
            cursor1.close();
        }
        if (statsData == null) {
            statsData = new BPRStat();
            // A stat with no stored row gets a fresh id from Tools.generateId, not the composite
            // id that the constructors build.
            statsData.id = Tools.generateId();
        }
        // The aggregate values overwrite every value field of a reused row, so nothing stored
        // earlier survives except the id.
        statsData.marTime = marTime;
        statsData.memberId = memberId;
        statsData.avgSystolicPressure =DataTools.getInterceptValue(avgSystolicPressure);
        statsData.avgDiastolicPressure =DataTools.getInterceptValue(avgDiastolicPressure);
        statsData.avgHheartRate=DataTools.getInterceptValue(avgHheartRate);

        statsData.maxSystolicPressure =DataTools.getInterceptValue(maxSystolicPressure);
        statsData.maxDiastolicPressure = DataTools.getInterceptValue(maxDiastolicPressure);
        statsData.maxHheartRate =DataTools.getInterceptValue(maxHheartRate);

        statsData.minSystolicPressure =DataTools.getInterceptValue(minSystolicPressure);
        statsData.minDiastolicPressure =DataTools.getInterceptValue( minDiastolicPressure);
        statsData.minHheartRate =DataTools.getInterceptValue(minHheartRate);

        statsData.sumSystolicPressure =DataTools.getInterceptValue(sumSystolicPressure);
        statsData.sumDiastolicPressure = DataTools.getInterceptValue(sumDiastolicPressure);
        statsData.sumHheartRate =DataTools.getInterceptValue(sumHheartRate);

        statsData.statCount = statCount;
        statsData.category = category;

        return statsData;

    }

    /**
     * Reads only the current row and does not move the cursor, so the caller must position it
     * first, as statsBPRStat does inside its moveToNext loop. Columns are looked up by name, so
     * the order of the columns does not matter.
     */
    public static BPRStat parse(Cursor cursor) {
        BPRStat bs = new BPRStat();
        bs.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
        bs.id = cursor.getString(cursor.getColumnIndex("id"));
        bs.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
        bs.avgSystolicPressure = cursor.getDouble(cursor.getColumnIndex("avgSystolicPressure"));
        bs.avgDiastolicPressure = cursor.getDouble(cursor.getColumnIndex("avgDiastolicPressure"));
        bs.avgHheartRate = cursor.getDouble(cursor.getColumnIndex("avgHheartRate"));
        bs.maxSystolicPressure =cursor.getDouble(cursor.getColumnIndex("maxSystolicPressure"));
        bs.maxDiastolicPressure =cursor.getDouble(cursor.getColumnIndex("maxDiastolicPressure"));
        bs.maxHheartRate =cursor.getDouble(cursor.getColumnIndex("maxHheartRate"));
        bs.minSystolicPressure =cursor.getDouble(cursor.getColumnIndex("minSystolicPressure"));
        bs.minDiastolicPressure =cursor.getDouble(cursor.getColumnIndex("minDiastolicPressure"));
        bs.minHheartRate =cursor.getDouble(cursor.getColumnIndex("minHheartRate"));
        bs.sumSystolicPressure =cursor.getDouble(cursor.getColumnIndex("sumSystolicPressure"));
        bs.sumDiastolicPressure = cursor.getDouble(cursor.getColumnIndex("sumDiastolicPressure"));
        bs.sumHheartRate = cursor.getDouble(cursor.getColumnIndex("sumHheartRate"));
        bs.statCount = cursor.getInt(cursor.getColumnIndex("statCount"));
        bs.category = cursor.getInt(cursor.getColumnIndex("category"));
        return bs;
    }

    /**
     * 计算统计值
     *
     * @param record     新的血压数据记录
     * @param arithmetic 算法 0 添加，1 删除
     */
    public BPRStat weighting(BPRecord record, int arithmetic) {

        if (arithmetic == 0) {
            // 记录加1
            statCount++;
            // Each average is computed from the old sum plus the new value before the sum is
            // updated. For example, a sum of 240 over 2 records plus a new 130 gives statCount 3
            // and an average of 370 / 3, about 123.33, and the sum then becomes 370.
            avgSystolicPressure =(sumSystolicPressure + record.systolicPressure)/statCount;
            avgDiastolicPressure = (sumDiastolicPressure + record.diastolicPressure)/statCount;
            avgHheartRate = (sumHheartRate+record.heartRate)/statCount;
            // 最大值比较
            maxSystolicPressure = record.systolicPressure > maxSystolicPressure ? record.systolicPressure
                    : maxSystolicPressure;
            maxDiastolicPressure = record.diastolicPressure > maxDiastolicPressure ? record.diastolicPressure
                    : maxDiastolicPressure;
            maxHheartRate = record.heartRate > maxHheartRate ? record.heartRate
                    :  maxHheartRate;
            // 最小值比较
            minSystolicPressure = record.systolicPressure < minSystolicPressure ? record.systolicPressure : minSystolicPressure;
            minDiastolicPressure = record.diastolicPressure < minDiastolicPressure ? record.diastolicPressure
                    : minDiastolicPressure;
            minHheartRate = record.heartRate < minHheartRate ?
                    record.heartRate : minHheartRate;

            // The sums are updated last, because the averages above read their old values.
            sumSystolicPressure += (record.systolicPressure);
            sumDiastolicPressure +=(record.diastolicPressure);
            sumHheartRate += (record.heartRate);

        } else if (arithmetic == 1) {
            // 总记录数减1
            statCount--;
            // 和减
            avgSystolicPressure = (sumSystolicPressure - record.systolicPressure) / statCount;
            avgDiastolicPressure = (sumDiastolicPressure - record.diastolicPressure) / statCount;
            avgHheartRate = (sumHheartRate - record.heartRate) / statCount;

            // The sums are reduced only after the averages have been computed from their old
            // values.
            sumSystolicPressure -= record.systolicPressure;
            sumDiastolicPressure -= record.diastolicPressure;
            sumHheartRate -= record.heartRate;

            // Max and min are read over this member's other records in this stat's period.
            long lastSecond = category == DAY ? TimeUtil.getLastSecondInDay(marTime)
                    : category == WEEK ? TimeUtil.getLastSecondInWeek(marTime) : TimeUtil.getLastSecondInMonth(marTime);
            // The record being removed is left out by its id, so the query sees the remaining
            // records even if that row still exists.
            String period = "memberId = ? and id <> ? and measurementDate >= ? and measurementDate <= ?";
            // The parameters are bound in the same order as the four placeholders: member,
            // excluded id, period start and period end.
            String[] periodArgs = { memberId, record.id, TimeTool.DateToString(new Date(marTime), 1),
                    TimeTool.DateToString(new Date(lastSecond), 1) };
            // 查询最大值
            String maxSystolicPressureSth = DataFactory.getInstance(
                    BasisLocalData.getInstance().myContext).getMax(
                    BPRecord.class, "systolicPressure", period, periodArgs);
            // A null result, meaning no other records remain in the period, becomes 0. The same
            // fallback is used for every maximum and minimum below.
            if (maxSystolicPressureSth == null) {
                maxSystolicPressureSth = "0";
            }
            maxSystolicPressure =Double.parseDouble(maxSystolicPressureSth);

            // 查询最小值
            String minSystolicPressureSth = DataFactory.getInstance(
                    BasisLocalData.getInstance().myContext).getMin(
                    BPRecord.class, "systolicPressure", period, periodArgs);
            if (minSystolicPressureSth == null) {
                minSystolicPressureSth = "0";
            }
            minSystolicPressure = Double.parseDouble(minSystolicPressureSth);

            // 查询最大值
            String maxDiastolicPressure = DataFactory.getInstance(
                    BasisLocalData.getInstance().myContext).getMax(
                    BPRecord.class, "diastolicPressure", period, periodArgs);
            if (maxDiastolicPressure == null) {
                maxDiastolicPressure = "0";
            }
            this.maxDiastolicPressure =  Double.parseDouble(maxDiastolicPressure);
            // 查询最小值
            String mindiastolicPressureSth = DataFactory.getInstance(
                    BasisLocalData.getInstance().myContext).getMin(
                    BPRecord.class, "diastolicPressure", period, periodArgs);
            if (mindiastolicPressureSth == null) {
                mindiastolicPressureSth = "0";
            }
            minDiastolicPressure = Double.parseDouble(mindiastolicPressureSth);


            // 查询最大值
            String maxHheartRate = DataFactory.getInstance(
                    BasisLocalData.getInstance().myContext).getMax(
                    BPRecord.class, "heartRate", period, periodArgs);
            if (maxHheartRate == null) {
                maxHheartRate = "0";
            }
            this.maxHheartRate = Double.parseDouble(maxHheartRate);


            // 查询最小值
            String minHheartRate = DataFactory.getInstance(
                    BasisLocalData.getInstance().myContext).getMin(
                    BPRecord.class, "heartRate", period, periodArgs);
            if (minHheartRate == null) {
                minHheartRate ="0";
            }
            this.minHheartRate = Double.parseDouble(minHheartRate);


        }

        return this;
    }

    // 基于stats统计
    public BPRStat weighting(BPRStat stats) {
        // 记录数累加
        statCount +=stats.statCount;
        // For example, a sum of 240 over 2 records merged with a sum of 390 over 3 records gives
        // statCount 5 and an average of 630 / 5 = 126.
        avgSystolicPressure =(sumSystolicPressure + stats.sumSystolicPressure)/statCount;
        avgDiastolicPressure = (sumDiastolicPressure + stats.sumDiastolicPressure)/statCount;
        avgHheartRate= (sumHheartRate+stats.sumHheartRate)/statCount;
        // 最大值比较
        maxSystolicPressure = stats.maxSystolicPressure > maxSystolicPressure ? stats.maxSystolicPressure : maxSystolicPressure;
        maxDiastolicPressure = stats.maxDiastolicPressure > maxDiastolicPressure ? stats.maxDiastolicPressure : maxDiastolicPressure;
        maxHheartRate = stats.maxHheartRate > maxHheartRate ? stats.maxHheartRate
                : maxHheartRate;
        // 最小值比较
        minSystolicPressure = stats.minSystolicPressure < minSystolicPressure ? stats.minSystolicPressure
                : minSystolicPressure;
        minDiastolicPressure = stats.minDiastolicPressure < minDiastolicPressure ? stats.minDiastolicPressure
                : minDiastolicPressure;
        minHheartRate = stats.minHheartRate < minHheartRate ?
                stats.minHheartRate : minHheartRate;

        // The sums are added last, because the averages above read their old values.
        sumSystolicPressure += stats.sumSystolicPressure;
        sumDiastolicPressure += stats.sumDiastolicPressure;
        sumHheartRate += stats.sumHheartRate;

        // Returns this same object, changed in place, so calls can be chained; the stat passed in
        // is left unchanged.
        return this;
    }

}
