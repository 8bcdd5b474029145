/*
 * Shows a live single-channel ECG screen for a connected BLE device and drives the monitoring
 * session from it. EventBus events delivered on the main thread feed processed sample arrays into
 * a concurrent queue. A draw executor ticking every DRAW_RATE ms polls batches from that queue
 * into the OpenGL surface view once enough samples are buffered. A second executor ticks once per
 * second to update elapsed time, step through reading power, RSSI, SN and business status from the
 * device, and refresh heart rate on every other tick. Ending a session marks the current order for
 * upload and opens the upload screen; onCreate starts both executors and onDestroy cancels them.
 */
package com.nortevex.ecgtoc.ui.activity.singleecg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgalgorithm.FilterUtil;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.bean.entity.CommonPopItemData;
import com.nortevex.ecgtoc.bean.entity.CommonRecyclerItemData;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.event.UpdateWriteTxt;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.activity.other.DeviceInfoActivity;
import com.nortevex.ecgtoc.ui.activity.other.EcgSettingsActivity;
import com.nortevex.ecgtoc.ui.dialog.TempUseTipDialog;
import com.nortevex.ecgtoc.utils.AnimaUtils;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BlueToothReceiverUtils;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StatusBarUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.ecgtoc.widget.CustomCommonRecyclerDialog;
import com.nortevex.ecgtoc.widget.CustomPopupWindow;
import com.nortevex.ecgtoc.widget.PerfectUserInfoDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.ecgtoc.widget.newecgview.ECGGLSurfaceView;

import java.util.ArrayList;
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

public class SingleChannelECGActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = SingleChannelECGActivity.class.getSimpleName();
    private boolean isOffLineMsgEnter = false;//是否是处于离线消息列表进入这里，如果是则返回时要回到主页，而不是回离线消息列表页
    /**
     * Toggled by tapping the toolbar title in project mode; after each flip, the new value is sent
     * as the write flag of an UpdateWriteTxt event on BLE_INFO_IF_WRITE_TXT.
     */
    private boolean stopWTXT = false;
    /**
     * Mirrors the IS_OPEN_FILTER value written through PreferencesManager. It is set in
     * initToolBar and flipped by the filter switch in onViewClicked, which clears the drawing
     * first.
     */
    private boolean openFilter = true;

    public static final int UPDATE_MIICANVAS = 0x01;

    /**
     * Grid counts for the surface view; initView passes GRID_VNUM_30 (31).
     */
    private static final int GRID_VNUM_20 = 21;
    private static final int GRID_VNUM_30 = 31;
    private static final int GRID_VNUM_60 = 61;

    private final ConcurrentLinkedQueue<Integer> miiQueue = new ConcurrentLinkedQueue<Integer>();
    /**
     * This is the queue that receiveEcgData fills and drawEcgData drains. It is a concurrent queue
     * because the main-thread event handler offers samples while the draw executor thread polls
     * them.
     */
    private final ConcurrentLinkedQueue<Integer> miiQueueTest = new ConcurrentLinkedQueue<Integer>();
    private final ConcurrentLinkedQueue<Integer> breathQueue = new ConcurrentLinkedQueue<Integer>();

    /**
     * Period in ms of the draw executor and the base of the per-tick point count. 40 × 0.25 gives
     * 10 points per 40 ms tick, which at 25 ticks per second drains 250 samples per second.
     */
    private int DRAW_RATE = 40;
    /**
     * Rewritten on every draw tick as (int)(DRAW_RATE × FRAME_DOTS_PERMM_TER011), which is 10 with
     * the current values.
     */
    private int FRAME_DOTS_PER;
    private float FRAME_DOTS_PERMM_TER011 = 0.25F;
    private float FRAME_DOTS_PERMM_TER010 = 0.125F;
    public static final String IS_OFF_LINE_MSG_ENTER = "IS_OFF_LINE_MSG_ENTER";

    /**
     * Counts draw ticks and wraps back to 0 when it reaches 10.
     */
    private int drawCount = 0;


    private ScrollView sv;
    private TextView tv_msg;

    private TextView tv_mac;
    private TextView tv_sn;

    /**
     * Written on the control executor thread by setHeartRate and read inside the runnable it posts
     * to the UI thread; -99 is stored when the device is not connected.
     */
    private int hearRate = 0;

    /**
     * Pause flag toggled by tapping the surface view. While it is set, drawEcgData returns before
     * polling, so samples stay in the queue. Resuming clears them, so drawing restarts from live
     * data.
     */
    private boolean isStopMII = false;

    //数据缓存
    private int DrawDataCacheMII = 0;

    //画图中间的那条线 1：没到中间 ；0.5 中间
    private float DrawDataCaheRate = 0.5f;

    /**
     * 开始监测时间
     */
    private Date startDate = new Date();
    private ECGGLSurfaceView ecgGLSurfaceViewChannelMII;
    private TextView ecg_curhearrate;

    /**
     * Buffering state for the ECG channel, used by drawEcgData. setGlData recreates it, so a fresh
     * drawing again waits for the cache threshold.
     */
    DrawEcgData dedMII;
    DrawEcgData dedbreath;
    /**
     * Created in startDrawEcgExecutor and shut down and nulled in cancelDrawEcgTask; starting the
     * draw loop always cancels the previous pool first.
     */
    private ScheduledExecutorService drawEcgExecutorService = null;
    /**
     * Created in startControlBusinessExecutor and shut down and nulled in
     * cancelControlBusinessTask; starting the loop cancels any earlier pool first.
     */
    private ScheduledExecutorService controlBusinessExecutorService = null;
    /**
     * getBleParamInfo moves this from 2 to 1 once all four device answers have arrived. A connect
     * or disconnect event puts it back to 2, and tapping the status bar turns 3 into 2.
     */
    private int type = 2;//1 成功 2 正在同步 3 同步失败
    /**
     * All three read flags start false in onCreate and again on reconnect. The event handler sets
     * them when the device answers, and getBleParamInfo sends one read per tick for the first flag
     * still unset.
     */
    private boolean hasReadPower = false;//是否已经读取过电量
    private boolean hasReadRssi = false;//是否已经读取过信号值
    private boolean hasReadSn = false;//是否已经读取过sn值
    /**
     * Alert bounds replaced in initData by the stored high and low values; 120 and 50 apply only
     * until then.
     */
    int spMax = 120;
    int spMin = 50;

    /**
     * 更多Pop
     */
    private CustomPopupWindow customPopupWindow;
    /**
     * Backs the project-mode popup. The clicked position picks an item whose id decides the
     * action: 1 opens alert settings and 2 opens device info.
     */
    private List<CommonPopItemData> popDataList = new ArrayList<>();

    /**
     * 采样速度
     */
    private CustomCommonRecyclerDialog customEcgSDialog;
    /**
     * Three speed entries, the third preselected. A clicked position both picks the speed level
     * and indexes this list for the label text.
     */
    private List<CommonRecyclerItemData> speedDataList = new ArrayList<>();

    /**
     * 采样幅值
     */
    private CustomCommonRecyclerDialog customEcgCh1RDialog;
    /**
     * Four range entries, the fourth preselected. A clicked position both picks the range level
     * and indexes this list for the label text.
     */
    private List<CommonRecyclerItemData> Ch1RDataList = new ArrayList<>();

    /**
     * Set from the BLE_READ_BUSINESS_STATUS answer. While it is false, polling keeps requesting
     * the status, and the handler writes an open request when the current order has status 1.
     */
    private boolean hasOpenBusiness = false;

    /**
     * Only dismissed and cleared here, on an upload result for an order whose status is not 1.
     */
    private PerfectUserInfoDialog perfectUserInfoDialog;
    /**
     * Built lazily by showEndMonitorDialog and set back to null whenever one of its buttons
     * dismisses it, so the next call builds a new one.
     */
    private TempUseTipDialog tempUseTipDialog;//试用弹框


    @BindView(R.id.ecgch1S)
    TextView ecgch1S;
    @BindView(R.id.ecgch1R)
    TextView ecgch1R;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_device_power)
    TextView tvDevicePower;
    @BindView(R.id.tv_device_rssi)
    TextView tvDeviceRssi;
    @BindView(R.id.tv_show_time)
    TextView tvShowTime;
    @BindView(R.id.tv_end_project)
    TextView tvEndProject;

    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_toast)
    TextView tvToast;

    @BindView(R.id.bottom_desc)
    TextView bottomDesc;

    @BindView(R.id.tv_lead_one)
    TextView tvLeadOne;

    /**
     * Time of the last Bluetooth-off toast in showTimeData; it limits that toast to once per 3000
     * ms.
     */
    private long lastTipTime = 0;

    /**
     * Ensures only one draw runs at a time on the three-thread draw pool. A tick that finds it
     * true is skipped, not queued.
     */
    private AtomicBoolean atomicBooleanDraw = new AtomicBoolean(false);
    ScheduledFuture<?> startDrawEcgScheduledFuture = null;

    /**
     * Control-tick counter, incremented once per second after the other steps. Even values refresh
     * heart rate, and device reads wait until it is above 3.
     */
    long count = 0;
    ScheduledFuture<?> controlBusinessScheduledFuture = null;

    @BindView(R.id.ll_sync_status)
    LinearLayout llSyncStatus;//同步状态布局
    @BindView(R.id.ll_toast_content)
    LinearLayout llToastContent;//暂停布局
    @BindView(R.id.iv_sync_status)
    ImageView ivSyncStatus;
    @BindView(R.id.iv_sync_close)
    ImageView ivSyncClose;
    @BindView(R.id.tv_sync_status)
    TextView tvSyncStatus;
    /**
     * Guide overlay shown while IS_NEED_SHOW_GUIDE_IMAGE is true; tapping it hides it and stores
     * false for that flag.
     */
    @BindView(R.id.iv_permission_setting)
    FrameLayout ivPermissionSetting;
    @BindView(R.id.iv_image_guide)
    ImageView ivImageGuide;
    @BindView(R.id.iv_filter_on)
    ImageView ivFilterOn;
    @BindView(R.id.ll_filter_on)
    LinearLayout llFilterOn;
    @BindView(R.id.iv_device_rssi)
    ImageView ivDeviceRssi;
    @BindView(R.id.iv_device_power)
    ImageView ivDevicePower;

    @Override
    public void initView() {
        // When the extra is true, the back button goes to the home screen before finishing;
        // without the extra the field stays false.
        if (getIntent().hasExtra(IS_OFF_LINE_MSG_ENTER)) {
            isOffLineMsgEnter = getIntent().getBooleanExtra(IS_OFF_LINE_MSG_ENTER, false);
        }
        // Elapsed time is measured from the order's start time string. Without an order it falls
        // back to the stored first-connection time in milliseconds.
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrderData != null) {
            startDate = TimeUtils.string2Date(currentOrderData.getStartTime());
        } else {
            long curTime = PreferencesManager.getInstance().getFirstConnTime();
            startDate = new Date(curTime);
        }

        sv = findViewById(R.id.main_sv);
        tv_msg = findViewById(R.id.main_tv_msg);
        tv_mac = findViewById(R.id.tvCurDate);
        tv_sn = findViewById(R.id.tvCurTime);

        //获取设备型号
        String currentDeviceName = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_NAME", "").toUpperCase();
        // The stored name is uppercased before matching, so a lowercase name still matches. A name
        // containing neither model string leaves the label unchanged.
        if (!TextUtils.isEmpty(currentDeviceName)) {
            if (currentDeviceName.contains("TER010")) {
                tv_mac.setText("型号 TER010");
            } else if (currentDeviceName.contains("TER011")) {
                tv_mac.setText("型号 TER011");
            }
        }

        ecgGLSurfaceViewChannelMII = findViewById(R.id.ecgGLSurfaceViewChannelMII);
        // The tap listener lets onClick pause or resume drawing.
        ecgGLSurfaceViewChannelMII.initView(this, GRID_VNUM_30);
        ecgGLSurfaceViewChannelMII.setOnClickListener(this);

        ecg_curhearrate = findViewById(R.id.ecg_curhearrate);
        // Placeholders shown until the device answers the power and RSSI reads.
        tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), "--"));
        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), "--"));

        initToolBar();
        initPopUpWindow();
        // Both inits call setEcgMode, which reads the surface view's per-screen point count to set
        // the draw cache threshold, so they must run after the surface view is initialised above.
        initSpeedDialogData();
        initCh1RDialogData();
        tvToast.setText(getString(R.string.tip_166));
    }

    /**
     * 初始化速度弹框数据
     */
    private void initSpeedDialogData() {
        // Clearing first keeps repeated calls from duplicating entries. Index 2 is the default,
        // matching its true flag and Level3.
        speedDataList.clear();
        speedDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_speed_level1), false));//12.5
        speedDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_speed_level2), false));//25
        speedDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_speed_level3), true));//50
        ecgch1S.setText(speedDataList.get(2).getName());
        setEcgMode(ECGGLSurfaceView.EcgType.Speed, ECGGLSurfaceView.EcgLevel.Level3);
    }

    /**
     * 初始化幅值弹框数据
     */
    private void initCh1RDialogData() {
        // Clearing first keeps repeated calls from duplicating entries. Index 3 is the default,
        // matching its true flag and Level4.
        Ch1RDataList.clear();
        Ch1RDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_range_level1), false));//2.5
        Ch1RDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_range_level2), false));//5
        Ch1RDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_range_level3), false));//7.5
        Ch1RDataList.add(new CommonRecyclerItemData(4, getString(R.string.ecg_range_level4), true));//10
        ecgch1R.setText(Ch1RDataList.get(3).getName());
        setEcgMode(ECGGLSurfaceView.EcgType.Range, ECGGLSurfaceView.EcgLevel.Level4);
    }

    /**
     * Sets the title and the toolbar buttons. In project mode it shows the filter switch, whose
     * state is taken from PreferencesUtils and copied into PreferencesManager; other builds force
     * filtering on and hide the switch.
     */
    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        if (isTer011()) {
            helper.setTitle(getString(R.string.tip_167));
        } else {
            helper.setTitle(getString(R.string.tip_167));
        }
        // Back goes to the home screen first when the page was entered from the offline message
        // list, then finishes in both cases.
        helper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOffLineMsgEnter) {
                    HomeActivity.start(SingleChannelECGActivity.this);
                }
                finish();
            }
        });
        helper.initToolbarRightIb(R.drawable.img_monitor_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/MonitorPermissionSettingActivity").navigation();
            }
        });
        helper.enableTransparentToolbar();
        helper.getToolbarTitle().setTextColor(getResources().getColor(R.color.color_gray_4E4E4E));
        helper.getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isProducetVersion = PreferencesManager.getInstance().getBoolean("project_version");
                if (isProducetVersion) {//工程模式点击标题切换是否记录数据，并通知记录状态
                    // The toast text is chosen from the value before the flip, and the flipped
                    // value is what gets sent.
                    ToastUtils.showToast(SingleChannelECGActivity.this, stopWTXT ? getString(R.string.tip_168) : getString(R.string.tip_169));
                    stopWTXT = !stopWTXT;

                    UpdateWriteTxt updateWriteTxt = new UpdateWriteTxt();
                    updateWriteTxt.setIfwrite(stopWTXT);
                    sendData(C.EventCode.BLE_INFO_IF_WRITE_TXT, updateWriteTxt);
                }
            }
        });

        boolean isProducetVersion = PreferencesManager.getInstance().getBoolean("project_version",false);
        if (isProducetVersion) {
            //工具栏显示滤波开关
            llFilterOn.setVisibility(View.VISIBLE);
            // The filter state is read from PreferencesUtils storage with default false and
            // written under the same key into PreferencesManager; the field and the switch icon
            // follow it.
            boolean isOpenFilter = PreferencesUtils.getBoolean(this, "IS_OPEN_FILTER", false);
            if (isOpenFilter) {
                PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER",true);
                openFilter = true;
                ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_checked));
            } else {
                PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER",false);
                openFilter = false;
                ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_uncheck));
            }
        } else {//非工程版本 需要默认开启滤波开关
            openFilter = true;
            PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER",true);
            llFilterOn.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化设备更多下拉框
     */
    private void initPopUpWindow() {
        // The popup is built only in project mode; in other builds customPopupWindow stays null.
        boolean isProducetVersion = PreferencesManager.getInstance().getBoolean("project_version");
        if (isProducetVersion) {
            // An existing popup is reused. The list is cleared and refilled, then handed to
            // addPopData again.
            if (customPopupWindow == null) {
                customPopupWindow = new CustomPopupWindow(this);
            }
            popDataList.clear();
            popDataList.add(new CommonPopItemData(1, getString(R.string.tip_170)));
            popDataList.add(new CommonPopItemData(2, getString(R.string.tip_52)));
            customPopupWindow.addPopData(popDataList);
            customPopupWindow.setOnItemClickListener(new CustomPopupWindow.onItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Actions are dispatched by item id rather than by position, so reordering the
                    // list keeps each action tied to its label.
                    CommonPopItemData commonPopItemData = popDataList.get(position);
                    int id = commonPopItemData.getId();
                    if (id == 1) {
                        waringSetting();
                    } else if (id == 2) {
                        selectDeviceInfo();
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        spMax = PreferencesManager.getInstance().getEcgAlertHighValue();
        spMin = PreferencesManager.getInstance().getEcgAlertLowValue();
        // Shows the guide overlay only when the stored flag is true; the default is false.
        if (PreferencesUtils.getBoolean(this, SPConstants.IS_NEED_SHOW_GUIDE_IMAGE, false)) {
            ivPermissionSetting.setVisibility(View.VISIBLE);
        } else {
            ivPermissionSetting.setVisibility(View.GONE);
        }
        // Places the guide image below the status bar: the top margin is the status-bar height
        // plus dp_8, and the right margin is dp_15.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivImageGuide.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(mActivity) + getResources().getDimensionPixelSize(R.dimen.dp_8),
                getResources().getDimensionPixelSize(R.dimen.dp_15), 0);
        ivImageGuide.setLayoutParams(layoutParams);
        ivPermissionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPermissionSetting.setVisibility(View.GONE);
                PreferencesUtils.putBoolean(mActivity, SPConstants.IS_NEED_SHOW_GUIDE_IMAGE, false);
            }
        });
        // The order number label is filled only when a current order exists.
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrderData != null) {
            tvOrderNo.setText(getString(R.string.tip_180) + currentOrderData.getCustodyNo());
        }
    }

    /**
     * 更新设备SN号
     *
     * @param snNumber 设备返回的SN号
     */
    private void updateSN(String snNumber) {
        // Only the first SN that is non-empty and not "--" is shown. After that, hasReadSn blocks
        // further updates here and further SN reads in getBleParamInfo.
        if (hasReadSn) {
            return;
        }
        if (!TextUtils.isEmpty(snNumber) && !StringUtils.equals(snNumber, "--")) {
            tv_sn.setText(getString(R.string.tip_276) + snNumber);
            hasReadSn = true;
        }
    }

    @Override
    public void initEvent() {
        tvEndProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before the end-monitor dialog opens.
                if (CommonUtil.isFastClick()) {//防止重复点击
                    return;
                }
                showEndMonitorDialog();
            }
        });

        ecgch1S.setOnClickListener(this);
        ecgch1R.setOnClickListener(this);
    }

    /**
     * Ends monitoring. Unless the time limit was passed, Bluetooth must be on. The current order
     * is then marked status 4 with an end time and saved, pending fill-up state and the parser are
     * reset, and the upload screen opens before this activity finishes.
     */
    private void checkBleStatus(boolean isBeyondMaxMonitorHours) {
        // Past the time limit the session ends even with Bluetooth off, because that dialog offers
        // no cancel.
        if ((!isBeyondMaxMonitorHours) && (!BleCommandUtil.isBlueEnable(this))) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_171));
            return;
        }
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        // Falls back to OrderManager's current order and stores it back into LocalApplication, so
        // later readers get the same object.
        if (orderData == null) {
            orderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(orderData);
        }
        if (orderData != null) {//停止监测将订单状态置为待补传
            orderData.setStatus(4);
            orderData.setEndTime(TimeUtils.getCurTimeString());
            LocalApplication.getInstance().setCurrentOrderData(orderData);
            OrderManager.getInstance().updateOrderData(orderData);
        }
        // Pending fill-up data, the sequence-check flag and the parser buffers are all reset
        // before navigating away.
        LocalApplication.getInstance().setToFillEcgData(null);//将等待补传数据置为空
        LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);//重置遍历序号补传标志位
        LongBleDataParser.getInstance().resetData();//清空当前缓存的数据
        LongBleDataParser.getInstance().cancelSendBleFuture();//取消发送延时
        SDCardUtil.writeBleLog("实时监测页面结束监测单==开始检查是否需要补传数据===", Constants.FRAME_TO_FILL_ECG_DATA);
        ARouter.getInstance().build("/app/UploadEcgDataActivity").navigation();
        finish();
    }

    /**
     * 重置清空波形数据
     */
    private void resetDrawDataAndClearGlView() {
        // Drops all queued samples and clears the surface. It runs on pause-resume, on filter
        // toggle, on clear-draw events, on reconnect and in setGlData.
        miiQueue.clear();
        breathQueue.clear();
        miiQueueTest.clear();
        ecgGLSurfaceViewChannelMII.clearDraw();
    }

    /**
     * Clears the parser buffers and resets the filter state held under the BLE service's filter
     * handle; it runs on reconnect so filtering restarts with new data.
     */
    private void resetFilter(){
        LongBleDataParser.getInstance().resetData();
        FilterManager.getInstance().resetFilter(NortevexBleService.getFilterHandler());
    }
    /**
     * 监测中断后，清空历史缓存的波形数据并重置界面参数
     */
    private void resetDraw(){
        //1、先清空解析类的缓存数据
        LongBleDataParser.getInstance().resetData();
        //2、需要清空待处理的滤波数据
        miiQueue.clear();
        breathQueue.clear();
        miiQueueTest.clear();
        //3、清空画图数据
        ecgGLSurfaceViewChannelMII.clearDraw();//清除画图的数据缓存
        ecgGLSurfaceViewChannelMII.clearDrawData();//重置画图的参数值和实际值
        //4、重置界面的参数值
        ecg_curhearrate.setText("--");
        tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), "--"));
        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), "--"));

        ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
        ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
    }

    /**
     * 设置画图相关信息
     */
    private void setGlData() {
        // New DrawEcgData objects restart the buffering, so drawing again waits until the queue
        // reaches the cache threshold. The clear is wrapped in a try so a failure there still lets
        // the draw executor start.
        dedMII = new DrawEcgData();
        dedbreath = new DrawEcgData();
        try {
            resetDrawDataAndClearGlView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startDrawEcgExecutor();

    }

    @Override
    protected void onResume() {
        super.onResume();
        ecgGLSurfaceViewChannelMII.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ecgGLSurfaceViewChannelMII.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters events and stops both executors before super.onDestroy runs.
        cancelTask();
        super.onDestroy();
    }

    /**
     * Registers the Bluetooth receiver and EventBus, makes sure the BLE service runs and the
     * device is connected or being scanned for, and sends the first reads. It then starts the draw
     * and control executors. Each stage has its own try, so a failure in one does not stop the
     * next.
     */
    private void startAllTask() {
        BlueToothReceiverUtils.registerDynomicBlueToothReceiver(mActivity);
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBusUtil.isRegistered(this)) {
            EventBusUtil.register(this);
        }
        try {
            String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac);
            // If connected, the service is only restarted when it has stopped. If not connected, a
            // scan-and-connect starts for the stored MAC with clear-data turned off, and the
            // service is started if needed.
            if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
                if (!ServiceUtils.getInstance().isServiceRunning(this, NortevexBleService.class.getName())) {
                    DebugLog.e(TAG, "NortevexBleService已停止运行333===");
                    NortevexBleService.startMe(this);
                }
            } else {
                NortevexProductManager.getInstance(this).setNeedClearDataDevice(false);
                String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                NortevexScanManager.getInstance(this).startScanAndConnect(mActivity, macAddress);
                if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                    DebugLog.e(TAG, "NortevexBleService已停止运行444===");
                    NortevexBleService.startMe(mActivity);
                }
            }
            // Initial reads when already connected. Answers arrive as events that set the has-read
            // flags, and getBleParamInfo repeats any missing read later.
            if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
                nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq((byte) 0x02));
                nortevexBleManager.readRssiInfo();
                nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getSNReadReq((byte) 0x02));
                nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 0x02));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setGlData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startControlBusinessExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将接收到的数据放入queue
     *
     * @param values 接受到的心电数据值
     */
    private void receiveEcgData(int[] values) {
        ecgGLSurfaceViewChannelMII.getCurrTotalPointNumber();

        // Samples are appended to miiQueueTest, the queue drawEcgData polls, in arrival order; a
        // null array leaves it unchanged.
        Queue<Integer> QueueMII = miiQueueTest;

        if (values != null) {
            for (int value : values) {
                try {
                    QueueMII.offer(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ecgGLSurfaceViewChannelMII:
                // Tapping the wave toggles pause. On resume, the buffered samples and the surface
                // are cleared, so drawing restarts from live data rather than from the backlog.
                isStopMII = !isStopMII;
                if (isStopMII) {
                    if (llToastContent.getVisibility() == View.GONE) {
                        llToastContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (llToastContent.getVisibility() == View.VISIBLE) {
                        llToastContent.setVisibility(View.GONE);
                    }
                    resetDrawDataAndClearGlView();
                }
                break;


            case R.id.ecgch1S://采样速度
                showEcgChSDialog();
                break;

            case R.id.ecgch1R://采样幅值
                showEcgCh1RDialog();
                break;

        }
    }

    /**
     * 显示速度弹框
     */
    private void showEcgChSDialog() {
        // Built once, and the list is added only at creation; the item listener is set on every
        // show.
        if (customEcgSDialog == null) {
            customEcgSDialog = new CustomCommonRecyclerDialog(this);
            customEcgSDialog.addData(speedDataList);
        }
        customEcgSDialog.setCancel(true, true);
        customEcgSDialog.showDialog();
        customEcgSDialog.setOnItemClickListener(new CustomCommonRecyclerDialog.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // Type 2 selects speed in changeRange0rSpeedLevel.
                changeRange0rSpeedLevel(position, 2);
            }
        });
    }

    /**
     * 显示幅值弹框
     */
    private void showEcgCh1RDialog() {
        if (customEcgCh1RDialog == null) {
            customEcgCh1RDialog = new CustomCommonRecyclerDialog(this);
            customEcgCh1RDialog.addData(Ch1RDataList);
        }
        customEcgCh1RDialog.setCancel(true, true);
        customEcgCh1RDialog.showDialog();
        customEcgCh1RDialog.setOnItemClickListener(new CustomCommonRecyclerDialog.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // Type 1 selects range in changeRange0rSpeedLevel.
                changeRange0rSpeedLevel(position, 1);
            }
        });
    }

    /**
     * 切换幅值或速度档位
     *
     * @param position 选中的档位位置
     * @param type     1 幅值 2 速度
     */
    private void changeRange0rSpeedLevel(int position, int type) {
        // Position 0 maps to Level1, 1 to Level2, and so on. After setting the mode, the label
        // text is taken from the same position in the matching list. For example, range position 1
        // sets Level2 and shows the second range entry.
        if (type == 1) {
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
            }
            ecgch1R.setText(Ch1RDataList.get(position).getName());
        }
        if (type == 2) {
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
            }
            ecgch1S.setText(speedDataList.get(position).getName());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep-screen-on is set before super.onCreate, so the window carries it from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Read flags are reset before startAllTask, so the control ticks request all device info
        // again.
        hasReadPower = false;
        hasReadRssi = false;
        hasReadSn = false;
        startAllTask();
    }

    //调整报警设置dialog
    private void waringSetting() {
        // Passes 2 when isTer011 holds, otherwise 1.
        EcgSettingsActivity.startMe(this, isTer011() ? 2 : 1);
    }

    private boolean isTer011() {
        // True only when a current order exists and its device model number equals the checked
        // string exactly; with no order the result is false.
        boolean isTer011 = false;
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        if (orderData != null && orderData.getDeviceModelNo().equals("TER011")) {
            isTer011 = true;
        }
        return isTer011;
    }


    //设备信息
    private void selectDeviceInfo() {
        DeviceInfoActivity.startMe(mActivity);
    }


    //绘制波形
    private void drawEcgData(int viewID) {

        int pointNumber = 0;

        // 每次绘制的点数
        pointNumber = FRAME_DOTS_PER = (int) (DRAW_RATE * FRAME_DOTS_PERMM_TER011);//40*0.25

        // Only the ECG surface id is handled. While paused, the overlay is made visible and the
        // method returns before taking any sample.
        switch (viewID) {
            case R.id.ecgGLSurfaceViewChannelMII://ecg
                int dwNumPointsMII;
                if (isStopMII) {
                    if (llToastContent.getVisibility() == View.GONE) {
                        llToastContent.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    if (llToastContent.getVisibility() == View.VISIBLE) {
                        llToastContent.setVisibility(View.GONE);
                    }
                }
                ECGGLSurfaceView ecgGLSurfaceViewChannelMII = this.ecgGLSurfaceViewChannelMII;
                Queue<Integer> QueueMII = miiQueueTest;
                DrawEcgData ded = dedMII;
                int dataCache = DrawDataCacheMII;

                // Drawing begins only when the queue holds at least DrawDataCacheMII samples, half
                // a screen. Once started, isEnough keeps it going until the queue runs dry. The
                // first tick that passes this check only records firtTime and returns, so actual
                // drawing starts one tick later.
                if (ded.isEnough || QueueMII.size() >= dataCache) {
                    if (ded.firtTime < 1) {
                        ded.firtTime = System.currentTimeMillis();//记录一个初始时间
                        return;
                    }
                } else {
                    return;
                }

                // Takes at most pointNumber samples per tick. With 10 allowed and 4 queued, 4 are
                // drawn; with 30 queued, 10 are drawn and 20 remain.
                dwNumPointsMII = Math.min(pointNumber, QueueMII.size());//取设定点数和队列中数据数量中较小的一个来绘制波形
                ded.totalCount += dwNumPointsMII;
                // An empty queue clears isEnough, so drawing waits for a new half-screen buffer
                // instead of drawing samples one at a time as they arrive.
                if (dwNumPointsMII < 1) {//没有可绘制的数据，重新等待缓存足够
                    ded.isEnough = false;
                    return;
                }
                ded.isEnough = true;

                // Samples are polled into a boxed array in queue order and handed to the surface
                // as one batch.
                Integer t[] = new Integer[dwNumPointsMII];
                for (int i = 0; i < dwNumPointsMII; i++) {
                    t[i] = QueueMII.poll();
                }
                EcgData ecgData = new EcgData();
                ecgData.queueArray = t;
                // A drawing failure is logged, and the samples already polled are not put back.
                try {
                    ecgGLSurfaceViewChannelMII.drawECG(t);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Reads the heart rate from the filter library using the BLE service's filter handle. When
     * BLE_IS_CONNECTED is false it stores -99, stops playback and hides the bottom text. Otherwise
     * it shows the rate only within 30–200, so 25 or 210 show "--".
     */
    private void setHeartRate() {
        try {
            int filterHandler = NortevexBleService.getFilterHandler();
            hearRate = FilterUtil.getInstance().getHeartRate(filterHandler);
            // BLE_IS_CONNECTED defaults to true, so a missing flag counts as connected.
            if (!PreferencesUtils.getBoolean(this, "BLE_IS_CONNECTED", true)) {//设备没在连接状态则重置这个值
                hearRate = -99;
                PlayerManager.getInstance().stop();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ecg_curhearrate.setText("--");
                        bottomDesc.setVisibility(View.GONE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hearRate >= 30 && hearRate <= 200) {
                            ecg_curhearrate.setText("" + hearRate);
                        } else {
                            ecg_curhearrate.setText("--");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every speed or range change also recomputes the cache threshold from the surface view's
     * per-screen point count after the new mode is applied.
     */
    private void setEcgMode(ECGGLSurfaceView.EcgType ecgType, ECGGLSurfaceView.EcgLevel level) {
        ecgGLSurfaceViewChannelMII.setEcgMode(ecgType, level);
        setDrawDataCahe();
    }


    /**
     * 设置原始数据缓存数（一屏绘制的点数乘以缓存比例）
     */
    private void setDrawDataCahe() {
        // For example, 1000 points per screen × 0.5 gives a threshold of 500 queued samples before
        // drawing begins.
        int ecgWidth = ecgGLSurfaceViewChannelMII.getCurrTotalPointNumber();//绘制一个屏幕的点点数量
        DrawDataCacheMII = (int) (ecgWidth * DrawDataCaheRate);
    }

    class EcgData {
        public Integer[] queueArray;
        public Integer[] breath;
        public int pointNumber;
    }

    /**
     * firtTime stays 0 until the first tick that passes the buffering check, totalCount sums the
     * drawn batch sizes, and isEnough keeps drawing going once the threshold has been met.
     */
    class DrawEcgData {
        public long firtTime;
        public long totalCount;
        public boolean isEnough;
    }


    /**
     * Cancels any previous draw pool, then schedules showDrawEcgData at a fixed rate of DRAW_RATE
     * ms after a 1000 ms delay. The guard is reset so a true left by a cancelled run cannot block
     * every tick.
     */
    private void startDrawEcgExecutor() {
        try {
            cancelDrawEcgTask();
            drawEcgExecutorService = Executors.newScheduledThreadPool(3);
            atomicBooleanDraw.set(false);
            startDrawEcgScheduledFuture = drawEcgExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    showDrawEcgData();
                }
            }, 1000, DRAW_RATE, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示计时数据
     */
    private void showTimeData() {
        // Runs on the control executor thread; startDate was set in initView.
        String showTime = CommonUtil.getTimeDifferenceMonitor(startDate, new Date());
        boolean needShowBleTip = false;
        // While Bluetooth is off, the toast is allowed on the first tick and then at most once per
        // 3000 ms. The UI runnable shows it only while the app is in the foreground.
        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            if (lastTipTime == 0 || (System.currentTimeMillis() - lastTipTime >= 3000)) {
                lastTipTime = System.currentTimeMillis();
                needShowBleTip = true;
            }
        }
        final boolean finalNeedShowBleTip = needShowBleTip;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalNeedShowBleTip) {
                    if (CommonUtil.isRunForeground(LocalApplication.getInstance())) {
                        ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
                    }
                }
                tvShowTime.setText(String.format(getText(R.string.device_showtime).toString(), showTime));
                // Once AUTO_END_MONITOR_TIME_MILLIONS have passed since the start, the end dialog
                // is opened. This check runs every second, but showEndMonitorDialog returns at
                // once while the dialog is showing.
                if ((System.currentTimeMillis() - startDate.getTime()) >= Constants.AUTO_END_MONITOR_TIME_MILLIONS) {//监测时长达到上限，则提示结束监测
                    showEndMonitorDialog();
                }
            }
        });
    }

    /**
     * 显示绘制波形
     */
    private void showDrawEcgData() {
        // A tick that overlaps a running draw is skipped. The finally block clears the flag even
        // when drawing throws, so later ticks are not blocked.
        if (atomicBooleanDraw.compareAndSet(false, true)) {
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


    /**
     * 开始单通道实时监测页面
     */
    public static void startMe(Activity formActivity) {
        Intent intent = new Intent(formActivity, SingleChannelECGActivity.class);
        // CLEAR_TOP clears any activities above an existing instance of this screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        formActivity.startActivity(intent);
    }

    public static void startMe(Activity formActivity, String currentDeviceMac) {
        Intent intent = new Intent(formActivity, SingleChannelECGActivity.class);
        intent.putExtra("CURRENT_CONNECT_DEVICE_MAC", currentDeviceMac);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        formActivity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_single_channel_ecg;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // True tells the base class that this screen takes EventBus events; startAllTask still
        // checks registration before registering.
        return true;
    }

    @OnClick({R.id.iv_sync_close, R.id.ll_filter_on, R.id.ll_sync_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_sync_close:
                // The close is remembered app-wide. setStatusImage keeps the bar hidden while the
                // device stays connected, and a connect event clears the flag again.
                LocalApplication.getInstance().setClickCloseImageBtn(true);
                llSyncStatus.setVisibility(View.GONE);
                break;
            case R.id.ll_sync_status:
                // Tapping the bar only turns failed (3) back to syncing (2); other states are left
                // alone.
                if (type == 3) {
                    type = 2;
                }
                break;
            case R.id.ll_filter_on:
                resetDrawDataAndClearGlView();//先清除图像，然后再开启或者关闭滤波
                // The preference is written with the new state before the field flips to match it.
                if (openFilter) {//关闭滤波
                    ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_uncheck));
                    PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER",false);

                } else {//开启滤波
                    ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_checked));
                    PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER",true);
                }
                openFilter = !openFilter;
                break;
        }
    }

    /**
     * Appends a line to the message view and scrolls to its bottom; it is called only for
     * BLE_INFO_DIU_ZHEN events in project mode.
     */
    private void setMsg(String str) {
        tv_msg.append(str + "\n");
        sv.fullScroll(ScrollView.FOCUS_DOWN);
    }


    /**
     * 开启业务控制
     */
    private void startControlBusinessExecutor() {
        // Each second, in order, this updates the time, advances the device-info reads and, on
        // even counts, refreshes heart rate. Each step has its own try, so one failure does not
        // skip the rest and does not end the fixed-rate schedule, which an escaping exception
        // would cancel.
        try {
            cancelControlBusinessTask();
            controlBusinessExecutorService = Executors.newScheduledThreadPool(2);
            controlBusinessScheduledFuture = controlBusinessExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        showTimeData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getBleParamInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // count starts at 0, so heart rate is read on the 1st, 3rd, 5th… tick,
                        // that is at 1 s, 3 s and 5 s after start.
                        if (count % 2 == 0) {//每隔两秒检查是否有心率数据返回
                            setHeartRate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    count++;
                }
            }, 1, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取和监控蓝牙参数信息
     */
    private void getBleParamInfo() {
        // The status bar is refreshed on the UI thread each tick, before the read logic runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatusImage();
            }
        });
        // Once synced (type 1), every tick sends BLE_CHECK_PARAM_COMPLETE again.
        if (type == 1) {
            //获取遍历序号逻辑
            sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
        } else {
            String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(SingleChannelECGActivity.this).getNortevexBleManagerByMac(mac);
            // Reads start only with a stored MAC, a connected manager and count above 3, which is
            // from the fifth tick. Each tick sends only the first missing read, in the order
            // power, RSSI, SN, business status, then returns, so an unanswered read is repeated
            // the next second.
            if (!TextUtils.isEmpty(mac) && null != nortevexBleManager
                    && NortevexProductManager.getInstance(SingleChannelECGActivity.this).getNortevexBleManagerByMac(mac).isConnected() && count > 3) {
                if (!hasReadPower) {
                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq((byte) 0x02));
                    return;
                }
                if (!hasReadRssi) {
                    nortevexBleManager.readRssiInfo();
                    return;
                }
                if (!hasReadSn) {
                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getSNReadReq((byte) 0x02));
                    return;
                }
                if (!hasOpenBusiness) {
                    nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 0x02));
                    return;
                }
            }
            // Switches to synced only when all four answers have arrived. This check also runs
            // without a connection, using flags set by earlier answers.
            if (hasReadPower && hasReadRssi && hasReadSn && hasOpenBusiness) {
                type = 1;
                //获取遍历序号逻辑
                sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
            }
        }
    }


    /**
     * 取消任务
     */
    private void cancelTask() {
        // Unregisters EventBus and the Bluetooth receiver, then stops both executors.
        EventBusUtil.unregister(this);//反注册eventbus
        BlueToothReceiverUtils.unRegisterDynomicBlueToothReceiver(mActivity);
        cancelControlBusinessTask();
        cancelDrawEcgTask();
    }

    /**
     * 取消控制业务逻辑任务
     */
    private void cancelControlBusinessTask() {
        if (controlBusinessScheduledFuture != null) {
            // cancel(true) interrupts a tick that is running, shutdownNow stops the pool, and
            // nulling the field makes a second cancel skip the pool.
            controlBusinessScheduledFuture.cancel(true);
        }
        if (controlBusinessExecutorService != null) {
            controlBusinessExecutorService.shutdownNow();
            controlBusinessExecutorService = null;
        }
    }

    /**
     * 取消绘制波形任务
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
     * 设置同步状态图标
     */
    private void setStatusImage() {

        // Runs on the UI thread. If the user closed the bar and the device is connected, the bar
        // stays hidden. Otherwise it shows success only when type is 1 and the device is
        // connected, a loading icon with animation for type 2, and the failed icon for type 3.
        // Type 1 without a connection leaves the bar unchanged.
        String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(SingleChannelECGActivity.this).getNortevexBleManagerByMac(mac);
        if (LocalApplication.getInstance().isClickCloseImageBtn() && (!TextUtils.isEmpty(mac) && null != nortevexBleManager
                && NortevexProductManager.getInstance(SingleChannelECGActivity.this).getNortevexBleManagerByMac(mac).isConnected())) {
            llSyncStatus.setVisibility(View.GONE);
            return;
        }
        if (type == 1 && (!TextUtils.isEmpty(mac) && null != nortevexBleManager && NortevexProductManager.getInstance(SingleChannelECGActivity.this).getNortevexBleManagerByMac(mac).isConnected())) {
            AnimaUtils.getInstance().stopAnimation(ivSyncStatus);
            llSyncStatus.setVisibility(View.VISIBLE);
            ivSyncStatus.setImageResource(R.drawable.set_unselected_icon);
            tvSyncStatus.setText(getResources().getString(R.string.sync_success));
            ivSyncClose.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            AnimaUtils.getInstance().startAnimation(this, ivSyncStatus);
            llSyncStatus.setVisibility(View.VISIBLE);
            tvSyncStatus.setText(getResources().getString(R.string.sync_loading));
            ivSyncStatus.setImageResource(R.drawable.sync_loading);
            ivSyncClose.setVisibility(View.INVISIBLE);
        } else if (type == 3) {
            AnimaUtils.getInstance().stopAnimation(ivSyncStatus);
            llSyncStatus.setVisibility(View.VISIBLE);
            tvSyncStatus.setText(getResources().getString(R.string.sync_failed));
            ivSyncStatus.setImageResource(R.drawable.sync_close);
            ivSyncClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches BLE events on the main thread. The order, MAC and manager are looked up once per
     * event. Each case casts event.getData() to its own type, so a payload of another type throws
     * and is caught at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {
        if (event == null) return;
        try {
            OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
            String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(SingleChannelECGActivity.this).getNortevexBleManagerByMac(mac);
            int eventCode = event.getCode();
            switch (eventCode) {
                case C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE://处理后的心电数据
                    DebugLog.e(TAG, "单通道收到处理后的数据，准备画图");
                    // The draw thread polls without this lock and relies on the concurrent queue.
                    synchronized (miiQueueTest) {//这里把miiQueueTest作为代码块的独占对象
                        try {
                            int[] ecgValues = (int[]) event.getData();
                            if (null != ecgValues) {
                                receiveEcgData(ecgValues);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugLog.e("ecgDataError===" + e.getMessage());
                        }
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_POWER://电量
                    // A null power value returns before the read flag is set, so polling asks for
                    // power again.
                    Float powerValue = (Float) event.getData();
                    if (powerValue == null) {
                        return;
                    }
                    this.hasReadPower = true;
                    boolean isProducetVersion = PreferencesManager.getInstance().getBoolean("project_version");
                    // Project mode shows the raw value with one decimal: as a percent when
                    // isTer011 or isTer010New holds, otherwise in volts, so 3.7 shows "3.7V".
                    // Other builds turn the value into a level string and pick the icon by
                    // comparing that string with three level strings.
                    if (isProducetVersion) {
                        if (isTer011() || NortevexBleManager.isTer010New) {
                            tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f", powerValue) + "%"));
                        } else {
                            tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f", powerValue) + "V"));
                        }
                    } else {
                        if (isTer011() || NortevexBleManager.isTer010New) {
                            String powerStr = CommonUtil.getCommonPowerStr(powerValue);
                            if (powerStr.equals(getString(R.string.tip_172))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_high);
                            } else if (powerStr.equals(getString(R.string.tip_173))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_middle);
                            } else if (powerStr.equals(getString(R.string.tip_174))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_lower);
                            } else {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
                            }
                            tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), powerStr));
                        } else {
                            String powerStr = CommonUtil.getPowerStr(powerValue);
                            if (powerStr.equals(getString(R.string.tip_172))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_high);
                            } else if (powerStr.equals(getString(R.string.tip_173))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_middle);
                            } else if (powerStr.equals(getString(R.string.tip_174))) {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_lower);
                            } else {
                                ivDevicePower.setImageResource(R.drawable.img_monitor_device_power_no);
                            }
                            tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), powerStr));
                        }
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_RSSI://信号值
                    this.hasReadRssi = true;
                    // Outside project mode, RSSI is bucketed against SIGNAL_MAX and SIGNAL_MIN: at
                    // or above the max is high, from the min up to the max is middle, and below
                    // the min is low.
                    int rssiValueInt = (int) event.getData();
                    isProducetVersion = PreferencesManager.getInstance().getBoolean("project_version");
                    if (isProducetVersion) {
                        tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), rssiValueInt + ""));
                    } else {
                        if (rssiValueInt >= Constants.SIGNAL_MAX) {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_high);
                            tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), getString(R.string.tip_172)));
                        } else if (rssiValueInt >= Constants.SIGNAL_MIN && rssiValueInt < Constants.SIGNAL_MAX) {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_middle);
                            tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), getString(R.string.tip_173)));
                        } else if (rssiValueInt < Constants.SIGNAL_MIN) {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_lower);
                            tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), getString(R.string.tip_174)));
                        } else {
                            ivDeviceRssi.setImageResource(R.drawable.img_monitor_device_rssi_no);
                            tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), "--"));
                        }
                    }
                    break;
                case C.EventCode.BLE_WRITE_FIX_TIME_FINISH://设备校时完成
                    DebugLog.e("设备校时完成===");
                    break;
                case C.EventCode.BLE_READ_FIX_TIME_FINISH://设备时间
                    String dateTime = (String) event.getData();
                    DebugLog.e("收到设备时间===" + dateTime);
                    break;
                case C.EventCode.BLE_INFO_TYPE_CLEAR_DATA_FINISH://心电连接状态
                    boolean connectStatus = (boolean) event.getData();
                    if (connectStatus) {
                        DebugLog.e(TAG, getString(R.string.tip_60));
                    } else {
                        DebugLog.e(TAG, getString(R.string.tip_61));
                    }
                    break;

                case C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA://重置画图的缓存数据
                    // Parser buffers and queued samples are dropped together, so stale and new
                    // samples are not drawn as one trace.
                    LongBleDataParser.getInstance().resetData();
                    resetDrawDataAndClearGlView();
                    break;

                case C.EventCode.BLE_INFO_DIU_ZHEN:
                    if (PreferencesManager.getInstance().getBoolean("project_version")) {
                        setMsg((String) event.getData());
                    }
                    break;

                case C.EventCode.BLE_WRITE_BUSINESS_STATUS:
                    // A true payload triggers another business status read; its answer comes back
                    // as BLE_READ_BUSINESS_STATUS.
                    boolean isPlugIn = (boolean) event.getData();
                    if (isPlugIn) {
                        nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 0x02));
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_SN://SN号
                    this.updateSN((String) event.getData());
                    break;
                case C.EventCode.BLE_READ_BUSINESS_STATUS://业务状态
                    // A closed status leads to an open write only when the current order has
                    // status 1. Otherwise hasOpenBusiness stays false and polling keeps reading
                    // the status every second.
                    this.hasOpenBusiness = (boolean) event.getData();
                    //如果开启业务是关闭状态，则需要开启业务
                    if (!hasOpenBusiness) {
                        hasOpenBusiness = false;
                        if (null != orderData && orderData.getStatus() == 1) {
                            DebugLog.d("SingleChannel开启业务状态");
                            nortevexBleManager.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq((byte) 0x02, (byte) 0x01));
                        }
                    } else {
                        hasOpenBusiness = true;
                    }
                    break;
                case C.EventCode.BLE_ACTION_ECG_DATA_IS_FALL_OFF://导联状态
                    boolean leadOneStatus = (boolean) event.getData();
                    if (leadOneStatus) {
                        tvLeadOne.setVisibility(View.VISIBLE);
                    } else {
                        tvLeadOne.setVisibility(View.GONE);
                    }
                    break;
                case C.EventCode.BLE_ACTION_CONNECT_CHANGE://蓝牙连接状态变化
                    BleConnectChange bleConnectChange = (BleConnectChange) event.getData();
                    if (bleConnectChange.isBleConnected()) {//收到蓝牙已连接
                        LocalApplication.getInstance().setClickCloseImageBtn(false);//如果蓝牙打开，则重置默认close标志位
                        // On reconnect the read flags are cleared and type returns to 2, so
                        // polling rereads power, RSSI, SN and business status. The filter and the drawing are reset
                        // so old samples are not joined to new ones.
                        this.type = 2;
                        this.hasReadPower = false;
                        this.hasReadRssi = false;
                        this.hasReadSn = false;
                        this.hasOpenBusiness = false;
                        this.resetFilter();
                        this.resetDrawDataAndClearGlView();
                    } else {//蓝牙断开处理
                        // On disconnect, playback stops and resetDraw clears the parser, queues,
                        // surface and readouts. The read flags stay as they are until the next
                        // connect event clears them.
                        this.type = 2;
                        PlayerManager.getInstance().stop();
                        bottomDesc.setVisibility(View.GONE);
                        this.resetDraw();
                    }
                    break;
                case C.EventCode.UPLOAD_ECG_DATA_RESULT:
                    // On an upload result for an order no longer in status 1, both dialogs are
                    // closed and their references dropped.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示结束监测弹框
     */
    public void showEndMonitorDialog() {
        // Returns at once while the dialog is showing, so the once-per-second limit check cannot
        // stack dialogs.
        if (tempUseTipDialog != null && tempUseTipDialog.isShowing()) {
            return;
        }
        if (tempUseTipDialog == null) {
            // Reused across calls until a button click sets it back to null.
            tempUseTipDialog = new TempUseTipDialog.Builder(mActivity).create(true, -1, true);
        }
        boolean isBeyondMaxMonitorHours = false;
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        if (orderData != null) {
            long startTimeStamp = TimeUtils.string2Milliseconds(orderData.getStartTime());
            Date date = new Date();
            // Past the limit, the dialog has no cancel button and cannot be dismissed, and
            // confirming ends monitoring even with Bluetooth off. Below the limit, cancel and
            // outside taps close it.
            if ((date.getTime() - startTimeStamp) > Constants.AUTO_END_MONITOR_TIME_MILLIONS) {//监测时长超过上限，只能结束监测
                isBeyondMaxMonitorHours = true;
                String curMonitorHours = String.valueOf(orderData.getAutoEndMonitorTime());
                String flagText = String.format(getText(R.string.tip_177).toString(), curMonitorHours);
                tempUseTipDialog.tv_title.setText(getString(R.string.tip_178));
                tempUseTipDialog.tv_content.setText(Html.fromHtml(flagText));
                tempUseTipDialog.llCancel.setVisibility(View.GONE);
                tempUseTipDialog.tv_commit.setText(getString(R.string.tip_178));
                tempUseTipDialog.setCancelable(false);
                tempUseTipDialog.setCanceledOnTouchOutside(false);
            } else {
                String curMonitorHours = String.valueOf(orderData.getAutoEndMonitorTime());
                String flagText = String.format(getText(R.string.tip_175).toString(), curMonitorHours);
                tempUseTipDialog.tv_title.setText(getString(R.string.tip_176));
                tempUseTipDialog.tv_content.setText(Html.fromHtml(flagText));
                tempUseTipDialog.llCancel.setVisibility(View.VISIBLE);
                tempUseTipDialog.tv_cancel.setText(getString(R.string.cancel));
                tempUseTipDialog.tv_commit.setText(getString(R.string.confirm));
                tempUseTipDialog.setCancelable(true);
                tempUseTipDialog.setCanceledOnTouchOutside(true);
            }
        } else {
            // Without an order, the hour count comes from the constant; a limit of 86,400,000 ms
            // would show 24.
            String curMonitorHours = String.valueOf(TimeUnit.MILLISECONDS.toHours(Constants.AUTO_END_MONITOR_TIME_MILLIONS));
            String flagText = String.format(getText(R.string.tip_175).toString(), curMonitorHours);
            tempUseTipDialog.tv_title.setText(getString(R.string.tip_176));
            tempUseTipDialog.tv_content.setText(Html.fromHtml(flagText));
            tempUseTipDialog.llCancel.setVisibility(View.VISIBLE);
            tempUseTipDialog.tv_cancel.setText(getString(R.string.cancel));
            tempUseTipDialog.tv_commit.setText(getString(R.string.confirm));
            tempUseTipDialog.setCancelable(true);
            tempUseTipDialog.setCanceledOnTouchOutside(true);
        }
        tempUseTipDialog.show();
        // Listeners are set after show on the dialog's own views. Cancel only closes it; confirm
        // closes it and then runs checkBleStatus with the limit flag captured when the dialog was
        // built.
        tempUseTipDialog.tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tempUseTipDialog.dismiss();
                tempUseTipDialog = null;
            }
        });
        boolean finalIsBeyondMaxMonitorHours = isBeyondMaxMonitorHours;
        tempUseTipDialog.tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    tempUseTipDialog.dismiss();
                    tempUseTipDialog = null;
                    checkBleStatus(finalIsBeyondMaxMonitorHours);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Time of the last lead-off visibility change made by changeFallOffFrameStatus.
     */
    private long lastShowLostTipTime = 0;

    /**
     * 导联脱落状态变更
     *
     * @param hasLostFrame 当前帧是否脱落
     */
    public void changeFallOffFrameStatus(boolean hasLostFrame) {
        // Posted to the UI thread, so callers may call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasLostFrame) {//当前帧无效
                    // The view is updated when its state differs, on the first call, or when 2000
                    // ms have passed since the last update. The timestamp is refreshed on each
                    // update.
                    if (tvLeadOne.getVisibility() == View.GONE || lastShowLostTipTime == 0 || (System.currentTimeMillis() - lastShowLostTipTime >= 2000)) {
                        lastShowLostTipTime = System.currentTimeMillis();
                        tvLeadOne.setVisibility(View.VISIBLE);
                    }
                } else {//当前帧正常
                    if (tvLeadOne.getVisibility() == View.VISIBLE || lastShowLostTipTime == 0 || (System.currentTimeMillis() - lastShowLostTipTime >= 2000)) {
                        lastShowLostTipTime = System.currentTimeMillis();
                        tvLeadOne.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
