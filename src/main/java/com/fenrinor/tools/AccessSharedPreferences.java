/*
 * Reads and writes typed values in one private SharedPreferences file named "settings"; every call
 * looks the file up by that name, so all callers share the same values.
 */
package com.fenrinor.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings kept in one SharedPreferences file. */
public class AccessSharedPreferences {
	private static final String NAME = "settings";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String readProperty(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	/**
	 * A key stored with another type makes getInt throw ClassCastException.
	 */
	public static int readProperty(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static boolean readProperty(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	/**
	 * commit() writes before returning, so a read right after sees the value.
	 */
	public static void saveProperty(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void saveProperty(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void saveProperty(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
