/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A member's profile written to a body-fat scale's user slot. */
public class WeightUserInfo {
	private String deviceId, memberId;
	private int productUserNumber, age, athleteActivityLevel;
	private float height, goalWeight, waistline;
	private boolean athlete;
	private SexType sex;
	private UnitType unit;

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public void setProductUserNumber(int productUserNumber) { this.productUserNumber = productUserNumber; }
	public void setSex(SexType sex) { this.sex = sex; }
	public void setAge(int age) { this.age = age; }
	public void setHeight(float height) { this.height = height; }
	public void setAthlete(boolean athlete) { this.athlete = athlete; }
	public void setAthleteActivityLevel(int athleteActivityLevel) { this.athleteActivityLevel = athleteActivityLevel; }
	public void setUnit(UnitType unit) { this.unit = unit; }
	public void setGoalWeight(float goalWeight) { this.goalWeight = goalWeight; }
	public void setWaistline(float waistline) { this.waistline = waistline; }
}
