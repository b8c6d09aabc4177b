package com.fenrinor.net;

/**
 * The session the server gave at login or signup; every request sends both.
 */
public class NetManager {
	public static String sessionId;
	public static String accessToken;
}
