/*
 * No-op hooks for raw response bytes or an error code and message.
 */
package com.fenrinor.net;

public class DownloadPicCallback {
	public void onSuccess(int code, byte[] response) {
	};
	
	public void onError(int code, String error) {
	};
}
