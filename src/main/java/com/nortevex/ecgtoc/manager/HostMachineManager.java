/*
 * Chooses the ECG data length from the stored host firmware version and the current order's device
 * model. greater316 turns the dotted version into a number and checks it against the model.
 * defaultDataLength maps that result to one of two lengths.
 */
package com.nortevex.ecgtoc.manager;

import android.text.TextUtils;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;

public class HostMachineManager {
    private static final int FILE_DATA_LEN = 232;
    private static final int FILL_ECG_DATA_LEN = 118;

    private String fwVersion;

    private static class HostMachineManagerHolder {
        private static final HostMachineManager instance = new HostMachineManager();
    }

    private HostMachineManager() {
    }

    public static HostMachineManager getInstance() {
        return HostMachineManagerHolder.instance;
    }

    public int greater316() {
        fwVersion = getFwVersion();
        if (!TextUtils.isEmpty(fwVersion)) {
            long fwSum = 0;
            String[] tmpStr = fwVersion.split("\\.");
            for (int i = 0; i < tmpStr.length; i++) {
                fwSum += (Integer.parseInt(tmpStr[i]) * Math.pow(1000, tmpStr.length - i - 1));
            }
            OrderData currOrderData = getCurrOrderData();
            if (currOrderData != null) {
                // && binds tighter than ||, so EP-3 qualifies at any firmware version, while
                // TER012 needs the threshold.
                if ("TER012".equals(currOrderData.getDeviceModelNo()) && fwSum >= 1000003016 ||
                        "EP-3".equals(currOrderData.getDeviceModelNo())) {
                    return 1;
                }
                return 0;
            }
        }
        return -1;
    }

    public int defaultDataLength() {
        // Only a result of 1 gives 232. Both 0 and -1 give 118.
        return greater316() == 1 ? FILE_DATA_LEN : FILL_ECG_DATA_LEN;
    }

    public String getFwVersion() {
        fwVersion = PreferencesUtils.getString(LocalApplication.getInstance(),
                SPConstants.HOST_SYSTEM_VERSION, "");
        return fwVersion;
    }

    public void resetFWVersion() {
        fwVersion = null;
    }

    private OrderData getCurrOrderData() {
        // Falls back to OrderManager when the application holds no current order.
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrderData == null) {
            currentOrderData = OrderManager.getInstance().getCurOrderData();
        }
        return currentOrderData;
    }
}
