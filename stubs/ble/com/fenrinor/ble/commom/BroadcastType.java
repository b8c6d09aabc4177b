/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.commom;

/** PAIR: search for devices in pairing mode. */
public enum BroadcastType {
	PAIR
}
