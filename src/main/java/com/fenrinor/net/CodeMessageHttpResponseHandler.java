/*
 * Turns a JSON reply into the two-argument onSuccess(responseCode, responseMessage) hook when the
 * HTTP status is 200, and otherwise reports a failure.
 */
package com.fenrinor.net;

import com.fenrinor.net.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class CodeMessageHttpResponseHandler extends JsonHttpResponseHandler {
	protected Object mObject = null;
	
	public CodeMessageHttpResponseHandler() {
		super();
	}
	public CodeMessageHttpResponseHandler(Object object) {
		super();
		mObject = object;
	}
	
	@Override
	public void onSuccess(int retCode, String retMessage) {
	};
	@Override
	public void onSuccess(int statusCode, JSONObject response){
		// Any other status, even another 2xx, goes to onFailure with the fixed message HTTP STATUS
		// ERROR.
		if(statusCode == 200) {
			//success
			onSuccess(response.optInt("responseCode"), response.optString("responseMessage"));
		} else {
			//failure
			onFailure(new Throwable(), "HTTP STATUS ERROR");
		}
	}
}
