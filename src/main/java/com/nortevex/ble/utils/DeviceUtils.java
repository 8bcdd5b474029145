package com.nortevex.ble.utils;

import android.os.Build;

/**
 * Phone maker checks for scanner workarounds.
 */
public class DeviceUtils {

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
