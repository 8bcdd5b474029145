/*
 * Runs the three-tab home screen and drives the end-of-monitoring pipeline for the current order.
 * The pipeline pulls the missing ECG data from the device over Bluetooth, fetches device and user
 * events, and checks how much valid ECG data there is. It then disconnects, zips the ECG file and
 * uploads it in blocks, and finally closes the order on the server. Event-bus events arriving in
 * customEvent start and advance this flow. Each stage passes the next one as the callback of
 * finishProgressDialog.setToFillProgress at 85, 90, 95 and 99, while transfer progress fills the
 * bar between 10 and 85. State is shared through LocalApplication (to-fill status 0, 1 or 2,
 * counters, current order) and preferences keyed by custody number, and every failure ends in
 * showUploadResultDialog, which offers a retry and starts a log upload.
 */
package com.nortevex.ecgtoc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.blankj.utilcode.utils.NetworkUtils;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.viewpager.VpFragmentAdapter;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.ToFillEcgData;
import com.nortevex.ecgtoc.bean.dao.UploadLogData;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.callback_impl.OnPageChangeListenerImpl;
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
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ZIPManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.activity.other.DeviceBackActivity;
import com.nortevex.ecgtoc.ui.activity.scankit.DefinedActivity;
import com.nortevex.ecgtoc.ui.common.UploadEcgFailReasonActivity;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment;
import com.nortevex.ecgtoc.ui.fragment.MineFragment;
import com.nortevex.ecgtoc.ui.fragment.MonitorRecordFragment;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.ConvertUtils;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceUtil;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.upload.FileUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFiveDialog;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.ecgtoc.widget.CustomViewPager;
import com.nortevex.ecgtoc.widget.FinishProgressDialog;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.FileLengthReq;
import com.nortevex.lib.bean.api.MonitoringOrderRep;
import com.nortevex.lib.bean.api.MonitoringOrderReq;
import com.nortevex.lib.bean.api.UpdateDeviceHourStatusRequestBean;
import com.nortevex.lib.bean.api.UploadFileLogResultBean;
import com.nortevex.lib.bean.api.UploadLogResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.NetworkApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.NewLoadingDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";

    /**
     * Time of the last back press that only showed the exit toast. onKeyDown compares against it,
     * so a second press within 2000 ms closes every activity.
     */
    private long mExitTime;
    /**
     * Bound through the ButterKnife annotation, so it is only usable after binding. initData and
     * initEvent both read it, and the radio-group listener moves it to the selected page.
     */
    @BindView(R.id.container)
    CustomViewPager mViewPager;
    private RadioGroup radioGroup;
    private RadioButton rb_home;
    private RadioButton rb_monitor_record;
    private RadioButton rb_mine;

    /**
     * Page order is fixed by initData: 0 home, 1 monitor record, 2 mine. showUploadResultDialog
     * relies on index 0 being the HomeFragment when it reads the battery power.
     */
    private List<Fragment> mFragmentList;
    private VpFragmentAdapter mVpFragmentAdapter;

    /**
     * Public first-entry flags, one per tab. The radio-group listener skips the
     * REFRESH_TAB_FRAGMENT_DATA event on the first selection of each tab and clears the flag
     * afterwards, so only later returns to a tab trigger a refresh.
     */
    public boolean isFistEnterHome = true;
    public boolean isFistEnterMonitorRecord = true;
    public boolean isFistEnterMine = true;
    /**
     * Static, so it outlives a single instance of this screen. showToFillEcgDataDialog creates it
     * lazily, and every pipeline stage checks it for null before calling setToFillProgress.
     * showUploadResultDialog, the dismiss helper and resetAllParams set it back to null.
     */
    public static FinishProgressDialog finishProgressDialog;
    /**
     * Static like the progress dialog. It is checked by showLastUploadEcgFailDialog and dismissed
     * on resume once the order reaches status 5.
     */
    public static CustomCommonConfirmFourDialog uploadSuccessResultDialog;
    /**
     * Non-null while a failure dialog is shown. The BLE_ON_DEVICE_READY case tests it, so an open
     * failure dialog blocks automatic restarts until the user taps retry.
     */
    private CustomCommonConfirmFiveDialog uploadFailResultDialog;
    private CustomCommonConfirmFourDialog validEcgTimeMoreThanTenHourDialog;
    private CustomCommonConfirmFourDialog lastUploadEcgFailDialog;

    /**
     * Watchdog for the to-fill stage, built by startCheckControlToFillEcgDataTask and torn down by
     * cancelControlToFillEcgDataTask. The future is kept so the running task can be cancelled as
     * well.
     */
    private ScheduledExecutorService controlToFillEcgDataExecutorService = null;
    private ScheduledFuture<?> controlToFillEcgDataScheduledFuture = null;

    /**
     * Each pair of HandlerThread and Handler below is recreated on every start. The old thread is
     * quit first, and onDestroy removes pending runnables and quits all three threads.
     */
    private HandlerThread endMonitorHandlerThread;
    private Handler endMonitorHandler;

    private HandlerThread toProcessValidEcgHandlerThread;
    private Handler toProcessValidEcgHandler;

    private HandlerThread uploadLogHandlerThread;
    private Handler uploadLogHandler;

    /**
     * The raw ECG file found by endMonitorBackgroundRunnable. endMonitor sends its name to the
     * server as the ECG file name.
     */
    private File sourceEcgFileName;
    /**
     * The zip built from the raw file. endMonitor sends its name, or an empty string when it is
     * null or no longer on disk.
     */
    private File zipEcgFileName;

    /**
     * Resume cursor for the block upload: totalOffset is the zip length, and currentOffset starts
     * at the byte count the server reports in getFileLength. It then grows by each acknowledged
     * block until it reaches totalOffset.
     */
    private long totalOffset = 0;
    private long currentOffset = 0;
    private int blockLength = Constants.BLOCK_LENGTH;
    private File uploadFile = null;
    /**
     * Block currently in flight. Its length, not blockLength, is what currentOffset advances by,
     * so a short final block is counted correctly.
     */
    private byte[] mBlock = null;
    /**
     * Model number reported by the server in getStartMonitoringCustodyOrder. checkEndCustodyOrder
     * uses it as the third fallback when neither the saved device name nor the stored order yields
     * one.
     */
    private String currentDeviceModelNo = "";
    /**
     * Gate for the log upload: uploadLogBackgroundRunnable skips the work once a log upload has
     * succeeded. showUploadResultDialog clears it on every failure so each failure sends a fresh
     * log.
     */
    private boolean hasUploadLogSuccess = false;
    private boolean savedInstanceStateIsNull = true;
    /**
     * Set by the BLE_ACTION_CONNECT_CHANGE case and passed to the fail-reason screen from the
     * failure dialog.
     */
    boolean bluetoothStatus = false;//true：已连接 false：未连接
    /**
     * Static floor for the shown to-fill percentage, so the bar never moves backwards.
     * checkMonitorAndValidEcgData and the retry button reset it to 0 before a new run.
     */
    public static float lastUploadPercent;

    public static void start(Context context) {
        // A receiver or service has no task of its own to open the screen in.
        int task = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        // The build flag decides which home screen class is opened. Both branches add the same
        // new-task flag computed above.
        if (BuildConfig.newVersion) {
            Intent intent = new Intent(context, HomeActivityNew.class).addFlags(task);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, HomeActivity.class).addFlags(task);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the keep-screen-on flag is already on the window when the
        // base class builds the content. The display then stays on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Applies the saved language through the application context after the base setup has run.
        LanguageUtils.initLanguage(LocalApplication.getInstance());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        /*底部tab切换*/
        radioGroup = findViewById(R.id.radioGroup);
        rb_home = findViewById(R.id.rb_home);
        rb_monitor_record = findViewById(R.id.rb_monitor_record);
        rb_mine = findViewById(R.id.rb_mine);
        // Each case sets the 1-based HomeFragment.currentTabIndex, sends a refresh unless this is
        // the first entry, and moves the pager only when the index differs. For example, the first
        // tap on records sets the index to 2, sends nothing, clears isFistEnterMonitorRecord and
        // moves mCurrentItem from 0 to 1. Later taps also send RefreshTabDataEvent(2).
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        HomeFragment.currentTabIndex = 1;
                        if (!isFistEnterHome) {
                            sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(1));
                        }
                        isFistEnterHome = false;
                        if (mCurrentItem != 0) {
                            mCurrentItem = 0;
                            mViewPager.setCurrentItem(mCurrentItem);
                        }
                        break;
                    case R.id.rb_monitor_record:
                        HomeFragment.currentTabIndex = 2;
                        if (!isFistEnterMonitorRecord) {
                            sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(2));
                        }
                        isFistEnterMonitorRecord = false;
                        if (mCurrentItem != 1) {
                            mCurrentItem = 1;
                            mViewPager.setCurrentItem(mCurrentItem);
                        }
                        break;
                    case R.id.rb_mine:
                        HomeFragment.currentTabIndex = 3;
                        if (!isFistEnterMine) {
                            sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(3));
                        }
                        isFistEnterMine = false;
                        if (mCurrentItem != 2) {
                            mCurrentItem = 2;
                            mViewPager.setCurrentItem(mCurrentItem);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // The home page is shown first without a tap, so its flag is cleared here. The first tap
        // back on home then sends a refresh.
        isFistEnterHome = false;
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new MonitorRecordFragment());
        mFragmentList.add(new MineFragment());
        mVpFragmentAdapter = new VpFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mVpFragmentAdapter);
        // A limit of 2 with three pages keeps every fragment alive. This means
        // mFragmentList.get(0) stays the live HomeFragment whose power value the failure dialog
        // reads.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Pager index 0 to 2, kept in step with the checked radio button by the listener in initView
     * and by setAppearStyle.
     */
    private int mCurrentItem = 0;

    @Override
    public void initEvent() {
        //关闭切页动画
        mViewPager.setScrollAnimation(false);
        //禁止滑动
        mViewPager.setScanScroll(false);
        // The page listener is attached only when the pager reports that swiping is allowed. When
        // it is, a swipe records the new index and checks the matching radio button.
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
     * Maps a pager index to its radio button. Checking the button fires onCheckedChanged, which
     * finds mCurrentItem already equal and does not move the pager a second time, so there is no
     * loop between the two listeners.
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getCurrOrderData falls back to the database and caches the result. Without any order
        // there is no dialog state to correct.
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) {
            return;
        }
        //补传数据回到前台时判断如果当前有失败弹框则移除
        if (currOrderData.getStatus() == 3) {
            dismissUploadFailResultDialog();
        }
        // Status 5 closes a success dialog that may still be open from before the app went to the
        // background.
        if (currOrderData.getStatus() == 5) {
            dismissUploadSuccessResultDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download-permission request is handed to the shared helper with its own tip text.
        if (requestCode == HomeFragment.REQUEST_CODE_DOWNLOAD_APK_EXTERNAL_STORAGE) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, getString(R.string.tip_24));
        }
        if (requestCode == HomeFragment.SCAN_CONNECT_DEVICE_REQUEST_CODE) {
            // isGrant starts true only for a non-empty result, and any single denial clears it. An
            // empty array, which Android delivers when the request is interrupted, is therefore
            // never treated as granted.
            boolean isGrant = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGrant = false;
                    break;
                }
            }
            if (isGrant) {
                Intent intent = new Intent(mActivity, DefinedActivity.class);
                startActivity(intent);
            } else if (grantResults.length == 4) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED && grantResults[2] != PackageManager.PERMISSION_GRANTED && grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                    PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_288));
                } else if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mActivity, permissions[2]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, permissions[3]) != PackageManager.PERMISSION_GRANTED) {
                        PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_290));
                    }
                } else {
                    PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_289));
                }
            } else {
                // For other result lengths, the live state of the first two permissions decides:
                // if either is missing the tip is tip_289, otherwise tip_801. The lookup assumes
                // at least two entries in permissions.
                if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                    PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_289));
                } else if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                    PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_801));
                } else {
                    PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_290));
                }
            }
        }
        // The remaining request codes each map straight to one tip string. Codes 108 and 109 share
        // the same text.
        if (requestCode == 106) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_291));
        }
        if (requestCode == 107) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_292));
        }
        if (requestCode == 108 || requestCode == 109) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_293));
        }
        if (requestCode == 110) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_294));
        }
    }

    /**
     * Delivered on the main thread, so every case may touch views and dialogs directly. The order
     * is read once before the switch, and cases that need it return early when it is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (customEvent == null) {
            return;
        }
        OrderData currOrderData = getCurrOrderData();
        switch (customEvent.getCode()) {
            //蓝牙连接状态改变
            case C.EventCode.BLE_ACTION_CONNECT_CHANGE:
                // The cast assumes the event carries a BleConnectChange. The flag is stored before
                // the early returns so the failure screen always sees the latest state.
                BleConnectChange connectChange = (BleConnectChange) customEvent.getData();
                bluetoothStatus = connectChange.isBleConnected();
                if (!connectChange.isBleConnected()) {//true：已连接 false：未连接
                    if (currOrderData == null) {
                        return;
                    }

                    // A disconnect becomes a to-fill failure only while a to-fill run is active
                    // (status 1), the order is in status 2 or 4, and the progress dialog is
                    // showing. In any other state it is ignored here.
                    if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1) {
                        if (currOrderData.getStatus() == 2 || currOrderData.getStatus() == 4) {
                            if (finishProgressDialog != null && finishProgressDialog.isShowingDialog()) {
                                showUploadResultDialog(false, true, false);
                            }
                        }
                    }
                }
                break;

            //结束监测
            case C.EventCode.END_MONITOR_AND_TO_FILL_ECG_COMPLETE:
                // This counter bounds the re-requests in the ACTION_PROCESS_EVENT_COMPLETE case,
                // so it is set back to 0 before the first request. The flow then moves to the
                // device-event stage at 85.
                LocalApplication.getInstance().setToFillDeviceEventCount(0);
                startToFillDeviceEvent();

                Log.e("ToFillFlow", "END_MONITOR_AND_TO_FILL_ECG_COMPLETE");

                break;
            case C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN:
                // The payload is read as a Boolean. A false value fails the run under the same
                // status and order checks as a disconnect, but without requiring the progress
                // dialog to be showing.
                boolean toFillSuccess = (boolean) customEvent.getData();
                if (!toFillSuccess) {
                    if (currOrderData == null) {
                        return;
                    }
                    if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1) {
                        if (currOrderData.getStatus() == 2 || currOrderData.getStatus() == 4) {
                            showUploadResultDialog(false, true, false);
                        }
                    }
                }
                break;

            //补传数据成功并且结束监测单成功之前上传用户事件完成通知显示等待出心电报告弹框
            case C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT:
                UploadMemberEventRecordEvent eventRecordEvent = (UploadMemberEventRecordEvent) customEvent.getData();
                // Only type 3 is handled here. showUploadResultDialog sends type 2 with pending
                // user events, and the success dialog waits for this type 3 event.
                if (eventRecordEvent.getType() == 3) {
                    DebugLog.e(TAG, "补传数据成功并且结束监测单成功之前上传用户事件完成通知显示等待出心电报告弹框===");
                    showEndMonitorSuccessDialog();
                }
                break;

            case C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE:
                //首页结束监测之后补传数据相关逻辑检查
                EndMonitorEvent endMonitorEvent = (EndMonitorEvent) customEvent.getData();
                // A null payload is ignored. Otherwise the full check-and-restart entry point
                // runs, and it returns at once if a run is already active.
                if (endMonitorEvent != null) {
                    DebugLog.e(TAG, "首页结束监测单之后补传数据相关逻辑检查====");
                    SDCardUtil.writeBleLog("首页结束监测单之后补传数据相关逻辑检查====", Constants.FRAME_TO_FILL_ECG_DATA);
                    checkMonitorAndValidEcgData();
                }
                break;
            case C.EventCode.CHANGE_BOTTOM_TAB_EVENT:
                //首页跳转到tab1
                ChangeHomeTabEvent changeHomeTabEvent = (ChangeHomeTabEvent) customEvent.getData();
                if (changeHomeTabEvent != null) {
                    // Only type 1 is handled. Checking the home button goes through the initView
                    // listener, which also sends the tab refresh.
                    if (changeHomeTabEvent.getType() == 1) {
                        rb_home.setChecked(true);
                    }
                }
                break;
            case C.EventCode.ACTION_PROCESS_EVENT_COMPLETE:
                //主机拍一拍事件处理完成后存储APP用户拍一拍数据
                DebugLog.e(TAG, "拍一拍主机用户事件处理完成，开始存储APP用户拍一拍数据===");
                // This counter is what bounds the re-requests below. Case 47 sets it back to 0
                // before the first request.
                LocalApplication.getInstance().setToFillDeviceEventCount(LocalApplication.getInstance().getToFillDeviceEventCount() + 1);
                // The 0003 file holds the device events fetched after the transfer. Its name
                // includes the custody number when an order is stored, otherwise a bare fallback
                // name is used.
                OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
                File customFilePath;
                if (curOrderData != null) {
                    customFilePath = OrderManager.getInstance().getCustomFilePath(curOrderData.getCustodyNo() + "_0003");
                } else {
                    customFilePath = OrderManager.getInstance().getCustomFilePath("0003");
                }
                DebugLog.e("拍一拍主机用户事件处理完成,文件长度==" + customFilePath.length() + ",主机最大序号长度==" + (curOrderData != null ? curOrderData.getMaxToFillDeviceEventSeq() * 6 : "null"));
                //文件长度与主机最大序号不符时重新获取主机事件
                if (curOrderData != null && customFilePath.exists()
                        && customFilePath.length() != curOrderData.getMaxToFillDeviceEventSeq() * 6
                        && LocalApplication.getInstance().getToFillDeviceEventCount() <= Constants.MAX_COUNT_PROCESS_DEVICE_EVENT) {
                    if (customFilePath.exists()) {
                        customFilePath.delete();
                    }
                    startToFillDeviceEvent();
                    break;
                }
                // Rebuilds the 0002 user-event file and then moves on to the 90 stage, which
                // decides between upload and a validity check.
                startDianYiDian();
                DebugLog.e(TAG, "存储APP用户拍一拍数据处理完成，开始后续结束监测单操作===");
                toProcessAllTaskDataCompleteAfter();
                break;
            case C.EventCode.UPDATE_DEVICE_MAX_MONITOR_TIME_EVENT:
                // The server call clears the need-update flags on both the order and the account
                // when it succeeds.
                updateDeviceMaxMonitorTimeInfo();
                break;
            //判断单的监测时长是否已超过最大监测时长
            case C.EventCode.BLE_ON_DEVICE_READY:
                boolean checkIsMoreThanMaxMonitorHourNew = CommonUtil.checkIsMoreThanMaxMonitorHourNew(currOrderData);

                if (currOrderData == null) {
                    return;
                }
                long delayValidTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + currOrderData.getCustodyNo(), 0);
                boolean reachDelayTime = false;
                if (delayValidTime != 0) {
                    reachDelayTime = System.currentTimeMillis() >= delayValidTime;
                }

                // Restarts the to-fill flow when the order is in status 2 or 4, or in status 1
                // past the max-hour check with either no stored delay deadline or a deadline
                // already passed. For example, a deadline of 10:00 with the device ready at 09:30
                // leaves a status 1 order alone.
                if (currOrderData.getStatus() == 2 || currOrderData.getStatus() == 4
                        || (currOrderData.getStatus() == 1 && checkIsMoreThanMaxMonitorHourNew && (delayValidTime == 0 || reachDelayTime))) {
                    DebugLog.e(TAG, "checkMonitorAndValidEcgData===111111111====");
                    SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===111111111====", Constants.FRAME_TO_FILL_ECG_DATA);
                    // An open failure dialog or a finished run (status 2) is left for the user to
                    // retry by hand.
                    if ((uploadFailResultDialog != null && uploadFailResultDialog.isShowing()) || LocalApplication.getInstance().getToFillEcgProcessStatus() == 2) {
                        DebugLog.e(TAG, "蓝牙断开之后有出现失败弹框时只能手动点击继续处理====");
                        SDCardUtil.writeBleLog("蓝牙断开之后有出现失败弹框时只能手动点击继续处理====", Constants.FRAME_TO_FILL_ECG_DATA);
                        return;
                    } else {
                        DebugLog.e(TAG, "蓝牙断开之后未出现失败弹框时可以自动补传处理====");
                        SDCardUtil.writeBleLog("蓝牙断开之后未出现失败弹框时可以自动补传处理====", Constants.FRAME_TO_FILL_ECG_DATA);
                        // The status is reset to 0 first because checkMonitorAndValidEcgData
                        // refuses to start while it reads 1.
                        LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                        checkMonitorAndValidEcgData();
                    }
                }
                break;
        }

    }

    /**
     * Rebuilds the <custodyNo>_0002 file from scratch out of the stored user event records,
     * writing one entry per record start time. The device event counter is left as it is.
     */
    public void startDianYiDian() {
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        // Two sources are read on purpose: the order from OrderManager picks the file name, while
        // the record query uses the in-memory order from LocalApplication.
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        File customFilePath;
        if (curOrderData != null) {
            customFilePath = OrderManager.getInstance().getCustomFilePath(curOrderData.getCustodyNo() + "_0002");
        } else {
            customFilePath = OrderManager.getInstance().getCustomFilePath("0002");
        }
        // Deleting first makes each call rebuild the file rather than add to what an earlier call
        // wrote. Both the device-event case and startToFillDeviceEvent call this method.
        if (customFilePath.exists()) {
            customFilePath.delete();
        }
        // Records are selected by custody number together with the fixed "0002" and 11 query
        // arguments. An empty result leaves the file absent.
        List<UserEventRecord> allUserEventRecordByParams = OrderManager.getInstance().getAllUserEventRecordByParams(currentOrderData.getCustodyNo(), "0002", 11);
        if (allUserEventRecordByParams != null && allUserEventRecordByParams.size() > 0) {
            for (UserEventRecord userEventRecord : allUserEventRecordByParams) {
                String startTimeStr = userEventRecord.getStartTimeStr();
                OrderManager.getInstance().saveCustomFileOther(startTimeStr, customFilePath);
            }
        }
    }

    /**
     * The whole stage runs inside the progress callback at 85. With no progress dialog nothing is
     * sent and this method returns without continuing the flow.
     */
    private void startToFillDeviceEvent() {
        if (finishProgressDialog != null) {
            finishProgressDialog.setToFillProgress(85, () -> {
                //发送用户事件后需要获取主机最大序号
                String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                NortevexBleManager bleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac);
                // The max-sequence request goes out only to a connected device whose name does not
                // contain the excluded model code. Otherwise the user-event fill flag is cleared
                // and no request is sent.
                if (bleManager != null && bleManager.isConnected()
                        && !bleManager.getBluetoothDevice().getName().contains("TER011")) {
                    // 获取事件队列长度
                    byte[] baseLengthCmd;  // 命令
                    baseLengthCmd =
                            NortevexBleCommandUtil.getEventLengthReadReq(
                                    SeqDefinedUtils.GET_MAX_SEQUENCE_SEQ,
                                    new byte[]{0, 3});
                    DebugLog.e("补传结束，发送用户事件-获取拍一拍主机最大SEQUENCE功能===" + CommonUtil.bytes2HexStr(baseLengthCmd));
                    bleManager.writeCmdData(baseLengthCmd);
                } else {
                    LocalApplication.getInstance().setToFillUserEvent(false);
                }
                Log.e("ToFillFlow", "startDianYiDian之前");
                // An exception while rebuilding the 0002 file still moves the flow on to the 90
                // stage, so the pipeline does not stop at 85.
                try {
                    startDianYiDian();
                } catch (Exception e) {
                    Log.e("ToFillFlow", "startDianYiDian：exception" + e.getMessage());
                    toProcessAllTaskDataCompleteAfter();
                    return;
                }
                Log.e("ToFillFlow", "startDianYiDian之后");

                // Continues to the 90 stage right away. The device reply later arrives as
                // ACTION_PROCESS_EVENT_COMPLETE, which also ends in
                // toProcessAllTaskDataCompleteAfter.
                toProcessAllTaskDataCompleteAfter();
            });
        }
    }

    /**
     * Runs inside the 90 callback and chooses between uploading at once and checking data
     * validity. Setting status 2 and cancelling the watchdog first means the disconnect handler
     * and the watchdog, which both test for status 1, no longer raise to-fill failures.
     */
    private void toProcessAllTaskDataCompleteAfter() {
        if (finishProgressDialog == null) {
            return;
        }

        finishProgressDialog.setToFillProgress(90, () -> {
            OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
            boolean checkIsMoreThanMaxMonitorHourNew = CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData);
            LocalApplication.getInstance().setToFillEcgProcessStatus(2);
            cancelControlToFillEcgDataTask();
            // Orders below the max-hour check go straight to the upload path. Orders past it are
            // sent to upload when they are past the absolute max hours, when their stored delay
            // deadline has been reached, or when they are in status 4. Otherwise the file is
            // scanned for valid data.
            if (checkIsMoreThanMaxMonitorHourNew) {
                LocalApplication.getInstance().setHasToFillNextFrame(true);
                if (CommonUtil.checkIsMoreThanMaxMonitorHour()) {
                    DebugLog.e("监测时长已超过36小时直接结束监测单，不需要再判断数据有效性");
                    SDCardUtil.writeBleLog("监测时长已超过36小时直接结束监测单，不需要再判断数据有效性", Constants.FRAME_TO_FILL_ECG_DATA);
                    fillCompleteThenUpload();
                } else {
                    // The deadline is the one stored by showDelayMonitorTime under this custody
                    // number. A value of 0 means no deadline was ever set, which counts as not
                    // reached.
                    long delayValidTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + curOrderData.getCustodyNo(), 0);
                    boolean reachDelayTime = false;
                    if (delayValidTime != 0) {
                        reachDelayTime = System.currentTimeMillis() >= delayValidTime;
                    }
                    if (reachDelayTime) {
                        DebugLog.e("监测时长超过24小时并且有效数据时长满足10小时并且小于36小时，提醒再监测N小时后到达需要结束的时长,补传数据成功后直接结束监测单，不需要再判断数据有效性===");
                        SDCardUtil.writeBleLog("监测时长超过24小时并且有效数据时长满足10小时并且小于36小时，提醒再监测N小时后到达需要结束的时长,补传数据成功后直接结束监测单，不需要再判断数据有效性===", Constants.FRAME_TO_FILL_ECG_DATA);
                        fillCompleteThenUpload();
                    } else {
                        if (curOrderData.getStatus() == 4) {
                            DebugLog.e("数据已补传结束==监测时长超过24小时并且还未达到还需监测时长，但用户已经点了结束按钮===");
                            SDCardUtil.writeBleLog("数据已补传结束==监测时长超过24小时并且还未达到还需监测时长，但用户已经点了结束按钮===", Constants.FRAME_TO_FILL_ECG_DATA);
                            fillCompleteThenUpload();
                        } else {
                            DebugLog.e("数据已补传结束==监测时长超过24小时并且还未达到还需监测时长且用户未点击结束按钮或者是超过24小时自动结束,开始判断数据有效性===");
                            SDCardUtil.writeBleLog("数据已补传结束==监测时长超过24小时并且还未达到还需监测时长且用户未点击结束按钮或者是超过24小时自动结束,开始判断数据有效性===", Constants.FRAME_TO_FILL_ECG_DATA);
                            startCheckValidEcgFileData();
                        }
                    }
                }
            } else {
                DebugLog.e("数据已补传结束==开始断开蓝牙结束监测单===");
                SDCardUtil.writeBleLog("数据已补传结束==开始断开蓝牙结束监测单===", Constants.FRAME_TO_FILL_ECG_DATA);
                fillCompleteThenUpload();
            }
        });
    }

    /**
     * Thin wrapper kept as the single exit from the to-fill decision into disconnect and upload.
     */
    private void fillCompleteThenUpload() {

        disConnectBleAndUploadMonitorFile();
    }

    private void updateDeviceMaxMonitorTimeInfo() {
        DebugLog.e(TAG, "通知服务器修改主机最大监测时长成功===");
        SDCardUtil.writeBleLog("通知服务器修改主机最大监测时长成功===", "蓝牙命令", com.nortevex.ble.utils.SDCardUtil.currentMonitorNo);
        // Each field prefers the stored order and falls back to the account bean when the order is
        // missing or the field is empty. The reset status is always sent as 1.
        UpdateDeviceHourStatusRequestBean bean = new UpdateDeviceHourStatusRequestBean();
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData != null) {
            if (!StringUtils.isEmpty(orderData.getCustodyNo())) {
                bean.setCustodyNo(orderData.getCustodyNo());
            } else {
                bean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
            }
            if (orderData.getAutoEndMonitorTime() != null) {
                bean.setMonitorHour(orderData.getAutoEndMonitorTime());
            } else {
                bean.setMonitorHour(AccountManager.getAccountUserBean().getAutoEndMonitorTime());
            }
        } else {
            bean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
            bean.setMonitorHour(AccountManager.getAccountUserBean().getAutoEndMonitorTime());
        }
        bean.setDeviceHourResetStatus(1);
        RtHttp.setObservable(MobileApi.UpdateDeviceHourStatus(bean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> requestBeanBaseBean) {
                        // On business code 0 both the order and the account record get their
                        // need-update flag cleared and saved. Any other code shows the server
                        // message as a toast.
                        if (requestBeanBaseBean.getBussinessCode() == 0) {
                            if (orderData != null) {
                                orderData.setIsNeedUpdateMaxMonitorTime(false);
                                OrderManager.getInstance().updateOrderData(orderData);
                                LocalApplication.getInstance().setCurrentOrderData(orderData);
                            }
                            AccountManager.sUserBean = AccountManager.getAccountUserBean();
                            if (AccountManager.sUserBean != null) {
                                AccountManager.sUserBean.setNeedUpdateMaxMonitorTime(false);
                                AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                            }
                        } else {
                            ToastUtils.showToast(mActivity, requestBeanBaseBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Closes any loading dialog, then picks the toast from live connectivity:
                        // no network gives the unavailable text, otherwise a generic network
                        // error.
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
     * A new HandlerThread is created on every call; the previous one is quit first.
     */
    private void startCheckValidEcgFileData() {
        // Any exception while starting the thread is reported as a to-fill failure with the exit
        // tip.
        try {
            if (toProcessValidEcgHandlerThread != null) {
                toProcessValidEcgHandlerThread.quitSafely();
            }
            toProcessValidEcgHandlerThread = new HandlerThread("toProcessValidEcgThread");
            toProcessValidEcgHandlerThread.start();
            toProcessValidEcgHandler = new Handler(toProcessValidEcgHandlerThread.getLooper());
            toProcessValidEcgHandler.post(toProcessValidEcgBackgroundRunnable);
        } catch (Exception e) {
            DebugLog.e(TAG, "检查心电文件有效性出现异常==error===\n" + e.getMessage());
            SDCardUtil.writeBleLog("检查心电文件有效性出现异常==error===\n" + e.getMessage(), Constants.FRAME_TO_FILL_ECG_DATA);
            SDCardUtil.writeErrorLog("检查心电文件有效性出现异常==error===\n", e, Constants.FRAME_TO_FILL_ECG_DATA);
            showUploadResultDialog(false, true, false);
        }
    }

    /**
     * Runs on its own HandlerThread. It reads the ECG file in blocks of BLOCK_MIN_LENGTH bytes,
     * converts each block to 16-bit samples, counts LOST_COMMON_FRAME samples as gaps and the rest
     * as valid data, and hands the valid count to checkTotalValidEcgCount.
     */
    Runnable toProcessValidEcgBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            int blockLength = Constants.BLOCK_MIN_LENGTH;
            OrderData orderData = getCurrOrderData();
            if (orderData != null) {
                //获取当前监测单的文件进行检查
                String fileName = OrderManager.getInstance().getEcgFilePath(orderData);
                // A null path means the file could not be created, which is reported as a to-fill
                // failure.
                if (fileName == null) {
                    DebugLog.e("文件无法创建，权限不允许===");
                    SDCardUtil.writeBleLog("文件无法创建，权限不允许===", Constants.FRAME_TO_FILL_ECG_DATA);
                    showUploadResultDialog(false, true, false);
                    return;
                }
                File ecgFile = new File(fileName);
                if (!ecgFile.exists()) {
                    ToastUtils.showToast(mActivity, mActivity.getString(R.string.tip_299));
                    return;
                }
                long totalLength = ecgFile.length();

                DebugLog.e("有效数据检查开始===" + totalLength);
                SDCardUtil.writeBleLog("有效数据检查开始===" + totalLength, Constants.FRAME_TO_FILL_ECG_DATA);
                // An empty file is treated as zero valid samples, which always leads to the
                // continue-monitoring dialog.
                if (totalLength == 0) {
                    checkTotalValidEcgCount(orderData, 0);
                    SDCardUtil.writeBleLog("检查文件有效性，获取到文件长度为0", Constants.FRAME_TO_FILL_ECG_DATA);
                    return;
                }
                byte[] payload;
                short[] values;
                long validCount = 0;
                long needDeleteCount = 0;
                long OFF_SET = 0;
                while (true) {
                    if (OFF_SET > totalLength) {
                        return;
                    }
                    payload = FileUtils.getBlock(OFF_SET, ecgFile, blockLength);
                    values = ConvertUtils.byteArray2ShortArray(payload);
                    // A block that cannot be converted is skipped by a full blockLength. A
                    // converted block advances by its actual byte length, so a short last block
                    // still ends the loop. For example, 10,000 bytes read in 4,096-byte blocks
                    // lands at offsets 0, 4,096 and 8,192, then at 10,000, and the loop breaks.
                    if (values != null) {
                        OFF_SET += payload.length;
                        for (int i = 0; i < values.length; i++) {
                            if (values[i] == BleDataUtil.LOST_COMMON_FRAME) {//断连
                                needDeleteCount++;//需要删除的个数
                            } else {
                                validCount++;//有效数据个数
                            }
                        }
                    } else {
                        OFF_SET += blockLength;
                    }
                    if (OFF_SET >= totalLength) {
                        break;
                    }
                }

                DebugLog.e("有效数据检查完毕==有效数据个数==无效数据个数" + validCount + "," + needDeleteCount);
                DebugLog.e("有效数据检查结束===");
                SDCardUtil.writeBleLog("有效数据检查完毕==有效数据个数==无效数据个数" + validCount + "," + needDeleteCount, Constants.FRAME_TO_FILL_ECG_DATA);
                SDCardUtil.writeBleLog("有效数据检查结束===", Constants.FRAME_TO_FILL_ECG_DATA);
                checkTotalValidEcgCount(orderData, validCount);
            }
        }
    };

    /**
     * Turns the valid sample count into hours and decides between uploading and asking the user to
     * keep monitoring. Constants.MONITOR_VALID_HOUR is a shared static that this method overwrites
     * on every call.
     */
    private void checkTotalValidEcgCount(OrderData orderData, long totalValidEcgCount) {
        // 125 个采样点为 1 秒
        float validEcgTimeLengthHour = totalValidEcgCount / 125L / 3600.0F;
        long monitorStartTime = TimeUtils.string2Milliseconds(orderData.getStartTime());
        long currentTimeMillis = System.currentTimeMillis();
        float hasMonitorTimeHour = (currentTimeMillis - monitorStartTime) / 1000L / 3600.0F;
        // For example, an auto-end time of 24 gives a threshold of about 22 hours and a maximum of
        // 36 hours.
        Constants.MONITOR_VALID_HOUR = orderData.getAutoEndMonitorTime() * 0.9166667F;
        DebugLog.e(TAG, "Constants.MONITOR_VALID_HOUR==" + Constants.MONITOR_VALID_HOUR);

        int mMaxMonitorTimeHour = orderData.getAutoEndMonitorTime() + 12;
        // The extra hours shown are the smaller of two gaps. With 10.0 valid hours, a threshold of
        // 22 and 26.4 hours monitored, the first gap is 22 − 10 = 12 and the second is 36 − 27 =
        // 9, so 9 hours are shown.
        double round = Math.ceil(Constants.MONITOR_VALID_HOUR) - Math.floor(validEcgTimeLengthHour);
        double round2 = Math.ceil(mMaxMonitorTimeHour) - Math.ceil(hasMonitorTimeHour);
        int maxDelayValidTime;
        if (round <= round2) {
            maxDelayValidTime = (int) (Math.ceil(Constants.MONITOR_VALID_HOUR) - Math.floor(validEcgTimeLengthHour));
        } else {
            maxDelayValidTime = (int) (Math.ceil(mMaxMonitorTimeHour) - Math.ceil(hasMonitorTimeHour));
        }
        DebugLog.e(TAG, "有效心电数据时长==已监测时长==延迟继续监测时长==满足条件时长==" + validEcgTimeLengthHour + "," + hasMonitorTimeHour + "," + maxDelayValidTime + "," + Constants.MONITOR_VALID_HOUR);
        SDCardUtil.writeBleLog("有效心电数据时长==已监测时长==延迟继续监测时长==满足条件时长==" + validEcgTimeLengthHour + "," + hasMonitorTimeHour + "," + maxDelayValidTime + "," + Constants.MONITOR_VALID_HOUR, Constants.FRAME_TO_FILL_ECG_DATA);

        // Enough valid data goes straight to disconnect and upload. That method posts its own work
        // to the UI thread, while the dialog branch needs runOnUiThread here because this runs on
        // the background thread.
        if (validEcgTimeLengthHour >= Constants.MONITOR_VALID_HOUR) {
            DebugLog.e(TAG, "有效心电数据时长已满足" + Constants.MONITOR_VALID_HOUR + "小时，有效数据时长+" + validEcgTimeLengthHour + "，直接断开蓝牙并上传心电数据==");
            SDCardUtil.writeBleLog("有效心电数据时长已满足" + Constants.MONITOR_VALID_HOUR + "小时，有效数据时长+" + validEcgTimeLengthHour + "，直接断开蓝牙并上传心电数据==", Constants.FRAME_TO_FILL_ECG_DATA);
            disConnectBleAndUploadMonitorFile();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.e(TAG, "有效心电数据时长未满足" + Constants.MONITOR_VALID_HOUR + "小时，弹继续需要监测" + maxDelayValidTime + "小时弹框===");
                    SDCardUtil.writeBleLog("有效心电数据时长未满足" + Constants.MONITOR_VALID_HOUR + "小时，弹继续需要监测" + maxDelayValidTime + "小时弹框===", Constants.FRAME_TO_FILL_ECG_DATA);
                    showDelayMonitorTime(maxDelayValidTime);
                }
            });

        }
    }

    /**
     * Replaces the progress dialog with the continue-monitoring dialog and stores the deadline
     * that BLE_ON_DEVICE_READY and toProcessAllTaskDataCompleteAfter later compare against the
     * clock.
     */
    private void showDelayMonitorTime(int maxDelayValidNewTime) {
        OrderData orderData = getCurrOrderData();
        dismissValidEcgTimeMoreThanTenHourDialog();
        dismissCustomCommonToFillOrUploadEcgDataDialog();
        String showStr = getString(R.string.tip_295) + "<font color ='#FF7500'>" + maxDelayValidNewTime + "</font>" + getString(R.string.tip_487);
        // The hours are multiplied in int before being added to the long timestamp. For example, 9
        // hours gives 32,400,000 ms, and int arithmetic holds up to about 596 hours.
        long delayEndTime = System.currentTimeMillis() + maxDelayValidNewTime * 60 * 60 * 1000;
        if (orderData != null) {
            PreferencesUtils.putLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR_" + orderData.getCustodyNo(), delayEndTime);
        } else {
            // Without an order the deadline goes under the key with no custody suffix, which
            // neither of the readers above looks up.
            PreferencesUtils.putLong(LocalApplication.getInstance(), "DELAY_VALID_TIME_MAX_MONITOR", delayEndTime);
        }

        validEcgTimeMoreThanTenHourDialog = new CustomCommonConfirmFourDialog(mActivity, showStr, R.color.color_gray_646464, false, R.drawable.dlg_top_bg_monitor_time);
        validEcgTimeMoreThanTenHourDialog.setCancelBtnText(getString(R.string.tip_265));
        validEcgTimeMoreThanTenHourDialog.setCancel(false, false);
        validEcgTimeMoreThanTenHourDialog.showDialog();
        DebugLog.e(TAG, "showDelayMonitorTime showDialog===");
        SDCardUtil.writeBleLog("showDelayMonitorTime showDialog===", Constants.FRAME_TO_FILL_ECG_DATA);
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        // Asks for an app-update check only when the order is not in status 4 and is past the
        // max-hour check.
        if (curOrderData.getStatus() != 4 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData)) {
            sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        }
        validEcgTimeMoreThanTenHourDialog.setCancelClickListener(new CustomCommonConfirmFourDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                // On continue, a connected device receives a status write with value 1, and a
                // per-order flag records that the user tapped continue. The field is cleared so
                // later checks no longer see an open dialog.
                validEcgTimeMoreThanTenHourDialog = null;
                DebugLog.e(TAG, "点击了延迟监测按钮中的继续监测按钮===");
                SDCardUtil.writeBleLog("点击了延迟监测按钮中的继续监测按钮===", Constants.FRAME_TO_FILL_ECG_DATA);
                String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
                if (NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac) != null && NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac).isConnected()) {
                    byte[] tdt = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS, (byte) 1);
                    NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac).writeCmdData(tdt);
                }
                PreferencesUtils.putBoolean(LocalApplication.getInstance(), "HAS_CLICK_DELAY_MONITOR_TIME_DIALOG_" + orderData.getCustodyNo(), true);
            }
        });
    }

    /**
     * Does nothing while a success or failure dialog is open, so at most one result dialog is
     * shown. The dialog instance is reused until its button clears it.
     */
    private void showLastUploadEcgFailDialog() {

        if (uploadSuccessResultDialog != null && uploadSuccessResultDialog.isShowing()) {
            return;
        }

        if (uploadFailResultDialog != null && uploadFailResultDialog.isShowing()) {
            return;
        }
        if (lastUploadEcgFailDialog == null) {
            lastUploadEcgFailDialog = new CustomCommonConfirmFourDialog(mActivity, getString(R.string.ecg_data_no_upload_tip), R.color.color_gray_646464, false, R.drawable.img_tofill_or_upload_ecg_data_top_bg);
        }
        lastUploadEcgFailDialog.setCancelBtnText(getString(R.string.tip_296));
        lastUploadEcgFailDialog.setCancel(false, false);
        lastUploadEcgFailDialog.showDialog();
        sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        lastUploadEcgFailDialog.setCancelClickListener(new CustomCommonConfirmFourDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                // Retrying here skips the to-fill stage and goes straight to disconnect, zip and
                // upload.
                lastUploadEcgFailDialog = null;
                NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
                disConnectBleAndUploadMonitorFile();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadUnReadMsgDataEvent(ReloadUnReadMsgDataEvent reloadUnReadMsgDataEvent) {
        // Refreshes the unread count with a null argument whenever the reload event arrives.
        initNoReadCountData(null);
    }

    /**
     * cancel(true) interrupts a running check, and shutdownNow stops the pool. The executor is
     * nulled so the next start builds a new one, and calling this twice does no further harm than
     * re-cancelling the finished future.
     */
    private void cancelControlToFillEcgDataTask() {
        if (controlToFillEcgDataScheduledFuture != null) {
            controlToFillEcgDataScheduledFuture.cancel(true);
        }
        if (controlToFillEcgDataExecutorService != null) {
            controlToFillEcgDataExecutorService.shutdownNow();
            controlToFillEcgDataExecutorService = null;
        }
    }

    /**
     * Watchdog for the to-fill stage: after 2 s, and every 2 s after each run, it warns when
     * Bluetooth is off or the saved device is not connected. It then fails the run once no data
     * has arrived for more than 10 s.
     */
    private void startCheckControlToFillEcgDataTask() {
        try {
            cancelControlToFillEcgDataTask();
            controlToFillEcgDataExecutorService = Executors.newScheduledThreadPool(1);
            controlToFillEcgDataScheduledFuture = controlToFillEcgDataExecutorService.scheduleWithFixedDelay(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //检查蓝牙连接是否连接完成
                                if (!BleCommandUtil.isBlueEnable(mActivity)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
                                        }
                                    });
                                } else {
                                    String deviceMac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                                    String deviceName = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_NAME", "");
                                    if (!TextUtils.isEmpty(deviceMac)) {
                                        if (NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceMac) == null || (NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceMac) != null && !NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceMac).isConnected())) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showToast(mActivity, getString(R.string.tip_14) + deviceName + getString(R.string.tip_232));
                                                }
                                            });
                                        }
                                    }
                                }

                                OrderData orderData = getCurrOrderData();
                                long curTimeMillis = System.currentTimeMillis();
                                // The last-receive time is set to now when a run starts. For
                                // example, with data last seen at t = 0, the ticks at 2 through 10
                                // s pass and the tick at 12 s (12,000 ms > 10,000) acts.
                                if ((curTimeMillis - LocalApplication.getInstance().getLastToReceiveFillEcgDataTimes()) > 10000L) {
                                    // For orders in status 2 or 4, or status 1 past the max-hour
                                    // check, a still-active run (status 1) is failed. The watchdog
                                    // then stops itself in any of these states.
                                    if (orderData != null && (orderData.getStatus() == 2 || orderData.getStatus() == 4 || (orderData.getStatus() == 1 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(orderData)))) {
                                        if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1) {
                                            DebugLog.e(TAG, "startCheckControlToFillEcgDataTask===showUploadResultDialog111===");
                                            showUploadResultDialog(false, true, false);
                                        }
                                        cancelControlToFillEcgDataTask();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DebugLog.e(TAG, "startCheckControlToFillEcgDataTask==error1111" + e.getMessage());
                                DebugLog.e(TAG, "startCheckControlToFillEcgDataTask===showUploadResultDialog222===");
                            }
                        }
                    }
                    , 2, 2, TimeUnit.SECONDS);
        } catch (Exception e) {
            DebugLog.e(TAG, "startCheckControlToFillEcgDataTask==error222" + e.getMessage());
            SDCardUtil.writeErrorLog("startCheckControlToFillEcgDataTask==error222\n", e);
            if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1) {
                DebugLog.e(TAG, "startCheckControlToFillEcgDataTask===showUploadResultDialog333===");
                showUploadResultDialog(false, true, false);
            }
        }
    }

    /**
     * Sets status 2 on the caller's thread so to-fill failure checks stop at once, then posts the
     * teardown and the start of the upload to the UI thread. This method is called from both the
     * UI thread and background threads.
     */
    private void disConnectBleAndUploadMonitorFile() {
        DebugLog.d("disConnectBleAndUploadMonitorFile");
        try {
            LocalApplication.getInstance().setToFillEcgProcessStatus(2);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        cancelControlToFillEcgDataTask();
                        SDCardUtil.writeBleLog("开始结束监测单时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
                        SDCardUtil.writeBleLog("HomeActivity BLE_END_MONITOR_TASK====", Constants.BLE_OTHER_LOG);
                        // Tells listeners to end the monitor task, with type 2.
                        sendData(C.EventCode.BLE_END_MONITOR_TASK, new EndRemindMonitorTypeBean(2));

                        String mac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC");
                        // An empty address is only logged. The steps below still run, and the
                        // disconnect is called with that address.
                        if (TextUtils.isEmpty(mac)) {
                            DebugLog.e(TAG, "当前无已绑定的设备");
                        }

                        // The filter is reset once unconditionally and once more for two of the
                        // device types, each call with its own error label.
                        resetFilter("disConnectBleAndUploadMonitorFile222==error\n");

                        int deviceType = PreferencesUtils.getInt(mActivity, "CONNECT_DEVICE_TYPE", 0);
                        if (deviceType == Constants.BLE_DEVICE_TER01) {
                            resetFilter("disConnectBleAndUploadMonitorFile444==error\n");
                        } else if (deviceType == Constants.BLE_DEVICE_TER03) {
                            resetFilter("disConnectBleAndUploadMonitorFile333==error\n");
                        }
                        BleConnectChange connectChange = new BleConnectChange();
                        connectChange.setMacAddress(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
                        connectChange.setDeviceName(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
                        connectChange.setBleConnected(false);
                        // Announces the disconnect itself. The customEvent handler receives it but
                        // shows no failure, because the status was set to 2 above.
                        sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, connectChange);

                        LongBleDataParser.getInstance().resetEcgData();
                        LongBleDataParser.getInstance().cancelEcgSendBleFuture();
                        PreferencesManager.getInstance().setEcgAlertSwitch(true);
                        // Alert settings go back to on, with a low limit of 50 and a high limit of
                        // 120.
                        PreferencesManager.getInstance().setEcgAlertLowValue(50);
                        PreferencesManager.getInstance().setEcgAlertHighValue(120);
                        PreferencesManager.getInstance().clearFirstConnTime();
                        PlayerManager.getInstance().stop();

                        // 补传完成之后将序号变成1
                        LocalApplication.getInstance().setCurrentToFillCount(1);
                        LocalApplication.getInstance().setTotalNeedToFillCount(0);

                        NortevexScanManager.getInstance(mActivity).stopScan();
                        ServiceUtils.getInstance().stopAllService(LocalApplication.getInstance());
                        NortevexProductManager.getInstance(LocalApplication.getInstance()).disConnectNortevexBle(mac);

                    } catch (Exception e) {
                        // A teardown error shows the failure dialog, but the code below still
                        // starts the upload.
                        SDCardUtil.writeErrorLog("disConnectBleAndUploadMonitorFile666==error\n", e);
                        showUploadResultDialog(false, true, false);
                    }

                    // The 95 stage starts the background zip and upload. Without a progress dialog
                    // it starts at once.
                    if (finishProgressDialog != null) {
                        finishProgressDialog.setToFillProgress(95, () -> startEndMonitorTask());
                    } else {
                        startEndMonitorTask();
                    }
                }
            });
        } catch (Exception e) {
            SDCardUtil.writeErrorLog("disConnectBleAndUploadMonitorFile777==error\n", e);
            showUploadResultDialog(false, true, false);
        }
    }

    private void resetFilter(String errorMessage) {
        try {
            int filterHandler = NortevexBleService.getFilterHandler();
            // A handle of -1 means no filter is active, so nothing is reset.
            if (filterHandler != -1) {
                FilterManager.getInstance().resetFilter(filterHandler);
            }
        } catch (Exception e) {
            SDCardUtil.writeErrorLog(errorMessage, e);
            showUploadResultDialog(false, true, false);
        }
    }

    /**
     * Starts a new background thread for every end-monitor attempt, quitting the previous one
     * first so retries do not pile up loopers.
     */
    private void startEndMonitorTask() {
        DebugLog.d("startEndMonitorTask");
        if (endMonitorHandlerThread != null) {
            endMonitorHandlerThread.quitSafely();
        }
        endMonitorHandlerThread = new HandlerThread("endMonitorThread");
        endMonitorHandlerThread.start();
        endMonitorHandler = new Handler(endMonitorHandlerThread.getLooper());
        endMonitorHandler.post(endMonitorBackgroundRunnable);
    }

    private void startUploadLogTask() {
        if (uploadLogHandlerThread != null) {
            uploadLogHandlerThread.quitSafely();
        }
        uploadLogHandlerThread = new HandlerThread("uploadLogThread");
        uploadLogHandlerThread.start();
        uploadLogHandler = new Handler(uploadLogHandlerThread.getLooper());
        uploadLogHandler.post(uploadLogBackgroundRunnable);
    }

    /**
     * Entry point of the whole pipeline, called from events, the device-ready case and the retry
     * button. It is synchronized, and the status 1 check makes a second call during an active run
     * return.
     */
    public synchronized void checkMonitorAndValidEcgData() {
        if (LocalApplication.getInstance().getToFillEcgProcessStatus() == 1) {
            DebugLog.e(TAG, "checkMonitorAndValidEcgData===333===");
            SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===333===", Constants.FRAME_TO_FILL_ECG_DATA);
            return;
        }
        DebugLog.e(TAG, "checkMonitorAndValidEcgData===222===");
        SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===222===", Constants.FRAME_TO_FILL_ECG_DATA);
        OrderData orderData = getCurrOrderData();
        // Orders in status 3 or 5 are already finished and need nothing.
        if (orderData == null || orderData.getStatus() == 3 || orderData.getStatus() == 5) {
            SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===444===", Constants.FRAME_TO_FILL_ECG_DATA);
            return;
        }
        if (validEcgTimeMoreThanTenHourDialog != null && validEcgTimeMoreThanTenHourDialog.isShowing()) {
            DebugLog.e(TAG, "自动结束开始检查补传数据之前发现还需监测N小时弹框，不再补传，直接弹出还需监测N小时弹框===");
            SDCardUtil.writeBleLog("自动结束开始检查补传数据之前发现还需监测N小时弹框，不再补传，直接弹出还需监测N小时弹框===", Constants.FRAME_TO_FILL_ECG_DATA);
            return;
        }
        // For orders in status 2 or 4 the recorded end time is used when present, otherwise now.
        long monitorStartTime = TimeUtils.string2Milliseconds(orderData.getStartTime());
        long monitorEndTime = System.currentTimeMillis();
        if ((orderData.getStatus() == 2 || orderData.getStatus() == 4) && !TextUtils.isEmpty(orderData.getEndTime())) {
            monitorEndTime = TimeUtils.string2Milliseconds(orderData.getEndTime());
        }
        Date date = new Date();
        boolean isMoreThanMaxMonitorTime;
        boolean isMoreThanAutoEndTime;
        // Both flags depend on time since start and, for status 4, on the recorded monitoring span
        // too. If both spans pass AUTO_END but stay below MAX, the auto-end flag is true and the
        // max flag false. A status 4 order whose recorded span is below AUTO_END gets both flags
        // false.
        if (date.getTime() - monitorStartTime >= Constants.AUTO_END_MONITOR_TIME_MILLIONS
                && (orderData.getStatus() != 4 || monitorEndTime - monitorStartTime >= Constants.AUTO_END_MONITOR_TIME_MILLIONS)) {
            isMoreThanMaxMonitorTime = !(date.getTime() - monitorStartTime < Constants.MAX_MONITOR_TIME_MILLIONS
                    && (orderData.getStatus() != 4 || monitorEndTime - monitorStartTime < Constants.MAX_MONITOR_TIME_MILLIONS));
            isMoreThanAutoEndTime = true;
        } else {
            isMoreThanMaxMonitorTime = false;
            isMoreThanAutoEndTime = false;
        }
        // A running order (status 1) that has not reached the auto-end time is left alone.
        if (orderData.getStatus() == 1 && !isMoreThanAutoEndTime) {
            SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===555===", Constants.FRAME_TO_FILL_ECG_DATA);
            return;
        }
        // Status 2 shows the pending-upload dialog instead of fetching data again. Its button
        // retries only the upload.
        if (orderData.getStatus() == 2) {
            DebugLog.e(TAG, "checkMonitorAndValidEcgData showLastUploadEcgFailDialog===222===");
            SDCardUtil.writeBleLog("checkMonitorAndValidEcgData showLastUploadEcgFailDialog===222===", Constants.FRAME_TO_FILL_ECG_DATA);
            showLastUploadEcgFailDialog();
            return;
        }
        // Resets the run state before anything can fail: percent floor, status 1, and the
        // last-receive time set to now so the watchdog counts its 10 s from here.
        lastUploadPercent = 0;
        LocalApplication.getInstance().setToFillEcgProcessStatus(1);
        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
        LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);
        LocalApplication.getInstance().setHasToFillNextFrame(false);
        startCheckControlToFillEcgDataTask();
        dismissUploadSuccessResultDialog();
        dismissUploadFailResultDialog();
        String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
        // With no saved device the method returns here, but status 1 and the watchdog started
        // above stay in place.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        NortevexBleManager bleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac);
        // A connected and ready device gets the start command at once. Otherwise scan-and-connect
        // starts and the progress dialog is shown while it runs.
        if (bleManager != null && bleManager.isConnected() && bleManager.isReady()) {
            DebugLog.e(TAG, "checkMonitorAndValidEcgData===88888===");
            SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===88888===", Constants.FRAME_TO_FILL_ECG_DATA);
            if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                NortevexBleService.startMe(mActivity);
            }
            showToFillEcgDataDialog();
            SDCardUtil.writeBleLog("启动补传前相关命令检查==", "蓝牙命令", com.nortevex.ble.utils.SDCardUtil.currentMonitorNo);
            // Past auto-end but within the max time sends value 3. In every other case, including
            // a status 4 order below auto-end, value 2 is sent.
            if (isMoreThanAutoEndTime && !isMoreThanMaxMonitorTime) {
                writeStatusCMDData(mac, SeqDefinedUtils.SEND_DEVICE_COLLECT_NOT_SEND_DATA, (byte) 3);
            } else {
                writeStatusCMDData(mac, SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 2);
            }
        } else {
            DebugLog.e(TAG, "checkMonitorAndValidEcgData===99999===");
            SDCardUtil.writeBleLog("checkMonitorAndValidEcgData===99999===", Constants.FRAME_TO_FILL_ECG_DATA);
            NortevexProductManager.getInstance(mActivity).setNeedClearDataDevice(false);
            NortevexProductManager.getInstance(mActivity).setIsDfuModel(false);
            NortevexScanManager.getInstance(mActivity).startScanAndConnect(mActivity, mac);
            if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                NortevexBleService.startMe(mActivity);
            }
            showToFillEcgDataDialog();
        }
    }

    /**
     * Silently does nothing when no manager exists for the address.
     */
    private void writeStatusCMDData(String mac, byte seq, byte param) {
        NortevexBleManager bleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac);
        if (bleManager == null) {
            return;
        }
        bleManager.writeCmdData(NortevexBleCommandUtil.getStatusWriteReq(seq, param));
    }

    /**
     * True only when the stored order's model number equals the one literal compared here. It
     * picks the progress text.
     */
    private boolean isTer012() {
        OrderData orderData = getCurrOrderData();
        return orderData != null && "TER012".equals(orderData.getDeviceModelNo());
    }

    private void showToFillEcgDataDialog() {
        try {
            String content;
            if (isTer012()) {
                content = getString(R.string.tip_297);
            } else {
                content = getString(R.string.tip_298);
            }
            // The static dialog is reused if it already exists. Its cancel button is greyed and
            // disabled so the run cannot be dismissed while it is going.
            if (finishProgressDialog == null) {
                finishProgressDialog = new FinishProgressDialog(mActivity, content, R.color.color_gray_646464, false, R.drawable.img_tofill_or_upload_ecg_data_top_bg);
            }
            finishProgressDialog.setCancel(false, false);
            finishProgressDialog.setCancelBtnBackground(R.drawable.img_common_btn_gray);
            finishProgressDialog.setCancelBtnIsClickAble(false);
            String unlockScreenTip = getString(R.string.tip_unlock_screen);
            //华为手机额外提示解锁屏幕
            if (DeviceUtil.isHuaWei()) {
                String showStr = content + unlockScreenTip;
                SpannableString spannableString = new SpannableString(showStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7500"));
                int index = showStr.indexOf(unlockScreenTip);
                spannableString.setSpan(colorSpan, index + 1, index + unlockScreenTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                finishProgressDialog.setTextContent(spannableString);
            } else {
                finishProgressDialog.setTextContent(content);
            }
            finishProgressDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same app-update rule as in showDelayMonitorTime: not status 4 and past the max-hour
        // check.
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        if (curOrderData.getStatus() != 4 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData)) {
            sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        }
    }

    /**
     * Maps the percentage of the current segment onto overall progress. The segment total is
     * computed once and cached in LocalApplication, from status 1 segments or, when there are
     * none, from all segments of the order.
     */
    public void updateToFillPercent(String toFillPerCent) {
        try {
            SDCardUtil.writeBleLog("updateToFillPercentThread===updateCurrentToFillPercent===" + Thread.currentThread().getId() + "," + Thread.currentThread().getName() + "," + toFillPerCent, Constants.FRAME_TO_FILL_ECG_DATA);
            if (StringUtils.isNotEmpty(toFillPerCent)) {
                OrderData orderData = getCurrOrderData();
                if (orderData != null) {
                    int totalNeedToFillCount = LocalApplication.getInstance().getTotalNeedToFillCount();
                    if (totalNeedToFillCount == 0) {
                        List<ToFillEcgData> toFillEcgDataList = OrderManager.getInstance().getToFillEcgDataByCustodyNoAndStatus(orderData.getCustodyNo(), 1);
                        if (toFillEcgDataList != null && !toFillEcgDataList.isEmpty()) {
                            totalNeedToFillCount = toFillEcgDataList.size();
                            LocalApplication.getInstance().setTotalNeedToFillCount(totalNeedToFillCount);
                        } else {
                            List<ToFillEcgData> allToFillEcgDataList = OrderManager.getInstance().getAllToFillEcgDataByCustodyNoNew(orderData.getCustodyNo());
                            if (allToFillEcgDataList != null && !allToFillEcgDataList.isEmpty()) {
                                totalNeedToFillCount = allToFillEcgDataList.size();
                                LocalApplication.getInstance().setTotalNeedToFillCount(totalNeedToFillCount);
                            }
                        }
                    }
                    int currentToFillCount = LocalApplication.getInstance().getCurrentToFillCount();
                    float totalCount = totalNeedToFillCount;
                    // These counts are only logged. A total below 1 or a current index past the
                    // total then skips the update below.
                    if (totalCount < 1.0F || (totalCount >= 1.0F && currentToFillCount > totalCount)) {
                        SDCardUtil.writeBleLog("updateToFillPercentThread===currentToFillCount===totalCount===" + currentToFillCount + "," + totalCount, Constants.FRAME_TO_FILL_ECG_DATA);
                    }
                    if (totalCount >= 1.0F) {
                        if (currentToFillCount <= totalCount) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //已完成段所占的百分比
                                    int beforeCompletePercent;
                                    if (currentToFillCount > 1) {
                                        beforeCompletePercent = (int) ((currentToFillCount - 1) / totalCount * 100.0F);
                                    } else {
                                        beforeCompletePercent = 0;
                                    }
                                    float currentPerPercent = Float.parseFloat(toFillPerCent);
                                    if (currentPerPercent > 100.0F) {
                                        currentPerPercent = 100.0F;
                                    }
                                    float scalePercent = 1.0F / totalCount;
                                    float currentScalePercent = scalePercent * currentPerPercent;
                                    float loadPercent = beforeCompletePercent + currentScalePercent;
                                    SDCardUtil.writeBleLog("更新进度方法 beforeCompletePercent scalePercent currentPerPercent (scalePercent * currentPerPercent)===" + beforeCompletePercent + "," + scalePercent + "," + currentPerPercent + "," + currentScalePercent, Constants.FRAME_TO_FILL_ECG_DATA);
                                    SDCardUtil.writeBleLog("更新进度方法 loadPercent lastUploadPercent before===" + loadPercent + "," + lastUploadPercent, Constants.FRAME_TO_FILL_ECG_DATA);
                                    //进度只增不减，并限制在 1~98 之间
                                    if (loadPercent < lastUploadPercent) {
                                        loadPercent = lastUploadPercent;
                                    }
                                    if (loadPercent > 98.0F) {
                                        loadPercent = 98.0F;
                                    }
                                    float showPercent = 1.0F;
                                    if (!(loadPercent < 1.0F)) {
                                        showPercent = loadPercent;
                                    }
                                    String toLoadFillPerCent = CommonUtil.formatDouble(showPercent);
                                    lastUploadPercent = showPercent;
                                    DebugLog.e("更新进度方法 loadPercent toLoadFillPerCent lastUploadPercent after===" + showPercent + "," + toLoadFillPerCent + "," + lastUploadPercent);
                                    SDCardUtil.writeBleLog("更新进度方法 loadPercent toLoadFillPerCent lastUploadPercent after===" + showPercent + "," + toLoadFillPerCent + "," + lastUploadPercent, Constants.FRAME_TO_FILL_ECG_DATA);
                                    Log.e("setNewValue", "想要传的值 不传数据的值:" + Float.parseFloat(toLoadFillPerCent));
                                    if (finishProgressDialog != null) {
                                        //补传进度映射到进度条的 10~85 区间
                                        finishProgressDialog.setToFillProgress(Float.parseFloat(toLoadFillPerCent) * 75.0F / 100.0F + 10.0F);
                                    }
                                }
                            });
                        }
                    } else {
                        SDCardUtil.writeBleLog("updateToFillPercentThread===currentToFillCount===totalCount===" + currentToFillCount + "," + totalCount, Constants.FRAME_TO_FILL_ECG_DATA);
                    }
                } else {
                    SDCardUtil.writeBleLog("更新补传进度方法获取到当前监测单为空===", Constants.FRAME_TO_FILL_ECG_DATA);
                }
            } else {
                SDCardUtil.writeBleLog("更新补传进度方法传入的当前补传段的进度为空===", Constants.FRAME_TO_FILL_ECG_DATA);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "updateToFillPercent===error==\n" + e.getMessage());
        }
    }

    /**
     * Runs on the log HandlerThread and does nothing once a log upload has succeeded.
     */
    Runnable uploadLogBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            if (!hasUploadLogSuccess) {
                uploadCurrentDateLog();
            }
        }
    };

    /**
     * Runs on the end-monitor thread. It zips the ECG file under the custody number and then asks
     * the server for the active order before uploading.
     */
    Runnable endMonitorBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                OrderData orderData = getCurrOrderData();
                if (orderData != null) {
                    // The start time is stored only while the key holds 0. resetLocalParam later
                    // replaces it with the elapsed duration, which is not 0, so later attempts do
                    // not stamp it again.
                    long uploadMonitorTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "uploadMonitorTime" + orderData.getCustodyNo(), 0);
                    if (uploadMonitorTime == 0) {
                        SDCardUtil.writeBleLog("开始结束监测单===" + orderData.getCustodyNo(), Constants.BLE_OTHER_LOG);
                        PreferencesUtils.putLong(LocalApplication.getInstance(), "uploadMonitorTime" + orderData.getCustodyNo(), System.currentTimeMillis());
                        long disConnectTotalTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "totalDisAndConnectTime_" + orderData.getCustodyNo(), 0);
                        if (disConnectTotalTime != 0) {
                            SDCardUtil.writeCommonLog("断连总时长统计==" + CommonUtil.getFormatTimeByMillions(disConnectTotalTime), Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                        }

                        SDCardUtil.writeCommonLog("开始结束监测单时间===" + TimeUtils.getCurTimeString(), Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                    }


                    String filePath = OrderManager.getInstance().getEcgFilePath(orderData);
                    filePath = new File(filePath).getPath();
                    uploadFile = new File(filePath);
                    String zipFileName = orderData.getCustodyNo() + ".zip";
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils.showToast(mActivity, mActivity.getString(R.string.tip_299));
                        return;
                    }
                    uploadFile = new File(filePath);

                    DebugLog.e("上传文件大小==监测单号===" + uploadFile.length() + "," + orderData.getCustodyNo());
                    SDCardUtil.writeBleLog("上传文件大小11==监测单号===" + uploadFile.length() + "," + orderData.getCustodyNo(), Constants.BLE_OTHER_LOG);
                    SDCardUtil.writeBleLog("上传文件大小22==监测单号===" + StringUtils.byteFormat(uploadFile.length()) + "," + orderData.getCustodyNo(), Constants.BLE_OTHER_LOG);

                    if (uploadFile.exists()) {
                        sourceEcgFileName = uploadFile;
                        // The zip directory is requested up to three times before it is used.
                        File externalFilesDir = SDCardUtil.getExternalZipDir();
                        if (externalFilesDir == null) {
                            externalFilesDir = SDCardUtil.getExternalZipDir();
                        }
                        if (externalFilesDir == null) {
                            externalFilesDir = SDCardUtil.getExternalZipDir();
                        }
                        String zipPath = externalFilesDir.getPath() + File.separator + zipFileName;
                        DebugLog.e("endMonitorBackgroundRunnable zipPath===" + zipPath);
                        File zipFile = new File(zipPath);
                        if (!zipFile.exists()) {
                            zipFile.createNewFile();
                        }
                        DebugLog.e(TAG, "\n" + "开始压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3) + " 源文件路径:" + uploadFile.getPath() + " 源文件大小:" + StringUtils.byteFormat(uploadFile.length()));
                        SDCardUtil.writeBleLog("\n" + "开始压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3) + " 源文件路径:" + uploadFile.getPath() + " 源文件大小:" + StringUtils.byteFormat(uploadFile.length()), Constants.BLE_OTHER_LOG);
                        // Zipping counts as done only when a result file exists and the zip is
                        // non-empty. Otherwise the upload fails at once.
                        File result = ZIPManager.zipFiles(new File(zipPath), new File(filePath));
                        if (result != null && result.exists()) {
                            SDCardUtil.writeBleLog("\n" + "result zip file size => " + StringUtils.byteFormat(zipFile.length()), Constants.BLE_OTHER_LOG);
                        }

                        if (result != null && result.exists() && zipFile.length() > 0) {
                            DebugLog.e(TAG, "\n" + "压缩成功===" + "压缩文件路径:" + zipFile.getPath() + " 压缩后文件大小：" + StringUtils.byteFormat(zipFile.length()));
                            SDCardUtil.writeBleLog("\n" + "压缩成功===" + "压缩文件路径:" + zipFile.getPath() + " 压缩后文件大小：" + StringUtils.byteFormat(zipFile.length()), Constants.BLE_OTHER_LOG);
                        } else {
                            DebugLog.e(TAG, "\n" + "压缩失败:压缩文件存放路径不存在");
                            SDCardUtil.writeBleLog("\n" + "压缩失败:压缩文件存放路径不存在", Constants.BLE_OTHER_LOG);
                            showUploadResultDialog(false, false, true);
                            return;
                        }
                        // From here on the upload works on the zip, so getFileLength and the block
                        // upload use the zip's name and length.
                        uploadFile = zipFile;
                        zipEcgFileName = zipFile;
                        DebugLog.e(TAG, "\n" + "完成压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3));
                        SDCardUtil.writeBleLog("\n" + "完成压缩时间:" + TimeUtils.date2String(new Date()), Constants.BLE_OTHER_LOG);
                    } else {
                        ToastUtils.showToast(mActivity, mActivity.getString(R.string.tip_299));
                        return;
                    }
                } else {
                    // With no order, showUploadResultDialog only logs, because it needs an order,
                    // and the server query below still runs.
                    showUploadResultDialog(true, false, true);
                }

                getStartMonitoringCustodyOrder();
            } catch (Exception e) {
                e.printStackTrace();
                showUploadResultDialog(false, false, true);
                SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败6===\n" + e.getMessage(), Constants.BLE_OTHER_LOG);
            }
        }
    };

    /**
     * Asks the server how many bytes of this file name it already holds and resumes the upload
     * from there. For example, a 1,000,000-byte zip with 300,000 bytes on the server starts at
     * offset 300,000.
     */
    private void getFileLength() {
        try {
            if (getCurrOrderData() == null) {
                ToastUtils.showToast(mActivity, getString(R.string.tip_300));
                SDCardUtil.writeBleLog("获取文件长度==当前监测单不存在==", Constants.BLE_OTHER_LOG);
                return;
            }
            FileLengthReq request = new FileLengthReq();
            request.setFileName(uploadFile.getName());
            RtHttp.setObservable(MobileApi.GetFileLength("https://api.ecg-cloud.example:50020/api/Upload/GetFileLength", request))
                    .setShowWaitingDialog(false, mActivity)
                    .subscriber(new ApiSubscriber<BaseBean<Integer>>() {
                        @Override
                        public void onNext(BaseBean<Integer> responseBeanBaseBean) {
                            if (responseBeanBaseBean.getBussinessCode() == 0) {
                                try {
                                    //服务器已接收的长度作为续传的起始偏移
                                    currentOffset = responseBeanBaseBean.getBussinessData();
                                    DebugLog.e("getFileLength Offset===" + currentOffset);
                                    SDCardUtil.writeBleLog("getFileLength Offset===" + currentOffset, Constants.BLE_OTHER_LOG);
                                    totalOffset = uploadFile.length();

                                    startUploadEcgFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showUploadResultDialog(false, false, true);
                                }
                            } else {
                                showUploadResultDialog(false, false, true);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            showUploadResultDialog(false, false, true);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            SDCardUtil.writeBleLog("getFileLength exception===" + e.getMessage(), Constants.BLE_OTHER_LOG);
            showUploadResultDialog(false, false, true);
        }
    }


    /**
     * Uploads one block per call and calls itself again from the success callback until the cursor
     * reaches the end. For example, 250,000 bytes in 100,000-byte blocks go out at 0, 100,000 and
     * 200,000 (the last 50,000 bytes long). The call after that sees 250,000 equal to the total
     * and finishes.
     */
    private void startUploadEcgFile() {
        try {
            if (uploadFile.exists()) {
                if (currentOffset < totalOffset) {
                    mBlock = FileUtils.getBlock(currentOffset, uploadFile, blockLength);
                    Map<String, Object> postData = new HashMap<>();
                    postData.put("Offset", String.valueOf(currentOffset));
                    postData.put("EcgFileName", uploadFile.getName());
                    // The block is sent Base64-encoded in a form field, with its offset and the
                    // file name beside it.
                    postData.put("EcgFile", Base64.encodeToString(mBlock, Base64.DEFAULT));
                    DebugLog.e(TAG, "https://api.ecg-cloud.example:50020/api/Upload/UploadFile");
                    MobileApi.postFile("https://api.ecg-cloud.example:50020/api/Upload/UploadFile", null, postData, null, UploadLogResultBean.class, new MobileApi.ResultHandler<UploadLogResultBean>(HomeActivity.this) {
                        @Override
                        public void onBeforeResult() {

                        }

                        @Override
                        public void onResult(UploadLogResultBean uploadLogResultBean) {
                            DebugLog.e("uploadLogResultBean===" + GsonUtils.GsonString(uploadLogResultBean));
                            if (uploadLogResultBean != null && uploadLogResultBean.getData() != null &&
                                    uploadLogResultBean.getData().getBussinessCode() == 0) {
                                currentOffset = currentOffset + mBlock.length;
                                mBlock = null;
                                DebugLog.e(TAG, "文件上传成功==当前上传索引：总索引==百分比==" + currentOffset + "," + totalOffset + "," + FileUtils.getUploadFilePercent(currentOffset, totalOffset) + "%");
                                startUploadEcgFile();
                            } else {
                                showUploadResultDialog(false, false, true);
                            }
                        }

                        @Override
                        public void onAfterFailure() {
                            showUploadResultDialog(false, false, true);
                        }
                    });
                } else {
                    // The whole file is on the server: the 99 stage resolves the model number and
                    // ends the order.
                    DebugLog.e(TAG, "文件上传成功===");
                    if (finishProgressDialog != null) {
                        finishProgressDialog.setToFillProgress(99, () -> checkEndCustodyOrder());
                    } else {
                        checkEndCustodyOrder();
                    }
                }

            }
        } catch (Exception e) {
            showUploadResultDialog(false, false, true);
        }
    }

    /**
     * Resolves the model number in a fixed order: from the saved device name, then the stored
     * order, then the value the server gave before the upload. If all are empty, the server is
     * asked again.
     */
    private void checkEndCustodyOrder() {
        try {
            String deviceName = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_NAME", "");
            String deviceModelNo = "";
            if (!TextUtils.isEmpty(deviceName)){
                int currentDeviceType = BleCommandUtil.getCurrentDeviceType(deviceName);
                // Type 2 maps to TER010, and type 4 to TER030. For type 3, TER010 is used when
                // NortevexBleManager.isTer010New is set; otherwise the upper-cased name decides
                // between TER011 and TER012.
                if (currentDeviceType == 2) {
                    deviceModelNo = "TER010";
                }
                if (currentDeviceType == 3) {
                    if (NortevexBleManager.isTer010New) {
                        deviceModelNo = "TER010";
                    } else {
                        if (deviceName.toUpperCase().contains("TER011")) {
                            deviceModelNo = "TER011";
                        }
                        // Both names are tested, so a name containing both codes ends with the
                        // second one.
                        if (deviceName.toUpperCase().contains("TER012")) {
                            deviceModelNo = "TER012";
                        }
                    }
                }
                if (currentDeviceType == 4) {
                    deviceModelNo = "TER030";
                }
                SDCardUtil.writeBleLog("从本地sp文件中获取到deviceModelNo===" + deviceModelNo, Constants.BLE_OTHER_LOG);
            }
            OrderData orderData = getCurrOrderData();
            if (TextUtils.isEmpty(deviceModelNo)) {
                if (orderData != null && !TextUtils.isEmpty(orderData.getDeviceModelNo())) {
                    deviceModelNo = orderData.getDeviceModelNo();
                    SDCardUtil.writeBleLog("从数据库获取到deviceModelNo===" + orderData.getDeviceModelNo(), Constants.BLE_OTHER_LOG);
                } else if (orderData == null) {
                    SDCardUtil.writeBleLog("数据库orderData为null,从数据库未获取到deviceModelNo====", Constants.BLE_OTHER_LOG);
                } else {
                    SDCardUtil.writeBleLog("数据库orderData不为null，orderData.getDeviceModelNo()为null,从数据库未获取到deviceModelNo====", Constants.BLE_OTHER_LOG);
                }
            }
            if (TextUtils.isEmpty(deviceModelNo)) {
                deviceModelNo = currentDeviceModelNo;
            }
            if (TextUtils.isEmpty(deviceModelNo)) {
                getMonitoringCustodyOrder();
            } else {
                endMonitor(deviceModelNo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            SDCardUtil.writeBleLog("checkEndCustodyOrder exception===" + e.getMessage(), Constants.BLE_OTHER_LOG);
            showUploadResultDialog(false, false, true);
        }
    }

    private void endMonitor(String deviceModelNo) {
        try {
            // Each field prefers the stored order and falls back to the account bean when the
            // order is missing or the field is empty.
            EndCustodyOrderRequestBean requestBean = new EndCustodyOrderRequestBean();
            OrderData orderData = OrderManager.getInstance().getCurOrderData();
            if (orderData != null) {
                if (!StringUtils.isEmpty(orderData.getPatientId())) {
                    requestBean.setWearId(orderData.getPatientId());
                } else {
                    requestBean.setWearId(AccountManager.getAccountUserBean().getPatientId());
                }
                if (!StringUtils.isEmpty(orderData.getPatientName())) {
                    requestBean.setRealName(orderData.getPatientName());
                } else {
                    requestBean.setRealName(AccountManager.getAccountUserBean().getPatientName());
                }
                if (!StringUtils.isEmpty(orderData.getCustodyNo())) {
                    requestBean.setCustodyNo(orderData.getCustodyNo());
                } else {
                    requestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
                }
                if (!StringUtils.isEmpty(orderData.getCustodyProjectId())) {
                    requestBean.setCustodyProjectId(orderData.getCustodyProjectId());
                } else {
                    requestBean.setCustodyProjectId(AccountManager.getAccountUserBean().getCustodyProjectId());
                }
                if (!StringUtils.isEmpty(orderData.getCustodyOrderId())) {
                    requestBean.setCustodyOrderId(orderData.getCustodyOrderId());
                } else {
                    requestBean.setCustodyOrderId(AccountManager.getAccountUserBean().getCustodyOrderId());
                }
            } else {
                requestBean.setWearId(AccountManager.getAccountUserBean().getPatientId());
                requestBean.setRealName(AccountManager.getAccountUserBean().getPatientName());
                requestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
                requestBean.setCustodyProjectId(AccountManager.getAccountUserBean().getCustodyProjectId());
                requestBean.setCustodyOrderId(AccountManager.getAccountUserBean().getCustodyOrderId());
            }
            requestBean.setDeviceModelNo(deviceModelNo);
            requestBean.setEcgFileName(sourceEcgFileName.getName());
            // 125 matches the 125 samples per second used in checkTotalValidEcgCount.
            requestBean.setFrequency(125);
            if (zipEcgFileName != null) {
                if (zipEcgFileName != null && !zipEcgFileName.exists()) {
                    requestBean.setEcgFileZipName("");
                } else {
                    requestBean.setEcgFileZipName(zipEcgFileName.getName());
                }
            } else {
                requestBean.setEcgFileZipName("");
            }

            RtHttp.setObservable(MobileApi.EndCustodyOrder(requestBean))
                    .setShowWaitingDialog(false, mActivity)
                    .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                        @Override
                        public void onNext(BaseBean<Boolean> requestBeanBaseBean) {
                            // Business code 0 leads to the success path. Any other code fails the
                            // upload whether or not the network is up.
                            if (requestBeanBaseBean.getBussinessCode() == 0) {
                                try {
                                    DebugLog.e("监测单结束成功===");
                                    showUploadResultDialog(true, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常111===" + e.getMessage(), Constants.BLE_OTHER_LOG);
                                }
                            } else {
                                //记录上传接口异常
                                if (!NetworkUtils.isConnected(mActivity)) {
                                    showUploadResultDialog(false, false, true);
                                } else {
                                    showUploadResultDialog(false, false, true);
                                }
                                SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常222===" + GsonUtils.GsonString(requestBeanBaseBean), Constants.BLE_OTHER_LOG);
                            }
                            // A log upload is started after every server answer, success or
                            // failure.
                            startUploadLogTask();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            showUploadResultDialog(false, false, true);
                            SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常333===" + throwable.getMessage(), Constants.BLE_OTHER_LOG);
                            startUploadLogTask();
                        }
                    });
        } catch (Exception e) {
            showUploadResultDialog(false, false, true);
            SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常444===" + e.getMessage(), Constants.BLE_OTHER_LOG);
            // On an exception the log upload runs on the calling thread instead of the log
            // HandlerThread.
            if (!hasUploadLogSuccess) {
                uploadCurrentDateLog();
            }
        }
    }

    private void getMonitoringCustodyOrder() {
        try {
            MonitoringOrderReq requestBean = new MonitoringOrderReq();
            requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
            RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(requestBean))
                    .setShowWaitingDialog(false, mActivity)
                    .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                        @Override
                        public void onNext(BaseBean<List<MonitoringOrderRep>> listBaseBean) {
                            if (listBaseBean.getBussinessCode() == 0) {
                                try {
                                    List<MonitoringOrderRep> temp = listBaseBean.getBussinessData();
                                    // Only the first returned order counts, and only with custody
                                    // status 1. Its model number is used even when empty. An empty
                                    // list or another status is treated as success.
                                    if (temp != null && !temp.isEmpty() && temp.get(0).getCustodyStatus() == 1) {
                                        String deviceModelNo = temp.get(0).getDeviceModelNo();
                                        if (TextUtils.isEmpty(deviceModelNo)) {
                                            SDCardUtil.writeBleLog("上传监测数据页面获取deviceModelNo为空", Constants.BLE_OTHER_LOG);
                                        }
                                        endMonitor(deviceModelNo);
                                    } else {
                                        SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败1===" + GsonUtils.GsonString(listBaseBean.getBussinessData()), Constants.BLE_OTHER_LOG);
                                        //若是获取不到数据则直接弹出成功弹框
                                        showUploadResultDialog(true, false, true);
                                    }
                                } catch (Exception e) {
                                    DebugLog.e("上传监测数据页面获取监测单数据失败===" + e.getMessage());
                                    SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败2===" + e.getMessage(), Constants.BLE_OTHER_LOG);
                                    showUploadResultDialog(false, false, true);
                                }
                            } else {
                                SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败3===" + listBaseBean.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                                ToastUtils.showToast(mActivity, listBaseBean.getBussinessMsg());
                                showUploadResultDialog(false, false, true);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (!NetworkUtil.isConnected()) {
                                ToastUtils.showToast(HomeActivity.this.mActivity, getResources().getString(R.string.network_is_not_available));
                            }
                            showUploadResultDialog(false, false, true);
                            SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败4===" + throwable.getMessage(), Constants.BLE_OTHER_LOG);
                        }
                    });
        } catch (Exception e) {
            showUploadResultDialog(false, false, true);
            SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败5===" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }

    private void getStartMonitoringCustodyOrder() {
        try {
            MonitoringOrderReq requestBean = new MonitoringOrderReq();
            requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
            RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(requestBean))
                    .setShowWaitingDialog(false, mActivity)
                    .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                        @Override
                        public void onNext(BaseBean<List<MonitoringOrderRep>> listBaseBean) {
                            if (listBaseBean.getBussinessCode() == 0) {
                                try {
                                    List<MonitoringOrderRep> temp = listBaseBean.getBussinessData();
                                    // Same query as getMonitoringCustodyOrder, made before the
                                    // upload. An active order records its model number and starts
                                    // the upload, while no active order is treated as success
                                    // without uploading.
                                    if (temp != null && !temp.isEmpty() && temp.get(0).getCustodyStatus() == 1) {
                                        MonitoringOrderRep monitoringOrderRep  = temp.get(0);
                                        currentDeviceModelNo = monitoringOrderRep.getDeviceModelNo();
                                        getFileLength();
                                    } else {
                                        SDCardUtil.writeBleLog("上传监测数据之前获取到后台无监测单===" + GsonUtils.GsonString(listBaseBean.getBussinessData()), Constants.BLE_OTHER_LOG);
                                        //若是获取不到数据则直接弹出成功弹框
                                        showUploadResultDialog(true, false, true);
                                    }
                                } catch (Exception e) {
                                    DebugLog.e("上传监测数据之前获取监测单数据失败===" + e.getMessage());
                                    SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败2===" + e.getMessage(), Constants.BLE_OTHER_LOG);
                                    showUploadResultDialog(false, false, true);
                                }
                            } else {
                                SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败3===" + listBaseBean.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                                ToastUtils.showToast(mActivity, listBaseBean.getBussinessMsg());
                                showUploadResultDialog(false, false, true);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (!NetworkUtil.isConnected()) {
                                ToastUtils.showToast(HomeActivity.this.mActivity, getResources().getString(R.string.network_is_not_available));
                            }
                            showUploadResultDialog(false, false, true);
                            SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败4===" + throwable.getMessage(), Constants.BLE_OTHER_LOG);
                        }
                    });
        } catch (Exception e) {
            showUploadResultDialog(false, false, true);
            SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败5===" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }

    private void uploadCurrentDateLog() {
        try {
            // Takes the first log entry returned for status 1 and zips its file under a name built
            // from the account's phone number and today's date.
            List<UploadLogData> uploadLogDataList = OrderManager.getInstance().getAllUploadLogDataList(1);
            if (!CommonUtil.isEmptyList(uploadLogDataList)) {
                String convertCurDataString = TimeUtils.getCurDataString(new Date(), TimeUtils.DEFAULT_TIME_SDF);
                String filePath = uploadLogDataList.get(0).getFilePath();
                DebugLog.e(TAG, "filePath1==" + filePath);
                File file = new File(filePath);
                DebugLog.e(TAG, "filePath2==" + file.getAbsolutePath());
                if (file.exists()) {
                    DebugLog.e(TAG, "日志文件存在");
                    String zipFile = AccountManager.sUserBean.getPhoneNo() + "_" + convertCurDataString + "_Android.zip";
                    File externalFilesDir = SDCardUtil.getExternalZipDir();
                    if (externalFilesDir == null) {
                        externalFilesDir = SDCardUtil.getExternalZipDir();
                    }
                    if (externalFilesDir == null) {
                        externalFilesDir = SDCardUtil.getExternalZipDir();
                    }
                    String zipPath = externalFilesDir.getPath() + File.separator + zipFile;
                    DebugLog.e("uploadCurrentDateLog===" + externalFilesDir.getPath());
                    File zipFile1 = new File(zipPath);
                    if (!zipFile1.exists()) {
                        zipFile1.createNewFile();
                    }
                    File result = ZIPManager.zipFiles(new File(zipPath), new File(filePath));
                    if (result.exists()) {
                        DebugLog.e("压缩文件创建成功");
                        startUploadLogFile(result);
                    } else {
                        DebugLog.e("压缩文件创建失败");
                        ToastUtils.showToast(this, getString(R.string.tip_136));
                    }
                } else {
                    DebugLog.e(TAG, "日志文件不存在");
                    ToastUtils.showToast(this, getString(R.string.tip_137));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startUploadLogFile(final File file) {
        Map<String, File> fileParams = new HashMap<>();
        HashMap<String, Object> normalParams = new HashMap<>();
        HashMap<String, Object> headParams = new HashMap<>();
        fileParams.put("file", file);
        DebugLog.e(TAG, NetworkApi.UPLOAD_LOG_URL);
        MobileApi.postFile(NetworkApi.UPLOAD_LOG_URL, fileParams, normalParams, headParams, UploadFileLogResultBean.class, new MobileApi.ResultHandler<UploadFileLogResultBean>(HomeActivity.this) {

            @Override
            public void onBeforeResult() {

            }

            @Override
            public void onResult(UploadFileLogResultBean uploadLogResultBean) {
                DebugLog.e("uploadLogResultBean===" + GsonUtils.GsonString(uploadLogResultBean));
                // The flag becomes true only on business code 0. The zip is deleted after any
                // answer or failure.
                if (uploadLogResultBean != null) {
                    if (uploadLogResultBean.getBussinessCode() == 0) {
                        hasUploadLogSuccess = true;
                    } else {
                        hasUploadLogSuccess = false;
                    }
                } else {
                    hasUploadLogSuccess = false;
                }
                deleteZipFile(file);
            }

            @Override
            public void onAfterFailure() {
                hasUploadLogSuccess = false;
                deleteZipFile(file);
            }
        });
    }

    private void deleteZipFile(File file){
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Clears the saved device binding and announces a disconnect. It then marks the order status 3
     * on success or 2 on failure and saves it both in memory and in the database.
     */
    private void resetLocalParam(boolean completeEndMonitor) {
        OrderData orderData = getCurrOrderData();
        DebugLog.d("put device type 1 => 0");
        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
        BleConnectChange connectChange = new BleConnectChange();
        connectChange.setMacAddress(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
        connectChange.setDeviceName(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
        connectChange.setBleConnected(false);
        sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, connectChange);
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);
        PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        PreferencesUtils.putString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        if (orderData != null) {
            if (completeEndMonitor) {
                sendData(C.EventCode.UPLOAD_ECG_DATA_RESULT, true);
                orderData.setStatus(3);
                LocalApplication.getInstance().setCurrentOrderData(orderData);
                OrderManager.getInstance().updateOrderData(orderData);
                long currentTimeMillis = System.currentTimeMillis();
                long uploadMonitorTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "uploadMonitorTime" + orderData.getCustodyNo(), 0);
                if (uploadMonitorTime != 0) {
                    SDCardUtil.writeBleLog("监测单上传成功时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
                    SDCardUtil.writeCommonLog("监测单上传成功时间==" + TimeUtils.getCurTimeString(), Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                    // Turns the stored start time into a duration. For example, a start of
                    // 1,000,000 ms and now 1,600,000 ms store 600,000 ms.
                    long currentUploadTime = currentTimeMillis - uploadMonitorTime;
                    String timeByMillions = CommonUtil.getFormatTimeByMillions(currentUploadTime);
                    PreferencesUtils.putLong(LocalApplication.getInstance(), "uploadMonitorTime" + orderData.getCustodyNo(), currentUploadTime);
                    SDCardUtil.writeCommonLog("监测单上传成功总耗时==" + timeByMillions, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                }
            } else {
                sendData(C.EventCode.UPLOAD_ECG_DATA_RESULT, false);
                orderData.setStatus(2);
                LocalApplication.getInstance().setCurrentOrderData(orderData);
                OrderManager.getInstance().updateOrderData(orderData);
                long currentTimeMillis = System.currentTimeMillis();
                long uploadMonitorTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "uploadMonitorTime" + orderData.getCustodyNo(), 0);
                if (uploadMonitorTime != 0) {
                    SDCardUtil.writeBleLog("监测单上传失败时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
                    SDCardUtil.writeCommonLog("监测单上传失败时间==" + TimeUtils.getCurTimeString(), Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                    long currentUploadFailTime = currentTimeMillis - uploadMonitorTime;
                    String timeFailByMillions = CommonUtil.getFormatTimeByMillions(currentUploadFailTime);
                    PreferencesUtils.putLong(LocalApplication.getInstance(), "uploadMonitorTime" + orderData.getCustodyNo(), currentUploadFailTime);
                    SDCardUtil.writeCommonLog("监测单上传失败总耗时==" + timeFailByMillions, Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                }
            }
        }
    }

    /**
     * result picks success or failure. showExitTip is passed to the failure dialog.
     * isUploadEcgFileFile tells an upload-stage outcome from a to-fill one, which changes the
     * text, the image, the retry button and whether the order is set to status 2.
     */
    private void showUploadResultDialog(boolean result, boolean showExitTip, boolean isUploadEcgFileFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderData orderData = getCurrOrderData();
                int progress = 0;
                if (finishProgressDialog != null) {
                    progress = finishProgressDialog.getProgress();
                    // A to-fill stage failure that arrives once the bar has reached 85 is dropped,
                    // and the progress dialog stays open. A success always goes through.
                    if (!result && !isUploadEcgFileFile && progress >= 85) {
                        return;
                    }
                    finishProgressDialog.dismissDialog();
                    finishProgressDialog = null;
                }
                // Finished orders (status 3 or 5) get no dialog at all, only a log line.
                if (orderData != null && orderData.getStatus() != 3 && orderData.getStatus() != 5) {
                    if (result) {//成功
                        NewLoadingDialogUtils.getInstance().closeDialog();
                        // An activation code sends a type 4 user-event event. Pending user events
                        // are sent as type 2, and the success dialog then waits for the type 3
                        // event handled in customEvent. With none pending it is shown at once.
                        if (orderData != null && !StringUtils.isEmpty(orderData.getActivationCode())) {
                            UploadMemberEventRecordEvent recordEvent = new UploadMemberEventRecordEvent();
                            recordEvent.setType(4);
                            sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, recordEvent);
                        }

                        List<UserEventRecord> userEventRecordList = OrderManager.getInstance().getAllUserEventRecordByCustodyNoAndUploadStatus(orderData.getCustodyNo(), 1);
                        if (userEventRecordList != null && userEventRecordList.size() > 0) {
                            UploadMemberEventRecordEvent recordEvent = new UploadMemberEventRecordEvent();
                            recordEvent.setType(2);
                            recordEvent.setUserEventRecordList(userEventRecordList);
                            sendData(C.EventCode.UPDATE_LOCAL_MEMBER_EVENT_EVENT, recordEvent);
                        } else {
                            showEndMonitorSuccessDialog();
                        }
                    } else {
                        NewLoadingDialogUtils.getInstance().closeDialog();

                        //判断是否是上传文件执行的结束监测单接口
                        if (isUploadEcgFileFile) {
                            resetLocalParam(false);
                        }

                        String showStr;
                        int resId;
                        boolean exitTip = showExitTip;
                        dismissValidEcgTimeMoreThanTenHourDialog();
                        dismissUploadSuccessResultDialog();
                        dismissUploadFailResultDialog();
                        showStr = getString(R.string.tip_303);
                        if (isUploadEcgFileFile) {
                            showStr = getString(R.string.tip_304);
                            resId = R.drawable.img_upload_ecg_data_fail;
                        } else {
                            resId = R.drawable.img_process_ecg_data_fail;
                        }
                        uploadFailResultDialog = new CustomCommonConfirmFiveDialog(mActivity, showStr, R.color.color_gray_646464, exitTip, resId);

                        uploadFailResultDialog.setProgressValue(progress);
                        // The battery value comes from the HomeFragment kept at index 0, and the
                        // progress value from the bar before it was closed.
                        if (mFragmentList.get(0) instanceof HomeFragment) {
                            HomeFragment homeFragment = (HomeFragment) mFragmentList.get(0);
                            uploadFailResultDialog.setBatteryValue(homeFragment.power);
                        }

                        if (isUploadEcgFileFile) {
                            uploadFailResultDialog.setCancelBtnText(getString(R.string.upload_ecg_data_again));
                        } else {
                            uploadFailResultDialog.setCancelBtnText(getString(R.string.tip_305));
                        }
                        uploadFailResultDialog.setConfirmBtnText(getString(R.string.tip_306));
                        uploadFailResultDialog.setShowConfirmBtn(false);

                        if (isUploadEcgFileFile) {
                            uploadFailResultDialog.setBottomLine(false);
                        } else {
                            uploadFailResultDialog.setBottomLine(true);
                        }

                        uploadFailResultDialog.setMessageClickAble(true);
                        uploadFailResultDialog.setCancel(false, false);
                        uploadFailResultDialog.showDialog();


                        uploadFailResultDialog.setCancelClickListener(new CustomCommonConfirmFiveDialog.CancelClickListener() {
                            @Override
                            public void cancelClick() {
                                uploadFailResultDialog = null;
                                OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
                                if (curOrderData == null) {
                                    return;
                                }

                                // Status 2 retries only the upload. Any other status restarts the
                                // whole run after resetting the percent floor and setting status
                                // 0, which checkMonitorAndValidEcgData needs to start.
                                if (curOrderData != null && curOrderData.getStatus() == 2) {
                                    NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
                                    disConnectBleAndUploadMonitorFile();
                                } else {
                                    DebugLog.e(TAG, "checkMonitorAndValidEcgData 333333333====");
                                    SDCardUtil.writeBleLog("checkMonitorAndValidEcgData 333333333====", Constants.FRAME_TO_FILL_ECG_DATA);
                                    //失败之后需要重置状态
                                    lastUploadPercent = 0;
                                    LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                                    checkMonitorAndValidEcgData();
                                }
                            }
                        });
                        uploadFailResultDialog.setConfirmClickListener(new CustomCommonConfirmFiveDialog.ConfirmClickListener() {
                            @Override
                            public void confirmClick() {
                                uploadFailResultDialog = null;
                                NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
                                disConnectBleAndUploadMonitorFile();
                            }
                        });
                        uploadFailResultDialog.setMessageClickListener(new CustomCommonConfirmFiveDialog.MessageClickListener() {
                            @Override
                            public void messageClick() {
                                // Only to-fill failures open the fail-reason screen, passing
                                // progress, battery and Bluetooth state.
                                if (!isUploadEcgFileFile) {
                                    Intent intent = new Intent(mActivity, UploadEcgFailReasonActivity.class);
                                    intent.putExtra(UploadEcgFailReasonActivity.progressValueStr, uploadFailResultDialog.progressValue);
                                    intent.putExtra(UploadEcgFailReasonActivity.batteryValueStr, uploadFailResultDialog.batteryValue);
                                    intent.putExtra(UploadEcgFailReasonActivity.bluetoothStatusStr, bluetoothStatus);
                                    HomeActivity.this.startActivity(intent);
                                }
                            }
                        });
                        sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
                        SDCardUtil.writeLog("进度条进度：" + uploadFailResultDialog.progressValue + "电池电量：" + uploadFailResultDialog.batteryValue + "蓝牙连接情况：" + bluetoothStatus, Constants.CRASH_LOG);
                        // Cleared before starting so this failure always sends a fresh log, even
                        // after an earlier success.
                        hasUploadLogSuccess = false;
                        startUploadLogTask();
                    }
                } else {
                    SDCardUtil.writeBleLog("当前已寄回主机，无需再弹出寄回主机弹框====", Constants.FRAME_TO_FILL_ECG_DATA);
                }
            }
        });
    }

    /**
     * Reads the order before clearing it, because the text and the button choose between the
     * device-return wording and a plain confirm.
     */
    public void showEndMonitorSuccessDialog() {
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        dismissValidEcgTimeMoreThanTenHourDialog();
        dismissUploadFailResultDialog();
        dismissUploadSuccessResultDialog();
        String successMsg = getString(orderData.getIsNeedBackDevice() ? R.string.tip_301 : R.string.tip_302);
        String cancelTextStr = getString(orderData.getIsNeedBackDevice() ? R.string.tip_269 : R.string.confirm);
        uploadSuccessResultDialog = new CustomCommonConfirmFourDialog(mActivity, successMsg, R.color.color_gray_646464, false, R.drawable.img_upload_ecg_data_success);
        uploadSuccessResultDialog.setCancelBtnText(cancelTextStr);
        uploadSuccessResultDialog.setCancel(false, false);
        uploadSuccessResultDialog.showDialog();

        uploadSuccessResultDialog.setCancelClickListener(new CustomCommonConfirmFourDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                uploadSuccessResultDialog = null;
                OrderData orderData = getCurrOrderData();
                if (orderData != null) {
                    // When the device must be returned, the return screen opens with device and
                    // custody numbers and type 1. Otherwise the home tab is refreshed.
                    if (orderData.getIsNeedBackDevice()) {
                        //需要寄回主机则跳转寄回页面
                        Intent intent = new Intent(mActivity, DeviceBackActivity.class);
                        intent.putExtra(DeviceBackActivity.DEVICE_NO_KEY, orderData.getDeviceNo());
                        intent.putExtra(DeviceBackActivity.CUSTODY_NO_KEY, orderData.getCustodyNo());
                        intent.putExtra(DeviceBackActivity.INTENT_TYPE_KEY, 1);
                        startActivity(intent);
                    } else {
                        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(1));
                    }
                }
            }
        });

        // Runs right after the dialog is shown: clears the order and to-fill counters, refreshes
        // tabs 4 and 2, empties the stored host versions and marks the order as finished through
        // resetLocalParam(true).
        AccountManager.clearOrderData();
        LocalApplication.getInstance().setCurrentToFillCount(1);
        LocalApplication.getInstance().setTotalNeedToFillCount(0);
        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(4));
        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(2));
        sendData(C.EventCode.END_MONITOR_CHECK_APP_UPDATE, true);
        NortevexScanManager.getInstance(mActivity).stopScan();
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "");
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, "");
        resetLocalParam(true);
    }

    /**
     * Prefers the in-memory order and falls back to the database, caching whatever it gets,
     * including null.
     */
    private OrderData getCurrOrderData() {
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        if (orderData == null) {
            orderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(orderData);
        }
        return orderData;
    }

    private void dismissUploadFailResultDialog() {
        if (uploadFailResultDialog != null) {
            uploadFailResultDialog.dismissDialog();
            uploadFailResultDialog = null;
        }
    }

    private void dismissUploadSuccessResultDialog() {
        if (uploadSuccessResultDialog != null) {
            uploadSuccessResultDialog.dismissDialog();
            uploadSuccessResultDialog = null;
        }
    }

    private void dismissValidEcgTimeMoreThanTenHourDialog() {
        if (validEcgTimeMoreThanTenHourDialog != null) {
            validEcgTimeMoreThanTenHourDialog.dismissDialog();
            validEcgTimeMoreThanTenHourDialog = null;
        }
    }

    /**
     * Despite its name, this closes the shared progress dialog.
     */
    private void dismissCustomCommonToFillOrUploadEcgDataDialog() {
        if (finishProgressDialog != null) {
            finishProgressDialog.dismissDialog();
            finishProgressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at t shows the toast, and a second press at t + 1.5 s closes
            // every activity. A second press at t + 2.5 s only shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showToast(this, getString(R.string.tip_287));
                mExitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.finishAll();
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared state is reset first: status 0 and the static dialogs nulled. The pending
        // runnables are then removed and the three HandlerThreads quit.
        resetAllParams();
        if (endMonitorHandler != null) {
            endMonitorHandler.removeCallbacks(endMonitorBackgroundRunnable);
        }
        if (endMonitorHandlerThread != null && !endMonitorHandlerThread.isInterrupted()) {
            endMonitorHandlerThread.interrupt();
            endMonitorHandlerThread.quitSafely();
        }

        if (toProcessValidEcgHandler != null) {
            toProcessValidEcgHandler.removeCallbacks(toProcessValidEcgBackgroundRunnable);
        }
        if (toProcessValidEcgHandlerThread != null && !toProcessValidEcgHandlerThread.isInterrupted()) {
            toProcessValidEcgHandlerThread.interrupt();
            toProcessValidEcgHandlerThread.quitSafely();
        }

        if (uploadLogHandler != null) {
            uploadLogHandler.removeCallbacks(uploadLogBackgroundRunnable);
        }
        if (uploadLogHandlerThread != null && !uploadLogHandlerThread.isInterrupted()) {
            uploadLogHandlerThread.interrupt();
            uploadLogHandlerThread.quitSafely();
        }
        cancelControlToFillEcgDataTask();
    }

    private void resetAllParams() {
        // Status 0 lets the next screen start a new run. The static dialogs and
        // HomeFragment.updateDialog are nulled so they do not point at this closed screen.
        LocalApplication.getInstance().setToFillEcgProcessStatus(0);
        finishProgressDialog = null;
        uploadSuccessResultDialog = null;
        uploadFailResultDialog = null;
        validEcgTimeMoreThanTenHourDialog = null;
        lastUploadEcgFailDialog = null;
        HomeFragment.updateDialog = null;
        LocalApplication.getInstance().setToFillEcgData(null);
        LocalApplication.getInstance().setCheckUpdateApp(true);
        LocalApplication.getInstance().setHasClickUpdateCloseBtn(false);
    }

    private void finishCheckBefore() {
    }

    private void startFinishOrder() {
    }
}
