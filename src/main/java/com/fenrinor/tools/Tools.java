/*
 * Static helpers for unit conversion with truncating rounding, for formatting dates from the
 * system date_format setting, for joining and splitting comma-separated string lists, and for
 * making random hex identifiers. The methods share no state, and the ones taking a Context only
 * read Settings.System.
 */
package com.fenrinor.tools;

import android.content.Context;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Tools {
	/**
	 * 千克转磅，accuracyStatus为0或1
	 * */
	public static double KgToLb(byte accuracyStatus, double KgValue) {
		double LbValue = 0;
		if (accuracyStatus == 0) {
			// Status 0 truncates kg × 1.1023 + 0.5 and doubles it, so 10 kg gives 22. Status 1 rounds kg ×
			// 2.2046 half up, so 10 kg gives 22. Any other status returns 0.
			LbValue = 2 * (int) ((11023 * KgValue + 5000) / 10000.0);
		} else if (accuracyStatus == 1) {
			LbValue = (int) ((22046 * KgValue + 5000) / 10000.0);
		}
		return LbValue;
	}

	/**
	 * 千克转英石
	 * */
	public static double KgToSt(byte accuracyStatus, double KgValue) {
		double StValue = 0;
		// Truncates toward zero, so 70 gives 11.
		StValue = (int) (KgValue / 6.35029318);
		return StValue;
	}

	/**
	 * mmHg转Kpa
	 * */
	public static double mmHgToKpa(byte accuracyStatus, double mmHgValue) {
		double KpaValue = 0;
		// Truncates toward zero: 120 gives 986109 / 6138 ≈ 160.66, which is returned as 160.0.
		KpaValue = (int) ((8192 * mmHgValue + 3069) / 6138.0);
		return KpaValue;
	}

	public static double meterToFt(double meterValue) {
		double ftValue = 0;
		// For example, 1000 gives about 3280.8.
		ftValue = meterValue * 1000.0 / 25.4 / 12;
		return ftValue;
	}

	/**
	 * Returns the trimmed date_format setting, or the fallback pattern (with a trailing space)
	 * when the setting is missing or blank.
	 */
	public static String getSystemDateFormat(Context context) {
		String timePatternString = Settings.System.getString(
				context.getContentResolver(), "date_format");
		// Settings.System.getString returns null for an unset key, which is treated as empty.
		timePatternString = timePatternString == null ? "" : timePatternString.trim();
		if ("".equals(timePatternString)) {
			timePatternString = "yyyy-MM-dd ";
		}
		return timePatternString;
	}

	/**
	 * Date转字符串
	 * */
	public static String getDateSting(Context context, Date dt) {
		String timePatternString = Settings.System.getString(
				context.getContentResolver(), "date_format");
		timePatternString = timePatternString == null ? "" : timePatternString.trim();
		String strDate;
		// A blank setting falls back to the locale's MEDIUM date style. Otherwise the setting is
		// used as a SimpleDateFormat pattern, and a malformed pattern makes the constructor throw
		// IllegalArgumentException.
		if ("".equals(timePatternString)) {
			DateFormat format1 = DateFormat.getDateInstance(DateFormat.MEDIUM,
					Locale.getDefault());

			strDate = format1.format(dt);
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					timePatternString, Locale.getDefault());
			strDate = simpleDateFormat.format(dt);

		}
		return strDate;
	}

	public static String DateListToString(List<String> dlist) {
		String returnValue = "";
		// Each element gets a leading comma, so ["a","b"] gives ",a,b" and an empty list gives "".
		for (String s : dlist) {
			returnValue = returnValue + "," + s;
		}
		return returnValue;
	}

	public static List<String> DateStringToList(String dateStr) {
		// split drops trailing empty strings but keeps a leading one, so ",a,b" gives ["", "a",
		// "b"]; a null string throws NullPointerException.
		String[] ss = dateStr.split(",");
		List<String> returnList = new ArrayList<String>();
		for (String s : ss) {
			returnList.add(s);
		}
		return returnList;
	}

	/**
	 * 获取uuid
	 */
	public static String generateId() {
		System.out.println("clientId: " + UUID.randomUUID().toString().replace("-", ""));
		// Removing the hyphens leaves the 32 hex digits of a random UUID.
		String clientId = UUID.randomUUID().toString().replace("-", "");
		return clientId;
	}
}
