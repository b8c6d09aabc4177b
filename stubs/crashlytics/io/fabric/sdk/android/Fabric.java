/*
 * Stand-in for the Fabric SDK entry point (a hosted service that is not rebuilt here).
 * with(..) starts no kit and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

	public static void with(Context context, Crashlytics... kits) {
	}
}
