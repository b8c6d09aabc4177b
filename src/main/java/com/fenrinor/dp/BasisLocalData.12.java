package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import com.fenrinor.bs.AccountLoginManager;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.LSLog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BasisLocalData {

	public Context myContext;
	private AccountLoginManager myAccountLoginManagerService = null;

	/**
	 * 查询某天之前的休息时间数据
	 */
	public List<SleepTime> getSleepTimeList(String memberid, long marTime) {
		// Returns null when the query gives no cursor, and an empty list when no rows match.
		List<SleepTime> list = null;
		// Single quotes are doubled so the id stays inside the SQL literal. A null id becomes the
		// text "null" and matches only that value.
		String sql = "select * from " + SleepTime.class.getSimpleName()
				+ " where memberid = '"
				+ String.valueOf(memberid).replace("'", "''") + "' and marTime <= " + marTime + " order by marTime desc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			list = new ArrayList<SleepTime>();
			while (cursor.moveToNext()) {
				SleepTime item = SleepTime.parse(cursor);
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 查询某天之前的最后一条记录（默认休息时间），包括那一天
	 */
	public SleepTime getLastSleepTimeByMarTime(String memberid, long marTime){
		SleepTime sleepTime = null;
		String sql = "select * from " + SleepTime.class.getSimpleName()
				+ " where memberid = '"
				+ String.valueOf(memberid).replace("'", "''") + "' and marTime <= " + TimeUtil.getLastSecondInDay(marTime) + " order by marTime desc limit 0,1";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			// The query is limited to one row, so the last row is also the newest one at or before
			// the day.
			if (cursor.moveToLast()) {
				sleepTime = SleepTime.parse(cursor);
			}
			cursor.close();
		}
		return sleepTime;
	}
	
	/**
	 * 查询最后一天的设定休息时间
	 */
	public SleepTime getLastSleepTime(String memberid){
		// Looks up the newest setting up to and including today.
		return getLastSleepTimeByMarTime(memberid, System.currentTimeMillis());
	}
	
	public SleepTime[] getLastDoubleSleepTime(String memberid, long marTime){
		// Index 1 holds the given day and index 0 the day before. Either one is null when no
		// setting exists up to that day.
		SleepTime[] sleepTimes = new SleepTime[2];
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(marTime);
		// 第二个为当天，第一个为前一天
		sleepTimes[1] = getSleepTimeByMarTime(memberid, calendar.getTimeInMillis());
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		sleepTimes[0] = getSleepTimeByMarTime(memberid, calendar.getTimeInMillis());
		return sleepTimes;
	}
	
	/**
	 * 查询某天的休息时间
	 */
	public SleepTime getSleepTimeByMarTime(String memberid, long marTime){
		SleepTime sleepTime = null;
		SleepTime lastSleep = getLastSleepTimeByMarTime(memberid, marTime);
		if (lastSleep != null) {
			sleepTime = new SleepTime();
			sleepTime.accountId = lastSleep.accountId;
			sleepTime.memberId = lastSleep.memberId;
			// The result is keyed to the first second of the requested day, whatever time marTime
			// carried.
			sleepTime.marTime = TimeUtil.getFirstSecondInDay(marTime);
			sleepTime.isEnable = lastSleep.isEnable;
			Calendar calendar = Calendar.getInstance();
			Calendar scalendar = Calendar.getInstance();
			scalendar.setTimeInMillis(marTime);
			calendar.setTimeInMillis(lastSleep.startTime);
			// The clock time of the stored start is moved onto the requested day. The stored
			// length is then added back, so an end past midnight carries into the next day. For
			// example, a stored 22:00 to 06:00 gives span 8 h, so the requested day gets 22:00
			// that day to 06:00 the day after.
			calendar.set(Calendar.YEAR, scalendar.get(Calendar.YEAR));
			calendar.set(Calendar.DAY_OF_YEAR, scalendar.get(Calendar.DAY_OF_YEAR));
			sleepTime.startTime = calendar.getTimeInMillis();
			long span = lastSleep.endTime - lastSleep.startTime;
			sleepTime.endTime = sleepTime.startTime + span;
			sleepTime.generationId();
		}
		return sleepTime;
	}
	
	public void refreshWeightStat(List<WeightRecord> list) {
		if (list == null || list.size() == 0) {
			LSLog.d(3, "refreshWeightStat:list为空");
			return;
		}
		List<Long> listD = new ArrayList<Long>();
		List<Long> listW = new ArrayList<Long>();
		List<Long> listM = new ArrayList<Long>();
		for (WeightRecord weightRecord : list) {
			long marTimeD = TimeUtil.getFirstSecondInDay(weightRecord.measurementDate.getTime());
			long marTimeW = TimeUtil.getFirstSecondInWeek(weightRecord.measurementDate.getTime());
			long marTimeM = TimeUtil.getFirstSecondInMonth(weightRecord.measurementDate.getTime());
			// List<Long>.contains compares boxed values with equals, so each period start is kept
			// once.
			if (listD.contains(marTimeD) == false) {
				listD.add(marTimeD);
			}
			if (listW.contains(marTimeW) == false) {
				listW.add(marTimeW);
			}
			if (listM.contains(marTimeM) == false) {
				listM.add(marTimeM);
			}
		}
		for (long marTime : listD) {
			// Every period is recomputed for the first record's member only, so the list must hold
			// one member's records. Code 1 goes with day starts, 2 with week starts and 3 with
			// month starts.
			WeightStat pedometerStat = WeightStat.statsWeightStat(list.get(0).memberId,marTime, 1);
			try {
				// A period whose count is now zero has its stored stat deleted, so no stale row
				// remains after its records are gone. A failure in one period is logged and the
				// loop moves on.
				if(pedometerStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(pedometerStat);
				}else if(pedometerStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(pedometerStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listW) {
			WeightStat pedometerStat = WeightStat.statsWeightStat(list.get(0).memberId,marTime, 2);
			try {
				if(pedometerStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(pedometerStat);
				}else if(pedometerStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(pedometerStat);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listM) {
			WeightStat pedometerStat = WeightStat.statsWeightStat(list.get(0).memberId,marTime, 3);
			try {
				if(pedometerStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(pedometerStat);
				}else if(pedometerStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(pedometerStat);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Same refresh as weight, applied to blood-pressure stats for each touched day, week and
	 * month.
	 */
	public void refreshBprStat(List<BPRecord> list) {
		if (list == null || list.size() == 0) {
			LSLog.d(3, "refreshBprStat:list为空");
			return;
		}
		List<Long> listD = new ArrayList<Long>();
		List<Long> listW = new ArrayList<Long>();
		List<Long> listM = new ArrayList<Long>();
		for (BPRecord bpRecord : list) {
			long marTimeD = TimeUtil.getFirstSecondInDay(bpRecord.measurementDate.getTime());
			long marTimeW = TimeUtil.getFirstSecondInWeek(bpRecord.measurementDate.getTime());
			long marTimeM = TimeUtil.getFirstSecondInMonth(bpRecord.measurementDate.getTime());
			if (listD.contains(marTimeD) == false) {
				listD.add(marTimeD);
			}
			if (listW.contains(marTimeW) == false) {
				listW.add(marTimeW);
			}
			if (listM.contains(marTimeM) == false) {
				listM.add(marTimeM);
			}
		}
		for (long marTime : listD) {
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,marTime, 1);
			try {
				if(bprStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(bprStat);
				}else if(bprStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(bprStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listW) {
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,marTime, 2);
			try {
				if(bprStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(bprStat);
				}else if(bprStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(bprStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listM) {
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,marTime, 3);
			try {
				if(bprStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(bprStat);
				}else if(bprStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(bprStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same refresh as weight, applied to height stats for each touched day, week and month.
	 */
	public void refreshHeightStat(List<HeightRecord> list) {
		if (list == null || list.size() == 0) {
			LSLog.d(3, "refreshHeightStat:list为空");
			return;
		}
		List<Long> listD = new ArrayList<Long>();
		List<Long> listW = new ArrayList<Long>();
		List<Long> listM = new ArrayList<Long>();
		for (HeightRecord heightRecord : list) {
			long marTimeD = TimeUtil.getFirstSecondInDay(heightRecord.measurementDate.getTime());
			long marTimeW = TimeUtil.getFirstSecondInWeek(heightRecord.measurementDate.getTime());
			long marTimeM = TimeUtil.getFirstSecondInMonth(heightRecord.measurementDate.getTime());
			if (listD.contains(marTimeD) == false) {
				listD.add(marTimeD);
			}
			if (listW.contains(marTimeW) == false) {
				listW.add(marTimeW);
			}
			if (listM.contains(marTimeM) == false) {
				listM.add(marTimeM);
			}
		}
		for (long marTime : listD) {
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,marTime, 1);
			try {
				if(heightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(heightStat);
				}else if(heightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(heightStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listW) {
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,marTime, 2);
			try {
				if(heightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(heightStat);
				}else if(heightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(heightStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listM) {
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,marTime, 3);
			try {
				if(heightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(heightStat);
				}else if(heightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(heightStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sorts records newest first, and equal dates fall back to ascending id. Types are matched by
	 * simple name, and both sides must be the same type or the cast fails. Any other type compares
	 * as 0.
	 */
	private class DataCompare implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			int flag = 0;
			if (lhs.getClass().getSimpleName().equals("WeightRecord")) {
				WeightRecord date1 = (WeightRecord) lhs;
				WeightRecord date2 = (WeightRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("BPRecord")) {
				BPRecord date1 = (BPRecord) lhs;
				BPRecord date2 = (BPRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("PedometerRecord")) {
				PedometerRecord date1 = (PedometerRecord) lhs;
				PedometerRecord date2 = (PedometerRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("HeightRecord")) {
				HeightRecord date1 = (HeightRecord) lhs;
				HeightRecord date2 = (HeightRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("MemberGoal")) {
				MemberGoal date1 = (MemberGoal) lhs;
				MemberGoal date2 = (MemberGoal) rhs;
				flag = date1.settingTime.compareTo(date2.settingTime);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else {
				flag = -flag;
			}
			return flag;
		}

	}

	private class LocalDateHandler {
		public Account account;
		public String password;
		public List<Member> members;
		public List<AccountBinding> accountBindList;
		public String username;
		public boolean netLogOutIsOk;
	}

	private final class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder must be an AccountLoginManager.MsgBinder, or the cast throws. On
			// disconnect the field keeps its last service.
			myAccountLoginManagerService = ((AccountLoginManager.MsgBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	public List<SleepInfoA4> getSleepInfoA4ByMarTime(String memberId, long startTime, long endTime) {
		List<SleepInfoA4> list = null;
		// A local formatter keeps concurrent calls from sharing one SimpleDateFormat, which is not
		// thread-safe. It formats in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Bounds are compared as "yyyy-MM-dd HH:mm:ss" text, which sorts like time because every
		// field has a fixed width. Subtracting 1 ms before formatting keeps the start second
		// itself: a start of 10:00:00.000 becomes "> 09:59:59", so rows at 10:00:00 match. A zero
		// bound stays at the epoch instead of becoming -1.
		String sql = "select * from " + SleepInfoA4.class.getSimpleName() + " where memberid = '" + String.valueOf(memberId).replace("'", "''") + "' and " + "measurementDate" + " > '" + sdf.format(new Date((startTime == 0) ? 0 : startTime - 1)) + "' and " + "measurementDate" + " < '" + sdf.format(new Date((endTime == 0) ? 0 : endTime - 1)) + "'" + " order by " + "measurementDate" + " asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			list = new ArrayList<SleepInfoA4>();
			while (cursor.moveToNext()) {
				SleepInfoA4 sleepInfo = new SleepInfoA4();
				sleepInfo.parse(cursor);
				list.add(sleepInfo);
			}
			cursor.close();
		}
		return list;
	}
	public List<PedometerRecord> getPedometerRecordA4ByMarTime(String memberId, long startTime, long endTime) {
		List<PedometerRecord> list = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only rows with dataType 1 are returned, oldest first.
		String sql = "select * from " + PedometerRecord.class.getSimpleName() + " where memberid = '" + String.valueOf(memberId).replace("'", "''") + "' and " + "measurementDate" + " > '" + sdf.format(new Date((startTime == 0) ? 0 : startTime - 1)) + "' and " + "measurementDate" + " < '" + sdf.format(new Date((endTime == 0) ? 0 : endTime - 1)) + "'" +" and dataType = 1"+ " order by " + "measurementDate" + " asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			list = new ArrayList<PedometerRecord>();
			while (cursor.moveToNext()) {
				PedometerRecord pRecord = PedometerRecord.parse(cursor);
				list.add(pRecord);
			}
			cursor.close();
		}
		return list;
	}

}
