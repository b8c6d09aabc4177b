/*
 * Flattens an Account and its bindings into one JSONObject for upload: top-level account fields,
 * an optional accountBinding array holding each binding's own toJsonObject result, and a nested
 * accountProfile with the three unit settings.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/********************************************************
 * 帐号表 — 配置返回上传服务器的JSON数据
 * 
 */
public class AccountRequest {
	/**
	 * 配置中要传到服务器的相关字段
	 **/
	@SuppressWarnings("boxing")
	public JSONObject toJsonObject(Account account,List<AccountBinding> accountBind){
		JSONObject obj = new JSONObject();
		JSONObject accountProfile = new JSONObject();
		try {
			// org.json drops a key whose value is null, so each null string field is absent from
			// the output; a mobile of 0 is likewise turned into null and left out.
			obj.put("id", account.id==null ? null : account.id);
			obj.put("app", account.app==null ? null : account.app);
			obj.put("carrier", account.carrier==null ? null : account.carrier);
			obj.put("username", account.username==null ? null : account.username);
			obj.put("password", account.password==null ? null : account.password);
			obj.put("email", account.email==null ? null : account.email);
			obj.put("mobile", account.mobile==0 ? null: account.mobile);
			
			JSONArray accountBinds = new JSONArray();
			
			// A null or empty binding list leaves the accountBinding key out entirely instead of
			// sending an empty array.
			if(accountBind!=null){
				if(accountBind.size()>0){
					for(int i=0;i<accountBind.size();i++){
						accountBinds.put(accountBind.get(i).toJsonObject());
					}
					obj.put("accountBinding",accountBinds);
				}
			}
			
			accountProfile.put("bpUnit", account.bpUnit);
			accountProfile.put("heightUnit", account.heightUnit);
			accountProfile.put("weightUnit", account.weightUnit);
			
			obj.put("accountProfile", accountProfile);
			
		} catch (Exception e) {
			
		}
		// If anything throws, such as a null account at the first put, the exception is swallowed
		// and the partly filled object is returned.
		return obj;
	}
}
