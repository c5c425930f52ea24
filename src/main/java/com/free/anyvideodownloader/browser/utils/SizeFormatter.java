/*
 * Formats a byte count for display with one decimal and a binary unit.
 */
package com.free.anyvideodownloader.browser.utils;

import java.util.Locale;

public class SizeFormatter {
    private static final String[] UNITS = new String[]{"B", "KB", "MB", "GB"};

    /**
     * Bytes in the largest unit that keeps the value at 1 or more, e.g. 1572864 gives "1.5 MB".
     */
    public static String formatSize(long bytes) {
        // Values under 1024 print as a whole number, e.g. 512 gives "512 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        // Stops at GB, so 2 TB shows as "2048.0 GB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
