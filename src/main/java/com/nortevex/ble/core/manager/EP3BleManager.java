/*
 * Overrides the base BLE manager's UUID and pre-receive-command hooks for EP3 devices. Four
 * getters pick between two UUID sets, the descriptor getter gives one UUID either way, and the
 * command hook always yields an empty list. getInstance lazily builds one shared instance that
 * resetSingleInstance drops, so the next getInstance call constructs a new one.
 */
package com.nortevex.ble.core.manager;

import android.content.Context;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;

import java.util.ArrayList;
import java.util.List;

/**
 * EP3 connection settings. The DFU choice follows NortevexProductManager's product-wide flag, read on
 * every call, rather than the isDfuModel value given to the constructor.
 */
public class EP3BleManager extends NortevexBleManager {

    /**
     * Shared instance. It is volatile so that, under the double-checked locking in getInstance, a
     * thread that reads a non-null value also sees the fully constructed object.
     */
    private static volatile EP3BleManager instance = null;
    /**
     * One list is reused by every call to getCmdByBeforeReceiveDataList, so each call returns this
     * same object.
     */
    private List<byte[]> commandList = new ArrayList<>();
    private boolean isDfuModel;
    private boolean isNeedClearDataDeviceBeforeMonitor;

    public EP3BleManager(Context context, boolean isDfuModel) {
        super(context);
        this.isDfuModel = isDfuModel;
    }

    public EP3BleManager(Context context, boolean isDfuModel, boolean isNeedClearDataDeviceBeforeMonitor) {
        super(context);
        this.isDfuModel = isDfuModel;
        this.isNeedClearDataDeviceBeforeMonitor = isNeedClearDataDeviceBeforeMonitor;

    }

    public void resetSingleInstance() {
        instance = null;
    }

    public void setNeedClearDataDeviceBeforeMonitor(boolean needClearDataDeviceBeforeMonitor) {
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;
    }

    /**
     * The unlocked check skips locking once the instance exists. The second check inside the lock
     * keeps two threads that both saw null from each building a manager. Only the creating call's
     * arguments are used; later calls return the existing instance as is.
     */
    public static EP3BleManager getInstance(Context context, boolean isDfuModel) {

        if (instance == null) {
            synchronized (EP3BleManager.class) {
                if (instance == null) {
                    instance = new EP3BleManager(context, isDfuModel);
                }
            }
        }
        return instance;
    }

    public byte getSeq() {
        return 0x2;
    }


    @Override
    protected String getBleServiceUUID() {
        // The flag is read on every call, so changing it in NortevexProductManager switches UUIDs
        // without rebuilding this manager.
        if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
            return "3345c2f0-6f36-45c5-8541-92f56728d5f3";
        }

        return "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleNotifyUUID() {
        if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";

        }

        return "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    }

    @Override
    protected String getBleReadUUID() {
        if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";

        }

        return "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    }

    @Override
    protected String getBleWriteUUID() {
        if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";

        }

        return "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    }

    @Override
    protected String getBleDescriptorUUID() {
        // Both branches return the same descriptor UUID, so the product flag does not change this
        // result.
        if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
            return "00002902-0000-1000-8000-00805f9b34fb";

        }

        return "00002902-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected List<byte[]> getCmdByBeforeReceiveData() {

        return getCmdByBeforeReceiveDataList();
    }

    /**
     * The shared list is cleared and returned empty, so no command is queued before data is
     * received. A list obtained from an earlier call is emptied too.
     */
    private List<byte[]> getCmdByBeforeReceiveDataList() {

        commandList.clear();

        return commandList;

    }


}
