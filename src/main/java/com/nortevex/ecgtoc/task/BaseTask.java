/*
 * Base for tasks that gives subclasses the current order, the BLE manager for a MAC address, and
 * the stored MAC of the connected device.
 */
package com.nortevex.ecgtoc.task;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;

public class BaseTask {
    /**
     * Prefers the order cached in LocalApplication and falls back to OrderManager, writing the
     * result back into the cache. If both return null, null is cached and returned.
     */
    protected OrderData getCurrOrderData() {
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        if (orderData == null) {
            orderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(orderData);
        }
        return orderData;
    }

    protected NortevexBleManager getBleManager(String mac) {
        return NortevexProductManager.
                getInstance(LocalApplication.getInstance()).
                getNortevexBleManagerByMac(mac);
    }

    /**
     * Returns an empty string when no device MAC has been stored.
     */
    protected String getDeviceMac() {
        return PreferencesUtils.getString(LocalApplication.getInstance(),
                "CURRENT_CONNECT_DEVICE_MAC", "");
    }
}
