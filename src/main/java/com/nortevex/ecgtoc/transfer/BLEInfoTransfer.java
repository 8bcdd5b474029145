/*
 * Turns a Bluetooth signal strength reading into a localized sentence: the reading picks one of
 * three level strings, which is then placed into the device_rssi format string.
 */
package com.nortevex.ecgtoc.transfer;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;

public class BLEInfoTransfer {

    public static String matchRssiInfo(int rssi) {
        String strRssi;

        // The thresholds are inclusive, so -85 gives the first level, -88 the second and -91 the
        // third.
        if (rssi >= -85) {
            strRssi = LocalApplication.getInstance().getResources().getString(R.string.tip_172);
        } else if (rssi >= -90) {
            strRssi = LocalApplication.getInstance().getResources().getString(R.string.tip_173);
        } else {
            strRssi = LocalApplication.getInstance().getResources().getString(R.string.tip_174);
        }
        return String.format(LocalApplication.getInstance().getResources().getText(R.string.device_rssi).toString(), strRssi);
    }
}
