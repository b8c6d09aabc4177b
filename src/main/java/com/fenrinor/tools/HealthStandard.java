package com.fenrinor.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One body standard from health_standards.xml, for a sex under a named standard. bmi, fat, muscle
 * and water give the standard body: its weight is bmi x height², and fat, muscle and water are
 * percentages of that weight. The min/max...Scale pairs are normal ranges as factors of the
 * standard value (weight, fat, muscle, water, metabolism); BMI, fat percentage and WHR ranges are
 * absolute. setPersonValue must be called before the getters.
 */
public class HealthStandard {
	public String standard;
	public String sex;
	public double bmi;
	public double fat;
	public double muscle;
	public double water;
	public double minWeightScale;
	public double maxWeightScale;
	public double minFatScale;
	public double maxFatScale;
	public double minMuscleScale;
	public double maxMuscleScale;
	public double minWaterScale;
	public double maxWaterScale;
	public double minBMIScale;
	public double maxBMIScale;
	public double minFatPercentage;
	public double maxFatPercentage;
	public double minWHR;
	public double maxWHR;
	public double minMetabolismScale;
	public double maxMetabolismScale;

	private double height;
	private double weight;
	private double age;

	/** height in metres, weight in kg, age in years; waist and hip (cm) are not used yet. */
	public void setPersonValue(double height, double weight, double waist, double hip, double age) {
		this.height = height;
		this.weight = weight;
		this.age = age;
	}

	/** value rounded half up to digits decimals. */
	public static double saveAccuracy(double value, int digits) {
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}

	private static double[] scale(double value, double min, double max) {
		return new double[] { saveAccuracy(value * min, 1), saveAccuracy(value * max, 1) };
	}

	public double getStandardWeight() {
		return bmi * height * height;
	}

	public double getStandardFat() {
		return getStandardWeight() * fat / 100.0;
	}

	public double getStandardMuscle() {
		return getStandardWeight() * muscle / 100.0;
	}

	public double[] getStandardWeightScale() {
		return scale(getStandardWeight(), minWeightScale, maxWeightScale);
	}

	public double[] getStandardFatScale() {
		return scale(getStandardFat(), minFatScale, maxFatScale);
	}

	public double[] getStandardMuscleScale() {
		return scale(getStandardMuscle(), minMuscleScale, maxMuscleScale);
	}

	public double[] getStandardBodyWaterScale() {
		return scale(getStandardWeight() * water / 100.0, minWaterScale, maxWaterScale);
	}

	/** Lean mass (weight less fat) of the standard body, with the muscle range's factors. */
	public double[] getStandardLeanBodyMassScale() {
		return scale(getStandardWeight() - getStandardFat(), minMuscleScale, maxMuscleScale);
	}

	public double[] getStandardBMIScale() {
		return new double[] { minBMIScale, maxBMIScale };
	}

	public double[] getStandardPBFScale() {
		return new double[] { minFatPercentage, maxFatPercentage };
	}

	/** Basal metabolism (Mifflin-St Jeor, kcal/day) of the standard body at the person's age and height. */
	public double[] getStandardMetabolismScale() {
		double bmr = 10 * getStandardWeight() + 625 * height - 5 * age + ("man".equals(sex) ? 5 : -161);
		return new double[] { Math.round(bmr * minMetabolismScale), Math.round(bmr * maxMetabolismScale) };
	}

	/** kg of muscle and of fat to gain (positive) or lose (negative) to reach the normal ranges. */
	public double[] getBodyControl(double muscleMass, double fatMass) {
		return new double[] { saveAccuracy(toRange(muscleMass, getStandardMuscleScale()), 1),
				saveAccuracy(toRange(fatMass, getStandardFatScale()), 1) };
	}

	/** 100 less points for weight, muscle and fat outside their normal ranges, at least 0. */
	public int getScore(double muscleMass, double fatMass) {
		double loss = 100 * Math.abs(toRange(weight, getStandardWeightScale())) / getStandardWeight()
				+ 100 * Math.abs(toRange(muscleMass, getStandardMuscleScale())) / getStandardMuscle()
				+ 50 * Math.abs(toRange(fatMass, getStandardFatScale())) / getStandardFat();
		return (int) Math.max(0, Math.round(100 - loss));
	}

	private static double toRange(double value, double[] range) {
		return Math.min(Math.max(value, range[0]), range[1]) - value;
	}
}
