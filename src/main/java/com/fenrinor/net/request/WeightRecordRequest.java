/*
 * Turns one weight record into the JSON object sent to the server, one key per record field.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.WeightRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/***********************************************************
 * 体重记录表 — 配置返回上传服务器的JSON数据
 * 
 */
public class WeightRecordRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 **/
	public JSONObject toJsonObject(WeightRecord wr){
		JSONObject obj = new JSONObject();
		
		// An exception stops the filling; the keys put so far are still returned.
		try {
			obj.put("id", wr.id);
			obj.put("accountId", wr.accountId);
			obj.put("memberId", wr.memberId);
			
			obj.put("deviceId", wr.deviceId);
			// A null serial goes out as the text "deviceSn is null", not as a missing key.
			obj.put("deviceSn", wr.deviceSn==null ? "deviceSn is null" : wr.deviceSn);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// No measurement date means the time of this call; Locale.US keeps the digits ASCII.
			obj.put("measurementDate", wr.measurementDate==null ? dateFormat.format(new Date()) : dateFormat.format(wr.measurementDate));
			
			obj.put("weight", wr.weight);
			obj.put("bmi", wr.bmi);
			obj.put("pbf", wr.pbf);
			obj.put("resistance", wr.resistance);
			obj.put("bodyWater", wr.bodyWater);
			obj.put("muscle", wr.muscle);
			obj.put("bone", wr.bone);
			obj.put("battery", wr.battery);
			
			obj.put("deleted", wr.deleted);
			
		} catch (Exception e) {
			
		}
		
		return obj;
	}
}
