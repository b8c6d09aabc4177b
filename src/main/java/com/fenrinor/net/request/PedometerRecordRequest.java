/*
 * Builds the upload JSON for one pedometer record, covering steps, calories, distance, exercise
 * time, battery, sleep status and intensity fields.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.PedometerRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/***********************************************************
 * 计步数据记录表 — 配置返回上传服务器的JSON数据
 * 
 */
public class PedometerRecordRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 **/
	public JSONObject toJsonObject(PedometerRecord pr){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("id", pr.id);
			obj.put("accountId", pr.accountId);
			obj.put("memberId", pr.memberId);
			
			obj.put("deviceId", pr.deviceId);
			// A null deviceSn becomes a placeholder string and a null measurementDate becomes the
			// current time, as in the other record converters.
			obj.put("deviceSn", pr.deviceSn==null ? "deviceSn is null" : pr.deviceSn);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			obj.put("measurementDate", pr.measurementDate==null ? dateFormat.format(new Date()) : dateFormat.format(pr.measurementDate));
			
			// The bean's walkSteps field is published under the key steps.
			obj.put("steps", pr.walkSteps);
			obj.put("calories", pr.calories);
			
			obj.put("distance", pr.distance);
			obj.put("exerciseTime", pr.exerciseTime);
			
			obj.put("battery", pr.battery);
			obj.put("sleepStatus", pr.sleepStatus);
			obj.put("dataType", pr.dataType);
			obj.put("intensityLevel", pr.intensityLevel);
			obj.put("examount", pr.examount);
			
			obj.put("remark", pr.remark);
			// deleted is taken from the record; any exception is swallowed and the partial object
			// returned.
			obj.put("deleted", pr.deleted);
			
		} catch (Exception e) {
			
		}
		
		return obj;
	}
}
