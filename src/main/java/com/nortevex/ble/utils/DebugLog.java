package com.nortevex.ble.utils;

import android.util.Log;

/**
 * Debug logging of the BLE and app layers through android.util.Log. A one-argument call logs
 * under the tag "DebugLog"; a null message is logged as "null" rather than throwing.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
