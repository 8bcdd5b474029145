package com.nortevex.ble.utils;

import java.util.List;

public class CommonBleUtils {

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Keeps letters, digits, '-' and '_', dropping the padding and control bytes a device may
     * send after its serial number.
     */
    public static String filterSN(String sn) {
        if (sn == null) {
            return "";
        }
        return sn.replaceAll("[^A-Za-z0-9_-]", "");
    }
}
