/*
 * Turns a byte count into short text using 1024-based units: below 1,048,576 bytes it is shown in
 * KB, below 1,073,741,824 in MB, and otherwise in GB. formatSize returns only the number,
 * getSizeUnit the matching unit, and formatSizeWithUnit both joined by a space. All three use the
 * same limits, so number and unit always agree.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.text.DecimalFormat;

public class SizeFormatter {
    public static String formatSize(double size) {
        double tmp = 0;
        DecimalFormat df = null;
        if (size < 1024 * 1024) {
            tmp = size / 1024.0;
            // The number of decimals shrinks as the value grows: up to two under 10, one under
            // 100, none above, and the # signs drop trailing zeros. For example, 1536 bytes gives
            // 1.5, and 52,428,800 bytes gives 50.
            if (tmp < 10)
                df = new DecimalFormat("#.##");
            else if (tmp < 100)
                df = new DecimalFormat("#.#");
            else
                df = new DecimalFormat("#");
            // The comma becomes '.', so a locale with a decimal comma still shows a dot. The patterns
            // have no grouping, so the only comma is the decimal separator.
            return df.format(tmp).replace(',', '.');
        } else if (size < 1024 * 1024 * 1024) {
            tmp = size / (1024.0 * 1024.0);
            if (tmp < 10)
                df = new DecimalFormat("#.##");
            else if (tmp >= 10 && tmp < 100)
                df = new DecimalFormat("#.#");
            else
                df = new DecimalFormat("#");
            return df.format(tmp).replace(',', '.');
        } else {
            tmp = size / (1024.0 * 1024.0 * 1024.0);
            if (tmp < 10)
                df = new DecimalFormat("#.##");
            else if (tmp >= 10 && tmp < 100)
                df = new DecimalFormat("#.#");
            else
                df = new DecimalFormat("#");
            return df.format(tmp).replace(',', '.');
        }
    }

    public static String formatSizeWithUnit(double size) {
        double tmp = 0;
        String result = null;
        DecimalFormat df = null;
        if (size < 1024 * 1024) {
            tmp = size / 1024.0;
            if (tmp < 10)
                df = new DecimalFormat("#.##");
            else if (tmp < 100)
                df = new DecimalFormat("#.#");
            else
                df = new DecimalFormat("#");
            result = df.format(tmp);
            // Uses the same limits and patterns as formatSize. The comma replacement runs after
            // the unit is appended, which changes nothing else because the units contain no comma.
            return (result + " " + "KB").replace(',', '.');
        } else if (size < 1024 * 1024 * 1024) {
            tmp = size / (1024.0 * 1024.0);
            if (tmp < 10)
                df = new DecimalFormat("#.##");
            else if (tmp >= 10 && tmp < 100)
                df = new DecimalFormat("#.#");
            else
                df = new DecimalFormat("#");
            result = df.format(tmp);
            return (result + " " + "MB").replace(',', '.');
        } else {
            tmp = size / (1024.0 * 1024.0 * 1024.0);
            if (tmp < 10)
                df = new DecimalFormat("#.##");
            else if (tmp >= 10 && tmp < 100)
                df = new DecimalFormat("#.#");
            else
                df = new DecimalFormat("#");
            result = df.format(tmp);
            return (result + " " + "GB").replace(',', '.');
        }
    }

    public static String getSizeUnit(double size) {
        // Exactly 1,048,576 bytes is not below the first limit, so it counts as MB, matching
        // formatSize, which shows 1.
        if (size < 1024 * 1024) {
            return "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return "MB";
        } else {
            return "GB";
        }
    }
}
