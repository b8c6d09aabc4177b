/*
 * Formats and parses dates with a fixed set of SimpleDateFormat patterns, chosen by a TIME_TYPE_*
 * code, and also provides a few calendar helpers. The date-only types (YMD, YM and MD) map
 * straight to one pattern. The other types pick a 12-hour ("a hh") or 24-hour ("HH") variant,
 * taken from the Android TIME_12_24 system setting through getTimeFormat, or from a boolean, or
 * 24-hour when no Context is given. The formatter instances are static fields created once with
 * the default locale and reused by every call, so formatting and parsing work from the same
 * patterns.
 */
package com.fenrinor.tools;

import android.content.Context;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeTool {
	/**
	 * Compared with the TIME_12_24 setting value; any value other than "12", including null,
	 * selects the 24-hour pattern.
	 */
	public static final String TimeFormat12="12";
	public static final String TimeFormat24="24";

	/**
	 * Codes passed as the type argument; a value that matches none of them leaves the chosen
	 * formatter null.
	 */
	public static final int TIME_TYPE_HMS=2;
	public static final int TIME_TYPE_YMDHMS=1;
	public static final int TIME_TYPE_YMD=0;
	
	public static final int TIME_TYPE_MDHM=4;
	public static final int TIME_TYPE_HM=3;
	
	public static final int TIME_TYPE_YM=5;
	public static final int TIME_TYPE_MD=6;
	
	
	/**
	 * Each pattern is built with the default locale when the class loads, so the AM/PM marker text
	 * in the 12-hour patterns follows that locale.
	 */
	private static SimpleDateFormat monthFormat=new SimpleDateFormat("yyyy-MM",Locale.getDefault());
		private static SimpleDateFormat dayFormat=new SimpleDateFormat("MM-dd",Locale.getDefault());


	private static SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

	private static SimpleDateFormat timeFormat24h=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	private static SimpleDateFormat timeFormat12h=new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss",Locale.getDefault());
	
	private static SimpleDateFormat timeFormat24hms=new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
	private static SimpleDateFormat timeFormat12hms=new SimpleDateFormat( "a hh:mm:ss",Locale.getDefault());
	
	private static SimpleDateFormat timeFormat24hm=new SimpleDateFormat("HH:mm",Locale.getDefault());
	private static SimpleDateFormat timeFormat12hm=new SimpleDateFormat( "a hh:mm",Locale.getDefault());

	private static SimpleDateFormat timeFormat24mdhm=new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
	private static SimpleDateFormat timeFormat12mdhm=new SimpleDateFormat( "MM-dd a hh:mm",Locale.getDefault());
	
	
	

	

	/**
	 * Throws on a null date. Example: TIME_TYPE_HM with the setting at "12" picks "a hh:mm", so
	 * 14:05 becomes the PM marker followed by 02:05, while "24" gives 14:05. A type outside the
	 * TIME_TYPE_* values leaves sdf null, and the format call then throws NullPointerException.
	 */
	public static String DateToString(Date date, int type,Context context) {
		if(date==null) throw new RuntimeException("传入时间为空");
		SimpleDateFormat sdf = null;
		if (type==TIME_TYPE_YMD) {
			sdf = format;
		} else if(type==TIME_TYPE_YM){
			sdf = monthFormat;
		}else if(type==TIME_TYPE_MD){
			sdf =dayFormat;
		}else {
			String strTimeFormat;
			
			// Without a Context the system setting can't be read, so the 24-hour patterns are
			// used.
			if(context==null){
				strTimeFormat="24";
			}else{
				strTimeFormat=getTimeFormat(context);
			}
			
			if (type==TIME_TYPE_YMDHMS) {
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12h;
				} else {
					sdf = timeFormat24h;
				}
			} else if (type==TIME_TYPE_HMS) {
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12hms;
				} else {
					sdf = timeFormat24hms;
				}
			}else if(type==TIME_TYPE_HM){
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12hm;
				} else {
					sdf = timeFormat24hm;
				}
			}else if(type==TIME_TYPE_MDHM){
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12mdhm;
				} else {
					sdf = timeFormat24mdhm;
				}
			}
		}
		
		String str = sdf.format(date);
		
		return str;
	}


	/**
	 * String转Date
	 * @param sDate 时间字符串
	 * @param type 格式类型
	 * @param context 用于读取系统12/24小时制,可为null
	 */
	public static Date StringToDate(String sDate,int type, Context context){
		// A null string throws, but a string that fails to parse returns null after its stack
		// trace is printed.
		if(sDate==null) throw new RuntimeException("传入时间为空");
		SimpleDateFormat sdf = null;
		Date date=null;
		try{
		if (type==TIME_TYPE_YMD) {
			sdf = format;
		} else if(type==TIME_TYPE_YM){
			sdf = monthFormat;
		}else if(type==TIME_TYPE_MD){
			sdf =dayFormat;
		}else {
			String strTimeFormat;
			
			// Uses the same selection as DateToString(Date, int, Context), so a string formatted
			// there under the same setting parses back here.
			if(context==null){
				strTimeFormat="24";
			}else{
				strTimeFormat=getTimeFormat(context);
			}
			
			if (type==TIME_TYPE_YMDHMS) {
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12h;
				} else {
					sdf = timeFormat24h;
				}
			} else if (type==TIME_TYPE_HMS) {
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12hms;
				} else {
					sdf = timeFormat24hms;
				}
			}else if(type==TIME_TYPE_HM){
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12hm;
				} else {
					sdf = timeFormat24hm;
				}
			}else if(type==TIME_TYPE_MDHM){
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12mdhm;
				} else {
					sdf = timeFormat24mdhm;
				}
			}
		}
		// If parse throws, date stays null.
		date = sdf.parse(sDate);
		}catch(ParseException e){
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Date转字符串,由参数指定12/24小时制
	 * @param date
	 * @param type
	 * @param is24h
	 * @return
	 */
	
	public static String DateToString(Date date, int type,boolean is24h) {
		// Same type-to-pattern mapping as the Context overload, but is24h picks the pattern
		// directly and no system setting is read.
		if(date==null) throw new RuntimeException("传入时间为空");
		
		String strTimeFormat;
		SimpleDateFormat sdf = null;
		if (type==TIME_TYPE_YMD) {
			sdf = format;
		} else if(type==TIME_TYPE_YM){
			sdf = monthFormat;
		}else if(type==TIME_TYPE_MD){
			sdf =dayFormat;
		}else {
			if(is24h){
				strTimeFormat="24";
			}else{
				strTimeFormat="12";
			}
		
			if (type==TIME_TYPE_YMDHMS) {
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12h;
				} else {
					sdf = timeFormat24h;
				}
			} else if (type==TIME_TYPE_HMS) {
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12hms;
				} else {
					sdf = timeFormat24hms;
				}
			}else if(type==TIME_TYPE_HM){
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12hm;
				} else {
					sdf = timeFormat24hm;
				}
			}else if(type==TIME_TYPE_MDHM){
				if (TimeFormat12.equals(strTimeFormat)) {
					sdf = timeFormat12mdhm;
				} else {
					sdf = timeFormat24mdhm;
				}
			}
		}
		String str = sdf.format(date);
		
		return str;
	}


	/**
	 * Returns 1 for hours 7–11, 3 for 12–18, 2 for 0–6 and 19–23, and 0 for a null date; 18:59
	 * gives 3 and 19:00 gives 2. getHours reads the hour in the default time zone.
	 */
	public static int DateTohourPeriod(Date date)
	{
		if(date==null)return 0;
		int time=date.getHours();
		
		if(time>6&&time<12){
			return 1;
		}else if(time>=12&&time<=18){
			return 3;	
		}
		
		return 2;
	}

	public static boolean isLeapYear(int year) {
		// && binds before ||, so this reads as (divisible by 4 and not by 100) or divisible by
		// 400: 2000 is true, 1900 false, 2024 true.
		return (year%4 == 0) && ((year%100 != 0))||(year%400 == 0);
	}

	public static final int getCurrentDayOfWeek(){
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting 1 and mapping Sunday's 0 to 7
		// gives Monday=1 through Sunday=7.
		int dayIndex= Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;

		return dayIndex==0?7:dayIndex;
	}

	public static String getTimeFormat(Context context)
	{
		// Returns the raw TIME_12_24 setting string, or null when the setting is absent; callers
		// treat null as 24-hour.
		return Settings.System.getString(context.getContentResolver(),android.provider.Settings.System.TIME_12_24);
	}
	
}
