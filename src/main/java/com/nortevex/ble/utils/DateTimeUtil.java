package com.nortevex.ble.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own.
     */
    public static final ThreadLocal<SimpleDateFormat> DateFormatN = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    /**
     * Device clock fields as "yyyy-MM-dd HH:mm:ss", e.g. 2024, 3, 5, 9, 7, 2 gives
     * "2024-03-05 09:07:02".
     */
    public static String getFormatTime(int year, int month, int day, int hour, int minute, int second) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }
}
