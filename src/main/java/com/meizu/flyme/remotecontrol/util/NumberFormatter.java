package com.meizu.flyme.remotecontrol.util;

import java.util.Locale;

/**
 * Short labels for list rows. shortForm drops the decimal: formatSize(1572864, false) is "1.5MB",
 * with true "2MB"; formatCount(25000, false) is "2.5万".
 */
public class NumberFormatter {

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long bytes, boolean shortForm) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return (unit == 0 ? String.valueOf(bytes) : format(value, shortForm)) + SIZE_UNITS[unit];
    }

    public static String formatCount(long count, boolean shortForm) {
        if (count < 10000L) {
            return String.valueOf(count);
        } else if (count < 100000000L) {
            return format(count / 10000.0, shortForm) + "万";
        }
        return format(count / 100000000.0, shortForm) + "亿";
    }

    private static String format(double value, boolean shortForm) {
        return String.format(Locale.US, shortForm ? "%.0f" : "%.1f", value);
    }
}
