/*
 * Keeps one app-private SharedPreferences store and its editor in static fields for reading and
 * writing ints and strings. init must run first: it creates them once and ignores later calls.
 * Before init, reads return -1 or the empty string and writes are dropped.
 */
package com.renmevex.autoconfig.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static PrefsHelper instance;

	public static void init(Context context) {
		if (instance == null) {
			instance = new PrefsHelper(context);
		}
	}

	private PrefsHelper(Context context) {
		prefs = context.getSharedPreferences("AutoconfigSavePreferencesData",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static int getInt(String paramName, int value) {
		if (prefs == null) {
			// Before init this returns -1, even when the caller passed a different default.
			return -1;
		}
		return prefs.getInt(paramName, value);
	}

	public static void putInt(String paramName, int value) {
		if (editor != null) {
			editor.putInt(paramName, value);
			// commit writes synchronously on the calling thread, one write per call.
			editor.commit();
		}

	}

	public static String getString(String paramName) {
		if (prefs == null) {
			return "";
		}
		return prefs.getString(paramName, "");
	}

	public static void putString(String paramName, String value) {
		if (editor != null) {
			editor.putString(paramName, value);
			editor.commit();
		}
	}
}
