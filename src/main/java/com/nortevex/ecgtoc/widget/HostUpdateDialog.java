/*
 * Runs a firmware update of a Bluetooth host device, one zip file at a time, inside a centered
 * dialog that shows its progress and result. The caller supplies the file list, shows the dialog
 * and calls startDfu. For the file at index hasUpdateHostCount, the code drops any live link to
 * the work address and its incremented address, then scans for either one. On a match it stops the
 * scan and starts the Nordic DFU service. DFU callbacks feed the progress bar, then move on to the
 * next file or finish with the success state. updateStatus is shared between the view switch and
 * the button handler, so a failure (status 3) turns the button into a retry of the current file.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanCallBack;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.service.dfu.DfuService;
import com.nortevex.ecgtoc.service.dfu.bean.HostUpdateTypeBean;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.ecgtoc.widget.alpha.AlphaButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import no.nordicsemi.android.dfu.FreqControl;

/**
 * Not a Dialog subclass: it wraps one Dialog built in the constructor and keeps the state of one
 * update run, so retries and file switches rely on the same instance.
 */
public class HostUpdateDialog {

    /**
     * ButterKnife fills these views in initDialog; they are null until then, which is why the
     * constructor calls initDialog before initView touches them.
     */
    @BindView(R.id.tv_update_tip)
    TextView tvUpdateTip; //显示提示头部
    @BindView(R.id.tv_update_desc)
    TextView tvUpdateDesc; //显示提示内容
    @BindView(R.id.ll_update_host_ing)
    LinearLayout llUpdateHostIng; //主机升级进行中布局
    @BindView(R.id.hp_progress)
    HorizontalProgressBar hpProgress;//主机升级进度布局
    @BindView(R.id.tv_update_progress)
    TextView tvUpdateProgress;//主机升级进度百分比显示
    @BindView(R.id.btn_confirm)
    AlphaButton btnConfirm;  //主机升级操作按钮

    private final Activity mContext;
    private Dialog commonDialog;

    // 服务初始化
    private DfuServiceInitiator starter;

    /**
     * Set on each startDfu call; matchMacThenDfu reads it to choose startOtaService or
     * startDfuService for the matched device.
     */
    private boolean isEp3; //是否为ep3以下产品

    /**
     * Written only through setHostUpdateStatus, and read by onViewClicked to decide what the
     * confirm button does in each state.
     */
    private int updateStatus = 1; //主机升级提示的状态，主要有:1正在升级,2升级成功,3升级失败,4升级失败(需重新下载升级文件)

    /**
     * Indexed by hasUpdateHostCount; its size (1 or 2) picks the progress formula in
     * calculateProgress, and startDfu reads element 0 first, so it must hold at least one entry
     * before starting.
     */
    private List<HostUpdateTypeBean> zipFileList = new ArrayList<>();
    /**
     * Index of the file currently being flashed: advanced in onDfuCompleted, reset to 0 after the
     * last file and again when the success button is pressed.
     */
    private int hasUpdateHostCount = 0; //记录需要升级的主机个数是否完成
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog; it times
     * the 2 s wait before each DFU start and the 3 s wait before showing success.
     */
    private final Handler updateHostHandler = new Handler();
    /**
     * Work address of the device; the DFU address is derived from it in startDfuByMac.
     */
    private String mac;

    /**
     * Highest percentage shown so far; setProgress ignores lower values so the bar never moves
     * back, while resetProgress may lower it.
     */
    private int currProgress = 0;

    private OnHandleResultListener onHandleResultListener;

    /**
     * Must run on a thread that has a Looper, because the Handler field is created with the
     * no-argument constructor, which throws otherwise.
     */
    public HostUpdateDialog(Activity context,String mac) {
        this.mContext = context;
        this.mac = mac;
        initDialog();
        initView();
    }

    //需要升级的文件个数
    public void setZipFileList(List<HostUpdateTypeBean> zipFileList) {
        // Keeps the caller's list object rather than a copy, so the clear() in the success branch
        // of onViewClicked also empties the caller's list.
        this.zipFileList = zipFileList;
    }

    /**
     * Builds the dialog only once. Width is the screen width minus the dp_50 dimension: for
     * example, 1080 px minus 150 px gives a 930 px wide window, and the height wraps the content.
     */
    private void initDialog() {
        if (commonDialog == null) {
            View view = View.inflate(mContext, R.layout.dlg_host_update, null);
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // The no-title feature has to be requested before setContentView on the window,
            // otherwise Android rejects the request.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = displayMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setContentView(view);
            // Binding happens after the view is inflated and set, so every @BindView field and the
            // @OnClick handler refer to this layout.
            ButterKnife.bind(this, view);
        }
    }

    private void initView() {
        // Starts from 0% and status 1, so the progress panel is visible and the button hidden
        // before any work begins.
        setProgress(0);
        setHostUpdateStatus(1);
    }

    /**
     * 开始主机升级
     * */
    public void startDfu(boolean isEp3) {
        this.isEp3 = isEp3;
        // With Bluetooth off, a toast is shown and the dialog goes straight to the failure state.
        // A missing file on the other hand does nothing, leaving the dialog in its current state.
        if (!checkBleEnable()) {//检测手机蓝牙是否打开
            setHostUpdateStatus(3);
            return;
        }
        File zipFile = zipFileList.get(hasUpdateHostCount).getHostTypeFile();
        if (zipFile.exists()) {
            startDfuByMac(zipFile.getAbsolutePath());
        }
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return commonDialog != null && commonDialog.isShowing();
    }

    public void setCancel(boolean isCancel, boolean isCancelTouchOut) {
        if (commonDialog != null) {
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCancelTouchOut);
        }
    }

    //设置升级安装进度动态效果
    public void setProgress(int progress) {
        // Example: with currProgress at 40, a call with 35 is ignored and a call with 45 updates
        // both the bar and the percentage text.
        hpProgress.setMax(100);
        if (progress > currProgress) {
            currProgress = progress;
            hpProgress.setProgress(progress, tvUpdateProgress);
        }
    }

    //重置升级安装进度动态效果
    public void resetProgress(int progress) {
        // Unlike setProgress, this overwrites currProgress unconditionally, so a retry can move
        // the bar back to 20 or 60.
        currProgress = progress;
        hpProgress.setMax(100);
        hpProgress.setProgress(progress, tvUpdateProgress);
    }

    //根据主机当前更新的状态,重置弹框的内容
    public void setHostUpdateStatus(int status) {
        // The status is stored even when it matches no case; values other than 1 to 4 change no
        // views.
        this.updateStatus = status;
        switch (status) {
            case 1: //正在安装之中,界面展示
                tvUpdateTip.setText(mContext.getString(R.string.tip_451));
                tvUpdateDesc.setText(mContext.getString(R.string.lang_2014));
                llUpdateHostIng.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.GONE);
                break;
            case 2: //安装成功,界面展示
                tvUpdateTip.setText(mContext.getString(R.string.tip_454));
                tvUpdateDesc.setText(mContext.getString(R.string.lang_2015));
                btnConfirm.setText(mContext.getString(R.string.set_psw_button_save));
                llUpdateHostIng.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            case 3: //安装失败,界面展示
            case 4:
                tvUpdateTip.setText(mContext.getString(R.string.tip_456));
                tvUpdateDesc.setText(mContext.getString(R.string.lang_2016));
                btnConfirm.setText(mContext.getString(R.string.tip_453));
                llUpdateHostIng.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // The button is hidden in status 1 by setHostUpdateStatus, so the first case only guards
        // against a stray click.
        switch (updateStatus) {
            case 1: //正在安装中
                // DO NOTHING
                break;

            case 2: //安装成功
                dismissDialog();
                // Posts the completion event, tells the listener, then resets the index and list
                // so the same dialog can run again with a new list.
                sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
                if (onHandleResultListener != null) {
                    onHandleResultListener.onComplete();
                }
                hasUpdateHostCount = 0;
                zipFileList.clear();
                break;

            case 3: //安装失败
                // With Bluetooth still off, the toast appears and the dialog stays in the failure
                // state, so the user can press retry again.
                if (!checkBleEnable()) {//检测手机蓝牙是否打开
                    return;
                }
                setHostUpdateStatus(1);
                failToRetry(); //重新进行升级
                // Moves the bar to the start of the failed file's share, which matches the base
                // values in calculateProgress: 20 for the first file (single or first of two) and
                // 60 for the second of two.
                if (hasUpdateHostCount == 0) { //判断是出错在是第0个还是第1个,记录当前升级的进度
                    resetProgress(20); //梳理升级蓝牙文件
                } else {
                    resetProgress(60); //是开始系统升级
                }
                break;

            case 4: //要求不能下载升级文件,无法升级
                // Status 4 is not retried locally: the listener is asked to fetch the files again
                // while the dialog shows the in-progress panel at 0%.
                setHostUpdateStatus(1);
                if (onHandleResultListener != null) {
                    onHandleResultListener.onReDownload();

                }
                resetProgress(0);
                break;
        }
    }

    /**
     * 检测手机蓝牙是否打开
     */
    private boolean checkBleEnable() {
        // Returns false and shows a toast when BleCommandUtil reports Bluetooth as disabled.
        if (!BleCommandUtil.isBlueEnable(mContext)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.open_blue_tooth_tip));
            return false;
        }
        return true;
    }

    /**
     * 失败后,重新尝试升级安装
     */
    private void failToRetry() {
        // hasUpdateHostCount is not advanced on error, so this re-flashes the same file that
        // failed.
        File zipFile = zipFileList.get(hasUpdateHostCount).getHostTypeFile();
        if (zipFile.exists()) {
            startDfuByMac(zipFile.getAbsolutePath());
        }
    }


    /**
     * 通过mac地址，来启动ota升级
     * @param zipPath 升级的文件<br/>
     */
    private void startDfuByMac(String zipPath) {
        // Any open link from the app to the work address, and then to the DFU address, is closed
        // before scanning, so neither is held by the normal connection while the DFU service
        // connects.
        NortevexProductManager nortevexProductManager = NortevexProductManager.getInstance(mContext);
        NortevexBleManager nortevexBleManager = nortevexProductManager.getNortevexBleManagerByMac(mac);
        if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
            nortevexProductManager.disConnectNortevexBle(mac);
        }

        // Both the work address and this incremented address are tried below, because the device
        // may advertise under either one.
        String dfuMac = CommonUtil.getIncrementedAddress(mac);//升级的mac是真实mac+1
        nortevexBleManager = nortevexProductManager.getNortevexBleManagerByMac(dfuMac);
        if (nortevexBleManager != null && nortevexBleManager.isConnected()) {
            nortevexProductManager.disConnectNortevexBle(dfuMac);
        }

        scanTheStartDfu(mac, dfuMac, zipPath);
    }

    /**
     * 扫描要dfu升级的设备
     * @param mac 工作mac<br/>
     * @param dfuMac dfumac<br/>
     */
    private String scanMatchMac = null;
    /**
     * Replaces the callback on the shared scan manager and scans for up to 10 s. The scanMatchMac
     * field holds the matched address, or null while nothing has matched, and stopScan uses that
     * null to report a timeout as a failure.
     */
    private void scanTheStartDfu(final String mac, final String dfuMac, final String zipPath) {
        final NortevexScanManager scanManager = NortevexScanManager.getInstance(mContext);
        scanManager.resetScanStatus(false);
        scanManager.setIsSingleScan(false);
        scanManager.setNortevexScanCallBack(new NortevexScanCallBack() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                DebugLog.d("onScanResult " + result.getDevice().getAddress() + "，srcMac => " + mac);
                matchMacThenDfu(scanManager, result, mac, dfuMac, zipPath, result.getDevice());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Each batch result goes through matchMacThenDfu; the loop breaks on the first
                // match so only one DFU start is triggered per batch.
                for (int i = 0; i < results.size(); i++) {
                    ScanResult result = results.get(i);
                    matchMacThenDfu(scanManager, results.get(i), mac, dfuMac, zipPath, result.getDevice());
                    DebugLog.d("onBatchScanResults " + results.get(i).getDevice().getAddress());
                    if (scanMatchMac(result, mac, dfuMac) != null) {
                        break;
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                DebugLog.d("onScanFailed " + errorCode);
                // A failed scan shows the failure state, and clears the match so the next stopScan
                // starts from null.
                setHostUpdateStatus(3);
                scanMatchMac = null;
            }

            @Override
            public void stopScan() {
                DebugLog.d("stopScan ");
                // When the scan stops after a match, scanMatchMac is non-null so no failure is
                // shown; it is cleared afterwards for the next scan.
                if (scanMatchMac == null) { //主机升级超时错误处理
                    setHostUpdateStatus(3);
                }
                scanMatchMac = null;
            }

            @Override
            public void checkLocalBleStatus(boolean blueToothOpen, String errorMsg) {
                DebugLog.d("checkLocalBleStatus " + blueToothOpen + "，" + errorMsg);
            }
        });
        // If FreqControl returns 0 the scan starts at once; otherwise the start is posted on the
        // main looper after that many milliseconds.
        long scanDelayTime = FreqControl.getScanDelayTime(mContext);
        // 10 * 1000 = 10,000 ms, the scan length after which stopScan reports a timeout when
        // nothing matched.
        scanManager.setStopScanDelayTime(10 * 1000);
        if (scanDelayTime == 0) {
            scanManager.startScan(mContext);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> scanManager.startScan(mContext), scanDelayTime);
        }
    }

    /**
     * 匹配Mac地址
     */
    private void matchMacThenDfu(NortevexScanManager scanManager, ScanResult scanResult, String srcMac, String dfuMac, String zipPath, BluetoothDevice device) {
        // Overwritten on every result, so a non-matching result resets the field to null.
        scanMatchMac = scanMatchMac(scanResult, srcMac, dfuMac);
        DebugLog.d("onScanResult scanMatchMac => " + scanMatchMac);
        if (scanMatchMac != null) {
            // The scan is stopped at the first match, so later results cannot start a second
            // update.
            scanManager.stopScan(); //扫描成功后,暂停扫描,避免其它手表mac重复扫描到
            if (isEp3) {// EP3产品走ota升级
                startOtaService(scanMatchMac, zipPath,device);
            } else {// rtk手表用dfu库的dfuService进行
                startDfuService(scanMatchMac, zipPath,device);
            }
        }
    }

    /**
     * 扫描的结果中包含mac & dfuMac 匹配其中一个
     */
    private String scanMatchMac(ScanResult scanResult, String srcMac, String dfuMac) {
        // Comparison ignores case and checks the work address first. For example, a scanned
        // "aa:bb:cc:dd:ee:0f" matches the work address "AA:BB:CC:DD:EE:0F" and is returned in the
        // work address's own form.
        if (scanResult == null) {
            return null;
        }
        String scanMac = scanResult.getDevice().getAddress();
        if (scanMac.equalsIgnoreCase(srcMac)) {
            return srcMac;
        } else if (scanMac.equalsIgnoreCase(dfuMac)) {
            return dfuMac;
        }
        return null;
    }

    /**
     * 开始升级
     */
    private void startOtaService(String dfuMac,String zipPath, BluetoothDevice device){

    }

    /**
     * 开始升级
     */
    private void startDfuService(String dfuMac,String zipPath, BluetoothDevice device) {
        // Starts the DFU 2000 ms after the match. The listener is registered on every start and
        // removed again by dispose in onDfuCompleted and onError.
        updateHostHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DfuServiceListenerHelper.registerProgressListener(mContext, dfuProgressListener);
                LogUtils.writeHostUpdateLog("开始升级: " + dfuMac + zipPath);
                // Uses an MTU of 247, three retries, no kept bond and no notification or
                // foreground service. Packet receipt notifications are disabled, so the value 12
                // only matters if they are turned on.
                starter = new DfuServiceInitiator(dfuMac)
                        .setMtu(247)
                        .setForceScanningForNewAddressInLegacyDfu(true)
                        .setNumberOfRetries(3)
                        .setKeepBond(false)
                        .setForceDfu(false)
                        .setPacketsReceiptNotificationsEnabled(false)
                        .setPacketsReceiptNotificationsValue(12)
                        .setForeground(false)
                        .setDisableNotification(true)
                        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                starter.setZip(zipPath);
                // The returned controller is kept so pauseDevice, abortDevice and dispose can act
                // on the running transfer.
                serviceController = starter.start(mContext, DfuService.class);
            }
        }, 2000);
    }

    /**
     * Only progress, completion and error change the dialog; the other callbacks only log.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            //1.开始升级
            LogUtils.writeHostUpdateLog("开始升级：" + deviceAddress);
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            //2.设备连接成功
            DebugLog.e("onDeviceConnected: " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            //3.Dfu升级开始前
            DebugLog.e("onDfuProcessStarting: " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            //4.Dfu升级开始后
            DebugLog.e("onDfuProcessStarted: " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            //5.dfu升级启动之中
            DebugLog.e("onEnablingDfuMode: " + deviceAddress);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            //6.更改dfu升级进度值
            LogUtils.writeHostUpdateLog("升级进度：" + percent + "%");
            // Turns the percentage of the current file into an overall percentage, using the list
            // size and the current index.
            if (zipFileList != null && zipFileList.size() > 0) {
                int zipFileSize = zipFileList.size();
                calculateProgress(zipFileSize, percent, hasUpdateHostCount);
            }
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            //7.验证固件中
            DebugLog.e("onFirmwareValidating: " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            //8.设备断开连接中
            DebugLog.e("onDeviceDisconnecting: " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            //9.设备断开成功
            DebugLog.e("onDeviceDisconnected: " + deviceAddress);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            //10.安装完成
            LogUtils.writeHostUpdateLog("升级完成: " + deviceAddress);
            // The listener and controller are released before the next file is started, so a later
            // startDfuService registers afresh.
            dispose(mContext,dfuProgressListener); //释放资源
            //按升级文件类型记录升级成功的标记
            if (zipFileList != null) {
                // File type 1 sets the boot-success preference and type 2 sets the system-success
                // preference; other types set neither.
                if (zipFileList.get(hasUpdateHostCount).getType() == 1) {
                    PreferencesUtils.putBoolean(mContext,SPConstants.IS_BOOT_UPDATE_SUCCESS, true);
                }
                if (zipFileList != null) {
                    if (zipFileList.get(hasUpdateHostCount).getType() == 2) {
                        PreferencesUtils.putBoolean(mContext,SPConstants.IS_SYSTEM_UPDATE_SUCCESS, true);
                    }
                }
            }
            // Example with two files: after the first, the count is 1 (not 2), so the next file
            // starts after 2 s with the match cleared. After the second, the count is 2, so it
            // resets to 0 and success shows after 3 s, when the product manager's DFU flag is also
            // cleared.
            hasUpdateHostCount++;
            if (hasUpdateHostCount == zipFileList.size()) { //表示文件升级完成
                hasUpdateHostCount = 0;
                updateHostHandler.postDelayed(() -> {
                    setHostUpdateStatus(2);
                    //升级结束，把dfu的标记置为false
                    NortevexProductManager.getInstance(mContext).setIsDfuModel(false);
                }, 3000);
            } else {//切换另一个进行升级
                // If the next file is missing, no further step runs and the dialog stays on the
                // in-progress panel.
                File zipFile = zipFileList.get(hasUpdateHostCount).getHostTypeFile();
                if (zipFile.exists()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scanMatchMac = null;
                            startDfuByMac(zipFile.getAbsolutePath());
                        }
                    }, 2000);
                }
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            //11.升级中断
            LogUtils.writeHostUpdateLog("升级中断: " + deviceAddress);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            //12.异常处理
            LogUtils.writeHostUpdateLog("升级出错: " + deviceAddress + "，error：" + error + "，errorType = " + errorType + "，message:" + message);
            // The failure state's button calls failToRetry, which reuses the unchanged index.
            dispose(mContext, dfuProgressListener); //释放资源
            setHostUpdateStatus(3);
        }
    };

    /**
     * 主机升级进度计算
     */
    private void calculateProgress(int zipFileSize, int progress, int hasUpdateHostCount) {
        switch (zipFileSize) {
            case 1: //只需要升级一个文件
                setProgress(20 + progress * 80 / 100);
                break;

            case 2: //表示都要升级
                if (hasUpdateHostCount < 1) { //梳理升级蓝牙文件
                    setProgress(20 + progress * 40 / 100);
                } else {//系统升级
                    setProgress(60 + progress * 40 / 100);
                }
                break;
        }
    }

    /**
     * 暂停升级
     */
    public void pauseDevice(Context context) {
        // Pauses only when DfuService is among the running services and a controller exists.
        if (isDfuServiceRunning(context)) {
            if (serviceController != null) {
                serviceController.pause();
            }
        }
    }

    /**
     * Aborts the upload process.
     */
    public void abortDevice(Context context) {
        // Like pauseDevice, but aborts the transfer; nothing happens when the service is not
        // running or the controller is null.
        if (isDfuServiceRunning(context))
            if (serviceController != null) {
                serviceController.abort();
            }
    }

    /**
     * Checks if the service is still running.
     *
     * @return true if the service is still running
     */
    private boolean isDfuServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches running services by DfuService's class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Unregisters the given listener, aborts and stops DfuService if it is running with a
     * controller, then drops both starter and controller.
     */
    public void dispose(Context context, DfuProgressListener dfuProgressListener) {
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
        if (isDfuServiceRunning(context)) {
            if (serviceController != null) {
                serviceController.abort();
                context.stopService(new Intent(context, DfuService.class));
            }
        }
        if (starter != null) {
            starter = null;
        }
        if (serviceController != null) {
            serviceController = null;
        }
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    /**
     * 发送消息给Activity
     *
     * @param type 事件类型
     * @param data 需要携带的参数bean
     */
    public void sendData(int type, Object data) {
        // Wraps the code and payload in a CustomEvent and sends it through EventBusUtil.
        EventBusUtil.sendEvent(new CustomEvent<>(type, data));
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setReDownloadListener(OnHandleResultListener onHandleResultListener) {
        this.onHandleResultListener = onHandleResultListener;
    }

    /**
     * Set in startDfuService and cleared in dispose, so it is null when no transfer was started or
     * after release.
     */
    private DfuServiceController serviceController;

    /**
     * onComplete fires when the success button is pressed; onReDownload fires when the status 4
     * button is pressed.
     */
    public interface OnHandleResultListener {

        /**
         *主机升级完毕
         */
        void onComplete();

        /**
         * 重新下载文件
         */
        void onReDownload();
    }
}
