package com.fenrinor.net;

/**
 * Builds the server URLs from URL_BASE, which the settings file (baseURL) sets.
 */
public class UrlBuilder {
	public static String URL_BASE = "";

	public static String build(String path) {
		return URL_BASE.endsWith("/") ? URL_BASE + path : URL_BASE + "/" + path;
	}
}
