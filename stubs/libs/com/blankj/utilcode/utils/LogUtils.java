// Stand-in for blankj utilcode (LogUtils), written for this project.
package com.blankj.utilcode.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, Object msg) {
        Log.e(tag, msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
    }
}
