/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A user slot of a multi-user device. */
public class DeviceUserInfo {
	private final int userNumber;
	private final String userName;

	public DeviceUserInfo(int userNumber, String userName) {
		this.userNumber = userNumber;
		this.userName = userName;
	}

	public int getUserNumber() { return userNumber; }
	public String getUserName() { return userName; }
}
