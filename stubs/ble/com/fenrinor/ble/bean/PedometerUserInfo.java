/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A member's profile written to a pedometer. */
public class PedometerUserInfo {
	private String deviceId, memberId;
	private int productUserNumber, age, athleteActivityLevel, weekTargetSteps, weekStart;
	private float weight, height;
	private boolean athlete;
	private SexType userGender;
	private HourSystem hourSystem;
	private LengthUnit lengthUnit;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public void setProductUserNumber(int productUserNumber) { this.productUserNumber = productUserNumber; }
	public void setWeight(float weight) { this.weight = weight; }
	/** In metres. */
	public void setHeight(float height) { this.height = height; }
	public void setAge(int age) { this.age = age; }
	public void setAthlete(boolean athlete) { this.athlete = athlete; }
	public void setAthleteActivityLevel(int athleteActivityLevel) { this.athleteActivityLevel = athleteActivityLevel; }
	public void setUserGender(SexType userGender) { this.userGender = userGender; }
	public void setWeekTargetSteps(int weekTargetSteps) { this.weekTargetSteps = weekTargetSteps; }
	public void setHourSystem(HourSystem hourSystem) { this.hourSystem = hourSystem; }
	public void setLengthUnit(LengthUnit lengthUnit) { this.lengthUnit = lengthUnit; }
	public void setWeekStart(int weekStart) { this.weekStart = weekStart; }
}
