/*
 * Supplies TTR UUIDs that depend on connectType, and a pre-receive command list holding one
 * status-read request. For connectType 1 and 2 each getter returns the same UUID, with notify and
 * read sharing one. Any other value makes every getter return an empty string. getInstance lazily
 * builds one shared instance, taking connectType from the creating call only.
 */
package com.nortevex.ble.core.manager;

import android.content.Context;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;

import java.util.ArrayList;
import java.util.List;

public class TTRBleManager extends NortevexBleManager {

    private static volatile TTRBleManager instance = null;
    private List<byte[]> commandList = new ArrayList<>();
    private boolean isNeedClearDataDeviceBeforeMonitor; //是否需要清理主机数据
    /**
     * The default of 2 is always replaced, since both constructors assign connectType.
     */
    private int connectType = 2;

    public TTRBleManager(Context context, boolean needClearDataDeviceBeforeMonitor, int connectType) {
        super(context);
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;
        this.connectType = connectType;

    }

    public TTRBleManager(Context context, int connectType) {
        super(context);
        this.connectType = connectType;
    }

    public void resetSingleInstance() {
        instance = null;
    }

    public void setNeedClearDataDeviceBeforeMonitor(boolean needClearDataDeviceBeforeMonitor) {
        isNeedClearDataDeviceBeforeMonitor = needClearDataDeviceBeforeMonitor;
    }

    /**
     * Uses double-checked locking, as in the other managers here. Later calls return the existing
     * instance whatever connectType they pass.
     */
    public static TTRBleManager getInstance(Context context, int connectType) {

        if (instance == null) {
            synchronized (TTRBleManager.class) {
                if (instance == null) {
                    instance = new TTRBleManager(context, connectType);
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
     * No flag is consulted. After the clear, exactly one status-read request built from getSeq()
     * (2) is added, so every call returns the same list with size 1.
     */
    private List<byte[]> getCmdByBeforeReceiveDataList() {

        commandList.clear();
        commandList.add(NortevexBleCommandUtil.getStatusReadReq(getSeq()));
        return commandList;

    }


    public byte getSeq() {
        return 2;
    }

    /**
     * Example: connectType 1 or 2 returns the same service UUID, while 0 or 3 falls through to the
     * empty string.
     */
    @Override
    protected String getBleServiceUUID() {
        if (connectType == 2) {
            return "0000fff0-0000-1000-8000-00805f9b34fb";

        } else if (connectType == 1) {
            return "0000fff0-0000-1000-8000-00805f9b34fb";

        }

        return "";
    }

    @Override
    protected String getBleNotifyUUID() {
        if (connectType == 2) {
            return "0000fff4-0000-1000-8000-00805f9b34fb";

        } else if (connectType == 1) {
            return "0000fff4-0000-1000-8000-00805f9b34fb";

        }

        return "";
    }

    @Override
    protected String getBleReadUUID() {
        if (connectType == 2) {
            return "0000fff4-0000-1000-8000-00805f9b34fb";

        } else if (connectType == 1) {
            return "0000fff4-0000-1000-8000-00805f9b34fb";

        }

        return "";
    }

    @Override
    protected String getBleWriteUUID() {
        if (connectType == 2) {
            return "0000fff3-0000-1000-8000-00805f9b34fb";

        } else if (connectType == 1) {
            return "0000fff3-0000-1000-8000-00805f9b34fb";

        }

        return "";
    }

    /**
     * As with the other getters, types 1 and 2 give the same descriptor UUID and other values give
     * an empty string.
     */
    @Override
    protected String getBleDescriptorUUID() {
        if (connectType == 2) {
            return "00002902-0000-1000-8000-00805f9b34fb";

        } else if (connectType == 1) {
            return "00002902-0000-1000-8000-00805f9b34fb";
        }

        return "";
    }

}
