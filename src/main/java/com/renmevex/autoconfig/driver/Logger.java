/*
 * Debug logging wrapper over android.util.Log, switched on or off by a volatile flag.
 */
package com.renmevex.autoconfig.driver;

import android.util.Log;

final class Logger {
	private static volatile boolean enabled = true;
	private static void logAt(String tag, int level, Throwable exception,
			String message) {
		if (enabled) {
			// When an exception is given, a null message falls back to the exception's text, and
			// the stack trace is appended on a new line.
			if (exception != null) {
				if (message == null) {
					message = exception.getMessage();
				}
				message = String.format("%1$s\n%2$s", message,
						Log.getStackTraceString(exception));
			}
			Log.println(level, tag, message);
		}
	}

	public static void log(String tag, String message) {
		logAt(tag, Log.DEBUG, null, message);
	}

}
