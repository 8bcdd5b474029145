package com.nortevex.ecgtoc.utils;

import android.content.Context;

import java.util.Date;

/**
 * The app layer's DateTimeUtil: the BLE layer's members plus the device clock offset.
 */
public class DateTimeUtil extends com.nortevex.ble.utils.DateTimeUtil {

    /**
     * How far the device clock (deviceTime) is from the phone clock (phoneTime), as
     * " (+1h2min3s)" when the device is ahead and " (-...)" when it is behind, in the units
     * CommonUtil.getTimeDifference2 uses.
     */
    public static String getTimeDifference2(Context context, Date deviceTime, Date phoneTime) {
        boolean ahead = deviceTime.after(phoneTime);
        String diff = ahead ? CommonUtil.getTimeDifference2(phoneTime, deviceTime) : CommonUtil.getTimeDifference2(deviceTime, phoneTime);
        return " (" + (ahead ? "+" : "-") + diff + ")";
    }
}
