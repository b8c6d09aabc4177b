/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

public enum UnitType {
	UNIT_KG, UNIT_LB
}
