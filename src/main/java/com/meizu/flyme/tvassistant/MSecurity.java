package com.meizu.flyme.tvassistant;

import android.content.Context;

/**
 * The app's keys for signing requests: a (apps), b (RequestSigner), c (videos). They are not in
 * the source; each returns what its setting holds, empty when unset.
 */
public class MSecurity {

    public static String a(Context context) {
        return System.getProperty("tvassistant.msecurity.a", "");
    }

    public static String b(Context context) {
        return System.getProperty("tvassistant.msecurity.b", "");
    }

    public static String c(Context context) {
        return System.getProperty("tvassistant.msecurity.c", "");
    }
}
