package com.fenrinor.dp;

/**
 * Tells the UI about new data and orders from the data layer; callers override what they need.
 */
public class TipCallBack {

	/** 1 weight, 2 blood pressure, 3 height, 4 steps/sleep */
	public void newData(int dataType) {
	}

	/** 1 forced logout, 2 first data loaded */
	public void order(int order) {
	}

	public void userInfoSetOnDeviceSuccess(String memberId, String deviceId) {
	}
}
