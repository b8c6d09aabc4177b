/*
 * Holds a family member's identity and profile settings and converts them to and from the server's
 * JSON. toJsonObject splits the data: the identity fields stay at the top level and everything
 * else goes into a nested memberProfile. JsonObjecttoMember reads that layout back, or reads a
 * flat object when memberProfile is missing. Both dates are written as yyyy-MM-dd by a local
 * SimpleDateFormat and read back through AidTools.parseDate. getAgeFromBirthday works out an age
 * without touching the stored age field.
 */
package com.fenrinor.dp.bean;

import com.fenrinor.dp.storage.DataTools;
import com.fenrinor.dp.winter.AidTools;
import com.fenrinor.dp.winter.Id;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员信息。JSON 与 MemberRequest 一致：id、accountId、name、sex、birthday（"yyyy-MM-dd"）、deleted 在外层，
 * 其余放在 memberProfile 中（weightGoalOfExpireDate 也为 "yyyy-MM-dd"）。
 */
public class Member {

	@Id
	public String id;
	public String accountId;
	public String name;
	/** 1 男；2 女 */
	public int sex;
	public Date birthday;
	/**
	 * age is stored and sent as given; nothing here keeps it in step with birthday.
	 */
	public int age;
	/** kg */
	public double weight;
	/** cm */
	public double height;
	public double waist;
	/** 本地头像文件名 */
	public String picture;
	/** 头像的 Base64 数据 */
	public String pictureBytes;
	/** 服务器上的头像地址 */
	public String pictureUrl;
	public double weightOfBirth;
	public double heightOfBirth;
	public double fatherHeight;
	public double motherHeight;
	public boolean enableWeightGoal;
	public double weightGoal;
	public Date weightGoalOfExpireDate;
	public boolean enableBloodPressure;
	public boolean enableWeight;
	public boolean enableBodyFat;
	public boolean enablePedometer;
	public boolean enableChildWeight;
	public boolean enableHeight;
	public String weightUnit;
	public int pedometerGoal;
	public int weekTargetSteps;
	/** 0 普通；1 运动员 */
	public int athleteActivityLevel;
	/** 闹钟 "yyyy-MM-dd H:m" */
	public String alarmClock1;
	public String alarmClock2;
	public String alarmClock3;
	public String alarmClock4;
	/** 1 开；0 关 */
	public int alarmSwitch1;
	public int alarmSwitch2;
	public int alarmSwitch3;
	public int alarmSwitch4;
	/** 每周重复的日子，每天一位 */
	public int alarmCycle1;
	public int alarmCycle2;
	public int alarmCycle3;
	public int alarmCycle4;
	public String sleepTs;
	public String wakeUpTs;
	public int sleepSwitch;
	/** 1：已经删除；0未删除 */
	public int deleted;

	/**
	 * Age in whole years today; 0 without a birthday.
	 */
	public int getAgeFromBirthday(Date birthday) {
		// Uses the argument, not the birthday field, and does not set age. A caller that wants the
		// field updated must assign the result itself.
		return birthday == null ? 0 : DataTools.getAgeByBirthday(birthday);
	}

	public JSONObject toJsonObject() {
		// A new formatter is built on each call; Locale.US keeps the digits in ASCII whatever the
		// device language is.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		JSONObject obj = new JSONObject();
		// Profile values are collected here and attached as memberProfile at the end. If any put
		// fails before that, neither object is returned.
		JSONObject profile = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("accountId", accountId);
			obj.put("name", name);
			obj.put("sex", sex);
			// A null date is passed to put as null, which removes the key, so the reader sees the
			// key as missing.
			obj.put("birthday", birthday == null ? null : dateFormat.format(birthday));
			obj.put("deleted", deleted);
			profile.put("age", age);
			profile.put("weight", weight);
			profile.put("height", height);
			profile.put("waist", waist);
			profile.put("picture", picture);
			// pictureBytes carries the whole Base64 image, so the JSON grows with the size of the
			// picture.
			profile.put("pictureBytes", pictureBytes);
			profile.put("pictureUrl", pictureUrl);
			profile.put("weightOfBirth", weightOfBirth);
			profile.put("heightOfBirth", heightOfBirth);
			profile.put("fatherHeight", fatherHeight);
			profile.put("motherHeight", motherHeight);
			profile.put("enableWeightGoal", enableWeightGoal);
			// A NaN or infinite weight, height, waist or goal makes put throw, and the method then
			// returns null.
			profile.put("weightGoal", weightGoal);
			profile.put("weightGoalOfExpireDate",
					weightGoalOfExpireDate == null ? null : dateFormat.format(weightGoalOfExpireDate));
			profile.put("enableBloodPressure", enableBloodPressure);
			profile.put("enableWeight", enableWeight);
			profile.put("enableBodyFat", enableBodyFat);
			profile.put("enablePedometer", enablePedometer);
			profile.put("enableChildWeight", enableChildWeight);
			profile.put("enableHeight", enableHeight);
			profile.put("weightUnit", weightUnit);
			profile.put("pedometerGoal", pedometerGoal);
			profile.put("weekTargetSteps", weekTargetSteps);
			profile.put("athleteActivityLevel", athleteActivityLevel);
			profile.put("alarmClock1", alarmClock1);
			profile.put("alarmClock2", alarmClock2);
			profile.put("alarmClock3", alarmClock3);
			profile.put("alarmClock4", alarmClock4);
			profile.put("alarmSwitch1", alarmSwitch1);
			profile.put("alarmSwitch2", alarmSwitch2);
			profile.put("alarmSwitch3", alarmSwitch3);
			profile.put("alarmSwitch4", alarmSwitch4);
			profile.put("alarmCycle1", alarmCycle1);
			profile.put("alarmCycle2", alarmCycle2);
			profile.put("alarmCycle3", alarmCycle3);
			profile.put("alarmCycle4", alarmCycle4);
			profile.put("sleepTs", sleepTs);
			profile.put("wakeUpTs", wakeUpTs);
			profile.put("sleepSwitch", sleepSwitch);
			obj.put("memberProfile", profile);
		} catch (JSONException e) {
			e.printStackTrace();
			// Both objects are dropped on failure, and callers get null.
			obj = null;
		}
		return obj;
	}

	/**
	 * Reads the profile from memberProfile, or from the object itself when that key is absent.
	 */
	public static Member JsonObjecttoMember(JSONObject obj) {
		Member member = new Member();
		member.id = obj.isNull("id") ? null : obj.optString("id");
		member.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		member.name = obj.isNull("name") ? null : obj.optString("name");
		member.sex = obj.optInt("sex");
		// An absent birthday hands parseDate a null rather than an empty string.
		member.birthday = AidTools.parseDate(obj.optString("birthday", null));
		member.deleted = obj.optInt("deleted");
		JSONObject p = obj.optJSONObject("memberProfile");
		// Fallback for a flat object: {"id":"m1","sex":2,"weight":55} has no memberProfile, so
		// weight and the other profile keys are read from the top level beside id.
		if (p == null) {
			p = obj;
		}
		// A numeric setting missing from the profile reads as 0 and a boolean as false, so an
		// absent enable flag leaves that feature off.
		member.age = p.optInt("age");
		member.weight = p.optDouble("weight", 0);
		member.height = p.optDouble("height", 0);
		member.waist = p.optDouble("waist", 0);
		member.picture = p.isNull("picture") ? null : p.optString("picture");
		member.pictureBytes = p.isNull("pictureBytes") ? null : p.optString("pictureBytes");
		member.pictureUrl = p.isNull("pictureUrl") ? null : p.optString("pictureUrl");
		member.weightOfBirth = p.optDouble("weightOfBirth", 0);
		member.heightOfBirth = p.optDouble("heightOfBirth", 0);
		member.fatherHeight = p.optDouble("fatherHeight", 0);
		member.motherHeight = p.optDouble("motherHeight", 0);
		member.enableWeightGoal = p.optBoolean("enableWeightGoal");
		member.weightGoal = p.optDouble("weightGoal", 0);
		member.weightGoalOfExpireDate = AidTools.parseDate(p.optString("weightGoalOfExpireDate", null));
		member.enableBloodPressure = p.optBoolean("enableBloodPressure");
		member.enableWeight = p.optBoolean("enableWeight");
		member.enableBodyFat = p.optBoolean("enableBodyFat");
		member.enablePedometer = p.optBoolean("enablePedometer");
		member.enableChildWeight = p.optBoolean("enableChildWeight");
		member.enableHeight = p.optBoolean("enableHeight");
		member.weightUnit = p.isNull("weightUnit") ? null : p.optString("weightUnit");
		member.pedometerGoal = p.optInt("pedometerGoal");
		member.weekTargetSteps = p.optInt("weekTargetSteps");
		member.athleteActivityLevel = p.optInt("athleteActivityLevel");
		// Alarm strings stay null when absent. The switches and cycles below default to 0, which
		// the field comments define as off and as no repeat days.
		member.alarmClock1 = p.isNull("alarmClock1") ? null : p.optString("alarmClock1");
		member.alarmClock2 = p.isNull("alarmClock2") ? null : p.optString("alarmClock2");
		member.alarmClock3 = p.isNull("alarmClock3") ? null : p.optString("alarmClock3");
		member.alarmClock4 = p.isNull("alarmClock4") ? null : p.optString("alarmClock4");
		member.alarmSwitch1 = p.optInt("alarmSwitch1");
		member.alarmSwitch2 = p.optInt("alarmSwitch2");
		member.alarmSwitch3 = p.optInt("alarmSwitch3");
		member.alarmSwitch4 = p.optInt("alarmSwitch4");
		member.alarmCycle1 = p.optInt("alarmCycle1");
		member.alarmCycle2 = p.optInt("alarmCycle2");
		member.alarmCycle3 = p.optInt("alarmCycle3");
		member.alarmCycle4 = p.optInt("alarmCycle4");
		member.sleepTs = p.isNull("sleepTs") ? null : p.optString("sleepTs");
		member.wakeUpTs = p.isNull("wakeUpTs") ? null : p.optString("wakeUpTs");
		// sleepSwitch also defaults to 0 when it is missing.
		member.sleepSwitch = p.optInt("sleepSwitch");
		return member;
	}
}
