package com.fenrinor.tools;

import android.util.Log;

/**
 * Log with a tag chosen by area: 0 Bluetooth, 1 UI, 2 network, 3 data. These are the tags that
 * AccountLoginManager's logcat thread filters on.
 */
public class LSLog {
	private static final String[] TAGS = { "BLE_TAG", "UI_TAG", "NET_TAG", "DB_TAG" };

	private static String tag(int level) {
		return level >= 0 && level < TAGS.length ? TAGS[level] : "UI_TAG";
	}

	public static void d(int level, String msg) {
		Log.d(tag(level), String.valueOf(msg));
	}

	public static void e(int level, String msg) {
		Log.e(tag(level), String.valueOf(msg));
	}

	public static void i(int level, String msg) {
		Log.i(tag(level), String.valueOf(msg));
	}

	public static void v(int level, String msg) {
		Log.v(tag(level), String.valueOf(msg));
	}
}
