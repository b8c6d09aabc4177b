/*
 * Holds one login method linked to an account and maps it to and from JSON. A whole list of
 * bindings is read from a JSON array in one call, one object per element.
 */
package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;
import com.fenrinor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号的登录方式（第三方帐号绑定）
 */
public class AccountBinding {

	/**
	 * Each new instance gets a generated id, so a binding built in code has an id before it is
	 * saved.
	 */
	@Id
	public String id = Tools.generateId();
	public String accountId;
	/** 登录类型，6 为第三方帐号 */
	public int loginType;
	public String openId;
	public String accessToken;
	public String nickname;

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("accountId", accountId);
			obj.put("loginType", loginType);
			obj.put("openId", openId);
			obj.put("accessToken", accessToken);
			obj.put("nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	/**
	 * Elements that are not objects are skipped.
	 */
	public static List<AccountBinding> JsonObjecttoAccountBinding(JSONArray array) {
		List<AccountBinding> list = new ArrayList<AccountBinding>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			AccountBinding binding = new AccountBinding();
			// The generated id is replaced only when the JSON carries a non-null id; otherwise the
			// binding keeps its fresh one.
			if (!obj.isNull("id")) {
				binding.id = obj.optString("id");
			}
			binding.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
			// A missing loginType reads as 0.
			binding.loginType = obj.optInt("loginType");
			binding.openId = obj.isNull("openId") ? null : obj.optString("openId");
			binding.accessToken = obj.isNull("accessToken") ? null : obj.optString("accessToken");
			binding.nickname = obj.isNull("nickname") ? null : obj.optString("nickname");
			list.add(binding);
		}
		return list;
	}
}
