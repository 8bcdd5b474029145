/*
 * Ends the monitoring order on the server after the data upload has succeeded, and reports the
 * outcome to a listener. checkCurrOrder looks for a device model number locally; failing that, it
 * asks the server through getRemoteOrder and remoteOrderNext. It then calls endMonitor, which
 * builds the end request from the current order, falls back to account values, and posts it. A
 * rejected request is retried through retryEnd after a 3-second delay, using the shared
 * retryCount. Outcomes pass through onErrorResult, which hands a flag to the OnFinishOrderListener
 * and writes the BLE log.
 */
package com.nortevex.ecgtoc.task;

import android.app.Activity;
import android.text.TextUtils;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.MonitoringOrderRep;
import com.nortevex.lib.bean.api.MonitoringOrderReq;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Desc     : 上传数据成功后，结束监护单
 */
public class UploadDatSuccThenFinishOrderTask {

    /**
     * This is set on each checkCurrOrder call. Every later request uses it for toasts, strings and
     * the waiting-dialog option.
     */
    private Activity activity;
    private OnFinishOrderListener onResultListener;
    /**
     * Counts endMonitor retries across the asynchronous chain. It is reset to 0 on each final
     * outcome of endMonitor, so the next order starts from zero.
     */
    private int retryCount;

    private UploadDatSuccThenFinishOrderTask() {
        retryCount = 0;
    }

    private static class UploadDatSuccThenFinishOrderTaskHolder {
        private static final UploadDatSuccThenFinishOrderTask instance = new UploadDatSuccThenFinishOrderTask();
    }

    public static UploadDatSuccThenFinishOrderTask getInstance() {
        return UploadDatSuccThenFinishOrderTaskHolder.instance;
    }

    /**
     * 上传数据压缩文件成功后,请求服务器结束本次监护
     *
     */
    public void checkCurrOrder(Activity activity, OrderData currOrderData, File file, File zipFile, boolean isAlreadySucc) {
        // Takes the device model number from the name saved under CURRENT_CONNECT_DEVICE_NAME,
        // mapped by DeviceTransfer, and falls back to the order's own value. The server is asked
        // for the active order only when both are empty. Any exception reports false.
        this.activity = activity;
        try {
            String deviceModelNo = DeviceTransfer.getDeviceModelNo(PreferencesUtils.getString(activity, "CURRENT_CONNECT_DEVICE_NAME", ""));
            if (TextUtils.isEmpty(deviceModelNo)) {
                if (currOrderData != null && !TextUtils.isEmpty(currOrderData.getDeviceModelNo())) {
                    deviceModelNo = currOrderData.getDeviceModelNo();
                }
            }
            if (TextUtils.isEmpty(deviceModelNo)) {
                //请求服务器判断当前状态是否为监护中
                getRemoteOrder(file, zipFile, isAlreadySucc);
            } else {
                endMonitor(deviceModelNo, file, zipFile, isAlreadySucc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onErrorResult("检查监测单号异常：" + e.getMessage(), false);
        }
    }

    /**
     * 请求服务器中监测单状态
     */
    private void getRemoteOrder(File file, File zipFile, boolean isAlreadySucc) {
        MonitoringOrderReq monitoringOrderReq = new MonitoringOrderReq();
        // The server lookup is keyed only by the logged-in member id.
        monitoringOrderReq.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(monitoringOrderReq))
                .setShowWaitingDialog(false, activity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitoringOrderRep>> result) {
                        if (result == null) {
                            onErrorResult("获取监测单数据为空", false);
                            return;
                        }
                        // A non-zero business code shows the server's message and reports false,
                        // with no retry.
                        if (result.getBussinessCode() != 0) {
                            ToastUtils.showToast(activity, result.getBussinessMsg());
                            onErrorResult("获取监测单状态错误：" + result.getBussinessCode(), false);
                            return;
                        }
                        remoteOrderNext(result.getBussinessData(), file, zipFile, isAlreadySucc);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(activity, activity.getString(R.string.network_is_not_available));
                        }
                        onErrorResult("获取监测单数据失败，请求失败：" + e.getMessage(), false);
                    }
                });
    }

    private void remoteOrderNext(List<MonitoringOrderRep> orderBeanList, File file, File zipFile, boolean isAlreadySucc) {
        // An empty list and a status other than 1 are both reported with true, the same flag used
        // for success, and processing stops there.
        if (orderBeanList == null || orderBeanList.size() == 0) {
            onErrorResult("监测单列表为空", true);
            return;
        }
        // Only the first order in the list is checked.
        MonitoringOrderRep tempOrder = orderBeanList.get(0);
        if (tempOrder.getCustodyStatus() != 1) {
            onErrorResult("监测单状态错误：" + tempOrder.getCustodyStatus(), true);
            return;
        }
        String deviceModelNo = tempOrder.getDeviceModelNo();
        // An empty model number is only logged and is still passed to endMonitor.
        if (TextUtils.isEmpty(deviceModelNo)) {
            SDCardUtil.writeBleLog("监测单号为空", Constants.BLE_OTHER_LOG);
        }
        endMonitor(deviceModelNo, file, zipFile, isAlreadySucc);
    }

    /**
     * 结束监测单
     */
    public void endMonitor(String deviceModelNo, File file, File zipFile, boolean isAlreadySucc) {
        try {
            EndCustodyOrderRequestBean requestBean = new EndCustodyOrderRequestBean();

            // Each field takes the current order's value and falls back to the logged-in account's
            // value when that is empty. With no order at all, every field comes from the account.
            OrderData currOrderData = getCurrOrderData();
            if (currOrderData != null) {
                if (!TextUtils.isEmpty(currOrderData.getPatientId()))
                    requestBean.setWearId(currOrderData.getPatientId());
                else
                    requestBean.setWearId(AccountManager.getAccountUserBean().getPatientId());

                if (!TextUtils.isEmpty(currOrderData.getPatientName()))
                    requestBean.setRealName(currOrderData.getPatientName());
                else
                    requestBean.setRealName(AccountManager.getAccountUserBean().getPatientName());

                if (!TextUtils.isEmpty(currOrderData.getCustodyNo()))
                    requestBean.setCustodyNo(currOrderData.getCustodyNo());
                else
                    requestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());

                if (!TextUtils.isEmpty(currOrderData.getCustodyProjectId()))
                    requestBean.setCustodyProjectId(currOrderData.getCustodyProjectId());
                else
                    requestBean.setCustodyProjectId(AccountManager.getAccountUserBean().getCustodyProjectId());

                if (!TextUtils.isEmpty(currOrderData.getCustodyOrderId()))
                    requestBean.setCustodyOrderId(currOrderData.getCustodyOrderId());
                else
                    requestBean.setCustodyOrderId(AccountManager.getAccountUserBean().getCustodyOrderId());

            } else {
                requestBean.setWearId(AccountManager.getAccountUserBean().getPatientId());
                requestBean.setRealName(AccountManager.getAccountUserBean().getPatientName());
                requestBean.setCustodyNo(AccountManager.getAccountUserBean().getCustodyNo());
                requestBean.setCustodyProjectId(AccountManager.getAccountUserBean().getCustodyProjectId());
                requestBean.setCustodyOrderId(AccountManager.getAccountUserBean().getCustodyOrderId());
            }

            requestBean.setDeviceModelNo(deviceModelNo);
            // A null file makes file.getName() throw, and the catch below then reports failure.
            // Frequency is always sent as 125, and a missing zip file is sent as an empty name.
            requestBean.setEcgFileName(file.getName());
            requestBean.setFrequency(125);
            if (zipFile != null && zipFile.exists()) {
                requestBean.setEcgFileZipName(zipFile.getName());
            } else {
                requestBean.setEcgFileZipName("");
            }
            requestBean.setSystemVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, ""));
            requestBean.setBootVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, ""));

            RtHttp.setObservable(MobileApi.EndCustodyOrder(requestBean))
                    .setShowWaitingDialog(false, activity)
                    .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                        @Override
                        public void onNext(BaseBean<Boolean> endMonitorRepBaseBean) {
                            // A null body counts as success, just like business code 0. The retry
                            // count is reset, the log upload starts with the order, and true is
                            // reported.
                            if (endMonitorRepBaseBean == null || endMonitorRepBaseBean.getBussinessCode() == 0) {
                                retryCount = 0;
                                startUploadLogTask(currOrderData);
                                onErrorResult("结束监测单成功", true);
                                return;
                            }
                            // Retries happen while retryCount is 0, 1 or 2, so a rejected request
                            // is sent at most 4 times. Attempt 1 fails at count 0, and retryEnd
                            // raises the count to 1 for attempt 2, then 2, then 3. The fourth
                            // failure reports false.
                            if (retryCount < 3) {
                                retryEnd(deviceModelNo, file, zipFile, isAlreadySucc);
                            } else {
                                onErrorResult("结束监测单异常：" + endMonitorRepBaseBean.getBussinessMsg(), false);
                                retryCount = 0;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport errors are not retried: they report false and still start
                            // the log upload.
                            onErrorResult("结束监测单异常：" + e.getMessage(), false);
                            startUploadLogTask(currOrderData);
                            retryCount = 0;
                        }
                    });
        } catch (Exception e) {
            onErrorResult("结束监测单异常：" + e.getMessage(), false);
            // isAlreadySucc matters only here, when building or sending the request throws. The
            // current-day log upload is requested only when it is false.
            if (!isAlreadySucc) {
                uploadCurrentDateLog();
            }
            retryCount = 0;
        }
    }

    /**
     * Waits 3 seconds on an RxJava timer, which runs on the computation scheduler by default. It
     * then raises retryCount before calling endMonitor, so the new attempt sees the higher count.
     * The log line is written after endMonitor returns.
     */
    private void retryEnd(String deviceModelNo, File file, File zipFile, boolean isAlreadySucc) {
        //延时任务
        Observable.timer(3, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    retryCount++;
                    endMonitor(deviceModelNo, file, zipFile, isAlreadySucc);
                    LogUtils.writeOtherLog("重试第" + retryCount + "次");
                });
    }

    private void startUploadLogTask(OrderData orderData) {
        if (onResultListener != null) {
            UploadDatSuccThenFinishOrderTask.this.onResultListener.onStartUploadLogTask(orderData);
        }
    }

    private void uploadCurrentDateLog() {
        if (onResultListener != null) {
            UploadDatSuccThenFinishOrderTask.this.onResultListener.onUploadCurrLog();
        }
    }

    /**
     * This is the single reporting path for both success and failure. It passes the flag to the
     * listener, if one is set, and then writes the message to the BLE log.
     */
    private void onErrorResult(String logStr, boolean isFinishOrderSucc) {
        if (onResultListener != null) {
            UploadDatSuccThenFinishOrderTask.this.onResultListener.onUploadResult(isFinishOrderSucc);
        }
        SDCardUtil.writeBleLog(logStr, Constants.BLE_OTHER_LOG);
    }

    /**
     * Must be called before checkCurrOrder for outcomes to reach the caller. It replaces any
     * earlier listener on the shared instance and returns the instance for chaining.
     */
    public UploadDatSuccThenFinishOrderTask setOnResultListener(OnFinishOrderListener onResultListener) {
        this.onResultListener = onResultListener;
        return UploadDatSuccThenFinishOrderTask.this;
    }

    /**
     * Uses the order held by LocalApplication first. If there is none, it takes OrderManager's
     * current order, which may be null, and stores it back into LocalApplication.
     */
    private OrderData getCurrOrderData() {
        OrderData currOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currOrderData == null) {
            currOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currOrderData);
        }
        return currOrderData;
    }

    /**
     * onUploadResult receives the final flag. onStartUploadLogTask runs after a success or a
     * transport error in endMonitor. onUploadCurrLog runs after a local exception when
     * isAlreadySucc is false.
     */
    public interface OnFinishOrderListener {
        void onUploadResult(boolean isFinishOrderSucc);

        void onStartUploadLogTask(OrderData orderData);

        void onUploadCurrLog();
    }

}
