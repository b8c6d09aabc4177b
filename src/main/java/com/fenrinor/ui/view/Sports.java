/*
 * Lists activities, each paired with an image resource, a name string resource and a calorie
 * factor. Using that factor, it converts minutes of activity into burned calories and back.
 * Several activities share the same image resource.
 */
package com.fenrinor.ui.view;

import com.hapiconnect.R;

public enum Sports {

	// 左边图片编号,右边文字编号,卡路里常量
	WALK(R.drawable.lifesense_not_picture_meter,R.string.healthreport_walk,0.09),
	JOGGING(R.drawable.healthreport_jogging,R.string.healthreport_jogging,0.116),
	CYCLING(R.drawable.healthreport_cycling,R.string.healthreport_cycling,0.100),
	SWIMMING(R.drawable.healthreport_swimming,R.string.healthreport_swimming,0.100),
	CLIMBING(R.drawable.healthreport_climbing,R.string.healthreport_climbing,0.080),
	GYMNASTICS(R.drawable.healthreport_gymnastics,R.string.healthreport_gymnastics,0.060),
	
	TABLETENNIS(R.drawable.lifesense_not_picture_meter,R.string.healthreport_tabletennis,0.080),
	TENNIS(R.drawable.healthreport_tennis,R.string.healthreport_tennis,0.090),
	SOCCER(R.drawable.healthreport_soccer,R.string.healthreport_soccer,0.118),
	BADMINTON(R.drawable.lifesense_not_picture_meter,R.string.healthreport_badminton,0.076),
	TAEKWONDO(R.drawable.lifesense_not_picture_meter,R.string.healthreport_taekwondo, 0.168),
	BASKETBALL(R.drawable.healthreport_basketball,R.string.healthreport_basketball,0.092),
	ROPESKIPPING(R.drawable.lifesense_not_picture_meter,R.string.healthreport_ropeskipping,0.120),
	
	GOLF(R.drawable.healthreport_golf,R.string.healthreport_golf,0.06),
	SNOOKER(R.drawable.lifesense_not_picture_meter,R.string.healthreport_snooker,0.06),
	BOWLING(R.drawable.lifesense_not_picture_meter,R.string.healthreport_bowling,0.06),
	STAIRS(R.drawable.lifesense_not_picture_meter,R.string.healthreport_stairs,0.14),;
	
	/**
	 * Set once by the constructor; no setters exist.
	 */
	private int drawableRID;
	private int stringRID;
	private double unitCalories;
	
	Sports(int drawableRID,int stringRID,double unitCalories){
		this.drawableRID = drawableRID;
		this.stringRID = stringRID;
		this.unitCalories = unitCalories;
	}
	
	public int getDrawableRID() {
		return drawableRID;
	}
	
	public int getStringRID() {
		return stringRID;
	}
	
	public double getUnitCalories() {
		return unitCalories;
	}
	
	/**
	 * 计算运动消耗卡路里
	 * @param weight 体重
	 * @param time   时间(分钟)
	 * @return
	 */
	public double calculateCalories(double weight, int time){
		// Linear in both weight and minutes: JOGGING (0.116) at weight 60 for 30 minutes gives
		// 0.116 × 60 × 30 = 208.8.
		return unitCalories * weight * time;
	}
	
	
	/**
	 * 计算运动需要的时间
	 * @param weight
	 * @return
	 */
	public double calculateMinute(double weight,double calories){
		// Inverse of calculateCalories: 208.8 / (0.116 × 60) = 30 minutes. A zero weight divides
		// by zero and yields an infinite or NaN double rather than an exception.
		return calories / (unitCalories * weight);
	}
	
}
