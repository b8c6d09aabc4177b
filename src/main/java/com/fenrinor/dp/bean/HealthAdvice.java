/*
 * Wraps a single id and converts it to and from JSON; an absent or null id stays null both ways.
 */
package com.fenrinor.dp.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康建议
 */
public class HealthAdvice {

	public String id;

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public static HealthAdvice JsonObjecttoHealthAdvice(JSONObject obj) {
		HealthAdvice advice = new HealthAdvice();
		advice.id = obj.isNull("id") ? null : obj.optString("id");
		return advice;
	}
}
