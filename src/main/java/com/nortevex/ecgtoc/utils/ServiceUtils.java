/*
 * Forwards to the keeplive ServiceUtils singleton, so callers can check a running service by class
 * name without fetching the instance.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;

/**
 * Static form of keeplive.ServiceUtils' running-service check.
 */
public class ServiceUtils {

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        return com.nortevex.ecgtoc.keeplive.ServiceUtils.getInstance().isServiceRunning(context, serviceClassName);
    }
}
