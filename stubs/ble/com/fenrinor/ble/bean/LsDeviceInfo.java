/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A device found by a search; pairing fills in the password and the user slot. */
public class LsDeviceInfo {
	private String deviceId, deviceSn, deviceName, deviceType, broadcastID, password, modelNumber, protocolType,
			softwareVersion, hardwareVersion;
	private int pairStatus, maxUserQuantity, deviceUserNumber;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceSn() { return deviceSn; }
	public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	/** The type code, e.g. "04" (see DeviceType). */
	public String getDeviceType() { return deviceType; }
	public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
	public String getBroadcastID() { return broadcastID; }
	public void setBroadcastID(String broadcastID) { this.broadcastID = broadcastID; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getModelNumber() { return modelNumber; }
	public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }
	/** "A2", "A3" or "A4". */
	public String getProtocolType() { return protocolType; }
	public void setProtocolType(String protocolType) { this.protocolType = protocolType; }
	public String getSoftwareVersion() { return softwareVersion; }
	public void setSoftwareVersion(String softwareVersion) { this.softwareVersion = softwareVersion; }
	public String getHardwareVersion() { return hardwareVersion; }
	public void setHardwareVersion(String hardwareVersion) { this.hardwareVersion = hardwareVersion; }
	/** 1 = the device is in pairing mode. */
	public int getPairStatus() { return pairStatus; }
	public void setPairStatus(int pairStatus) { this.pairStatus = pairStatus; }
	public int getMaxUserQuantity() { return maxUserQuantity; }
	public void setMaxUserQuantity(int maxUserQuantity) { this.maxUserQuantity = maxUserQuantity; }
	/** The user slot bound by pairing. */
	public int getDeviceUserNumber() { return deviceUserNumber; }
	public void setDeviceUserNumber(int deviceUserNumber) { this.deviceUserNumber = deviceUserNumber; }

	@Override
	public String toString() {
		return deviceType + " " + protocolType + " " + broadcastID + " " + deviceName + " user " + deviceUserNumber;
	}
}
