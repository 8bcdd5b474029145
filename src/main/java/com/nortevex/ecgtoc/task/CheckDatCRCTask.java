/*
 * Singleton that scans an order's ECG .dat file in 2048-byte blocks, each holding 2044 data bytes
 * followed by a little-endian CRC32 of them. Each failing block is stored in the database, and the
 * stored blocks are then re-requested from the host device one at a time. execute runs the scan on
 * a new thread. If there are between 1 and 50 stored records, a single-thread scheduler runs
 * timerCheck every 4 seconds. Each run takes the first record the query returns, requests its data
 * over BLE, and marks it passed or failed 10 seconds later. notifyCurrDataOver, called when a
 * requested range has arrived, re-checks the block early. The listener receives progress,
 * completion or errors, and cancel clears all state including the listener.
 */
package com.nortevex.ecgtoc.task;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.ble.data.Data;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.CRCErrorRecord;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.ExReportManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.upload.FileUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * 检测是否存在CRC错误的类
 */
public class CheckDatCRCTask {
    private OrderData currOrder;
    private OnCheckResultListener onResultListener;
    /**
     * Block size: 2044 data bytes plus a 4-byte CRC.
     */
    private static final int BLOCK_LEN = 2048;
    private CRCErrorRecord currCrcRecord;
    private ScheduledExecutorService crcCheckService;
    private ScheduledFuture<?> crcCheckFuture = null;
    private int status = 0; //  0 初始化，1 运行中，2 完成
    /**
     * Number of stored records when the timer started; the base for the progress percentage.
     */
    private int totalSize;

    private CheckDatCRCTask() {
    }

    public static CheckDatCRCTask getInstance() {
        return CheckDatCRCTaskHolder.instance;
    }

    private static class CheckDatCRCTaskHolder {
        private static final CheckDatCRCTask instance = new CheckDatCRCTask();
    }

    /**
     * Returns at once, and the scan reports only through the listener, so set the listener first;
     * results that arrive with no listener are dropped. currOrder is assigned on the new thread.
     */
    public CheckDatCRCTask execute(final OrderData order) {
        new Thread(() -> {
            currOrder = order;
            start(order);
        }).start();

        return this;
    }

    private void start(OrderData currOrder) {
        status = 0;
        LogUtils.writeOtherLog("开始CRC校验");
        String ecgFilePath = getEcgFilePath(currOrder);

        if (ecgFilePath == null) {
            onErrorResult("CRC校验：心电文件路径为空");
            return;
        }

        File ecgFile = new File(ecgFilePath);

        if (!ecgFile.exists()) {
            // 文件不存在，无法进行CRC校验
            onErrorResult("CRC校验：心电文件不存在");
            return;
        }

        long totalLength = ecgFile.length();
        if (totalLength == 0) {
            // 文件长度为0，无法进行CRC校验
            onErrorResult("CRC校验：心电文件数据错误，长度为0");
            return;
        }

        LogUtils.writeOtherLog("CRC校验，文件长度：" + totalLength);

        // 遍历整个文件，进行CRC校验
        this.generateCrcErrorRecords(ecgFile, totalLength);

        // The list is read back from the database rather than counted during the scan, so it
        // covers every record stored for the order.
        List<CRCErrorRecord> recordList = OBRepo.instance.queryAllCRCRecords(currOrder);
        if (emptyCRRError(recordList)) return;

        totalSize = recordList.size();
        ExReportManager.reportDevOps(currOrder, "发现CRC校验异常: " + totalSize + "处");
        LogUtils.writeOtherLog("发现CRC校验异常: " + totalSize + "处");

        // 超过50处，不补传
        if (totalSize > 50) {
            LogUtils.writeOtherLog("CRC校验异常超过50处，放弃不补");
            // Too many failures: completion is reported through emptyCRRError with no re-requests,
            // and the stored records stay in the database.
            emptyCRRError(null);
            return;
        }

        status = 1;
        try {
            // 开启定时器，开始处理CRC错误段
            crcCheckService = Executors.newSingleThreadScheduledExecutor();
            // Zero initial delay; the 4 seconds run from the end of one timerCheck to the start of
            // the next.
            crcCheckFuture = crcCheckService.scheduleWithFixedDelay(this::timerCheck, 0, 4, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the file in 2048-byte steps until start reaches the length. A 5000-byte file is read
     * at 0, 2048 and 4096. If the block at 4096 comes back shorter than 2048 bytes, checkCrc
     * counts it as passing, so a partial tail is never recorded.
     */
    private void generateCrcErrorRecords(File ecgFile, long totalLength) {
        long start = 0;
        long end;

        while (start <= totalLength) {
            byte[] block = FileUtils.getBlock(start, ecgFile, BLOCK_LEN);
            end = start + BLOCK_LEN;

            boolean check = checkCrc(block);
            if (!check) {
                // Uses the currOrder field set by execute, not a parameter.
                insertNewErrorRecord(currOrder, start);
                String info = "CRC校验错误数据：起点：" + start + "，数据：" + CommonUtil.bytes2HexStr(block);
                LogUtils.writeOtherLog(info);
            }

            start = end;

            // 比较结果之后，如果start已经大于等于文件长度，则退出循环
            if (start >= totalLength)
                break;
        }
    }

    private boolean checkCrc(byte[] block) {
        // Null or short blocks count as passing, so unreadable or incomplete blocks are never
        // stored as errors.
        if (block == null) return true;
        if (block.length != BLOCK_LEN) return true;

        byte[] data = Arrays.copyOfRange(block, 0, 2044);
        byte[] verify = Arrays.copyOfRange(block, 2044, BLOCK_LEN);

        return crcVerify(data, verify);
    }

    /**
     * Returns true for a null or empty list. Only when a listener is set does it move status to 2
     * and report completion.
     */
    private boolean emptyCRRError(List<CRCErrorRecord> recordList) {
        if (recordList == null || recordList.size() == 0) {
            if (this.onResultListener != null) {
                status = 2;
                onResultListener.onCheckResult(true);
            }

            return true;
        }
        return false;
    }

    private String getEcgFilePath(OrderData currOrder) {
        // 目前只处理心电
        return OrderManager.getInstance().getEcgFilePath(currOrder);
    }

    /**
     * Synchronized with cancel and with the block in notifyCurrDataOver, so a manual check and a
     * timer tick never work on currCrcRecord at the same time.
     */
    private synchronized void timerCheck() {
        if (currOrder == null) return;
        List<CRCErrorRecord> recordList = OBRepo.instance.queryAllCRCRecords(currOrder);
        if (emptyCRRError(recordList)) {
            this.cancel();
            return;
        }
        updateProgress(recordList.size());

        // 定时器每次去数据库获取未处理记录
        CRCErrorRecord record = recordList.get(0);

        // A fill start time of 0 means the block was never requested. It is stamped and saved
        // before the request, so the next tick does not request the same block again.
        if (record.getFillStartTime() == 0) {
            this.currCrcRecord = record;
            this.currCrcRecord.setFillStartTime(System.currentTimeMillis());
            OBRepo.instance.modifyCRCErrorRecord(this.currCrcRecord);
            requestHostData(record);
        } else {
            // 这里设置当前补传的CRC错误段
            this.currCrcRecord = record;
        }

        if (this.currCrcRecord == null) return;
        long timeInterval = System.currentTimeMillis() - this.currCrcRecord.getFillStartTime();
        DebugLog.d("timeInterval " + timeInterval);
        // Ten seconds after the request, the block is re-read and saved as 1 if it passes or 2 if
        // not. With the 4-second delay, a block requested on the first tick is usually settled on
        // the tick about 12 seconds later.
        if (timeInterval > 10 * 1000) {
            this.currCrcRecord.setStatus(isCrcPass() ? 1 : 2);
            OBRepo.instance.modifyCRCErrorRecord(this.currCrcRecord);
        }
    }

    private void updateProgress(int leaveSize) {
        if (totalSize <= 0) return;
        // Share of records already handled: totalSize 10 and leaveSize 4 give (10 - 4) / 10 * 100
        // = 60.
        int pro = (int) ((totalSize - leaveSize) * 1.0f / totalSize * 100);
        if (this.onResultListener != null) {
            this.onResultListener.onProgressChange(pro);
            LogUtils.writeOtherLog("CRC校验数据处理进度：" + pro + "%");
        }
    }

    private void requestHostData(CRCErrorRecord crcErrorRecord) {
        this.currCrcRecord = crcErrorRecord;
        // 得到ThothBleManager实例
        NortevexProductManager productManager = NortevexProductManager.
                getInstance(LocalApplication.getInstance());

        NortevexBleManager bleManager = productManager.getNortevexBleManagerByMac(currOrder.getDeviceHostMac());
        // With no manager for the host MAC, nothing is sent. The record is already stamped, so it
        // is settled by the 10-second timeout.
        if (bleManager == null) return;

        String log = "CRC请求起点：" + crcErrorRecord.getStart() + "，长度：" + BLOCK_LEN + "的数据";
        LogUtils.writeOtherLog(log);

        // Asks the device for BLOCK_LEN bytes starting at the record's file offset.
        RequestFinishOrderTask.getInstance().reqDataGreaterOrEqual316("CRC请求：", bleManager, crcErrorRecord.getStart(),
                BLOCK_LEN);
    }

    public CRCErrorRecord getCurrCrcRecord() {
        return currCrcRecord;
    }

    private void insertNewErrorRecord(OrderData currOrder, long start) {
        CRCErrorRecord crcErrorRecord = new CRCErrorRecord();
        crcErrorRecord.setCustodyNo(currOrder.getCustodyNo());
        crcErrorRecord.setStart(start);
        crcErrorRecord.setEnd((start + BLOCK_LEN));
        crcErrorRecord.setStatus(0);
        crcErrorRecord.setCount(0);
        crcErrorRecord.setFillStartTime(0);
        OBRepo.instance.insertCRCErrorRecord(currOrder, crcErrorRecord);
    }

    /**
     * CRC32.getValue returns the unsigned 32-bit value in a long, and the 4 verify bytes are read
     * as an unsigned little-endian 32-bit value, so the two longs can be compared directly.
     */
    private boolean crcVerify(byte[] block, byte[] verifyData) {
        CRC32 crc32 = new CRC32();
        crc32.update(block);
        long crcValue = crc32.getValue();

        long verify = new Data(verifyData).getLongValue(Data.FORMAT_UINT32_LE, 0);
        return crcValue == verify;
    }

    /**
     * Logs the cause and notifies the listener's onError when one is set; the scan stops without
     * scheduling the timer.
     */
    private void onErrorResult(String logStr) {
        SDCardUtil.writeBleLog(".dat文件CRC校验异常：" + logStr, Constants.BLE_OTHER_LOG);
        if (this.onResultListener != null)
            onResultListener.onError();
    }

    public void notifyCurrDataOver() {
        // Only acts while the timer phase is running (status 1).
        if (this.status != 1) return;
        // 延迟1秒让上一帧先处理完，然后再补传
        Observable.timer(1, TimeUnit.SECONDS).subscribe(aLong -> {
            EcgDataParser.getInstance().handleFileData();

            synchronized (this) {
            // cancel may already have cleared the record.
            if (this.currCrcRecord == null) {
                return;
            }
            SDCardUtil.writeBleLog("当前包补传结束：" + this.currCrcRecord.getStart() + "，" + this.currCrcRecord.getEnd(), Constants.BLE_OTHER_LOG);
            if (isCrcPass()) {
                this.currCrcRecord.setStatus(1);
                OBRepo.instance.modifyCRCErrorRecord(this.currCrcRecord);
            }
            // Moves on to the next record at once instead of waiting for the next 4-second tick.
            timerCheck();
            }

        });

    }

    /**
     * Re-reads the current record's block from the ECG file and applies the same rule as the scan,
     * so a short or null read counts as passing.
     */
    private boolean isCrcPass() {
        if (currCrcRecord == null)
            return false;

        String ecgFilePath = getEcgFilePath(currOrder);
        File ecgFile = new File(ecgFilePath);
        byte[] block = FileUtils.getBlock(currCrcRecord.getStart(), ecgFile, BLOCK_LEN);
        return checkCrc(block);
    }

    public void setOnResultListener(OnCheckResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnCheckResultListener {
        /**
         * 检查结果
         *
         * @param result true 表示CRC校验流程结束
         */
        void onCheckResult(boolean result);

        /**
         * 进度变化
         *
         * @param progress 进度
         */
        void onProgressChange(int progress);

        void onError();
    }


    /**
     * Clears the order, record and listener so no further callbacks happen. It also cancels the
     * future and shuts the executor down with interruption. status is left as it was.
     */
    private synchronized void cancel() {

        totalSize = 0;
        currCrcRecord = null;
        currOrder = null;
        onResultListener = null;

        if (crcCheckFuture != null) {
            crcCheckFuture.cancel(true);
        }

        if (crcCheckService != null) {
            crcCheckService.shutdownNow();
            crcCheckService = null;
        }

    }

}
