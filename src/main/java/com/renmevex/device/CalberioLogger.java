package com.renmevex.device;

import android.util.Log;

/**
 * Logger.
 *
 */
public final class CalberioLogger {

    // while true, nothing is printed
    private static volatile boolean enabled = true;

    /**
     * Clears the flag, so that messages are printed.
     */
    public static void disable() {
        enabled = false;
    }

    /**
     * Sets the flag, so that nothing is printed.
     */
    public static void enable() {
        enabled = true;
    }

    /**
     * Nothing is logged while enabled is true, which is the default. String.format is applied only
     * when arguments are given, so a lone line containing % prints unchanged.
     */
    private static void printLog(int priority, Throwable throwable, String logLine, Object... args) {
        if (enabled) {
            return;
        }
        if (args.length > 0) {
            logLine = String.format(logLine, args);
        }
        if (throwable != null) {
            if (logLine == null) {
                logLine = throwable.getMessage();
            }
            logLine = String.format("%1$s\n%2$s", logLine, Log.getStackTraceString(throwable));
        }
        Log.println(priority, "CalberioDevice", logLine);
    }

    private static void printLogLine(String apiTag, int priority, Throwable throwable, String logLine) {
        if (!enabled) {
            if (throwable != null) {
                if (logLine == null) {
                    logLine = throwable.getMessage();
                }
                logLine = String.format("%1$s\n%2$s", logLine, Log.getStackTraceString(throwable));
            }
            Log.println(priority, apiTag, logLine);
        }
    }

    /**
     * A call with two strings resolves to this overload and uses the first as the tag. A single
     * string goes to the varargs form with tag "CalberioDevice".
     */
    public static void info(String apiTag, String logLine) {
        printLogLine(apiTag, Log.DEBUG, null, logLine);
    }

    public static void info(String logLine, Object... args) {
        printLog(Log.DEBUG, null, logLine, args);
    }

    public static void error(Throwable throwable) {
        // With no line given, the throwable's message heads the stack trace.
        printLog(Log.ERROR, throwable, null);
    }

    public static void warn(String apiTag, String logLine) {
        printLogLine(apiTag, Log.WARN, null, logLine);
    }
}
