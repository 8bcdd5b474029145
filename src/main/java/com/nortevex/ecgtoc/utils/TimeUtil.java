package com.nortevex.ecgtoc.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtil {

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * A duration as "HH:mm:ss"; hours go past 24, e.g. 90061000 ms gives "25:01:01".
     */
    public static String convertLongToHMS(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * One Date per calendar day from start's day to end's day, both included (at start's time of
     * day). Empty when end is on an earlier day than start.
     */
    public static List<Date> getDatesBetween(Date start, Date end) {
        List<Date> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        Calendar last = Calendar.getInstance();
        last.setTime(end);
        while (day.get(Calendar.YEAR) < last.get(Calendar.YEAR)
                || (day.get(Calendar.YEAR) == last.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) <= last.get(Calendar.DAY_OF_YEAR))) {
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
