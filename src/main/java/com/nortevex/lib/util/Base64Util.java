package com.nortevex.lib.util;

import android.util.Base64;

/**
 * Base64 of key and signature bytes, without line breaks.
 */
public class Base64Util {

    public static byte[] decodeBase64(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode2(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
