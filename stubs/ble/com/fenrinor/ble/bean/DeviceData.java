/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** What every reading carries: the device, its serial number, the time ("yyyy-MM-dd HH:mm:ss") and the battery level. */
public class DeviceData {
	private String deviceId, deviceSn, date;
	private int battery;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public int getBattery() { return battery; }
	public void setBattery(int battery) { this.battery = battery; }

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + deviceId + " " + date;
	}
}
