/*
 * Singleton that counts valid ECG samples in an order's .dat file and decides whether monitoring
 * has covered enough valid hours. execute stores the activity and order, quits any previous
 * HandlerThread, and posts checkRunnable to a new one. The runnable reads the file in
 * Constants.BLOCK_MIN_LENGTH chunks, converts them to 16-bit samples, and counts those not equal
 * to the lost-frame marker. checkTotalValidEcgCount turns the count into hours at 125 samples per
 * second and compares it with 11/12 of the order's auto-end time. It then reports either success
 * or how many more hours are needed. cancel removes pending work and stops the thread.
 */
package com.nortevex.ecgtoc.task;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.ConvertUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.upload.FileUtils;

import java.io.File;

/**
 * 检测心电数据是否有效的类
 */
public class CheckEcgValidTask {
    private Activity activity;
    private OrderData currOrder;
    private OnCheckResultListener onResultListener;
    private HandlerThread checkThread;
    private Handler checkHandler;

    private CheckEcgValidTask() {
    }

    public static CheckEcgValidTask getInstance() {
        return CheckEcgValidTaskHolder.instance;
    }

    private static class CheckEcgValidTaskHolder {
        private static final CheckEcgValidTask instance = new CheckEcgValidTask();
    }

    public CheckEcgValidTask execute(Activity activity, OrderData currOrder) {
        this.activity = activity;
        this.currOrder = currOrder;
        try {
            if (checkThread != null) {
                checkThread.quitSafely();
            }
            checkThread = new HandlerThread("checkEcgValidThread");
            checkThread.start();
            checkHandler = new Handler(checkThread.getLooper());
            checkHandler.post(checkRunnable);
        } catch (Exception e) {
            this.onErrorResult(e.getMessage());
        }
        return this;
    }

    /**
     * Kept as a field so cancel can remove it from the handler.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (currOrder == null) {
                return;
            }

            int size = Constants.BLOCK_MIN_LENGTH; // 用于每次解析的数据量

            // 获取文件(.dat)路径
            String ecgFilePath = OrderManager.getInstance().getEcgFilePath(currOrder);

            if (ecgFilePath == null) {
                // 文件无法创建，权限不允许
                onErrorResult("文件无法创建，权限不允许");
                return;
            }
            File ecgFile = new File(ecgFilePath);

            // A missing file only shows a toast; the listener gets neither a result nor an error.
            if (!ecgFile.exists()) {
                ToastUtils.showToast(activity, activity.getString(R.string.tip_299));
                return;
            }

            long start = 0;
            long end = 0;
            long validCount = 0;
            long invalidCount = 0;

            long totalSize = ecgFile.length();
            SDCardUtil.writeBleLog("有效数据检查开始，文件长度：" + totalSize, Constants.BLE_OTHER_LOG);

            // An empty file is judged with zero valid samples, so it always ends in the
            // not-satisfied branch.
            if (totalSize == 0) {
                // 文件长度为 0，按有效数据个数为 0 处理
                checkTotalValidEcgCount(currOrder, 0);
                SDCardUtil.writeBleLog("检查文件有效性，获取到文件长度为0", Constants.BLE_OTHER_LOG);
                return;
            }

            // end advances by the bytes actually read, and the loop exits once start reaches the
            // file length. With a 5000-byte file and 2048-byte chunks, it reads 2048, 2048 and
            // then whatever the last read returns.
            while (end <= totalSize) {
                byte[] b = FileUtils.getBlock(start, ecgFile, size);
                short[] shorts = ConvertUtils.byteArray2ShortArray(b);
                // A failed conversion stops the scan and reports an error instead of a partial
                // count.
                if (shorts == null) {
                    onErrorResult("读取心电数据失败，位置：" + start);
                    return;
                }

                end += b.length;

                for (short aShort : shorts) {
                    if (aShort == BleDataUtil.LOST_COMMON_FRAME) {
                        invalidCount++;
                    } else {
                        validCount++;
                    }
                }

                start = end;

                // 比较结果之后，如果start已经大于等于文件长度，则退出循环
                if (start >= totalSize) {
                    SDCardUtil.writeBleLog("有效数据检查结束，有效数据个数：" + validCount + "，无效数据个数：" + invalidCount, Constants.BLE_OTHER_LOG);
                    checkTotalValidEcgCount(currOrder, validCount);
                    break;
                }
            }
        }
    };

    /**
     * 心电数据是否有效
     *
     * @param validCount 有效数据个数
     */
    private void checkTotalValidEcgCount(OrderData order, long validCount) {
        // At 125 samples per second, 9,000,000 valid samples give 9,000,000 / 125 / 3600 = 20
        // hours.
        float totalValidHours = (validCount / 125f) / 3600;      // 有效数据时长
        long startTime = TimeUtils.string2Milliseconds(order.getStartTime()); // 开始监测时间
        long nowTime = System.currentTimeMillis();           // 当前时间
        float totalMonitorHours = (nowTime - startTime) / 1000f / 3600;    // 目前为止已经监测的时长
        // Writes the shared constant used below and in the logs. An auto-end time of 24 gives 22
        // hours.
        Constants.MONITOR_VALID_HOUR = order.getAutoEndMonitorTime() * 0.9166667f;
        // realRemain is the valid-hour shortfall and systemRemain is the time left in the auto-end
        // plus 12 hour window. Because of how maxV and minV are chosen, needTime ends up as the
        // smaller of the two. For auto-end 24, 18.5 valid hours and 20.2 monitored hours:
        // realRemain = 22 - 18 = 4 and systemRemain = 36 - 21 = 15, so needTime = 4. If 33.5 hours
        // had been monitored, systemRemain = 36 - 34 = 2 and needTime = 2.
        double realRemain = Math.ceil(Constants.MONITOR_VALID_HOUR) - Math.floor(totalValidHours);
        double systemRemain = order.getAutoEndMonitorTime() + 12 - Math.ceil(totalMonitorHours);
        boolean useSystem = realRemain <= systemRemain;
        double maxV = useSystem ? Math.ceil(Constants.MONITOR_VALID_HOUR)
                : order.getAutoEndMonitorTime() + 12;
        double minV = useSystem ? Math.floor(totalValidHours) : Math.ceil(totalMonitorHours);

        // The cast truncates, and the result can be zero or negative once monitoring runs past the
        // auto-end plus 12 window.
        int needTime = (int) (maxV - minV);
        SDCardUtil.writeBleLog("有效心电数据时长：" + totalValidHours + "，已监测时长：" + totalMonitorHours
                        + "，延迟继续监测时长：" + needTime
                        + "，满足条件时长：" + Constants.MONITOR_VALID_HOUR
                , Constants.BLE_OTHER_LOG);

        if (totalValidHours >= Constants.MONITOR_VALID_HOUR) {
            // 有效数据时长已满足条件，直接走后续的上传流程
            SDCardUtil.writeBleLog("有效心电数据时长已满足" + Constants.MONITOR_VALID_HOUR
                    + "小时，有效数据时长+" + totalValidHours + "，直接断开蓝牙并上传心电数据==", Constants.BLE_OTHER_LOG);
            // Success is reported on the check thread, while the other outcome is posted to the
            // activity's UI thread.
            checkResult(true, 0);
        } else {
            activity.runOnUiThread(() -> {
                SDCardUtil.writeBleLog("有效心电数据时长未满足" + Constants.MONITOR_VALID_HOUR
                        + "小时，弹继续需要监测" + needTime + "小时弹框", Constants.BLE_OTHER_LOG);
                checkResult(false, needTime);
            });
        }
    }

    private void onErrorResult(String logStr) {
        SDCardUtil.writeBleLog("检查心电文件有效性异常：" + logStr, Constants.BLE_OTHER_LOG);
        if (this.onResultListener != null)
            onResultListener.onError();
    }

    private void checkResult(boolean result, int needTime) {
        if (onResultListener != null)
            onResultListener.onCheckResult(result, needTime);
    }

    public CheckEcgValidTask setOnResultListener(OnCheckResultListener onResultListener) {
        this.onResultListener = onResultListener;
        return this;
    }

    public interface OnCheckResultListener {
        /**
         * 检查结果
         *
         * @param result true 表示心电数据有效，否则反之
         */
        void onCheckResult(boolean result, int needTime);

        void onError();
    }

    /**
     * removeCallbacks only drops the runnable if it has not started. quitSafely lets a run already
     * in progress finish, and the activity, order and listener are kept, so that run can still
     * report.
     */
    public void cancel() {
        try {
            if (checkHandler != null) {
                checkHandler.removeCallbacks(checkRunnable);
            }
            if (checkThread != null) {
                if (!checkThread.isInterrupted()) {
                    checkThread.interrupt();
                }
                checkThread.quitSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
