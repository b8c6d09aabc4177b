/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A blood-pressure reading in mmHg with the pulse rate per minute. */
public class BloodPressureData extends DeviceData {
	private final float systolic, diastolic, pulseRate;
	private final boolean irregularPulse;
	private final int userId;

	public BloodPressureData(float systolic, float diastolic, float pulseRate, boolean irregularPulse,
			int userId) {
		this.systolic = systolic;
		this.diastolic = diastolic;
		this.pulseRate = pulseRate;
		this.irregularPulse = irregularPulse;
		this.userId = userId;
	}

	public float getSystolic() { return systolic; }
	public float getDiastolic() { return diastolic; }
	public float getPulseRate() { return pulseRate; }
	public String getIrregularPulseDetectionFlag() { return irregularPulse ? "IRREGULAR PULSE DETECTED" : "NO IRREGULAR PULSE DETECTED"; }
	public float getMeanArterialPressure() { return (systolic + 2 * diastolic) / 3; }
	public int getUserId() { return userId; }
}
