package com.nortevex.lib.util;

import android.util.Base64;

public class Base64Coder {

    /**
     * Base64 text broken into lines of 76 characters, each ending in a line feed.
     */
    public static String encodeLines(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
