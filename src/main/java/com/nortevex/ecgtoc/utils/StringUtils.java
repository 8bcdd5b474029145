/*
 * Null-safe emptiness and equality checks, and byte counts written in binary units for logs.
 */
package com.nortevex.ecgtoc.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A byte count for logs, e.g. 512 gives "512B" and 1536 gives "1.50KB".
     */
    public static String byteFormat(long bytes) {
        // Values under 1 KB stay whole bytes, with no decimals.
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Divides by 1024 once per unit and stops at TB: 3221225472 becomes 3.00GB after three
        // divisions.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
