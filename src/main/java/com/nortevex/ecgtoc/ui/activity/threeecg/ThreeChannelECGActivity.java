/*
 * Shows a live three-channel ECG (MII, MV1, MV5) and runs the device setup steps for a monitoring
 * session. Samples arrive through the static receiveData, which appends them to three static
 * queues; a draw timer takes equal batches from all three every 40 ms and hands them to the GL
 * views. A one-second control timer refreshes the elapsed time and, every second tick, updates the
 * heart rate and sends the next device request in a fixed order. EventBus replies handled in
 * customEvent set the has* flags that move this sequence forward. onResume starts both timers and
 * the Bluetooth receiver, onPause stops them, and confirming the end dialog runs disConnectBle,
 * which closes the order and opens the upload page.
 */
package com.nortevex.ecgtoc.ui.activity.threeecg;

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
import com.nortevex.ecgtoc.event.EndRemindMonitorTypeBean;
import com.nortevex.ecgtoc.event.UpdateQBDStatusSuccess;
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
import com.nortevex.ecgtoc.ui.activity.other.DeviceInfoActivity;
import com.nortevex.ecgtoc.ui.activity.other.EcgSettingsActivity;
import com.nortevex.ecgtoc.ui.dialog.TempUseTipDialog;
import com.nortevex.ecgtoc.utils.AnimaUtils;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BlueToothReceiverUtils;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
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
import com.nortevex.ecgtoc.widget.ecgview.FetalGLSurfaceView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the three channel views and the channel range and
 * speed labels; onClick sends each view id to the matching action.
 */
public class ThreeChannelECGActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "ThreeChannelECGActivity";
    public static ThreeChannelECGActivity Instance;
    public static final int UPDATE_MIICANVAS = 1;
    public static final int UPDATE_MV1CANVAS = 2;
    public static final int UPDATE_MV5CANVAS = 3;
    /**
     * Mirrors the device QBD switch. A tap on ll_qiboding flips it, and each
     * BLE_INFO_GET_QBD_STATUS_FINISH reply overwrites it with the device's reported state.
     */
    private boolean openQiboding = false;
    /**
     * Holds the filter toggle state. When the project_version preference is on, initToolBar
     * reloads it from preferences; otherwise the toggle is hidden and the preference is forced to
     * true.
     */
    private boolean openFilter = true;
    private FetalGLSurfaceView ecgGLSurfaceViewChannelMII, ecgGLSurfaceViewChannelMV1,ecgGLSurfaceViewChannelMV5;
    private ScrollView sv;
    private TextView ecg_curhearrate;
    private TextView tv_mac, tv_sn;
    private TextView tv_msg;
    /**
     * 40 * 0.25 gives FRAME_DOTS_PER = 10, the same batch size that showDrawEcgData draws per
     * tick.
     */
    private float FRAME_DOTS_PERMM = 0.25f;
    /**
     * Period of the draw timer in milliseconds: 25 ticks per second, so 10 samples per tick drains
     * at most 250 samples per second from each channel.
     */
    private int DRAW_RATE = 40;
    private int FRAME_DOTS_PER = (int) (DRAW_RATE * FRAME_DOTS_PERMM);
    private static final int GRID_VNUM_20 = 20;
    /**
     * Grid argument passed to initView for all three channel views.
     */
    private static final int GRID_VNUM_30 = 36;
    private static final int GRID_VNUM_60 = 60;
    private int hearRate = 0;
    /**
     * Set by tapping any channel view. While true, the draw tick returns before polling, so
     * receiveData keeps filling the queues; the tap that clears it throws that backlog away.
     */
    private boolean stopDraw = false;//开始暂存画
    /**
     * Flipped by tapping the toolbar title when project_version is on, and sent out as an
     * UpdateWriteTxt event.
     */
    private boolean stopWTXT = false;//是否写入txt

    //数据缓存
    private int DrawDataCacheMII = 0;
    private int DrawDataCacheMV1 = 0;
    private int DrawDataCacheMV5 = 0;
    private float DrawDataCaheRate = 0.15f;
    /**
     * Tracks the ivScale toggle; true hides llScaleContent.
     */
    private boolean openBig = false;
    private String currentMac;
    /**
     * Static so the static receiveData can fill the queues without an activity reference; any
     * instance of this activity shares them.
     */
    static DrawEcgData miiDrawEcgData = new DrawEcgData();
    static DrawEcgData mv1DrawEcgData = new DrawEcgData();
    static DrawEcgData mv5DrawEcgData = new DrawEcgData();
    /**
     * Both executors are recreated on each resume and shut down and nulled in cancelTask, because
     * a shut-down executor cannot take new tasks.
     */
    private ScheduledExecutorService drawEcgExecutorService = null;
    private ScheduledExecutorService controlBusinessExecutorService = null;
    @BindView(R.id.bottom_desc)
    TextView bottomDesc;
    /**
     * Changes in getBleParamInfo (to 1 when setup ends), on reconnect (to 2 unless already 1), on
     * disconnect (from 2 to 3) and on a tap on the sync bar (from 3 to 2). setStatusImage draws
     * the matching sync bar.
     */
    private int type = 2;//1 已同步 2 同步中 3 未同步
    /**
     * Overwritten in initView with the order's start time, or the first connection time when there
     * is no current order; showTimeData measures elapsed time from it.
     */
    private Date startDate = new Date();//开始时间标记
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_sync_status)
    ImageView ivSyncStatus;
    @BindView(R.id.ll_sync_status)
    LinearLayout llSyncStatus;
    @BindView(R.id.tv_sync_status)
    TextView tvSyncStatus;
    @BindView(R.id.iv_sync_close)
    ImageView ivSyncClose;
    @BindView(R.id.ll_toast_content)
    LinearLayout llToastContent;
    @BindView(R.id.tv_toast)
    TextView tvToast;
    @BindView(R.id.tv_device_rssi)
    TextView tvDeviceRssi;
    @BindView(R.id.tv_device_power)
    TextView tvDevicePower;
    @BindView(R.id.iv_permission_setting)
    FrameLayout ivPermissionSetting;
    @BindView(R.id.iv_image_guide)
    ImageView ivImageGuide;
    @BindView(R.id.iv_scale)
    ImageView ivScale;
    @BindView(R.id.ll_scale_content)
    LinearLayout llScaleContent;
    @BindView(R.id.tv_end_project)
    ImageView tvEndProject;
    @BindView(R.id.ecgch1S)
    TextView ecgch1S;
    @BindView(R.id.ecgch1R)
    TextView ecgch1R;
    @BindView(R.id.ecgch2R)
    TextView ecgch2R;
    @BindView(R.id.ecgch3R)
    TextView ecgch3R;
    @BindView(R.id.tv_lead_one)
    TextView tvLeadOne;
    @BindView(R.id.tv_lead_two)
    TextView tvLeadTwo;
    @BindView(R.id.tv_lead_three)
    TextView tvLeadThree;
    @BindView(R.id.iv_filter_on)
    ImageView ivFilterOn;
    @BindView(R.id.ll_filter_on)
    LinearLayout llFilterOn;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.ll_qiboding)
    LinearLayout llQiboding;
    @BindView(R.id.iv_qiboding_init)
    TextView ivQibodingInit;
    @BindView(R.id.iv_qiboding)
    ImageView ivQiboding;
    @BindView(R.id.tv_show_time)
    TextView tvShowTime;
    @BindView(R.id.tv_qiboding)
    TextView tvQiboding;
    private CustomPopupWindow customPopupWindow;
    private CustomCommonRecyclerDialog customEcgCh1RDialog, customEcgCh2RDialog, customEcgCh3RDialog, customEcgSDialog;
    /**
     * Once true, setStatusImage returns at once for the rest of this activity's life.
     */
    private boolean isClose = false;//关闭后不再显示同步状态
    /**
     * The has* flags are the setup steps. customEvent sets each one when the matching reply
     * arrives, and getBleParamInfo sends the request for the first one still false.
     */
    private boolean hasReadPower = false;
    private boolean hasReadRssi = false;
    private boolean hasFixTime = false;
    private boolean hasGetQBDStatus = false;
    /**
     * True from a QBD switch tap until the device reports its state. It sends getBleParamInfo down
     * its short path, which only re-reads QBD status.
     */
    private boolean isClickQBDEvent = false;
    private boolean hasOpenBusiness = false;
    /**
     * Alert thresholds reloaded from preferences in onResume. The initial values match the
     * defaults that disConnectBle writes back (50 and 120).
     */
    int spMax = 120;
    int spMin = 50;
    private TempUseTipDialog tempUseTipDialog;
    private PerfectUserInfoDialog perfectUserInfoDialog;
    private boolean hasReadSn = false;
    /**
     * Batch size for one draw tick. It is reset to 10 whenever 10 or more aligned samples are
     * queued.
     */
    int pointNumber = 10;
    private List<CommonRecyclerItemData> speedDataList = new ArrayList<>();
    private List<CommonRecyclerItemData> Ch1RDataList = new ArrayList<>();
    private List<CommonRecyclerItemData> Ch2RDataList = new ArrayList<>();
    private List<CommonRecyclerItemData> Ch3RDataList = new ArrayList<>();
    private List<CommonPopItemData> popDataList = new ArrayList<>();
    /**
     * Lets only one draw tick run at a time on the three-thread pool. If a tick finds it set, it
     * does nothing, so two threads never poll the queues together.
     */
    private AtomicBoolean atomicBooleanDraw = new AtomicBoolean(false);
    /**
     * Time of the last Bluetooth-off toast; 0 means none has been shown yet.
     */
    private long lastTipTime = 0l;

    /**
     * Counts control-timer ticks. Even values trigger the setup request and the heart-rate
     * refresh, so both run every two seconds.
     */
    long count = 0L;

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_three_channel_ecg;
    }


    /**
     * Cancels any earlier control task, then runs a task once per second after a one-second delay.
     * Each step has its own try block, so one failing step neither skips the others nor the count
     * increment. A task that let an exception escape would also get no further runs from
     * scheduleAtFixedRate.
     */
    private void startControlBusinessExecutor() {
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
                        //2s执行一次
                        if (count % 2 == 0) {
                            getBleParamInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //2s执行一次
                        if (count % 2 == 0) {
                            setHeartRate();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached on every tick because each step above catches its own exceptions.
                    count++;
                }
            }, 1, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the control thread. It formats elapsed time from startDate and decides whether to
     * show the Bluetooth-off toast, then posts both UI updates to the main thread.
     */
    private void showTimeData() {
        try {
            String showTime = CommonUtil.getTimeDifference(startDate, new Date());
            boolean needShowBleTip = false;
            if (!BleCommandUtil.isBlueEnable(mActivity)) {
                //蓝牙未开启
                if (lastTipTime == 0l || System.currentTimeMillis() - lastTipTime >= 3000) {
                    lastTipTime = System.currentTimeMillis();
                    needShowBleTip = true;
                }
            }
            // Effectively final copy so the anonymous Runnable can capture it.
            boolean finalNeedShowBleTip = needShowBleTip;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalNeedShowBleTip) {
                        ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
                    }
                    tvShowTime.setText(String.format(getText(R.string.device_showtime).toString(), showTime));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three canvases and then the three sample queues, so drawing restarts from the
     * next samples that arrive.
     */
    private void resetDraw() {
        ecgGLSurfaceViewChannelMII.clearDraw();
        ecgGLSurfaceViewChannelMV1.clearDraw();
        ecgGLSurfaceViewChannelMV5.clearDraw();
        resetData();
    }

    /**
     * Clears only the queues in this class; callers that also need the parser cleared call
     * LongBleDataParser.resetData themselves.
     */
    private void resetData() {
        miiDrawEcgData.ecgDataQueue.clear();
        mv1DrawEcgData.ecgDataQueue.clear();
        mv5DrawEcgData.ecgDataQueue.clear();
    }

    /**
     * 恢复初始化数据状态
     */
    private void resetDrawDataAndClearGlView() {
        // Same effect as resetDraw with the steps reversed. onClick, the filter toggle and the
        // connection events use it to drop old samples.
        resetData();
        ecgGLSurfaceViewChannelMII.clearDraw();
        ecgGLSurfaceViewChannelMV1.clearDraw();
        ecgGLSurfaceViewChannelMV5.clearDraw();
    }

    /**
     * Resets the filter state kept under the service's current filter handle; customEvent calls it
     * on each new connection.
     */
    private void resetFilter() {
        FilterManager.getInstance().resetFilter(NortevexBleService.getFilterHandler());
    }

    /**
     * Puts back the "--" placeholders after a disconnect so no stale RSSI, power or heart rate
     * stays on screen.
     */
    private void reSetUIData() {
        //ui复位
        tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), "--"));
        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), "--"));
        ecg_curhearrate.setText("--");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.e("ThreeChannelEcgActivity==onStart===");

    }

    /**
     * Reloads the alert thresholds and resumes the GL views before startAllTask, which then
     * restarts the timers and checks the connection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e("ThreeChannelEcgActivity==onResume===");
        spMax = PreferencesManager.getInstance().getEcgAlertHighValue();
        spMin = PreferencesManager.getInstance().getEcgAlertLowValue();
        try {
            ecgGLSurfaceViewChannelMII.onResume();
            ecgGLSurfaceViewChannelMV1.onResume();
            ecgGLSurfaceViewChannelMV5.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAllTask();
    }

    /**
     * Pauses the GL views and calls cancelTask. EventBus replies are not delivered while paused,
     * and the control timer no longer sends requests.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.e("ThreeChannelEcgActivity==onPause===");
        ecgGLSurfaceViewChannelMII.onPause();
        ecgGLSurfaceViewChannelMV1.onPause();
        ecgGLSurfaceViewChannelMV5.onPause();
        cancelTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.e("ThreeChannelEcgActivity==onStop===");
    }

    /**
     * 启动所有任务
     */
    private void startAllTask() {
        BlueToothReceiverUtils.registerDynomicBlueToothReceiver(mActivity);
        // onPause unregisters, so every resume registers again; the check avoids registering the
        // same subscriber twice.
        if (!EventBusUtil.isRegistered(this)) {
            EventBusUtil.register(this);
        }
        try {
            resetDrawDataAndClearGlView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startControlBusinessExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager bleManager = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac);
            // No manager or no live link: start scanning for and connecting to the saved MAC, and
            // start the BLE service if it is not running. With a live link, only make sure the
            // service runs.
            if (bleManager == null || !bleManager.isConnected()) {
                NortevexProductManager.getInstance(this).setNeedClearDataDevice(false);
                String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                NortevexScanManager.getInstance(this).startScanAndConnect(mActivity, macAddress);
                if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                    DebugLog.e(TAG, "NortevexBleService已停止运行666===");
                    NortevexBleService.startMe(mActivity);
                }
            } else {
                if (!ServiceUtils.getInstance().isServiceRunning(this, NortevexBleService.class.getName())) {
                    DebugLog.e(TAG, "NortevexBleService已停止运行555===");
                    NortevexBleService.startMe(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0–2 of this list match speed Level1–Level3 in changeRange0rSpeedLevel. The third
     * entry is preselected and Level3 is applied to all three views.
     */
    private void initSpeedDialogData() {
        speedDataList.clear();
        speedDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_speed_level1), false));
        speedDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_speed_level2), false));
        speedDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_speed_level3), true));
        ecgch1S.setText(speedDataList.get(2).getName());
        setEcgMode(FetalGLSurfaceView.EcgType.Speed, FetalGLSurfaceView.EcgLevel.Level3);
    }

    /**
     * Positions 0–3 match range Level1–Level4. It calls the all-channel setEcgMode, so each of the
     * three range initializers applies Range Level4 to every view.
     */
    private void initCh1RDialogData() {
        Ch1RDataList.clear();
        Ch1RDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_range_level1), false));
        Ch1RDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_range_level2), false));
        Ch1RDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_range_level3), false));
        Ch1RDataList.add(new CommonRecyclerItemData(4, getString(R.string.ecg_range_level4), true));
        ecgch1R.setText(Ch1RDataList.get(3).getName());
        setEcgMode(FetalGLSurfaceView.EcgType.Range, FetalGLSurfaceView.EcgLevel.Level4);
    }

    private void initCh2RDialogData() {
        Ch2RDataList.clear();
        Ch2RDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_range_level1), false));
        Ch2RDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_range_level2), false));
        Ch2RDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_range_level3), false));
        Ch2RDataList.add(new CommonRecyclerItemData(4, getString(R.string.ecg_range_level4), true));
        ecgch2R.setText(Ch2RDataList.get(3).getName());
        setEcgMode(FetalGLSurfaceView.EcgType.Range, FetalGLSurfaceView.EcgLevel.Level4);
    }

    private void initCh3RDialogData() {
        Ch3RDataList.clear();
        Ch3RDataList.add(new CommonRecyclerItemData(1, getString(R.string.ecg_range_level1), false));
        Ch3RDataList.add(new CommonRecyclerItemData(2, getString(R.string.ecg_range_level2), false));
        Ch3RDataList.add(new CommonRecyclerItemData(3, getString(R.string.ecg_range_level3), false));
        Ch3RDataList.add(new CommonRecyclerItemData(4, getString(R.string.ecg_range_level4), true));
        ecgch3R.setText(Ch3RDataList.get(3).getName());
        setEcgMode(FetalGLSurfaceView.EcgType.Range, FetalGLSurfaceView.EcgLevel.Level4);
    }

    /**
     * 数据初始化
     */
    private void setData() {
        try {
            ecgGLSurfaceViewChannelMII.onResume();
            ecgGLSurfaceViewChannelMV1.onResume();
            ecgGLSurfaceViewChannelMV5.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startDrawEcgExecutor();
    }

    @Override
    protected void onDestroy() {
        cancelTask();
        Instance = null;
        LogUtils.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ecgGLSurfaceViewChannelMII:
            case R.id.ecgGLSurfaceViewChannelMV1:
            case R.id.ecgGLSurfaceViewChannelMV5:
                //ecg的view
                stopDraw = !stopDraw;
                if (stopDraw) {
                    if (llToastContent.getVisibility() == View.GONE) {
                        llToastContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (llToastContent.getVisibility() == View.VISIBLE) {
                        llToastContent.setVisibility(View.GONE);
                    }
                    resetDraw();
                }
                break;
            case R.id.ecgch1R:
                showEcgCh1RDialog();
                break;
            case R.id.ecgch1S:
                showEcgChSDialog();
                break;
            case R.id.ecgch2R:
                showEcgCh2RDialog();
                break;
            case R.id.ecgch3R:
                showEcgCh3RDialog();
                break;
        }

        // For a channel-view tap that leaves drawing running, queues and canvases are cleared a
        // second time after the switch.
        if (v.getId() == R.id.ecgGLSurfaceViewChannelMII ||
                v.getId() == R.id.ecgGLSurfaceViewChannelMV1 ||
                v.getId() == R.id.ecgGLSurfaceViewChannelMV5) {
            if (!stopDraw) {
                //清空画布
                resetDrawDataAndClearGlView();
            }
        }
    }

    /**
     * The dialog is built once around speedDataList. The item listener is set again on each show,
     * and code 4 tells changeRange0rSpeedLevel to change speed.
     */
    private void showEcgChSDialog() {
        if (customEcgSDialog == null) {
            customEcgSDialog = new CustomCommonRecyclerDialog(this);
            customEcgSDialog.addData(speedDataList);
        }
        customEcgSDialog.setCancel(true, true);
        customEcgSDialog.showDialog();
        customEcgSDialog.setOnItemClickListener(new CustomCommonRecyclerDialog.onItemClickListener() {
            @Override
            public void onClick(int position) {
                changeRange0rSpeedLevel(position, 4);
            }
        });
    }

    /**
     * Code 1 selects the MII channel in changeRange0rSpeedLevel; the Ch2 and Ch3 dialogs below
     * pass 2 and 3.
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
                changeRange0rSpeedLevel(position, 1);
            }
        });
    }

    private void showEcgCh2RDialog() {
        if (customEcgCh2RDialog == null) {
            customEcgCh2RDialog = new CustomCommonRecyclerDialog(this);
            customEcgCh2RDialog.addData(Ch2RDataList);
        }
        customEcgCh2RDialog.setCancel(true, true);
        customEcgCh2RDialog.showDialog();
        customEcgCh2RDialog.setOnItemClickListener(new CustomCommonRecyclerDialog.onItemClickListener() {
            @Override
            public void onClick(int position) {
                changeRange0rSpeedLevel(position, 2);
            }
        });
    }

    private void showEcgCh3RDialog() {
        if (customEcgCh3RDialog == null) {
            customEcgCh3RDialog = new CustomCommonRecyclerDialog(this);
            customEcgCh3RDialog.addData(Ch3RDataList);
        }
        customEcgCh3RDialog.setCancel(true, true);
        customEcgCh3RDialog.showDialog();
        customEcgCh3RDialog.setOnItemClickListener(new CustomCommonRecyclerDialog.onItemClickListener() {
            @Override
            public void onClick(int position) {
                changeRange0rSpeedLevel(position, 3);
            }
        });
    }

    /**
     * Range codes 1–3 change only that channel's view and label; code 4 changes speed on all three
     * views. For example, position 2 from the Ch2 dialog sets Range Level3 on the MV1 view and
     * shows Ch2RDataList entry 2.
     */
    private void changeRange0rSpeedLevel(int position, int type) {
        //ecg类型，1 2 3 ch1 ch2 ch3 4 speed
        if (type == 1 || type == 2 || type == 3) {
            FetalGLSurfaceView.EcgLevel ecgLevel = null;
            switch (position) {
                case 0:
                    ecgLevel = FetalGLSurfaceView.EcgLevel.Level1;
                    break;
                case 1:
                    ecgLevel = FetalGLSurfaceView.EcgLevel.Level2;
                    break;
                case 2:
                    ecgLevel = FetalGLSurfaceView.EcgLevel.Level3;
                    break;
                case 3:
                    ecgLevel = FetalGLSurfaceView.EcgLevel.Level4;
                    break;
            }
            if (type == 1) {
                ecgch1R.setText(Ch1RDataList.get(position).getName());
                setEcgMode(FetalGLSurfaceView.EcgType.Range, ecgLevel, 1);
            }
            if (type == 2) {
                ecgch2R.setText(Ch2RDataList.get(position).getName());
                setEcgMode(FetalGLSurfaceView.EcgType.Range, ecgLevel, 2);
            }
            if (type == 3) {
                ecgch3R.setText(Ch3RDataList.get(position).getName());
                setEcgMode(FetalGLSurfaceView.EcgType.Range, ecgLevel, 3);
            }
        }

        if (type == 4) {
            switch (position) {
                case 0:
                    setEcgMode(FetalGLSurfaceView.EcgType.Speed, FetalGLSurfaceView.EcgLevel.Level1);
                    break;
                case 1:
                    setEcgMode(FetalGLSurfaceView.EcgType.Speed, FetalGLSurfaceView.EcgLevel.Level2);
                    break;
                case 2:
                    setEcgMode(FetalGLSurfaceView.EcgType.Speed, FetalGLSurfaceView.EcgLevel.Level3);
                    break;
            }
            // The speed label changes after the mode, taking the name at the same position in
            // speedDataList.
            ecgch1S.setText(speedDataList.get(position).getName());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        DebugLog.e("ThreeChannelEcgActivity==onCreate===");
        hasReadPower = false;
        hasReadRssi = false;
        hasGetQBDStatus = false;
        hasFixTime = false;
        hasReadSn = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * isFastClick drops quick repeat taps before any branch runs.
     */
    @OnClick({R.id.iv_sync_close, R.id.ll_filter_on, R.id.ll_qiboding, R.id.ll_sync_status})
    public void onViewClicked(View view) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_sync_close:
                //点击关闭
                if (llSyncStatus.getVisibility() == View.VISIBLE) {
                    llSyncStatus.setVisibility(View.GONE);
                    isClose = true;
                }
                break;
            case R.id.ll_filter_on:
                // Queues and canvases are cleared before the filter setting changes so the
                // waveform restarts under the new setting. The new value is saved under
                // IS_OPEN_FILTER.
                resetDrawDataAndClearGlView();
                if (openFilter) {
                    ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_uncheck));
                    PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER", false);
                } else {
                    ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_checked));
                    PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER", true);
                }
                openFilter = !openFilter;
                break;
            case R.id.ll_qiboding:
                // Marks the tap and clears hasGetQBDStatus, so the next control ticks re-read QBD
                // status until the device confirms. The icon and the qbd_on preference change at
                // once.
                isClickQBDEvent = true;
                hasGetQBDStatus = false;
                if (openQiboding) {
                    ivQiboding.setImageResource(R.drawable.selector_notification_setting_uncheck);
                    PreferencesManager.getInstance().putBoolean("qbd_on", false);
                    String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                    NortevexBleManager bleManager = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac);
                    if (bleManager != null) {
                        // The write is skipped when no manager exists for the saved MAC, but the
                        // UI and preference still flip.
                        bleManager.writeCmdData(BleCommandUtil.getQbdWriteReq((byte) 0x02, (byte) 0));
                    }
                } else {
                    ivQiboding.setImageResource(R.drawable.selector_notification_setting_checked);
                    PreferencesManager.getInstance().putBoolean("qbd_on", true);
                    String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                    NortevexBleManager bleManager = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac);
                    if (bleManager != null) {
                        bleManager.writeCmdData(BleCommandUtil.getQbdWriteReq((byte) 0x02, (byte) 1));
                    }
                }
                openQiboding = !openQiboding;
                break;
            case R.id.ll_sync_status:
                // Only a failed sync (3) is moved back to syncing (2); setStatusImage shows the
                // loading state on the next even tick.
                if (type == 3) {
                    type = 2;
                }
                break;
        }
    }

    /**
     * 更新sn
     *
     * @param sn
     */
    private void updateSN(String sn) {
        // Accepts only the first non-empty value other than "--". Setting hasReadSn ends the SN
        // step, and later values are ignored.
        if (!hasReadSn && !TextUtils.isEmpty(sn) && !StringUtils.equals(sn, "--")) {
            tv_sn.setText(getString(R.string.tip_179) + sn);
            hasReadSn = true;
        }
    }

    /**
     * Runs on the control thread. It reads the heart rate for the service's filter handle; if the
     * saved connection flag is false it stores -99 and shows "--".
     */
    private void setHeartRate() {
        try {
            int filterHandler = NortevexBleService.getFilterHandler();
            hearRate = FilterUtil.getInstance().getHeartRate(filterHandler);
            if (!PreferencesUtils.getBoolean(this, "BLE_IS_CONNECTED", false)) {
                hearRate = -99;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ecg_curhearrate.setText("--");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values outside 30–200 show as "--": 25 gives "--", 72 gives "72".
                        if (hearRate < 30 || hearRate > 200) {
                            ecg_curhearrate.setText("--");
                        } else {
                            ecg_curhearrate.setText("" + hearRate);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        if (orderData != null) {
            startDate = TimeUtils.string2Date(orderData.getStartTime());
        } else {
            long firstTime = PreferencesManager.getInstance().getFirstConnTime();
            startDate = new Date(firstTime);
        }
        sv = findViewById(R.id.main_sv);
        tv_msg = findViewById(R.id.main_tv_msg);
        tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), "--"));
        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), "--"));
        //ecg控件
        ecgGLSurfaceViewChannelMII = findViewById(R.id.ecgGLSurfaceViewChannelMII);
        ecgGLSurfaceViewChannelMII.initView(this, GRID_VNUM_30);
        ecgGLSurfaceViewChannelMII.setOnClickListener(this);
        ecgGLSurfaceViewChannelMV1 = findViewById(R.id.ecgGLSurfaceViewChannelMV1);
        ecgGLSurfaceViewChannelMV1.initView(this, GRID_VNUM_30);
        ecgGLSurfaceViewChannelMV1.setOnClickListener(this);
        ecgGLSurfaceViewChannelMV5 = findViewById(R.id.ecgGLSurfaceViewChannelMV5);
        ecgGLSurfaceViewChannelMV5.initView(this, GRID_VNUM_30);
        ecgGLSurfaceViewChannelMV5.setOnClickListener(this);
        ecg_curhearrate = findViewById(R.id.ecg_curhearrate);
        tv_mac = findViewById(R.id.tvCurDate);
        tv_sn = findViewById(R.id.tvCurTime);

        currentMac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
        // Upper-cased so a lower-case device name still matches TER030.
        String mDeviceTipName = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_NAME", "").toUpperCase();
        if (!TextUtils.isEmpty(mDeviceTipName) && mDeviceTipName.contains("TER030")) {
            tv_mac.setText("型号 TER030");
        }
        initPopUpWindow();
        initToolBar();
        // The dialog lists must be filled here before any label tap opens a dialog, and each call
        // also sets the GL views' starting levels.
        initSpeedDialogData();
        initCh1RDialogData();
        initCh2RDialogData();
        initCh3RDialogData();
        tvToast.setText(getString(R.string.tip_166));
    }

    /**
     * The back icon finishes the activity, and the right icon opens the monitor permission
     * settings route through ARouter. The title tap and the filter row both depend on the
     * project_version preference.
     */
    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_167));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreeChannelECGActivity.this.finish();
            }
        });
        toolbarHelper.initToolbarRightIb(R.drawable.img_monitor_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/app/MonitorPermissionSettingActivity").navigation();
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.color_gray_4E4E4E));
        toolbarHelper.getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferencesManager.getInstance().getBoolean("project_version")) {
                    // The toast text is chosen from the value before the flip, then the new value
                    // is sent as BLE_INFO_IF_WRITE_TXT.
                    ToastUtils.showToast(ThreeChannelECGActivity.this, stopWTXT ? getString(R.string.tip_168) : getString(R.string.tip_169));
                    stopWTXT = !stopWTXT;
                    UpdateWriteTxt updateWriteTxt = new UpdateWriteTxt();
                    updateWriteTxt.setIfwrite(stopWTXT);
                    sendData(C.EventCode.BLE_INFO_IF_WRITE_TXT, updateWriteTxt);
                }
            }
        });
        if (PreferencesManager.getInstance().getBoolean("project_version", false)) {
            llFilterOn.setVisibility(View.VISIBLE);
            // With project_version on, the saved filter choice sets openFilter and its icon and is
            // written back through PreferencesManager.
            if (PreferencesUtils.getBoolean(this, "IS_OPEN_FILTER", false)) {
                PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER", true);
                openFilter = true;
                ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_checked));
            } else {
                PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER", false);
                openFilter = false;
                ivFilterOn.setImageDrawable(getDrawable(R.drawable.selector_notification_setting_uncheck));
            }
        } else {
            PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER", true);
            //设置不可聚焦
            ecgch1S.setFocusable(false);
            llFilterOn.setVisibility(View.GONE);

        }

    }

    /**
     * Menu actions are chosen by item id, not position, so item 1 opens ECG settings and item 2
     * opens device info even if the list order changes.
     */
    private void initPopUpWindow() {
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
                int id = popDataList.get(position).getId();
                switch (id) {
                    case 1:
                        waringSetting();
                        break;
                    case 2:
                        selectDeviceInfo();
                        break;
                }
            }
        });
    }


    private void waringSetting() {
        EcgSettingsActivity.startMe(this, 3);//3通道
    }


    private void selectDeviceInfo() {
        DeviceInfoActivity.startMe(mActivity);
    }

    @Override
    public void initData() {
        if (PreferencesUtils.getBoolean(this, SPConstants.IS_NEED_SHOW_GUIDE_IMAGE, false)) {
            //显示
            ivPermissionSetting.setVisibility(View.VISIBLE);
        } else {
            ivPermissionSetting.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivImageGuide.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(mActivity) + getResources().getDimensionPixelSize(R.dimen.dp_8), getResources().getDimensionPixelSize(R.dimen.dp_15), 0);
        ivImageGuide.setLayoutParams(layoutParams);
        ivPermissionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPermissionSetting.setVisibility(View.GONE);
                PreferencesUtils.putBoolean(mActivity, SPConstants.IS_NEED_SHOW_GUIDE_IMAGE, false);
            }
        });
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        if (orderData != null) {
            tvOrderNo.setText(getString(R.string.tip_180) + orderData.getCustodyNo());
        }
    }

    @Override
    public void initEvent() {
        ivScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBig = !openBig;
                if (openBig) {
                    ivScale.setImageDrawable(getDrawable(R.drawable.scan_page_scan_normal));
                    llScaleContent.setVisibility(View.GONE);
                } else {
                    ivScale.setImageDrawable(getDrawable(R.drawable.scan_page_scan_selected));
                    llScaleContent.setVisibility(View.VISIBLE);
                }
            }
        });
        tvEndProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                showRemindDialog(1);
            }
        });
        ecgch1S.setOnClickListener(this);
        ecgch1R.setOnClickListener(this);
        ecgch2R.setOnClickListener(this);
        ecgch3R.setOnClickListener(this);
    }

    /**
     * Ends the session in this order: broadcast the end-monitor event with type 3, mark the order
     * as status 4 with an end time, reset the filter and tell listeners the link is down. It then
     * clears parser data and its send timers, restores alert defaults (on, 50, 120), stops
     * playback and services, disconnects, opens the upload page and finishes.
     */
    private void disConnectBle() {
        //关闭连接
        SDCardUtil.writeBleLog("结束监测单时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
        SDCardUtil.writeBleLog("ThreeChannelECGActivity BLE_END_MONITOR_TASK====", Constants.BLE_OTHER_LOG);
        //结束监测任务
        sendData(C.EventCode.BLE_END_MONITOR_TASK, new EndRemindMonitorTypeBean(3));
        ToastUtils.showToast(mActivity, getString(R.string.tip_14) + PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_NAME") + getString(R.string.tip_15));
        //设置标记为未弹过
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.HAS_CLICK_REMIND_DIALOG, false);
        OrderManager.getInstance().updateOrderDataStatus(4);
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        // Reads the order again from storage when none is cached, so the status and end time still
        // get saved.
        if (orderData == null) {
            //如果为null,重新读库
            orderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(orderData);
        }
        if (orderData != null) {
            orderData.setStatus(4);
            orderData.setEndTime(TimeUtils.getCurTimeString());
            LocalApplication.getInstance().setCurrentOrderData(orderData);
            OrderManager.getInstance().updateOrderData(orderData);
        }
        String mac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
        // An empty MAC is only logged; the disconnect call below still runs with it.
        if (TextUtils.isEmpty(mac)) {
            DebugLog.e(TAG, "当前无已绑定的设备");
        }
        try {
            int filterHandler = NortevexBleService.getFilterHandler();
            // -1 means no filter handle, so nothing is reset.
            if (filterHandler != -1) {
                FilterManager.getInstance().resetFilter(filterHandler);
            }
        } catch (Exception e) {
        }
        BleConnectChange bleConnectChange = new BleConnectChange();
        bleConnectChange.setMacAddress(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
        bleConnectChange.setDeviceName(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
        bleConnectChange.setBleConnected(false);
        sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, bleConnectChange);
        //重置数据
        LongBleDataParser.getInstance().resetData();
        LongBleDataParser.getInstance().resetEcgData();
        //取消发送蓝牙的定时
        LongBleDataParser.getInstance().cancelSendBleFuture();
        LongBleDataParser.getInstance().cancelEcgSendBleFuture();
        PreferencesManager.getInstance().setEcgAlertSwitch(true);
        PreferencesManager.getInstance().setEcgAlertLowValue(50);
        PreferencesManager.getInstance().setEcgAlertHighValue(120);
        PreferencesManager.getInstance().clearFirstConnTime();
        PlayerManager.getInstance().stop();
        ServiceUtils.getInstance().stopAllService(this);
        NortevexProductManager.getInstance(this).disConnectNortevexBle(mac);
        SDCardUtil.writeBleLog("跳转上传监测页面===三通道页面===", Constants.BLE_OTHER_LOG);
        //跳转上传页面
        ARouter.getInstance().build("/app/UploadEcgDataActivity").navigation();
        finish();
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of this screen,
     * so only one copy stays in the task.
     */
    public static void startMe(Activity mCtx) {
        Intent mIntent = new Intent(mCtx, ThreeChannelECGActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//会删除之前的界面
        mCtx.startActivity(mIntent);
    }

    public static void startMe(Activity mActivity, String currentMac) {
        Intent mIntent = new Intent(mActivity, ThreeChannelECGActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//会删除之前的界面
        mIntent.putExtra("CURRENT_CONNECT_DEVICE_MAC", currentMac);
        mActivity.startActivity(mIntent);
    }

    /**
     * Applies the level to all three views, then recomputes the draw buffer sizes because a level
     * change can change each view's point count.
     */
    private void setEcgMode(FetalGLSurfaceView.EcgType ecgType, FetalGLSurfaceView.EcgLevel ecgLevel) {
        ecgGLSurfaceViewChannelMII.setEcgModeEcg(ecgType, ecgLevel, 500f);
        ecgGLSurfaceViewChannelMV1.setEcgModeEcg(ecgType, ecgLevel, 500f);
        ecgGLSurfaceViewChannelMV5.setEcgModeEcg(ecgType, ecgLevel, 500f);
        setDrawDataCahe();
    }

    /**
     * Channel 1, 2 or 3 changes only MII, MV1 or MV5; the buffer sizes are recomputed in every
     * case.
     */
    private void setEcgMode(FetalGLSurfaceView.EcgType ecgType, FetalGLSurfaceView.EcgLevel ecgLevel, int ecgChannel) {
        if (ecgChannel == 1) {
            ecgGLSurfaceViewChannelMII.setEcgModeEcg(ecgType, ecgLevel, 500f);
        }
        if (ecgChannel == 2) {
            ecgGLSurfaceViewChannelMV1.setEcgModeEcg(ecgType, ecgLevel, 500f);
        }
        if (ecgChannel == 3) {
            ecgGLSurfaceViewChannelMV5.setEcgModeEcg(ecgType, ecgLevel, 500f);
        }
        setDrawDataCahe();
    }


    /**
     * 设置当前缓冲区
     */
    private void setDrawDataCahe() {
        DrawDataCacheMII = (int) (ecgGLSurfaceViewChannelMII.getCurrTotalPointNumber() * DrawDataCaheRate);
        DrawDataCacheMV1 = (int) (ecgGLSurfaceViewChannelMV1.getCurrTotalPointNumber() * DrawDataCaheRate);
        DrawDataCacheMV5 = (int) (ecgGLSurfaceViewChannelMV5.getCurrTotalPointNumber() * DrawDataCaheRate);
        DebugLog.e(TAG, "setDrawDataCahe" + DrawDataCacheMII + "," + DrawDataCacheMV1 + "," + DrawDataCacheMV5);
    }


    /**
     * 启动绘制定时器
     */
    private void startDrawEcgExecutor() {
        cancelDrawEcgTask();
        drawEcgExecutorService = Executors.newScheduledThreadPool(3);
        atomicBooleanDraw.set(false);
        startDrawEcgScheduledFuture = drawEcgExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                showDrawEcgData();
            }
        }, 1000, DRAW_RATE, TimeUnit.MILLISECONDS);
    }

    ScheduledFuture<?> controlBusinessScheduledFuture = null;
    ScheduledFuture<?> startDrawEcgScheduledFuture = null;


    /**
     * Runs on a draw-pool thread. compareAndSet lets one tick at a time take samples; a tick that
     * finds the flag already set does nothing.
     */
    private void showDrawEcgData() {
        if (atomicBooleanDraw.compareAndSet(false, true)) {
            try {
                if (stopDraw) {
                    if (llToastContent.getVisibility() == View.GONE) {
                        llToastContent.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    if (llToastContent.getVisibility() == View.VISIBLE) {
                        llToastContent.setVisibility(View.GONE);
                    }
                }
                // Taking the smallest of the three queue lengths keeps the channels in step: each
                // batch removes the same number of samples from every queue.
                int count = Math.min(miiDrawEcgData.ecgDataQueue.size(), Math.min(mv1DrawEcgData.ecgDataQueue.size(), mv5DrawEcgData.ecgDataQueue.size()));
                if (count > 0) {
                    // Only full batches of 10 are drawn. With queues of 25, 12 and 30, count is 12
                    // and 10 samples leave each queue, leaving 15, 2 and 20. With 7 in the
                    // shortest queue, pointNumber drops to 7, nothing is drawn, and it returns to
                    // 10 once every queue holds 10.
                    if (pointNumber <= 0 || count >= 10) {
                        pointNumber = 10;
                    }
                    pointNumber = Math.min(pointNumber, count);
                    if (pointNumber >= 10) {
                        Integer[] miiEcgData = new Integer[pointNumber];
                        Integer[] mv1EcgData = new Integer[pointNumber];
                        Integer[] mv5EcgData = new Integer[pointNumber];
                        for (int m = 0; m < pointNumber; m++) {
                            miiEcgData[m] = miiDrawEcgData.ecgDataQueue.poll();
                            mv1EcgData[m] = mv1DrawEcgData.ecgDataQueue.poll();
                            mv5EcgData[m] = mv5DrawEcgData.ecgDataQueue.poll();
                        }
                        // Checked again because a tap can freeze drawing after the first check;
                        // samples already polled are then thrown away.
                        if (!stopDraw) {
                            ecgGLSurfaceViewChannelMII.drawECG(miiEcgData);
                            ecgGLSurfaceViewChannelMV1.drawECG(mv1EcgData);
                            ecgGLSurfaceViewChannelMV5.drawECG(mv5EcgData);
                        }
                    } else {
                        atomicBooleanDraw.set(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears the guard on every exit, including the early return while frozen.
                atomicBooleanDraw.set(false);
            }
        }
    }


    /**
     * Adds one line to the message log and scrolls it to the bottom; customEvent calls it on the
     * main thread.
     */
    private void setMsg(String msg) {
        tv_msg.append(msg + "\n");
        sv.fullScroll(ScrollView.FOCUS_DOWN);
    }


    /**
     * Runs every two seconds on the control thread. It posts the sync-bar update, then acts only
     * while the saved device is connected. Each call sends the request for the first unfinished
     * step; if no reply arrives, the same request goes out again two seconds later.
     */
    private void getBleParamInfo() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStatusImage();
                }
            });
            String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            NortevexBleManager bleManager = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac);
            if (bleManager != null && bleManager.isConnected()) {
                if (!isClickQBDEvent) {
                    // When setup is done, the completion event is sent again on each tick.
                    // Otherwise the order is business status, power, RSSI, time, QBD status, then
                    // SN. With prompt replies that is six request ticks plus the completion tick:
                    // about 14 seconds.
                    if (type == 1) {
                        //流水到后续页面 返回
                        sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
                    } else {
                        if (!hasOpenBusiness) {
                            //未开启业务状态
                            bleManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 2));
                        } else if (!hasReadPower) {
                            //蓝牙未读取电量--读取电量
                            bleManager.writeCmdData(NortevexBleCommandUtil.getPowerReadReq((byte) 2));
                        } else if (!hasReadRssi) {
                            //蓝牙未读取信号值--读取信号强度
                            bleManager.readRssiInfo();
                        } else if (!hasFixTime) {
                            //校正时间
                            bleManager.writeCmdData(NortevexBleCommandUtil.getFixTimeWriteReq((byte) 2));
                        } else if (!hasGetQBDStatus) {
                            //获取起搏定状态
                            bleManager.writeCmdData(BleCommandUtil.getQbdReadReq((byte) 2));
                        } else if (!hasReadSn) {
                            //读取sn
                            bleManager.writeCmdData(NortevexBleCommandUtil.getSNReadReq((byte) 2));

                        } else if (hasReadPower && hasReadRssi && hasFixTime && hasGetQBDStatus && hasReadSn && hasOpenBusiness) {
                            //参数已读取完成，发送信息告诉ui业务层
                            type = 1;
                            //流水到后续页面 返回
                            sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());

                        }
                    }
                } else {
                    // After a QBD tap, only the QBD status is re-read. Once it is confirmed, the
                    // sync state becomes 1 and the tap flag is cleared, so the full sequence is
                    // not repeated.
                    if (type == 1) {
                        //点击了起搏事件
                        isClickQBDEvent = false;
                    } else {
                        if (!hasGetQBDStatus) {
                            //获取起搏定状态
                            bleManager.writeCmdData(BleCommandUtil.getQbdReadReq((byte) 2));
                        } else {
                            if (hasGetQBDStatus) {
                                //获取到了
                                type = 1;
                                isClickQBDEvent = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause and onDestroy. It stops Bluetooth broadcasts and EventBus delivery
     * before stopping both timers.
     */
    private void cancelTask() {
        BlueToothReceiverUtils.unRegisterDynomicBlueToothReceiver(mActivity);
        EventBusUtil.unregister(this);
        cancelControlBusinessTask();
        cancelDrawEcgTask();
    }

    /**
     * cancel(true) interrupts a tick in progress, and shutdownNow stops the pool. The field is
     * nulled so the next start builds a new executor.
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
     * Runs on the main thread. Status 1 hides the QBD init label and shows success with a close
     * icon; 2 shows a spinning loading icon without one; 3 shows failure. Any other value leaves
     * the bar as it is.
     */
    private void setStatusImage() {
        if (isClose) {
            return;
        }
        if (type == 1) {
            //隐藏初始化图标
            ivQibodingInit.setVisibility(View.GONE);
            llSyncStatus.setVisibility(View.VISIBLE);
            ivSyncStatus.setImageResource(R.drawable.set_unselected_icon);
            tvSyncStatus.setText(getResources().getString(R.string.sync_success));
            ivSyncClose.setVisibility(View.VISIBLE);
            AnimaUtils.getInstance().stopAnimation(ivSyncStatus);

        } else if (type == 2) {
            AnimaUtils.getInstance().startAnimation(this, ivSyncStatus);
            llSyncStatus.setVisibility(View.VISIBLE);
            tvSyncStatus.setText(getResources().getString(R.string.sync_loading));
            ivSyncStatus.setImageResource(R.drawable.sync_loading);
            ivSyncClose.setVisibility(View.INVISIBLE);

        } else if (type == 3) {
            llSyncStatus.setVisibility(View.VISIBLE);
            tvSyncStatus.setText(getResources().getString(R.string.sync_failed));
            ivSyncStatus.setImageResource(R.drawable.sync_close);
            ivSyncClose.setVisibility(View.VISIBLE);
            AnimaUtils.getInstance().stopAnimation(ivSyncStatus);
        }
    }

    /**
     * Delivered on the main thread. The current order and the manager for the saved MAC are read
     * once, before the switch, for the cases that need them. The catch block keeps a bad cast in
     * one case from escaping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {
        if (event == null) {
            return;
        }
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager bleManager = NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac);
        try {
            int code = event.getCode();
            switch (code) {
                case C.EventCode.BLE_INFO_TYPE_POWER:
                    // A null payload ends handling without marking power as read, so the next
                    // setup tick asks again.
                    Float value = (Float) event.getData();
                    if (value == null) {
                        return;
                    }
                    hasReadPower = true;
                    if (PreferencesManager.getInstance().getBoolean("project_version")) {
                        // In project_version mode the raw percentage is shown with one decimal,
                        // e.g. 87.25 gives "87.3%".
                        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f", value) + "%"));
                    } else {
                        tvDevicePower.setText(String.format(getText(R.string.device_power).toString(), CommonUtil.getCommonPowerStr(value)));
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_RSSI:
                    hasReadRssi = true;
                    int rssi = (int) event.getData();
                    if (PreferencesManager.getInstance().getBoolean("project_version")) {
                        tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), rssi + ""));
                    } else {
                        // Readings at or above SIGNAL_MAX, between SIGNAL_MIN and SIGNAL_MAX, or
                        // below SIGNAL_MIN each show their own text.
                        if (rssi >= Constants.SIGNAL_MAX) {
                            tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), getString(R.string.tip_172)));
                        } else if (rssi < Constants.SIGNAL_MAX && rssi >= Constants.SIGNAL_MIN) {
                            tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), getString(R.string.tip_173)));
                        } else {
                            tvDeviceRssi.setText(String.format(getText(R.string.device_rssi).toString(), getString(R.string.tip_174)));
                        }
                    }
                    break;
                case C.EventCode.BLE_INFO_DIU_ZHEN:
                    if (PreferencesManager.getInstance().getBoolean("project_version")) {
                        setMsg((String) event.getData());
                    }
                    break;
                case C.EventCode.BLE_WRITE_FIX_TIME_FINISH:
                    //校时完成
                    DebugLog.e("设备校时完成===");
                    break;
                case C.EventCode.BLE_READ_FIX_TIME_FINISH:
                    String time = (String) event.getData();
                    DebugLog.e("收到设备时间===" + time);
                    // The time step is finished by the read-back reply; the write-finished event
                    // above only logs.
                    hasFixTime = true;
                    break;
                case C.EventCode.BLE_INFO_GET_QBD_STATUS_FINISH:
                    UpdateQBDStatusSuccess qbdStatusSuccess = (UpdateQBDStatusSuccess) event.getData();
                    // Outside a tap, any reply finishes the QBD step. After a tap, it finishes
                    // only when the device state matches the saved qbd_on (type 1 when on, 2 when
                    // off). On a mismatch the tap flag is still cleared, so the next normal setup
                    // tick re-reads, and that reply is accepted.
                    if (!isClickQBDEvent) {
                        hasGetQBDStatus = true;
                    } else {
                        isClickQBDEvent = false;
                        boolean localQbd = PreferencesManager.getInstance().getBoolean("qbd_on", true);
                        if ((localQbd && qbdStatusSuccess.getType() == 1) || (!localQbd && qbdStatusSuccess.getType() == 2)) {
                            hasGetQBDStatus = true;
                        }
                    }
                    ivQibodingInit.setVisibility(View.GONE);
                    ivQiboding.setVisibility(View.VISIBLE);
                    // Icon, preference and openQiboding follow the device's reported state; types
                    // other than 1 or 2 leave them unchanged.
                    if (qbdStatusSuccess.getType() == 1) {
                        DebugLog.e("读取起搏钉状态成功==", "====起搏钉状态(开启)===");
                        ivQiboding.setImageResource(R.drawable.selector_notification_setting_checked);
                        PreferencesManager.getInstance().putBoolean("qbd_on", true);
                        openQiboding = true;

                    } else if (qbdStatusSuccess.getType() == 2) {
                        DebugLog.e("读取起搏钉状态成功==", "====起搏钉状态(关闭)===");
                        ivQiboding.setImageResource(R.drawable.selector_notification_setting_uncheck);
                        PreferencesManager.getInstance().putBoolean("qbd_on", false);
                        openQiboding = false;
                    }
                    break;
                case C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA:
                    //重置数据并清空画布
                    LongBleDataParser.getInstance().resetData();
                    resetDraw();
                    resetDrawDataAndClearGlView();
                    break;
                case C.EventCode.BLE_ACTION_CONNECT_CHANGE:
                    BleConnectChange connectChange = (BleConnectChange) event.getData();
                    // A new connection moves the sync state back to 2 unless setup already
                    // finished, and resets the filter. A lost connection turns a sync still in
                    // progress into 3, blanks the readings, stops playback and hides the bottom
                    // text.
                    if (connectChange.isBleConnected()) {
                        //蓝牙连接成功
                        if (type != 1) {
                            type = 2;
                        }
                        resetFilter();
                    } else {
                        if (type == 2) {
                            type = 3;
                        }
                        //断开连接清空ui显示
                        reSetUIData();
                        //停止音频的播放
                        PlayerManager.getInstance().stop();
                        bottomDesc.setVisibility(View.GONE);
                    }
                    //蓝牙连接变化重置数据
                    LongBleDataParser.getInstance().resetData();
                    resetDrawDataAndClearGlView();
                    break;
                case C.EventCode.BLE_CHECK_IS_SHOW_REMIND_DIALOG_TASK:
                    EndRemindMonitorTypeBean monitorTypeBean = (EndRemindMonitorTypeBean) event.getData();
                    // Only type 3 reminders are handled here, and the dialog is skipped once the
                    // user has answered it in this session.
                    if (monitorTypeBean.getType() == 3) {
                        if (PreferencesUtils.getBoolean(mActivity, SPConstants.HAS_CLICK_REMIND_DIALOG, false)) {
                            //已弹过提醒框，不再弹框
                            return;
                        }
                        showRemindDialog(2);
                    }
                    break;
                case C.EventCode.BLE_INFO_TYPE_SN:
                    String sn = (String) event.getData();
                    updateSN(sn);
                    break;
                case C.EventCode.BLE_INFO_TYPE_CLEAR_DATA_FINISH:
                    boolean isWear = (boolean) event.getData();
                    if (isWear) {
                        DebugLog.e(TAG, getString(R.string.tip_60));
                    } else {
                        DebugLog.e(TAG, getString(R.string.tip_61));
                    }
                    break;
                case C.EventCode.BLE_ACTION_ECG_DATA_IS_FALL_OFF:
                    boolean isLostFrame = (boolean) event.getData();
                    // Lead-off status is shown only on the first lead label.
                    if (isLostFrame) {
                        tvLeadOne.setVisibility(View.VISIBLE);
                    } else {
                        tvLeadOne.setVisibility(View.INVISIBLE);
                    }
                    break;
                case C.EventCode.BLE_READ_BUSINESS_STATUS:
                    boolean open = (boolean) event.getData();
                    // A closed business status sends an open request; a successful write in the
                    // next case reads the status again, and that read should arrive as open and
                    // set hasOpenBusiness.
                    if (open) {
                        hasOpenBusiness = true;
                    } else {
                        hasOpenBusiness = false;
                        DebugLog.d("ThreeChannel开启业务状态");
                        bleManager.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq((byte) 2,
                                (byte) 1));
                    }
                    break;
                case C.EventCode.BLE_WRITE_BUSINESS_STATUS:
                    if ((boolean) event.getData()) {
                        bleManager.writeCmdData(NortevexBleCommandUtil.getStatusReadReq((byte) 2));
                    }
                    break;
                case C.EventCode.UPLOAD_ECG_DATA_RESULT:
                    // Dialogs are closed and dropped only when an order exists and its status is
                    // not 1.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示结束监测任务框
     *
     * @param type 1 点击结束监测 2 到达提醒时间
     */
    public void showRemindDialog(int type) {
        if (tempUseTipDialog != null && tempUseTipDialog.isShowing()) {
            return;
        }
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        long startTime;
        String timeDiff = "";
        if (orderData != null) {
            startTime = TimeUtils.string2Milliseconds(orderData.getStartTime());
            if (startTime != -1) {
                Date curDate = new Date();
                Date startDate = new Date(startTime);
                timeDiff = CommonUtil.getTimeDifference(startDate, curDate);
            }
        }
        String startStr = "";
        if (!TextUtils.isEmpty(timeDiff)) {
            startStr = getString(R.string.tip_181) +
                    "<font color='#568CF7'>" + timeDiff +
                    "</font>，";
        }
        if (tempUseTipDialog == null) {
            tempUseTipDialog = new TempUseTipDialog.Builder(mActivity).create(true, -1, true);
        }
        tempUseTipDialog.tv_title.setText(getString(R.string.tip_178));
        // Kind 1 (user-ended) can be dismissed by back or an outside tap. Kind 2 (reminder)
        // cannot, and it also shows the order's reminder interval.
        if (type == 1) {
            tempUseTipDialog.setisEndRemindTimeDialog(false);
            tempUseTipDialog.tv_content.setText(Html.fromHtml(startStr + getString(R.string.tip_182)));
            tempUseTipDialog.setCancelable(true);
            tempUseTipDialog.setCanceledOnTouchOutside(true);
        }
        if (type == 2) {
            tempUseTipDialog.setisEndRemindTimeDialog(true);
            tempUseTipDialog.tv_content.setText(Html.fromHtml(startStr + getString(R.string.tip_183) + "<font color='#568CF7'>" + orderData.getSubmitRemindTime() + getString(R.string.tip_184) + "</font>" + getString(R.string.tip_260)));
            tempUseTipDialog.setCancelable(false);
            tempUseTipDialog.setCanceledOnTouchOutside(false);
        }
        tempUseTipDialog.show();
        tempUseTipDialog.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a reminder records it as answered and pushes the order's reminder
                // time back by submitRemindTime multiplied by AUTO_END_MONITOR_TIME_MILLIONS. For
                // example, an interval of 2 adds twice that constant, and the order is saved and
                // cached again.
                if (type == 2) {
                    //设置标记已经弹过提醒弹窗
                    PreferencesUtils.putBoolean(mActivity, SPConstants.HAS_CLICK_REMIND_DIALOG, true);
                    //取消结束
                    OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
                    if (orderData != null) {
                        if (orderData.getSubmitRemindTime() != null) {
                            Long cancelTime = orderData.getSubmitRemindTime() * Constants.AUTO_END_MONITOR_TIME_MILLIONS;
                            //取消之前指定的结束时间重新指定结束时间
                            orderData.setRemindTime(orderData.getRemindTime() + cancelTime);
                            OrderManager.getInstance().updateOrderData(orderData);
                            LocalApplication.getInstance().setCurrentOrderData(orderData);
                        }
                    }
                }
                tempUseTipDialog.dismiss();
                tempUseTipDialog = null;
            }
        });

        tempUseTipDialog.tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and then ends the session through disConnectBle; a
                // reminder is first recorded as answered.
                try {
                    if (type == 2) {
                        //设置标记已经弹过提醒弹窗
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
     * 波形脱落状态
     *
     * @param isLostFrame
     */
    public void changeFallOffFrameStatus(boolean isLostFrame) {
        if (isLostFrame) {
            //显示
            if (tvLeadOne.getVisibility() == View.INVISIBLE) {
                tvLeadOne.setVisibility(View.VISIBLE);
            }
        } else {
            //隐藏
            if (tvLeadOne.getVisibility() == View.VISIBLE) {
                tvLeadOne.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Static entry point for decoded samples, safe to call from any thread because the queues are
     * concurrent. A null or empty array skips only that channel, so queue lengths can drift apart;
     * showDrawEcgData handles this by drawing the shortest length. The queues have no size limit,
     * so they grow while drawing is frozen or paused until the next reset.
     */
    public static void receiveData(int[] miiData, int[] mv1Data, int[] mv5Data) {
        if (miiData != null && miiData.length > 0) {
            for (int i = 0; i < miiData.length; i++) {
                miiDrawEcgData.ecgDataQueue.offer(miiData[i]);
            }
        }

        if (mv1Data != null && mv1Data.length > 0) {
            for (int i = 0; i < mv1Data.length; i++) {
                mv1DrawEcgData.ecgDataQueue.offer(mv1Data[i]);
            }
        }

        if (mv5Data != null && mv5Data.length > 0) {
            for (int i = 0; i < mv5Data.length; i++) {
                mv5DrawEcgData.ecgDataQueue.offer(mv5Data[i]);
            }
        }
    }

    /**
     * Holds one channel's queue of pending samples; ecgDataQueue is the only field this activity
     * reads or writes.
     */
    static class DrawEcgData {
        public ConcurrentLinkedQueue<Integer> ecgDataQueue;
        public long firtTime;
        public long totalCount;
        public boolean isEnough;

        public DrawEcgData() {
            ecgDataQueue = new ConcurrentLinkedQueue<>();
        }
    }
}
