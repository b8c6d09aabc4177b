/*
 * Maps one Device to its upload JSON; the qrCode field is sent under the lower-case key qrcode.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.Device;

import org.json.JSONObject;

/***********************************************************
 * 设备信息表 — 配置返回上传服务器的JSON数据
 * 
 */
public class DeviceRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 **/
	public JSONObject toJsonObject(Device device){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("id", device.id);
			// Each null text field is left out because putting null removes the key; the two
			// numeric fields are written as they are.
			obj.put("sn", device.sn==null ? null : device.sn);
			obj.put("qrcode", device.qrCode==null ? null : device.qrCode);
			obj.put("deviceType", device.deviceType==null ? null : device.deviceType);
			obj.put("deviceName", device.deviceName==null ? null : device.deviceName);
			obj.put("modelNum", device.modelNum==null ? null : device.modelNum);
			obj.put("picture", device.picture==null ? null : device.picture);
			obj.put("communicationType", device.communicationType);
			obj.put("maxUserQuantity", device.maxUserQuantity);
			
		} catch (Exception e) {
			
		}
		
		return obj;
	}
}
