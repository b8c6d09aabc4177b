package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.TimePointer;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.DataFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * SimpleDateFormat is built with the default locale, and this lint check is silenced for the whole
 * class.
 */
@SuppressLint("SimpleDateFormat")
public class BasisLocalData {

    public String accountId;
    public Context myContext;
    public TipCallBack myNewTips;
    public BlockingQueue queue;
    public ServerThread serverThread;

    //***************************************************************
    //****************************************************状态分析：


    /***************************************************************
     * 血压分析：BPRStat
     * 参数：1.String ID 用户ID
     *      2.int 统计类型
     *      3.long 开始时间戳 （毫秒）
     *      4.long 结束时间戳 （毫秒）
     * 传回：List<BPRStat> 血压值统计列表
     * */
    @Deprecated
    public List<BPRStat> getBPRStats(String memberId, int TsType, long beginTs, long endTs) {
        List<BPRStat> bPRStats = new ArrayList<BPRStat>();
        BPRStat bprStat;
        long start;
        long end;
        TimePointer[] pointer = null;

        if (TsType == 1) {
            pointer = TimeUtil.getTimePointerArrayByDay(beginTs, endTs);
        }
        if (TsType == 2) {
            pointer = TimeUtil.getTimePointerArrayByWeek(beginTs, endTs);
        }
        if (TsType == 3) {
            pointer = TimeUtil.getTimePointerArrayByMonth(beginTs, endTs);
        }
        for (int i = 0; i < pointer.length; i++) {

            start = pointer[i].startTimeMillis;
            end = pointer[i].endTimeMillis;
            bprStat = getBPRStat(memberId, start, end);

            //日按整点
            if (TsType == 0) {
                bprStat.marTime = TimeUtil.getFirstSecondInHours(start);
                bprStat.category = 0;
            }

            //日按天
            if (TsType == 1) {
                bprStat.marTime = TimeUtil.getFirstSecondInDay(start);
                bprStat.category = 1;
            }
            if (TsType == 2) {
                bprStat.marTime = TimeUtil.getFirstSecondInWeek(start);
                bprStat.category = 2;
            }
            if (TsType == 3) {
                bprStat.marTime = TimeUtil.getFirstSecondInMonth(start);
                bprStat.category = 3;
            }
            // The id joins category and period start, for example category 2 with marTime 1000
            // gives "C2T1000". This is unique per category and period for this list.
            bprStat.id = "C" + bprStat.category + "T" + bprStat.marTime;
            bPRStats.add(bprStat);
        }

        return bPRStats;
    }

    /**
     * Loads the stored BPRStat for the period that contains ts. A category outside 1 to 3 leaves
     * marTime at 0. If several rows match, the last one read is returned, and null if none match.
     */
    private BPRStat getBPRStatsByTime(String memberId, long ts, int category) {
        long marTime = 0;
        String sql = null;
        if (category == 1) {
            marTime = TimeUtil.getFirstSecondInDay(ts);
        } else if (category == 2) {
            marTime = TimeUtil.getFirstSecondInWeek(ts);
        } if (category == 3) {

            marTime = TimeUtil.getFirstSecondInMonth(ts);
        }


        sql = "select * from " + BPRStat.class.getSimpleName() +
                " where marTime= " + marTime + " and category= " + category + " and memberId ='" + String.valueOf(memberId).replace("'", "''") + "';";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        BPRStat bPRStat = null;
        if (cursors != null) {

            while (cursors.moveToNext()) {
                bPRStat = BPRStat.parse(cursors);
            }
            cursors.close();
        }
        return bPRStat;
    }


    //***************************************************************
    //****************************************************PED方法段：



    /***************************************************************
     * 特定用户的最新计步记录：PedometerRecord
     * 参数：1.String ID 用户ID
     * 传回：PedometerRecord 最新计步记录，null表示未找到该用户记录
     * */
    public PedometerRecord getLastPEDByMemberId(String memberId) {
        PedometerRecord ped = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe. It uses the device's default time zone.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        // Single quotes in the id are doubled so it stays inside the SQL literal, for example
        // O'Neil becomes 'O''Neil'. The "<= now" bound leaves out rows dated in the future. limit
        // 0,1 returns at most the newest row.
        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() +
                " where deleted=0 and  memberId = '" + memberId.replace("'", "''") + "' and measurementDate " + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                ped = PedometerRecord.parse(cursors);
            }
            cursors.close();
        }
        return ped;
    }

    /***************************************************************
     * 特定手环最新计步记录：PedometerRecord
     * 参数：1.String ID 手环ID
     * 传回：PedometerRecord 最新计步记录，null表示未找到该手环记录
     * */
    public PedometerRecord getLastPEDByDeviceId(String deviceId) {
        PedometerRecord ped = null;
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) return null;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        // Same query shape as the member lookup, keyed by deviceId instead. Quotes are doubled,
        // future-dated rows are left out, and at most one row is returned.
        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() +
                " where deleted=0 and  deviceId = '" + deviceId.replace("'", "''") + "' and measurementDate " + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                ped = PedometerRecord.parse(cursors);
            }
            cursors.close();
        }
        return ped;
    }

    /***************************************************************
     * 计步列表：List<PedometerRecord>
     * 参数：1.String 用户ID
     *      2.long 开始时间戳
     *      3.long 结束时间戳
     * 传回：PedometerRecord 计步记录，null表示未找到该用户或无该用户在该段时间内的记录
     * */
    public List<PedometerRecord> getPEDListByTime(String memberId, long beginTs, long endTs) {
        // Returns null only for an empty or null memberId. A member with no rows in range gets an
        // empty list.
        List<PedometerRecord> peds = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        PedometerRecord ped = null;
        peds = new ArrayList<PedometerRecord>();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

        // Dates are stored as "yyyy-MM-dd HH:mm:ss" text, so the range check compares strings.
        // Fixed-width fields, largest unit first, make text order match time order. The format
        // drops milliseconds, so the bounds are shifted by one ms. For example, beginTs at
        // 10:00:00.000 becomes "> 09:59:59", which keeps 10:00:00. An endTs of 10:59:59.999
        // becomes "< 11:00:00", which keeps 10:59:59. A beginTs of 0 stays at the epoch instead of
        // one ms before it.
        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() +
                " where deleted= 0 and dataType = 0 and measurementDate" + " > '" + df1.format(new Date((beginTs == 0 ? 0 : (beginTs - 1)))) + "'" + " and measurementDate < '" + df1.format(new Date(endTs + 1)) + "'"
                + (memberId == null ? "" : (" and memberId ='" + memberId.replace("'", "''") + "'")) + " order by measurementDate asc";
        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {
            int loop = 0;
            while (cursors.moveToNext()) {
                ped = PedometerRecord.parse(cursors);
                // loop always equals the current size, so each row is appended in cursor order,
                // ascending by date.
                peds.add(loop++, ped);
            }
            cursors.close();
        }
        return peds;
    }

    /**
     * 计步列表：(分页版)
     *　已弃置
     * */

    @Deprecated
    public List<PedometerRecord> getPEDList(String memberId, int count, int position) {
        List<PedometerRecord> peds = null;
        String sql;
        try {
            sql = "(select * from " + PedometerRecord.class.getSimpleName() + " order by "
                    + PedometerRecord.class.getSimpleName() + "." + "measurementDate desc)";

            // Paged results are re-sorted with DataCompare after loading. Any exception is printed
            // and null is returned.
            peds = DataFactory.getInstance(myContext).pagingQquery(PedometerRecord.class, sql,
                    count, position, " memberId = '?' and deleted=?",
                    new String[]{memberId, "0"});
            if (peds != null && peds.size() != 0) {
                DataCompare comparator = new DataCompare();
                Collections.sort(peds, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return peds;
    }

    //***********************************************************
    //*******************************************Height方法段：

    /***************************************************************
     * 记录新身高记录，并为用户进行该记录记录的更新
     * 参数：1.HeightRecord 身高记录
     * 传回：boolean 表示该记录是否成功保存
     * */
    public boolean addOrReplaceHeightRecord(HeightRecord heightRecord) {
        // Returns true only when the lookup, both stat updates and the replace all finish without
        // an exception. A null record returns false at once.
        boolean output = false;
        if (heightRecord == null) return false;
        //如果之前已有该记录，则删除其记录算入总数据中，以便替换为新的heightRecord 数据
        HeightRecord heightRecordDB;
        try {
            heightRecordDB = (HeightRecord) DataFactory
                    .getInstance(myContext).getEntity(HeightRecord.class, " id='?' and deleted= ?",
                            new String[]{heightRecord.id, "0"});

            if (heightRecordDB != null) {
                weightedStatisticalForHeight(heightRecordDB, 1);
            }

            // The stored copy's share is taken out of the totals before the new record is added,
            // as the comment above says. This keeps a re-saved id from being counted twice. The
            // order must stay: remove old, add new, then replace the row.
            weightedStatisticalForHeight(heightRecord, 0);

            DataFactory.getInstance(myContext).replace(heightRecord);
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /***************************************************************
     * 设置某一记录为已读
     * 参数：1.String 身高记录ID
     * 传回：boolean 表示该记录是否成功成功为已读
     * */
    @Deprecated
    public boolean setHadReadHeight(String heightId) {
        boolean output = false;
        if (heightId == null || heightId.length() == 0 || heightId.equals("")) return false;
        else {
            HeightRecord heightRecord;
            try {
                heightRecord = (HeightRecord) DataFactory
                        .getInstance(myContext).getEntity(HeightRecord.class, " id='?' and deleted=0",
                                new String[]{heightId});

                // An exception here, including a missing record, is caught and returns false.
                heightRecord.hadRead = 1;

                DataFactory.getInstance(myContext).replace(heightRecord);
                output = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return output;
        }
    }

    /***************************************************************
     * 传回指定用户待读的所有身高记录
     * 参数：1.String ID 用户ID
     * 传回：int 未读身高记录条数
     * */
    @Deprecated
    public int getNoReadHeightCount(String memberId) {
        if (memberId == null || memberId.length() == 0 || memberId.equals(""))
            return 0;
        return DataFactory.getInstance(myContext).getCount(HeightRecord.class,
                "  memberId='?' and  hadRead=? and deleted=0",
                new String[]{memberId, "0"});
    }


    /***************************************************************
     * 特定用户的最新身高记录：HeightRecord
     * 参数：1.String ID 用户ID
     * 传回：HeightRecord 最新身高记录，null表示未找到该用户记录
     * */
    public HeightRecord getLastHeightRecordByMemberId(String memberId) {
        HeightRecord heightRecord = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");                 // 设置日期格式
        // Newest non-deleted height row for the member that is not dated after the current moment.
        // Quotes in the id are doubled and at most one row comes back.
        String sql = "SELECT * from " + HeightRecord.class.getSimpleName() +
                " where  deleted=0 and  memberId = '" + memberId.replace("'", "''") + "' and measurementDate "
                + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                heightRecord = HeightRecord.parse(cursors);
            }
            cursors.close();
        }
        return heightRecord;
    }

    /***************************************************************
     * 特定手环最新身高记录：HeightRecord
     * 参数：1.String ID 手环ID
     * 传回：HeightRecord 最新身高记录，null表示未找到该手环记录
     * */
    public HeightRecord getLastHeightRecordByDeviceId(String deviceId) {
        HeightRecord heightRecord = null;
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) return null;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        // Newest non-deleted height row for the device that is not dated after now. Quotes are
        // doubled and limit 0,1 caps the result at one row.
        String sql = "SELECT * from " + HeightRecord.class.getSimpleName() +
                " where  deleted=0 and  deviceId = '" + deviceId.replace("'", "''") + "' and measurementDate " + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                heightRecord = HeightRecord.parse(cursors);
            }
            cursors.close();
        }
        return heightRecord;
    }


    /***************************************************************
     * 身高列表：List<HeightRecord>
     * 参数：1.String 用户ID
     *       2.long 开始时间戳
     *       3.long 结束时间戳
     * 传回：HeightRecord 身高记录，null表示未找到该用户或无该用户在该段时间内的记录
     * */
    private List<HeightRecord> getHeightListByTime(String memberId, long beginTs, long endTs) {
        // Returns null only for a missing memberId. Otherwise the list is possibly empty and never
        // null.
        List<HeightRecord> heights = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        HeightRecord heightRecord;

        heights = new ArrayList<HeightRecord>();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

        // Same string-compared time window as the pedometer list. beginTs minus 1 ms and endTs
        // plus 1 ms offset the strict comparisons once milliseconds are cut by the format. Rows
        // come back in ascending date order.
        String sql = "SELECT * from " + HeightRecord.class.getSimpleName() +
                " where deleted = 0 and " + "measurementDate > '" + df1.format(new Date((beginTs == 0 ? 0 : (beginTs - 1)))) + "'" + " and measurementDate < '" + df1.format(new Date(endTs + 1)) + "'"
                + (memberId == null ? "" : (" and memberId ='" + memberId.replace("'", "''") + "'")) + " order by measurementDate asc";
        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {
            while (cursors.moveToNext()) {
                heightRecord = HeightRecord.parse(cursors);
                heights.add(heightRecord);
            }
            cursors.close();
        }
        return heights;
    }

    /***************************************************************
     * 身高列表：(分页版)
     * 参数：1.String ID 用户ID
     * 传回：List<HeightRecord> 身高记录列表
     * */

    public List<HeightRecord> getHeightList(String memberId, int count, int position) {
        List<HeightRecord> heights = null;
        String sql;
        try {
            sql = "(select * from " + HeightRecord.class.getSimpleName() + " order by "
                    + HeightRecord.class.getSimpleName() + "." + "measurementDate desc" + ")";

            // DataCompare re-orders the page after loading. Exceptions are swallowed and leave the
            // result null.
            heights = DataFactory.getInstance(myContext).pagingQquery(HeightRecord.class, sql,
                    count, position, " memberId = '?' and deleted = ?", new String[]{memberId, "0"});
            if (heights != null && heights.size() != 0) {
                DataCompare comparator = new DataCompare();
                Collections.sort(heights, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heights;
    }

    /***************************************************************
     * 身高分析：HeightStat (先获取身高列表，在算其均值、极值等统计)
     * 参数：1.String ID 用户ID
     *       2.long 开始时间戳
     *       3.long 结束时间戳
     * 传回：HeightStat 身高统计，null表示未找到该用户统计
     * */
    @Deprecated
    public HeightStat getHeightStat(String memberId, long beginTs, long endTs) {
        HeightStat heightStat = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        else {
            // A new HeightStat is always built for a valid memberId, even from an empty list.
            List<HeightRecord> peds = getHeightListByTime(memberId, beginTs, endTs);
            heightStat = new HeightStat(memberId, peds, -1);
        }
        return heightStat;
    }

    /***************************************************************
     * 删除该身高记录
     * 参数：1.String HeightRecord Id 身高记录ID
     * 传回：boolean 表示该身高记录是否成功被删除
     * */
    public boolean deleteHeightRecord(String heightRecordId) {
        boolean success;
        // Needs DBcompetence(), a non-empty accountId and a non-empty record id, and otherwise
        // returns false. An unknown id also returns false.
        if (!DBcompetence()) return false;
        else if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
            return false;
        } else if (heightRecordId == null || heightRecordId.length() == 0
                || heightRecordId.equals("")) return false;
        else {
            try {
                HeightRecord heightRecord = (HeightRecord) DataFactory
                        .getInstance(myContext).getEntity(HeightRecord.class, " id='?' ",
                                new String[]{heightRecordId});
                if (heightRecord == null)
                    return false;
                // This is a soft delete. The row stays with deleted=1 and is replaced in place, so
                // the deleted=0 queries stop returning it. Stats are then refreshed with this one
                // record.
                heightRecord.deleted = 1;
                DataFactory.getInstance(myContext).replace(heightRecord);
                List<HeightRecord> list = new ArrayList<HeightRecord>();
                list.add(heightRecord);
                refreshHeightStat(list);
                // Key 11 marks a height deletion, carrying only the id. The parameter is enqueued
                // before the server thread is interrupted, so the item is already queued when the
                // thread is disturbed.
                AsynParameter parameter = new AsynParameter();
                parameter.heightId = heightRecord.id;
                parameter.key = 11;
                queue.enqueue(parameter);
                serverThread.interrupt();
                return success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                return success;
            }
        }
    }


    /***************************************************************
     * 批量删除身高记录
     *
     * 传回：无
     * */
    public void deleteHeightBatch(List<HeightRecord> heightRecords) {
        // Every record is flagged and its key-11 task is queued before anything is written. If
        // replaces throws, the tasks stay queued and the thread is still interrupted. A null list
        // throws NullPointerException from the loop.
        for (HeightRecord heightRecord : heightRecords) {
            heightRecord.deleted = 1;
            AsynParameter parameter = new AsynParameter();
            parameter.heightId = heightRecord.id;
            parameter.key = 11;
            queue.enqueue(parameter);
        }
        try {
            DataFactory.getInstance(myContext).replaces(heightRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        serverThread.interrupt();
    }


    /***************************************************************
     * 传回该用户待读的所有身高记录
     * 参数：1.String AccountId 用户账户ID
     * 传回：List<HeightRecord> 身高记录队列
     * */
    @Deprecated
    public List<HeightRecord> getNoReadHeightListA(String accountId) {
        List<HeightRecord> records = null;
        if (accountId == null || accountId.length() == 0 || accountId.equals("")) return null;
        else {
            try {
                // The unread list is sorted with DataCompare. An exception leaves it null instead
                // of empty.
                records = DataFactory.getInstance(myContext).query(
                        HeightRecord.class,
                        " accountId='?' and hadRead=? and deleted=? ",
                        new String[]{accountId, "0", "0"});
                if (records != null && records.size() != 0) {
                    DataCompare comparator = new DataCompare();
                    Collections.sort(records, comparator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return records;
        }
    }


    /***************************************************************
     * 传回该手环待读的所有身高记录
     * 参数：1.String DeviceId 系列号
     * 传回：List<HeightRecord> 身高记录队列
     * */
    @Deprecated
    public List<HeightRecord> getNoReadHeightListD(String deviceId) {
        List<HeightRecord> records = null;
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) return null;
        else {
            try {
                // Sorted with DataCompare like the account variant. An exception yields null.
                records = DataFactory.getInstance(myContext).query(
                        HeightRecord.class,
                        " deviceId='?' and hadRead=? and deleted=? ",
                        new String[]{deviceId, "0", "0"});
                if (records != null && records.size() != 0) {
                    DataCompare comparator = new DataCompare();
                    Collections.sort(records, comparator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return records;
        }
    }


    /***************************************************************
     * 查询该父账号名下与所有未绑定任何成员的身高计列表
     * 参数：1.String:AccountID 账户ID
     * 传回：List<HeightRecord> 身高记录列表，null表示未找到该ID用户记录
     * */
    @Deprecated
    public List<HeightRecord> getNoBindHeight(String accountId) {
        List<HeightRecord> records = null;
        if (accountId == null || accountId.equals("") || accountId.length() == 0) return null;
        try {
            // Rows with an empty memberId are the ones not bound to any member. An exception
            // yields null.
            records = DataFactory.getInstance(myContext).query(HeightRecord.class,
                    " accountId='?' and memberId='' and deleted='0' ",
                    new String[]{accountId});
            if (records != null && records.size() != 0) {
                DataCompare comparator = new DataCompare();
                Collections.sort(records, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /***************************************************************
     * 传回含有该用户身高记录的，记录类型集合：
     * 参数：1.String ID 用户ID
     *      2.int 	统计类型 （日：1，周：2，月：3）
     * 		 3.long 开始时间戳 （毫秒）
     *  	4.long 结束时间戳 （毫秒）
     * 传回：List<HeightStat> 身高记录集合
     * 已弃置
     * */
    @Deprecated
    public List<HeightStat> getHeightStats(String memberId, int tsType, long beginTs, long endTs) {
        List<HeightStat> heightStats = new ArrayList<HeightStat>();
        HeightStat heightStat;
        long start;
        long end;
        TimePointer[] pointer = null;

        if (tsType == 1) {
            pointer = TimeUtil.getTimePointerArrayByDay(beginTs, endTs);
        }
        if (tsType == 2) {
            pointer = TimeUtil.getTimePointerArrayByWeek(beginTs, endTs);
        }
        if (tsType == 3) {
            pointer = TimeUtil.getTimePointerArrayByMonth(beginTs, endTs);
        }
        for (int i = 0; i < pointer.length; i++) {

            start = pointer[i].startTimeMillis;
            end = pointer[i].endTimeMillis;
            heightStat = getHeightStat(memberId, start, end);
            //日按整点
            if (tsType == 0) {
                heightStat.marTime = TimeUtil.getFirstSecondInHours(start);
                heightStat.category = 0;
            }

            //日按天
            if (tsType == 1) {
                heightStat.marTime = TimeUtil.getFirstSecondInDay(start);
                heightStat.category = 1;
            }
            if (tsType == 2) {
                heightStat.marTime = TimeUtil.getFirstSecondInWeek(start);
                heightStat.category = 2;
            }
            if (tsType == 3) {
                heightStat.marTime = TimeUtil.getFirstSecondInMonth(start);
                heightStat.category = 3;
            }
            // Id built from category and period start, for example category 3 with marTime 500
            // gives "C3T500".
            heightStat.id = "C" + heightStat.category + "T" + heightStat.marTime;
            heightStats.add(heightStat);
        }
        return heightStats;
    }



    /***************************************************************
     * 为当前身高记录绑定到某一用户
     * 参数1.HeightRecord：身高记录
     * 参数2.String 被绑定用户ID
     * 传回：boolean 表示是否绑定成功
     * */
    public boolean bindHeight(HeightRecord height, String memberId) {
        // Each precondition returns false on its own. Nothing is changed or queued unless all of
        // them pass.
        if (!DBcompetence()) return false;

        else if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
            return false;
        } else if (height == null) {
            return false;
        } else if (memberId == null || memberId.equals("") || memberId.length() == 0) {
            return false;
        } else {
            // memberId is set on the caller's object before saving. If replace throws, that object
            // still holds the new memberId although false is returned.
            height.memberId = memberId;
            boolean success;
            try {
                DataFactory.getInstance(myContext).replace(height);
                // Key 9 carries the whole bound record, not just its id, and is queued only after
                // the local replace succeeded.
                AsynParameter parameter = new AsynParameter();
                parameter.heightDate = height;
                parameter.key = 9;
                queue.enqueue(parameter);
                serverThread.interrupt();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }
    }

    //***************************************************************
    //********************************************************接口方法段：

    public void cancelTips(){
        // After this myNewTips is null, so any caller of the callback must check for null first.
        myNewTips =null;
    }

    /***************************************************************
     * 初始化TipCallBack
     * */
    public void initTipCallBack(TipCallBack tips) {
        myNewTips = tips;
    }


    /**
     * Loads the stored HeightStat for the day, week or month that contains ts. Categories other
     * than 1 to 3 query marTime 0. The last matching row wins, and null means none was found.
     */
    private HeightStat getHeightStatsByTime(String memberId, long ts, int category) {
        long marTime = 0;
        String sql = null;
        if (category == 1) {
            marTime = TimeUtil.getFirstSecondInDay(ts);
        } else if (category == 2) {
            marTime = TimeUtil.getFirstSecondInWeek(ts);
        }
        if (category == 3) {
            marTime = TimeUtil.getFirstSecondInMonth(ts);
        }

        sql = "select * from " + HeightStat.class.getSimpleName() +
                " where marTime = " + marTime + " and category = " + category + " and memberId ='" + String.valueOf(memberId).replace("'", "''") + "'";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        HeightStat heightStat = null;
        if (cursors != null) {

            while (cursors.moveToNext()) {
                heightStat = HeightStat.parse(cursors);
            }
            cursors.close();
        }
        return heightStat;
    }

    public DBStepInfoDetail getLastDBStepInfoDetail(String memberId, int category) {
        DBStepInfoDetail db = null;
        // Null when memberId is empty or no row matches. With several matches the last one read is
        // kept.
        if (memberId == null || memberId.length() == 0) return db;

        String sql = "select * from " + DBStepInfoDetail.class.getSimpleName() +
                " where marTime = ( select max(marTime) from " + DBStepInfoDetail.class.getSimpleName() + ") and memberId = '" + memberId.replace("'", "''") + "' and category = " + category;

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {

            while (cursors.moveToNext()) {
                db = new DBStepInfoDetail();
                db = DBStepInfoDetail.parse(cursors);
            }
            cursors.close();
        }
        return db;
    }

    public DBSleepInfoDetail getLastSleepInfo(String memberId, int category) {
        DBSleepInfoDetail db = null;
        // Null for an empty memberId or when nothing matches. The last row read is returned.
        if (memberId == null || memberId.length() == 0) return db;

        String sql = "select * from " + DBSleepInfoDetail.class.getSimpleName() +
                " where marTime = ( select max(marTime) from " + DBSleepInfoDetail.class.getSimpleName() + " ) and memberId = '" + memberId.replace("'", "''") + "' and category = " + category;

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {

            while (cursors.moveToNext()) {
                db = new DBSleepInfoDetail();
                db = DBSleepInfoDetail.parse(cursors);
            }
            cursors.close();
        }
        return db;
    }


}
