package com.nortevex.ecgtoc.utils;

public class ConvertUtils {

    /**
     * Reads big-endian 16-bit samples, the order CommonUtil.short2ByteArray writes the ECG file
     * in. A trailing odd byte is dropped; null gives null.
     */
    public static short[] byteArray2ShortArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) (((bytes[2 * i] & 0xff) << 8) | (bytes[2 * i + 1] & 0xff));
        }
        return shorts;
    }
}
