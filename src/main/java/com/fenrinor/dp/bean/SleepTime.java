/*
 * Holds a member's rest-time setting and converts it between a JSON object and a database row,
 * keyed by an id built from member and day. generationId needs memberId and marTime set first, and
 * equals(int, long, long) lets a caller see whether new values differ before saving.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.winter.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员设定的休息时间，从 marTime 那天起生效。JSON 键为字段名，时间为毫秒数。
 */
public class SleepTime {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	/** 生效那天的起始时间 */
	public long marTime;
	/** 1 启用；0 关闭 */
	public int isEnable;
	/**
	 * Millisecond time; SleepInfoA4 takes its analysis window from startTime minus 2 hours to
	 * endTime plus 5 hours.
	 */
	public long startTime;
	public long endTime;

	/**
	 * One setting per member and day, so saving the same day again replaces it.
	 */
	public void generationId() {
		// For example, memberId "m1" and marTime 1500000000000 give "Mm1T1500000000000".
		id = "M" + memberId + "T" + marTime;
	}

	/**
	 * True when the setting already holds these values.
	 */
	public boolean equals(int isEnable, long startTime, long endTime) {
		// An overload, not Object.equals: id, accountId, memberId and marTime are not compared.
		return this.isEnable == isEnable && this.startTime == startTime && this.endTime == endTime;
	}

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("accountId", accountId);
			obj.put("memberId", memberId);
			obj.put("marTime", marTime);
			obj.put("isEnable", isEnable);
			obj.put("startTime", startTime);
			obj.put("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public static SleepTime jsonObjectToSleepTime(JSONObject obj) {
		SleepTime sleepTime = new SleepTime();
		sleepTime.id = obj.isNull("id") ? null : obj.optString("id");
		sleepTime.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		sleepTime.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		// Missing or non-numeric values become 0 through optLong and optInt.
		sleepTime.marTime = obj.optLong("marTime");
		sleepTime.isEnable = obj.optInt("isEnable");
		sleepTime.startTime = obj.optLong("startTime");
		sleepTime.endTime = obj.optLong("endTime");
		return sleepTime;
	}

	/**
	 * Reads the cursor's current row without moving it.
	 */
	public static SleepTime parse(Cursor cursor) {
		SleepTime sleepTime = new SleepTime();
		sleepTime.id = cursor.getString(cursor.getColumnIndex("id"));
		sleepTime.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		sleepTime.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		sleepTime.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		sleepTime.isEnable = cursor.getInt(cursor.getColumnIndex("isEnable"));
		sleepTime.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
		sleepTime.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
		return sleepTime;
	}
}
