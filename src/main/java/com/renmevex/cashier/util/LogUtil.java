/*
 * Forwards debug, warning, info and error messages to the Android log under one fixed tag, gated
 * by a compile-time switch.
 */
package com.renmevex.cashier.util;

import android.util.Log;

public class LogUtil {
	public static final String TAG = "bubble";

	/**
	 * When false, every method here logs nothing.
	 */
	public static final boolean DEBUGABLE = true;

	public static void d(String msg) {
		if (DEBUGABLE) {
			Log.d(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (DEBUGABLE) {
			Log.w(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (DEBUGABLE) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (DEBUGABLE) {
			Log.e(TAG, msg);
		}
	}
}
