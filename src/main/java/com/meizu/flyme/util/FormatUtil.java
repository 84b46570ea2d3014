package com.meizu.flyme.util;

import android.content.Context;

import com.meizu.flyme.tvassistant.R;

import java.util.Locale;

public class FormatUtil {

    /**
     * units[0] is bytes; each next unit is 1024 times the one before. Bytes are shown whole, the
     * others with one decimal.
     */
    public static String fileSizeFormat(long size, String[] units) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.1f", value) + units[unit];
    }

    /**
     * Below 10,000 the count is shown as is; from there in units of 10,000, and from 100,000,000 in
     * units of 100,000,000, with one decimal.
     */
    public static String formatAppDownloadCounts(Context context, long count) {
        if (count < 10000L) {
            return String.valueOf(count);
        } else if (count < 100000000L) {
            return context.getString(R.string.count_ten_thousand, String.format(Locale.US, "%.1f", count / 10000.0));
        }
        return context.getString(R.string.count_hundred_million, String.format(Locale.US, "%.1f", count / 100000000.0));
    }
}
