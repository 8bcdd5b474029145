/*
 * Finds the name of the current process by matching its pid against the running app processes.
 */
package com.nortevex.ecgtoc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class SystemUtil {
    public static final String getProcessName(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // Loops until a non-empty name is found, sleeping 100 ms between scans. An interrupt is
        // only printed and the loop continues, so the method returns only once it has a name.
        while (true) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
                if (proInfo.pid == android.os.Process.myPid()) {
                    processName = proInfo.processName;
                    break;
                }
            }
            if (TextUtils.isEmpty(processName)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        return processName;
    }
}
