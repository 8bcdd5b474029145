/*
 * On receiving its broadcast, logs the event and loads the current order from OrderManager, then
 * calls doService only when that order exists and has status 1.
 */
package com.nortevex.ecgtoc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.DebugLog;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.e(BootReceiver.class.getSimpleName(), "开机完成");
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData != null) {
            if (orderData.getStatus().intValue() == 1) {
                doService(context);
            }
        }
    }

    private void doService(Context context) {
    }
}
