/*
 * Wraps a MessagesRequest as JSON with sessionId, datetime, action and data, using the current
 * time when no datetime is set.
 */
package com.fenrinor.net.request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgRequest {
	
	public JSONObject toJsonObject(MessagesRequest msg){
		JSONObject json=new JSONObject();
		try {
			json.put("sessionId", msg.getSessionId());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			json.put("datetime", msg.getDatetime()==null ? dateFormat.format(new Date()) : dateFormat.format(msg.getDatetime()));
			json.put("action", msg.getAction());
			json.put("data", msg.getData());
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the stack trace is printed and null is returned instead of a
			// partial object.
			return null;
		}
	
	}
}
