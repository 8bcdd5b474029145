/*
 * Prunes old per-day log folders and lists the days whose logs should be uploaded.
 * clearTenDaysAgoLog, which clearDaysAgoLogInSubThread runs on a new thread, recursively deletes
 * each child of the external log directory that is named like yyyy-MM-dd and is older than a
 * cutoff 30 days back. getNeedUploadLogDates turns an order's start day into yyyy-MM-dd strings
 * for the dates TimeUtil.getDatesBetween returns up to now.
 */
package com.nortevex.ecgtoc.manager;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogManager {

    public static void clearDaysAgoLogInSubThread() {
        // Starts a new thread on each call, so file deletion stays off the caller's thread.
        new Thread(LogManager::clearTenDaysAgoLog).start();
    }

    public static void clearTenDaysAgoLog() {
        // Without storage read/write permission nothing is deleted.
        if (!PermissionsManager.getInstance().checkSDRWPermissionsIsGranted(LocalApplication.getInstance())) {
            return;
        }

        File externalLogDir = SDCardUtil.getExternalLogDir();
        if (externalLogDir != null && externalLogDir.exists() && externalLogDir.isDirectory()) {
            File[] children = externalLogDir.listFiles();
            if (children == null || children.length == 0) {
                return;
            }
            // The cutoff is computed once and shared by all children.
            String tenDaysAgo = getDaysAgo();
            for (File child : children) {
                if (child != null && child.exists()) {
                    deleteFilesIfTenDaysAgo(tenDaysAgo, child);
                }
            }
        }
    }

    private static void deleteFilesIfTenDaysAgo(String tenDaysAgo, File file) {
        try {
            String childName = file.getName();
            // Only 10-character names with a dash are considered; removing the dashes turns
            // yyyy-MM-dd into an eight-digit yyyyMMdd number, so numeric order follows calendar
            // order, and a name that is not digits after removal throws and is skipped by the
            // catch.
            if (childName.length() == 10 && childName.contains("-")) {
                long timeTenDaysAgo = strDateToLong(tenDaysAgo);
                // Strictly older only: a folder from exactly the cutoff day is kept.
                if (strDateToLong(childName) < timeTenDaysAgo) {
                    deleteDirectory(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first, contents before the entry itself, because a non-empty directory cannot be
     * deleted; for a plain file listFiles returns null and only the file is deleted; every result
     * goes to the debug log.
     */
    private static void deleteDirectory(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    boolean deleted = f.delete();
                    DebugLog.d(logStr(f,deleted));
                }
            }
        }
        DebugLog.d(logStr(file,file.delete()));
    }

    private static String logStr(File f, boolean deleted) {
        StringBuilder builder = new StringBuilder();
        builder.append("Delete ").append(f.getAbsolutePath())
                .append(deleted ? " succ" : " fail");
        return builder.toString();
    }

    private static long strDateToLong(String dateString) {
        dateString = dateString.replace("-", "");
        return Long.parseLong(dateString);
    }

    private static String getDaysAgo() {
        Calendar cal = Calendar.getInstance();
        // 30 days before now in the default time zone, formatted with the default locale.
        cal.add(Calendar.DAY_OF_YEAR, -30);
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dft.format(cal.getTime());
    }

    public static List<String> getNeedUploadLogDates(OrderData currOrder) {
        List<String> dates = new ArrayList<>();
        try {
            // Without an order the range starts today.
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String startDateStr = dft.format(new Date());
            if (currOrder != null) {
                startDateStr = currOrder.getStartTime();
            }
            LogUtils.writeOtherLog("上传日志：监测单开始时间：" + startDateStr);
            // parse reads only the leading yyyy-MM-dd, so a start time followed by a time of day
            // still gives its day; any failure returns the list as built so far, which may be
            // empty.
            Date startDate = dft.parse(startDateStr);
            List<Date> betweenDates = TimeUtil.getDatesBetween(startDate, new Date());
            for (Date betweenDate : betweenDates) {
                dates.add(dft.format(betweenDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeErrorLog("getNeedUploadLogDates Exception：" + e.getMessage());
        }
        return dates;
    }

}
