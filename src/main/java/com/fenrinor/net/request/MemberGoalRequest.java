/*
 * Copies a member goal's account, member, type, period, setting time and goal value into a flat
 * JSON object, returning the partial object if a put throws.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.MemberGoal;

import org.json.JSONObject;

public class MemberGoalRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 * @param memberGoal
	 * @return
	 */
	public JSONObject toJsonObject(MemberGoal memberGoal){
		JSONObject js = new JSONObject();
		try{
			js.put("accountId", memberGoal.accountId);
			js.put("memberId", memberGoal.memberId);
			js.put("type", memberGoal.type);
			js.put("period", memberGoal.period);
			js.put("settingTime", memberGoal.settingTime);
			js.put("goal", memberGoal.goal);

		}catch (Exception e) {
			
		}
		
		return js;
	}
}
