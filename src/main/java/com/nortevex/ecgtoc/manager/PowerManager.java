package com.nortevex.ecgtoc.manager;

/**
 * 当前电池电量记录类
 */
public class PowerManager {

    /**
     * 上次记录的剩余电量
     */
    public static float lastRemainingPower;
    /**
     * 上次连接设备的MAC地址
     */
    public static String lastMac;

}
