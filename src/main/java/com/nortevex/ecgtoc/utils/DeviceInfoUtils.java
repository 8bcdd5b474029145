package com.nortevex.ecgtoc.utils;

import android.os.Build;

/**
 * The phone's maker, model and Android version, sent in request headers and logs.
 */
public class DeviceInfoUtils {

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
