/*
 * Converts between the BLE measurement beans from the device layer and the storage beans in
 * dp.bean, and computes body composition figures. Inbound converters give each record a fresh id
 * from Tools.generateId, parse the device date with TimeTool.StringToDate(..., 1), and pass ratio
 * values through getInterceptValue. Outbound converters rebuild device-side beans, format dates
 * back with TimeTool.DateToString(..., 1), and parse stored string fields into numbers. Sleep
 * samples can be carried in PedometerRecord, marked by dataType 2, where the two pedometer paths
 * use 0 and 1. Every public method is static and no state is kept.
 */
package com.fenrinor.dp.storage;

import com.fenrinor.ble.bean.BloodPressureData;
import com.fenrinor.ble.bean.HeightData;
import com.fenrinor.ble.bean.LsDeviceInfo;
import com.fenrinor.ble.bean.PedometerData;
import com.fenrinor.ble.bean.SexType;
import com.fenrinor.ble.bean.SleepInfo_A4;
import com.fenrinor.ble.bean.UnitType;
import com.fenrinor.ble.bean.WeightData_A2;
import com.fenrinor.ble.bean.WeightData_A3;
import com.fenrinor.ble.bean.WeightUserInfo;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.tools.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataTools {

	/**
	 * Copies a height reading into a new record with a fresh id; unlike the weight converters,
	 * height is stored unrounded and no created time is set.
	 */
	public static HeightRecord heightData2HightRecord(HeightData hd) {

		HeightRecord hightRecord = new HeightRecord();
		hightRecord.id = Tools.generateId();
		hightRecord.deviceId = hd.getDeviceId();
		hightRecord.deviceSn = hd.getDeviceSn();
		// measurementDate holds the parsed Date, while utc keeps the device's date string
		// unchanged.
		hightRecord.measurementDate = TimeTool.StringToDate(hd.getDate(), 1);
		hightRecord.utc = hd.getDate();
		hightRecord.height = hd.getHeight();
		hightRecord.battery = hd.getBattery();

		return hightRecord;

	}

	/**
	 * Maps an A3 scale reading; impedance comes from getImpedance, whereas the A2 overload below
	 * reads getResistance_2, and every other field is mapped the same way.
	 */
	public static WeightRecord weightData2WeightRecord(WeightData_A3 wd) {

		WeightRecord weightRecord = new WeightRecord();
		weightRecord.id = Tools.generateId();
		weightRecord.deviceId = wd.getDeviceId();
		weightRecord.deviceSn = wd.getDeviceSn();
		weightRecord.measurementDate = TimeTool.StringToDate(wd.getDate(), 1);

		// Weight and the four composition values pass through getInterceptValue, so they are
		// stored with at most two decimal places; resistance and battery are copied as is.
		weightRecord.weight = getInterceptValue(wd.getWeight());

		weightRecord.utc = wd.getDate();

		weightRecord.pbf = getInterceptValue(wd.getBodyFatRatio());

		weightRecord.resistance = wd.getImpedance();

		weightRecord.bodyWater = getInterceptValue(wd.getBodyWaterRatio());

		weightRecord.muscle = getInterceptValue(wd.getMuscleMassRatio());

		weightRecord.bone = getInterceptValue(wd.getBoneDensity());

		weightRecord.battery = wd.getBattery();

		// created is the time of conversion on this device, not the measurement time.
		weightRecord.created = new Date();

		return weightRecord;

	}
	
	/**
	 * Same mapping as the A3 overload; only the source of resistance differs.
	 */
	public static WeightRecord weightData2WeightRecord(WeightData_A2 wd) {

		WeightRecord weightRecord = new WeightRecord();
		weightRecord.id = Tools.generateId();
		weightRecord.deviceId = wd.getDeviceId();
		weightRecord.deviceSn = wd.getDeviceSn();
		weightRecord.measurementDate = TimeTool.StringToDate(wd.getDate(), 1);

		weightRecord.weight = getInterceptValue(wd.getWeight());

		weightRecord.utc = wd.getDate();

		weightRecord.pbf = getInterceptValue(wd.getBodyFatRatio());

		weightRecord.resistance = wd.getResistance_2();

		weightRecord.bodyWater = getInterceptValue(wd.getBodyWaterRatio());

		weightRecord.muscle = getInterceptValue(wd.getMuscleMassRatio());

		weightRecord.bone = getInterceptValue(wd.getBoneDensity());

		weightRecord.battery = wd.getBattery();

		weightRecord.created = new Date();

		return weightRecord;

	}

	/**
	 * Regular pedometer path: dataType is 0, utc keeps the raw date text, and the device's sleep
	 * status is kept as text.
	 */
	public static PedometerRecord pedometerData2PedometerData(PedometerData pd) {

		PedometerRecord pedometerRecord = new PedometerRecord();
		pedometerRecord.id = Tools.generateId();
		pedometerRecord.deviceId = pd.getDeviceId();
		pedometerRecord.deviceSn = pd.getDeviceSn();
		pedometerRecord.measurementDate = TimeTool.StringToDate(pd.getDate(), 1);
		pedometerRecord.userNo = pd.getUserNo();

		pedometerRecord.utc = pd.getDate();
		pedometerRecord.runSteps = pd.getRunSteps();
		pedometerRecord.walkSteps = pd.getWalkSteps();
		pedometerRecord.examount = getInterceptValue(pd.getExamount());
		pedometerRecord.calories = getInterceptValue(pd.getCalories());
		// exerciseTime, distance and sleepStatus are stored as strings by concatenation, e.g. an
		// exercise time of 30 becomes "30"; pedometerRecord2PedometerData parses them back.
		pedometerRecord.exerciseTime = "" + pd.getExerciseTime();
		pedometerRecord.distance = "" + pd.getDistance();
		pedometerRecord.battery = pd.getBattery();
		pedometerRecord.sleepStatus = "" + pd.getSleepStatus();
		pedometerRecord.dataType = 0;
		pedometerRecord.intensityLevel = pd.getIntensityLevel();

		return pedometerRecord;

	}

	/**
	 * A4 path: utc is the parsed date's epoch milliseconds written as a decimal string rather than
	 * the raw date text, sleepStatus is fixed to "0", and dataType is 1.
	 */
	public static PedometerRecord pedometerData2PedometerData_A4(PedometerData pedData) {

		PedometerRecord pedometerRecord = new PedometerRecord();
		pedometerRecord.id = Tools.generateId();
		pedometerRecord.deviceId = pedData.getDeviceId();
		pedometerRecord.deviceSn = pedData.getDeviceSn();
		pedometerRecord.measurementDate = TimeTool.StringToDate(pedData.getDate(), 1);
		pedometerRecord.userNo = pedData.getUserNo();
		pedometerRecord.utc = Long.toString(pedometerRecord.measurementDate.getTime());
		pedometerRecord.runSteps = pedData.getRunSteps();
		pedometerRecord.walkSteps = pedData.getWalkSteps();
		pedometerRecord.examount = getInterceptValue(pedData.getExamount());
		pedometerRecord.calories = getInterceptValue(pedData.getCalories());
		pedometerRecord.exerciseTime = "" + pedData.getExerciseTime();
		pedometerRecord.distance = "" + pedData.getDistance();
		pedometerRecord.battery = pedData.getBattery();
		pedometerRecord.sleepStatus = "0";
		pedometerRecord.dataType = 1;
		pedometerRecord.intensityLevel = pedData.getIntensityLevel();
		return pedometerRecord;

	}

	/**
	 * Copies one A4 sleep sample; the device's sleep status goes into sleepLevel, and the sample's
	 * own utc value is kept beside the parsed date.
	 */
	public static SleepInfoA4 sleepInfo_A42SleepInfoA4(SleepInfo_A4 sleepInfo) {
		SleepInfoA4 sleepInfoA4 = new SleepInfoA4();
		sleepInfoA4.id = Tools.generateId();
		sleepInfoA4.deviceId = sleepInfo.getDeviceId();
		sleepInfoA4.measurementDate = TimeTool.StringToDate(sleepInfo.getDate(), 1);
		sleepInfoA4.sleepLevel = sleepInfo.getSleepStatus();
		sleepInfoA4.utc = sleepInfo.getUtc();
		
		return sleepInfoA4;
	}

	/**
	 * Packs sleep samples into PedometerRecord form, carrying sleepLevel in intensityLevel with
	 * dataType 2; returns null, not an empty list, when the input is null or empty.
	 */
	public static List<PedometerRecord> sleepInfoA42PedometerRecord(List<SleepInfoA4> sleepInfoList) {
		ArrayList<PedometerRecord> list = null;
		if (sleepInfoList != null && sleepInfoList.size() > 0) {
			list = new ArrayList<PedometerRecord>();
			for (SleepInfoA4 sleepInfo : sleepInfoList) {
				PedometerRecord record = new PedometerRecord();
				// The existing id is reused rather than generated, so pedometerRecord2SleepInfoA4
				// maps the record back to the same sample id; utc is not carried over.
				record.id = sleepInfo.id;
				record.accountId = sleepInfo.accountId;
				record.memberId = sleepInfo.memberId;
				record.deviceId = sleepInfo.deviceId;
				record.measurementDate = sleepInfo.measurementDate;
				record.intensityLevel = sleepInfo.sleepLevel;
				record.dataType = 2;
				record.deleted = sleepInfo.deleted;
				record.remark = sleepInfo.remark;
				list.add(record);
			}
		}
		return list;
	}

	/**
	 * Reverse of sleepInfoA42PedometerRecord: intensityLevel goes back to sleepLevel. dataType is
	 * not checked, so any record is converted, and utc stays unset.
	 */
	public static SleepInfoA4 pedometerRecord2SleepInfoA4(PedometerRecord pedometerRecord) {
		SleepInfoA4 sleepInfo = new SleepInfoA4();
		sleepInfo.id = pedometerRecord.id;
		sleepInfo.accountId = pedometerRecord.accountId;
		sleepInfo.memberId = pedometerRecord.memberId;
		sleepInfo.deviceId = pedometerRecord.deviceId;
		sleepInfo.measurementDate = pedometerRecord.measurementDate;
		sleepInfo.sleepLevel = pedometerRecord.intensityLevel;
		sleepInfo.deleted = pedometerRecord.deleted;
		sleepInfo.remark = pedometerRecord.remark;
		return sleepInfo;
	}

	/**
	 * Builds a blood pressure record with a fresh id; the user number is taken from getUserId.
	 */
	public static BPRecord bpData2bpRecord(BloodPressureData bpd) {

		BPRecord bpr = new BPRecord();
		bpr.id = Tools.generateId();
		bpr.deviceId = bpd.getDeviceId();
		bpr.deviceSn = bpd.getDeviceSn();
		bpr.measurementDate = TimeTool.StringToDate(bpd.getDate(), 1);
		bpr.systolicPressure = bpd.getSystolic();
		bpr.diastolicPressure = bpd.getDiastolic();
		bpr.heartRate = bpd.getPulseRate();
		// Any flag text other than this exact string, including null, marks the reading as
		// irregular.
		bpr.irregularHeartbeat = !"NO IRREGULAR PULSE DETECTED".equals(bpd.getIrregularPulseDetectionFlag());
		// movementError is true only when the mean arterial pressure value is exactly 1.0f; any
		// other value, such as 1.01f, gives false.
		bpr.movementError = bpd.getMeanArterialPressure() == 1.0f;
		bpr.utc = bpd.getDate();
		bpr.userNo = bpd.getUserId();
		bpr.battery = bpd.getBattery();

		return bpr;
	}

	/**
	 * Takes name, id, serial and type from the device, and password and broadcast ID from the
	 * binding. Unlike device2lsDevice it has no communication type filter and sets no model or
	 * version fields; neither argument is null-checked.
	 */
	public static LsDeviceInfo getLsDeviceInfoByDevice(Device device,
			DeviceBinding db) {

		LsDeviceInfo lsDevice = new LsDeviceInfo();

		lsDevice.setDeviceName(device.deviceName);
		lsDevice.setDeviceId(device.id);
		lsDevice.setDeviceSn(device.sn);
		lsDevice.setPassword(db.password);
		lsDevice.setDeviceType(device.deviceType);
		lsDevice.setBroadcastID(db.broadcast);

		return lsDevice;

	}

	/**
	 * Rounds to two decimals with HALF_UP, e.g. 72.456 gives 72.46. new BigDecimal(double) uses
	 * the exact binary value, so 2.675, stored just below that, gives 2.67.
	 */
	public static Double getInterceptValue(double value) {

		double intercept = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		return intercept;

	}

	/**
	 * Builds the user profile sent to a scale; returns null if any argument is null.
	 */
	public static WeightUserInfo beWeightUserInfo(DeviceBinding deviceBinding, Device device, Member member) {
		if (deviceBinding == null || device == null || member == null) {
			return null;
		}
		WeightUserInfo weightUserInfo = new WeightUserInfo();
		weightUserInfo.setDeviceId(device.id);
		// userNo is narrowed to short, so values above 32767 wrap around.
		weightUserInfo.setProductUserNumber((short) deviceBinding.userNo);
		// member.sex values 1 and 2 map to male and female, and any other value leaves sex unset;
		// the body composition helpers below use 0 and 1 instead.
		if (member.sex == 1) {
			weightUserInfo.setSex(SexType.MALE);
		} else if (member.sex == 2) {
			weightUserInfo.setSex(SexType.FEMALE);
		}
		weightUserInfo.setAge(member.age);
		weightUserInfo.setHeight((float) member.height);
		weightUserInfo.setAthleteActivityLevel(member.athleteActivityLevel);
		// weightUnit must be non-null because equals is called on it; units other than "kg" and
		// "lb" leave the unit unset.
		if (member.weightUnit.equals("kg")) {
			weightUserInfo.setUnit(UnitType.UNIT_KG);
		} else if (member.weightUnit.equals("lb")) {
			weightUserInfo.setUnit(UnitType.UNIT_LB);
		}
		weightUserInfo.setGoalWeight((float) member.weightGoal);
		weightUserInfo.setWaistline((float) member.waist);
		return weightUserInfo;
	}

	/**
	 * Rebuilds a device-side pedometer bean from a stored record, taking broadcast ID and user
	 * number from the binding; returns null if either argument is null.
	 */
	public static PedometerData pedometerRecord2PedometerData(PedometerRecord pedometerRecord,
			DeviceBinding deviceBinding) {
		PedometerData pedometerData = null;
		if (pedometerRecord != null && deviceBinding != null) {
			pedometerData = new PedometerData();

			pedometerData.setDeviceSn(pedometerRecord.deviceSn);
			pedometerData.setBroadcastId(deviceBinding.broadcast);
			pedometerData.setDate(TimeTool.DateToString(pedometerRecord.measurementDate, 1));
			pedometerData.setDeviceId(pedometerRecord.deviceId);
			pedometerData.setUserNo(deviceBinding.userNo);
			pedometerData.setWalkSteps(pedometerRecord.walkSteps);
			pedometerData.setRunSteps(pedometerRecord.runSteps);
			pedometerData.setExamount(pedometerRecord.examount);
			pedometerData.setCalories(pedometerRecord.calories);
			// String fields are parsed only when non-empty, so null or "" leaves the bean's
			// default, while non-numeric text throws NumberFormatException; distance is parsed as
			// a double, the other two as ints.
			if (pedometerRecord.exerciseTime != null && !pedometerRecord.exerciseTime.equals("")
					&& pedometerRecord.exerciseTime.length() != 0) {
				pedometerData.setExerciseTime(Integer.parseInt(pedometerRecord.exerciseTime));
			}
			if (pedometerRecord.distance != null && !pedometerRecord.distance.equals("")
					&& pedometerRecord.distance.length() != 0) {
				pedometerData.setDistance(Double.parseDouble(pedometerRecord.distance));
			}
            if(pedometerRecord.sleepStatus != null && !pedometerRecord.sleepStatus.equals("")
                    && pedometerRecord.sleepStatus.length() != 0){
                pedometerData.setSleepStatus(Integer.parseInt(pedometerRecord.sleepStatus));
            }
			pedometerData.setBattery(pedometerRecord.battery);
			pedometerData.setIntensityLevel(pedometerRecord.intensityLevel);
		}
		return pedometerData;
	}

    /**
     * Converts a record without binding data, so broadcast ID and user number stay unset; returns
     * null for a null record.
     */
    private PedometerData pedometerRecord2PedometerDataBySleep(PedometerRecord pedometerRecord) {
        PedometerData pedometerData = null;
        if (pedometerRecord == null) {
            pedometerData = null;
        } else {
            pedometerData = new PedometerData();

            pedometerData.setDeviceSn(pedometerRecord.deviceSn);
            pedometerData.setDate(TimeTool.DateToString(pedometerRecord.measurementDate, 1));
            pedometerData.setDeviceId(pedometerRecord.deviceId);
            pedometerData.setWalkSteps(pedometerRecord.walkSteps);
            pedometerData.setRunSteps(pedometerRecord.runSteps);
            pedometerData.setExamount(pedometerRecord.examount);
            pedometerData.setCalories(pedometerRecord.calories);
            if (pedometerRecord.exerciseTime != null && !pedometerRecord.exerciseTime.equals("")
                    && pedometerRecord.exerciseTime.length() != 0) {
                pedometerData.setExerciseTime(Integer.parseInt(pedometerRecord.exerciseTime));
            }
            if (pedometerRecord.distance != null && !pedometerRecord.distance.equals("")
                    && pedometerRecord.distance.length() != 0) {
                pedometerData.setDistance(Integer.parseInt(pedometerRecord.distance));
            }
            if (pedometerRecord.sleepStatus != null && !pedometerRecord.sleepStatus.equals("")
                    && pedometerRecord.sleepStatus.length() != 0) {
                pedometerData.setSleepStatus(Integer.parseInt(pedometerRecord.sleepStatus));
            }
            pedometerData.setBattery(pedometerRecord.battery);
            pedometerData.setIntensityLevel(pedometerRecord.intensityLevel);
        }
        return pedometerData;
    }

	/**
	 * Returns connection info only when communicationType is 4, 5 or 6, and null for any other
	 * type. Besides the fields getLsDeviceInfoByDevice sets, it copies model number and software
	 * and hardware versions; deviceBinding is read only inside that branch.
	 */
	public static LsDeviceInfo device2lsDevice(Device device, DeviceBinding deviceBinding) {
		LsDeviceInfo deviceInfo = null;
		if (device.communicationType == 4 || device.communicationType == 5
				|| device.communicationType == 6) {
			deviceInfo = new LsDeviceInfo();
			deviceInfo.setDeviceType(device.deviceType);
			deviceInfo.setPassword(deviceBinding.password);
			deviceInfo.setBroadcastID(deviceBinding.broadcast);
			deviceInfo.setDeviceName(device.deviceName);
			deviceInfo.setDeviceId(device.id);
			deviceInfo.setDeviceSn(device.sn);

			deviceInfo.setModelNumber(device.modelNum);
			deviceInfo.setSoftwareVersion(device.softwareVersion);
			deviceInfo.setHardwareVersion(device.hardwareVersion);
		}

		return deviceInfo;
	}

	/**
	 * Maps the same fields as the two-argument overload but leaves broadcast ID and user number
	 * unset; returns null for a null record.
	 */
	public static PedometerData pedometerRecord2PedometerData(PedometerRecord pedometerRecord) {
		PedometerData pedometerData = null;
		if (pedometerRecord == null) {
			pedometerData = null;
		} else {
			pedometerData = new PedometerData();

			pedometerData.setDeviceSn(pedometerRecord.deviceSn);
			pedometerData.setDate(TimeTool.DateToString(pedometerRecord.measurementDate, 1));
			pedometerData.setDeviceId(pedometerRecord.deviceId);
			pedometerData.setWalkSteps(pedometerRecord.walkSteps);
			pedometerData.setRunSteps(pedometerRecord.runSteps);
			pedometerData.setExamount(pedometerRecord.examount);
			pedometerData.setCalories(pedometerRecord.calories);
			if (pedometerRecord.exerciseTime != null && !pedometerRecord.exerciseTime.equals("")
					&& pedometerRecord.exerciseTime.length() != 0) {
				pedometerData.setExerciseTime(Integer.parseInt(pedometerRecord.exerciseTime));
			}
			if (pedometerRecord.distance != null && !pedometerRecord.distance.equals("")
					&& pedometerRecord.distance.length() != 0) {
				pedometerData.setDistance(Double.parseDouble(pedometerRecord.distance));
			}
            if(pedometerRecord.sleepStatus != null && !pedometerRecord.sleepStatus.equals("")
                    && pedometerRecord.sleepStatus.length()!= 0){
                pedometerData.setSleepStatus(Integer.parseInt(pedometerRecord.sleepStatus));
            }
			pedometerData.setBattery(pedometerRecord.battery);
			pedometerData.setIntensityLevel(pedometerRecord.intensityLevel);
		}
		return pedometerData;
	}

	/**
	 * Copies the listed fields into new records; id, accountId, utc, battery, dataType, userNo,
	 * deleted and remark are not copied. The list and each record's memberId, deviceId, deviceSn,
	 * distance and sleepStatus must be non-null, since new String(null) throws
	 * NullPointerException; only exerciseTime is null-checked.
	 */
	public static List<PedometerRecord> listCopy(List<PedometerRecord> list) {
		List<PedometerRecord> newList = new ArrayList<>();
		PedometerRecord newData;
		for (PedometerRecord data : list) {
			newData = new PedometerRecord();
			newData.memberId = new String(data.memberId);
			newData.calories = data.calories;
			newData.deviceId = new String(data.deviceId);
			newData.deviceSn = new String(data.deviceSn);
			newData.examount = data.examount;
			newData.distance = new String(data.distance);
			if (data.exerciseTime != null) {
				newData.exerciseTime = new String(data.exerciseTime);
			}
			newData.runSteps = data.runSteps;
			newData.walkSteps = data.walkSteps;
			newData.sleepStatus = new String(data.sleepStatus);
			// The Date object is shared, not cloned, so changing it through one list also changes
			// it in the other.
			newData.measurementDate = data.measurementDate;
			newData.intensityLevel = data.intensityLevel;
			newList.add(newData);
		}
		return newList;
	}

	/**
	 * 脂肪率
	 *
	 * @param weight
	 *            体重
	 * @param imp
	 *            阻抗
	 * @param height_cm
	 *            身高cm
	 * @param age
	 *            年龄
	 * @param sex
	 *            0男 1女
	 * @return %
	 */
	public static double getFAT(double weight, double imp, double height_cm, int age, int sex) {
		double fat = 0;
		// Non-positive impedance returns 0, which getMuscle treats as having no fat value.
		if (imp <= 0) {
			return fat;
		}
		// Impedance is lowered by 10 and height converted to metres before the fitted formulas,
		// e.g. 500 and 175 cm become 490 and 1.75.
		imp -= 10;
		double height = height_cm / 100;
		if (sex == 0) {
			fat = 60.3 - 486583 * height * height / weight / imp + 9.146 * weight / height / height / imp
					- 251.193 * height * height / weight / age + 1625303 / imp / imp - 0.0139 * imp + 0.05975 * age;
			// Results below 5 are raised to 5; a sex value other than 0 or 1 returns 0.
			if (fat < 5) {
				fat = 5;
			}
		} else if (sex == 1) {
			fat = 57.621 - 186.422 * height * height / weight - 382280 * height * height / weight / imp
					+ 128.005 * weight / height / imp - 0.0728 * weight / height + 7816.359 / height / imp
					- 3.333 * weight / height / height / age;
			if (fat < 5) {
				fat = 5;
			}
		}
		return fat;
	}

	/**
	 * 体水
	 *
	 * @param weight
	 *            体重
	 * @param imp
	 *            阻抗
	 * @param height
	 * @param sex
	 *            0男 1女
	 * @return %
	 */
	public static double getBodyWater(double weight, int imp, double height, int sex) {
		double bodyWater = 0;
		if (imp <= 0) {
			return bodyWater;
		}
		height /= 100;
		// imp is an int here, so the 10 offset is integer arithmetic; results below 30 are raised
		// to 30, and a sex outside 0 and 1 returns 0.
		imp -= 10;
		if (sex == 0) {
			bodyWater = 30.849 + 259672.5 * height * height / weight / imp + 0.372 * imp / height / weight
					- 2.581 * height * weight / imp;

			if (bodyWater < 30) {
				bodyWater = 30;
			}
		} else if (sex == 1) {
			bodyWater = 23.018 + 201468.7 * height * height / weight / imp + 421.543 / weight / height
					+ 160.445 * height / weight;

			if (bodyWater < 30) {
				bodyWater = 30;
			}
		}
		return bodyWater;
	}

	/**
	 * 肌肉率
	 *
	 * @param weight
	 *            KG
	 * @param fat
	 *            %
	 * @param sex
	 *            0男 1女
	 * @return %
	 */
	public static double getMuscle(double weight, double fat, int sex) {
		double muscle = 0;
		// A fat value of exactly 0 gives 0. Example for sex 0, weight 70 and fat 20: 66.5 - 13.3 -
		// 0.13 = 53.07.
		if (fat != 0) {
			if (sex == 0) {
				muscle = 0.95 * weight - 0.0095 * fat * weight - 0.13;
			} else if (sex == 1) {
				muscle = 1.13 + 0.914 * weight - 0.00914 * fat * weight;
			}
		}
		return muscle;
	}

	/**
	 * 骨含量
	 *
	 * @param muscle
	 *            KG
	 * @param sex
	 *            0男 1女
	 * @return KG
	 */
	public static double getBone(double muscle, int sex) {
		double bone = 0;
		// Zero muscle gives zero bone; e.g. sex 0 with muscle 53.07 gives 0.116 + 2.786 = about
		// 2.902.
		if (muscle != 0) {
			if (sex == 0) {
				bone = 0.116 + 0.0525 * muscle;
			} else if (sex == 1) {
				bone = -1.22 + 0.0944 * muscle;
			}
		}
		return bone;
	}

	/**
	 * 基础代谢率
	 *
	 * @param weight
	 *            KG
	 * @param age
	 * @param muscle
	 *            KG
	 * @param sex
	 *            0男 1女
	 * @return
	 */
	public static double getBasalMetabolism(double weight, int age, double muscle, int sex) {
		// Sex 0 with weight 70, age 30 and muscle 53.07 gives about 1614.94; sex codes outside 0
		// and 1 return 0, and there is no zero-muscle guard.
		if (sex == 0) {
			return -72.421 + 30.809 * muscle + 1.795 * weight - 2.444 * age;
		} else if (sex == 1) {
			return -40.135 + 25.669 * muscle + 6.067 * weight - 1.964 * age;
		} else {
			return 0;
		}
	}

	/**
	 * Counts whole years as the year difference, minus one when this year's birthday is still
	 * ahead.
	 */
	public static int getAgeByBirthday(Date birthday) {
		Calendar cal = Calendar.getInstance();
		if (cal.before(birthday)) {
			throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so both are shifted by one; only their comparison
		// matters.
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthday);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		int age = yearNow - yearBirth;
		// Example: a year gap of 30, birth month 5 day 20, today month 5 day 10 gives 29; on day
		// 20 itself it stays 30.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {// monthNow==monthBirth
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;
			} else {// monthNow<monthBirth
				age--;
			}
		}
		return age;
	}
}
