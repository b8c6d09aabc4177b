/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A weight in kg with body composition in percent (bone in kg). */
public class WeightData_A2 extends DeviceData {
	private final double weight, bodyFatRatio, bodyWaterRatio, muscleMassRatio, boneDensity, resistance;

	public WeightData_A2(double weight, double bodyFatRatio, double bodyWaterRatio, double muscleMassRatio,
			double boneDensity, double resistance) {
		this.weight = weight;
		this.bodyFatRatio = bodyFatRatio;
		this.bodyWaterRatio = bodyWaterRatio;
		this.muscleMassRatio = muscleMassRatio;
		this.boneDensity = boneDensity;
		this.resistance = resistance;
	}

	public double getWeight() { return weight; }
	public double getBodyFatRatio() { return bodyFatRatio; }
	public double getBodyWaterRatio() { return bodyWaterRatio; }
	public double getMuscleMassRatio() { return muscleMassRatio; }
	public double getBoneDensity() { return boneDensity; }
	public double getResistance_2() { return resistance; }
}
