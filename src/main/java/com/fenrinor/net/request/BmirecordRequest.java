/*
 * Builds the upload JSON for one BMI record, including its weightRecordId and heightRecordId links
 * and the deleted flag.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.Bmirecord;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/*************************************************************
 * BMI 记录表 — 配置返回上传服务器的JSON数据
 * 
 */
public class BmirecordRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 **/
	public JSONObject toJsonObject(Bmirecord bmi){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("id", bmi.id);
			obj.put("accountId", bmi.accountId);
			obj.put("memberId", bmi.memberId);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// measurementDate is left out when null, so the later keys are still written.
			if (bmi.measurementDate != null) {
				obj.put("measurementDate", dateFormat.format(bmi.measurementDate));
			}
			obj.put("weight", bmi.weight);
			obj.put("bmi", bmi.bmi);
			obj.put("height", bmi.height);
			obj.put("weightRecordId", bmi.weightRecordId);
			obj.put("heightRecordId", bmi.heightRecordId);

			obj.put("remark", bmi.remark);
			// Unlike the blood-pressure and height converters, deleted comes from the record
			// instead of being fixed at 0.
			obj.put("deleted", bmi.deleted);
			
		} catch (Exception e) {
			
		}
		
		// Any exception is swallowed and the partly filled object returned, so a null bmi yields
		// an empty object.
		return obj;
	}
}
