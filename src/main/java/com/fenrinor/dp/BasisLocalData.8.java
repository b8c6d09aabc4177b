package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.PedometerForOneDay;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.TimeTool;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.SleepAndStep;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Turns measurement records into per-day, per-week and per-month rows and writes them through
 * DataFactory.
 */
@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
	
	/**
	 * Passed to DataFactory.getInstance on every read and write.
	 */
	public Context myContext;
	
	/**
	 * 工具方法
	 * 处理计步数据, 按天保存
	 */
	public void handlePedometerForOneDay(List<PedometerRecord> pedometerRecordItems, boolean updateToGoogleFit) {		

		// Null or empty input returns without touching storage.
		if(pedometerRecordItems == null || pedometerRecordItems.size() == 0){
			return;
		}			
		// Sets keep each day, week and month start once however many records fall in it.
		Set<Long> dayMarTime = new HashSet<Long>();
		Set<Long> weekMarTime = new HashSet<Long>();
		Set<Long> monthMarTime = new HashSet<Long>();
		
		Set<String> memberIdSet = new HashSet<String>();
		Calendar calendar = Calendar.getInstance();
		for(PedometerRecord record : pedometerRecordItems) {
			calendar.setTime(record.measurementDate);
			
			dayMarTime.add(TimeUtil.getFirstSecondInDay(record.measurementDate.getTime()));					
				
			memberIdSet.add(record.memberId);		
		}
		
		Iterator<String> memberIds = memberIdSet.iterator();
		while (memberIds.hasNext()) {
			String memberId = memberIds.next();
			
			// Days are pooled across all members, so each member is processed for every day in the
			// batch, not only days it has records for.
			for (Iterator<Long> iterator = dayMarTime.iterator(); iterator.hasNext();) {
				long pointerStart = (long) iterator.next();
				long pointerEnd = TimeUtil.getLastSecondInDay(pointerStart);	
				
				// Week and month starts are gathered here, inside the day loop, so the later loops
				// cover every period touched by any day; the sets drop duplicates.
				weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStart));
				monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStart));
				
				// The day's records come from getPEDListByTime, not from the input list; the input
				// only decides which members and days are rebuilt.
				List<PedometerRecord> truePedmemterRecordByMemberByOneDay = getPEDListByTime(memberId, pointerStart, pointerEnd);				
				SleepTime[] sleepTimes = getLastDoubleSleepTime(memberId, pointerEnd);				
			
				// A null result skips the whole day, including its sleep and step analysis.
				List<PedometerRecord> truePedmemterRecordByMemberByOneDayFill = SleepAndStep.fillPedometerRecord(truePedmemterRecordByMemberByOneDay, sleepTimes);				
				if(truePedmemterRecordByMemberByOneDayFill != null) {
					PedometerForOneDay pedometerForOneDay = new PedometerForOneDay(truePedmemterRecordByMemberByOneDayFill);							
					
					//存入数据库, 按天保存
					if(pedometerForOneDay != null) {
						try {
							// A failed write is printed and ignored, and the sleep and step
							// analysis still runs.
							DataFactory.getInstance(myContext).replace(pedometerForOneDay);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
					//分析每天的睡眠信息
					List<DBSleepInfoDetail> sleepList = SleepAndStep.getSleepInfoForDay(pedometerForOneDay);
					DBStepInfoDetail stepInfo = SleepAndStep.analysisStepInfo(pedometerForOneDay);
					
					//存入数据库, 按天保存
					try {
						if(sleepList != null && sleepList.size()>0){
							// Segment rows must be replaced before the total is computed, because
							// the total is read back from the stored rows.
							DataFactory.getInstance(myContext).replaces(sleepList);

							//计算总的睡眠时间
							List<DBSleepInfoDetail> list = getSleepInfoDetail(pointerStart, memberId, 1);
							DBSleepInfoDetail sleepInfo =  SleepAndStep.analysisSleepInfoDay(list);
							if(sleepInfo!=null){
								DataFactory.getInstance(myContext).replace(sleepInfo);
							}	
						}
						if (stepInfo != null)
							DataFactory.getInstance(myContext).replace(stepInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}        	
			}
			
			// Weeks and months run after all days, so they aggregate the daily rows just written;
			// each period is rebuilt once per member even when several of its days changed.
			for (Iterator<Long> iterator = weekMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time , TimeUtil.getLastSecondInWeek(time) ,1);				
				
				if(steplist != null && steplist.size() > 0){
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoWeek(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}
				
				// Week and month steps come from type 1 step rows, sleep from type 2 sleep rows.
				List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(time, TimeUtil.getLastSecondInWeek(time), memberId, 2);
				if(sleepInfoList != null && sleepInfoList.size() > 0){
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoWeek(sleepInfoList);
					
					if(sleepInfo != null){
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}			
			}
									
			for (Iterator<Long> iterator = monthMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time,
						TimeUtil.getLastSecondInMonth(time), 1);
				if (steplist != null && steplist.size() > 0) {
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoMonth(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}

				List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(time, TimeUtil.getLastSecondInMonth(time), memberId, 2);
				if (sleepInfoList != null && sleepInfoList.size() > 0) {
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoMonth(sleepInfoList);

					if (sleepInfo != null) {
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
		
	/**
	 * 工具方法
	 * 对A4记步数据的统计计算
	 */
	public void handleA4PedometerStat(List<PedometerRecord> pedometerRecords, boolean updateToGoogleFit) {
		// Null or empty input returns without touching storage.
		if(pedometerRecords == null || pedometerRecords.size() <= 0) {
			return;
		}
		
		Set<Long> weekMarTime = new HashSet<Long>();
		Set<Long> monthMarTime = new HashSet<Long>();
				
		Set<Long> dayMarTime = new HashSet<Long>();				
		Set<String> memberIdSet = new HashSet<String>();
		
		for(PedometerRecord record : pedometerRecords) {
			// Days are keyed by their first second, so records from the same day collapse into one
			// entry.
			dayMarTime.add(TimeUtil.getFirstSecondInDay(record.measurementDate.getTime()));
			memberIdSet.add(record.memberId);
		}
		
		Iterator<String> memberIds = memberIdSet.iterator();
		while (memberIds.hasNext()) {
			String memberId = memberIds.next();
			LSLog.e(3, "handleA4PedometerStat, memberId is " + memberId);
			
			for (Iterator<Long> iterator = dayMarTime.iterator(); iterator.hasNext();) {
				long pointerStart = (long) iterator.next();
				long pointerEnd = TimeUtil.getLastSecondInDay(pointerStart);	
				
				weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStart));
				monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStart));
				
				List<PedometerRecord> pedometerRecordList = getPedometerRecordA4ByMarTime(memberId, pointerStart, pointerEnd);
				// Days with no stored records write nothing; their week and month are still
				// recomputed.
				if(pedometerRecordList != null && pedometerRecordList.size() > 0) {
					PedometerRecord[] pedometerRecordArray = SleepAndStep.pretreatmentA4PedometerRecord(pedometerRecordList);
										
					DBStepInfoDetail detail = DBStepInfoDetail.praesToDay(pedometerRecordArray);
					LSLog.e(3, "handleA4PedometerStat -- DBStepInfoDetail is " + detail.toString());
					
					//存入数据库
					if(detail != null) {
						try {
							DataFactory.getInstance(myContext).replace(detail);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}												
			}
			
			// Runs after every day has been written, so the week totals see the new daily rows.
			for (Iterator<Long> iterator = weekMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time , TimeUtil.getLastSecondInWeek(time) ,1);				
				
				if(steplist != null && steplist.size() > 0){
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoWeek(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}												
			}	
			
			for (Iterator<Long> iterator = monthMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time,
						TimeUtil.getLastSecondInMonth(time), 1);
				if (steplist != null && steplist.size() > 0) {
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoMonth(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}
			}
		}
	}	
	
	/**
	 * 工具方法
	 * 对A4睡眠数据的统计计算
	 */
	public void handleA4SleepInfoStat(List<SleepInfoA4> sleepInfos) {
		// Null or empty input returns without touching storage.
		if(sleepInfos == null || sleepInfos.size() <= 0) {
			return;
		}
		
		Set<Long> weekMarTime = new HashSet<Long>();
		Set<Long> monthMarTime = new HashSet<Long>();				
		Set<Long> dayMarTime = new HashSet<Long>();				
		Set<String> memberIdSet = new HashSet<String>();
		
		for(SleepInfoA4 record : sleepInfos) {
			dayMarTime.add(TimeUtil.getFirstSecondInDay(record.measurementDate.getTime()));
			memberIdSet.add(record.memberId);
		}
		
		Iterator<String> memberIds = memberIdSet.iterator();
		while (memberIds.hasNext()) {
			String memberId = memberIds.next();
			LSLog.e(3, "handleSleepInfoA4, memberId is " + memberId);
			
			for (Iterator<Long> iterator = dayMarTime.iterator(); iterator.hasNext();) {
				long pointerStart = (long) iterator.next();
				long pointerEnd = TimeUtil.getLastSecondInDay(pointerStart);	
				
				weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStart));
				monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStart));
			
				SleepTime sleepTime = null;
				// The block below builds a default sleep window for the day: 23:00 on the previous
				// day through 8 hours later, 07:00. For a day starting at D 00:00 that gives D-1
				// 23:00 to D 07:00; minutes and seconds are carried over from pointerStart.
				if(0 == 0 || sleepTime.isEnable == 0) {
					sleepTime = new SleepTime();
					Calendar sleepCalendar = Calendar.getInstance();
					sleepCalendar.setTimeInMillis(pointerStart);
					sleepCalendar.add(Calendar.DAY_OF_YEAR, -1);
					sleepCalendar.set(Calendar.HOUR_OF_DAY, 23);
					sleepTime.startTime = sleepCalendar.getTimeInMillis();					
					sleepCalendar.add(Calendar.HOUR_OF_DAY, 8);
					sleepTime.endTime = sleepCalendar.getTimeInMillis();					
				}
				
				LSLog.e(3, "handleSleepInfoA4, sleepTime is " + sleepTime.toString());				
				// The lookup is widened 2 hours before and 5 hours after the window, 7,200,000 ms
				// and 18,000,000 ms, so D-1 23:00 to D 07:00 reads D-1 21:00 to D 12:00. The L
				// suffix keeps the products in long.
				List<SleepInfoA4> sleepInfoList = getSleepInfoA4ByMarTime(memberId, sleepTime.startTime - (60 * 60 * 2 * 1000L), sleepTime.endTime + (60 * 60 * 5 * 1000L));
				if(sleepInfoList != null && sleepInfoList.size() > 0) {
					DBSleepInfoDetail detail = new DBSleepInfoDetail();
					detail.memberId = memberId;
					
					// Pretreatment must come before isSleep and the sleep/wake lookups, which all
					// take the pretreated array.
					SleepInfoA4[] sleepArray = SleepInfoA4.PretreatmentSleepInfo(sleepInfoList, sleepTime);
					boolean[] flags = SleepInfoA4.isSleep(sleepArray, sleepTime);
					// If either flag is set the day is skipped and nothing is written for it.
					if(flags[0] || flags[1])
						continue;

					detail.startTime = SleepInfoA4.getTimeSleep(sleepArray, sleepTime);
					detail.endTime = SleepInfoA4.getTimeWakeup(sleepArray, sleepTime);	
					// A zero start or end means no sleep or wake point was found, so the day is
					// skipped.
					if(detail.startTime == 0 || detail.endTime == 0)
						continue;
									
					SleepInfoA4.analysisSleepInfo(detail, sleepArray);
					
					LSLog.e(3, "handleSleepInfoA4, startTime is " 
								+ TimeTool.DateToString(new Date(detail.startTime), 1));
					LSLog.e(3, "handleSleepInfoA4, endTime is " 
								+ TimeTool.DateToString(new Date(detail.endTime), 1));
					LSLog.e(3, "handleSleepInfoA4, DBSleepInfoDetail is " + detail.toString());
					//存入数据库
					if(detail != null) {
						try {
							DataFactory.getInstance(myContext).replace(detail);
							// The daily total is rebuilt only after the new detail is replaced, so
							// the read includes it.
							List<DBSleepInfoDetail> list = getSleepInfoDetail(pointerStart, pointerEnd, memberId, 1);
							DBSleepInfoDetail sleepInfo =  SleepAndStep.analysisSleepInfoDay(list);
							
							if(sleepInfo != null) {
								DataFactory.getInstance(myContext).replace(sleepInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}												
			}					
						
			// Runs after all daily rows are written, so week and month sleep sees them.
			for (Iterator<Long> iterator = weekMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();				
				List<DBSleepInfoDetail> sleepList = getSleepInfoDetail(time, TimeUtil.getLastSecondInWeek(time), memberId, 2);
				if(sleepList != null && sleepList.size() > 0){
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoWeek(sleepList);
					
					if(sleepInfo != null){
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}													
			}
									
			for (Iterator<Long> iterator = monthMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				List<DBSleepInfoDetail> sleepList = getSleepInfoDetail(time, TimeUtil.getLastSecondInMonth(time), memberId, 2);

				if (sleepList != null && sleepList.size() > 0) {
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoMonth(sleepList);
					if (sleepInfo != null) {
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}		
		}				
	}
	
	/**
	 * 工具方法
	 * 对体重计量数据的统计计算
	 * 保存到数据库
	 */
	@Deprecated
	public void weightedStatisticalForWeight(WeightRecord weightRecord, int arithmetic) {	
		// A record without a date is filed under time 0, the epoch's day, week and month.
		long measurementTs = 0;
		if(weightRecord.measurementDate != null) {
			measurementTs = weightRecord.measurementDate.getTime();
		}
		//获取原数据并替换
		WeightStat weightStatDay = getWeightStatsByTime(weightRecord.memberId, measurementTs, 1);
		WeightStat weightStatWeek = getWeightStatsByTime(weightRecord.memberId, measurementTs, 2);
		WeightStat weightStatMonth = getWeightStatsByTime(weightRecord.memberId, measurementTs, 3);
		// A period with no stored stat starts from this record alone; an existing one is weighted
		// with it.
		if(weightStatDay != null){
			weightStatDay = weightStatDay.weighting(weightRecord, arithmetic);
		} else{
			weightStatDay = new WeightStat(weightRecord, 1);
		}
		if(weightStatWeek != null){
			weightStatWeek = weightStatWeek.weighting(weightRecord, arithmetic);
		} else{
			weightStatWeek = new WeightStat(weightRecord, 2);
		}
		if(weightStatMonth != null){
			weightStatMonth = weightStatMonth.weighting(weightRecord, arithmetic);
		} else{
			weightStatMonth = new WeightStat(weightRecord, 3);
		}		
	
		// With arithmetic 1 a period row is deleted when no records remain in its range or its
		// average or count is zero; otherwise every period is replaced.
		if(arithmetic == 1){
			// Ranges come from each stat's own marTime, not from measurementTs.
			long startDay = TimeUtil.getFirstSecondInDay(weightStatDay.marTime);
			long startWeek = TimeUtil.getFirstSecondInWeek(weightStatWeek.marTime);
			long startMonth = TimeUtil.getFirstSecondInMonth(weightStatMonth.marTime);
			
			long endDay = TimeUtil.getLastSecondInDay(weightStatDay.marTime);
			long endWeek = TimeUtil.getLastSecondInWeek(weightStatWeek.marTime);
			long endMonth = TimeUtil.getLastSecondInMonth(weightStatMonth.marTime);
			
			List<WeightRecord> dayItem = this.getWeightListByTime(weightStatDay.memberId, startDay, endDay);
			List<WeightRecord> weekItem = this.getWeightListByTime(weightStatWeek.memberId, startWeek, endWeek);
			List<WeightRecord> monthItem = this.getWeightListByTime(weightStatMonth.memberId, startMonth, endMonth);
			
			try {
				if(dayItem == null || dayItem.size() == 0 || weightStatDay.avgWeight == 0 || weightStatDay.statCount == 0){
					// Deletion goes by the stat's id.
					DataFactory.getInstance(myContext).delete(WeightStat.class, " id = ? ", new String[]{weightStatDay.id});
				}else{
					DataFactory.getInstance(myContext).replace(weightStatDay);
				}
				
				if(weekItem == null || weekItem.size() == 0 || weightStatWeek.avgWeight == 0 || weightStatWeek.statCount == 0){
					DataFactory.getInstance(myContext).delete(WeightStat.class, " id = ? ", new String[]{weightStatWeek.id});
				}else{
					DataFactory.getInstance(myContext).replace(weightStatWeek);
				}
				
				if(monthItem == null || monthItem.size() == 0 || weightStatMonth.statCount == 0 || weightStatMonth.avgWeight == 0){
					DataFactory.getInstance(myContext).delete(WeightStat.class, " id = ? ", new String[]{weightStatMonth.id});
				}else{
					DataFactory.getInstance(myContext).replace(weightStatMonth);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				DataFactory.getInstance(myContext).replace(weightStatDay);
				DataFactory.getInstance(myContext).replace(weightStatWeek);
				DataFactory.getInstance(myContext).replace(weightStatMonth);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 工具方法
	 * 对血压心率的统计计算
	 * 保存到数据库
	 */
	@Deprecated
	public void weightedStatisticalForBPR(BPRecord bpRecord, int arithmetic) {
		// A record without a date is filed under time 0, the epoch's day, week and month.
		long measurementTs = 0;
		if(bpRecord.measurementDate != null) {
			measurementTs = bpRecord.measurementDate.getTime();
		}
		//获取原数据并替换
		BPRStat bprStatDay = getBPRStatsByTime(bpRecord.memberId, measurementTs, 1);
		BPRStat bprStatWeek = getBPRStatsByTime(bpRecord.memberId, measurementTs, 2);
		BPRStat bprStatMonth = getBPRStatsByTime(bpRecord.memberId, measurementTs, 3);
		// A period with no stored stat starts from this record alone; an existing one is weighted
		// with it.
		if(bprStatDay != null){
			bprStatDay = bprStatDay.weighting(bpRecord, arithmetic);
		} else{
			bprStatDay = new BPRStat(bpRecord, 1);
		}
		if(bprStatWeek != null){
			bprStatWeek = bprStatWeek.weighting(bpRecord, arithmetic);
		} else{
			bprStatWeek = new BPRStat(bpRecord, 2);
		}
		if(bprStatMonth != null){
			bprStatMonth = bprStatMonth.weighting(bpRecord, arithmetic);
		} else{
			bprStatMonth = new BPRStat(bpRecord, 3);
		}
		
		// With arithmetic 1 a period row is deleted when no records remain in its range or its
		// count or avgHheartRate is zero; otherwise every period is replaced.
		if(arithmetic == 1){
			long startDay = TimeUtil.getFirstSecondInDay(bprStatDay.marTime);
			long startWeek = TimeUtil.getFirstSecondInWeek(bprStatWeek.marTime);
			long startMonth = TimeUtil.getFirstSecondInMonth(bprStatMonth.marTime);
			
			long endDay = TimeUtil.getLastSecondInDay(bprStatDay.marTime);
			long endWeek = TimeUtil.getLastSecondInWeek(bprStatWeek.marTime);
			long endMonth = TimeUtil.getLastSecondInMonth(bprStatMonth.marTime);
			
			List<BPRecord> dayItem = this.getBPRListByTime(bprStatDay.memberId, startDay, endDay);
			List<BPRecord> weekItem = this.getBPRListByTime(bprStatWeek.memberId, startWeek, endWeek);
			List<BPRecord> monthItem = this.getBPRListByTime(bprStatMonth.memberId, startMonth, endMonth);
			
			// One failure stops the remaining period writes in this block and is only printed.
			try {
				if(dayItem == null || dayItem.size() == 0 || bprStatDay.statCount == 0 || bprStatDay.avgHheartRate == 0){
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[]{bprStatDay.id});
				}else{
					DataFactory.getInstance(myContext).replace(bprStatDay);
				}
				
				if(weekItem == null || weekItem.size() == 0 || bprStatWeek.statCount == 0  || bprStatWeek.avgHheartRate == 0){
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[]{bprStatWeek.id});
				}else{
					DataFactory.getInstance(myContext).replace(bprStatWeek);
				}
				
				if(monthItem == null || monthItem.size() == 0 || bprStatMonth.statCount == 0  || bprStatMonth.avgHheartRate == 0){
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[]{bprStatMonth.id});
				}else{
					DataFactory.getInstance(myContext).replace(bprStatMonth);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				DataFactory.getInstance(myContext).replace(bprStatDay);
				DataFactory.getInstance(myContext).replace(bprStatWeek);
				DataFactory.getInstance(myContext).replace(bprStatMonth);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
