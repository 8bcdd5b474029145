/*
 * Resolves and caches one BLE manager per device MAC, choosing the manager class from substrings
 * of the device name, and runs connect and disconnect through it. connectNortevexBle checks the
 * device, its name and address, and the adapter state. It then finds a manager with
 * getNortevexBleManagerByMac, falling back to getNortevexMangerByDeviceNameAndAddress, and
 * enqueues a direct connect request. The shared map only gains an entry when the MAC is absent,
 * loses one when the stored device's name prefix differs, and is cleared for a MAC by
 * disConnectNortevexBle after the manager is closed. The same-type, clear-data and DFU flags are
 * read only when a manager is chosen or built, so set them before connecting.
 */
package com.nortevex.ble.core.base;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.DisconnectRequest;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.manager.EP3BleManager;
import com.nortevex.ble.core.manager.TER010BleManager;
import com.nortevex.ble.core.manager.TER011BleManager;
import com.nortevex.ble.core.manager.TER012BleManager;
import com.nortevex.ble.core.manager.TER030BleManager;
import com.nortevex.ble.core.manager.TFEMBleManager;
import com.nortevex.ble.core.manager.TTRBleManager;
import com.nortevex.ble.utils.DebugLog;
import com.nortevex.ble.utils.SDCardUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of one NortevexBleManager per device MAC, which picks the manager type from
 * the advertised device name.
 */
public class NortevexProductManager {
    private static final String TAG = NortevexProductManager.class.getSimpleName();
    /**
     * Context captured by the first getInstance call; it is passed to every manager built here and
     * used for the Bluetooth enable check.
     */
    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    private volatile static NortevexProductManager instance;
    /**
     * Passed to the TER011, TER012, EP-3 and TER030 managers when they are built.
     */
    private boolean isDfuModel;

    /**
     * Returns the live map, not a copy, so callers can change the registry directly.
     */
    public Map<String, NortevexBleManager> getBleManagerMap() {
        return bleManagerMap;
    }

    /**
     * Keyed by MAC as returned by BluetoothDevice.getAddress(); ConcurrentHashMap rejects null
     * keys, which is why lookups check for an empty MAC first.
     */
    Map<String, NortevexBleManager> bleManagerMap = new ConcurrentHashMap<>();

    private NortevexProductManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static NortevexProductManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NortevexProductManager.class) {
                if (instance == null) {
                    instance = new NortevexProductManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * When true, each new MAC gets a freshly constructed manager; when false, the type's
     * getInstance factory is used instead of the constructor.
     */
    private boolean isSupportConnectSameTypeDevice = false;

    public boolean isSupportConnectSameTypeDevice() {
        return isSupportConnectSameTypeDevice;
    }

    public void setSupportConnectSameTypeDevice(boolean supportConnectSameTypeDevice) {
        isSupportConnectSameTypeDevice = supportConnectSameTypeDevice;
    }

    /**
     * Copied into a manager only when it is resolved through the name branches; a manager returned
     * by the early name-match path keeps its earlier setting.
     */
    private boolean isNeedClearDataDeviceBeforeMonitor = false;

    public void setNeedClearDataDevice(boolean needClearDataDevice) {
        isNeedClearDataDeviceBeforeMonitor = needClearDataDevice;
    }

    public boolean isNeedClearDataDeviceBeforeMonitor() {
        return isNeedClearDataDeviceBeforeMonitor;
    }

    public void setIsDfuModel(boolean dfuModel) {
        isDfuModel = dfuModel;
    }

    public boolean isDfuModel() {
        return isDfuModel;
    }

    /**
     * 连接蓝牙设备
     */
    public void connectNortevexBle(BluetoothDevice bluetoothDevice) {
        // Each guard logs a reason and returns without a callback, so the caller gets no other
        // signal that nothing happened.
        if (bluetoothDevice == null) {
            SDCardUtil.writeBleLog("设备为空", SDCardUtil.BLE_CONNECT_LOG);
            return;
        }
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
            SDCardUtil.writeBleLog("设备名称为空", SDCardUtil.BLE_CONNECT_LOG);
            return;
        }
        if (TextUtils.isEmpty(bluetoothDevice.getAddress())) {
            SDCardUtil.writeBleLog("设备Mac为空", SDCardUtil.BLE_CONNECT_LOG);
            return;
        }

        // When the adapter is off this only asks for Bluetooth to be enabled and returns, so the
        // caller has to call again once it is on.
        if (!NortevexBleCommandUtil.isBlueEnable(mContext)) {
            NortevexBleCommandUtil.enableBluetooth(mContext);
            SDCardUtil.writeBleLog("系统蓝牙关闭", SDCardUtil.BLE_CONNECT_LOG);
            return;
        }
        SDCardUtil.writeBleLog("开始连接：" + bluetoothDevice.getName() + "，" + bluetoothDevice.getAddress(), SDCardUtil.BLE_CONNECT_LOG);
        // A cached manager for the MAC is used as it is here, without the name-prefix check that
        // the fallback lookup applies.
        NortevexBleManager nortevexBleManager = getNortevexBleManagerByMac(bluetoothDevice.getAddress());
        if (nortevexBleManager == null) {
            nortevexBleManager = getNortevexMangerByDeviceNameAndAddress(bluetoothDevice.getName(), bluetoothDevice.getAddress());
        }
        if (nortevexBleManager == null) {
            SDCardUtil.writeBleLog("nortevexBleManager为空", SDCardUtil.BLE_CONNECT_LOG);
            return;
        }
        // Connects directly (autoConnect false) and fails the request after 60000 ms, that is 60
        // seconds; the done callback only logs.
        nortevexBleManager.connect(bluetoothDevice)
                .timeout(60000)
                .done(device -> {
                    DebugLog.e(TAG, "Device initiated");

                }).useAutoConnect(false)
                .enqueue();
    }


    /**
     * 通过mac地址获取实例对象
     */
    public NortevexBleManager getNortevexBleManagerByMac(String mac) {
        try {
            // The isEmpty check comes first so a null MAC never reaches the map; any exception
            // from the lookups is swallowed and gives null.
            if (!TextUtils.isEmpty(mac) && bleManagerMap.containsKey(mac) && bleManagerMap.get(mac) != null) {
                return bleManagerMap.get(mac);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public NortevexBleManager getNortevexBleManagerByDevice(BluetoothDevice bluetoothDevice) {
        // A null device throws here, the catch swallows it, and the method returns null.
        try {
            String macAddress = bluetoothDevice.getAddress();
            if (!TextUtils.isEmpty(macAddress) && bleManagerMap.containsKey(macAddress) && bleManagerMap.get(macAddress) != null) {
                return bleManagerMap.get(macAddress);
            }
            // Falls back to name-based resolution, which may create and register a new manager for
            // this MAC.
            return this.getNortevexMangerByDeviceNameAndAddress(bluetoothDevice.getName(), bluetoothDevice.getAddress());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null for an empty name or address, or for a name that no branch matches, for example
     * a name containing "TTR" but neither "TTR01" nor "TTR03". Branches are tried in order, so a
     * name holding several keys goes to the first one that matches.
     */
    public NortevexBleManager getNortevexMangerByDeviceNameAndAddress(String deviceName, String deviceAddress) {
        if (TextUtils.isEmpty(deviceName)) {
            DebugLog.e(TAG, "deviceName is null==");
            return null;
        }
        if (TextUtils.isEmpty(deviceAddress)) {
            DebugLog.e(TAG, "deviceAddress is null==");
            return null;
        }
        // A cached manager is kept only if its device name and the new name share the same prefix
        // before the first dash, compared without case; for example "TER011-A1" and "ter011-b2"
        // both give "TER011".
        NortevexBleManager nortevexBleManager = getNortevexBleManagerByMac(deviceAddress);
        if (nortevexBleManager != null) {
            String bleManagerDeviceName = "";
            if (nortevexBleManager.getBluetoothDevice() != null) {
                // With no stored device the prefix stays empty, so it fails to match any name that
                // does not start with a dash, and the entry is dropped.
                bleManagerDeviceName = nortevexBleManager.getBluetoothDevice().getName().split("-")[0].toUpperCase();
            }
            String currentConnectDeviceName = deviceName.split("-")[0].toUpperCase();
            DebugLog.e(TAG, "bleManagerDeviceName===currentConnectDeviceName==" + bleManagerDeviceName + "," + currentConnectDeviceName);
            if (bleManagerDeviceName.equalsIgnoreCase(currentConnectDeviceName)) {
                return nortevexBleManager;
            } else {
                // Dropping the stale entry lets the branches below register a manager of the right
                // type for this MAC.
                bleManagerMap.remove(deviceAddress);
            }
        }
        // Upper-casing makes each key match regardless of the case the device advertises.
        if (deviceName.toUpperCase().contains("TFEM")) {//TFEM胎心主机
            DebugLog.e(TAG, "currentConnectDeviceType 胎心主机==");
            TFEMBleManager tfemBleManager;
            // The same two-way choice between constructor and factory is repeated in every branch
            // below.
            if (isSupportConnectSameTypeDevice) {
                tfemBleManager = new TFEMBleManager(mContext);
            } else {
                tfemBleManager = TFEMBleManager.getInstance(mContext);
            }
            tfemBleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
            putNortevexBleManager(deviceAddress, tfemBleManager);
        } else if (deviceName.toUpperCase().contains("TER010") || deviceName.toUpperCase().contains("LLX")) {//单通道主机
            // "LLX" names are also routed to the TER010 manager.
            DebugLog.e(TAG, "currentConnectDeviceType 单通道010主机==");
            TER010BleManager ter010BleManager;
            if (isSupportConnectSameTypeDevice) {
                ter010BleManager = new TER010BleManager(mContext);
            } else {
                ter010BleManager = TER010BleManager.getInstance(mContext);
            }
            ter010BleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
            putNortevexBleManager(deviceAddress, ter010BleManager);
        } else if (deviceName.toUpperCase().contains("TER011") || deviceName.toUpperCase().contains("DFU011")) {//单通道主机
            DebugLog.e(TAG, "currentConnectDeviceType 单通道011主机==");
            TER011BleManager ter011BleManager;
            // Reuses a manager already mapped to this MAC, cast to this branch's type; a mapped
            // manager of another type would make the cast throw.
            if (bleManagerMap.get(deviceAddress) != null) {
                ter011BleManager = ((TER011BleManager) bleManagerMap.get(deviceAddress));
            } else if (isSupportConnectSameTypeDevice) {
                ter011BleManager = new TER011BleManager(mContext, isDfuModel);
            } else {
                ter011BleManager = TER011BleManager.getInstance(mContext, isDfuModel);
            }
            ter011BleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
            putNortevexBleManager(deviceAddress, ter011BleManager);
        } else if (deviceName.toUpperCase().contains("TER012") || deviceName.toUpperCase().contains("DFU012")) {//单通道主机
            DebugLog.e(TAG, "currentConnectDeviceType 单通道012主机==");
            TER012BleManager ter012BleManager;
            if (bleManagerMap.get(deviceAddress) != null) {
                ter012BleManager = ((TER012BleManager) bleManagerMap.get(deviceAddress));
            } else if (isSupportConnectSameTypeDevice) {
                ter012BleManager = new TER012BleManager(mContext, isDfuModel);
            } else {
                ter012BleManager = TER012BleManager.getInstance(mContext, isDfuModel);
            }
            ter012BleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
            putNortevexBleManager(deviceAddress, ter012BleManager);
        } else if (deviceName.toUpperCase().contains("EP-3") || deviceName.toUpperCase().contains("DFUEP-3")) {//单通道主机
            DebugLog.e(TAG, "currentConnectDeviceType 单通道EP-3主机==");
            EP3BleManager ep3BleManager;
            if (bleManagerMap.get(deviceAddress) != null) {
                ep3BleManager = ((EP3BleManager) bleManagerMap.get(deviceAddress));
            } else if (isSupportConnectSameTypeDevice) {
                ep3BleManager = new EP3BleManager(mContext, isDfuModel);
            } else {
                ep3BleManager = EP3BleManager.getInstance(mContext, isDfuModel);
            }
            ep3BleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
            putNortevexBleManager(deviceAddress, ep3BleManager);
        } else if (deviceName.toUpperCase().contains("TER030") || deviceName.toUpperCase().contains("DFU030")) {//三通道主机
            DebugLog.e(TAG, "currentConnectDeviceType 三通道主机==");
            TER030BleManager ter030BleManager;
            if (isSupportConnectSameTypeDevice) {
                ter030BleManager = new TER030BleManager(mContext, isDfuModel);
            } else {
                ter030BleManager = TER030BleManager.getInstance(mContext, isDfuModel);
            }
            ter030BleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
            putNortevexBleManager(deviceAddress, ter030BleManager);
        } else if (deviceName.toUpperCase().contains("TTR")) {//体温主机
            DebugLog.e(TAG, "currentConnectDeviceType 体温主机==");
            // TTR01 names build the manager with 1 and TTR03 names with 2; a TTR name matching
            // neither leaves the map without an entry, so null is returned.
            if (deviceName.toUpperCase().contains("TTR01")) {
                TTRBleManager ttrBleManager;
                if (isSupportConnectSameTypeDevice) {
                    ttrBleManager = new TTRBleManager(mContext, 1);
                } else {
                    ttrBleManager = TTRBleManager.getInstance(mContext, 1);
                }
                ttrBleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
                putNortevexBleManager(deviceAddress, ttrBleManager);
            } else if (deviceName.toUpperCase().contains("TTR03")) {
                TTRBleManager ttrBleManager;
                if (isSupportConnectSameTypeDevice) {
                    ttrBleManager = new TTRBleManager(mContext, 2);
                } else {
                    ttrBleManager = TTRBleManager.getInstance(mContext, 2);
                }
                ttrBleManager.setNeedClearDataDeviceBeforeMonitor(isNeedClearDataDeviceBeforeMonitor);
                putNortevexBleManager(deviceAddress, ttrBleManager);
            }
        }
        // Returns whatever the map holds for the MAC. That may be an entry already there, because
        // putNortevexBleManager never overwrites one.
        return getNortevexBleManagerByMac(deviceAddress);
    }

    /**
     * Keeps the first manager stored for a MAC; a second one passed in for the same MAC is not
     * stored.
     */
    private void putNortevexBleManager(String deviceAddress, NortevexBleManager nortevexBleManager) {
        if (!bleManagerMap.containsKey(deviceAddress)) {
            bleManagerMap.put(deviceAddress, nortevexBleManager);
        }
    }

    /**
     * 断开连接
     */
    public void disConnectNortevexBle(String mac) {
        // Delegates with no callback, so completion is not reported.
        this.disConnectNortevexBle(mac, null);
    }

    public void disConnectNortevexBle(String mac, SuccessCallback successCallback) {
        DebugLog.e(TAG, "disConnectThothBle=======");
        // An unknown MAC does nothing, and the callback is never called.
        NortevexBleManager nortevexBleManager = getNortevexBleManagerByMac(mac);
        if (nortevexBleManager != null) {
            // Taken before close(), which clears the manager's device.
            BluetoothDevice device = nortevexBleManager.getBluetoothDevice();
            // Disconnect and close run before the per-type reset so the manager is shut down
            // before its shared instance is released.
            nortevexBleManager.disconnect();
            nortevexBleManager.close();
            // The instanceof checks are independent, so resetSingleInstance runs for every type
            // the manager is an instance of.
            if (nortevexBleManager instanceof TFEMBleManager) {
                ((TFEMBleManager) nortevexBleManager).resetSingleInstance();
            }
            if (nortevexBleManager instanceof TER010BleManager) {
                ((TER010BleManager) nortevexBleManager).resetSingleInstance();
            }
            if (nortevexBleManager instanceof TER011BleManager) {
                ((TER011BleManager) nortevexBleManager).resetSingleInstance();
            }
            if (nortevexBleManager instanceof TER012BleManager) {
                ((TER012BleManager) nortevexBleManager).resetSingleInstance();
            }
            if (nortevexBleManager instanceof EP3BleManager) {
                ((EP3BleManager) nortevexBleManager).resetSingleInstance();
            }
            if (nortevexBleManager instanceof TER030BleManager) {
                ((TER030BleManager) nortevexBleManager).resetSingleInstance();
            }
            if (nortevexBleManager instanceof TTRBleManager) {
                ((TTRBleManager) nortevexBleManager).resetSingleInstance();
            }
            DebugLog.e(TAG, "currentDisConnectMac==" + mac);
            // Removing the entry first means a later connect creates a new manager. The link was
            // already closed above (a disconnect request enqueued now would be rejected as
            // invalid), so the callback is called here directly.
            if (bleManagerMap.containsKey(mac)) {
                // Normally this is the same object closed above, so close() runs on it a second
                // time.
                NortevexBleManager tBleManager = bleManagerMap.get(mac);
                if (tBleManager != null) {
                    bleManagerMap.remove(mac);
                    tBleManager.close();
                }
            }
            // The callback is skipped when the manager had no device before closing, so a caller
            // waiting on it may never be called back.
            if (successCallback != null && device != null) {
                successCallback.onRequestCompleted(device);
            }
        }
    }
}
