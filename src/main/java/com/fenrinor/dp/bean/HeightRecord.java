/*
 * Carries one height reading and converts it three ways: to JSON for the server, back from JSON,
 * and from the current cursor row. All three paths use the field names as keys and column names.
 * Dates are written with AidTools.fmtDate and read with AidTools.parseDate.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.winter.AidTools;
import com.fenrinor.dp.winter.Id;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身高测量记录。JSON 键与 HeightRecordRequest 一致，日期为 "yyyy-MM-dd HH:mm:ss"。
 */
public class HeightRecord {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public String deviceSn;
	public Date measurementDate;
	/** cm */
	public double height;
	public int state;
	public int battery;
	/** 设备上报的原始时间 */
	public String utc;
	/** 1：已读；0未读 */
	public int hadRead;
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
			// A non-finite height makes put throw, so the method returns null instead of an
			// object.
			obj.put("height", height);
			obj.put("state", state);
			obj.put("battery", battery);
			obj.put("utc", utc);
			obj.put("hadRead", hadRead);
			obj.put("remark", remark);
			obj.put("deleted", deleted);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public static HeightRecord JsonObjecttoHeightRecord(JSONObject obj) {
		HeightRecord record = new HeightRecord();
		record.id = obj.isNull("id") ? null : obj.optString("id");
		record.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		record.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		record.deviceId = obj.isNull("deviceId") ? null : obj.optString("deviceId");
		record.deviceSn = obj.isNull("deviceSn") ? null : obj.optString("deviceSn");
		// An absent date hands parseDate a null rather than an empty string.
		record.measurementDate = AidTools.parseDate(obj.optString("measurementDate", null));
		record.height = obj.optDouble("height", 0);
		record.state = obj.optInt("state");
		record.battery = obj.optInt("battery");
		record.utc = obj.isNull("utc") ? null : obj.optString("utc");
		// hadRead and deleted are plain ints, so a missing key reads as 0, which means unread and
		// not deleted.
		record.hadRead = obj.optInt("hadRead");
		record.remark = obj.isNull("remark") ? null : obj.optString("remark");
		record.deleted = obj.optInt("deleted");
		return record;
	}

	/**
	 * Reads the cursor's current row without moving the cursor. Each column is looked up by name,
	 * so every one named below must be in the query.
	 */
	public static HeightRecord parse(Cursor cursor) {
		HeightRecord record = new HeightRecord();
		record.id = cursor.getString(cursor.getColumnIndex("id"));
		record.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		record.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		record.deviceSn = cursor.getString(cursor.getColumnIndex("deviceSn"));
		record.measurementDate = AidTools.parseDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		record.height = cursor.getDouble(cursor.getColumnIndex("height"));
		record.state = cursor.getInt(cursor.getColumnIndex("state"));
		record.battery = cursor.getInt(cursor.getColumnIndex("battery"));
		record.utc = cursor.getString(cursor.getColumnIndex("utc"));
		record.hadRead = cursor.getInt(cursor.getColumnIndex("hadRead"));
		record.remark = cursor.getString(cursor.getColumnIndex("remark"));
		// Deleted rows are returned like any others; filtering on this flag is up to the caller.
		record.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		return record;
	}
}
