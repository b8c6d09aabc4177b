/*
 * Converts weight, height, blood pressure and distance values between metric and imperial units.
 * utilConversion and utilConversion_goal take the target unit string and return a double.
 * weightUtilConversion and heightUtilConversion take a value split into a whole part and a
 * fractional part, and return the converted value split the same way and clamped to a maximum.
 * saveAccuracy does half-up decimal rounding for the distance conversion, and no state is kept
 * between calls.
 */
package com.fenrinor.tools;

import java.math.BigDecimal;

/**
 * 单位转换.
 */
public class UtitConversionUtil {
	public static final int UNIT_IMPERIAL_CONVERSION_METRIC = 0;
	public static final int UNIT_METRIC_CONVERSION_IMPERIAL = 1;
	
	//体重单位.
	public static final String WEIGHT_UNIT_KG = "kg";
	public static final String WEIGHT_UNIT_OZ = "oz";
	public static final String WEIGHT_UNIT_LB = "lb";
	
	//身高单位.
	public static final String HEIGHT_UNIT_FT = "ft";
	public static final String HEIGHT_UNIT_IN = "in";
	public static final String HEIGHT_UNIT_M = "m";
	public static final String HEIGHT_UNIT_CM = "cm";
	
	//血压单位.
	public static final String BP_UNIT_MMHG = "mmHg";
	public static final String  BP_UNIT_KPA = "kPa";
	
	/**
	 * 单位转换出正常显示数据,保留一位小数.
	 */
	public static double utilConversion(double number,String util){
		if(util != null){
			if(util.equals(WEIGHT_UNIT_KG)){
				number = number/2.2;
			}else if(util.equals(WEIGHT_UNIT_LB)){
				number *= 10;
				number = Math.round(number*1.1023)/10.0;
				number *= 2;
			}else if(util.equals(HEIGHT_UNIT_CM)){
				number = number /0.394;
			}else if(util.equals(HEIGHT_UNIT_IN)){
				number = number * 0.394;
			}else if(util.equals(BP_UNIT_MMHG)){
				number = number * 7.5;
			}else if(util.equals(BP_UNIT_KPA)){
				number = number / 7.5;			}
			// new BigDecimal(double) keeps the exact binary value, so a half that binary can't
			// hold exactly, such as 0.15, rounds down to 0.1.
			number = new BigDecimal(number).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		return number;
	}

	
	/**
	 * 目标值的体重单位转换.
	 */
	public static double utilConversion_goal(double number,String util){
		if(util != null){
			if(util.equals(WEIGHT_UNIT_KG)){
				number = number/2.2046;
			}else if(util.equals(WEIGHT_UNIT_LB)){
				number = number * 2.2046;
			}
		}
		return number;
	}
	
	/**
	 * 体重单位转换,返回整数部分和小数部分.
	 */
	public static int[] weightUtilConversion(double units1, double units2, int unitConversionType) {
		int[] weightUtil = new int[2];
		double weightUtil_temp;
		switch (unitConversionType) {
			case UNIT_IMPERIAL_CONVERSION_METRIC:		//英制转公制
				weightUtil_temp = (units1 + (units2/10))/2.2;
				weightUtil[0] = ((int) weightUtil_temp);
				// Rounds the fraction half up to hundredths: 150 lb with 0 gives 68.1818, so
				// 6818.18 % 100 = 18.18, plus 0.5, truncated to 18, giving {68, 18}. A fraction of
				// .995 or more rounds to 100 and is carried below.
				weightUtil[1] = (int) ((weightUtil_temp * 100) % 100 + 0.5); 
				if(weightUtil[1] == 100){
					weightUtil[0]++;
					weightUtil[1] = 0;
				}
				if(weightUtil[0] > 299){
					//超出上限时取最大值
					weightUtil[0] = 299;
					weightUtil[1] = 99;
				}
				break;
				
			case UNIT_METRIC_CONVERSION_IMPERIAL:		//公制转英制
				weightUtil_temp = (units1 + (units2/100)) * 2.2;
				weightUtil[0] = ((int) weightUtil_temp);
				// Rounds to tenths half up: {68, 18} gives 149.996, and 1499.96 % 10 + 0.5 = 10.46
				// truncates to 10, which the carry turns into {150, 0}.
				weightUtil[1] = (int) ((weightUtil_temp * 10) % 10 + 0.5); 
				if(weightUtil[1] == 10){
					weightUtil[0]++;
					weightUtil[1] = 0;
				}
				if(weightUtil[0] > 659){
					//超出上限时取最大值
					weightUtil[0] = 659;
					weightUtil[1] = 9;
				}
				break;
		}
		return weightUtil;
	}

	/**
	 * 身高单位转换,返回整数部分和小数部分.
	 */
	public static int[] heightUtilConversion(double units1, double units2, int unitConversionType) {
		int[] heightUtil = new int[2];
		double heightUtil_temp;
		switch (unitConversionType) {
			case UNIT_IMPERIAL_CONVERSION_METRIC:		//英制转公制
				// units1 feet plus units2 inches, converted to metres and centimetres: 5 ft 10 in
				// gives 1.7780 m, so the result is {1, 78}.
				heightUtil_temp = (units1 + (units2/12))/3.2808;
				heightUtil[0] = ((int) heightUtil_temp);
				heightUtil[1] = (int) ((heightUtil_temp * 100) % 100 + 0.5); 
				if(heightUtil[1] == 100){
					heightUtil[0]++;
					heightUtil[1] = 0;
				}
				// Any result of 3 m or more is clamped to 2 m 99 cm.
				if(heightUtil[0] >= 3){
					//超出上限时取最大值
					heightUtil[0] = 2;
					heightUtil[1] = 99;
				}
				break;
				
			case UNIT_METRIC_CONVERSION_IMPERIAL:		//公制转英制
				heightUtil_temp = (units1 + (units2/100)) * 3.2808;
				heightUtil[0] = ((int) heightUtil_temp);
				// Turns the fractional foot into rounded inches: 1 m 78 cm gives 5.8398 ft, and
				// 70.078 % 12 + 0.5 = 10.58, so the result is {5, 10}; 12 inches carry into the
				// feet.
				heightUtil[1] = (int) ((heightUtil_temp * 12) % 12 + 0.5); 
				if(heightUtil[1] == 12){
					heightUtil[0]++;
					heightUtil[1] = 0;
				}
				// A foot value of 12 or more is replaced by 9 ft 11 in.
				if(heightUtil[0] >= 12){
					//超出上限时取最大值
					heightUtil[0] = 9;
					heightUtil[1] = 11;
				}
				break;
		}
		return heightUtil;
	}
	
	/**
	 * 千米转英里
	 * */
	public static final String LENGTH_UNIT_KM="km";
	public static final String LENGTH_UNIT_MILE="mile";
	public static double unitConversionKM2MILE(double metricValue,int accuracy){
		double mileValue=0;
		
		mileValue=metricValue*0.6213712;
		
		mileValue=saveAccuracy(mileValue,accuracy);
		
		return mileValue;
	}
	
	
	/**
	 * Rounds half up to the given number of decimal places; a negative accuracy returns the value
	 * unchanged. unitConversionKM2MILE with 10 km and accuracy 2 gives 6.213712, returned as 6.21.
	 */
	public static double saveAccuracy(double value,int accuracy){
		
		if(accuracy>=0){
			return new BigDecimal(value).setScale(accuracy,BigDecimal.ROUND_HALF_UP).doubleValue();
		}else{
			return value;
		}
		
		
	}
	
	
	
}
