/*
 * Overrides the base BLE manager's hooks with fixed TFEM UUIDs, where notify and read share one
 * UUID, and supplies the commands sent before data is received. That list always ends with exactly
 * one status-read request; isNeedClearDataDeviceBeforeMonitor only picks which message goes to the
 * inherited log method. getInstance lazily creates one shared instance with the flag false.
 */
package com.nortevex.ble.core.manager;

import android.content.Context;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;

import java.util.ArrayList;
import java.util.List;

public class TFEMBleManager extends NortevexBleManager {

    private static volatile TFEMBleManager instance = null;
    private List<byte[]> commandList = new ArrayList<>();
    private boolean isNeedClearDataDeviceBeforeMonitor; //是否需要清理主机数据
    /**
     * Tag passed to log in getCmdByBeforeReceiveDataList.
     */
    private static final String TAG = "TFEMBleManager";

    public TFEMBleManager(Context context, boolean needClearDataDeviceBeforeMonitor) {
        super(context);
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;

    }

    public TFEMBleManager(Context context) {
        super(context);
    }

    public void resetSingleInstance() {
        instance = null;
    }

    public void setNeedClearDataDeviceBeforeMonitor(boolean needClearDataDeviceBeforeMonitor) {
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;
    }

    /**
     * Uses double-checked locking; only the first call's context is used.
     */
    public static TFEMBleManager getInstance(Context context) {

        if (instance == null) {
            synchronized (TFEMBleManager.class) {
                if (instance == null) {
                    instance = new TFEMBleManager(context);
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
     * Both branches add the same status-read request built from getSeq() (2). After the clear, the
     * list has size 1 either way and only the logged text differs. The same list object is
     * returned each time.
     */
    private List<byte[]> getCmdByBeforeReceiveDataList() {

        commandList.clear();
        if (isNeedClearDataDeviceBeforeMonitor) {
            log(TAG, "监测前需要清除主机数据");
            commandList.add(NortevexBleCommandUtil.getStatusReadReq(getSeq()));
            return commandList;

        } else {
            log(TAG, "监测前不需要清除主机数据");
            commandList.add(NortevexBleCommandUtil.getStatusReadReq(getSeq()));
        }


        return commandList;

    }


    /**
     * Fixed value 2, used as the argument of the status-read request.
     */
    public byte getSeq() {
        return 2;
    }

    @Override
    protected String getBleServiceUUID() {
        return "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleNotifyUUID() {
        return "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleReadUUID() {
        return "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleWriteUUID() {
        return "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    protected String getBleDescriptorUUID() {
        return "00002902-0000-1000-8000-00805f9b34fb";
    }

}
