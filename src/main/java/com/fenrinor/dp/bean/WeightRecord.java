/*
 * Carries one body-composition measurement and converts it between a JSON object for the server
 * and a database row read through a Cursor. JSON keys and column names both equal the field names,
 * and the two dates, measurementDate and created, pass as text through AidTools.fmtDate and
 * AidTools.parseDate on every path.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.winter.AidTools;
import com.fenrinor.dp.winter.Id;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重测量记录。JSON 键为字段名，日期为 "yyyy-MM-dd HH:mm:ss"。
 */
public class WeightRecord {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public String deviceSn;
	/**
	 * Sent as formatted text; on the JSON side a missing key hands null to AidTools.parseDate.
	 */
	public Date measurementDate;
	/** kg */
	public double weight;
	public double bmi;
	/** 脂肪率 % */
	public double pbf;
	/** 阻抗 */
	public double resistance;
	/** 水分率 % */
	public double bodyWater;
	/** 肌肉 */
	public double muscle;
	/** 骨量 */
	public double bone;
	public int battery;
	/** 设备上报的原始时间 */
	public String utc;
	/**
	 * Handled like measurementDate, through the same AidTools calls.
	 */
	public Date created;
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
			obj.put("weight", weight);
			obj.put("bmi", bmi);
			obj.put("pbf", pbf);
			obj.put("resistance", resistance);
			obj.put("bodyWater", bodyWater);
			obj.put("muscle", muscle);
			obj.put("bone", bone);
			obj.put("battery", battery);
			obj.put("utc", utc);
			obj.put("created", AidTools.fmtDate(created));
			obj.put("deleted", deleted);
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed put discards the whole object and returns null, for example when any of the
			// doubles is NaN or infinite.
			obj = null;
		}
		return obj;
	}

	/**
	 * isNull covers both a missing key and JSON null, so text fields come out as Java null; the
	 * doubles fall back to 0 rather than optDouble's default NaN, which toJsonObject could not
	 * write back.
	 */
	public static WeightRecord JsonObjecttoWeight(JSONObject obj) {
		WeightRecord record = new WeightRecord();
		record.id = obj.isNull("id") ? null : obj.optString("id");
		record.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		record.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		record.deviceId = obj.isNull("deviceId") ? null : obj.optString("deviceId");
		record.deviceSn = obj.isNull("deviceSn") ? null : obj.optString("deviceSn");
		record.measurementDate = AidTools.parseDate(obj.optString("measurementDate", null));
		record.weight = obj.optDouble("weight", 0);
		record.bmi = obj.optDouble("bmi", 0);
		record.pbf = obj.optDouble("pbf", 0);
		record.resistance = obj.optDouble("resistance", 0);
		record.bodyWater = obj.optDouble("bodyWater", 0);
		record.muscle = obj.optDouble("muscle", 0);
		record.bone = obj.optDouble("bone", 0);
		// A missing battery or deleted value becomes 0.
		record.battery = obj.optInt("battery");
		record.utc = obj.isNull("utc") ? null : obj.optString("utc");
		record.created = AidTools.parseDate(obj.optString("created", null));
		record.deleted = obj.optInt("deleted");
		return record;
	}

	/**
	 * Reads the cursor's current row; the caller positions the cursor, and this method neither
	 * moves nor closes it.
	 */
	public static WeightRecord parse(Cursor cursor) {
		WeightRecord record = new WeightRecord();
		record.id = cursor.getString(cursor.getColumnIndex("id"));
		record.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		record.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
		record.deviceSn = cursor.getString(cursor.getColumnIndex("deviceSn"));
		record.measurementDate = AidTools.parseDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		record.weight = cursor.getDouble(cursor.getColumnIndex("weight"));
		record.bmi = cursor.getDouble(cursor.getColumnIndex("bmi"));
		record.pbf = cursor.getDouble(cursor.getColumnIndex("pbf"));
		record.resistance = cursor.getDouble(cursor.getColumnIndex("resistance"));
		record.bodyWater = cursor.getDouble(cursor.getColumnIndex("bodyWater"));
		record.muscle = cursor.getDouble(cursor.getColumnIndex("muscle"));
		record.bone = cursor.getDouble(cursor.getColumnIndex("bone"));
		record.battery = cursor.getInt(cursor.getColumnIndex("battery"));
		record.utc = cursor.getString(cursor.getColumnIndex("utc"));
		// created is stored as text and parsed like measurementDate.
		record.created = AidTools.parseDate(cursor.getString(cursor.getColumnIndex("created")));
		record.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		return record;
	}
}
