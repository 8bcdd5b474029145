package com.nortevex.ecgtoc.service;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.bean.entity.BleDeviceUpdateBean;
import com.nortevex.ecgtoc.event.UploadMemberEventRecordEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.MyLongFrameDataMachine;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.greenrobot.eventbus.EventBus;

/**
 * 保持长期运行的蓝牙service
 */
public class NortevexBleService extends Service {
    private static final String TAG;

    private BluetoothDevice currentConnectDevice;

    private int currentConnectDeviceType = 0;

    private boolean hasClearDataFinish = false;
    private boolean hasGetFwVersion = false;
    private boolean hasGetBtVersion = false;
    private boolean hasGetQBDStatus = false;
    private String fwVersion = "";
    private String btVersion = "";
    private List<String> scanMacList = new ArrayList<>();
    private boolean isReconnectFlag = false;

    private ScheduledExecutorService controlCmdExecutorService = null;
    private boolean isOpenLongMode = false;
    private boolean hasCloseBusinesStatus = false;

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
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.e(TAG, "NortevexBleService onStartCommand===");
        //sticky 模式
        return Service.START_STICKY;
    }

    public static void startMe(Context activity) {
        // The class lock keeps two concurrent callers from both passing the running check and
        // starting the service twice. Any failure is only printed, so the caller is not told.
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
        // On API 26 and above the foreground notification must use a channel. IMPORTANCE_NONE and
        // PRIORITY_MIN keep it out of sight.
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
        cancelAllSelf();
    }

    /**
     * The whole body shares one try, so an exception in any step skips every later one, including
     * the disconnect and stopSelf. Only the fall-off future cancel has its own catch.
     */
    private void cancelAllSelf() {
        try {
            hasGetQBDStatus = false;
            currentConnectDevice = null;
            isReconnectFlag = false;
            scanMacList.clear();
            // The mode switch and task cancellations run before the disconnect below, while the
            // stored MAC still points at the connected device.
            openShortLongMode(false, SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE);//打开短帧
            resetNotificationParamData();
            LongBleDataParser.getInstance().resetEcgData();
            LongBleDataParser.getInstance().cancelSendBleFuture();
            LongBleDataParser.getInstance().cancelEcgSendBleFuture();
            stopPlayMusic();
            stopForeground(true);
            EventBus.getDefault().unregister(this);//解除注册
            cancelCheckControlCmdTask();
            cancelCheckToFillEcgArrayTask();
            cancelCheckToFillNormalEcgArrayTask();
            cancelCheckControlBusinessTask();
            //断开蓝牙连接
            String macAddress = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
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

    /**
     * cancel(true) interrupts a running check. The executor is shut down and nulled so the next
     * start builds a new one. The old future reference is kept, and cancelling it again does
     * nothing.
     */
    private void cancelCheckControlCmdTask() {
        if (controlCmdScheduledFuture != null) {
            controlCmdScheduledFuture.cancel(true);
        }
        if (controlCmdExecutorService != null) {
            controlCmdExecutorService.shutdownNow();
            controlCmdExecutorService = null;
        }
    }

    //检测控制命令的异步任务
    ScheduledFuture<?> controlCmdScheduledFuture = null;


    /**
     * Each call sends at most one request and returns, so this has to be called repeatedly until
     * every flag is set. The order is the quick-start status, then the clear (only when asked),
     * then firmware, then Bluetooth version. When all four are done it stops the polling task and
     * sends code 30 once. If no manager exists for the stored MAC, writeCmdData throws and the
     * call only prints the stack trace.
     */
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
                // The status write goes out before the clear-data write, and both are resent on
                // every call until hasClearDataFinish is set.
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
            // An empty version string is left unset on the bean rather than stored as "".
            BleDeviceUpdateBean bleDeviceUpdateBean = new BleDeviceUpdateBean();
            if (!TextUtils.isEmpty(btVersion)) {
                bleDeviceUpdateBean.setBtVersion(btVersion);
            }
            if (!TextUtils.isEmpty(fwVersion)) {
                bleDeviceUpdateBean.setFwVersion(fwVersion);
            }
            sendData(30, bleDeviceUpdateBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startCheckControlCmdTask2(int eventCode) {
        try {
            boolean isNeedClearDataDeviceBeforeMonitor = NortevexProductManager.getInstance(getApplicationContext()).isNeedClearDataDeviceBeforeMonitor();
            if (isNeedClearDataDeviceBeforeMonitor) {
                hasCloseBusinesStatus = false;
                hasClearDataFinish = false;
            }
            String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
            String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
            NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexMangerByDeviceNameAndAddress(deviceName,
                    macAddress);
            // A missing manager is handled before the order reset below, so current_order_data is
            // left untouched in that case.
            if (nortevexBleManagerByMac == null) {
                checkNortevexDataCallback();
                return;
            }
            OrderData currentOrderData = OrderManager.getInstance().getCurOrderData();
            if (currentOrderData == null) {
                //本地当前单不存在，重置current_order_data文件内容
                LocalApplication.getInstance().resetCurrentOrderData();
            }
            if (!nortevexBleManagerByMac.isConnected()) {
                //蓝牙未连接
                return;
            }
            // With no current order, any event code continues. With an order, only event 75 goes
            // on to the DFU check and the status read.
            if (eventCode != 75) {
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
                // A part already marked as updated is reported as "", which
                // sendCheckDeviceNeedUpdateEvent leaves unset. Missing stored versions default to
                // "0".
                if (!isBootUpdateSuccess) {
                    localBootVersion = PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, "0");
                }
                if (!isSystemUpdateSuccess) {
                    localSystemVersion = PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "0");
                }
                // The arguments go in (system, boot) order. The boot version ends up in the bean's
                // Bt field and the system version in the Fw field.
                sendCheckDeviceNeedUpdateEvent(localSystemVersion, localBootVersion);
                return;
            }

            int shenzhouDeviceType = BleCommandUtil.getCurrentDeviceType(deviceName);
            if (shenzhouDeviceType == 3 && nortevexBleManagerByMac.isConnected()) {
                // Whether the device must be cleared before monitoring decides which sequence
                // number tags the status read. That sequence is what routes the reply.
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
        // The time write is sent only when a MAC is stored and its manager is connected. Otherwise
        // nothing happens.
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
        // 125 is passed as the rate value. Unlike fixTime, there is no check here that a manager
        // exists or is connected.
        byte[] dataRateWriteReq = BleCommandUtil.getDataRateWriteReq(SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ, 125);
        writeSendCmdLog("开始监测前，设置采样率：" + CommonUtil.bytes2HexStr(dataRateWriteReq));
        nortevexBleManagerByMac.writeCmdData(dataRateWriteReq);
    }

    private void sendCheckDeviceNeedUpdateEvent(String localSystemVersion, String localBootVersion) {
        BleDeviceUpdateBean bleDeviceUpdateBean = new BleDeviceUpdateBean();
        if (!TextUtils.isEmpty(localBootVersion)) {
            bleDeviceUpdateBean.setBtVersion(localBootVersion);
        }
        if (!TextUtils.isEmpty(localSystemVersion)) {
            bleDeviceUpdateBean.setFwVersion(localSystemVersion);
        }
        sendData(30, bleDeviceUpdateBean);
    }


    private void readHostFWBootSuccess(String fwVersion, String btVersion) {
        // The firmware version maps to the system slot and btVersion to the boot slot.
        sendCheckDeviceNeedUpdateEvent(fwVersion, btVersion);
    }


    private void onDataReceived(BluetoothDevice device, byte[] bytes) {
        try {
            // The first frame after a reconnect marks the link as connected again in preferences.
            if (!PreferencesUtils.getBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false)) {
                //断开重连之后
                PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", true);
            }
            NortevexBleCommandUtil.bytes2HexStr(bytes);

            // On API 31 and above, device.getName() below needs BLUETOOTH_CONNECT. Without it
            // every frame is logged and dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(LocalApplication.getInstance(),
                        Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    SDCardUtil.writeBleLog("没有蓝牙连接权限", Constants.BLE_CONNECT_LOG);
                    return;
                }
            }
            // Zero means the type is not known yet, for example after a reconnect. Once it is set
            // from the device name it is not derived again here. Only type 3 frames are processed.
            if (currentConnectDeviceType == 0) {
                //蓝牙重连的情况,设置蓝牙类型
                currentConnectDeviceType = BleCommandUtil.getCurrentDeviceType(device.getName());
            }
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
        // The frame is classified by its first byte in hex. 0x55 or a high nibble of 8, 9 or A
        // counts as ECG, 0xE1 is a device event, and anything else is a command. For example, 0x9C
        // gives "9C", which is ECG. An empty array makes substring throw, and onDataReceived's
        // catch drops the frame.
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
                // ECG frames are taken only for an order in status 1 or 4 whose host MAC matches
                // the sender, compared without case. They are also taken only until
                // TER011_MONITOR_MAX_TIME has passed since the order's start time.
                long startTimeMillis = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
                if (System.currentTimeMillis() - startTimeMillis > Constants.TER011_MONITOR_MAX_TIME) {
                    return;
                }
                // An ECG frame other than 0x55 means the device is still sending short frames, so
                // long mode is requested again on every such frame. isOpenLongMode only records
                // which kind arrived last.
                if (!isStartSendEcg) {
                    isOpenLongMode = false;
                    openShortLongMode(true, SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE);
                } else {
                    isOpenLongMode = true;
                }
                receiveEcgData(bytes, substring);
            }
        } else if (isStartUploadEventRecord) {
            // Bytes 4 and 5 are read before any length check. A frame shorter than 6 bytes throws
            // here and is dropped by onDataReceived.
            if (bytes[4] == 0x00 && bytes[5] == 0x03) {
                try {
                    DebugLog.e("收到用户拍一拍主机发送过来的命令===" + CommonUtil.bytes2HexStrArray(bytes));
                    if (bytes.length >= 10) {
                        // Bytes 6 to 9 become the record's sequence. Both create and start times
                        // come from the phone clock, not from the frame.
                        byte[] timeByte = new byte[]{bytes[6], bytes[7], bytes[8], bytes[9]};
                        int time = CommonUtil.bytes2Int(timeByte);
                        DebugLog.e("收到用户拍一拍主机发送过来的命令===" + CommonUtil.bytes2HexStrArray(bytes));
                        UserEventRecord userEventRecord = new UserEventRecord();
                        long local = System.currentTimeMillis();
                        userEventRecord.setCreateTimeStr(TimeUtils.milliseconds2String(local, TimeUtils.DEFAULT_SDF));
                        userEventRecord.setCreateTimeMillions(local);
                        userEventRecord.setStartTimeStr(TimeUtils.milliseconds2String(local, TimeUtils.DEFAULT_SDF));
                        userEventRecord.setStartTimeMillions(local);
                        // With no current order this throws a NullPointerException, and the empty
                        // catch drops the record without a trace.
                        userEventRecord.setCustodyNo(currentOrderData.getCustodyNo());
                        userEventRecord.setEventType(12);
                        userEventRecord.setUserEventType("0003");
                        userEventRecord.setSequence(time);
                        userEventRecord.setUploadStatus(1);
                        List<UserEventRecord> userEventRecordList = new ArrayList<>();
                        userEventRecordList.add(userEventRecord);
                        // The upload event (code 61, type 5) is posted whether or not the local
                        // insert succeeded.
                        if (OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList)) {
                            DebugLog.e(TAG, "插入拍一拍主机事件记录到本地数据库成功");
                        } else {
                            DebugLog.e(TAG, "插入拍一拍主机事件记录到本地数据库失败");
                        }
                        UploadMemberEventRecordEvent uploadMemberEventRecordEvent = new UploadMemberEventRecordEvent();
                        uploadMemberEventRecordEvent.setUserEventRecordList(userEventRecordList);
                        uploadMemberEventRecordEvent.setType(5);
                        sendData(61, uploadMemberEventRecordEvent);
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
                // The cutoff applies only while the order is in status 1. Other statuses keep
                // drawing.
                long monitorTerminalTime = Constants.TER030_MONITOR_MAX_TIME;
                if (monitorTime >= monitorTerminalTime) {
                    SDCardUtil.writeBleLog("监测时长已达到" + currentOrderData.getDeviceMaxMonitorTime() + "小时，不再接收蓝牙数据(绘制心电图)", Constants.BLE_OTHER_LOG);
                    return;
                }
            }
        }

        String strReceivedData = NortevexBleCommandUtil.bytes2HexStr(bytes).toUpperCase().trim();
        String substring = strReceivedData.substring(0, 2);
        boolean isStartSendEcg = substring.startsWith("55");

        // This device type also treats frames starting with C or F as ECG.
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
        // Bit 7 of byte 4 marks a long frame and bit 6 a float frame. Only a 0x55 frame with both
        // bits clear goes on to the parser. For example, bytes[4] = 0x3F passes and 0xC0 does not.
        // ECG frames that start with 8, 9 or A are dropped here. A frame shorter than 5 bytes
        // throws.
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
            // Only device type 2 is handled. An empty stored name returns before the type lookup.
            if (BleCommandUtil.getCurrentDeviceType(deviceNameValue) != 2) {
                return;
            }
            String strReceivedData = NortevexBleCommandUtil.bytes2HexStr(bytes);
            String substring = strReceivedData.toUpperCase().trim().substring(0, 2);
            // The power frame needs at least 18 bytes. Byte 17 goes through byteToInt and is
            // divided by 50, so a value of 100 is sent as 2.0 with code 1.
            if (substring.startsWith("F")) {
                if (bytes.length > 17) {
                    DebugLog.e(TAG, "ter010 is POWER FRAME====");
                    byte percent = bytes[17];
                    Float powerPercentFloat = CommonUtil.byteToInt(percent) / 50f;
                    sendData(1, powerPercentFloat);
                    String powerStr = String.format(getText(R.string.device_power).toString(), CommonUtil.getPowerStr(powerPercentFloat));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBleCommand(byte[] bytes) {
        // Parsing is posted to the main thread. Posts from one thread to the main looper run in
        // the order they were made, even with a new Handler each time.
        new Handler(Looper.getMainLooper()).post(() -> parseBleCommand(bytes, true));
    }



}
