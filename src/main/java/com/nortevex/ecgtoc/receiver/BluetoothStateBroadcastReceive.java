/*
 * Listens for Bluetooth adapter state changes and reacts only to the ON and OFF transitions. For
 * each of these it posts BLE_ACTION_DEVICE_BLE_IS_OPEN on the event bus with true or false. If the
 * app is in the foreground and a device type has been saved, it also shows the matching toast.
 */
package com.nortevex.ecgtoc.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // Intermediate states such as turning on or off match neither case and are
                // ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // A stored value of 0, which is also the default when nothing is saved, suppresses
                // the toasts.
                final int isConnectDeviceType = PreferencesUtils.getInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        // The event post is wrapped so that an exception from the bus still lets
                        // the log and toast below run.
                        try {
                            sendData(C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        DebugLog.e("BluetoothStateBroadcastReceive connectDeviceType STATE_ON===");

                        //当APP在前台运行并且有蓝牙测量仪的情况下才弹监测提示
                        if (CommonUtil.isRunForeground(context) && isConnectDeviceType != 0) {
                            ToastUtils.showToast(context, LocalApplication.getInstance().getResources().getString(R.string.blue_tooth_opened_tip));
                        }

                        break;
                    case BluetoothAdapter.STATE_OFF:

                        try {
                            sendData(C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        DebugLog.e("BluetoothStateBroadcastReceive connectDeviceType STATE_OFF===");

                        //当APP在前台运行并且有蓝牙测量仪的情况下才弹监测提示
                        if (CommonUtil.isRunForeground(context) && isConnectDeviceType != 0) {
                            ToastUtils.showToast(context, LocalApplication.getInstance().getResources().getString(R.string.open_blue_tooth_tip));
                        }

                        break;
                }
        }
    }

    /**
     * Wraps the code and payload in a CustomEvent and posts it through EventBusUtil to whatever
     * subscribers are registered.
     */
    public void sendData(int statu, Object object) {
        EventBusUtil.sendEvent(new CustomEvent(statu, object));
    }
}
