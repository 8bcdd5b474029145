package com.nortevex.ecgtoc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the pickers, the device clock and the message list. Full times are
 * "yyyy-MM-dd HH:mm:ss" and dates "yyyy-MM-dd", the forms TimeUtils parses.
 */
public class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * Null when the text does not parse.
     */
    public static Date stringToDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDateWithTimeyyyyMMddHHmmStr(String time) {
        return stringToDate(time, DATE_TIME);
    }

    public static String getTimeyyyyMMddHHmmss(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date);
    }

    public static String getTimeyyyyMMdd(Date date) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(date);
    }

    /**
     * The date moved by amount units of a Calendar field, e.g. (date, Calendar.SECOND, 1).
     */
    public static Date getDifferentDate(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * The calendar the given number of years before date (the earliest day a birthday picker
     * offers).
     */
    public static Calendar getBeforeYear(Date date, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, -years);
        return calendar;
    }

    /**
     * The day part of a full time, "" when the text is empty or not a full time.
     */
    public static String formatDateTime(String time) {
        Date date = time == null ? null : stringToDate(time, DATE_TIME);
        return date == null ? "" : getTimeyyyyMMdd(date);
    }

    /**
     * A message time shown without seconds; text that is not a full time is shown as it is.
     */
    public static String toFormatDate2(String time) {
        Date date = time == null ? null : stringToDate(time, DATE_TIME);
        return date == null ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
