/*
 * Builds member upload JSON in two ways: from a Member bean, with identity fields at the top and
 * profile, goal, alarm and sleep settings nested under memberProfile, or from a loose key-value
 * map split the same way. The bean path also stores the nested profile in the public memberprofile
 * field, which therefore holds the profile of the last member this instance converted.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.Member;
import com.fenrinor.tools.LSLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/*************************************************************
 * 成员(用户)信息表 — 配置返回上传服务器的JSON数据
 * 
 */
public class MemberRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 * @param member
	 * @return
	 */
	@SuppressWarnings("boxing")
	public JSONObject toJsonObject(Member member){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("id", member.id);
			obj.put("accountId", member.accountId);
			
			obj.put("name", member.name);
			obj.put("sex", member.sex);
			
			// Dates here use year-month-day only; a null birthday is sent as today's date instead
			// of being omitted.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			obj.put("birthday", member.birthday==null ? dateFormat.format(new Date()) : dateFormat.format(member.birthday));
			
			// Profile data
			memberprofile = new JSONObject();
			
			memberprofile.put("weight", member.weight);
			memberprofile.put("height", member.height);
			
			// The zero checks on numeric fields leave the value unchanged; a null picture is sent
			// as an empty string, while a null pictureBytes is dropped from the object.
			memberprofile.put("waist", member.waist==0 ? 0 : member.waist);
			memberprofile.put("picture", member.picture==null ? "" : member.picture);
			memberprofile.put("pictureBytes", member.pictureBytes==null ? null : member.pictureBytes);
			memberprofile.put("weightOfBirth", member.weightOfBirth==0 ? 0 : member.weightOfBirth);
			memberprofile.put("heightOfBirth", member.heightOfBirth==0 ? 0 : member.heightOfBirth);
			
			memberprofile.put("fatherHeight", member.fatherHeight==0 ? 0 : member.fatherHeight);
			memberprofile.put("motherHeight", member.motherHeight==0 ? 0 : member.motherHeight);
			
			memberprofile.put("enableWeightGoal", member.enableWeightGoal);
			memberprofile.put("weightGoal", member.weightGoal==0 ? 0 : member.weightGoal);
			// A null weight-goal expiry date is likewise replaced with today's date.
			memberprofile.put("weightGoalOfExpireDate", member.weightGoalOfExpireDate==null ? dateFormat.format(new Date()) : dateFormat.format(member.weightGoalOfExpireDate));
			
			memberprofile.put("enableBloodPressure", member.enableBloodPressure);
			memberprofile.put("enableWeight", member.enableWeight);
			memberprofile.put("enableBodyFat", member.enableBodyFat);
			memberprofile.put("enablePedometer", member.enablePedometer);
			
			memberprofile.put("enableChildWeight", member.enableChildWeight);
			memberprofile.put("enableHeight", member.enableHeight);
			
			
			memberprofile.put("pedometerGoal", member.pedometerGoal);
			memberprofile.put("athleteActivityLevel", member.athleteActivityLevel);
			
			memberprofile.put("alarmClock1", member.alarmClock1);
			memberprofile.put("alarmClock2", member.alarmClock2);
			memberprofile.put("alarmClock3", member.alarmClock3);
			memberprofile.put("alarmClock4", member.alarmClock4);
			
			memberprofile.put("alarmSwitch1", member.alarmSwitch1);
			memberprofile.put("alarmSwitch2", member.alarmSwitch2);
			memberprofile.put("alarmSwitch3", member.alarmSwitch3);
			memberprofile.put("alarmSwitch4", member.alarmSwitch4);
			
			memberprofile.put("alarmCycle1", member.alarmCycle1);
			memberprofile.put("alarmCycle2", member.alarmCycle2);
			memberprofile.put("alarmCycle3", member.alarmCycle3);
			memberprofile.put("alarmCycle4", member.alarmCycle4);
			
			memberprofile.put("sleepTs", member.sleepTs);
			memberprofile.put("wakeUpTs", member.wakeUpTs);
			memberprofile.put("sleepSwitch", member.sleepSwitch);

			obj.put("memberProfile", memberprofile);
			
		} catch (Exception e) {
			
		}
		
		return obj;
	}
	
	/**
	 * Set only by toJsonObject(Member), which replaces it on each call before filling it; the Map
	 * overload does not touch it.
	 */
	public JSONObject memberprofile ;
	
	/**
	 * Identity keys id, accountId, sex, name and birthday go to the top level, every other key
	 * into a nested memberProfile. For example {id=5, name=A, weight=60} becomes {id:5, name:A,
	 * memberProfile:{weight:60}}.
	 */
	public JSONObject toJsonObject(Map<?, ?> memberMap){
		JSONObject json=new JSONObject();
		JSONObject mapJson=new JSONObject();
		try {
	        Iterator<?> iter = memberMap.keySet().iterator();  
	        while (iter.hasNext()) {  
	            Object key = iter.next();  
	            if("id".equals(key)){
	            	mapJson.put((String)key, memberMap.get(key));
	            }else if("accountId".equals(key)){
	            	mapJson.put((String)key, memberMap.get(key));
	            }else if("sex".equals(key)){
	            	mapJson.put((String)key, memberMap.get(key));
	            }else if("birthday".equals(key)){
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					// The birthday value must be something SimpleDateFormat can format, such as a
					// Date; otherwise the exception lands in the catch below.
					mapJson.put((String)key, dateFormat.format(memberMap.get(key)));
	            }else if("name".equals(key)){
	            	mapJson.put((String)key, memberMap.get(key));
	            }else{
	            	// Keys are cast to String, so a non-string key throws and aborts the whole
	            	// conversion.
	            	json.put((String)key, memberMap.get(key));
	            }
	        } 
	        mapJson.put("memberProfile", json);

		} catch (Exception e) {
			LSLog.e(2,"error:Map转json失败");
			// Unlike the bean overload, any failure logs an error and returns null instead of a
			// partial object.
			mapJson=null;
		}
		return mapJson;
	}
	
}
