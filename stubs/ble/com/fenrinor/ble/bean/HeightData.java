/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A height in cm. */
public class HeightData extends DeviceData {
	private final double height;

	public HeightData(double height) {
		this.height = height;
	}

	public double getHeight() { return height; }
}
