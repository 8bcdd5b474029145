/*
 * Base for finish-monitoring tasks that tracks how far the backfill of monitoring data has got.
 * Subclasses fill in startSeq, endSeq and pypMaxSeq, and may hold a scheduled future and its
 * executor. updateProgress compares the combined size of the order's ECG file and PYP event file
 * with a target byte count derived from those sequence numbers. It then posts the percentage as an
 * event on the main thread. cancelTask stops whatever scheduled work a subclass started.
 */
package com.nortevex.ecgtoc.task;

import android.os.Handler;
import android.os.Looper;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.OrderFileUtil;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * 完成监测统一父类任务，用于统一处理监测数据补传
 */
public class BaseFinishTask extends BaseTask {
    /**
     * Defaults to 0, unlike endSeq and pypMaxSeq, so the -1 guard in updateProgress only applies
     * to it if a subclass sets -1.
     */
    protected long startSeq;
    /**
     * -1 means not yet known; updateProgress does nothing until both endSeq and pypMaxSeq are set.
     */
    protected long endSeq = -1;
    protected int controlCount;
    protected ScheduledFuture<?> future;
    protected ScheduledExecutorService executorService;
    protected int pypMaxSeq = -1;

    protected void updateProgress() {
        OrderData curOrder = getCurrOrderData();
        if (curOrder == null) return; // 如果当前订单都为空，也没必要继续了
        if (startSeq == -1 || endSeq == -1) return;   // 起点终点未初始化完成，也不能计算
        if (pypMaxSeq == -1) return; // pypMaxSeq 还未初始化

        try {
            // 公式说明
            //  目标数 = pypMaxSeq * 6 + （endSeq - startSeq） * 2
            String ecgFilePath = OrderManager.getInstance().getEcgFilePath(curOrder);
            File ecgFile = new File(ecgFilePath);
            // Each PYP sequence counts as 6 bytes and each ECG sequence as 2. For example,
            // pypMaxSeq = 100 and endSeq - startSeq = 1000 give 600 + 2000 = 2600 bytes. If both
            // terms are 0, the float division below yields Infinity or NaN instead of throwing.
            long targetCount = 6L * pypMaxSeq + (endSeq - startSeq) * 2L;
            long realFileLeg = 0;
            if (ecgFile.exists()) {
                realFileLeg = ecgFile.length();
            }
            File pypFile = OrderFileUtil.getPYPEventFile(curOrder);
            if (pypFile.exists()) {
                realFileLeg = realFileLeg + pypFile.length();
            }
            // The percentage is not clamped, so files larger than the target report more than 100.
            float pb = realFileLeg * 1.0f / targetCount * 100;

            DebugLog.d("补传进度： startSeq = " + startSeq + "，endSeq = " + endSeq + ", pypMaxSeq = " + pypMaxSeq);
            DebugLog.d("补传进度： real = " + realFileLeg + "，target = " + targetCount + ", pb = " + pb);

            final float finalPb = pb;
            // Posting to the main looper means the event is always sent from the main thread,
            // whichever thread called updateProgress.
            new Handler(Looper.getMainLooper()).post(() -> EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_FILL_DATA_PROGRESS, finalPb))); // 上报进度

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("补传进度异常： " + e.getMessage());
        }
    }

    /**
     * Cancels the future with interruption first, then shuts the executor down. Both steps are
     * null-checked, so calling this before anything was scheduled, or twice, does nothing extra.
     */
    public void cancelTask() {
        try {
            if (future != null && !future.isCancelled())
                future.cancel(true);
            if (executorService != null && !executorService.isShutdown())
                executorService.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
