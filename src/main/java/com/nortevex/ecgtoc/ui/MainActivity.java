/*
 * Drives the home screen of a monitoring app that pairs the phone with a BLE device showing heart
 * rate or temperature, and links the server's open monitoring order to local order storage,
 * preferences and the BLE layer. On each resume it registers network and Bluetooth receivers,
 * fetches the signed-in member's unfinished order, saves it locally, reconnects to the device MAC
 * the order names, and checks for an app update. The CONNECT_DEVICE_TYPE and
 * CURRENT_CONNECT_DEVICE_MAC preferences, together with the current OrderData held by
 * LocalApplication, choose the home layout and what a tap does: open a device screen, start a
 * scan, or offer to end monitoring. Ending monitoring marks the order with status 4, disconnects,
 * resets alerts and filters, and moves to the upload page. Event-bus codes from the BLE layer
 * drive the business-status handshake and the overdue reminder.
 */
package com.nortevex.ecgtoc.ui;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ZipUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.NetworkUtils;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgalgorithm.FilterUtil;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.TempOrder;
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.event.EndRemindMonitorTypeBean;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.TempOrderDataManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.receiver.NetworkReceiver;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.activity.other.PersonalSettingsActivity;
import com.nortevex.ecgtoc.ui.activity.scankit.DefinedActivity;
import com.nortevex.ecgtoc.ui.activity.singleecg.SingleChannelECGActivity;
import com.nortevex.ecgtoc.ui.activity.threeecg.ThreeChannelECGActivity;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.ui.activity.voice.VoiceSpeedTestActivity;
import com.nortevex.ecgtoc.ui.dialog.TempUseTipDialog;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BlueToothReceiverUtils;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceUtils;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StatusBarUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomAgrementDialog;
import com.nortevex.ecgtoc.widget.CustomUpdateDialog;
import com.nortevex.ecgtoc.widget.DownloadApkDialog;
import com.nortevex.ecgtoc.widget.HomeSelectProDialog;
import com.nortevex.ecgtoc.widget.PerfectUserInfoDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.GetMonitoringCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.GetMonitoringCustodyOrderResultBean;
import com.nortevex.lib.bean.api.UpdateRequestBean;
import com.nortevex.lib.bean.api.UpdateResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mutable screen state lives in fields shared by UI callbacks, the Handler loop and the polling
 * executor. The executor task hops to the UI thread through runOnUiThread, so every read of
 * hasOpenBusiness and every view update happens on the main thread.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_activity_main_click_tip)
    TextView tvActivityMainClickTip;
    @BindView(R.id.ll_circle_blue)
    RelativeLayout llCircleBlue;
    @BindView(R.id.iv_white_circle)
    ImageView ivWhiteCircle;
    @BindView(R.id.rl_circle_pink)
    RelativeLayout rlCirclePink;
    @BindView(R.id.ll_content_online)
    LinearLayout llContentOnline;
    @BindView(R.id.tv_bpm_mother)
    TextView tvBpmMother;
    @BindView(R.id.tv_bpm_fetal)
    TextView tvBpmFetal;
    @BindView(R.id.iv_blue)
    ImageView ivBlue;
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.tv_type_num)
    TextView tvTypeNum;
    @BindView(R.id.tv_type_unit)
    TextView tvTypeUnit;
    @BindView(R.id.tv_know)
    TextView tvknow;
    @BindView(R.id.ll_splash_guide)
    FrameLayout llSplashGuide;
    @BindView(R.id.rl_guide_top_bar)
    RelativeLayout rlGuideTopBar;
    @BindView(R.id.iv_click_ble)
    ImageView ivClickBle;
    @BindView(R.id.ll_home_content)
    LinearLayout llHomeContent;
    @BindView(R.id.bottom_desc)
    TextView bottomDesc;
    @BindView(R.id.tv_play_voice)
    TextView tvPlayVoice;

    public static final String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
    private DownloadApkDialog downloadApkDialog;
    private CustomUpdateDialog updateDialog;
    private UpdateResultBean updateResultBean;
    private PerfectUserInfoDialog perfectUserInfoDialog;
    private HomeSelectProDialog homeSelectProDialog;
    private TempUseTipDialog tempUseTipDialog = null;
    /**
     * Bounds of 120 and 50, the same values disConnectBle restores as the default ECG alert high
     * and low.
     */
    int spMax = 120;
    int spMin = 50;
    /**
     * Last heart rate pulled from the filter, kept between ticks of setHeartRate. When the service
     * has no filter handler (-1), the previous value is shown again. It starts at 0, which
     * displays as --.
     */
    private int hearRate = 0;
    private NetworkReceiver mNetReceiver;
    /**
     * Reminder duration in milliseconds computed for a new order: the server's remind value times
     * Constants.AUTO_END_MONITOR_TIME_MILLIONS.
     */
    private Long remindTime;

    /**
     * Created on the main thread while the activity is constructed, so its posted runnables run on
     * the UI thread. It carries the setHeartRate loop, which onPause, onDestroy and disConnectBle
     * clear with removeCallbacksAndMessages(null).
     */
    private Handler handlerTime = new Handler() {

    };

    /**
     * Latest temperature for the TEMP layout; a value of 0 or less displays as --.
     */
    private float currentTempValue = 0f;

    /**
     * Set from the update response in checkUpdateDialog and read by the install flow once
     * permissions allow a download.
     */
    public String downloadUrl = "";
    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_INSTALL_PERMISS = 103;

    /**
     * Selected product model list, persisted as JSON under the select-product preference; initData
     * seeds it with TER010.
     */
    private List<String> spList = new ArrayList<>();
    /**
     * 手动连接蓝牙次数统计
     */
    private long lastClickTime = 0;
    /**
     * Count of title taps spaced under 500 ms, with lastClickTime holding the time of the previous
     * tap; checkShowHandClickBtn updates both.
     */
    private long clickCount = 1;
    /**
     * Day-only format, so equal strings mean the same calendar day; used to show the optional
     * update dialog at most once per day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Whether the device last reported its business as open. The BLE_READ_BUSINESS_STATUS event
     * writes it and the polling task reads it, both on the main thread.
     */
    private boolean hasOpenBusiness = false;
    /**
     * Single-thread scheduler for the business-status poll. cancelSyncTask shuts it down and nulls
     * it, and startCheckExecute builds a new one when it is null.
     */
    private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
    private CustomAgrementDialog customAgrementDialog;
    /**
     * Preference key that, once true, hides the first-run guide for good.
     */
    public static final String HAS_SHOW_GUIDE_MONITOR = "HAS_SHOW_GUIDE_MONITOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    /**
     * Chooses between the first-run guide and the home content from HAS_SHOW_GUIDE_MONITOR. The
     * guide stays until the user taps tv_know or iv_click_ble, which set the key.
     */
    @Override
    public void initView() {
        initToolBar();
        boolean hasShowGuideMonitor = PreferencesUtils.getBoolean(LocalApplication.getInstance(), HAS_SHOW_GUIDE_MONITOR, false);
        if (!hasShowGuideMonitor) {
            llSplashGuide.setVisibility(View.VISIBLE);
            llHomeContent.setVisibility(View.GONE);
            try {
                // Above KitKat the guide's top bar is pushed down by the status-bar height plus
                // dp_10, with dp_10 below it. The cast assumes a LinearLayout parent; any failure
                // here only logs and leaves the default margins.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlGuideTopBar.getLayoutParams();
                    layoutParams.setMargins(0, StatusBarUtils.getAndroidStatusBarHeight(LocalApplication.getInstance()) + LocalApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_10)
                            , 0, LocalApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_10));
                    rlGuideTopBar.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            llSplashGuide.setVisibility(View.GONE);
            llHomeContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title taps feed the hidden ten-tap switch, the left back button is hidden, and the right
     * icon opens personal settings.
     */
    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        helper.setTitle(getResources().getString(R.string.home));
        helper.getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkShowHandClickBtn();
            }
        });
        helper.initToolbarLeftIb(R.mipmap.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helper.initToolbarRightIb(R.mipmap.home_set_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, PersonalSettingsActivity.class));
            }
        });
        helper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        helper.getToolbarLeftIb().setVisibility(View.GONE);
        helper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }

    /**
     * Restores the stored current order into LocalApplication, or clears it when none exists. An
     * order with status 2 or 4 sends the user straight to the upload page and skips the rest,
     * including the first home refresh.
     */
    @Override
    public void initData() {
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData != null) {
            LocalApplication.getInstance().setCurrentOrderData(orderData);
            if (orderData.getStatus() != null && (orderData.getStatus() == 2 || orderData.getStatus() == 4)) {
                //跳转上传监测数据页面
                SDCardUtil.writeBleLog("跳转上传监测页面===首页2===", Constants.BLE_OTHER_LOG);
                ARouter.getInstance().build("/app/UploadEcgDataActivity").navigation();
                return;
            }
        } else {
            LocalApplication.getInstance().resetCurrentOrderData();
        }
        // The default product list holds only TER010. The stored JSON is read back only when it is
        // nonempty and equals the JSON of that default list; any other value, an empty one
        // included, is overwritten with the default.
        spList.clear();
        spList.add("TER010");
        String selectProTypeName = PreferencesManager.getInstance().getSelectProTypeName();
        String gsonString = GsonUtils.GsonString(spList);
        if (!TextUtils.isEmpty(selectProTypeName) && (TextUtils.isEmpty(selectProTypeName) || gsonString.equals(selectProTypeName))) {
            spList = GsonUtils.getObjectList(selectProTypeName, String.class);
        } else {
            PreferencesManager.getInstance().setSelectProTypeName(GsonUtils.GsonString(spList));
        }
        //刷新首页数据
        refreshHomeData();
    }

    /**
     * Each resume re-registers both receivers, refetches the open order, checks for an update, and
     * turns the hidden manual-connect mode off. That mode therefore lasts only until this screen
     * next returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setHomeData();
        checkUpdate();
        PreferencesUtils.putBoolean(mActivity, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN, false);
    }

    /**
     * Undoes what setHomeData registered and stops the heart-rate loop, so no view updates run
     * while the screen is hidden; onResume sets everything up again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BlueToothReceiverUtils.unRegisterDynomicBlueToothReceiver(mActivity);
        handlerTime.removeCallbacksAndMessages(null);
        unregisterReceiver();
    }

    /**
     * The order fetch is asynchronous, so its callback may refresh the screen and start a
     * reconnect after this method has returned.
     */
    private void setHomeData() {
        initNetworkReceiver();
        BlueToothReceiverUtils.registerDynomicBlueToothReceiver(mActivity);
        getMonitoringCustodyOrder();
        OrderManager.getInstance().initUploadLogData();
    }

    @Override
    public void initEvent() {
        // Registers the network receiver early. The unregister step inside initNetworkReceiver
        // keeps the later call from onResume from adding a second registration.
        initNetworkReceiver();
    }

    /**
     * Also stops the business-status poll, which onPause leaves running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerTime.removeCallbacksAndMessages(null);
        cancelSyncTask();
        unregisterReceiver();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @OnClick({2131231150, 2131231382, 2131231517, 2131231634, 2131231593, 2131231212, 2131231057})
    public void onViewClicked(View view) {
        // CommonUtil.isFastClick debounces taps, so a quick double tap cannot open two screens or
        // dialogs.
        if (CommonUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // When bound, the main circle opens the live ECG screen and the tip text below it
            // offers to end monitoring. When not bound, both start the permission-then-scan flow.
            case R.id.ll_circle_blue:
                checkIsBleState();
                checkHomeClick();
                break;
            case R.id.tv_activity_main_click_tip:
                checkIsEndBle();
                checkHomeClick();
                break;
            // Both guide buttons dismiss the guide permanently; iv_click_ble then acts like a tap
            // on the main circle.
            case R.id.tv_know:
                llSplashGuide.setVisibility(View.GONE);
                llHomeContent.setVisibility(View.VISIBLE);
                PreferencesUtils.putBoolean(LocalApplication.getInstance(), HAS_SHOW_GUIDE_MONITOR, true);
                break;
            case R.id.iv_click_ble:
                llSplashGuide.setVisibility(View.GONE);
                llHomeContent.setVisibility(View.VISIBLE);
                PreferencesUtils.putBoolean(LocalApplication.getInstance(), HAS_SHOW_GUIDE_MONITOR, true);
                checkIsBleState();
                checkHomeClick();
                break;
            case R.id.tv_play_voice://播放语音
                startActivity(new Intent(mActivity, VoiceSpeedTestActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 已绑定设备时弹出结束监测提示，否则检查权限
     */
    private void checkIsEndBle() {
        // Device type maps to a dialog type: TER01 gives 1, TER03 gives 2, TFEM gives 4 and TEMP
        // gives 3. Any other stored type shows nothing.
        if (isBindDevice()) {
            int connectDeviceType = PreferencesUtils.getInt(this, "CONNECT_DEVICE_TYPE", 0);
            switch (connectDeviceType) {
                case Constants.BLE_DEVICE_TER01:
                    showRemindDialog(1);
                    break;
                case Constants.BLE_DEVICE_TER03:
                    showRemindDialog(2);
                    break;
                case Constants.BLE_DEVICE_TFEM:
                    showRemindDialog(4);
                    break;
                case Constants.BLE_DEVICE_TEMP:
                    showRemindDialog(3);
                    break;
                default:
                    break;
            }
        } else {
            //检查权限
            checkPermission();
        }
    }

    /**
     * 打开相应设备页面
     */
    private void checkIsBleState() {
        // Only the two ECG types have a live screen here, so a bound TFEM or TEMP device makes
        // this tap do nothing.
        if (isBindDevice()) {
            int connectDeviceType = PreferencesUtils.getInt(this, "CONNECT_DEVICE_TYPE", 0);
            switch (connectDeviceType) {
                case Constants.BLE_DEVICE_TER01:
                    SingleChannelECGActivity.startMe(mActivity);
                    break;
                case Constants.BLE_DEVICE_TER03:
                    ThreeChannelECGActivity.startMe(mActivity);
                    break;
                default:
                    break;
            }
        } else {
            //检查权限
            checkPermission();
        }
    }

    /**
     * 首页点击打印日志逻辑
     */
    private void checkHomeClick() {
        // Besides writing the log line, this loads the stored order into LocalApplication when the
        // cached copy is null, the same side effect isBindDevice has.
        int connectDeviceType = PreferencesUtils.getInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
        OrderData currentOrder = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrder == null) {
            currentOrder = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currentOrder);
        }
        SDCardUtil.writeBleLog("首页点击判断是否存在监测单==connectType==currentOrder is not null===" + connectDeviceType + "," + (currentOrder != null), Constants.HOME_CLICK_LOG);
    }

    /**
     * 判断是否绑定设备状态
     */
    private boolean isBindDevice() {
        // Bound means both a non-zero CONNECT_DEVICE_TYPE and a current order. For example, a
        // saved type with no order counts as unbound, and so does an order with type 0. A null
        // cached order is refilled from OrderManager first.
        int connectDeviceType = PreferencesUtils.getInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
        OrderData currentOrder = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrder == null) {
            currentOrder = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currentOrder);
        }
        if (connectDeviceType != 0 && currentOrder != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 断开蓝牙，恢复界面初始状态
     */
    private void disConnectBle() {
        // The order is marked ended (status 4 with an end time) before the end event goes out and
        // before services stop, so listeners and later screens see the final status.
        SDCardUtil.writeBleLog("结束监测单时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
        String currentMac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
        // An empty MAC is only logged; the rest of the teardown still runs.
        if (TextUtils.isEmpty(currentMac)) {
            DebugLog.e(TAG, "当前无已绑定的设备");
        }
        ToastUtils.showToast(mActivity, "设备:" + PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_NAME") + "--断开连接");
        // Clearing this flag lets the overdue reminder show again for the next order.
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.HAS_CLICK_REMIND_DIALOG, false);
        // updateOrderDataStatus changes storage. The lines below also set the status on the
        // in-memory copy and add the end time, so the stored and cached orders agree.
        OrderManager.getInstance().updateOrderDataStatus(4);
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrderData == null) {
            currentOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
        }
        if (currentOrderData != null) {
            currentOrderData.setStatus(4);
            currentOrderData.setEndTime(TimeUtils.getCurTimeString());
            //更新当前监测单数据
            LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
            OrderManager.getInstance().updateOrderData(currentOrderData);
        }
        SDCardUtil.writeBleLog("MainActivity BLE_END_MONITOR_TASK====", Constants.BLE_OTHER_LOG);
        sendData(C.EventCode.BLE_END_MONITOR_TASK, new EndRemindMonitorTypeBean(1));
        //清除上一次的心率数据
        LongBleDataParser.getInstance().resetData();
        LongBleDataParser.getInstance().resetEcgData();
        //停止任务下发
        LongBleDataParser.getInstance().cancelSendBleFuture();
        LongBleDataParser.getInstance().cancelEcgSendBleFuture();
        //停止所有服务,停止保活服务
        ServiceUtils.getInstance().stopAllService(this);
        NortevexProductManager.getInstance(this).disConnectNortevexBle(currentMac);
        handlerTime.removeCallbacksAndMessages(null);
        refreshHomeData();
        PlayerManager.getInstance().stop();
        bottomDesc.setVisibility(View.INVISIBLE);
        tvTypeNum.setTextColor(getResources().getColor(R.color.nortevexBlue));
        // Alert settings go back to their defaults: ECG alerts on with 50 to 120 bpm, and
        // temperature alerts on with 35.5 to 37.0 ℃.
        PreferencesManager.getInstance().setEcgAlertSwitch(true);
        PreferencesManager.getInstance().setEcgAlertLowValue(50);
        PreferencesManager.getInstance().setEcgAlertHighValue(120);
        PreferencesManager.getInstance().setHighTempAlertValue(37.0f);
        PreferencesManager.getInstance().setLowTempAlertValue(35.5f);
        PreferencesManager.getInstance().setTempAlertSwitch(true);
        PreferencesManager.getInstance().clearFirstConnTime();
        int connectDeviceType = PreferencesUtils.getInt(mActivity, "CONNECT_DEVICE_TYPE", 0);
        // The filter reset applies only to the two ECG types and only when the service reports a
        // handler other than -1; any error is ignored.
        if (connectDeviceType == Constants.BLE_DEVICE_TER01 || connectDeviceType == Constants.BLE_DEVICE_TER03) {
            try {
                int handler = NortevexBleService.getFilterHandler();
                if (handler != -1) {
                    FilterManager.getInstance().resetFilter(handler);
                }
            } catch (Exception e) {
            }
        }
        // A reminder still on screen would refer to the ended order, so it is closed before
        // leaving for the upload page.
        if (tempUseTipDialog != null && tempUseTipDialog.isShowing()) {
            tempUseTipDialog.dismiss();
        }
        //跳转到上传监测单页面
        SDCardUtil.writeBleLog("跳转上传监测页面===首页1===", Constants.BLE_OTHER_LOG);
        ARouter.getInstance().build("/app/UploadEcgDataActivity").navigation();
    }

    /**
     * 重新连接绑定的设备
     */
    public void reConnectCurrentBindDevice() {
        // Guards run in order: an open order, then BLE support, Bluetooth on and the storage
        // permission, then a saved MAC and a bound state. Failing any of them returns without
        // starting anything.
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        if (curOrderData == null) {
            return;
        }
        if (!checkBleParam()) {
            return;
        }
        String currentMac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMac);
        if (TextUtils.isEmpty(currentMac) || !isBindDevice()) {
            return;
        }
        // The keep-alive service starts for both branches below.
        ServiceUtils.getInstance().startAliveService(this);
        // When the device is already connected, this only makes sure NortevexBleService is running
        // and refreshes the screen; no status read or polling is started.
        if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
            if (!ServiceUtils.getInstance().isServiceRunning(this, NortevexBleService.class.getName())) {
                NortevexBleService.startMe(this);
            }
            refreshHomeData();
        } else {
            // Not connected: clear the clear-data and DFU flags, scan for the saved MAC and
            // connect, make sure NortevexBleService runs, then read business status and start
            // polling through getBleParamInfo.
            NortevexProductManager.getInstance(mActivity).setNeedClearDataDevice(false);
            NortevexProductManager.getInstance(mActivity).setIsDfuModel(false);
            NortevexScanManager.getInstance(this).startScanAndConnect(this, currentMac);
            //启动后台本地服务，刷新连接蓝牙状态
            if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                NortevexBleService.startMe(mActivity);
            }
            getBleParamInfo();
        }
    }

    /**
     * 检查蓝牙参数是否开启
     */
    private boolean checkBleParam() {
        //检查手机是否支持低功耗蓝牙
        if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            ToastUtils.showToast(mActivity, "手机不支持蓝牙");
            return false;
        }
        // Checks run in order, and each failing one shows its own toast or dialog before returning
        // false, so callers can simply stop.
        if (!BleCommandUtil.isBlueEnable(this)) {
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
            return false;
        }
        // When isNeedRequestAndroid11Permission reports a missing permission, a storage-access
        // settings dialog is shown instead of proceeding.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, false, "请开启应用存储权限，否则您无法查看监测报告哦~");
            return false;
        }
        return true;
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Request code 100 ties the later onRequestPermissionsResult call to the four BLE
        // permissions.
        PermissionsUtil.getInstance().setmRequestCode(100);
        // With Bluetooth off, it only asks to enable it and returns; the user has to tap again
        // once Bluetooth is on.
        if (!BleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
            BleCommandUtil.enableBluetooth(LocalApplication.getInstance());
            return;
        }
        if (checkBleParam()) {
            PermissionsUtil.getInstance().chekPermissions(this, getNeedPermissions(), permissionsResult);
        }
    }

    /**
     * The download flow uses request code 101 and only the two storage permissions. A passed check
     * continues through downLoadApkPermissionsResult to the install-permission check.
     */
    private void checkDownLoadApkPermission() {
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, false, "请开启应用存储权限，否则您无法更新最新版本APP哦~");
        } else {
            PermissionsUtil.getInstance().setmRequestCode(101);
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionsUtil.getInstance().chekPermissions(mActivity, permissions, downLoadApkPermissionsResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes 0 to 3 follow getNeedPermissions: two storage entries, then coarse and fine
        // location.
        if (requestCode == 100) {
            if (grantResults.length == 4) {
                // The combined storage-and-location prompt appears only when all four are denied;
                // a partial grant falls through to the per-group checks.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] != PackageManager.PERMISSION_GRANTED && grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                    PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults
                            , "请去权限管理中开启存储权限、定位权限，否则无法进行心电监测哦~");
                } else if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                    //存储权限已打开，检查定位权限
                    if (ContextCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permissions[3]) != PackageManager.PERMISSION_GRANTED) {
                        // With storage granted but either location entry still missing, the
                        // location prompt is shown. With all granted, control continues to
                        // startScanBle through passPermissons.
                        PermissionsUtil.getInstance()
                                .onRequestPermissionsResult(this, requestCode, permissions, grantResults, "请去权限管理中开启定位权限，否则无法进行心电监测哦~");
                    } else {
                        permissionsResult.passPermissons();
                    }
                } else {
                    // Either storage entry missing, with some other permission granted, gives the
                    // storage prompt.
                    PermissionsUtil.getInstance()
                            .onRequestPermissionsResult(this, requestCode, permissions, grantResults, "请去权限管理中开启存储权限，否则无法进行心电监测哦~");
                }
            } else if (!Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !Arrays.asList(permissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                if ((Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || Arrays.asList(permissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        && (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED)) {
                    PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults
                            , "请去权限管理中开启定位权限，否则无法进行心电监测哦~");
                }
            } else {
                // Result sizes other than four end here when storage was requested and either of
                // the first two entries is still not granted.
                PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults
                        , "请去权限管理中开启存储权限，否则无法进行心电监测哦~");
            }
        }
        // The download request only forwards the outcome to PermissionsUtil with a storage
        // message.
        if (requestCode == 101) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults
                    , "为了能够正常的下载新版本Apk,请手动打开手机存储卡权限!");
        }
    }

    /**
     * Callback for the BLE permission check. Success goes to the scan screen; refusal runs
     * checkPermission again, so the user is asked again.
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            startScanBle();
        }

        @Override
        public void forbitPermissons() {
            checkPermission();
        }
    };

    /**
     * Same pattern for the update download: success checks the install permission, and refusal
     * asks for storage again.
     */
    PermissionsUtil.IPermissionsResult downLoadApkPermissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            checkIsAndroidInstallApk();
        }

        @Override
        public void forbitPermissons() {
            checkDownLoadApkPermission();
        }
    };

    /**
     * 扫描连接蓝牙设备
     */
    private void startScanBle() {
        // The hidden manual-connect flag picks the scanning screen: CaptureActivity from the QR
        // library when it is on, DefinedActivity otherwise.
        if (PreferencesUtils.getBoolean(this, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN, false)) {
            startActivity(new Intent(this, CaptureActivity.class));
        } else {
            startActivity(new Intent(this, DefinedActivity.class));
        }
    }

    /**
     * Order matters here, because onRequestPermissionsResult reads these four entries by index.
     */
    protected String[] getNeedPermissions() {
        String[] needPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储读写权限
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        return needPermissions;
    }

    /**
     * 刷新首页数据
     */
    private void refreshHomeData() {
        // Picks the layout from CONNECT_DEVICE_TYPE, forced to 0 when no order exists. For
        // example, a saved TER01 type with no order shows the idle layout with the connect prompt.
        int connectDeviceType = PreferencesUtils.getInt(this, "CONNECT_DEVICE_TYPE", 0);
        String currentDeviceName = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_NAME", "");
        OrderData currentOrder = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrder == null) {
            currentOrder = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currentOrder);
        }
        if (currentOrder == null) {
            connectDeviceType = 0;
        }
        if (connectDeviceType != 0) {
            switch (connectDeviceType) {
                case Constants.BLE_DEVICE_TER01:
                    // ECG layouts show the blue circle with a -- placeholder, which setHeartRate
                    // replaces every 2 s.
                    rlCirclePink.setVisibility(View.GONE);
                    llCircleBlue.setVisibility(View.VISIBLE);
                    llContentOnline.setVisibility(View.VISIBLE);
                    ivBlue.setVisibility(View.GONE);
                    if (currentOrder != null) {
                        if (currentOrder.getDeviceModelNo().equals("TER010")) {
                            tvTypeName.setText("实时心率");
                        } else {
                            tvTypeName.setText("实时心率");
                        }
                    } else {
                        tvTypeName.setText("实时心率");
                    }
                    tvTypeUnit.setText("bpm");
                    tvTypeNum.setText("--");
                    tvActivityMainClickTip.setText("结束监测");
                    //设置心率数据
                    setHeartRate();
                    break;
                case Constants.BLE_DEVICE_TER03:
                    rlCirclePink.setVisibility(View.GONE);
                    llCircleBlue.setVisibility(View.VISIBLE);
                    llContentOnline.setVisibility(View.VISIBLE);
                    ivBlue.setVisibility(View.GONE);
                    tvTypeName.setText("实时心率");
                    tvTypeUnit.setText("bpm");
                    tvTypeNum.setText("--");
                    tvActivityMainClickTip.setText("结束监测");
                    setHeartRate();
                    break;
                case Constants.BLE_DEVICE_TFEM:
                    // TFEM uses the pink circle with separate mother and fetal values, both
                    // starting as --; no update loop is started for it here.
                    tvBpmFetal.setText("--");
                    tvBpmMother.setText("--");
                    llCircleBlue.setVisibility(View.GONE);
                    rlCirclePink.setVisibility(View.VISIBLE);
                    llContentOnline.setVisibility(View.VISIBLE);
                    ivBlue.setVisibility(View.GONE);
                    tvActivityMainClickTip.setText("结束监测");
                    break;
                case Constants.BLE_DEVICE_TEMP:
                    rlCirclePink.setVisibility(View.GONE);
                    llCircleBlue.setVisibility(View.VISIBLE);
                    llContentOnline.setVisibility(View.VISIBLE);
                    ivBlue.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(currentDeviceName)) {
                        if (currentDeviceName.contains("TTR03")) {
                            tvTypeName.setText("实时体温");
                        }
                        if (currentDeviceName.contains("TTR05")) {
                            tvTypeName.setText("实时体温");
                        }
                    } else {
                        tvTypeName.setText("实时体温");
                    }
                    tvTypeUnit.setText("℃");
                    // A fixed-mode value applies when the current temp order has entered fix mode
                    // and the fix switch is on; the shown value is then raised to it. For example,
                    // a reading of 35.80 with a fix of 36.20 shows 36.20, while 36.50 with the
                    // same fix shows 36.50, both formatted to two decimals.
                    Float fixTempValue = null;
                    if (currentTempValue > 0) {
                        TempOrder curTempOrder = TempOrderDataManager.getInstance().getCurTempOrder();
                        if (curTempOrder != null && curTempOrder.getEnterFixModeTime() != null && PreferencesManager.getInstance().getTempFixSwitch()) {
                            fixTempValue = PreferencesManager.getInstance().getTempFixValue();
                        }
                        float temp = (fixTempValue != null && currentTempValue < fixTempValue) ? fixTempValue : currentTempValue;
                        tvTypeNum.setText(String.format("%.2f", temp));
                    } else {
                        tvTypeNum.setText("--");
                    }
                    tvActivityMainClickTip.setText("结束监测");
                    break;
                default:
                    break;
            }
        } else {
            // No bound order: the idle layout with the blue icon and the connect prompt.
            rlCirclePink.setVisibility(View.GONE);
            llCircleBlue.setVisibility(View.VISIBLE);
            tvActivityMainClickTip.setText(getString(R.string.click_link));
            llContentOnline.setVisibility(View.GONE);
            ivBlue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the agreement dialog while getShowDisclaimer is true. Confirm clears that flag so the
     * dialog does not return; cancel only drops the reference, so the next call shows it again.
     */
    private void checkAgrementProtocal() {
        if (PreferencesManager.getInstance().getShowDisclaimer()){
            if (customAgrementDialog == null) {
                customAgrementDialog = new CustomAgrementDialog(MainActivity.this, "用户服务协议", "", R.color.color_gray_666666, true, false, -1);
            }
            customAgrementDialog.setCancel(false, false);
            customAgrementDialog.showDialog();

            customAgrementDialog.setCancelClickListener(new CustomAgrementDialog.CancelClickListener() {
                @Override
                public void cancelClick() {
                    customAgrementDialog = null;
                }
            });
            customAgrementDialog.setConfirmClickListener(new CustomAgrementDialog.ConfirmClickListener() {
                @Override
                public void confirmClick() {
                    customAgrementDialog = null;
                    if (PreferencesManager.getInstance().getShowDisclaimer()) {
                        PreferencesManager.getInstance().setShowDisclaimer(false);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread. The order, MAC and BLE manager are looked up fresh for every event,
     * so each handler sees the state current at delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (null == customEvent) {
            return;
        }
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        String currentMac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
        NortevexBleManager deviceManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMac);
        switch (customEvent.getCode()) {
            case C.EventCode.BLE_ACTION_CONNECT_CHANGE:
                //刷新首页数据
                refreshHomeData();
                break;
            // Business-status handshake: a read result sets hasOpenBusiness for the polling task.
            // A closed business on an active order (status 1) gets a write request to open it.
            case C.EventCode.BLE_READ_BUSINESS_STATUS:
                boolean hasOpen = (boolean) customEvent.getData();
                //设备业务是否已开启
                if (hasOpen) {
                    //业务已开启
                    hasOpenBusiness = true;
                } else {
                    hasOpenBusiness = false;
                    if (orderData != null) {
                        if (orderData.getStatus() == 1) {
                            //业务未开启，重新下发开启指令
                            deviceManager.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq((byte) 2, (byte) 1));
                        }
                    }
                }
                break;
            // A successful write is followed by a status read, so the read branch above confirms
            // the new state.
            case C.EventCode.BLE_WRITE_BUSINESS_STATUS:
                boolean hasOpenSuccess = (boolean) customEvent.getData();
                if (hasOpenSuccess) {
                    //读取当前设备的业务状态
                    deviceManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 2));
                }
                break;
            // The overdue reminder shows only for type 1 and an active order, and only if the user
            // has not already answered the reminder dialog; answering it in showRemindDialog sets
            // HAS_CLICK_REMIND_DIALOG.
            case C.EventCode.BLE_CHECK_IS_SHOW_REMIND_DIALOG_TASK:
                EndRemindMonitorTypeBean remindBean = (EndRemindMonitorTypeBean) customEvent.getData();
                if (remindBean.getType() == 1 && orderData != null && orderData.getStatus() == 1) {
                    //已点击过提醒弹框则不再弹出
                    if (PreferencesUtils.getBoolean(mActivity, SPConstants.HAS_CLICK_REMIND_DIALOG, false)) {
                        return;
                    }
                    showRemindDialog(5);
                }
                break;
            case C.EventCode.BLE_END_MONITOR_TASK:
                EndRemindMonitorTypeBean endBleBean = (EndRemindMonitorTypeBean) customEvent.getData();
                if (endBleBean.getType() == 1 && orderData != null) {
                    orderData.getStatus().intValue();
                }
                break;
            // When the network comes back, an open download dialog resumes its download; otherwise
            // the update check runs again.
            case C.EventCode.NETWORK_ACTION_STATE_CHANGE:
                if ((boolean) customEvent.getData()) {
                    if (downloadApkDialog != null && downloadApkDialog.dialogIsShowing()) {
                        downloadApkDialog.startDownLoadApk();
                    } else {
                        checkUpdate();
                    }
                }
                break;
            // After an upload result, dialogs tied to the old order are closed once the current
            // order is no longer active.
            case C.EventCode.UPLOAD_ECG_DATA_RESULT:
                if (orderData != null && orderData.getStatus() != 1) {
                    if (perfectUserInfoDialog != null) {
                        perfectUserInfoDialog.dismissDialog();
                        perfectUserInfoDialog = null;
                    }
                    if (tempUseTipDialog != null) {
                        tempUseTipDialog.dismiss();
                        tempUseTipDialog = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 读取设备业务状态并开始轮询
     */
    private void getBleParamInfo() {
        // Sends one immediate status read, then relies on startCheckExecute to keep reading until
        // the device reports its business as open.
        String currentMac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
        NortevexBleManager deviceManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMac);
        if (deviceManager != null) {
            deviceManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 2));
        }
        startCheckExecute();
    }

    /**
     * Starts after 3 s and repeats every 1 s, each tick on the UI thread. While connected and not
     * yet open, it sends another read; once hasOpenBusiness is true, it posts
     * BLE_CHECK_PARAM_COMPLETE and shuts the executor down. While disconnected, ticks do nothing
     * and keep repeating. Each call adds a periodic task, and all of them stop together at
     * shutdown.
     */
    private void startCheckExecute() {
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(1);
        }
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String currentMac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
                            NortevexBleManager deviceManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(currentMac);
                            if (deviceManager != null && deviceManager.isConnected()) {
                                if (!hasOpenBusiness) {
                                    deviceManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 2));
                                } else {
                                    if (hasOpenBusiness) {
                                        //业务已开启
                                        sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
                                        cancelSyncTask();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                });

            }
        }, 3L, 1L, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow stops all scheduled ticks. Nulling the field lets startCheckExecute build a
     * fresh executor later, because a shut-down executor rejects new tasks.
     */
    private void cancelSyncTask() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * 设置心率数据展示
     */
    private void setHeartRate() {
        // Each run schedules the next one 2 s later, so the loop continues while bound. A TEMP
        // device ends it, and an unbound state ends it after resetting the number, sound and
        // color. Rates under 30 show --; for example, 28 shows -- and 72 shows 72.
        handlerTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isBindDevice()) {
                        int connectDeviceType = PreferencesUtils.getInt(MainActivity.this, "CONNECT_DEVICE_TYPE", 0);
                        if (connectDeviceType != 0 && connectDeviceType == Constants.BLE_DEVICE_TEMP) {
                            return;
                        }
                        int handler = NortevexBleService.getFilterHandler();
                        if (handler != -1) {
                            hearRate = FilterUtil.getInstance().getHeartRate(handler);
                        }
                        if (hearRate < 30) {
                            tvTypeNum.setText("--");
                        } else {
                            tvTypeNum.setText("" + hearRate);
                        }
                        setHeartRate();
                    } else {
                        tvTypeNum.setText("--");
                        PlayerManager.getInstance().stop();
                        bottomDesc.setVisibility(View.INVISIBLE);
                        tvTypeNum.setTextColor(getResources().getColor(R.color.nortevexBlue));
                    }

                } catch (Exception e) {
                }
            }
        }, 2000);
    }

    /**
     * 根据当前用户ID获取未监测完成的监测单
     */
    private void getMonitoringCustodyOrder() {
        // Asks the server for the signed-in member's unfinished orders. The response decides
        // whether the local order is kept, created, replaced or deleted; only the first order in
        // the list is used.
        GetMonitoringCustodyOrderRequestBean bean = new GetMonitoringCustodyOrderRequestBean();
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(bean))
                .setShowWaitingDialog(false, mActivity).subscriber(new ApiSubscriber<BaseBean<List<GetMonitoringCustodyOrderResultBean>>>() {

            @Override
            public void onNext(BaseBean<List<GetMonitoringCustodyOrderResultBean>> data) {
                LoadingDialogUtils.getInstance().closeDialog();
                if (data.getBussinessCode() == 0) {
                    try {
                        List<GetMonitoringCustodyOrderResultBean> bussinessData = data.getBussinessData();
                        OrderData localOrderData = OrderManager.getInstance().getCurOrderData();
                        if (bussinessData != null && !bussinessData.isEmpty()) {
                            //将监测单数据构建成本地数据加进到数据库
                            GetMonitoringCustodyOrderResultBean orderBean = bussinessData.get(0);
                            OrderData orderData;
                            // 如果当前监测单存在 并且点击了结束监测按钮 或者上传失败过 不重置当前监测单数据
                            if (localOrderData != null && localOrderData.getStatus() != null &&
                                    (localOrderData.getStatus() == 2 || localOrderData.getStatus() == 4)) {
                                DebugLog.e(TAG, "当前监测单被点击了结束监测按钮或上传失败过=====");
                                SDCardUtil.writeBleLog("当前监测单被点击了结束监测按钮或上传失败过=====", Constants.BLE_OTHER_LOG);
                                return;
                            }

                            // 如果服务端监测单ID和本地监测单ID相同，沿用本地监测单数据
                            if (localOrderData != null && localOrderData.getCustodyOrderId().equals(orderBean.getCustodyOrderId())) {
                                // Same order ID: the local object is reused, so its monitoring
                                // progress survives the refresh. That progress covers status,
                                // remind time, start time, and the last frame data, time and
                                // sequence per lead.
                                orderData = localOrderData;
                                orderData.setRemindTime(localOrderData.getRemindTime());
                                orderData.setStatus(localOrderData.getStatus());
                                orderData.setLastMIIFrameData(localOrderData.getLastMIIFrameData());
                                orderData.setLastMIIFrameSeq(localOrderData.getLastMIIFrameSeq());
                                orderData.setLastMIIFrameDataTime(localOrderData.getLastMIIFrameDataTime());

                                orderData.setLastMV1FrameData(localOrderData.getLastMV1FrameData());
                                orderData.setLastMV1FrameDataTime(localOrderData.getLastMV1FrameDataTime());
                                orderData.setLastMV1FrameSeq(localOrderData.getLastMV1FrameSeq());

                                orderData.setLastMV5FrameData(localOrderData.getLastMV5FrameData());
                                orderData.setLastMV5FrameSeq(localOrderData.getLastMV5FrameSeq());
                                orderData.setLastMV5FrameDataTime(localOrderData.getLastMV5FrameDataTime());
                                orderData.setStartTime(localOrderData.getStartTime());
                            } else {
                                //之前无本地监测单
                                orderData = new OrderData();
                                //提醒时间-1表示用户没有开启
                                if (orderBean.getRemindTime() != null && orderBean.getRemindTime() != -1) {
                                    //提醒时长的毫秒数
                                    remindTime = orderBean.getRemindTime() * Constants.AUTO_END_MONITOR_TIME_MILLIONS;
                                    // New order: remind time equals the server start time in ms
                                    // plus the remind value times AUTO_END_MONITOR_TIME_MILLIONS.
                                    // For example, a remind value of 2 sets it to start + 2 × that
                                    // constant. A null or -1 value stores -1, and the order starts
                                    // at status 1.
                                    orderData.setRemindTime(TimeUtils.string2Milliseconds(orderBean.getStartTime()) + remindTime);
                                } else {
                                    orderData.setRemindTime(-1L);
                                }
                                orderData.setStatus(1);
                                //保存开始任务时间
                                orderData.setStartTime(orderBean.getStartTime());
                            }
                            // Server fields overwrite the order in both branches, and the same
                            // identity fields are copied into the saved account.
                            orderData.setPatientId(orderBean.getWearId());
                            orderData.setPatientName(orderBean.getRealName());
                            orderData.setCustodyProjectId(orderBean.getCustodyProjectId());
                            orderData.setCustodyNo(orderBean.getCustodyNo());
                            orderData.setCustodyOrderId(orderBean.getCustodyOrderId());
                            orderData.setCustodyStatus(orderBean.getCustodyStatus());
                            orderData.setSubmitRemindTime(orderBean.getRemindTime());
                            orderData.setDeviceHostMac(orderBean.getDeviceHostMac());
                            orderData.setDeviceModelNo(orderBean.getDeviceModelNo());
                            orderData.setAutoEndMonitorTime(orderBean.getMonitorHour());
                            // The account is reloaded from storage before the patient and order
                            // fields are copied in and saved back.
                            AccountManager.sUserBean = AccountManager.getAccountUserBean();
                            if (AccountManager.sUserBean != null) {
                                AccountManager.sUserBean.setPatientId(orderBean.getWearId());
                                AccountManager.sUserBean.setPatientName(orderBean.getRealName());
                                AccountManager.sUserBean.setCustodyNo(orderBean.getCustodyNo());
                                AccountManager.sUserBean.setDeviceHostMac(orderBean.getDeviceHostMac());
                                AccountManager.sUserBean.setCustodyOrderId(orderBean.getCustodyOrderId());
                                AccountManager.sUserBean.setCustodyProjectId(orderBean.getCustodyProjectId());
                                AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                            }
                            //本地更新监测单数据
                            if (OrderManager.getInstance().addOrUpdateOrderData(orderData)) {
                                DebugLog.e("监测单数据更新成功===");
                                LocalApplication.getInstance().setCurrentOrderData(orderData);
                                PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);
                                PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", orderBean.getDeviceHostMac().toUpperCase());
                                refreshHomeData();
                                reConnectCurrentBindDevice();
                            } else {
                                DebugLog.e("监测单数据更新失败===");
                            }
                        } else {
                            // No open order on the server: the local order and its ECG file are
                            // removed, and the screen returns to the idle layout.
                            if (localOrderData != null) {
                                //删除本地监测单数据
                                OrderManager.getInstance().deleteOrderData(localOrderData);
                                //同时删除ecg文件
                                String ecgFilePath = OrderManager.getInstance().getEcgFilePath(localOrderData);
                                if (!TextUtils.isEmpty(ecgFilePath)) {
                                    File readFile = new File(ecgFilePath);
                                    if (readFile.exists()) {
                                        readFile.delete();
                                    }
                                }
                            }
                            LocalApplication.getInstance().resetCurrentOrderData();
                            refreshHomeData();
                        }
                    } catch (Exception e) {
                        // An exception during processing is logged, and local state stays as far
                        // as the steps above got.
                        DebugLog.e("监测单数据更新失败===" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero business code shows the server message and changes nothing
                    // locally.
                    ToastUtils.showToast(mActivity, data.getBussinessMsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                LoadingDialogUtils.getInstance().closeDialog();
                // On failure the screen is still redrawn from local data, so an offline start
                // shows the stored order.
                refreshHomeData();

                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    try {
                        // A 401 in the error message is treated as an expired session and opens
                        // the login screen.
                        if (t.getMessage() != null && t.getMessage().contains("401")) {
                            //当前token失效，重新登录
                            ToastUtils.showToast(mActivity, "您的账号已在其他设备登录！请重新登录");
                            LoginActivity.startMe();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The request reports version 17, the same number checkUpdateDialog compares against, so
        // the two values move together.
        UpdateRequestBean bean = new UpdateRequestBean();
        bean.setApkType(Constants.CHECK_UPDATE_APK_TYPE);
        bean.setVersionNo(String.valueOf(17));
        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem("https://api.vendor.example/api/Update/QueryUpdateSystem", bean))
                .setShowWaitingDialog(false, this)
                .subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {
                    @Override
                    public void onNext(BaseBean<UpdateResultBean> data) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // A failed business code keeps any earlier updateResultBean, and
                        // checkUpdateDialog runs in either case.
                        if (data.getBussinessCode() == 0) {
                            updateResultBean = data.getBussinessData();
                        }
                        checkUpdateDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtils.isConnected(mActivity)) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            try {
                                if (t.getMessage() != null && t.getMessage().contains("401")) {
                                    //当前token失效
                                    ToastUtils.showToast(mActivity, "您的账号已在其他设备登录！请重新登录");
                                    LoginActivity.startMe();
                                } else {
                                    ToastUtils.showToast(mContext, getString(R.string.network_error));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 检测用户是否允许安装新版安装包
     */
    private void checkIsAndroidInstallApk() {
        // API 26 and above need the unknown-sources permission before downloading; below that, the
        // download starts directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                goToDownload(downloadUrl);
            } else {
                //请求安装未知应用来源的权限
                if (DeviceUtils.isXiaomi()) {
                    //如果是小米手机不插sim卡时也弹出dialog
                    if (!DeviceUtils.hasSimCard(this)) {
                        // For devices matched by the vendor check in DeviceUtils, a phone with no
                        // SIM card downloads without asking; with a SIM, it goes to the settings
                        // screen like other devices.
                        goToDownload(downloadUrl);
                    } else {
                        //设置安装权限
                        setInstallPermission();
                    }
                } else {
                    //设置安装权限
                    setInstallPermission();
                }
            }
        } else {
            //版本低于8.0直接安装
            goToDownload(downloadUrl);
        }
    }

    /**
     * Opens the unknown-sources settings page only on API 26 and above, and only when installs are
     * not yet allowed; otherwise it does nothing.
     */
    public void setInstallPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mActivity.getPackageManager().canRequestPackageInstalls()) {
                //请求安装未知应用来源的权限
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    toInstallPermissionSettingIntent();
                }
            }
        }
    }

    private void toInstallPermissionSettingIntent() {
        // The package: URI opens the settings page for this app alone, and the result comes back
        // to onActivityResult with REQUEST_CODE_INSTALL_PERMISS.
        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A grant, shown by RESULT_OK or by a fresh canRequestPackageInstalls check, restarts the
        // install check. A refusal shows a hint and, for a mandatory update, shows the update
        // dialog again so it cannot be skipped.
        if (requestCode == REQUEST_CODE_INSTALL_PERMISS) {
            if (resultCode == RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && mActivity.getPackageManager().canRequestPackageInstalls())) {
                checkIsAndroidInstallApk();
            } else {
                ToastUtils.showToast(mActivity, "请手动开启允许安装位置来源权限");
                if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 1) {
                    checkUpdateDialog();
                }
            }
        }
    }

    private void goToDownload(String downloadUrl) {
        // The dialog is built once with the first URL and mandatory flag, and later calls show
        // that same instance.
        if (downloadApkDialog == null) {
            downloadApkDialog = new DownloadApkDialog(mActivity, downloadUrl, updateResultBean.getIsMandatory());
        }
        downloadApkDialog.showDialog();
    }

    /**
     * 检测app版本更新dialog展示逻辑
     */
    private void checkUpdateDialog() {
        // Shows nothing unless the server reports a version above 17; for example, 17 or lower
        // returns and 18 continues.
        if (updateResultBean != null) {
            if (updateResultBean.getVersionNo() <= 17) {
                return;
            }
        } else {
            return;
        }
        downloadUrl = updateResultBean.getVersionUrl();
        // isMandatory 0 gives an optional dialog at most once per day: either button stores
        // today's yyyy-MM-dd under currentShowUpdateDate, hiding it until the date string changes.
        // A value of 1 gives the mandatory dialog without cancel. A null or other value shows
        // nothing.
        if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 0) {
            //非强制更新逻辑
            if (StringUtils.isEmpty(PreferencesUtils.getString(mActivity, "currentShowUpdateDate", ""))
                    || !TimeUtils.getCurTimeString(sdf).equals(PreferencesUtils.getString(mActivity, "currentShowUpdateDate", ""))) {
                //防止多次调用显示多个dialog
                if (updateDialog == null) {
                    updateDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName(), updateResultBean.getDescription(), "升级新版本", true);
                }
                updateDialog.showCancel(true, false);
                updateDialog.showDialog();
                // Listeners are set on every show and drop the reference on click, so the next
                // call builds a new dialog.
                updateDialog.setConfirmClickListener(new CustomUpdateDialog.ConfirmClickListener() {
                    @Override
                    public void confirmClick() {
                        updateDialog = null;
                        PreferencesUtils.putString(mActivity, "currentShowUpdateDate", TimeUtils.getCurTimeString(sdf));
                        //进行数据存储的权限申请，是否打开了文件存储权限
                        checkDownLoadApkPermission();
                    }
                });
                updateDialog.setCancelClickListener(new CustomUpdateDialog.CancelClickListener() {
                    @Override
                    public void cancelClick() {
                        //点击取消后，当天不再提示
                        PreferencesUtils.putString(mActivity, "currentShowUpdateDate",
                                TimeUtils.getCurTimeString(sdf));
                        updateDialog = null;
                    }
                });
            }
        } else if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 1) {
            //强制更新逻辑
            //防止多次调用显示多个dialog
            if (updateDialog == null) {
                updateDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName(), updateResultBean.getDescription(), "升级新版本", false);
            }
            updateDialog.showCancel(false, false);
            updateDialog.showDialog();
            updateDialog.setConfirmClickListener(new CustomUpdateDialog.ConfirmClickListener() {
                @Override
                public void confirmClick() {
                    updateDialog = null;
                    checkDownLoadApkPermission();
                }
            });
        }
    }

    /**
     * Reuses one dialog and returns early while it is showing, so repeated events cannot stack
     * dialogs. Types 1, 2 and 4 ask whether to end, type 3 asks whether to end and issue a report,
     * and type 5 is the non-cancelable overdue reminder.
     */
    public void showRemindDialog(final int type) {
        if (tempUseTipDialog != null && tempUseTipDialog.isShowing()) {
            return;
        }
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        String timeDifference = "";
        // Elapsed time runs from the order start time to now, and is shown only when the start
        // time parses to a value other than -1.
        if (orderData != null) {
            long startMill = TimeUtils.string2Milliseconds(orderData.getStartTime());
            if (startMill != -1) {
                Date startDate = new Date(startMill);
                Date endDate = new Date();
                timeDifference = CommonUtil.getTimeDifference(startDate, endDate);
            }
        }
        String timeDifferenceStr = "";
        if (!TextUtils.isEmpty(timeDifference)) {
            timeDifferenceStr = "当前已监测时长：<font color='#568CF7'>" + timeDifference + "</font>，";
        }
        if (tempUseTipDialog == null) {
            tempUseTipDialog = new TempUseTipDialog.Builder(mActivity).create(true, -1, true);
        }
        tempUseTipDialog.tv_title.setText("结束监测");
        if (type == 1 || type == 2) {
            tempUseTipDialog.setisEndRemindTimeDialog(false);
            tempUseTipDialog.tv_content.setText(Html.fromHtml(timeDifferenceStr + "确定要结束吗？"));
            tempUseTipDialog.tv_commit.setTextColor(getResources().getColor(R.color.white));
            tempUseTipDialog.setCancelable(true);
            tempUseTipDialog.setCanceledOnTouchOutside(true);
        }
        if (type == 3) {
            tempUseTipDialog.setisEndRemindTimeDialog(false);
            tempUseTipDialog.tv_content.setText(Html.fromHtml(timeDifferenceStr + "确定要结束并出具报告吗？"));
            tempUseTipDialog.tv_commit.setTextColor(getResources().getColor(R.color.white));
            tempUseTipDialog.setCancelable(true);
            tempUseTipDialog.setCanceledOnTouchOutside(true);
        }
        if (type == 4) {
            tempUseTipDialog.setisEndRemindTimeDialog(false);
            tempUseTipDialog.tv_content.setText(Html.fromHtml(timeDifferenceStr + "确定要结束吗？"));
            tempUseTipDialog.tv_commit.setTextColor(getResources().getColor(R.color.white));
            tempUseTipDialog.setCancelable(true);
            tempUseTipDialog.setCanceledOnTouchOutside(true);
        }
        if (type == 5) {
            //超过提醒时长的弹窗
            tempUseTipDialog.setisEndRemindTimeDialog(true);
            tempUseTipDialog.tv_content.setText(Html.fromHtml(timeDifferenceStr + "已经超过您设定的提醒时长值（" +
                    "<font color='#568CF7'>" + orderData.getSubmitRemindTime() + "天</font>）" + "，请确定是否需继续监测?"));
            tempUseTipDialog.setCancelable(false);
            tempUseTipDialog.setCanceledOnTouchOutside(false);
            tempUseTipDialog.tv_commit.setTextColor(getResources().getColor(R.color.white));
        }
        tempUseTipDialog.show();
        tempUseTipDialog.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing after the overdue reminder moves the deadline by one more remind
                // period. For example, start + 2×K becomes start + 4×K, where K is
                // AUTO_END_MONITOR_TIME_MILLIONS and 2 is the submitted remind value.
                if (type == 5) {
                    PreferencesUtils.putBoolean(mActivity, SPConstants.HAS_CLICK_REMIND_DIALOG, true);
                    OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
                    if (curOrderData != null && curOrderData.getSubmitRemindTime() != null) {
                        Long remindMill = curOrderData.getSubmitRemindTime() * Constants.AUTO_END_MONITOR_TIME_MILLIONS;
                        curOrderData.setRemindTime(curOrderData.getRemindTime() + remindMill);
                        OrderManager.getInstance().updateOrderData(curOrderData);
                        LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                    }
                }
                tempUseTipDialog.dismiss();
                tempUseTipDialog = null;
            }
        });
        tempUseTipDialog.tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Confirming ends monitoring through disConnectBle. For type 5 the answered
                    // flag is set first, and disConnectBle then clears it for the next order.
                    if (type == 5) {
                        PreferencesUtils.putBoolean(mActivity, SPConstants.HAS_CLICK_REMIND_DIALOG, true);
                    }
                    tempUseTipDialog.dismiss();
                    tempUseTipDialog = null;
                    disConnectBle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 连续快速点击标题10次，切换手动连接蓝牙开关
     */
    private void checkShowHandClickBtn() {
        // Taps less than 500 ms apart extend the count, and any longer gap restarts it at 1. For
        // example, taps every 300 ms reach 10 on the tenth tap and flip the manual-connect flag.
        // An eleventh quick tap makes 11 and flips it back, since the count is not reset after
        // toggling.
        long startClickTime = System.currentTimeMillis();
        long clickTime = startClickTime - lastClickTime;
        if (clickTime < 500) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = startClickTime;
        DebugLog.e(TAG, "当前点击次数：" + clickCount + " " + clickTime);
        if (clickCount >= 10) {
            if (!PreferencesUtils.getBoolean(mActivity, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN)) {
                ToastUtils.showToast(mActivity, "手动连接已开启");
                PreferencesUtils.putBoolean(mActivity, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN, true);
            } else {
                ToastUtils.showToast(mActivity, "手动连接已关闭");
                PreferencesUtils.putBoolean(mActivity, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN, false);
            }
        }
    }

    /**
     * 注册网络广播
     */
    private void initNetworkReceiver() {
        // Each call first unregisters the previous receiver, then registers a new one and keeps it
        // in mNetReceiver, which onPause and onDestroy unregister.
        unregisterReceiver();
        mNetReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        // mNetReceiver is not cleared after unregistering, so a second call (as in onPause
        // followed by onDestroy) reaches an unregistered receiver. Android throws
        // IllegalArgumentException in that case, and the catch absorbs it.
        try {
            if (mNetReceiver != null) {
                unregisterReceiver(mNetReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检查指定监测单的ecg文件是否存在并打印文件大小
     */
    private void getEcgFile() {
        // Diagnostic: builds a lookup order with a fixed order ID, then logs whether its ECG file
        // exists and the byte count available from a stream on it. Any error is ignored.
        try {
            OrderData readOrderData = new OrderData();
            //替换为要查找的真实custodyOrderId
            readOrderData.setCustodyOrderId("e02b6735-c887-413b-a69b-8a081dbce277");
            String ecgFilePath = OrderManager.getInstance().getEcgFilePath(readOrderData);
            File file = new File(ecgFilePath);
            if (file.exists()) {
                DebugLog.e("ecg文件存在");
                DebugLog.e("文件大小是===" + new FileInputStream(file).available());
            } else {
                DebugLog.e("ecg文件不存在");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Diagnostic for zip timing: finds the ECG file of a fixed order ID and names the archive
     * after it with .dat replaced by .zip (a.dat becomes a.zip) in the external zip directory. It
     * creates that file, compresses with hutool ZipUtil, and logs the start and end times and both
     * sizes.
     */
    private void testZipFileTime() {
        try {
            OrderData readOrderData = new OrderData();
            //替换为要查找的真实custodyOrderId
            readOrderData.setCustodyOrderId("a68b8664-343b-40f5-89d8-c89f9d532f94");
            String ecgFilePath = OrderManager.getInstance().getEcgFilePath(readOrderData);
            if (TextUtils.isEmpty(ecgFilePath)) {
                ToastUtils.showToast(mActivity, "心电文件不存在");
                return;
            }
            File readFile = new File(ecgFilePath);
            if (!readFile.exists()) {
                ToastUtils.showToast(mActivity, "心电文件不存在");
                return;
            }
            String ecgName = readFile.getName().replace(".dat", ".zip");
            String zipPath = SDCardUtil.getExternalZipDir() + File.separator + ecgName;
            if (SDCardUtil.getExternalZipDir() == null) {
                zipPath = SDCardUtil.getExternalZipDir() + File.separator + ecgName;
            }
            File zipFile = new File(zipPath);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            //测试开始压缩时间
            DebugLog.e(TAG, "\n开始压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3) + " 源文件路径:" + readFile.getPath() + " 源文件大小:" + StringUtils.byteFormat(readFile.length()));
            //使用hutoolZip压缩文件
            ZipUtil.zip(ecgFilePath, zipPath);
            if (zipFile.exists()) {
                DebugLog.e(TAG, "\n压缩成功===压缩文件路径:" + zipFile.getPath() + " 压缩后文件大小：" + StringUtils.byteFormat(zipFile.length()));
            }
            //测试结束压缩时间
            DebugLog.e(TAG, "\n完成压缩时间222:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3));
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "\n压缩失败:" + e.getMessage());
        }
    }


}
