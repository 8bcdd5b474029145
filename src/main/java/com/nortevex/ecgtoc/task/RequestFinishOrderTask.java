/*
 * Runs the data back-fill after a monitoring order ends. It reads the host's stored range, sets a
 * start/end offset window, asks the device over BLE for any part that database records do not yet
 * cover, and finishes once a stored record spans the whole window. alreadyReadStartEndSeq parses
 * the host reply and passes the window to directSetOffsetFromLocal, which publishes it and calls
 * startFillByStartEnd to send the first requests and start a one-second scheduled loop. Each tick
 * checks for completion, recomputes progress and, every other tick, re-requests gaps through
 * checkFillData. Every outgoing request passes through allowReqHost, and toFinish stops the loop
 * and sends the completion event once, guarded by a shared status flag.
 */
package com.nortevex.ecgtoc.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.ExReportManager;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BytesTransUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.lib.util.NewLoadingDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 描述：结束监测单后的操作
 */
public class RequestFinishOrderTask {

    private static final int PAGE_DATA_FILE_MAX = 20 * 20;
    private static final int PAGE_DATA_ECG_MAX = 80;
    /**
     * Window bounds in device data positions; startFillByStartEnd, fillComplete and updateProgress
     * treat -1 as not yet read.
     */
    private long startOffset, endOffset = -1;
    /**
     * Number of records that checkFillData loads and scans for gaps when the database holds more
     * than one record.
     */
    private static final int PAGE_DB_SIZE = 20;
    /**
     * Tick counter for the fill loop; cancelTask resets it to 0, so each new loop runs
     * checkFillData on its first tick and then on every second tick.
     */
    private int controlCount = 1;
    /**
     * Executor and future of the current fill loop, replaced each time updateProgressAndFillData
     * starts a new loop.
     */
    private ScheduledExecutorService checkFillService;
    private ScheduledFuture<?> checkFillFuture;
    /**
     * Set when a window is parsed or applied and cleared by cancelTask; callers read it through
     * isAlreadyStart.
     */
    private boolean alreadyStart;
    /**
     * Cached in directSetOffsetFromLocal so that writeCMDRequest can pick the request format
     * without asking HostMachineManager again.
     */
    private int isGreater316;
    /**
     * -1 means no level has been given through setPower; any other value is appended to the start
     * log.
     */
    private float power = -1;
    /**
     * Range and time of the last accepted request, read and updated only by allowReqHost.
     */
    private long lastStart = -1, lastEnd = -1, lastReqTime = -1;

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class,
     * and class initialization is thread-safe.
     */
    private static class FinishOrderTaskHolder {
        private static final RequestFinishOrderTask instance = new RequestFinishOrderTask();
    }

    private RequestFinishOrderTask() {

    }

    public static RequestFinishOrderTask getInstance() {
        return FinishOrderTaskHolder.instance;
    }

    /**
     * Parses the host's range reply. When greater316 is 1, the reply needs at least 9 bytes, the
     * start is 0 and the length comes from bytes 5–8. For any value other than -1, it needs 15
     * bytes, with the start in bytes 5–9 and the length in bytes 10–14. It then stores the window
     * on the current order and hands it to directSetOffsetFromLocal. alreadyStart is set even when
     * an early return follows.
     */
    public void alreadyReadStartEndSeq(byte[] readData) {
        alreadyStart = true;
        try {
            int greater316 = HostMachineManager.getInstance().greater316();
            long startSeq, durLen;
            String startLog = "结束监测单，FW版本：" + HostMachineManager.getInstance().getFwVersion();
            if (power != -1) {
                startLog += "，电量：" + power;
            }
            LogUtils.writeOtherLog(startLog);
            // Host information is unknown, so nothing is parsed or finished; only the start log
            // has been written.
            if (greater316 == -1) {
                return;
            } else if (greater316 == 1) {
                if (readData == null || readData.length < 9) {
                    return;
                }
                // In this format the window always starts at 0, so the end equals the reported
                // length.
                startSeq = 0;
                durLen = calculateLenGreaterOrEqual316(readData);
                LogUtils.writeOtherLog("读取到数据长度：" + durLen + "，" + BytesTransUtil.getInstance().getSize((int) durLen));
            } else {
                if (readData == null || readData.length < 15) {
                    return;
                }
                // Element 0 is the start and element 1 is the length; for example, start 200 and
                // length 800 give an end of 1000.
                long[] lenList = calculateLenLower316(readData);
                startSeq = lenList[0];
                durLen = lenList[1];
                LogUtils.writeOtherLog("读取开始序号：" + startSeq + "，数据长度：" + durLen);
            }

            OrderData curOrderData = OrderManager.getInstance().getCurOrderData();

            // Inner try, so a failure in the capacity read or the size comparison does not stop
            // the window from being set below.
            try {
                //数据长度0，再读取一次存储容量
                if (durLen == 0) {
                    // A zero length only triggers an extra capacity read; processing still
                    // continues with the empty window.
                    String connectDeviceMAC = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC");
                    byte[] readCapacityReq = NortevexBleCommandUtil.getDeviceCapacityReadReq(SeqDefinedUtils.END_MONITOR_READ_DEVICE_CAPACITY);
                    NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(connectDeviceMAC);
                    nortevexBleManager.writeCmdData(readCapacityReq);
                    LogUtils.writeOtherLog("读取数据长度为0，读取存储容量：" + CommonUtil.bytes2HexStr(readCapacityReq));
                }

                //如果上报长度小于本地文件长度，上报异常单
                if (greater316 == 1 && curOrderData != null
                ) {
                    // Checked only when greater316 is 1: a local ECG file longer than the reported
                    // length is reported as an anomaly, and the window is still applied.
                    String orderSavePathk = OrderManager.getInstance().getEcgFilePath(curOrderData);
                    if (!TextUtils.isEmpty(orderSavePathk)) {
                        File orderFile = new File(orderSavePathk);
                        if (orderFile.exists()) {
                            long fileLength = orderFile.length();
                            if (durLen < fileLength) {
                                ExReportManager.reportDevOps(curOrderData, "主机数据长度变小");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.writeErrorLog("结束检测单异常：" + e.getMessage());
            }
            // Without an order, the fill is finished at once and no window is stored.
            if (curOrderData == null) {
                toFinish("监测单为空，直接结束");
                return;
            }
            // Example: start 0 and length 5000 give the window [0, 5000], which is saved on the
            // order before filling starts.
            startOffset = startSeq;
            endOffset = startSeq + durLen;
            curOrderData.setStartOffset(startOffset);
            curOrderData.setEndOffset(endOffset);
            OrderManager.getInstance().updateOrderData(curOrderData);
            directSetOffsetFromLocal(startSeq, endOffset);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeErrorLog("结束监测单异常：" + e.getMessage());
        }
    }

    /**
     * Applies a window, either one just parsed or one stored on an order. The field end is trimmed
     * by 10 when greater316 is not 1, but LocalApplication receives the untrimmed parameter: an
     * end of 1000 becomes 990 in the field and stays 1000 in LocalApplication.
     */
    public void directSetOffsetFromLocal(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        isGreater316 = HostMachineManager.getInstance().greater316();
        if (isGreater316 != 1) {
            this.endOffset -= 10;
        }
        alreadyStart = true;
        LocalApplication.getInstance().setCurrentDeviceMinStartSeq(startOffset);
        LocalApplication.getInstance().setCurrentDeviceMaxEndSeq(endOffset);
        LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(true);
        // The read-complete event goes out before any back-fill request is sent.
        EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_END_MONITOR_READ_FW_LENGTH_COMPLETE, true));
        startFillByStartEnd();
    }

    /**
     * Checks the window, stamps the receive time, pauses the DBManageTask timer, sends the first
     * requests based on what the database already holds, then starts the loop.
     */
    private void startFillByStartEnd() {
        if (startOffset == -1 || endOffset == -1) {
            toFinish("未读取到起始点，直接结束");
            return;
        }
        if (startOffset > endOffset) {
            toFinish("读取到起点异常，起点：" + startOffset + "，结束：" + endOffset + "，直接结束");
            return;
        }

        // Stamping now means the loop's first checkFillData, which runs at once, sees data
        // received less than 1 s ago and skips its request.
        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());

        DBManageTask.getInstance().disableTimerRequest();

        List<DBEcgOffset> list = OBRepo.instance.queryAllRecords();

        String connectDeviceMAC = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");

        // No records yet: request the whole window, for example writeCMDRequest(mac, 0, 5000) for
        // [0, 5000].
        if (list == null || list.isEmpty()) {
            writeCMDRequest(connectDeviceMAC, startOffset, endOffset - startOffset);
            updateProgressAndFillData();
            return;
        }
        //数据库中只有一条数据，且在该数据之内，直接结束；否则，请求缺失部分并更新进度
        if (list.size() == 1) {
            DBEcgOffset firstOffset = list.get(0);
            if (startOffset >= firstOffset.getStart() && endOffset <= firstOffset.getEnd()) {
                toFinish("所有数据处理完成");
                return;
            } else {
                if (startOffset < firstOffset.getStart()) {
                    writeCMDRequest(connectDeviceMAC, startOffset, firstOffset.getStart() - startOffset);
                }
                if (endOffset > firstOffset.getEnd()) {
                    writeCMDRequest(connectDeviceMAC, firstOffset.getEnd(), endOffset - firstOffset.getEnd());
                }
            }
        }
        // With two or more records no request is sent here; the loop's checkFillData handles their
        // gaps.
        updateProgressAndFillData();
    }

    /**
     * Takes a start and a length, unlike bleRequestFillData, which takes a start and an end. The
     * length is clamped so the request does not pass the window end: start 4000 and length 2000
     * with an end of 5000 send 1000.
     */
    private void writeCMDRequest(String mac, long startPos, long len) {
        if (!checkStartEndValid(startPos, startPos + len)) {
            return;
        }
        if (startPos >= 0 && len >= 0) {
            long sLen = len;
            //添加判断，如果请求的endOffset大于本次结束检测单的endOffset，重新计算长度
            if (startPos + len > endOffset) {
                sLen = endOffset - startPos;
            }
            LogUtils.writeFillLog("FW版本" + HostMachineManager.getInstance().getFwVersion() + "，请求startOffset=" + startPos + ",endOffset=" + (sLen == 0 ? endOffset : startPos + sLen) + "，数据长度=" + (sLen == 0 ? endOffset - startPos : sLen) + "的数据");
            // A clamped length of zero or less sends nothing.
            if (sLen <= 0) {
                LogUtils.writeFillLog("长度小于0，不请求，长度：" + sLen);
                return;
            }

            if (!allowReqHost(startPos, startPos + sLen)) {
                return;
            }

            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(mac);
            if (isGreater316 == 1) {
                reqDataGreaterOrEqual316(getLogStrBefore(false), nortevexBleManager, startPos, sLen);
            } else {
                reqDataLower316(getLogStrBefore(false), nortevexBleManager, startPos, sLen);
            }
        } else {
            LogUtils.writeFillLog("起点或长度小于0，不请求，起点：" + startPos + "，长度：" + len);
        }
    }

    /**
     * Cancels any earlier loop first so that only one runs, then ticks every 1000 ms with no
     * initial delay.
     */
    private void updateProgressAndFillData() {
        cancelTask();
        checkFillService = Executors.newSingleThreadScheduledExecutor();
        checkFillFuture = checkFillService.scheduleWithFixedDelay(() -> {
            // Exceptions are caught inside the tick because an uncaught one would stop a
            // scheduleWithFixedDelay task from running again.
            try {
                // Completion is checked before progress, so a finished window gets no further
                // progress events from this tick.
                if (checkFull()) {
                    return;
                }
                updateProgress();
                if (controlCount % 2 == 0) {
                    checkFillData();
                }
                controlCount++;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.writeFillLog("补传数据任务异常：" + e.getMessage());
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    //判断是否完整了
    private boolean checkFull() {
        if (fillComplete()) {
            toFinish("定时检查数据，已有完整记录，结束");
            return true;
        }
        return false;
    }


    /**
     * Lets DBManageTask merge stored records, checks completion again, waits while data arrived in
     * the last second, then requests gaps in a way that depends on how many records exist.
     */
    private void checkFillData() {
        DBManageTask.getInstance().manageAllRecords();
        if (checkFull()) {
            return;
        }
        List<DBEcgOffset> alreadyList = OBRepo.instance.queryAllRecords();
        long lastToReceiveFillEcgDataTimes = LocalApplication.getInstance().getLastToReceiveFillEcgDataTimes();
        long currentTime = System.currentTimeMillis();
        // Example: the last data came 600 ms ago, so this tick sends nothing and a later tick
        // retries.
        if (currentTime - lastToReceiveFillEcgDataTimes < 1000) {
            LogUtils.writeFillLog("数据仍在接收中，暂不请求");
            return;
        }
        LogUtils.writeFillLog("开始请求补传数据");
        //暂定所有的都在同一台设备上
        String connectDeviceMAC = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        // No records: request the whole window as start and end.
        if (alreadyList == null || alreadyList.size() == 0) {
            bleRequestFillData(connectDeviceMAC, startOffset, endOffset);
            return;
        }
        // One record: the cases below compare its bounds with the window and request only the
        // uncovered parts.
        if (alreadyList.size() == 1) {
            DBEcgOffset alreadyOffset = alreadyList.get(0);
            // The record spans the window, so nothing is missing.
            if (alreadyOffset.getStart() <= startOffset && alreadyOffset.getEnd() >= endOffset) {
                toFinish("所有数据处理完成");
                return;
            }
            //分以下几种情况：
            if (startOffset < alreadyOffset.getStart()) {
                //1.请求的startOffset在alreadyOffset.getStart()之前
                if (endOffset <= alreadyOffset.getStart()) {
                    //(1)整个计算的offset在alreadyOffset之前
                    bleRequestFillData(connectDeviceMAC, startOffset, endOffset);
                    //一次直接删掉了
                    OBRepo.instance.removeRecord(alreadyOffset);
                } else if (endOffset <= alreadyOffset.getEnd()) {
                    //(2)只需要添加前面的差值
                    bleRequestFillData(connectDeviceMAC, startOffset, alreadyOffset.getStart());
                } else {
                    //(3)添加前面的和后面的差值
                    bleRequestFillData(connectDeviceMAC, startOffset, alreadyOffset.getStart());
                    // Example: window [0, 5000] and record [1000, 4000] request [0, 1000] and
                    // [4000, 5000].
                    bleRequestFillData(connectDeviceMAC, alreadyOffset.getEnd(), endOffset);
                }
            } else {
                //2.请求的startOffset在alreadyOffset.getStart()之后
                if (startOffset <= alreadyOffset.getEnd()) {
                    //(1)只需要添加后面的差值
                    if (endOffset > alreadyOffset.getEnd()) {
                        // Example: record [0, 3000] and window [1000, 5000] request [3000, 5000].
                        bleRequestFillData(connectDeviceMAC, alreadyOffset.getEnd(), endOffset);
                    } else {
                        toFinish("所有数据已处理完成");
                    }
                } else {
                    //(2)直接请求差值
                    bleRequestFillData(connectDeviceMAC, startOffset, endOffset);
                }
            }
        } else {
            // Several records: the first PAGE_DB_SIZE are sorted by start and scanned for gaps
            // between neighbours, then the tail after the last element of the full list is
            // requested.
            List<DBEcgOffset> restList = OBRepo.instance.queryLimitRecords(0, PAGE_DB_SIZE);
            //数据库记录之间不连续，需要分段请求。
            //按start从小到大排序，前一条的end小于后一条的start时请求缺口
            Collections.sort(restList, (c, o) -> (int) (c.getStart() - o.getStart()));
            // Sends one request for each gap between neighbouring records.
            requestFillData(restList);
            DBEcgOffset lastOffset = alreadyList.get(alreadyList.size() - 1);
            // A tail is requested only when that record has a positive end that lies before the
            // window end.
            if (lastOffset.getEnd() > 0 && endOffset - lastOffset.getEnd() > 0) {
                //请求最后一条记录之后缺失的数据
                bleRequestFillData(connectDeviceMAC, lastOffset.getEnd(), endOffset);
            }
        }
    }

    //根据当前的offset，判断是否已经完整了
    private boolean fillComplete() {
        // A non-null result from the repository for the window counts as complete; an unset bound
        // never counts.
        if (startOffset != -1 && endOffset != -1) {
            DBEcgOffset satisfyFinishRecord = OBRepo.instance.querySatisfyFinishRecord(startOffset, endOffset);
            return satisfyFinishRecord != null;
        }
        return false;
    }

    //更新进度
    private void updateProgress() {
        // Sums the part of the window covered by records, counting each position once. Example:
        // window [0, 1000] with records [0, 400], [300, 700] and [900, 1200] adds 400, then 300
        // (from 400 to 700), then 100 (from 900 to 1000), giving 800, which is 80%.
        if (getCurrOrderData() == null) {
            return;
        }
        if (startOffset == -1 || endOffset == -1) {
            return;
        }
        final long allLength = endOffset - startOffset;
        long currAllLength = 0;
        try {
            // Copied so that sorting does not reorder the list the repository returned.
            List<DBEcgOffset> list = new ArrayList<>(OBRepo.instance.queryAllRecords());
            Collections.sort(list, (c, o) -> Long.compare(c.getStart(), o.getStart()));
            long coveredEnd = startOffset;
            for (DBEcgOffset item : list) {
                long s = Math.max(item.getStart(), coveredEnd);
                long e = Math.min(item.getEnd(), endOffset);
                if (e > s) {
                    currAllLength += e - s;
                    coveredEnd = e;
                }
            }
            // Only the part of the range covered by stored records is counted, so overlaps and
            // records outside the range add nothing; the sum is still clamped to the range.
            currAllLength = currAllLength > allLength ? allLength : currAllLength;
            final float progress = currAllLength * 1f / allLength * 100;
            LogUtils.writeFillLog("已收到补传数据长度：" + currAllLength + "，主机数据长度：" + allLength + "，进度（补传）" + CommonUtil.formatDouble(progress) + "%");

            //更新进度
            new Handler(Looper.getMainLooper()).post(() -> {
                EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_FILL_DATA_PROGRESS, progress));
                if (progress >= 100) {
                    toFinish("补传进度完成，100%");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("补传进度异常： " + e.getMessage());
        }
    }

    /**
     * Prefers the order held by LocalApplication and caches OrderManager's order there when none
     * is held.
     */
    private static OrderData getCurrOrderData() {
        //先从application中获取
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrderData == null) {
            currentOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
        }
        return currentOrderData;
    }

    //请求需要补传数据的地方
    private void requestFillData(List<DBEcgOffset> list) {
        //获取主机数据的连接成功的设备名称
        String connectDeviceMAC = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        // Without a connected device address, no gap requests are made.
        if (TextUtils.isEmpty(connectDeviceMAC)) {
            return;
        }
        // The list must be sorted by start. Example: [0, 1000], [1500, 3000] and [3000, 4000]
        // request only [1000, 1500], because touching records leave no gap.
        for (int i = 0; i < list.size() - 1; i++) {
            if (i + 1 >= list.size()) {
                //越界了
                break;
            }
            DBEcgOffset firstOffset = list.get(i);
            DBEcgOffset secondOffset = list.get(i + 1);
            if (firstOffset.getEnd() < secondOffset.getStart()) {
                bleRequestFillData(connectDeviceMAC, (int) firstOffset.getEnd(), (int) secondOffset.getStart());
            }
        }
    }

    /**
     * Convenience form with no length cap, logged as a request made when the order ends.
     */
    public void bleRequestFillData(String connectDeviceMAC, long startOffset, long endOffset) {
        bleRequestFillData(Integer.MAX_VALUE, connectDeviceMAC, startOffset, endOffset, false);
    }

    /**
     * Requests [startOffset, endOffset), capped at maxLen and at the window end; reqFromCMD
     * changes only the log prefix. Example: 1000 to 9000 with maxLen 2000 becomes 1000 to 3000.
     */
    public void bleRequestFillData(int maxLen, String connectDeviceMAC, long startOffset, long endOffset,
                                   boolean reqFromCMD) {
        String logStr = getLogStrBefore(reqFromCMD);
        try {
            //1.先判断参数是否正确
            if (!checkStartEndValid(startOffset, endOffset)) {
                return;
            }
            //请求长度不超过maxLen，结束点不超过本次的endOffset
            if (endOffset - startOffset > maxLen) {
                endOffset = startOffset + maxLen;
            }
            if (endOffset > this.endOffset) {
                endOffset = this.endOffset;
            }
            long maxLength = endOffset - startOffset;
            int greater316 = HostMachineManager.getInstance().greater316();
            // Host information is unknown, so no request format can be chosen.
            if (greater316 == -1) {
                LogUtils.writeFillLog(logStr + "未获取到主机信息，不请求");
                return;
            }
            if (!allowReqHost(startOffset, endOffset)) {
                return;
            }
            NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(connectDeviceMAC);
            if (greater316 == 1) {
                // When greater316 is 1, the length is worked out again from the window end once
                // the end reaches it.
                if (endOffset >= this.endOffset) {
                    maxLength = this.endOffset - startOffset;
                }
                if (maxLength < 0) {
                    LogUtils.writeFillLog(logStr + "数据长度为" + maxLength + "，小于0，不请求");
                    return;
                }
                reqDataGreaterOrEqual316(logStr, nortevexBleManager, startOffset, maxLength);
            } else {
                // Other formats take a start and a length in the same way as
                // reqDataGreaterOrEqual316.
                reqDataLower316(logStr, nortevexBleManager, startOffset, maxLength);
            }
            // Logged only after the command has been written.
            String requestLog = logStr + "补传数据请求=>startOffset：" + startOffset + ",endOffset：" + endOffset + "，长度：" + maxLength;
            LogUtils.writeFillLog(requestLog);
            LogUtils.writeTestLog(requestLog);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeFillLog(logStr + "补传数据请求失败=>startOffset：" + startOffset + ",endOffset：" + endOffset + "\nerror：" + e.getMessage());
        }
    }

    /**
     * Refuses any request within 1 s of the last accepted one, and the same range within 2 s.
     * Example: [0, 500] accepted at time t is refused again at t+1500, while another range is
     * accepted then. State changes only when a request is accepted.
     */
    private boolean allowReqHost(long startPos, long endPos) {
        //避免频繁请求
        long curTime = System.currentTimeMillis();
        if (curTime - lastReqTime < 1000) {
            LogUtils.writeFillLog("间隔时间太短，不请求");
            return false;
        }
        //避免连续发起相同的请求
        if (startPos == lastStart && endPos == lastEnd && System.currentTimeMillis() - lastReqTime < 2000) {
            LogUtils.writeFillLog("同批量数据，2s内不请求");
            return false;
        }
        lastStart = startPos;
        lastEnd = endPos;
        lastReqTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Builds a file-transfer write request from the start and the length and writes it to the
     * given manager.
     */
    public void reqDataGreaterOrEqual316(String logStr, NortevexBleManager nortevexBleManager, long startOffset, long len) {
        byte[] fillWriteReq = BleCommandUtil.getFileTransferWriteReq(SeqDefinedUtils.FILE_TRANSFER_ID_SEQ, 0, startOffset, len);
        nortevexBleManager.writeCmdData(fillWriteReq);
        String requestLog = CommonUtil.bytes2HexStr(fillWriteReq);
        LogUtils.writeSendCmdLog(logStr + "补传数据：" + requestLog);
        LogUtils.writeTestLog("发送命令：" + requestLog);
    }


    /**
     * Narrows the start and the length to int, converts each to bytes with intToByteArray, and
     * sends them as a batch-data request.
     */
    private void reqDataLower316(String logStr, NortevexBleManager nortevexBleManager, long startOffset, long len) {
        byte[] sBytes = CommonUtil.intToByteArray((int) startOffset);
        byte[] eBytes = CommonUtil.intToByteArray((int) len);
        byte[] fillWriteReq = NortevexBleCommandUtil.getBatchDataWriteReq(SeqDefinedUtils.REQUEST_DEVICE_TO_FILL_ECG_SEQ, sBytes, eBytes);
        nortevexBleManager.writeCmdData(fillWriteReq);
        String requestLog = CommonUtil.bytes2HexStr(fillWriteReq);
        LogUtils.writeSendCmdLog(logStr + "补传数据：" + requestLog);
        LogUtils.writeTestLog("发送命令：" + requestLog);
    }

    /**
     * Always stops the loop. After that, only a call made while the status is not yet 2 logs,
     * closes the dialog and sends the completion event, so repeated calls from the loop, the
     * progress callback or checkFillData have no further effect.
     */
    private void toFinish(String logText) {
        cancelTask();
        int toFillEcgProcessStatus = LocalApplication.getInstance().getToFillEcgProcessStatus();
        DebugLog.d("补传状态：" + toFillEcgProcessStatus);
        if (toFillEcgProcessStatus == 2) {
            //避免重复
            return;
        }
        LocalApplication.getInstance().setToFillEcgProcessStatus(2);
        SDCardUtil.writeBleLog(logText, Constants.BLE_OTHER_LOG);
        // The dialog is closed and the event sent on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            //清除掉dialog
            NewLoadingDialogUtils.getInstance().closeDialog();
            EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.END_MONITOR_AND_TO_FILL_ECG_COMPLETE, true));
        });
    }

    /**
     * Used both before a new loop starts and on finish; cancel(true) interrupts a tick that is
     * running, and shutdown lets the executor thread end.
     */
    public void cancelTask() {
        controlCount = 0;
        alreadyStart = false;
        try {
            if (checkFillFuture != null && !checkFillFuture.isCancelled()) {
                checkFillFuture.cancel(true);
            }
            if (checkFillService != null && !checkFillService.isShutdown()) {
                checkFillService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    /**
     * Must be called before alreadyReadStartEndSeq for the level to appear in its start log.
     */
    public void setPower(float power) {
        this.power = power;
    }

    public boolean isAlreadyStart() {
        return alreadyStart;
    }

    /**
     * Needs a start of 0 or more, an end above 0 and an end not below the start; for example, (0,
     * 0) and (500, 400) are both rejected.
     */
    private boolean checkStartEndValid(long startOffset, long endOffset) {
        if (startOffset < 0 || endOffset <= 0 || endOffset < startOffset) {
            LogUtils.writeFillLog("起始点错误，start=" + startOffset + ",end=" + endOffset);
            return false;
        }
        return true;
    }


    /**
     * Callers ensure at least 9 bytes; bytes 5–8 are read as an unsigned value.
     */
    private long calculateLenGreaterOrEqual316(byte[] recData) {
        byte[] lenBytes = new byte[]{recData[5], recData[6], recData[7], recData[8]};
        return CommonUtil.uIntBytestoLong(lenBytes);
    }

    /**
     * Callers ensure at least 15 bytes; each 5-byte field is padded with three leading zeros into
     * 8 bytes before conversion.
     */
    private long[] calculateLenLower316(byte[] recData) {
        byte[] byteStartOffset = new byte[]{0, 0, 0, recData[5], recData[6], recData[7], recData[8], recData[9]};
        byte[] byteEndOffset = new byte[]{0, 0, 0, recData[10], recData[11], recData[12], recData[13], recData[14]};
        return new long[]{CommonUtil.bytestoLong(byteStartOffset), CommonUtil.bytestoLong(byteEndOffset)};
    }

    /**
     * Changes the window end without restarting the loop; later ticks and requests clamp to the
     * new value.
     */
    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * Prefix that tells a background-timer request from one made when the order ends in the logs.
     */
    private String getLogStrBefore(boolean reqFromCMD) {
        return reqFromCMD ? "后台定时任务：" : "结束监测单时：";
    }
}
