/*
 * Logs one line of memory figures through LogUtils: the app heap in use and its ceiling from
 * Runtime, and the phone's available memory and low-memory flag from ActivityManager, with each
 * byte count formatted by StringUtils.byteFormat. A single eagerly created instance serves every
 * caller.
 */
package com.nortevex.ecgtoc.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.nortevex.ecgtoc.global.LocalApplication;

/**
 * Memory figures of the app and the phone, written to the app log by the keep-alive job.
 */
public class MonitorStaticsUtils {
    private static final MonitorStaticsUtils INSTANCE = new MonitorStaticsUtils();

    private MonitorStaticsUtils() {
    }

    public static MonitorStaticsUtils getInstance() {
        return INSTANCE;
    }

    public void getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        ActivityManager am = (ActivityManager) LocalApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Heap in use is the memory the VM has claimed (totalMemory) less the part of it still
        // free.
        LogUtils.writeOtherLog("Memory: app used " + StringUtils.byteFormat(runtime.totalMemory() - runtime.freeMemory())
                + ", app max " + StringUtils.byteFormat(runtime.maxMemory())
                + ", phone available " + StringUtils.byteFormat(info.availMem)
                + ", phone low on memory " + info.lowMemory);
    }
}
