/*
 * Stores and reads the connected device's MAC and name, and the host's MAC and serial number, as
 * strings in preferences through PreferencesUtils, using the application instance and a fixed key
 * for each. HostUpdateManager reads the stored MAC when it starts an update check.
 */
package com.nortevex.ecgtoc.manager;

import android.text.TextUtils;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;

public class LocalDataManager {

    public static void saveCurrMacName(String state_mac_address, String state_name) {
        // When both values are non-empty and DeviceTransfer.is012DfuModel accepts the name, both
        // pass through DeviceTransfer's DFU helpers before saving; otherwise they are stored as
        // given, including null or empty.
        if (!TextUtils.isEmpty(state_mac_address) && !TextUtils.isEmpty(state_name) && DeviceTransfer.is012DfuModel(state_name)) {
            state_mac_address = DeviceTransfer.getValidMacInDFU(state_mac_address);
            state_name = DeviceTransfer.getValidNameInDFU(state_name);
        }
        saveCurrMac(state_mac_address);
        saveCurrName(state_name);
    }


    public static void saveCurrMac(String mac) {
        PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", mac);
    }

    public static void saveCurrName(String name) {
        PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", name);
    }

    /**
     * Returns what saveCurrMac or saveCurrMacName last stored under the same key.
     */
    public static String getCurrConnectMac() {
        return PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC");
    }

    public static String getCurrConnName() {
        return PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME");
    }

    public static void saveCurrHostMac(String mac){
        PreferencesUtils.putString(LocalApplication.getInstance(),"pref_curr_host_mac",mac);
    }

    public static String getCurrHostMac(){
        return PreferencesUtils.getString(LocalApplication.getInstance(),"pref_curr_host_mac");
    }

    public static void saveCurrHostSN(String sn){
        PreferencesUtils.putString(LocalApplication.getInstance(),"pref_curr_host_sn",sn);
    }

    public static String getCurrHostSN(){
        return PreferencesUtils.getString(LocalApplication.getInstance(),"pref_curr_host_sn");
    }

}
