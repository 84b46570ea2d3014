/*
 * Static read and write helpers over the app's default SharedPreferences, one pair per value type,
 * plus saveAccountInfo, which flattens an AccountInfo into nine fixed keys. Every getter returns
 * the caller's default (null for strings) when the preferences object is null. Every setter
 * commits with apply(), so a write is visible in memory at once and reaches disk in the
 * background.
 */
package com.meizu.flyme.my.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.my.model.AccountInfo;

public final class SharedPrefsUtils {
    /**
     * The private constructor keeps this a static-only holder.
     */
    private SharedPrefsUtils() {

    }

    public static boolean getBooleanPreference(Context context, String k, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // The default is returned only when the key is absent; a key holding another type
            // makes getBoolean throw ClassCastException, and the same holds for the other typed
            // getters.
            return prefs.getBoolean(k, defaultValue);
        }

        return defaultValue;
    }

    public static float getFloatPreference(Context context, String k, float defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getFloat(k, defaultValue);
        }

        return defaultValue;
    }

    public static int getIntegerPreference(Context context, String k, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getInt(k, defaultValue);
        }

        return defaultValue;
    }

    public static long getLongPreference(Context context, String k, long defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getLong(k, defaultValue);
        }

        return defaultValue;
    }

    /**
     * There is no default parameter, so a missing key yields null and callers must check for it.
     */
    public static String getStringPreference(Context context, String k) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getString(k, null);
        }

        return null;
    }

    /**
     * Each field goes through its own setter and its own apply. A null info is logged and skipped,
     * leaving earlier stored values untouched. A null string field is written with putString(key,
     * null), which SharedPreferences treats as removing that key.
     */
    public static void saveAccountInfo(Context context, AccountInfo inso) {
        if (inso == null) {
        	  Log.w("SharedPrefsUtils", "inso == null");
        	  return;
        }
        setStringPreference(context, "access_token", inso.getAccess_token());
        // expires_in and user_id are stored as ints, so they must be read back with
        // getIntegerPreference; getLongPreference on these keys throws ClassCastException.
        setIntegerPreference(context, "expires_in", inso.getExpires_in());
        setStringPreference(context, "refresh_token", inso.getRefresh_token());
        setStringPreference(context, "icon", inso.getIcon());
        setStringPreference(context, "phone", inso.getPhone());
        setStringPreference(context, "email", inso.getEmail());
        setStringPreference(context, "nickname", inso.getNickname());
        setIntegerPreference(context, "user_id", inso.getUser_id());
        setStringPreference(context, "flyme", inso.getFlyme());
    }

    public static void setBooleanPreference(Context context, String k, boolean v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(k, v);
            // apply() does not report disk-write failure; use commit() where the result must be
            // known.
            editor.apply();
        }
    }

    public static void setFloatPreference(Context context, String k, float v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(k, v);
            editor.apply();
        }
    }

    public static void setIntegerPreference(Context context, String k, int v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(k, v);
            editor.apply();
        }
    }

    public static void setLongPreference(Context context, String k, long v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(k, v);
            editor.apply();
        }
    }

    public static void setStringPreference(Context context, String k, String v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Only the string setter rejects a null or empty key; the other setters pass any key
        // through.
        if (prefs != null && !TextUtils.isEmpty(k)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(k, v);
            editor.apply();
        }
    }
}
