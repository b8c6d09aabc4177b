/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** An A3 scale's weight: the impedance and the user slot (0 = none) it was measured for. */
public class WeightData_A3 extends WeightData_A2 {
	private final int userId;

	public WeightData_A3(double weight, double bodyFatRatio, double bodyWaterRatio, double muscleMassRatio,
			double boneDensity, double impedance, int userId) {
		super(weight, bodyFatRatio, bodyWaterRatio, muscleMassRatio, boneDensity, impedance);
		this.userId = userId;
	}

	public double getImpedance() { return getResistance_2(); }
	public int getUserId() { return userId; }
}
