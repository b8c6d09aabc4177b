/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble.bean;

/** A pedometer's counts for one time slot. */
public class PedometerData extends DeviceData {
	private String broadcastId;
	private int userNo, walkSteps, runSteps, exerciseTime, sleepStatus, intensityLevel;
	private double examount, calories, distance;

	public String getBroadcastId() { return broadcastId; }
	public void setBroadcastId(String broadcastId) { this.broadcastId = broadcastId; }
	public int getUserNo() { return userNo; }
	public void setUserNo(int userNo) { this.userNo = userNo; }
	public int getWalkSteps() { return walkSteps; }
	public void setWalkSteps(int walkSteps) { this.walkSteps = walkSteps; }
	public int getRunSteps() { return runSteps; }
	public void setRunSteps(int runSteps) { this.runSteps = runSteps; }
	public double getExamount() { return examount; }
	public void setExamount(double examount) { this.examount = examount; }
	public double getCalories() { return calories; }
	public void setCalories(double calories) { this.calories = calories; }
	/** In minutes. */
	public int getExerciseTime() { return exerciseTime; }
	public void setExerciseTime(int exerciseTime) { this.exerciseTime = exerciseTime; }
	public double getDistance() { return distance; }
	public void setDistance(double distance) { this.distance = distance; }
	public int getSleepStatus() { return sleepStatus; }
	public void setSleepStatus(int sleepStatus) { this.sleepStatus = sleepStatus; }
	public int getIntensityLevel() { return intensityLevel; }
	public void setIntensityLevel(int intensityLevel) { this.intensityLevel = intensityLevel; }
}
