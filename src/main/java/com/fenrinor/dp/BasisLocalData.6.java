package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.ble.bean.HourSystem;
import com.fenrinor.ble.bean.LengthUnit;
import com.fenrinor.ble.bean.LsDeviceInfo;
import com.fenrinor.ble.bean.PedometerUserInfo;
import com.fenrinor.ble.bean.SexType;
import com.fenrinor.ble.bean.UnitType;
import com.fenrinor.ble.bean.WeightUserInfo;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.DataTools;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.AccessSharedPreferences;
import com.fenrinor.tools.LSLog;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads day, week and month statistics, sleep details and battery levels from the local database
 * through DataFactory. It also pushes device bindings and member settings to the BLE manager.
 */
@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
	public String			accountId;

	public Context	        myContext;

	LsBleManager			lsBleManager	= null;

	// =========================================================================================================================
	// 统计数据
	// =========================================================================================================================

	/**
	 * 返回日统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatDay(long beginTs, long endTs, String memberId) {
		List<WeightStat> weightStatDays = null;
		// A null or empty memberId returns null rather than an empty list, so callers must check
		// for null.
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return weightStatDays;
		}

		weightStatDays = new ArrayList<WeightStat>();

		// Quotes in memberId are doubled so the id stays inside one SQL string literal, e.g.
		// O'Neil is written as 'O''Neil'. Category 1 selects day rows, and the marTime range
		// includes both ends.
		String sql = "SELECT * from " + WeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : "  memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 1 + " and (marTime >=  " + beginTs + " and marTime <= " + endTs + ") order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		// A null cursor leaves the list empty. The cursor is closed only after every row has been
		// read.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(cursor);
				// Rows that parse to null are skipped, so the list never holds null entries.
				if (weightStat != null) {
					weightStatDays.add(weightStat);
				}
			}

			cursor.close();
		}

		return weightStatDays;
	}

	/**
	 * 返回周统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatWeek(long beginTs, long endTs, String memberId) {

		List<WeightStat> weightStatWeeks = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return weightStatWeeks;
		}

		weightStatWeeks = new ArrayList<WeightStat>();

		// The where keyword sits inside the memberId branch here. The guard above means that
		// branch is always taken.
		String sql = "SELECT * from " + WeightStat.class.getSimpleName() + (memberId == null ? "" : " where memberId ='"
				+ memberId.replace("'", "''") + "' and ") + "  category = " + 2 + " and (marTime >=  " + beginTs + " and marTime <= "
				+ endTs + ") order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(cursor);
				if (weightStat != null) {
					weightStatWeeks.add(weightStat);
				}
			}

			cursor.close();
		}

		return weightStatWeeks;
	}

	/**
	 * 返回月统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatMonth(long beginTs, long endTs, String memberId) {
		List<WeightStat> weightStatMonths = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return weightStatMonths;
		}

		weightStatMonths = new ArrayList<WeightStat>();

		String sql = "SELECT * from  " + WeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : "  memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 3 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(cursor);
				if (weightStat != null) {
					weightStatMonths.add(weightStat);
				}
			}

			cursor.close();
		}

		return weightStatMonths;
	}

	// ===========================身高链
	/**
	 * 身高测量日统计数据返回
	 * @param beginTs 开始日期
	 * @param endTs 结束日期
	 * @param memberId 成员id
	 * @return
	 */
	public List<HeightStat> getHeightStatDay(long beginTs, long endTs, String memberId) {
		List<HeightStat> heightStatDay = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return heightStatDay;
		}

		heightStatDay = new ArrayList<HeightStat>();

		String sql = "SELECT * from " + HeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 1 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				HeightStat heightStat = HeightStat.parse(cursor);
				if (heightStat != null) {
					heightStatDay.add(heightStat);
				}
			}

			cursor.close();
		}

		return heightStatDay;
	}

	/**
	 * 身高测量周统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<HeightStat> getHeightStatWEEK(long beginTs, long endTs, String memberId) {
		List<HeightStat> heightStatWEEK = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return heightStatWEEK;
		}

		heightStatWEEK = new ArrayList<HeightStat>();

		String sql = "SELECT * from " + HeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 2 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				HeightStat heightStat = HeightStat.parse(cursor);
				if (heightStat != null) {
					heightStatWEEK.add(heightStat);
				}
			}

			cursor.close();
		}
		return heightStatWEEK;
	}

	/**
	 * 身高测量月统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<HeightStat> getHeightStatMonth(long beginTs, long endTs, String memberId) {
		List<HeightStat> heightStatMonth = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return heightStatMonth;
		}
		heightStatMonth = new ArrayList<HeightStat>();
		String sql = "SELECT * from " + HeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : "  memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 3 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HeightStat heightStat = HeightStat.parse(cursor);
				// Unlike the other stat queries, a null result from parse is added as it is, so
				// this list may contain null entries.
				heightStatMonth.add(heightStat);
			}
			cursor.close();
		}

		return heightStatMonth;
	}

	/**
	 * 血压日统计
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<BPRStat> getBPRStatDay(long beginTs, long endTs, String memberId) {
		List<BPRStat> bPRStatDay = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return bPRStatDay;
		}
		bPRStatDay = new ArrayList<BPRStat>();
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 1 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BPRStat bPRStat = BPRStat.parse(cursor);
				if (bPRStat != null) {
					bPRStatDay.add(bPRStat);
				}
			}
			cursor.close();
		}

		return bPRStatDay;
	}

	/**
	 * 血压周统计
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<BPRStat> getBPRStatWEEK(long beginTs, long endTs, String memberId) {
		List<BPRStat> bPRStatWEEK = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return bPRStatWEEK;
		}
		bPRStatWEEK = new ArrayList<BPRStat>();
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 2 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BPRStat bPRStat = BPRStat.parse(cursor);
				if (bPRStat != null) {
					bPRStatWEEK.add(bPRStat);
				}
			}
			cursor.close();
		}

		return bPRStatWEEK;
	}

	/**
	 * 血压月统计
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<BPRStat> getBPRStatMonth(long beginTs, long endTs, String memberId) {
		List<BPRStat> bPRStatMonth = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return bPRStatMonth;
		}
		bPRStatMonth = new ArrayList<BPRStat>();
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 3 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BPRStat bPRStat = BPRStat.parse(cursor);
				if (bPRStat != null) {
					bPRStatMonth.add(bPRStat);
				}
			}
			cursor.close();
		}

		return bPRStatMonth;
	}

	// ===========================================================================================================
	// 睡眠详细信息表
	// ===========================================================================================================

	/**
	 * 获取某天的睡眠详细信息
	 * @param marTime
	 * @param memberId
	 * @param category
	 * @return
	 */
	public List<DBSleepInfoDetail> getSleepInfoDetail(long marTime, String memberId, int category) {
		// Always returns a list, never null. It is empty when the cursor is null or has no rows.
		List<DBSleepInfoDetail> oneDayDBSleepInfoDetail = new ArrayList<DBSleepInfoDetail>();
		// A null memberId is written as the text null between the quotes, so it only matches rows
		// whose memberId is that text. marTime must match exactly.
		String sql = "SELECT * from  " + DBSleepInfoDetail.class.getSimpleName() + " where memberId = '"
				+ (memberId == null ? null : memberId.replace("'", "''")) + "' and marTime = "
				+ marTime + " and category = " + category;
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DBSleepInfoDetail dBSleepInfoDetail = DBSleepInfoDetail.parse(cursor);
				oneDayDBSleepInfoDetail.add(dBSleepInfoDetail);
			}
			cursor.close();
		}
		return oneDayDBSleepInfoDetail;
	}

	/**
	 * 获取时间段内的睡眠详细信息
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @param category
	 * @return
	 */
	public List<DBSleepInfoDetail> getSleepInfoDetail(long beginTs, long endTs, String memberId, int category) {
		List<DBSleepInfoDetail> oneDayDBSleepInfoDetail = new ArrayList<DBSleepInfoDetail>();
		// Same null memberId handling as the single-day query, but marTime is an inclusive range
		// sorted ascending.
		String sql = "SELECT * from  " + DBSleepInfoDetail.class.getSimpleName() + " where memberId = '"
				+ (memberId == null ? null : memberId.replace("'", "''")) + "' and category = "
				+ category + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DBSleepInfoDetail dBSleepInfoDetail = DBSleepInfoDetail.parse(cursor);
				oneDayDBSleepInfoDetail.add(dBSleepInfoDetail);
			}
			cursor.close();
		}
		return oneDayDBSleepInfoDetail;
	}

	/**
	 * Every character must be a decimal digit, e.g. "102" gives {1, 0, 2}. Any other character
	 * throws NumberFormatException, and a null str throws NullPointerException.
	 */
	public int[] toIntegerArray(String str) {
		int[] intArray = new int[str.length()];
		for (int i = 0;i < str.length();i++) {
			intArray[i] = Integer.parseInt(str.charAt(i) + "");
		}
		return intArray;
	}

	public boolean deleteDeviceMsg2BLE(String deviceId) {
		boolean isOk = false;
		// A null or empty deviceId returns false without calling the BLE manager.
		if (deviceId == null || deviceId.equals("") || deviceId.length() == 0) {
			return isOk;
		}
		if (lsBleManager.deleteMeasureDevice(deviceId)) {
			isOk = true;
		}
		return isOk;
	}

	// ===========================================================================================================
	// 添加设备
	// ===========================================================================================================
	/**  添加设备到蓝牙服务器 */
	public boolean addDeviceMsg2BLE(DeviceBinding deviceBinding) {
		boolean isOk = false;

		// Bindings marked deleted with 1 are never sent to the BLE manager.
		if (deviceBinding == null) {
			return isOk;
		} else if (deviceBinding.deleted == 1) {
			return isOk;
		}

		// An exception from the lookup, the null check or the BLE call is caught, and the method
		// then returns false. A missing device makes device.toString() throw, so that case also
		// ends as false.
		try {
			Device device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, " id ='?'  and deleted = ? ",
					new String[] { deviceBinding.deviceId, "0" });
			LSLog.e(3, "PairingHandler device is " + device.toString());
			// Only communication types 4, 5 and 6 are passed on. Other types return false without
			// contacting the BLE manager.
			if (device.communicationType == 4
					|| device.communicationType == 5
					|| device.communicationType == 6) {
				LsDeviceInfo lsDevice = DataTools.device2lsDevice(device, deviceBinding);
				if (lsDevice != null) {
					LSLog.e(3, "PairingHandler addDeviceMsg2BLE is " + device.toString());
					if (LsBleManager.newInstance().addMeasureDevice(lsDevice)) {
						isOk = true;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOk;
	}

	/** 成员信息发送到蓝牙服务器
	 * @param deviceBinding
	 * @return
	 */
	public boolean setUserMsg2BLE(DeviceBinding deviceBinding) {
		boolean isOk = false;

		if (deviceBinding == null) {
			return isOk;
		} else if (deviceBinding.deleted == 1) {
			return isOk;
		}

		try {
			Device device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, " id ='?' and deleted = ?",
					new String[] { deviceBinding.deviceId, "0" });

			// Only devices with communication type 4, 5 or 6 receive member settings.
			if (device != null
					&& (device.communicationType == 4
							|| device.communicationType == 5 || device.communicationType == 6)) {

				Member member = (Member) DataFactory.getInstance(myContext).getEntity(Member.class, " id = '?' and deleted = ?",
						new String[] { deviceBinding.memberId, "0" });

				/* 计步器用户信息方法 */
				if (device != null && member != null && device.deviceType.equals("04")) {
					MemberGoal memberGoal = getLastMemberGoalBeforTime(member.id, System
							.currentTimeMillis(), 1, 1);
					PedometerUserInfo peUserInfo = new PedometerUserInfo();
					peUserInfo.setProductUserNumber((byte) 1);
					peUserInfo.setMemberId(member.id);
					peUserInfo.setDeviceId(device.id);
					peUserInfo.setWeight((float) member.weight);
					// The stored height is divided by 100 before sending, e.g. 175 becomes 1.75.
					peUserInfo.setHeight((float) member.height / 100.0F);
					peUserInfo.setAge(member.getAgeFromBirthday(member.birthday));
					peUserInfo.setAthlete(false);
					peUserInfo.setAthleteActivityLevel(1);// 运动员
					peUserInfo.setUserGender(member.sex == 1 ? SexType.MALE : SexType.FEMALE);
					if (memberGoal != null) {
						// The weekly target is seven times the daily goal, e.g. a goal of 8000
						// gives 56000. Without a goal, 70000 is sent, which is 10000 per day.
						peUserInfo.setWeekTargetSteps(memberGoal.goal * 7);
					} else {
						peUserInfo.setWeekTargetSteps(70000);
					}
					// When the setting has never been stored, the 24-hour clock is used.
					if (AccessSharedPreferences.readProperty(myContext, "setting_24hour", true)) {
						peUserInfo.setHourSystem(HourSystem.HOUR_24);
					} else {
						peUserInfo.setHourSystem(HourSystem.HOUR_12);
					}

					// Only the exact text "mile" selects miles. Any other value, including null,
					// gives kilometres.
					if ("mile".equals(getAccount().distanceUnit)) {
						peUserInfo.setLengthUnit(LengthUnit.MILE);
					} else {
						peUserInfo.setLengthUnit(LengthUnit.KILOMETER);
					}
					peUserInfo.setWeekStart(1);
					if (LsBleManager.newInstance().setPedometerUserInfo(peUserInfo)) {
						isOk = true;
					}
				} else {//  体脂肪用户信息方法 
					if (device != null && member != null && device.deviceType.equals("02")) {
						int age = 0;
						// A member without a birthday is sent with age 0.
						if (member.birthday == null) {
							age = 0;
						} else {
							age = member.getAgeFromBirthday(member.birthday);
						}
						WeightUserInfo weightUserInfo = new WeightUserInfo();
						weightUserInfo.setMemberId(member.id);
						weightUserInfo.setDeviceId(device.id);
						weightUserInfo.setProductUserNumber((short) (deviceBinding.userNo));
						if (member.sex == 1) {
							weightUserInfo.setSex(SexType.MALE);
						} else {
							weightUserInfo.setSex(SexType.FEMALE);
						}
						weightUserInfo.setAge((byte) (age));
						weightUserInfo.setHeight((float) (member.height / 100.0));
						weightUserInfo.setAthleteActivityLevel(member.athleteActivityLevel);
						// Any non-zero activity level marks the member as an athlete. Zero leaves
						// the athlete flag at its default.
						if (member.athleteActivityLevel != 0) {
							weightUserInfo.setAthlete(true);
						}
						// Any unit other than "kg" or "lb" leaves the unit unset. A null
						// weightUnit throws here, and the catch below turns that into false.
						if (member.weightUnit.equals("kg")) {
							weightUserInfo.setUnit(UnitType.UNIT_KG);
						} else if (member.weightUnit.equals("lb")) {
							weightUserInfo.setUnit(UnitType.UNIT_LB);
						}
						// The goal weight is multiplied by 10 before sending, e.g. 65.5 becomes
						// 655.0.
						weightUserInfo.setGoalWeight((float) (member.weightGoal) * 10.0F);
						weightUserInfo.setWaistline((float) member.waist);
						if (LsBleManager.newInstance().setProductUserInfo(weightUserInfo)) {
							isOk = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Returns true only after the receive service is started. It returns false without starting
	 * anything when Bluetooth is off, Bluetooth Low Energy is unsupported, or no accountId is set.
	 */
	public boolean startBLEService() {
		boolean isOK = false;

		if (!lsBleManager.isOpenBluetooth()) {
			// 蓝牙没有打开
			return isOK;
		} else if (!lsBleManager.isSupportLowEnergy()) {
			// 不支持低功耗蓝牙
			return isOK;
		} else if (accountId == null) {
			return isOK;
		}
		lsBleManager.startDataReceiveService(myBleReceiveDataCallback);
		isOK = true;
		return isOK;
	}

	/**
	 * 按设备类型取对应记录表中最近一次测量的电量, 没有记录时返回 -1
	 * @param deviceId
	 * @return
	 */
	public int getBattery(String deviceId) {
		System.currentTimeMillis();
		int battery = -1;
		Device device = null;
		try {
			device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, "  id = '?' and deleted = ?",
					new String[] { deviceId, "0" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the device could not be loaded, or its type matches no branch below, the method
		// returns -1.
		if (device != null) {
			// Types "01" and "02" both read from the WeightRecord table.
			if (device.deviceType.equals("01")) {
				String sql = "select battery from " + WeightRecord.class.getSimpleName() + " where "
						+ WeightRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ WeightRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					// The subquery can match several rows sharing the newest measurementDate. In
					// that case the last row in the cursor supplies the battery value.
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (device.deviceType.equals("02")) {
				String sql = "select battery from " + WeightRecord.class.getSimpleName() + " where "
						+ WeightRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ WeightRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (device.deviceType.equals("03")) {
				String sql = "select battery from " + HeightRecord.class.getSimpleName() + " where "
						+ HeightRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ HeightRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (device.deviceType.equals("04")) {
				String sql = "select battery from " + PedometerRecord.class.getSimpleName() + " where "
						+ PedometerRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ PedometerRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (!device.deviceType.equals("05") && !device.deviceType.equals("06")
					&& !device.deviceType.equals("07") && device.deviceType.equals("08")) {
				String sql = "select battery from " + BPRecord.class.getSimpleName() + " where "
						+ BPRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ BPRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			}
		}
		return battery;
	}

}
