package com.nortevex.ecgtoc.utils;

import com.nortevex.ecgtoc.global.LocalApplication;

/**
 * The library's NetworkUtil with the application as the context.
 */
public class NetworkUtil extends com.nortevex.lib.util.NetworkUtil {

    public static boolean isConnected() {
        return isConnected(LocalApplication.getInstance());
    }
}
