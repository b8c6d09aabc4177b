/*
 * Carries one blood pressure reading and converts it three ways: to a JSON object for the server,
 * back from such an object, and from the current row of a database cursor. JSON keys and column
 * names are the same as the field names. The JSON output formats the date with AidTools.fmtDate,
 * and both readers parse it with AidTools.parseDate. The two flags are JSON booleans, but the
 * cursor path reads them as integer columns.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.winter.AidTools;
import com.fenrinor.dp.winter.Id;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压测量记录。JSON 键与 BPRecordRequest 一致，日期为 "yyyy-MM-dd HH:mm:ss"。
 */
public class BPRecord {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public String deviceSn;
	public Date measurementDate;
	/** 测量时段 */
	public int hourPeriod;
	/** 收缩压 mmHg */
	public double systolicPressure;
	/** 舒张压 mmHg */
	public double diastolicPressure;
	/** 心率 */
	public double heartRate;
	public int bpstate;
	public int htstate;
	/** 心律不齐 */
	public boolean irregularHeartbeat;
	/** 测量时身体移动 */
	public boolean movementError;
	public int battery;
	/** 设备上的用户编号 */
	public int userNo;
	/** 设备上报的原始时间 */
	public String utc;
	public String remark;
	/** 1：已经删除；0未删除 */
	public int deleted;

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("accountId", accountId);
			obj.put("memberId", memberId);
			obj.put("deviceId", deviceId);
			obj.put("deviceSn", deviceSn);
			obj.put("measurementDate", AidTools.fmtDate(measurementDate));
			obj.put("hourPeriod", hourPeriod);
			// JSONObject.put rejects NaN and infinite doubles with a JSONException, so a
			// non-finite pressure or heart rate makes this method return null.
			obj.put("systolicPressure", systolicPressure);
			obj.put("diastolicPressure", diastolicPressure);
			obj.put("heartRate", heartRate);
			obj.put("bpstate", bpstate);
			obj.put("htstate", htstate);
			obj.put("irregularHeartbeat", irregularHeartbeat);
			obj.put("movementError", movementError);
			obj.put("battery", battery);
			obj.put("userNo", userNo);
			obj.put("utc", utc);
			obj.put("remark", remark);
			obj.put("deleted", deleted);
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the whole object is dropped and null is returned.
			obj = null;
		}
		return obj;
	}

	public static BPRecord JsonObjecttoBPRecord(JSONObject obj) {
		BPRecord record = new BPRecord();
		record.id = obj.isNull("id") ? null : obj.optString("id");
		record.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		record.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		record.deviceId = obj.isNull("deviceId") ? null : obj.optString("deviceId");
		record.deviceSn = obj.isNull("deviceSn") ? null : obj.optString("deviceSn");
		// An absent date key hands null to parseDate rather than an empty string.
		record.measurementDate = AidTools.parseDate(obj.optString("measurementDate", null));
		record.hourPeriod = obj.optInt("hourPeriod");
		// Missing numbers default to 0, which the returned record cannot tell apart from a real
		// zero reading.
		record.systolicPressure = obj.optDouble("systolicPressure", 0);
		record.diastolicPressure = obj.optDouble("diastolicPressure", 0);
		record.heartRate = obj.optDouble("heartRate", 0);
		record.bpstate = obj.optInt("bpstate");
		record.htstate = obj.optInt("htstate");
		// optBoolean accepts true, false or the strings "true" and "false". Anything else, or a
		// missing key, gives false.
		record.irregularHeartbeat = obj.optBoolean("irregularHeartbeat");
		record.movementError = obj.optBoolean("movementError");
		record.battery = obj.optInt("battery");
		record.userNo = obj.optInt("userNo");
		record.utc = obj.isNull("utc") ? null : obj.optString("utc");
		record.remark = obj.isNull("remark") ? null : obj.optString("remark");
		record.deleted = obj.optInt("deleted");
		return record;
	}

	/**
	 * Reads the row the cursor currently points at and does not move it, so the caller positions
	 * the cursor. Columns are found by name, so the query must select every column used here.
	 */
	public static BPRecord parse(Cursor cursor) {
		BPRecord record = new BPRecord();
		record.id = cursor.getString(cursor.getColumnIndex("id"));
		record.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		record.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		record.deviceSn = cursor.getString(cursor.getColumnIndex("deviceSn"));
		record.measurementDate = AidTools.parseDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		record.hourPeriod = cursor.getInt(cursor.getColumnIndex("hourPeriod"));
		record.systolicPressure = cursor.getDouble(cursor.getColumnIndex("systolicPressure"));
		record.diastolicPressure = cursor.getDouble(cursor.getColumnIndex("diastolicPressure"));
		record.heartRate = cursor.getDouble(cursor.getColumnIndex("heartRate"));
		record.bpstate = cursor.getInt(cursor.getColumnIndex("bpstate"));
		record.htstate = cursor.getInt(cursor.getColumnIndex("htstate"));
		// Only the stored value 1 means true; 0 or any other number reads as false.
		record.irregularHeartbeat = cursor.getInt(cursor.getColumnIndex("irregularHeartbeat")) == 1;
		record.movementError = cursor.getInt(cursor.getColumnIndex("movementError")) == 1;
		record.battery = cursor.getInt(cursor.getColumnIndex("battery"));
		record.userNo = cursor.getInt(cursor.getColumnIndex("userNo"));
		record.utc = cursor.getString(cursor.getColumnIndex("utc"));
		record.remark = cursor.getString(cursor.getColumnIndex("remark"));
		// Removed records are returned as well; filtering on deleted is left to the caller.
		record.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		return record;
	}
}
