/*
 * Guides the user through connecting an ECG recorder over BLE and then starting a monitor, shown
 * as two on-screen steps. initData reads the target MAC and serial from the routed parameter bean
 * and checks permissions. The device is then either scanned for or, if it is already connected,
 * the screen goes straight to step two with an update check. Later progress arrives as EventBus
 * events on the main thread: a ready device triggers a DFU update or a clear-data request,
 * DAT_CLEAR_SUCC moves to step two, battery replies decide whether monitoring may go on, and
 * update results lead back to clear-data or a rescan. A 10-second timer armed by startScan closes
 * the screen if no connection appears, and the CommandErrorUtil task keyed "31" carries the
 * clear-data timeout, which is removed on every path that ends or replaces clearing.
 */
package com.nortevex.ecgtoc.ui.common;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Autowired;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanCallBack;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.BleDeviceUpdateBean;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.HostUpdateManager;
import com.nortevex.ecgtoc.manager.IgnoreBatterManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.PermissionsManager;
import com.nortevex.ecgtoc.manager.PowerManager;
import com.nortevex.ecgtoc.manager.RemoteConfigsByHostManager;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.ui.activity.other.PatientMonitorConfirmActivity;
import com.nortevex.ecgtoc.ui.activity.other.PatientNameNewListActivity;
import com.nortevex.ecgtoc.utils.BLEActionUtil;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BlueToothReceiverUtils;
import com.nortevex.ecgtoc.utils.CommandErrorUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GlideImageLoader;
import com.nortevex.ecgtoc.utils.LocationUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.ResUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.CustomSixDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.BasisVideoController;

import java.util.List;

import no.nordicsemi.android.dfu.FreqControl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 操作说明
 */
public class OperateDescActivity extends BaseActivity {

    /**
     * Matched in onActivityResult, where the overlay-permission state is read back and stored in
     * preferences.
     */
    private static final int REQUEST_CODE_AGREE_REMIND_PERMISS = 104;
    public final static int REQUEST_CODE_SELECT_PATIENT_INFO = 105;
    private final static String TAG = "OperateDescActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ToolbarHelper toolbarHelper;
    @BindView(R.id.iv_step_one)
    ImageView ivStepOne;
    @BindView(R.id.tv_step_one_title)
    TextView tvStepOneTitle;
    @BindView(R.id.tv_step_one_content)
    TextView tvStepOneContent;
    @BindView(R.id.tv_remind_set)
    TextView tvRemindSet;
    @BindView(R.id.tv_step_two_content)
    TextView tvStepTwoContent;
    @BindView(R.id.tv_start_monitor)
    TextView tvStartMonitor;
    @BindView(R.id.ll_step_one)
    LinearLayout llStepOne;
    @BindView(R.id.ll_step_one_scrollview)
    NestedScrollView llStepOneScrollView;
    @BindView(R.id.ll_step_two_scrollview)
    NestedScrollView llStepTwoScrollView;
    @BindView(R.id.ll_step_two)
    LinearLayout llStepTwo;
    @BindView(R.id.tv_connect_btn)
    TextView tvConnectBtn;
    @BindView(R.id.video_view_super)
    VideoPlayer superVideoView;
    private BasisVideoController controller;
    /**
     * Injected from the route extra "EXTRA_OBJECT"; initData dereferences it without a null check,
     * so every route to this screen must supply it.
     */
    @Autowired(name = "EXTRA_OBJECT")
    ConnectEcgDeviceParamBean connectEcgDeviceParamBean;
    /**
     * Versions start empty and are filled from BLE info and update-check events, then handed to
     * checkUpdateDeviceNew.
     */
    private String fwVersion = "";
    private String btVersion = "";
    /**
     * Target MAC for scanning; scan callbacks ignore every result while it is empty, and
     * scanResultThenConnect compares addresses against it.
     */
    public String currentConnectMac = "";
    public String currentConnectName = "";
    /**
     * Remembers which caller ran checkPermission, so the shared permission callback knows whether
     * to start connecting (true) or to move on to patient selection (false).
     */
    private boolean isFirstEnter = true;
    /**
     * Main-looper handler that carries the 10-second connection timeout posted by startScan.
     */
    private final Handler connectHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the user leaves through back or the toolbar arrow; it only suppresses the timeout
     * toast, and finish still runs.
     */
    private boolean isHandBack = false;
    /**
     * Kept while shown so repeated charging replies reuse one dialog; cleared when its button is
     * pressed.
     */
    private CustomCommonConfirmFourDialog chargeDeviceDialog;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_operate_desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display on while the user follows the steps and the device connects.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // customEvent only receives events if this activity is registered on the event bus.
        return true;
    }

    private NortevexScanManager nortevexScanManager;
    /**
     * Scan results are acted on only once currentConnectMac is set, and each one goes through
     * scanResultThenConnect.
     */
    private final NortevexScanCallBack scanCallback = new NortevexScanCallBack() {

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            if (TextUtils.isEmpty(currentConnectMac)) return;
            scanResultThenConnect(result);
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            if (TextUtils.isEmpty(currentConnectMac)) return;
            for (ScanResult scanResult : results) {
                scanResultThenConnect(scanResult);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            DebugLog.d("onScanFailed " + errorCode);
        }

        @Override
        public void stopScan() {
            DebugLog.d("stopScan");
            // Forwards the stop request to the shared scan manager when one exists.
            if (nortevexScanManager != null) {
                nortevexScanManager.stopScan();
            }
        }

        @Override
        public void checkLocalBleStatus(boolean isScan, String msg) {
            // Shows whatever message the scanner supplies about the local Bluetooth state.
            ToastUtils.showToast(mActivity, msg);
        }
    };

    private void scanResultThenConnect(ScanResult result) {
        // A result is accepted when its address is the target MAC, the address
        // CommonUtil.getIncrementedAddress derives from it (non-EP-3 only), the address
        // getMacMinus1 derives from it (only when the bean says DFU), or when the device name
        // marks DFU mode.
        DebugLog.d("scanResultThenConnect " + result.getDevice().getName() + "，" + result.getDevice().getAddress());
        String address = result.getDevice().getAddress();
        if (TextUtils.isEmpty(address)) return;
        //是否是DFU模式
        boolean is012DfuModel = DeviceTransfer.is012DfuModel(result.getDevice().getName());

        boolean is012IncrementOne = false, is012IncrementOneTwo = false;
        // The incremented-address match is never tried for EP-3 devices.
        if (!DeviceTransfer.isEP3()) is012IncrementOne = address.equals(CommonUtil.getIncrementedAddress(currentConnectMac));

        ConnectEcgDeviceParamBean connectEcgDeviceParamBean = this.connectEcgDeviceParamBean;
        if (connectEcgDeviceParamBean != null) {
            if (connectEcgDeviceParamBean.isDfuModel()) {
                is012IncrementOneTwo = address.equals(CommonUtil.getMacMinus1(currentConnectMac));
            }
        }
        // The DFU-name test does not look at the address, so any device whose name matches DFU
        // mode is accepted here.
        if (address.equals(currentConnectMac) || is012IncrementOne  || is012IncrementOneTwo || is012DfuModel) {
            LogUtils.writeConnectLog("搜索到设备：" + result.getDevice().getName()
                    + "，" + address + ", DFU模式：" + is012DfuModel);
            // Scanning stops before connecting so later results do not start a second connection.
            if (nortevexScanManager != null) nortevexScanManager.stopScan();
            // An exact MAC match sets the DFU flag to false and clears any earlier value; a DFU
            // name or a neighbouring address sets it true. The timeout in startScan and
            // onDeviceReady both read this flag.
            NortevexProductManager.getInstance(mContext).setIsDfuModel(is012DfuModel || is012IncrementOne || is012IncrementOneTwo);
            connectDevice(result.getDevice(), address);
        }
    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        currentConnectMac = connectEcgDeviceParamBean.getMac();
        currentConnectName = connectEcgDeviceParamBean.getSn();
        // Saved here so ep3PowerCheck can read the current MAC back through
        // LocalDataManager.getCurrConnectMac.
        LocalDataManager.saveCurrMacName(currentConnectMac, currentConnectName);
        LogUtils.writeOtherLog("步骤1连接设备：" + currentConnectName + "，" + currentConnectMac);
        // The type from the bean is a first value; on GATT connect customEvent overwrites it with
        // the type derived from the device name.
        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", connectEcgDeviceParamBean.getType());
        // The video player gets a controller only when the bean carries a guide video. The pause,
        // resume and release calls still run on the player either way.
        if (!TextUtils.isEmpty(connectEcgDeviceParamBean.getGuideVideo())) {
            controller = new BasisVideoController(this);
            superVideoView.setScreenScaleType(3);
            superVideoView.setController(controller);
            RemoteConfigsByHostManager.configOperateSteps(this, currentConnectName, controller.getThumb(), superVideoView);
        }
        // Step-one UI is filled first; checkPermission(true) then starts the connect path.
        changeGuideUi(1);
        checkPermission(true);
    }

    /**
     * A stepIndex of 1 fills step one, and any other value fills step two. The device family is
     * chosen in the same order both times: a 012 device by name first, then a name containing
     * "EP-3" in any case, then the default texts.
     */
    private void changeGuideUi(int stepIndex) {
        if (stepIndex == 1) {
            if (DeviceTransfer.is012Device(currentConnectName)) {
                tvStepOneTitle.setText(getString(R.string.tip_223));
                tvStepOneContent.setText(getString(R.string.tip_224));
                GlideImageLoader.loadLocalNormalImage(this, R.drawable.img_connect_guide_one_ter012, ivStepOne);
            } else {
                // Upper-casing first means a name such as "ep-3" also selects the EP-3 guide.
                if (!TextUtils.isEmpty(currentConnectName) && currentConnectName.toUpperCase().contains("EP-3")) {
                    tvStepOneTitle.setText(getString(R.string.tip_223));
                    tvStepOneContent.setText(getString(R.string.lang_2012));
                    GlideImageLoader.loadLocalNormalImage(this, R.drawable.img_connect_guide_ep3, ivStepOne);
                } else {
                    tvStepOneTitle.setText(getString(R.string.tip_225));
                    tvStepOneContent.setText(getString(R.string.tip_226));
                    GlideImageLoader.loadLocalNormalImage(this, R.drawable.img_connect_guide_one, ivStepOne);
                }
            }
        } else {
            if (DeviceTransfer.is012Device(currentConnectName)) {
                tvStepTwoContent.setText(getString(R.string.tip_227));
            } else {
                if (!TextUtils.isEmpty(currentConnectName) && currentConnectName.toUpperCase().contains("EP-3")) {
                    tvStepTwoContent.setText(getString(R.string.lang_2011));
                } else {
                    tvStepTwoContent.setText(getString(R.string.tip_228));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video follows the activity lifecycle: paused here and resumed in onResume.
        if (null != superVideoView) {
            superVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != superVideoView) {
            superVideoView.resume();
        }

    }

    @Override
    public void initEvent() {
        // Registered here and unregistered in onDestroy.
        BlueToothReceiverUtils.registerDynomicBlueToothReceiver(mActivity);
    }

    /**
     * 设置title
     */
    private void initToolBar() {
        toolbarHelper = new ToolbarHelper(toolbar);

        toolbarHelper.setTitle("");

        // The toolbar arrow behaves like system back: it marks a manual exit, then disconnects and
        // finishes.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, view -> {
            isHandBack = true;
            disconnectBle(true);
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }
    @OnClick({R.id.tv_start_monitor, R.id.tv_remind_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_remind_set:
                // Only swaps the arrow drawable on the reminder text; no other state changes.
                CommonUtil.setDrawable(mActivity, tvRemindSet, R.drawable.img_guide_one_arrow_down, 3);
                break;
            case R.id.tv_start_monitor:
                // Passing false sends the permission callback down the patient-selection path
                // instead of reconnecting.
                checkPermission(false);
                break;
        }
    }

    private void checkPermission(boolean isFirstEnter) {
        // Stored before the request because the result arrives through permissionsResult, which
        // reads this field.
        this.isFirstEnter = isFirstEnter;
        // On the Android 11 branch only the settings dialog is shown, and permissionsResult is not
        // invoked from here.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_229));
        } else {
            PermissionsUtil.getInstance().chekPermissions(mActivity, PermissionsManager.getBLEPermissions(), permissionsResult);
        }
    }

    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            // The connected manager is looked up by the MAC saved in preferences and then compared
            // with currentConnectMac, not looked up by the target directly.
            String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
            if (isFirstEnter) {

                if (!TextUtils.isEmpty(currentConnectMac)) {
                    // Scanning starts unless a manager exists whose device address equals the
                    // target and which reports connected. When currentConnectMac is empty nothing
                    // happens at all.
                    if (nortevexBleManager == null || nortevexBleManager.getBluetoothDevice() == null || TextUtils.isEmpty(nortevexBleManager.getBluetoothDevice().getAddress()) || !(nortevexBleManager.getBluetoothDevice().getAddress().equals(currentConnectMac)) || !nortevexBleManager.isConnected()) {
                        startScan();
                    } else {
                        // Already connected: step one is skipped and step two is shown. The update
                        // check runs only when the bean carries both a BT and an FW version.
                        llStepOneScrollView.setVisibility(View.GONE);
                        llStepTwoScrollView.setVisibility(View.VISIBLE);
                        changeGuideUi(2);
                        ConnectEcgDeviceParamBean connectEcgDeviceParamBean = OperateDescActivity.this.connectEcgDeviceParamBean;
                        if (connectEcgDeviceParamBean != null) {
                            String btVersion = connectEcgDeviceParamBean.getBtVersion();
                            String fwVersion = connectEcgDeviceParamBean.getFwVersion();
                            if (!TextUtils.isEmpty(btVersion) && !TextUtils.isEmpty(fwVersion)) {
                                OperateDescActivity.this.btVersion = btVersion;
                                OperateDescActivity.this.fwVersion = fwVersion;
                                checkUpdateDeviceNew(OperateDescActivity.this.btVersion, OperateDescActivity.this.fwVersion);
                            }
                        }
                    }
                }
            } else {
                // On the second pass a connected device opens the patient list with
                // INTENT_TYPE_KEY 1; otherwise the BLE environment is checked before the
                // not-connected toast.
                if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
                    Intent intent = new Intent(mContext, PatientNameNewListActivity.class);
                    intent.putExtra("INTENT_TYPE_KEY", 1);
                    startActivity(intent);
                } else {
                    // checkBLEEnvironmentInValid shows its own toast when it fails, so returning
                    // here avoids a second message.
                    if (checkBLEEnvironmentInValid()) return;
                    ToastUtils.showToast(mActivity, getString(R.string.tip_14) + currentConnectName + getString(R.string.tip_15));
                }
            }
        }

        @Override
        public void forbitPermissons() {
            if (checkBLEEnvironmentInValid()) return;
            ToastUtils.showToast(mActivity, "有权限没通过");
        }
    };

    private void directUpdateWhenDfuModel(String macAddress) {
        // Runs the host update check with null versions and a true flag for a device found in DFU
        // mode.
        CommonUtil.getMacMinus1(macAddress);
        HostUpdateManager.getInstance().checkNeedUpdate(this, macAddress, null, null, true);
    }

    /**
     * 检测蓝牙环境是否不可用
     *
     * @return 不可用时返回 true
     */
    private boolean checkBLEEnvironmentInValid() {
        // Checks run in order (BLE feature, Bluetooth on, location) and the first failure toasts
        // and returns true. Bluetooth being off also triggers a request to enable it.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_142));
            return true;
        }

        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            BleCommandUtil.enableBluetooth(mActivity);
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip_operate));
            return true;
        }

        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            BleCommandUtil.enableBluetooth(mActivity);
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
            return true;
        }

        // Location counts as usable only when both LocationUtils checks pass.
        if (!LocationUtils.isLocationEnabled(LocalApplication.getInstance()) || !LocationUtils.isLocServiceEnable(LocalApplication.getInstance())) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_230));
            return true;
        }

        return false;


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to PermissionsUtil, which drives the chekPermissions
        // callback.
        PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, getString(R.string.tip_231));
    }

    private void startScan() {
        // The start time is stored so DAT_CLEAR_SUCC can log how long scanning, connecting and
        // clearing took.
        PreferencesUtils.putLong(mActivity, "scanAndConnectTime", System.currentTimeMillis());
        if (nortevexScanManager == null) nortevexScanManager = NortevexScanManager.getInstance(mActivity);
        // The scanner is reconfigured on every call for the single target MAC with a 10-second
        // stop delay, and results are routed to scanCallback.
        nortevexScanManager.resetScanStatus(false);
        nortevexScanManager.setIsSingleScan(false);
        nortevexScanManager.setSingleScanMacAddress(currentConnectMac); //单独扫描一个mac地址
        nortevexScanManager.setStopScanDelayTime(10 * 1000L);
        nortevexScanManager.setNortevexScanCallBack(scanCallback);
        // FreqControl may ask for a delay before scanning; 0 means scan at once. A screen left
        // before the delay ends has no scan manager, and the delayed scan is dropped.
        long delayTime = FreqControl.getScanDelayTime(this);
        nortevexScanManager.setStopScanDelayTime(10 * 1000L);
        if (delayTime == 0) {
            nortevexScanManager.startScan(this);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (nortevexScanManager != null) nortevexScanManager.startScan(this);
            }, delayTime);
        }

        // The timeout counts from this call, not from the possibly delayed scan start; a
        // FreqControl delay of 4000 ms leaves about 6 s of scanning before the check. In DFU mode
        // the check is skipped. Otherwise the screen finishes unless a connected manager exists
        // for the target MAC.
        connectHandler.postDelayed(() -> {

            if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
                DebugLog.e("当前设备处于dfu模式，取消超时退出");
                return;
            }

            // An empty target MAC always ends in finish.
            if (!StringUtils.isEmpty(currentConnectMac)) {
                NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentConnectMac);
                if (nortevexBleManager == null || !nortevexBleManager.isConnected()) {
                    // After a manual back the toast is skipped, but finish still runs.
                    if (!isHandBack)
                        ToastUtils.showToast(LocalApplication.getInstance(), getString(R.string.tip_14) + currentConnectName + getString(R.string.tip_232));
                    finish();
                }
            } else {
                if (!isHandBack)
                    ToastUtils.showToast(LocalApplication.getInstance(), getString(R.string.tip_14) + currentConnectName + getString(R.string.tip_232));
                finish();
            }
        }, 10 * 1000L);
    }

    /**
     * 连接设备
     */
    private void connectDevice(@Nullable BluetoothDevice bluetoothDevice, String macAddress) {
        // In this file connectDevice is only reached from scanResultThenConnect with a device, so
        // the direct connect branch is the one taken. The null-device branch scans and connects by
        // MAC after any FreqControl delay.
        DebugLog.e(TAG, "connectDevice==" + macAddress + ", " + currentConnectMac);
        // The need-clear flag is reset before connecting; checkDeviceClearDataEvent sets it again
        // once the device is ready.
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);
        // The BLE service is started only if it is not already running, so repeated connects do
        // not start it twice.
        if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
            DebugLog.e(TAG, "开始启动ThothBleService===");
            NortevexBleService.startMe(mActivity);
        }
        if (bluetoothDevice != null) {
            NortevexProductManager.getInstance(mContext).connectNortevexBle(bluetoothDevice);
        } else {
            DebugLog.e("current connect macAddress ===" + macAddress);
            if (TextUtils.isEmpty(macAddress)) return;
            // A supplied MAC becomes the target only when none is set yet.
            if (TextUtils.isEmpty(currentConnectMac)) currentConnectMac = macAddress;
            long delayTime = FreqControl.getScanDelayTime(this);
            if (delayTime == 0) {
                NortevexScanManager.getInstance(this).startScanAndConnect(this, macAddress);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> NortevexScanManager.getInstance(this).startScanAndConnect(this, macAddress), delayTime);
            }
        }


    }

    /**
     * 接收eventbus广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent eventCenter) {
        // Null events are ignored; every other code is handled on the main thread per the
        // subscription.
        if (eventCenter == null) return;
        switch (eventCenter.getCode()) {
            case C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN:
                // The payload is unboxed to boolean, so this event must carry a non-null Boolean.
                boolean state = (boolean) eventCenter.getData();
                if (!state)
                    ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
                break;

            case C.EventCode.BLE_INFO_TYPE_FW:
                // The FW version is both kept for update checks and pushed into HeaderInterceptor
                // for later network requests.
                fwVersion = (String) eventCenter.getData();
                DebugLog.e(getString(R.string.tip_374) + fwVersion);
                HeaderInterceptor.setCurrentFwVersion(fwVersion);
                break;
            case C.EventCode.BLE_INFO_TYPE_BT:
                // The BT version is handled the same way as the FW version above.
                btVersion = (String) eventCenter.getData();
                DebugLog.e("bt版本号：" + btVersion);
                HeaderInterceptor.setCurrentBtVersion(btVersion);
                break;

            case C.EventCode.BLE_ON_DEVICE_READY:
                // The ready event carries the device MAC as its payload.
                String macAddress = (String) eventCenter.getData();
                onDeviceReady(macAddress);
                break;

            case C.EventCode.BLE_ACTION_CONNECT_CHANGE:
                BleConnectChange bleConnectChange = (BleConnectChange) eventCenter.getData();
                String deviceName = bleConnectChange.getDeviceName();
                if (bleConnectChange.isBleConnected()) {
                    DebugLog.e("收到广播ACTION_GATT_CONNECTED");
                    try {
                        if (!TextUtils.isEmpty(deviceName)) {
                            // A DFU-named device counts as ready as soon as it connects, so the
                            // update starts without waiting for BLE_ON_DEVICE_READY.
                            if (DeviceTransfer.is012DfuModel(deviceName)) {
                                onDeviceReady(bleConnectChange.getMacAddress());
                            }
                            // The type derived from the name replaces the one saved from the bean
                            // in initData.
                            int type = BleCommandUtil.getDeviceTypeByName(deviceName);
                            PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", type);
                            if (type == Constants.BLE_DEVICE_TFEM) {
                                OrderData orderData = new OrderData();
                                orderData.setPatientId(AccountManager.getAccountUserBean().getMemberId());
                                orderData.setCustodyNo("");
                                orderData.setDeviceHostMac(bleConnectChange.getMacAddress());
                                orderData.setStatus(1);
                            }
                        }

                    } catch (Exception e) {
                        // Failures while reading the name or account are logged and do not stop
                        // event handling.
                        e.printStackTrace();
                        DebugLog.e(TAG, "收到广播ACTION_GATT_CONNECTED ERROR111111===\n" + e.getMessage());
                    }

                } else {
                    if (!bleConnectChange.isBleConnected()) {
                        // A disconnect toast appears only while an order is current.
                        if (LocalApplication.getInstance().getCurrentOrderData() != null) {
                            ToastUtils.showToast(this, getString(R.string.tip_14) + deviceName + getString(R.string.tip_232));
                        }
                    }
                }

                break;

            case C.EventCode.BLE_CHECK_UPDATE_EVENT:
                // Non-empty versions replace the stored ones and empty ones keep the previous
                // values, so a partial update still checks with the latest known pair.
                BleDeviceUpdateBean bleDeviceUpdateBean = (BleDeviceUpdateBean) eventCenter.getData();
                if (!TextUtils.isEmpty(bleDeviceUpdateBean.getBtVersion())) {
                    btVersion = bleDeviceUpdateBean.getBtVersion();
                }
                if (!TextUtils.isEmpty(bleDeviceUpdateBean.getFwVersion())) {
                    fwVersion = bleDeviceUpdateBean.getFwVersion();
                }
                checkUpdateDeviceNew(btVersion, fwVersion);
                break;

            case C.EventCode.START_MONITOR_BLE_INFO_TYPE_POWER:
                /* 接收查询电量回复帧 */
                try {
                    // Byte 4 of the reply is the battery value, passed to byte2Float as the last
                    // of four bytes. Byte 5, when present and not EP-3, is the charging flag.
                    // Replies of 5 bytes or fewer skip the power checks that need the missing
                    // bytes and go straight to the version read.
                    byte[] readPowerBytes = (byte[]) eventCenter.getData();
                    if (readPowerBytes.length > 4) {
                        // 获取电量
                        float value1 = NortevexBleCommandUtil.byte2Float(new byte[]{0, 0, 0, readPowerBytes[4]});
                        LogUtils.writeReceiveCmdLog("读取到主机电量：" + value1);
                        // EP-3 replies are judged by remaining hours in ep3PowerCheck without a
                        // charging flag; other devices use a fixed percentage threshold.
                        if (DeviceTransfer.isEP3()) {
                            ep3PowerCheck(value1);
                        } else {
                            if (readPowerBytes.length > 5) {
                                byte chargeFlag = readPowerBytes[5];
                                // 是否充电
                                if (chargeFlag == 1) {
                                    // A charging device stops here: loading closes, the charge
                                    // dialog shows and the clear-data timeout is dropped, and the
                                    // version read is not sent.
                                    LoadingDialogUtils.getInstance().closeDialog();
                                    showChargeDeviceDialog();
                                    CommandErrorUtil.getInstance().removeTask("31");
                                    return;
                                }
                                checkPowerIsAllowNext(value1);
                            } else {
                                startMonitorReadSysVersion();
                            }
                        }
                    }  else  {
                        startMonitorReadSysVersion();
                    }
                } catch (Exception e) {
                    // Any parse failure closes the loading dialog so the screen is not left
                    // blocked.
                    LoadingDialogUtils.getInstance().closeDialog();
                    DebugLog.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                break;
            case C.EventCode.DAT_CLEAR_SUCC: {
                DebugLog.e(TAG, "=====步骤1跳转步骤2检查成功=====");
                // Elapsed time is measured from the timestamp startScan saved; a missing value
                // gives the full clock time as elapsed.
                long scanAndConnectTime = PreferencesUtils.getLong(mActivity, "scanAndConnectTime");
                DebugLog.e(TAG, "finishAllStepTime===" + (System.currentTimeMillis() - scanAndConnectTime)
                        + "ms ," + (System.currentTimeMillis() - scanAndConnectTime) / 1000.0F + "s");
                startNextStep();
                // Only non-EP-3 devices arm task "31" in onDeviceReady, so only they need it
                // removed.
                if (!DeviceTransfer.isEP3()) {
                    CommandErrorUtil.getInstance().removeTask("31");
                }
                IgnoreBatterManager.log(this);
                break;
            }

            case C.EventCode.HOST_UPDATE_FAIL:
                // A failed host update scans again, which also arms a fresh 10-second timeout.
                startScan();
                break;

            case C.EventCode.ACTION_START_MONITOR_EP3_INVALID_STATUS:
                // The payload must be a Byte; showStatusErrorDialog labels it.
                byte monitorStatus = (byte) eventCenter.getData();
                showStatusErrorDialog(monitorStatus);
                break;

        }

    }

    private void onDeviceReady(String macAddress) {
        // DFU mode goes straight to the update. Otherwise the device is marked for clearing, the
        // clear request is sent, and for non-EP-3 devices the clear timeout task is armed.
        if (NortevexProductManager.getInstance(mContext).isDfuModel()) {
            directUpdateWhenDfuModel(macAddress);
            LogUtils.writeHostUpdateLog("dfu模式下，直接开始升级：" + macAddress);
        } else {
            DebugLog.e(TAG, "设备连接成功，并且参数已初始化完成===");
            checkDeviceClearDataEvent();
            if (!DeviceTransfer.isEP3()) showClearFailDialogTimeOut();
        }
    }

    /**
     * 清除数据超时提示
     */
    private void showClearFailDialogTimeOut() {
        // Stored under key "31"; when CommandErrorUtil runs it, the dialog is shown on the UI
        // thread and its button calls startClearData again. Successful clearing, charging, low
        // power, a needed update and a missing network all remove this key.
        CommandErrorUtil.getInstance().putTask(() -> OperateDescActivity.this.runOnUiThread(() -> {
            showCommonDialog(false, "", getString(R.string.tip_61),
                    "", getString(R.string.set_psw_button_save), () -> startClearData()
            );
            SDCardUtil.writeBleLog("设备连接成功清除数据超时", Constants.BLE_OTHER_LOG);
        }), "31");
    }

    /**
     * The threshold is AUTO_END_MONITOR_TIME_HOUR raised to 25 when below 24 and capped at 90: 12
     * gives 25, 24 stays 24 and 120 gives 90. A power value under it shows the low-power dialog;
     * otherwise the version read is sent.
     */
    private void checkPowerIsAllowNext(float powerValue) {
        LogUtils.writeMonitorLog("开单前主机电量：" + powerValue + "%");
        long limitTime = Constants.AUTO_END_MONITOR_TIME_HOUR;
        if (limitTime < 24) {
            limitTime = 25;
        }

        if (powerValue < (limitTime > 90 ? 90 : limitTime)) {
            LoadingDialogUtils.getInstance().closeDialog();
            // EP-3 never arms task "31", so only other devices remove it.
            if (!DeviceTransfer.isEP3()) CommandErrorUtil.getInstance().removeTask("31");
            showPowerLowerDialog(ResUtil.getString(R.string.tip_105));
        } else {
            startMonitorReadSysVersion();
        }
    }

    /**
     * EP-3的特殊处理
     */
    private void ep3PowerCheck(float powerValue) {
        int powerCountTime = Constants.AUTO_END_MONITOR_TIME_HOUR;

        // Both hour counts are truncated to int. For powerValue 50, worked hours are 50 / 0.69444
        // → 72 and remaining hours are 33.333439 / 0.69444 → 48.
        int powerWorkHour = (int) ((100.0F - powerValue) / 0.69444F);
        // 剩余小时
        int realPowerLeftHour = (int) ((powerValue - 16.666561F) / 0.69444F);
        LogUtils.writeOtherLog("剩余电量：" + powerValue + "，已开机时长：" + powerWorkHour +
                "，剩余时长：" + realPowerLeftHour + "，监测时长：" + powerCountTime);
        // At 66.67 or more the EP-3 goes on without any hour checks.
        if (powerValue >= 66.67) {
            startMonitorReadSysVersion();
            return;
        }

        // Truncation toward zero makes small positive results 0: powerValue 17 gives 0.333439 /
        // 0.69444 → 0, which blocks monitoring.
        if (realPowerLeftHour <= 0) {
            showPowerLowerDialog(ResUtil.getString(R.string.lang_2018));
            return;
        }

        // Enough remaining hours for the configured monitor length lets monitoring start without a
        // prompt.
        if (realPowerLeftHour >= powerCountTime) {
            startMonitorReadSysVersion();
            return;
        }

        // The reminder is shown once per device and reading. It is skipped only when both MACs are
        // known, the MAC is unchanged and powerValue equals the stored
        // PowerManager.lastRemainingPower.
        boolean showRemindDialog = false;
        String currMac = LocalDataManager.getCurrConnectMac();
        String lastMac = PowerManager.lastMac;
        float lastArriveMinutePercent = PowerManager.lastRemainingPower;
        if (!TextUtils.isEmpty(currMac) && !TextUtils.isEmpty(lastMac)) {
            // The power values are compared with exact float equality, so any change in the
            // reading shows the reminder again.
            if (!currMac.equalsIgnoreCase(lastMac) || powerValue != lastArriveMinutePercent) {
                showRemindDialog = true;
            }
        } else {
            showRemindDialog = true;
        }

        // The MAC and power are saved before the dialog, so a repeat of the same reading on the
        // same device skips it next time.
        if (!showRemindDialog) {
            startMonitorReadSysVersion();
        } else {
            // 保存上次提醒mac和电量
            PowerManager.lastMac = currMac;
            PowerManager.lastRemainingPower = powerValue;

            // The reminder text is formatted with the worked hours and then the remaining hours.
            String showContent = getString(R.string.lang_2017, powerWorkHour, realPowerLeftHour);
            showEP3LowerPowerDialog(showContent);
        }
    }

    private void showPowerLowerDialog(String title) {
        // The image is chosen from the device name saved in preferences: EP-3 model first, then a
        // 012 device, then the default.
        String modelName = DeviceTransfer.getDeviceModelNo(PreferencesUtils.getString(LocalApplication.getInstance(),
                "CURRENT_CONNECT_DEVICE_NAME", ""));
        int imageId;
        if (!TextUtils.isEmpty(modelName) && modelName.equals("EP-3")) {
            imageId = R.drawable.connect_device03_failed;
        } else {
            imageId = isNortevex012() ? R.drawable.connect_device02_failed : R.drawable.connect_device01_failed;
        }
        CustomSixDialog dialog = new CustomSixDialog(mActivity, title, R.color.color_gray_646464
                , false, imageId, Gravity.TOP);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setCancel(false, false);
        dialog.setCancelBtnText(getString(R.string.tip_787));
        dialog.showDialog();
        // The only button disconnects, stops the service and finishes, so a low battery always
        // ends this screen.
        dialog.setCancelClickListener(() -> disconnectBle(true));
    }

    private void showEP3LowerPowerDialog(String title) {
        // The cancel button carries on with monitoring and the confirm button leaves, so the
        // labels set below decide which action each shows.
        CustomSixDialog dialog = new CustomSixDialog(mActivity, title, R.color.color_gray_646464, true, R.drawable.connect_device03_success, Gravity.TOP);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setCancel(false, false);
        dialog.setCancelBtnText(getString(R.string.tip_787));
        dialog.setConfirmBtnText(getString(R.string.tip_788));
        dialog.showDialog();
        dialog.setCancelClickListener(() -> {
            // 继续开始监测
            startMonitorReadSysVersion();
            LogUtils.writeOtherLog("EP3低电量弹窗，用户点击确定按钮");
        });
        dialog.setConfirmClickListener(() -> {
            // Leaving disconnects with service teardown and then finishes the screen.
            BLEActionUtil.cancelDisconnect(this, true);
            LogUtils.writeOtherLog("EP3低电量弹窗，用户点击取消按钮");
            finish();
        });
    }

    private boolean isNortevex012() {
        // Reads the saved device name rather than currentConnectName.
        return DeviceTransfer.is012Device(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", ""));
    }

    /**
     * 提示充电
     */
    private void showChargeDeviceDialog() {

        // Built once and reused; the message and buttons are set again before each show.
        if (chargeDeviceDialog == null) {
            chargeDeviceDialog = new CustomCommonConfirmFourDialog(mActivity, getString(R.string.tip_107),
                    R.color.color_gray_646464, false, R.drawable.img_device_power_lower_top_bg
                    , Gravity.TOP);
        }
        chargeDeviceDialog.setMessageGravity(Gravity.CENTER);
        chargeDeviceDialog.setCancel(false, false);
        chargeDeviceDialog.setCancelBtnText(getString(R.string.confirm));
        chargeDeviceDialog.showDialog();
        // Clearing the field on the button means the next charging reply builds a new dialog.
        chargeDeviceDialog.setCancelClickListener(() -> chargeDeviceDialog = null);
    }

    private void startMonitorReadSysVersion() {
        // Only posts the request event; the FW version read itself is handled by whoever
        // subscribes to it.
        EventBusUtil.sendEvent(new CustomEvent<String>(C.EventCode.ACTION_START_MONITOR_READ_FW_VERSION));
    }

    private void showStatusErrorDialog(byte value) {
        String title = getString(R.string.lang_2009);

        // A status value of 1 appends "(run)" and any other value appends "(stop)".
        String content = title + (value == 1 ? "(run)" : "(stop)");

        CustomCommonConfirmThreeDialog dialog = new CustomCommonConfirmThreeDialog(this, getString(R.string.tip_437),
                content, R.color.color_gray_4E4E4E, false, false, -1);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setCancel(false, false);
        dialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        dialog.showDialog();
        dialog.setConfirmClickListener(() -> {
            // Dismissed before disconnecting, because disconnectBle(true) finishes the activity.
            dialog.dismissDialog();
            disconnectBle(true);
        });
    }

    private void checkDeviceClearDataEvent() {
        try {
            // The need-clear flag is set true only while this screen is on top and false while
            // PatientMonitorConfirmActivity is; on any other screen it keeps its value. The clear
            // request is sent in every case.
            Activity activity = LocalApplication.getInstance().getCurrentActivity();
            if (activity instanceof OperateDescActivity) {
                NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(true);
            }
            if (activity instanceof PatientMonitorConfirmActivity) {
                NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);
            }


            sendData(C.EventCode.BLE_START_CLEAR_DATA_OPERATE, true);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "收到广播ACTION_GATT_CONNECTED ERROR222222===\n" + e.getMessage());
        }
    }

    private void checkUpdateDeviceNew(String btVersion, String fwVersion) {
        // Without a network the flow stops: toast, clear timeout removed, disconnect and finish.
        if (!NetworkUtil.isConnected()) {
            ToastUtils.showToast(this, getResources().getString(R.string.network_is_not_available));
            CommandErrorUtil.getInstance().removeTask("31");
            disconnectBle(true);
            return;
        }
        // Names that are empty or lack "EP-3" (a case-sensitive test here) go through the host
        // update check; an EP-3 posts DAT_CLEAR_SUCC at once and skips clearing.
        if (TextUtils.isEmpty(currentConnectName) || !currentConnectName.contains("EP-3")) {
            // The listener is set before checkNeedUpdate so the result reaches it. A needed update
            // drops the clear timeout; no update leads straight to clearing data.
            HostUpdateManager.getInstance().setOnNeedUpdateResultListener(needUpdate -> {
                if (needUpdate) {
                    CommandErrorUtil.getInstance().removeTask("31");
                } else {
                    startClearData();
                }
            }).checkNeedUpdate(this, currentConnectMac, btVersion, fwVersion, false);
        } else {
            sendData(C.EventCode.DAT_CLEAR_SUCC, true);
        }
    }

    private synchronized void ep3WaitReadPlatVer() {
    }

    private void startClearData() {
        // The manager is found by the MAC saved in preferences; when it is missing or disconnected
        // no command is sent and nothing is logged.
        String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress);

        /** APP 告知主机清空数据 */

        byte[] bytes = NortevexBleCommandUtil.getClearDataWriteReq(SeqDefinedUtils.START_MONITOR_CLEAR_DATA);
        if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
            nortevexBleManager.writeCmdData(bytes);
            LogUtils.writeSendCmdLog("开始监测前清除数据命令：" + CommonUtil.bytes2HexStr(bytes));
        }
    }

    @Override
    protected void onDestroy() {
        // The scanner is reset, stopped and set to null so a delayed scan posted by startScan
        // skips starting.
        super.onDestroy();
        BlueToothReceiverUtils.unRegisterDynomicBlueToothReceiver(mActivity);
        if (nortevexScanManager != null) {
            nortevexScanManager.resetScanStatus(false);
            nortevexScanManager.stopScan();
            nortevexScanManager = null;
        }

        if (superVideoView != null) {
            superVideoView.release();
        }
    }

    private void startNextStep() {
        try {
            // Disconnects without finishing so step two stays visible; any UI failure is only
            // printed.
            disconnectBle(false);
            llStepOneScrollView.setVisibility(View.GONE);
            llStepTwoScrollView.setVisibility(View.VISIBLE);
            changeGuideUi(2);
            toolbarHelper.setTitle("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnectBle(boolean isDestroyService) {
        // Only a true flag also finishes the activity.
        BLEActionUtil.cancelDisconnect(this, isDestroyService);
        if (isDestroyService) finish();
    }

    @Override
    public void onBackPressed() {
        // The BLE teardown and finish still run after the default back handling.
        super.onBackPressed();
        isHandBack = true;
        disconnectBle(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.canDrawOverlays needs API 23, so the overlay result is only read and stored on
        // M or later.
        if (requestCode == REQUEST_CODE_AGREE_REMIND_PERMISS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAgreePermiss = Settings.canDrawOverlays(this);
            PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.HAS_AGREE_REMIND_DIALOG_PERMISSION, hasAgreePermiss);
        }
    }
}
