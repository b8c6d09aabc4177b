package com.fenrinor.dp.storage;

/**
 * One period: its first and last millisecond.
 */
public class TimePointer {
	public long startTimeMillis;
	public long endTimeMillis;
}
