package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import com.fenrinor.ble.commom.DataTranslateUtil;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.DataFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced because every SimpleDateFormat here uses the default locale. Those
 * strings are only handed to DataTranslateUtil, never shown to the user.
 */
@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
    public Context myContext;

    @Deprecated
    public void weightedStatisticalForHeight(HeightRecord record, int operation) {
        long timeLong = 0;
        if (record.measurementDate != null) {
            timeLong = record.measurementDate.getTime();
        }
        HeightStat dayItem = getHeightStatsByTime(record.memberId, timeLong,
                1);
        HeightStat weekItem = getHeightStatsByTime(record.memberId, timeLong,
                2);
        HeightStat monthItem = getHeightStatsByTime(record.memberId, timeLong,
                3);

        // a missing statistic is only created when operation is 0
        if (null != dayItem) {
            dayItem = dayItem.weighting(record, operation, 1);
        } else if (operation == 0) {
            dayItem = new HeightStat(record, 1);
        }

        if (null != weekItem) {
            weekItem = weekItem.weighting(record, operation, 2);
        } else if (operation == 0) {
            weekItem = new HeightStat(record, 2);
        }

        if (null != monthItem) {
            monthItem = monthItem.weighting(record, operation, 3);
        } else if (operation == 0) {
            monthItem = new HeightStat(record, 3);
        }

        // Every item's marTime is read before any write. So one null item throws here and nothing
        // is deleted or replaced for any of the three levels. The exception is caught below and
        // only printed.
        try {
            long startDay = TimeUtil.getFirstSecondInDay(dayItem.marTime);
            long startWeek = TimeUtil.getFirstSecondInWeek(weekItem.marTime);
            long startMonth = TimeUtil.getFirstSecondInMonth(monthItem.marTime);
            long finishDay = TimeUtil.getLastSecondInDay(dayItem.marTime);
            long finishWeek = TimeUtil.getLastSecondInWeek(weekItem.marTime);
            long finishMonth = TimeUtil.getLastSecondInMonth(monthItem.marTime);
            // The record lists are read back from storage for the period that holds each
            // statistic's marTime. Under operation 1 they decide whether the statistic survives.
            List<HeightRecord> dayList = getHeightListByTime(dayItem.memberId,
                    startDay, finishDay);
            List<HeightRecord> weekList = getHeightListByTime(weekItem.memberId,
                    startWeek, finishWeek);
            List<HeightRecord> monthList = getHeightListByTime(monthItem.memberId,
                    startMonth, finishMonth);

            // operation 1: statistics left without records are deleted
            if (operation == 1) {
                // A statistic is removed by id when its period has no stored records, its count is
                // 0 or its maximum height is 0. Otherwise it is written back.
                if (dayList == null || dayList.size() == 0 || dayItem.statCount == 0 || dayItem.maxHeight == 0) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class,
                            " id = ?", new String[]{dayItem.id});
                } else {
                    DataFactory.getInstance(myContext).replace(dayItem);
                }
                if (weekList == null || weekList.size() == 0 || weekItem.statCount == 0 || weekItem.maxHeight == 0) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class,
                            " id = ?", new String[]{weekItem.id});
                } else {
                    DataFactory.getInstance(myContext).replace(weekItem);
                }
                if (monthList == null || monthList.size() == 0 || monthItem.statCount == 0 || monthItem.maxHeight == 0) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class,
                            " id = ?", new String[]{monthItem.id});
                } else {
                    DataFactory.getInstance(myContext).replace(monthItem);
                }

            } else {
                DataFactory.getInstance(myContext).replace(dayItem);
                DataFactory.getInstance(myContext).replace(weekItem);
                DataFactory.getInstance(myContext).replace(monthItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 本地数据
     *
     * @param list 体重列表
     * @return 日统计数据
     */
    public List<WeightStat> WeightRecordToWeightStatListByDay(
            List<WeightRecord> list) {
        // Every statistic gets the member id of the first element of the unsorted input, whatever
        // the other records hold.
        String memberID = list.get(0).memberId;
        List<WeightStat> tagertList = new ArrayList<WeightStat>();
        List<WeightRecord> tmplList = new ArrayList<WeightRecord>();
        List<WeightRecord> sortedList = sortWeightRecordBytime(list);

        // Adjacent sorted records are compared, and a group is closed when the day changes.
        // Example with times A1, A2 on one day and B1 on the next: at i=1 A1 is added to the
        // group. At i=2 the day changes, so A2 is added and the group [A1, A2] becomes a
        // statistic. B1 is the last record, so it becomes a statistic on its own. A list of only
        // one record never enters the loop.
        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameDay(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                // The last record has no successor, so the open group has to be closed here or it
                // would be lost.
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    WeightStat info = new WeightStat(memberID, tmplList,
                            1);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                WeightStat info = new WeightStat(memberID, tmplList,
                        1);
                tagertList.add(info);
                // The group list is replaced instead of cleared because the statistic just built
                // was given the old list.
                tmplList = new ArrayList<WeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    // A trailing record that starts a new period is built from the record alone,
                    // not from tmplList.
                    WeightStat info1 = new WeightStat(sortedList.get(i),
                            1);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * 本地数据
     *
     * @param list 体重列表
     * @return 周统计数据
     */
    public List<WeightStat> WeightRecordToWeightStatListByWeek(
            List<WeightRecord> list) {
        List<WeightStat> tagertList = null;
        if (null != list && list.size() != 0) {
            String memberID = list.get(0).memberId;
            tagertList = new ArrayList<WeightStat>();
            List<WeightRecord> tmplList = new ArrayList<WeightRecord>();
            List<WeightRecord> sortedList = sortWeightRecordBytime(list);

            for (int i = 1; i < sortedList.size(); i++) {
                if (isInSameWeek(sortedList.get(i - 1), sortedList.get(i))) {
                    tmplList.add(sortedList.get(i - 1));
                    if (i == sortedList.size() - 1) {
                        tmplList.add(sortedList.get(i));
                        WeightStat info = new WeightStat(memberID, tmplList,
                                2);
                        tagertList.add(info);
                    }
                } else {
                    tmplList.add(sortedList.get(i - 1));
                    WeightStat info = new WeightStat(memberID, tmplList,
                            2);
                    tagertList.add(info);
                    tmplList = new ArrayList<WeightRecord>();
                    if (i == sortedList.size() - 1) {
                        tmplList.add(sortedList.get(i));
                        WeightStat info1 = new WeightStat(sortedList.get(i),
                                2);
                        tagertList.add(info1);
                    }
                }
            }
        }
        return tagertList;
    }

    /**
     * 本地数据
     *
     * @param list 体重列表
     * @return 月统计数据
     */
    public List<WeightStat> WeightRecordToWeightStatListByMonth(
            List<WeightRecord> list) {
        String memberID = list.get(0).memberId;
        List<WeightStat> tagertList = new ArrayList<WeightStat>();
        List<WeightRecord> tmplList = new ArrayList<WeightRecord>();
        List<WeightRecord> sortedList = sortWeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameMonth(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    WeightStat info = new WeightStat(memberID, tmplList,
                            3);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                WeightStat info = new WeightStat(memberID, tmplList,
                        3);
                tagertList.add(info);
                tmplList = new ArrayList<WeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    WeightStat info1 = new WeightStat(sortedList.get(i),
                            3);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Blood pressure records are grouped per day in the same way. A trailing single record is
     * built from memberID and a one-element list.
     */
    public List<BPRStat> BPRecordToBPRStatListByDay(List<BPRecord> list) {
        String memberID = list.get(0).memberId;
        List<BPRStat> tagertList = new ArrayList<BPRStat>();
        List<BPRecord> tmplList = new ArrayList<BPRecord>();
        List<BPRecord> sortedList = sortBPRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameDay(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info = new BPRStat(memberID, tmplList,
                            1);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                BPRStat info = new BPRStat(memberID, tmplList,
                        1);
                tagertList.add(info);
                tmplList = new ArrayList<BPRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info1 = new BPRStat(memberID, tmplList,
                            1);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Same grouping as the day version, per week, with level 2.
     */
    public List<BPRStat> BPRecordToBPRStatListByWeek(List<BPRecord> list) {
        String memberID = list.get(0).memberId;
        List<BPRStat> tagertList = new ArrayList<BPRStat>();
        List<BPRecord> tmplList = new ArrayList<BPRecord>();
        List<BPRecord> sortedList = sortBPRecordBytime(list);
        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameWeek(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info = new BPRStat(memberID, tmplList,
                            2);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                BPRStat info = new BPRStat(memberID, tmplList,
                        2);
                tagertList.add(info);
                tmplList = new ArrayList<BPRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info1 = new BPRStat(memberID, tmplList,
                            2);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Same grouping as the day version, per month, with level 3.
     */
    public List<BPRStat> BPRecordToBPRStatListByMonth(List<BPRecord> list) {
        String memberID = list.get(0).memberId;
        List<BPRStat> tagertList = new ArrayList<BPRStat>();
        List<BPRecord> tmplList = new ArrayList<BPRecord>();
        List<BPRecord> sortedList = sortBPRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameMonth(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info = new BPRStat(memberID, tmplList,
                            3);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                BPRStat info = new BPRStat(memberID, tmplList,
                        3);
                tagertList.add(info);
                tmplList = new ArrayList<BPRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info1 = new BPRStat(memberID, tmplList,
                            3);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Height records are grouped per day with level 1. The statistic type is HeightStat despite
     * the method name.
     */
    public List<HeightStat> HeightRecordToWeightStatListByDay(
            List<HeightRecord> list) {
        String memberID = list.get(0).memberId;
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> sortedList = sortHeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameDay(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info = new HeightStat(memberID,
                            tmplList, 1);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                HeightStat info = new HeightStat(memberID,
                        tmplList, 1);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info1 = new HeightStat(memberID,
                            tmplList, 1);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Same height grouping per week, with level 2.
     */
    public List<HeightStat> HeightRecordToWeightStatListByWeek(
            List<HeightRecord> list) {
        String memberID = list.get(0).memberId;
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> sortedList = sortHeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameWeek(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info = new HeightStat(memberID,
                            tmplList, 2);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                HeightStat info = new HeightStat(memberID,
                        tmplList, 2);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info1 = new HeightStat(
                            memberID, tmplList, 2);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Same height grouping per month, with level 3.
     */
    public List<HeightStat> HeightRecordToWeightStatListByMonth(
            List<HeightRecord> list) {
        String memberID = list.get(0).memberId;
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> sortedList = sortHeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameMonth(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info = new HeightStat(memberID,
                            tmplList, 3);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                HeightStat info = new HeightStat(memberID,
                        tmplList, 3);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info1 = new HeightStat(memberID,
                            tmplList, 3);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * 判断是否在同一天
     * @param record1
     * @param record2
     * @return
     */
    private boolean isInSameDay(Object record1, Object record2) {
        boolean result = true;
        // A new formatter is created on each call because SimpleDateFormat keeps mutable state and
        // is not safe to share between threads.
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (record1 instanceof WeightRecord) {
            // The date goes through a string in the default time zone. Milliseconds are dropped,
            // and the start of day is computed from that string.
            String dateStr1 = formater
                    .format(((WeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((WeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil.getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil.getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof HeightRecord) {
            String dateStr1 = formater
                    .format(((HeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((HeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof PedometerRecord) {
            String dateStr1 = formater
                    .format(((PedometerRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((PedometerRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof BPRecord) {
            String dateStr1 = formater
                    .format(((BPRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((BPRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        }else {
            result = false;
        }
        return result;
    }

    /**
     * 判断两个数据，是否属于同一周
     *
     * @param record1
     * @param record2
     * @return
     */
    private boolean isInSameWeek(Object record1, Object record2) {
        boolean result = true;
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (record1 instanceof WeightRecord) {
            String dateStr1 = formater
                    .format(((WeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((WeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil.getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil.getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof HeightRecord) {
            String dateStr1 = formater
                    .format(((HeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((HeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof PedometerRecord) {
            String dateStr1 = formater
                    .format(((PedometerRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((PedometerRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof BPRecord) {
            String dateStr1 = formater
                    .format(((BPRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((BPRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        }else {
            result = false;
        }
        return result;
    }

    /**
     * 判断两个数据，是否属于同一月
     *
     * @param record1
     * @param record2
     * @return
     */
    private boolean isInSameMonth(Object record1, Object record2) {
        boolean result = true;
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (record1 instanceof WeightRecord) {
            String dateStr1 = formater
                    .format(((WeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((WeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil.getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil.getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof HeightRecord) {
            String dateStr1 = formater
                    .format(((HeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((HeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof PedometerRecord) {
            String dateStr1 = formater
                    .format(((PedometerRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((PedometerRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof BPRecord) {
            String dateStr1 = formater
                    .format(((BPRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((BPRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        }else {
            result = false;
        }

        return result;
    }

    /**
     * 由早到晚排序
     *
     * @param list
     * @return
     */
    private List<WeightRecord> sortWeightRecordBytime(
            List<WeightRecord> list) {
        List<WeightRecord> targetList = new ArrayList<WeightRecord>();
        while (list.size() > 0) {
            WeightRecord tempRecord = getEarlyWightRecord(list);
            targetList.add(tempRecord);
        }
        return targetList;
    }

    /**
     * The loop ends only if getEarlyHeightRecord shrinks the list on every call.
     */
    private List<HeightRecord> sortHeightRecordBytime(
            List<HeightRecord> list) {
        List<HeightRecord> targetList = new ArrayList<HeightRecord>();

        while (list.size() > 0) {
            HeightRecord tempRecord = getEarlyHeightRecord(list);
            targetList.add(tempRecord);
        }
        return targetList;
    }

    /**
     * The loop ends only if getEarlyBPRecord shrinks the list on every call.
     */
    private List<BPRecord> sortBPRecordBytime(List<BPRecord> list) {
        List<BPRecord> targetList = new ArrayList<BPRecord>();

        while (list.size() > 0) {
            BPRecord tempRecord = getEarlyBPRecord(list);
            targetList.add(tempRecord);
        }
        return targetList;
    }

    /**
     * 在指定数据集中，获取时间最早的记录，并将其从数据集中移除
     *
     * @param list 指定数据集
     * @return 时间最早的记录
     */
    private WeightRecord getEarlyWightRecord(List<WeightRecord> list) {

        WeightRecord tempRecord = null;

        long timeLong = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long timeLongTemp = list.get(i).measurementDate.getTime();
            // Strict less-than keeps the lowest index among equal times. Records with the same
            // time therefore come out in their input order.
            if (timeLongTemp < timeLong) {
                timeLong = timeLongTemp;
                index = i;
            }
        }
        tempRecord = list.get(index);
        // Removal by index, so records that compare equal are not affected.
        list.remove(index);
        return tempRecord;
    }

}
