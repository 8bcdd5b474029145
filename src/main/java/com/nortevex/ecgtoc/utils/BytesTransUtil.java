package com.nortevex.ecgtoc.utils;

/**
 * Byte counts as readable sizes for the log.
 */
public class BytesTransUtil {
    private static final BytesTransUtil INSTANCE = new BytesTransUtil();

    private BytesTransUtil() {
    }

    public static BytesTransUtil getInstance() {
        return INSTANCE;
    }

    public String getSize(int bytes) {
        return StringUtils.byteFormat(bytes);
    }
}
