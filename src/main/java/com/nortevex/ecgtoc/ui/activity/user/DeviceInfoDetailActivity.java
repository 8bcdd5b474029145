/*
 * Shows one bound Bluetooth ECG host's model, number, MAC, connection state and battery, and lets
 * the user make it signal itself or unbind it. A one-second scheduled tick drives most of the
 * work. While the host is disconnected the tick rescans every fifth tick. While it is connected
 * the tick asks for power until a power reply arrives, and it also runs the find countdown. BLE
 * callbacks, EventBus events and the tick share the fields hasReadPower, count, startCutDownTimer,
 * cut_down_timer and isHandBack, and every view update runs on the UI thread. Leaving through
 * backPage stops the automatic reconnects, and onDestroy stops the tick and drops the link unless
 * this host belongs to the current order.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.NortevexConnectAndDataCallBack;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.ble.data.Data;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.SDCardUtil;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.UpdateDeviceStatusBean;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PreferencesUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.DeviceManagerListResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceInfoDetailActivity extends BaseActivity {
    private static final String TAG = DeviceInfoDetailActivity.class.getSimpleName();
    /**
     * Intent key under which initData expects a serializable DeviceManagerListResultBean. Without
     * it deviceInfo stays null and initEvent fills in nothing.
     */
    public static final String EXTRA_DEVICE_INFO = "EXTRA_DEVICE_INFO";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_device_power)
    TextView tvDevicePower;
    @BindView(R.id.tv_device_status)
    TextView tvDeviceStatus;
    @BindView(R.id.iv_device_power)
    ImageView ivDevicePower;
    @BindView(R.id.tv_device_model_no)
    TextView tvDeviceModelNo;
    @BindView(R.id.tv_device_no)
    TextView tvDeviceNo;
    @BindView(R.id.tv_device_mac)
    TextView tvDeviceMac;
    @BindView(R.id.tv_device_find)
    TextView tvDeviceFind;
    @BindView(R.id.tv_device_delete)
    TextView tvDeviceDelete;
    @BindView(R.id.tv_toast_find_cut_down_timer)
    TextView tvToastFindCutDownTimer;
    private CustomCommonConfirmThreeDialog removeDeviceDialog;
    private DeviceManagerListResultBean deviceInfo;
    /**
     * Set true once a power reply of more than five bytes has been shown, which stops the tick
     * from asking for power again. It is reset whenever the tick restarts or the host comes back
     * online, so a fresh reading is taken.
     */
    private boolean hasReadPower = false;
    /**
     * Holds at most one executor at a time, because startControlBusinessExecutor shuts the old one
     * down before it creates a new one.
     */
    private ScheduledExecutorService controlBusinessExecutorService = null;
    //用户主动返回后不再重新扫描连接
    private boolean isHandBack = false;
    /**
     * Seconds left on the find countdown label. The tick counts it down from 10 and resets it to
     * 10 when the countdown ends or is not running.
     */
    private int cut_down_timer = 10;
    /**
     * Set by a successful find reply. While true, the tick shows the countdown and a second find
     * tap is ignored.
     */
    private boolean startCutDownTimer = false;

    public DeviceInfoDetailActivity() {

    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        // This flag stays true while the page is open and is set back to false only in backPage.
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "IS_DEVICE_MANAGER_CONNECT", true);
        if (getIntent().hasExtra(EXTRA_DEVICE_INFO)) {
            deviceInfo = (DeviceManagerListResultBean) getIntent().getSerializableExtra(EXTRA_DEVICE_INFO);
        }
    }

    @Override
    public void initEvent() {
        // Both branches start the tick. The offline branch first shows the disconnected text,
        // because the tick sets the status only after a connection or power event.
        if (deviceInfo != null) {
            tvDeviceModelNo.setText(deviceInfo.getDeviceModelNo());
            tvDeviceNo.setText(deviceInfo.getDeviceNo());
            tvDeviceMac.setText(deviceInfo.getDeviceHostMac());
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceInfo.getDeviceHostMac());
            // The host counts as online if the server list marked its status as "1" or if a
            // manager for its MAC is already connected.
            if ((StringUtils.isNotEmpty(deviceInfo.getDeviceStatus()) && deviceInfo.getDeviceStatus().equals("1")) || (nortevexBleManager != null && nortevexBleManager.isConnected())) {
                startControlBusinessExecutor();
            } else {
                setDeviceStatus(false, deviceInfo.getIsMonitoring());
                startControlBusinessExecutor();
            }
        }
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_52));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_info_detail;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    /**
     * Marks the exit as user-initiated, so the disconnect and failure callbacks stop calling
     * startScanBindDevice. It also turns same-type connection support off again, after
     * startScanBindDevice turned it on.
     */
    private void backPage() {
        isHandBack = true;
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "IS_DEVICE_MANAGER_CONNECT", false);
        NortevexProductManager.getInstance(mActivity).setSupportConnectSameTypeDevice(false);
        finish();
    }

    /**
     * 开始扫描绑定设备
     */
    private void startScanBindDevice() {
        // The manager is looked up by the name "model-no" together with the MAC. For example,
        // model X1 and number 007 give the name "X1-007".
        if (deviceInfo != null) {
            // Same-type connection support stays on from here until backPage turns it off.
            NortevexProductManager.getInstance(mActivity).setSupportConnectSameTypeDevice(true);
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexMangerByDeviceNameAndAddress(deviceInfo.getDeviceModelNo() + "-" + deviceInfo.getDeviceNo(), deviceInfo.getDeviceHostMac());
            if (nortevexBleManager != null && nortevexBleManager.isReady()) {
                //当前处于连接状态，发送查询命令
                nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq(SeqDefinedUtils.DEVICE_INFO_READ_BUSINESS));
            } else {
                //不处于连接状态，发送连接
                if (nortevexBleManager != null) {
                    // The callback is attached only when a manager already exists for this name
                    // and MAC. Scanning and connecting then proceed by MAC either way.
                    nortevexBleManager.setNortevexConnectAndDataCallBack(nortevexConnectAndDataCallBack);
                }
                //开始扫描的时候，恢复清除主机数据缓存标识状态
                NortevexProductManager.getInstance(mActivity).setNeedClearDataDevice(false);
                NortevexProductManager.getInstance(mActivity).setIsDfuModel(false);
                NortevexScanManager.getInstance(mActivity).startScanAndConnect(mActivity, deviceInfo.getDeviceHostMac());
            }
        }
    }

    /**
     * Each connect, fail and disconnect event is also broadcast as an UpdateDeviceStatusBean under
     * DEVICE_MANAGER_UPDATE_DEVICE_STATUS. customEvent in this same class handles that code for
     * the matching MAC.
     */
    private NortevexConnectAndDataCallBack nortevexConnectAndDataCallBack = new NortevexConnectAndDataCallBack() {
        @Override
        public void initialize() {
            DebugLog.e(TAG, "initialize===");
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            DebugLog.e(TAG, "DeviceInfoDetailActivity onDeviceConnecting===" + device.getName() + "," + device.getAddress());
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            DebugLog.e(TAG, "DeviceInfoDetailActivity onDeviceConnected===" + device.getName() + "," + device.getAddress());
            //发送页面消息统一更新设备列表，监测列表设备信息
            UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(true, device.getName(), device.getAddress());
            sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);

        }

        @Override
        public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
            DebugLog.e(TAG, "DeviceInfoDetailActivity onDeviceFailedToConnect===" + device.getName() + "," + device.getAddress() + "," + reason);
            // Passing an empty array to setDevicePower takes its short-data branch, which shows
            // "--" and the offline icon.
            setDeviceStatus(false, deviceInfo.getIsMonitoring());
            setDevicePower(new byte[]{});
            UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(false, device.getName(), device.getAddress());
            sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);
            // Reconnecting keeps going after every failure until the user leaves through backPage.
            if (!isHandBack) {
                startScanBindDevice();
            }
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            DebugLog.e(TAG, "DeviceInfoDetailActivity onDeviceReady===" + device.getName() + "," + device.getAddress());
            // The host is ready at this point, so startScanBindDevice takes its connected branch
            // and sends the status read instead of scanning.
            if (!isHandBack) {
                startScanBindDevice();
            }
            //发送页面消息统一更新设备列表，监测列表设备信息
            UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(true, device.getName(), device.getAddress());
            sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {
            DebugLog.e(TAG, "DeviceInfoDetailActivity onDeviceDisconnecting===" + device.getName() + "," + device.getAddress());
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device, int reason) {
            DebugLog.e(TAG, "DeviceInfoDetailActivity onDeviceDisconnected===" + device.getName() + "," + device.getAddress() + "," + reason);
            //设备断开，更新状态和电量显示
            setDeviceStatus(false, deviceInfo.getIsMonitoring());
            setDevicePower(new byte[]{});
            //发送页面消息统一更新设备列表，监测列表设备信息
            UpdateDeviceStatusBean updateDeviceStatusBean = new UpdateDeviceStatusBean(false, device.getName(), device.getAddress());
            sendData(C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS, updateDeviceStatusBean);
            if (!isHandBack) {
                startScanBindDevice();
            }
        }

        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            //数据头为8、9、A或55的数据不在此处解析
            boolean isBloodNotice = false;
            // Converts the frame to hex, upper-cases it and keeps the first two characters, which
            // are the first byte.
            String commandHead = NortevexBleCommandUtil.bytes2HexStr(data.getValue()).toUpperCase().trim().substring(0, 2);
            if (commandHead.startsWith("8") ||
                    commandHead.startsWith("9") || commandHead.startsWith("A")) {
                isBloodNotice = true;
            }
            if (commandHead.startsWith("55")) {
                isBloodNotice = true;
            }

            if (!isBloodNotice) {
                // Only frames from this page's host reach the parser. Both MACs are upper-cased,
                // so the match ignores case.
                if (device.getAddress().toUpperCase().equals(deviceInfo.getDeviceHostMac().toUpperCase())) {
                    parseBleCommand(data.getValue());
                }
            }
        }

        @Override
        public void onRssiRead(BluetoothDevice device, int rssi) {
            DebugLog.e(TAG, "DeviceInfoDetailActivity onRssiRead===" + device.getName() + "," + device.getAddress());
        }
    };

    /**
     * 解析蓝牙通信命令
     */
    private void parseBleCommand(byte[] bytes) {
        try {
            // Byte 2 selects the command, byte 3 must equal the sequence this page used when it
            // sent the request, and byte 4 carries the result. A frame too short for these indexes
            // throws, and the outer catch only prints the error.
            switch (bytes[2]) {
                case NortevexBleCommandUtil.BUSSTATUS_ID:
                    //查询数据单
                    DebugLog.e(TAG, "设备详情页面读取业务单返回===" + CommonUtil.bytes2HexStrArray(bytes));
                    NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexMangerByDeviceNameAndAddress(deviceInfo.getDeviceModelNo() + "-" + deviceInfo.getDeviceNo(), deviceInfo.getDeviceHostMac());
                    // Byte 1 tells a reply to a write (0x03) from a reply to a read (0x01). The
                    // close request is a write, so its answer arrives here.
                    if (bytes[1] == 0x03) {
                        if (bytes[3] == SeqDefinedUtils.DEVICE_INFO_CLOSE_BUSINESS) {
                            //关闭业务状态
                            if (bytes[4] == 0x00) {
                                DebugLog.e(TAG, "设备详情页面关闭业务状态成功===");
                                com.nortevex.ecgtoc.utils.SDCardUtil.writeBleLog("设备详情页面关闭业务状态成功===" + CommonUtil.bytes2HexStrArray(bytes), "蓝牙命令", SDCardUtil.currentMonitorNo);
                                DebugLog.e(TAG, "设备详情页面关闭业务状态成功，开始读取电量===" + CommonUtil.bytes2HexStrArray(NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE)));
                                com.nortevex.ecgtoc.utils.SDCardUtil.writeBleLog("设备详情页面关闭业务状态成功，开始读取电量===" + CommonUtil.bytes2HexStrArray(NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE)), "蓝牙命令", SDCardUtil.currentMonitorNo);
                                if (nortevexBleManager != null) {
                                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE));
                                }
                            } else {
                                DebugLog.e(TAG, "设备详情页面关闭业务状态失败，继续关闭业务单===" + CommonUtil.bytes2HexStrArray(NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.DEVICE_INFO_CLOSE_BUSINESS, (byte) 0x02)));
                                if (nortevexBleManager != null) {
                                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.DEVICE_INFO_CLOSE_BUSINESS, (byte) 0x02));
                                }
                            }
                        }
                    } else if (bytes[1] == 0x01) {
                        if (bytes[3] == SeqDefinedUtils.DEVICE_INFO_READ_BUSINESS) {
                            // 0x02 is the status value treated as closed, and it is the same value
                            // the close write sends. Any other value causes a close to be sent
                            // first, and power is read only after that close succeeds.
                            if (bytes[4] == 0x02) {
                                //判断状态是否为关闭
                                //已关闭
                                DebugLog.e(TAG, "设备详情页面获取业务状态，已关闭" + CommonUtil.bytes2HexStrArray(bytes));
                                com.nortevex.ecgtoc.utils.SDCardUtil.writeBleLog("设备详情页面获取业务状态，已关闭" + CommonUtil.bytes2HexStrArray(bytes), "蓝牙命令", SDCardUtil.currentMonitorNo);
                                if (nortevexBleManager != null) {
                                    DebugLog.e("设备详情页面读取设备电量请求===" + CommonUtil.bytes2HexStr(NortevexBleCommandUtil.getClearDataWriteReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE)));
                                    com.nortevex.ecgtoc.utils.SDCardUtil.writeBleLog("设备详情页面读取设备电量请求===" + CommonUtil.bytes2HexStr(NortevexBleCommandUtil.getClearDataWriteReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE)), "蓝牙命令", SDCardUtil.currentMonitorNo);
                                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE));
                                }
                            } else {
                                //非关闭状态
                                DebugLog.e(TAG, "设备详情页面获取业务状态，非关闭状态==" + CommonUtil.bytes2HexStrArray(bytes));
                                com.nortevex.ecgtoc.utils.SDCardUtil.writeBleLog("设备详情页面获取业务状态，非关闭状态==" + CommonUtil.bytes2HexStrArray(bytes), "蓝牙命令", SDCardUtil.currentMonitorNo);
                                if (nortevexBleManager != null) {
                                    //给关闭指令
                                    DebugLog.e(TAG, "设备详情页面关闭业务状态==" + CommonUtil.bytes2HexStrArray(NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.DEVICE_INFO_CLOSE_BUSINESS, (byte) 0x02)));
                                    com.nortevex.ecgtoc.utils.SDCardUtil.writeBleLog("设备详情页面关闭业务状态==" + CommonUtil.bytes2HexStrArray(NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.DEVICE_INFO_CLOSE_BUSINESS, (byte) 0x02)), "蓝牙命令", SDCardUtil.currentMonitorNo);
                                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.DEVICE_INFO_CLOSE_BUSINESS, (byte) 0x02));
                                }
                            }
                        }
                    }
                    break;
                case NortevexBleCommandUtil.POWER_ID:
                    //查询电量
                    try {
                        // Only replies carrying this page's power sequence update the display.
                        // setDevicePower then needs at least six bytes to show a reading.
                        if (bytes[3] == SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE) {
                            DebugLog.e(TAG, "设备详情页面获取主机电量返回:" + NortevexBleCommandUtil.bytes2HexStrArray(bytes));
                            setDevicePower(bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NortevexBleCommandUtil.DEVICE_FIND_ID:
                    //查找主机
                    if (bytes[1] == 0x03) {
                        if (bytes[3] == SeqDefinedUtils.DEVICE_INFO_FIND_DEVICE_SEQ) {
                            if (bytes[4] == 0x00) {
                                DebugLog.e("查找主机返回成功===", BleDataUtil.bytes2HexStrArray(bytes));
                                sendData(C.EventCode.DEVICE_FIND_STATUS, true);
                            } else {
                                DebugLog.e("查找主机返回失败===", BleDataUtil.bytes2HexStrArray(bytes));
                                sendData(C.EventCode.DEVICE_FIND_STATUS, false);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时任务每秒执行一次，count每秒加一，用于每5秒执行一次扫描
     */
    private int count = 0;
    ScheduledFuture<?> controlBusinessScheduledFuture = null;

    /**
     * 获取电量和状态
     */
    private void startControlBusinessExecutor() {
        try {
            cancelControlBusinessTask();
            controlBusinessExecutorService = Executors.newSingleThreadScheduledExecutor();
            // Runs at once and then every second. The body is sent to the UI thread because it
            // touches views and the BLE manager, as the callbacks do.
            controlBusinessScheduledFuture = controlBusinessExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceInfo.getDeviceHostMac());
                            // Disconnected case: count starts at 0, so a scan runs on the first
                            // tick and then on ticks 5, 10 and so on. count is never reset.
                            if (nortevexBleManager == null || (nortevexBleManager != null && !nortevexBleManager.isConnected())) {
                                //处于未连接状态，进行扫描操作，每5秒进行一次扫描
                                if (count % 5 == 0) {
                                    startScanBindDevice();
                                }
                            } else if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
                                //处于连接状态，读取电量
                                if (!hasReadPower) {
                                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE));
                                }
                            }
                            count++;
                            if (startCutDownTimer) {
                                tvToastFindCutDownTimer.setVisibility(View.VISIBLE);
                                String cutString = String.valueOf(cut_down_timer);
                                // Pads single digits with a leading space to keep the label width
                                // steady. For example, 9 becomes " 9s" while 10 stays "10s".
                                if (cut_down_timer < 10) {
                                    cutString = " " + cut_down_timer;
                                }
                                tvToastFindCutDownTimer.setText(getString(R.string.tip_186) + " " + cutString + "s");
                                cut_down_timer--;
                                // Trace from 10: the ticks show 10 down to 1. On the tick that
                                // would show 0, the value drops to -1, so the label is hidden in
                                // the same pass and the timer is reset to 10.
                                if (cut_down_timer < 0) {
                                    tvToastFindCutDownTimer.setVisibility(View.GONE);
                                    startCutDownTimer = false;
                                    cut_down_timer = 10;
                                }
                            } else {
                                tvToastFindCutDownTimer.setVisibility(View.GONE);
                                cut_down_timer = 10;
                            }
                        }
                    });

                }
            }, 0, 1, TimeUnit.SECONDS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelControlBusinessTask() {
        // Clearing hasReadPower here means the next tick, after any restart, asks for power again.
        hasReadPower = false;
        //停止定时任务
        if (controlBusinessScheduledFuture != null) {
            // cancel(true) stops future runs, and shutdownNow then releases the thread. The field
            // is set to null so a later restart builds a new executor.
            controlBusinessScheduledFuture.cancel(true);
        }
        if (controlBusinessExecutorService != null) {
            controlBusinessExecutorService.shutdownNow();
            controlBusinessExecutorService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelControlBusinessTask();
        if (deviceInfo != null) {
            //如果非当前使用设备，主动取消连接
            OrderData orderData = OrderManager.getInstance().getCurOrderData();
            // The link is kept only when there is a current order and its host MAC equals this
            // one, compared without case. Otherwise this page drops the connection it may have
            // opened.
            if (orderData == null || (orderData != null && !orderData.getDeviceHostMac().equalsIgnoreCase(deviceInfo.getDeviceHostMac()))) {
                NortevexProductManager.getInstance(LocalApplication.getInstance()).disConnectNortevexBle(deviceInfo.getDeviceHostMac());
            }
        }
    }


    private void setDevicePower(byte[] data) {
        // Wrapped in runOnUiThread because the BLE callbacks call this method as well as EventBus
        // handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isCharging = false;//true充电
                    // Byte 4 is the level and byte 5 the charging flag, so at least six bytes are
                    // needed. The empty arrays passed on disconnect fall to the "--" branch.
                    if (data.length > 5) {
                        hasReadPower = true;
                        DebugLog.e(TAG, "=====设备详情页面 ter012主机获取电量和充电状态返回结果=====" + CommonUtil.bytes2HexStrArray(data));
                        // Byte 4 is placed as the last of four bytes for byte2Float. The integer
                        // part of the result is shown as a percent.
                        Float fV = NortevexBleCommandUtil.byte2Float(new byte[]{0, 0, 0, data[4]});
                        String commonPowerStr = CommonUtil.getCommonPowerStr(fV);
                        tvDevicePower.setText(fV.intValue() + "%");
                        // The icon follows the level label that getCommonPowerStr returns. Any
                        // label other than the three known ones shows the empty-battery icon.
                        if (commonPowerStr.equals(getString(R.string.tip_172))) {
                            ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_high);
                        } else if (commonPowerStr.equals(getString(R.string.tip_173))) {
                            ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_middle);
                        } else if (commonPowerStr.equals(getString(R.string.tip_174))) {
                            ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_lower);
                        } else {
                            ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
                        }
                        // A charging flag of 0x01 replaces the status text with the charging
                        // message. Otherwise the text is set from the connected state and the
                        // monitoring flag.
                        if (data[5] == 0x01) {
                            isCharging = true;
                        }
                        if (isCharging) {
                            tvDeviceStatus.setText(getString(R.string.tip_187));
                        } else {
                            setDeviceStatus(true, deviceInfo.getIsMonitoring());
                        }
                    } else {
                        tvDevicePower.setText("--");
                        ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
                        tvDeviceStatus.setText(getString(R.string.tip_188));
                    }
                } catch (Exception e) {
                    tvDevicePower.setText("--");
                    ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
                    tvDeviceStatus.setText(getString(R.string.tip_188));
                }
            }
        });

    }

    /**
     * 通过EventBus统一接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {
        if (event != null) {
            switch (event.getCode()) {
                case C.EventCode.DEVICE_INFO_BLE_TYPE_POWER_CHARGE:
                    //更新设备电量
                    setDevicePower((byte[]) event.getData());
                    break;
                // Resetting cut_down_timer to 10 makes a new successful find always count down the
                // full ten ticks.
                case C.EventCode.DEVICE_FIND_STATUS:
                    Boolean isSuccess = (Boolean) event.getData();
                    if (isSuccess) {
                        //查找设备成功，显示提示消息
                        startCutDownTimer = true;
                        cut_down_timer = 10;
                    } else {
                        //查找设备失败
                        ToastUtils.showToast(mActivity, getString(R.string.tip_189));
                    }
                    break;
                case C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS:
                    UpdateDeviceStatusBean updateDeviceStatusBean = (UpdateDeviceStatusBean) event.getData();
                    DebugLog.e(TAG, "更新设备管理列表对应的设备状态==" + GsonUtils.GsonString(updateDeviceStatusBean));
                    if (updateDeviceStatusBean != null) {
                        // Events about other hosts are ignored. The MAC comparison is
                        // case-insensitive because both sides are upper-cased.
                        if (deviceInfo.getDeviceHostMac().toUpperCase().equals(updateDeviceStatusBean.getDeviceMac().toUpperCase())) {
                            setDeviceStatus(updateDeviceStatusBean.isOnline(), deviceInfo.getIsMonitoring());
                            if (updateDeviceStatusBean.isOnline()) {
                                // On reconnect, hasReadPower is cleared and power is read at once
                                // if the manager is ready. Going offline blanks the power display
                                // through the empty array.
                                hasReadPower = false;
                                NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceInfo.getDeviceHostMac());
                                if (nortevexBleManager != null && nortevexBleManager.isReady()) {
                                    //处于连接状态，读取电量
                                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE));
                                }
                            } else {
                                setDevicePower(new byte[]{});
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void setDeviceStatus(boolean isConnect, int isMonitoring) {
        if (isConnect) {
            //判断是否处于被监测状态
            if (isMonitoring == 1) {
                tvDeviceStatus.setText(getString(R.string.tip_93));
            } else {
                tvDeviceStatus.setText(getString(R.string.tip_190));
            }
        } else {
            tvDeviceStatus.setText(getString(R.string.tip_188));
        }
    }

    @OnClick({R.id.tv_device_find, R.id.tv_device_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //查找
            case R.id.tv_device_find:
                NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceInfo.getDeviceHostMac());
                // The find command is sent only when a manager exists for this MAC and is ready.
                // In every other case the user is asked to connect first.
                if (nortevexBleManager != null && (nortevexBleManager == null || nortevexBleManager.isReady())) {
                    // Repeated taps are ignored while the countdown from the previous successful
                    // find is still running.
                    if (startCutDownTimer) {
                        return;
                    }
                    //处于连接状态，查找设备
                    if (nortevexBleManager != null && nortevexBleManager.isReady()) {
                        //连接状态下开始查找设备指令
                        byte[] content = new byte[2];
                        // The command body is two bytes, 0x00 followed by 10, sent with the find
                        // sequence that parseBleCommand checks in the reply.
                        content[0] = 0x00;
                        content[1] = 10;
                        DebugLog.e(TAG, "发送查找主机命令==" + NortevexBleCommandUtil.bytes2HexStr(NortevexBleCommandUtil.getDeviceFindWriteReq(SeqDefinedUtils.DEVICE_INFO_FIND_DEVICE_SEQ, content)));
                        nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getDeviceFindWriteReq(SeqDefinedUtils.DEVICE_INFO_FIND_DEVICE_SEQ, content));
                    }
                } else {
                    //处于非连接状态请先连接设备
                    ToastUtils.showToast(mActivity, getString(R.string.tip_191));
                }
                break;
            case R.id.tv_device_delete:
                //解绑
                showRemoveDeviceDialog();
                break;
        }
    }

    /**
     * 显示移除绑定设备弹框
     */
    private void showRemoveDeviceDialog() {
        // The dialog is created only when the field is null. Both buttons set the field back to
        // null, so the next tap builds a fresh dialog.
        if (removeDeviceDialog == null) {
            removeDeviceDialog = new CustomCommonConfirmThreeDialog(mActivity, getString(R.string.tip_192), getString(R.string.tip_193),
                    R.color.color_gray_4E4E4E, true, false, -1);
        }
        removeDeviceDialog.setCancelBtnText(getString(R.string.cancel));
        removeDeviceDialog.setConfirmBtnText(getString(R.string.confirm));
        removeDeviceDialog.setCancel(false, false);
        removeDeviceDialog.showDialog();
        removeDeviceDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                removeDeviceDialog = null;
            }
        });
        removeDeviceDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                removeDeviceDialog = null;
                if (deviceInfo == null) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_194));
                    return;
                } else {
                    //接口请求删除绑定设备数据
                    List<DeviceManagerListResultBean> removeDevice = new ArrayList<>();
                    removeDevice.add(deviceInfo);
                    removeBindDevice(removeDevice);
                }
            }
        });
    }

    /**
     * 移除设备绑定
     */
    private void removeBindDevice(List<DeviceManagerListResultBean> removeDevice) {
        RtHttp.setObservable(MobileApi.DeleteDeviceInfo(removeDevice)).setShowWaitingDialog(true, mActivity).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onNext(BaseBean<Boolean> bean) {
                // Success requires a business code of 0 and a true data flag. On success the page
                // exits through backPage, just as a manual back would. Any other reply shows the
                // server message.
                if ((bean.getBussinessCode() == 0) && bean.getBussinessData()) {
                    //移除设备绑定成功
                    backPage();
                } else {
                    //移除设备绑定失败
                    ToastUtils.showToast(mActivity, bean.getBussinessMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The waiting dialog shown by setShowWaitingDialog is closed here by hand. The
                // toast then tells a missing network apart from other request errors.
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getString(R.string.network_error));
                }
            }
        });
    }
}
