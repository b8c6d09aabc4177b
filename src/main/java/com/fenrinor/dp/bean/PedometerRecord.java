/*
 * Carries one pedometer reading and converts it between a JSON object for the server, a database
 * row read through a Cursor, and a copy owned by another account and member. toJsonObject and
 * JsonObjecttoPedometerRecord use the same keys, so a record survives the round trip, while parse
 * reads the columns under the field names. Dates travel as text through AidTools.fmtDate and
 * AidTools.parseDate on both paths.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.winter.AidTools;
import com.fenrinor.dp.winter.Id;
import com.fenrinor.tools.Tools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计步器记录（dataType 0：计步；1：A4 计步；2：A4 睡眠，睡眠等级在 intensityLevel）。
 * JSON 键与 PedometerRecordRequest 一致（walkSteps 写作 "steps"），日期为 "yyyy-MM-dd HH:mm:ss"。
 */
public class PedometerRecord {

	/**
	 * The copying constructor never keeps the source's value here; it takes a new one from
	 * Tools.generateId.
	 */
	@Id
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public String deviceSn;
	public Date measurementDate;
	/** 设备上的用户编号 */
	public int userNo;
	/** 设备上报的原始时间 */
	public String utc;
	public int walkSteps;
	public int runSteps;
	/** 运动量 */
	public double examount;
	public double calories;
	public String exerciseTime;
	public String distance;
	public int battery;
	/** 睡眠状态：0 清醒；1 入睡；2 睡眠中；3 醒来 */
	public String sleepStatus;
	/**
	 * ServerThread.download sorts records by this value: 2 becomes a SleepInfoA4, 1 goes to the A4
	 * step statistics, and any other value goes to the older per-day step handling.
	 */
	public int dataType;
	public int intensityLevel;
	public String remark;
	/** 1：已经删除；0未删除 */
	public int deleted;

	public PedometerRecord() {

	}

	/**
	 * Copies every reading of record under a new id, for the given account and member.
	 */
	public PedometerRecord(String accountId, String memberId, PedometerRecord record) {
		// Only id, accountId and memberId differ from record; every other field is assigned
		// straight across, so measurementDate refers to the same Date object as record's.
		this.id = Tools.generateId();
		this.accountId = accountId;
		this.memberId = memberId;
		this.deviceId = record.deviceId;
		this.deviceSn = record.deviceSn;
		this.measurementDate = record.measurementDate;
		this.userNo = record.userNo;
		this.utc = record.utc;
		this.walkSteps = record.walkSteps;
		this.runSteps = record.runSteps;
		this.examount = record.examount;
		this.calories = record.calories;
		this.exerciseTime = record.exerciseTime;
		this.distance = record.distance;
		this.battery = record.battery;
		this.sleepStatus = record.sleepStatus;
		this.dataType = record.dataType;
		this.intensityLevel = record.intensityLevel;
		this.remark = record.remark;
		this.deleted = record.deleted;
	}

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("accountId", accountId);
			obj.put("memberId", memberId);
			obj.put("deviceId", deviceId);
			obj.put("deviceSn", deviceSn);
			obj.put("measurementDate", AidTools.fmtDate(measurementDate));
			obj.put("userNo", userNo);
			obj.put("utc", utc);
			// walkSteps goes out under "steps", the key JsonObjecttoPedometerRecord reads it back
			// from; the database column keeps the name walkSteps.
			obj.put("steps", walkSteps);
			obj.put("runSteps", runSteps);
			obj.put("examount", examount);
			obj.put("calories", calories);
			obj.put("exerciseTime", exerciseTime);
			obj.put("distance", distance);
			obj.put("battery", battery);
			obj.put("sleepStatus", sleepStatus);
			obj.put("dataType", dataType);
			obj.put("intensityLevel", intensityLevel);
			obj.put("remark", remark);
			obj.put("deleted", deleted);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any put failure discards the whole object, so the method returns null rather than a
			// partial one; put throws, for example, when examount or calories is NaN or infinite.
			obj = null;
		}
		return obj;
	}

	/**
	 * isNull is true for both a missing key and JSON null, so in both cases each text field comes
	 * out as Java null instead of optString's fallback text.
	 */
	public static PedometerRecord JsonObjecttoPedometerRecord(JSONObject obj) {
		PedometerRecord record = new PedometerRecord();
		record.id = obj.isNull("id") ? null : obj.optString("id");
		record.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		record.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		record.deviceId = obj.isNull("deviceId") ? null : obj.optString("deviceId");
		record.deviceSn = obj.isNull("deviceSn") ? null : obj.optString("deviceSn");
		// A missing key hands null to AidTools.parseDate.
		record.measurementDate = AidTools.parseDate(obj.optString("measurementDate", null));
		// Missing numbers become 0; the doubles name 0 as fallback because optDouble's own default
		// is NaN, which toJsonObject could not put back.
		record.userNo = obj.optInt("userNo");
		record.utc = obj.isNull("utc") ? null : obj.optString("utc");
		record.walkSteps = obj.optInt("steps");
		record.runSteps = obj.optInt("runSteps");
		record.examount = obj.optDouble("examount", 0);
		record.calories = obj.optDouble("calories", 0);
		record.exerciseTime = obj.isNull("exerciseTime") ? null : obj.optString("exerciseTime");
		record.distance = obj.isNull("distance") ? null : obj.optString("distance");
		record.battery = obj.optInt("battery");
		record.sleepStatus = obj.isNull("sleepStatus") ? null : obj.optString("sleepStatus");
		record.dataType = obj.optInt("dataType");
		record.intensityLevel = obj.optInt("intensityLevel");
		record.remark = obj.isNull("remark") ? null : obj.optString("remark");
		record.deleted = obj.optInt("deleted");
		return record;
	}

	/**
	 * Reads the row the cursor already points at; it neither moves nor closes the cursor, so the
	 * caller positions it and iterates.
	 */
	public static PedometerRecord parse(Cursor cursor) {
		PedometerRecord record = new PedometerRecord();
		record.id = cursor.getString(cursor.getColumnIndex("id"));
		record.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		record.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		record.deviceSn = cursor.getString(cursor.getColumnIndex("deviceSn"));
		record.measurementDate = AidTools.parseDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		record.userNo = cursor.getInt(cursor.getColumnIndex("userNo"));
		record.utc = cursor.getString(cursor.getColumnIndex("utc"));
		record.walkSteps = cursor.getInt(cursor.getColumnIndex("walkSteps"));
		record.runSteps = cursor.getInt(cursor.getColumnIndex("runSteps"));
		record.examount = cursor.getDouble(cursor.getColumnIndex("examount"));
		record.calories = cursor.getDouble(cursor.getColumnIndex("calories"));
		record.exerciseTime = cursor.getString(cursor.getColumnIndex("exerciseTime"));
		record.distance = cursor.getString(cursor.getColumnIndex("distance"));
		record.battery = cursor.getInt(cursor.getColumnIndex("battery"));
		record.sleepStatus = cursor.getString(cursor.getColumnIndex("sleepStatus"));
		record.dataType = cursor.getInt(cursor.getColumnIndex("dataType"));
		record.intensityLevel = cursor.getInt(cursor.getColumnIndex("intensityLevel"));
		record.remark = cursor.getString(cursor.getColumnIndex("remark"));
		record.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		return record;
	}
}
