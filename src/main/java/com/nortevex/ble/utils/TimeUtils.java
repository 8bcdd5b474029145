package com.nortevex.ble.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses the app's date strings. Order and event times are "yyyy-MM-dd HH:mm:ss"
 * (DEFAULT_SDF), dates such as birthdays and log folders "yyyy-MM-dd" (DEFAULT_DATE_SDF); the
 * compact forms name files. A string that fails to parse gives -1 ms.
 */
public class TimeUtils {
    public static final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /** With milliseconds, for warning records and timing logs. */
    public static final SimpleDateFormat DEFAULT_SDF3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /** File-name stamp of saved report images. */
    public static final SimpleDateFormat DEFAULT_SDF4 = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
    public static final SimpleDateFormat DEFAULT_DATE_SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /** Short date shown next to a pick-up day title. */
    public static final SimpleDateFormat DEFAULT_DATE_SDF2 = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /** File-name stamp of zipped logs. */
    public static final SimpleDateFormat DEFAULT_TIME_SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    /** Time of day of a pick-up window. */
    public static final SimpleDateFormat DEFAULT_TIME_SDF3 = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static String getCurTimeString() {
        return getCurTimeString(DEFAULT_SDF);
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return date2String(new Date(), format);
    }

    public static String getCurDataString(Date date, SimpleDateFormat format) {
        return date2String(date, format);
    }

    public static String date2String(Date date) {
        return date2String(date, DEFAULT_SDF);
    }

    public static String date2String(Date date, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(date);
        }
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return date2String(new Date(milliseconds), format);
    }

    public static long string2Milliseconds(String time) {
        return string2Milliseconds(time, DEFAULT_SDF);
    }

    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        try {
            synchronized (format) {
                return format.parse(time).getTime();
            }
        } catch (ParseException e) {
            return -1;
        }
    }

    public static Date string2Date(String time) {
        return string2Date(time, DEFAULT_SDF);
    }

    public static Date string2Date(String time, SimpleDateFormat format) {
        return new Date(string2Milliseconds(time, format));
    }
}
