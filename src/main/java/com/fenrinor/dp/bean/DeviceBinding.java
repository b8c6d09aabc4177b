/*
 * Records which member uses a device under which user number, together with the pairing details,
 * and maps the binding to and from the server's JSON shape. Absent string fields round-trip as
 * null, and absent numbers read as 0.
 */
package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与成员的绑定关系。JSON 键与 DeviceBindingRequest 一致。
 */
public class DeviceBinding {

	@Id
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public String deviceSn;
	public String deviceName;
	/** 设备上的用户编号 */
	public int userNo;
	public String mac;
	public String serviceNo;
	/** 广播ID */
	public String broadcast;
	/** 配对密码 */
	public String password;
	/** 1 自己的设备；2 访客；3 家人 */
	public int bindStyle;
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
			obj.put("deviceName", deviceName);
			obj.put("userNo", userNo);
			obj.put("mac", mac);
			obj.put("serviceNo", serviceNo);
			obj.put("broadcast", broadcast);
			obj.put("password", password);
			obj.put("bindStyle", bindStyle);
			obj.put("deleted", deleted);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null on any JSONException, so callers must check the result before sending
			// it.
			obj = null;
		}
		return obj;
	}

	public static DeviceBinding JsonObjecttoDevice(JSONObject obj) {
		DeviceBinding binding = new DeviceBinding();
		binding.id = obj.isNull("id") ? null : obj.optString("id");
		binding.accountId = obj.isNull("accountId") ? null : obj.optString("accountId");
		binding.memberId = obj.isNull("memberId") ? null : obj.optString("memberId");
		binding.deviceId = obj.isNull("deviceId") ? null : obj.optString("deviceId");
		binding.deviceSn = obj.isNull("deviceSn") ? null : obj.optString("deviceSn");
		binding.deviceName = obj.isNull("deviceName") ? null : obj.optString("deviceName");
		binding.userNo = obj.optInt("userNo");
		binding.mac = obj.isNull("mac") ? null : obj.optString("mac");
		binding.serviceNo = obj.isNull("serviceNo") ? null : obj.optString("serviceNo");
		binding.broadcast = obj.isNull("broadcast") ? null : obj.optString("broadcast");
		binding.password = obj.isNull("password") ? null : obj.optString("password");
		// A missing bindStyle reads as 0, which matches none of the documented styles 1 to 3.
		binding.bindStyle = obj.optInt("bindStyle");
		// deleted is taken as sent, so a binding removed on the server arrives with 1 and is still
		// returned.
		binding.deleted = obj.optInt("deleted");
		return binding;
	}
}
