/*
 * Converts device bindings to upload JSON: one method maps a single binding to a flat object, the
 * other wraps a list of them in a deviceBinding array by calling the first once per element.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.DeviceBinding;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************
 * 设备绑定表 — 配置返回上传服务器的JSON数据
 * 
 */
public class DeviceBindingRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 * @param deviceBind
	 * @return
	 */
	@SuppressWarnings("boxing")
	public JSONObject toJsonObject(DeviceBinding deviceBind){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("deviceId", deviceBind.deviceId);
			// Null deviceSn, broadcast and password drop out, since org.json removes keys whose
			// value is null.
			obj.put("deviceSn", deviceBind.deviceSn==null ? null : deviceBind.deviceSn);
			obj.put("userNo", deviceBind.userNo);

			obj.put("accountId", deviceBind.accountId);
			obj.put("memberId", deviceBind.memberId);
			obj.put("mac", deviceBind.mac);
			
			obj.put("serviceNo", deviceBind.serviceNo);
			obj.put("broadcast", deviceBind.broadcast==null ? null : deviceBind.broadcast);
			obj.put("password", deviceBind.password==null ? null : deviceBind.password);
			obj.put("deleted", deviceBind.deleted);
			
		} catch (Exception e) {
			
		}
		
		return obj;
	}
	
	public JSONObject toJsonObject(List<DeviceBinding> deviceBindings){

		JSONObject obj = new JSONObject();
		JSONArray deviceBindArray = new JSONArray();
		try {
			
			// A null or empty list returns an empty object with no deviceBinding key.
			if(deviceBindings!=null){
				if(deviceBindings.size()>0){
					for(int i=0;i<deviceBindings.size();i++){
						deviceBindArray.put(new DeviceBindingRequest().toJsonObject(deviceBindings.get(i)));
					}
					obj.put("deviceBinding", deviceBindArray);
					
				}
			}

		} catch (JSONException e) {
			// Only JSONException is caught here; the per-element calls already swallow their own
			// failures.
			e.printStackTrace();
		}
		return obj;
	}
}
