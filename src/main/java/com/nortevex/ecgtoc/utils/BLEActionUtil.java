/*
 * Tears down the current device session. It first resets the alert preferences, stops playback and
 * the long-frame parser's pending send tasks, and turns off the DFU flag. When asked, it then
 * stops the BLE service, disconnects the stored device, and broadcasts a disconnected change
 * event. Last, it clears the saved device identity.
 */
package com.nortevex.ecgtoc.utils;

import android.app.Activity;
import android.content.Intent;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

public class BLEActionUtil {

    /**
     * With sendEvent false, only the preference and parser resets run, and the service and
     * connection are left untouched.
     */
    public static void cancelDisconnect(Activity context, boolean sendEvent) {
        // Alerting is turned back on, with limits of 50 and 120.
        PreferencesManager.getInstance().setEcgAlertSwitch(true);
        PreferencesManager.getInstance().setEcgAlertLowValue(50);
        PreferencesManager.getInstance().setEcgAlertHighValue(120);
        PreferencesManager.getInstance().clearFirstConnTime();
        PlayerManager.getInstance().stop();
        LongBleDataParser.getInstance().resetData();
        LongBleDataParser.getInstance().cancelSendBleFuture();
        LongBleDataParser.getInstance().cancelEcgSendBleFuture();
        NortevexProductManager.getInstance(context).setIsDfuModel(false);

        if (sendEvent) {
            context.stopService(new Intent(context, NortevexBleService.class));
        }
        if (sendEvent) {
            // The MAC falls back to empty when none is stored; a disconnect is sent only if a
            // manager exists for that MAC and reports itself connected.
            String macAddress = com.nortevex.ble.utils.PreferencesUtils.getString(context,
                    "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager tbm = NortevexProductManager.getInstance(context)
                    .getNortevexBleManagerByMac(macAddress);
            if (tbm != null && tbm.isConnected()) {
                NortevexProductManager.getInstance(context).disConnectNortevexBle(
                        macAddress);
            }
            com.nortevex.ble.utils.PreferencesUtils.putInt(context, "CONNECT_DEVICE_TYPE", 0);
            // The event reads the stored MAC and name before saveCurrMacName empties them below,
            // so it still names the device that was just dropped. Reversing the order would send
            // blank fields.
            BleConnectChange change = new BleConnectChange();
            change.setMacAddress(com.nortevex.ble.utils.PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
            change.setDeviceName(com.nortevex.ble.utils.PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
            change.setBleConnected(false);
            EventBusUtil.sendEvent(new CustomEvent<BleConnectChange>(C.EventCode.BLE_ACTION_CONNECT_CHANGE, change));
            com.nortevex.ble.utils.PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);

            // Cleared last, after the event and the BLE_IS_CONNECTED flag have been written.
            LocalDataManager.saveCurrMacName("", "");
        }
    }
}
