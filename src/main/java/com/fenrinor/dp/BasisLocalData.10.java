package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.ble.bean.PedometerAlarmClock;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerForOneDay;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.TimeTool;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.storage.Tools;
import com.fenrinor.dp.winter.DataFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
    public String accountId;// 当前登录账号的ID
    public BlockingQueue queue;// 同步队列
    public ServerThread serverThread;// 同步服务线程
    LsBleManager lsBleManager = null;// 蓝牙管理类
    public Context myContext;// 上下文对象


    /**
     * 取出测量时间最早的身高记录（从列表中移除并返回）
     */
    private HeightRecord getEarlyHeightRecord(List<HeightRecord> list) {
        // The list must be non-empty, because element 0 seeds the minimum. Ties keep the earlier
        // index, since only a strictly smaller date replaces it. For dates 5, 3, 3 this returns
        // index 1. The record is removed from the caller's list, so repeated calls hand out the
        // records in time order until the list is empty.
        long measurementDate = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long md = list.get(i).measurementDate.getTime();
            if (md < measurementDate) {
                measurementDate = md;
                index = i;
            }
        }
        HeightRecord re = list.get(index);
        list.remove(index);
        return re;
    }

    /**
     * 取出测量时间最早的血压记录（从列表中移除并返回）
     */
    private BPRecord getEarlyBPRecord(List<BPRecord> list) {
        // Same rule as the height version: needs a non-empty list, keeps the first of equal dates,
        // and removes what it returns.
        long measurementDate = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long md = list.get(i).measurementDate.getTime();
            if (md < measurementDate) {
                measurementDate = md;
                index = i;
            }
        }
        BPRecord re = list.get(index);
        list.remove(index);
        return re;
    }

    /**
     * 取出测量时间最早的计步记录（从列表中移除并返回）
     */
    private PedometerRecord getEarlyPedometerRecord(List<PedometerRecord> list) {
        // Same rule as the height version: needs a non-empty list, keeps the first of equal dates,
        // and removes what it returns.
        long measurementDate = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long md = list.get(i).measurementDate.getTime();
            if (md < measurementDate) {
                measurementDate = md;
                index = i;
            }
        }
        PedometerRecord re = list.get(index);
        list.remove(index);
        return re;
    }

    /**
     * 设置身高单位
     * @return 是否设置成功
     */
    public boolean setHeightUnit(String heightUnit) {
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.heightUnit = heightUnit;// 修改

        // The local write comes first, and the change is queued only if it succeeds. A failed save
        // never reaches the sync queue.
        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.heightUnit = a.heightUnit;
        // All four unit setters use key 46, and each fills in only its own unit field.
        ap.key = 46;
        // The item is enqueued before the sync thread is interrupted, so it is already in the
        // queue when the thread is woken.
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 设置血压单位
     * @return 是否设置成功
     */
    public boolean setBpUnit(String bpUnit) {
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.bpUnit = bpUnit;// 修改

        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.bpUnit = a.bpUnit;
        ap.key = 46;
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 设置体重单位
     * @return 是否设置成功
     */
    public boolean setWeightUnit(String weightUnit) {
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.weightUnit = weightUnit;// 修改

        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.weightUnit = a.weightUnit;
        ap.key = 46;
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 设置距离单位
     * @return 是否设置成功
     */
    public boolean setDistanceUnit(String distanceUnit) {
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.distanceUnit = distanceUnit;// 修改

        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.distanceUnit = a.distanceUnit;
        ap.key = 46;
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 获得一天计步记录详情
     * @param memberId 成员id
     * @param marTime 时间戳
     * @return 一天的计步记录
     */
    public PedometerForOneDay getPedometerForOneDay(String memberId,
                                                    long marTime) {
        PedometerForOneDay pedo;
        try {
            // Returns null both when no row matches and when the query throws.
            pedo = (PedometerForOneDay) DataFactory.getInstance(myContext)
                    .getEntity(PedometerForOneDay.class,
                            "memberId = '?' and marTime = '?'",
                            new String[] {memberId, marTime + ""});
        } catch (Exception e) {
            pedo = null;
            e.printStackTrace();
        }
        return pedo;
    }

    /**
     * 设置计步闹钟
     * @return 是否设置成功
     */
    public boolean setDBAlarm(String memberId, PedometerAlarmClock alarm) {
        boolean result;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            long currentTime = System.currentTimeMillis();
            // The dates from TimeTool format 2 are joined with the time and parsed with the
            // "yyyy-MM-dd HH:mm" pattern above, so the two formats have to agree or parse throws.
            String ymd = TimeTool.DateToString(new Date(currentTime), 2);
            // Tomorrow is taken as now plus 86,400,000 ms, which is 24 hours. This product still
            // fits in an int.
            String nymd = TimeTool.DateToString(new Date(currentTime + (1 * 24 * 60 * 60 * 1000)),
                    2);
            // A missing member makes the next line throw. The catch below turns that into a false
            // result.
            Member m = getMember(memberId);// 获取成员用来设置闹钟
            m.alarmClock1 = ymd + " " + alarm.getHour1() + ":" + alarm.getMinute1();
            m.alarmClock2 = ymd + " " + alarm.getHour2() + ":" + alarm.getMinute2();
            m.alarmClock3 = ymd + " " + alarm.getHour3() + ":" + alarm.getMinute3();
            m.alarmCycle1 = alarm.getDay1();
            m.alarmCycle2 = alarm.getDay2();
            m.alarmCycle3 = alarm.getDay3();
            m.alarmCycle4 = alarm.getDay4();
            m.alarmSwitch1 = alarm.isSwitch1();
            m.alarmSwitch2 = alarm.isSwitch2();
            m.alarmSwitch3 = alarm.isSwitch3();
            m.alarmSwitch4 = alarm.isSwitch4();
            // 已开启且今天的时间已过的闹钟改到明天
            if(m.alarmSwitch1 == 1) {
                // An enabled alarm whose time today has already passed is stored with tomorrow's
                // date. At 14:30, an alarm at 9:05 becomes "<tomorrow> 9:5". Hour and minute are
                // not zero-padded, which SimpleDateFormat still parses with HH:mm.
                if (currentTime - sdf.parse(ymd + " " + alarm.getHour1() + ":" + alarm.getMinute1()).getTime() > 0)
                {
                    m.alarmClock1 = nymd + " " + alarm.getHour1() + ":" + alarm.getMinute1();
                }
            }
            if (m.alarmSwitch2 == 1) {
                if (currentTime - sdf.parse(ymd + " " + alarm.getHour2() + ":" + alarm.getMinute2()).getTime() > 0)
                {
                    m.alarmClock2 = nymd + " " + alarm.getHour2() + ":" + alarm.getMinute2();
                }
            }
            if (m.alarmSwitch3 == 1) {
                if (currentTime - sdf.parse(ymd + " " + alarm.getHour3() + ":" + alarm.getMinute3()).getTime() > 0)
                {
                    m.alarmClock3 = nymd + " " + alarm.getHour3() + ":" + alarm.getMinute3();
                }
            }
            // The fourth alarm's time goes to wakeUpTs, not alarmClock4. The map below therefore
            // sends whatever alarmClock4 the member already held.
            m.sleepTs = "00";
            m.wakeUpTs = alarm.getHour4() + ":" + alarm.getMinute4(); // 唤醒时间
            // wakeUpTs is built by concatenation and always contains ":", so it is never null or
            // empty and sleepSwitch always ends up 1.
            m.sleepSwitch = m.wakeUpTs == null || m.wakeUpTs.equals("") ? 0 : 1; // 睡眠开关
            DataFactory.getInstance(myContext).replace(m);// 修改当前登录成员

            AsynParameter asynParameter = new AsynParameter();
            HashMap<String, Object> pMap = new HashMap<>();
            pMap.put("alarmClock1", m.alarmClock1);
            pMap.put("alarmClock2", m.alarmClock2);
            pMap.put("alarmClock3", m.alarmClock3);
            pMap.put("alarmClock4", m.alarmClock4);
            pMap.put("alarmSwitch1", m.alarmSwitch1);
            pMap.put("alarmSwitch2", m.alarmSwitch2);
            pMap.put("alarmSwitch3", m.alarmSwitch3);
            pMap.put("alarmSwitch4", m.alarmSwitch4);
            pMap.put("alarmCycle1", m.alarmCycle1);
            pMap.put("alarmCycle2", m.alarmCycle2);
            pMap.put("alarmCycle3", m.alarmCycle3);
            pMap.put("alarmCycle4", m.alarmCycle4);
            pMap.put("sleepTs", m.sleepTs);
            pMap.put("wakeUpTs", m.wakeUpTs);
            pMap.put("sleepSwitch", m.sleepSwitch);
            pMap.put("height", m.height);
            pMap.put("weight", m.weight);
            pMap.put("accountId", accountId);
            pMap.put("id", m.id);
            pMap.put("name", m.name);
            pMap.put("sex", m.sex);
            pMap.put("birthday", m.birthday);
            // The map repeats name, sex, birthday, height and weight next to the alarm fields, so
            // the queued update carries the whole member profile rather than only the alarm.
            asynParameter.key = 1;
            asynParameter.memberProfile = pMap;
            if (asynParameter != null) {        //设置闹钟时 触发更新成员到服务器
                queue.enqueue(asynParameter);
                serverThread.interrupt();
            }
            result = true;

            // The Bluetooth send comes after the local save and the enqueue. If it throws, the
            // method returns false even though the member row is already saved and the update
            // queued.
            if (lsBleManager != null) {
                lsBleManager.setPedometerAlarmClock(alarm);// 发送到蓝牙
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 获取计步闹钟
     * @return 计步闹钟设置
     */
    public PedometerAlarmClock getAlarm(String memberId) {
        PedometerAlarmClock alarm = new PedometerAlarmClock();
        try {
            Member m = getMember(memberId);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            new Date();
            long now = System.currentTimeMillis();
            if (m.alarmClock1 != null && !m.alarmClock1.equals("") && m.alarmClock1.length() != 0) {
                // Stored times look like "yyyy-MM-dd H:m". A value without a space or colon throws
                // here, and the catch returns the alarm with only the fields set so far.
                String[] alarmArray = m.alarmClock1.split(" ")[1].split(":");
                alarm.setHour1(Integer.parseInt(alarmArray[0]));
                alarm.setMinute1(Integer.parseInt(alarmArray[1]));
                // For slots 1 to 3, an enabled alarm whose stored time has passed is reported as
                // switched off with cycle 0. The change affects only the returned alarm and the
                // loaded member, because nothing here writes the member back.
                if (now - sdf.parse(m.alarmClock1).getTime() > 0) {
                    if (m.alarmSwitch1 == 1) {
                        m.alarmSwitch1 = 0;
                        m.alarmCycle1 = 0;
                    }
                }
            }
            if (m.alarmClock2 != null && !m.alarmClock2.equals("") && m.alarmClock2.length() != 0) {
                String[] alarmArray = m.alarmClock2.split(" ")[1].split(":");
                alarm.setHour2(Integer.parseInt(alarmArray[0]));
                alarm.setMinute2(Integer.parseInt(alarmArray[1]));
                if (now - sdf.parse(m.alarmClock2).getTime() > 0) {
                    if (m.alarmSwitch2 == 1) {
                        m.alarmSwitch2 = 0;
                        m.alarmCycle2 = 0;
                    }
                }
            }
            if (m.alarmClock3 != null && !m.alarmClock3.equals("") && m.alarmClock3.length() != 0) {
                String[] alarmArray = m.alarmClock3.split(" ")[1].split(":");
                alarm.setHour3(Integer.parseInt(alarmArray[0]));
                alarm.setMinute3(Integer.parseInt(alarmArray[1]));
                if (now - sdf.parse(m.alarmClock3).getTime() > 0) {
                    if (m.alarmSwitch3 == 1) {
                        m.alarmSwitch3 = 0;
                        m.alarmCycle3 = 0;
                    }
                }
            }
            // Slot 4 only yields hour and minute. It has no expiry check and no switch reset.
            if (m.alarmClock4 != null && !m.alarmClock4.equals("") && m.alarmClock4.length() != 0) {
                String[] alarmArray = m.alarmClock4.split(" ")[1].split(":");
                alarm.setHour4(Integer.parseInt(alarmArray[0]));
                alarm.setMinute4(Integer.parseInt(alarmArray[1]));
            }
            alarm.setDay1(m.alarmCycle1);
            alarm.setDay2(m.alarmCycle2);
            alarm.setDay3(m.alarmCycle3);
            alarm.setDay4(m.alarmCycle4);
            alarm.setSwitch1(m.alarmSwitch1);
            alarm.setSwitch2(m.alarmSwitch2);
            alarm.setSwitch3(m.alarmSwitch3);
            alarm.setSwitch4(m.alarmSwitch4);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return alarm;
    }

    /**
     * 添加一条微量运动详情
     */
    private void addDBStepInfoDetail(DBStepInfoDetail detail) {
        try {
            // Failures are only printed, so the caller cannot tell whether the detail was stored.
            DataFactory.getInstance(myContext).replace(detail);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得一段时间的微量运动详情列表。
     *
     * @param memberId  成员id （必需）
     * @param marTimes  开始时间戳 闭区间
     * @param marTimee  结束时间戳 闭区间
     * @param category  类型（必需）
     */
    public List<DBStepInfoDetail> getDbStepInfoDetails(String memberId,
                                                       long marTimes, long marTimee, int category) {
        // Both bounds are inclusive and rows come back oldest first. Unlike the other lookups
        // there is no catch here, so query errors reach the caller.
        List<DBStepInfoDetail> list = DataFactory.getInstance(myContext)
                .query(DBStepInfoDetail.class,
                        " memberId = '?' and category = '?' and  " +
                                "marTime between '?' and '?' order by marTime asc",
                        new String[]{memberId, category + "", marTimes + "", marTimee + ""});
        return list;
    }

    /**
     * 查询一条类别的微量详情
     * @param memberId 用户id
     * @param marTime 时间戳
     * @param category 类别
     */
    public DBStepInfoDetail getDbStepInfoDetail(String memberId, long marTime, int category) {
        DBStepInfoDetail db = null;
        try {
            // Returns null both when no row matches and when the query throws.
            db = (DBStepInfoDetail) DataFactory.getInstance(myContext)
                    .getEntity(DBStepInfoDetail.class,
                            "memberId = '?' and marTime = '?' and category ='?' ",

                            new String[]{memberId, marTime + "", category + ""});
        } catch (Exception e) {
            db = null;
            e.printStackTrace();
        }
        return db;
    }

    /**
     * 添加一条目标记录
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周。
     * @param settingTime
     *            设置时间long
     * @param goal
     *            目标值（必须）
     * @return 是否添加成功
     */
    public boolean setSportsGoal(String memberId, int period, long settingTime, int goal) {

        // A null or empty memberId is rejected before any database access.
        if (memberId == null || memberId.equals("") || memberId.length() == 0) {
            return false;
        }

        String id = Tools.generateId();
        // A period other than 1 or 2 leaves this at 0, so the goal is looked up and saved under
        // marTime 0.
        long dayOfSettingTime = 0;
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        boolean result = false;
        try {
            // This lookup has no deleted condition. It can match a row that getSportsGoal, which
            // requires deleted = 0, would not return.
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),时间戳,运动周期
                            " memberId = '?' and type = ? and  marTime = ? and period = ?  ",
                            new String[] {memberId, "1",dayOfSettingTime+"", period + ""});

            String setTime = TimeTool.DateToString(new Date(settingTime), 1);
            // A goal already stored for the same member, type, period and start time is updated in
            // place and keeps its id. The generated id is used only for a new row.
            if (m != null) {
                m.settingTime = setTime;
                m.goal = goal;
                m.marTime = dayOfSettingTime;
            } else {
                m = new MemberGoal(id, accountId, memberId, 1, period,
                        setTime, goal, dayOfSettingTime);
            }
            DataFactory.getInstance(myContext).replace(m);

            AsynParameter ap = new AsynParameter();
            ap.memberGoal = m;
            ap.key = 47;
            queue.enqueue(ap);
            serverThread.interrupt();

            result = true;

            // Only daily sports goals reach this block. The weekly step target is seven days of
            // the daily goal, so 8000 gives 56000.
            if ((m.type == 1) && (period == 1)) {
                // 修改Member表的weekTargetSteps周运动目标
                Member myself = getMember(memberId);
                myself.weekTargetSteps = goal * 7;
                DataFactory.getInstance(myContext).replace(myself);
                // 同步到蓝牙设备
                List<Device> devices = getDevices();
                if (devices != null && devices.size() > 0) {
                    for (Device d : devices) {
                        // Only devices of type "04" get the user data, and only through their
                        // first binding.
                        if ("04".equals(d.deviceType)) {
                            List<DeviceBinding> deviceBindings = getDeviceBindingsByDeviceId(d.id);
                            if (deviceBindings != null && deviceBindings.size() > 0) {
                                setUserMsg2BLE(deviceBindings.get(0));
                            }
                        }
                    }
                    // The receive service restarts whenever at least one device exists, even if
                    // none of them is type "04".
                    lsBleManager.stopDataReceiveService();
                    lsBleManager.startDataReceiveService(myBleReceiveDataCallback);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 设置睡眠目标
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周
     * @param settingTime
     *            设置时间long
     * @param goal
     *            目标值（必须）
     * @return 是否设置成功
     */
    public boolean setSleepGoal(String memberId, int period, long settingTime,
                                int goal) {
        // A null or empty memberId is rejected before any database access.
        if (memberId == null || memberId.equals("") || memberId.length() == 0) {
            return false;
        }

        String id = Tools.generateId();
        long dayOfSettingTime = 0;
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        boolean result;
        try {
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),所在天 or 星期的时间戳,周期,未删除
                            " memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
                            new String[] { memberId, "2", dayOfSettingTime + "", period + "", "0" });

            String setTime = TimeTool.DateToString(new Date(settingTime), 1);

            if (m != null) {
                m.settingTime = setTime;
                m.goal = goal;
                m.marTime = dayOfSettingTime;
            } else {
                m = new MemberGoal(id, accountId, memberId, 2, period, setTime,
                        goal, dayOfSettingTime);
            }

            DataFactory.getInstance(myContext).replace(m);
            DataFactory.getInstance(myContext).replace(m);

            AsynParameter ap = new AsynParameter();
            ap.memberGoal = m;
            ap.key = 47;
            queue.enqueue(ap);
            serverThread.interrupt();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 获的成员运动目标
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周
     * @param settingTime
     *            设置时间long
     * @return 目标对象
     */
    public MemberGoal getSportsGoal(String memberId, int period, long settingTime) {
        // The same day or week start is computed as in the setter, so any settingTime within that
        // day or week finds the same goal. The result is null both when no goal exists and when
        // the query fails.
        long dayOfSettingTime = 0;
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        try {
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),时间戳,运动周期,未删除
                            " memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
                            new String[] { memberId, "1",
                                    dayOfSettingTime + "", period + "", "0" });
        } catch (Exception e) {
            m = null;
            e.printStackTrace();
        }
        return m;
    }

    /**
     * 获的成员睡眠目标
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周
     * @param settingTime
     *            设置时间long
     * @return 目标对象
     */
    public MemberGoal getSleepGoal(String memberId, int period, long settingTime) {
        // Uses the same start rule as setSleepGoal. The result is null when nothing is found or
        // the query fails.
        long dayOfSettingTime = 0;
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        try {
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),时间戳,周期,未删除
                            " memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
                            new String[] { memberId, "2",
                                    dayOfSettingTime + "", period + "", "0" });
        } catch (Exception e) {
            m = null;
            e.printStackTrace();
        }
        return m;
    }

}
