/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** Four alarms of a pedometer; a day value is a sum of DAYS bits, switch 0 = off. */
public class PedometerAlarmClock {
	/** One bit per weekday, Monday first. */
	public static final int[] DAYS = { 1, 2, 4, 8, 16, 32, 64 };

	private String deviceId, memberId;
	private final int[] hour = new int[4], minute = new int[4], day = new int[4], onOff = new int[4];

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public int getHour1() { return hour[0]; }
	public void setHour1(int v) { hour[0] = v; }
	public int getHour2() { return hour[1]; }
	public void setHour2(int v) { hour[1] = v; }
	public int getHour3() { return hour[2]; }
	public void setHour3(int v) { hour[2] = v; }
	public int getHour4() { return hour[3]; }
	public void setHour4(int v) { hour[3] = v; }
	public int getMinute1() { return minute[0]; }
	public void setMinute1(int v) { minute[0] = v; }
	public int getMinute2() { return minute[1]; }
	public void setMinute2(int v) { minute[1] = v; }
	public int getMinute3() { return minute[2]; }
	public void setMinute3(int v) { minute[2] = v; }
	public int getMinute4() { return minute[3]; }
	public void setMinute4(int v) { minute[3] = v; }
	public int getDay1() { return day[0]; }
	public void setDay1(int v) { day[0] = v; }
	public int getDay2() { return day[1]; }
	public void setDay2(int v) { day[1] = v; }
	public int getDay3() { return day[2]; }
	public void setDay3(int v) { day[2] = v; }
	public int getDay4() { return day[3]; }
	public void setDay4(int v) { day[3] = v; }
	public int isSwitch1() { return onOff[0]; }
	public void setSwitch1(int v) { onOff[0] = v; }
	public int isSwitch2() { return onOff[1]; }
	public void setSwitch2(int v) { onOff[1] = v; }
	public int isSwitch3() { return onOff[2]; }
	public void setSwitch3(int v) { onOff[2] = v; }
	public int isSwitch4() { return onOff[3]; }
	public void setSwitch4(int v) { onOff[3] = v; }
}
