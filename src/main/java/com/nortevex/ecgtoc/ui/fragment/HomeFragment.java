/*
 * Runs the home screen of the ECG app. It fetches the user's active monitoring order from the
 * server and shows either an idle connect layout or a live monitoring layout, then takes the user
 * through permission checks, Bluetooth LE scanning and device connection. EventBus events from the
 * BLE layer put samples into a concurrent queue, and a 40 ms scheduled task drains that queue into
 * the OpenGL ECG view. A second task runs once a second: it updates elapsed time, reads device
 * parameters one step at a time, and refreshes heart rate with alarm recording. The order fetch in
 * onResume decides through refreshHomeData which mode applies, and checkPermission then leads to
 * startMonitoring or startScan; static flags and Constants fields are shared with other classes.
 */
package com.nortevex.ecgtoc.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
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
import com.bigkoo.pickerview.CommonSelectOptionsPickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.littlejie.circleprogress.CircleProgress;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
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
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.bean.entity.CommonRecyclerItemData;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;
import com.nortevex.ecgtoc.bean.entity.ScanedBleDevice;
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
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.WarnCacheManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgCacheDataShortLong;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.receiver.NetworkReceiver;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.activity.other.DeviceBackActivity;
import com.nortevex.ecgtoc.ui.activity.scankit.DefinedActivity;
import com.nortevex.ecgtoc.ui.common.NotificationInfoActivity;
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
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TextViewUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.CustomCommonRecyclerDialog;
import com.nortevex.ecgtoc.widget.CustomUpdateDialog;
import com.nortevex.ecgtoc.widget.DownloadApkDialog;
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
import com.nortevex.lib.bean.api.MemberEventSaveRequestBean;
import com.nortevex.lib.bean.api.MonitoringOrderRep;
import com.nortevex.lib.bean.api.MonitoringOrderReq;
import com.nortevex.lib.bean.api.UpdateRequestBean;
import com.nortevex.lib.bean.api.UpdateResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;
import com.nortevex.lib.util.LoadingDialogUtils;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    /**
     * Request code given to PermissionsUtil by checkPermission when no order is being monitored,
     * so a granted permission leads to a scan; MONITORING_PERMISSION_REQUEST_CODE is used instead
     * while an order is active.
     */
    public static int SCAN_CONNECT_DEVICE_REQUEST_CODE = 0x00C8; //200
    public static int MONITORING_PERMISSION_REQUEST_CODE = 0x00C9;//201
    public static int REQUEST_CODE_DOWNLOAD_APK_EXTERNAL_STORAGE = 0x00CA;//202
    public static int REQUEST_CODE_EXTERNAL_STORAGE = 0x00CB;//203
    private final static String TAG = HomeFragment.class.getSimpleName();

    /**
     * Request code for the unknown-sources settings screen opened by
     * toInstallPermissionSettingIntent; onActivityResult matches on it to recheck the install
     * right.
     */
    private static final int REQUEST_CODE_INSTALL_PERMISSION = 0x0067;
    /**
     * Grid count passed to the ECG view's initView, both during initData and on every switch back
     * to the idle layout.
     */
    private final static int GRID_VNUM_30 = 31;

    @BindView(R.id.ecgGLSurfaceViewChannelMII)
    ECGGLSurfaceView ecgGLSurfaceViewChannelMII;
    @BindView(R.id.circle_progress)
    CircleProgress circleProgress;
    @BindView(R.id.tv_wrong_ble_tip)
    TextView tvWrongBleTip;
    @BindView(R.id.circle_progress_out_side)
    CircleProgress circleProgressOutSide;

    @BindView(R.id.iv_msg_no_read)
    ImageView ivMsgNoRead;
    @BindView(R.id.iv_setting_monitor_permission)
    ImageView ivSettingMonitorPermission;
    @BindView(R.id.iv_user_event_recording)
    ImageView ivUserEventRecording;
    @BindView(R.id.rl_home_tool_bar)
    RelativeLayout rlHomeToolBar;
    @BindView(R.id.tv_title_tip)
    TextView tvTitleTip;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_device_no)
    TextView tvDeviceNo;
    @BindView(R.id.tv_device_power)
    TextView tvDevicePower;
    @BindView(R.id.tv_device_rssi)
    TextView tvDeviceRssi;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.tv_heart_rate)
    TextView tvHeartRate;

    @BindView(R.id.iv_ble_point)
    ImageView ivBlePoint;
    @BindView(R.id.iv_normal_point)
    ImageView ivNormalPoint;
    @BindView(R.id.iv_device_power)
    ImageView ivDevicePower;
    @BindView(R.id.iv_device_rssi)
    ImageView ivDeviceRssi;

    @BindView(R.id.iv_draw_ecg_status)
    ImageView ivDrawEcgStatus;
    @BindView(R.id.tv_cancel_order)
    TextView tvCancelOrder;
    @BindView(R.id.btn_ble_state)
    TextView btnBleState;
    //蓝牙链接
    @BindView(R.id.ll_normal_ble_content)
    LinearLayout llNormalBleContent;
    @BindView(R.id.ll_wrong_ble_content)
    LinearLayout llWrongBleContent;
    @BindView(R.id.rl_monitor_content)
    LinearLayout rlMonitorContent;

    @BindView(R.id.ecgch1S)
    TextView ecgch1S;
    @BindView(R.id.ecgch1R)
    TextView ecgch1R;
    @BindView(R.id.ll_change_speed_and_chr_content)
    LinearLayout llChangeSpeedAndChrContent;
    @BindView(R.id.tv_show_time)
    TextView tvShowTime;

    /**
     * Model names that getScanDevice accepts; initData fills it and keeps it in step with the
     * stored preference.
     */
    private List<String> spList = new ArrayList<>();
    /**
     * Progress of the device checks in getBleParamInfo. It is 2 while power, RSSI, serial and
     * business status are still being read, and 1 once all four are known; every connect or
     * disconnect event sets it back to 2.
     */
    private int type = 2;
    /**
     * Samples waiting to be drawn. The EventBus handler appends on the main thread and the draw
     * task polls on a scheduler thread, which is why a concurrent queue is used. receiveEcgData
     * trims from the head, so the oldest samples are dropped first.
     */
    private final ConcurrentLinkedQueue<Integer> miiQueue = new ConcurrentLinkedQueue<Integer>();
    /**
     * Number of queued samples needed before drawing starts, or restarts after the queue has run
     * dry. setDrawDataCahe sets it to half of the view's current total point count.
     */
    private int DrawDataCacheMII = 0;
    private float DrawDataCaheRate = 0.5f;
    /**
     * Period of the draw task in milliseconds; it also scales how many samples each tick draws
     * through FRAME_DOTS_PER.
     */
    private int DRAW_RATE = 40;
    /**
     * Samples drawn per tick, computed as (int)(DRAW_RATE * FRAME_DOTS_PERMM_TER011): 40 * 0.25 =
     * 10 samples every 40 ms, which is 250 samples per second.
     */
    private int FRAME_DOTS_PER;
    private float FRAME_DOTS_PERMM_TER011 = 0.25f;
    /**
     * True while the user has paused drawing by tapping the ECG view. drawEcgData then leaves the
     * queue alone, and only receiveEcgData's cap limits how much builds up.
     */
    private boolean isStopMII = false;
    public String downloadUrl = "";
    /**
     * Set once the first-use tutorial dialog has been shown, so onResume shows it at most once per
     * fragment instance.
     */
    public boolean dialogIsShow = false;
    private List<CommonRecyclerItemData> speedDataList = new ArrayList<>();
    private List<CommonRecyclerItemData> Ch1RDataList = new ArrayList<>();
    /**
     * Index preselected in the range picker; the picker writes the chosen index back here before
     * applying it.
     */
    private int selectCh1Option = 3;
    /**
     * True while the server reports an active monitoring order; refreshHomeData sets it. It
     * decides what the main button does, which request code checkPermission uses, and whether a
     * granted permission starts monitoring or a scan.
     */
    public boolean isMonitoringDevice = false;

    //连接相关
    private long continuousTime = 10 * 1000; //首页检测是否连续大于10s 阀值
    private long lastClickTime = 0;
    private long clickCount = 1;
    /**
     * Device chosen when a scan ends with exactly one match; connectCurrentDevice and
     * connectDevice use it, and getDeviceHost marks the connection as not scan-based when it is
     * null.
     */
    private BluetoothDevice curDevice = null;
    /**
     * Type code from DeviceTransfer.deviceTypeByName for curDevice; connectCurrentDevice maps 1 to
     * 4 onto BLE device constants and returns at once for 0.
     */
    private int currentType;
    //连接相关--扫描
    private int bleType = 0;
    /**
     * MAC address that getScanDevice skips when matching TTR devices.
     */
    private String scanExCludeMac = "";
    DeviceUtils deviceUtils = new DeviceUtils();
    //提示语
    private WarnServiceDescDialog warnServiceDescDialog;
    private CustomCommonConfirmFourDialog cancelMonitorDialog;
    private CustomCommonConfirmFourDialog endMonitorDialog;
    HomeFirstShowDialog dialog;
    private NeedDeviceBackDialog showNeedDeviceBackDialog;
    private CustomCommonConfirmThreeDialog scanErrorDeviceDialog;

    LoadingDialog customDialog;

    /**
     * Progress flags for getBleParamInfo. They are static, so every instance of this fragment
     * shares them. Power, RSSI, serial and business flags are cleared on each connect event (code 20).
     */
    public static boolean hasReadSn = false;
    public static boolean hasOpenBusiness = false;
    public static boolean hasReadPower = false;
    public static boolean hasReadRssi = false;
    public static CustomUpdateDialog updateDialog;
    /**
     * Matches gathered in the current scan. onResume replaces it with an empty list, and stopScan
     * reads its size to choose between retry, direct connect and the scan page.
     */
    private List<ScanResult> scanResults;
    private NortevexScanManager nortevexScanManager;
    private DownloadApkDialog downloadApkDialog;

    private CommonSelectOptionsPickerView customEcgCh1RDialog;
    private CustomCommonRecyclerDialog customEcgSDialog;
    private CustomCommonConfirmThreeDialog agreeInstallApkPermissionDialog;
    private HomeMonitorPermissionDialog homeMonitorPermissionDialog;

    /**
     * When true, the one-time data back-fill through HomeActivity and the device-return dialog are
     * skipped. The back-fill paths in startMonitoring and handleOrderData set it back to false
     * after checking it, so it suppresses only one run.
     */
    public static boolean IS_UPLOAD_FAIL_PAGE_TO_BACK = false;
    private NetworkReceiver mNetReceiver;// 网络状态变化的广播
    /**
     * RSSI of the device found by a single-match scan, stored in stopScan.
     */
    public int currentConnectDeviceRssi;

    /**
     * Index of the selected tab. showNeedDeviceBackDialog shows only on tab 1, and a
     * REFRESH_TAB_FRAGMENT_DATA event of type 1 sets it.
     */
    public static int currentTabIndex = 1;


    /**
     * 初始化监听
     */

    PermissionsUtil.IPermissionsResult downLoadApkPermissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {

        }

        @Override
        public void forbitPermissons() {
            // A refusal runs checkDownLoadApkPermission again, so the request repeats until it is
            // granted.
            checkDownLoadApkPermission();
        }
    };


    /**
     * Collects BLE scan results for startScan. When the scanner stops, stopScan picks the next
     * step from how many matching devices were found.
     */
    private final NortevexScanCallBack scanCallback = new NortevexScanCallBack() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            if (scanResults == null) {
                scanResults = new ArrayList<>();
            }
            // Duplicates are detected by advertised name only. A result with a null name never
            // counts as already present, so it is passed to the device check each time.
            Boolean exists = false;
            for (ScanResult sn : scanResults) {
                if (result.getScanRecord().getDeviceName() != null && result.getScanRecord().getDeviceName().equals(sn.getScanRecord().getDeviceName())) {
                    exists = true;
                }
            }
            if (exists == false) {

                // Keeps only devices that checkIsNortevexDevice accepts at their RSSI.
                if (deviceUtils.checkIsNortevexDevice(getContext(), result.getDevice(), result.getRssi())) {
                    scanResults.add(result);
                }
            }
            // Logging only: it falls back to the scan record's name when the device reports none.
            if (result.getDevice().getName() == null) {
                Log.d(TAG, "onScanResult " + result.getScanRecord().getDeviceName() + "(ScanRecord)");
            } else {
                Log.d(TAG, "onScanResult " + result.getDevice().getName() + " " + result.getDevice().getAddress());
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {

            // A batch delivery replaces the gathered list outright and closes the scanning dialog.
            scanResults = results;
            if (scanResults != null) {
                int i = scanResults.size();
            }

            if (scanResults != null) {
                int i = scanResults.size();
            }
            dismissDialog();
        }

        @Override
        public void onScanFailed(int errorCode) {
            ToastUtils.showToast(getActivity(), "连接失败");
            Log.d(TAG, "onScanFailed===");
        }

        @Override
        public void stopScan() {
            Log.d(TAG, "stopScan===");
            dismissDialog();
            // With no match, an empty-result dialog offers a retry, and the retry calls startScan
            // again.
            if (scanResults == null || scanResults.size() == 0) {
                final ScanResultEmptyDialog dialog = new ScanResultEmptyDialog(getActivity());
                dialog.setConfirmClickListener(() -> {
                    dialog.dismissDialog();
                    startScan();
                });
                dialog.showDialog();
                return;
            } else if (scanResults.size() == 1) {
                ScanResult scanRecord = scanResults.get(0);
                if (scanRecord.getDevice().getName() != null || scanRecord.getScanRecord().getDeviceName() != null) {
                    currentConnectDeviceRssi = scanRecord.getRssi();
                    curDevice = scanRecord.getDevice();
                    ScanedBleDevice bleDevice = getScanDevice(scanRecord.getDevice(), scanRecord.getRssi());
                    if (bleDevice == null) {
                        return;
                    }
                    String name = bleDevice.getBluetoothDevice().getName();
                    int deviceType = DeviceTransfer.deviceTypeByName(name, bleDevice.getShowName());
                    currentType = deviceType;

                    if (!TextUtils.isEmpty(name)) {
                        // Saves the display name so that getDeviceHost can fall back to it when
                        // the device reports no name of its own.
                        PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", bleDevice.getDefaultDeviceName());

                    }
                    dismissDialog();
                    connectCurrentDevice();
                }

            } else if (scanResults.size() > 1) {
                startScanBle();
                scanResults.clear();

            }
        }

        @Override
        public void checkLocalBleStatus(boolean isOpenBle, String errorMsg) {
            ToastUtils.showToast(getActivity(), errorMsg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause on to the ECG view and dismisses the tutorial dialog; onResume can show
        // the dialog again only while dialogIsShow is still false.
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
        // The tutorial shows only when no order is cached in the application, this instance has
        // not shown it yet, and the tutorial preference is still false.
        if (LocalApplication.getInstance().getCurrentOrderData() == null) {
            if (getActivity() != null && !dialogIsShow) {
                if (!PreferencesUtils.getBoolean(getActivity(), "IS_OPEN_USE_TUTORIAL_DIALOG", false)) {
                    dialog = new HomeFirstShowDialog(getActivity());
                    dialog.showDialog();
                    dialogIsShow = true;
                }
            }
        }
        // Every resume resets the manual-connect flag, fetches the monitoring order and the
        // device-return list again, and starts a fresh result list for the next scan.
        PreferencesUtils.putBoolean(mActivity, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN, false);
        getMonitoringCustodyOrder();
        getNeedExpressList();
        scanResults = new ArrayList<>();

    }

    @Override
    public void initView() {

        try {
            // Above KitKat the toolbar is pushed down by the status-bar height; a failure here
            // only prints its stack trace.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlHomeToolBar.getLayoutParams();
                params.setMargins(0, StatusBarUtils.getAndroidStatusBarHeight(LocalApplication.getInstance()), 0, 0);
                rlHomeToolBar.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initNoReadCountData(ivMsgNoRead);
    }

    @Override
    public void initData() {
        spList.clear();
        spList.add("TER011");
        spList.add("TER012");
        String preferSelectData = PreferencesManager.getInstance().getSelectProTypeName();
        String currentSelectData = GsonUtils.GsonString(spList);
        // The stored list is overwritten when it is empty or differs from the built-in list;
        // otherwise it is read back. Both branches leave spList equal to the built-in
        // TER011/TER012 list. On first launch, for example, the empty preference is replaced by
        // the JSON of those two names.
        if (TextUtils.isEmpty(preferSelectData) || !TextUtils.isEmpty(preferSelectData) && !currentSelectData.equals(preferSelectData)) {
            PreferencesManager.getInstance().setSelectProTypeName(GsonUtils.GsonString(spList));
        } else {
            spList = GsonUtils.getObjectList(preferSelectData, String.class);
        }

        // The grid is set up before the mode setters below, which read the view's total point
        // count to size the draw cache.
        if (ecgGLSurfaceViewChannelMII != null) {
            ecgGLSurfaceViewChannelMII.initView(mActivity, GRID_VNUM_30);
        }
        initSpeedDialogData();
        initCh1RDialogData();
        // setHomeData registers the receivers. setGlData creates dedMII, which drawEcgData reads
        // on every tick, so it has to exist before any draw task starts.
        setHomeData();
        try {
            setGlData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSpeedDialogData() {
        // Three speed levels; index 2 is marked selected, and the view starts at Level3 to match.
        speedDataList.clear();
        speedDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_speed_level1), false));
        speedDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_speed_level2), false));
        speedDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_speed_level3), true));
        ecgch1S.setText(speedDataList.get(2).getName());
        setEcgMode(ECGGLSurfaceView.EcgType.Speed, ECGGLSurfaceView.EcgLevel.Level3);
    }

    private void initCh1RDialogData() {
        // Five range levels. The label and the view start at index 3 and Level4, which matches the
        // initial selectCh1Option of 3.
        Ch1RDataList.clear();
        Ch1RDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_range_level1), false));
        Ch1RDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_range_level2), false));
        Ch1RDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_range_level3), false));
        Ch1RDataList.add(new CommonRecyclerItemData(4, getString(R.string.ecg_range_level4), false));
        Ch1RDataList.add(new CommonRecyclerItemData(5, getString(R.string.ecg_range_level5), true));
        ecgch1R.setText(Ch1RDataList.get(3).getName());
        //条件选择器
        List<String> ch1RDatas = new ArrayList<>();
        for (CommonRecyclerItemData commonRecyclerItemData : Ch1RDataList) {
            ch1RDatas.add(commonRecyclerItemData.getName());
        }

        // The picker stores the chosen index and applies it as a range change (type 1 in
        // changeRange0rSpeedLevel).
        customEcgCh1RDialog = new CommonSelectOptionsPickerView.Builder(mActivity, new CommonSelectOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectCh1Option = options1;
                changeRange0rSpeedLevel(selectCh1Option, 1);
            }
        }).setTitleText(getString(R.string.tip_261))
                .setSelectOptions(selectCh1Option).
                        setCancelColor(getResources().getColor(R.color.color_gray_666666)).
                        setSubmitColor(getResources().getColor(R.color.nortevexOrange)).
                        setTitleBgColor(getResources().getColor(R.color.white)).
                        setTitleColor(getResources().getColor(R.color.color_gray_333333)).
                        setLineSpacingMultiplier(2).
                        setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.set_psw_button_save)).build();

        customEcgCh1RDialog.setPicker(ch1RDatas);

        setEcgMode(ECGGLSurfaceView.EcgType.Range, ECGGLSurfaceView.EcgLevel.Level4);
    }

    /**
     * Recomputes the draw cache after every mode change, because the cache comes from the view's
     * current total point count.
     */
    private void setEcgMode(ECGGLSurfaceView.EcgType ecgtype, ECGGLSurfaceView.EcgLevel ecgLevel) {
        ecgGLSurfaceViewChannelMII.setEcgMode(ecgtype, ecgLevel);
        setDrawDataCahe();
    }

    private void setDrawDataCahe() {
        // For example, a view holding 1,000 points gives (int)(1000 * 0.5) = 500 samples required
        // before drawing starts.
        DrawDataCacheMII = (int) (ecgGLSurfaceViewChannelMII.getCurrTotalPointNumber() * DrawDataCaheRate);
    }

    /**
     * 实时绘图
     * @param ecgViewId
     */
    private void drawEcgData(int ecgViewId) {
        FRAME_DOTS_PER = (int) (DRAW_RATE * FRAME_DOTS_PERMM_TER011);
        switch (ecgViewId) {
            case R.id.ecgGLSurfaceViewChannelMII: {
                if (isStopMII) {
                    break;
                }
                ECGGLSurfaceView ecgGLSurfaceViewChannel = ecgGLSurfaceViewChannelMII;
                Queue<Integer> channelQueue = miiQueue;
                DrawEcgData dataReceiver = dedMII;
                int cache = DrawDataCacheMII;

                // Drawing waits until the queue holds DrawDataCacheMII samples. Once isEnough is
                // true, each tick draws whatever is queued until a tick finds the queue empty, and
                // then the threshold applies again.
                if (dataReceiver.isEnough == false && channelQueue.size() < cache) {
                    break;
                } else {
                    // The first tick that passes the threshold only records its start time and
                    // draws nothing.
                    if (dataReceiver.firtTime < 1) {
                        dataReceiver.firtTime = System.currentTimeMillis();
                        break;
                    }
                    // At most FRAME_DOTS_PER samples are taken per tick. With 7 queued and 10
                    // allowed, 7 are drawn. With 0 queued, isEnough drops to false.
                    int aMax = Math.min(FRAME_DOTS_PER, channelQueue.size());
                    dataReceiver.totalCount += aMax;
                    if (aMax < 1) {
                        dataReceiver.isEnough = false;
                        break;
                    } else {
                        dataReceiver.isEnough = true;
                        Integer[] queArray = new Integer[aMax];
                        // Polling can return fewer than aMax when receiveEcgData trims the same
                        // head at the same time. The array is then cut to the polled count and
                        // totalCount is corrected; for aMax 10 and 8 polled, 2 are subtracted.
                        int polled = 0;
                        for (int q = 0; q < aMax; ++q) {
                            Integer value = channelQueue.poll();
                            if (value == null) {
                                break;
                            }
                            queArray[polled++] = value;
                        }
                        if (polled < aMax) {
                            dataReceiver.totalCount -= aMax - polled;
                            if (polled == 0) {
                                break;
                            }
                            queArray = Arrays.copyOf(queArray, polled);
                        }
                        EcgData data = new EcgData();
                        data.queueArray = queArray;

                        // A drawing failure is logged and the tick ends; samples already polled
                        // are not put back.
                        try {
                            ecgGLSurfaceViewChannel.drawECG(queArray);
                        } catch (Exception e) {
                            LogUtils.e(TAG, e);
                        }
                        break;
                    }
                }
            }
            default:
                break;
        }
    }

    /**
     * 接收心电数据
     */
    private void receiveEcgData(int[] ecgData) {
        // Read before queuing, because it sizes the cap below.
        int end = ecgGLSurfaceViewChannelMII.getCurrTotalPointNumber();
        Queue<Integer> channelQueue = miiQueue;
        if (ecgData != null) {
            for (int i = 0; i < ecgData.length; i++) {
                try {
                    channelQueue.offer(ecgData[i]);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            int length = channelQueue.size();
            // Caps the backlog at four times the view's point count, with a floor of 1,250. A view
            // of 500 points gives max(1250, 2000) = 2000, so a queue of 2,100 after appending
            // drops its 100 oldest samples.
            int max = Math.max(1250, end * 4);
            if (length > max) {
                int remove = length - max;
                if (Constants.Debug) {
                    DebugLog.e(TAG, " 超过最大" + max + " 抛掉" + remove);
                }
                for (int i = 0; i < remove; i++) {
                    channelQueue.poll();
                }
            }

        }
    }

    private void checkUpdate() {
        // Asks the update service whether a newer build exists. The request reports version 38,
        // and checkUpdateDialog compares against that same literal. A non-zero business code
        // leaves updateResultBean unchanged, but checkUpdateDialog still runs on the earlier
        // value; errors are ignored.
        UpdateRequestBean updateRequestBean = new UpdateRequestBean();
        updateRequestBean.setApkType(Constants.CHECK_UPDATE_APK_TYPE);
        updateRequestBean.setVersionNo(String.valueOf(38));
        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem("https://api.vendor-update.example/api/Update/QueryUpdateSystem", updateRequestBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {
                    @Override
                    public void onNext(BaseBean<UpdateResultBean> response) {
                        try {
                            if (response.getBussinessCode() == 0) {
                                updateResultBean = response.getBussinessData();
                            }
                            checkUpdateDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugLog.e(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * Last update answer; checkUpdateDialog reads it, and goToDownload reads its mandatory flag.
     */
    private UpdateResultBean updateResultBean;

    /**
     * Shows nothing unless the server version is above 38. isMandatory 0 gives a closable dialog,
     * shown only while the application's check-update flag is true and the user has not closed
     * such a dialog before. isMandatory 1 gives a dialog with only the update action. Any earlier
     * update dialog is dismissed first, and both update buttons lead to
     * checkDownLoadApkPermission.
     */
    private void checkUpdateDialog() {
        if (updateResultBean != null) {
            if (updateResultBean.getVersionNo() > 38) {
                downloadUrl = updateResultBean.getVersionUrl();
                if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 0) {
                    if (!LocalApplication.getInstance().isCheckUpdateApp()) {
                        DebugLog.e(TAG, "非强制更新，打开应用之后已弹过升级弹框，不再弹出升级弹框==");
                        SDCardUtil.writeBleLog("非强制更新，打开应用之后已弹过升级弹框，不再弹出升级弹框==", Constants.BLE_OTHER_LOG);
                    } else {
                        if (LocalApplication.getInstance().isHasClickUpdateCloseBtn()) {
                            DebugLog.e(TAG, "已点击过非强制更新当中的关闭按钮，使用过程中不再检查更新===");
                            SDCardUtil.writeBleLog("已点击过非强制更新当中的关闭按钮，使用过程中不再检查更新===", Constants.FRAME_TO_FILL_ECG_DATA);
                            return;
                        }
                        DebugLog.e(TAG, "非强制更新，打开应用之后未弹过升级弹框，弹出升级弹框==");
                        SDCardUtil.writeBleLog("非强制更新，打开应用之后未弹过升级弹框，弹出升级弹框==", Constants.BLE_OTHER_LOG);
                        if (updateDialog != null) {
                            updateDialog.dismissDialog();
                            updateDialog = null;
                        }
                        //非强制
                        updateDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName(), updateResultBean.getDescription(), getString(R.string.tip_134), true);
                        updateDialog.showCancel(false, false);
                        updateDialog.showDialog();
                        updateDialog.setConfirmClickListener(new CustomUpdateDialog.ConfirmClickListener() {
                            @Override
                            public void confirmClick() {
                                updateDialog = null;
                                DebugLog.e(TAG, "非强制更新弹框，用户点击了更新按钮==");
                                SDCardUtil.writeBleLog("非强制更新弹框，用户点击了更新按钮==", Constants.BLE_OTHER_LOG);
                                checkDownLoadApkPermission();
                            }
                        });

                        updateDialog.setCancelClickListener(new CustomUpdateDialog.CancelClickListener() {
                            @Override
                            public void cancelClick() {
                                updateDialog = null;
                                DebugLog.e(TAG, "非强制更新弹框，用户点击了关闭按钮==");
                                SDCardUtil.writeBleLog("非强制更新弹框，用户点击了关闭按钮==", Constants.BLE_OTHER_LOG);
                                // Stored application-wide; from then on, checkUpdateDialog and the
                                // END_MONITOR_CHECK_APP_UPDATE handler stop offering optional
                                // updates.
                                LocalApplication.getInstance().setHasClickUpdateCloseBtn(true);
                            }
                        });
                    }

                } else if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 1) {
                    if (updateDialog != null) {
                        updateDialog.dismissDialog();
                        updateDialog = null;
                    }
                    //强制
                    updateDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName(), updateResultBean.getDescription(), getString(R.string.tip_134), false);
                    updateDialog.showCancel(false, false);
                    updateDialog.showDialog();
                    updateDialog.setConfirmClickListener(new CustomUpdateDialog.ConfirmClickListener() {
                        @Override
                        public void confirmClick() {
                            updateDialog = null;
                            DebugLog.e(TAG, "强制更新弹框，用户点击了更新按钮==");
                            SDCardUtil.writeBleLog("强制更新弹框，用户点击了更新按钮==", Constants.BLE_OTHER_LOG);
                            checkDownLoadApkPermission();

                        }
                    });
                }
            }
        }
    }


    /**
     * 判断版本更新SDCard读写权限
     */
    private void checkDownLoadApkPermission() {
        // When PermissionsUtil.isNeedRequestAndroid11Permission is true, its settings dialog is
        // shown and no download starts on this call.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, false, getString(R.string.tip_23));
            return;
        }
        checkIsAndroidInstallApk();
    }

    private void checkIsAndroidInstallApk() {
        // From Android 8.0 the app must hold the install-unknown-apps right before the download
        // dialog opens; without it the user is asked to grant it first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0新特性
            if (mActivity.getPackageManager().canRequestPackageInstalls()) {//有安装未知来源APK的权限
                goToDownload(downloadUrl);
            } else {//没有未知来源安装权限
                showAgreeInstallApkPermissionDialog();
            }
        } else {
            goToDownload(downloadUrl);
        }
    }

    /**
     * Declining sets the check-update flag again and calls checkUpdate, so the user is asked about
     * the update again. Accepting opens the system settings screen, and onActivityResult picks up
     * the outcome.
     */
    private void showAgreeInstallApkPermissionDialog() {
        if (agreeInstallApkPermissionDialog == null) {
            agreeInstallApkPermissionDialog = new CustomCommonConfirmThreeDialog(mActivity, getString(R.string.tip_262), getString(R.string.tip_263), R.color.color_gray_4E4E4E, true, false, -1);
        }
        agreeInstallApkPermissionDialog.setCancel(false, false);
        agreeInstallApkPermissionDialog.setCancelBtnText(getString(R.string.cancel));
        agreeInstallApkPermissionDialog.setConfirmBtnText(getString(R.string.tip_216));
        agreeInstallApkPermissionDialog.showDialog();
        agreeInstallApkPermissionDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                agreeInstallApkPermissionDialog = null;
                LocalApplication.getInstance().setCheckUpdateApp(true);
                checkUpdate();
            }
        });
        agreeInstallApkPermissionDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                agreeInstallApkPermissionDialog = null;
                toInstallPermissionSettingIntent();
            }
        });
    }

    /**
     * 8.0及以上系统兼容设置
     * 开启安装未知来源应用权限界面
     */
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The result returns in onActivityResult. RESULT_OK or a grant now on rechecks it;
        // anything else restarts the update prompt.
        startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSTALL_PERMISSION: {
                if (resultCode == Activity.RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && mActivity.getPackageManager().canRequestPackageInstalls())) {
                    checkIsAndroidInstallApk();
                } else {
                    //不允许
                    LocalApplication.getInstance().setCheckUpdateApp(true);
                    checkUpdate();
                }
            }
            break;
            // Request code 104 is handled only on Android 11 and later. Monitoring starts when
            // all-files access is now granted and an order is being monitored; otherwise nothing
            // happens.
            case 104: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()
                            && isMonitoringDevice) {
                        // 已获取权限
                        startMonitoring();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Any earlier download dialog is dismissed. A new one is created only when the update answer
     * carried a mandatory flag, so without one nothing is shown.
     */
    private void goToDownload(String downLoadUrl) {
        if (downloadApkDialog != null) {
            downloadApkDialog.dismissDialog();
            downloadApkDialog = null;
        }
        if (updateResultBean != null && updateResultBean.getIsMandatory() != null) {
            downloadApkDialog = new DownloadApkDialog(mActivity, downLoadUrl, updateResultBean.getIsMandatory());
        }
        if (downloadApkDialog != null) {
            downloadApkDialog.showDialog();
        }
    }


    /**
     * Registers the connectivity receiver and the Bluetooth-state receiver, which onDestroy
     * unregisters, then lets OrderManager set up its log upload data.
     */
    private void setHomeData() {
        initNetworkReceiver();
        BlueToothReceiverUtils.registerDynomicBlueToothReceiver(mActivity);//注册蓝牙开关广播

        OrderManager.getInstance().initUploadLogData();
    }


    @Override
    public void initEvent() {
    }

    /**
     * 注册网络状态变化广播
     */
    private void initNetworkReceiver() {
        mNetReceiver = new NetworkReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mNetReceiver, mFilter);
    }

    /**
     * 解注册广播
     */
    private void unregisterReceiver() {
        // Unregistering a receiver that was never registered throws; the exception is swallowed so
        // onDestroy continues.
        try {
            if (mNetReceiver != null) {
                mActivity.unregisterReceiver(mNetReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes one diagnostic log line with the stored device type and whether an order exists; it
     * changes no state.
     */
    private void checkHomeClick() {
        int connectDeviceType = PreferencesUtils.getInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
        OrderData currentOrder = getCurrOrderData();
        SDCardUtil.writeBleLog("首页点击判断是否存在监测单==connectType==currentOrder is not null===" + connectDeviceType + "," + (currentOrder != null), Constants.HOME_CLICK_LOG);
    }


    @OnClick({R.id.iv_msg, R.id.tv_cancel_order, R.id.btn_ble_state, R.id.ll_change_speed_and_chr_content,
            R.id.ecgGLSurfaceViewChannelMII, R.id.ecgch1S, R.id.iv_setting_monitor_permission, R.id.iv_user_event_recording, R.id.ll_wrong_ble_content, R.id.test})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_msg:
                Intent intent = new Intent(mActivity, NotificationInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_cancel_order:
                showCancelMonitorDialog();
                break;
            case R.id.iv_setting_monitor_permission:
                ARouter.getInstance().build("/app/MonitorPermissionSettingActivity").navigation();
                break;
            case R.id.iv_user_event_recording:
                // Debounced. The current order must have status 1; otherwise a toast explains and
                // nothing is recorded.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
                if (curOrderData == null || (curOrderData != null && curOrderData.getStatus() != 1)) {
                    ToastUtils.showToastDuration(mActivity, getString(R.string.tip_492), 3000);
                    return;
                }
                // Start time and creation time share one timestamp with event type 11. Upload
                // status 1 is also the value uploadAndSaveUserEventRecord writes on failure; only
                // a successful upload changes it to 2.
                UserEventRecord userEventRecord = new UserEventRecord();
                long curTimeMillions = System.currentTimeMillis();
                userEventRecord.setCreateTimeStr(TimeUtils.milliseconds2String(curTimeMillions, TimeUtils.DEFAULT_SDF));
                userEventRecord.setCreateTimeMillions(curTimeMillions);
                userEventRecord.setStartTimeStr(TimeUtils.milliseconds2String(curTimeMillions, TimeUtils.DEFAULT_SDF));
                userEventRecord.setStartTimeMillions(curTimeMillions);
                userEventRecord.setCustodyNo(curOrderData.getCustodyNo());
                userEventRecord.setEventType(11);
                userEventRecord.setUploadStatus(1);
                userEventRecord.setUserEventType("0002");//表示拍一拍的标识
                List<UserEventRecord> userEventRecordList = new ArrayList<>();
                userEventRecordList.add(userEventRecord);
                insertUserEventRecord(userEventRecordList);

                break;
            case R.id.btn_ble_state:
                // Runs the main-button flow, then logs what it was based on.
                checkIsBleState();
                checkHomeClick();
                break;
            case R.id.ecgGLSurfaceViewChannelMII:
                //点击暂停恢复绘制
                OrderData currentOrderData = OrderManager.getInstance().getCurOrderData();
                // The tap toggles pause only while the order has status 1. Resuming clears the
                // queue and the view, so drawing starts again from fresh samples instead of the
                // backlog.
                if (currentOrderData != null && currentOrderData.getStatus() == 1) {//开始监测状态
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    isStopMII = !isStopMII;
                    if (isStopMII) {
                        ivDrawEcgStatus.setImageResource(R.drawable.img_draw_ecg_play);
                    } else {
                        ivDrawEcgStatus.setImageResource(R.drawable.img_draw_ecg_pause);
                        resetDrawDataAndClearGlView();
                    }
                }
                break;
            case R.id.ll_change_speed_and_chr_content:
                showEcgCh1RDialog();
                break;
            case R.id.ecgch1S:
                showEcgChSDialog();
                break;
            case R.id.ll_wrong_ble_content:
                checkPermission();
                break;
            default:
                break;
        }
    }


    /**
     * 连接当前设备
     */
    private void connectCurrentDevice() {
        // A type of 0, meaning no recognised model, ends the call without any message.
        if (currentType == 0) {
            return;
        }
        if (curDevice == null || TextUtils.isEmpty(curDevice.getAddress())) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_150));
            return;
        }
        Integer resultDeviceType = 0;
        // Maps DeviceTransfer codes 1 to 4 onto the BLE device constants. Any other code leaves 0,
        // which takes the direct-connect branch.
        switch (currentType) {
            case 1:
                resultDeviceType = Constants.BLE_DEVICE_TFEM;
                break;
            case 2:
                resultDeviceType = Constants.BLE_DEVICE_TER03;
                break;
            case 3:
                resultDeviceType = Constants.BLE_DEVICE_TER01;
                break;
            case 4:
                resultDeviceType = Constants.BLE_DEVICE_TEMP;
                break;
            default:
                break;
        }
        // TER01 and TER03 devices first ask the server for their host. Other types open the
        // connecting dialog and connect at once.
        if (resultDeviceType == Constants.BLE_DEVICE_TER01 || resultDeviceType == Constants.BLE_DEVICE_TER03) {
            getDeviceHost(curDevice.getAddress(), curDevice.getName(), resultDeviceType);
        } else {
            showConDialogAndConnect(curDevice, false);
        }
    }


    /**
     * Looks up the device host by MAC. On success it builds the connection parameters and opens
     * the operation guide route. A non-zero business code shows the server's message in the scan
     * error dialog.
     */
    private void getDeviceHost(String deviceHostMac, String sn, Integer type) {
        String realSn;
        // When the device reports no name, the serial falls back to the name saved by the scan
        // callback.
        if (StringUtils.isEmpty(sn)) {
            realSn = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        } else {
            realSn = sn;
        }
        GetDeviceHostRequestBean getDeviceHostRequestBean = new GetDeviceHostRequestBean();
        getDeviceHostRequestBean.setDeviceHostMac(deviceHostMac);
        RtHttp.setObservable(MobileApi.GetDeviceHost("https://api.vendor-cloud.example:50020/device/getDeviceHost", getDeviceHostRequestBean))
                .setShowWaitingDialog(true, getActivity())
                .subscriber(new ApiSubscriber<BaseBean<GetDeviceHostResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetDeviceHostResultBean> response) {
                        try {
                            SDCardUtil.writeBleLog("检查主机(api返回成功)===\n" + GsonUtils.GsonString(response), Constants.BLE_OTHER_LOG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response.getBussinessCode() == 0) {
                            GetDeviceHostResultBean deviceHostResultBean = response.getBussinessData();
                            ConnectEcgDeviceParamBean connectEcgDeviceParamBean = new ConnectEcgDeviceParamBean();
                            // True only when no scanned device is held.
                            connectEcgDeviceParamBean.setScanQrConnect(curDevice != null ? false : true);
                            // Prefers the server's MAC, in upper case; an empty one keeps the
                            // address that was passed in.
                            if (!TextUtils.isEmpty(deviceHostResultBean.getMac())) {
                                connectEcgDeviceParamBean.setMac(deviceHostResultBean.getMac().toUpperCase());
                            } else {
                                connectEcgDeviceParamBean.setMac(deviceHostMac);
                            }
                            connectEcgDeviceParamBean.setSn(realSn);
                            connectEcgDeviceParamBean.setType(type);
                            connectEcgDeviceParamBean.setGuideImage(deviceHostResultBean.getGuideImage());
                            connectEcgDeviceParamBean.setGuideVideo(deviceHostResultBean.getGuideVideo());
                            // A positive monitoring length rewrites the shared limits in
                            // Constants. For 24 hours, auto-end becomes 86,400,000 ms and the
                            // maximum becomes (24 + 12) * 3600 = 129,600 s, which is 129,600,000
                            // ms for each model limit. Without a length, only the auto-end hour
                            // resets to 24.
                            if (deviceHostResultBean.getMonitorHour() != null && deviceHostResultBean.getMonitorHour() > 0) {
                                Constants.AUTO_END_MONITOR_TIME_HOUR = deviceHostResultBean.getMonitorHour();
                                Constants.AUTO_END_MONITOR_TIME_MILLIONS = deviceHostResultBean.getMonitorHour() * 60 * 60 * 1000;
                                Constants.SET_MAX_MONITOR_TIME = ((deviceHostResultBean.getMonitorHour() + 12) * 60 * 60);
                                Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                            } else {
                                Constants.AUTO_END_MONITOR_TIME_HOUR = 24;
                            }

                            ARouter.getInstance().build("/app/OperateDescActivity").withSerializable("EXTRA_OBJECT", connectEcgDeviceParamBean).navigation();

                        } else {
                            showScanErrorDialog(1, response.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        try {
                            SDCardUtil.writeBleLog("检查主机(api返回失败)===\n" + t.getMessage(), Constants.BLE_OTHER_LOG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closes the shared loading dialog, then chooses the toast by whether the
                        // device is offline.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 显示扫描二维码错误信息
     *
     * @param message
     */
    private void showScanErrorDialog(int type, String message) {
        // Type 1 shows the message from the server; any other type shows the default text. The
        // dialog is reused until its confirm button clears the reference.
        String resultMessage = getString(R.string.tip_148);
        if (type == 1) {
            resultMessage = message;

        }
        if (scanErrorDeviceDialog == null) {
            scanErrorDeviceDialog = new CustomCommonConfirmThreeDialog(getActivity(), getString(R.string.tip_149), resultMessage, R.color.color_gray_4E4E4E, false, false, -1);
        }
        scanErrorDeviceDialog.setMessageGravity(Gravity.CENTER);
        scanErrorDeviceDialog.setCancel(false, false);
        scanErrorDeviceDialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        scanErrorDeviceDialog.showDialog();
        scanErrorDeviceDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                scanErrorDeviceDialog = null;
            }
        });

    }

    /**
     * The dialog appears before the connection starts, so the user can cancel it. An exception
     * from either step is printed and swallowed.
     */
    private void showConDialogAndConnect(BluetoothDevice device, boolean needClearData) {
        try {
            showConDialog();
            connectDevice(device, needClearData);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Non-cancelable connecting dialog, as wide as the screen minus 100 dp. Its cancel text calls
     * cancelConn. It replaces customDialog, which dismissDialog closes later.
     */
    private void showConDialog() {

        LoadingDialog.Builder builder = new LoadingDialog.Builder(getActivity());
        builder.setVisible(false);
        builder.setPbVisible(true);
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
        WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_100);
        customDialog.getWindow().setAttributes(params);
        ImageView ivLoad = customDialog.findViewById(R.id.iv_loading);

        GlideImageLoader.loadLocalNormalImage(getActivity(), R.drawable.loading_ecg, ivLoad);
        TextView tvCancel = customDialog.findViewById(R.id.tv_cancel);
        TextView tvDescribe = customDialog.findViewById(R.id.tv_describe);
        tvDescribe.setText(getString(R.string.ble_connecting));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelConn();
            }
        });
    }

    /**
     * 取消等待连接
     */
    private void cancelConn() {
        // Disconnects by the MAC saved in preferences, not by curDevice.
        dismissDialog();
        String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexProductManager.getInstance(mActivity).disConnectNortevexBle(macAddress);
    }

    /**
     * Same layout as the connecting dialog, but a touch outside closes it, and its cancel text
     * also stops the scan.
     */
    private void showScanDialog() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(getActivity());
        builder.setVisible(false);
        builder.setPbVisible(true);
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
        WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_100);
        customDialog.getWindow().setAttributes(params);
        ImageView ivLoad = customDialog.findViewById(R.id.iv_loading);
        GlideImageLoader.loadLocalNormalImage(getActivity(), R.drawable.loading_ecg, ivLoad);
        TextView tvCancel = customDialog.findViewById(R.id.tv_cancel);
        TextView tvDescribe = customDialog.findViewById(R.id.tv_describe);
        tvDescribe.setText(getString(R.string.tip_162));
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


    /**
     * 扫描
     */
    private void startScan() {

        // A device without BLE support gets a toast and no scan.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(getActivity(), getString(R.string.tip_142));
            return;
        }
        showScanDialog();
        // Any scan already running is stopped before the shared scanner is set up again: it
        // gathers several results for 3 seconds, then reports through scanCallback.stopScan.
        if (nortevexScanManager != null) {
            nortevexScanManager.stopScan();
        }

        if (nortevexScanManager == null) {
            nortevexScanManager = NortevexScanManager.getInstance(mActivity);
        }

        nortevexScanManager.resetScanStatus(false);
        nortevexScanManager.setIsSingleScan(false);//是否为获取单次扫描结果
        nortevexScanManager.setStopScanDelayTime(3 * 1000);//扫描多久结束扫描
        nortevexScanManager.setNortevexScanCallBack(scanCallback);
        if (nortevexScanManager != null) {
            nortevexScanManager.startScan(getActivity());
        }
    }

    private void dismissDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /**
     * 获取ScanedBleDevice
     *
     * @param device
     * @param rssi
     * @return
     */
    private ScanedBleDevice getScanDevice(BluetoothDevice device, int rssi) {
        // Returns a display wrapper when the device name contains a model prefix that spList also
        // lists, and null otherwise. In mode 0, a name containing TER011 matches only while spList
        // holds "TER011". TFEM, TER030, TER010 and TTR need spList entries that the built-in list
        // does not have.
        switch (bleType) {

            case 0:
                if (device.getName() != null && device.getName().contains("TFEM") && spList.contains("TFEM")) {
                    return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_153) + device.getName().trim() + "”", device.getName().trim());
                }
                if (device.getName() != null && device.getName().contains("TER03") && spList.contains("TER030")) {
                    return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_152) + device.getName().trim() + "”", device.getName().trim());
                }
                if (device.getName() != null && device.getName().contains("TER01")) {
                    if (device.getName().contains("TER010") && spList.contains("TER010")) {
                        return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”", device.getName().trim());
                    }
                    if (device.getName().contains("TER011") && spList.contains("TER011")) {
                        return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”", device.getName().trim());
                    }
                    if (device.getName().contains("TER012") && spList.contains("TER012")) {
                        return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”", device.getName().trim());
                    }
                }
                // TTR names are also rejected when their MAC equals scanExCludeMac.
                if (device.getName() != null && device.getName().contains("TTR") && spList.contains("TTR")
                        && (scanExCludeMac == null || !device.getAddress().equals(scanExCludeMac))) {
                    return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_154) + device.getName().trim() + "”", device.getName().trim());
                }
                break;
            case 1:
                if (device.getName() != null && device.getName().contains("TFEM") && spList.contains("TFEM")) {
                    return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_153) + device.getName().trim() + "”", device.getName().trim());
                }
                break;
            case 2:
                if (device.getName() != null && device.getName().contains("TER03") && spList.contains("TER030")) {
                    return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_152) + device.getName().trim() + "”", device.getName().trim());
                }
                break;
            case 3:
                if (device.getName() != null && device.getName().contains("TER01")
                        && device.getName().contains("TER010") && spList.contains("TER010")) {
                    return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”", device.getName().trim());
                }
                break;
            case 4:
                if (device.getName() != null && device.getName().contains("TTR") && spList.contains("TTR") && (scanExCludeMac == null || !device.getAddress().equals(scanExCludeMac))) {
                    return new ScanedBleDevice(device, rssi);
                }
                break;
            case 5:
                if (device.getName() != null && device.getName().contains("TER01")
                        && device.getName().contains("TER011") && spList.contains("TER011")) {
                    return new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”", device.getName().trim());
                }
                break;
            default:
                break;
        }
        return null;
    }


    /**
     * 插入心电图事件记录
     *
     * @param userEventRecordList
     */
    private void insertUserEventRecord(List<UserEventRecord> userEventRecordList) {
        // The record is stored locally first, so it is kept even when the device check below
        // returns early.
        boolean insertResult = OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList);
        if (insertResult) {
            DebugLog.e(TAG, "插入事件记录到本地数据库成功");
        } else {
            DebugLog.e(TAG, "插入事件记录到本地数据库失败");
        }
        String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME");
        // With a saved MAC, a device that is not connected ends the flow with a toast naming it,
        // and neither the Bluetooth write nor the upload happens. With no saved MAC this check is
        // skipped.
        if (!com.blankj.utilcode.utils.StringUtils.isEmpty(macAddress)) {
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
            if (nortevexBleManager == null || (nortevexBleManager != null && !nortevexBleManager.isConnected())) {
                String message = LocalApplication.getInstance().getResources().getString(R.string.tip_14) + deviceName + LocalApplication.getInstance().getResources().getString(R.string.tip_15);
                ToastUtils.showToast(mActivity, message);
                return;
            }
        }
        ToastUtils.showToastDuration(mActivity, getString(R.string.tip_491), 3000);
        //对外部设备进行蓝牙交互
        NortevexBleManager nortevexBleBaseManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexMangerByDeviceNameAndAddress(deviceName, macAddress);
        // The event is also written to the device whenever its manager reports a connection.
        if (nortevexBleBaseManager != null && nortevexBleBaseManager.isConnected()) {
            //给蓝牙发送事件
            byte[] cmdWriteReq = NortevexBleCommandUtil.sendUserChangeEventWriteReq(SeqDefinedUtils.USER_CHANGE_EVENT_SEQ, new byte[]{0x00, 0x02});
            DebugLog.e("发送用户事件-拍一拍功能===" + CommonUtil.bytes2HexStr(cmdWriteReq));
            nortevexBleBaseManager.writeCmdData(cmdWriteReq);
        }
        // The upload runs only when online; offline, the record exists only in local storage.
        boolean isNetworkConnected = NetworkUtil.isConnected();
        if (isNetworkConnected) {
            uploadAndSaveUserEventRecord(userEventRecordList, 0);
        }

    }


    /**
     * 取消监测
     */
    private void showCancelMonitorDialog() {
        // Asks before cancelling the order; confirming calls cancelMonitor. Either button clears
        // the cached reference, so the next tap builds a new dialog.
        if (cancelMonitorDialog == null) {
            cancelMonitorDialog = new CustomCommonConfirmFourDialog(mActivity, getString(R.string.tip_264), R.color.color_gray_646464, true, R.drawable.img_cancel_order_top_bg);
        }
        cancelMonitorDialog.setCancelBtnText(getString(R.string.tip_265));
        cancelMonitorDialog.setConfirmBtnText(getString(R.string.tip_266));
        cancelMonitorDialog.setCancel(true, true);
        cancelMonitorDialog.showDialog();
        cancelMonitorDialog.setCancelClickListener(new CustomCommonConfirmFourDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                cancelMonitorDialog = null;
            }
        });
        cancelMonitorDialog.setConfirmClickListener(new CustomCommonConfirmFourDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                cancelMonitorDialog = null;
                cancelMonitor();
            }
        });
    }

    /**
     * Sends the cancel request with the current order's numbers; with no order, those fields stay
     * unset. A success with a true result stops the business task, switches to the idle layout and
     * fetches the order again. Otherwise the server's message is shown.
     */
    private void cancelMonitor() {

        CancelCustodyRequestBean cancelCustodyRequestBean = new CancelCustodyRequestBean();
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        if (curOrderData != null) {
            cancelCustodyRequestBean.setCustodyNo(curOrderData.getCustodyNo());
            cancelCustodyRequestBean.setCustodyOrderId(curOrderData.getCustodyOrderId());
        }
        RtHttp.setObservable(MobileApi.CancelCustody(cancelCustodyRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> response) {
                        if (response.getBussinessCode() == 0 && response.getBussinessData()) {
                            cancelControlBusinessTask();
                            refreshHomeData(true);
                            getMonitoringCustodyOrder();
                        } else {
                            ToastUtils.showToast(mActivity, response.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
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
     * 显示心电图绘制速度设置
     */
    private void showEcgChSDialog() {
        // Built once with speedDataList; the tapped position is applied as a speed change (type
        // 2).
        if (customEcgSDialog == null) {
            customEcgSDialog = new CustomCommonRecyclerDialog(mActivity);
            customEcgSDialog.addData(speedDataList);
        }
        customEcgSDialog.setCancel(true, true);
        customEcgSDialog.showDialog();
        customEcgSDialog.setOnItemClickListener(new CustomCommonRecyclerDialog.onItemClickListener() {
            @Override
            public void onClick(int position) {
                changeRange0rSpeedLevel(position, 2);
            }
        });
    }

    /**
     * 显示心电图量程配置
     */
    private void showEcgCh1RDialog() {
        // The picker is built in initCh1RDialogData, and failures while showing it are swallowed.
        try {
            if (customEcgCh1RDialog != null) {
                customEcgCh1RDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 改变绘图幅度和速度水平
     *
     * @param position
     */
    private void changeRange0rSpeedLevel(int position, int type) {
        /**
         * type=1 幅度
         * type=2 速度
         */
        if (type == 1) {
            // Picker positions 0 to 4 map to Level1 to Level5; the label then comes from
            // Ch1RDataList at the same index.
            switch (position) {
                case 0:
                    setEcgMode(ECGGLSurfaceView.EcgType.Range, ECGGLSurfaceView.EcgLevel.Level1);
                    break;
                case 1:
                    setEcgMode(ECGGLSurfaceView.EcgType.Range, ECGGLSurfaceView.EcgLevel.Level2);
                    break;
                case 2:
                    setEcgMode(ECGGLSurfaceView.EcgType.Range, ECGGLSurfaceView.EcgLevel.Level3);
                    break;
                case 3:
                    setEcgMode(ECGGLSurfaceView.EcgType.Range, ECGGLSurfaceView.EcgLevel.Level4);
                    break;
                case 4:
                    setEcgMode(ECGGLSurfaceView.EcgType.Range, ECGGLSurfaceView.EcgLevel.Level5);
                    break;
                default:
                    break;
            }
            ecgch1R.setText(Ch1RDataList.get(position).getName());
        }
        if (type == 2) {
            // Positions 0 to 3 map to Level1 to Level4; the label comes from speedDataList at the
            // same index.
            switch (position) {
                case 0:
                    setEcgMode(ECGGLSurfaceView.EcgType.Speed, ECGGLSurfaceView.EcgLevel.Level1);
                    break;
                case 1:
                    setEcgMode(ECGGLSurfaceView.EcgType.Speed, ECGGLSurfaceView.EcgLevel.Level2);
                    break;
                case 2:
                    setEcgMode(ECGGLSurfaceView.EcgType.Speed, ECGGLSurfaceView.EcgLevel.Level3);
                    break;
                case 3:
                    setEcgMode(ECGGLSurfaceView.EcgType.Speed, ECGGLSurfaceView.EcgLevel.Level4);
                    break;
                default:
                    break;
            }
            ecgch1S.setText(speedDataList.get(position).getName());
        }

    }

    /**
     * Either button goes on to checkWarnServiceDlgStatus; confirming also opens the monitor
     * permission settings page.
     */
    private void showMonitorPermissionDialog() {
        if (homeMonitorPermissionDialog == null) {
            homeMonitorPermissionDialog = new HomeMonitorPermissionDialog(mActivity);
        }
        homeMonitorPermissionDialog.setCancel(true, true);
        homeMonitorPermissionDialog.showDialog();
        homeMonitorPermissionDialog.setConfirmClickListener(new HomeMonitorPermissionDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                ARouter.getInstance().build("/app/MonitorPermissionSettingActivity").navigation();
                checkWarnServiceDlgStatus();
            }
        });
        homeMonitorPermissionDialog.setCancelClickListener(new HomeMonitorPermissionDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                homeMonitorPermissionDialog = null;
                checkWarnServiceDlgStatus();
            }
        });
    }

    private void checkWarnServiceDlgStatus() {
        // While the preference is true, which is its default, the tap-event button stays hidden
        // until the user confirms the description dialog.
        boolean isShowWarnServiceDlg = PreferencesUtils.getBoolean(LocalApplication.getInstance(), SPConstants.IS_SHOW_WARN_SERVICE_DLG, true);
        if (isShowWarnServiceDlg) {
            //隐藏拍一拍 显示描述弹框
            ivUserEventRecording.setVisibility(View.GONE);
            showWarnServiceDescDialog();
        } else {
            ivUserEventRecording.setVisibility(View.VISIBLE);
        }
    }

    private void checkIsBleState() {
        // During monitoring, the button acts only for TER01-type devices, where it offers to end
        // monitoring. When idle, a pending device return comes before scanning: the return dialog
        // shows unless IS_UPLOAD_FAIL_PAGE_TO_BACK is set, and no scan starts.
        if (isMonitoringDevice) {
            int connectDeviceType = PreferencesUtils.getInt(mActivity, "CONNECT_DEVICE_TYPE", 0);
            if (connectDeviceType == Constants.BLE_DEVICE_TER01) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                showEndMonitorDialog();
            }
        } else {
            if (LocalApplication.getInstance().getCurrentNeedBackDeviceInfo() != null) {
                if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                    MonitoringOrderRep currentNeedBackDeviceInfo = LocalApplication.getInstance().getCurrentNeedBackDeviceInfo();
                    showNeedDeviceBackDialog(currentNeedBackDeviceInfo.getCustodyNo(), currentNeedBackDeviceInfo.getDeviceNo());
                }
                return;
            }
            checkPermission();
        }
    }


    /**
     * Shows the device-return dialog and also starts an update check. The dialog's cancel-side
     * button opens DeviceBackActivity; the device and order numbers are passed only when the order
     * number is not empty.
     */
    private void showNeedDeviceBackDialog(String custodyNo, String sn) {
        DebugLog.e(TAG, "currentTabIndex===" + currentTabIndex);
        if (currentTabIndex != 1) {//主页面才能弹出设备寄回弹框
            return;
        }

        // Also held back while HomeActivity's upload result dialog is open.
        if (HomeActivity.uploadSuccessResultDialog != null) {
            return;
        }
        if (showNeedDeviceBackDialog == null) {
            showNeedDeviceBackDialog = new NeedDeviceBackDialog(mActivity, getString(R.string.tip_267), getString(R.string.tip_268) + sn, R.color.color_gray_646464, false, R.drawable.dlg_device_send_back_top_bg);
        }
        //展示取消按钮
        showNeedDeviceBackDialog.setCancelBtnText(getString(R.string.tip_269));
        showNeedDeviceBackDialog.setCancel(true, true);
        showNeedDeviceBackDialog.showDialog();
        checkUpdate();
        showNeedDeviceBackDialog.setCancelClickListener(new NeedDeviceBackDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                showNeedDeviceBackDialog = null;
                Intent intent = new Intent(mActivity, DeviceBackActivity.class);
                if (!TextUtils.isEmpty(custodyNo)) {
                    intent.putExtra(DeviceBackActivity.DEVICE_NO_KEY, sn);
                    intent.putExtra(DeviceBackActivity.CUSTODY_NO_KEY, custodyNo);
                }
                startActivity(intent);

            }
        });
    }


    /**
     * 显示任务接口结束弹框提示
     */
    public void showEndMonitorDialog() {
        // Falls back to the stored order and caches it in the application.
        OrderData curOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (curOrderData == null) {
            curOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(curOrderData);
        }
        long validTimeMaxMonitor = 0;
        boolean isExpireValidTimeMaxMonitor = false;
        boolean isHasValidEcgDuration = false;
        String tipMessage;
        // With an order, the message depends on elapsed time. Less than the order's auto-end hours
        // since the start uses tip_621 with the account's setting; otherwise tip_177 with the
        // order's hours. A 24-hour order started 10 hours ago gives 36,000,000 ms, which is below
        // 86,400,000 ms, so tip_621 is used.
        if (curOrderData != null) {
            validTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + curOrderData.getCustodyNo(), 0);
            long startTimeMillions = TimeUtils.string2Milliseconds(curOrderData.getStartTime());
            long curMillions = new Date().getTime();
            long monitorTime = curMillions - startTimeMillions;
            if (monitorTime < curOrderData.getAutoEndMonitorTime() * 60 * 60 * 1000) {
                tipMessage = String.format(getText(R.string.tip_621).toString(), AccountManager.getAccountUserBean().getAutoEndMonitorTime());
            } else {
                tipMessage = String.format(getText(R.string.tip_177).toString(), curOrderData.getAutoEndMonitorTime());
            }
            isHasValidEcgDuration = true;

        } else {
            validTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR", 0);
            tipMessage = String.format(getText(R.string.tip_621).toString(), AccountManager.getAccountUserBean().getAutoEndMonitorTime());
        }

        // A stored extension deadline that has already passed marks the extension as expired.
        if (validTimeMaxMonitor != 0 && System.currentTimeMillis() >= validTimeMaxMonitor) { //有延长时间
            isExpireValidTimeMaxMonitor = true;
        }

        if (isHasValidEcgDuration && !isExpireValidTimeMaxMonitor) {
            Math.ceil(curOrderData.getAutoEndMonitorTime() * 0.9166667f);
        }

        // An order whose extension has expired skips the dialog and posts the end-monitor event at
        // once; every other case asks the user first.
        if ((isHasValidEcgDuration && isExpireValidTimeMaxMonitor)) {
            sendData(C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE, new EndMonitorEvent(false));
        } else {
            if (endMonitorDialog == null) {
                endMonitorDialog = new CustomCommonConfirmFourDialog(mActivity, tipMessage, R.color.color_gray_646464, true, R.drawable.dlg_top_bg_monitor_time);
            }
            endMonitorDialog.setCancelBtnText(getString(R.string.tip_265));
            endMonitorDialog.setConfirmBtnText(getString(R.string.tip_176));
            endMonitorDialog.setConfirmClickListener(new CustomCommonConfirmFourDialog.ConfirmClickListener() {
                @Override
                public void confirmClick() {
                    // Confirming resets drawing and back-fill state, flushes pending heart-rate
                    // warnings when the order has an activation code, and then runs
                    // checkBleStatus.
                    endMonitorDialog = null;
                    ivDrawEcgStatus.setVisibility(View.GONE);
                    isStopMII = false;
                    LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                    HomeActivity.lastUploadPercent = 0;
                    HomeActivity.finishProgressDialog = null;
                    OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
                    if (curOrderData != null && !com.blankj.utilcode.utils.StringUtils.isEmpty(curOrderData.getActivationCode())) {
                        processWarnCacheRecord(curOrderData);
                    }
                    checkBleStatus();
                }
            });
            endMonitorDialog.setCancel(true, true);
            endMonitorDialog.setTextContent(tipMessage);
            endMonitorDialog.showDialog();
            endMonitorDialog.setCancelClickListener(() -> endMonitorDialog = null);
        }
    }

    /**
     * Ending requires Bluetooth to be on; otherwise only a toast appears. The order gets status 4
     * and an end time and is saved in memory and storage before the parser state is cleared and
     * the end event is posted.
     */
    private void checkBleStatus() {
        if (BleCommandUtil.isBlueEnable(mActivity)) {
            OrderData currentOrder = getCurrOrderData();
            if (currentOrder != null) {
                currentOrder.setStatus(4);//待结束状态
                currentOrder.setEndTime(TimeUtils.getCurTimeString());
                LocalApplication.getInstance().setCurrentOrderData(currentOrder);
                OrderManager.getInstance().updateOrderData(currentOrder);
            }

            LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);


            //清理当前缓存数据，防止重复计算
            LongBleDataParser.getInstance().resetData();
            LocalApplication.getInstance().setToFillEcgData(null);
            LongBleDataParser.getInstance().cancelSendBleFuture();//取消发送蓝牙命令定时任务
            sendData(C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE, new EndMonitorEvent(false));
        } else {
            ToastUtils.showToast(mActivity, getString(R.string.tip_171));
        }
    }

    /**
     * Runtime Bluetooth permissions used from Android 12 (API 31). The method below lists the
     * earlier set, which includes location because earlier versions require it for BLE scans.
     */
    protected String[] getNeedAboveAndroid12Permissions() {
        String[] perms = {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.BLUETOOTH_CONNECT"};
        return perms;
    }

    protected String[] getBelowAndroid12NeedPermissions() {
        String[] perms = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"};
        return perms;
    }

    /**
     * Entry point of the main flow. Both branches first give way to PermissionsUtil's Android 11
     * dialog when needed, and choose the request code from isMonitoringDevice. checkBleParam then
     * requires BLE support and Bluetooth switched on. Missing runtime permissions lead to an
     * explanation dialog; otherwise the permissions go through permissionsResult, whose grant
     * starts monitoring or a scan.
     */
    private void checkPermission() {
        if (isMonitoringDevice) {
            if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, false, getString(R.string.tip_229));
                return;
            }
            PermissionsUtil.getInstance().setmRequestCode(MONITORING_PERMISSION_REQUEST_CODE);
        } else {
            if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_229));
                return;
            }
            PermissionsUtil.getInstance().setmRequestCode(SCAN_CONNECT_DEVICE_REQUEST_CODE);
        }

        boolean b = checkBleParam();
        if (!b) {
            return;
        }
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? getNeedAboveAndroid12Permissions() : getBelowAndroid12NeedPermissions();
        if (!PermissionsUtil.getInstance().checkPermissionsNew(mActivity, perms)) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingNewDialog(getActivity(), true, getString(R.string.tip_801), new PermissionsUtil.DialogListener() {
                @Override
                public void onConfirmListener() {
                    // From the explanation dialog, Bluetooth is switched on first if needed; the
                    // permission request follows only on a later confirm.
                    if (!BleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
                        BleCommandUtil.enableBluetooth(LocalApplication.getInstance());
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PermissionsUtil.getInstance().chekPermissions(mActivity, getNeedAboveAndroid12Permissions(), permissionsResult);
                    } else {
                        PermissionsUtil.getInstance().chekPermissions(mActivity, getBelowAndroid12NeedPermissions(), permissionsResult);
                    }

                }
            });
            return;
        }

        //判断蓝牙是否打开
        b = BleCommandUtil.isBlueEnable(LocalApplication.getInstance());
        if (!b) {
            BleCommandUtil.enableBluetooth(LocalApplication.getInstance());
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionsUtil.getInstance().chekPermissions(mActivity, getNeedAboveAndroid12Permissions(), permissionsResult);
        } else {
            PermissionsUtil.getInstance().chekPermissions(mActivity, getBelowAndroid12NeedPermissions(), permissionsResult);

        }

    }


    /**
     * 权限结果回调
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {

        @Override
        public void passPermissons() {
            // On a grant, monitoring resumes for an active order; otherwise a scan begins.
            if (isMonitoringDevice) {
                startMonitoring();
            } else {
                startScan();
            }
        }

        @Override
        public void forbitPermissons() {
            //再次检查权限
            checkPermission();
        }
    };

    /**
     * Starts the tasks, then checks whether the order has run past its maximum time. If it has,
     * and there is no extension deadline or an expired one, HomeActivity runs the back-fill once
     * when it is in front, unless IS_UPLOAD_FAIL_PAGE_TO_BACK is set; the flag is then cleared.
     * Every other case runs an update check instead.
     */
    private void startMonitoring() {

        startAllTask();
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        long validTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + curOrderData.getCustodyNo(), 0L);
        boolean isExpireValidTimeMaxMonitor = false;
        if (validTimeMaxMonitor != 0 && System.currentTimeMillis() >= validTimeMaxMonitor) { //有延长时间
            isExpireValidTimeMaxMonitor = true;
        }
        //超过最大监测时长时，需要进行一次补数据操作
        boolean needUploadValidEcgData = CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData);
        if (needUploadValidEcgData && (validTimeMaxMonitor == 0 || (validTimeMaxMonitor != 0 && isExpireValidTimeMaxMonitor))) {
            //主界面HomeActivity才需要去执行一次补充心电数据流程
            Activity currentActivity = LocalApplication.getInstance().getCurrentActivity();
            if (currentActivity != null && currentActivity instanceof HomeActivity) {
                if (validTimeMaxMonitor == 0) {
                    DebugLog.e(TAG, "startMonitoring===111===监测时长超过24小时,正常补传数据===");
                    SDCardUtil.writeBleLog("startMonitoring===111===监测时长超过24小时,正常补传数据===", Constants.FRAME_TO_FILL_ECG_DATA);
                }
                if (isExpireValidTimeMaxMonitor) {
                    DebugLog.e(TAG, "startMonitoring===222===监测时长超过24小时并且有效数据时长满足10小时并且小于36小时，提醒再监测N小时后到达需要结束的时长===");
                    SDCardUtil.writeBleLog("startMonitoring===222===监测时长超过24小时并且有效数据时长满足10小时并且小于36小时，提醒再监测N小时后到达需要结束的时长===", Constants.FRAME_TO_FILL_ECG_DATA);
                }

                HomeActivity homeActivity = (HomeActivity) currentActivity;
                if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                    DebugLog.e(TAG, "checkMonitorAndValidEcgData 555555555====");
                    SDCardUtil.writeBleLog("checkMonitorAndValidEcgData 555555555====", Constants.FRAME_TO_FILL_ECG_DATA);
                    homeActivity.checkMonitorAndValidEcgData();
                }
                IS_UPLOAD_FAIL_PAGE_TO_BACK = false;

            }

        } else {
            checkUpdate();
        }

    }

    /**
     * 开启扫描页面
     */
    private void startScanBle() {
        // Opens the scan page used when more than one device is found.
        Intent intent = new Intent(mActivity, DefinedActivity.class);
        startActivity(intent);

    }


    /**
     * true means idle with no active order: isMonitoringDevice becomes false and the idle layout
     * is shown. false shows the monitoring layout.
     */
    private void refreshHomeData(boolean isStartScan) {
        try {
            isMonitoringDevice = !isStartScan;
            changeBtnState(isStartScan);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void changeBtnState(boolean isStartScan) {
        if (isStartScan) {//未开启监测
            // Leaving monitoring cancels both tasks and clears the firmware and boot versions sent
            // in request headers and kept in preferences. It then resets every monitoring widget
            // to placeholders, clears the drawing and stops alarm playback.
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
            PlayerManager.getInstance().stop();
        } else {//已开启监测
            // Entering monitoring restores the header versions from preferences. The device and
            // order numbers show only when present, and the draw icon follows isStopMII.
            HeaderInterceptor.setCurrentFwVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, ""));
            HeaderInterceptor.setCurrentBtVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, ""));
            tvCancelOrder.setVisibility(View.INVISIBLE);
            OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
            if (curOrderData != null) {
                if (!com.blankj.utilcode.utils.StringUtils.isEmpty(curOrderData.getDeviceNo())) {
                    tvDeviceNo.setText(getString(R.string.tip_276) + curOrderData.getDeviceNo());
                }
            }
            if (curOrderData != null) {
                if (!com.blankj.utilcode.utils.StringUtils.isEmpty(curOrderData.getCustodyNo())) {
                    tvOrderNo.setText(getString(R.string.tip_180) + curOrderData.getCustodyNo());
                }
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


    /**
     * 显示用户心电记录使用教程描述
     */
    private void showWarnServiceDescDialog() {
        // The dialog is reused across calls; its confirm shows the tap-event button.
        if (warnServiceDescDialog == null) {
            warnServiceDescDialog = new WarnServiceDescDialog(mActivity);
        }
        warnServiceDescDialog.setCancel(false, false);
        warnServiceDescDialog.setConfirmClickListener(new WarnServiceDescDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                ivUserEventRecording.setVisibility(View.VISIBLE);
            }
        });
        warnServiceDescDialog.showDialog();
    }


    /**
     * 获取监测单数据
     */
    private void getMonitoringCustodyOrder() {
        // Needs a network connection and a logged-in account. The waiting dialog shows during the
        // call and closes in both callbacks. On error the screen falls back to idle and an update
        // check runs.
        if (!NetworkUtil.isConnected()) {
            ToastUtils.showToast(mActivity, getString(R.string.network_is_not_available));
            return;
        }
        MonitoringOrderReq loginBean = new MonitoringOrderReq();
        if (AccountManager.getAccountUserBean() == null) {
            return;
        }
        loginBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(loginBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitoringOrderRep>> response) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        handleOrderData(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        refreshHomeData(true);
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
     * Merges the server's active orders into local storage. Each entry with custody status 1
     * updates the local order, the shared monitoring limits, the account record and the saved
     * device details, and switches the screen to monitoring. An order in local status 2 or 4
     * starts a back-fill and returns early; otherwise checkPermission follows. An empty list
     * resets to idle, closes the local order, disconnects and stops the BLE service.
     */
    private void handleOrderData(BaseBean<List<MonitoringOrderRep>> response) {
        if (response == null) {
            SDCardUtil.writeCommonLog("Empty order", Constants.BLE_OTHER_LOG);
            return;
        }
        if (response.getBussinessCode() == 0) {
            try {
                List<MonitoringOrderRep> orderRepList = response.getBussinessData();
                if (orderRepList != null && !orderRepList.isEmpty()) {
                    for (MonitoringOrderRep rep : orderRepList) {
                        OrderData orderData = OrderManager.getInstance().getCurOrderDataByCustoryOrderId(rep.getCustodyOrderId());
                        if (rep.getCustodyStatus() == 1) {
                            if (orderData != null) {
                                // A local status of 2 or 4 is kept over the server's value; the
                                // back-fill check at the end of the loop depends on that.
                                if (orderData.getStatus() == 2 || orderData.getStatus() == 4) {
                                    orderData.setStatus(orderData.getStatus());
                                } else {
                                    orderData.setStatus(rep.getCustodyStatus());
                                }
                                com.nortevex.ble.utils.SDCardUtil.currentMonitorNo = orderData.getCustodyNo();
                            } else {
                                // New local orders start with remind time -1 and the server's end
                                // time; existing orders keep both fields.
                                orderData = new OrderData();
                                orderData.setRemindTime(-1L);
                                orderData.setEndTime(rep.getEndTime());
                                com.nortevex.ble.utils.SDCardUtil.currentMonitorNo = rep.getCustodyNo();
                                orderData.setStatus(rep.getCustodyStatus());

                            }
                            orderData.setStartTime(rep.getStartTime());
                            orderData.setPatientId(rep.getWearId());
                            orderData.setPatientName(rep.getRealName());
                            orderData.setCustodyProjectId(rep.getCustodyProjectId());
                            orderData.setCustodyNo(rep.getCustodyNo());
                            orderData.setCustodyOrderId(rep.getCustodyOrderId());
                            orderData.setCustodyStatus(rep.getCustodyStatus());
                            orderData.setSubmitRemindTime(rep.getRemindTime());
                            orderData.setDeviceHostMac(rep.getDeviceHostMac());
                            orderData.setDeviceNo(rep.getDeviceNo());
                            orderData.setActivationCode(rep.getActivationCode());
                            // Same derivation as in getDeviceHost: 24 hours gives 129,600 s. The
                            // order also stores 36 as its device maximum and 24 as its auto-end
                            // hours.
                            if (rep.getMonitorHour() != null && rep.getMonitorHour() > 0) {
                                Constants.AUTO_END_MONITOR_TIME_HOUR = rep.getMonitorHour();
                                Constants.AUTO_END_MONITOR_TIME_MILLIONS = rep.getMonitorHour() * 60 * 60 * 1000;
                                Constants.SET_MAX_MONITOR_TIME = ((rep.getMonitorHour() + 12) * 60 * 60);
                                Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                orderData.setDeviceMaxMonitorTime(rep.getMonitorHour() + 12);
                                orderData.setAutoEndMonitorTime(rep.getMonitorHour());
                            }
                            //设置是否延长更新过最大监测时间标识
                            orderData.setIsNeedUpdateMaxMonitorTime(rep.getDeviceHourResetStatus() == null ? true : (rep.getDeviceHourResetStatus() != null && rep.getDeviceHourResetStatus() == 0 ? true : false));
                            // Any value other than 0, null included, marks the device as needing
                            // return.
                            if (rep.getIsSendBack() != null && rep.getIsSendBack() == 0) {
                                orderData.setIsNeedBackDevice(false);
                            } else {
                                orderData.setIsNeedBackDevice(true);
                            }

                            boolean orderResult = OrderManager.getInstance().addOrUpdateOrderData(orderData);
                            if (!com.blankj.utilcode.utils.StringUtils.isEmpty(rep.getActivationCode())) {
                                getActivationService(orderData, rep.getCustodyNo(), rep.getActivationCode());
                            }
                            AccountManager.sUserBean = AccountManager.getAccountUserBean();
                            if (AccountManager.sUserBean != null) {
                                AccountManager.sUserBean.setPatientId(rep.getWearId());
                                AccountManager.sUserBean.setPatientName(rep.getRealName());
                                AccountManager.sUserBean.setCustodyNo(rep.getCustodyNo());
                                AccountManager.sUserBean.setCustodyOrderId(rep.getCustodyOrderId());
                                AccountManager.sUserBean.setCustodyProjectId(rep.getCustodyProjectId());
                                AccountManager.sUserBean.setDeviceNo(rep.getDeviceNo());
                                AccountManager.sUserBean.setDeviceHostMac(rep.getDeviceHostMac());
                                AccountManager.sUserBean.setActivationCode(rep.getActivationCode());
                                AccountManager.sUserBean.setNeedUpdateMaxMonitorTime(rep.getDeviceHourResetStatus() == null ? true : (rep.getDeviceHourResetStatus() != null && rep.getDeviceHourResetStatus() == 0 ? true : false));
                                if (rep.getMonitorHour() != null && rep.getMonitorHour() > 0) {
                                    AccountManager.sUserBean.setDeviceMaxMonitorTime(rep.getMonitorHour() + 12);
                                    AccountManager.sUserBean.setAutoEndMonitorTime(rep.getMonitorHour());
                                }

                                AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                            }
                            refreshHomeData(false);
                            if (orderResult) {
                                DebugLog.e("监测单数据更新成功===" + rep.getCustodyNo());
                            } else {
                                DebugLog.e("监测单数据更新失败===" + rep.getCustodyNo());
                            }
                            // The elapsed time on screen counts from the order's start.
                            startDate = TimeUtils.string2Date(rep.getStartTime());
                            LocalApplication.getInstance().setCurrentOrderData(orderData);

                            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);
                            PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
                            // The saved name is the device name, or the model when the name is
                            // empty, followed by "-" and the device number. Type code "03" maps to
                            // TER03, "02" and "07" map to TER01, and anything else maps to 0.
                            String deviceName = com.blankj.utilcode.utils.StringUtils.isEmpty(rep.getDeviceName()) ? rep.getDeviceModelNo() : rep.getDeviceName();
                            deviceName = deviceName + "-" + rep.getDeviceNo();
                            int deviceType = 0;
                            if (rep.getDeviceTypeNo().equals("03")) {
                                deviceType = Constants.BLE_DEVICE_TER03;
                            }
                            if (rep.getDeviceTypeNo().equals("02") || rep.getDeviceTypeNo().equals("07")) {
                                deviceType = Constants.BLE_DEVICE_TER01;
                            }
                            DebugLog.d("put device type => " + deviceType);
                            PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", deviceType);
                            PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", deviceName);
                            PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", (rep.getDeviceHostMac()).toUpperCase());
                            // Orders in status 2 or 4 need a back-fill. If PermissionsUtil's
                            // Android 11 dialog is needed, it is shown and the method returns;
                            // otherwise HomeActivity runs the back-fill when it is in front.
                            if ((orderData.getStatus() != null && (orderData.getStatus() == 2 || orderData.getStatus() == 4))) {
                                //执行补传异常心电数据
                                boolean isNeedRequestStoragePermission = PermissionsUtil.getInstance().isNeedRequestAndroid11Permission();
                                if (isNeedRequestStoragePermission) {
                                    PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, false, "");
                                    return;
                                }
                                Activity currentActivity = LocalApplication.getInstance().getCurrentActivity();
                                if (currentActivity instanceof HomeActivity) {
                                    DebugLog.e(TAG, "当前监测单被点击了结束监测按钮或上传失败过111=====");
                                    SDCardUtil.writeBleLog("当前监测单被点击了结束监测按钮或上传失败过111=====", Constants.BLE_OTHER_LOG);
                                    HomeActivity homeActivity = (HomeActivity) currentActivity;
                                    if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                                        DebugLog.e(TAG, "checkMonitorAndValidEcgData===444444444====");
                                        SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===444444444====", Constants.FRAME_TO_FILL_ECG_DATA);
                                        homeActivity.checkMonitorAndValidEcgData();
                                    }
                                    IS_UPLOAD_FAIL_PAGE_TO_BACK = false;
                                } else {
                                    DebugLog.e(TAG, "当前监测单被点击了结束监测按钮或上传失败过222=====");
                                    SDCardUtil.writeBleLog("当前监测单被点击了结束监测按钮或上传失败过222=====", Constants.BLE_OTHER_LOG);
                                }
                                refreshHomeData(false);
                                return;
                            }
                        }
                    }
                    // Reached once every entry has been handled without an early return; the
                    // permission check then leads to startMonitoring or startScan.
                    checkPermission();
                } else {
                    // The server has no active order. A local order still in status 1 is moved to
                    // status 5 before the account's order fields are cleared.
                    refreshHomeData(true);
                    checkUpdate();
                    SDCardUtil.writeBleLog("No monitoring orders", Constants.BLE_OTHER_LOG);
                    OrderData orderData = OrderManager.getInstance().getCurOrderData();
                    if (orderData != null && orderData.getStatus() == 1) {
                        orderData.setStatus(5);
                        OrderManager.getInstance().updateOrderData(orderData);
                    }
                    AccountManager.clearOrderData();
                    // 每次清除order信息时断开蓝牙连接
                    String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
                    if (!com.blankj.utilcode.utils.StringUtils.isEmpty(macAddress)) {
                        NortevexProductManager.getInstance(mActivity).disConnectNortevexBle(macAddress);
                    }
                    mActivity.stopService(new Intent(mActivity, NortevexBleService.class));
                    cancelTask();
                }

            } catch (Exception e) {
                SDCardUtil.writeCommonLog("Get remote orders fail, error: " + e.getMessage(), Constants.BLE_OTHER_LOG);
                e.printStackTrace();
                checkUpdate();
            }
        } else {
            ToastUtils.showToast(mActivity, response.getBussinessMsg());
            checkUpdate();
        }
    }

    /**
     * 激活码服务
     *
     * @param currentOrder
     * @param custodyNo
     * @param activationCode
     */
    private void getActivationService(OrderData currentOrder, String custodyNo, String activationCode) {
        // Works out when the activation package expires and stores it on the order, the account
        // and the application cache. Only package code "01" with a positive value counts:
        // activation at T with a value of 72 gives T + 72 * 3,600,000 = T + 259,200,000 ms.
        // setHeartRate compares the current time against this value.
        GetActivationCodeInfoRequestBean requestBean = new GetActivationCodeInfoRequestBean();
        requestBean.setCustodyNo(custodyNo);
        requestBean.setActivationCode(activationCode);
        RtHttp.setObservable(MobileApi.GetActivationCodeInfo(requestBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<GetActivationCodeInfoResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetActivationCodeInfoResultBean> response) {
                        try {
                            if (response.getBussinessCode() == 0) {
                                GetActivationCodeInfoResultBean getActivationCodeInfoResultBean = response.getBussinessData();
                                List<GetActivationCodeInfoResultBean.PackageItemDTO> packageItem = getActivationCodeInfoResultBean.getPackageItem();
                                if ((getActivationCodeInfoResultBean != null && packageItem != null && packageItem.size() > 0) && !com.blankj.utilcode.utils.StringUtils.isEmpty(response.getBussinessData().getActivationTime())) {
                                    for (GetActivationCodeInfoResultBean.PackageItemDTO packageItemDTO : packageItem) {
                                        if (packageItemDTO.getPackageCode().equals("01") && !com.blankj.utilcode.utils.StringUtils.isEmpty(response.getBussinessData().getActivationTime()) && packageItemDTO.getPackageValue() > 0) {
                                            long activationTimeMillions = TimeUtils.string2Milliseconds(response.getBussinessData().getActivationTime());
                                            long activationCodeValidTime = activationTimeMillions + (long) (packageItemDTO.getPackageValue() * 60 * 60 * 1000);
                                            currentOrder.setActivationCodeValidTime(activationCodeValidTime);
                                            OrderManager.getInstance().updateOrderData(currentOrder);
                                            AccountManager.sUserBean = AccountManager.getAccountUserBean();
                                            if (AccountManager.sUserBean != null) {
                                                AccountManager.sUserBean.setActivationCodeValidTime(activationCodeValidTime);
                                                AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                                            }
                                            LocalApplication.getInstance().setCurrentOrderData(currentOrder);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                    }
                });
    }

    /**
     * 查询需要邮寄对应的监测单
     */
    private void getNeedExpressList() {
        // Finds the first order flagged for return (isSendBack 1), stores it application-wide and
        // shows the return dialog. An empty list, an error or a non-zero code clears the stored
        // info; a non-empty list with no flagged entry leaves it unchanged.
        if (!NetworkUtil.isConnected()) {
            ToastUtils.showToast(mActivity, getString(R.string.network_is_not_available));
            return;
        }
        MonitoringOrderReq loginBean = new MonitoringOrderReq();
        if (AccountManager.getAccountUserBean() == null) {
            return;
        }
        loginBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.getNeedExpressList(loginBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitoringOrderRep>> response) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (response.getBussinessCode() == 0) {
                            try {
                                List<MonitoringOrderRep> orderRepList = response.getBussinessData();
                                if (orderRepList != null && !orderRepList.isEmpty()) {
                                    for (MonitoringOrderRep rep : orderRepList) {
                                        if (rep.getIsSendBack() != null && rep.getIsSendBack() == 1) {
                                            DebugLog.e("当前有需要寄回的主机，监测单号,主机序列号=====" + rep.getCustodyNo() + "," + rep.getDeviceNo());
                                            LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(rep);
                                            if (!IS_UPLOAD_FAIL_PAGE_TO_BACK) {
                                                showNeedDeviceBackDialog(rep.getCustodyNo(), rep.getDeviceNo());
                                            }
                                            return;
                                        }
                                    }
                                } else {
                                    DebugLog.e("当前无需要寄回的主机=====");
                                    LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(null);
                                }
                            } catch (Exception e) {
                                DebugLog.e("获取需要寄回主机对应监测单列表发生异常=====\n" + e.getMessage());
                                LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(null);
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(mActivity, response.getBussinessMsg());
                            LocalApplication.getInstance().setCurrentNeedBackDeviceInfo(null);

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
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


    /**
     * 连接设备
     *
     * @param device
     */
    private void connectDevice(BluetoothDevice device, boolean needClearData) {
        // The clear-data flag is set before connecting. A null device falls back to curDevice;
        // with neither, the shared scanner scans for the saved MAC and connects when it finds it.
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(needClearData);
        if (device == null && curDevice != null) {
            device = curDevice;
        }
        if (device != null) {
            Log.e(TAG, "currentConnectDevice  onNortevexBleManagerReady222===" + device.getName() + "," + device.getAddress());
            NortevexProductManager.getInstance(LocalApplication.getInstance()).connectNortevexBle(device);
        } else {
            String macAddress = curDevice != null ? curDevice.getAddress() : PreferencesUtils.getString(getActivity(), "CURRENT_CONNECT_DEVICE_MAC", "");
            if (TextUtils.isEmpty(macAddress)) {
                DebugLog.e("current connect macAddress ===" + " is null");
                return;
            }
            DebugLog.e("current connect macAddress ===" + macAddress);
            String currentMacAddress = "";
            if (!TextUtils.isEmpty(macAddress)) {
                currentMacAddress = macAddress;
            } else {
                currentMacAddress = PreferencesUtils.getString(getActivity(), "CURRENT_CONNECT_DEVICE_MAC");
            }
            NortevexScanManager.getInstance(getActivity()).startScanAndConnect(getActivity(), currentMacAddress);
        }
    }

    /**
     * When the device is not connected or not ready, scan-and-connect starts again. Otherwise the
     * method only makes sure the BLE service is running and, when the order needs it, writes the
     * maximum monitoring time to the device.
     */
    private void reconnectDevice(String macAddress) {
        NortevexBleManager nortevexManger = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
        if (nortevexManger == null || !nortevexManger.isConnected() || !nortevexManger.isReady()) {//设备已断开连接，继续重连
            NortevexProductManager.getInstance(mActivity).setNeedClearDataDevice(false);
            NortevexProductManager.getInstance(mActivity).setIsDfuModel(false);
            NortevexScanManager.getInstance(mActivity).startScanAndConnect(mActivity, macAddress);
            boolean isBleServiceRunning = ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName());
            if (!isBleServiceRunning) {
                DebugLog.e(TAG, "NortevexBleService已停止运行222===");
                NortevexBleService.startMe(mActivity);
            }
        } else {//已经连接，继续发送蓝牙命令
            boolean isBleServiceRunning = ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName());
            if (!isBleServiceRunning) {
                DebugLog.e(TAG, "NortevexBleService已停止运行111===");
                NortevexBleService.startMe(mActivity);
            }
            OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
            if (currentOrderData != null && currentOrderData.getIsNeedUpdateMaxMonitorTime()) {
                // The value is sent in seconds as three bytes: a stored maximum of 36 hours gives
                // 36 * 3600 = 129,600. Without a stored maximum, Constants.SET_MAX_MONITOR_TIME is
                // used as it is.
                int deviceMaxMonitorMaxTimeHour = Constants.SET_MAX_MONITOR_TIME;
                if (currentOrderData.getDeviceMaxMonitorTime() != null) {
                    deviceMaxMonitorMaxTimeHour = currentOrderData.getDeviceMaxMonitorTime() * 60 * 60;
                }
                DebugLog.e("首页获取监测单信息之后更新主机采集数据最大监测时长请求===" + CommonUtil.bytes2HexStr(BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ, CommonUtil.int2ByteArray3Byte(deviceMaxMonitorMaxTimeHour))));
                SDCardUtil.writeBleLog("首页获取监测单信息之后更新主机采集数据最大监测时长请求===" + CommonUtil.bytes2HexStr(BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ, CommonUtil.int2ByteArray3Byte(deviceMaxMonitorMaxTimeHour))), "蓝牙命令", com.nortevex.ble.utils.SDCardUtil.currentMonitorNo);
                if (nortevexManger != null) {
                    nortevexManger.writeCmdData(BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ, CommonUtil.int2ByteArray3Byte(deviceMaxMonitorMaxTimeHour)));
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Receivers and both tasks are released before the base class tears the fragment down.
        unregisterReceiver();
        BlueToothReceiverUtils.unRegisterDynomicBlueToothReceiver(mActivity);
        cancelTask();
        super.onDestroy();
    }

    /**
     * Stops the business task and the draw task; used when switching to idle, when the server
     * lists no order, and on destroy.
     */
    private void cancelTask() {
        cancelControlBusinessTask();
        cancelDrawEcgTask();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * 启动所有异步定时任务
     */
    private void startAllTask() {
        // Runs only with a current order, BLE ready, a saved MAC and an active order. Here
        // isExpireValidTimeMaxMonitor is true while the extension deadline is still ahead.
        // Reconnection happens when the order is within its maximum time or that flag is true, and
        // then whichever task is not running is started.
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        if (curOrderData != null) {
            if (checkBleParam() == false) {
                return;
            }
            tvOrderNo.setText(getString(R.string.tip_180) + curOrderData.getCustodyNo());
            String savedMacAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
            if (!TextUtils.isEmpty(savedMacAddress) && isMonitoringDevice) {
                long validTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + curOrderData.getCustodyNo(), 0L);
                boolean isExpireValidTimeMaxMonitor = false;
                if (validTimeMaxMonitor != 0 && System.currentTimeMillis() < validTimeMaxMonitor) {
                    isExpireValidTimeMaxMonitor = true;
                }
                if (!CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData) || (CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData) && isExpireValidTimeMaxMonitor)) {
                    reconnectDevice(savedMacAddress);
                }
                try {
                    if (isShutDownDrawEcgTask()) {
                        startDrawEcgExecutor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (isShutDownControllBusinessTask()) {
                        startControlBusinessExecutor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handle and pool of the one-second business task. Cancelling interrupts the task, shuts the
     * pool down and nulls it, which isShutDownControllBusinessTask treats as stopped.
     */
    ScheduledFuture<?> controlBusinessScheduledFuture = null;
    private ScheduledExecutorService controlBusinessExecutorService = null;

    /**
     * 取消业务定时任务
     */
    private void cancelControlBusinessTask() {
        if (controlBusinessScheduledFuture != null) {
            controlBusinessScheduledFuture.cancel(true);
        }
        if (controlBusinessExecutorService != null) {
            controlBusinessExecutorService.shutdownNow();
            controlBusinessExecutorService = null;
        }
    }

    /**
     * 开启业务定时任务（时间、设备参数、心率）
     */
    private void startControlBusinessExecutor() {
        // Any earlier task is cancelled first, so only one runs. Ticks start after one second and
        // are skipped while the app is in the background. Otherwise each tick increments count,
        // updates the elapsed time, advances the parameter reads and, on even counts, refreshes
        // the heart rate; each step has its own try, so one failure does not stop the others.
        try {
            cancelControlBusinessTask();
            controlBusinessExecutorService = Executors.newScheduledThreadPool(2);
            controlBusinessScheduledFuture = controlBusinessExecutorService
                    .scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            boolean runBackGround = CommonUtil.isRunBackground(mActivity);
                            if (runBackGround) {
                                return;
                            }
                            count += 1;
                            try {
                                showTimeData();// 首页显示时间
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                getBleParamInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (count % 2 == 0) {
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

    ScheduledFuture<?> startDrawEcgScheduledFuture = null;
    private ScheduledExecutorService drawEcgExecutorService = null;

    /**
     * Foreground ticks of the business task. getBleParamInfo waits until it is above 3, and
     * setHeartRate runs when it is even.
     */
    long count = 0;

    /**
     * A null or terminated pool counts as stopped, so startAllTask can start the task again after
     * a cancel.
     */
    public boolean isShutDownDrawEcgTask() {
        return drawEcgExecutorService == null || (drawEcgExecutorService != null && drawEcgExecutorService.isTerminated());
    }

    public boolean isShutDownControllBusinessTask() {
        return controlBusinessExecutorService == null || (controlBusinessExecutorService != null && controlBusinessExecutorService.isTerminated());
    }

    /**
     * Guard for showDrawEcgData: a tick that cannot switch it from false to true is skipped.
     */
    private AtomicBoolean atomicBooleanDraw = new AtomicBoolean(false);


    /**
     * Holder for one drawn batch; drawEcgData fills only queueArray.
     */
    class EcgData {
        public int pointNumber;
        public Integer[] queueArray;
        public Integer[] breath;
    }

    /**
     * Draw progress for one channel. firtTime marks the first tick past the threshold, isEnough
     * keeps drawing going until the queue empties, and totalCount is the running count of drawn
     * samples.
     */
    class DrawEcgData {
        public long firtTime;
        public boolean isEnough;
        public long totalCount;
    }

    DrawEcgData dedMII;
    DrawEcgData dedbreath;

    /**
     * Creates fresh draw state, clears the long-frame cache, and empties the queue and the view;
     * initData calls it.
     */
    private void setGlData() {

        dedMII = new DrawEcgData();

        EcgCacheDataShortLong.getInstance().resetData();
        try {
            resetDrawDataAndClearGlView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动心电绘制任务
     */
    private void startDrawEcgExecutor() {

        // Any earlier draw task is cancelled first. The new one starts after 1 s and then runs
        // every DRAW_RATE ms, skipping ticks while the app is in the background.
        try {
            cancelDrawEcgTask();
            drawEcgExecutorService = Executors.newScheduledThreadPool(3);
            atomicBooleanDraw.set(false);
            startDrawEcgScheduledFuture = drawEcgExecutorService
                    .scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            boolean runBackGround = CommonUtil.isRunBackground(mActivity);
                            if (runBackGround) {
                                return;
                            }
                            showDrawEcgData();
                        }
                    }, 1000, DRAW_RATE, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消绘制任务
     */
    private void cancelDrawEcgTask() {
        if (startDrawEcgScheduledFuture != null) {
            startDrawEcgScheduledFuture.cancel(true);
        }
        if (drawEcgExecutorService != null) {
            drawEcgExecutorService.shutdownNow();
            drawEcgExecutorService = null;
        }
    }

    /**
     * 显示绘制数据
     */
    private void showDrawEcgData() {
        //防止出现数据堆积，需加锁解决
        if (atomicBooleanDraw.compareAndSet(false, true)) {
            // drawCount cycles from 0 to 9, and the finally block releases the guard even when
            // drawing throws.
            try {
                drawEcgData(R.id.ecgGLSurfaceViewChannelMII);
                drawCount++;
                if (drawCount == 10) {
                    drawCount = 0;
                }
            } catch (Exception e) {
                if (Constants.Debug) {
                    LogUtils.e(TAG, e);
                }
            } finally {
                atomicBooleanDraw.set(false);
            }
        }
    }

    private int drawCount = 0;

    /**
     * Drops queued samples and clears both the drawing and its data in the view.
     */
    private void resetDrawDataAndClearGlView() {
        miiQueue.clear();
        ecgGLSurfaceViewChannelMII.clearDraw();
        ecgGLSurfaceViewChannelMII.clearDrawData();
    }


    /**
     * Advances the device checks by one step per business tick: power, then RSSI, then serial,
     * then business status. Each request repeats until customEvent sets the matching flag. A
     * saved, connected device and count above 3 are required, so the first request goes out on the
     * fourth foreground tick. Once all four flags are set, type becomes 1 and every later tick
     * only posts BLE_CHECK_PARAM_COMPLETE.
     */
    private void getBleParamInfo() {
        if (type == 1) {
            BleCheckParamCompleteBean bleCheckParamCompleteBean = new BleCheckParamCompleteBean();
            sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, bleCheckParamCompleteBean);
            return;
        }
        String savedMacAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager nortevexBleBaseManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(savedMacAddress);
        if (!TextUtils.isEmpty(savedMacAddress) && nortevexBleBaseManager != null && NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(savedMacAddress).isConnected() && count > 3) {
            if (!hasReadPower) {//读取设备电量
                nortevexBleBaseManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq((byte) 2));
                return;
            }
            if (!hasReadRssi) {//读取设备信号强度
                nortevexBleBaseManager.readRssiInfo();
                return;
            }
            if (!hasReadSn) {//读取设备sn号
                nortevexBleBaseManager.writeCmdData(NortevexBleCommandUtil.getSNReadReq((byte) 2));
                return;
            }
            if (!hasOpenBusiness) {//开启业务状态
                OrderData currentOrder = getCurrOrderData();
                // The business status is read only when the order is within its maximum time or
                // its extension deadline is still ahead; the tick returns either way.
                long validTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + currentOrder.getCustodyNo(), 0L);
                boolean isExpireValidTimeMaxMonitor = false;
                if (validTimeMaxMonitor != 0 && System.currentTimeMillis() < validTimeMaxMonitor) {
                    isExpireValidTimeMaxMonitor = true;
                }

                if (!CommonUtil.checkIsMoreThanMaxMonitorHourNew(currentOrder) || (CommonUtil.checkIsMoreThanMaxMonitorHourNew(currentOrder) && isExpireValidTimeMaxMonitor)) {
                    nortevexBleBaseManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 2));
                }
                return;
            }
        }

        if (hasReadPower && hasReadRssi && hasReadSn && hasOpenBusiness) {
            type = 1;
            BleCheckParamCompleteBean bleCheckParamCompleteBean = new BleCheckParamCompleteBean();
            sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, bleCheckParamCompleteBean);
        }
    }

    /**
     * Start of the elapsed-time display; handleOrderData sets it from the order's start time.
     */
    private Date startDate = new Date();

    /**
     * Computed on the business thread and posted to the main thread. With Bluetooth off, the
     * reminder toast repeats at most every 3 s, and only while the app is in the foreground and
     * the back-fill status is not 2.
     */
    private void showTimeData() {
        final String showTime = CommonUtil.getTimeDifferenceMonitor(startDate, new Date());
        boolean isOpenBlue = BleCommandUtil.isBlueEnable(mActivity);
        final boolean finalNeedShowBleTip;
        if (!isOpenBlue) {
            if (lastTipTime == 0 || (System.currentTimeMillis() - lastTipTime >= 3000)) {
                lastTipTime = System.currentTimeMillis();
                finalNeedShowBleTip = true;
            } else {
                finalNeedShowBleTip = false;
            }
        } else {
            finalNeedShowBleTip = false;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (finalNeedShowBleTip && CommonUtil.isRunForeground(LocalApplication.getInstance()) && LocalApplication.getInstance().getToFillEcgProcessStatus() != 2) {
                        ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
                    }
                    if (tvShowTime != null && showTime != null) {
                        tvShowTime.setText(showTime);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Time of the last Bluetooth-off toast; 0 means it has never been shown.
     */
    public long lastTipTime = 0;   //最后一次提示时间

    /**
     * Runs on the business thread and posts all UI work to the main thread. An unknown or
     * disconnected device shows "---", empties the progress rings and stops the alarm sound.
     */
    private void setHeartRate() {
        try {
            // Reads the filter handle owned by NortevexBleService. resetFilter clears the same handle
            // on each connect.
            int filterHandler = NortevexBleService.getFilterHandler();
            final int hearRate = FilterUtil.getInstance().getHeartRate(filterHandler);

            String savedMacAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager nortevexBleBaseManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(savedMacAddress);
            if (nortevexBleBaseManager != null && (nortevexBleBaseManager == null || nortevexBleBaseManager.isConnected())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderData currentOrderData = getCurrOrderData();
                        // Only 30 to 200 bpm is shown; any other value shows "---" with empty
                        // progress rings.
                        if (hearRate >= 30 && hearRate <= 200) {
                            tvHeartRate.setText("" + hearRate);
                            circleProgress.setValue(Float.parseFloat("" + hearRate));
                            circleProgressOutSide.setValue(Float.parseFloat("" + hearRate));
                        } else {
                            tvHeartRate.setText("---");
                            circleProgress.setValue(0f);
                            circleProgressOutSide.setValue(0f);
                        }
                        //针对报警信息进行报警处理
                        if (hearRate >= 30 && hearRate <= 200 && PreferencesManager.getInstance().getEcgAlertSwitch()) {
                            spMax = PreferencesManager.getInstance().getEcgAlertHighValue();
                            spMin = PreferencesManager.getInstance().getEcgAlertLowValue();
                            boolean ecgAlertTipVoice = PreferencesManager.getInstance().getEcgAlertTipVoice();
                            if ((hearRate > spMax && spMax > 0) || (hearRate < spMin && spMin > 0)) {
                                // Warnings are recorded only while the order has an activation
                                // code that is still valid. If the newest pending record is more
                                // than continuousTime old, the pending batch is processed before
                                // the new record is added. A record from 12 s ago triggers
                                // processing; one from 8 s ago does not.
                                if (currentOrderData != null && !com.blankj.utilcode.utils.StringUtils.isEmpty(currentOrderData.getActivationCode()) && System.currentTimeMillis() <= currentOrderData.getActivationCodeValidTime()) {
                                    List<WarnCacheRecord> allWarnCacheDataByProcessStatusAndLessWarnTime = OrderManager.getInstance().getAllWarnCacheDataByProcessStatus(currentOrderData.getCustodyNo(), 1);
                                    if (allWarnCacheDataByProcessStatusAndLessWarnTime != null && allWarnCacheDataByProcessStatusAndLessWarnTime.size() > 0) {
                                        WarnCacheRecord warnCacheRecord = allWarnCacheDataByProcessStatusAndLessWarnTime.get(allWarnCacheDataByProcessStatusAndLessWarnTime.size() - 1);
                                        long lastWarnTImeMillions = warnCacheRecord.getWarnTime();
                                        if ((System.currentTimeMillis() - lastWarnTImeMillions) > continuousTime) {
                                            processWarnCacheRecord(currentOrderData);
                                        }
                                    }
                                    WarnCacheRecord warnCacheRecord = new WarnCacheRecord();
                                    warnCacheRecord.setWarnHeart(hearRate);
                                    long currentTimeMillions = System.currentTimeMillis();
                                    warnCacheRecord.setWarnTime(currentTimeMillions);
                                    warnCacheRecord.setWarnTimeStr(TimeUtils.milliseconds2String(currentTimeMillions, TimeUtils.DEFAULT_SDF3));
                                    warnCacheRecord.setProcessStatus(1);
                                    warnCacheRecord.setCustodyNo(currentOrderData.getCustodyNo());
                                    warnCacheRecord.setWarnType(spMax > 0 && hearRate > spMax ? 21 : 22);
                                    OrderManager.getInstance().addWarnCacheRecord(warnCacheRecord);
                                    if (ecgAlertTipVoice) {
                                        PlayerManager.getInstance().play();
                                    } else {
                                        PlayerManager.getInstance().stop();
                                    }
                                    // An alarm paints the rate with a red gradient; each path
                                    // without an alarm clears it back to black.
                                    TextViewUtil.setTextColorGradient(tvHeartRate, new int[]{getResources().getColor(R.color.color_read_FF5400), getResources().getColor(R.color.color_read_FF5400), getResources().getColor(R.color.color_read_FF0018)}, new float[]{0.0f, 0.6f, 0.9f}, Shader.TileMode.CLAMP);
                                } else {
                                    PlayerManager.getInstance().stop();
                                    TextViewUtil.clearTextColorGradient(tvHeartRate);
                                    tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                                }
                            } else {
                                // A rate back inside the bounds processes the pending warnings.
                                if (currentOrderData != null && !com.blankj.utilcode.utils.StringUtils.isEmpty(currentOrderData.getActivationCode()) && System.currentTimeMillis() <= currentOrderData.getActivationCodeValidTime()) {
                                    processWarnCacheRecord(currentOrderData);
                                }
                                PlayerManager.getInstance().stop();
                                TextViewUtil.clearTextColorGradient(tvHeartRate);
                                tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                            }

                        } else {
                            PlayerManager.getInstance().stop();
                            TextViewUtil.clearTextColorGradient(tvHeartRate);
                            tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                        }
                        //处理超出激活码时长的心率信息
                        if (currentOrderData != null && !com.blankj.utilcode.utils.StringUtils.isEmpty(currentOrderData.getActivationCode()) && System.currentTimeMillis() > currentOrderData.getActivationCodeValidTime()) {
                            processWarnCacheRecord(currentOrderData);
                        }
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayerManager.getInstance().stop();
                        tvHeartRate.setText("---");
                        tvHeartRate.setTextColor(getResources().getColor(R.color.black));
                        circleProgress.setValue(0f);
                        circleProgressOutSide.setValue(0f);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting values for the alarm bounds; every alarm check reads them again from preferences.
     */
    private int spMax = 120;
    private int spMin = 50;

    /**
     * Success and failure both call processWarnCacheRecordSuccess. It reacts only to result type
     * 2, by posting an UPDATE_LOCAL_MEMBER_EVENT_EVENT of type 3, and customEvent in this class
     * takes no action on type 3.
     */
    private void processWarnCacheRecord(OrderData currentOrderData) {
        WarnCacheManager.processRecords(getActivity(), currentOrderData, new WarnCacheManager.OnUploadEventResultListener() {
            @Override
            public void onSuccess(int type) {
                processWarnCacheRecordSuccess(type);
            }

            @Override
            public void onError(int type) {
                processWarnCacheRecordSuccess(type);
            }
        });
    }

    private void processWarnCacheRecordSuccess(int type) {
        if (type == 2) {
            UploadMemberEventRecordEvent uploadMemberEventRecordEvent = new UploadMemberEventRecordEvent();
            uploadMemberEventRecordEvent.setType(3);
            sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, uploadMemberEventRecordEvent);
        }
    }


    /**
     * 更新上传用户事件记录到服务器
     *
     * @param userEventRecordList
     */
    private void uploadAndSaveUserEventRecord(List<UserEventRecord> userEventRecordList, int type) {
        // Offline, the records are only saved locally. Online, each record becomes a request:
        // types 11 and 12 carry a start time, and types 21 and 22 send the maximum or the minimum
        // rate in the same field, with average, start and end. After the call, the records are
        // saved with upload status 2 on success or 1 otherwise, and a type 2 call posts a type 3
        // event.
        boolean isNetworkConnected = NetworkUtil.isConnected();
        if (!isNetworkConnected) {
            boolean insertResult = OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList);
            if (insertResult) {
                DebugLog.e(TAG, "插入事件记录到本地数据库成功");
            } else {
                DebugLog.e(TAG, "插入事件记录到本地数据库失败");
            }
            return;
        }
        // Empty input returns before any request; the offline branch above still runs first.
        if (userEventRecordList == null || userEventRecordList.isEmpty()) {
            return;
        }
        List<MemberEventSaveRequestBean> memberEventSaveRequestBeanList = new ArrayList<>();
        //解析数据请求体
        for (UserEventRecord userEventRecord : userEventRecordList) {
            MemberEventSaveRequestBean memberEventSaveRequestBean = new MemberEventSaveRequestBean();
            if (userEventRecord.getEventType() == 11 || userEventRecord.getEventType() == 12) {
                memberEventSaveRequestBean.setStartTime(userEventRecord.getStartTimeStr());
            }
            if (userEventRecord.getEventType() == 21) {
                memberEventSaveRequestBean.setMinmaxHeartRate(userEventRecord.getMaxHeartRate());
                memberEventSaveRequestBean.setAvgHeartRate(userEventRecord.getAvgHeartRate());
                memberEventSaveRequestBean.setStartTime(userEventRecord.getStartTimeStr());
                memberEventSaveRequestBean.setEndTime(userEventRecord.getEndTimeStr());
            }
            if (userEventRecord.getEventType() == 22) {
                memberEventSaveRequestBean.setMinmaxHeartRate(userEventRecord.getMinHeartRate());
                memberEventSaveRequestBean.setAvgHeartRate(userEventRecord.getAvgHeartRate());
                memberEventSaveRequestBean.setStartTime(userEventRecord.getStartTimeStr());
                memberEventSaveRequestBean.setEndTime(userEventRecord.getEndTimeStr());
            }
            memberEventSaveRequestBean.setEventType(userEventRecord.getEventType());
            memberEventSaveRequestBean.setCustodyNo(userEventRecord.getCustodyNo());
            memberEventSaveRequestBeanList.add(memberEventSaveRequestBean);
        }
        RtHttp.setObservable(MobileApi.MemberEventSave(memberEventSaveRequestBeanList))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> response) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        try {
                            if (response.getBussinessCode() == 0 && response.getBussinessData()) {
                                for (UserEventRecord userEventRecord : userEventRecordList) {
                                    userEventRecord.setUploadStatus(2);//上传成功
                                }
                            } else {
                                ToastUtils.showToast(mActivity, response.getBussinessMsg());
                                for (UserEventRecord userEventRecord : userEventRecordList) {
                                    userEventRecord.setUploadStatus(1);//上传失败
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            for (UserEventRecord userEventRecord : userEventRecordList) {
                                userEventRecord.setUploadStatus(1);//上传失败
                            }
                        }
                        boolean insertResult = OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList);
                        if (insertResult) {
                            DebugLog.e(TAG, "插入事件记录到本地数据库成功");
                        } else {
                            DebugLog.e(TAG, "插入事件记录到本地数据库失败");
                        }
                        if (type == 2) {
                            UploadMemberEventRecordEvent uploadMemberEventRecordEvent = new UploadMemberEventRecordEvent();
                            uploadMemberEventRecordEvent.setType(3);
                            sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, uploadMemberEventRecordEvent);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                            SDCardUtil.writeBleLog("接口报错：memberEvent/save：" + t.getMessage() + getResources().getString(R.string.network_is_not_available), Constants.BLE_OTHER_LOG);
                        }
                        for (UserEventRecord userEventRecord : userEventRecordList) {
                            userEventRecord.setUploadStatus(1);//上传失败
                        }
                        boolean insertResult = OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList);
                        if (insertResult) {
                            DebugLog.e(TAG, "插入事件记录到本地数据库成功");
                        } else {
                            DebugLog.e(TAG, "插入事件记录到本地数据库失败");
                            SDCardUtil.writeBleLog("接口报错：" + t.getMessage() + "插入事件记录到本地数据库失败", Constants.BLE_OTHER_LOG);
                        }
                        if (type == 2) {
                            UploadMemberEventRecordEvent uploadMemberEventRecordEvent = new UploadMemberEventRecordEvent();
                            uploadMemberEventRecordEvent.setType(3);
                            sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, uploadMemberEventRecordEvent);
                        }

                    }
                });

    }

    /**
     * Last battery value from BLE_INFO_TYPE_POWER; a null event value returns before hasReadPower
     * is set.
     */
    public Float power = 0.0f;

    /**
     * 重置
     */
    private void resetFilter() {
        // Called on every connect, so parsing and heart-rate filtering start from an empty state.
        LongBleDataParser.getInstance().resetData();
        FilterManager.getInstance().resetFilter(NortevexBleService.getFilterHandler());
    }

    /**
     * Used on disconnect: clears the parser, the queue and the view, and resets the rate, RSSI and
     * power readouts.
     */
    private void resetDraw() {
        //清理本地数据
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

    /**
     * Requires BLE support and Bluetooth switched on; each failure shows its own toast and returns
     * false.
     */
    private boolean checkBleParam() {
        PackageManager pm = mActivity.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_142));
            return false;
        }
        boolean netWorkBle = BleCommandUtil.isBlueEnable(mActivity);
        if (!netWorkBle) {//判断蓝牙是否打开
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
            return false;
        }
        return true;
    }


    /**
     * Prefers the order cached in the application and fills that cache from storage when it is
     * empty; can return null.
     */
    private OrderData getCurrOrderData() {
        OrderData currentOrder = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrder == null) {
            currentOrder = OrderManager.getInstance().getCurOrderData();
            //同步当前监测单数据
            LocalApplication.getInstance().setCurrentOrderData(currentOrder);
        }
        return currentOrder;
    }


    /**
     * 处理事件总线消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {
        if (event == null) {
            return;
        }
        // Looked up once per event; the events that write commands use this manager for the saved
        // MAC.
        String savedMacAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
        NortevexBleManager nortevexBleBaseManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(savedMacAddress);
        switch (event.getCode()) {
            case C.EventCode.BLE_ACTION_CONNECT_CHANGE: // 蓝牙连接状态
                BleConnectChange bleConnectChange = (BleConnectChange) event.getData();
                boolean isConnect = bleConnectChange.isBleConnected();
                // A connect clears the four check flags and the filters, so getBleParamInfo starts
                // its sequence again. A disconnect keeps the flags but resets drawing and the
                // readouts.
                if (isConnect) {
                    LocalApplication.getInstance().setClickCloseImageBtn(false);//连接之后改为未关闭状态
                    type = 2;
                    hasReadPower = false;
                    hasReadRssi = false;
                    hasReadSn = false;
                    hasOpenBusiness = false;
                    resetFilter();
                    resetDrawDataAndClearGlView();
                    ivNormalPoint.setImageResource(R.drawable.img_home_monitor_device_ble_point_normal);
                } else {
                    type = 2;
                    PlayerManager.getInstance().stop();
                    resetDraw();
                    ivNormalPoint.setImageResource(R.drawable.img_monitor_device_ble_point_fall_off);

                }
                break;
            case C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE: // 心电绘制数据
                // Samples arriving while the app is in the background are dropped; the draw task
                // also skips background ticks.
                if (CommonUtil.isRunBackground(mActivity)) {
                    return;
                }
                synchronized (miiQueue) {
                    try {
                        int[] ecgData = (int[]) event.getData();
                        if (ecgData != null) {
                            receiveEcgData(ecgData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.e("ecgDataError===" + e.getMessage());
                    }
                }
                break;
            case C.EventCode.BLE_INFO_TYPE_RSSI: // 信号强度
                // Any RSSI event completes the RSSI step. With project_version set, the raw value
                // is shown. Otherwise it is grouped: at or above SIGNAL_MAX gives tip_172, from
                // SIGNAL_MIN up to SIGNAL_MAX gives tip_173, and below SIGNAL_MIN gives tip_174.
                hasReadRssi = true;
                int signalStrengthValue = (Integer) event.getData();
                if (PreferencesManager.getInstance().getBoolean("project_version")) {
                    tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), signalStrengthValue + ""));
                } else {
                    if (signalStrengthValue >= Constants.SIGNAL_MAX) {
                        ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                        tvDeviceRssi.setText(getString(R.string.tip_172));
                    } else if (signalStrengthValue < Constants.SIGNAL_MAX && signalStrengthValue >= Constants.SIGNAL_MIN) {
                        ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                        tvDeviceRssi.setText(getString(R.string.tip_173));
                    } else if (signalStrengthValue < Constants.SIGNAL_MIN) {
                        ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                        tvDeviceRssi.setText(getString(R.string.tip_174));
                    } else {
                        ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                        tvDeviceRssi.setText("---");
                    }
                }
                break;
            case C.EventCode.BLE_INFO_TYPE_SN: // 设备序列号
                String sn = (String) event.getData();
                updateSN(sn);
                break;
            case C.EventCode.BLE_INFO_TYPE_POWER: // 设备电量
                power = (Float) event.getData();
                if (power == null) {
                    return;
                }
                hasReadPower = true;
                // With project_version set, the value is shown to one decimal: as a percentage for
                // TER011, TER012 or the newer TER010, and in volts otherwise. Without it, the
                // value becomes a level text, though TER012 shows the whole percentage instead;
                // the icon is picked by matching the level text against tip_172, tip_173 and
                // tip_174.
                if (PreferencesManager.getInstance().getBoolean("project_version")) {
                    if (isTer011() || NortevexBleManager.isTer010New || isTer012()) {
                        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f", power) + "%"));
                    } else {
                        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f", power) + "V"));
                    }
                } else {
                    if (isTer011() || NortevexBleManager.isTer010New || isTer012()) {
                        String powerStr = CommonUtil.getCommonPowerStr(power);
                        if (isTer012()) {
                            int powerInt = power.intValue();
                            tvDevicePower.setText(powerInt + "%");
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
            case C.EventCode.BLE_ACTION_ECG_DATA_FALL_OFF_CHANGE: // 脱落状态
                changeFallOffFrameStatus((Boolean) event.getData());
                break;
            case C.EventCode.SHOW_MONITOR_PERMISSION_DIALOG: // 监测权限弹框
                showMonitorPermissionDialog();
                break;
            case C.EventCode.END_MONITOR_CHECK_APP_UPDATE: // 检查更新
                if (LocalApplication.getInstance().isHasClickUpdateCloseBtn()) {
                    DebugLog.e(TAG, "已点击过非强制更新当中的关闭按钮，使用过程中不再检查更新===");
                    SDCardUtil.writeBleLog("已点击过非强制更新当中的关闭按钮，使用过程中不再检查更新===", Constants.FRAME_TO_FILL_ECG_DATA);
                    return;
                }
                LocalApplication.getInstance().setCheckUpdateApp(true);
                checkUpdate();
                break;
            case C.EventCode.BLE_READ_BUSINESS_STATUS: // 业务状态结果
                // An open business status completes the last check. A closed one is reopened with
                // a write, but only for an order in status 1 that is within its maximum time or
                // ahead of its extension deadline.
                if ((Boolean) event.getData()) {
                    DebugLog.e("首页业务状态已开启");
                    hasOpenBusiness = true;
                } else {
                    hasOpenBusiness = false;
                    OrderData currentOrder = OrderManager.getInstance().getCurOrderData();
                    if (currentOrder != null) {
                        long validTimeMaxMonitor = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + currentOrder.getCustodyNo(), 0);
                        boolean isExpireValidTimeMaxMonitor = false;
                        if (validTimeMaxMonitor != 0 && System.currentTimeMillis() < validTimeMaxMonitor) {
                            isExpireValidTimeMaxMonitor = true;
                        }
                        if (currentOrder.getStatus() == 1 && (!CommonUtil.checkIsMoreThanMaxMonitorHourNew(currentOrder) || (CommonUtil.checkIsMoreThanMaxMonitorHourNew(currentOrder) && isExpireValidTimeMaxMonitor))) {//如果业务状态被关闭了，需要再次打开
                            DebugLog.e("首页业务状态已关闭，继续开启业务单");
                            nortevexBleBaseManager.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq((byte) 2, (byte) 1));
                        }
                    }
                }
                break;
            case C.EventCode.BLE_WRITE_BUSINESS_STATUS: // 重新读取业务状态
                // After a failed write, the status is read again, and the answer arrives in the
                // case above.
                boolean hasException = (Boolean) event.getData();
                if (hasException) {
                    nortevexBleBaseManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 2));
                }
                break;
            case C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA: // 重置解析与绘制数据
                LongBleDataParser.getInstance().resetData();
                resetDrawDataAndClearGlView();
                break;
            case C.EventCode.NETWORK_ACTION_STATE_CHANGE: // 下载安装包
                boolean isForeground = (Boolean) event.getData();
                // When the event value is true and the download dialog is showing, the download is
                // started.
                if (isForeground) {
                    if (downloadApkDialog != null && downloadApkDialog.dialogIsShowing()) {
                        downloadApkDialog.startDownLoadApk();
                    }
                }
                break;
            case C.EventCode.REFRESH_TAB_FRAGMENT_DATA: // 刷新Tab数据
                RefreshTabDataEvent refreshTabDataEvent = (RefreshTabDataEvent) event.getData();
                // Type 1 marks the home tab as current and fetches the order and the return list
                // again; type 4 switches to the idle layout.
                if (refreshTabDataEvent.getType() == 1) {
                    currentTabIndex = 1;
                    DebugLog.e(TAG, "REFRESH_TAB_FRAGMENT_DATA HomeFragment===");
                    getMonitoringCustodyOrder();
                    getNeedExpressList();
                }
                if (refreshTabDataEvent.getType() == 4) {
                    refreshHomeData(true);
                }
                break;
            case C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT: // 用户事件记录上传
                UploadMemberEventRecordEvent uploadMemberEventRecordEvent = (UploadMemberEventRecordEvent) event.getData();
                // Type 4 processes pending warnings. Types 1, 2 and 5 upload the attached records,
                // and type 2 also posts the follow-up event.
                if (uploadMemberEventRecordEvent.getType() == 4) {
                    processWarnCacheRecord(OrderManager.getInstance().getCurOrderData());
                }
                List<UserEventRecord> userEventRecordList = uploadMemberEventRecordEvent.getUserEventRecordList();
                if (userEventRecordList != null && userEventRecordList.size() > 0) {
                    if (uploadMemberEventRecordEvent.getType() == 1 || uploadMemberEventRecordEvent.getType() == 2) {
                        DebugLog.e(TAG, "开始上传本地上传失败的用户事件记录===");
                        uploadAndSaveUserEventRecord(userEventRecordList, uploadMemberEventRecordEvent.getType());
                    }
                    if (uploadMemberEventRecordEvent.getType() == 5) {
                        DebugLog.e(TAG, "开始上传蓝牙推送过来的用户拍一拍用户事件记录===");
                        uploadAndSaveUserEventRecord(userEventRecordList, uploadMemberEventRecordEvent.getType());
                    }
                }
                break;
            case C.EventCode.ACTION_SWITCH_LANGUAGE: // 切换语言
                DebugLog.e(TAG, "收到首页切换语言广播，刷新页面");
                // Recreates the activity for the new language and fetches the order again.
                getActivity().recreate();
                getMonitoringCustodyOrder();
                break;
            default:
                break;
        }
    }

    /**
     * The model checks read the current order's device model; with no order they return false.
     */
    private boolean isTer011() {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData != null) {
            if ("TER011".equals(currOrderData.getDeviceModelNo())) {
                return true;
            }
        }
        return false;
    }

    private boolean isTer012() {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData != null) {
            if ("TER012".equals(currOrderData.getDeviceModelNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the first usable serial per connection, while hasReadSn is false, and ignores
     * empty values and "--". The serial is shown and saved on the current order.
     */
    private void updateSN(String sn) {
        if (!hasReadSn && !TextUtils.isEmpty(sn) && !com.blankj.utilcode.utils.StringUtils.equals(sn, "--")) {
            tvDeviceNo.setText(getString(R.string.tip_276) + sn);
            OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
            if (curOrderData != null) {
                curOrderData.setDeviceNo(sn);
                OrderManager.getInstance().updateOrderData(curOrderData);
            }
            hasReadSn = true;
        }
    }


    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_home;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUnReadMsgCountEvent(RefreshUnReadMsgCountEvent refreshUnReadMsgCountEvent) {
        refreshUnReadCountByView(ivMsgNoRead);
    }


    /**
     * Both states share one 2 s throttle. A fall-off shown at 0 s hides a recovery reported at 1.5
     * s, and the next report after 2 s is applied. The timestamp is static, so all instances share
     * it.
     */
    public void changeFallOffFrameStatus(boolean isLostFrame) {
        if (isLostFrame) {
            if (lastShowLostTipTime == 0 || (System.currentTimeMillis() - lastShowLostTipTime) >= 2000) {
                lastShowLostTipTime = System.currentTimeMillis();
                llWrongBleContent.setVisibility(View.VISIBLE);
                llNormalBleContent.setVisibility(View.INVISIBLE);
                tvWrongBleTip.setText(getString(R.string.tip_277));
                ivBlePoint.setImageResource(R.drawable.img_monitor_device_ble_point_fall_off);
                circleProgress.setVisibility(View.INVISIBLE);
                circleProgressOutSide.setVisibility(View.INVISIBLE);
            }
        } else {
            if (lastShowLostTipTime == 0 || (System.currentTimeMillis() - lastShowLostTipTime) >= 2000) {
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

    private static long lastShowLostTipTime = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.e(TAG, "HomeFragment onActivityCreated===");
    }

}
