/*
 * Supplies TER011 UUIDs chosen by the isDfuModel value fixed at construction, plus the commands to
 * send before data is received. With the flag set, service, notify, read and write all return one
 * UUID. Without it, notify and read share one UUID and service and write each have their own. The
 * pre-receive list holds one status-write request only when isNeedClearDataDeviceBeforeMonitor is
 * true.
 */
package com.nortevex.ble.core.manager;

import android.content.Context;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TER011BleManager extends NortevexBleManager {

    private static volatile TER011BleManager instance = null;
    private List<byte[]> commandList = new ArrayList<>();
    private boolean isDfuModel;
    private boolean isNeedClearDataDeviceBeforeMonitor;

    public TER011BleManager(Context context, boolean isDfuModel) {
        super(context);
        this.isDfuModel = isDfuModel;
    }

    public TER011BleManager(Context context, boolean isDfuModel, boolean isNeedClearDataDeviceBeforeMonitor) {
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
     * Uses double-checked locking. isDfuModel is taken only on the call that creates the instance,
     * and since it has no setter, the UUID set stays fixed until resetSingleInstance and a new
     * getInstance call.
     */
    public static TER011BleManager getInstance(Context context, boolean isDfuModel) {

        if (instance == null) {
            synchronized (TER011BleManager.class) {
                if (instance == null) {
                    instance = new TER011BleManager(context, isDfuModel);
                }
            }
        }
        return instance;
    }

    public byte getSeq() {
        return 2;
    }


    /**
     * Unlike EP3 and TER012, the choice reads the field set at construction rather than the
     * product-wide flag.
     */
    @Override
    protected String getBleServiceUUID() {
        if (isDfuModel) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";

        }

        return "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleNotifyUUID() {
        if (isDfuModel) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";

        }

        return "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    }

    @Override
    protected String getBleReadUUID() {
        if (isDfuModel) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";

        }

        return "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    }

    @Override
    protected String getBleWriteUUID() {
        if (isDfuModel) {
            return "8ec90003-f315-4f60-9fb8-838830daea50";

        }

        return "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    }

    @Override
    protected String getBleDescriptorUUID() {
        // Both branches return the same descriptor UUID.
        if (isDfuModel) {
            return "00002902-0000-1000-8000-00805f9b34fb";

        }

        return "00002902-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected List<byte[]> getCmdByBeforeReceiveData() {

        return getCmdByBeforeReceiveDataList();
    }

    /**
     * The list is cleared before filling, so it holds at most one request. The early return in the
     * branch yields the same list as the final return.
     */
    private List<byte[]> getCmdByBeforeReceiveDataList() {

        commandList.clear();
        if (isNeedClearDataDeviceBeforeMonitor) {
            //开启业务状态
            DebugLog.d("TER011BleManager开启业务状态");
            commandList.add(NortevexBleCommandUtil.getStatusWriteReq(getSeq(), (byte) 2));
            return commandList;

        }

        return commandList;

    }


}
