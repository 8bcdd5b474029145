/*
 * Pairs an int heart value with a Date.
 */
package com.nortevex.ecgtoc.manager.ecg.common.bean;

import java.util.Date;

/**
 * 心率
 */
public class HeartRate {

    public int heart;

    public Date date;

}
