package com.fenrinor.tools;

public class Validator {
	/** An 11-digit mobile number: 1, then 3 to 9, then nine digits. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
