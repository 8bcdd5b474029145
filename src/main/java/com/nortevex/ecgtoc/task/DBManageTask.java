/*
 * Runs a background timer that, while the current order is in status 1, compacts one page of
 * stored ECG byte-range records and then asks the connected host over BLE for bytes missing from
 * the local copy. Each tick merges a page of DBEcgOffset rows, then reuses the same offset field
 * to read that page again for gap finding, so merging and filling share paging state. Tail
 * requests need the host file length, which arrives asynchronously through setDatFileLength after
 * getDatLength sends a read command, and is reset to -1 after every request. Each tick spends at
 * most reqMaxLen bytes, first on the tail and then on gaps between records, and every request
 * passes through allowReqHost's rate limit.
 */
package com.nortevex.ecgtoc.task;

import android.text.TextUtils;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceUtil;
import com.nortevex.ecgtoc.utils.LogUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * @Description：实时任务定时处理本地数据库（合并相邻、交集或被交集的数据），同时请求补缺失数据
 */
public class DBManageTask {
    private static final int PAGE_DATA_MAX = 20;
    private static final int PAGE_DB_SIZE_MAX = 20;
    /**
     * 8192-byte margin: host files shorter than this are not filled, an empty table starts with a
     * request for 0 to 8192, and no request may end within the last 8192 bytes of a known host
     * length.
     */
    private static final int START_END_LIMIT_LEN = 8192;
    /**
     * Seconds between the end of one tick and the start of the next, since the schedule uses fixed
     * delay rather than fixed rate.
     */
    private static final int TIMER_INTERVAL = 5;
    /**
     * 12288-byte budget per tick, shared by the tail request and all gap requests; getReqLen also
     * caps a single tail request to it.
     */
    private static final int reqMaxLen = 1024 * 12;
    /**
     * Row offset of the page being processed; manageLocalDBRecords sets it and
     * timerRequestFillData reads it, so the fill step sees the page that was just merged.
     */
    private int offset;
    /**
     * Host file length in bytes, or -1 while unknown; cleared after each request, on cancel and
     * whenever the app is in the foreground.
     */
    private long datFileLength = -1;
    /**
     * Rows per page, both when merging and when looking for gaps.
     */
    private final int PAGE_DB_SIZE = 10;//分批条数
    /**
     * currPage is 1-based, and totalPage is recomputed from the record count whenever currPage is
     * 1.
     */
    private int totalPage = 1, currPage = 1;
    /**
     * Range and time of the last request allowReqHost approved, -1 before the first.
     */
    private long lastStart = -1, lastEnd = -1, lastReqTime = -1;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class DBManageTaskHolder {
        private static final DBManageTask instance = new DBManageTask();
    }

    private DBManageTask() {}

    public static DBManageTask getInstance() {
        return DBManageTaskHolder.instance;
    }

    /**
     * Replaced by each execute call and inspected by aliveCheck to decide whether to restart.
     */
    private ScheduledExecutorService dbManageService;
    private ScheduledFuture<?> dbManageFuture;
    /**
     * When true, ticks return at once and aliveCheck will not restart the timer; only
     * disableTimerRequest sets it and cancel clears it.
     */
    private boolean disableTimerRequest = false;
    /**
     * Timestamps whose last four calculateReqMaxLen compares.
     */
    private List<Long> reqTimes = new ArrayList<>();

    /**
     * Stops any previous timer first so only one executor runs, then starts a single-thread
     * schedule: first tick after 2 s, then 5 s after each tick ends. Every exception is caught
     * inside the tick because one escaping a scheduleWithFixedDelay task suppresses all later
     * runs.
     */
    public void execute() {
        cancel();
        dbManageService = Executors.newSingleThreadScheduledExecutor();
        dbManageFuture = dbManageService.scheduleWithFixedDelay(() -> {
            try {
                if (disableTimerRequest) {
                    return;
                }
                OrderData orderData = OrderManager.getInstance().getCurOrderData();
                if (orderData == null || orderData.getStatus() != 1) {//监测中才执行
                    return;
                }
                // Merging runs before filling so gap detection sees the compacted rows.
                manageLocalDBRecords();
                timerRequestFillData();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.writeErrorLog("定时拉数据任务异常：" + e.getMessage());
            }
        }, 2, TIMER_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * Merges one page per call and advances the cursor, so successive ticks walk the whole table
     * and start over. Example: 25 records give totalPage 24 / 10 + 1 = 3; ticks use offsets 0, 10,
     * 20, then recount and return to 0. With no records nothing is merged and currPage stays 1.
     */
    public void manageLocalDBRecords() {
        if (currPage == 1) {
            long count = OBRepo.instance.queryRecordsCount();
            if (count <= 0) {
                return;
            }
            totalPage = (int) ((count - 1) / PAGE_DB_SIZE + 1);
        }
        offset = (currPage - 1) * PAGE_DB_SIZE;
        // Going past totalPage wraps the paging to offset 0. After the last page is merged,
        // currPage goes back to 1 so the count is read again.
        if (currPage > totalPage) {
            offset = 0;
            currPage = 1;
        }
        startMerge(PAGE_DB_SIZE);
        currPage = currPage >= totalPage ? 1 : currPage + 1;
    }

    /**
     * 一次性处理所有记录
     */
    public void manageAllRecords() {
        // Treats the whole table as one page from row 0; currPage and totalPage are left as they
        // are.
        offset = 0;
        startMerge((int) OBRepo.instance.queryRecordsCount());
    }

    /**
     * 开始处理补包
     *
     * @param size
     */
    private void startMerge(int size) {
        try {
            // Each pass queries the page again because the previous pass may have changed or
            // deleted rows; an exception ends the remaining passes and is only printed.
            mergeAdjoin(size);
            mergeInclude(size);
            mergeBeInclude(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mergeAdjoin(int size) {
        // An empty page means the cursor is past the data, so paging returns to the first page and
        // nothing is merged.
        List<DBEcgOffset> records = OBRepo.instance.queryLimitRecords(offset, size);
        if (records == null || records.isEmpty()) {
            resetParams();
            return;
        }
        mergeAdjoinRecords(records);
    }

    /**
     * 合并相邻区间
     *
     * @param records
     */
    private void mergeAdjoinRecords(List<DBEcgOffset> records) {
        //由小到大排序
        Collections.sort(records, (o1, o2) -> (int) (o1.getStart() - o2.getStart()));
        // When queryAdjoinRecord returns a row, the current record takes that row's end and the
        // row is deleted; e.g. current 0 to 100 and returned 100 to 250 leave one row 0 to 250.
        // The list was read before the loop and rows are deleted during it, so both lookups must
        // return a row before anything changes.
        for (int i = 0; i < records.size(); i++) {
            DBEcgOffset currOffset = records.get(i);
            DBEcgOffset nextOffset = OBRepo.instance.queryAdjoinRecord(currOffset);
            if (nextOffset == null || OBRepo.instance.querySameRecord(currOffset) == null) {
                continue;
            }
            currOffset.setStart(currOffset.getStart());//保持不变
            currOffset.setEnd(nextOffset.getEnd());
            OBRepo.instance.modifyRecord(currOffset);
            OBRepo.instance.removeRecord(nextOffset);
        }
    }

    private void mergeInclude(int size) {
        // Same empty-page reset as in mergeAdjoin.
        List<DBEcgOffset> records = OBRepo.instance.queryLimitRecords(offset, size);
        if (records == null || records.isEmpty()) {
            resetParams();
            return;
        }
        mergeIntervalIncludeRecords(records);
    }

    /**
     * 合并相交区间
     *
     * @param records
     */
    private void mergeIntervalIncludeRecords(List<DBEcgOffset> records) {
        //由小到大排序
        Collections.sort(records, (o1, o2) -> (int) (o1.getStart() - o2.getStart()));
        // The current record stays unchanged and whatever row queryIntervalIncludeRecord returns
        // for it is deleted; unlike the other two passes there is no querySameRecord check.
        for (int i = 0; i < records.size(); i++) {
            DBEcgOffset currOffset = records.get(i);
            DBEcgOffset nextOffset = OBRepo.instance.queryIntervalIncludeRecord(currOffset);
            if (nextOffset == null) {
                continue;
            }
            DebugLog.d("DBManageTask merge interval ，curr start " + currOffset.getStart() + "& end " + currOffset.getEnd() +
                    ", next start " + nextOffset.getStart() + " & end " + nextOffset.getEnd());
            OBRepo.instance.removeRecord(nextOffset);
        }
    }

    private void mergeBeInclude(int size) {
        // Same empty-page reset as in mergeAdjoin.
        List<DBEcgOffset> records = OBRepo.instance.queryLimitRecords(offset, size);
        if (records == null || records.isEmpty()) {
            resetParams();
            return;
        }
        mergeIntervalBeIncludeRecords(records);
    }

    /**
     * 合并被包含区间
     *
     * @param records
     */
    private void mergeIntervalBeIncludeRecords(List<DBEcgOffset> records) {
        //由小到大排序
        Collections.sort(records, (o1, o2) -> (int) (o1.getStart() - o2.getStart()));
        // Opposite of the previous pass: when queryIntervalBeIncludeRecord returns a row, the
        // current record itself is deleted and the returned row kept.
        for (int i = 0; i < records.size(); i++) {
            DBEcgOffset currOffset = records.get(i);
            DBEcgOffset nextOffset = OBRepo.instance.queryIntervalBeIncludeRecord(currOffset);
            if (nextOffset == null || OBRepo.instance.querySameRecord(currOffset) == null) {
                continue;
            }
            DebugLog.d("DBManageTask merge be include ，curr start " + currOffset.getStart() + "& end " + currOffset.getEnd() +
                    ", next start " + nextOffset.getStart() + " & end " + nextOffset.getEnd());
            OBRepo.instance.removeRecord(currOffset);
        }
    }

    /**
     * 后台定时任务轮询请求补包
     */
    private void timerRequestFillData() {
        // Only a known order outside status 1 stops here; a null order continues.
        OrderData order = getCurrOrderData();
        if (order != null && order.getStatus() != 1) {
            LogUtils.writeFillLog("后台定时任务：非监测中状态：" + order.getStatus() + "，不请求");
            return;
        }
        //当前如果应用在前台(亮屏，解锁)，不进行拉包
        if (!checkIsAllowFill()) {
            LogUtils.writeFillLog("后台定时任务：应用不在后台，不请求");
            datFileLength = -1;//重置文件长度，确保能获取到需要的文件长度
            return;
        }
        // Reads the MAC saved in preferences, while the other request paths use
        // LocalDataManager.getCurrConnectMac.
        String mac = PreferencesUtils.getString(LocalApplication.getInstance(),
                "CURRENT_CONNECT_DEVICE_MAC", "");
        if (TextUtils.isEmpty(mac)) {
            LogUtils.writeFillLog("后台定时任务：Empty mac，不请求");
            return;
        }
        // The page manageLocalDBRecords just merged, since offset still points at it, or row 0
        // after a reset.
        List<DBEcgOffset> ecgOffsets = OBRepo.instance.queryLimitRecords(offset, PAGE_DB_SIZE);
        // -1 makes the tick send a firmware read and stop; 1 enables the tail logic below; any
        // other value goes straight to gap filling.
        int greater316 = HostMachineManager.getInstance().greater316();
        if (greater316 == -1) {//重新读取一下
            readFWVersion();
            LogUtils.writeFillLog("后台定时任务：未获取到主机版本，不请求");
            return;
        }
        // Skips the tick while fill data is still arriving, judged by less than 300 ms since the
        // last fill data was received.
        long sinceLastFill = System.currentTimeMillis() - LocalApplication.getInstance().getLastToReceiveFillEcgDataTimes();
        if (sinceLastFill < 300) {//未超过300ms就不请求
            LogUtils.writeFillLog("后台定时任务：距收到主机最后一笔补传数据" + sinceLastFill + "ms，不足300ms，不请求");
            return;
        }
        long lastEndLen = 0;
        if (greater316 == 1) {//主机版本支持时进行补包逻辑
            // A length read is sent on every pass here; the reply reaches datFileLength only
            // through setDatFileLength, so right after a reset this tick returns below and a later
            // tick uses the length.
            getDatLength(mac);
            if (datFileLength < 0) {//未获取到，等返回后再请求
                LogUtils.writeFillLog("后台定时任务：未获取到文件长度，不请求");
                return;
            }
            String ecgFilePath = OrderManager.getInstance().getEcgFilePath(order);
            File localFile = new File(ecgFilePath);
            // Equal lengths mean the local file already holds as many bytes as the host, so
            // nothing is requested.
            if (localFile.exists() && localFile.length() == datFileLength) {
                LogUtils.writeFillLog("后台定时任务：主机文件长度等于本地文件长度，不请求");
                return;
            }
            if (datFileLength < START_END_LIMIT_LEN) {
                LogUtils.writeFillLog("后台定时任务：主机数据量太小，" + datFileLength + "，不请求");
                return;
            }
            if (ecgOffsets == null || ecgOffsets.isEmpty()) {//始包都没有，从头开始拉
                bleRequestFillData(mac, 0, START_END_LIMIT_LEN);
                return;
            }
            // Taken before sorting, so this is the last row in repository order, not necessarily
            // the one with the highest start.
            DBEcgOffset lastEcg = ecgOffsets.get(ecgOffsets.size() - 1);//至少要拉到 datFileLength - 8192 的位置
            //排序
            Collections.sort(ecgOffsets, (o1, o2) -> (int) (o1.getStart() - o2.getStart()));
            long preEcgEnd = datFileLength - START_END_LIMIT_LEN;
            // Example: datFileLength 100000 gives preEcgEnd 91808; a last end of 50000 leaves
            // 41808 bytes, capped to 12288, so 50000 to 62288 is requested. A last end beyond
            // preEcgEnd is already inside the reserved 8192 bytes.
            if (lastEcg.getEnd() > 0 && lastEcg.getEnd() <= preEcgEnd) {
                lastEndLen = getReqLen(preEcgEnd - lastEcg.getEnd());
                if (lastEndLen > 0) {//距离大于0时请求补包
                    bleRequestFillData(mac, lastEcg.getEnd(), lastEcg.getEnd() + lastEndLen);
                } else {
                    LogUtils.writeFillLog("后台定时任务：已接近尾部，不请求");
                }
            } else {
                LogUtils.writeFillLog("后台定时任务：已接近尾部，不请求");
            }
        }
        DebugLog.d("lastEndLen " + lastEndLen + ",reqMaxLen " + reqMaxLen);
        // When the tail took the whole 12288-byte budget no gaps are requested this tick;
        // otherwise the gaps share what is left.
        if (lastEndLen == reqMaxLen) {
            return;
        }
        //排序
        Collections.sort(ecgOffsets, (o1, o2) -> (int) (o1.getStart() - o2.getStart()));
        requestFillData(ecgOffsets, lastEndLen);//常规补包逻辑
    }

    /**
     * 读取主机FW版本
     */
    private void readFWVersion() {
        // Sends the firmware-version read to the connected host; the next tick tries again while
        // greater316 still returns -1.
        String mac = LocalDataManager.getCurrConnectMac();
        NortevexBleManager bleManager = NortevexProductManager.getInstance(LocalApplication.getInstance())
                .getNortevexBleManagerByMac(mac);
        byte[] bytes = NortevexBleCommandUtil.getFWReadReq(SeqDefinedUtils.MONITORING_READ_FW_VERSION);
        bleManager.writeCmdData(bytes);
        LogUtils.writeSendCmdLog("后台定时任务读取FW版本：" + CommonUtil.bytes2HexStr(bytes));
    }

    private void getDatLength(String mac) {
        // Asks the host for its file length with offset 0; the result reaches this class only
        // through setDatFileLength.
        byte[] cmd = BleCommandUtil.getFileTransferReadReq(SeqDefinedUtils.FILE_TRANSFER_ID_SEQ_TIMER, 0);
        LogUtils.writeSendCmdLog("定时读取文件长度：" + CommonUtil.bytes2HexStr(cmd));
        NortevexBleManager bleManager = NortevexProductManager.getInstance(LocalApplication.getInstance())
                .getNortevexBleManagerByMac(mac);
        bleManager.writeCmdData(cmd);
    }

    /**
     * 查询本地数据，找出合适的缺失区间，去请求缺失数据
     *
     * @param entryList
     */
    private void requestFillData(List<DBEcgOffset> entryList, long lastEndLen) {
        String mac = LocalDataManager.getCurrConnectMac();
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        //存放需要请求的开始、结束区间
        Map<Long, Long> startEndMap = new HashMap<>();
        long needFilledLength = 0;

        // Walks sorted neighbours; each gap from one row's end to the next row's start becomes a
        // request while the total stays within the budget left after the tail. Example: lastEndLen
        // 4000 and gaps of 5000 then 6000: the first fits (remain 8288), the second is cut to 3288
        // and the loop stops, 12288 in total.
        for (int i = 0; i < entryList.size(); i++) {
            int next = i + 1;
            if (next >= entryList.size()) {
                break;
            }
            DBEcgOffset currEntry = entryList.get(i);
            DBEcgOffset nextEntry = entryList.get(next);
            //当前entry的结束位置小于下一个的开始位置
            if (currEntry.getEnd() < nextEntry.getStart()) {
                long gapLen = nextEntry.getStart() - currEntry.getEnd();
                long remainLen = reqMaxLen - lastEndLen - needFilledLength;
                //如果超过最大请求长度，只请求剩余长度内的部分
                if (gapLen >= remainLen) {
                    if (remainLen > 0) {
                        // Partial gap: only the first remainLen bytes after the current end are
                        // requested.
                        startEndMap.put(currEntry.getEnd(), currEntry.getEnd() + remainLen);
                    }
                    break;
                }
                needFilledLength = needFilledLength + gapLen;
                // Keyed by gap start, so two rows sharing an end keep only the later gap.
                startEndMap.put(currEntry.getEnd(), nextEntry.getStart());
            }
        }
        if (startEndMap.isEmpty()) {
            return;
        }
        // Each gap gets a staggered delay longer than the 1 s request interval. For example, 3 gaps
        // give steps of 1000 + 3000 / 3 ms, and HashMap iteration order is unspecified.
        int index = 3000 / startEndMap.size();//用Timer延时请求
        int reqOrder = 0;
        for (Map.Entry<Long, Long> longLongEntry : startEndMap.entrySet()) {
            reqOrder++;
            // Observable.timer fires on RxJava's computation scheduler by default, so these
            // requests run off the timer thread; the subscriptions are not kept, so cancel does
            // not reach timers already scheduled. With two gaps the delays are 2500 and 5000 ms.
            Observable.timer((long) reqOrder * (1000 + index), TimeUnit.MILLISECONDS)
                    .subscribe(aLong -> bleRequestFillData(mac, longLongEntry.getKey(), longLongEntry.getValue()));
        }
    }

    /**
     * Final gate for every fill request: rejects negative or empty ranges, ranges ending inside
     * the host's last 8192 bytes when the length is known, and anything allowReqHost throttles,
     * then hands the range to RequestFinishOrderTask with the 12288 budget.
     */
    private void bleRequestFillData(String mac, long startIndex, long endIndex) {
        if (endIndex < 0) {
            LogUtils.writeFillLog("endIndex = " + endIndex + "，不请求");
            return;
        }
        if (endIndex - startIndex <= 0) {
            LogUtils.writeFillLog("endIndex < startIndex，不请求");
            return;
        }
        //末尾8192前无数据则不请求
        if (datFileLength != -1 && endIndex > datFileLength - START_END_LIMIT_LEN) {
            LogUtils.writeFillLog("主机长度不满足，不请求");
            return;
        }
        if (!allowReqHost(startIndex, endIndex)) {
            return;
        }
        RequestFinishOrderTask.getInstance().bleRequestFillData(reqMaxLen, mac, startIndex, endIndex, true);
        // Clearing the length makes the next tail request wait for a fresh length reply.
        datFileLength = -1;//每次请求后置空
    }

    /**
     * 判断是否允许向主机请求补数据
     * 1.距上次请求小于1s，不请求
     * 2.同批次（2s内），不请求
     *
     * @param startIndex
     * @param endIndex
     * @return
     */
    private synchronized boolean allowReqHost(long startIndex, long endIndex) {

        // Synchronized because delayed gap requests call this from RxJava threads. Anything under
        // 1000 ms is already refused, so the same-range rule only adds a refusal between 1000 and
        // 2000 ms.
        if (System.currentTimeMillis() - lastReqTime < 1000) {
            LogUtils.writeFillLog("间隔时间太短，不请求");
            return false;
        }
        //同批次数据，2s内不请求
        if (startIndex == lastStart && endIndex == lastEnd && System.currentTimeMillis() - lastReqTime < 2000) {
            LogUtils.writeFillLog("同批量数据，2s内不请求");
            return false;
        }
        // State changes only on approval, so refused calls do not extend the wait.
        lastStart = startIndex;
        lastEnd = endIndex;
        lastReqTime = System.currentTimeMillis();
        return true;
    }

    private boolean checkIsAllowFill() {
        // Filling is allowed unless the app is in the foreground with the screen on and unlocked;
        // any one of these being false allows it.
        return !(LocalApplication.isAppForeground && DeviceUtil.isScreenOn(LocalApplication.getInstance())
                && !DeviceUtil.isLock(LocalApplication.getInstance()));
    }

    public void disableTimerRequest() {
        // cancel() sets disableTimerRequest back to false, so the flag is set after it and keeps
        // aliveCheck from restarting the timer.
        resetParams();
        // Also returns paging to row 0 so a later execute starts from the first page.
        cancel();
        disableTimerRequest = true;
    }

    public void cancel() {
        // Stops the timer, interrupting a running tick, and clears the cached length and the
        // disable flag; paging fields are kept, so a restart resumes at the same page.
        try {
            datFileLength = -1;
            disableTimerRequest = false;
            if (dbManageFuture != null && !dbManageFuture.isCancelled()) {
                dbManageFuture.cancel(true);
            }
            if (dbManageService != null && !dbManageService.isShutdown()) {
                dbManageService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void aliveCheck() {
        // Restarts the timer only when it was started before and has since been cancelled or shut
        // down, while monitoring is active and requests are not disabled; before the first execute
        // both fields are null and nothing happens.
        try {
            OrderData orderData = getCurrOrderData();
            if (orderData == null || orderData.getStatus() != 1) {//监测中才执行
                return;
            }
            if (disableTimerRequest) {
                return;
            }
            if ((dbManageFuture != null && dbManageFuture.isCancelled()) || (dbManageService != null &&
                    (dbManageService.isShutdown() || dbManageService.isTerminated()))) {
                cancel();
                LogUtils.writeOtherLog("定时拉数据任务已停止，重新启动");
                execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetParams() {
        // Returns the cursor to row 0 and makes the next manageLocalDBRecords call recount rows.
        offset = 0;
        currPage = 1;
        totalPage = 1;
    }

    private OrderData getCurrOrderData() {
        // Prefers the application's current order and falls back to OrderManager, whereas the tick
        // itself checks OrderManager only.
        OrderData curOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (curOrderData == null) {
            curOrderData = OrderManager.getInstance().getCurOrderData();
        }
        return curOrderData;
    }

    public void setDatFileLength(long datFileLength) {
        // Stores the host length timerRequestFillData waits for; any negative value keeps it
        // waiting.
        this.datFileLength = datFileLength;
    }

    private int calculateReqMaxLen() {
        // Picks a request size from the last four timestamps, that is three intervals: all three
        // over 40 s give 24576, all three over 20 s and up to 40 s give 12288, anything else or
        // fewer than four timestamps give 8192. Example: 0, 45000, 90000, 135000 yields three
        // 45000 ms intervals and 24576.
        if (reqTimes.size() < 4)
            return 8192;
        List<Long> longs = reqTimes.subList(reqTimes.size() - 4, reqTimes.size());
        int less1s = 0, less2s = 0;
        for (int i = longs.size() - 1; i > 0; i--) {
            long interval = longs.get(i) - longs.get(i - 1);
            if (interval > 40 * 1000) {
                less1s++;
            } else if (interval > 20 * 1000) {
                less2s++;
            }
        }
        if (less1s == 3) {
            return reqMaxLen * 2;
        } else if (less2s == 3) {
            return reqMaxLen;
        }
        return 8192;
    }

    private long getReqLen(long len) {
        // Clamps a tail length to the 12288-byte budget: 41808 becomes 12288, 500 stays 500.
        if (len > reqMaxLen) {
            return reqMaxLen;
        }
        return len;
    }
}
