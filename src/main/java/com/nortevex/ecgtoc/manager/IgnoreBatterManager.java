/*
 * Writes one log line recording whether the app is exempt from battery optimizations; a failed
 * check only prints a stack trace.
 */
package com.nortevex.ecgtoc.manager;

import android.content.Context;

import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SettingUtils;

public class IgnoreBatterManager {

    public static void log(Context context) {
        try {
            String logStr = SettingUtils.isIgnoringBatteryOptimizations(context) ? "已" : "未";
            LogUtils.writeOtherLog(logStr + "忽略电池优化");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
