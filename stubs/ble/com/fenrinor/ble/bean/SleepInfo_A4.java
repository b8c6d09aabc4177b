/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A pedometer's sleep level for one time slot; utc is the slot's time in ms, as a string. */
public class SleepInfo_A4 extends DeviceData {
	private final int sleepStatus;
	private final String utc;

	public SleepInfo_A4(int sleepStatus, String utc) {
		this.sleepStatus = sleepStatus;
		this.utc = utc;
	}

	public int getSleepStatus() { return sleepStatus; }
	public String getUtc() { return utc; }
}
