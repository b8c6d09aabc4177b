/*
 * Holds one BMI value together with the weight and height behind it and the ids of those two
 * source records, and converts it to and from the server's JSON shape. Nothing here computes bmi
 * from weight and height; all three numbers are stored and sent as given.
 */
package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.AidTools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BMI 记录（由体重记录与身高记录得出）。JSON 键与 BmirecordRequest 一致。
 */
public class Bmirecord {

	public String id;
	public String accountId;
	public String memberId;
	public Date measurementDate;
	public double weight;
	public double height;
	public double bmi;
	public String weightRecordId;
	public String heightRecordId;
	public String remark;
	/** 1：已经删除；0未删除 */
	public int deleted;

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("accountId", accountId);
			obj.put("memberId", memberId);
			obj.put("measurementDate", AidTools.fmtDate(measurementDate));
			obj.put("weight", weight);
			obj.put("height", height);
			// A NaN or infinite bmi, weight or height makes put throw, and the method then returns
			// null.
			obj.put("bmi", bmi);
			obj.put("weightRecordId", weightRecordId);
			obj.put("heightRecordId", heightRecordId);
			obj.put("remark", remark);
			obj.put("deleted", deleted);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public static Bmirecord JsonObjecttoBmirecord(JSONObject obj) {
		Bmirecord record = new Bmirecord();
		record.id = obj.isNull("id") ? null : obj.optString("id");
		record.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		record.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		// A missing date passes null to parseDate. Missing numbers read as 0 and missing strings
		// stay null.
		record.measurementDate = AidTools.parseDate(obj.optString("measurementDate", null));
		record.weight = obj.optDouble("weight", 0);
		record.height = obj.optDouble("height", 0);
		record.bmi = obj.optDouble("bmi", 0);
		record.weightRecordId = obj.isNull("weightRecordId") ? null : obj.optString("weightRecordId");
		record.heightRecordId = obj.isNull("heightRecordId") ? null : obj.optString("heightRecordId");
		record.remark = obj.isNull("remark") ? null : obj.optString("remark");
		record.deleted = obj.optInt("deleted");
		return record;
	}
}
