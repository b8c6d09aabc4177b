package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.TimeTool;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.storage.Tools;
import com.fenrinor.dp.winter.DataFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * SimpleDateFormat is built without an explicit Locale, so the default locale applies; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class BasisLocalData {

	/**
	 * These fields are set by the caller. accountId is stamped on every record created here.
	 */
	public Context myContext;
	public String accountId;
	public ServerThread serverThread;
	public BlockingQueue queue;

	/**
	 * Returns one type 1 goal per day (period 1) or per week (period 2) between startTime and
	 * endTime, in ascending time order. The list mixes stored rows with generated fillers. Fillers
	 * get fresh ids and are not saved here. Returns null when memberId is null or empty. For any
	 * other period value, only the stored rows are returned.
	 */
	public List<MemberGoal> getSportsGoalByTimeFilled(String memberId, int period, long startTime, long endTime) {
		if (memberId != null && memberId.length() != 0 && !memberId.equals("")) {
			List<MemberGoal> memberGoalItems = new ArrayList<MemberGoal>();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// settingTime is compared as text. This works in time order because "yyyy-MM-dd
			// HH:mm:ss" is fixed width with the largest unit first. Single quotes in memberId are
			// doubled so it stays inside the literal.
			String sql = "SELECT * from " + MemberGoal.class.getSimpleName() + " where deleted = 0 "
					+ " and period = " + period
					+ " and type = 1 "
					+ " and settingTime >= '" + df1.format(new Date(startTime == 0 ? 0 : startTime)) + "'"
					+ " and settingTime <= '" + df1.format(new Date(endTime)) + "'"
					+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'")
					+ " order by settingTime asc";
			Cursor cursor = DataFactory.getInstance(myContext).query(sql);
			if (cursor != null) {
				while(cursor.moveToNext()) {
					MemberGoal memberGoalItem = MemberGoal.parse(cursor);
					if (period == 1) {
						// This only runs before anything has been added. If the first stored row
						// does not fall on the day of startTime, a filler for that day is added
						// first. The filler carries the goal in force before that day, so the list
						// always begins at the start day.
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInDay(startTime)) {// para creates a memberGoalItem
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 1, period);
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInDay(startTime));
							memberGoalItems.add(para);
						}

						// Gap filling: if the stored row is exactly 86400000 ms (one day) after
						// the last list entry, nothing is inserted. Otherwise fillers are appended
						// one day apart until the gap is a day or less. For example, if the last
						// entry is 1 Jan 00:00 and the row is 4 Jan 00:00, fillers for 2 and 3 Jan
						// are added. Each filler takes the goal of the latest stored goal at or
						// before its own day, or 0 if there is none.
						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 86400000) {// no para creates a memberGoalItem
							// ignore to do
						} else { // para creates a memberGoalItem
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 86400000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000, 1, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										1,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
								memberGoalItems.add(para);
							}
						}
					}

					if (period == 2) {
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInWeek(startTime)) {
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 1, period);

							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInWeek(startTime));
							memberGoalItems.add(para);
						}
						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 604800000) {
						} else {
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 604800000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000, 1, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										1,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
								memberGoalItems.add(para);
							}
						}
					}

					// The stored row goes in after its fillers, which keeps the list in ascending
					// order.
					memberGoalItems.add(memberGoalItem);
				}
				cursor.close();
			}

			if (period == 1) {
				// With no stored rows at all, one entry is made per counted day. Each entry
				// carries the goal in force at the start day, or 0.
				if (memberGoalItems.size() == 0) {
					int days = TimeUtil.countDaysBetweentimeMillis1(startTime, endTime);
					for (int i = 0; i < days; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 1, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								1,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i);
						memberGoalItems.add(para);
					}
				} else {
					// Tail filling copies the last entry's goal forward one day at a time until
					// the day of endTime is reached. Unlike gap fillers, these make no database
					// lookup.
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInDay(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInDay(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
							memberGoalItems.add(para);
						}
					}
				}
			} else if (period == 2) {
				if (memberGoalItems.size() == 0) {
					// Entries here step 604800000 ms (7 × 86400000) from the start of startTime's
					// day.
					int weeks = TimeUtil.countDaysBetweentimeMillis1(startTime, endTime);
					for (int i = 0; i < weeks; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 1, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								1,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i);
						memberGoalItems.add(para);
					}
				} else {
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInWeek(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInWeek(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
							memberGoalItems.add(para);
						}
					}
				}
			}
			return memberGoalItems;
		}
		// Null here, as opposed to an empty list, signals a missing memberId.
		return null;
	}

	/**
	 * Returns one page of stored type 1 goals, re-sorted with DataCompare after paging. Returns
	 * null for an empty memberId. If an exception is thrown, whatever was assigned before it is
	 * returned, which may be null.
	 */
	public List<MemberGoal> getSportsGoalAll(String memberId, int period, int limit, int pageNo) {
		List<MemberGoal> memberGoalItems = null;
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return memberGoalItems;
		}

		try {
			String sql = "(select * from " + MemberGoal.class.getSimpleName() + " order by " + MemberGoal.class.getSimpleName() + ".settingTime desc)";
			memberGoalItems = (List<MemberGoal>)DataFactory.getInstance(myContext).pagingQquery(MemberGoal.class,
					sql, limit, pageNo,
					" memberId = '?' and type = ?  and period = ? and deleted = ? ",
					new String[]{memberId, Integer.toString(1), period + "", "0"});

			if (memberGoalItems == null || memberGoalItems.size() == 0) {
				return memberGoalItems;
			}

			DataCompare compare=new DataCompare();
			Collections.sort(memberGoalItems, compare);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memberGoalItems;
	}

	/**
	 * Same filling rules as getSportsGoalByTimeFilled, applied to type 2 goals.
	 */
	public List<MemberGoal> getSleepGoalAllByTimeFilled(String memberId, int period, long startTime, long endTime) {
		if (memberId != null && memberId.length() != 0 && !memberId.equals("")) {
			List<MemberGoal> memberGoalItems = new ArrayList<MemberGoal>();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sql = "SELECT * from " + MemberGoal.class.getSimpleName() + " where deleted = 0 "
					+ " and period = " + period
					+ " and type = 2 "
					+ " and settingTime >= '" + df1.format(new Date(startTime == 0 ? 0 : startTime)) + "'"
					+ " and settingTime <= '" + df1.format(new Date(endTime)) + "'"
					+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'")
					+ " order by settingTime asc";
			Cursor cursor = DataFactory.getInstance(myContext).query(sql);
			if (cursor != null) {
				while(cursor.moveToNext()) {
					MemberGoal memberGoalItem = MemberGoal.parse(cursor);
					if (period == 1) {
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInDay(startTime)) {
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 2, period);

							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInDay(startTime));
							memberGoalItems.add(para);
						}

						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 86400000) {
							// ignore to do
						} else {
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 86400000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000, 2, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										2,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
								memberGoalItems.add(para);
							}
						}
					}

					if (period == 2) {
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInWeek(startTime)) {
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 2, period);

							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInWeek(startTime));
							memberGoalItems.add(para);
						}
						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 604800000) {
							// ignore to do
						} else {
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 604800000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000, 2, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										2,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
								memberGoalItems.add(para);
							}
						}
					}

					memberGoalItems.add(memberGoalItem);
				}
				cursor.close();
			}

			if (period == 1) {
				if (memberGoalItems.size() == 0) {
					int days = TimeUtil.countDaysBetweentimeMillis1(startTime, endTime);
					for (int i = 0; i < days; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 2, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								2,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i);
						memberGoalItems.add(para);
					}
				} else {
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInDay(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInDay(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
							memberGoalItems.add(para);
						}
					}
				}
			} else if (period == 2) {
				if (memberGoalItems.size() == 0) {
					int weeks = TimeUtil.countDaysBetweentimeMillis1(startTime, endTime);
					for (int i = 0; i < weeks; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 2, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								2,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i);
						memberGoalItems.add(para);
					}
				} else {
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInWeek(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInWeek(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
							memberGoalItems.add(para);
						}
					}
				}
			}

			return memberGoalItems;
		}
		return null;
	}

	/**
	 * Same as getSportsGoalAll, applied to type 2 goals.
	 */
	public List<MemberGoal> getSleepGoalAll(String memberId, int period, int limit, int pageNo) {
		List<MemberGoal> memberGoalItems = null;
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return memberGoalItems;
		}

		try {
			String sql = "(select * from " + MemberGoal.class.getSimpleName() + " order by " + MemberGoal.class.getSimpleName() + ".settingTime desc)";
			memberGoalItems = (List<MemberGoal>)DataFactory.getInstance(myContext).pagingQquery(MemberGoal.class,
					sql, limit, pageNo,
					" memberId = '?' and type = ?  and period = ? and deleted = ? ",
					new String[]{memberId, Integer.toString(2), period + "", "0"});

			if (memberGoalItems == null || memberGoalItems.size() == 0) {
				return memberGoalItems;
			}

			DataCompare compare=new DataCompare();
			Collections.sort(memberGoalItems, compare);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memberGoalItems;
	}

	/**
	 * This is a soft delete: deleted is set to 1 and the row is written back with replace, so
	 * queries with "deleted = 0" drop it. settingTime is cut to the start of its day or week, so
	 * any moment inside the period finds the goal. Any other period leaves marTime at 0.
	 */
	public boolean deleteSportsGoal(String memberId, int period, long settingTime) {
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return false;
		}

		long marTime = 0;
		if (period == 1) {
			marTime = TimeUtil.getFirstSecondInDay(settingTime); // get day of the first moment
		} else if (period == 2) {
			marTime = TimeUtil.getFirstSecondInWeek(settingTime); // get week of the first moment
		}

		try {
			MemberGoal item = (MemberGoal) DataFactory.getInstance(myContext).getEntity(MemberGoal.class,
					" memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
					new String[] {memberId, Integer.toString(1), marTime + "", period + "", "0"});
			// If getEntity gives null, this write throws a NullPointerException, which is caught,
			// and the method returns false.
			item.deleted = 1;
			DataFactory.getInstance(myContext).replace(item);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean deleteSleepGoal(String memberId, int period, long settingTime) {
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return false;
		}

		long marTime = 0;
		if (period == 1) {
			marTime = TimeUtil.getFirstSecondInDay(settingTime); // get day of the first moment
		} else if (period == 2) {
			marTime = TimeUtil.getFirstSecondInWeek(settingTime); // get week of the first moment
		}

		try {
			MemberGoal item = (MemberGoal) DataFactory.getInstance(myContext).getEntity(MemberGoal.class,
					" memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
					new String[] {memberId, Integer.toString(2), marTime + "", period + "", "0"});
			item.deleted = 1;
			DataFactory.getInstance(myContext).replace(item);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns the goal with the largest marTime at or before time for this member, type and
	 * period, or null. If several rows share that marTime, the last one read wins.
	 */
	public MemberGoal getLastMemberGoalBeforTime(String memberId, long time, int type, int period) {// type:1,2 period:1,2

		if (memberId == null || memberId.length() == 0) {
			return null;
		}

		// quotes are doubled so the id stays a plain SQL string literal
		String safeMemberId = memberId.replace("'", "''");
		MemberGoal memberGoalItem = null;
		// time, type and period are numbers, so only memberId needs quoting.
		String sql =
				"select * from " + MemberGoal.class.getSimpleName() + " where " +
						" memberId = '" + safeMemberId + "' and type = " + type + " and period =" + period + " and " +
						"marTime = ( select max(marTime) from " + MemberGoal.class.getSimpleName() + " where memberId = '" + safeMemberId + "' and " +
						"type = " + type + " and period =" + period + " and marTime <= " + time + ");";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				memberGoalItem = MemberGoal.parse(cursor);
			}
			cursor.close();
		}
		return memberGoalItem;
	}

	/**
	 * Returns true without saving when the request matches the latest entry, or when there is no
	 * entry and isEnable is 0. Returns false when both the request and the earlier entry are
	 * enabled and the new start falls before the earlier entry's end. Disabling changes only
	 * isEnable and keeps the old times.
	 */
	public boolean setSleepTime(String memberid, long startTime, long endTime, int isEnable, boolean reStat) {
		long currentTime = System.currentTimeMillis();
		SleepTime hisTime[] = getLastDoubleSleepTime(memberid, currentTime);
		SleepTime hisSleepTime = hisTime[0];
		SleepTime lastSleepTime = hisTime[1];
		if (lastSleepTime != null) {
			if (lastSleepTime.equals(isEnable, startTime, endTime)) {
				lastSleepTime = null;
			} else {
				if (hisSleepTime != null && isEnable != 0 && hisSleepTime.isEnable != 0 && startTime < hisSleepTime.endTime) {
					return false;
				}
				lastSleepTime.isEnable = isEnable;
				if (isEnable != 0) {
					lastSleepTime.startTime = startTime;
					lastSleepTime.endTime = endTime;
					// marTime is the start of the day on which the sleep window begins.
					lastSleepTime.marTime = TimeUtil.getFirstSecondInDay(startTime);
					lastSleepTime.generationId();
				}
			}
		} else {
			if (isEnable != 0) {
				lastSleepTime = new SleepTime();
				lastSleepTime.accountId = accountId;
				lastSleepTime.memberId = memberid;
				// A new record always stores 1, whatever nonzero isEnable was passed.
				lastSleepTime.isEnable = 1;
				lastSleepTime.startTime = startTime;
				lastSleepTime.endTime = endTime;
				lastSleepTime.marTime = TimeUtil.getFirstSecondInDay(startTime);
				lastSleepTime.generationId();
			}
		}

		if (lastSleepTime != null) {
			try {
				// The row is saved locally before it is queued for the server thread with key 47.
				// queue and serverThread must be set by this point.
				DataFactory.getInstance(myContext).replace(lastSleepTime);

				AsynParameter asynP = new AsynParameter();
				asynP.sleepTime = lastSleepTime;
				asynP.key = 47;
				queue.enqueue(asynP);
				// interrupt() ends a sleep or wait in the server thread, so the queued item is
				// handled without waiting out its pause.
				serverThread.interrupt();

				if (reStat) {
					// Category 1 detail rows for the sleep day are deleted before that day's
					// pedometer records are handled again, so rows from the old sleep window are
					// not left beside the new result.
					DataFactory.getInstance(myContext).delete(DBSleepInfoDetail.class, " memberId = ? and marTime = ? and category = ?", new String[] {lastSleepTime.memberId, Long.toString(TimeUtil.getFirstSecondInDay(lastSleepTime.marTime)), 1 + ""});
					List<PedometerRecord> pedometerReocrds = getPEDListByTime(lastSleepTime.memberId, TimeUtil.getFirstSecondInDay(lastSleepTime.marTime), TimeUtil.getLastSecondInDay(lastSleepTime.marTime));
					handlePedometerForOneDay(pedometerReocrds, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure after replace still returns false, even though the local row may
				// already be saved.
				return false;
			}
		}

		return true;
	}
}
