/*
 * Drives the home screen of an ECG monitoring app: it asks the server for the member's active
 * monitoring orders and switches the screen between an idle home mode and a monitoring mode. From
 * there it either scans for and connects a BLE recorder, or reconnects to the one bound to the
 * order. While monitoring, two scheduled executors run: one drains a concurrent queue of ECG
 * samples, fed by EventBus events, into a GL wave view every 40 ms. The other ticks once a second
 * to update elapsed time and heart rate alarms, and to read power, RSSI, MAC, serial number and
 * business status step by step. State is shared through static flags, SharedPreferences keys such
 * as the current device MAC, and the current order held by LocalApplication and OrderManager.
 * Device and app events arrive through one main-thread EventBus handler that resets or advances
 * that state; ending a monitor marks the order and posts an event for the end-of-monitor check.
 */
package com.nortevex.ecgtoc.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.littlejie.circleprogress.CircleProgress;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanCallBack;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgalgorithm.FilterUtil;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseFragment;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.bean.dao.WarnCacheRecord;
import com.nortevex.ecgtoc.bean.ecg.DrawEcgData;
import com.nortevex.ecgtoc.bean.ecg.EcgData;
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;
import com.nortevex.ecgtoc.bean.entity.ScanedBleDevice;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.event.EndMonitorEvent;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.event.RefreshUnReadMsgCountEvent;
import com.nortevex.ecgtoc.event.UploadMemberEventRecordEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.DeviceUtils;
import com.nortevex.ecgtoc.manager.ExReportManager;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PermissionsManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.UpdateManager;
import com.nortevex.ecgtoc.manager.WarnCacheManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgCacheDataShortLong;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.net.NetReqHelper;
import com.nortevex.ecgtoc.receiver.NetworkReceiver;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.task.UploadDatSuccThenFinishOrderTask;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.transfer.DeviceTypeTransfer;
import com.nortevex.ecgtoc.transfer.ScanDeviceTransfer;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.ui.activity.other.DeviceBackActivity;
import com.nortevex.ecgtoc.ui.activity.scankit.DefinedActivity;
import com.nortevex.ecgtoc.ui.common.NotificationInfoActivity;
import com.nortevex.ecgtoc.ui.dialog.EcgCh1RDialog;
import com.nortevex.ecgtoc.ui.dialog.EcgCh1SDialog;
import com.nortevex.ecgtoc.ui.dialog.HomeFirstShowDialog;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BlueToothReceiverUtils;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GlideImageLoader;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StatusBarUtils;
import com.nortevex.ecgtoc.utils.TextViewUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.HomeMonitorPermissionDialog;
import com.nortevex.ecgtoc.widget.LoadingDialog;
import com.nortevex.ecgtoc.widget.NeedDeviceBackDialog;
import com.nortevex.ecgtoc.widget.ScanResultEmptyDialog;
import com.nortevex.ecgtoc.widget.WarnServiceDescDialog;
import com.nortevex.ecgtoc.widget.newecgview.ECGGLSurfaceView;
import com.nortevex.lib.bean.api.CancelCustodyRequestBean;
import com.nortevex.lib.bean.api.GetActivationCodeInfoRequestBean;
import com.nortevex.lib.bean.api.GetActivationCodeInfoResultBean;
import com.nortevex.lib.bean.api.GetDeviceHostRequestBean;
import com.nortevex.lib.bean.api.GetDeviceHostResultBean;
import com.nortevex.lib.bean.api.MonitoringOrderRep;
import com.nortevex.lib.bean.api.MonitoringOrderReq;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import no.nordicsemi.android.dfu.FreqControl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle order: initView sets the toolbar margin, initData builds the dialogs and the GL view
 * and registers receivers, onResume fetches orders each time the page returns, and onDestroy
 * unregisters the receivers and stops both executors.
 */
public class HomeFragment_New extends BaseFragment {

    private static final String TAG = "HomeFragment_New";

    @BindView(R.id.rl_home_tool_bar)
    RelativeLayout rlHomeToolBar;

    @BindView(R.id.iv_msg_no_read)
    ImageView ivMsgNoRead;

    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;

    @BindView(R.id.tv_device_no)
    TextView tvDeviceNo;

    @BindView(R.id.tv_device_power)
    TextView tvDevicePower;

    @BindView(R.id.tv_device_rssi)
    TextView tvDeviceRssi;

    @BindView(R.id.btn_ble_state)
    TextView btnBleState;

    /**
     * The only ECG channel drawn; drawEcgData, receiveEcgData and the reset helpers all address
     * this view, and its current point count sets both the draw cache threshold and the queue's
     * overflow limit.
     */
    @BindView(R.id.ecgGLSurfaceViewChannelMII)
    ECGGLSurfaceView ecgGLSurfaceViewChannelMII;

    @BindView(R.id.ecgch1S)
    TextView ecgch1S;

    @BindView(R.id.tv_heart_rate)
    TextView tvHeartRate;

    @BindView(R.id.circle_progress)
    CircleProgress circleProgress;

    @BindView(R.id.circle_progress_out_side)
    CircleProgress circleProgressOutSide;

    @BindView(R.id.ecgch1R)
    TextView ecgch1R;

    @BindView(R.id.tv_show_time)
    TextView tvShowTime;

    @BindView(R.id.ll_change_speed_and_chr_content)
    LinearLayout llChangeSpeedAndChrContent;

    @BindView(R.id.iv_draw_ecg_status)
    ImageView ivDrawEcgStatus;

    @BindView(R.id.iv_normal_point)
    ImageView ivNormalPoint;

    @BindView(R.id.iv_device_rssi)
    ImageView ivDeviceRssi;

    @BindView(R.id.iv_device_power)
    ImageView ivDevicePower;

    @BindView(R.id.tv_cancel_order)
    TextView tvCancelOrder;

    @BindView(R.id.rl_monitor_content)
    LinearLayout rlMonitorContent;

    @BindView(R.id.ll_wrong_ble_content)
    LinearLayout llWrongBleContent;

    @BindView(R.id.ll_normal_ble_content)
    LinearLayout llNormalBleContent;

    @BindView(R.id.tv_wrong_ble_tip)
    TextView tvWrongBleTip;

    @BindView(R.id.iv_ble_point)
    ImageView ivBlePoint;

    @BindView(R.id.iv_user_event_recording)
    ImageView ivUserEventRecording;

    @BindView(R.id.tv_title_tip)
    TextView tvTitleTip;

    /**
     * Request codes handed to PermissionsUtil before a BLE permission request; 201 marks the
     * monitoring path and 200 the scan-and-connect path, matching the two branches of
     * checkPermission.
     */
    public static int MONITORING_PERMISSION_REQUEST_CODE = 201;
    public static int SCAN_CONNECT_DEVICE_REQUEST_CODE = 200;
    public static int REQUEST_CODE_DOWNLOAD_APK_EXTERNAL_STORAGE = 202;
    public static int REQUEST_CODE_EXTERNAL_STORAGE = 203;
    /**
     * Compared in onActivityResult to choose between installing the downloaded APK and running the
     * update check again.
     */
    private static final int REQUEST_CODE_INSTALL_PERMISSION = 103;
    /**
     * Default heart rate alarm bounds in bpm; setHeartRate overwrites both from PreferencesManager
     * whenever the alarm switch is on, and a bound of zero or below disables that side.
     */
    private int spMax = 120;
    private int spMin = 50;
    /**
     * Supported host list from DeviceUtils, filled in initData and passed to ScanDeviceTransfer
     * when a single scan result is turned into a device.
     */
    private List<String> spList = new ArrayList<>();
    /**
     * Static, so the values outlive any one fragment instance; the EventBus handler sets them when
     * the device answers, every BLE connect clears all of them except hasOpenBusiness, and
     * getBleParamInfo reads them to pick the next query.
     */
    public static boolean hasOpenBusiness = false;
    public static boolean hasReadMac = false;
    public static boolean hasReadSn = false;
    /**
     * Parameter-check phase: 2 while getBleParamInfo still has values to read, 1 once all five
     * flags are set, after which each call only re-posts BLE_CHECK_PARAM_COMPLETE. Connect and
     * disconnect events set it back to 2.
     */
    private int type = 2;

    //补传失败页面返回
    public static boolean IS_UPLOAD_FAIL_PAGE_TO_BACK;

    /**
     * Cached dialogs like this one are built on first use and reused on later calls.
     */
    private WarnServiceDescDialog warnServiceDescDialog;

    private HomeMonitorPermissionDialog homeMonitorPermissionDialog;

    /**
     * Start of the current monitor; showTimeData shows the time elapsed since it. It defaults to
     * the fragment's creation time and is replaced by the order's start time in handleOrderData.
     */
    private Date startDate = new Date();
    /**
     * ECG samples waiting to be drawn. The EventBus thread appends while holding this queue's
     * monitor, while the draw executor polls without it, which the concurrent queue allows;
     * receiveEcgData trims the head when it grows past its limit.
     */
    private final ConcurrentLinkedQueue<Integer> miiQueue = new ConcurrentLinkedQueue<>();

    /**
     * Counts draw ticks modulo 10; showDrawEcgData wraps it back to 0 on the tenth.
     */
    private int drawCount = 0;

    /**
     * Both executors are created on demand by the start methods and shut down and set to null by
     * the cancel methods, so null or terminated means the matching task is not running.
     */
    private ScheduledExecutorService drawEcgExecutorService = null;

    private ScheduledExecutorService controlBusinessExecutorService = null;

    /**
     * Passed to the wave view's initView both at start and whenever the screen returns to home
     * mode.
     */
    private static final int GRID_VNUM_30 = 31;


    /**
     * Minimum number of queued samples before drawing starts, set to half the view's point count
     * by setDrawDataCahe. It stays 0 until a speed or range is picked, so until then drawing
     * starts as soon as any sample is queued.
     */
    private int DrawDataCacheMII = 0;
    private float DrawDataCaheRate = 0.5f;
    /**
     * Period of the draw task in milliseconds; with FRAME_DOTS_PERMM_TER011 at 0.25, each 40 ms
     * tick takes (int) (40 * 0.25) = 10 samples, so the view consumes up to 250 samples per
     * second.
     */
    private int DRAW_RATE = 40;


    /**
     * Selected tab, set to 1 by REFRESH_TAB_FRAGMENT_DATA type 1; the device-return dialog is only
     * shown while it is 1.
     */
    public static int currentTabIndex = 1;

    private int FRAME_DOTS_PER;


    private float FRAME_DOTS_PERMM_TER011 = 0.25f;

    // 电量、rssi是否已读取
    public static boolean hasReadPower, hasReadRssi;

    /**
     * Drawing pause toggle, flipped by tapping the wave view; while true, drawEcgData returns at
     * once and incoming samples pile up in the queue, bounded only by receiveEcgData's trimming.
     */
    private boolean isStopMII = false;

    /**
     * Shared by the scan and connect loading dialogs; whichever was built last is the one
     * dismissDialog closes.
     */
    LoadingDialog customDialog;

    HomeFirstShowDialog dialog;

    public String downloadUrl = "";

    // 首页引导弹框是否已显示
    public boolean dialogIsShow = false;

    /**
     * 是否正在监测设备
     */

    public boolean isMonitoringDevice = false;
    /**
     * Draw state for the MII channel; dedMII is created in setGlData, and drawEcgData reads and
     * writes its isEnough, firtTime and totalCount fields.
     */
    DrawEcgData dedbreath, dedMII;
    /**
     * RSSI of the device picked from a single scan result.
     */
    public int currentConnectDeviceRssi;

    private EcgCh1RDialog ecgCh1RDialog;
    private EcgCh1SDialog ecgCh1SDialog;
    private NortevexScanManager nortevexScanManager;
    private CustomCommonConfirmThreeDialog scanErrorDeviceDialog;
    /**
     * Each of these dialogs' listeners sets its field back to null, so the next call builds a
     * fresh dialog.
     */
    private CustomCommonConfirmFourDialog endMonitorDialog;
    private CustomCommonConfirmFourDialog cancelMonitorDialog;
    private NeedDeviceBackDialog showNeedDeviceBackDialog;

    /**
     * Gap in milliseconds after the newest cached warning beyond which setHeartRate processes the
     * cached warnings before adding a new one.
     */
    private long continuousTime = 10000L;

    /**
     * Results collected during the current scan; reset on every onResume and cleared after a
     * multi-device outcome.
     */
    private List<ScanResult> scanResults;
    /**
     * Device chosen from a single scan result; also the fallback target in connectDevice and the
     * source of getDeviceHost's scan-or-code flag.
     */
    private BluetoothDevice curDevice = null;
    /**
     * Type from DeviceTypeTransfer.deviceTypeByName for the chosen device; 0 makes
     * connectCurrentDevice do nothing.
     */
    private int currentType = 0;
    DeviceUtils deviceUtils = new DeviceUtils();
    /**
     * Last battery value from the power event, shown as a percentage, as volts or as a level word
     * depending on the model and the project_version setting.
     */
    public Float power = 0f;

    private NetworkReceiver mNetReceiver;

    /**
     * Collects Nortevex devices while scanning and decides what to do when the scan stops. One device
     * connects directly, several send the user to QR scanning, and none shows a retry dialog.
     */
    private final NortevexScanCallBack scanCallback = new NortevexScanCallBack() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            // Created here if no list exists yet.
            if (scanResults == null) {
                scanResults = new ArrayList<>();
            }
            // Results are de-duplicated by advertised name: a result whose name equals one already
            // kept is dropped, while results without a scan record or a name never count as
            // duplicates.
            boolean hasSame = false;
            for (ScanResult sr : scanResults) {
                ScanRecord record = result.getScanRecord();

                if (record != null && sr.getScanRecord() != null) {
                    if (record.getDeviceName() != null && record.getDeviceName().equals(sr.getScanRecord().getDeviceName())) {
                        hasSame = true;
                    }
                }
            }
            if (!hasSame) {
                // Only devices that DeviceUtils recognises, checked together with the result's
                // RSSI, are kept.
                boolean isTer = deviceUtils.checkIsNortevexDevice(getContext(), result.getDevice(), result.getRssi());
                if (isTer) {
                    scanResults.add(result);
                }
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // Batch results replace the whole list, including any single results gathered before,
            // and the scan dialog is closed.
            scanResults = results;
            dismissDialog();
        }

        @Override
        public void onScanFailed(final int errorCode) {
            ToastUtils.showToast(getActivity(), "连接失败");
        }

        @Override
        public void stopScan() {
            // Decides the outcome from the collected list: exactly one device connects, more than
            // one opens the code-scanning page, and none shows the retry dialog.
            dismissDialog();
            if (scanResults != null && scanResults.size() != 0) {
                if (scanResults.size() == 1) {
                    ScanResult sR = scanResults.get(0);
                    // The && binds tighter than ||, so the result qualifies if the Bluetooth
                    // device has a name, or if its scan record carries one.
                    if (sR.getDevice().getName() != null || sR.getScanRecord() != null && sR.getScanRecord().getDeviceName() != null) {
                        currentConnectDeviceRssi = sR.getRssi();
                        curDevice = sR.getDevice();
                        ScanedBleDevice scanedBleDevice = ScanDeviceTransfer.getScanDevice(getContext(), sR.getDevice(), sR.getRssi(),spList);
                        // A null from ScanDeviceTransfer stops here with the dialog already closed
                        // and nothing connected.
                        if (scanedBleDevice == null) {
                            return;
                        }

                        String nameStr = scanedBleDevice.getBluetoothDevice().getName();
                        // The type comes from the Bluetooth name and the display name;
                        // connectCurrentDevice later maps it to a server type.
                        currentType = DeviceTypeTransfer.deviceTypeByName(nameStr, scanedBleDevice.getShowName());
                        if (!TextUtils.isEmpty(nameStr)) {
                            LocalDataManager.saveCurrName(scanedBleDevice.getDefaultDeviceName());
                        }
                        dismissDialog();
                        connectCurrentDevice();
                    }
                } else {
                    // With several candidates no device is picked automatically; the list is
                    // cleared so the next scan starts empty.
                    startScanBle();
                    scanResults.clear();
                }
            } else {
                // Empty or missing list: the dialog's confirm button restarts the scan through
                // startScan.
                ScanResultEmptyDialog failedDialog = new ScanResultEmptyDialog(getActivity());
                failedDialog.setConfirmClickListener(() -> {
                    failedDialog.dismissDialog();
                    startScan();
                });
                failedDialog.showDialog();
            }
        }

        @Override
        public void checkLocalBleStatus(boolean isBlueToothOk, String errorString) {
            // Shows the error text the scan manager reports when local Bluetooth is not usable.
            ToastUtils.showToast(getActivity(), errorString);
        }
    };

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the GL view stops its rendering while the page is hidden; the tutorial dialog is
        // closed too.
        if (ecgGLSurfaceViewChannelMII != null) {
            ecgGLSurfaceViewChannelMII.onPause();
        }
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ecgGLSurfaceViewChannelMII != null) {
            ecgGLSurfaceViewChannelMII.onResume();
        }
        // The tutorial dialog appears only when no order is in progress, this fragment instance
        // has not shown it yet, and the tutorial preference is unset.
        if (getActivity() != null && LocalApplication.getInstance().getCurrentOrderData() == null && !dialogIsShow
                && !PreferencesUtils.getBoolean(getActivity(), "IS_OPEN_USE_TUTORIAL_DIALOG", false)) {
            dialog = new HomeFirstShowDialog(getActivity());
            dialog.showDialog();
            dialogIsShow = true;
        }
        // Resets the manual connect button flag on every resume.
        PreferencesUtils.putBoolean(mActivity, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN, false);
        // Each resume queries the server again for active orders and devices to return, so the
        // mode on screen follows the server.
        getMonitoringCustodyOrder();
        getNeedExpressList();
        scanResults = new ArrayList<>();
        OrderManager.getInstance().initUploadLogData();
    }

    /**
     * Ends a monitor from the phone: sends the end-business status write to the device bound to
     * the stored MAC, then hands the order's ECG file and a zip target named after the custody
     * number, such as <zip dir>/<custodyNo>.zip, to UploadDatSuccThenFinishOrderTask. It needs a
     * current order and a manager for the stored MAC.
     */
    private void endMonitorByUser() {
        OrderData currentOrderData = getCurrOrderData();
        String currentMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
        NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMAC)
                .writeCmdData(NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 2));
        File ecgFile = new File(OrderManager.getInstance().getEcgFilePath(currentOrderData));
        File zipDir = SDCardUtil.getExternalZipDir();
        String zipName = currentOrderData.getCustodyNo() + ".zip";
        String zipPath = zipDir.getPath() + File.separator + zipName;
        UploadDatSuccThenFinishOrderTask.getInstance()
                .endMonitor(currentOrderData.getDeviceModelNo(), ecgFile, new File(zipPath), true);
    }

    @Override
    public void initView() {
        try {
            // The toolbar's top margin is set to the status bar height so the bar sits below it; a
            // ClassCastException from other layout params, or any other failure, is printed and
            // ignored.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlHomeToolBar.getLayoutParams();
            layoutParams.setMargins(0, StatusBarUtils.getAndroidStatusBarHeight(LocalApplication.getInstance()), 0, 0);
            rlHomeToolBar.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initNoReadCountData(ivMsgNoRead);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        // Order matters: the supported host list and the GL view are set up before the dialogs and
        // receivers, and setGlData runs last to clear the view and the sample queue.
        deviceUtils = new DeviceUtils();
        spList = deviceUtils.getSupportHost();
        if (ecgGLSurfaceViewChannelMII != null) {
            ecgGLSurfaceViewChannelMII.initView(mActivity, GRID_VNUM_30);
        }
        initSpeedDialogData();
        initCh1RDialogData();
        setHomeData();
        setGlData();
    }

    private void initSpeedDialogData() {
        ecgCh1SDialog = new EcgCh1SDialog();
        // Picking a speed relabels the button, changes the wave view's speed level and recomputes
        // the draw cache from the new point count.
        ecgCh1SDialog.setOnItemCheckListener((level, title) -> {
            ecgch1S.setText(title);
            setEcgMode(ECGGLSurfaceView.EcgType.Speed, level);
        });
        ecgCh1SDialog.init(getActivity());
    }

    private void initCh1RDialogData() {
        ecgCh1RDialog = new EcgCh1RDialog();
        // Picking a range relabels the button and changes the wave view's range level the same
        // way.
        ecgCh1RDialog.setOnItemCheckListener((level, title) -> {
            ecgch1R.setText(title);
            setEcgMode(ECGGLSurfaceView.EcgType.Range, level);
        });
        ecgCh1RDialog.init(getActivity());
    }

    /**
     * Every mode change recomputes DrawDataCacheMII, because the view's total point count can
     * change with it.
     */
    private void setEcgMode(ECGGLSurfaceView.EcgType type, ECGGLSurfaceView.EcgLevel level) {
        ecgGLSurfaceViewChannelMII.setEcgMode(type, level);
        setDrawDataCahe();
    }


    private void setDrawDataCahe() {
        // The threshold is half of the points the view holds; for a view of 1000 points, drawing
        // waits for 500 queued samples.
        DrawDataCacheMII = (int) (ecgGLSurfaceViewChannelMII.getCurrTotalPointNumber() * DrawDataCaheRate);
    }

    /**
     * Runs on the draw executor every DRAW_RATE ms. It waits until the queue holds
     * DrawDataCacheMII samples, spends one more tick recording firtTime, then polls up to
     * FRAME_DOTS_PER samples per tick into the view. An empty tick clears isEnough, so after the
     * queue runs dry drawing waits for the cache to refill instead of drawing sample by sample.
     */
    private void drawEcgData(int viewID) {
        //calculate dots per frame 计算每一帧需要绘制的点数
        FRAME_DOTS_PER = (int) (DRAW_RATE * FRAME_DOTS_PERMM_TER011);

        switch (viewID) {
            case R.id.ecgGLSurfaceViewChannelMII:
                if (isStopMII) {
                    return;
                }
                ECGGLSurfaceView ecgGLSurfaceViewChannel = ecgGLSurfaceViewChannelMII;
                Queue<Integer> queue = miiQueue;
                DrawEcgData ded = dedMII;
                int DrawDataCache = DrawDataCacheMII;
                // Once isEnough is set, drawing continues even if the queue drops below the
                // threshold.
                if (ded.isEnough || queue.size() >= DrawDataCache) {
                    // The first eligible tick only stamps the start time and draws nothing.
                    if (ded.firtTime < 1) {
                        ded.firtTime = System.currentTimeMillis();
                        return;
                    }
                    int frameCount;
                    // Example: with 10 dots per frame and 7 samples queued, 7 are drawn this tick.
                    frameCount = Math.min(FRAME_DOTS_PER, queue.size());
                    ded.totalCount += frameCount;
                    if (frameCount < 1) {
                        ded.isEnough = false;
                        return;
                    }
                    ded.isEnough = true;
                    Integer array[] = new Integer[frameCount];
                    Integer value;
                    int polled = 0;
                    // A reset on another thread can clear the queue between size() and poll(), so
                    // a null ends the loop early.
                    for (int i = 0; i < frameCount; i++) {
                        value = queue.poll();
                        if (value == null) {
                            break;
                        }
                        array[polled++] = value;
                    }
                    // The count and the array shrink to what was actually polled; for example,
                    // frameCount 10 with 6 polled subtracts 4 from totalCount and draws 6.
                    if (polled < frameCount) {
                        ded.totalCount -= frameCount - polled;
                        if (polled == 0) {
                            return;
                        }
                        array = Arrays.copyOf(array, polled);
                    }
                    EcgData ecgData = new EcgData();
                    ecgData.queueArray = array;

                    try {
                        // Drawing errors are logged so that one bad frame does not stop the
                        // scheduled task.
                        ecgGLSurfaceViewChannel.drawECG(array);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
                break;
        }
    }


    /**
     * Appends samples to the queue and caps it at the larger of 1250 or four times the view's
     * point count, dropping the oldest samples first. For a 500 point view the cap is 2000, so a
     * queue of 2300 loses its first 300. Null input is ignored. The event handler calls it while
     * holding the queue's monitor.
     */
    private void receiveEcgData(int[] paramData) {
        int DrawSize = ecgGLSurfaceViewChannelMII.getCurrTotalPointNumber();
        ConcurrentLinkedQueue<Integer> queue = miiQueue;
        if (paramData != null) {
            for (int index = 0; index < paramData.length; index++) {
                try {
                    queue.offer(paramData[index]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int len = queue.size();
            int waterLineMax = (int) Math.max(1250f, DrawSize * 4f);
            if (len > waterLineMax) {//水位警告线
                int head = (len - waterLineMax);
                if (Constants.Debug) {
                    DebugLog.e(TAG, " 超过最大" + waterLineMax + " 抛掉" + head);
                }
                for (int i = 0; i < head; i++) {
                    queue.poll();
                }
            }
        }
    }


    private void setGlData() {
        try {
            // Creates fresh draw state and resets the long-frame cache before clearing the view;
            // an exception here only skips the remaining steps.
            dedMII = new DrawEcgData();
            EcgCacheDataShortLong.getInstance().resetData();
            resetDrawDataAndClearGlView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkUpdate() {
        UpdateManager.getInstance().checkUpdate(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Install permission counts as granted if the result is OK or, on Android O and later, the
        // package manager now reports that installs can be requested; otherwise the update check
        // is forced to run again.
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            if (resultCode == Activity.RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && getActivity().getPackageManager().canRequestPackageInstalls())) {
                UpdateManager.getInstance().checkIsAndroidInstallApk();
            } else {
                LocalApplication.getInstance().setCheckUpdateApp(true);
                checkUpdate();
            }
        }
        // Request 104 resumes monitoring only on Android R and later, when all-files access is now
        // granted and the screen is in monitoring mode.
        if (requestCode == 104) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager() && isMonitoringDevice) {
                startMonitoring();
            }
        }
    }

    private void setHomeData() {
        // Registers the network and Bluetooth receivers once per fragment; onDestroy undoes both.
        initNetworkReceiver();
        BlueToothReceiverUtils.registerDynomicBlueToothReceiver(mActivity);
        OrderManager.getInstance().initUploadLogData();
    }

    private void initNetworkReceiver() {
        // Listens for the connectivity-change broadcast by its action string.
        mNetReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        // ConnectivityManager.CONNECTIVITY_ACTION
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mActivity.registerReceiver(mNetReceiver, filter);
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws, so errors here are swallowed.
        try {
            if (mNetReceiver != null) {
                mActivity.unregisterReceiver(mNetReceiver);
            }
        } catch (Exception e) {

        }
    }


    @OnClick({R.id.btn_ble_state, R.id.tv_cancel_order, R.id.ecgch1S, R.id.ll_change_speed_and_chr_content, R.id.iv_draw_ecg_status, R.id.iv_setting_monitor_permission, R.id.iv_msg, R.id.ll_wrong_ble_content, R.id.ecgGLSurfaceViewChannelMII, R.id.iv_user_event_recording})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ble_state://蓝牙状态
                checkIsBleState();
                break;
            case R.id.tv_cancel_order://取消监测
                showCancelMonitorDialog();
                break;
            case R.id.ecgch1S://设置心电速度
                showEcgChSDialog();
                break;
            case R.id.ll_change_speed_and_chr_content://设置心电增益
                showEcgCh1RDialog();
                break;
            case R.id.iv_user_event_recording:
                userEventAction();
                break;
            case R.id.ecgGLSurfaceViewChannelMII://心电图播放状态
                // Tapping the wave view toggles pause only while the current order has status 1
                // and the tap is not a fast repeat; resuming clears the queue and the view so
                // drawing restarts from new data.
                OrderData currentOrderData = OrderManager.getInstance().getCurOrderData();
                if (currentOrderData != null && currentOrderData.getStatus() == 1) {
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    isStopMII = !isStopMII;
                    if (isStopMII) {
                        com.nortevex.ecgtoc.utils.LogUtils.writeOtherLog("暂停监测");
                        ivDrawEcgStatus.setImageResource(R.drawable.img_draw_ecg_play);
                    } else {
                        com.nortevex.ecgtoc.utils.LogUtils.writeOtherLog("恢复监测");
                        ivDrawEcgStatus.setImageResource(R.drawable.img_draw_ecg_pause);
                        resetDrawDataAndClearGlView();
                    }
                }
                break;
            case R.id.iv_setting_monitor_permission://监测权限设置
                ARouter.getInstance().build("/app/MonitorPermissionSettingActivity").navigation();
                break;
            case R.id.iv_msg:
                startActivity(new Intent(mActivity, NotificationInfoActivity.class));
                break;
            case R.id.ll_wrong_ble_content:
                checkPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 用户事件记录点击事件
     */
    private void userEventAction() {
        // Fast repeats are dropped; a user event is recorded only for an order with status 1,
        // otherwise a tip shows for 3 seconds.
        if (CommonUtil.isFastClick()) {
            return;
        }
        OrderData currentOrderData = OrderManager.getInstance().getCurOrderData();
        if (currentOrderData != null && currentOrderData.getStatus() == 1) {
            List<UserEventRecord> userEventRecordList = WarnCacheManager.generateNewUserEvent(currentOrderData.getCustodyNo());
            insertUserEventRecord(userEventRecordList);
        } else {
            ToastUtils.showToastDuration(mActivity, getString(R.string.tip_492), 3000);
        }
    }


    /**
     * 连接当前设备连接
     */
    private void connectCurrentDevice() {
        // Does nothing when no device type is known. TER01 and TER03 server types go through the
        // server host lookup first; any other type connects right away behind the loading dialog.
        if (currentType != 0) {
            if (curDevice != null && !TextUtils.isEmpty(curDevice.getAddress())) {
                int serverType = DeviceTypeTransfer.getDeviceType(currentType);
                if (serverType == Constants.BLE_DEVICE_TER01 || serverType == Constants.BLE_DEVICE_TER03) {
                    getDeviceHost(curDevice.getAddress(), curDevice.getName(), serverType);
                } else {
                    showConDialogAndConnect(curDevice, false);
                }
            } else {
                ToastUtils.showToast(mActivity, getString(R.string.tip_150));
            }
        }
    }


    /**
     * 请求服务器获取主机信息
     *
     * @param deviceMAC
     * @param deviceSN
     * @param serverType
     */
    private void getDeviceHost(String deviceMAC, String deviceSN, Integer serverType) {
        // Asks the server which host belongs to the scanned device. On business code 0 it builds
        // the connect parameters and opens the operation guide page; any other code shows the
        // server message in the scan error dialog; a transport error closes the waiting dialog and
        // shows a network toast.
        GetDeviceHostRequestBean getDeviceHostRequestBean = NetReqHelper.getDeviceHost(deviceMAC, deviceSN);
        String currName;
        // Without a Bluetooth name, the serial falls back to the stored current device name.
        if (TextUtils.isEmpty(deviceSN)) {
            currName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        } else {
            currName = deviceSN;
        }
        String HILINK_URL = "https://api.ecg-service.example:50020/device/getDeviceHost";
        RtHttp.setObservable(MobileApi.GetDeviceHost(HILINK_URL, getDeviceHostRequestBean))
                .setShowWaitingDialog(true, getActivity())
                .subscriber(new ApiSubscriber<BaseBean<GetDeviceHostResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetDeviceHostResultBean> data) {
                        try {
                            SDCardUtil.writeBleLog("检查主机(api返回成功)===\n" + GsonUtils.GsonString(data), Constants.BLE_OTHER_LOG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (data.getBussinessCode() == 0) {
                            GetDeviceHostResultBean getDeviceHostResultBean = data.getBussinessData();
                            ConnectEcgDeviceParamBean bean = new ConnectEcgDeviceParamBean();
                            // A null curDevice means the request did not come from a BLE scan, so
                            // the bean is flagged as a code-scan connect.
                            bean.setScanQrConnect(curDevice != null ? false : true);
                            // The server's MAC wins and is upper-cased; the scanned MAC is used
                            // only when the server returns none.
                            if (!TextUtils.isEmpty(getDeviceHostResultBean.getMac())) {
                                bean.setMac(getDeviceHostResultBean.getMac().toUpperCase());
                            } else {
                                bean.setMac(deviceMAC);
                            }
                            bean.setSn(currName);
                            bean.setType(serverType);

                            bean.setGuideImage(getDeviceHostResultBean.getGuideImage());
                            bean.setGuideVideo(getDeviceHostResultBean.getGuideVideo());
                            // A positive monitor hour from the server rewrites the global time
                            // limits: for 24 hours, auto end is 24 * 3,600,000 = 86,400,000 ms and
                            // the maximum is (24 + 12) * 3600 = 129,600 s, or 129,600,000 ms for
                            // each model limit. Otherwise only the hour is set to 24 and the other
                            // limits keep their values.
                            if (getDeviceHostResultBean.getMonitorHour() != null && getDeviceHostResultBean.getMonitorHour() > 0) {
                                Constants.AUTO_END_MONITOR_TIME_HOUR = getDeviceHostResultBean.getMonitorHour();
                                Constants.AUTO_END_MONITOR_TIME_MILLIONS = getDeviceHostResultBean.getMonitorHour() * 60 * 60 * 1000;
                                Constants.SET_MAX_MONITOR_TIME = (getDeviceHostResultBean.getMonitorHour() + 12) * 60 * 60;
                                Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                            } else {
                                Constants.AUTO_END_MONITOR_TIME_HOUR = 24;
                            }

                            ARouter.getInstance().build("/app/OperateDescActivity")
                                    .withSerializable("EXTRA_OBJECT", bean).navigation();

                        } else {
                            showScanErrorDialog(1, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            SDCardUtil.writeBleLog("检查主机(api返回失败)===\n" + e.getMessage(), Constants.BLE_OTHER_LOG);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    private void showScanErrorDialog(int type, String msg) {
        //type=1：后台返回错误；type=2本地错误；
        String msgShow;
        // Type 1 shows the server's message and any other type a local text. The message is fixed
        // when the dialog is built; confirm clears the field so the next call builds a new one.
        if (type == 1) {
            msgShow = msg;
        } else {
            msgShow = getString(R.string.tip_148);
        }
        if (scanErrorDeviceDialog == null) {
            scanErrorDeviceDialog = new CustomCommonConfirmThreeDialog(getActivity(), getString(R.string.tip_149)
                    , msgShow, R.color.color_gray_4E4E4E, false,
                    false, -1);
        }
        scanErrorDeviceDialog.setMessageGravity(Gravity.CENTER);
        scanErrorDeviceDialog.setCancel(false, false);
        scanErrorDeviceDialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        scanErrorDeviceDialog.showDialog();
        scanErrorDeviceDialog.setConfirmClickListener(() -> scanErrorDeviceDialog = null);
    }

    private void showConDialogAndConnect(BluetoothDevice deviceInfo, boolean needClearCache) {
        // Any exception from building the dialog or starting the connect is only printed.
        try {
            showConDialog();
            connectDevice(deviceInfo, needClearCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConDialog() {
        // Non-cancelable loading dialog sized to the screen width minus 100 dp; its cancel text
        // aborts the connection through cancelConn.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(getActivity());
        builder.setVisible(false);
        builder.setPbVisible(true);
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_100);
        customDialog.getWindow().setAttributes(layoutParams);
        ImageView iv = customDialog.findViewById(R.id.iv_loading);
        GlideImageLoader.loadLocalNormalImage(getActivity(), R.drawable.loading_ecg, iv);
        TextView tvCancel = customDialog.findViewById(R.id.tv_cancel);
        TextView textView = customDialog.findViewById(R.id.tv_describe);
        textView.setText(getString(R.string.ble_connecting));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelConn();
            }
        });
    }

    private void cancelConn() {
        // Closes the dialog and disconnects the device whose MAC is stored as current.
        dismissDialog();
        String currentMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexProductManager.getInstance(mActivity).disConnectNortevexBle(currentMAC);
    }

    /**
     * 显示扫描蓝牙设备弹框
     */
    private void showScanDialog() {
        // Same layout as the connect dialog, but it can be dismissed by touching outside; its
        // cancel text stops the scan before dismissing.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(getActivity());
        builder.setVisible(false);
        builder.setPbVisible(true);
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_100);
        customDialog.getWindow().setAttributes(layoutParams);
        ImageView iv = customDialog.findViewById(R.id.iv_loading);
        GlideImageLoader.loadLocalNormalImage(getActivity(), R.drawable.loading_ecg, iv);
        TextView tvCancel = customDialog.findViewById(R.id.tv_cancel);
        TextView textView = customDialog.findViewById(R.id.tv_describe);
        textView.setText(getString(R.string.tip_162));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nortevexScanManager != null) {
                    nortevexScanManager.stopScan();
                }
                customDialog.dismiss();
            }
        });
    }

    private void startScan() {
        // Aborts with a toast on phones without BLE. Otherwise it shows the scan dialog, stops any
        // running scan, and sets up the shared scan manager for a multi-device scan with a 3000
        // stop delay and this fragment's callback.
        PackageManager packageManager = getActivity().getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(getActivity(), getString(R.string.tip_142));
            return;
        }
        showScanDialog();
        if (nortevexScanManager != null) {
            nortevexScanManager.stopScan();
        }
        if (nortevexScanManager == null) {
            nortevexScanManager = NortevexScanManager.getInstance(mActivity);
        }
        nortevexScanManager.resetScanStatus(false);
        nortevexScanManager.setIsSingleScan(false);
        nortevexScanManager.setStopScanDelayTime(3000);
        nortevexScanManager.setNortevexScanCallBack(scanCallback);
        // FreqControl may demand a wait before scanning; a non-zero wait defers startScan on the
        // main looper by that many milliseconds.
        long scanDelayTime = FreqControl.getScanDelayTime(getActivity());
        if (scanDelayTime == 0) {
            nortevexScanManager.startScan(getActivity());
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                nortevexScanManager.startScan(getActivity());
            }, scanDelayTime);
        }
    }

    private void dismissDialog() {
        // Closes whichever loading dialog customDialog last held.
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /**
     * 插入用户事件记录
     */
    private void insertUserEventRecord(List<UserEventRecord> list) {
        // Records are saved locally first, so the early return for a disconnected device still
        // leaves them stored.
        WarnCacheManager.addOrReplaceBatchUserEventRecord(list);
        String currentMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        String currName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME");
        if (!StringUtils.isEmpty(currentMAC)) {//连接过后才需要检查连接
            NortevexBleManager manager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMAC);
            if (manager == null || !manager.isConnected()) {//当前设备保存的MAC不为空的情况下一定要有一个连接上的ThothBleManager
                ToastUtils.showToast(mActivity, LocalApplication.getInstance().getResources().getString(R.string.tip_14) + currName + LocalApplication.getInstance().getResources().getString(R.string.tip_15));
                return;
            }
        }
        ToastUtils.showToastDuration(mActivity, getString(R.string.tip_491), 3000);
        // The device is looked up by stored name and MAC; only a connected device receives the
        // user event command, and the upload runs only with a network connection, using source 0.
        NortevexBleManager bleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexMangerByDeviceNameAndAddress(currName, currentMAC);
        if (bleManager != null && bleManager.isConnected()) {
            byte[] data = NortevexBleCommandUtil.sendUserChangeEventWriteReq(SeqDefinedUtils.USER_CHANGE_EVENT_SEQ, new byte[]{0x00, 0x02});
            writeCmdLog("发送用户事件，拍一拍功能：" + CommonUtil.bytes2HexStr(data));
            bleManager.writeCmdData(data);
        }
        if (NetworkUtil.isConnected()) {
            uploadAndSaveUserEventRecord(list, 0);
        }
    }

    /**
     * 取消监测
     */
    private void showCancelMonitorDialog() {
        if (cancelMonitorDialog == null) {
            cancelMonitorDialog = new CustomCommonConfirmFourDialog(mActivity, getString(R.string.tip_264),
                    R.color.color_gray_646464, true, R.drawable.img_cancel_order_top_bg);
        }
        cancelMonitorDialog.setCancelBtnText(getString(R.string.tip_265));
        cancelMonitorDialog.setConfirmBtnText(getString(R.string.tip_266));
        cancelMonitorDialog.setCancel(true, true);
        cancelMonitorDialog.showDialog();
        // Both buttons clear the cached field; confirm then cancels the order on the server.
        cancelMonitorDialog.setCancelClickListener(() -> cancelMonitorDialog = null);
        cancelMonitorDialog.setConfirmClickListener(() -> {
            cancelMonitorDialog = null;
            cancelMonitor();
        });
    }

    private void cancelMonitor() {
        // An order missing locally still sends an empty request. On business code 0 with a true
        // result it stops the once-a-second task, switches to home mode and fetches orders again;
        // otherwise the server message is shown.
        CancelCustodyRequestBean cancelCustodyRequestBean = new CancelCustodyRequestBean();
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData != null) {
            cancelCustodyRequestBean.setCustodyNo(orderData.getCustodyNo());
            cancelCustodyRequestBean.setCustodyOrderId(orderData.getCustodyOrderId());
        }
        RtHttp.setObservable(MobileApi.CancelCustody(cancelCustodyRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        if (data.getBussinessCode() == 0 && data.getBussinessData()) {
                            cancelControlBusinessTask();
                            refreshHomeData(true);
                            getMonitoringCustodyOrder();
                        } else {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 显示心电速度
     */
    private void showEcgChSDialog() {
        // The dialog is rebuilt here if it is missing.
        if (ecgCh1SDialog == null) {
            initSpeedDialogData();
        }
        ecgCh1SDialog.show();
    }

    /**
     * 显示心电增益
     */
    private void showEcgCh1RDialog() {
        if (ecgCh1RDialog == null) {
            initCh1RDialogData();
        }
        ecgCh1RDialog.show();
    }


    /**
     * 显示App监测权限
     */
    private void showMonitorPermissionDialog() {
        // Either button continues to the warn-service check; confirm also opens the permission
        // settings page, while only cancel clears the cached dialog.
        if (homeMonitorPermissionDialog == null) {
            homeMonitorPermissionDialog = new HomeMonitorPermissionDialog(mActivity);
        }
        homeMonitorPermissionDialog.setCancel(true, true);
        homeMonitorPermissionDialog.showDialog();
        homeMonitorPermissionDialog.setConfirmClickListener(() -> {
            ARouter.getInstance().build("/app/MonitorPermissionSettingActivity").navigation();
            checkWarnServiceDlgStatus();
        });
        homeMonitorPermissionDialog.setCancelClickListener(() -> {
            homeMonitorPermissionDialog = null;
            checkWarnServiceDlgStatus();
        });
    }

    private void checkWarnServiceDlgStatus() {
        // The preference defaults to true, so the description dialog shows unless false has been
        // stored; the user event button stays hidden until that dialog is confirmed.
        boolean warnServiceDlgShown = PreferencesUtils.getBoolean(LocalApplication.getInstance(), SPConstants.IS_SHOW_WARN_SERVICE_DLG, true);
        if (warnServiceDlgShown) {
            ivUserEventRecording.setVisibility(View.GONE);
            showWarnServiceDescDialog();
        } else {
            ivUserEventRecording.setVisibility(View.VISIBLE);
        }
    }

    private void checkIsBleState() {
        // In monitoring mode the button only ends monitoring, and only for TER01 devices. In home
        // mode a pending device return takes priority over connecting, and the return dialog is
        // skipped while IS_UPLOAD_FAIL_PAGE_TO_BACK is set.
        if (isMonitoringDevice) {
            int connectDeviceType = PreferencesUtils.getInt(mActivity, "CONNECT_DEVICE_TYPE", 0);
            if (connectDeviceType == Constants.BLE_DEVICE_TER01) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                showEndMonitorDialog();
            }
        } else {
            if (LocalApplication.getInstance().getCurrentNeedBackDeviceInfo() != null) {//需要弹出归还主机弹框
                if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                    MonitoringOrderRep currentNeedBackDeviceInfo = LocalApplication.getInstance().getCurrentNeedBackDeviceInfo();
                    showNeedDeviceBackDialog(currentNeedBackDeviceInfo.getCustodyNo()
                            , currentNeedBackDeviceInfo.getDeviceNo(), currentNeedBackDeviceInfo.getDeviceModelNo());
                }
            } else {
                checkPermission();
            }
        }
    }

    /**
     * 归还主机
     */
    private void showNeedDeviceBackDialog(String custodyNo, String deviceNo, String deviceTypeNo) {
        DebugLog.e(TAG, "currentTabIndex===" + currentTabIndex);
        // Shown only on tab 1 and not while HomeActivityNew holds an upload success dialog. The
        // background is chosen when the dialog is first built: model numbers containing EP-3, in
        // any case, get their own image. Each showing also runs the update check.
        if (currentTabIndex == 1) {
            if (HomeActivityNew.uploadSuccessResultDialog != null) {
                return;
            }
            if (showNeedDeviceBackDialog == null) {
                int res;
                if (!TextUtils.isEmpty(deviceTypeNo) && deviceTypeNo.toUpperCase().contains("EP-3")) {
                    res = R.drawable.dlg_device_send_back_top_bg_ep3;
                } else {
                    res = R.drawable.dlg_device_send_back_top_bg;
                }
                showNeedDeviceBackDialog = new NeedDeviceBackDialog(mActivity, getString(R.string.tip_267), getString(R.string.tip_268) + deviceNo
                        , R.color.color_gray_646464, false, res);
            }
            showNeedDeviceBackDialog.setCancelBtnText(getString(R.string.tip_269));
            showNeedDeviceBackDialog.setCancel(true, true);
            showNeedDeviceBackDialog.showDialog();
            checkUpdate();

            // The cancel button opens the return page, passing the serial and custody number only
            // when the custody number is non-empty.
            showNeedDeviceBackDialog.setCancelClickListener(() -> {
                showNeedDeviceBackDialog = null;
                Intent intent = new Intent(mActivity, DeviceBackActivity.class);
                if (!TextUtils.isEmpty(custodyNo)) {
                    intent.putExtra(DeviceBackActivity.DEVICE_NO_KEY, deviceNo);
                    intent.putExtra(DeviceBackActivity.CUSTODY_NO_KEY, custodyNo);
                }
                startActivity(intent);
            });
        }
    }


    /**
     * 强制结束监测弹框
     */
    private void showEndMonitorDialog() {
        OrderData currentOrderData = getCurrOrderData();

        // The delay deadline is read per custody number, or from a global key when there is no
        // order; 0 means no deadline. Once the deadline has passed and an order exists, monitoring
        // ends without asking.
        long delayValidTimeMaxMonitor;

        if (currentOrderData == null) {
            delayValidTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR", 0);
        } else {
            delayValidTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + currentOrderData.getCustodyNo(), 0);
        }
        boolean isMoreThanMaxMonitorHour = false;
        if (delayValidTimeMaxMonitor != 0 && (System.currentTimeMillis() >= delayValidTimeMaxMonitor)) {
            isMoreThanMaxMonitorHour = true;
        }

        //延时有效期已过则直接结束监测
        if (currentOrderData != null && isMoreThanMaxMonitorHour) {
            confirmEnd();
        } else {
            // The dialog is cached, but its text is set again on every call.
            String endMonitorDialogMsgContent = getEndMonitorDialogMsgContent(currentOrderData);
            if (endMonitorDialog == null) {
                endMonitorDialog = new CustomCommonConfirmFourDialog(mActivity, endMonitorDialogMsgContent,
                        R.color.color_gray_646464, true, R.drawable.dlg_top_bg_monitor_time);
            }
            endMonitorDialog.setCancelBtnText(getString(R.string.tip_265));
            endMonitorDialog.setConfirmBtnText(getString(R.string.tip_176));
            endMonitorDialog.setConfirmClickListener(() -> {
                confirmEnd();
            });
            endMonitorDialog.setCancel(true, true);
            endMonitorDialog.setTextContent(endMonitorDialogMsgContent);
            endMonitorDialog.showDialog();
            endMonitorDialog.setCancelClickListener(() -> endMonitorDialog = null);
        }
    }

    private void confirmEnd() {
        // Clears pause and upload state before ending; cached warnings are processed only for
        // orders with an activation code, and endMonitorBleCheck then stops early if Bluetooth is
        // off.
        endMonitorDialog = null;
        ivDrawEcgStatus.setVisibility(View.GONE);
        isStopMII = false;

        LocalApplication.getInstance().setToFillEcgProcessStatus(0);
        HomeActivityNew.lastUploadPercent = 0f;
        HomeActivityNew.fillUploadDialog = null;

        OrderData currentOrderData = OrderManager.getInstance().getCurOrderData();
        if (currentOrderData != null && !TextUtils.isEmpty(currentOrderData.getActivationCode())) {
            processWarnCacheRecord(currentOrderData);
        }
        endMonitorBleCheck();
    }

    private String getEndMonitorDialogMsgContent(OrderData currentOrderData) {
        // Without an order, tip_621 is filled with the account's auto-end hours. With an order,
        // tip_621 applies while the order is still within its auto-end time and tip_177 after it,
        // both filled with the order's hours.
        String content;
        if (currentOrderData == null) {
            content = String.format(getText(R.string.tip_621).toString(), AccountManager.getAccountUserBean().getAutoEndMonitorTime());
        } else {
            content = String.format(isLessAutoEndMonitorTime(currentOrderData) ?
                            getText(R.string.tip_621).toString() : getText(R.string.tip_177).toString(),
                    currentOrderData.getAutoEndMonitorTime());
        }
        return content;
    }

    private boolean isLessAutoEndMonitorTime(OrderData currentOrderData) {
        // Compares the time elapsed since the order's start with its auto-end hours; for example,
        // 24 hours allows 86,400,000 ms. A null hour value throws NullPointerException on
        // unboxing.
        Integer autoEndMonitorTime = currentOrderData.getAutoEndMonitorTime();
        long monitorStartTimeMill = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
        long currentTimeMill = new Date().getTime();
        return currentTimeMill - monitorStartTimeMill < autoEndMonitorTime * 3600000L;
    }

    private void endMonitorBleCheck() {
        // Needs Bluetooth on, otherwise only a toast shows and nothing changes. It marks the order
        // status 4 with the current time as its end, keeps it in memory and in OrderManager,
        // clears the end-check completion flag, resets the long-frame parser and pending fill
        // data, cancels its pending BLE sends, then posts the event that continues the end flow.
        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_171));
            return;
        }

        OrderData currentOrderData = getCurrOrderData();
        if (currentOrderData != null) {
            currentOrderData.setStatus(4);
            currentOrderData.setEndTime(TimeUtils.getCurTimeString());
            LocalApplication.getInstance().setCurrentOrderData(currentOrderData);

            OrderManager.getInstance().updateOrderData(currentOrderData);
        }

        LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);
        LongBleDataParser.getInstance().resetData();
        LocalApplication.getInstance().setToFillEcgData(null);
        LongBleDataParser.getInstance().cancelSendBleFuture();
        sendEndMonitorEvent();
    }

    private void sendEndMonitorEvent() {
        // Posts CHECK_END_MONITOR_PROCESS_OPERATE with EndMonitorEvent(false) for subscribers to
        // run the end-of-monitor check.
        sendData(C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE, new EndMonitorEvent(false));
    }

    /**
     * 检查蓝牙及app权限
     */
    private void checkPermission() {
        // Picks the request code by mode and stops at the Android 11 settings dialog if that
        // permission is still needed. After checkBleParam passes, missing BLE permissions first
        // get an explanation dialog whose confirm requests them; when they are already granted the
        // request is made directly. The result arrives in permissionsResult.
        if (isMonitoringDevice) {//监测权限
            //android 11
            if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity,false, getString(R.string.tip_229));
                return;
            }
            PermissionsUtil.getInstance().setmRequestCode(MONITORING_PERMISSION_REQUEST_CODE);
        } else {//扫码
            if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity,true, getString(R.string.tip_229));
                return;
            }
            PermissionsUtil.getInstance().setmRequestCode(SCAN_CONNECT_DEVICE_REQUEST_CODE);
        }
        if (checkBleParam()) {
            String[] blePermissions = PermissionsManager.getBLEPermissions();
            if (!PermissionsUtil.getInstance().checkPermissionsNew(mActivity, blePermissions)) {
                PermissionsUtil.getInstance().showAndroid11PermissionSettingNewDialog(getActivity(), true, getString(R.string.tip_801), () -> {
                    PermissionsUtil.getInstance().chekPermissions(mActivity, blePermissions, permissionsResult);
                });
                return;
            }
            PermissionsUtil.getInstance().chekPermissions(mActivity, blePermissions, permissionsResult);
        }
    }

    /**
     * Granted runs monitoring or scanning depending on the mode; refused calls checkPermission
     * again, which shows the explanation dialog anew.
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            if (isMonitoringDevice) {
                startMonitoring();
            } else {
                startScan();
            }
        }

        @Override
        public void forbitPermissons() {
            checkPermission();
        }
    };

    /**
     * 开始监测
     */
    private void startMonitoring() {
        // startAllTask runs first, so drawing and reconnects start whatever the outcome below.
        // When the order is past its maximum hours and has no delay deadline, or the deadline has
        // passed, the data check and upload in HomeActivityNew take over unless the app is
        // returning from the upload-fail page, and that flag is consumed; otherwise the update
        // check runs.
        startAllTask();
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        long delayValidTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), 0);
        boolean isMoreThanMaxMonitorHour = false;
        if (delayValidTimeMaxMonitor != 0 && (System.currentTimeMillis() >= delayValidTimeMaxMonitor)) {
            isMoreThanMaxMonitorHour = true;
        }
        if (CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData)
                && (delayValidTimeMaxMonitor == 0 || isMoreThanMaxMonitorHour)) {//监测时长已到，走补传
            Activity currentActivity = LocalApplication.getInstance().getCurrentActivity();
            if (currentActivity instanceof HomeActivityNew) {
                if (delayValidTimeMaxMonitor == 0) {
                    SDCardUtil.writeBleLog(String.format("监测时长超过%1$s小时,正常补传数据", Constants.AUTO_END_MONITOR_TIME_HOUR), Constants.BLE_OTHER_LOG);
                }
                if (isMoreThanMaxMonitorHour) {
                    SDCardUtil.writeBleLog(String.format("监测时长超过%1$s小时", Constants.AUTO_END_MONITOR_TIME_HOUR)
                            + String.format("并且有效数据时长满足10小时并且小于%1$s小时，提醒再监测N小时后到达需要结束的时长", Constants.SET_MAX_MONITOR_TIME), Constants.BLE_OTHER_LOG);
                }
                HomeActivityNew homeActivityNew = (HomeActivityNew) currentActivity;
                if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                    homeActivityNew.checkMonitorAndValidEcgData();
                }
                IS_UPLOAD_FAIL_PAGE_TO_BACK = false;
            }
        } else {
            checkUpdate();
        }
    }

    //本地扫码监测
    private void startScanBle() {
        // Opens the code-scanning activity; used when a scan finds several devices.
        startActivity(new Intent(mActivity, DefinedActivity.class));
    }

    private void refreshHomeData(boolean isHome) {
        try {
            // Home mode means not monitoring; changeBtnState applies the matching layout, and
            // errors are only printed.
            isMonitoringDevice = !isHome;
            changeBtnState(isHome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void changeBtnState(boolean isHome) {
        if (isHome) {//首页
            // Leaving monitoring stops both executors and clears the firmware and boot versions
            // from the request headers and preferences, then resets every view to its empty state.
            cancelTask();
            HeaderInterceptor.setCurrentFwVersion("");
            HeaderInterceptor.setCurrentBtVersion("");
            PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "");
            PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, "");
            tvCancelOrder.setVisibility(View.INVISIBLE);
            btnBleState.setText(getString(R.string.tip_618));

            ecgGLSurfaceViewChannelMII.initView(mActivity, GRID_VNUM_30);
            rlMonitorContent.setVisibility(View.INVISIBLE);
            tvOrderNo.setVisibility(View.GONE);
            llWrongBleContent.setVisibility(View.VISIBLE);
            llNormalBleContent.setVisibility(View.INVISIBLE);
            circleProgress.setVisibility(View.INVISIBLE);
            circleProgressOutSide.setVisibility(View.INVISIBLE);
            ivDrawEcgStatus.setImageResource(R.drawable.img_draw_ecg_pause);
            llChangeSpeedAndChrContent.setVisibility(View.GONE);
            ivDrawEcgStatus.setVisibility(View.GONE);
            isStopMII = false;
            ivBlePoint.setImageResource(R.drawable.img_home_monitor_device_ble_point_disconnect);
            ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
            tvWrongBleTip.setText(getResources().getString(R.string.tip_275));
            tvShowTime.setText("---");
            tvDevicePower.setText("---");
            tvDeviceRssi.setText("---");
            tvOrderNo.setText("");
            tvDeviceNo.setText("");

            resetDrawDataAndClearGlView();

            ivUserEventRecording.setVisibility(View.GONE);

            // Stops any alarm sound still playing.
            PlayerManager.getInstance().stop();
        } else {//监测
            // Monitoring mode restores the header versions from preferences and shows the order
            // and device numbers when known; the pause icon follows isStopMII.
            HeaderInterceptor.setCurrentFwVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, ""));
            HeaderInterceptor.setCurrentBtVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, ""));
            tvCancelOrder.setVisibility(View.INVISIBLE);
            OrderData orderData = OrderManager.getInstance().getCurOrderData();
            if (orderData != null && !StringUtils.isEmpty(orderData.getDeviceNo())) {
                tvDeviceNo.setText(getString(R.string.tip_276) + orderData.getDeviceNo());
            }
            if (orderData != null && !StringUtils.isEmpty(orderData.getCustodyNo())) {
                tvOrderNo.setText(getString(R.string.tip_180) + orderData.getCustodyNo());
            }
            if (isStopMII) {
                ivDrawEcgStatus.setImageResource(R.drawable.img_draw_ecg_play);
            } else {
                ivDrawEcgStatus.setImageResource(R.drawable.img_draw_ecg_pause);
            }
            ivDrawEcgStatus.setVisibility(View.VISIBLE);
            llChangeSpeedAndChrContent.setVisibility(View.VISIBLE);
            circleProgress.setVisibility(View.VISIBLE);
            circleProgressOutSide.setVisibility(View.VISIBLE);
            tvOrderNo.setVisibility(View.VISIBLE);
            rlMonitorContent.setVisibility(View.VISIBLE);
            llWrongBleContent.setVisibility(View.INVISIBLE);
            llNormalBleContent.setVisibility(View.VISIBLE);

            ivUserEventRecording.setVisibility(View.VISIBLE);
            btnBleState.setText(getString(R.string.tip_178));
        }
    }


    private void showWarnServiceDescDialog() {
        if (warnServiceDescDialog == null) {
            warnServiceDescDialog = new WarnServiceDescDialog(mActivity);
        }
        warnServiceDescDialog.setCancel(false, false);
        // Confirm makes the user event button visible.
        warnServiceDescDialog.setConfirmClickListener(new WarnServiceDescDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                ivUserEventRecording.setVisibility(View.VISIBLE);
            }
        });
        warnServiceDescDialog.showDialog();
    }


    private void getMonitoringCustodyOrder() {
        // Without network only a toast shows and the current mode stays. Without an account
        // nothing is sent. A response goes to handleOrderData; a transport error switches to home
        // mode and runs the update check.
        if (!NetworkUtil.isConnected()) {
            ToastUtils.showToast(mActivity, getString(R.string.network_is_not_available));
            return;
        }
        MonitoringOrderReq monitoringOrderReq = new MonitoringOrderReq();
        if (AccountManager.getAccountUserBean() == null) {
            return;
        }
        monitoringOrderReq.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(monitoringOrderReq))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitoringOrderRep>> data) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        handleOrderData(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        refreshHomeData(true);//刷新首页数据
                        checkUpdate();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Applies the server's active orders. An empty list tears down monitoring; otherwise each
     * order with custody status 1 is merged into local storage and the account, and the screen
     * enters monitoring mode. An order whose local status is 2 or 4 sends the flow to the upload
     * check and returns; otherwise the permission flow runs in the mode last set. Exceptions and
     * non-zero codes end in the update check.
     */
    private void handleOrderData(BaseBean<List<MonitoringOrderRep>> data) {
        if (data == null) {
            SDCardUtil.writeCommonLog("Empty order", Constants.BLE_OTHER_LOG);
            return;
        }
        if (data.getBussinessCode() == 0) {
            try {
                List<MonitoringOrderRep> monitoringOrderListData = data.getBussinessData();
                if (monitoringOrderListData == null || monitoringOrderListData.isEmpty()) {
                    // No active order: reset the local repository, show home mode, mark a local
                    // status 1 order as status 5, clear order data, disconnect the stored device,
                    // and stop the BLE service and both executors.
                    OBRepo.instance.reset();

                    refreshHomeData(true);
                    checkUpdate();
                    SDCardUtil.writeBleLog("服务器无监测单", Constants.BLE_OTHER_LOG);
                    OrderData orderData = OrderManager.getInstance().getCurOrderData();
                    if (orderData != null && orderData.getStatus() == 1) {
                        orderData.setStatus(5);
                        OrderManager.getInstance().updateOrderData(orderData);
                    }

                    AccountManager.clearOrderData();
                    String currentDeviceMac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
                    if (!StringUtils.isEmpty(currentDeviceMac)) {
                        NortevexProductManager.getInstance(mActivity).disConnectNortevexBle(currentDeviceMac);
                    }
                    mActivity.stopService(new Intent(mActivity, NortevexBleService.class));
                    cancelTask();
                } else {
                    for (MonitoringOrderRep monitoringOrderRep : monitoringOrderListData) {
                        OrderData orderData = OrderManager.getInstance().getCurOrderDataByCustoryOrderId(monitoringOrderRep.getCustodyOrderId());
                        // Only orders with custody status 1 are applied; any other entry is
                        // skipped.
                        if (monitoringOrderRep.getCustodyStatus() == 1) {
                            // A stored order keeps a local status of 2 or 4 and otherwise takes
                            // the server status; a new order gets a remind time of -1 and the
                            // server's end time.
                            if (orderData != null) {
                                //本地状态为2或4时保持不变
                                if (orderData.getStatus() != 2 && orderData.getStatus() != 4) {
                                    orderData.setStatus(monitoringOrderRep.getCustodyStatus());
                                } else {
                                    orderData.setStatus(orderData.getStatus());
                                }
                                com.nortevex.ble.utils.SDCardUtil.currentMonitorNo = orderData.getCustodyNo();
                            } else {
                                orderData = new OrderData();
                                orderData.setRemindTime(-1L);
                                orderData.setEndTime(monitoringOrderRep.getEndTime());
                                com.nortevex.ble.utils.SDCardUtil.currentMonitorNo = monitoringOrderRep.getCustodyNo();
                                orderData.setStatus(monitoringOrderRep.getCustodyStatus());
                            }
                            orderData.setStartTime(monitoringOrderRep.getStartTime());
                            orderData.setPatientId(monitoringOrderRep.getWearId());
                            orderData.setPatientName(monitoringOrderRep.getRealName());
                            orderData.setCustodyProjectId(monitoringOrderRep.getCustodyProjectId());
                            orderData.setCustodyNo(monitoringOrderRep.getCustodyNo());
                            orderData.setCustodyOrderId(monitoringOrderRep.getCustodyOrderId());
                            orderData.setCustodyStatus(monitoringOrderRep.getCustodyStatus());
                            orderData.setSubmitRemindTime(monitoringOrderRep.getRemindTime());
                            orderData.setDeviceHostMac(monitoringOrderRep.getDeviceHostMac());
                            orderData.setDeviceNo(monitoringOrderRep.getDeviceNo());
                            orderData.setActivationCode(monitoringOrderRep.getActivationCode());
                            // Same limit update as in getDeviceHost; the order also stores the
                            // hours and hours + 12, for example 24 and 36.
                            if (monitoringOrderRep.getMonitorHour() != null && monitoringOrderRep.getMonitorHour() > 0) {
                                Constants.AUTO_END_MONITOR_TIME_HOUR = monitoringOrderRep.getMonitorHour();
                                Constants.AUTO_END_MONITOR_TIME_MILLIONS = monitoringOrderRep.getMonitorHour() * 60 * 60 * 1000;
                                Constants.SET_MAX_MONITOR_TIME = (monitoringOrderRep.getMonitorHour() + 12) * 60 * 60;
                                Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                orderData.setDeviceMaxMonitorTime(monitoringOrderRep.getMonitorHour() + 12);
                                orderData.setAutoEndMonitorTime(monitoringOrderRep.getMonitorHour());
                            }
                            // The maximum monitor time must be pushed to the device when the reset
                            // status is null or 0.
                            orderData.setIsNeedUpdateMaxMonitorTime(monitoringOrderRep.getDeviceHourResetStatus() == null || (monitoringOrderRep.getDeviceHourResetStatus() != null && monitoringOrderRep.getDeviceHourResetStatus() == 0));
                            // The device must be returned unless isSendBack is exactly 0; null
                            // counts as needing a return.
                            if (monitoringOrderRep.getIsSendBack() != null && monitoringOrderRep.getIsSendBack() == 0) {
                                orderData.setIsNeedBackDevice(false);
                            } else {
                                orderData.setIsNeedBackDevice(true);
                            }
                            // Persists the merged order; the result is only logged below.
                            boolean isUpdateSucc = OrderManager.getInstance().addOrUpdateOrderData(orderData);

                            if (!StringUtils.isEmpty(monitoringOrderRep.getActivationCode())) {
                                // The activation code lookup runs asynchronously and later sets
                                // the order's valid-until time.
                                getActivationService(orderData, monitoringOrderRep.getCustodyNo(), monitoringOrderRep.getActivationCode());
                            }

                            // Mirrors the order onto the saved account so that account-based
                            // readers see the same custody and device.
                            AccountManager.sUserBean = AccountManager.getAccountUserBean();
                            if (AccountManager.sUserBean != null) {
                                AccountManager.sUserBean.setPatientId(monitoringOrderRep.getWearId());
                                AccountManager.sUserBean.setPatientName(monitoringOrderRep.getRealName());
                                AccountManager.sUserBean.setCustodyNo(monitoringOrderRep.getCustodyNo());
                                AccountManager.sUserBean.setCustodyOrderId(monitoringOrderRep.getCustodyOrderId());
                                AccountManager.sUserBean.setCustodyProjectId(monitoringOrderRep.getCustodyProjectId());
                                AccountManager.sUserBean.setDeviceNo(monitoringOrderRep.getDeviceNo());
                                AccountManager.sUserBean.setDeviceHostMac(monitoringOrderRep.getDeviceHostMac());
                                AccountManager.sUserBean.setActivationCode(monitoringOrderRep.getActivationCode());
                                AccountManager.sUserBean.setNeedUpdateMaxMonitorTime(monitoringOrderRep.getDeviceHourResetStatus() == null || (monitoringOrderRep.getDeviceHourResetStatus() != null && monitoringOrderRep.getDeviceHourResetStatus() == 0));
                                if (monitoringOrderRep.getMonitorHour() != null && monitoringOrderRep.getMonitorHour() > 0) {
                                    AccountManager.sUserBean.setDeviceMaxMonitorTime(monitoringOrderRep.getMonitorHour() + 12);
                                    AccountManager.sUserBean.setAutoEndMonitorTime(monitoringOrderRep.getMonitorHour());
                                }
                                AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                            }

                            refreshHomeData(false);
                            if (isUpdateSucc) {
                                DebugLog.e("监测单数据更新成功===" + monitoringOrderRep.getCustodyNo());
                            } else {
                                DebugLog.e("监测单数据更新失败===" + monitoringOrderRep.getCustodyNo());
                            }
                            // Elapsed time now counts from the server's start time.
                            startDate = TimeUtils.string2Date(monitoringOrderRep.getStartTime());
                            LocalApplication.getInstance().setCurrentOrderData(orderData);
                            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);
                            String currentDeviceMac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
                            String currentDeviceName = StringUtils.isEmpty(monitoringOrderRep.getDeviceName()) ? monitoringOrderRep.getDeviceModelNo() : monitoringOrderRep.getDeviceName();
                            String deviceAddressShow = currentDeviceName + "-" + monitoringOrderRep.getDeviceNo();
                            String deviceTypeNo = monitoringOrderRep.getDeviceTypeNo();
                            // Device type numbers map to BLE types: 03 to TER03, 02 and 07 to
                            // TER01, anything else to 0; checkIsBleState offers ending only for
                            // TER01.
                            int connectDeviceType = 0;
                            if ("03".equals(deviceTypeNo)) {
                                connectDeviceType = Constants.BLE_DEVICE_TER03;
                            }
                            if ("02".equals(deviceTypeNo) || "07".equals(deviceTypeNo)) {
                                connectDeviceType = Constants.BLE_DEVICE_TER01;
                            }
                            PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", connectDeviceType);
                            // Stores the host MAC upper-cased, with a label of the device name (or
                            // the model when the name is empty) joined to the serial by a hyphen.
                            LocalDataManager.saveCurrMacName(monitoringOrderRep.getDeviceHostMac().toUpperCase(), deviceAddressShow);
                            // Local status 2 or 4: the Android 11 dialog may stop the flow here;
                            // otherwise the upload check in HomeActivityNew runs unless the app is
                            // returning from the upload-fail page, the flag is consumed, and the
                            // method returns before checkPermission.
                            if (orderData.getStatus() != null && (orderData.getStatus() == 2 || orderData.getStatus() == 4)) {
                                if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
                                    PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity,false, "");
                                    return;
                                }
                                Activity currentActivity = LocalApplication.getInstance().getCurrentActivity();
                                SDCardUtil.writeBleLog("点击了结束按钮或者失败过", Constants.BLE_OTHER_LOG);
                                if (currentActivity instanceof HomeActivityNew) {
                                    HomeActivityNew homeActivityNew = (HomeActivityNew) currentActivity;
                                    if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                                        homeActivityNew.checkMonitorAndValidEcgData();
                                    }
                                    IS_UPLOAD_FAIL_PAGE_TO_BACK = false;
                                }
                                refreshHomeData(false);
                                return;
                            }
                        }
                    }
                    // Reached when no order caused an early return; with at least one status 1
                    // order the mode is monitoring, so granted permissions start monitoring.
                    checkPermission();
                }
            } catch (Exception e) {
                SDCardUtil.writeCommonLog("服务器无监测单: " + e.getMessage(), Constants.BLE_OTHER_LOG);
                e.printStackTrace();
                checkUpdate();
            }
        } else {
            ToastUtils.showToast(mActivity, data.getBussinessMsg());
            checkUpdate();
        }
    }

    private void getActivationService(OrderData orderData, String custodyNo, String activationCode) {
        // Looks up the activation code. For the package with code 01 and a positive value in
        // hours, valid-until is the activation time plus hours * 3,600,000 ms, so 48 hours adds
        // 172,800,000 ms. The result goes to the order, OrderManager, the account and the
        // in-memory order; missing data or any exception leaves them unchanged.
        GetActivationCodeInfoRequestBean bean = new GetActivationCodeInfoRequestBean();
        bean.setCustodyNo(custodyNo);
        bean.setActivationCode(activationCode);
        RtHttp.setObservable(MobileApi.GetActivationCodeInfo(bean))
                .setShowWaitingDialog(false, mActivity).subscriber(new ApiSubscriber<BaseBean<GetActivationCodeInfoResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetActivationCodeInfoResultBean> data) {
                        try {
                            if (data.getBussinessCode() == 0) {
                                List<GetActivationCodeInfoResultBean.PackageItemDTO> packageItem = data.getBussinessData().getPackageItem();
                                if (data.getBussinessData() == null || packageItem == null || packageItem.size() <= 0) {
                                    return;
                                }
                                if (!StringUtils.isEmpty(data.getBussinessData().getActivationTime())) {
                                    for (GetActivationCodeInfoResultBean.PackageItemDTO dto : packageItem) {
                                        if (dto.getPackageCode().equals("01") && !StringUtils.isEmpty(data.getBussinessData().getActivationTime())) {
                                            if (dto.getPackageValue() > 0f) {
                                                long activationCodeValidTime = TimeUtils.string2Milliseconds(data.getBussinessData().getActivationTime()) + (long) (dto.getPackageValue() * 3600f * 1000f);
                                                orderData.setActivationCodeValidTime(activationCodeValidTime);
                                                OrderManager.getInstance().updateOrderData(orderData);
                                                AccountManager.sUserBean = AccountManager.getAccountUserBean();
                                                if (AccountManager.sUserBean != null) {
                                                    AccountManager.sUserBean.setActivationCodeValidTime(activationCodeValidTime);
                                                    AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                                                }
                                                LocalApplication.getInstance().setCurrentOrderData(orderData);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogUtils.getInstance().closeDialog();
                    }
                });
    }

    /**
     * 获取需要寄回主机的监测单列表
     */
    private void getNeedExpressList() {
        // Finds the first order whose host must be sent back (isSendBack 1), stores it as the
        // pending return and shows the return dialog unless the app is returning from the
        // upload-fail page. An empty list, a non-zero code, an exception or a transport error
        // clear the pending return; a non-empty list without such an order leaves the previous
        // value in place.
        if (!NetworkUtil.isConnected()) {
            ToastUtils.showToast(mActivity, getString(R.string.network_is_not_available));
            return;
        }
        MonitoringOrderReq monitoringOrderReq = new MonitoringOrderReq();
        if (AccountManager.getAccountUserBean() == null) {
            return;
        }
        monitoringOrderReq.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.getNeedExpressList(monitoringOrderReq))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitoringOrderRep>> data) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (data.getBussinessCode() == 0) {
                            try {
                                List<MonitoringOrderRep> needExpressList = data.getBussinessData();
                                if (needExpressList == null || needExpressList.isEmpty()) {
                                    DebugLog.e("当前无需要寄回的主机=====");
                                    LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(null);
                                } else {
                                    for (MonitoringOrderRep rep : needExpressList) {
                                        if (rep.getIsSendBack() != null && rep.getIsSendBack() == 1) {
                                            DebugLog.e("当前有需要寄回的主机，监测单号,主机序列号=====" + rep.getCustodyNo() + "," + rep.getDeviceNo());
                                            LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(rep);
                                            if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                                                showNeedDeviceBackDialog(rep.getCustodyNo(), rep.getDeviceNo(), rep.getDeviceModelNo());
                                            }
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                DebugLog.e("获取需要寄回主机对应监测单列表发生异常=====\n" + e.getMessage());
                                LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(null);
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                            LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(null);
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    private void connectDevice(BluetoothDevice deviceInfo, boolean needClearCache) {
        // Tells the product manager whether to clear device data, then connects the given device,
        // or curDevice, directly. With neither, it falls back to scanning for the stored MAC and
        // connecting when found; an empty MAC stops here.
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(needClearCache);
        if (deviceInfo == null) {
            deviceInfo = curDevice;
        }
        if (deviceInfo != null) {
            Log.e(TAG, "currentConnectDevice  onNortevexBleManagerReady222===" + deviceInfo.getName() + "," + deviceInfo.getAddress());
            NortevexProductManager.getInstance(LocalApplication.getInstance()).connectNortevexBle(deviceInfo);
        } else {
            String currentDeviceMac;
            if (curDevice != null) {
                currentDeviceMac = curDevice.getAddress();
            } else {
                currentDeviceMac = PreferencesUtils.getString(getActivity(), "CURRENT_CONNECT_DEVICE_MAC", "");
            }
            if (TextUtils.isEmpty(currentDeviceMac)) {
                DebugLog.e("current connect macAddress === is null");
                return;
            }
            DebugLog.e("current connect macAddress ===" + currentDeviceMac);
            String currentMac;
            if (!TextUtils.isEmpty(currentDeviceMac)) {
                currentMac = currentDeviceMac;
            } else {
                currentMac = PreferencesUtils.getString(getActivity(), "CURRENT_CONNECT_DEVICE_MAC");
            }
            NortevexScanManager.getInstance(getActivity()).startScanAndConnect(getActivity(), currentMac);
        }
    }

    private void reconnectDevice(String currentMAC) {
        // When the manager for the MAC is missing, disconnected or not ready, scan-and-connect
        // runs, deferred by any FreqControl wait. When it is ready, the BLE service is started if
        // it is not running and, if the order asks for it, the maximum monitor time in seconds is
        // written as 3 bytes: 36 hours gives 36 * 3600 = 129,600 s.
        NortevexBleManager bleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMAC);
        if (bleManager == null || !bleManager.isConnected() || !bleManager.isReady()) {
            long scanDelayTime = FreqControl.getScanDelayTime(mActivity);
            if (scanDelayTime == 0) {
                startScanAndConn(currentMAC);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    startScanAndConn(currentMAC);
                }, scanDelayTime);
            }
        } else {
            if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                NortevexBleService.startMe(mActivity);
            }
            OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
            if (currentOrderData != null && currentOrderData.getIsNeedUpdateMaxMonitorTime()) {
                int maxMonitorTime = Constants.SET_MAX_MONITOR_TIME;
                if (currentOrderData.getDeviceMaxMonitorTime() != null) {
                    maxMonitorTime = currentOrderData.getDeviceMaxMonitorTime() * 60 * 60;
                }
                byte[] data = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ, CommonUtil.int2ByteArray3Byte(maxMonitorTime));
                bleManager.writeCmdData(data);
                writeCmdLog("更新最大监测时长：" + CommonUtil.bytes2HexStr(data));
            }
        }
    }

    private void startScanAndConn(String currentMAC) {
        // Sets the clear-data and DFU flags to false before scanning for the MAC, then makes sure
        // the BLE service is running.
        NortevexProductManager.getInstance(mActivity).setNeedClearDataDevice(false);
        NortevexProductManager.getInstance(mActivity).setIsDfuModel(false);
        NortevexScanManager.getInstance(mActivity).startScanAndConnect(mActivity, currentMAC);
        if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
            DebugLog.e(TAG, "NortevexBleService已停止运行222===");
            NortevexBleService.startMe(mActivity);
        }
    }

    private void writeCmdLog(String content) {
        com.nortevex.ecgtoc.utils.LogUtils.writeSendCmdLog(content);
    }

    /** 需要启动的任务  监测页面绘图任务  专门用来操作业务的任务 */


    private void startAllTask() {
        // Runs only with an order, BLE available, a stored MAC and monitoring mode. A reconnect
        // happens when the order is under its maximum hours, or over it while the delay deadline
        // is still ahead; here isMoreThanMaxMonitorHour is true before the deadline. The draw and
        // business executors then start if they are not already running.
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData == null) {
            return;
        }
        if (!checkBleParam()) {
            return;
        }
        tvOrderNo.setText(getString(R.string.tip_180) + orderData.getCustodyNo());
        String currentMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
        if (TextUtils.isEmpty(currentMAC)) {
            return;
        }
        if (isMonitoringDevice) {//正在监测
            long delayValidTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), 0);
            boolean isMoreThanMaxMonitorHour = false;
            if (delayValidTimeMaxMonitor != 0 && (System.currentTimeMillis() < delayValidTimeMaxMonitor)) {
                isMoreThanMaxMonitorHour = true;
            }
            if (!CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData) ||
                    (CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData)
                            && isMoreThanMaxMonitorHour)) {
                reconnectDevice(currentMAC);
            }
            try {

                if (isShutDownDrawEcgTask()) {
                    startDrawEcgExecutor();
                }

                if (isShutDownControllBusinessTask()) {
                    startControlBusinessExecutor();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void cancelControlBusinessTask() {
        // Cancels the future with interruption, then shuts the pool down and nulls it, so
        // isShutDownControllBusinessTask reports stopped.
        if (controlBusinessScheduledFuture != null) {
            controlBusinessScheduledFuture.cancel(true);
        }
        if (controlBusinessExecutorService != null) {
            controlBusinessExecutorService.shutdownNow();
            controlBusinessExecutorService = null;
        }
    }

    private void startControlBusinessExecutor() {
        try {
            // Replaces any running task. It ticks every second after a 1 s delay; ticks while the
            // app is in the background skip all work and do not advance count. Every tick updates
            // the timer, and even counts also query device parameters and refresh heart rate, so
            // those run about every 2 seconds.
            cancelControlBusinessTask();
            controlBusinessExecutorService = Executors.newScheduledThreadPool(2);
            controlBusinessScheduledFuture = controlBusinessExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (CommonUtil.isRunBackground(mActivity)) return;
                    count++;
                    try {
                        showTimeData();
                        if (count % 2 == 0) {
                            getBleParamInfo();
                            setHeartRate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean isShutDownDrawEcgTask() {
        // True when the task was never started, was cancelled (null) or has terminated.
        return (drawEcgExecutorService == null || (drawEcgExecutorService != null && drawEcgExecutorService.isTerminated()));
    }

    public boolean isShutDownControllBusinessTask() {
        return (controlBusinessExecutorService == null || (controlBusinessExecutorService != null && controlBusinessExecutorService.isTerminated()));
    }


    private void readMacSucc(String macAddress) {
        // Only the first MAC after each connect is stored; the connect event resets hasReadMac.
        if (!hasReadMac) {
            LocalDataManager.saveCurrHostMac(macAddress);
            hasReadMac = true;
        }
    }

    private void updateSN(String deviceSn) {
        // Ignores empty values and the placeholder "--"; the first valid serial after a connect is
        // shown, stored and checked against the order.
        if (!hasReadSn) {
            if (!TextUtils.isEmpty(deviceSn) && !StringUtils.equals(deviceSn, "--")) {
                tvDeviceNo.setText(getString(R.string.tip_276) + deviceSn);
                LocalDataManager.saveCurrHostSN(deviceSn);
                checkSNMacNotMatch(deviceSn);
                hasReadSn = true;
            }
        }
    }

    //校验主机序列号、MAC与监测单是否一致
    private void checkSNMacNotMatch(String hostSn) {
        // Skips when the order lacks a serial or host MAC, or no host MAC has been read. Both
        // comparisons ignore case, and a mismatch in either one is reported on each call.
        OrderData currentOrderData = getCurrOrderData();
        if (currentOrderData == null) {
            return;
        }
        String deviceNoFromServer = currentOrderData.getDeviceNo();//服务器上存储的序列号
        String deviceHostMac = currentOrderData.getDeviceHostMac();//此设备关联的主机MAC地址
        if (TextUtils.isEmpty(deviceNoFromServer) || TextUtils.isEmpty(deviceHostMac)) {
            return;
        } else {
            String hostMAC = LocalDataManager.getCurrHostMac();
            if (TextUtils.isEmpty(hostMAC)) {
                return;
            }
            if (!deviceNoFromServer.equalsIgnoreCase(hostSn) || !deviceHostMac.equalsIgnoreCase(hostMAC)) {
                //上传异常
                ExReportManager.reportDevOps(currentOrderData, "和业务单中信息不一致");
            }
        }
    }

    /**
     * Time of the last Bluetooth-off toast; 0 until the first one.
     */
    public long lastTipTime;

    /**
     * Called from the business executor. Reads heart rate from the BLE service's filter and
     * updates the UI on the main thread. Only 30 to 200 bpm is shown; with alarms on, a value
     * outside the bounds adds a warning record and may play the alarm, but only for orders whose
     * activation code is still valid. In-range values first process cached warnings; after the
     * code expires every call processes the cache. A disconnected device resets the display.
     */
    private void setHeartRate() {
        try {
            int filterHandler = NortevexBleService.getFilterHandler();
            int heartRate = FilterUtil.getInstance().getHeartRate(filterHandler);
            String currentMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager manager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMAC);
            if (getActivity() == null) return;
            if (manager != null && manager.isConnected()) {
                getActivity().runOnUiThread(() -> {
                    OrderData currOrder = getCurrOrderData();
                    // Values outside 30 to 200 count as no reading: the text shows "---" and both
                    // rings go to 0.
                    if (heartRate >= 30 && heartRate <= 200) {
                        tvHeartRate.setText("" + heartRate);
                        circleProgress.setValue(Float.parseFloat("" + heartRate));
                        circleProgressOutSide.setValue(Float.parseFloat("" + heartRate));
                    } else {
                        tvHeartRate.setText("---");
                        circleProgress.setValue(0f);
                        circleProgressOutSide.setValue(0f);
                    }

                    writeDataChangeLog(currOrder, heartRate);

                    boolean enableTipVoice = false;
                    if (heartRate >= 30 && heartRate <= 200) {
                        if (!PreferencesManager.getInstance().getEcgAlertSwitch()) {
                            PlayerManager.getInstance().stop();
                            TextViewUtil.clearTextColorGradient(tvHeartRate);
                            tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            spMax = PreferencesManager.getInstance().getEcgAlertHighValue();
                            spMin = PreferencesManager.getInstance().getEcgAlertLowValue();
                            enableTipVoice = PreferencesManager.getInstance().getEcgAlertTipVoice();
                            // A bound of 0 or less disables that side; with spMax 120 and spMin
                            // 50, 130 bpm takes the alarm branch while 90 stays normal.
                            if ((heartRate <= spMax || spMax <= 0) && (heartRate >= spMin || spMin <= 0)) {
                                if (currOrder != null && !StringUtils.isEmpty(currOrder.getActivationCode())) {
                                    if (System.currentTimeMillis() <= currOrder.getActivationCodeValidTime()) {
                                        processWarnCacheRecord(currOrder);
                                    }
                                }
                                PlayerManager.getInstance().stop();
                                TextViewUtil.clearTextColorGradient(tvHeartRate);
                                tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                if (currOrder != null && !StringUtils.isEmpty(currOrder.getActivationCode())) {
                                    if (System.currentTimeMillis() <= currOrder.getActivationCodeValidTime()) {
                                        //距最近一条报警记录超过continuousTime时，先处理已缓存的报警记录
                                        List<WarnCacheRecord> allWarnCacheDataByProcessStatus =
                                                OrderManager.getInstance().getAllWarnCacheDataByProcessStatus(currOrder.getCustodyNo(), 1);
                                        // If the newest cached warning, the last in the list, is
                                        // more than continuousTime (10 s) old, the cached ones are
                                        // processed before the new one is added.
                                        if (allWarnCacheDataByProcessStatus != null && allWarnCacheDataByProcessStatus.size() > 0) {
                                            long lastWarnTime = allWarnCacheDataByProcessStatus.
                                                    get(allWarnCacheDataByProcessStatus.size() - 1).getWarnTime();
                                            if (System.currentTimeMillis() - lastWarnTime > continuousTime) {
                                                processWarnCacheRecord(currOrder);
                                            }
                                        }
                                        // Every out-of-range call adds a record with the current
                                        // rate and spMax.
                                        WarnCacheManager.addNewWarnCacheRecord(heartRate, currOrder.getCustodyNo(), spMax);
                                        if (enableTipVoice) {
                                            PlayerManager.getInstance().play();
                                        } else {
                                            PlayerManager.getInstance().stop();
                                        }
                                        // A red gradient across the heart rate text is the visible
                                        // alarm.
                                        TextViewUtil.setTextColorGradient(tvHeartRate, new int[]{
                                                        getResources().getColor(R.color.color_read_FF5400),
                                                        getResources().getColor(R.color.color_read_FF5400),
                                                        getResources().getColor(R.color.color_read_FF0018)},
                                                new float[]{0f, 0.6f, 0.9f}, Shader.TileMode.CLAMP);
                                    } else {
                                        PlayerManager.getInstance().stop();
                                        TextViewUtil.clearTextColorGradient(tvHeartRate);
                                        tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                                    }
                                } else {
                                    PlayerManager.getInstance().stop();
                                    TextViewUtil.clearTextColorGradient(tvHeartRate);
                                    tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                        }
                    } else {
                        PlayerManager.getInstance().stop();
                        TextViewUtil.clearTextColorGradient(tvHeartRate);
                        tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                    }

                    // Once the activation code has expired, cached warnings are processed on every
                    // call.
                    if (currOrder != null && !StringUtils.isEmpty(currOrder.getActivationCode())) {
                        if (System.currentTimeMillis() > currOrder.getActivationCodeValidTime()) {
                            processWarnCacheRecord(currOrder);
                        }
                    }
                });
            } else {
                getActivity().runOnUiThread(() -> {
                    PlayerManager.getInstance().stop();
                    tvHeartRate.setText("---");
                    tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                    circleProgress.setValue(0f);
                    circleProgressOutSide.setValue(0f);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processWarnCacheRecord(OrderData currentOrder) {
        // Hands the order's cached warnings to WarnCacheManager with a listener that treats
        // success and error alike.
        WarnCacheManager.processRecords(getActivity(), currentOrder, new UploadUserEventListenerImpl());
    }

    /**
     * Success and error lead to the same follow-up, so a failed upload still triggers the source 2
     * refresh event.
     */
    class UploadUserEventListenerImpl implements WarnCacheManager.OnUploadEventResultListener {
        @Override
        public void onSuccess(int type) {
            processWarnCacheRecordSuccess(type);
        }

        @Override
        public void onError(int type) {
            processWarnCacheRecordSuccess(type);
        }
    }

    private void uploadAndSaveUserEventRecord(List<UserEventRecord> list, int source) {
        // source is passed through to the listener; the tap button uses 0, while the event handler
        // passes 1, 2 or 5.
        WarnCacheManager.uploadAndSaveUserEventRecord(getActivity(), list, source, new UploadUserEventListenerImpl());
    }

    private void processWarnCacheRecordSuccess(int source) {
        // After a source 2 upload, posts a member event refresh of type 3; the event handler here
        // acts only on types 1, 2, 4 and 5, so this does not start another upload.
        if (source == 2) {
            UploadMemberEventRecordEvent eventRecordEvent = new UploadMemberEventRecordEvent();
            eventRecordEvent.setType(3);
            sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, eventRecordEvent);
        }
    }

    private void getBleParamInfo() {
        // Called every 2 seconds while monitoring. Once type is 1 it only reports completion.
        // Otherwise, with the stored MAC connected and count above 3, it sends one query per call
        // in this order: power, RSSI, MAC together with serial, then business status, and each
        // answer arrives as an event that sets its flag. When all five flags are set, type becomes
        // 1 and completion is posted.
        if (type == 1) {
            sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
            return;
        }
        String currentMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager manager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMAC);
        if (!TextUtils.isEmpty(currentMAC)
                && manager != null
                && NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMAC).isConnected()) {
            // count rises once per foreground second, so queries begin at the first even count
            // above 3, about 4 seconds after the task starts.
            if (count > 3) {
                if (!hasReadPower) {
                    byte[] powerReadReq = NortevexBleCommandUtil.getPowerReadReq((byte) 2);
                    manager.writeCmdData(powerReadReq);
                    writeCmdLog("读取电量：" + CommonUtil.bytes2HexStr(powerReadReq));
                    return;
                }
                if (!hasReadRssi) {
                    manager.readRssiInfo();
                    return;
                }
                // The MAC query has no return, so the serial query goes out in the same call.
                if (!hasReadMac) {
                    byte[] macReadReq = NortevexBleCommandUtil.getMACReadReq(SeqDefinedUtils.READ_HOST_MAC);
                    manager.writeCmdData(macReadReq);
                    writeCmdLog("读取主机MAC：" + CommonUtil.bytes2HexStr(macReadReq));
                }
                if (!hasReadSn) {
                    byte[] snReadReq = NortevexBleCommandUtil.getSNReadReq((byte) 2);
                    manager.writeCmdData(snReadReq);
                    writeCmdLog("读取主机序列号：" + CommonUtil.bytes2HexStr(snReadReq));
                    return;
                }
                if (!hasOpenBusiness) {
                    OrderData orderData = getCurrOrderData();
                    // Business status is queried only while the order is under its maximum hours
                    // or its delay deadline is still ahead; the call returns either way, so the
                    // completion check below is not reached until the flag is set.
                    long delayValidTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), 0);
                    boolean isMoreThanMaxMonitorHour = false;
                    if (delayValidTimeMaxMonitor != 0 && (System.currentTimeMillis() < delayValidTimeMaxMonitor)) {
                        isMoreThanMaxMonitorHour = true;
                    }
                    if (!CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData) ||
                            (CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData)
                                    && isMoreThanMaxMonitorHour)) {
                        byte[] data = NortevexBleCommandUtil.getStatusReadReq((byte) 2);
                        writeCmdLog("读取业务单状态：" + CommonUtil.bytes2HexStr(data));
                        manager.writeCmdData(data);
                    }
                    return;
                }
            }
        }
        boolean flag = hasReadPower && hasReadRssi && hasReadSn && hasReadMac && hasOpenBusiness;
        if (flag) {
            type = 1;
            sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
        }
    }


    /**
     * Tick counter of the business task; it is never reset here, so it keeps growing across
     * restarts of the task.
     */
    long count = 0;
    ScheduledFuture<?> controlBusinessScheduledFuture = null;

    private void showTimeData() {
        // Runs on the business executor each second. Shows the time elapsed since startDate and,
        // while Bluetooth is off, a toast at most every 3 seconds, only with the app in the
        // foreground and the fill process status other than 2.
        String timeDifference = CommonUtil.getTimeDifferenceMonitor(startDate, new Date());
        boolean isShowTip;
        if (!BleCommandUtil.isBlueEnable(mActivity) &&
                (lastTipTime == 0 || System.currentTimeMillis() - lastTipTime >= 3000)) {
            lastTipTime = System.currentTimeMillis();
            isShowTip = true;
        } else {
            isShowTip = false;
        }

        getActivity().runOnUiThread(() -> {
            try {
                if (isShowTip) {
                    if (CommonUtil.isRunForeground(LocalApplication.getInstance())) {
                        if (LocalApplication.getInstance().getToFillEcgProcessStatus() != 2) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
                        }
                    }
                }
                if (tvShowTime != null && timeDifference != null) {
                    tvShowTime.setText(timeDifference);
                }
            } catch (Exception e) {

            }
        });

    }

    private void startDrawEcgExecutor() {
        // Replaces any draw task, resets the busy flag and draws every DRAW_RATE ms after a 1 s
        // delay, skipping ticks while the app is in the background.
        try {
            cancelDrawEcgTask();
            drawEcgExecutorService = Executors.newScheduledThreadPool(3);
            atomicBooleanDraw.set(false);
            startDrawEcgScheduledFuture = drawEcgExecutorService.scheduleAtFixedRate(() -> {
                if (CommonUtil.isRunBackground(mActivity)) return;
                showDrawEcgData();
            }, 1000, DRAW_RATE, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ScheduledFuture<?> startDrawEcgScheduledFuture = null;
    /**
     * Busy flag for showDrawEcgData.
     */
    private AtomicBoolean atomicBooleanDraw = new AtomicBoolean(false);


    private void cancelDrawEcgTask() {
        // Same teardown as the business task: cancel with interruption, then shut down and null
        // the pool.
        if (startDrawEcgScheduledFuture != null) {
            startDrawEcgScheduledFuture.cancel(true);
        }
        if (drawEcgExecutorService != null) {
            drawEcgExecutorService.shutdownNow();
            drawEcgExecutorService = null;
        }
    }

    private void showDrawEcgData() {
        // compareAndSet lets one run in at a time; a run that finds the flag set skips its tick,
        // and the finally block clears it even after an exception.
        if (atomicBooleanDraw.compareAndSet(false, true)) {
            try {
                drawEcgData(R.id.ecgGLSurfaceViewChannelMII);
                drawCount++;
                if (drawCount == 10) {
                    drawCount = 0;
                }
            } catch (java.lang.Exception e) {
                if (Constants.Debug) {
                    LogUtils.e(TAG, e);
                }
            } finally {
                atomicBooleanDraw.set(false);
            }
        }
    }

    private void resetDrawDataAndClearGlView() {
        // The queue and the view are cleared together so old samples are not drawn onto a cleared
        // screen.
        miiQueue.clear();
        ecgGLSurfaceViewChannelMII.clearDraw();
        ecgGLSurfaceViewChannelMII.clearDrawData();
    }


    private boolean checkBleParam() {
        // Returns false with a toast when the phone lacks BLE or Bluetooth is off.
        PackageManager packageManager = mActivity.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_142));
            return false;
        }
        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
            return false;
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Receivers and executors are released before the base class teardown.
        unregisterReceiver();
        BlueToothReceiverUtils.unRegisterDynomicBlueToothReceiver(mActivity);
        cancelTask();
        super.onDestroy();
    }

    private void cancelTask() {
        cancelControlBusinessTask();
        cancelDrawEcgTask();
    }

    private void resetFilter() {
        // Resets the frame parser and the ECG filter used by the BLE service, so heart rate
        // restarts from new data after a connect.
        LongBleDataParser.getInstance().resetData();
        FilterManager.getInstance().resetFilter(NortevexBleService.getFilterHandler());
    }

    private void resetDraw() {
        // Disconnect cleanup: clears the parser, the queue and the view, and puts heart rate, RSSI
        // and power back to placeholders.
        LongBleDataParser.getInstance().resetData();
        miiQueue.clear();
        ecgGLSurfaceViewChannelMII.clearDraw();
        ecgGLSurfaceViewChannelMII.clearDrawData();
        tvHeartRate.setText("---");
        tvDeviceRssi.setText("---");
        tvDevicePower.setText("---");
        ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
        ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
    }

    private void readFWVersion(NortevexBleManager bleManager) {
        // Reads the firmware version only when none is stored; changeBtnState clears the stored
        // value in home mode.
        String deviceSystemVerions = PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "");
        if (TextUtils.isEmpty(deviceSystemVerions)) {
            byte[] data = NortevexBleCommandUtil.getFWReadReq(SeqDefinedUtils.MONITORING_READ_FW_VERSION);
            bleManager.writeCmdData(data);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        // Receives device and app events on the main thread. The current MAC and its manager are
        // looked up once per event, and bleManager may be null.
        if (customEvent != null) {
            String currentMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
            NortevexBleManager bleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMAC);
            switch (customEvent.getCode()) {
                case C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE://心电数据
                    // Samples arriving while the app is in the background are dropped; the lock on
                    // the queue serialises appends and trimming.
                    if (CommonUtil.isRunBackground(mActivity)) return;
                    synchronized (miiQueue) {
                        try {
                            int[] ecgData = (int[]) customEvent.getData();
                            if (ecgData != null) {
                                receiveEcgData(ecgData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugLog.e("ecgDataError===" + e.getMessage());
                        }
                    }
                    break;
                case C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA://重置绘图数据
                    LongBleDataParser.getInstance().resetData();
                    resetDrawDataAndClearGlView();
                    break;
                case C.EventCode.BLE_ACTION_CONNECT_CHANGE://蓝牙
                    // On connect the parameter check restarts: type goes to 2, the power, RSSI,
                    // serial and MAC flags are cleared, and the filter and drawing are reset.
                    if (((BleConnectChange) customEvent.getData()).isBleConnected()) {
                        LocalApplication.getInstance().setClickCloseImageBtn(false);
                        type = 2;
                        hasReadPower = false;
                        hasReadRssi = false;
                        hasReadSn = false;
                        hasReadMac = false;
                        resetFilter();
                        resetDrawDataAndClearGlView();
                        ivNormalPoint.setImageResource(R.drawable.img_home_monitor_device_ble_point_normal);
                        if (bleManager != null) {
                            readFWVersion(bleManager);
                        }

                        OrderData currentOrder = getCurrOrderData();
                        if (bleManager != null) {
                            int currMTU = bleManager.getMtu();
                            String s = "蓝牙连接成功，当前Mtu = " + currMTU;
                            if (currentOrder != null) {
                                s += "，" + currentOrder.getCustodyNo() + "，" + currentOrder.getDeviceModelNo() + "-" + currentOrder.getDeviceNo();
                            }
                            com.nortevex.ecgtoc.utils.LogUtils.writeOtherLog(s);
                            // With a monitoring order (status 1), a connection whose MTU is 20 is
                            // logged and dropped.
                            if (currentOrder != null && currentOrder.getStatus() == 1 && currMTU == 20) {
                                s += "，断开连接";
                                com.nortevex.ecgtoc.utils.LogUtils.writeOtherLog(s);
                                if (bleManager.isConnected()) {
                                    bleManager.disconnect();
                                }
                            }
                        }
                    } else {
                        // On disconnect, type returns to 2, the alarm sound stops and the display
                        // is reset.
                        type = 2;
                        PlayerManager.getInstance().stop();
                        resetDraw();
                        ivNormalPoint.setImageResource(R.drawable.img_monitor_device_ble_point_fall_off);
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_SN://主机序列号
                    updateSN((String) customEvent.getData());
                    break;
                case C.EventCode.BLE_READ_BUSINESS_STATUS://业务状态
                    // A closed business status sends the open command when allowed; an open one
                    // completes the last parameter flag.
                    if ((boolean) customEvent.getData()) {
                        DebugLog.e("首页业务状态已开启");
                        hasOpenBusiness = true;
                    } else {
                        hasOpenBusiness = false;
                        openBusWhenErrorHostStatus(bleManager);
                    }
                    break;
                case C.EventCode.BLE_WRITE_BUSINESS_STATUS://读取业务状态
                    // After a successful status write, the status is read back to confirm it.
                    if ((boolean) customEvent.getData()) {
                        byte[] statusReadReq = NortevexBleCommandUtil.getStatusReadReq(SeqDefinedUtils.READ_BUS_STATUS);
                        writeCmdLog("读取业务状态：" + CommonUtil.bytes2HexStr(statusReadReq));
                        bleManager.writeCmdData(statusReadReq);
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_POWER://电量
                    power = (Float) customEvent.getData();
                    // A null power value ends handling with hasReadPower still unset, so the power
                    // query repeats.
                    if (power == null) {
                        return;
                    }
                    hasReadPower = true;
                    // With project_version set, the raw value is shown: percent for TER011, new
                    // TER010, TER012 and EP-3, volts otherwise. Without it, TER012 and EP-3 show a
                    // whole percent, truncated (87.6 becomes 87%), TER011 and new TER010 show a
                    // level word, and the icon follows that word.
                    if (PreferencesManager.getInstance().getBoolean("project_version")) {
                        if (isTer011() || NortevexBleManager.isTer010New || isTer012() || isEP3()) {
                            tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f", power) + "%"));
                        } else {
                            tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f", power) + "V"));
                        }
                    } else {
                        if (isTer011() || NortevexBleManager.isTer010New || isTer012() || isEP3()) {
                            String powerStr = CommonUtil.getCommonPowerStr(power);
                            if (isTer012() || isEP3()) {
                                tvDevicePower.setText(power.intValue() + "%");
                            } else {
                                tvDevicePower.setText(powerStr);
                            }
                            if (powerStr.equals(getString(R.string.tip_172))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_high);
                            } else if (powerStr.equals(getString(R.string.tip_173))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_middle);
                            } else if (powerStr.equals(getString(R.string.tip_174))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_lower);
                            } else {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
                            }
                        } else {
                            // Other models use getPowerStr's level text for both the icon and the
                            // label.
                            String powerStr = CommonUtil.getPowerStr(power);
                            if (powerStr.equals(getString(R.string.tip_172))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_high);
                            } else if (powerStr.equals(getString(R.string.tip_173))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_middle);
                            } else if (powerStr.equals(getString(R.string.tip_174))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_lower);
                            } else {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
                            }
                            tvDevicePower.setText(powerStr);
                        }
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_RSSI://rssi
                    hasReadRssi = true;
                    int rssi = (int) customEvent.getData();
                    if (PreferencesManager.getInstance().getBoolean("project_version")) {
                        tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), "" + rssi));
                    } else {
                        // Without project_version, RSSI becomes a level word: tip_172 at or above
                        // SIGNAL_MAX, tip_173 from SIGNAL_MIN up to SIGNAL_MAX, tip_174 below
                        // SIGNAL_MIN.
                        if (rssi >= Constants.SIGNAL_MAX) {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                            tvDeviceRssi.setText(getString(R.string.tip_172));
                        } else if (rssi >= Constants.SIGNAL_MIN && rssi < Constants.SIGNAL_MAX) {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                            tvDeviceRssi.setText(getString(R.string.tip_173));
                        } else if (rssi < Constants.SIGNAL_MIN) {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                            tvDeviceRssi.setText(getString(R.string.tip_174));
                        } else {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                            tvDeviceRssi.setText("---");
                        }
                    }
                    break;
                case C.EventCode.BLE_ACTION_ECG_DATA_FALL_OFF_CHANGE://掉帧提示
                    boolean isLostFrame = (boolean) customEvent.getData();
                    changeFallOffFrameStatus(isLostFrame);
                    break;
                case C.EventCode.REFRESH_TAB_FRAGMENT_DATA://刷新tab数据
                    RefreshTabDataEvent refreshTabDataEvent = (RefreshTabDataEvent) customEvent.getData();
                    // Type 1 selects this tab again and fetches orders and pending returns; type 4
                    // only switches to home mode.
                    if (refreshTabDataEvent.getType() == 1) {
                        currentTabIndex = 1;
                        DebugLog.e(TAG, "REFRESH_TAB_FRAGMENT_DATA HomeFragment===");
                        getMonitoringCustodyOrder();
                        getNeedExpressList();
                    }
                    if (refreshTabDataEvent.getType() == 4) {
                        refreshHomeData(true);//刷新首页数据
                    }
                    break;
                case C.EventCode.READ_MAC_SUCC://主机MAC
                    String hostMac = (String) customEvent.getData();
                    readMacSucc(hostMac);
                    break;
                case C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT://用户事件记录
                    UploadMemberEventRecordEvent eventRecordEvent = (UploadMemberEventRecordEvent) customEvent.getData();
                    // Type 4 processes cached warnings; types 1, 2 and 5 upload the attached
                    // records with the type as source; type 3 does nothing here.
                    if (eventRecordEvent.getType() == 4) {
                        processWarnCacheRecord(OrderManager.getInstance().getCurOrderData());
                    }
                    List<UserEventRecord> eventRecordList = eventRecordEvent.getUserEventRecordList();
                    if (eventRecordList != null && eventRecordList.size() > 0) {
                        if (eventRecordEvent.getType() == 1 || eventRecordEvent.getType() == 2) {
                            DebugLog.e(TAG, "开始上传本地上传失败的用户事件记录===");
                            uploadAndSaveUserEventRecord(eventRecordList, eventRecordEvent.getType());
                        }

                        if (eventRecordEvent.getType() == 5) {
                            DebugLog.e(TAG, "开始上传蓝牙推送过来的用户拍一拍用户事件记录===");
                            uploadAndSaveUserEventRecord(eventRecordList, eventRecordEvent.getType());
                        }
                    }

                    break;
                case C.EventCode.NETWORK_ACTION_STATE_CHANGE://下载更新
                    boolean isShow = (boolean) customEvent.getData();
                    // True starts the pending update download.
                    if (isShow) {
                        UpdateManager.getInstance().startDownload();
                    }
                    break;
                case C.EventCode.END_MONITOR_CHECK_APP_UPDATE://检查更新
                    // Once the user has closed an optional update, no further update checks run in
                    // this session.
                    if (LocalApplication.getInstance().isHasClickUpdateCloseBtn()) {
                        SDCardUtil.writeBleLog("已点击过非强制更新当中的关闭按钮，使用过程中不再检查更新===", Constants.FRAME_TO_FILL_ECG_DATA);
                        return;
                    }
                    LocalApplication.getInstance().setCheckUpdateApp(true);
                    checkUpdate();
                    break;
                case C.EventCode.SHOW_MONITOR_PERMISSION_DIALOG://监测权限弹框
                    showMonitorPermissionDialog();
                    break;
                case C.EventCode.ACTION_SWITCH_LANGUAGE://切换语言
                    DebugLog.e(TAG, "收到首页切换语言广播，刷新页面");
                    // The activity is recreated for the new language and orders are fetched again.
                    getActivity().recreate();
                    getMonitoringCustodyOrder();
                    break;
            }
        }
    }

    private void openBusWhenErrorHostStatus(NortevexBleManager bleManager) {
        // Sends the open-business write for a status 1 order that is under its maximum hours or
        // still before its delay deadline, logs it with an EP-3 text when DeviceTransfer reports
        // EP-3, and reports the event; in that case bleManager must not be null.
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData != null) {
            long delayValidTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), 0);
            boolean isMoreThanMaxMonitorHour = false;
            if (delayValidTimeMaxMonitor != 0 && (System.currentTimeMillis() < delayValidTimeMaxMonitor)) {
                isMoreThanMaxMonitorHour = true;
            }
            if (orderData.getStatus() == 1 && (!CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData) ||
                    (CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData)
                            && isMoreThanMaxMonitorHour))) {//监测中，且未超过最大监测时长或仍在延时有效期内
                byte[] data = NortevexBleCommandUtil.getStatusWriteReq((byte) 2, (byte) 0x01);
                String monitoringLog;
                String bleErrorLog;
                if (DeviceTransfer.isEP3()) {
                    monitoringLog = "EP-3首页业务状态未开启，继续开启业务单";
                    bleErrorLog = "EP-3业务状态未开启";
                } else {
                    monitoringLog = "首页业务状态未开启或已关闭，继续开启业务单：";
                    bleErrorLog = "业务状态关";
                }
                writeCmdLog(monitoringLog + CommonUtil.bytes2HexStr(data));
                bleManager.writeCmdData(data);
                ExReportManager.reportDevOps(orderData, bleErrorLog + "，发送蓝牙命令开启");
            }
        }
    }

    private boolean isTer011() {
        // Model checks compare the order's model number exactly; with no order they return false.
        OrderData currentOrderData = getCurrOrderData();
        if (currentOrderData != null && "TER011".equals(currentOrderData.getDeviceModelNo())) {
            return true;
        }
        return false;
    }

    private boolean isTer012() {
        OrderData currentOrderData = getCurrOrderData();
        if (currentOrderData != null && "TER012".equals(currentOrderData.getDeviceModelNo())) {
            return true;
        }
        return false;
    }

    private boolean isEP3() {
        OrderData currentOrderData = getCurrOrderData();
        if (currentOrderData != null && "EP-3".equals(currentOrderData.getDeviceModelNo())) {
            return true;
        }
        return false;
    }

    private OrderData getCurrOrderData() {
        // Prefers the in-memory order; otherwise it loads one from OrderManager and caches it
        // there, possibly as null.
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrderData == null) {
            currentOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
        }
        return currentOrderData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUnReadMsgCountEvent(RefreshUnReadMsgCountEvent payloadEvent) {
        refreshUnReadCountByView(ivMsgNoRead);
    }

    /**
     * Static, so one 2 s window is shared by both directions and by all instances: any change
     * within 2 s of the last one shown is ignored.
     */
    private static long lastShowLostTipTime = 0;

    public void changeFallOffFrameStatus(boolean isLostFrame) {
        // Lost frames show the warning tip and hide the rings; recovery hides the tip and shows
        // the rings again.
        if (isLostFrame) {
            if (lastShowLostTipTime == 0 || System.currentTimeMillis() - lastShowLostTipTime >= 2000) {
                lastShowLostTipTime = System.currentTimeMillis();
                llWrongBleContent.setVisibility(View.VISIBLE);
                llNormalBleContent.setVisibility(View.INVISIBLE);
                tvWrongBleTip.setText(getString(R.string.tip_277));
                ivBlePoint.setImageResource(R.drawable.img_monitor_device_ble_point_fall_off);
                circleProgress.setVisibility(View.INVISIBLE);
                circleProgressOutSide.setVisibility(View.INVISIBLE);
            }
        } else {
            if (lastShowLostTipTime == 0 || System.currentTimeMillis() - lastShowLostTipTime >= 2000) {
                lastShowLostTipTime = System.currentTimeMillis();
                tvWrongBleTip.setText("");
                llWrongBleContent.setVisibility(View.INVISIBLE);
                llNormalBleContent.setVisibility(View.VISIBLE);
                circleProgress.setVisibility(View.VISIBLE);
                circleProgressOutSide.setVisibility(View.VISIBLE);
                ivNormalPoint.setImageResource(R.drawable.img_home_monitor_device_ble_point_normal);
            }
        }
    }

    /**
     * Starts at -1 so the first heart rate is logged at once.
     */
    private long lastLogTime = -1;

    private void writeDataChangeLog(OrderData currOrder, int rate) {
        // Logs at most one heart rate per minute.
        if (System.currentTimeMillis() - lastLogTime > 60 * 1000) {
            lastLogTime = System.currentTimeMillis();
            com.nortevex.ecgtoc.utils.LogUtils.writeHeartChangeLog("心率值变化：" + rate);
        }

    }
}
