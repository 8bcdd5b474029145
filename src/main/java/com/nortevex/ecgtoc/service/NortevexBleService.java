/*
 * Runs a long-lived foreground Android service that receives the BLE link and data callbacks for
 * the current host, turns them into EventBus events, shared-preference flags and log lines, and
 * drives the host through request/reply command chains. Link callbacks reset the ECG parsers and
 * update preferences such as BLE_IS_CONNECTED and per-custody connection statistics. Received
 * bytes pass through onDataReceived, which sends ECG frames to the parsers and 0x5A command
 * replies to parseBleCommand on the main looper. There, the sequence byte of each reply picks the
 * next command to write, so the start-monitor, end-monitor and version-reading flows are chained
 * by host replies, not by one caller. Scheduled executors poll the current order every one or two
 * seconds for reconnection, refill uploads, monitor time-outs and local notifications. Static
 * flags expose battery state to code that holds no reference to the service.
 */
package com.nortevex.ecgtoc.service;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.NortevexConnectAndDataCallBack;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.CommonBleUtils;
import com.nortevex.ble.utils.DateTimeUtil;
import com.nortevex.ble.utils.Formatter;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.alipush.receiver.LocalNotificationBroadcastReceiver;
import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.bean.entity.BleDeviceUpdateBean;
import com.nortevex.ecgtoc.bean.entity.CMDRetry;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.event.EndMonitorEvent;
import com.nortevex.ecgtoc.event.ReloadUnReadMsgDataEvent;
import com.nortevex.ecgtoc.event.UpdateDeviceStatusBean;
import com.nortevex.ecgtoc.event.UpdateQBDStatusSuccess;
import com.nortevex.ecgtoc.event.UploadMemberEventRecordEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.ExReportManager;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgCacheDataShortLong;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.MyLongFrameDataMachine;
import com.nortevex.ecgtoc.task.DBManageTask;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.transfer.BLEInfoTransfer;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.transfer.QRCodeTransfer;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.ui.activity.DeviceGuideActivity;
import com.nortevex.ecgtoc.ui.activity.other.PatientMonitorConfirmActivity;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.ui.common.OperateDescActivity;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DateUtils;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceInfoUtils;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.LocationUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.NotificationsUtils;
import com.nortevex.ecgtoc.utils.ResUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.annotation.MainUIThread;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.ecgtoc.utils.notification.NotificationUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.lib.bean.api.LoginResultBean;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.dfu.FreqControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Android Service that owns the BLE connection callbacks and the per-connection state. The static
 * flags can be read without a reference to the service instance.
 *
 * 常驻服务
 * 保持长期运行的蓝牙service
 *
 * Service that drives the host through its command chains. Each success response sends the next
 * command and each failure resends the same one at once. No retry count is kept, so a host that
 * keeps failing is asked again on every reply.
 */
public class NortevexBleService extends Service {

    private static final String TAG = NortevexBleService.class.getSimpleName();
    /**
     * Of these flags, only the battery reply in parseBleCommand sets the power ones, and only for
     * a TER012 host; checkSendNotification reads them. Each isLast* partner records that a dialog
     * or notification for that condition was already raised, so the condition is reported once
     * until it clears.
     */
    public static boolean isDevicePowerLower30 = false;//设备当前电量最小30的值
    public static boolean isDeviceCharging = false;//设备是否在充电中
    public static boolean isDevicePowerLower10 = false;//设备当前电量最小10的值
    public static boolean isDeviceFallOff = false;//设备当前脱落的值
    public static boolean isLastDevicePowerLower30 = false;//设备电量小于30的最后一次值
    public static boolean isLastDeviceFallOff = false;//设备脱落的最后一次值
    public static boolean isLastDevicePowerLower10 = false;//设备电量小于10的最后一次值

    /**
     * Updated by the connected, failed, ready and disconnected callbacks, even when a link fails
     * or drops, so it holds the last device seen. It is set to null when the phone's Bluetooth is
     * reported off and in cancelAllSelf.
     */
    private BluetoothDevice currentConnectDevice;

    /** 是否已经清除数据终止 */
    private boolean hasClearDataFinish = false;
    private boolean hasGetFwVersion = false;
    private boolean hasGetBtVersion = false;
    /** 是否已经获取了业务单 */
    private boolean hasGetBusiness = false;
    /** 是否已经获取了sn */
    private boolean hasGetSn = false;
    /** 是否已经获得了起搏釘的状态 */
    private boolean hasGetQBDStatus = false;
    /** 第一次发了校时写入，第二次发送的是校时读取 */
    private boolean hasWriteFixTime = false;
    /**
     * Set to true only after a read-back of the host clock lands within five minutes of the phone
     * clock; a larger gap rewrites the time and leaves this false.
     */
    private boolean hasReadFixTime = false;
    /** Firmware版本 */
    private String fwVersion = "";
    /** BootLoader版本 */
    private String btVersion = "";

    /**
     * Created in initMediaPlayer as a looping player and released and nulled in onDestroy;
     * stopPlayMusic stops it during cancelAllSelf.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Time of the last periodic battery read issued by checkReconnectTask, in epoch milliseconds.
     */
    private long preReadPowerTimes = 0;
    /**
     * 实时的蓝牙关闭状态
     */
    private boolean islocalBlueToothClose = false;
    /**
     * 记录上次的蓝牙关闭状态
     */
    private boolean isLastlocalBlueToothClose = false;
    
    /**
     * 实时的设备电量低于某电量变量保存
     */
    private boolean isDevicePowerLower = false;
    /**
     * 上次的设备电量低于某电量变量保存
     */
    private boolean isLastDevicePowerLower = false;

    /**
     * 发送开关长短模式的时间控制，在3秒内只能发一次开关长短模式
     */
    private long lastSendShortLongTime = 0;

    //当前是否是长传模式
    /**
     * 是否是开启长模式
     */
    private boolean isOpenLongMode = false;

    //是否有临时上传时间片
    /** 是否采样率写入完成 */
    private boolean isTempWriteDateRate = false;

    //是否更新过MAX_MONITOR_TIME
    /** 是否设置最大监测时长完成 */
    private boolean isSetMaxMonitorTime = false;

    //是否结束业务
    private boolean hasCloseBusinesStatus = false;

    /**
     * Executor and future pairs in this block each hold at most one periodic task; every start
     * method calls its cancel method first, so calling start twice replaces the task instead of
     * running two.
     */
    private ScheduledExecutorService checkToFillEcgArrayExecutorService = null;
    private ScheduledFuture<?> checkToFillEcgArrayScheduledFuture = null;
    /**
     * Read once, as the period in seconds, when startCheckToFillEcgArrayTask schedules its task;
     * the initial delay there is a separate 2 seconds.
     */
    private long delayToFillEcgDataArrayTime = 2;//程序启动后多少秒后开启轮训检查任务
    /**
     * The normal-queue task can cancel itself, which sets this executor to null; the
     * control-business tick checks for null to start it again.
     */
    private ScheduledExecutorService checkToFillEcgNormalArrayExecutorService = null;
    private ScheduledFuture<?> checkToFillEcgNormalArrayScheduledFuture = null;

    /**
     * Registered on the BLE manager by checkNortevexDataCallback. Each callback branches on the
     * IS_DEVICE_MANAGER_CONNECT preference: while it is true, only an UpdateDeviceStatusBean event
     * is posted; otherwise the full monitoring bookkeeping runs.
     */
    NortevexConnectAndDataCallBack nortevexConnectAndDataCallBack = new NortevexConnectAndDataCallBack() {

        @Override
        public void onDeviceConnecting(BluetoothDevice bluetoothDevice) {
            String logInfo = "连接中，" + bluetoothDevice.getName()+ "，" + bluetoothDevice.getAddress();
            // On API 31 and above without BLUETOOTH_CONNECT the event is still logged, with the
            // missing permission appended.
            if(check12ConnPermissionInvalid()) {
                logInfo = logInfo + "，但没有BLUETOOTH_CONNECT权限";
            }
            LogUtils.writeConnectLog(logInfo);
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            // Everything runs inside one try block, so an exception thrown at any step skips the
            // remaining steps of this callback and only prints the stack trace.
            try {
                String connectedInfo;

                // Returns before any preference, event or field changes, so on API 31+ without the
                // permission a connection is logged but otherwise ignored.
                if(check12ConnPermissionInvalid()) {
                    connectedInfo = "连接中，但没有BLUETOOTH_CONNECT权限";
                    LogUtils.writeConnectLog(connectedInfo);
                    return;
                }

                connectedInfo = "连接成功，" + device.getName()+ "，" + device.getAddress();
                LogUtils.writeConnectLog(connectedInfo);

                if (PreferencesUtils.getBoolean(LocalApplication.getInstance(),"IS_DEVICE_MANAGER_CONNECT", false)) {
                    UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(true, device.getName(), device.getAddress());
                    sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);
                } else {
                    // Stops the reconnect scan that checkReconnectTask started, so scanning does
                    // not continue once a link exists.
                    NortevexScanManager.getInstance(LocalApplication.getInstance()).stopScan();
                    EcgCacheDataShortLong.getInstance().resetData();
                    OrderData orderData = getCurrentOrder();
                    // Prompts and statistics apply when there is no order and a setup page
                    // (operation description, device guide or monitor confirm) is showing, or when
                    // the order status is 1, 2 or 4; for example status 3 skips this whole block.
                    if ((orderData == null && currActivityInstanceOf()) || orderStatus124(orderData)) {
                        if (orderData == null) {
                            // With no order, clearing the flag means a later clear-data reply
                            // (CLEARDATA_ID with a non-start sequence) must set it again.
                            hasClearDataFinish = false;
                        } else {
                            if (NortevexProductManager.getInstance(LocalApplication.getInstance()).isNeedClearDataDeviceBeforeMonitor()) {
                                //设置已经进行过设备重置操作了
                                NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);
                            }

                            // A null last-written sequence becomes 0 and is written to both the
                            // database and the application's cached order, so both copies agree
                            // before data arrives.
                            if (orderData != null && orderData.getLastWriteDataSeq() == null) {
                                orderData.setLastWriteDataSeq(0);
                                OrderManager.getInstance().updateOrderData(orderData);
                                LocalApplication.getInstance().setCurrentOrderData(orderData);
                            }
                        }
                        String finalContent;
                        // A device may report no name; the persisted CURRENT_CONNECT_DEVICE_NAME
                        // is used instead, and that may also be empty.
                        if (!TextUtils.isEmpty(device.getName())) {
                            finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + device.getName() + LocalApplication.getInstance().getResources().getString(R.string.tip_101);
                        } else {
                            finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "") + LocalApplication.getInstance().getResources().getString(R.string.tip_101);
                        }
                        toast(finalContent);
                        SDCardUtil.writeBleLog(finalContent, Constants.BLE_CONNECT_LOG);
                        // Counted only when the stored state says the previous event was a
                        // disconnect, so repeated connected callbacks without a disconnect in
                        // between add one statistic line, not several.
                        if (orderData != null && !PreferencesUtils.getBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false)) {
                            SDCardUtil.writeCommonLog("第" + writeStaticsBleConnectCount + "次统计| " + finalContent, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                            //标记上次连接状态是已连接
                            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", true);
                            writeStaticsBleConnectCount++;
                            // Worked example: disconnected at 1,000,000 ms, reconnected at
                            // 1,030,000 ms, stored total 5,000 ms gives 35,000 ms stored for this
                            // custody number. recentDisconnectedTime stays 0 until this service
                            // instance sees a disconnect or failure, so no gap is added for the
                            // first link.
                            if (recentDisconnectedTime != 0) {
                                totalConnectTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "totalDisAndConnectTime_" + orderData.getCustodyNo(), 0) + System.currentTimeMillis() - recentDisconnectedTime;
                                PreferencesUtils.putLong(LocalApplication.getInstance(), "totalDisAndConnectTime_" + orderData.getCustodyNo(), totalConnectTime);
                            }
                        }
                    }

                    // Framing state from any earlier link is dropped and the send task and
                    // fall-off task are started if stopped, so each link starts parsing from a
                    // clean state.
                    LongBleDataParser.getInstance().resetData();
                    checkProcessEcgDataTask();
                    MyLongFrameDataMachine.getInstance().startFallDataTask();

                    // Name and MAC are both required and are stored upper-cased; device type and
                    // model number are derived from the name, not from the MAC.
                    if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress())) {
                        String macName = device.getAddress().toUpperCase();
                        String deviceName = device.getName().toUpperCase();
                        LocalDataManager.saveCurrMacName(macName, deviceName);

                        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", true);

                        int currentCheckDevice = BleCommandUtil.getDeviceTypeByName(device.getName());
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", currentCheckDevice);

                        if (!TextUtils.isEmpty(deviceName)) {
                            if (orderData != null) {
                                // The model number derived from the name is written into the
                                // order, so an order always records the host model of its latest
                                // connection.
                                String deviceModelNo = BleCommandUtil.getDeviceModelNo(deviceName);
                                orderData.setDeviceModelNo(deviceModelNo);
                                OrderManager.getInstance().updateOrderData(orderData);
                                LogUtils.writeConnectLog("当前连接设备：" + deviceName + "，主机型号：" + deviceModelNo);
                            }
                        }
                    }

                    // Clearing isOpenLongMode lets the next openShortLongMode(true, ...) call
                    // really send, because that method returns without writing when the flag
                    // already says long mode.
                    updateBleState(device.getAddress(), device.getName(), true);
                    currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
                    currentConnectDevice = device;
                    isOpenLongMode = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onDeviceFailedToConnect(BluetoothDevice device, int status) {
            try {
                // Logged before the permission check, so the name and address are read even when
                // BLUETOOTH_CONNECT is missing.
                String content = device.getName()+ "，" + device.getAddress() + "连接失败：" + status;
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
                    sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);
                } else {
                    LongBleDataParser.getInstance().resetData();
                    EcgCacheDataShortLong.getInstance().resetData();

                    // Empty name or MAC from the callback falls back to the values persisted for
                    // the current connection, so the disconnect event still identifies the device.
                    String currentConnectDeviceName = device.getName();
                    if (TextUtils.isEmpty(currentConnectDeviceName)) {
                        currentConnectDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
                    }
                    String currentConnectDeviceMacAddress = device.getAddress();
                    if (TextUtils.isEmpty(currentConnectDeviceMacAddress)) {
                        currentConnectDeviceMacAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
                    }

                    // When no name is known at all, the message stays empty, but it is still
                    // logged and toasted.
                    String finalContent = "";
                    if (!TextUtils.isEmpty(currentConnectDeviceName)) {
                        finalContent = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + currentConnectDeviceName + LocalApplication.getInstance().getResources().getString(R.string.tip_232);
                    }
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);

                    OrderData orderData;
                    orderData = getCurrentOrder();
                    // With no order the stored device type is reset to 0, so nothing treats the
                    // failed host as the current type.
                    if (orderData == null) {
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
                    } else {
                        // Only a monitoring order (status 1) outside DFU mode gets the toast and a
                        // statistics line. This path writes lastConnectStatusIsConnected false and
                        // restarts the gap timer on every failure, whatever the previous state
                        // was.
                        if ((orderData.getStatus() == 1)) {
                            if(NortevexProductManager.getInstance(LocalApplication.getInstance()).isDfuModel()) {
                                //DFU模式下尝试连接
                            } else {
                                toast(finalContent);
                                //连接设备失败
                                SDCardUtil.writeCommonLog("第" + writeStaticsBleConnectCount + "次统计| " + finalContent, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                                PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false);
                                //记录断开连接的时间，当连接上的时候就用当前的时间减去最近一次断开的时间，表示的是连接断开的间隔时间
                                recentDisconnectedTime = System.currentTimeMillis();
                            }
                        }
                        LogUtils.writeConnectLog(finalContent);
                    }

                    //更新蓝牙连接状态为断开
                    updateBleState(currentConnectDeviceMacAddress, currentConnectDeviceName, false);

                    // The field is set even though no link exists; checkReconnectTask decides on
                    // reconnecting from the manager's isConnected, not from this field.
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

                // The filter sample frequency is applied before the permission check, so it is set
                // even when the rest of this callback is skipped; -1 means no filter handle
                // exists.
                int filterHandler = getFilterHandler();
                if(filterHandler != -1) {
                    FilterManager.getInstance().setSignalSreq(filterHandler);
                }

                if(check12ConnPermissionInvalid()) {
                    LogUtils.writeConnectLog("Android12+没有权限");
                    return;
                }

                // Subscribers receive the MAC as the data of BLE_ON_DEVICE_READY; this is posted
                // before the device-manager branch, so both paths see it.
                sendData(C.EventCode.BLE_ON_DEVICE_READY, device.getAddress());

                if (PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_DEVICE_MANAGER_CONNECT", false)) {
                    LogUtils.writeConnectLog("设备管理页面连接主机连接成功参数已初始化完成");
                    UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(true, device.getName(), device.getAddress());
                    sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);
                } else {
                    OrderData orderData = getCurrentOrder();
                    if (orderData == null) {
                        if (currActivityInstanceOf()) {
                            hasClearDataFinish = false;
                        }
                    }
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", true);

                    currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
                    currentConnectDevice = device;

                    // When the order asks for it, the host's maximum monitor time is written on
                    // every ready link. Hours become seconds, so 24 hours gives 86,400 s, which
                    // int2ByteArray3Byte packs into three bytes (largest value 16,777,215). With
                    // no hours on the order, Constants.SET_MAX_MONITOR_TIME is sent as is. The
                    // reply comes back under DEVICE_COLLECT_TIME with
                    // UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ.
                    if (orderData != null && orderData.getIsNeedUpdateMaxMonitorTime()) {
                        //设置主机支持的最大监测时长
                        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexMangerByDeviceNameAndAddress(device.getName(), device.getAddress());
                        int currentMaxMonitorTimeSecond = Constants.SET_MAX_MONITOR_TIME;
                        if (orderData.getDeviceMaxMonitorTime() != null) {
                            //把时转换成秒
                            currentMaxMonitorTimeSecond = orderData.getDeviceMaxMonitorTime() * 60 * 60;
                        }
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
            // Logging only; no state changes while the link is closing.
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
                    sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);
                } else {
                    // Framing state and the count of events waiting to be refilled are cleared, so
                    // a later link does not continue from a partial frame or an old count.
                    LongBleDataParser.getInstance().resetData();
                    EcgCacheDataShortLong.getInstance().resetData();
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
                        // Message choice: Bluetooth off wins. Otherwise isReconnectFlag, set by
                        // checkReconnectTask and cleared only in cancelAllSelf, selects the
                        // tip_232 wording over tip_15. Both need a known device name, or the
                        // message stays empty.
                        if (!BleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
                            finalContent = "设备连接失败(" + LocalApplication.getInstance().getResources().getString(R.string.open_blue_tooth_tip) + ")";
                        } else {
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
                        // The toast is shown only when no refill is in progress (status 0) and the
                        // host is not in DFU mode; the log line is always written.
                        if((LocalApplication.getInstance().getToFillEcgProcessStatus() == 0) && !NortevexProductManager.getInstance(LocalApplication.getInstance()).isDfuModel()) {
                            toast(finalContent);
                        }
                        SDCardUtil.writeBleLog(finalContent, Constants.BLE_CONNECT_LOG);
                        // Recorded only when the previous stored state was connected, so one drop
                        // produces one statistics line and one gap start time.
                        if (orderData != null && PreferencesUtils.getBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false)) {
                            SDCardUtil.writeCommonLog("第" + writeStaticsBleConnectCount + "次统计| " + finalContent, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", false);
                            recentDisconnectedTime = System.currentTimeMillis();
                        }
                    }

                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);

                    // The device type is recomputed from the name even on disconnect, so
                    // onDataReceived's type check stays valid when the same host reconnects.
                    currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
                    currentConnectDevice = device;

                    //更新蓝牙连接状态为断开
                    updateBleState(currentConnectDeviceMacAddress, currentConnectDeviceName, false);

                    // The signal filter is reset with its current handle, so the next link's
                    // samples are not filtered against the old link's history.
                    FilterManager.getInstance().resetFilter(FilterManager.getInstance().getFilterHandle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

       @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            try {
               // Delegates to the outer onDataReceived with the raw byte array; exceptions from
               // parsing stop here and do not reach the BLE library.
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
                // The RSSI event is posted every time; the RSSI log is written only while an order
                // exists and matchRssiInfo returns text.
                sendData(C.EventCode.BLE_INFO_TYPE_RSSI, rssi);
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
    // 是否需要重连
    private boolean isReconnectFlag = false;

    /**
     * Created on first use in showPowerLowerDialog and reused while open; its cancel listener sets
     * it back to null, so the next warning builds a dialog on the activity current at that time.
     */
    private CustomCommonConfirmFourDialog powerLowerDialog;
    /**
     * toast提醒
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper());
    /**
     * dialog显示用的主线程Handler
     */
    private Handler dialogHandler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once per control-business run, about once a second, and schedules the sub-checks by
     * remainder: every 10th tick reconnect, every 2nd end-monitor and notification, every 5th
     * event upload. The power read inside checkReconnectTask tests % 60 but runs only on ticks
     * that are also multiples of 10, so tick 60 reads power while tick 30 does not.
     */
    private long checkCount = 0;
    /**
     * 3 is the only type whose received bytes are parsed; 0 means not yet known and is filled in
     * from the device name on the first received packet.
     */
    private int currentConnectDeviceType = 0;
    private int lastSeq = -1;
    // 当前第几次统计蓝牙连接
    private long writeStaticsBleConnectCount = 1;
    /**
     * Milliseconds, starting at 0 each time the service is created. Each write adds the new gap
     * to the persisted per-custody value and stores the sum.
     */
    private long totalConnectTime = 0;
    /**
     * Epoch milliseconds of the last recorded drop or failure in this service instance; 0 means
     * none, and the connect handler then adds no gap.
     */
    private long recentDisconnectedTime = 0;

    //当前的任务
    ScheduledFuture<?> controlBusinessScheduledFuture = null;
    //检测控制命令的异步任务
    ScheduledFuture<?> controlCmdScheduledFuture = null;
    /**
     * Not started anywhere in this class; cancelCheckControlCmdTask only stops and clears it if
     * something has set it.
     */
    private ScheduledExecutorService controlCmdExecutorService = null;
    private ScheduledExecutorService controlBusinessExecutorService = null;
    /**
     * Cleared and rebuilt on each reconnect attempt, so it holds at most one upper-cased MAC. The
     * same list object is passed to the scan manager, including from the delayed post, so the scan
     * sees the list as it is when the post runs.
     */
    private List<String> scanMacList = new ArrayList<String>();

    /**
     * Keyed by command sequence byte. sendTimeOutRetryCMD adds entries and counts sends;
     * updateRetryCMDResult marks an entry as answered when the matching reply arrives.
     */
    private final HashMap<Integer, CMDRetry> timeOutCMD = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.e(TAG, "NortevexBleService onCreate===");
        try {
            // Registration comes first so CustomEvent posts sent during the steps below already
            // reach customEvent.
            EventBus.getDefault().register(this);
            //检测数据回调
            checkNortevexDataCallback();
            startService();
            //初始化MediaPlayer对象
            initMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try block, so the periodic tasks start even if registering, the foreground
        // notification or the media player threw.
        startAllTask();
    }

    /**
     * Starts the refill-file task, the normal-queue task, the database task, the one-second
     * control-business task and the ECG send and fall-off tasks. Each start cancels its earlier
     * instance, so calling this again restarts them.
     */
    public void startAllTask() {
        try {
            startCheckToFillEcgArrayTask();
            startCheckToFillEcgNormalArrayTask();
            DBManageTask.getInstance().execute();
            //定时任务--每隔一秒钟执行一次
            startCheckControlBusinessTask();

            checkProcessEcgDataTask();

            MyLongFrameDataMachine.getInstance().startFallDataTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkProcessEcgDataTask(){
        try {
            // Starts the parser's send task only when it reports itself shut down, so repeated
            // calls from connects and events do not start a second one.
            if (LongBleDataParser.getInstance().isShutDownTask()){
                LongBleDataParser.getInstance().startSendBleDataTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportBLEStateChange(String stateStr) {
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData == null){
            return;
        }
        StringBuilder msgStr = new StringBuilder();
        msgStr.append("[")
                .append(DeviceInfoUtils.getDeviceManufacturer() + "/" + DeviceInfoUtils.getDeviceModel())
                .append("]")
                .append(orderData.getCustodyNo())
                .append("、");

        LoginResultBean accountUserBean = AccountManager.getAccountUserBean();
        if (accountUserBean != null){
            msgStr.append(accountUserBean.getPhoneNo() + accountUserBean.getRealName());
        }
        msgStr.append("主机：" + LocalDataManager.getCurrHostSN() + "、" + LocalDataManager.getCurrHostMac())
                .append("蓝牙")
                .append(stateStr)
                .append("-")
                .append(LocalApplication.isAppForeground ? "前台" : "后台")
                .append(TimeUtils.getCurTimeString());
        ExReportManager.reportDevOps(orderData, msgStr.toString(), true);
    }

    private boolean check12ConnPermissionInvalid() {
        // Below API 31 the permission does not exist, so the check returns false there whatever
        // the manifest says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(LocalApplication.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    private void updateBleState(String macAddress, String deviceName, boolean isConnected) {
        // The one place that builds BleConnectChange; it is posted as BLE_ACTION_CONNECT_CHANGE
        // for connect, failure and disconnect alike.
        BleConnectChange bleConnectChange = new BleConnectChange();
        bleConnectChange.setMacAddress(macAddress);
        bleConnectChange.setDeviceName(deviceName);
        bleConnectChange.setBleConnected(isConnected);
        sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, bleConnectChange);
    }

    private OrderData getCurrentOrder() {
        // Reads the application's cached order first and falls back to OrderManager. The fallback
        // result is written back to the cache even when it is null, so a missing order is looked
        // up again on every call.
        OrderData order = LocalApplication.getInstance().getCurrentOrderData();
        if (order == null) {
            order = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(order);
        }
        return order;
    }


    public static int getFilterHandler() {
        // Static so it can be read without the service; onDeviceReady treats -1 as no handle.
        return FilterManager.getInstance().getFilterHandle();
    }

    private void checkNortevexDataCallback() {
        String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        String deviceMac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        // Without a persisted name or MAC there is no manager to attach to, so callbacks stay
        // unregistered until a later call finds one.
        if (TextUtils.isEmpty(deviceName) && TextUtils.isEmpty(deviceMac)) {
            DebugLog.e(TAG, "checkNortevexDataCallback deviceName & deviceMac is empty");
            return;
        }
        DebugLog.e(TAG, "checkNortevexDataCallback deviceName & deviceMac " + deviceName + "，" + deviceMac);
        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance())
                .getNortevexMangerByDeviceNameAndAddress(deviceName, deviceMac);
        if (nortevexBleManager == null) {
            DebugLog.e("thothbleService", "nortevexBleManager is null 获取thothBleManager失败===");
            return;
        }
        // The single callback object is reused, so registering again on the same manager replaces
        // the handler rather than adding a second one.
        nortevexBleManager.setNortevexConnectAndDataCallBack(nortevexConnectAndDataCallBack);
    }

    /**
     * 取消检测设备控制业务
     */
    private void cancelCheckControlBusinessTask() {
        // cancel(true) interrupts a running tick and shutdownNow stops the pool; the field is then
        // nulled so the start method creates a fresh pool.
        if (controlBusinessScheduledFuture != null) {
            controlBusinessScheduledFuture.cancel(true);
        }
        if (controlBusinessExecutorService != null) {
            controlBusinessExecutorService.shutdownNow();
            controlBusinessExecutorService = null;
        }
    }

    /**
     * 开启检测设备控制业务
     */
    private void startCheckControlBusinessTask() {
        // Cancels first, so at most one control-business loop runs. scheduleWithFixedDelay starts
        // 2 seconds after scheduling and waits 1 second after each run ends, so a slow tick
        // stretches the whole schedule rather than overlapping.
        cancelCheckControlBusinessTask();
        long delayTime = 1;
        controlBusinessExecutorService = Executors.newScheduledThreadPool(4);
        controlBusinessScheduledFuture = controlBusinessExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    OrderData order = getCurrentOrder();
                    // The normal-queue task cancels itself when the order leaves status 1; this
                    // restarts it once the order is monitoring again and its executor is null.
                    if (order != null && order.getStatus() != null && order.getStatus() == 1 && checkToFillEcgNormalArrayExecutorService == null) {
                        startCheckToFillEcgNormalArrayTask();
                    }
                    if (checkCount % 10 == 0) {
                        //每10次检测一次是否需要重连
                        checkReconnectTask();
                    }
                    if (order != null) {
                        //判断当前的任务是否超过最大监测时长
                        boolean timeOut = CommonUtil.checkIsMoreThanMaxMonitorHourNew(order);

                        if (checkCount % 2 == 0) {
                            String validTimeKey = "DELAY_VALID_TIME_MAX_MONITOR_" + order.getCustodyNo();

                            long validTime = PreferencesUtils.getLong(LocalApplication.getInstance(), validTimeKey, 0);

                            boolean isPassValidTime = false;
                            // A stored time of 0 means no extension time was set, so
                            // isPassValidTime can only become true after a non-zero time has been
                            // stored and reached.
                            if (validTime != 0 && System.currentTimeMillis() >= validTime) {
                                isPassValidTime = true;
                            }

                            //是否已弹出过结束监测的弹框
                            String showNewEndMOnitorDialogKey = "IS_SHOW_END_MONITOR_DIALOG_" + order.getCustodyNo();
                            String showNewEndMOnitorDialogKeyForDelayTime = "IS_SHOW_END_MONITOR_DIALOG_GET_DELAY_TIME" + order.getCustodyNo();

                            boolean isShowEndMonitorDialog = PreferencesUtils.getBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKey, false);

                            boolean isShowEndMonitorDialogWithDelay = PreferencesUtils.getBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKeyForDelayTime, false);

                            // At most two end-monitor prompts are posted per custody number. The
                            // first time-out sets the first flag and posts; later, once a stored
                            // extension time has passed, the delay flag is set and it posts once
                            // more. Example: timeOut true with both flags false posts and sets the
                            // first flag; the next even tick with validTime 0 posts nothing.
                            if (timeOut && (!isShowEndMonitorDialog || (isPassValidTime && !isShowEndMonitorDialogWithDelay))) {
                                if (!isShowEndMonitorDialog) {
                                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKey, true);
                                } else {
                                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKeyForDelayTime, true);
                                }
                                // The refill status is reset to 0 before the prompt event is
                                // posted, so subscribers see no refill in progress when they
                                // handle it.
                                LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                                sendData(C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE, new EndMonitorEvent(true));
                            }
                        }

                    }

                    if (checkCount % 2 == 0) {
                        checkSendNotification();
                    }

                    if (checkCount % 5 == 0) {
                        checkUserEventUploadFailData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try block, so the tick count advances even when a check throws and
                // the remainder schedule never stalls.
                checkCount++;
            }
        }, 2, delayTime, TimeUnit.SECONDS);
    }


    private void checkUserEventUploadFailData() {
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData == null) {
            DebugLog.e(TAG, "NortevexBleService当前暂无监测单");
            return;
        }
        // Only monitoring orders (status 1) re-send event records, and only with a network
        // connection.
        if (orderData.getStatus() != 1) {
            return;
        }

        if (!NetworkUtil.isConnected()) {
            DebugLog.e(TAG, "NortevexBleService网络未连接");
            return;
        }
        // Records with upload status 1 are the ones still waiting; taps recorded in
        // controlTER011DeviceProcess are stored with that same status, and the batch is posted as
        // type 1.
        List<UserEventRecord> userEventRecordList = OrderManager.getInstance().getAllUserEventRecordByCustodyNoAndUploadStatus(orderData.getCustodyNo(), 1);

        if (userEventRecordList != null && userEventRecordList.size() > 0) {
            //有需要补传的用户标志的任务
            UploadMemberEventRecordEvent uploadMemberEventRecordEvent = new UploadMemberEventRecordEvent();
            uploadMemberEventRecordEvent.setType(1);
            uploadMemberEventRecordEvent.setUserEventRecordList(userEventRecordList);
            sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, uploadMemberEventRecordEvent);
        }
    }


    /**
     * 取消掉补传的定时任务
     */
    private void cancelCheckToFillEcgArrayTask() {
        if (checkToFillEcgArrayScheduledFuture != null) {
            checkToFillEcgArrayScheduledFuture.cancel(true);
        }
        if (checkToFillEcgArrayExecutorService != null) {
            // shutdownNow also interrupts a run in progress; the null lets
            // startCheckToFillEcgArrayTask create a new executor.
            checkToFillEcgArrayExecutorService.shutdownNow();
            checkToFillEcgArrayExecutorService = null;
        }
    }

    /**
     * 检查心电补传的定时任务 补传文件
     */
    private void startCheckToFillEcgArrayTask() {
        cancelCheckToFillEcgArrayTask();
        checkToFillEcgArrayExecutorService = Executors.newSingleThreadScheduledExecutor();
        checkToFillEcgArrayScheduledFuture = checkToFillEcgArrayExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    OrderData currentTask = getCurrentOrder();
                    if (currentTask == null) {
                        return;
                    }
                    //判断当前的状态
                    if (currentTask.getStatus() == 2
                            || currentTask.getStatus() == 4
                    ) {
                        delayToFillEcgDataArrayTime = 1;
                    }

                    // greater316 returns -1 on failure, skipping this tick; 1 selects the
                    // file-based refill and any other value the queue-based refill. It runs for
                    // any order status once an order exists.
                    int version = HostMachineManager.getInstance().greater316();
                    if (version == -1) {
                        return;
                    }

                    if (version == 1) {
                        EcgDataParser.getInstance().handleFileData();
                    } else {
                        EcgDataParser.getInstance().handleFillEcgQueueData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2, delayToFillEcgDataArrayTime, TimeUnit.SECONDS);
    }


    /**
     * 取消掉补传队列的定时任务
     */
    private void cancelCheckToFillNormalEcgArrayTask() {
        if (checkToFillEcgNormalArrayScheduledFuture != null) {
            checkToFillEcgNormalArrayScheduledFuture.cancel(true);
        }
        if (checkToFillEcgNormalArrayExecutorService != null) {
            // Also called from inside the task's own run when the order leaves status 1; shutting
            // down its own executor stops future runs, and nulling the field lets the
            // control-business tick start a new one.
            checkToFillEcgNormalArrayExecutorService.shutdownNow();
            checkToFillEcgNormalArrayExecutorService = null;
        }
    }

    /**
     * 检查心电补传的定时任务  补传队列
     */
    private void startCheckToFillEcgNormalArrayTask() {

        cancelCheckToFillNormalEcgArrayTask();

        // Polls every 2 seconds after a 2-second start delay; it handles the normal queue only
        // when greater316 returns 0.
        checkToFillEcgNormalArrayExecutorService = Executors.newSingleThreadScheduledExecutor();
        checkToFillEcgNormalArrayScheduledFuture = checkToFillEcgNormalArrayExecutorService.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                try {
                    OrderData currentTask = getCurrentOrder();
                    if (currentTask == null) {
                        return;
                    }
                    //监测中则处理队列数据，否则取消该任务
                    if (currentTask.getStatus() == 1) {
                        int version = HostMachineManager.getInstance().greater316();
                        if (version == 0) {
                            EcgDataParser.getInstance().handleNormalEcgQueueData();
                        }

                    } else {
                        cancelCheckToFillNormalEcgArrayTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2, 2, TimeUnit.SECONDS);
    }

    /**
     * 当前 activity 是否是设备操作说明、设备引导或监测确认页面
     *
     * @return
     */
    private boolean currActivityInstanceOf() {
        // A null current activity fails all three instanceof tests, so no activity counts as not
        // being on a setup page.
        Activity activity = LocalApplication.getInstance().getCurrentActivity();
        if (activity instanceof OperateDescActivity
                || activity instanceof DeviceGuideActivity
                || activity instanceof PatientMonitorConfirmActivity) {
            return true;
        }
        return false;
    }

    private boolean orderStatus124(OrderData orderData) {
        if (orderData == null) {
            return false;
        }

        // Example: status 3 returns false, and so does a null order; onDeviceConnected pairs this
        // with the setup-page test.
        return orderData.getStatus() == 1
                || orderData.getStatus() == 2
                || orderData.getStatus() == 4;
    }


    private void checkReconnectTask() {
        try {
            //判断当前有没有监测任务
            OrderData currentTask = getCurrentOrder();
            // Runs when there is an order or a setup page is showing; the permission and location
            // toasts are checked first on every such run.
            if (currentTask != null || currActivityInstanceOf()) {
                checkMonitorPermission();
                String mac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
                if (TextUtils.isEmpty(mac)) {
                    return;
                }

                NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(mac);
                String name = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME");

                //已连接，或当前监测单状态无需重连
                if ((nortevexBleManager != null && nortevexBleManager.isConnected()) || (currentTask != null && currentTask.getStatus() != 1 && (currentTask.getStatus() != 2 && currentTask.getStatus() != 4 || LocalApplication.getInstance().isEndMonitorAndToFillEcgComplete()))) {

                    // While monitoring (status 1) or refilling (refill status 1) with no manager,
                    // the callback is registered again instead of issuing reads.
                    if (currentTask != null && currentTask.getStatus() != null && (currentTask.getStatus() == 1 || LocalApplication.getInstance().getToFillEcgProcessStatus() == 1)) {
                        if (nortevexBleManager == null) {
                            checkNortevexDataCallback();
                            return;
                        }
                        SDCardUtil.writeBleLog("设备" + name + "--连接成功，应用在" + (!LocalApplication.isAppForeground ? "后台" : "前台"), Constants.BLE_CONNECT_LOG);

                        // Reads are sent only while the app is in the foreground: RSSI on each
                        // reconnect check, battery with sequence 2 on every 60th tick.
                        if (CommonUtil.isRunForeground(LocalApplication.getInstance())) {
                            long curTimes = System.currentTimeMillis();
                            //每60次检测读取一次电池电量
                            if (checkCount % 60 == 0) {
                                byte[] bytes = NortevexBleCommandUtil.getPowerReadReq((byte) 2);

                                nortevexBleManager.writeCmdData(bytes);
                                writeSendCmdLog("读电池电量：" + CommonUtil.bytes2HexStr(bytes));
                                preReadPowerTimes = curTimes;
                            }

                            nortevexBleManager.readRssiInfo();
                        }
                    }
                } else {

                    // Marks later disconnect messages with the reconnect wording; only
                    // cancelAllSelf clears it again.
                    isReconnectFlag = true;

                    //如果当前是升级模式下，那么就交给主机自动重连
                    if (NortevexProductManager.getInstance(LocalApplication.getInstance()).isDfuModel()) {
                        LogUtils.writeConnectLog("当前处于dfu模式下，由主机自动重连");
                        return;
                    }
                    String connFailMessage = ResUtil.getString(R.string.tip_14) + name + ResUtil.getString(R.string.tip_15);
                    SDCardUtil.writeBleLog(connFailMessage + "，" + (!LocalApplication.isAppForeground ? "后台" : "前台"), Constants.BLE_CONNECT_LOG);
                    //监测中且未开始补传时toast提示
                    if (currentTask != null && currentTask.getStatus() == 1 && LocalApplication.getInstance().getToFillEcgProcessStatus() == 0) {
                        toast(connFailMessage);
                    }
                    //发条消息出去，断开了
                    sendData(C.EventCode.BLE_ACTION_ECG_DATA_IS_FALL_OFF, false);

                    if (!NortevexBleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
                        LogUtils.writeConnectLog("系统蓝牙未开启，无法自动重连");
                        return;
                    }

                    //开启自动重连
                    checkNortevexDataCallback();


                    scanMacList.clear();

                    //如果为012升级模式的mac地址，这里要减1
                    if (DeviceTransfer.is012DfuModel(name)) {
                        mac = CommonUtil.getMacMinus1(mac);
                    }

                    if (!TextUtils.isEmpty(mac) && null != scanMacList && !scanMacList.contains(mac)) {
                        scanMacList.add(mac.toUpperCase());
                    }

                    LogUtils.writeConnectLog("当前设备：" + GsonUtils.GsonString(scanMacList));

                    // Refill status 2 ends automatic reconnection; the list was already filled,
                    // but no scan starts.
                    if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 2) {
                        LogUtils.writeConnectLog("已补传完成，不再自动重连");
                        return;
                    }

                    if (!scanMacList.isEmpty()) {
                        SDCardUtil.writeBleLog("开始自动连接", Constants.BLE_CONNECT_LOG);

                        // FreqControl returns a scan delay in milliseconds; 0 scans at once, any
                        // other value defers the scan on the main looper by that delay.
                        final long dorSendCMDDelayTime = FreqControl.getScanDelayTime(this.getApplicationContext());

                        if (dorSendCMDDelayTime == 0) {
                            NortevexScanManager.getInstance(LocalApplication.getInstance()).startScanAndConnectRunService(LocalApplication.getInstance().getCurrentActivity(), LocalApplication.getInstance(), scanMacList);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> NortevexScanManager.getInstance(LocalApplication.getInstance()).startScanAndConnectRunService(LocalApplication.getInstance().getCurrentActivity(), LocalApplication.getInstance(), scanMacList), dorSendCMDDelayTime);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MainUIThread(strict = 0)
    private void checkMonitorPermission() {
        try {
            OrderData currentTask = getCurrentOrder();
            // Only a foreground app with a monitoring order is prompted. Bluetooth off is reported
            // first and returns, so the location prompt is shown only when Bluetooth is on; with
            // checks every 10 ticks, the toast repeats about every 10 seconds until resolved.
            if (CommonUtil.isRunForeground(this.getApplicationContext()) && currentTask != null && currentTask.getStatus() == 1) {
                if (BleCommandUtil.isSupportBle() && !BleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
                    toast(LocalApplication.getInstance().getResources().getString(R.string.open_blue_tooth_tip));
                    return;
                }

                if (!LocationUtils.isLocationEnabled(LocalApplication.getInstance()) || !LocationUtils.isLocServiceEnable(LocalApplication.getInstance())) {
                    toast(LocalApplication.getInstance().getResources().getString(R.string.tip_230));
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 需要的权限 android.permission.FOREGROUND_SERVICE
     */
    public static class CancelNotificationService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            // This uses the same notification id 10 as NortevexBleService and stops at once. It is
            // started only from the API 18 to 25 branch of startService().
            startForeground(10, new Notification());
            stopSelf(); // 在创建完后立即终止服务
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed and call this with
        // a null intent; the intent is never read here, so that is harmless.
        DebugLog.e(TAG, "NortevexBleService onStartCommand===");
        //sticky 模式
        return Service.START_STICKY;
    }

    /**
     * Serialised on the class so concurrent callers run the is-running check one at a time; a
     * running service is left alone, and start failures are only printed.
     */
    public static void startMe(Context activity) {
        synchronized (NortevexBleService.class) {
            try {
                //服务已在运行时不再重复启动
                if (ServiceUtils.getInstance().isServiceRunning(activity, NortevexBleService.class.getName())) {
                    DebugLog.e(TAG, "NortevexBleService已经运行，无需重新启动===");
                    return;
                }
                Intent intent = new Intent(activity, com.nortevex.ecgtoc.service.NortevexBleService.class);
                activity.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startService() {
        // On API 26+ a notification channel is required for startForeground; this one has
        // importance NONE and minimum priority, using notification id 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "service";
            String CHANNEL_NAME = "service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);

            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setOngoing(true).setSmallIcon(R.mipmap.logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.tip_11))
                    .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(CHANNEL_ID).build();
            startForeground(10, notification);
        } else {
            //适配低版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(10, new Notification());//API 4.3 以上开启后台
                // With an Intent argument this calls Context.startService, not the no-argument
                // startService of this class.
                startService(new Intent(this, CancelNotificationService.class));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(10, new Notification());//API 4.3 以下开启后台
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.e("thothbleService", "onDestroy===");
        // Runs after super.onDestroy, and the media player is released only after cancelAllSelf
        // has stopped it.
        cancelAllSelf();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void cancelAllSelf() {
        try {
            hasGetQBDStatus = false;
            currentConnectDevice = null;
            isReconnectFlag = false;
            scanMacList.clear();
            // Sent before disconnecting, while the link still exists. Because it uses
            // BLE_CONNECT_SUCCESS_OPEN_LONG_MODE, the three-second limit in openShortLongMode
            // applies, and nothing is sent when isOpenLongMode is already false.
            openShortLongMode(false, SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE);//打开短帧
            resetNotificationParamData();
            LongBleDataParser.getInstance().resetEcgData();
            LongBleDataParser.getInstance().cancelSendBleFuture();
            LongBleDataParser.getInstance().cancelEcgSendBleFuture();
            stopPlayMusic();
            stopForeground(true);
            // Unregistering here means customEvent receives nothing while the service tears down
            // the executors and link below.
            EventBus.getDefault().unregister(this);//解除注册
            cancelCheckControlCmdTask();
            cancelCheckToFillEcgArrayTask();
            cancelCheckToFillNormalEcgArrayTask();
            cancelCheckControlBusinessTask();
            //断开蓝牙连接
            String macAddress = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
            // Disconnects by the persisted MAC, not by currentConnectDevice, which was already set
            // to null above.
            NortevexProductManager.getInstance(this).disConnectNortevexBle(macAddress);
            try {
                MyLongFrameDataMachine.getInstance().cancelFallOffDataFuture();
            } catch (Exception e) {
            }

            this.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelCheckControlCmdTask() {
        // Same cancel pattern as the other tasks: interrupt the future, stop the pool, null the
        // field.
        if (controlCmdScheduledFuture != null) {
            controlCmdScheduledFuture.cancel(true);
        }
        if (controlCmdExecutorService != null) {
            controlCmdExecutorService.shutdownNow();
            controlCmdExecutorService = null;
        }
    }


    private void checkCommonParam(boolean isNeedClearDeviceData) {
        try {
            String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress);
            //依次补齐快速启动标志、清除数据、固件版本、蓝牙版本，全部拿到后发送版本信息
            if (!hasGetQBDStatus) {
                nortevexBleManagerByMac.writeCmdData(BleCommandUtil.getQbdReadReq((byte) 2));
                return;
            }
            if (isNeedClearDeviceData && !hasClearDataFinish) {
                nortevexBleManagerByMac.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq((byte) 2, (byte) 2));
                nortevexBleManagerByMac.writeCmdData(NortevexBleCommandUtil.getClearDataWriteReq((byte) 2));
                return;
            }
            if (!hasGetFwVersion) {
                nortevexBleManagerByMac.writeCmdData(NortevexBleCommandUtil.getFWReadReq((byte) 2));
                return;
            }
            if (!hasGetBtVersion) {
                nortevexBleManagerByMac.writeCmdData(NortevexBleCommandUtil.getBTReadReq((byte) 2));
                return;
            }
            cancelCheckControlCmdTask();
            BleDeviceUpdateBean bleDeviceUpdateBean = new BleDeviceUpdateBean();
            if (!TextUtils.isEmpty(btVersion)) {
                bleDeviceUpdateBean.setBtVersion(btVersion);
            }
            if (!TextUtils.isEmpty(fwVersion)) {
                bleDeviceUpdateBean.setFwVersion(fwVersion);
            }
            sendData(C.EventCode.BLE_CHECK_UPDATE_EVENT, bleDeviceUpdateBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point of the start-monitor chain, run for CREATE_ORDER_SUCC or for
     * BLE_START_CLEAR_DATA_OPERATE with no order. It gives up when no manager is found (callbacks
     * are then registered again) or the host is not linked. In DFU mode it only posts the stored
     * versions. For type-3 hosts it reads the business status with one of two sequences, and the
     * reply then drives every later step.
     */
    private void startCheckControlCmdTask2(int eventCode) {
        try {
            boolean isNeedClearDataDeviceBeforeMonitor = NortevexProductManager.getInstance(getApplicationContext()).isNeedClearDataDeviceBeforeMonitor();
            // When the host must be cleared before monitoring, both progress flags restart at
            // false, so the chain is treated as not yet done.
            if (isNeedClearDataDeviceBeforeMonitor) {
                hasCloseBusinesStatus = false;
                hasClearDataFinish = false;
            }
            String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
            String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
            NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexMangerByDeviceNameAndAddress(deviceName,
                    macAddress);
            if (nortevexBleManagerByMac == null) {
                checkNortevexDataCallback();
                return;
            }
            OrderData currentOrderData = OrderManager.getInstance().getCurOrderData();
            // With no order in the database the application's cached order file is reset, so the
            // two do not disagree.
            if (currentOrderData == null) {
                //本地当前单不存在，重置current_order_data文件内容
                LocalApplication.getInstance().resetCurrentOrderData();
            }
            if (!nortevexBleManagerByMac.isConnected()) {
                //蓝牙未连接
                return;
            }
            // Any event other than CREATE_ORDER_SUCC runs only when there is no current order;
            // CREATE_ORDER_SUCC continues even with one.
            if (eventCode != C.EventCode.CREATE_ORDER_SUCC) {
                //不是该事件且已有当前单时不执行
                if (currentOrderData != null) {
                    return;
                }
            }
            if (NortevexProductManager.getInstance(LocalApplication.getInstance()).isDfuModel()) {
                boolean isBootUpdateSuccess = PreferencesUtils.getBoolean(LocalApplication.getInstance(), SPConstants.IS_BOOT_UPDATE_SUCCESS, false);
                boolean isSystemUpdateSuccess = PreferencesUtils.getBoolean(LocalApplication.getInstance(), SPConstants.IS_SYSTEM_UPDATE_SUCCESS, false);
                String localBootVersion = "";
                String localSystemVersion = "";
                // A component already flagged as updated sends an empty version, which
                // sendCheckDeviceNeedUpdateEvent leaves unset; an unknown stored version defaults
                // to "0".
                if (!isBootUpdateSuccess) {
                    localBootVersion = PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, "0");
                }
                if (!isSystemUpdateSuccess) {
                    localSystemVersion = PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "0");
                }
                sendCheckDeviceNeedUpdateEvent(localSystemVersion, localBootVersion);
                return;
            }

            int shenzhouDeviceType = BleCommandUtil.getCurrentDeviceType(deviceName);
            if (shenzhouDeviceType == 3 && nortevexBleManagerByMac.isConnected()) {
                // START_MONITOR_READ_BUSINESS leads to close business, then power or FW and BT
                // version reads. START_MONITOR_READ_BUSINESS_CONFIRM leads to close business, long
                // frames, host time, sample rate and max monitor time, then opening the business,
                // which posts BLE_CHECK_PARAM_COMPLETE.
                if (isNeedClearDataDeviceBeforeMonitor) {
                    byte[] statusReadReq = NortevexBleCommandUtil.getStatusReadReq(SeqDefinedUtils.START_MONITOR_READ_BUSINESS);
                    writeSendCmdLog("开单读取业务单状态：" + CommonUtil.bytes2HexStr(statusReadReq));
                    nortevexBleManagerByMac.writeCmdData(statusReadReq);
                } else {
                    byte[] statusReadReq = NortevexBleCommandUtil.getStatusReadReq(SeqDefinedUtils.START_MONITOR_READ_BUSINESS_CONFIRM);
                    writeSendCmdLog("开单读取业务单状态(再次确认)：" + CommonUtil.bytes2HexStr(statusReadReq));
                    nortevexBleManagerByMac.writeCmdData(statusReadReq);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void clearHostData(NortevexBleManager nortevexBleManagerByMac) {
        byte[] clearDataReq = NortevexBleCommandUtil.getClearDataWriteReq((byte) 2);
        nortevexBleManagerByMac.writeCmdData(clearDataReq);
        writeSendCmdLog("清除数据：" + CommonUtil.bytes2HexStr(clearDataReq));
    }


    private void fixTime() {
        String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(macAddress);
        // Writes only when a MAC is stored and that manager is linked; otherwise the time step is
        // skipped and no FIXTIME reply continues the chain.
        if (!TextUtils.isEmpty(macAddress) && nortevexBleManagerByMac != null && nortevexBleManagerByMac.isConnected()) {
            byte[] deviceTimeWriteReq = NortevexBleCommandUtil.getFixTimeWriteReq(SeqDefinedUtils.START_MONITOR_FIX_TIME);
            nortevexBleManagerByMac.writeCmdData(deviceTimeWriteReq);
            writeSendCmdLog("开始校时：" + CommonUtil.bytes2HexStr(deviceTimeWriteReq));
        }
    }

    private void setDataRate() {
        //设置设备采样率
        String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(macAddress);
        // Writes the value 125 under SET_DEVICE_DATA_RATE_SEQ; the DATARATE_ID reply with that
        // sequence sends the max-monitor-time write next.
        byte[] dataRateWriteReq = BleCommandUtil.getDataRateWriteReq(SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ, 125);
        writeSendCmdLog("开始监测前，设置采样率：" + CommonUtil.bytes2HexStr(dataRateWriteReq));
        nortevexBleManagerByMac.writeCmdData(dataRateWriteReq);
    }

    /**
     * Arguments are (system, boot). An empty string leaves that field unset on the bean, so
     * subscribers cannot tell an empty version from an unread one.
     */
    private void sendCheckDeviceNeedUpdateEvent(String localSystemVersion, String localBootVersion) {
        BleDeviceUpdateBean bleDeviceUpdateBean = new BleDeviceUpdateBean();
        if (!TextUtils.isEmpty(localBootVersion)) {
            bleDeviceUpdateBean.setBtVersion(localBootVersion);
        }
        if (!TextUtils.isEmpty(localSystemVersion)) {
            bleDeviceUpdateBean.setFwVersion(localSystemVersion);
        }
        sendData(C.EventCode.BLE_CHECK_UPDATE_EVENT, bleDeviceUpdateBean);
    }


    private void readHostFWBootSuccess(String fwVersion, String btVersion) {
        // Forwards (fw, bt) as (system, boot), so the FW version fills the bean's FW field.
        sendCheckDeviceNeedUpdateEvent(fwVersion, btVersion);
    }


    private void onDataReceived(BluetoothDevice device, byte[] bytes) {
        try {
            // Any received packet sets BLE_IS_CONNECTED true again, which covers data that arrives
            // after a reconnect before the ready callback has run.
            if (!PreferencesUtils.getBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false)) {
                //断开重连之后
                PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", true);
            }
            NortevexBleCommandUtil.bytes2HexStr(bytes);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(LocalApplication.getInstance(),
                        Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    SDCardUtil.writeBleLog("没有蓝牙连接权限", Constants.BLE_CONNECT_LOG);
                    return;
                }
            }
            // After a reconnect the field can still be 0, so the type is derived from the device
            // name on the first packet and kept.
            if (currentConnectDeviceType == 0) {
                //蓝牙重连的情况,设置蓝牙类型
                currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
            }
            // Only type-3 hosts are processed; packets from any other type are dropped here. The
            // raw bytes go to EcgDataParser before the control parsing.
            if (currentConnectDeviceType == 3) {
                //解析器接收数据
                EcgDataParser.getInstance().receiveEcgData(device, bytes);
                //解析蓝牙返回
                controlTER011DeviceProcess(device, bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void controlTER011DeviceProcess(BluetoothDevice device, byte[] bytes) {
        OrderData currentOrderData = getCurrentOrder();
        // Takes the first byte as two upper-case hex digits to classify the frame: "55" starts
        // long-frame ECG, a first digit of 8, 9 or A marks other ECG frames, "E1" is a host event,
        // and anything else, such as "5A", goes to parseBleCommand.
        String substring = NortevexBleCommandUtil.bytes2HexStr(bytes).toUpperCase().trim().substring(0, 2);
        boolean isStartSendEcg = substring.startsWith("55");
        boolean isStartUploadEventRecord = substring.startsWith("E1");
        boolean isEcgFrame = substring.startsWith("8") || substring.startsWith("9") || substring.startsWith("A") || isStartSendEcg;

        if (isEcgFrame) {
            //只处理监测中（或状态4）且为当前单主机的数据
            if (currentOrderData != null
                    && (currentOrderData.getStatus() == 1 || currentOrderData.getStatus() == 4)
                    && StringUtils.isNotEmpty(device.getAddress())
                    && StringUtils.isNotEmpty(currentOrderData.getDeviceHostMac())
                    && device.getAddress().toUpperCase().equals(currentOrderData.getDeviceHostMac().toUpperCase())) {
                long startTimeMillis = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
                if (System.currentTimeMillis() - startTimeMillis > Constants.TER011_MONITOR_MAX_TIME) {
                    return;
                }
                // Any non-55 ECG frame asks for long mode again. The request goes through the
                // BLE_CONNECT sequence, so it is sent at most once every 3 seconds; frames at 0,
                // 1, 2.5 and 3.2 s send requests at 0 and 3.2 s.
                if (!isStartSendEcg) {
                    isOpenLongMode = false;
                    openShortLongMode(true, SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE);
                } else {
                    isOpenLongMode = true;
                }
                receiveEcgData(bytes, substring);
            }
        } else if (isStartUploadEventRecord) {
            // Bytes 4 and 5 equal to 00 03 mark a tap on the host; the record needs at least 10
            // bytes and takes its sequence from bytes 6 to 9.
            if (bytes[4] == 0x00 && bytes[5] == 0x03) {
                try {
                    DebugLog.e("收到用户拍一拍主机发送过来的命令===" + CommonUtil.bytes2HexStrArray(bytes));
                    if (bytes.length >= 10) {
                        byte[] timeByte = new byte[]{bytes[6], bytes[7], bytes[8], bytes[9]};
                        int time = CommonUtil.bytes2Int(timeByte);
                        DebugLog.e("收到用户拍一拍主机发送过来的命令===" + CommonUtil.bytes2HexStrArray(bytes));
                        UserEventRecord userEventRecord = new UserEventRecord();
                        long local = System.currentTimeMillis();
                        userEventRecord.setCreateTimeStr(TimeUtils.milliseconds2String(local, TimeUtils.DEFAULT_SDF));
                        userEventRecord.setCreateTimeMillions(local);
                        userEventRecord.setStartTimeStr(TimeUtils.milliseconds2String(local, TimeUtils.DEFAULT_SDF));
                        userEventRecord.setStartTimeMillions(local);
                        // The custody number comes from the current order, and the record is
                        // stored with upload status 1, the value checkUserEventUploadFailData
                        // looks for if the type-5 upload posted below does not finish.
                        userEventRecord.setCustodyNo(currentOrderData.getCustodyNo());
                        userEventRecord.setEventType(12);
                        userEventRecord.setUserEventType("0003");
                        userEventRecord.setSequence(time);
                        userEventRecord.setUploadStatus(1);
                        List<UserEventRecord> userEventRecordList = new ArrayList<>();
                        userEventRecordList.add(userEventRecord);
                        if (OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList)) {
                            DebugLog.e(TAG, "插入拍一拍主机事件记录到本地数据库成功");
                        } else {
                            DebugLog.e(TAG, "插入拍一拍主机事件记录到本地数据库失败");
                        }
                        UploadMemberEventRecordEvent uploadMemberEventRecordEvent = new UploadMemberEventRecordEvent();
                        uploadMemberEventRecordEvent.setUserEventRecordList(userEventRecordList);
                        uploadMemberEventRecordEvent.setType(5);
                        sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, uploadMemberEventRecordEvent);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            parseBleCommand(bytes);
        }
    }


    private void controlTER030DeviceProcess(byte[] bytes) {
        OrderData currentOrderData = getCurrentOrder();
        if (currentOrderData != null) {
            //监测中
            if (currentOrderData.getStatus() == 1) {
                Date startTime = TimeUtils.string2Date(currentOrderData.getStartTime());
                long monitorTime = new Date().getTime() - startTime.getTime();
                if (monitorTime >= Constants.TER030_MONITOR_MAX_TIME) {
                    SDCardUtil.writeBleLog("监测时长已达到" + currentOrderData.getDeviceMaxMonitorTime() + "小时，不再接收蓝牙数据(绘制心电图)", Constants.BLE_OTHER_LOG);
                    return;
                }
            }
        }

        String strReceivedData = NortevexBleCommandUtil.bytes2HexStr(bytes).toUpperCase().trim();
        String substring = strReceivedData.substring(0, 2);
        boolean isStartSendEcg = substring.startsWith("55");

        boolean isEcgFrame = substring.startsWith("8") || substring.startsWith("9") ||
                substring.startsWith("A") || substring.startsWith("C")
                || substring.startsWith("F") || isStartSendEcg;

        if (isEcgFrame) {
            receiveEcgData(bytes, substring);
        } else {
            parseBleCommand(bytes);
        }
    }

    private void controlTempDeviceProcess(byte[] bytes) {
        parseBleCommand(bytes);
    }


    /**
     * 心电数据
     *
     * @param bytes   蓝牙数据
     * @param substr1 蓝牙数据前两位字符
     */
    private void receiveEcgData(byte[] bytes, String substr1) {
        // Bit 7 of byte 4 marks a long frame and bit 6 a floating frame. Only 55 frames with both
        // bits clear reach LongBleDataParser; byte 4 = 0x81 is dropped and 0x01 is passed on.
        boolean isLongFrame = (bytes[4] & 0x80) == 0x80;
        boolean isFloatFrame = (bytes[4] & 0x40) == 0x40;

        //只处理既不是长帧也不带浮动标志的55帧
        if (substr1.startsWith("55") && !isLongFrame && !isFloatFrame) {
            LongBleDataParser.getInstance().receiveData(bytes);
        }
    }


    private void parseTer010BlePowerCommand(byte[] bytes) {
        try {
            String deviceNameValue = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
            if(TextUtils.isEmpty(deviceNameValue)){
                return;
            }
            if (BleCommandUtil.getCurrentDeviceType(deviceNameValue) != 2) {
                return;
            }
            String strReceivedData = NortevexBleCommandUtil.bytes2HexStr(bytes);
            String substring = strReceivedData.toUpperCase().trim().substring(0, 2);
            if (substring.startsWith("F")) {
                if (bytes.length > 17) {
                    DebugLog.e(TAG, "ter010 is POWER FRAME====");
                    byte percent = bytes[17];
                    Float powerPercentFloat = CommonUtil.byteToInt(percent) / 50f;
                    sendData(C.EventCode.BLE_INFO_TYPE_POWER, powerPercentFloat);
                    String powerStr = String.format(getText(R.string.device_power).toString(), CommonUtil.getPowerStr(powerPercentFloat));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBleCommand(byte[] bytes) {
        // Posts the reply to the main looper, so command replies, customEvent and the handlers
        // created in sendTimeOutRetryCMD and startMonitorReadBusStatus all run on one thread in
        // arrival order.
        new Handler(Looper.getMainLooper()).post(() -> parseBleCommand(bytes, true));
    }

    private void parseBleCommand(byte[] data, boolean isRefreshPowerUI) {
        try {
            String commandType = CommonUtil.bytes2HexStrArray(data);
            if (commandType.startsWith("[E0")) {

            } else if (commandType.startsWith("[F")) {

            }

            String currDeviceConnectMac = LocalDataManager.getCurrConnectMac();
            NortevexBleManager bleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(currDeviceConnectMac);

            // Only frames starting with 0x5A are parsed. As read below, byte 1 is 0x01 for a read
            // reply or 0x03 for a write reply, byte 2 the command id, byte 3 the sequence byte
            // that picks the flow, and byte 4 the result (0x00 success) or the first payload byte.
            String bleHeadStart = NortevexBleCommandUtil.bytes2HexStr(data).toUpperCase().trim().substring(0, 2);
            if (!bleHeadStart.startsWith("5A")) {
                return;
            }
            switch (data[2]) {
                // The serial number is the payload from byte 4 decoded with a guessed charset,
                // then trimmed and filtered; with 4 bytes or fewer an empty serial number is
                // posted.
                case NortevexBleCommandUtil.SN_ID://主机序列号
                    if (bleHeadStart.startsWith("5A") && data[1] == 0x01) {
                        String sn = "";
                        if (data.length > 4) {
                            String encoding = Formatter.guessEncoding(data);
                            sn = new String(data, 4, data.length - 4, Charset.forName(encoding));
                            sn = sn.trim();
                            sn = CommonBleUtils.filterSN(sn);
                            writeReceiveCmdLog("主机序列号：" + sn);
                        }
                        hasGetSn = true;
                        sendData(C.EventCode.BLE_INFO_TYPE_SN, sn);
                    }
                    break;

                case NortevexBleCommandUtil.BUSSTATUS_ID://业务单状态
                    if (data[1] == 0x03) {
                        writeReceiveCmdLog("写入监测单状态成功");
                        boolean success;
                        // End-monitor close business. On success the long-mode flag and timestamp
                        // are cleared first, because openShortLongMode sends nothing when the flag
                        // already reads long mode. Its FUNCTION_ID reply then starts the FW read
                        // of the end-monitor chain.
                        if (data[3] == SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS) {
                            if (data[4] == 0x00) {
                                /** 将长帧状态改为false */
                                isOpenLongMode = false;
                                /** 开启长帧状态置为0 */
                                lastSendShortLongTime = 0;

                                openShortLongMode(true,SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE);

                                OrderData currentOrder = getCurrentOrder();
                                // An order that already holds both offsets logs the first-close
                                // wording with the phone time; the actual reads take the same path
                                // either way.
                                if (currentOrder != null && currentOrder.getStartOffset() != -1
                                        && currentOrder.getEndOffset() != -1) {
                                    writeReceiveCmdLog("首次结束监测单，关闭业务成功，时间：" + DateUtils.getTimeyyyyMMddHHmmss(new Date()));
                                }else {
                                    writeReceiveCmdLog("结束监测单，关闭业务成功");
                                }
                                success = true;
                            } else {
                                // A failed close posts BLE_WRITE_BUSINESS_STATUS false and writes
                                // the same close command again at once.
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 0x02);
                                writeSendCmdLog("结束监测单，关闭业务失败，继续关闭业务单："+CommonUtil.bytes2HexStr( cmd));

                                bleManager.writeCmdData(cmd);
                                success = false;
                            }
                            sendData(C.EventCode.BLE_WRITE_BUSINESS_STATUS, success);
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS) {
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("开始监测前关闭业务状态成功");
                                hasCloseBusinesStatus = true;

                                if (bleManager != null) {
                                    startMonitorReadPower(bleManager);
                                }
                            } else {
                                hasCloseBusinesStatus = false;
                                /** 重新关闭业务开关 */
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS,
                                        (byte) 0x02);
                                writeSendCmdLog("开始监测前关闭业务状态失败，继续关闭业务单："+CommonUtil.bytes2HexStr( cmd));

                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS_CONFIRM) {
                            if (data[4] == 0x00) {
                                hasCloseBusinesStatus = true;
                                if (bleManager != null) {
                                    // These bytes are built only for the log line;
                                    // openShortLongMode builds and sends its own copy of the
                                    // command.
                                    byte[] openLongByte = BleCommandUtil.getFuncWriteReq(SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE, new byte[]{0x03, 0x01});

                                    writeSendCmdLog("开始监测前选择完佩戴人之后，开启长帧："+CommonUtil.bytes2HexStr( openLongByte));

                                    openShortLongMode(true, SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE);
                                }
                            } else {
                                hasCloseBusinesStatus = false;
                                /** 重新关闭业务开关 */
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS_CONFIRM, (byte) 0x02);
                                writeSendCmdLog("开始监测前选择完佩戴人之后关闭业务状态失败，继续关闭业务单："+CommonUtil.bytes2HexStr(cmd));

                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS) {
                            // The retry entry is marked answered before the result is checked, so
                            // the timer loop in sendTimeOutRetryCMD stops on its next tick whether
                            // the host reported success or failure. On failure the command is
                            // written once more right away.
                            updateRetryCMDResult(data[3]);
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("开始监测前开启业务状态成功");
                                sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS, (byte) 0x01);

                                writeSendCmdLog("开始监测前开启业务状态失败，继续开启业务单："+CommonUtil.bytes2HexStrArray(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.SEND_DEVICE_COLLECT_NOT_SEND_DATA) {
                            if (data[4] == 0x00) {
                                writeSendCmdLog("通知主机继续采集数据但不发送蓝牙数据命令成功，开始切换长帧");

                                isOpenLongMode = false;
                                lastSendShortLongTime = 0;

                                openShortLongMode(true,SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE);
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.SEND_DEVICE_COLLECT_NOT_SEND_DATA, (byte) 0x03);
                                writeSendCmdLog("通知主机继续采集数据但不发送蓝牙数据命令失败，继续通知："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS) {
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("通知主机开启业务单成功");
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS,
                                        (byte) 0x01);
                                writeSendCmdLog("通知主机开启业务单命令失败，继续通知："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else {
                            // Any other sequence: success reads the status back with
                            // READ_BUS_STATUS, and both outcomes post BLE_WRITE_BUSINESS_STATUS.
                            if (data[4] == 0x00) {//0x00表示服务数据可返回
                                if (bleManager != null) {
                                    byte[] status = NortevexBleCommandUtil.getStatusReadReq(SeqDefinedUtils.READ_BUS_STATUS);
                                    bleManager.writeCmdData(status);
                                }
                                success = true;
                            } else {
                                success = false;
                            }
                            sendData(C.EventCode.BLE_WRITE_BUSINESS_STATUS, success);
                        }
                    } else if (data[1] == 0x01) {
                        writeHostStatusLog(data);

                        if (data[3] == SeqDefinedUtils.START_MONITOR_READ_BUSINESS) {
                            if (bleManager != null) {
                                startMonitorReadBusStatus(bleManager, data, SeqDefinedUtils.START_MONITOR_READ_BUSINESS);
                            }
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_READ_BUSINESS_CONFIRM) {
                            startMonitorReadBusStatusConfirm(bleManager, data, SeqDefinedUtils.START_MONITOR_READ_BUSINESS_CONFIRM);
                        } else {
                            // Plain status read: 0x01 reports true. For EP3 only 0x00 reports
                            // false and any other value true; for other hosts every value except
                            // 0x01 reports false, so value 2 is true on EP3 and false elsewhere.
                            hasGetBusiness = true;
                            if (data[4] == 0x01) {
                                sendData(C.EventCode.BLE_READ_BUSINESS_STATUS, true);
                            } else {
                                if (DeviceTransfer.isEP3()) {
                                    if (data[4] == 0x00) {
                                        sendData(C.EventCode.BLE_READ_BUSINESS_STATUS, false);
                                    } else {
                                        sendData(C.EventCode.BLE_READ_BUSINESS_STATUS, true);
                                    }
                                } else {
                                    sendData(C.EventCode.BLE_READ_BUSINESS_STATUS, false);
                                }
                            }
                        }
                    }
                    break;

                case NortevexBleCommandUtil.FIXTIME_ID://校时
                    if (data[1] == 0x03) {
                        DebugLog.d("fix time => " + CommonUtil.bytes2HexStr(data));
                        if (data[4] == 0x00) {//0x00表示服务数据可返回
                            // The start-monitor time write continues to the sample rate; any other
                            // sequence posts BLE_WRITE_FIX_TIME_FINISH and reads the host clock
                            // back.
                            if (data[3] == SeqDefinedUtils.START_MONITOR_FIX_TIME) {
                                writeReceiveCmdLog("校时成功");
                                fixTimeSucc();
                            } else {
                                hasWriteFixTime = true;
                                sendData(C.EventCode.BLE_WRITE_FIX_TIME_FINISH, "主机校时完成");

                                if (bleManager != null) {

                                    byte[] timeReadByte = BleCommandUtil.getFixTimeReadReq((byte) 0x02);
                                    writeSendCmdLog("校时成功，读取校时后主机时间："+CommonUtil.bytes2HexStr( timeReadByte));

                                    bleManager.writeCmdData(timeReadByte);
                                }
                            }
                        } else {
                            if (bleManager != null) {
                                // Only the start-monitor sequence is retried on failure; a failed
                                // time write with any other sequence is dropped.
                                if (data[3] == SeqDefinedUtils.START_MONITOR_FIX_TIME) {
                                    /** 失败了，发送校时写入命令 */
                                    byte[] timeCmd = NortevexBleCommandUtil.getFixTimeWriteReq(SeqDefinedUtils.START_MONITOR_FIX_TIME);
                                    writeSendCmdLog("校时失败，继续校时："+CommonUtil.bytes2HexStr(timeCmd));

                                    bleManager.writeCmdData(timeCmd);
                                }
                            }
                        }
                    } else if (data[1] == 0x01) {
                        // The read reply needs at least 13 bytes: year in bytes 4 to 5, then
                        // month, day, hour, minute and second in bytes 6 to 10.
                        if (data.length >= 13) {

                            short years = 0;
                            try {
                                byte[] yearBytes = new byte[]{data[4], data[5]};
                                years = CommonUtil.bytes2Short(yearBytes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            byte muonths = data[6];
                            byte days = data[7];
                            byte hours = data[8];
                            byte mins = data[9];
                            byte seconds = data[10];

                            DebugLog.e(TAG, CommonUtil.bytes2HexStr(data) + "\n读取到设备时间====" + years + "-" + muonths + "-" + days + " " + hours + ":" + mins + ":" + seconds + ":0");

                            /**
                             * 读取到的设备时间
                             */
                            String deviceTimeStr = years + "-" + muonths + "-" + days + " " + hours + ":" + mins + ":" + seconds + ":0";
                            Date deviceTime = DateUtils.stringToDate(deviceTimeStr, "yyyy-MM-dd HH:mm:ss");
                            Date currentTime = new Date();
                            if (deviceTime != null) {
                                /**
                                 * 判断当前时间和设备时间是否相差5分钟以上，
                                 * 如果大于5分钟，则再发一条写入时间
                                 */
                                long diffTime = (currentTime.getTime() - deviceTime.getTime()) / 1000;
                                // The difference is phone time minus device time, in seconds. A
                                // device clock behind or ahead by 300 s (5 × 60) or more triggers
                                // a rewrite.
                                if (Math.abs(diffTime) >= 5 * 60) {
                                    if (bleManager != null) {
                                        byte[] writeCmd = BleCommandUtil.getFixTimeWriteReq((byte) 0x02);
                                        writeSendCmdLog("主机时间与当前设备时间差大于5分钟，校时："+CommonUtil.bytes2HexStr(writeCmd));

                                        bleManager.writeCmdData(writeCmd);
                                    }
                                    return;
                                }
                            }

                            hasReadFixTime = true;
                            sendData(C.EventCode.BLE_READ_FIX_TIME_FINISH, DateTimeUtil.getFormatTime(years, muonths, days, hours, mins, seconds));
                        } else {
                            DebugLog.e(TAG, "读取设备时间格式不对");
                        }
                    }
                    break;

                //读取FW版本
                case NortevexBleCommandUtil.FW_ID:
                    try {
                        if (data[1] == 0x01 && bleHeadStart.startsWith("5A") && data.length > 4) {
                            // Reads longer than the 4-byte header are handled by
                            // readFWVersionSucc, which picks the next step from the sequence byte.
                            readFWVersionSucc(bleManager, data);
                        }
                    } catch (Exception e) {
                        // On any exception the FW version is cleared and stored empty, and the
                        // chain goes on with the start-monitor BT read whatever sequence this
                        // reply carried.
                        fwVersion = "";
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, fwVersion);
                        sendData(C.EventCode.BLE_INFO_TYPE_FW, fwVersion);

                        byte[] btReadReq = NortevexBleCommandUtil.getBTReadReq(SeqDefinedUtils.START_MONITOR_READ_BT_VERSION);
                        writeSendCmdLog("开始监测前读取bt版本号："+CommonUtil.bytes2HexStr(btReadReq));
                        bleManager.writeCmdData(btReadReq);
                    }
                    break;

                //读取BootLoader版本
                case NortevexBleCommandUtil.BT_ID:
                    try {
                        if (data[1] == 0x01) {
                            // Start-monitor sequence: the BT version is stored and posted, then
                            // both versions go out as BLE_CHECK_UPDATE_EVENT. End-monitor
                            // sequence: stored, then the end offsets are read.
                            if (data[3] == SeqDefinedUtils.START_MONITOR_READ_BT_VERSION) {//监测前
                                if (bleHeadStart.startsWith("5A") && data.length > 4) {
                                    readBootLoaderVersion(data);
                                    sendData(C.EventCode.BLE_INFO_TYPE_BT, btVersion);

                                    readHostFWBootSuccess(fwVersion, btVersion);

                                }
                            } else if (data[3] == SeqDefinedUtils.END_MONITOR_READ_BT_VERSION) {
                                if (bleHeadStart.startsWith("5A") && data.length > 4) {
                                    readBootLoaderVersion(data);
                                    endMonitorReadOffset(bleManager);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On failure the BT version is stored empty and the update check is still
                        // posted, so subscribers always get the event.
                        btVersion = "";
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, btVersion);
                        sendData(C.EventCode.BLE_INFO_TYPE_BT, btVersion);
                        sendCheckDeviceNeedUpdateEvent(fwVersion, btVersion);
                    }
                    break;

                case NortevexBleCommandUtil.CLEARALLBUS_ID://清除业务单信息
                    if (bleHeadStart.startsWith("5A")) {
                        if (data[1] == 0x03) {
                            if (data[4] == 0x00) {
                                DebugLog.e(TAG, "清除业务单信息成功，开始写入新的业务单ID命令，业务单ID" + "agdnidinnvsldvld");
                                // After a successful clear, a fixed ASCII business ID is written;
                                // the BUSID_ID write reply then reads it back.
                                if (bleManager != null) {
                                    byte[] busIdCmd = BleCommandUtil.getBusIDWriteReq((byte) 0x02,
                                            "agdnidinnvsldvld".getBytes(Charset.forName("US-ASCII")));
                                    writeSendCmdLog("清除业务单信息成功，开始写入新的业务单ID命令，业务单ID=agdnidinnvsldvld，写入命令："
                                            + CommonUtil.bytes2HexStr(busIdCmd));
                                    bleManager.writeCmdData(busIdCmd);
                                }
                            } else {
                                DebugLog.e(TAG, "清除业务单信息失败，尝试重新写入清除业务信息命令");
                                if (bleManager != null) {
                                    DebugLog.e(TAG, "写入清除业务信息命令");
                                }
                            }
                        } else {
                            DebugLog.e(TAG, "非法清除业务信息请求响应");
                        }
                    }
                    break;

                case NortevexBleCommandUtil.BUSID_ID://业务单ID
                    if (data[1] == 0x01) {
                        // The read-back ID is decoded from byte 4 as US-ASCII. Matching or not
                        // only changes the log text; in both cases the run status is read next
                        // with sequence 0x02.
                        String busId = new String(data, 4, data.length - 4, Charset.forName("US-ASCII"));
                        byte[] statusReadCmd = NortevexBleCommandUtil.getStatusReadReq((byte) 0x02);
                        if ("agdnidinnvsldvld".equals(busId)) {
                            writeSendCmdLog("业务单ID匹配" + busId + "，读取当前运行状态："
                                    + CommonUtil.bytes2HexStr(statusReadCmd));
                        } else {
                            writeSendCmdLog("业务ID不匹配，暂时不做操作，业务单ID" + busId + "，读取当前运行状态："
                                    + CommonUtil.bytes2HexStr(statusReadCmd));
                        }
                        if (bleManager != null) {
                            bleManager.writeCmdData(statusReadCmd);
                        }
                    } else if (data[1] == 0x03) {
                        // A successful ID write is read back to confirm it; a failed one writes
                        // the same fixed ID again.
                        if (data[4] == 0x00) {
                            if (bleManager != null) {
                                byte[] busIdReadCmd = BleCommandUtil.getBusIDReadReq((byte) 0x02);
                                writeSendCmdLog("写入业务单ID成功，再次读取业务单ID：" + CommonUtil.bytes2HexStr(busIdReadCmd));
                                bleManager.writeCmdData(busIdReadCmd);
                            }
                        } else if (bleManager != null) {
                            byte[] busIdCmd = BleCommandUtil.getBusIDWriteReq((byte) 0x02,
                                    "agdnidinnvsldvld".getBytes(Charset.forName("US-ASCII")));
                            writeSendCmdLog("写入业务单ID失败，尝试再次写入业务单ID命令,业务单IDagdnidinnvsldvld，写入："
                                    + CommonUtil.bytes2HexStr(busIdCmd));
                            bleManager.writeCmdData(busIdCmd);
                        }
                    }
                    break;

                case NortevexBleCommandUtil.USER_CHANGE_EVENT://拍一拍
                    if (data[1] == 0x03 && data[3] == SeqDefinedUtils.USER_CHANGE_EVENT_SEQ) {
                        if (data[4] == 0x00) {
                            writeOtherLog("拍一拍主机返回成功");
                        } else {
                            writeOtherLog("拍一拍主机返回失败");
                        }
                    }
                    break;

                case NortevexBleCommandUtil.DEVICE_FIND_ID://查找主机
                    if (data[1] == 0x03 && data[3] == SeqDefinedUtils.DEVICE_INFO_FIND_DEVICE_SEQ) {
                        if (data[4] == 0x00) {
                            writeOtherLog("查找主机返回成功");
                            sendData(C.EventCode.DEVICE_FIND_STATUS, true);
                        } else {
                            writeOtherLog("查找主机返回失败");
                            sendData(C.EventCode.DEVICE_FIND_STATUS, false);
                        }
                    }
                    break;

                //读取设备总存储、已使用空间
                case NortevexBleCommandUtil.DEVICECAPCITY_ID:
                    try {

                        String capacityTmp = NortevexBleCommandUtil.bytes2HexStr(data);
                        // Hex characters 8 to 15 are bytes 4 to 7 (total) and 16 to 23 are bytes 8
                        // to 11 (used). A value of 0x80000000 or more does not fit an int and
                        // throws, which the catch below only logs.
                        String total = capacityTmp.substring(8, 16);
                        String remaining = capacityTmp.substring(16, 24);

                        int capacityTotal = Integer.valueOf(total, 16);
                        int capacityRemaining = Integer.valueOf(remaining, 16);

                        if (data[3] == SeqDefinedUtils.END_MONITOR_READ_DEVICE_CAPACITY) {
                            writeReceiveCmdLog("收到查询存储成功回应total：" + capacityTotal + "，used：" + capacityRemaining);
                        } else {
                            writeReceiveCmdLog("收到查询存储成功回应total：" + capacityTotal + "，used：" + capacityRemaining);

                            // The posted value is the free fraction rounded half-up to two places:
                            // total 1000 and used 250 give 0.75. A total of 0 gives NaN or
                            // infinity, which BigDecimal rejects with an exception caught below.
                            float remainingFree = capacityTotal - capacityRemaining;
                            remainingFree = remainingFree / capacityTotal;

                            BigDecimal bigDecimal = new BigDecimal(remainingFree);
                            double usedSpace = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                            sendData(C.EventCode.BLE_INFO_TYPE_CAPACITY, usedSpace);
                        }

                    } catch (Exception e) {
                        try {
                            writeReceiveCmdLog("收到查询存储成功回应出现异常：" + e.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;

                case NortevexBleCommandUtil.POWER_ID: {//电量
                    try {
                        // The device-manager sequence forwards the raw reply and stops, with no
                        // device-type check.
                        if (data[3] == SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE) {
                            sendData(C.EventCode.DEVICE_INFO_BLE_TYPE_POWER_CHARGE, data);
                            return;
                        }

                        // Despite its name this variable holds the stored device name, and the
                        // device type is derived from it.
                        String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(),
                                "CURRENT_CONNECT_DEVICE_NAME", "");
                        if (TextUtils.isEmpty(macAddress)) {
                            return;
                        }
                        int deviceType = BleCommandUtil.getCurrentDeviceType(macAddress);

                        if (data.length > 4 && deviceType != 2) {
                            byte[] powerbyte = new byte[]{0x00, 0x00, 0x00, data[4]};
                            Float power = NortevexBleCommandUtil.byte2Float(powerbyte);

                            // The power value is passed to RequestFinishOrderTask before the
                            // sequence is checked, so the start-monitor confirm read also updates
                            // it.
                            RequestFinishOrderTask.getInstance().setPower(power);

                            // The start-monitor charge confirm posts the raw reply under its own
                            // event and skips the power event, log and flags below.
                            if (data[3] == SeqDefinedUtils.START_MONITOR_READ_POWER_CHARGE_CONFIRM) {//充电确认
                                sendData(C.EventCode.START_MONITOR_BLE_INFO_TYPE_POWER, data);

                                return;
                            }

                            sendData(C.EventCode.BLE_INFO_TYPE_POWER, power);

                            String degree = CommonUtil.getCommonPowerStr(power);

                            if (deviceType == 3) {
                                String.format(getText(R.string.device_power).toString(), degree);
                            }

                            if (deviceType == 4) {
                                String.format(getText(R.string.device_power).toString(), degree);
                            }

                            String powerStr = String.format(getText(R.string.device_power).toString(), String.format("%.1f", power) + "%");
                            if (!TextUtils.isEmpty(powerStr)) {
                                SDCardUtil.writeBleLog(powerStr, Constants.BLE_POWER_LOG);
                            }

                            // TER012: byte 5 equal to 1 means charging. A power at or below
                            // POWER_MIN and above POWER_MIN_LOWER sets the 30 flag; at or below
                            // POWER_MIN_LOWER the 10 flag; above POWER_MIN clears both, so at most
                            // one is set.
                            if (BleCommandUtil.getDeviceModelNo(macAddress).equals("TER012")) {
                                isDeviceCharging = data[5] == 1;
                                if (power <= Constants.POWER_MIN) {
                                    if (power > Constants.POWER_MIN_LOWER) {
                                        isDevicePowerLower30 = true;
                                        isDevicePowerLower10 = false;
                                    } else {
                                        isDevicePowerLower30 = false;
                                        isDevicePowerLower10 = true;
                                    }
                                } else {
                                    isDevicePowerLower30 = false;
                                    isDevicePowerLower10 = false;
                                }
                            } else {
                                // Other hosts map the tip_172/173/174 power wording to the low
                                // flag; any other wording leaves it unchanged.
                                if (degree.equals(getString(R.string.tip_172))) {
                                    isDevicePowerLower = false;
                                } else if (degree.equals(getString(R.string.tip_173))) {
                                    isDevicePowerLower = false;
                                } else if (degree.equals(getString(R.string.tip_174))) {
                                    isDevicePowerLower = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case NortevexBleCommandUtil.MAC_ID://主机MAC
                    try {
                        if (bleHeadStart.startsWith("5A") && data[1] == 0x01 && data[3] == SeqDefinedUtils.READ_HOST_MAC) {
                            readMacSucc(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case NortevexBleCommandUtil.FUNCTION_ID://长帧、起搏钉状态
                    if (data[1] == 0x03) {
                        // Sequence-matched long-frame replies: start monitor continues to the time
                        // write; end monitor sets long mode and reads FW for the end chain;
                        // connect only sets the flag. Each failure clears what it needs and asks
                        // again.
                        if (data[3] == SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE) {
                            if (data[4] == 0x00) {
                                fixTime();

                            } else {
                                writeSendCmdLog("开始监测前，开启长帧失败，继续开启长帧请求："+CommonUtil.bytes2HexStrArray(data));

                                openShortLongMode(true, SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE);
                            }
                        } else if (data[3] == SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE) {
                            if (data[4] == 0x00) {
                                isOpenLongMode = true;
                                /** 结束监测单，开长帧成功，则请求FW */
                                byte[] cmd = NortevexBleCommandUtil.getFWReadReq(SeqDefinedUtils.END_MONITOR_READ_FW_VERSION);
                                writeSendCmdLog("结束监测单，读取FW版本命令："+CommonUtil.bytes2HexStrArray(cmd));

                                bleManager.writeCmdData(cmd);

                            } else {
                                isOpenLongMode = false;
                                lastSendShortLongTime = 0 ;

                                writeSendCmdLog("结束监测单，开启长帧失败，继续开启长帧"+CommonUtil.bytes2HexStrArray(data));
                                openShortLongMode(true,SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE);
                            }
                        } else if (data[3] == SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE) {
                            if (data[4] == 0x00) {
                                isOpenLongMode = true;
                                writeReceiveCmdLog("蓝牙连接成功，开启长帧成功，"+CommonUtil.bytes2HexStrArray(data));
                            } else {
                                isOpenLongMode = false;
                                lastSendShortLongTime = 0 ;

                                writeSendCmdLog("蓝牙连接成功，开启长帧失败，继续开启长帧命令："+CommonUtil.bytes2HexStrArray(data));
                                openShortLongMode(true,SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE);
                            }
                        } else if (data[4] == 0x00) {
                            String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_NAME", "");
                            if (!TextUtils.isEmpty(deviceName) && BleCommandUtil.getDeviceTypeByName(deviceName) == Constants.BLE_DEVICE_TER03) {
                                DebugLog.e(TAG, "起搏钉写状态成功");
                                if (bleManager != null) {
                                    bleManager.writeCmdData(BleCommandUtil.getQbdReadReq((byte) 0x02));
                                }
                            }
                        }
                    } else if (data[1] == 0x01) {
                        String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(),
                                "CURRENT_CONNECT_DEVICE_NAME", "");
                        // A TER03 read marks the QBD status as known. The default status is stored
                        // as "1" (on) or "2" (off) only if none is stored yet, while qbd_on
                        // follows every read; values other than 0 or 1 do nothing.
                        if (!TextUtils.isEmpty(deviceName) && BleCommandUtil.getDeviceTypeByName(deviceName) == Constants.BLE_DEVICE_TER03) {
                            hasGetQBDStatus = true;
                            DebugLog.e(TAG, "获取起搏钉状态成功");
                            String defaultQbdStatus = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "");
                            if (data[4] == 0x01) {
                                DebugLog.e(TAG, "读取到起搏钉状态【开启】");
                                if (TextUtils.isEmpty(defaultQbdStatus)) {
                                    DebugLog.e(TAG, "默认起搏钉状态===开启===");
                                    PreferencesUtils.putString(LocalApplication.getInstance(),
                                            "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "1");
                                }
                                PreferencesManager.getInstance().putBoolean("qbd_on", true);
                                sendData(C.EventCode.BLE_INFO_GET_QBD_STATUS_FINISH, new UpdateQBDStatusSuccess(1));
                            } else if (data[4] == 0x00) {
                                DebugLog.e(TAG, "读取到起搏钉状态【关闭】");
                                if (TextUtils.isEmpty(defaultQbdStatus)) {
                                    DebugLog.e(TAG, "默认起搏钉状态===关闭===");
                                    PreferencesUtils.putString(LocalApplication.getInstance(),
                                            "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "2");
                                }
                                PreferencesManager.getInstance().putBoolean("qbd_on", false);
                                sendData(C.EventCode.BLE_INFO_GET_QBD_STATUS_FINISH, new UpdateQBDStatusSuccess(2));
                            }
                        }
                    }
                    break;

                case NortevexBleCommandUtil.DATARATE_ID://采样率
                    try {
                        if (data[1] == 0x03) {
                            // Success writes the default max monitor time next; failure writes 125
                            // again under the same sequence.
                            if (data[3] == SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ) {
                                if (data[4] == 0x00) {
                                    isTempWriteDateRate = true;
                                    byte[] maxMonitorCmd = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.SET_DEVICE_MONITOR_MAX_TIME_SEQ,
                                            CommonUtil.int2ByteArray3Byte(Constants.SET_MAX_MONITOR_TIME));
                                    writeSendCmdLog("开单前设置采样率请求成功, 设置主机最大监测时长："
                                            + CommonUtil.bytes2HexStr(maxMonitorCmd));
                                    if (bleManager != null) {
                                        bleManager.writeCmdData(maxMonitorCmd);
                                    }
                                } else {
                                    isTempWriteDateRate = false;
                                    byte[] dataRateCmd = BleCommandUtil.getDataRateWriteReq(SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ, 125);
                                    writeSendCmdLog("设置采样率请求失败，继续设置：" + CommonUtil.bytes2HexStr(dataRateCmd));
                                    bleManager.writeCmdData(dataRateCmd);
                                }
                            } else if (data[4] == 0x00) {
                                isTempWriteDateRate = true;
                                writeReceiveCmdLog("设置采样率成功");
                                bleManager.writeCmdData(BleCommandUtil.getDataRateReadReq((byte) 0x02));
                            } else {
                                isTempWriteDateRate = false;
                            }
                        } else if (data[1] == 0x01) {
                            // A 6-byte read reply carries the rate in bytes 4 to 5. Any value
                            // other than 125, such as 250, writes 125 under
                            // SET_DEVICE_DATA_RATE_SEQ, and its reply then also starts the
                            // max-time write and the open-business step.
                            if (data.length == 6) {
                                try {
                                    if (CommonUtil.bytes2Short(new byte[]{data[4], data[5]}) != 125) {
                                        byte[] dataRateCmd = BleCommandUtil.getDataRateWriteReq(SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ, 125);
                                        writeSendCmdLog("采样率值和标准值不同，重新写入采样率：" + CommonUtil.bytes2HexStr(dataRateCmd));
                                        bleManager.writeCmdData(dataRateCmd);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                DebugLog.e(TAG, "采样率读取失败");
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;

                case NortevexBleCommandUtil.DEVICE_COLLECT_TIME://主机最大监测时长
                    if (data[1] == 0x03) {
                        // Start-monitor max time: success opens the business through
                        // sendTimeOutRetryCMD, and with no stored device name the chain stops;
                        // failure rewrites the default max time.
                        if (data[3] == SeqDefinedUtils.SET_DEVICE_MONITOR_MAX_TIME_SEQ) {
                            if (data[4] == 0x00) {
                                isSetMaxMonitorTime = true;
                                if (TextUtils.isEmpty(PreferencesUtils.getString(LocalApplication.getInstance(),
                                        "CURRENT_CONNECT_DEVICE_NAME", ""))) {
                                    return;
                                }
                                if (bleManager != null) {
                                    byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS, (byte) 0x01);
                                    sendTimeOutRetryCMD(bleManager, SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS, cmd, "开启业务单：" + CommonUtil.bytes2HexStr(cmd));
                                }
                            } else {
                                isSetMaxMonitorTime = false;
                                byte[] maxMonitorCmd = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.SET_DEVICE_MONITOR_MAX_TIME_SEQ,
                                        CommonUtil.int2ByteArray3Byte(Constants.SET_MAX_MONITOR_TIME));
                                writeSendCmdLog("开单前写入主机最大时长失败，重新设置：" + CommonUtil.bytes2HexStr(maxMonitorCmd));
                                if (bleManager != null) {
                                    bleManager.writeCmdData(maxMonitorCmd);
                                }
                            }
                        } else if (data[3] == SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ) {
                            // A max-time update made during monitoring posts true on success; on
                            // failure it writes again.
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("监测过程中修改主机最大时长成功");
                                sendData(C.EventCode.UPDATE_DEVICE_MAX_MONITOR_TIME_EVENT, true);
                            } else {
                                byte[] maxMonitorCmd = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ,
                                        CommonUtil.int2ByteArray3Byte(Constants.SET_MAX_MONITOR_TIME));
                                writeSendCmdLog("监测过程中修改主机最大时长失败，再次请求：" + CommonUtil.bytes2HexStr(maxMonitorCmd));
                                if (bleManager != null) {
                                    bleManager.writeCmdData(maxMonitorCmd);
                                }
                            }
                        }
                    }
                    break;

                case NortevexBleCommandUtil.DEVICEBATCHDATA_ID://补传数据、主机存储序号
                    if (data[1] == 0x03) {
                        if (data[3] == SeqDefinedUtils.REQUEST_DEVICE_TO_FILL_ECG_SEQ) {
                            if (data[4] == 0x00) {
                                writeOtherLog("补传数据请求批量数据成功");
                            } else {
                                writeOtherLog("补传数据请求批量数据失败");
                            }
                        }
                    } else if (data[1] == 0x01 && data[3] == SeqDefinedUtils.READ_DEVICE_START_END_SEQ) {
                        try {
                            readDataLengthComplete(data);
                        } catch (Exception e) {
                            writeOtherLog("结束监测单，获取主机当前存储的开始序号和数据长度失败，出现异常："+e.getMessage());

                            LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(true);

                            LocalApplication.getInstance().setHasToFillNextFrame(true);
                        }
                    }
                    break;

                case NortevexBleCommandUtil.CLEARDATA_ID://清除数据
                    if (data[1] == 0x03) {
                        // Start-monitor clear: success posts DAT_CLEAR_SUCC; failure clears again
                        // with the same sequence.
                        if (data[3] == SeqDefinedUtils.START_MONITOR_CLEAR_DATA) {
                            if (data[4] == 0x00) {//0x00表示服务数据可返回
                                writeReceiveCmdLog("清除数据成功");
                                sendData(C.EventCode.DAT_CLEAR_SUCC, true);
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getClearDataWriteReq(SeqDefinedUtils.START_MONITOR_CLEAR_DATA);
                                writeSendCmdLog("清除数据失败，继续清除："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[4] == 0x00) {//0x00表示服务数据可返回
                            hasClearDataFinish = true;
                            sendData(C.EventCode.BLE_INFO_TYPE_CLEAR_DATA_FINISH, true);

                            String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_NAME", "");
                            if (TextUtils.isEmpty(macAddress)) {
                                return;
                            }
                            int deviceType = BleCommandUtil.getCurrentDeviceType(macAddress);
                            String qbdStatusStr = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "");
                            if (deviceType == 4 && !TextUtils.isEmpty(qbdStatusStr)
                                    && qbdStatusStr.equals("1")) {//起搏釘默认开
                                byte[] cmd = BleCommandUtil.getQbdWriteReq((byte) 0x02, (byte) 0x01);
                                writeSendCmdLog("开启起搏钉："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else {
                            hasClearDataFinish = false;
                            sendData(C.EventCode.BLE_INFO_TYPE_CLEAR_DATA_FINISH, false);
                        }
                    }
                    break;

                case NortevexBleCommandUtil.SINGL_MEASURE://温度数据
                    try {
                        // Needs at least 10 bytes. Bytes 4 to 7 form the unsigned time in seconds,
                        // bytes 5 to 7 the sequence, and bytes 8 to 9 the temperature in
                        // hundredths, so a raw 3700 becomes 37.0 before filterTemp.
                        if (bleHeadStart.startsWith("5A") && data.length >= 10) {
                            byte[] seqBytes = new byte[]{0x00, data[5], data[6], data[7]};
                            int seq = NortevexBleCommandUtil.bytes2Int(seqBytes);

                            long time = NortevexBleCommandUtil.bytestoLong(new byte[]{0x00, 0x00, 0x00, 0x00,
                                    data[4], data[5], data[6], data[7]});

                            byte[] tempBytes = new byte[]{0x00, 0x00, data[8], data[9]};
                            float bodyTemp = NortevexBleCommandUtil.byte2Float(tempBytes);

                            bodyTemp = bodyTemp * 0.01f;
                            Float tempV = filterTemp(bodyTemp);
                            if (tempV != null) {
                                bodyTemp = tempV;
                            }

                            sendData(C.EventCode.BLE_INFO_TYPE_GET_SINGLE_MEASURE_TEMP, String.valueOf(bodyTemp));

                            // The device time is in seconds and is multiplied by 1000 before
                            // formatting as a Date.
                            DebugLog.e(TAG, "体温单次测量:seq:" + seq + ",time:" + DateTimeUtil.DateFormatN.get().format(new Date(time * 1000))
                                    + ",value:" + bodyTemp);
                        }
                    } catch (Exception e) {
                    }
                    break;

                case NortevexBleCommandUtil.EVENT_LENGTH_BATCH://拍一拍事件
                    if (data[1] == 0x03) {
                        // Write replies only log a successful batch request; failures are ignored.
                        if (data[3] == SeqDefinedUtils.GET_BATCH_SEQUENCE_EVENT_SEQ && data[4] == 0x00) {
                            writeOtherLog("批量获取拍一拍事件成功");
                        }
                    } else if (data[1] == 0x01 && data[3] == SeqDefinedUtils.GET_MAX_SEQUENCE_SEQ) {
                        try {
                            if (data[4] == 0x00) {//0x00表示服务数据可返回
                                if (data.length < 8) {
                                    return;
                                }
                                byte[] eventByte = new byte[4];
                                eventByte[0] = data[5];
                                eventByte[1] = data[6];
                                eventByte[2] = data[7];
                                eventByte[3] = data[8];
                                // The maximum event sequence is read big-endian from bytes 5 to 8.
                                // A positive value requests events 0 to that maximum; zero, a
                                // failed read or an exception posts ACTION_PROCESS_EVENT_COMPLETE
                                // so the event step ends.
                                int maxEventSeq = CommonUtil.bytes2Int(eventByte);
                                writeReceiveCmdLog("读取到拍一拍最大序号=" + maxEventSeq);
                                if (maxEventSeq > 0) {
                                    LocalApplication.getInstance().setToFillUserEvent(true);
                                    OrderData orderData = OrderManager.getInstance().getCurOrderData();
                                    if (orderData != null) {
                                        orderData.setMaxToFillDeviceEventSeq(maxEventSeq);
                                    }
                                    // With the link down nothing is requested, and no completion
                                    // event is posted either.
                                    if (null == bleManager || !bleManager.isConnected()) {

                                    } else {
                                        /** 起始序号为0，结束序号为最大序号 */
                                        byte[] parameters = new byte[10];
                                        // Parameter layout: 00 03, four zero bytes for start
                                        // sequence 0, then the four maximum bytes. A maximum of
                                        // 0x00000120 (288) gives 00 03 00 00 00 00 00 00 01 20.
                                        parameters[0] = 0x00;
                                        parameters[1] = 0x03;
                                        parameters[2] = 0x00;
                                        parameters[3] = 0x00;
                                        parameters[4] = 0x00;
                                        parameters[5] = 0x00;

                                        parameters[6] = data[5];
                                        parameters[7] = data[6];
                                        parameters[8] = data[7];
                                        parameters[9] = data[8];

                                        byte[] cmd = NortevexBleCommandUtil.sendGetEventBatchDataReq(SeqDefinedUtils.GET_BATCH_SEQUENCE_EVENT_SEQ, parameters);
                                        bleManager.writeCmdData(cmd);
                                    }
                                } else {
                                    EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_PROCESS_EVENT_COMPLETE, true));
                                }
                            } else {
                                writeReceiveCmdLog("读取到拍一拍最大序号失败");
                                EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_PROCESS_EVENT_COMPLETE, true));
                            }
                        } catch (Exception e) {
                            writeReceiveCmdLog("读取拍一拍最大序号错误，error=>" + e.getMessage());
                            EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_PROCESS_EVENT_COMPLETE, true));
                        }
                    }
                    break;

                case BleCommandUtil.FILE_TRANSFER_ID://文件长度
                    if (data[1] == 0x01) {
                        // Only read replies are handled; readFileLenSucc picks the end-monitor or
                        // timer path from the sequence byte.
                        readFileLenSucc(bleManager, data);
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trace for one sequence: the first call sends, sets count 1 and rechecks after 1 s. If still
     * unanswered it resends with the retry tag and sets count 2. The third tick finds count 2,
     * removes the entry and disconnects, so there are at most two sends and a disconnect about 2 s
     * after the first. Later calls reuse the command and log text stored by the first call.
     */
    private void sendTimeOutRetryCMD(NortevexBleManager manager, int seq, byte[] cmd, String logStr) {
        CMDRetry cmdRetry = null;
        // An entry marked successful is removed on its next timer tick, so a later call with the
        // same seq starts a new cycle.
        if (timeOutCMD.containsKey(seq)) {
            cmdRetry = timeOutCMD.get(seq);
        } else {
            cmdRetry = new CMDRetry();
            cmdRetry.setCmd(cmd);
            cmdRetry.setLogStr(logStr);
            timeOutCMD.put(seq, cmdRetry);
        }
        if (cmdRetry == null) return;
        if (cmdRetry.getResult() == 1) {
            // 指令发送成功，不需要重试
            timeOutCMD.remove(seq);
            return;
        }
        if (cmdRetry.getCount() >= 2) {
            // 已发送两次仍未成功，断开蓝牙
            writeSendCmdLog(logStr + "失败" + cmdRetry.getCount() + "次，断开蓝牙");
            timeOutCMD.remove(seq);
            manager.disconnect().enqueue();
            return;
        }
        if (cmdRetry.getCount() == 0) {
            // 记录第一次发送的时间
            cmdRetry.setTimestamp(System.currentTimeMillis());
        }
        String writeLog = cmdRetry.getLogStr();
        if (cmdRetry.getCount() == 1) {
            writeLog = "[重试]" + writeLog;
        }
        writeSendCmdLog(writeLog);
        // 发送的次数+1
        cmdRetry.setCount(cmdRetry.getCount() + 1);
        timeOutCMD.put(seq, cmdRetry);
        // 发送指令
        manager.writeCmdData(cmdRetry.getCmd());
        // Handler() binds to the calling thread's looper; callers here run on the main looper
        // through parseBleCommand.
        new Handler().postDelayed(() -> {
            //一秒后重新发送
            sendTimeOutRetryCMD(manager, seq, cmd, logStr);
        }, 1000);
    }

    private void updateRetryCMDResult(int code) {
        // Replies with no entry are ignored, so only sequences sent through sendTimeOutRetryCMD
        // are ever marked.
        if (!timeOutCMD.containsKey(code)) return;
        CMDRetry cmdRetry = timeOutCMD.get(code);
        if (cmdRetry == null) return;
        cmdRetry.setResult(1);
        timeOutCMD.put(code, cmdRetry);
    }

    private void startMonitorReadBusStatus(NortevexBleManager manager, byte[] cmdData, int seq) {
        // EP3: status 0 reads power after 100 ms, and any other value is posted as
        // ACTION_START_MONITOR_EP3_INVALID_STATUS with no retry. Other hosts: a value other than 2
        // (stopped) closes the business first, whose reply calls startMonitorReadPower; exactly 2
        // reads power at once.
        if (DeviceTransfer.isEP3()) {
            // 判断状态包内容
            if (cmdData[4] == 0) {
                // 延时读取电量
                new Handler().postDelayed(() -> {
                    startMonitorReadPower(manager);
                }, 100);
            } else {
                EventBusUtil.sendEvent(new CustomEvent<Byte>(C.EventCode.ACTION_START_MONITOR_EP3_INVALID_STATUS, cmdData[4]));
            }
            return;
        }
        // 判断状态包内容
        if (cmdData[4] != 2) {
            // 非关闭状态，关闭业务
            byte[] endBusEPCmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS, (byte) 2);
            writeSendCmdLog("开始监测前获取业务状态，非关闭状态，关闭业务单：" + CommonUtil.bytes2HexStr(endBusEPCmd));
            manager.writeCmdData(endBusEPCmd);
            return;
        }

        startMonitorReadPower(manager);
    }

    private void startMonitorReadBusStatusConfirm(NortevexBleManager manager, byte[] cmdData, int seq) {
        if (manager == null) return;
        // Same status rules as startMonitorReadBusStatus, but success leads to long frames instead
        // of a power read, and the close uses the confirm sequence.
        if (DeviceTransfer.isEP3()) {
            // 判断状态包内容
            if (cmdData[4] == 0) {
                // 延时开启长帧
                new Handler().postDelayed(this::openLongMode, 100);
            } else {
                EventBusUtil.sendEvent(new CustomEvent<Byte>(C.EventCode.ACTION_START_MONITOR_EP3_INVALID_STATUS, cmdData[4]));
            }
            return;
        }
        // 判断状态包内容
        if (cmdData[4] != 2) {
            // 非关闭状态，关闭业务
            byte[] endBusEPCmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS_CONFIRM, (byte) 2);
            writeSendCmdLog("开始监测前选择完佩戴人之后获取业务状态，非关闭状态，关闭业务单：" + CommonUtil.bytes2HexStr(endBusEPCmd));
            manager.writeCmdData(endBusEPCmd);
            return;
        }

        openLongMode();
    }

    private void startMonitorReadPower(NortevexBleManager manager) {
        String currentDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        boolean is012Device = DeviceTransfer.is012Device(currentDeviceName);
        boolean isEP3Device = DeviceTransfer.isEP3Device(currentDeviceName);

        // 012 and EP3 hosts read power with the charge-confirm sequence, answered under
        // START_MONITOR_BLE_INFO_TYPE_POWER; other hosts go straight to the FW read.
        if (is012Device || isEP3Device) {
            // 读取电量
            byte[] batteryCmd = NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.START_MONITOR_READ_POWER_CHARGE_CONFIRM);
            manager.writeCmdData(batteryCmd);
            writeSendCmdLog("开单前读取主机电量：" + CommonUtil.bytes2HexStr(batteryCmd));
        } else {
            // 读取FW版本
            startMonitorReadFWVersion();
        }
    }

    public void startMonitorReadFWVersion() {
        // Public and also reached through ACTION_START_MONITOR_READ_FW_VERSION; it looks the
        // manager up by the stored MAC instead of taking one.
        byte[] fwReadCmd = NortevexBleCommandUtil.getFWReadReq(SeqDefinedUtils.START_MONITOR_READ_FW_VERSION);
        writeSendCmdLog("开始监测前获取业务状态为初始状态，开始读取FW版本：" + CommonUtil.bytes2HexStr(fwReadCmd));
        String mac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(mac);
        nortevexBleManager.writeCmdData(fwReadCmd);
    }

    private void fixTimeSucc() {
        // After a successful start-monitor time write the next step is the sample-rate write.
        setDataRate();
    }

    private void readFileLenSucc(NortevexBleManager manager, byte[] cmdData) {
        String currentDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        if (cmdData[3] == SeqDefinedUtils.FILE_TRANSFER_ID_SEQ) {
            // End-monitor file length: EP3 hosts, or a zero status byte, continue to
            // readDataLengthComplete; otherwise the length is read again with the same sequence.
            if (DeviceTransfer.isEP3(currentDeviceName) || cmdData[4] == 0) {
                // 读取文件长度成功
                readDataLengthComplete(cmdData);
            } else {
                byte[] reReadLenCmd = BleCommandUtil.getFileTransferReadReq(SeqDefinedUtils.FILE_TRANSFER_ID_SEQ, 0);
                writeSendCmdLog("读取文件长度失败，重新读取：" + CommonUtil.bytes2HexStr(reReadLenCmd));
                manager.writeCmdData(reReadLenCmd);
            }
        } else if (cmdData[3] == SeqDefinedUtils.FILE_TRANSFER_ID_SEQ_TIMER) {
            if (!DeviceTransfer.isEP3(currentDeviceName) && cmdData[4] != 0) {
                return;
            }
            // 定时任务
            if (cmdData.length < 9) {
                writeReceiveCmdLog("定时任务读取到文件长度错误，无法解析：" + CommonUtil.bytes2HexStr(cmdData));
                return;
            }
            long fileLength = CommonUtil.uIntBytestoLong(new byte[]{cmdData[5],
                    cmdData[6], cmdData[7], cmdData[8]});
            writeReceiveCmdLog("定时任务读取到文件长度：" + fileLength);
            if (fileLength > 0) {
                // 赋值给结束任务
                DBManageTask.getInstance().setDatFileLength(fileLength);
                RequestFinishOrderTask.getInstance().setEndOffset(fileLength);
            }
        }
    }

    private void openLongMode() {
        // The command is built only for the log; openShortLongMode sends the real one and may send
        // nothing if long mode is already recorded.
        writeSendCmdLog("开始监测前，选择完佩戴人之后获取业务状态为已关闭，选择完佩戴人之后，开启长帧："
                + CommonUtil.bytes2HexStr(BleCommandUtil.getFuncWriteReq(
                SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE, new byte[]{0x03, 0x01})));
        openShortLongMode(true, SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE);
    }

    private void readDataLengthComplete(byte[] cmdData) {
        writeReceiveCmdLog("接收到文件长度：" + CommonUtil.bytes2HexStr(cmdData));

        try {
            // When the refill dialog exists, the request starts from its callback after progress
            // is set to 10; otherwise it starts at once.
            if (HomeActivityNew.fillUploadDialog != null) {
                HomeActivityNew.fillUploadDialog.setToFillProgress(10, () -> {
                    startRequest(cmdData);
                });
            } else {
                startRequest(cmdData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeErrorLog("开始结束监测单任务异常：" + e.getMessage());
        }
    }

    private void startRequest(byte[] data) {
        RequestFinishOrderTask.getInstance().alreadyReadStartEndSeq(data);
    }

    private void readMacSucc(byte[] cmdData) {
        String hexStr = CommonUtil.bytes2HexStr(cmdData);
        // Needs at least 20 hex characters (10 bytes); the first 8 characters, the 4-byte header,
        // are dropped and the rest converted, and only a valid MAC is posted.
        if (!TextUtils.isEmpty(hexStr) && hexStr.length() >= 20) {
            hexStr = hexStr.substring(8);
            String mac = QRCodeTransfer.strToMac(hexStr);
            if (CommonUtil.isMAC(mac)) {
                sendData(C.EventCode.READ_MAC_SUCC, mac);
                writeReceiveCmdLog("主机MAC地址：" + mac);
            }
        }
    }

    private void readFWVersionSucc(NortevexBleManager manager, byte[] cmdData) {
        // 获取FW的版本
        String encode = Formatter.guessEncoding(cmdData);
        // The version is the payload from byte 4 with a guessed charset, trimmed and stored as
        // HOST_SYSTEM_VERSION before the sequence is checked, so every FW read updates it.
        fwVersion = new String(cmdData, 4, cmdData.length - 4, Charset.forName(encode)).trim();
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, fwVersion);
        String currentDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        // EP-3设备不读取BootLoader版本
        String productModelNo = BleCommandUtil.getDeviceModelNo(currentDeviceName);
        if (cmdData[3] == SeqDefinedUtils.START_MONITOR_READ_FW_VERSION) {
            // 开始监测单
            sendData(C.EventCode.BLE_INFO_TYPE_FW, fwVersion);
            writeReceiveCmdLog("开始监测单，读取到FW版本=>" + fwVersion);
            // EP-3 hosts skip the BT read; the start chain then posts the BT version field as it
            // stands, which may be from an earlier read or empty.
            if (productModelNo.equals("EP-3")) {
                readHostFWBootSuccess(fwVersion, btVersion);
            } else {
                byte[] bootVersionReadCmd = NortevexBleCommandUtil.getBTReadReq(SeqDefinedUtils.START_MONITOR_READ_BT_VERSION);
                manager.writeCmdData(bootVersionReadCmd);
                writeSendCmdLog("读取BootLoader版本命令：" + CommonUtil.bytes2HexStr(bootVersionReadCmd));
            }
        } else if (cmdData[3] == SeqDefinedUtils.MONITORING_READ_FW_VERSION) {
            writeReceiveCmdLog("监测中读取到FW版本=>" + fwVersion);// 只记录日志
        } else if (cmdData[3] == SeqDefinedUtils.END_MONITOR_READ_FW_VERSION) {
            // 结束监测单
            writeReceiveCmdLog("结束监测单，读取到FW版本=>" + fwVersion);
            // 最后读取BootLoader
            if (productModelNo.equals("EP-3")) {
                endMonitorReadOffset(manager);
            } else {
                byte[] bootVersionReadCmd = NortevexBleCommandUtil.getBTReadReq(SeqDefinedUtils.END_MONITOR_READ_BT_VERSION);
                manager.writeCmdData(bootVersionReadCmd);
                writeSendCmdLog("读取BootLoader版本命令：" + CommonUtil.bytes2HexStr(bootVersionReadCmd));
            }
        }
    }

    private void readBootLoaderVersion(byte[] cmdData) {
        // 获取BootLoader的版本
        String encode = Formatter.guessEncoding(cmdData);
        // Same decoding as the FW version; the result is kept in the field and stored as
        // HOST_SYSTEM_VERSION's boot counterpart, HOST_BOOT_VERSION.
        btVersion = new String(cmdData, 4, cmdData.length - 4, Charset.forName(encode)).trim();
        writeReceiveCmdLog("读取到BootLoader版本：" + btVersion);
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, btVersion);
    }

    private void endMonitorReadOffset(NortevexBleManager manager) {
        // 本地订单中存有偏移量信息时直接使用，否则从主机读取

        // 比较FW版本与3.16，-1表示出错
        int fwCompareResult = HostMachineManager.getInstance().greater316();
        // A -1 comparison ends the end-monitor chain here; no command is sent and nothing further
        // is posted.
        if (fwCompareResult == -1) return;

        OrderData orderData = getCurrentOrder();
        if (orderData != null) {
            // 起止偏移量都有效时直接使用
            if (orderData.getStartOffset() != -1 && orderData.getEndOffset() != -1) {
                long startOffset = orderData.getStartOffset();
                long endOffset = orderData.getEndOffset();
                writeOtherLog("结束监测单，直接从本地获取起始点：startOffset：" + startOffset + "，endOffset：" + endOffset);
                if (HomeActivityNew.fillUploadDialog != null) {
                    HomeActivityNew.fillUploadDialog.setToFillProgress(10, () -> {
                        directStartRequest(startOffset, endOffset);
                    });
                } else {
                    directStartRequest(startOffset, endOffset);
                }
                return;
            }
        }

        // Hosts where greater316 returns 1 read the file length; others read the start and end
        // sequence numbers.
        if (fwCompareResult == 1) {
            // 读取文件长度
            byte[] fileLengthReadCmd = BleCommandUtil.getFileTransferReadReq(SeqDefinedUtils.FILE_TRANSFER_ID_SEQ, 0);
            manager.writeCmdData(fileLengthReadCmd);
            writeSendCmdLog("结束监测单，读取文件长度命令：" + CommonUtil.bytes2HexStr(fileLengthReadCmd));
        } else {
            // 获取起始序号
            byte[] readbatchCmd = NortevexBleCommandUtil.getBatchDataReadReq(SeqDefinedUtils.READ_DEVICE_START_END_SEQ);
            manager.writeCmdData(readbatchCmd);
            writeSendCmdLog("结束监测单，读取起始序号命令：" + CommonUtil.bytes2HexStr(readbatchCmd));
        }
    }

    private void directStartRequest(long startOffset, long endOffset) {
        RequestFinishOrderTask.getInstance().directSetOffsetFromLocal(startOffset, endOffset);
    }

    private void writeSendCmdLog(String log) {
        LogUtils.writeSendCmdLog(log);
    }

    private void writeReceiveCmdLog(String log) {
        LogUtils.writeReceiveCmdLog(log);
    }

    private void writeOtherLog(String log) {
        LogUtils.writeOtherLog(log);
    }

    private void writeHostStatusLog(byte[] cmdData) {
        // Replies shorter than 5 bytes are not logged; byte 4 values 0 to 3 get a state label, and
        // any other value logs only the hex.
        if (cmdData.length < 5) return;
        int statusValue = CommonUtil.byteToInt(cmdData[4]);
        String writeLogStr = "主机状态：" + CommonUtil.bytes2HexStr(cmdData);
        if (statusValue == 0) {
            // 空闲状态
            writeLogStr += "，空闲状态";
        } else if (statusValue == 1) {
            writeLogStr += "，运行状态";
        } else if (statusValue == 2) {
            writeLogStr += "，停止状态";
        } else if (statusValue == 3) {
            writeLogStr += "，仅采样，不发送";
        }

        writeReceiveCmdLog(writeLogStr);
    }

    // 温度值为81时按0处理
    Float filterTemp(float v) {
        if (v == 0x51) {
            return (float) 0;
        } else {
            try {
                return v;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return null;
    }

    private void sendData(int code, Object data) {
        // Wraps the code and data in a CustomEvent; most outbound events of this service go
        // through here.
        EventBusUtil.sendEvent(new CustomEvent<>(code, data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        // Runs on the main thread; exceptions, such as a non-Boolean payload in the Bluetooth
        // switch case, are caught below.
        if (customEvent == null) return;
        try {
            switch (customEvent.getCode()) {
                case C.EventCode.BLE_CHECK_SEND_RECEIBE_DATA_TASK:// 开始检测数据包定时任务
                    LongBleDataParser.getInstance().resetData();
                    checkProcessEcgDataTask();
                    //开启掉帧检测定时任务
                    MyLongFrameDataMachine.getInstance().startFallDataTask();
                    break;
                case C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN:// 处理手机蓝牙开关
                    // Bluetooth off forgets the device; Bluetooth on clears only the last-off
                    // flag, so checkSendNotification can warn again on a later off. Both cases ask
                    // subscribers to clear the drawn ECG.
                    boolean isBlueToothOpen = (boolean) customEvent.getData();
                    islocalBlueToothClose = !isBlueToothOpen;
                    if (!isBlueToothOpen) {
                        currentConnectDevice = null;
                    } else {
                        isLastlocalBlueToothClose = false;
                    }
                    sendData(C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA,
                            true);
                    break;
                case C.EventCode.BLE_START_CLEAR_DATA_OPERATE:
                    // Runs the start chain only with no current order; CREATE_ORDER_SUCC below
                    // runs it regardless.
                    if (OrderManager.getInstance().getCurOrderData() == null) {
                        writeOtherLog("开始进行监测之前处理操作");
                        startCheckControlCmdTask2(C.EventCode.BLE_START_CLEAR_DATA_OPERATE);
                    }
                    break;
                case C.EventCode.BLE_END_MONITOR_TASK:
                    writeOtherLog("结束监测单，断开蓝牙连接");
                    String mac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
                    NortevexProductManager.getInstance(this).disConnectNortevexBle(mac);
                    break;
                case C.EventCode.ACTION_START_MONITOR_READ_FW_VERSION:
                    // 开始读取FW版本
                    startMonitorReadFWVersion();
                    break;
                case C.EventCode.CREATE_ORDER_SUCC:
                    startCheckControlCmdTask2(C.EventCode.CREATE_ORDER_SUCC);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMediaPlayer() {
        DebugLog.e(TAG, TAG + "---->onCreate,启动服务");
        // MediaPlayer.create returns null when creation fails, and setLooping then throws; the try
        // in onCreate catches that.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);//设置要播放的音频
        mMediaPlayer.setLooping(true);
    }

    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            DebugLog.e(TAG, "启动后台播放音乐");
            mMediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            DebugLog.e(TAG, "关闭后台播放音乐");
            mMediaPlayer.stop();
        }
    }


    /**
     *  重置初始化参数变量信息
     */
    private void resetNotificationParamData(){
        islocalBlueToothClose=false;
        isLastlocalBlueToothClose=false;

        isDevicePowerLower=false;
        isLastDevicePowerLower=false;

        isDevicePowerLower30=false;
        isDevicePowerLower10=false;

        isDeviceFallOff=false;
        isLastDeviceFallOff=false;
    }

    /**
     * 检测是否发通知
     */
    private void checkSendNotification(){
        LoginResultBean accountUserBean=AccountManager.getAccountUserBean();
        // The on/off switch is stored per member when a member id exists, else under a shared key,
        // and defaults to on.
        String shareKey=(accountUserBean!=null&&!StringUtils.isEmpty(accountUserBean.getMemberId()))?"IS_OPEN_SYSTEM_NOTICE_KEY_"+accountUserBean.getMemberId():"IS_OPEN_SYSTEM_NOTICE_KEY";
        boolean isOpen=PreferencesUtils.getBoolean(LocalApplication.getInstance(), shareKey,true);
        if(!isOpen){
            return;
        }

        //如果检测到蓝牙没有打开
        if(BleCommandUtil.isSupportBle()&&!BleCommandUtil.isBlueEnable(LocalApplication.getInstance())){
            islocalBlueToothClose=true;
        }else{
            islocalBlueToothClose=false;
        }
        // While Bluetooth is off, power and fall-off checks are skipped. The last-off flag is set
        // only when a notification is actually posted, so in the foreground the attempt repeats
        // each even tick.
        if(islocalBlueToothClose) {
            if(!isLastlocalBlueToothClose){
                //保存本次状态
                saveLocalNotificationData(1,getString(R.string.tip_518),getString(R.string.tip_519));
            }
            return;
        }
        isLastlocalBlueToothClose=false;//本次不是蓝牙关闭，那么和上次没关系

        String deviceName=PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME","");

        if(TextUtils.isEmpty(deviceName)){
            //无连接设备，直接返回
            return;
        }
        String deviceModelNo= BleCommandUtil.getDeviceModelNo(deviceName);

        // TER012 warnings need an order. Charging suppresses them, and each level gives one
        // foreground dialog or one background notification until its isLast flag is cleared.
        if (deviceModelNo.equals("TER012")) {
            OrderData orderData = getCurrentOrder();
            if (orderData == null) {
                return;
            }
            //低于30%，低于10%，未充电的提醒(充电-不提醒,大于30%-不提醒)
            if (!isDevicePowerLower30 && !isDevicePowerLower10) {//都不低于则重置
                isDevicePowerLower30=false;
                isDevicePowerLower10=false;
            }else {
                if(isDevicePowerLower30&&!isDevicePowerLower10&&!isDeviceCharging){//低于30%但在10%以上
                    if(CommonUtil.isRunForeground(getApplicationContext())){
                        if(!isLastDevicePowerLower30){
                            //显示30%电量dialog
                            showPowerLowerDialog(getString(R.string.tip_520));
                            isLastDevicePowerLower30=true;
                        }
                    }else{
                        if(!isLastDevicePowerLower30){
                            //发送通知
                            saveLocalNotificationData(4,getString(R.string.tip_521),getString(R.string.tip_522));
                        }
                    }
                    return;
                }
                if(!isDevicePowerLower30&&isDevicePowerLower10&&!isDeviceCharging){//低于10%但在0以上
                    if(CommonUtil.isRunForeground(getApplicationContext())){//前台
                        if(!isLastDevicePowerLower10){
                            //显示10%电量dialog
                            showPowerLowerDialog(getString(R.string.tip_523));
                            isLastDevicePowerLower10=true;
                        }
                    }else{//后台发通知
                        if(!isLastDevicePowerLower10){
                            //发送通知
                            saveLocalNotificationData(5,getString(R.string.tip_521),getString(R.string.tip_524));
                        }
                    }
                    return;
                }
            }
        }else{
            if (isDevicePowerLower) {
                long localFirstStartTime = System.currentTimeMillis();
                OrderData orderData = OrderManager.getInstance().getCurOrderData();
                if(orderData!=null&&!StringUtils.isEmpty(orderData.getStartTime())){
                    localFirstStartTime=TimeUtils.string2Milliseconds(orderData.getStartTime());
                }

                // Other hosts: within an hour of the order start, one notification per custody
                // number, kept in a preference. After that, each new low state is notified, since
                // the isLast flag clears once power recovers. With no order the start time is now,
                // so nothing is sent.
                boolean isRecordStart=System.currentTimeMillis()- localFirstStartTime<= Constants.ONE_HOUR_TIME_MILLIONS?true:false;//开始记录距离此刻不超过1小时
                if(!isRecordStart){//开始记录已超过1小时，每次电量变低都提醒
                    if(!isLastDevicePowerLower){
                        saveLocalNotificationData(2,getString(R.string.tip_527),getString(R.string.tip_528));
                    }
                    return;
                }else if(orderData!=null){
                    shareKey= "IS_SEND_DEVICE_POWER_LOWER_NOTICE_KEY_"+orderData.getCustodyNo();
                    boolean  isSend=PreferencesUtils.getBoolean(LocalApplication.getInstance(), shareKey,false);
                    if(isSend){//该订单已经提醒过，不再提醒
                        return;
                    }else{
                        //如果没发过
                        PreferencesUtils.putBoolean(LocalApplication.getInstance(),shareKey,true);
                        saveLocalNotificationData(2,getString(R.string.tip_525),getString(R.string.tip_526));
                    }
                }
            }else{//电量不再处于低位，重置上次状态
                isLastDevicePowerLower=false;
            }
        }

        //检测设备是否脱落了
        if (isDeviceFallOff) {
            if(!isLastDeviceFallOff){
                saveLocalNotificationData(3,getString(R.string.tip_529),getString(R.string.tip_530));
            }
        }else{//未脱落，重置上次状态
            isLastDeviceFallOff=false;
        }
    }

    /**
     * 存储本地信息
     */
    private void saveLocalNotificationData(int needSendNoticeId,String title,String content){
        // Nothing is stored while in the foreground or with notifications disabled, and the isLast
        // flag is then not set, so the caller tries again on the next check.
        if(CommonUtil.isRunForeground(getApplicationContext())){
            return;
        }
        if(!NotificationsUtils.isNotificationEnabled(LocalApplication.getInstance())){
            return;
        }
        long currentLong=System.currentTimeMillis();
        // The notice id is the current epoch second cast to int, so two notices created in the
        // same second share an id.
        int localUnReadMsgId=(int)(currentLong/1000);
        switch (needSendNoticeId){
            case 1://蓝牙关闭
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastlocalBlueToothClose=true;
                break;
            case 2://设备电量低
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDevicePowerLower=true;
                break;
            case 3://设备出现脱落
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDeviceFallOff=true;
                break;
            case 4://设备电量低于30%（后台）
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDevicePowerLower30=true;
                break;
            case 5://设备电量低于10%（后台）
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDevicePowerLower10=true;
                break;
            default:
                break;
        }
    }

    /**
     * 插入未读信息总入口
     */
    private void putNewLocalNotifyMsg(int localUnReadMsgId,String title,String content,long currentLong){
        LocalNotificationMsg read = new LocalNotificationMsg();
        read.setNoticeId(localUnReadMsgId);

        // With no current order the order fields are stored empty: the table's text columns are
        // NOT NULL, so a null would make the insert fail.
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        read.setOrderId(curOrderData != null ? curOrderData.getCustodyOrderId() : "");
        read.setUserId(OrderManager.getInstance().getUserData().getMemberId());
        read.setOrderNo(curOrderData != null ? curOrderData.getCustodyNo() : "");
        read.setOrderStatus(1);
        read.setNoticeType(1);
        read.setNoticeTitle(title);
        read.setNoticeContent(content);
        read.setNoticeCreateTime(currentLong);
        read.setNoticeCreateTimeStr(TimeUtils.getCurTimeString());
        read.setMessageStatus(0);
        read.setIsDelete(0);
        read.setNoticeValue(1);
        // The message is stored first, then shown as a system notification using the local
        // notification receiver, then unread lists are told to reload.
        OrderManager.getInstance().addOrReplaceLocalNotificationMsg(read);
        NotificationUtils.getInstance().setInitParam(localUnReadMsgId);
        NotificationUtils.getInstance().sendNotice(LocalApplication.getInstance(),read, LocalNotificationBroadcastReceiver.class);
        EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
    }

    /**
     * 设备开启长短模式
     */
    public void openShortLongMode(boolean openLong,byte seq) {
        // Does nothing with no manager for the stored MAC. The BLE_CONNECT sequence is limited to
        // one send per 3000 ms, and the time is stamped for every call past that check, even one
        // that then returns. Open sends 03 01 only when isOpenLongMode is false and close sends 03
        // 00 only when it is true; this method never changes the flag, replies do.
        try {
            String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
            if (NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress) == null) {
                return;
            }
            if(seq== SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE&&System.currentTimeMillis()-lastSendShortLongTime<3000){
                return;
            }
            lastSendShortLongTime=System.currentTimeMillis();
            if(openLong){//开启长模式
                if(isOpenLongMode){
                    return;
                }
                byte[] cmdBytes = BleCommandUtil.getFuncWriteReq(seq, new byte[]{0x03, 0x01});//发送开启长模式命令
                NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress).writeCmdData(cmdBytes);
                String presult = "" + CommonUtil.bytes2HexStr(cmdBytes);
                writeSendCmdLog(presult);
            }else{
                if(!isOpenLongMode){
                    return;
                }
                byte[] cmdBytes = BleCommandUtil.getFuncWriteReq(seq, new byte[]{0x03, 0x00});//发送关闭长模式命令
                NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress).writeCmdData(cmdBytes);
                String presult = "" + CommonUtil.bytes2HexStr(cmdBytes);
                writeSendCmdLog(presult);
            }
        }catch (Exception exception){
            SDCardUtil.writeErrorLog(exception.getMessage(),exception);
            exception.printStackTrace();
        }
    }

    /**
     * dialog显示电量低提示
     */
    private void showPowerLowerDialog(String content){
        // Posted to the main looper. The first call builds the dialog on the activity current
        // then; while it stays open, later calls update its text and show it again.
        dialogHandler.post(new Runnable() {
            @Override
            public void run() {
                if(powerLowerDialog==null){
                    powerLowerDialog=new CustomCommonConfirmFourDialog(LocalApplication.getInstance().getCurrentActivity(),content, R.color.color_gray_646464,false,R.drawable.img_device_power_lower_top_bg);
                }
                powerLowerDialog.setMessageGravity(Gravity.CENTER);
                powerLowerDialog.setCancel(false,false);
                powerLowerDialog.setTextContent(content);
                powerLowerDialog.setCancelBtnText(getString(R.string.confirm));
                powerLowerDialog.showDialog();
                powerLowerDialog.setCancelClickListener(new CustomCommonConfirmFourDialog.CancelClickListener() {
                    @Override
                    public void cancelClick() {
                        powerLowerDialog=null;//关闭则释放掉
                    }
                });
            }
        });
    }

    /**
     * Posted to the main looper; shown only when the app is in the foreground, a user is logged in
     * and the current activity is not LoginActivity, and dropped otherwise.
     */
    public void toast(String message){
        try {
            toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(CommonUtil.isRunForeground(LocalApplication.getInstance())){
                        Activity currentActivity=LocalApplication.getInstance().getCurrentActivity();
                        LoginResultBean bean=AccountManager.getAccountUserBean();
                        if(bean!=null){//账号已登录
                            if(currentActivity!=null&&currentActivity instanceof LoginActivity){//登录页不显示

                            }else{
                                ToastUtils.showToast(currentActivity,message);
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The passed context is replaced by the one LanguageUtils builds from the application, so
        // getString and getText in this service resolve through it.
        super.attachBaseContext(LanguageUtils.getNewLocalContext(LocalApplication.getInstance()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started, through startMe.
        return null;
    }

}
