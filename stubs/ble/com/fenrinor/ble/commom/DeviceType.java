/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.commom;

/** The type codes devices announce (LsDeviceInfo.getDeviceType()). */
public enum DeviceType {
	WEIGHT_SCALE("01"), FAT_SCALE("02"), HEIGHT_RULER("03"), PEDOMETER("04"), SPHYGMOMANOMETER("08");

	private final String value;

	DeviceType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
