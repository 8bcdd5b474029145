/*
 * Hosts the three bottom-tab fragments and runs the end-of-monitoring pipeline for the connected
 * recorder. Events arrive on the main thread through customEvent. checkMonitorAndValidEcgData
 * decides from the order status whether to start a backfill, sends the close or sample-only
 * command over BLE, and shows the static fillUploadDialog. Progress then advances through fixed
 * stages: backfill mapped to 10–85%, a CRC check or device-event read at 85%,
 * startDianYiDianAction at 90%, the final decision at 95%, and file upload to 99%. A 2-second
 * watchdog runs alongside and fails the run after 10 s without data. LocalApplication's
 * fill-process status (1 = running) blocks re-entry, and showUploadResultDialog ends every path
 * with a success, retry or failure dialog.
 */
package com.nortevex.ecgtoc.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.viewpager.VpFragmentAdapter;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.callback_impl.OnPageChangeListenerImpl;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.event.ChangeHomeTabEvent;
import com.nortevex.ecgtoc.event.EndMonitorEvent;
import com.nortevex.ecgtoc.event.EndRemindMonitorTypeBean;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.event.ReloadUnReadMsgDataEvent;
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
import com.nortevex.ecgtoc.manager.LogManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.UpdateManager;
import com.nortevex.ecgtoc.manager.WarnCacheManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.task.CheckDatCRCTask;
import com.nortevex.ecgtoc.task.CheckEcgValidTask;
import com.nortevex.ecgtoc.task.DBManageTask;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.task.UploadDatSuccThenFinishOrderTask;
import com.nortevex.ecgtoc.task.UploadDatTask;
import com.nortevex.ecgtoc.task.UploadLogTask;
import com.nortevex.ecgtoc.transfer.OrderStatusTransfer;
import com.nortevex.ecgtoc.ui.activity.other.DeviceBackActivity;
import com.nortevex.ecgtoc.ui.activity.scankit.DefinedActivity;
import com.nortevex.ecgtoc.ui.common.UploadEcgFailReasonActivity;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.ui.fragment.MineFragment;
import com.nortevex.ecgtoc.ui.fragment.MonitorRecordFragment;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceUtil;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFiveDialog;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.ecgtoc.widget.CustomViewPager;
import com.nortevex.ecgtoc.widget.FinishProgressDialog;
import com.nortevex.lib.bean.api.EndMonitorFWBean;
import com.nortevex.lib.bean.api.UpdateDeviceHourStatusRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.NewLoadingDialogUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivityNew extends BaseActivity {
    private static final String TAG = "HomeActivityNew";
    /**
     * These first-visit flags decide whether selecting a tab broadcasts REFRESH_TAB_FRAGMENT_DATA.
     * The first selection of each tab only clears its flag; every later selection sends a refresh.
     */
    public boolean isFistEnterHome = true;
    public boolean isFistEnterMonitorRecord = true;
    public boolean isFistEnterMine = true;
    /**
     * Filled from R.id.container through the BindView annotation; its pages are the three
     * fragments in mFragmentList.
     */
    @BindView(R.id.container)
    CustomViewPager mViewPager;
    /**
     * The order is home, monitor record, mine, matching pager positions 0, 1 and 2.
     * showUploadResultDialog reads index 0 to take the battery power from HomeFragment_New.
     */
    private List<Fragment> mFragmentList;
    private CustomCommonConfirmFiveDialog uploadFailResultDialog;
    /**
     * Static, so the success dialog outlives a single activity instance; resetAllParams clears the
     * reference in onDestroy.
     */
    public static CustomCommonConfirmFourDialog uploadSuccessResultDialog;
    /**
     * The shared progress dialog for backfill and upload. Each stage chains its next step through
     * setToFillProgress callbacks on it, so several steps do nothing when it is null.
     */
    public static FinishProgressDialog fillUploadDialog;
    private CustomCommonConfirmFourDialog validEcgTimeMoreThanTenHourDialog;
    private CustomCommonConfirmFourDialog lastUploadEcgFailDialog;
    private RadioButton rb_home;
    private RadioButton rb_mine;
    private RadioButton rb_monitor_record;
    /**
     * The watchdog executor and its scheduled task from startCheckControlToFillEcgDataTask.
     * cancelControlToFillEcgDataTask stops both and nulls the executor so a fresh one is created
     * next time.
     */
    private ScheduledExecutorService fillDataCheckService = null;
    private ScheduledFuture<?> fillDataCheckFuture = null;
    /**
     * Both files are set by UploadDatTask's onZipFile callback and later passed to
     * UploadDatSuccThenFinishOrderTask.checkCurrOrder.
     */
    private File sourceEcgFileName;
    private File zipEcgFileName;
    /**
     * Fed into UploadLogTask.execute and updated by its result callback. It is reset to false
     * whenever the failure dialog is shown, so that the logs are uploaded again.
     */
    private boolean hasUploadLogSuccess = false;
    /**
     * The last BLE connected state seen in a connect-change event. It is forwarded to
     * UploadEcgFailReasonActivity and written to the crash log.
     */
    boolean bluetoothStatus = false;
    private int mCurrentItem = 0;//HomeActivityNew 当前Item
    /**
     * Reset to 0 at the start of every backfill and in continueUpload; static so it can be read
     * outside this instance.
     */
    public static float lastUploadPercent = 0f;
    /**
     * Counts automatic retries after a failed result. showUploadResultDialog shows the failure
     * dialog once it reaches 3, then resets it to 0.
     */
    public static volatile int uploadRetryCount = 0;
    /**
     * The time of the last run of checkMonitorAndValidEcgData(long); the no-argument overload uses
     * it to delay calls that come within 500 ms of each other.
     */
    private long lastCallTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the keep-screen-on window flag before super.onCreate builds the content, so the
        // display does not time out during a long backfill or upload.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Reapplies the app language through the application context after the base class has set
        // up the activity.
        LanguageUtils.initLanguage(LocalApplication.getInstance());
    }

    @Override
    public void initView() {
        RadioGroup mRadioGroup = findViewById(R.id.radioGroup);
        rb_home = findViewById(R.id.rb_home);
        rb_monitor_record = findViewById(R.id.rb_monitor_record);
        rb_mine = findViewById(R.id.rb_mine);
        // Tab indices written to HomeFragment_New.currentTabIndex are 1-based (home 1, record 2,
        // mine 3), while pager positions are 0-based. setCurrentItem is called only when
        // mCurrentItem differs, so a programmatic setChecked from setAppearStyle does not move the
        // pager again.
        mRadioGroup.setOnCheckedChangeListener((radioGroup, checkId) -> {
            switch (checkId) {
                case R.id.rb_home:
                    HomeFragment_New.currentTabIndex = 1;
                    if (!isFistEnterHome) {
                        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(1));
                    }
                    isFistEnterHome = false;
                    if (mCurrentItem != 0) {
                        mCurrentItem = 0;
                        mViewPager.setCurrentItem(0);
                    }
                    break;
                case R.id.rb_mine:
                    HomeFragment_New.currentTabIndex = 3;
                    if (!isFistEnterMine) {
                        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(3));
                    }
                    isFistEnterMine = false;
                    if (mCurrentItem != 2) {
                        mCurrentItem = 2;
                        mViewPager.setCurrentItem(2);
                    }
                    break;
                case R.id.rb_monitor_record:
                    HomeFragment_New.currentTabIndex = 2;
                    if (!isFistEnterMonitorRecord) {
                        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(2));
                    }
                    isFistEnterMonitorRecord = false;
                    if (mCurrentItem != 1) {
                        mCurrentItem = 1;
                        mViewPager.setCurrentItem(1);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void initData() {
        // Home is the page shown first, so its flag is cleared here; the first tap on the home tab
        // therefore already sends a refresh.
        isFistEnterHome = false;
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new HomeFragment_New());
        mFragmentList.add(new MonitorRecordFragment());
        mFragmentList.add(new MineFragment());
        VpFragmentAdapter mContentAdapter = new VpFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mContentAdapter);
        // A limit of 2 keeps both pages next to the current one alive. All three fragments stay
        // attached, so the fragment at index 0 keeps its state while another tab is shown.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initEvent() {
        // Scrolling is turned off first. The swipe listener below is added only if the pager still
        // reports that it can scroll, and then it keeps the radio buttons in step with the page.
        mViewPager.setScrollAnimation(false);
        mViewPager.setScanScroll(false);
        if (mViewPager.isCanScroll()) {
            mViewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
                @Override
                public void onPageSelected(int position) {
                    mCurrentItem = position;
                    setAppearStyle();
                }

            });
        }
    }

    /**
     * Maps a pager position to its radio button. Checking it fires the RadioGroup listener, which
     * updates currentTabIndex and may send a refresh; any other position leaves the buttons
     * unchanged.
     */
    private void setAppearStyle() {
        switch (mCurrentItem) {
            case 0:
                rb_home.setChecked(true);
                break;
            case 1:
                rb_monitor_record.setChecked(true);
                break;
            case 2:
                rb_mine.setChecked(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the screen, a stale result dialog is closed once the order has moved on:
        // status 3 closes the failure dialog and status 5 closes the success dialog.
        OrderData orderData = getCurrOrderData();
        if (null == orderData) {
            return;
        }
        int status = orderData.getStatus();

        if (status == 3) {
            dismissUploadFailResultDialog();
        }
        if (status == 5) {
            dismissUploadSuccessResultDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code is routed to PermissionsUtil with the tip string for its denial
        // message. Only the scan/connect request starts an activity when it is granted.
        if (requestCode == HomeFragment_New.REQUEST_CODE_DOWNLOAD_APK_EXTERNAL_STORAGE) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                    getString(R.string.tip_24));
        }
        if (requestCode == HomeFragment_New.SCAN_CONNECT_DEVICE_REQUEST_CODE) {
            // check starts as true only when results exist. An empty result array, as delivered
            // when the request is interrupted, counts as denied.
            boolean check = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    check = false;
                    break;
                }
            }
            // With every permission granted, the scan screen DefinedActivity is opened directly.
            if (check) {
                Intent scanIntent = new Intent(mActivity, DefinedActivity.class);
                startActivity(scanIntent);
            } else {
                // 权限被拒绝之后的判断
                if (grantResults.length == 4) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED
                            && grantResults[2] != PackageManager.PERMISSION_GRANTED && grantResults[3] != PackageManager.PERMISSION_GRANTED) {

                        PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                                getString(R.string.tip_288));
                    } else {
                        boolean isFinePermission = ContextCompat.checkSelfPermission(mActivity, permissions[0]) == PackageManager.PERMISSION_GRANTED;
                        boolean isCoarsePermission = ContextCompat.checkSelfPermission(mActivity, permissions[1]) == PackageManager.PERMISSION_GRANTED;
                        if (!isFinePermission || !isCoarsePermission) {
                            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                                    getString(R.string.tip_289));
                        } else {
                            boolean isBluetoothScanPermission = ContextCompat.checkSelfPermission(mActivity, permissions[2]) == PackageManager.PERMISSION_GRANTED;
                            boolean isBluetoothConnectPermission = ContextCompat.checkSelfPermission(mActivity, permissions[3]) == PackageManager.PERMISSION_GRANTED;

                            if (!isBluetoothScanPermission || !isBluetoothConnectPermission) {
                                PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                                        getString(R.string.tip_290));
                            }
                        }
                    }
                } else {
                    // Other lengths look only at the first two permissions. If either is missing
                    // the result is tip_289; if both are held, tip_801 is shown.
                    boolean isHavePermissions = ContextCompat.checkSelfPermission(mActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(mActivity, permissions[1]) != PackageManager.PERMISSION_GRANTED;
                    if (isHavePermissions) {
                        PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                                getString(R.string.tip_289));
                    } else {
                        if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mActivity, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                                    getString(R.string.tip_801));
                        } else {
                            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                                    getString(R.string.tip_290));
                        }

                    }
                }
            }
        }
        // Request codes 106 to 110 each map to a fixed tip string; 108 and 109 share tip_293.
        if (requestCode == 106) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                    getString(R.string.tip_291));
        }

        if (requestCode == 107) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                    getString(R.string.tip_292));
        }
        if (requestCode == 108 || requestCode == 109) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                    getString(R.string.tip_293));
        }
        if (requestCode == 110) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
                    getString(R.string.tip_294));
        }
    }

    /**
     * Runs on the main thread. The order data is fetched once before the switch, and several cases
     * return early when it is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {

        if (null == event) {
            return;
        }
        OrderData orderData = getCurrOrderData();
        switch (event.getCode()) {
            case C.EventCode.BLE_ACTION_CONNECT_CHANGE:
                BleConnectChange data = (BleConnectChange) event.getData();
                // The connected state is recorded for every connect-change event, even when no
                // order exists.
                bluetoothStatus = data.isBleConnected();
                if (!data.isBleConnected()) {
                    if (null == orderData) {
                        return;
                    }
                    int status = orderData.getStatus();
                    // A disconnect counts as a failure only while a backfill is running (fill
                    // status 1), the order status is 2 or 4, and the progress dialog is on screen.
                    if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1
                            && (status == 2 || status == 4)) {
                        if (null != fillUploadDialog && fillUploadDialog.isShowingDialog()) {
                            bleChangeShowDialog("设备断开连接");
                        }
                    }
                }
                break;
            case C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN:
                boolean state = (boolean) event.getData();
                if (!state) {
                    if (null == orderData) {
                        return;
                    }
                    int status = orderData.getStatus();
                    if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1
                            && (status == 2 || status == 4)) {
                        // Bluetooth being turned off fails the run under the same status
                        // conditions, without checking whether the progress dialog is showing.
                        bleChangeShowDialog("蓝牙关闭");
                    }
                }
                break;
            case C.EventCode.END_MONITOR_AND_TO_FILL_ECG_COMPLETE:
                // 获取拍一拍事件的最大seq
                if (HostMachineManager.getInstance().greater316() == 1) {
                    checkCrc();
                } else {
                    LocalApplication.getInstance().setToFillDeviceEventCount(0);
                    startToFillDeviceEvent();
                }
                break;
            case C.EventCode.ACTION_FILL_DATA_PROGRESS:
                // The payload is a Float percentage of the raw backfill; updateFillProgress
                // rescales it into the dialog's 10–85% band.
                updateFillProgress((Float) event.getData());
                break;
            case C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT:
                // Only type 3 shows the success dialog here. Types 2 and 4, sent by
                // showUploadResultDialog, are not handled in this switch.
                if (((UploadMemberEventRecordEvent) event.getData()).getType() == 3) {
                    DebugLog.e(TAG, "补传数据成功并且结束监测单成功之前上传用户事件完成通知显示等待出心电报告弹框===");
                    showEndMonitorSuccessDialog();
                }
                break;
            case C.EventCode.ACTION_END_MONITOR_READ_FW_LENGTH_COMPLETE:
                // Fires once the firmware version and data length have been read; stopOrderRequest
                // reports the versions to the server.
                stopOrderRequest();
                break;
            case C.EventCode.UPDATE_DEVICE_MAX_MONITOR_TIME_EVENT:
                updateDeviceMaxMonitorTimeInfo();
                break;
            case C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE:
                endMonitorAction(event);
                break;
            case C.EventCode.ACTION_PROCESS_EVENT_COMPLETE:
                //接收拍一拍事件
                LocalApplication.getInstance().setToFillDeviceEventCount(LocalApplication.getInstance().getToFillDeviceEventCount() + 1);
                checkUserEventValid();
                break;
            case C.EventCode.CHANGE_BOTTOM_TAB_EVENT:
                ChangeHomeTabEvent changeHomeTabEvent = (ChangeHomeTabEvent) event.getData();
                if (null != changeHomeTabEvent) {
                    // Only type 1 is acted on, by checking the home radio button, which runs the
                    // tab listener as if the user had tapped it.
                    if (changeHomeTabEvent.getType() == 1) {
                        rb_home.setChecked(true);
                    }
                }
                break;
            case C.EventCode.BLE_ON_DEVICE_READY:
                boolean isMoreThanMaxMonitorHour = CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData);
                if (null == orderData) {
                    return;
                }
                SDCardUtil.writeBleLog("是否超过最大监测时长：" + isMoreThanMaxMonitorHour, Constants.BLE_OTHER_LOG);
                // A deadline stored by showDelayMonitorTime. 0 means none was stored, and
                // timeValid becomes true once the current time reaches it.
                long toMaxMonitorCanShowDialogTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), 0);
                boolean timeValid = false;
                if (toMaxMonitorCanShowDialogTime != 0 && System.currentTimeMillis() >= toMaxMonitorCanShowDialogTime) {
                    timeValid = true;
                }
                int orderStatus = orderData.getStatus();
                // A backfill restarts for status 2 or 4. For status 1 it restarts only when the
                // monitoring is past the maximum time and either no deadline was stored or the
                // deadline has passed. For example, with a deadline at T, a ready event before T
                // leaves a status-1 order alone.
                if (orderStatus == 2 || orderStatus == 4
                        || (orderStatus == 1 && isMoreThanMaxMonitorHour && (toMaxMonitorCanShowDialogTime == 0 || timeValid))) {
                    SDCardUtil.writeBleLog("检查监测单状态：" + orderData.getStatus(), Constants.BLE_OTHER_LOG);
                    // A visible failure dialog, or fill status 2, means the user must press
                    // continue, so a reconnect does not restart the backfill by itself.
                    if ((null != uploadFailResultDialog && uploadFailResultDialog.isShowing())
                            || LocalApplication.getInstance().getToFillEcgProcessStatus() == 2) {
                        SDCardUtil.writeBleLog("蓝牙断开之后有出现失败弹框时只能手动点击继续处理", Constants.BLE_OTHER_LOG);
                        return;
                    }
                    SDCardUtil.writeBleLog("蓝牙断开之后未出现失败弹框时可以自动补传处理", Constants.BLE_OTHER_LOG);

                    // The fill status is reset to 0 so the status-1 guard in
                    // checkMonitorAndValidEcgData(long) lets the restart through.
                    LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                    checkMonitorAndValidEcgData();
                }

                break;
        }
    }

    /**
     * Validates the stored device-event file after a read. Each event takes 6 bytes, so the
     * expected length is the maximum sequence times 6; for example, a maximum sequence of 10
     * should give 60 bytes.
     */
    private void checkUserEventValid() {
        SDCardUtil.writeBleLog("拍一拍事件处理完成", Constants.BLE_OTHER_LOG);
        File file = null;
        OrderData currOrderData = OrderManager.getInstance().getCurOrderData();
        if (null == currOrderData) {
            startDianYiDianAction();
            return;
        } else {
            // The event file is named from the custody number with the "_0003" suffix.
            file = OrderManager.getInstance().getCustomFilePath(currOrderData.getCustodyNo() + "_0003");
        }
        // 拍一拍事件文件存在但大小不等于最大序号 * 6 时，删除文件并重新获取拍一拍事件
        if (file.exists() && currOrderData.getMaxToFillDeviceEventSeq() >= 0 && file.length() != (currOrderData.getMaxToFillDeviceEventSeq() * 6)
                && LocalApplication.getInstance().getToFillDeviceEventCount() <= Constants.MAX_COUNT_PROCESS_DEVICE_EVENT) {
            if (file.exists())
                file.delete();
            startToFillDeviceEvent();
        } else {
            startDianYiDianAction();
        }

    }

    /**
     * Reports the custody and device numbers together with the host boot and firmware versions.
     * Versions that were never stored are sent as empty strings.
     */
    private void stopOrderRequest() {
        OrderData orderData = getCurrOrderData();
        EndMonitorFWBean bean = new EndMonitorFWBean();
        bean.setCustodyNo(orderData.getCustodyNo());
        bean.setDeviceNo(orderData.getDeviceNo());
        String fwVersion = PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "");
        bean.setSystemVersion(fwVersion);
        String bootVersion = PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, "");
        bean.setBootVersion(bootVersion);
        SDCardUtil.writeBleLog("已读取到主机版本与数据长度，开始上传主机版本，bootVersion: " + bootVersion + "，fwVersion：" + fwVersion, Constants.BLE_OTHER_LOG);
        // No waiting dialog is shown, and the outcome is only logged. A non-zero business code
        // counts as a failure, and a null body is logged as a success.
        RtHttp.setObservable(MobileApi.endMonitorWhenGetFWAndLen(bean))
                .setShowWaitingDialog(false, HomeActivityNew.this)
                .subscriber(new ApiSubscriber<BaseBean>() {
                    @Override
                    public void onError(Throwable th) {
                        SDCardUtil.writeBleLog("主机版本上传错误，error => " + th.getMessage(), Constants.BLE_OTHER_LOG);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (null != baseBean && baseBean.getBussinessCode() != 0) {
                            SDCardUtil.writeBleLog("主机版本上传失败，error => " + baseBean.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                        } else {
                            SDCardUtil.writeBleLog("主机版本上传成功", Constants.BLE_OTHER_LOG);
                        }
                    }
                });
    }

    private void bleChangeShowDialog(String msg) {
        SDCardUtil.writeBleLog(msg, Constants.BLE_OTHER_LOG);
        // Reports a processing failure with the device-back tip shown and isUploadEcgFileFail
        // false, so the dialog offers a retry of the backfill rather than a re-upload.
        showUploadResultDialog(false, true, false);
    }

    private void endMonitorAction(CustomEvent event) {
        EndMonitorEvent data = (EndMonitorEvent) event.getData();
        if (null == data) {
            return;
        }
        // Automatic and manual ends differ only in the log text; both run the same check.
        String type = data.isAuto() ? "自动" : "手动";
        SDCardUtil.writeBleLog(type + "结束监测单，开始检查补传数据", Constants.BLE_OTHER_LOG);
        checkMonitorAndValidEcgData();
    }

    private void startToFillDeviceEvent() {
        if (null != fillUploadDialog) {
            // The event counter that checkUserEventValid compares against
            // MAX_COUNT_PROCESS_DEVICE_EVENT is reset by the caller before the first read.
            fillUploadDialog.setToFillProgress(85f, () -> {
                NortevexBleManager nortevexBleManager = getBleManager();
                // The read requires a connected manager whose device has a non-empty name that
                // does not contain "TER011". Any other case skips the event read, clears the
                // to-fill-user-event flag and goes on to the 90% stage.
                if (null != nortevexBleManager &&
                        nortevexBleManager.isConnected() &&
                        null != nortevexBleManager.getBluetoothDevice() &&
                        !TextUtils.isEmpty(nortevexBleManager.getBluetoothDevice().getName()) &&
                        !nortevexBleManager.getBluetoothDevice().getName().contains("TER011")) {
                    // Asks the device for the maximum sequence of the event type given by the
                    // two-byte argument; the reply later leads to ACTION_PROCESS_EVENT_COMPLETE.
                    byte[] data = NortevexBleCommandUtil.getEventLengthReadReq(SeqDefinedUtils.GET_MAX_SEQUENCE_SEQ, new byte[]{0x00, 0x03});
                    nortevexBleManager.writeCmdData(data);
                    LogUtils.writeSendCmdLog("读取拍一拍事件最大序号：" + CommonUtil.bytes2HexStr(data));
                } else {
                    LocalApplication.getInstance().setToFillUserEvent(false);
                    HomeActivityNew.this.startDianYiDianAction();
                }
            });
        }
    }

    private NortevexBleManager getBleManager() {
        // Looks up the manager for the MAC saved in preferences. With no saved MAC the lookup uses
        // an empty string.
        String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        return NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
    }

    private void checkCrc() {
        SDCardUtil.writeBleLog("开始CRC校验，进度85%", Constants.BLE_OTHER_LOG);
        if (null == fillUploadDialog)
            return;
        // The listener is set before the check starts on its own thread, which may finish first.
        fillUploadDialog.setToFillProgress(85f, () -> {
            // The listener object receives this activity, and reportCRCLeave and
            // startDianYiDianAction are package-private so that classes in this package can call
            // them.
            CheckDatCRCTask.getInstance().setOnResultListener(new CheckDatCrcListener(this));
            // The check is given the current order from getCurrOrderData, which may still be null.
            CheckDatCRCTask.getInstance().execute(getCurrOrderData());
        });
    }

    final void reportCRCLeave() {
        OrderData order = getCurrOrderData();
        if (null == order) {
            return;
        }
        // Counts the stored CRC records for the order. Only counts from 1 to 49 are reported; for
        // example, 12 sends a DevOps report listing the failed records, while 0 or 50 and above
        // send nothing.
        long crcErrorCount = OBRepo.instance.queryAllCRCRecordsCount(order);
        if (crcErrorCount > 0 && crcErrorCount < 50) {
            String msg = "补传CRC校验异常，剩余: " + OBRepo.instance.queryAllCRCFailRecords(order) + "处";
            ExReportManager.reportDevOps(order, msg);
            LogUtils.writeOtherLog(msg);
        }
    }

    final void startDianYiDianAction() {
        SDCardUtil.writeBleLog("开始处理点一点事件", Constants.BLE_OTHER_LOG);
        if (null == fillUploadDialog)
            return;
        // At 90% the click-event step runs synchronously in the callback, and the flow then moves
        // straight to the 95% decision step.
        fillUploadDialog.setToFillProgress(90f, () -> {
            WarnCacheManager.startDianYiDian();
            toProcessAllTaskDataCompleteAfter();
        });
    }


    /**
     * 等待所有的任务数据都处理完成之后
     */
    private void toProcessAllTaskDataCompleteAfter() {
        SDCardUtil.writeBleLog("进度95%", Constants.BLE_OTHER_LOG);
        if (null == fillUploadDialog)
            return;
        fillUploadDialog.setToFillProgress(95f, () -> {
            // The order is taken from OrderManager here, not from the application cache used by
            // getCurrOrderData.
            OrderData orderData = OrderManager.getInstance().getCurOrderData();
            boolean isMoreThanMaxMonitorHourNew = CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData);

            // The watchdog is stopped before any branch, so its 10-second timeout cannot fire
            // while the validity check or the upload runs.
            cancelControlToFillEcgDataTask();
            // An order not past the maximum monitoring time is uploaded at once. Otherwise the
            // branches are tried in order: past the hard limit, deadline reached, status 4, or
            // greater316() == 1. Each of these uploads without a validity check.
            if (!isMoreThanMaxMonitorHourNew) {
                SDCardUtil.writeBleLog("数据已补传结束，开始断开蓝牙结束监测单", Constants.BLE_OTHER_LOG);

                fillCompleteThenUpload();
            } else {
                if (CommonUtil.checkIsMoreThanMaxMonitorHour()) {
                    SDCardUtil.writeBleLog("监测时长已超过36小时直接结束监测单，不需要再判断数据有效性", Constants.BLE_OTHER_LOG);
                    fillCompleteThenUpload();
                    return;
                }

                // The same per-order deadline key that showDelayMonitorTime writes. 0 means no
                // deadline, so timeValid stays false.
                long toMaxMonitorCanShowDialogTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), 0);
                boolean timeValid = false;
                if (toMaxMonitorCanShowDialogTime != 0 && System.currentTimeMillis() >= toMaxMonitorCanShowDialogTime) {
                    timeValid = true;
                }
                if (timeValid) {//补传数据成功后直接结束监测单，不需要再判断数据有效性
                    SDCardUtil.writeBleLog("监测时长超过24小时并且有效数据时长满足10小时并且小于36小时，提醒再监测N小时后到达需要结束的时长,补传数据成功后直接结束监测单，不需要再判断数据有效性", Constants.BLE_OTHER_LOG);
                    fillCompleteThenUpload();
                    return;
                }
                if (orderData.getStatus() == 4) {
                    SDCardUtil.writeBleLog("数据已补传结束，监测时长超过24小时并且还未达到还需监测时长，但用户已经点了结束按钮", Constants.BLE_OTHER_LOG);
                    fillCompleteThenUpload();
                    return;
                }
                if (HostMachineManager.getInstance().greater316() == 1) {
                    disConnectBleAndUploadMonitorFile();
                } else {
                    SDCardUtil.writeBleLog("数据已补传结束，监测时长超过24小时并且还未达到还需监测时长且用户未点击结束按钮或者是超过24小时自动结束,开始判断数据有效性", Constants.BLE_OTHER_LOG);
                    // Only this branch asks CheckEcgValidTask. Valid data is uploaded, invalid
                    // data shows how many hours are still needed, and an error shows the failure
                    // dialog with the device-back tip.
                    CheckEcgValidTask.getInstance().setOnResultListener(new CheckEcgValidTask.OnCheckResultListener() {
                        @Override
                        public void onError() {
                            HomeActivityNew.this.showUploadResultDialog(false, true, false);
                        }

                        @Override
                        public void onCheckResult(boolean isValid, int maxDelayValidNewTime) {
                            if (isValid) {
                                disConnectBleAndUploadMonitorFile();
                            } else {//弹框提示还需继续监测的时长
                                showDelayMonitorTime(maxDelayValidNewTime);
                            }
                        }
                    }).execute(this, orderData);
                }
            }
        });
    }

    /**
     * Closes the progress and earlier delay dialogs, then shows how many more hours to monitor,
     * with the number highlighted in the HTML tip.
     */
    private void showDelayMonitorTime(int maxDelayValidNewTime) {
        OrderData orderData = getCurrOrderData();
        dismissValidEcgTimeMoreThanTenHourDialog();
        dismissFillUploadDialog();
        String tip = getString(R.string.tip_295)
                + "<font color ='#FF7500'>" + maxDelayValidNewTime + "</font>"
                + getString(R.string.tip_487);
        // The deadline is now plus the given hours; for example, 3 hours adds 3 × 3,600,000 =
        // 10,800,000 ms. BLE_ON_DEVICE_READY and the 95% step read it back later.
        long maxMonitorCanShowDialogTime = System.currentTimeMillis() + maxDelayValidNewTime * 60 * 60 * 1000;
        if (null != orderData) {
            // Stored under a key that includes the custody number when an order exists. Without an
            // order it goes to a generic key, which the readers in this class do not consult.
            PreferencesUtils.putLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), maxMonitorCanShowDialogTime);
        } else {
            PreferencesUtils.putLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR", maxMonitorCanShowDialogTime);
        }

        validEcgTimeMoreThanTenHourDialog = new CustomCommonConfirmFourDialog(mActivity, tip,
                R.color.color_gray_646464, false, R.drawable.dlg_top_bg_monitor_time);
        validEcgTimeMoreThanTenHourDialog.setCancelBtnText(getString(R.string.tip_265));
        validEcgTimeMoreThanTenHourDialog.setCancel(false, false);
        validEcgTimeMoreThanTenHourDialog.showDialog();
        SDCardUtil.writeBleLog("弹出继续监测弹窗", Constants.BLE_OTHER_LOG);
        OrderData currOrderData = getCurrOrderData();
        // The app-update check event is sent only for an order whose status is not 4 and that is
        // past the maximum monitoring time.
        if (currOrderData.getStatus() != 4 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(currOrderData)) {
            sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        }

        // On confirm, the field is cleared, the continue-monitoring command (flag 1) is written if
        // the device is still connected, and a per-order flag records that the user chose to keep
        // monitoring.
        validEcgTimeMoreThanTenHourDialog.setCancelClickListener(() -> {
            validEcgTimeMoreThanTenHourDialog = null;
            SDCardUtil.writeBleLog("确认继续监测", Constants.BLE_OTHER_LOG);
            String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
            if (null != nortevexBleManager && nortevexBleManager.isConnected()) {
                byte[] data = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS, (byte) 1);
                LogUtils.writeSendCmdLog("继续监测，重新开启监测单：" + CommonUtil.bytes2HexStr(data));
                nortevexBleManager.writeCmdData(data);
            }
            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "HAS_CLICK_DELAY_MONITOR_TIME_DIALOG_" + orderData.getCustodyNo(), true);
        });
    }

    private void fillCompleteThenUpload() {
        disConnectBleAndUploadMonitorFile();
    }

    /**
     * Builds the request from the current order and falls back to the account bean for each field
     * the order lacks. Reset status 1 is always sent.
     */
    private void updateDeviceMaxMonitorTimeInfo() {
        LogUtils.writeOtherLog("通知服务器修改主机最大监测时长成功");
        UpdateDeviceHourStatusRequestBean updateDeviceHourStatusRequestBean = new UpdateDeviceHourStatusRequestBean();
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        if (null != curOrderData) {
            if (!StringUtils.isEmpty(curOrderData.getCustodyNo())) {
                updateDeviceHourStatusRequestBean.setCustodyNo(curOrderData.getCustodyNo());
            } else {
                updateDeviceHourStatusRequestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
            }
            if (null != curOrderData.getAutoEndMonitorTime()) {
                updateDeviceHourStatusRequestBean.setMonitorHour(curOrderData.getAutoEndMonitorTime());
            } else {
                updateDeviceHourStatusRequestBean.setMonitorHour(AccountManager.getAccountUserBean().getAutoEndMonitorTime());
            }
        } else {
            updateDeviceHourStatusRequestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
            updateDeviceHourStatusRequestBean.setMonitorHour(AccountManager.getAccountUserBean().getAutoEndMonitorTime());
        }
        updateDeviceHourStatusRequestBean.setDeviceHourResetStatus(1);
        RtHttp.setObservable(MobileApi.UpdateDeviceHourStatus(updateDeviceHourStatusRequestBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onError(Throwable th) {
                        // A failed request closes the loading dialog and shows one of two toasts,
                        // depending on whether the network is connected.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(HomeActivityNew.this.mActivity,
                                    HomeActivityNew.this.getResources().getString(
                                            R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(HomeActivityNew.this.mActivity,
                                    HomeActivityNew.this.getResources().getString(
                                            R.string.network_error));
                        }
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // On business code 0, the need-update flag is cleared in the stored order,
                        // the cached order and the saved account, so the update is not sent again.
                        if (booleanBaseBean.getBussinessCode() == 0) {
                            if (null != curOrderData) {
                                curOrderData.setIsNeedUpdateMaxMonitorTime(false);
                                OrderManager.getInstance().updateOrderData(curOrderData);
                                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                            }
                            AccountManager.sUserBean = AccountManager.getAccountUserBean();
                            if (null != AccountManager.sUserBean) {
                                AccountManager.sUserBean.setNeedUpdateMaxMonitorTime(false);
                                AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                            }
                        } else {
                            ToastUtils.showToast(mActivity, booleanBaseBean.getBussinessMsg());
                        }

                    }
                });
    }

    /**
     * Offers to resume a failed upload. It is skipped while a success or failure result dialog is
     * visible.
     */
    private void showLastUploadEcgFailDialog() {

        if (null != uploadSuccessResultDialog && uploadSuccessResultDialog.isShowing()) {
            return;
        }

        if (null != uploadFailResultDialog && uploadFailResultDialog.isShowing()) {
            return;
        }

        // The dialog is created only once and reused until its button is pressed; the button
        // clears the field.
        if (null == lastUploadEcgFailDialog) {
            lastUploadEcgFailDialog = new CustomCommonConfirmFourDialog(mActivity, getString(R.string.ecg_data_no_upload_tip),
                    R.color.color_gray_646464, false, R.drawable.img_tofill_or_upload_ecg_data_top_bg);

        }
        lastUploadEcgFailDialog.setCancelBtnText(getString(R.string.tip_296));
        lastUploadEcgFailDialog.setCancel(false, false);
        lastUploadEcgFailDialog.showDialog();
        // Each showing also sends the app-update check event.
        sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        lastUploadEcgFailDialog.setCancelClickListener(() -> {
            lastUploadEcgFailDialog = null;
            // The button goes straight to disconnect and upload and does not run the backfill
            // again.
            NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
            HomeActivityNew.this.disConnectBleAndUploadMonitorFile();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadUnReadMsgDataEvent(ReloadUnReadMsgDataEvent event) {
        // Reloads the unread-message count with a null argument whenever the reload event arrives.
        HomeActivityNew.this.initNoReadCountData(null);
    }

    private void cancelControlToFillEcgDataTask() {
        // cancel(true) interrupts a check that is running. shutdownNow stops the executor, and
        // clearing it lets startCheckControlToFillEcgDataTask create a new one.
        if (null != fillDataCheckFuture)
            fillDataCheckFuture.cancel(true);
        if (null != fillDataCheckService) {
            fillDataCheckService.shutdownNow();
            fillDataCheckService = null;
        }
    }

    /**
     * 补传期间开启定时检查补传状态任务
     */
    private void startCheckControlToFillEcgDataTask() {
        SDCardUtil.writeBleLog("检查补传状态", Constants.BLE_OTHER_LOG);
        try {
            // Any earlier watchdog is stopped first, so at most one is scheduled at a time.
            cancelControlToFillEcgDataTask();
            fillDataCheckService = Executors.newSingleThreadScheduledExecutor();
            // Runs 2 s after scheduling and then every 2 s on a background thread, so all UI work
            // goes through runOnUiThread. The body catches every exception, because an exception
            // escaping a fixed-delay task would stop its later runs.
            fillDataCheckFuture = fillDataCheckService.scheduleWithFixedDelay(() -> {
                try {
                    String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                    NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
                    // Reminds the user to turn Bluetooth on, or names the saved device when a MAC
                    // is stored but no connected manager exists. These toasts repeat on every
                    // tick.
                    if (!BleCommandUtil.isBlueEnable(mActivity)) {
                        HomeActivityNew.this.runOnUiThread(() -> ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip)));
                    } else {
                        String deviceName = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_NAME", "");
                        if (!TextUtils.isEmpty(macAddress) && (nortevexBleManager == null || !nortevexBleManager.isConnected())) {
                            HomeActivityNew.this.runOnUiThread(() -> ToastUtils.showToast(mActivity, mActivity.getString(R.string.tip_14) + deviceName + getString(R.string.tip_232)));
                        }
                    }
                    OrderData orderData = getCurrOrderData();
                    long lastReceiveDataTime = LocalApplication.getInstance().getLastToReceiveFillEcgDataTimes();
                    HostMachineManager.getInstance().greater316();
                    // A timeout needs a recorded receive time more than 10 s old. For example,
                    // data last received at t is flagged by the first tick after t + 10 s, at the
                    // latest by t + 12 s.
                    if (lastReceiveDataTime != 0 && (System.currentTimeMillis() - lastReceiveDataTime) > 10 * 1000) {
                        if (null != orderData
                                && (orderData.getStatus() == 2
                                || orderData.getStatus() == 4
                                || (orderData.getStatus() == 1 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData)))) {
                            // The watchdog cancels itself through the UI thread. The failure
                            // dialog appears only while fill status is 1, and the finish-order
                            // task is cancelled in either case.
                            HomeActivityNew.this.runOnUiThread(HomeActivityNew.this::cancelControlToFillEcgDataTask);
                            if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1) {//正在补传出现超时才能弹框，其余情况不走这块逻辑
                                showUploadResultDialog(false, true, false);
                                SDCardUtil.writeBleLog("补传数据超时", Constants.BLE_OTHER_LOG);
                            }
                            RequestFinishOrderTask.getInstance().cancelTask();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDCardUtil.writeErrorLog("检查补传状态异常", e);
                }

            }, 2, 2, TimeUnit.SECONDS);
        } catch (Exception e) {
            SDCardUtil.writeErrorLog("检查补传状态异常", e);
            if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1) {//正在补传出现异常才能弹框，其余情况不走这块逻辑
                showUploadResultDialog(false, true, false);
            }
        }
    }

    /**
     * 断开蓝牙并上传监测单文件
     */
    private void disConnectBleAndUploadMonitorFile() {
        // Tears down the device session and then uploads the ECG file. The whole sequence runs on
        // the UI thread.
        DebugLog.d("断开蓝牙并且上传监测单数据");
        try {
            HomeActivityNew.this.runOnUiThread(() -> {
                try {
                    cancelControlToFillEcgDataTask();
                    SDCardUtil.writeBleLog("开始结束监测单时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
                    // The end-monitor task is notified with type 2 before anything is
                    // disconnected.
                    sendData(C.EventCode.BLE_END_MONITOR_TASK, new EndRemindMonitorTypeBean(2));
                    String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC");
                    if (TextUtils.isEmpty(macAddress)) {
                        DebugLog.e(TAG, "当前无已绑定的设备");
                    }
                    // The signal filter is reset before the parsers are cleared; resetFilter shows
                    // the failure dialog on its own if this throws.
                    resetFilter("算法重置\n");
                    //本地更新蓝牙连接状态
                    BleConnectChange data = new BleConnectChange();
                    data.setMacAddress(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
                    data.setDeviceName(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
                    data.setBleConnected(false);
                    sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, data);
                    LongBleDataParser.getInstance().resetEcgData();
                    LongBleDataParser.getInstance().cancelEcgSendBleFuture();
                    // Alert settings return to their defaults: alerts on, low limit 50, high limit
                    // 120.
                    PreferencesManager.getInstance().setEcgAlertSwitch(true);
                    PreferencesManager.getInstance().setEcgAlertLowValue(50);
                    PreferencesManager.getInstance().setEcgAlertHighValue(120);
                    PreferencesManager.getInstance().clearFirstConnTime();
                    PlayerManager.getInstance().stop();
                    LocalApplication.getInstance().setCurrentToFillCount(1);
                    LocalApplication.getInstance().setTotalNeedToFillCount(0);
                    NortevexScanManager.getInstance(mActivity).stopScan();
                    ServiceUtils.getInstance().stopAllService(LocalApplication.getInstance());
                    // Disconnects using the MAC read above, even when it was empty.
                    NortevexProductManager.getInstance(LocalApplication.getInstance()).disConnectNortevexBle(macAddress);
                } catch (Exception e) {
                    // A failure in any teardown step is logged and shows the failure dialog, but
                    // the upload below still runs because it sits outside this try.
                    SDCardUtil.writeErrorLog("断开蓝牙并且上传监测单数据失败==error\n", e);
                    showUploadResultDialog(false, true, false);
                }
                if (null != fillUploadDialog) {
                    // The dialog is held at 95% during the upload. With no dialog, the upload
                    // starts at once.
                    fillUploadDialog.setToFillProgress(95f, () -> executeUploadTask());
                } else {
                    executeUploadTask();
                }
            });
        } catch (Exception e) {
            SDCardUtil.writeErrorLog("断开蓝牙并且上传监测单数据失败==error\n", e);
            showUploadResultDialog(false, true, false);
        }
    }

    private void resetFilter(String tag) {
        try {
            // A handle of -1 means no filter is active, so nothing is reset.
            int mfilter = NortevexBleService.getFilterHandler();
            if (mfilter != -1) {
                FilterManager.getInstance().resetFilter(mfilter);
            }
        } catch (Exception e) {
            SDCardUtil.writeErrorLog(tag, e);
            showUploadResultDialog(false, true, false);
        }
    }

    private void executeUploadTask() {
        SDCardUtil.writeBleLog("开始上传.dat文件", Constants.BLE_OTHER_LOG);
        OrderData currOrderData = getCurrOrderData();
        // With no order, the success path is used only to close the progress dialog;
        // showUploadResultDialog then returns because the order is null.
        if (null == currOrderData) {
            showUploadResultDialog(true, false, true);
            return;
        }
        File file = new File(OrderManager.getInstance().getEcgFilePath(currOrderData));
        // A missing file only shows a toast; no result dialog follows and the progress dialog
        // stays open.
        if (TextUtils.isEmpty(file.getPath()) || !file.exists()) {
            ToastUtils.showToast(this, getString(R.string.tip_299));
        } else {
            UploadDatTask.getInstance().setOnResultListener(new UploadDatTask.OnUploadResultListener() {

                @Override
                public void onZipFile(File sourceEcgFileName, File zipEcgFileName) {
                    HomeActivityNew.this.sourceEcgFileName = sourceEcgFileName;
                    HomeActivityNew.this.zipEcgFileName = zipEcgFileName;
                }

                @Override
                public void onError(boolean isShowDeviceBackIcon) {
                    // Upload errors always set isUploadEcgFileFail, so the failure dialog offers a
                    // re-upload rather than a new backfill.
                    HomeActivityNew.this.showUploadResultDialog(isShowDeviceBackIcon, false, true);
                }
                @Override
                public void onRemoteDevNo(String devNo){
                }
                @Override
                public void onUploadFileComplete() {
                    // After the file is uploaded, the dialog moves to 99% before the order is
                    // finished.
                    SDCardUtil.writeBleLog("文件上传成功，进度99%", Constants.BLE_OTHER_LOG);
                    if (null != fillUploadDialog) {
                        fillUploadDialog.setToFillProgress(99f, () -> {
                            HomeActivityNew.this.endMonitorCheckAfterUploadSucc();
                        });
                    } else {
                        HomeActivityNew.this.endMonitorCheckAfterUploadSucc();
                    }
                }
            }).execute(this, currOrderData);//上传监测单心电文件

        }
    }

    private void startUploadLogTask(OrderData currOrderData) {
        // Records whether the logs were uploaded and then clears logs older than the kept days on
        // a worker thread.
        UploadLogTask.getInstance().setOnUploadLogListener(isUploadLogSuccess -> {
            hasUploadLogSuccess = isUploadLogSuccess;
            LogManager.clearDaysAgoLogInSubThread();
        }).execute(this, hasUploadLogSuccess, currOrderData);
    }


    /**
     * 检查补传数据
     */

    public synchronized void checkMonitorAndValidEcgData() {
        OrderData currOrderData = getCurrOrderData();
        if (null == currOrderData) {
            SDCardUtil.writeBleLog("监测单为空", Constants.BLE_OTHER_LOG);
            return;
        }

        if (currOrderData.getStatus() != 4) {
            if (CommonUtil.isRunBackground(this)) {
                LogUtils.writeOtherLog("checkMonitorAndValidEcgData isRunBackground 在后台");
                return;
            } else if (CommonUtil.checkIsBackground()) {
                LogUtils.writeOtherLog("checkMonitorAndValidEcgData checkIsBackground 在后台");
                return;
            }
        }

        // 两次调用间隔过短时延迟执行
        if (System.currentTimeMillis() - lastCallTime < 500L) {
            Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe(aLong ->
                    HomeActivityNew.this.runOnUiThread(() -> checkMonitorAndValidEcgData(500L)));
        } else {
            checkMonitorAndValidEcgData(0);
        }
    }

    /**
     * 自动检测补传
     */
    public synchronized void checkMonitorAndValidEcgData(long time) {
        // The run time is recorded first, so the debounce also counts runs that return early.
        lastCallTime = System.currentTimeMillis();
        OrderManager.getInstance().initUploadLogData();
        SDCardUtil.writeBleLog("开始监测单状态检查", Constants.BLE_OTHER_LOG);
        int status = LocalApplication.getInstance().getToFillEcgProcessStatus();
        // Status 1 means a backfill or upload is already running, so a second run is refused;
        // continueUpload and BLE_ON_DEVICE_READY reset it to 0 before they call.
        if (status == 1) {// 如果正在上传，不允许再进上传流程
            SDCardUtil.writeBleLog("补传中", Constants.BLE_OTHER_LOG);
            return;
        }
        OrderData currOrderData = getCurrOrderData();
        if (null == currOrderData) {
            SDCardUtil.writeBleLog("监测单为空", Constants.BLE_OTHER_LOG);
            return;
        }
        SDCardUtil.writeBleLog("监测单：" + currOrderData.getCustodyNo() + "，监测单状态：" + OrderStatusTransfer.getStatusDesc(currOrderData.getStatus()) + "，监测时长：" + Constants.AUTO_END_MONITOR_TIME_HOUR
                + "小时，补传状态：" + OrderStatusTransfer.getFillStatusDesc(status), Constants.BLE_OTHER_LOG);
        // Status 3 is set by resetLocalParam(true) after a successful upload. Neither 3 nor 5
        // starts a new run.
        if (currOrderData.getStatus() == 3) {
            SDCardUtil.writeBleLog("结束监测单成功", Constants.BLE_OTHER_LOG);
            return;
        }
        if (currOrderData.getStatus() == 5) {
            SDCardUtil.writeBleLog("监测单上传成功且已寄回主机", Constants.BLE_OTHER_LOG);
            return;
        }

        // While the keep-monitoring dialog is up, no backfill starts.
        if (validEcgTimeMoreThanTenHourDialog != null && validEcgTimeMoreThanTenHourDialog.isShowing()) {
            SDCardUtil.writeBleLog("还需监测N小时，不再补传，直接弹出还需监测N小时弹框", Constants.BLE_OTHER_LOG);
            return;
        }

        long startTime = TimeUtils.string2Milliseconds(currOrderData.getStartTime());
        long endTime = System.currentTimeMillis();
        if ((currOrderData.getStatus() == 2 || currOrderData.getStatus() == 4) && !TextUtils.isEmpty(currOrderData.getEndTime())) {
            endTime = TimeUtils.string2Milliseconds(currOrderData.getEndTime());
        }
        // The monitoring time is measured from the start time to the current time. The order's end
        // time is used only in the status-4 checks below.
        long monitorTime = new Date().getTime() - startTime;
        long autoEndMonitorTime = Constants.AUTO_END_MONITOR_TIME_MILLIONS;
        boolean isHandEndMonitorTime = false;
        boolean isHourOut = false;
        // isHandEndMonitorTime needs the auto-end threshold to have passed, and for status 4 the
        // recorded end must also be at least that long after the start. isHourOut further needs
        // the maximum threshold. A status-4 order that ended before the auto threshold sets
        // neither flag, however late it is now.
        if (monitorTime >= autoEndMonitorTime &&
                (currOrderData.getStatus() != 4 || (endTime - startTime >= autoEndMonitorTime))) {
            isHandEndMonitorTime = true;

            if (monitorTime >= Constants.MAX_MONITOR_TIME_MILLIONS ||
                    (currOrderData.getStatus() == 4 && (endTime - startTime >= Constants.MAX_MONITOR_TIME_MILLIONS))) {
                isHourOut = true;
            }
        }

        SDCardUtil.writeBleLog("是否超过最大监测时长：" + isHandEndMonitorTime + "，监测单开始时间：" + currOrderData.getStartTime() + "，自动结束时长：" + Constants.AUTO_END_MONITOR_TIME_HOUR + "，当前时间：" + TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"), Constants.BLE_OTHER_LOG);

        // 监测中且未到自动结束时长时不补传数据
        if (currOrderData.getStatus() == 1
                && !isHandEndMonitorTime) {
            SDCardUtil.writeBleLog("监测中，未到最大自动结束监测时长", Constants.BLE_OTHER_LOG);
            return;
        }
        // Status 2 means the file backfill finished but the upload failed, so only the
        // resume-upload dialog is offered.
        if (currOrderData.getStatus() == 2) {
            SDCardUtil.writeBleLog("上传失败， 弹窗提示用户继续上传", Constants.BLE_OTHER_LOG);
            showLastUploadEcgFailDialog();
            return;
        }
        // From here a backfill starts. The fill status becomes 1 and the receive time is set to
        // now, so the watchdog's 10-second window counts from this point.
        lastUploadPercent = 0f;
        LocalApplication.getInstance().setToFillEcgProcessStatus(1);
        LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);
        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
        startCheckControlToFillEcgDataTask();
        dismissUploadSuccessResultDialog();
        dismissUploadFailResultDialog();
        String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
        // Without a saved device MAC, nothing is sent and no dialog is shown.
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }
        NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
        if (null != nortevexBleManagerByMac) {
            SDCardUtil.writeBleLog("蓝牙状态：isConnected = " + nortevexBleManagerByMac.isConnected() + "，isReady = " + nortevexBleManagerByMac.isReady(), Constants.BLE_OTHER_LOG);
        }
        // Commands are written only when the manager is both connected and ready. The service is
        // started first if it is not running, and the progress dialog is shown before the command
        // goes out.
        if (null != nortevexBleManagerByMac && nortevexBleManagerByMac.isConnected() && nortevexBleManagerByMac.isReady()) {
            // 服务未运行时先启动服务
            if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                NortevexBleService.startMe(mActivity);
            }
            showToFillEcgDataDialog();
            // Hosts for which greater316() returns 1 always get the close-business command (value
            // 2). Other hosts past the auto threshold but not the maximum get the sample-only
            // command (value 3), and the rest get close-business.
            if (HostMachineManager.getInstance().greater316() == 1) {
                byte[] data = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 2);
                nortevexBleManagerByMac.writeCmdData(data);
                LogUtils.writeSendCmdLog("012主机且版本>316或EP-3主机，关闭主机业务：" + CommonUtil.bytes2HexStr(data));
            } else {
                String monitorTimeStr = TimeUtil.convertLongToHMS(monitorTime);
                if (isHandEndMonitorTime && !isHourOut) {
                    byte[] data = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.SEND_DEVICE_COLLECT_NOT_SEND_DATA, (byte) 3);
                    nortevexBleManagerByMac.writeCmdData(data);
                    LogUtils.writeSendCmdLog("监测时长" + monitorTimeStr + "，仅采样不发送：" + CommonUtil.bytes2HexStr(data));
                } else {
                    byte[] data = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 2);
                    nortevexBleManagerByMac.writeCmdData(data);
                    LogUtils.writeSendCmdLog("监测时长" + monitorTimeStr + "，关闭主机业务：" + CommonUtil.bytes2HexStr(data));
                }
            }
        } else {
            // If the device is not ready, any half-open connection is dropped and a
            // scan-and-connect starts. The fill status stays 1, so the later BLE_ON_DEVICE_READY
            // event resets it to 0 and calls the check again.
            SDCardUtil.writeBleLog("补传命令检查，服务未启动", Constants.BLE_OTHER_LOG);
            if (null != nortevexBleManagerByMac && nortevexBleManagerByMac.isConnected()) {
                NortevexProductManager.getInstance(this).disConnectNortevexBle(macAddress, device -> SDCardUtil.writeBleLog("先断开蓝牙", Constants.BLE_OTHER_LOG));
            }
            NortevexProductManager nortevexProductManager = NortevexProductManager.getInstance(mActivity);
            nortevexProductManager.setNeedClearDataDevice(false);
            nortevexProductManager.setIsDfuModel(false);
            NortevexScanManager.getInstance(mActivity).startScanAndConnect(mActivity, macAddress);
            if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                NortevexBleService.startMe(mActivity);
            }
            showToFillEcgDataDialog();
        }
    }

    private boolean isTer012() {
        OrderData currOrderData = getCurrOrderData();
        // Picks the dialog text: tip_297 for model "TER012", tip_298 otherwise.
        return currOrderData != null && "TER012".equals(currOrderData.getDeviceModelNo());
    }

    /**
     * 显示补传进度弹窗
     */
    private void showToFillEcgDataDialog() {
        try {
            String tip;
            if (isTer012()) {
                tip = getString(R.string.tip_297);
            } else {
                tip = getString(R.string.tip_298);
            }
            // The static dialog is reused if it exists, so the progress already shown is kept
            // across restarts.
            if (null == fillUploadDialog) {

                fillUploadDialog = new FinishProgressDialog(mActivity, tip,
                        R.color.color_gray_646464, false, R.drawable.img_tofill_or_upload_ecg_data_top_bg);
            }
            fillUploadDialog.setCancel(false, false);
            fillUploadDialog.setCancelBtnBackground(R.drawable.img_common_btn_gray);
            // The cancel button is greyed out and disabled while data is transferred.
            fillUploadDialog.setCancelBtnIsClickAble(false);//补传、上传数据时不能取消弹窗
            // On devices for which DeviceUtil.isHuaWei() is true, the message is replaced with
            // content built by CommonUtil.getFillUploadTipContent.
            if (DeviceUtil.isHuaWei()) {
                CharSequence dialogMessage = CommonUtil.getFillUploadTipContent(this, tip);
                fillUploadDialog.setTextContent(dialogMessage);
            }
            fillUploadDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OrderData currOrderData = OrderManager.getInstance().getCurOrderData();
        if (currOrderData.getStatus() != 4 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(currOrderData)) {
            sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        }
    }

    private void updateFillProgress(float percent) {
        // The raw percentage is clamped to 1–100 and then mapped to 10 + p × 0.75. For example, 40
        // gives 40, 100 gives 85, and 0.5 becomes 1 and gives 10.75, leaving the band from 85%
        // upward for the later stages.
        if (percent < 1f) {
            percent = 1f;
        }
        if (percent > 100) {
            percent = 100;
        }
        // The value is formatted and parsed back, so a parse error is caught and logged with the
        // formatted text.
        String percentStr = CommonUtil.formatDouble(percent);
        try {
            if (null == getCurrOrderData()) {
                SDCardUtil.writeBleLog("补传中，未获取到监测单", Constants.FRAME_TO_FILL_ECG_DATA);
                return;
            }
            if (null != fillUploadDialog) {
                fillUploadDialog.setToFillProgress(Float.parseFloat(percentStr) * 75 / 100 + 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDCardUtil.writeBleLog("补传进度更新错误：" + percentStr + "\n" + e.getMessage(), Constants.FRAME_TO_FILL_ECG_DATA);
        }
    }


    /**
     * Hands the zip files and the log flag to the finish-order task. Its callbacks route the
     * result to showUploadResultDialog and the log uploads back to this activity.
     */
    private void endMonitorCheckAfterUploadSucc() {
        OrderData currOrderData = getCurrOrderData();

        UploadDatSuccThenFinishOrderTask.getInstance().setOnResultListener(new UploadDatSuccThenFinishOrderTask.OnFinishOrderListener() {
            @Override
            public void onUploadResult(boolean isShowDeviceBackIcon) {
                HomeActivityNew.this.showUploadResultDialog(isShowDeviceBackIcon, false, true);
            }

            @Override
            public void onStartUploadLogTask(OrderData currOrderData) {
                HomeActivityNew.this.startUploadLogTask(currOrderData);
            }

            @Override
            public void onUploadCurrLog() {
                UploadLogTask.getInstance().uploadCurrentDateLog();
            }
        }).checkCurrOrder(this, currOrderData, sourceEcgFileName, zipEcgFileName, hasUploadLogSuccess);
    }


    /**
     * @param isSuccess 是否上传成功
     */
    private void resetLocalParam(boolean isSuccess) {
        // Clears the saved connection type, the connected flag and the current MAC/name, and
        // broadcasts a disconnect whether or not an order exists.
        OrderData currOrderData = getCurrOrderData();
        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
        BleConnectChange data = new BleConnectChange();
        data.setMacAddress(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
        data.setDeviceName(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
        data.setBleConnected(false);
        sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, data);
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);
        LocalDataManager.saveCurrMacName("", "");
        if (null != currOrderData) {
            // On success the order gets status 3 and offsets of -1, and the host MAC and SN are
            // cleared. On failure it gets status 2, which later routes retries to the upload-only
            // path.
            if (isSuccess) {
                sendData(C.EventCode.UPLOAD_ECG_DATA_RESULT, true);
                currOrderData.setStartOffset(-1);
                currOrderData.setEndOffset(-1);
                currOrderData.setStatus(3);
                LocalApplication.getInstance().setCurrentOrderData(currOrderData);
                LocalDataManager.saveCurrHostMac("");
                LocalDataManager.saveCurrHostSN("");
                OrderManager.getInstance().updateOrderData(currOrderData);

                long endTime = System.currentTimeMillis();
                // A stored upload start time turns into an elapsed duration, which is logged and
                // written back under the same key. For example, a start of 1,000,000 and a current
                // time of 1,600,000 store 600,000.
                long startTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "uploadMonitorTime" + currOrderData.getCustodyNo(), 0);
                if (startTime != 0) {
                    String endMonitorTime = "监测单上传成功时间==" + TimeUtils.getCurTimeString();
                    SDCardUtil.writeBleLog(endMonitorTime, Constants.BLE_OTHER_LOG);
                    SDCardUtil.writeCommonLog(endMonitorTime, Constants.BLE_CONNECT_TIME_LOG + "_" + currOrderData.getCustodyNo());
                    endTime = endTime - startTime;
                    String currTime = CommonUtil.getFormatTimeByMillions(endTime);
                    PreferencesUtils.putLong(LocalApplication.getInstance(), "uploadMonitorTime" + currOrderData.getCustodyNo(), endTime);
                    SDCardUtil.writeCommonLog("监测单上传成功总耗时==" + currTime, Constants.BLE_CONNECT_TIME_LOG + "_" + currOrderData.getCustodyNo());
                }
            } else {
                sendData(C.EventCode.UPLOAD_ECG_DATA_RESULT, false);
                currOrderData.setStatus(2);
                LocalApplication.getInstance().setCurrentOrderData(currOrderData);
                OrderManager.getInstance().updateOrderData(currOrderData);
                long endTime = System.currentTimeMillis();
                long startTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "uploadMonitorTime" + currOrderData.getCustodyNo(), 0);
                if (startTime != 0) {
                    String endMonitorTime = "监测单上传失败时间==" + TimeUtils.getCurTimeString();
                    SDCardUtil.writeBleLog(endMonitorTime, Constants.BLE_OTHER_LOG);
                    SDCardUtil.writeCommonLog(endMonitorTime, Constants.BLE_CONNECT_TIME_LOG + "_" + currOrderData.getCustodyNo());
                    endTime = endTime - startTime;
                    String currTime = CommonUtil.getFormatTimeByMillions(endTime);
                    PreferencesUtils.putLong(LocalApplication.getInstance(), "uploadMonitorTime" + currOrderData.getCustodyNo(), endTime);
                    SDCardUtil.writeCommonLog("监测单上传失败总耗时==" + currTime, Constants.BLE_CONNECT_TIME_LOG + "_" + currOrderData.getCustodyNo());
                }
            }
        }
    }

    /**
     * 显示上传结果
     *
     * @param isSuccess           是否上传成功
     * @param showDeviceBackTip   是否显示寄回主机按钮
     * @param isUploadEcgFileFail 是否为心电文件上传失败
     */
    final void showUploadResultDialog(final boolean isSuccess, final boolean showDeviceBackTip, final boolean isUploadEcgFileFail) {
        // Sends every outcome to one dialog flow on the UI thread; the parameters choose the
        // success text, the device-back tip and the re-upload or retry wording.
        DebugLog.d("上传结果弹窗：" + isSuccess + "," + showDeviceBackTip + "," + isUploadEcgFileFail);
        HomeActivityNew.this.runOnUiThread(() -> {
            // 停止补传进度流
            OrderData currOrderData = getCurrOrderData();
            int progressValue = 0;//进度条进度
            // The progress dialog closes only on success, on a missing order, on status 2, or
            // after three retries. During automatic retries it stays open and keeps its progress,
            // which is copied into the failure dialog.
            if ((isSuccess || null == currOrderData
                    || currOrderData.getStatus() == 2
                    || uploadRetryCount >= 3) && null != fillUploadDialog) {
                progressValue = fillUploadDialog.getProgress();
                fillUploadDialog.dismissDialog();
                fillUploadDialog = null;
            }
            // With no order, or with status 3 or 5, nothing more is shown.
            if (null == currOrderData || currOrderData.getStatus() == 3 ||
                    currOrderData.getStatus() == 5) {
                SDCardUtil.writeBleLog("当前已寄回主机，无需再弹出寄回主机弹框", Constants.BLE_OTHER_LOG);
                return;
            }
            if (isSuccess) {
                NewLoadingDialogUtils.getInstance().closeDialog();

                // An order with an activation code sends a type 4 member event.
                if (!StringUtils.isEmpty(currOrderData.getActivationCode())) {
                    UploadMemberEventRecordEvent memberIntera = new UploadMemberEventRecordEvent();
                    memberIntera.setType(4);
                    sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, memberIntera);
                }

                // Pending user-event records (upload status 1) are uploaded first with a type 2
                // event. The success dialog then waits for a type 3 event in customEvent; with no
                // pending records it is shown at once.
                List<UserEventRecord> userEventRecordList = OrderManager.getInstance().getAllUserEventRecordByCustodyNoAndUploadStatus(currOrderData.getCustodyNo(), 1);
                if (null != userEventRecordList && userEventRecordList.size() > 0) {
                    UploadMemberEventRecordEvent eventRecord = new UploadMemberEventRecordEvent();
                    eventRecord.setType(2);//上传用户事件记录
                    eventRecord.setUserEventRecordList(userEventRecordList);
                    sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, eventRecord);
                } else {
                    showEndMonitorSuccessDialog();
                    uploadRetryCount = 0;
                }
            } else {
                // Trace with a status other than 2: failures 1, 2 and 3 raise the counter to 1, 2
                // and 3 and retry each time. The fourth failure sees 3, resets it to 0 and shows
                // this dialog.
                if (currOrderData.getStatus() == 2 || uploadRetryCount >= 3) {
                    uploadRetryCount = 0;
                    NewLoadingDialogUtils.getInstance().closeDialog();

                    // Only file-upload failures mark the order as status 2 locally. Processing
                    // failures keep their status so that retrying runs the backfill again.
                    if (isUploadEcgFileFail) { // 心电文件上传失败时本地将监测单置为上传失败
                        resetLocalParam(false);
                    }
                    dismissValidEcgTimeMoreThanTenHourDialog();
                    dismissUploadSuccessResultDialog();
                    dismissUploadFailResultDialog();

                    String dialogMessage = getString(R.string.tip_303);


                    int progressImgId;
                    if (isUploadEcgFileFail) {
                        dialogMessage = getString(R.string.tip_304);
                        progressImgId = R.drawable.img_upload_ecg_data_fail;
                    } else {
                        progressImgId = R.drawable.img_process_ecg_data_fail;
                    }
                    uploadFailResultDialog = new CustomCommonConfirmFiveDialog(mActivity, dialogMessage, R.color.color_gray_646464, showDeviceBackTip, progressImgId);
                    uploadFailResultDialog.setProgressValue(progressValue);
                    // The battery value comes from the home fragment's power field when index 0 is
                    // a HomeFragment_New.
                    Fragment fragmentTmp = mFragmentList.get(0);
                    if(fragmentTmp instanceof HomeFragment_New){
                        HomeFragment_New fragment = (HomeFragment_New)fragmentTmp;
                        uploadFailResultDialog.setBatteryValue(fragment.power);
                    }
                    if (isUploadEcgFileFail) {
                        uploadFailResultDialog.setCancelBtnText(getString(R.string.upload_ecg_data_again));
                    } else {
                        uploadFailResultDialog.setCancelBtnText(getString(R.string.tip_305));
                    }
                    uploadFailResultDialog.setConfirmBtnText(getString(R.string.tip_306));
                    // The confirm button is hidden, although its listener below is still set to
                    // re-upload.
                    uploadFailResultDialog.setShowConfirmBtn(false);
                    if (isUploadEcgFileFail) {
                        uploadFailResultDialog.setBottomLine(false);
                    } else {
                        uploadFailResultDialog.setBottomLine(true);
                    }
                    uploadFailResultDialog.setMessageClickAble(true);
                    uploadFailResultDialog.setCancel(false, false);
                    uploadFailResultDialog.showDialog();
                    uploadFailResultDialog.setCancelClickListener(() -> {
                        uploadFailResultDialog = null;
                        // 重传 | 重试
                        SDCardUtil.writeBleLog("继续处理，监测单状态：" + OrderStatusTransfer.getStatusDesc(currOrderData.getStatus()), Constants.BLE_OTHER_LOG);
                        // Status 2 only re-uploads the file; any other status restarts the full
                        // check through continueUpload.
                        if (currOrderData.getStatus() == 2) {
                            NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
                            HomeActivityNew.this.disConnectBleAndUploadMonitorFile();
                        } else {
                            continueUpload();
                        }

                    });
                    uploadFailResultDialog.setConfirmClickListener(() -> {
                        uploadFailResultDialog = null;
                        NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
                        HomeActivityNew.this.disConnectBleAndUploadMonitorFile();
                    });
                    uploadFailResultDialog.setMessageClickListener(() -> {
                        // The failure-reason screen opens only for processing failures and
                        // receives the progress, battery and Bluetooth values.
                        if (!isUploadEcgFileFail) {
                            Intent intent = new Intent(mActivity, UploadEcgFailReasonActivity.class);
                            intent.putExtra(UploadEcgFailReasonActivity.progressValueStr, uploadFailResultDialog.progressValue);
                            intent.putExtra(UploadEcgFailReasonActivity.batteryValueStr, uploadFailResultDialog.batteryValue);
                            intent.putExtra(UploadEcgFailReasonActivity.bluetoothStatusStr, bluetoothStatus);

                            startActivity(intent);
                        }

                    });
                    sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
                    SDCardUtil.writeLog("进度条进度：" + uploadFailResultDialog.progressValue + "电池电量：" + uploadFailResultDialog.batteryValue + "蓝牙连接情况：" + bluetoothStatus, Constants.CRASH_LOG);
                    // The log flag is cleared so the following task uploads the logs for this
                    // failed order.
                    hasUploadLogSuccess = false;
                    startUploadLogTask(currOrderData);
                } else {
                    // Below three retries, the counter grows and the run restarts without showing
                    // any dialog.
                    uploadRetryCount++;
                    LogUtils.writeOtherLog("上传失败重试第" + uploadRetryCount + "次");
                    continueUpload();
                }
            }
        });
    }

    private void continueUpload() {
        lastUploadPercent = 0f;
        // The fill status must return to 0 first, otherwise checkMonitorAndValidEcgData(long)
        // refuses to start while status 1 remains.
        LocalApplication.getInstance().setToFillEcgProcessStatus(0);
        checkMonitorAndValidEcgData();
    }

    /**
     * 显示结束监测成功
     */
    public void showEndMonitorSuccessDialog() {
        // The order is read before clearOrderData below, so the dialog's button still has the
        // custody and device numbers.
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        dismissValidEcgTimeMoreThanTenHourDialog();
        dismissUploadFailResultDialog();
        dismissUploadSuccessResultDialog();

        if (null == orderData) {// 监测单不存在后直接返回
            return;
        }
        // The text and button depend on whether the device has to be sent back: tip_301 with
        // tip_269, or tip_302 with a plain confirm.
        String endMonitorSuccessTip = orderData.getIsNeedBackDevice() ? getString(R.string.tip_301) : getString(R.string.tip_302);
        String endMonitorSuccessCancelTip = orderData.getIsNeedBackDevice() ? getString(R.string.tip_269) : getString(R.string.confirm);
        uploadSuccessResultDialog = new CustomCommonConfirmFourDialog(mActivity, endMonitorSuccessTip, R.color.color_gray_646464, false, R.drawable.img_upload_ecg_data_success);

        uploadSuccessResultDialog.setCancelBtnText(endMonitorSuccessCancelTip);
        uploadSuccessResultDialog.setCancel(false, false);
        uploadSuccessResultDialog.showDialog();
        uploadSuccessResultDialog.setCancelClickListener(() -> {
            uploadSuccessResultDialog = null;
            // The button opens DeviceBackActivity with the device and custody numbers and intent
            // type 1; otherwise it refreshes the home tab.
            if (orderData.getIsNeedBackDevice()) {
                Intent intent = new Intent(mActivity, DeviceBackActivity.class);
                intent.putExtra(DeviceBackActivity.DEVICE_NO_KEY, orderData.getDeviceNo());
                intent.putExtra(DeviceBackActivity.CUSTODY_NO_KEY, orderData.getCustodyNo());
                intent.putExtra(DeviceBackActivity.INTENT_TYPE_KEY, 1);
                startActivity(intent);
            } else {
                sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(1));
            }
        });

        // After the dialog is set up, the session is cleared: the order, task state, fill counters
        // and fill status, then refreshes for tabs 4 and 2, and the host versions are emptied.
        AccountManager.clearOrderData();
        resetTasks();
        LocalApplication.getInstance().setCurrentToFillCount(1);
        LocalApplication.getInstance().setTotalNeedToFillCount(0);
        LocalApplication.getInstance().setToFillEcgProcessStatus(0);

        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(4));

        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(2));

        sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        NortevexScanManager.getInstance(mActivity).stopScan();


        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "");
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, "");

        // Runs last and marks the order as status 3 locally through the success branch.
        resetLocalParam(true);
    }

    /**
     * 清空信息
     */
    private void resetTasks() {
        // Clears the parser, the local object database, the finish-order and database tasks, and
        // the stored firmware version.
        EcgDataParser.getInstance().reset();
        resetObjectDB();
        RequestFinishOrderTask.getInstance().cancelTask();
        DBManageTask.getInstance().cancel();
        HostMachineManager.getInstance().resetFWVersion();
    }

    private OrderData getCurrOrderData() {
        // Reads the application's cached order first. On a miss it loads the order from
        // OrderManager and caches the result, which may be null.
        OrderData currOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (null == currOrderData) {
            currOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currOrderData);
        }
        return currOrderData;
    }

    /**
     * 清空Object本地数据库
     */
    private void resetObjectDB() {
        OBRepo.instance.reset();
    }

    /**
     * Each dismiss helper also nulls its field, so later null and isShowing checks see the dialog
     * as gone.
     */
    private void dismissUploadFailResultDialog() {
        if (null != uploadFailResultDialog) {
            uploadFailResultDialog.dismissDialog();
            uploadFailResultDialog = null;
        }
    }

    private void dismissUploadSuccessResultDialog() {
        if (null != uploadSuccessResultDialog) {
            uploadSuccessResultDialog.dismissDialog();
            uploadSuccessResultDialog = null;
        }
    }

    private void dismissValidEcgTimeMoreThanTenHourDialog() {
        if (null != validEcgTimeMoreThanTenHourDialog) {
            validEcgTimeMoreThanTenHourDialog.dismissDialog();
            validEcgTimeMoreThanTenHourDialog = null;
        }
    }

    private void dismissFillUploadDialog() {
        if (null != fillUploadDialog) {
            fillUploadDialog.dismissDialog();
            fillUploadDialog = null;
        }
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key needs two presses within 2000 ms. For example, presses at 0 s and 1.5 s
            // exit, while a second press at 2.5 s only shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showToast(this, getString(R.string.tip_287));
                mExitTime = System.currentTimeMillis();
            } else {
                // Every activity held by ActivityCollector is finished before the default back
                // handling runs.
                ActivityCollector.finishAll();
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returns true to the base class's event-bus query; customEvent and
        // reloadUnReadMsgDataEvent depend on that registration.
        return true;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_home;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared state is cleared before the singleton tasks are cancelled; those tasks were
        // given listeners that call back into this activity.
        resetAllParams();
        UploadDatTask.getInstance().cancel();
        UploadLogTask.getInstance().cancel();
        CheckEcgValidTask.getInstance().cancel();
        cancelControlToFillEcgDataTask();
        RequestFinishOrderTask.getInstance().cancelTask();
        DBManageTask.getInstance().cancel();
    }

    private void resetAllParams() {
        // The fill status is reset to 0, so the next instance is not blocked by the running-state
        // guard.
        LocalApplication.getInstance().setToFillEcgProcessStatus(0);
        // The static dialog fields are cleared with the rest, so a new instance starts without
        // stale dialogs.
        fillUploadDialog = null;
        uploadSuccessResultDialog = null;
        uploadFailResultDialog = null;
        validEcgTimeMoreThanTenHourDialog = null;
        lastUploadEcgFailDialog = null;
        UpdateManager.getInstance().reset();
        LocalApplication.getInstance().setToFillEcgData(null);
        //检查是否升级的地方，归零
        LocalApplication.getInstance().setCheckUpdateApp(true);
        LocalApplication.getInstance().setHasClickUpdateCloseBtn(false);
    }
}
