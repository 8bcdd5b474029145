/*
 * Defines named single-byte codes as static fields that other code can compare or send by name.
 */
package com.nortevex.ecgtoc.global;

public class SeqDefindUtils {
    /**
     * All twelve values are distinct, covering 0x10 to 0x19 plus 0x20 and 0x21, so a byte maps
     * back to at most one name; a new code must avoid these.
     */
    public static byte START_MONITOR_READ_BUSINESS = (byte) 0x20;
    public static byte START_MONITOR_CLEAR_DATA = (byte) 0x21;
    public static byte START_MONITOR_MONITORING_OPEN_LONG_MODE = (byte) 0x15;
    public static byte END_MONITOR_OPEN_LONG_MODE = (byte) 0x16;
    public static byte SET_DEVICE_DATA_RATE_SEQ = (byte) 0x14;
    public static byte SET_DEVICE_MONITOR_MAX_TIME_SEQ = (byte) 0x13;
    public static byte END_MONITOR_CLOSE_BUSINESS = (byte) 0x12;
    public static byte READ_DEVICE_START_END_SEQ = (byte) 0x11;

    /**
     * This second group fills the gaps in the numbering and is not listed in numeric order.
     */
    public static byte START_MONITOR_CLOSE_BUSINESS = (byte) 0x18;
    public static byte NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS = (byte) 0x19;
    public static byte SEND_DEVICE_COLLECT_NOT_SEND_DATA = (byte) 0x17;
    public static byte REQUEST_DEVICE_TO_FILL_ECG_SEQ = (byte) 0x10;

}
