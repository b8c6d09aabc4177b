/*
 * Represents a step or sleep goal for one member over a day or a week, and maps it to JSON, from
 * JSON and from a cursor row. marTime ties the goal to the start of its day or week. When incoming
 * JSON lacks marTime, the reader derives it from settingTime and the period.
 */
package com.fenrinor.dp.bean;

import android.database.Cursor;

import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.AidTools;
import com.fenrinor.dp.winter.Id;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员目标。JSON 键与 MemberGoalRequest 一致。
 */
public class MemberGoal {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	/** 目标类型：1 运动目标；2 睡眠目标 */
	public int type;
	/** 周期：1 天；2 周 */
	public int period;
	/** 设置时间 "yyyy-MM-dd HH:mm:ss" */
	public String settingTime;
	/** 目标值（步数或睡眠分钟） */
	public int goal;
	/** 所在天或周的起始时间 */
	public long marTime;
	/** 1：已经删除；0未删除 */
	public int deleted;

	public MemberGoal() {

	}

	/**
	 * Sets every field except deleted, which stays 0, so a goal built here counts as not deleted.
	 */
	public MemberGoal(String id, String accountId, String memberId, int type, int period, String settingTime,
			int goal, long marTime) {
		this.id = id;
		this.accountId = accountId;
		this.memberId = memberId;
		this.type = type;
		this.period = period;
		this.settingTime = settingTime;
		this.goal = goal;
		this.marTime = marTime;
	}

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("accountId", accountId);
			obj.put("memberId", memberId);
			obj.put("type", type);
			obj.put("period", period);
			obj.put("settingTime", settingTime);
			obj.put("goal", goal);
			obj.put("marTime", marTime);
			obj.put("deleted", deleted);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public static MemberGoal JsonObjecttoMemberGoal(JSONObject obj) {
		MemberGoal goal = new MemberGoal();
		goal.id = obj.isNull("id") ? null : obj.optString("id");
		goal.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		goal.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		goal.type = obj.optInt("type");
		goal.period = obj.optInt("period");
		goal.settingTime = obj.isNull("settingTime") ? null : obj.optString("settingTime");
		goal.goal = obj.optInt("goal");
		// optLong gives 0 both for a missing key and for JSON null; only the missing case is
		// repaired below.
		goal.marTime = obj.optLong("marTime");
		// MemberGoalRequest sends no marTime: it is then the start of the day or week of settingTime.
		Date setting = AidTools.parseDate(goal.settingTime);
		// has is true even for JSON null, so {"marTime":null} keeps 0. With period 2, a parsed
		// settingTime aligns to the week start computed by TimeUtil.getFirstSecondInWeek. With
		// period 1, or any other value, it aligns to the start of its day.
		if (!obj.has("marTime") && setting != null) {
			goal.marTime = goal.period == 2 ? TimeUtil.getFirstSecondInWeek(setting.getTime())
					: TimeUtil.getFirstSecondInDay(setting.getTime());
		}
		goal.deleted = obj.optInt("deleted");
		return goal;
	}

	/**
	 * Reads the current row without moving the cursor; marTime comes straight from the column,
	 * with no derivation.
	 */
	public static MemberGoal parse(Cursor cursor) {
		MemberGoal goal = new MemberGoal();
		goal.id = cursor.getString(cursor.getColumnIndex("id"));
		goal.accountId = cursor.getString(cursor.getColumnIndex("accountId"));
		goal.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
		goal.type = cursor.getInt(cursor.getColumnIndex("type"));
		goal.period = cursor.getInt(cursor.getColumnIndex("period"));
		goal.settingTime = cursor.getString(cursor.getColumnIndex("settingTime"));
		goal.goal = cursor.getInt(cursor.getColumnIndex("goal"));
		goal.marTime = cursor.getLong(cursor.getColumnIndex("marTime"));
		goal.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
		return goal;
	}
}
