/*
 * Builds the upload JSON for one height record, with the same id, device serial and timestamp
 * handling as the blood-pressure converter.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.tools.LSLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/***********************************************************
 * 身高记录表 — 配置返回上传服务器的JSON数据
 * 
 */
public class HeightRecordRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 * @param hr
	 * @return
	 */
	public JSONObject toJsonObject(HeightRecord hr){
		JSONObject obj = new JSONObject();
		
		try {
			
			obj.put("id", hr.id);
			obj.put("accountId", hr.accountId);
			obj.put("memberId", hr.memberId);
			
			obj.put("deviceId", hr.deviceId);
			obj.put("deviceSn", hr.deviceSn==null ? "deviceSn is null" : hr.deviceSn);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// A null measurementDate becomes the current time; the chosen string is logged before
			// it is stored.
			String time = hr.measurementDate==null ? dateFormat.format(new Date()) : dateFormat.format(hr.measurementDate);
			LSLog.i(2, "new------time:"+time);
			obj.put("measurementDate", time);
			
			obj.put("height", hr.height);
			obj.put("state", hr.state);
			
			obj.put("remark", hr.remark);
			// deleted is always sent as 0; any exception is swallowed and the partial object
			// returned.
			obj.put("deleted", 0);
			
		} catch (Exception e) {
			
		}
		
		return obj;
	}
}
