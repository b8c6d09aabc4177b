/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

public enum HourSystem {
	HOUR_24, HOUR_12
}
