package com.nortevex.lib.util;

import android.util.Log;

/**
 * Logcat output of the library, under the tag "nortevex" unless a tag is given.
 */
public class LogUtils {
    private static final String TAG = "nortevex";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
