/*
 * No-op hooks for a parsed JSON result or an error code and message.
 */
package com.fenrinor.net;

import org.json.JSONObject;

public class DownloadFileCallback {
	public void onSuccess(int code, JSONObject response) {
	};
	
	public void onError(int code, String error) {
	};
}
