package com.renmevex.remote;

import android.util.Log;

/**
 * Logger of the remote control part; silent until enableLogging.
 */
public final class TL {

	private static volatile boolean enabled = false;

	public static void enableLogging() {
		enabled = true;
	}

	public static void disableLogging() {
		enabled = false;
	}

	public static void d(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (enabled) {
			Log.e(tag, message);
		}
	}
}
