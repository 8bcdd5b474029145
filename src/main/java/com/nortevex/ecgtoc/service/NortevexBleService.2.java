package com.nortevex.ecgtoc.service;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.bean.entity.CMDRetry;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.event.EndMonitorEvent;
import com.nortevex.ecgtoc.event.UploadMemberEventRecordEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.ExReportManager;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.MyLongFrameDataMachine;
import com.nortevex.ecgtoc.task.DBManageTask;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.ui.activity.DeviceGuideActivity;
import com.nortevex.ecgtoc.ui.activity.other.PatientMonitorConfirmActivity;
import com.nortevex.ecgtoc.ui.common.OperateDescActivity;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceInfoUtils;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LocationUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ResUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.annotation.MainUIThread;
import com.nortevex.lib.bean.api.LoginResultBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.dfu.FreqControl;

import org.greenrobot.eventbus.EventBus;

/**
 * 常驻服务
 */
public class NortevexBleService extends Service {

    private static final String TAG = "NortevexBleService";

    private List<String> scanMacList = new ArrayList<>();

    // 是否需要重连
    private boolean isReconnectFlag = false;

    private long checkCount = 0L;

    private final HashMap<Integer, CMDRetry> timeOutCMD = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.e(TAG, "NortevexBleService onCreate===");
        try {
            EventBus.getDefault().register(this);
            //检测数据回调
            checkNortevexDataCallback();
            startService();
            //初始化MediaPlayer对象
            initMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the scheduled tasks still start if registration or
        // callback setup throws.
        startAllTask();
    }

    /**
     * Each start method cancels its previous executor first, so calling this again replaces those
     * tickers instead of adding new ones.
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
            // The parser task is started only when it is shut down, which keeps a second sender
            // from running.
            if (LongBleDataParser.getInstance().isShutDownTask()){
                LongBleDataParser.getInstance().startSendBleDataTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportBLEStateChange(String stateStr) {
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        // Without a current order, nothing is reported.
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

    /**
     * Returns true only on API 31 and above when BLUETOOTH_CONNECT is not granted. Earlier
     * versions never need this permission.
     */
    private boolean check12ConnPermissionInvalid() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(LocalApplication.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    private void updateBleState(String macAddress, String deviceName, boolean isConnected) {
        BleConnectChange bleConnectChange = new BleConnectChange();
        bleConnectChange.setMacAddress(macAddress);
        bleConnectChange.setDeviceName(deviceName);
        bleConnectChange.setBleConnected(isConnected);
        sendData(20, bleConnectChange);
    }

    /**
     * Falls back to the order manager and caches the result in the application, even when that
     * result is null.
     */
    private OrderData getCurrentOrder() {
        OrderData order = LocalApplication.getInstance().getCurrentOrderData();
        if (order == null) {
            order = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(order);
        }
        return order;
    }


    public static int getFilterHandler() {
        return FilterManager.getInstance().getFilterHandle();
    }

    private void checkNortevexDataCallback() {
        String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        String deviceMac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        // Either a stored name or a stored MAC is enough to attempt the manager lookup.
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
        nortevexBleManager.setNortevexConnectAndDataCallBack(nortevexConnectAndDataCallBack);
    }

    //当前的任务
    ScheduledFuture<?> controlBusinessScheduledFuture = null;

    /**
     * 取消检测设备控制业务
     */
    private void cancelCheckControlBusinessTask() {
        if (controlBusinessScheduledFuture != null) {
            controlBusinessScheduledFuture.cancel(true);
        }
        if (controlBusinessExecutorService != null) {
            controlBusinessExecutorService.shutdownNow();
            controlBusinessExecutorService = null;
        }
    }

    private ScheduledExecutorService controlBusinessExecutorService = null;
    private long preReadPowerTimes = 0;

    /**
     * 开启检测设备控制业务
     */
    private void startCheckControlBusinessTask() {
        // Cancelling first prevents two tickers from sharing checkCount.
        cancelCheckControlBusinessTask();
        long delayTime = 1;
        controlBusinessExecutorService = Executors.newScheduledThreadPool(4);
        // The first run is 2 s after scheduling, then each run starts 1 s after the previous one
        // ends, so runs never overlap. checkCount drives every sub-check: reconnect on multiples
        // of 10, the end-monitor dialog and notifications on even counts, and event-record upload
        // on multiples of 5.
        controlBusinessScheduledFuture = controlBusinessExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    OrderData order = getCurrentOrder();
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
                            // A stored value of 0 means no delay deadline has been set, so the
                            // second prompt cannot fire.
                            if (validTime != 0 && System.currentTimeMillis() >= validTime) {
                                isPassValidTime = true;
                            }

                            //是否已弹出过结束监测的弹框
                            String showNewEndMOnitorDialogKey = "IS_SHOW_END_MONITOR_DIALOG_" + order.getCustodyNo();
                            String showNewEndMOnitorDialogKeyForDelayTime = "IS_SHOW_END_MONITOR_DIALOG_GET_DELAY_TIME" + order.getCustodyNo();

                            boolean isShowEndMonitorDialog = PreferencesUtils.getBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKey, false);

                            boolean isShowEndMonitorDialogWithDelay = PreferencesUtils.getBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKeyForDelayTime, false);

                            // At most two EndMonitorEvents are sent per custody number. The first
                            // goes out on the first timeout. The second goes out once a stored
                            // delay deadline has passed. Both flags live in preferences, so they
                            // survive a restart.
                            if (timeOut && (!isShowEndMonitorDialog || (isPassValidTime && !isShowEndMonitorDialogWithDelay))) {
                                if (!isShowEndMonitorDialog) {
                                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKey, true);
                                } else {
                                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), showNewEndMOnitorDialogKeyForDelayTime, true);
                                }
                                // The backfill status is reset to 0 before the end event is
                                // posted.
                                LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                                sendData(54, new EndMonitorEvent(true));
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
                // The count advances outside the try, so a run that throws still moves the modulo
                // schedule forward.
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
        // Pending event records are re-sent only while the order is in status 1 and the network is
        // connected.
        if (orderData.getStatus() != 1) {
            return;
        }

        if (!NetworkUtil.isConnected()) {
            DebugLog.e(TAG, "NortevexBleService网络未连接");
            return;
        }
        // Upload status 1 selects the records that still need sending.
        List<UserEventRecord> userEventRecordList = OrderManager.getInstance().getAllUserEventRecordByCustodyNoAndUploadStatus(orderData.getCustodyNo(), 1);

        if (userEventRecordList != null && userEventRecordList.size() > 0) {
            //有需要补传的用户标志的任务
            UploadMemberEventRecordEvent uploadMemberEventRecordEvent = new UploadMemberEventRecordEvent();
            uploadMemberEventRecordEvent.setType(1);
            uploadMemberEventRecordEvent.setUserEventRecordList(userEventRecordList);
            sendData(61, uploadMemberEventRecordEvent);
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
            checkToFillEcgArrayExecutorService.shutdownNow();
            checkToFillEcgArrayExecutorService = null;
        }
    }

    private ScheduledExecutorService checkToFillEcgArrayExecutorService = null;
    private ScheduledFuture<?> checkToFillEcgArrayScheduledFuture = null;
    private long delayToFillEcgDataArrayTime = 2;

    /**
     * 检查心电补传的定时任务 补传文件
     */
    private void startCheckToFillEcgArrayTask() {
        cancelCheckToFillEcgArrayTask();
        checkToFillEcgArrayExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The period is read from delayToFillEcgDataArrayTime only at scheduling time. Setting the
        // field to 1 inside run changes only the period of a later call to this method.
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

                    // -1 skips the tick. 1 takes the file path. Any other value takes the queue
                    // path.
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
            checkToFillEcgNormalArrayExecutorService.shutdownNow();
            checkToFillEcgNormalArrayExecutorService = null;
        }
    }


    private ScheduledExecutorService checkToFillEcgNormalArrayExecutorService = null;
    private ScheduledFuture<?> checkToFillEcgNormalArrayScheduledFuture = null;

    /**
     * 检查心电补传的定时任务  补传队列
     */
    private void startCheckToFillEcgNormalArrayTask() {

        cancelCheckToFillNormalEcgArrayTask();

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
                        // The normal queue is drained only when the host version check returns
                        // exactly 0. Both -1 and 1 leave it untouched.
                        if (version == 0) {
                            EcgDataParser.getInstance().handleNormalEcgQueueData();
                        }

                    } else {
                        // This cancels and shuts down the executor running this very task,
                        // interrupting the current thread. The task stays stopped until
                        // startCheckToFillEcgNormalArrayTask is called again.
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

        return orderData.getStatus() == 1
                || orderData.getStatus() == 2
                || orderData.getStatus() == 4;
    }


    private void checkReconnectTask() {
        try {
            //判断当前有没有监测任务
            OrderData currentTask = getCurrentOrder();
            // With no order, the check still runs while the device guide, operation description or
            // monitor confirm page is showing. instanceof is false for a null activity.
            if (currentTask != null || currActivityInstanceOf()) {
                checkMonitorPermission();
                String mac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
                if (TextUtils.isEmpty(mac)) {
                    return;
                }

                NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(mac);
                // Read without a default, unlike the MAC above.
                String name = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME");

                //已连接，或当前监测单状态无需重连
                if ((nortevexBleManager != null && nortevexBleManager.isConnected()) || (currentTask != null && currentTask.getStatus() != 1 && (currentTask.getStatus() != 2 && currentTask.getStatus() != 4 || LocalApplication.getInstance().isEndMonitorAndToFillEcgComplete()))) {

                    // A null manager can reach this branch only through the status clause. In that
                    // case the data callback is re-attached and the tick stops there.
                    if (currentTask != null && currentTask.getStatus() != null && (currentTask.getStatus() == 1 || LocalApplication.getInstance().getToFillEcgProcessStatus() == 1)) {
                        if (nortevexBleManager == null) {
                            checkNortevexDataCallback();
                            return;
                        }
                        SDCardUtil.writeBleLog("设备" + name + "--连接成功，应用在" + (!LocalApplication.isAppForeground ? "后台" : "前台"), Constants.BLE_CONNECT_LOG);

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

                    // The flag is set before the DFU and Bluetooth checks, so it is true even when
                    // no scan follows.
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
                    sendData(38, false);

                    // If Bluetooth is off, the disconnect event is still sent but no scan is
                    // started.
                    if (!NortevexBleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
                        LogUtils.writeConnectLog("系统蓝牙未开启，无法自动重连");
                        return;
                    }

                    //开启自动重连
                    checkNortevexDataCallback();


                    // The list is rebuilt on every pass, so a scan targets only the currently
                    // stored address, in upper case.
                    scanMacList.clear();

                    //如果为012升级模式的mac地址，这里要减1
                    if (DeviceTransfer.is012DfuModel(name)) {
                        // For a 012 device in DFU mode the scan target is the stored MAC minus
                        // one.
                        mac = CommonUtil.getMacMinus1(mac);
                    }

                    if (!TextUtils.isEmpty(mac) && null != scanMacList && !scanMacList.contains(mac)) {
                        scanMacList.add(mac.toUpperCase());
                    }

                    LogUtils.writeConnectLog("当前设备：" + GsonUtils.GsonString(scanMacList));

                    // The disconnect event and any toast have already gone out at this point; only
                    // the scan is skipped.
                    if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 2) {
                        LogUtils.writeConnectLog("已补传完成，不再自动重连");
                        return;
                    }

                    if (!scanMacList.isEmpty()) {
                        SDCardUtil.writeBleLog("开始自动连接", Constants.BLE_CONNECT_LOG);

                        // With a delay of 0 the scan starts on this worker thread. Otherwise it is
                        // posted to the main looper after that many milliseconds, and the lambda
                        // reads scanMacList when it runs, not when it is posted.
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
            // Prompts appear only in the foreground while monitoring. The Bluetooth prompt returns
            // early, so at most one toast is shown per call. Exceptions are dropped.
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
}
