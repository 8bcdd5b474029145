/*
 * Overrides the base BLE manager's hooks with fixed TER010 UUIDs, where notify and read share the
 * same UUID, and supplies the commands sent before data is received. One status-write request is
 * queued only when isNeedClearDataDeviceBeforeMonitor is true. That flag is false unless it is
 * given to the two-argument constructor or set later through the setter.
 */
package com.nortevex.ble.core.manager;

import android.content.Context;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TER010BleManager extends NortevexBleManager {

    private static volatile TER010BleManager instance = null;
    private List<byte[]> commandList = new ArrayList<>();
    private boolean isNeedClearDataDeviceBeforeMonitor; //是否需要清理主机数据

    public TER010BleManager(Context context, boolean needClearDataDeviceBeforeMonitor) {
        super(context);
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;

    }

    public TER010BleManager(Context context) {
        super(context);
    }

    public void resetSingleInstance() {
        instance = null;
    }

    public void setNeedClearDataDeviceBeforeMonitor(boolean needClearDataDeviceBeforeMonitor) {
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;
    }

    /**
     * Uses double-checked locking, as in the other managers. The one-argument constructor is used,
     * so a shared instance starts with the flag false until setNeedClearDataDeviceBeforeMonitor is
     * called.
     */
    public static TER010BleManager getInstance(Context context) {

        if (instance == null) {
            synchronized (TER010BleManager.class) {
                if (instance == null) {
                    instance = new TER010BleManager(context);
                }
            }
        }

        return instance;
    }

    @Override
    protected List<byte[]> getCmdByBeforeReceiveData() {
        return getCmdByBeforeReceiveDataList();
    }

    /**
     * The list is cleared first, so repeated calls never pile up commands. With the flag true it
     * has size 1, holding a status-write request built from getSeq() (2) and the byte 2; with the
     * flag false it has size 0. Each call returns the same list object.
     */
    private List<byte[]> getCmdByBeforeReceiveDataList() {
        commandList.clear();
        if (isNeedClearDataDeviceBeforeMonitor) {
            //开启业务状态
            DebugLog.d("TER010BleManager开启业务状态");
            commandList.add(NortevexBleCommandUtil.getStatusWriteReq(getSeq(), (byte) 2));
        }
        return commandList;
    }


    public byte getSeq() {
        return 2;
    }

    @Override
    protected String getBleServiceUUID() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected String getBleNotifyUUID() {
        return "0000fff4-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected String getBleReadUUID() {
        return "0000fff4-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected String getBleWriteUUID() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected String getBleDescriptorUUID() {
        return "00002902-0000-1000-8000-00805f9b34fb";
    }

}
