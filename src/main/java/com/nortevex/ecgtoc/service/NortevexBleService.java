package com.nortevex.ecgtoc.service;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.NortevexConnectAndDataCallBack;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.data.Data;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.UpdateDeviceStatusBean;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgCacheDataShortLong;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.MyLongFrameDataMachine;
import com.nortevex.ecgtoc.transfer.BLEInfoTransfer;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Android Service that owns the BLE connection callbacks and the per-connection state. The static
 * flags can be read without a reference to the service instance.
 */
public class NortevexBleService extends Service {

    private static final String TAG;
    public static boolean isDevicePowerLower30 = false;
    public static boolean isDeviceCharging = false;
    public static boolean isDevicePowerLower10 = false;
    public static boolean isDeviceFallOff = false;
    public static boolean isLastDevicePowerLower30 = false;
    public static boolean isLastDeviceFallOff = false;
    public static boolean isLastDevicePowerLower10 = false;

    private BluetoothDevice currentConnectDevice;

    private boolean hasClearDataFinish = false;
    private boolean hasGetFwVersion = false;
    private boolean hasGetBtVersion = false;
    private boolean hasGetBusiness = false;
    private boolean hasGetSn = false;
    private boolean hasGetQBDStatus = false;
    private boolean hasWriteFixTime = false;
    private boolean hasReadFixTime = false;
    private String fwVersion = "";
    private String btVersion = "";

    private MediaPlayer mMediaPlayer;

    private long preReadPowerTimes = 0;
    private boolean islocalBlueToothClose = false;
    private boolean isLastlocalBlueToothClose = false;
    
    private boolean isDevicePowerLower = false;
    private boolean isLastDevicePowerLower = false;

    private long lastSendShortLongTime = 0;

    //当前是否是长传模式
    private boolean isOpenLongMode = false;

    //是否有临时上传时间片
    private boolean isTempWriteDateRate = false;

    //是否更新过MAX_MONITOR_TIME
    private boolean isSetMaxMonitorTime = false;

    //是否结束业务
    private boolean hasCloseBusinesStatus = false;

    private ScheduledExecutorService checkToFillEcgArrayExecutorService = null;
    private ScheduledFuture<?> checkToFillEcgArrayScheduledFuture = null;
    private long delayToFillEcgDataArrayTime = 2;//程序启动后多少秒后开启轮训检查任务
    private ScheduledExecutorService checkToFillEcgNormalArrayExecutorService = null;
    private ScheduledFuture<?> checkToFillEcgNormalArrayScheduledFuture = null;

    /**
     * Most handlers catch and only print exceptions, so a failure in one step skips the rest of
     * that handler without reaching the BLE library. The IS_DEVICE_MANAGER_CONNECT preference
     * splits each handler into two paths. The device-manager path only forwards an
     * UpdateDeviceStatusBean; the other path does the monitoring bookkeeping.
     */
    NortevexConnectAndDataCallBack nortevexConnectAndDataCallBack = new NortevexConnectAndDataCallBack() {

        @Override
        public void onDeviceConnecting(BluetoothDevice bluetoothDevice) {
            String logInfo = "连接中，" + bluetoothDevice.getName()+ "，" + bluetoothDevice.getAddress();
            if(check12ConnPermissionInvalid()) {
                logInfo = logInfo + "，但没有BLUETOOTH_CONNECT权限";
            }
            LogUtils.writeConnectLog(logInfo);
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            try {
                String connectedInfo;

                // Returning here leaves BLE_IS_CONNECTED, the saved MAC and name, and the parsers
                // untouched.
                if(check12ConnPermissionInvalid()) {
                    connectedInfo = "连接中，但没有BLUETOOTH_CONNECT权限";
                    LogUtils.writeConnectLog(connectedInfo);
                    return;
                }

                connectedInfo = "连接成功，" + device.getName()+ "，" + device.getAddress();
                LogUtils.writeConnectLog(connectedInfo);

                if (PreferencesUtils.getBoolean(LocalApplication.getInstance(),"IS_DEVICE_MANAGER_CONNECT", false)) {
                    UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(true, device.getName(), device.getAddress());
                    sendData(59, updateDeviceStatusBean);
                } else {
                    // Scanning stops once a device is connected in monitoring mode.
                    NortevexScanManager.getInstance(LocalApplication.getInstance()).stopScan();
                    // Clears cached and partially parsed frames so data from a previous connection
                    // is not mixed into this one.
                    EcgCacheDataShortLong.getInstance().resetData();
                    OrderData orderData = getCurrentOrder();
                    // The notice and statistics apply only when there is no order and
                    // currActivityInstanceOf holds, or when orderStatus124 holds for the current
                    // order.
                    if ((orderData == null && currActivityInstanceOf()) || orderStatus124(orderData)) {
                        if (orderData == null) {
                            hasClearDataFinish = false;
                        } else {
                            if (NortevexProductManager.getInstance(LocalApplication.getInstance()).isNeedClearDataDeviceBeforeMonitor()) {
                                //设置已经进行过设备重置操作了
                                NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);
                            }

                            // A null sequence is set to 0. It is written both to storage and to
                            // the application's current order so later reads of either see the
                            // same value.
                            if (orderData != null && orderData.getLastWriteDataSeq() == null) {
                                orderData.setLastWriteDataSeq(0);
                                OrderManager.getInstance().updateOrderData(orderData);
                                LocalApplication.getInstance().setCurrentOrderData(orderData);
                            }
                        }
                        String finalContent;
                        // If the device reports no name, the last saved
                        // CURRENT_CONNECT_DEVICE_NAME is used; with none saved, the name part is
                        // empty.
                        if (!TextUtils.isEmpty(device.getName())) {
                            finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + device.getName() + LocalApplication.getInstance().getResources().getString(R.string.tip_101);
                        } else {
                            finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "") + LocalApplication.getInstance().getResources().getString(R.string.tip_101);
                        }
                        toast(finalContent);
                        SDCardUtil.writeBleLog(finalContent, Constants.BLE_CONNECT_LOG);
                        // lastConnectStatusIsConnected pairs each disconnect with one connect.
                        // Repeated connected callbacks therefore add the gap and bump the
                        // statistics counter only once.
                        if (orderData != null && !PreferencesUtils.getBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false)) {
                            SDCardUtil.writeCommonLog("第" + writeStaticsBleConnectCount + "次统计| " + finalContent, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                            //标记上次连接状态是已连接
                            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", true);
                            writeStaticsBleConnectCount++;
                            // Adds the gap between the last recorded disconnect or failure and
                            // this connect, in milliseconds, then persists it per custody number.
                            // For example, a disconnect at t=1,000,000 and a reconnect at
                            // t=1,005,000 add 5,000 ms.
                            totalConnectTime += System.currentTimeMillis() - recentDisconnectedTime;
                            PreferencesUtils.putLong(LocalApplication.getInstance(), "totalDisAndConnectTime_" + orderData.getCustodyNo(), totalConnectTime);
                        }
                    }

                    LongBleDataParser.getInstance().resetData();
                    checkProcessEcgDataTask();
                    MyLongFrameDataMachine.getInstance().startFallDataTask();

                    // The MAC and name are saved upper-cased, and only when both are present.
                    // Otherwise the previously saved values stay.
                    if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress())) {
                        String macName = device.getAddress().toUpperCase();
                        String deviceName = device.getName().toUpperCase();
                        LocalDataManager.saveCurrMacName(macName, deviceName);

                        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", true);

                        int currentCheckDevice = BleCommandUtil.getDeviceTypeByName(device.getName());
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", currentCheckDevice);

                        if (!TextUtils.isEmpty(deviceName)) {
                            if (orderData != null) {
                                String deviceModelNo = BleCommandUtil.getDeviceModelNo(deviceName);
                                orderData.setDeviceModelNo(deviceModelNo);
                                OrderManager.getInstance().updateOrderData(orderData);
                                LogUtils.writeConnectLog("当前连接设备：" + deviceName + "，主机型号：" + deviceModelNo);
                            }
                        }
                    }

                    updateBleState(device.getAddress(), device.getName(), true);
                    currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
                    currentConnectDevice = device;
                    // Each new connection starts in short-frame mode.
                    isOpenLongMode = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onDeviceFailedToConnect(BluetoothDevice device, int status) {
            try {
                String content = device.getName()+ "，" + device.getAddress() + "连接失败：" + status;
                // The Bluetooth-off note is added before the permission check. Without permission,
                // two log lines are written and no state changes.
                if(!NortevexBleCommandUtil.isBlueEnable(getApplicationContext())) {
                    content = content + "，蓝牙关闭";
                }

                LogUtils.writeConnectLog(content);

                if(check12ConnPermissionInvalid()) {
                    content = "连接失败，没有BLUETOOTH_CONNECT权限";
                    LogUtils.writeConnectLog(content);
                    return;
                }

                if (PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_DEVICE_MANAGER_CONNECT", false)) {
                    LogUtils.writeConnectLog("设备管理页面连接主机连接失败");
                    UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(false, device.getName(), device.getAddress());
                    sendData(59, updateDeviceStatusBean);
                } else {
                    LongBleDataParser.getInstance().resetData();
                    EcgCacheDataShortLong.getInstance().resetData();

                    String currentConnectDeviceName = device.getName();
                    if (TextUtils.isEmpty(currentConnectDeviceName)) {
                        currentConnectDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
                    }
                    String currentConnectDeviceMacAddress = device.getAddress();
                    if (TextUtils.isEmpty(currentConnectDeviceMacAddress)) {
                        currentConnectDeviceMacAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
                    }

                    String finalContent = "";
                    if (!TextUtils.isEmpty(currentConnectDeviceName)) {
                        finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + currentConnectDeviceName + LocalApplication.getInstance().getResources().getString(R.string.tip_232);
                    }
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);

                    OrderData orderData;
                    orderData = getCurrentOrder();
                    if (orderData == null) {
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
                    } else {
                        // Only an order in status 1 gets the toast and statistics on failure. In
                        // DFU mode failures are silent, because reconnect attempts are expected.
                        if ((orderData.getStatus() == 1)) {
                            if(NortevexProductManager.getInstance(LocalApplication.getInstance()).isDfuModel()) {
                                //DFU模式下尝试连接
                            } else {
                                toast(finalContent);
                                //连接设备失败
                                SDCardUtil.writeCommonLog("第" + writeStaticsBleConnectCount + "次统计| " + finalContent, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                                // Unlike the disconnect path, a failure in status 1 outside DFU
                                // mode always overwrites recentDisconnectedTime. The next gap is
                                // then measured from the latest failed attempt.
                                PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false);
                                //记录断开连接的时间，当连接上的时候就用当前的时间减去最近一次断开的时间，表示的是连接断开的间隔时间
                                recentDisconnectedTime = System.currentTimeMillis();
                            }
                        }
                        // Logged for any order status, even when finalContent is empty because no
                        // device name was found.
                        LogUtils.writeConnectLog(finalContent);
                    }

                    //更新蓝牙连接状态为断开
                    updateBleState(currentConnectDeviceMacAddress, currentConnectDeviceName, false);

                    // Keeps a reference to the device that failed, so currentConnectDevice does
                    // not mean "connected".
                    currentConnectDevice = device;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            try {
                LogUtils.writeConnectLog(device.getName()+ "，" + device.getAddress() + "已准备");

                int filterHandler = getFilterHandler();
                // -1 means there is no filter handler to apply. This runs before the permission
                // check, so the filter is set even when the handler returns early.
                if(filterHandler != -1) {
                    FilterManager.getInstance().setSignalSreq(filterHandler);
                }

                if(check12ConnPermissionInvalid()) {
                    LogUtils.writeConnectLog("Android12+没有权限");
                    return;
                }

                // Sent in both modes, but only after the permission check passes.
                sendData(50, device.getAddress());

                if (PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_DEVICE_MANAGER_CONNECT", false)) {
                    LogUtils.writeConnectLog("设备管理页面连接主机连接成功参数已初始化完成");
                    UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(true, device.getName(), device.getAddress());
                    sendData(59, updateDeviceStatusBean);
                } else {
                    OrderData orderData = getCurrentOrder();
                    // hasClearDataFinish is reset only when there is no order and
                    // currActivityInstanceOf holds.
                    if (orderData == null) {
                        if (currActivityInstanceOf()) {
                            hasClearDataFinish = false;
                        }
                    }
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", true);

                    currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
                    currentConnectDevice = device;

                    if (orderData != null && orderData.getIsNeedUpdateMaxMonitorTime()) {
                        //设置主机支持的最大监测时长
                        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexMangerByDeviceNameAndAddress(device.getName(), device.getAddress());
                        int currentMaxMonitorTimeSecond = Constants.SET_MAX_MONITOR_TIME;
                        if (orderData.getDeviceMaxMonitorTime() != null) {
                            //把时转换成秒
                            currentMaxMonitorTimeSecond = orderData.getDeviceMaxMonitorTime() * 60 * 60;
                        }
                        // If no manager matches this name and address, the limit is not written
                        // and nothing retries it here.
                        if (nortevexBleManager != null) {
                            byte[] data = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ, CommonUtil.int2ByteArray3Byte(currentMaxMonitorTimeSecond));
                            writeSendCmdLog("蓝牙连接成功后，设置主机最大监测时长：" + CommonUtil.bytes2HexStr(data));
                            nortevexBleManager.writeCmdData(data);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {
            String disconnectedInfo = "主机断连中，" + device.getName()+ " " + device.getAddress();
            if(check12ConnPermissionInvalid()) {
                disconnectedInfo = disconnectedInfo + "，没有BLUETOOTH_CONNECT权限";
            }
            LogUtils.writeConnectLog(disconnectedInfo);
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device, int status) {
            try {
                String disConn = device.getName()+ "，" + device.getAddress() + "断开连接：" + status;
                if(!NortevexBleCommandUtil.isBlueEnable(getApplicationContext())) {
                    disConn = disConn + "，蓝牙关闭";
                }

                LogUtils.writeConnectLog(disConn);

                if(check12ConnPermissionInvalid()) {
                    disConn = "连接失败，没有BLUETOOTH_CONNECT权限";
                    LogUtils.writeConnectLog(disConn);
                    return;
                }

                if (PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_DEVICE_MANAGER_CONNECT", false)) {
                    LogUtils.writeConnectLog("设备管理页面连接主机已断开连接");
                    UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(false, device.getName(), device.getAddress());
                    sendData(59, updateDeviceStatusBean);
                } else {
                    LongBleDataParser.getInstance().resetData();
                    EcgCacheDataShortLong.getInstance().resetData();
                    // The count is reset on every monitoring-mode disconnect, not only during an
                    // order.
                    LocalApplication.getInstance().setToFillDeviceEventCount(0);
                    OrderData orderData = getCurrentOrder();
                    String currentConnectDeviceName = device.getName();
                    if (TextUtils.isEmpty(currentConnectDeviceName)) {
                        currentConnectDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
                    }
                    String currentConnectDeviceMacAddress = device.getAddress();
                    if (TextUtils.isEmpty(currentConnectDeviceMacAddress)) {
                        currentConnectDeviceMacAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
                    }

                    // 无工单且在指定页面，或工单状态为1/2/4时提示断开
                    if ((orderData == null && currActivityInstanceOf() || (orderData != null && (orderData.getStatus() == 1 || orderData.getStatus() == 2 || orderData.getStatus() == 4 )))) {
                        String finalContent = "";
                        if (!BleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
                            finalContent = "设备连接失败(" + LocalApplication.getInstance().getResources().getString(R.string.open_blue_tooth_tip) + ")";
                        } else {
                            // isReconnectFlag picks the tip_232 wording over tip_15. When
                            // Bluetooth is off, the open-Bluetooth message wins regardless.
                            if(isReconnectFlag) {
                                if (!TextUtils.isEmpty(currentConnectDeviceName)) {
                                    finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + currentConnectDeviceName + LocalApplication.getInstance().getResources().getString(R.string.tip_232);
                                }
                            } else {
                                if (!TextUtils.isEmpty(currentConnectDeviceName)) {
                                    finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + currentConnectDeviceName + LocalApplication.getInstance().getResources().getString(R.string.tip_15);
                                }
                            }
                        }
                        // The toast is suppressed while the fill process status is not 0, or in
                        // DFU mode. The BLE log is written either way.
                        if((LocalApplication.getInstance().getToFillEcgProcessStatus() == 0) && !NortevexProductManager.getInstance(LocalApplication.getInstance()).isDfuModel()) {
                            toast(finalContent);
                        }
                        SDCardUtil.writeBleLog(finalContent, Constants.BLE_CONNECT_LOG);
                        // Records the disconnect time only when the previous state was connected.
                        // Repeated disconnect callbacks then cannot push the start of the gap
                        // forward.
                        if (orderData != null && PreferencesUtils.getBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false)) {
                            SDCardUtil.writeCommonLog("第" + writeStaticsBleConnectCount + "次统计| " + finalContent, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false);
                            recentDisconnectedTime = System.currentTimeMillis();
                        }
                    }

                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);

                    currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
                    currentConnectDevice = device;

                    //更新蓝牙连接状态为断开
                    updateBleState(currentConnectDeviceMacAddress, currentConnectDeviceName, false);

                    // Filter state is reset, so the next connection starts without history from
                    // this one.
                    FilterManager.getInstance().resetFilter(FilterManager.getInstance().getFilterHandle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

       @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            try {
               // Only the raw byte array is passed on. Exceptions from processing stay inside this
               // callback.
               NortevexBleService.this.onDataReceived(device, data.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void initialize() {
            LogUtils.writeOtherLog("蓝牙连接初始化");
        }

        @Override
        public void onRssiRead(BluetoothDevice device, int rssi) {
            try {
                // RSSI is always forwarded. It is logged only during an order, and only when
                // matchRssiInfo returns a non-empty line.
                sendData(2, rssi);
                OrderData orderData = getCurrentOrder();
                if (orderData != null) {
                    String wrileRssiLog = BLEInfoTransfer.matchRssiInfo(rssi);
                    if (!TextUtils.isEmpty(wrileRssiLog)) {
                        SDCardUtil.writeBleLog(wrileRssiLog, Constants.BLE_RSSI_LOG);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //是否是设备重连的标识，限制成功和失败的提示语
    private boolean isReconnectFlag = false;

    private CustomCommonConfirmFourDialog powerLowerDialog;
    /**
     * Runnables posted to these handlers run on the main thread. This lets BLE callbacks show
     * toasts and dialogs.
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper());
    private Handler dialogHandler = new Handler(Looper.getMainLooper());
    private long checkCount = 0;
    private int currentConnectDeviceType = 0;
    private int lastSeq = -1;
    // 当前第几次统计蓝牙连接
    private long writeStaticsBleConnectCount = 1;
    /**
     * Milliseconds, starting at 0 each time the service is created. Each write replaces the
     * persisted per-custody value with this in-memory sum.
     */
    private long totalConnectTime = 0;
    /**
     * Wall-clock milliseconds of the last recorded disconnect or failure. It stays 0 until one has
     * been recorded.
     */
    private long recentDisconnectedTime = 0;

    ScheduledFuture<?> controlBusinessScheduledFuture = null;
    ScheduledFuture<?> controlCmdScheduledFuture = null;
    private ScheduledExecutorService controlCmdExecutorService = null;
    private ScheduledExecutorService controlBusinessExecutorService = null;
    private List<String> scanMacList = new ArrayList<String>();

}
