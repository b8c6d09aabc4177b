package com.fenrinor.dp.storage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the data layer: type 1 is "yyyy-MM-dd HH:mm:ss", type 2 "yyyy-MM-dd".
 */
public class TimeTool {

	private static SimpleDateFormat format(int type) {
		return new SimpleDateFormat(type == 2 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	public static String DateToString(Date date, int type) {
		return date == null ? null : format(type).format(date);
	}

	/** Null for null or unparsable text. */
	public static Date StringToDate(String sDate, int type) {
		try {
			return sDate == null ? null : format(type).parse(sDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
