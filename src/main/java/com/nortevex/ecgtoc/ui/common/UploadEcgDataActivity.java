/*
 * Runs the end-of-monitoring screen. It waits for the wearable to finish sending missing ECG
 * segments, then disconnects BLE, zips the order's ECG file and uploads it in Base64 blocks,
 * resuming from an offset the server reports. It then ends the monitoring order on the server and
 * uploads a zipped log. startAnimation resets the fill state held in the application object,
 * checks the BLE link and starts a 2-second watchdog; the fill-complete event leads to
 * disconnectBleAndUploadMonitorFile, a background HandlerThread and a chain of network callbacks.
 * Outcomes land in uploadFailResult or uploadSuccessResult, whose isUploadDataSuccess flag decides
 * what the confirm button does.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.NetworkUtils;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.ToFillEcgData;
import com.nortevex.ecgtoc.bean.dao.UploadLogData;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.event.EndRemindMonitorTypeBean;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ZIPManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.activity.other.DeviceBackActivity;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.upload.FileUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.FileLengthReq;
import com.nortevex.lib.bean.api.MonitoringOrderRep;
import com.nortevex.lib.bean.api.MonitoringOrderReq;
import com.nortevex.lib.bean.api.UploadFileLogResultBean;
import com.nortevex.lib.bean.api.UploadLogResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.NetworkApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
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

public class UploadEcgDataActivity extends BaseActivity {

    private static final String TAG = UploadEcgDataActivity.class.getSimpleName();
    @BindView(R.id.iv_upload_ing)
    ImageView ivUploadIng;
    @BindView(R.id.tv_upload_ing_tip)
    TextView tvUploadIngTip;
    @BindView(R.id.ll_upload_ing)
    LinearLayout llUploadIng;
    @BindView(R.id.iv_tip)
    ImageView ivTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_sub_tip)
    TextView tvSubTip;
    @BindView(R.id.tv_upload_fail_reason_tip)
    TextView tvUploadFailReasonTip;
    @BindView(R.id.tv_upload_ecg_not_to_fill)
    TextView tvUploadEcgNotToFill;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    @BindView(R.id.ll_upload_result)
    LinearLayout llUploadResult;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set to uploadFile.length() after the server answers the file-length query. Compared with
     * currentOffset, it decides whether startUploadEcgFile sends another block or moves on to
     * ending the order.
     */
    private long totalOffset = 0;//文件大小
    /**
     * Starts from the offset the server reports, so an interrupted upload resumes where the server
     * stopped. Each accepted block advances it by that block's real length.
     */
    private long currentOffset = 0;//上传的偏移量=bolck的下标
    /**
     * Upper bound passed to FileUtils.getBlock for each request; the offset itself advances by
     * mBlock.length, not by this value.
     */
    private int blockLength = Constants.BLOCK_LENGTH;//上传块长度
    /**
     * Points at the raw ECG file at first. After a successful zip in endMonitorBackgroundRunnable
     * it points at the zip, so the name and size used for the upload are then the zip's.
     */
    private File uploadFile = null;//文件
    /**
     * Read by the confirm button. True sends the user on to DeviceBackActivity; false restarts the
     * whole flow through startAnimation.
     */
    private boolean isUploadDataSuccess = false;
    /**
     * Kept across the asynchronous block request so onResult can advance currentOffset by its
     * length; set back to null once that block is accepted.
     */
    private byte[] mBlock = null;//当前上传块
    private Animation animation;
    /**
     * Raw ECG file, reported as EcgFileName when the order is ended.
     */
    private File sourceEcgFileName;
    /**
     * Set when zipping produced a file. endMonitor sends its name only while it is non-null and
     * exists; otherwise it sends an empty zip name.
     */
    private File zipEcgFileName;
    private OrderData currentOrder;
    /**
     * Model number taken from the server's active order in getStartMonitoringCustodyOrder.
     * checkEndCustodyOrder falls back to it when neither the device name nor the local order gives
     * a model.
     */
    private String currentDeviceModelNo = "";
    /**
     * Becomes true after the server accepts a log upload. While true, later runs of the log task
     * in this activity instance skip uploading.
     */
    private boolean hasUploadLogSuccess = false;
    /**
     * Each start call replaces these thread and handler pairs. onDestroy removes pending runnables
     * and quits whichever threads are current.
     */
    private HandlerThread endMonitorHandlerThread;
    private Handler endMonitorHandler;
    private HandlerThread uploadLogHandlerThread;
    private Handler uploadLogHandler;
    /**
     * Single-thread scheduler for the watchdog. cancelControlToFillEcgDataTask sets it back to
     * null, so null means no watchdog has been started since the last cancel.
     */
    private ScheduledExecutorService controlToFillEcgDataExecutorService = null;
    private ScheduledFuture<?> controlToFillEcgDataScheduledFuture = null;

    /**
     * Set true in disconnectBleAndUploadMonitorFile, before this screen disconnects the device
     * itself. While false, a BLE disconnect, Bluetooth-off events and the 60-second watchdog mark
     * the upload as failed. startAnimation resets it to false.
     */
    private boolean isToFillEcgDataComplete = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_upload_ecg_data;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window keeps the screen on for the whole fill and
        // upload.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Required so that customEvent receives the BLE, device-ready and fill-complete events
        // that drive this screen.
        return true;
    }


    /**
     * Back does nothing here. The toolbar back button is also hidden, so after success the confirm
     * button is the way forward.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    protected void onDestroy() {
        // Pending runnables are removed before their threads quit, so a zip or log upload still in
        // the queue does not start after destruction. The watchdog is cancelled last.
        super.onDestroy();
        if (endMonitorHandler != null) {
            endMonitorHandler.removeCallbacks(endMonitorBackgroundRunnable);
        }
        if (endMonitorHandlerThread != null && !endMonitorHandlerThread.isInterrupted()) {
            endMonitorHandlerThread.quit();
        }
        if (uploadLogHandler != null) {
            uploadLogHandler.removeCallbacks(uploadLogBackgroundRunnable);
        }
        if (uploadLogHandlerThread != null && !uploadLogHandlerThread.isInterrupted()) {
            uploadLogHandlerThread.quit();
        }
        cancelControlToFillEcgDataTask();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        // The application singleton's order is preferred. The order manager's stored order is the
        // fallback and, when found, is cached back into the singleton.
        currentOrder = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrder == null) {
            currentOrder = OrderManager.getInstance().getCurOrderData();
            if (currentOrder != null) {
                LocalApplication.getInstance().setCurrentOrderData(currentOrder);
            }
        }
        // With no order there is nothing to upload, so the type 1 failure view with its reason
        // line is shown and the flow stops.
        if (currentOrder == null) {
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
            return;
        }
        // Status 2 is what uploadFailResult writes. An order left there by an earlier failure
        // therefore opens in the not-yet-uploaded state and waits for the button.
        if (currentOrder.getStatus() == 2) {
            uploadFailResult(2, getResources().getString(R.string.ecg_data_no_upload_tip),
                    getResources().getString(R.string.ecg_data_no_upload),
                    getResources().getString(R.string.upload_ecg_data_now), false);

        } else {
            // Per-custody flag that defaults to true. On the first visit for a custody number it
            // is stored as false and the fill and upload start at once. On any later visit the
            // not-yet-uploaded view is shown instead; its button calls startAnimation because
            // isUploadDataSuccess is false.
            boolean isFirstEndMonitor = PreferencesUtils.getBoolean(LocalApplication.getInstance(), "isFirstEndMonitor_" + currentOrder.getCustodyNo(), true);
            if (isFirstEndMonitor) {
                PreferencesUtils.putBoolean(LocalApplication.getInstance(), "isFirstEndMonitor_" + currentOrder.getCustodyNo(), false);
                startAnimation();
            } else {
                uploadFailResult(2, getResources().getString(R.string.ecg_data_no_upload_tip),
                        getResources().getString(R.string.ecg_data_no_upload),
                        getResources().getString(R.string.upload_ecg_data_now), false);
            }
        }
    }

    private void initToolBar() {
        // The left button is wired to finish() but then hidden, so the toolbar offers no way back.
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.upload_ecg_data_now));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarHelper.getToolbarLeftIb().setVisibility(View.GONE);
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
    }


    /**
     * Type 2 shows the not-complete image with a fixed sentence and hides the reason line. Any
     * other type shows the failure image and renders subTip as HTML. isShowNotToFillEcgBtn reveals
     * the link that skips the remaining fill; only the watchdog timeout passes true.
     */
    private void uploadFailResult(int type, String tipContent, String subTip, String buttonStr, boolean isShowNotToFillEcgBtn) {
        try {
            isUploadDataSuccess = false;
            SDCardUtil.writeBleLog("uploadFailResult currentThread111===" + Thread.currentThread().getId() + "," + Thread.currentThread().getName(), Constants.BLE_OTHER_LOG);
            // Only stopping the spinner is posted with runOnUiThread; the view updates below run
            // on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDCardUtil.writeBleLog("uploadFailResult currentThread222===" + Thread.currentThread().getId() + "," + Thread.currentThread().getName(), Constants.BLE_OTHER_LOG);
                    stopAnimation();
                }
            });
            if (type == 2) {
                tvUploadFailReasonTip.setVisibility(View.INVISIBLE);
            } else {
                tvUploadFailReasonTip.setVisibility(View.VISIBLE);
            }
            if (isShowNotToFillEcgBtn) {
                tvUploadEcgNotToFill.setVisibility(View.VISIBLE);
            } else {
                tvUploadEcgNotToFill.setVisibility(View.INVISIBLE);
            }
            // Status 2 is written both to storage through the order manager and to the cached
            // order, so the next initData opens in the not-yet-uploaded state.
            if (currentOrder == null) {
                currentOrder = OrderManager.getInstance().getCurOrderData();
                LocalApplication.getInstance().setCurrentOrderData(currentOrder);
            }
            OrderManager.getInstance().updateOrderDataStatus(2);
            if (currentOrder != null) {
                currentOrder.setStatus(2);
                LocalApplication.getInstance().setCurrentOrderData(currentOrder);
            }
            // Posts false under UPLOAD_ECG_DATA_RESULT; resetLocalParam posts true under the same
            // code on success.
            sendData(C.EventCode.UPLOAD_ECG_DATA_RESULT, false);
            if (type == 2) {
                ivTip.setImageResource(R.drawable.img_upload_not_complete);
                // Type 2 ignores the subTip argument and shows this built-in sentence.
                tvSubTip.setText(Html.fromHtml("请尽快上传监测数据,上传数据前，请确保已连接手机网络或WIFI。"));
            } else {
                ivTip.setImageResource(R.drawable.img_upload_fail);
                tvSubTip.setText(Html.fromHtml(subTip));
            }
            tvTip.setText(tipContent);
            btnConfirm.setText(buttonStr);
        } catch (Exception e) {
            SDCardUtil.writeBleLog("UploadEcgDataActivity uploadFailResult方法出现异常===" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }

    /**
     * Called when the server ended the order, or when the server reports no order with status 1.
     * The last fill timestamp is zeroed and the confirm button becomes the send-back step.
     */
    private void uploadSuccessResult(String tipContent, String subTip, String buttonStr) {
        try {
            isUploadDataSuccess = true;
            SDCardUtil.writeBleLog("uploadSuccessResult currentThread111===" + Thread.currentThread().getId() + "," + Thread.currentThread().getName(), Constants.BLE_OTHER_LOG);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDCardUtil.writeBleLog("uploadSuccessResult currentThread222===" + Thread.currentThread().getId() + "," + Thread.currentThread().getName(), Constants.BLE_OTHER_LOG);
                    stopAnimation();
                }
            });
            LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(0);
            ivTip.setImageResource(R.drawable.img_upload_success);
            tvUploadFailReasonTip.setVisibility(View.INVISIBLE);
            tvUploadEcgNotToFill.setVisibility(View.INVISIBLE);
            tvTip.setText(tipContent);
            tvSubTip.setText(Html.fromHtml(subTip));
            btnConfirm.setText(buttonStr);
            // Runs after the views are set, so an exception inside it is caught below with the
            // success screen already visible.
            resetLocalParam();
        } catch (Exception e) {
            SDCardUtil.writeBleLog("UploadEcgDataActivity uploadSuccessResult方法出现异常===\n" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }


    private void resetLocalParam() {
        if (currentOrder == null) {
            currentOrder = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currentOrder);
        }
        // Clears the stored device type and announces a disconnected BLE state for the stored MAC
        // and name, so other subscribers drop the link.
        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
        BleConnectChange bleConnectChange = new BleConnectChange();
        bleConnectChange.setMacAddress(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
        bleConnectChange.setDeviceName(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
        bleConnectChange.setBleConnected(false);
        sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, bleConnectChange);
        sendData(C.EventCode.UPLOAD_ECG_DATA_RESULT, true);
        // Marks BLE as disconnected in preferences and clears the saved MAC and name through
        // LocalDataManager.
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);
        LocalDataManager.saveCurrMacName("", "");
        // The status != 3 guard means status 3 and the timing log are written once per order, even
        // if the success path runs again.
        if (currentOrder != null && currentOrder.getStatus() != 3) {
            OrderManager.getInstance().updateOrderDataStatus(3);
            long endMonitorTime = System.currentTimeMillis();
            // uploadMonitorTime plus the custody number holds the start time written by
            // endMonitorBackgroundRunnable, and is overwritten here with the elapsed time.
            // Example: start 1,000,000 ms and now 1,090,000 ms store 90,000 and log it formatted.
            // A start of 0 skips the timing entirely.
            long startMonitorTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "uploadMonitorTime" + currentOrder.getCustodyNo(), 0);
            currentOrder.setStatus(3);
            LocalApplication.getInstance().setCurrentOrderData(currentOrder);
            if (startMonitorTime != 0) {
                SDCardUtil.writeBleLog("监测单上传成功时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
                SDCardUtil.writeCommonLog("监测单上传成功时间==" + TimeUtils.getCurTimeString(), Constants.BLE_CONNECT_TIME_LOG + "_" + currentOrder.getCustodyNo());
                long timeTakes = endMonitorTime - startMonitorTime;
                String totalTime = CommonUtil.getFormatTimeByMillions(timeTakes);
                PreferencesUtils.putLong(LocalApplication.getInstance(), "uploadMonitorTime" + currentOrder.getCustodyNo(), timeTakes);
                SDCardUtil.writeCommonLog("监测单上传总耗时==" + totalTime, Constants.BLE_CONNECT_TIME_LOG + "_" + currentOrder.getCustodyNo());
            }
        }
    }


    private void startAnimation() {
        // Resets the fill state in the application object before anything reports progress. The
        // last fill time becomes now, which the watchdog measures from; pending fill data is
        // cleared and the sequence-check and next-frame flags are set to false.
        isToFillEcgDataComplete = false;
        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
        LocalApplication.getInstance().setToFillEcgData(null);
        LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);
        LocalApplication.getInstance().setHasToFillNextFrame(false);
        // Order of steps: the spinner first, then the BLE check that may send the close command,
        // then the watchdog.
        startLoading();
        checkBleStatus();
        startCheckControlToFillEcgDataTask();

    }

    private void startLoading() {
        llUploadIng.setVisibility(View.VISIBLE);
        llUploadResult.setVisibility(View.INVISIBLE);
        // Each call loads a fresh animation; stopAnimation cancels it and drops the reference.
        animation = AnimationUtils.loadAnimation(LocalApplication.getInstance(), R.anim.dialog_load_animation);
        animation.setInterpolator(new LinearInterpolator());
        ivUploadIng.setAnimation(animation);
        animation.start();
    }

    /**
     * 检查蓝牙连接状态
     */
    private void checkBleStatus() {
        // The device counts as unusable when no MAC is stored, no manager exists for it, or it is
        // not both connected and ready. Only a connected and ready device gets the close command;
        // otherwise checkDeviceStatus tries to reconnect, and a later BLE_ON_DEVICE_READY event
        // calls startAnimation again.
        final String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        if (TextUtils.isEmpty(macAddress) || NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(macAddress) == null
                || (NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(macAddress) != null && (!NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(macAddress).isConnected()
                || !NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(macAddress).isReady()))) {
            checkDeviceStatus();
        } else {
            closeBusinessStatus();
        }
    }


    public void checkDeviceStatus() {
        // Acts only when a stored order and a stored MAC exist. If there is no manager or the
        // device is not connected, it clears the clear-data and DFU flags, scans for and connects
        // to the stored MAC, and starts the BLE service if it is not running. If the device is
        // connected but not ready, it only makes sure the service is running.
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData != null) {
            String lastConnectedMacAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            if (!TextUtils.isEmpty(lastConnectedMacAddress)) {
                if (TextUtils.isEmpty(lastConnectedMacAddress) || NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(lastConnectedMacAddress) == null
                        || (NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(lastConnectedMacAddress) != null && !NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(lastConnectedMacAddress).isConnected())) {
                    NortevexProductManager.getInstance(mActivity).setNeedClearDataDevice(false);
                    NortevexProductManager.getInstance(mActivity).setIsDfuModel(false);
                    NortevexScanManager.getInstance(mActivity).startScanAndConnect(mActivity, lastConnectedMacAddress);
                    boolean isStartService = ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName());
                    if (!isStartService) {
                        DebugLog.e(TAG, "NortevexBleService已停止运行222===");
                        NortevexBleService.startMe(mActivity);
                    }
                } else if (!TextUtils.isEmpty(lastConnectedMacAddress) && NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(lastConnectedMacAddress) != null
                        && NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(lastConnectedMacAddress).isConnected()) {
                    boolean isStartService = ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName());
                    if (!isStartService) {
                        DebugLog.e(TAG, "NortevexBleService已停止运行111===");
                        NortevexBleService.startMe(mActivity);
                    }
                }
            }
        }
    }


    private void stopAnimation() {
        try {
            // Swaps the spinner layout for the result layout. Exceptions are swallowed, so callers
            // continue even if a view is missing.
            llUploadIng.setVisibility(View.INVISIBLE);
            llUploadResult.setVisibility(View.VISIBLE);
            if (animation != null && animation.hasStarted()) {
                animation.cancel();
                animation = null;
            }
        } catch (Exception e) {

        }
    }


    @OnClick({R.id.btn_confirm, R.id.tv_upload_ecg_not_to_fill})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // The skip link abandons any remaining fill: it restarts the spinner and goes straight
            // to disconnecting and uploading.
            case R.id.tv_upload_ecg_not_to_fill:
                startLoading();
                disConnectBleAndUploadMonitorFile();
                break;
            case R.id.btn_confirm:
                // After success, confirm opens DeviceBackActivity with the device and custody
                // numbers (if an order is found) and closes this screen. Otherwise it restarts the
                // whole flow.
                if (isUploadDataSuccess) {
                    intent = new Intent(mActivity, DeviceBackActivity.class);
                    OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
                    if (orderData == null) {
                        orderData = OrderManager.getInstance().getCurOrderData();
                        LocalApplication.getInstance().setCurrentOrderData(orderData);
                    }
                    if (orderData != null) {
                        intent.putExtra(DeviceBackActivity.DEVICE_NO_KEY, orderData.getDeviceNo());
                        intent.putExtra(DeviceBackActivity.CUSTODY_NO_KEY, orderData.getCustodyNo());
                    }
                    startActivity(intent);
                    finish();
                } else {
                    startAnimation();
                }
                break;
        }
    }

    /**
     * @Function 获取要上传文件的长度
     */
    private void getFileLength() {
        // Asks the server how many bytes of this file name it already holds. The reply becomes
        // currentOffset and the local size becomes totalOffset, then the block loop starts. A
        // non-zero business code, onError or an exception shows the failure view.
        try {
            if (currentOrder == null) {
                ToastUtils.showToast(mActivity, "当前监测单不存在");
                return;
            }
            FileLengthReq fileLengthReq = new FileLengthReq();
            // The query is by name only, so after zipping it is the zip's name that the server
            // looks up.
            fileLengthReq.setFileName(uploadFile.getName());
            ApiSubscriber<BaseBean<Integer>> subscriber = new ApiSubscriber<BaseBean<Integer>>() {
                @Override
                public void onNext(BaseBean<Integer> data) {
                    if (data.getBussinessCode() == 0) {
                        try {
                            // Example: for a 10,000-byte zip, a reply of 4,096 resumes the upload
                            // at byte 4,096, and a reply of 0 starts from the beginning.
                            currentOffset = data.getBussinessData();//上一次上传的offset
                            DebugLog.e("getFileLength Offset===" + currentOffset);
                            totalOffset = uploadFile.length();
                            startUploadEcgFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                                    getResources().getString(R.string.upload_ecg_data_again), false);
                        }
                    } else {
                        uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                getResources().getString(R.string.upload_ecg_data_fail_reason),
                                getResources().getString(R.string.upload_ecg_data_again), false);
                    }
                }

                /*
                 * 出错时调用
                 */
                @Override
                public void onError(Throwable t) {
                    uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                            getResources().getString(R.string.upload_ecg_data_fail_reason),
                            getResources().getString(R.string.upload_ecg_data_again), false);
                }
            };

            // Sent without a waiting dialog; the result arrives in onNext or onError above.
            RtHttp.setObservable(MobileApi.GetFileLength("https://api.ecg-upload.example:50020/api/Upload/GetFileLength",
                    fileLengthReq)).setShowWaitingDialog(false, mActivity).subscriber(subscriber);

        } catch (Exception e) {
            e.printStackTrace();
            SDCardUtil.writeBleLog("getFileLength exception===" + e.getMessage(), Constants.BLE_OTHER_LOG);
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
        }
    }

    /**
     * Recursive: each accepted block advances currentOffset and calls this method again from the
     * response callback, so blocks go one at a time and in order. When currentOffset reaches
     * totalOffset, the order is ended. If uploadFile does not exist, the method returns without
     * sending anything or showing a result.
     */
    private void startUploadEcgFile() {
        try {
            if (uploadFile.exists()) {
                if (currentOffset < totalOffset) {
                    // Offset, file name and block go as form fields, with the block
                    // Base64-encoded. Example: with a 4,096-byte limit and a 10,000-byte file
                    // starting at 0, requests go at offsets 0, 4,096 and 8,192. Once the offsets
                    // sum to 10,000, the else branch ends the order.
                    mBlock = FileUtils.getBlock(currentOffset, uploadFile, blockLength);//每次上传多少数据
                    Map<String, Object> params = new HashMap<>();
                    params.put("Offset", String.valueOf(currentOffset));
                    params.put("EcgFileName", uploadFile.getName());
                    params.put("EcgFile", Base64.encodeToString(mBlock, Base64.DEFAULT));
                    DebugLog.e(TAG, "https://api.ecg-upload.example:50020/api/Upload/UploadFile");
                    MobileApi.postFile("https://api.ecg-upload.example:50020/api/Upload/UploadFile", null, params,
                            null, UploadLogResultBean.class, new MobileApi.ResultHandler<UploadLogResultBean>(this) {
                                @Override
                                public void onBeforeResult() {

                                }

                                @Override
                                public void onResult(UploadLogResultBean uploadLogResultBean) {
                                    DebugLog.e("uploadLogResultBean===" + GsonUtils.GsonString(uploadLogResultBean));
                                    if (uploadLogResultBean != null && uploadLogResultBean.getData() != null
                                            && uploadLogResultBean.getData().getBussinessCode() == 0) {
                                        // Advances by the bytes actually sent rather than
                                        // blockLength, so a short final block is counted by its
                                        // real size.
                                        currentOffset = currentOffset + mBlock.length;
                                        mBlock = null;
                                        DebugLog.e(TAG, "文件上传成功==当前上传索引：总索引==百分比==" + currentOffset + "," + totalOffset + "," + FileUtils.getUploadFilePercent(currentOffset, totalOffset) + "%");
                                        // Progress shows as the percentage from
                                        // FileUtils.getUploadFilePercent, for example 4,096 of
                                        // 10,000 bytes.
                                        LoadingDialogUtils.getInstance().setMsg("上传中,请稍后...\n当前进度：" + FileUtils.getUploadFilePercent(currentOffset, totalOffset) + "%");

                                        startUploadEcgFile();//继续上传文件
                                    } else {
                                        // A missing body or a non-zero business code stops the
                                        // loop. A retry goes through startAnimation again and asks
                                        // the server for its offset once more.
                                        uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                                getResources().getString(R.string.upload_ecg_data_fail_reason),
                                                getResources().getString(R.string.upload_ecg_data_again), false);
                                    }
                                }

                                @Override
                                public void onAfterFailure() {
                                    uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                            getResources().getString(R.string.upload_ecg_data_fail_reason),
                                            getResources().getString(R.string.upload_ecg_data_again), false);
                                }
                            });
                } else {
                    DebugLog.e(TAG, "文件上传成功===");
                    checkEndCustodyOrder();
                }
            }
        } catch (Exception e) {
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
        }

    }

    /**
     * Picks the model number for ending the order in this order: from the type of the stored
     * device name, then from the local order, then from the model the server reported before the
     * upload. If all three are empty, the server is asked again for its active order. Example:
     * device type 4 gives "TER030" and skips the other sources.
     */
    private void checkEndCustodyOrder() {
        try {
            String deviceModelNo = "";
            String currentDeviceName = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_NAME", "");
            if (!TextUtils.isEmpty(currentDeviceName)) {
                int deviceType = BleCommandUtil.getCurrentDeviceType(currentDeviceName);
                if (deviceType == 2) {
                    deviceModelNo = "TER010";
                }
                // Device type 3 maps to one of two model numbers depending on
                // NortevexBleManager.isTer010New.
                if (deviceType == 3) {
                    //区分新老手表
                    if (!NortevexBleManager.isTer010New) {
                        deviceModelNo = "TER011";
                    } else {
                        deviceModelNo = "TER010";
                    }
                }
                if (deviceType == 4) {
                    deviceModelNo = "TER030";
                }
                SDCardUtil.writeBleLog("从本地sp文件中获取到deviceModelNo===" + deviceModelNo, Constants.BLE_OTHER_LOG);
            }
            if (TextUtils.isEmpty(deviceModelNo)) {
                if (currentOrder != null && !TextUtils.isEmpty(currentOrder.getDeviceModelNo())) {
                    deviceModelNo = currentOrder.getDeviceModelNo();
                    SDCardUtil.writeBleLog("从数据库获取到deviceModelNo===" + currentOrder.getDeviceModelNo(), Constants.BLE_OTHER_LOG);
                } else {
                    if (currentOrder == null) {
                        SDCardUtil.writeBleLog("数据库orderData为null,从数据库未获取到deviceModelNo====", Constants.BLE_OTHER_LOG);
                    } else {
                        SDCardUtil.writeBleLog("数据库orderData不为null，orderData.getDeviceModelNo()为null,从数据库未获取到deviceModelNo====", Constants.BLE_OTHER_LOG);
                    }
                }
            }
            // currentDeviceModelNo is filled only when getStartMonitoringCustodyOrder found an
            // order with custodyStatus 1.
            if (TextUtils.isEmpty(deviceModelNo)) {
                deviceModelNo = currentDeviceModelNo;
            }
            if (TextUtils.isEmpty(deviceModelNo)) {
                // getMonitoringCustodyOrder ends the order with the model it finds, or shows
                // success when no order has custodyStatus 1.
                getMonitoringCustodyOrder();
            } else {
                endMonitor(deviceModelNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDCardUtil.writeBleLog("checkEndCustodyOrder exception===" + e.getMessage(), Constants.BLE_OTHER_LOG);
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
        }
    }

    /**
     * @Function 结束监护
     */
    private void endMonitor(String deviceModelNo) {
        // Builds the end request from the stored order. Each of the five identity fields comes
        // from the account user when the order's value is empty, and all five come from the
        // account user when there is no order.
        try {
            EndCustodyOrderRequestBean endCustodyOrderRequestBean = new EndCustodyOrderRequestBean();
            OrderData orderData = OrderManager.getInstance().getCurOrderData();
            if (orderData != null) {
                if (!StringUtils.isEmpty(orderData.getPatientId())) {
                    endCustodyOrderRequestBean.setWearId(orderData.getPatientId());
                } else {
                    endCustodyOrderRequestBean.setWearId(AccountManager.getAccountUserBean().getPatientId());
                }
                if (!StringUtils.isEmpty(orderData.getPatientName())) {
                    endCustodyOrderRequestBean.setRealName(orderData.getPatientName());
                } else {
                    endCustodyOrderRequestBean.setRealName(AccountManager.getAccountUserBean().getPatientName());
                }
                if (!StringUtils.isEmpty(orderData.getCustodyNo())) {
                    endCustodyOrderRequestBean.setCustodyNo(orderData.getCustodyNo());
                } else {
                    endCustodyOrderRequestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
                }
                if (!StringUtils.isEmpty(orderData.getCustodyProjectId())) {
                    endCustodyOrderRequestBean.setCustodyProjectId(orderData.getCustodyProjectId());
                } else {
                    endCustodyOrderRequestBean.setCustodyProjectId(AccountManager.getAccountUserBean().getCustodyProjectId());
                }
                if (!StringUtils.isEmpty(orderData.getCustodyOrderId())) {
                    endCustodyOrderRequestBean.setCustodyOrderId(orderData.getCustodyOrderId());
                } else {
                    endCustodyOrderRequestBean.setCustodyOrderId(AccountManager.getAccountUserBean().getCustodyOrderId());
                }
            } else {
                endCustodyOrderRequestBean.setWearId(AccountManager.getAccountUserBean().getPatientId());
                endCustodyOrderRequestBean.setRealName(AccountManager.getAccountUserBean().getPatientName());
                endCustodyOrderRequestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
                endCustodyOrderRequestBean.setCustodyProjectId(AccountManager.getAccountUserBean().getCustodyProjectId());
                endCustodyOrderRequestBean.setCustodyOrderId(AccountManager.getAccountUserBean().getCustodyOrderId());
            }
            endCustodyOrderRequestBean.setDeviceModelNo(deviceModelNo);
            // sourceEcgFileName is set in endMonitorBackgroundRunnable. If it is null, getName
            // throws and the catch below shows failure and runs the log upload directly.
            endCustodyOrderRequestBean.setEcgFileName(sourceEcgFileName.getName());
            endCustodyOrderRequestBean.setFrequency(125);
            // The zip name is sent only when a zip was recorded and still exists on disk;
            // otherwise an empty string is sent.
            if (zipEcgFileName != null && (zipEcgFileName == null || zipEcgFileName.exists())) {
                endCustodyOrderRequestBean.setEcgFileZipName(zipEcgFileName.getName());
            } else {
                endCustodyOrderRequestBean.setEcgFileZipName("");
            }

            // Whatever the outcome of the end call, onError and onNext both start the log upload
            // thread afterwards.
            final ApiSubscriber<BaseBean<Boolean>> apiSubscriber = new ApiSubscriber<BaseBean<Boolean>>() {
                /*
                 * 请求出错时调用
                 */
                @Override
                public void onError(Throwable t) {
                    uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                            getResources().getString(R.string.upload_ecg_data_fail_reason),
                            getResources().getString(R.string.upload_ecg_data_again), false);
                    SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常333===" + t.getMessage(), Constants.BLE_OTHER_LOG);
                    startUploadLogTask();
                }

                /*
                 * 请求成功后调用
                 */
                @Override
                public void onNext(BaseBean<Boolean> result) {
                    if (result.getBussinessCode() == 0) {
                        try {
                            DebugLog.e("监测单结束成功===");
                            uploadSuccessResult(getResources().getString(R.string.upload_ecg_data_success_tip),
                                    getResources().getString(R.string.upload_ecg_data_success),
                                    getResources().getString(R.string.btn_subscribe_express_send_back_device));
                        } catch (Exception e) {
                            e.printStackTrace();
                            SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常111===" + e.getMessage(), Constants.BLE_OTHER_LOG);
                        }
                    } else {
                        // With a network connection, the server's message is appended in brackets
                        // to the reason text; without one, only the generic reason shows.
                        if (!NetworkUtils.isConnected(mActivity)) {
                            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                                    getResources().getString(R.string.upload_ecg_data_again), false);
                        } else {
                            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                    getResources().getString(R.string.upload_ecg_data_fail_reason)
                                            + "(" + result.getBussinessMsg() + ")",
                                    getResources().getString(R.string.upload_ecg_data_again), false);
                        }
                        SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常222===" + GsonUtils.GsonString(result.getBussinessData()), Constants.BLE_OTHER_LOG);
                    }
                    // Runs after success or failure, on its own thread. It does nothing once a log
                    // upload has succeeded.
                    startUploadLogTask();
                }
            };
            RtHttp.setObservable(MobileApi.EndCustodyOrder(endCustodyOrderRequestBean)).setShowWaitingDialog(false, mActivity).subscriber(apiSubscriber);

        } catch (Exception e) {
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
            SDCardUtil.writeBleLog("上传监测数据页面结束监测单接口异常444===" + e.getMessage(), Constants.BLE_OTHER_LOG);
            // In this path the log upload runs on the current thread instead of through
            // startUploadLogTask.
            if (!hasUploadLogSuccess) {
                uploadCurrentDateLog();
            }
        }
    }


    /**
     * @功能描述 获取手机中监护单信息
     */
    private void getMonitoringCustodyOrder() {
        // Used when no model number was known at end time. Only the first order in the server's
        // list is examined. custodyStatus 1 ends it with that order's model, even if the model is
        // empty. Any other status, or an empty or null list, shows success without ending
        // anything.
        try {
            MonitoringOrderReq req = new MonitoringOrderReq();
            req.setMemberId(AccountManager.getAccountUserBean().getMemberId());
            final ApiSubscriber<BaseBean<List<MonitoringOrderRep>>> subscriber = new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                @Override
                public void onError(Throwable t) {
                    // With no network, only a toast appears and the screen state is left as it
                    // was; with a network, the failure view shows.
                    if (!NetworkUtil.isConnected()) {
                        ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                    } else {
                        uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                getResources().getString(R.string.upload_ecg_data_fail_reason),
                                getResources().getString(R.string.upload_ecg_data_again), false);
                    }
                    SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败4===" + t.getMessage(), Constants.BLE_OTHER_LOG);
                }

                /*
                 * 请求成功后调用
                 */
                @Override
                public void onNext(BaseBean<List<MonitoringOrderRep>> result) {
                    // The shared loading dialog is closed before the result is read.
                    LoadingDialogUtils.getInstance().closeDialog();
                    //当前监护中的所有监护单
                    if (result.getBussinessCode() == 0) {
                        boolean orderIsEnd = false;
                        try {
                            List<MonitoringOrderRep> monitoringList = result.getBussinessData();
                            if (monitoringList != null && !monitoringList.isEmpty()) {
                                //当前监护中的订单
                                int custodyStatus = monitoringList.get(0).getCustodyStatus();
                                if (custodyStatus == 1) {
                                    //当前监护中的监护单
                                    MonitoringOrderRep monitoringOrderRep = monitoringList.get(0);
                                    String deviceModelNo = monitoringOrderRep.getDeviceModelNo();
                                    if (TextUtils.isEmpty(deviceModelNo)) {
                                        SDCardUtil.writeBleLog("上传监测数据页面获取deviceModelNo为空", Constants.BLE_OTHER_LOG);
                                    }
                                    endMonitor(deviceModelNo);
                                } else {
                                    SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败1===" + GsonUtils.GsonString(result.getBussinessData()), Constants.BLE_OTHER_LOG);
                                    orderIsEnd = true;
                                }
                            } else {
                                SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败1===" + GsonUtils.GsonString(result.getBussinessData()), Constants.BLE_OTHER_LOG);
                                orderIsEnd = true;
                            }
                        } catch (Exception e) {
                            DebugLog.e("上传监测数据页面获取监测单数据失败===" + e.getMessage());
                            SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败2===" + e.getMessage(), Constants.BLE_OTHER_LOG);
                            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                                    getResources().getString(R.string.upload_ecg_data_again), false);
                        }
                        // orderIsEnd stays false when an exception was caught, so the failure view
                        // from the catch is not replaced by success.
                        if (orderIsEnd) {
                            uploadSuccessResult(getResources().getString(R.string.upload_ecg_data_success_tip),
                                    getResources().getString(R.string.upload_ecg_data_success),
                                    getResources().getString(R.string.btn_subscribe_express_send_back_device));
                        }
                    } else {
                        SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败3===" + result.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                        // A non-zero business code only shows the server's message as a toast; the
                        // screen state is left unchanged.
                        ToastUtils.showToast(mActivity, result.getBussinessMsg());
                    }
                }
            };
            RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(req)).setShowWaitingDialog(false, mActivity).subscriber(subscriber);
        } catch (Exception e) {
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
            SDCardUtil.writeBleLog("上传监测数据页面获取监测单数据失败5===" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }

    }


    /**
     * @功能描述 获取手机中监护单信息
     */
    private void getStartMonitoringCustodyOrder() {
        // Runs before the upload. If the first order has custodyStatus 1, its model is saved in
        // currentDeviceModelNo and getFileLength starts the upload. Any other status, or an empty
        // or null list, skips the upload and shows success.
        try {
            MonitoringOrderReq req = new MonitoringOrderReq();
            req.setMemberId(AccountManager.getAccountUserBean().getMemberId());

            final ApiSubscriber<BaseBean<List<MonitoringOrderRep>>> subscriber = new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                @Override
                public void onError(Throwable t) {
                    if (!NetworkUtil.isConnected()) {
                        ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                    } else {
                        uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                getResources().getString(R.string.upload_ecg_data_fail_reason),
                                getResources().getString(R.string.upload_ecg_data_again), false);
                    }
                    SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败4===" + t.getMessage(), Constants.BLE_OTHER_LOG);
                }

                /*
                 * 请求成功后调用
                 */
                @Override
                public void onNext(BaseBean<List<MonitoringOrderRep>> result) {
                    LoadingDialogUtils.getInstance().closeDialog();
                    //当前监护中的所有监护单
                    if (result.getBussinessCode() == 0) {
                        boolean orderIsEnd = false;
                        try {
                            List<MonitoringOrderRep> monitoringList = result.getBussinessData();
                            if (monitoringList != null && !monitoringList.isEmpty()) {
                                //当前监护中的订单
                                int custodyStatus = monitoringList.get(0).getCustodyStatus();
                                if (custodyStatus == 1) {
                                    //当前监护中的监护单
                                    MonitoringOrderRep monitoringOrderRep = monitoringList.get(0);
                                    // Saved for checkEndCustodyOrder, which uses it only when the
                                    // device name and local order give no model.
                                    currentDeviceModelNo = monitoringOrderRep.getDeviceModelNo();
                                    getFileLength();
                                } else {
                                    SDCardUtil.writeBleLog("上传监测数据之前获取到后台无监测单===" + GsonUtils.GsonString(result.getBussinessData()), Constants.BLE_OTHER_LOG);
                                    orderIsEnd = true;
                                }
                            } else {
                                SDCardUtil.writeBleLog("上传监测数据之前获取到后台无监测单===" + GsonUtils.GsonString(result.getBussinessData()), Constants.BLE_OTHER_LOG);
                                orderIsEnd = true;
                            }
                        } catch (Exception e) {
                            DebugLog.e("上传监测数据之前获取监测单数据失败===" + e.getMessage());
                            SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败2===" + e.getMessage(), Constants.BLE_OTHER_LOG);
                            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                                    getResources().getString(R.string.upload_ecg_data_again), false);
                        }
                        if (orderIsEnd) {
                            uploadSuccessResult(getResources().getString(R.string.upload_ecg_data_success_tip),
                                    getResources().getString(R.string.upload_ecg_data_success),
                                    getResources().getString(R.string.btn_subscribe_express_send_back_device));
                        }
                    } else {
                        SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败3===" + result.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                        ToastUtils.showToast(mActivity, result.getBussinessMsg());
                    }
                }
            };
            RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(req)).setShowWaitingDialog(false, mActivity).subscriber(subscriber);
        } catch (Exception e) {
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
            SDCardUtil.writeBleLog("上传监测数据之前获取监测单数据失败5===" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }

    }


    /**
     * Ends the fill phase and tears down the device session before uploading. It marks the fill as
     * complete and stops the watchdog, so later disconnects no longer count as failure. It then
     * posts BLE_END_MONITOR_TASK with type 2, resets the filter, announces a disconnect, clears
     * parser state, sets the ECG alert switch on with limits 50 and 120, stops playback and all
     * services, disconnects the stored MAC and hands off to the zip thread.
     */
    private void disConnectBleAndUploadMonitorFile() {
        try {
            isToFillEcgDataComplete = true;
            cancelControlToFillEcgDataTask();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces any segment progress label with the plain uploading text.
                    tvUploadIngTip.setText("数据上传中，请稍后...");
                }
            });
            SDCardUtil.writeBleLog("补帧完成开始结束监测单时间==" + TimeUtils.getCurTimeString(), Constants.BLE_OTHER_LOG);
            SDCardUtil.writeBleLog("UploadEcgDataActivity BLE_END_MONITOR_TASK====", Constants.BLE_OTHER_LOG);
            sendData(C.EventCode.BLE_END_MONITOR_TASK, new EndRemindMonitorTypeBean(2));
            ToastUtils.showToast(mActivity, getString(R.string.tip_14) +
                    PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_NAME") + getString(R.string.tip_15));
            // An empty MAC is only logged; the disconnect still runs with it.
            String  macAddress =  PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
            if (TextUtils.isEmpty(macAddress)) {
                DebugLog.e(TAG, "当前无已绑定的设备");
            }
            try {
                // A filter handle of -1 means there is nothing to reset. Each reset has its own
                // try, so a failure there does not stop the teardown.
                int handler = NortevexBleService.getFilterHandler();
                if (handler != -1) {
                    FilterManager.getInstance().resetFilter(handler);
                }
            } catch (Exception e) {
            }
            try {
                int deviceType = PreferencesUtils.getInt(mActivity, "CONNECT_DEVICE_TYPE", 0);
                if (deviceType == Constants.BLE_DEVICE_TER01) {
                    try {
                        int handler = NortevexBleService.getFilterHandler();
                        if (handler != -1) {
                            FilterManager.getInstance().resetFilter(handler);
                        }
                    } catch (Exception e) {
                    }
                } else if (deviceType == Constants.BLE_DEVICE_TER03) {
                    try {
                        int handler = NortevexBleService.getFilterHandler();
                        if (handler != -1) {
                            FilterManager.getInstance().resetFilter(handler);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This disconnect announcement comes after isToFillEcgDataComplete was set, so
            // customEvent does not treat it as a failure.
            BleConnectChange bleConnectChange = new BleConnectChange();
            bleConnectChange.setMacAddress(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"));
            bleConnectChange.setDeviceName(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME"));
            bleConnectChange.setBleConnected(false);
            sendData(C.EventCode.BLE_ACTION_CONNECT_CHANGE, bleConnectChange);

            // The parser's ECG data and its scheduled send are cleared before services stop and
            // the device is disconnected.
            LongBleDataParser.getInstance().resetEcgData();
            LongBleDataParser.getInstance().cancelEcgSendBleFuture();
            PreferencesManager.getInstance().setEcgAlertSwitch(true);
            PreferencesManager.getInstance().setEcgAlertLowValue(50);
            PreferencesManager.getInstance().setEcgAlertHighValue(120);
            PreferencesManager.getInstance().clearFirstConnTime();
            PlayerManager.getInstance().stop();
            ServiceUtils.getInstance().stopAllService(this);
            NortevexProductManager.getInstance(this).disConnectNortevexBle(macAddress);
            // Zipping and the first server call run on the background HandlerThread, not on the
            // caller's thread.
            startEndMonitorTask();
        } catch (Exception e) {
            SDCardUtil.writeErrorLog("disConnectBleAndUploadMonitorFile==error\n", e);
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
        }
    }

    /**
     * Each call creates a new HandlerThread, after letting the previous one finish its work and
     * quit. Its Handler runs endMonitorBackgroundRunnable once.
     */
    private void startEndMonitorTask() {
        if (endMonitorHandlerThread != null) {
            endMonitorHandlerThread.quitSafely();
        }
        endMonitorHandlerThread = new HandlerThread("endMonitorThread");
        endMonitorHandlerThread.start();
        endMonitorHandler = new Handler(endMonitorHandlerThread.getLooper());
        endMonitorHandler.post(endMonitorBackgroundRunnable);
    }


    /**
     * Each call creates a new HandlerThread that runs the log upload once; the previous one quits
     * once its work is done.
     */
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
     * Zips the file of the first record from getAllUploadLogDataList(1) into a file named phone
     * number, current date and "_Android.zip" in the external zip directory, then uploads it. An
     * empty list does nothing. A missing log file or a failed zip shows a toast. Exceptions are
     * only printed.
     */
    private void uploadCurrentDateLog() {
        try {
            List<UploadLogData> uploadLogDataList = OrderManager.getInstance().getAllUploadLogDataList(1);
            if (!CommonUtil.isEmptyList(uploadLogDataList)) {
                String currentDateString = TimeUtils.getCurDataString(new Date(), TimeUtils.DEFAULT_TIME_SDF);
                String filePath = uploadLogDataList.get(0).getFilePath();
                DebugLog.e(TAG, "filePath1==" + filePath);
                File file = new File(filePath);
                DebugLog.e(TAG, "filePath2==" + file.getAbsolutePath());
                if (file.exists()) {
                    DebugLog.e(TAG, "日志文件存在");
                    String zipFileName = AccountManager.sUserBean.getPhoneNo() + "_" + currentDateString + "_Android.zip";
                    String zipFilePath;
                    if (SDCardUtil.getExternalZipDir() != null) {
                        zipFilePath = SDCardUtil.getExternalZipDir() + File.separator + zipFileName;
                    } else {
                        zipFilePath = SDCardUtil.getExternalZipDir() + File.separator + zipFileName;
                    }
                    File zipFile = new File(zipFilePath);
                    // An empty file is created at the target path first if none exists there.
                    if (!zipFile.exists()) {
                        zipFile.createNewFile();
                    }
                    File targetZipFile = ZIPManager.zipFiles(new File(zipFilePath), new File(filePath));
                    if (targetZipFile.exists()) {
                        DebugLog.e("压缩文件创建成功");
                        startUploadLogFile(targetZipFile);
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

    /**
     * 上传日志文件
     */
    private void startUploadLogFile(File zipFile) {
        // Posts the zip as multipart field "file" with empty extra parameters. The zip is deleted
        // in onResult and onAfterFailure. hasUploadLogSuccess becomes true only on business code
        // 0, which stops later runs of the log task from uploading again.
        Map<String, File> fileMap = new HashMap<>();
        Map<String, Object> stringParams = new HashMap<>();
        Map<String, Object> extraParamsMap = new HashMap<>();
        fileMap.put("file", zipFile);
        DebugLog.e(TAG, NetworkApi.UPLOAD_LOG_URL);
        MobileApi.postFile(NetworkApi.UPLOAD_LOG_URL, fileMap, stringParams,
                extraParamsMap, UploadFileLogResultBean.class, new MobileApi.ResultHandler<UploadFileLogResultBean>(this) {

                    @Override
                    public void onBeforeResult() {

                    }

                    @Override
                    public void onResult(UploadFileLogResultBean uploadLogResultBean) {
                        DebugLog.e("uploadLogResultBean===" + GsonUtils.GsonString(uploadLogResultBean));
                        if (uploadLogResultBean != null && uploadLogResultBean.getBussinessCode() == 0) {
                            hasUploadLogSuccess = true;
                            deleteZipFile(zipFile);
                        } else {
                            hasUploadLogSuccess = false;
                            deleteZipFile(zipFile);
                            if (uploadLogResultBean != null) {
                                LogUtils.writeOtherLog("日志文件上传失败，error：" + uploadLogResultBean.getBussinessMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        LogUtils.writeOtherLog("日志文件上传失败，error：" + t.getMessage());
                    }

                    @Override
                    public void onAfterFailure() {
                        hasUploadLogSuccess = false;
                        deleteZipFile(zipFile);
                        LogUtils.writeOtherLog("日志文件上传失败");
                    }

                });
    }


    /**
     * 删除日志文件
     *
     * @param file 日志压缩文件
     */
    private void deleteZipFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Runs on the main thread. Disconnect or Bluetooth-off events before the fill completes fail
     * the upload. The fill-complete event moves on to disconnect and upload. Device-ready restarts
     * startAnimation, which now sends the close command if the device is connected and ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (customEvent != null) {
            switch (customEvent.getCode()) {
                case C.EventCode.BLE_ACTION_CONNECT_CHANGE:
                    boolean isConnected = ((BleConnectChange) customEvent.getData()).isBleConnected();
                    // Once the fill is complete, the disconnect this screen causes itself is
                    // ignored here.
                    if (!isConnected && !isToFillEcgDataComplete) {
                        isUploadDataSuccess = false;
                        uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                getResources().getString(R.string.upload_ecg_data_fail_reason),
                                getResources().getString(R.string.upload_ecg_data_again), false);
                    }
                    break;
                case C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN:
                    boolean isDeviceStatusEnable = (boolean) customEvent.getData();
                    if (!isDeviceStatusEnable && !isToFillEcgDataComplete) {
                        isUploadDataSuccess = false;
                        uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                getResources().getString(R.string.upload_ecg_data_fail_reason),
                                getResources().getString(R.string.upload_ecg_data_again), false);
                    }
                    break;
                case C.EventCode.END_MONITOR_AND_TO_FILL_ECG_COMPLETE:
                    DebugLog.e("数据已补传结束==开始断开蓝牙结束监测单===");
                    SDCardUtil.writeBleLog("数据已补传结束==开始断开蓝牙结束监测单===", Constants.FRAME_TO_FILL_ECG_DATA);
                    // Also cancelled inside disconnectBleAndUploadMonitorFile; a second cancel has
                    // no further effect.
                    cancelControlToFillEcgDataTask();
                    disConnectBleAndUploadMonitorFile();
                    break;
                case C.EventCode.BLE_ON_DEVICE_READY:
                    startAnimation();
                    break;
            }
        }

    }


    /**
     * Shows fill progress as the segment number and percent. The segment number is this custody's
     * count of fill records with status 2, plus one. Example: 5 records, 2 of them done and
     * percent "104.5" give segment 3 at 100.0%. With no records, or an empty custody number, the
     * plain uploading text is shown.
     */
    public void updateToFillPercent(final String toFillEcgDataPercent) {
        try {
            if (StringUtils.isNotEmpty(toFillEcgDataPercent)) {
                OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
                if (orderData == null) {
                    orderData = OrderManager.getInstance().getCurOrderData();
                    LocalApplication.getInstance().setCurrentOrderData(orderData);
                }
                if (orderData != null) {
                    String custodyNo = orderData.getCustodyNo();
                    List<ToFillEcgData> allToFillEcgDataList = OrderManager.getInstance().getAllToFillEcgDataByCustodyNo(custodyNo);
                    List<ToFillEcgData> completeToFillEcgDataList = OrderManager.getInstance().getToFillEcgDataByCustodyNoAndStatus(custodyNo, 2);
                    if (StringUtils.isNotEmpty(custodyNo) && allToFillEcgDataList != null && !allToFillEcgDataList.isEmpty()) {
                        final int pcPccToFillTaskNo = completeToFillEcgDataList.size() + 1;
                        if (pcPccToFillTaskNo < allToFillEcgDataList.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String toFillPerCent = toFillEcgDataPercent;
                                    // The clamp affects only the display; values at or below 100
                                    // are shown as given.
                                    if (Float.parseFloat(toFillEcgDataPercent) > 100) {
                                        toFillPerCent = "100.0";
                                    }
                                    tvUploadIngTip.setText("数据上传中，请稍后..." + "第" + (pcPccToFillTaskNo) +
                                            "段(补传进度：" + toFillPerCent + "%)");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String toFillPerCent = toFillEcgDataPercent;
                                    if (Float.parseFloat(toFillEcgDataPercent) > 100) {
                                        toFillPerCent = "100.0";
                                    }
                                    tvUploadIngTip.setText("数据上传中，请稍后..." + "第" + (pcPccToFillTaskNo) +
                                            "段(补传进度：" + toFillPerCent + "%)");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvUploadIngTip.setText("数据上传中，请稍后...");
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "updateToFillPercent===error==\n" + e.getMessage());
        }
    }


    /**
     * Expects checkBleStatus to have found a manager for the stored MAC. It logs under the current
     * monitor number, then writes a status request built from END_MONITOR_CLOSE_BUSINESS and the
     * value 2.
     */
    private void closeBusinessStatus() {
        String lastConnectDeviceMacAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        SDCardUtil.writeBleLog("启动补传前相关命令检查==", "蓝牙命令", com.nortevex.ble.utils.SDCardUtil.currentMonitorNo);
        NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(lastConnectDeviceMacAddress).writeCmdData(NortevexBleCommandUtil.getStatusWriteReq(
                SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 2));
    }

    /**
     * Cancels the pending run with interruption and shuts the executor down. Dropping the executor
     * makes the next start create a fresh one. Can be called repeatedly, since both fields are
     * null-checked.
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
     * Each run waits 2 seconds after the previous one ends, after a 2-second initial delay, so
     * runs never overlap. With Bluetooth off, a run only shows a toast and returns. If the stored
     * device is not connected, it shows a toast. After more than 60 seconds since the last fill
     * timestamp, it shows the failure view with the skip link (unless the fill is complete) and
     * stops the watchdog.
     */
    private void startCheckControlToFillEcgDataTask() {
        try {
            cancelControlToFillEcgDataTask();
            controlToFillEcgDataExecutorService = Executors.newScheduledThreadPool(1);
            controlToFillEcgDataScheduledFuture = controlToFillEcgDataExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!BleCommandUtil.isBlueEnable(mActivity)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
                                }
                            });
                            return;
                        }
                        String lastConnectDeviceMacAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                        final String lastConnectDeviceName = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_NAME", "");
                        //设备未连接时提示用户
                        if (!TextUtils.isEmpty(lastConnectDeviceMacAddress)) {
                            if (NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(lastConnectDeviceMacAddress) == null
                                    || (NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(lastConnectDeviceMacAddress) != null
                                    && !NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(lastConnectDeviceMacAddress).isConnected())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(mActivity, getString(R.string.tip_14) +
                                                lastConnectDeviceName + getString(R.string.tip_232));
                                    }
                                });
                            }
                        }
                        // Example: startAnimation stamps t=0. If the stamp is not moved, runs near
                        // 2, 4, ... 60 s see at most about 60,000 ms, and the run near 62 s is the
                        // first to exceed it. Runs that return early because Bluetooth is off
                        // never reach this check.
                        if (System.currentTimeMillis() - LocalApplication.getInstance().getLastToReceiveFillEcgDataTimes() > 60 * 1000) {
                            if (!isToFillEcgDataComplete) {
                                isUploadDataSuccess = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                                                getResources().getString(R.string.upload_ecg_data_fail_reason),
                                                getResources().getString(R.string.upload_ecg_data_again), true);
                                    }
                                });
                            }
                            // The watchdog stops after its first timeout, whether or not the
                            // failure view was shown.
                            cancelControlToFillEcgDataTask();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.e(TAG, "startCheckControlToFillEcgDataTask==error1111" + e.getMessage());
                    }
                }
            }, 2, 2, TimeUnit.SECONDS);
        } catch (Exception e) {
            DebugLog.e(TAG, "startCheckControlToFillEcgDataTask==error222" + e.getMessage());
            SDCardUtil.writeErrorLog("startCheckControlToFillEcgDataTask==error222\n", e);
            uploadFailResult(1, getResources().getString(R.string.upload_ecg_data_fail_tip),
                    getResources().getString(R.string.upload_ecg_data_fail_reason),
                    getResources().getString(R.string.upload_ecg_data_again), false);
        }
    }

    /**
     * Runs on endMonitorThread. It records when the end phase first started, finds the order's ECG
     * file, zips it into the external zip directory and switches uploadFile to the zip, then asks
     * the server for the active order in a separate try. A missing file (toast) or a zip that does
     * not exist afterwards (debug log only) returns early and skips the server call.
     */
    Runnable endMonitorBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentOrder == null) {
                    currentOrder = OrderManager.getInstance().getCurOrderData();
                }
                // The key holds the start time here and the elapsed time after resetLocalParam.
                // Writing it only while it is 0 keeps the first start time across retries.
                long uploadMonitorTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "uploadMonitorTime" + currentOrder.getCustodyNo(), 0);
                if (uploadMonitorTime == 0) {
                    SDCardUtil.writeBleLog("开始结束监测单===", Constants.BLE_OTHER_LOG);
                    PreferencesUtils.putLong(LocalApplication.getInstance(), "uploadMonitorTime" + currentOrder.getCustodyNo(), System.currentTimeMillis());
                    // Logs the total disconnection time recorded for this custody, when it is
                    // non-zero.
                    long totalDisConnectTime = PreferencesUtils.getLong(LocalApplication.getInstance(), "totalDisAndConnectTime_" + currentOrder.getCustodyNo(), 0);
                    if (totalDisConnectTime != 0) {
                        SDCardUtil.writeCommonLog("断连总时长统计==" + CommonUtil.getFormatTimeByMillions(totalDisConnectTime), Constants.BLE_CONNECT_TIME_LOG + "_" + currentOrder.getCustodyNo());
                    }
                    SDCardUtil.writeCommonLog("开始结束监测单时间===" + TimeUtils.getCurTimeString(), Constants.BLE_CONNECT_TIME_LOG + "_" + currentOrder.getCustodyNo());
                }
                final String ecgDataFileName = OrderManager.getInstance().getEcgFilePath(currentOrder);
                if (TextUtils.isEmpty(ecgDataFileName)) {
                    ToastUtils.showToast(mActivity, mActivity.getString(R.string.tip_299));
                    return;
                }
                uploadFile = new File(ecgDataFileName);
                SDCardUtil.writeBleLog("心电文件大小11===" + uploadFile.length(), Constants.BLE_OTHER_LOG);
                SDCardUtil.writeBleLog("心电文件大小22===" + StringUtils.byteFormat(uploadFile.length()), Constants.BLE_OTHER_LOG);
                if (!uploadFile.exists()) {
                    ToastUtils.showToast(mActivity, mActivity.getString(R.string.tip_299));
                    return;
                }
                //原文件地址
                sourceEcgFileName = uploadFile;//原文件名
                //压缩文件名
                String zipFileName = uploadFile.getName().replace(".dat", ".zip");
                // The zip name is the ECG file name with ".dat" replaced by ".zip"; for example, a
                // name ending in .dat gets the same name ending in .zip.
                String zipFilePath;
                if (SDCardUtil.getExternalZipDir() != null) {
                    zipFilePath = SDCardUtil.getExternalZipDir() + File.separator + zipFileName;
                } else {
                    zipFilePath = SDCardUtil.getExternalZipDir() + File.separator + zipFileName;
                }
                File zipFile = new File(zipFilePath);
                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                }
                DebugLog.e(TAG, "\n开始压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3) +
                        " 源文件路径:" + uploadFile.getPath() +
                        " 源文件大小:" + StringUtils.byteFormat(uploadFile.length()));
                File targetZipFile = ZIPManager.zipFiles(new File(zipFilePath), new File(ecgDataFileName));
                if (!targetZipFile.exists()) {
                    DebugLog.e(TAG, "\n压缩失败:压缩文件存放路径不存在");
                    return;
                } else {
                    DebugLog.e(TAG, "\n压缩成功===压缩文件路径:" + targetZipFile.getPath() +
                            " 压缩后文件大小：" + StringUtils.byteFormat(targetZipFile.length()));
                    // From here on, the size query and block upload use the zip, while endMonitor
                    // still reports sourceEcgFileName as the ECG file.
                    uploadFile = targetZipFile;
                    //压缩文件地址
                    zipEcgFileName = targetZipFile;//压缩文件名
                    DebugLog.e(TAG, "\n完成压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Starts the network chain: the active-order check, then getFileLength and the
                // block loop.
                getStartMonitoringCustodyOrder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    Runnable uploadLogBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped once a log upload has succeeded in this activity instance, so retries do not
            // upload the log again.
            if (!hasUploadLogSuccess) {
                uploadCurrentDateLog();
            }
        }
    };

}
