/*
 * Callback invoked once the Bluetooth manager has become ready.
 */
package com.nortevex.ble.core;

public interface OnNortevexBleManagerReadyCallBack {

    /**
     * 蓝牙管理准备好
     */
    void onNortevexBleManagerReady();
}
