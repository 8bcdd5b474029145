/*
 * Counts how many activities have registered one shared listener for Bluetooth adapter on/off
 * broadcasts. Each registration reuses the single static receiver and increments the count. Each
 * unregistration decrements the count. Both methods synchronize on the class, and both catch and
 * print any exception.
 */
package com.nortevex.ecgtoc.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import com.nortevex.ecgtoc.receiver.BluetoothStateBroadcastReceive;

public class BlueToothReceiverUtils {

    private static BluetoothStateBroadcastReceive dynomicBlueToothReceiver;

    /**
     * The count goes up only after registerReceiver returns, so a failed registration does not
     * inflate it.
     */
    private static int dynomicBlueToothReceiverCount;

    /***
     * 注册蓝牙打开关闭广播
     * @param context
     */
    public static synchronized void registerDynomicBlueToothReceiver(Activity context) {

        try {
            // Every activity registers the same receiver object.
            if (dynomicBlueToothReceiver == null) {
                dynomicBlueToothReceiver = new BluetoothStateBroadcastReceive();
            }
            // 用BroadcastReceiver 来取得结果
            IntentFilter intent = new IntentFilter();
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // 注册广播
            context.registerReceiver(dynomicBlueToothReceiver, intent);
            dynomicBlueToothReceiverCount++;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /***
     * 解除注册的蓝牙打开关闭广播
     * @param context
     */
    public static synchronized  void unRegisterDynomicBlueToothReceiver(Activity context) {
        try {
            // With no receiver held, the call does nothing and leaves the count alone.
            if (dynomicBlueToothReceiver != null) {
                // 注销broadcast
                context.unregisterReceiver(dynomicBlueToothReceiver);
                // The count goes down only after unregisterReceiver succeeds.
                dynomicBlueToothReceiverCount--;
                // Clearing the field once no activity holds it lets the next register create a new
                // receiver. If unregister throws, the old instance is kept.
                if (dynomicBlueToothReceiverCount <= 0) {
                    // The value is floored at zero so that extra unregister calls cannot push it
                    // negative.
                    dynomicBlueToothReceiverCount = 0;
                    dynomicBlueToothReceiver = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
