/*
 * Three channel values plus a long timestamp; one point spans two bytes.
 */
package com.nortevex.ecgtoc.manager.ecg.common.bean;

public class FileFrameData {
    public static int pointsLength = 1;
    public static int pointBytesLength = pointsLength * 2;

    public int ch1;
    public int ch2;
    public int ch3;

    public long date;
}
