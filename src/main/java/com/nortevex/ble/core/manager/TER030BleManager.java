/*
 * Supplies TER030 UUIDs, chosen by the isDfuModel value set in the constructor, and the commands
 * sent before data is received. With the flag set, service, notify and read share one UUID and
 * write has another. Without it, notify and read share one UUID while service and write each
 * differ. isNeedClearDataDeviceBeforeMonitor starts false in both constructors and only the setter
 * changes it.
 */
package com.nortevex.ble.core.manager;

import android.content.Context;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TER030BleManager extends NortevexBleManager {

    private static volatile TER030BleManager instance = null;
    private List<byte[]> commandList = new ArrayList<>();
    private boolean isNeedClearDataDeviceBeforeMonitor; //是否需要清理主机数据
    private boolean isDfuModel;

    /**
     * Leaves isDfuModel false, so every getter returns its non-DFU UUID.
     */
    public TER030BleManager(Context context) {
        super(context);

    }

    public TER030BleManager(Context context, boolean isDfuModel) {
        super(context);
        this.isDfuModel = isDfuModel;
    }

    public void resetSingleInstance() {
        instance = null;
    }

    public void setNeedClearDataDeviceBeforeMonitor(boolean needClearDataDeviceBeforeMonitor) {
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;
    }

    /**
     * Uses double-checked locking. isDfuModel from the creating call decides the UUID set for the
     * life of that instance.
     */
    public static TER030BleManager getInstance(Context context, boolean isDfuModel) {

        if (instance == null) {
            synchronized (TER030BleManager.class) {
                if (instance == null) {
                    instance = new TER030BleManager(context, isDfuModel);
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
     * The list is cleared first. One status-write request (getSeq() of 2 and the byte 2) is then
     * added only when the flag is true, so the size is 0 or 1.
     */
    private List<byte[]> getCmdByBeforeReceiveDataList() {
        commandList.clear();
        if (isNeedClearDataDeviceBeforeMonitor) {
            DebugLog.d("TER030BleManager开启业务状态");
            commandList.add(NortevexBleCommandUtil.getStatusWriteReq(getSeq(), (byte) 2));

            return commandList;

        }

        return commandList;

    }


    public byte getSeq() {
        return 2;
    }

    @Override
    protected String getBleServiceUUID() {
        return isDfuModel ? "8e400001-f315-4f60-9fb8-838830daea50" : "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleNotifyUUID() {
        return isDfuModel ? "8e400001-f315-4f60-9fb8-838830daea50" : "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleReadUUID() {
        return isDfuModel ? "8e400001-f315-4f60-9fb8-838830daea50" : "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleWriteUUID() {
        return isDfuModel ? "8ec90002-f315-4f60-9fb8-838830daea50" : "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleDescriptorUUID() {
        // Both branches of this ternary give the same UUID.
        return isDfuModel ? "00002902-0000-1000-8000-00805f9b34fb" : "00002902-0000-1000-8000-00805f9b34fb";
    }

}
