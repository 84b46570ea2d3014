package com.renmevex.autoconfig.helper;

import android.util.Log;

/**
 * Debug log helper class.
 * <br>
 * Log messages are muted by default; call {@link #enable()} to print them.
 * <pre>
 * if (BuildConfig.DEBUG) {
 *     DebugLog.enable();
 * }
 * </pre>
 * <p/>
 */
public final class DebugLog {
    private static final String TAG = "autoconfig";
    /**
     * Volatile so that a call to enable() or disable() on one thread is seen by logging calls on
     * other threads. Logging starts muted.
     */
    private static volatile boolean muted = true;

    /**
     * Will print verbose log message. Default is log messages are disabled.
     */
    public static void enable() {
        muted = false;
    }

    /**
     * Disable verbose log message. Default is log messages are disabled.
     */
    public static void disable() {
        muted = true;
    }

    /**
     * Output message with Log.debug.
     *
     * @param tag    the log tag.
     * @param format the message.
     */
    public static void debug(String tag, String format) {
        logWithTag(tag, Log.DEBUG, null, format);
    }

    /**
     * Output message with Log.debug and TAG.
     *
     * @param format the format of the message.
     * @param args   (optional)arguments to format.
     */
    public static void debugFormat(String format, Object... args) {
        logWithLevel(Log.DEBUG, null, format, args);
    }

    /**
     * Output message with Log.error.
     *
     * @param tag    the log tag.
     * @param format the message.
     */
    public static void error(String tag, String format) {
        logWithTag(tag, Log.ERROR, null, format);
    }

    /**
     * Output message with Log.info.
     *
     * @param format the format of the message.
     * @param args   (optional)arguments to format.
     */
    public static void info(String format, Object... args) {
        logWithLevel(Log.INFO, null, format, args);
    }

    /**
     * Output message with Log.warn
     *
     * @param format the format of the message.
     * @param args   (optional)arguments to format.
     */
    public static void warn(String format, Object... args) {
        if (!muted) {
            logWithLevel(Log.WARN, null, format, args);
        }
    }

    /**
     * Logs under the fixed TAG. It does nothing while muted, so no formatting cost is paid.
     */
    private static void logWithLevel(int level, Throwable throwable, String format, Object... args) {

        if (!muted) {
            // The format is applied only when arguments are given. A message containing '%' with
            // no arguments is printed as is, while a bad format with arguments throws from
            // String.format.
            String message = args.length > 0 ? String.format(format, args) : format;
            if (throwable != null) {
                // With no message of its own, the throwable's message is used, followed by its
                // stack trace on a new line.
                message = message == null ? throwable.getMessage() : message;
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
            }

            Log.println(level, TAG, message);
        }
    }

    /**
     * Same as logWithLevel but with a caller-supplied tag. The message is never formatted.
     */
    private static void logWithTag(String tag, int level, Throwable throwable, String message) {

        if (!muted) {
            if (throwable != null) {
                message = message == null ? throwable.getMessage() : message;
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
            }

            Log.println(level, tag, message);
        }
    }
}
