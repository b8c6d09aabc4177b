/*
 * Converts an account between its fields and the JSON shape used with the server, where the four
 * unit fields sit in a nested accountProfile object rather than beside id and username.
 * toJsonObject builds that nested form, and JsonObjecttoAccount reads it back or accepts a flat
 * object. A null string field is left out on write, because JSONObject.put with null removes the
 * key, and it comes back as null on read, so a round trip keeps it null.
 */
package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号信息。JSON 与 AccountRequest 一致：单位放在 accountProfile 中。
 */
public class Account {

	@Id
	public String id;
	public String app;
	public String carrier;
	public String username;
	public String password;
	public String email;
	public long mobile;
	/** kg / lb */
	public String weightUnit;
	/** m / ft */
	public String heightUnit;
	/** mmHg / kPa */
	public String bpUnit;
	/** mile / km */
	public String distanceUnit;
	/** 最后一次从服务器下载数据的时间戳 */
	public long ts;

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("app", app);
			obj.put("carrier", carrier);
			obj.put("username", username);
			obj.put("password", password);
			obj.put("email", email);
			obj.put("mobile", mobile);
			obj.put("ts", ts);
			// The units go into their own object so the output matches the nested layout that the
			// reader looks for first.
			JSONObject profile = new JSONObject();
			profile.put("weightUnit", weightUnit);
			profile.put("heightUnit", heightUnit);
			profile.put("bpUnit", bpUnit);
			profile.put("distanceUnit", distanceUnit);
			obj.put("accountProfile", profile);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException discards the partly built object, so callers get null rather than
			// an incomplete account.
			obj = null;
		}
		return obj;
	}

	/**
	 * Reads the units from accountProfile, or from the object itself when that key is absent.
	 */
	public static Account JsonObjecttoAccount(JSONObject obj) {
		Account account = new Account();
		// isNull is true both for a missing key and for JSON null. Checking it first keeps such
		// fields null, where optString alone would give an empty string.
		account.id = obj.isNull("id") ? null : obj.optString("id");
		account.app = obj.isNull("app") ? null : obj.optString("app");
		account.carrier = obj.isNull("carrier") ? null : obj.optString("carrier");
		account.username = obj.isNull("username") ? null : obj.optString("username");
		account.password = obj.isNull("password") ? null : obj.optString("password");
		account.email = obj.isNull("email") ? null : obj.optString("email");
		// An absent number reads as 0.
		account.mobile = obj.optLong("mobile");
		account.ts = obj.optLong("ts");
		JSONObject profile = obj.optJSONObject("accountProfile");
		// Fallback: a flat object such as {"id":"a","weightUnit":"kg"} has no accountProfile, so
		// the units are read from the top level instead.
		if (profile == null) {
			profile = obj;
		}
		account.weightUnit = profile.isNull("weightUnit") ? null : profile.optString("weightUnit");
		account.heightUnit = profile.isNull("heightUnit") ? null : profile.optString("heightUnit");
		account.bpUnit = profile.isNull("bpUnit") ? null : profile.optString("bpUnit");
		account.distanceUnit = profile.isNull("distanceUnit") ? null : profile.optString("distanceUnit");
		return account;
	}
}
