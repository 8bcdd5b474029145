package com.nortevex.ecgtoc.utils;

/**
 * The app's date formats and conversions: those of the Bluetooth layer's TimeUtils.
 */
public class TimeUtils extends com.nortevex.ble.utils.TimeUtils {
}
