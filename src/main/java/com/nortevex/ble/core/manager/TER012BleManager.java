/*
 * Supplies TER012 UUIDs and pre-receive commands to the base BLE manager. When the product manager
 * reports DFU, service, notify, read and write all return one UUID. Otherwise notify and read
 * share one UUID and service and write each get their own, while the descriptor UUID is the same
 * in both cases. getInstance lazily builds a shared instance, which resetSingleInstance drops so
 * the next call constructs a new one.
 */
package com.nortevex.ble.core.manager;

import android.content.Context;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the same commands as TER011, but the DFU choice follows NortevexProductManager's product-wide
 * flag rather than the isDfuModel constructor argument.
 */
public class TER012BleManager extends NortevexBleManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    private static volatile TER012BleManager instance = null;
    /**
     * Reused and cleared on every getCmdByBeforeReceiveDataList call, so callers always receive
     * this one list object.
     */
    private List<byte[]> commandList = new ArrayList<>();
    private boolean isDfuModel;
    private boolean isNeedClearDataDeviceBeforeMonitor;

    public TER012BleManager(Context context, boolean isDfuModel) {
        super(context);
        this.isDfuModel = isDfuModel;
    }

    public TER012BleManager(Context context, boolean isDfuModel, boolean isNeedClearDataDeviceBeforeMonitor) {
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
     * Only the first call constructs the manager, through the two-argument constructor, so the
     * clear flag starts false until the setter changes it.
     */
    public static TER012BleManager getInstance(Context context, boolean isDfuModel) {

        if (instance == null) {
            synchronized (TER012BleManager.class) {
                if (instance == null) {
                    instance = new TER012BleManager(context, isDfuModel);
                }
            }
        }
        return instance;
    }

    /**
     * Fixed value 2, passed as the first argument of the status-write request built below.
     */
    public byte getSeq() {
        return 2;
    }


    @Override
    protected String getBleServiceUUID() {
        // The flag is read on every call, so toggling it in NortevexProductManager switches UUIDs
        // without recreating this manager.
        if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";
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
     * With the flag true the list ends with size 1, holding a status-write request built from
     * getSeq() (2) and the byte 2; with the flag false it has size 0. Clearing first keeps
     * repeated calls from accumulating entries.
     */
    private List<byte[]> getCmdByBeforeReceiveDataList() {

        commandList.clear();
        if (isNeedClearDataDeviceBeforeMonitor) {
            //开启业务状态
            commandList.add(NortevexBleCommandUtil.getStatusWriteReq(getSeq(), (byte) 2));
            return commandList;

        }

        return commandList;

    }


}
