/*
 * Unchecked exception whose constructor passes its message to LSLog.e, whether thrown or not.
 */
package com.fenrinor.dp.winter;

import com.fenrinor.tools.LSLog;

public class WinterException  extends RuntimeException{

	public WinterException(String string) {
		super(string);
		LSLog.e(3, string);
	}
 
}
