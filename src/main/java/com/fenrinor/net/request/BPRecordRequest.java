/*
 * Builds the upload JSON for one blood-pressure record, copying ids, device, time and readings
 * under fixed keys.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.BPRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/***********************************************************
 * 血压记录表 — 配置返回上传服务器的JSON数据
 * 
 */
public class BPRecordRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 **/
	public JSONObject toJsonObject(BPRecord bp){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("id", bp.id);
			obj.put("accountId", bp.accountId);
			obj.put("memberId", bp.memberId);
			
			obj.put("deviceId", bp.deviceId);
			// A missing serial is sent as a fixed placeholder text, not omitted.
			obj.put("deviceSn", bp.deviceSn==null ? "deviceSn is null" : bp.deviceSn);
			
			// Time is formatted as year-month-day and 24-hour time in Locale.US with the default
			// time zone; a null measurementDate is replaced by the current moment.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			obj.put("measurementDate", bp.measurementDate==null ? dateFormat.format(new Date()) : dateFormat.format(bp.measurementDate));
			obj.put("hourPeriod", bp.hourPeriod);
			
			obj.put("systolicPressure", bp.systolicPressure);
			obj.put("diastolicPressure", bp.diastolicPressure);
			obj.put("heartRate", bp.heartRate);
			obj.put("bpstate", bp.bpstate);
			obj.put("htstate", bp.htstate);
			obj.put("irregularHeartbeat", bp.irregularHeartbeat);
			obj.put("movementError", bp.movementError);
			obj.put("battery", bp.battery);
			
			obj.put("remark", bp.remark);
			// deleted is always sent as 0 here, whatever the record holds.
			obj.put("deleted", 0);
			
		} catch (Exception e) {
			
		}
		
		return obj;
	}
}
