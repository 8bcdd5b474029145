/*
 * Routes Bluetooth frames from the order's host device into two queues, then writes their 16-bit
 * points into the order's ECG file, where sequence number n sits at byte offset 2n.
 * receiveWriteEcgData is the producer: only frames whose first byte is 0x55 reach a queue. Those
 * with bit 7 or bit 6 of byte 4 set go to the fill queue, and the rest go to the live queue.
 * checkToNormalEcgDataArray drains the live queue, pads sequence gaps with LOST_COMMON_FRAME
 * points and records each gap as a status-1 ToFillEcgData. checkToFillEcgDataArray drains the fill
 * queue, writes retransmitted points over gaps, marks invalid ranges and moves records to status 3
 * or 2. Progress lives in the OrderData and ToFillEcgData cached in LocalApplication and saved
 * through OrderManager, and the three public workers lock the one shared instance.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe.newwrite;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.ToFillEcgData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds no per-order state of its own apart from the two queues and the last-frame hex. The order,
 * write position and fill record are read fresh from LocalApplication or OrderManager on each
 * call, so switching orders needs only the queues cleared through resetData and
 * resetToFillEcgData.
 */
public class LongEcgDataParser {
    private static final String TAG = "LongEcgDataParser";

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile LongEcgDataParser Instance;

    /**
     * The first null check avoids taking the class lock on every call, and the second check inside
     * the lock stops two racing threads from each building an instance.
     */
    public static LongEcgDataParser getInstance() {
        if (Instance == null) {
            synchronized (LongEcgDataParser.class) {
                if (Instance == null) {
                    Instance = new LongEcgDataParser();
                }
            }
        }
        return Instance;
    }

    private LongEcgDataParser() {
    }

    /**
     * Hex of the last live frame written, kept only so gap logs can show the frames on both sides
     * of a jump; starts null, so the first gap logs "null".
     */
    private String last08Hex = null;

    /**
     * Reused as-is for every full 8000-point pad block, so padding a long gap allocates no new
     * arrays; only the remainder block is built fresh.
     */
    private int[] channelPerCountPadPoints= BleDataUtil.channelPerCountPadPoints;

    /**
     * Live frames waiting for checkToNormalEcgDataArray; concurrent because the producer and the
     * drainer can run on different threads.
     */
    private volatile ConcurrentLinkedQueue<byte[]> normalEcgReceivedQueue = new ConcurrentLinkedQueue<>();

    /**
     * Retransmission frames (bit 7 info frames and bit 6 data frames) waiting for
     * checkToFillEcgDataArray; emptied wholesale by resetToFillEcgData when a round ends.
     */
    private volatile ConcurrentLinkedQueue<byte[]> toFillNewEcgReceivedQueue = new ConcurrentLinkedQueue<>();

    /**
     * Producer entry point, locking both the instance and the class. It only classifies and
     * queues: nothing is written to disk here, so a frame is lost only if it fails the gates below
     * or an exception is thrown. Any exception, such as a frame shorter than five bytes, is logged
     * and the frame dropped.
     */
    public synchronized void receiveWriteEcgData(BluetoothDevice device, byte[] data) {
        try {
            synchronized (LongEcgDataParser.class) {
                // Falls back to OrderManager and caches the result in LocalApplication, so later
                // calls and the drain methods see the same OrderData object.
                OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
                if (currentOrderData == null) {
                    currentOrderData = OrderManager.getInstance().getCurOrderData();
                    LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
                }
                // Accepts frames only while the order's status is 1, 2 or 4 and the sending
                // device's address equals the order's host MAC, compared case-insensitively;
                // frames from any other device or order state are ignored.
                if ((currentOrderData != null) && (currentOrderData.getStatus() == 1
                        || currentOrderData.getStatus() == 2
                        || currentOrderData.getStatus() == 4)
                        && StringUtils.isNotEmpty(device.getAddress())
                        && StringUtils.isNotEmpty(currentOrderData.getDeviceHostMac())
                        && device.getAddress().toUpperCase().equals(currentOrderData.getDeviceHostMac().toUpperCase())) {
                    long monitorStartTime = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
                    String targetMessage = BleDataUtil.bytesToHexString(data);
                    boolean is55Frame = targetMessage.startsWith("55");
                    // Frames whose hex starts with 8, 9 or A pass this filter but fall through,
                    // because only 0x55 frames enter a queue below; anything else returns at once.
                    if (!(targetMessage.startsWith("8") || targetMessage.startsWith("9") || targetMessage.startsWith("A") || is55Frame)) {
                        return;
                    }
                    if (is55Frame) {
                        // Bit 7 (0x80) of byte 4 marks a fill info frame and bit 6 (0x40) a fill
                        // data frame; either one routes the frame to the fill queue, and a frame
                        // with neither is live data.
                        int bit7ToFill = data[4] & 0x80;
                        int bit6Stop = data[4] & 0x40;
                        if (bit7ToFill == 128 || bit6Stop == 64) {
                            toFillNewEcgReceivedQueue.offer(data);
                            // Stamps when a fill frame last arrived only for orders in status 2 or
                            // 4, or in status 1 once CommonUtil reports the maximum monitor hours
                            // are exceeded; status-1 orders inside that window queue the frame
                            // without stamping.
                            if (currentOrderData != null && ((currentOrderData.getStatus() == 2)
                                    || (currentOrderData.getStatus() == 4)
                                    || (currentOrderData.getStatus() == 1
                                    && CommonUtil.checkIsMoreThanMaxMonitorHourNew(currentOrderData)))) {
                                LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
                            }
                        } else {
                            // Live frames are kept only while status is 1 and no more than
                            // TER011_MONITOR_MAX_TIME has passed since the order's start time;
                            // later frames and frames for status 2 or 4 orders are dropped.
                            if (currentOrderData.getStatus() == 1
                                    && (System.currentTimeMillis() - monitorStartTime <= Constants.TER011_MONITOR_MAX_TIME)) {
                                normalEcgReceivedQueue.offer(data);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Drains the live queue into the ECG file. Each frame is written at offset 2 × its sequence,
     * and any jump ahead of the expected sequence is filled with placeholder points first. Does
     * nothing unless the queue has frames and OrderManager's current order has status 1.
     */
    public synchronized void checkToNormalEcgDataArray() {
        try {
            if ((normalEcgReceivedQueue != null) && (!normalEcgReceivedQueue.isEmpty())) {
                OrderData currentOrderData = OrderManager.getInstance().getCurOrderData();
                //如果还在监测中并且有新数据，保存到文件和丢包监测
                if (currentOrderData != null && currentOrderData.getStatus() == 1) {
                    long monitorStartTime = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
                    String TEMP_ECG_FILE_PATH = OrderManager.getInstance().getEcgFilePath(currentOrderData);
                    File ecgFile = new File(TEMP_ECG_FILE_PATH);
                    // File length before this batch, saved into the order only if its recorded
                    // last write length is still zero.
                    long lastFileLength = ecgFile.length();

                    // Peeks, not polls, so the head frame stays for the loop below. Its sequence
                    // is the low nibble of byte 4 plus bytes 5 to 7, and it sets the first seek
                    // position; each frame later re-seeks to its own position anyway.
                    byte[] frame = normalEcgReceivedQueue.peek();
                    int currentFirstSeq = 0;
                    try {
                        byte[] head = new byte[]{(byte) (frame[4] & 0xF), frame[5], frame[6], frame[7]};
                        currentFirstSeq = CommonUtil.bytes2Int(head);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Byte 2 is the frame's length field, taken as unsigned. (length − 4) / 2 is
                    // how many points a frame of that length should carry, and the loop uses that
                    // count to predict the next frame's first sequence.
                    byte[] frameTotalLengthBytes = new byte[]{0, frame[2]};
                    int frameTotalLength = CommonUtil.bytes2Short(frameTotalLengthBytes);
                    int firstFrameLength = (frameTotalLength - 4) / 2;
                    Integer lastWriteDataSeq = currentOrderData.getLastWriteDataSeq();
                    int lastFirstSeq = -1;
                    int nextFirstSeq = -1;
                    long lastWriteDataTime = -1;
                    // Resumes from the sequence just past the last written point, stored in the
                    // order by saveToNormalEcgToFile, so continuity is checked across calls and
                    // not only within one batch.
                    if (lastWriteDataSeq != null) {
                        lastFirstSeq = currentOrderData.getLastWriteDataSeq();
                        nextFirstSeq = lastFirstSeq;
                        lastWriteDataTime = currentOrderData.getLastWriteDataTime();
                        DebugLog.e(TAG, "lastSeq==seq==next08Seq==lastTime==111111111===" + lastFirstSeq + "," + currentFirstSeq + "," + nextFirstSeq + "," + lastWriteDataTime);
                        SDCardUtil.writeBleLog("lastSeq==seq==next08Seq==lastTime==111111111===" + lastFirstSeq + "," + currentFirstSeq + "," + nextFirstSeq + "," + lastWriteDataTime, Constants.FRAME_TO_FILL_ECG_DATA);
                    }
                    // With no previous write recorded, the expected sequence starts at 0, so a
                    // first frame at sequence 500 is treated as a 500-point gap from the file
                    // start.
                    if (currentOrderData.getLastWriteDataSeq() == null) {
                        lastFirstSeq = 0;//写到文件头部
                        nextFirstSeq = lastFirstSeq;
                        DebugLog.e(TAG, "lastSeq==seq==next08Seq==lastTime==222222222===0," + currentFirstSeq + "," + nextFirstSeq + "," + lastWriteDataTime);
                        SDCardUtil.writeBleLog("lastSeq==seq==next08Seq==lastTime==222222222===0," + currentFirstSeq + "," + nextFirstSeq + "," + lastWriteDataTime, Constants.FRAME_TO_FILL_ECG_DATA);
                    }

                    // One RandomAccessFile serves the whole batch and is closed in the finally
                    // block; saveToNormalEcgToFile writes at wherever this pointer currently is.
                    RandomAccessFile fileOutputStream = new RandomAccessFile(TEMP_ECG_FILE_PATH, "rw");
                    try {
                    //移动文件写入指针到首帧序号对应的位置
                    fileOutputStream.seek(currentFirstSeq * 2);

                    // Loops over a snapshot of the size, so frames the producer adds meanwhile
                    // wait for the next call instead of extending this loop.
                    int queueSize = normalEcgReceivedQueue.size();
                    for (int i = 0; i < queueSize; i++) {
                        byte[] frame08 = normalEcgReceivedQueue.poll();
                        if (frame08 != null) {
                            // Points actually present after the 8-byte header; a frame whose
                            // payload count differs from the count implied by its length byte is
                            // flagged as a continuity error below.
                            int dataLength = (frame08.length - 8) / 2;
                            int dataLength1 = frame08.length - 8;
                            byte[] frameTotalLengthBytes1 = new byte[]{0, frame08[2]};
                            int frameTotalLength1 = CommonUtil.bytes2Short(frameTotalLengthBytes1);
                            // 一帧一共有几个长度点
                            int rangeLength1 = (dataLength1) / 2;
                            int firstFrameLength1 = (frameTotalLength1 - 4) / 2;

                            String current08Hex = BleDataUtil.bytesToHexString(frame08);
                            byte[] head = new byte[]{(byte) (frame08[4] & 0xF), frame08[5], frame08[6], frame08[7]};
                            int currentFirstSeq1 = CommonUtil.bytes2Int(head);
                            // Each point is two bytes starting at offset 8, decoded by
                            // CommonUtil.bytes2Short; a decode that throws leaves that slot at 0.
                            int[] points = new int[rangeLength1];
                            for (int j = 0; j < rangeLength1; j++) {
                                try {
                                    byte[] pointB = new byte[]{frame08[j * 2 + 8], frame08[j * 2 + 1 + 8],};
                                    int point1 = CommonUtil.bytes2Short(pointB);
                                    points[j] = point1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Zero when this frame starts exactly where the previous one ended. A
                            // nonzero difference, or a payload shorter or longer than the length
                            // byte implies, enters the gap branch.
                            int diffSeq = currentFirstSeq1 - nextFirstSeq;
                            //检查连续性，写文件
                            boolean isFirstToEndError = (dataLength != firstFrameLength1) || diffSeq != 0;
                            if (lastFirstSeq >= 0 && isFirstToEndError) {
                                // Gap size measured from the last written end. With lastFirstSeq
                                // 12000 and a frame at 12200, framePadCount is 200; if the frame
                                // is at or behind 12000, nothing is padded and the frame simply
                                // overwrites its own offset.
                                int framePadCount = currentFirstSeq1 - lastFirstSeq;
                                if (framePadCount > 0) {
                                    DebugLog.e("currentFrameSeq 0x08===dataLength===nextOffset==diffSeq==" + currentFirstSeq1 + "," + dataLength + "," + firstFrameLength1 + "," + diffSeq);
                                    DebugLog.e(TAG, " addEcgData 实际丢帧统计===" + lastFirstSeq + " " + currentFirstSeq1 + " " + framePadCount + " " + last08Hex + " " + current08Hex);
                                    SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数1===" + lastFirstSeq + " " + currentFirstSeq1 + " " + framePadCount + " " + last08Hex + " " + current08Hex, Constants.FRAME_LOST_LONG_WRITE);
                                    SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数2===currentFrameSeq 0x08===dataLength===nextOffset==diffSeq==" + currentFirstSeq1 + "," + dataLength + "," + firstFrameLength1 + "," + diffSeq, Constants.FRAME_LOST_LONG_WRITE);
                                }
                                //本次第一次写入的时候
                                if (currentOrderData != null && currentOrderData.getLastWriteEcgFileLength() == 0) {
                                    // Records the pre-batch file length only when the order still
                                    // holds zero, so the first gap in a session fixes that value
                                    // and later gaps leave it.
                                    currentOrderData.setLastWriteEcgFileLength(lastFileLength);
                                    OrderManager.getInstance().updateOrderData(currentOrderData);
                                    LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
                                }
                                if (framePadCount > 0) {
                                    DebugLog.e(TAG, "数据库增加一条实时监测补传记录==startSeq==lastSeq==framePadCount==endSeq" + lastFirstSeq + "," + lastFirstSeq + "," + framePadCount + "," + (lastFirstSeq + framePadCount));
                                    SDCardUtil.writeBleLog("数据库增加一条实时监测补传记录==startSeq==lastSeq==framePadCount==endSeq" + lastFirstSeq + "," + lastFirstSeq + "," + framePadCount + "," + (lastFirstSeq + framePadCount), Constants.FRAME_TO_FILL_ECG_DATA);

                                    long startFillEcgTime = System.currentTimeMillis();
                                    DebugLog.e(TAG, "addEcgData 丢帧了2 " + lastFirstSeq + " " + currentFirstSeq1 + " " + framePadCount + " " + last08Hex + " " + current08Hex);
                                    DebugLog.e("开始补帧==时间==" + startFillEcgTime + "," + TimeUtils.getCurTimeString() + "," + channelPerCountPadPoints.length);
                                    SDCardUtil.writeBleLog("addEcgData 丢帧了2 " + lastFirstSeq + " " + currentFirstSeq1 + " " + framePadCount + " " + last08Hex + " " + current08Hex, Constants.FRAME_LOST_LONG_WRITE);
                                    SDCardUtil.writeBleLog("System.currentTimeMillis() startTime  currentOrderData.getLastWriteEcgFileLength() 22222" + System.currentTimeMillis() + " " + monitorStartTime + " " + currentOrderData.getLastWriteEcgFileLength(), Constants.FRAME_LOST_LONG_WRITE);
                                    SDCardUtil.writeBleLog("开始补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_LONG_WRITE);
                                    //补充丢几个帧
                                    int countPadLoop = framePadCount / 8000;
                                    int countPadEcg = framePadCount % 8000;
                                    int fileStartIndex = lastFirstSeq;
                                    //把文件的写入指针移动到丢帧起始位置
                                    fileOutputStream.seek(fileStartIndex * 2);
                                    if (countPadLoop == 0) {
                                        int[] channelPerCountPadLastPoints = new int[countPadEcg];
                                        for (int j = 0; j < countPadEcg; j++) {
                                            channelPerCountPadLastPoints[j] = BleDataUtil.LOST_COMMON_FRAME;
                                        }
                                        saveToNormalEcgToFile(true, fileOutputStream, TEMP_ECG_FILE_PATH, fileStartIndex, channelPerCountPadLastPoints);
                                    } else {
                                        for (int j = 0; j < countPadLoop; j++) {
                                            saveToNormalEcgToFile(true, fileOutputStream, TEMP_ECG_FILE_PATH, fileStartIndex, channelPerCountPadPoints);
                                            fileStartIndex = fileStartIndex + 8000;
                                        }
                                        int[] channelPerCountPadLastPoints = new int[countPadEcg];
                                        for (int j = 0; j < countPadEcg; j++) {
                                            channelPerCountPadLastPoints[j] = BleDataUtil.LOST_COMMON_FRAME;
                                        }
                                        saveToNormalEcgToFile(true, fileOutputStream, TEMP_ECG_FILE_PATH, fileStartIndex, channelPerCountPadLastPoints);
                                    }

                                    SDCardUtil.writeBleLog("结束补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_LONG_WRITE);
                                    long endFillEcgTime = System.currentTimeMillis();
                                    DebugLog.e("结束补帧==时间==" + (endFillEcgTime - startFillEcgTime) + "ms," + TimeUtils.getCurTimeString());

                                    DebugLog.e(TAG, "数据库增加一条实时监测补传记录222==lastFirstSeq==framePadCount==endSeq" + lastFirstSeq + "," + framePadCount + "," + (lastFirstSeq + framePadCount));
                                    SDCardUtil.writeBleLog("数据库增加一条实时监测补传记录222==lastFirstSeq==framePadCount==endSeq" + lastFirstSeq + "," + framePadCount + "," + (lastFirstSeq + framePadCount), Constants.FRAME_TO_FILL_ECG_DATA);
                                    // Saves the gap as a status-1 fill record covering
                                    // lastFirstSeq through lastFirstSeq + framePadCount − 1
                                    // inclusive. For the 12000 to 12200 example that is 12000 to
                                    // 12199, with the statistics start set equal to the fill
                                    // start.
                                    ToFillEcgData toFillEcgData = new ToFillEcgData();
                                    toFillEcgData.setCustodyNo(currentOrderData.getCustodyNo());
                                    toFillEcgData.setStartFillSeq(lastFirstSeq);
                                    toFillEcgData.setStartStaticsFillSeq(lastFirstSeq);
                                    toFillEcgData.setEndFillSeq(lastFirstSeq + framePadCount - 1);
                                    toFillEcgData.setFillStatus(1);
                                    toFillEcgData.setTimeMillions(System.currentTimeMillis());
                                    OrderManager.getInstance().addOrReplaceToFillEcg(toFillEcgData);
                                }
                            }
                            // Re-seeks to the frame's own offset, 2 × its first sequence, because
                            // padding moved the pointer and because frames at or behind the
                            // expected sequence must land where they belong.
                            fileOutputStream.seek(currentFirstSeq1 * 2);
                            saveToNormalEcgToFile(false, fileOutputStream, TEMP_ECG_FILE_PATH, currentFirstSeq1, points);
                            last08Hex = current08Hex;
                            // The next expected start is this frame's start plus the count implied
                            // by its length byte, not the points decoded; lastFirstSeq follows it
                            // so the next gap is measured from here.
                            nextFirstSeq = currentFirstSeq1 + firstFrameLength1;
                            lastFirstSeq = nextFirstSeq;
                        }
                    }
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Handles the head of the fill queue, one kind of step per call. A bit-7 head is a single info
     * frame that ends the round, marks an invalid range or is dropped. A bit-6 head starts a batch
     * that drains the queue snapshot and writes all collected data in one contiguous run. Any
     * other head returns and stays queued.
     */
    public synchronized void checkToFillEcgDataArray() {
        try {
            if(toFillNewEcgReceivedQueue.isEmpty()){
                return;
            }
            OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
            if (currentOrderData == null) {
                currentOrderData = OrderManager.getInstance().getCurOrderData();
                LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
            }
            if (currentOrderData == null) {
                return;
            }
            String TEMP_ECG_FILE_PATH = OrderManager.getInstance().getEcgFilePath(currentOrderData);
            // Peeks, so the head is only removed by the branch that handles it; a head with
            // neither bit set is never removed here.
            byte[] frame = toFillNewEcgReceivedQueue.peek();
            int bit7ToFill = frame[4] & 0x80;
            int bit6Stop = frame[4] & 0x40;
            byte frameHeader=frame[4];
            if(bit7ToFill == 128){
                DebugLog.e(TAG, "收到需要补传的数据信息111===" + CommonUtil.bytes2HexStr(frame));
                SDCardUtil.writeBleLog("收到需要补传的数据信息111===" + CommonUtil.bytes2HexStr(frame), Constants.FRAME_TO_FILL_ECG_DATA);
                // Byte 5 of an info frame chooses the action: 1 ends the current fill round, 0
                // describes an invalid range, and any other value is polled and discarded.
                int frameFlag=frame[5];
                if(frameFlag==1){
                    //本次补传处理结束
                    DebugLog.e(TAG, "收到当前包补传数据结束的标志，开始下一轮补传检测111===");
                    SDCardUtil.writeBleLog("收到当前包补传数据结束的标志，开始下一轮补传检测111", Constants.FRAME_TO_FILL_ECG_DATA);
                    // Finds the active fill record: the cached one first, then the record
                    // OrderManager returns for the custody number, then a status-3 record for that
                    // custody number; whatever is found, even null, is cached.
                    ToFillEcgData toFillEcgData= LocalApplication.getInstance().getToFillEcgData();
                    try {
                        if(toFillEcgData==null){
                            OrderData orderData=LocalApplication.getInstance().getCurrentOrderData();
                            if (orderData == null) {
                                orderData = OrderManager.getInstance().getCurOrderData();
                                LocalApplication.getInstance().setCurrentOrderData(orderData);
                            }
                            String CUSTODY_NO=orderData.getCustodyNo();
                            toFillEcgData= OrderManager.getInstance().getToFillEcgDataByCustodyNo(CUSTODY_NO);
                            if(toFillEcgData==null){
                             toFillEcgData=OrderManager.getInstance().getToFillEcgDataByCustodyNoAndStatusSingle(CUSTODY_NO, 3);
                            }
                            LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                        }
                        if(toFillEcgData!=null){
                            // Both branches do the same work: the record moves to status 2,
                            // LocalApplication is told a next fill may start, and the whole fill
                            // queue is cleared, including frames behind this marker.
                            if(toFillEcgData!=null&&(toFillEcgData.getFillStatus()==1||toFillEcgData.getFillStatus()==3)){
                                LocalApplication.getInstance().setHasToFillNextFrame(true);
                                toFillEcgData.setFillStatus(2);
                                SDCardUtil.writeBleLog("setHasToFillNextFrame true 222===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                SDCardUtil.writeBleLog("toFillEcgData.setFillStatus(2)222===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                OrderManager.getInstance().updateToFillEcgData(toFillEcgData);
                                LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                                // Counts finished rounds but never beyond the total
                                // LocalApplication says is needed, so the counter stays within
                                // 0..total for any progress display built on it.
                                if(LocalApplication.getInstance().getCurrentToFillCount()<LocalApplication.getInstance().getTotalNeedToFillCount()){
                                    LocalApplication.getInstance().setCurrentToFillCount(LocalApplication.getInstance().getCurrentToFillCount()+1);
                                }
                                //清空补传数据队列
                                resetToFillEcgData();
                            }else{
                                LocalApplication.getInstance().setHasToFillNextFrame(true);
                                toFillEcgData.setFillStatus(2);
                                SDCardUtil.writeBleLog("setHasToFillNextFrame true333===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                SDCardUtil.writeBleLog("toFillEcgData.setFillStatus(2)333===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                OrderManager.getInstance().updateToFillEcgData(toFillEcgData);
                                LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                                if(LocalApplication.getInstance().getCurrentToFillCount()<LocalApplication.getInstance().getTotalNeedToFillCount()){
                                    LocalApplication.getInstance().setCurrentToFillCount(LocalApplication.getInstance().getCurrentToFillCount()+1);
                                }
                                //清空补传数据队列
                                resetToFillEcgData();
                            }
                        }else{
                            SDCardUtil.writeBleLog("toFillEcgData is null 111==", Constants.FRAME_TO_FILL_ECG_DATA);
                            // With no record to close, only the marker frame is removed, so the
                            // rest of the queue stays for later calls.
                            toFillNewEcgReceivedQueue.poll();
                        }
                    } catch (Exception e) {
                        SDCardUtil.writeBleLog("toFillEcgData111 Exception==" + "\n" + e.getMessage(), Constants.FRAME_TO_FILL_ECG_DATA);
                    }
                }
                else
                if(frameFlag==0){
                    //无效心电数据信息
                    int InvalidDataToFillStartIndex = CommonUtil.bytes2Int(new byte[]{frame[6], frame[7], frame[8], frame[9]});
                    // Bytes 6 to 9 give the invalid range's start sequence and bytes 10 to 13 its
                    // point count, each decoded by CommonUtil.bytes2Int.
                    int InvalidDataToFillLength = CommonUtil.bytes2Int(new byte[]{frame[10], frame[11], frame[12], frame[13]});
                    DebugLog.e(TAG, "补传信息,无效心电数据===起始下标，数据长度111==" + InvalidDataToFillStartIndex + "," + InvalidDataToFillLength);
                    SDCardUtil.writeBleLog("补传信息,无效心电数据===起始下标，数据长度111==" + InvalidDataToFillStartIndex + "," + InvalidDataToFillLength, Constants.FRAME_TO_FILL_ECG_DATA);
                    saveInValidEcgData(TEMP_ECG_FILE_PATH, InvalidDataToFillStartIndex, InvalidDataToFillLength);
                    ToFillEcgData toFillEcgData=LocalApplication.getInstance().getToFillEcgData();
                    if(toFillEcgData==null){
                        OrderData orderData=LocalApplication.getInstance().getCurrentOrderData();
                        if (orderData == null) {
                            orderData = OrderManager.getInstance().getCurOrderData();
                            LocalApplication.getInstance().setCurrentOrderData(orderData);
                        }
                        String CUSTODY_NO=orderData.getCustodyNo();
                        toFillEcgData= OrderManager.getInstance().getToFillEcgDataByCustodyNo(CUSTODY_NO);
                        if(toFillEcgData==null){
                            toFillEcgData=OrderManager.getInstance().getToFillEcgDataByCustodyNoAndStatusSingle(CUSTODY_NO, 3);
                        }
                        LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                    }
                    if(toFillEcgData!=null){
                        // Moves the record's fill start past the invalid range; a range at 4000 of
                        // 1000 points sets it to 5000, so later progress is counted from there.
                        toFillEcgData.setStartFillSeq(InvalidDataToFillStartIndex+InvalidDataToFillLength);
                        OrderManager.getInstance().updateToFillEcgData(toFillEcgData);
                        LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                        SDCardUtil.writeBleLog("补传信息出现无效数据时更新当前数据起始序号111===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                    }
                    //当前数据包处理完成，需要清理掉
                    toFillNewEcgReceivedQueue.poll();
                }
                else {
                    // Info frames with an unknown flag are removed unhandled so they cannot block
                    // the queue head.
                    toFillNewEcgReceivedQueue.poll();
                }
            }else if(bit6Stop == 64){
                int currentFrameSeq = 0;
                try {
                    // The first sequence of the head data frame becomes the write position for the
                    // whole batch; if decoding throws, it stays 0.
                    byte[] head = new byte[]{(byte) (frame[4] & 0xF), frame[5], frame[6], frame[7]};
                    currentFrameSeq = CommonUtil.bytes2Int(head);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ToFillEcgData toFillEcgData= LocalApplication.getInstance().getToFillEcgData();
                    if(toFillEcgData==null){
                        OrderData orderData=LocalApplication.getInstance().getCurrentOrderData();
                        if (orderData == null) {
                            orderData = OrderManager.getInstance().getCurOrderData();
                            LocalApplication.getInstance().setCurrentOrderData(orderData);
                        }
                        String CUSTODY_NO=orderData.getCustodyNo();
                        toFillEcgData= OrderManager.getInstance().getToFillEcgDataByCustodyNo(CUSTODY_NO);
                        if(toFillEcgData==null){
                            toFillEcgData=OrderManager.getInstance().getToFillEcgDataByCustodyNoAndStatusSingle(CUSTODY_NO, 3);
                        }
                        LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                    }
                    //检测到第一个值以前的点是否丢包
                    if(toFillEcgData!=null){
                        // When the record's fill start lies more than one point before this first
                        // frame, the skipped span is saved as a new status-3 record ending at
                        // currentFrameSeq − 1; a record starting at 100 with the first frame at
                        // 150 gives 100 to 149.
                        if (toFillEcgData.getStartFillSeq() < currentFrameSeq - 1) {
                            ToFillEcgData prePadToFillEcgData = new ToFillEcgData();
                            prePadToFillEcgData.setStartFillSeq(toFillEcgData.getStartFillSeq());
                            prePadToFillEcgData.setStartStaticsFillSeq(toFillEcgData.getStartFillSeq());
                            prePadToFillEcgData.setEndFillSeq(currentFrameSeq - 1);
                            prePadToFillEcgData.setCustodyNo(currentOrderData.getCustodyNo());
                            prePadToFillEcgData.setFillStatus(3);
                            prePadToFillEcgData.setTimeMillions(System.currentTimeMillis());
                            OrderManager.getInstance().addOrReplaceToFillEcg(prePadToFillEcgData);
                        }
                    }
                    // Points gather across frames into one list written contiguously from
                    // currentFrameSeq, so every gap inside the batch must be filled with
                    // placeholders to keep later points at their right offsets.
                    List<Short> points = new ArrayList<>();
                    int nextOffset = 0;
                    //下一帧期望的起始序号
                    int nowExpectFrameSeq = currentFrameSeq;
                    // Again a snapshot of the size; after an end-of-round marker clears the queue,
                    // the remaining iterations poll null and skip.
                    int queueSize = toFillNewEcgReceivedQueue.size();
                    for (int i = 0; i < queueSize; i++) {
                        byte[] frameToFill = toFillNewEcgReceivedQueue.poll();
                        if (frameToFill == null) {
                            continue;
                        }

                        // Each queued frame is classified again by its own byte 4, since info
                        // frames and data frames can be interleaved in the queue.
                        bit7ToFill = frameToFill[4] & 0x80;
                        bit6Stop = frameToFill[4] & 0x40;
                        //补传信息帧
                        if (bit7ToFill == 128) {
                            DebugLog.e(TAG, "收到需要补传的数据信息===" + CommonUtil.bytes2HexStr(frameToFill));
                            SDCardUtil.writeBleLog("收到需要补传的数据信息===" + CommonUtil.bytes2HexStr(frameToFill), Constants.FRAME_TO_FILL_ECG_DATA);
                            int frameFlag=frameToFill[5];
                            // An end marker inside a batch closes the round just as at the head,
                            // but the points already collected are still written and the record
                            // updated after the loop.
                            if(frameFlag==1){
                                //本次补传处理结束
                                DebugLog.e(TAG, "收到当前包补传数据结束的标志，开始下一轮补传检测222===");
                                SDCardUtil.writeBleLog("收到当前包补传数据结束的标志，开始下一轮补传检测222", Constants.FRAME_TO_FILL_ECG_DATA);
                                try {
                                    if(toFillEcgData!=null){
                                        if(toFillEcgData!=null&&(toFillEcgData.getFillStatus()==1||toFillEcgData.getFillStatus()==3)){
                                            SDCardUtil.writeBleLog("toFillEcgData.setFillStatus(2)555===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                            SDCardUtil.writeBleLog("setHasToFillNextFrame true 555===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                            LocalApplication.getInstance().setHasToFillNextFrame(true);
                                            toFillEcgData.setFillStatus(2);
                                            OrderManager.getInstance().updateToFillEcgData(toFillEcgData);
                                            LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                                            if(LocalApplication.getInstance().getCurrentToFillCount()<LocalApplication.getInstance().getTotalNeedToFillCount()){
                                                LocalApplication.getInstance().setCurrentToFillCount(LocalApplication.getInstance().getCurrentToFillCount()+1);
                                            }
                                            //清空补传数据队列
                                            resetToFillEcgData();
                                        }else{
                                            LocalApplication.getInstance().setHasToFillNextFrame(true);
                                            SDCardUtil.writeBleLog("toFillEcgData.setFillStatus(2)666===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                            SDCardUtil.writeBleLog("setHasToFillNextFrame true 666===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                            toFillEcgData.setFillStatus(2);
                                            OrderManager.getInstance().updateToFillEcgData(toFillEcgData);
                                            LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                                            if(LocalApplication.getInstance().getCurrentToFillCount()<LocalApplication.getInstance().getTotalNeedToFillCount()){
                                                LocalApplication.getInstance().setCurrentToFillCount(LocalApplication.getInstance().getCurrentToFillCount()+1);
                                            }
                                            //清空补传数据队列
                                            resetToFillEcgData();
                                        }
                                    }else{
                                        SDCardUtil.writeBleLog("toFillEcgData is null 222==", Constants.FRAME_TO_FILL_ECG_DATA);
                                    }
                                } catch (Exception e) {
                                    SDCardUtil.writeBleLog("toFillEcgData333 Exception==" + "\n" + e.getMessage(), Constants.FRAME_TO_FILL_ECG_DATA);
                                }
                            }
                            else
                            if(frameFlag==0){
                                //无效心电数据信息
                                int InvalidDataToFillStartIndex = CommonUtil.bytes2Int(new byte[]{frameToFill[6], frameToFill[7], frameToFill[8], frameToFill[9]});
                                int InvalidDataToFillLength = CommonUtil.bytes2Int(new byte[]{frameToFill[10], frameToFill[11], frameToFill[12], frameToFill[13]});
                                DebugLog.e(TAG, "补传信息,无效心电数据===起始下标，数据长度222==" + InvalidDataToFillStartIndex + "," + InvalidDataToFillLength);
                                SDCardUtil.writeBleLog("补传信息,无效心电数据===起始下标，数据长度222==" + InvalidDataToFillStartIndex + "," + InvalidDataToFillLength, Constants.FRAME_TO_FILL_ECG_DATA);
                                saveInValidEcgData(TEMP_ECG_FILE_PATH, InvalidDataToFillStartIndex, InvalidDataToFillLength);
                                if(toFillEcgData==null){
                                    OrderData orderData=LocalApplication.getInstance().getCurrentOrderData();
                                    if (orderData == null) {
                                        orderData = OrderManager.getInstance().getCurOrderData();
                                        LocalApplication.getInstance().setCurrentOrderData(orderData);
                                    }
                                    String CUSTODY_NO=orderData.getCustodyNo();
                                    toFillEcgData= OrderManager.getInstance().getToFillEcgDataByCustodyNo(CUSTODY_NO);
                                    if(toFillEcgData==null){
                                        toFillEcgData=OrderManager.getInstance().getToFillEcgDataByCustodyNoAndStatusSingle(CUSTODY_NO, 3);
                                    }
                                    LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                                }
                                if(toFillEcgData!=null){
                                    toFillEcgData.setStartFillSeq(InvalidDataToFillStartIndex+InvalidDataToFillLength);
                                    OrderManager.getInstance().updateToFillEcgData(toFillEcgData);
                                    LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                                    SDCardUtil.writeBleLog("补传信息出现无效数据时更新当前数据起始序号222===" + TimeUtils.getCurTimeString(), Constants.FRAME_TO_FILL_ECG_DATA);
                                }
                            }
                            // Info frames add nothing to the point list; skipping here keeps them
                            // out of the data branch.
                            continue;
                        }

                        //如果是处理补传的业务，处理下面的逻辑
                        if (bit6Stop == 64) {
                            // Payload count comes from the byte length after the 8-byte header,
                            // while nextOffset, the step to the next frame, comes from the length
                            // byte, the same split used for live frames.
                            int fillDataLength = (frameToFill.length - 8) / 2;
                            int frameTotalLength = CommonUtil.bytes2Short(new byte[]{0, frameToFill[2]});
                            // 一帧一共有几个长度点
                            nextOffset = (frameTotalLength - 4) / 2;
                            byte[] head = new byte[]{(byte) (frameToFill[4] & 0xF), frameToFill[5], frameToFill[6], frameToFill[7]};
                            int currentFirstSeq = CommonUtil.bytes2Int(head);
                            //帧序号不连续，说明发生丢包，用占位点补齐
                            if (currentFirstSeq != nowExpectFrameSeq) {
                                // A frame ahead of the expected sequence means frames were lost.
                                // The missing span is saved as a status-3 record and the same
                                // number of placeholder points is added, so the following real
                                // points stay aligned.
                                if (currentFirstSeq > nowExpectFrameSeq) {
                                    int diffSeq = currentFirstSeq - nowExpectFrameSeq;
                                    String logInfo = "补传数据发生丢帧=0x08====》,当前帧序号：" + currentFirstSeq + "，期望帧序号：" + nowExpectFrameSeq + ",diff==" + diffSeq + ",nextOffset==" + nextOffset;
                                    DebugLog.e(TAG, logInfo);
                                    SDCardUtil.writeBleLog(logInfo, Constants.FRAME_TO_FILL_ECG_DATA);
                                    //记录需要补传的丢帧段
                                    int PAD_START_FRAME_SEQ = (currentFirstSeq - diffSeq);
                                    ToFillEcgData padToFillEcgData = new ToFillEcgData();
                                    padToFillEcgData.setStartFillSeq(PAD_START_FRAME_SEQ);
                                    padToFillEcgData.setStartStaticsFillSeq(PAD_START_FRAME_SEQ);
                                    padToFillEcgData.setEndFillSeq(currentFirstSeq - 1);
                                    padToFillEcgData.setCustodyNo(currentOrderData.getCustodyNo());
                                    padToFillEcgData.setFillStatus(3);
                                    padToFillEcgData.setTimeMillions(System.currentTimeMillis());
                                    OrderManager.getInstance().addOrReplaceToFillEcg(padToFillEcgData);
                                    DebugLog.e(TAG, "数据库增加一条补传丢帧记录==startSeq==diffSeq==endSeq" + padToFillEcgData.getStartStaticsFillSeq() + "," + diffSeq + "," + padToFillEcgData.getEndFillSeq());
                                    SDCardUtil.writeBleLog("数据库增加一条补传丢帧记录==startSeq==diffSeq==endSeq" + padToFillEcgData.getStartStaticsFillSeq() + "," + diffSeq + "," + padToFillEcgData.getEndFillSeq(), Constants.FRAME_TO_FILL_ECG_DATA);
                                    for (int j = 0; j < diffSeq; j++) {
                                        try {
                                            points.add(BleDataUtil.LOST_COMMON_FRAME);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A frame behind the expected sequence drops everything
                                    // collected so far and restarts the batch at this frame's
                                    // sequence, so only points from here on are written.
                                    points.clear();
                                    currentFrameSeq = currentFirstSeq;
                                }
                            }

                            // Set after the gap check so the next data frame is compared against
                            // where this one should end.
                            nowExpectFrameSeq = currentFirstSeq + nextOffset;
                            for (int j = 0; j < fillDataLength; j++) {
                                try {
                                    byte[] pointB = new byte[]{frameToFill[j * 2 + 8], frameToFill[j * 2 + 1 + 8],};
                                    int point1 = CommonUtil.bytes2Short(pointB);
                                    points.add(Short.valueOf(String.valueOf(point1)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Writes the collected points even when no fill record was found; only the
                    // bookkeeping below needs the record.
                    Short[] pointSaveArrays = points.toArray(new Short[]{});
                    saveToFillEcgToFile(TEMP_ECG_FILE_PATH, currentFrameSeq, pointSaveArrays);
                    if(toFillEcgData==null){
                        return;
                    }
                    // Percent done is the end of this write measured from the statistics start,
                    // over the record's inclusive span. With statistics start 1000 and end 10999
                    // (10000 points), a write of 2000 points at 3000 gives (5000 − 1000) / 10000 ×
                    // 100 = 40.
                    long totalHealthDataCount = toFillEcgData.getEndFillSeq()-toFillEcgData.getStartStaticsFillSeq()+1;
                    String percent = CommonUtil.formatDouble((double) (currentFrameSeq + pointSaveArrays.length - toFillEcgData.getStartStaticsFillSeq()) / totalHealthDataCount * 100.0);
                    DebugLog.e(TAG, "当前补传段当前循环补传数据相关信息==起始序号==需要补的总心电点数===已补百分比==当前段开始序号==当前段结束序号==" + currentFrameSeq + "," + pointSaveArrays.length + "," + percent + "%," + toFillEcgData.getStartStaticsFillSeq() + "," + toFillEcgData.getEndFillSeq());
                    SDCardUtil.writeBleLog("当前补传段当前循环补传数据相关信息==起始序号==需要补的总心电点数===已补百分比==当前段开始序号==当前段结束序号==" + currentFrameSeq + "," + pointSaveArrays.length + "," + percent + "%," + toFillEcgData.getStartStaticsFillSeq() + "," + toFillEcgData.getEndFillSeq(), Constants.FRAME_TO_FILL_ECG_DATA);
                    // The next fill resumes right after the points just written, so a later batch
                    // measures any missing span from here.
                    toFillEcgData.setStartFillSeq(currentFrameSeq + pointSaveArrays.length);
                    LocalApplication.getInstance().setToFillEcgData(toFillEcgData);
                    OrderManager.getInstance().updateToFillEcgData(toFillEcgData);
                    // Capped at 100 only for display; the record is saved before this check and is
                    // unaffected.
                    if(Float.parseFloat(percent)>100){
                        percent="100";
                    }
                    // Progress reaches the screen only when the current activity is HomeActivity;
                    // for any other activity the class name is logged instead.
                    Activity activity = LocalApplication.getInstance().getCurrentActivity();
                    if (activity != null && activity instanceof HomeActivity) {
                        ((HomeActivity) activity).updateToFillPercent(percent);
                    } else if (activity != null) {
                        try {
                            SDCardUtil.writeBleLog("currentClass===" + activity.getClass().getName(), Constants.FRAME_TO_FILL_ECG_DATA);
                        } catch (Exception errorE) {
                            SDCardUtil.writeErrorLog(errorE.getMessage(), errorE, Constants.FRAME_TO_FILL_ECG_DATA);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e(TAG, e.getMessage());
                    SDCardUtil.writeBleLog("当前循环补传数据相关信息==补传功能出现异常===" + e.getMessage(), Constants.FRAME_TO_FILL_ECG_DATA);
                }
            }else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 保存无效数据到文件
     */
    private void saveInValidEcgData(String TEMP_ECG_FILE_PATH, int inValidDataToFillStartIndex, int inValidDataToFillLength) {
        // Writes LOST_COMMON_FRAME placeholders over an invalid range reported by the device; a
        // range failing isWithinEcgFileRange is logged and skipped, leaving the file unchanged.
        if (!isWithinEcgFileRange(inValidDataToFillStartIndex, inValidDataToFillLength)) {
            DebugLog.e(TAG, "saveInValidEcgData===out of range==" + inValidDataToFillStartIndex + "," + inValidDataToFillLength);
            SDCardUtil.writeBleLog("saveInValidEcgData===out of range==" + inValidDataToFillStartIndex + "," + inValidDataToFillLength, Constants.FRAME_TO_FILL_ECG_DATA);
            return;
        }
        List<Short> points = new ArrayList<>();
        for (int j = 0; j < inValidDataToFillLength; j++) {
            try {
                points.add(BleDataUtil.LOST_COMMON_FRAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Short[] pointSaveArrays = points.toArray(new Short[]{});
        saveToFillEcgToFile(TEMP_ECG_FILE_PATH, inValidDataToFillStartIndex, pointSaveArrays);
    }

    /**
     * 起始序号和点数是否在心电文件可容纳的监测时长范围内
     */
    private boolean isWithinEcgFileRange(int startSeq, int pointCount) {
        // Rejects negative starts or counts, then turns the range's end into a byte offset and
        // then a time at 250 bytes per second. The range is accepted if that time is at most the
        // maximum monitor time plus two minutes; longs prevent int overflow on large sequences.
        if (startSeq < 0 || pointCount < 0) {
            return false;
        }
        // Example: start 0 with 125000 points ends at byte 250000, which is 250000 × 1000 / 250 =
        // 1000000 ms.
        long endBytes = ((long) startSeq + pointCount) * 2L;
        long endTime = (endBytes * 1000L) / 250L;
        return endTime <= Constants.TER011_MONITOR_MAX_TIME + 120000L;
    }

    /**
     * Opens its own file handle, writes the points contiguously from offset 2 × currentFrameSeq
     * and closes it. Unlike the live path it changes no order fields, so fill writes never move
     * lastWriteDataSeq.
     */
    private void saveToFillEcgToFile(String TEMP_ECG_FILE_PATH, int currentFrameSeq, Short[] pointSaveArrays) {
        try {
            DebugLog.e(TAG, "checkToFillEcgDataArray==处理补传数据时间222===" +TimeUtils.getCurTimeString()+","+currentFrameSeq+","+pointSaveArrays.length);
            RandomAccessFile fileOutputStream = new RandomAccessFile(TEMP_ECG_FILE_PATH, "rw");
            //把文件的写入指针移动到起始序号对应的位置
            fileOutputStream.seek(currentFrameSeq * 2);
            // Packs all points into one buffer so the file gets a single write call instead of two
            // bytes at a time.
            byte[] pointSaves = new byte[pointSaveArrays.length * 2];
            for (int j = 0; j < pointSaveArrays.length; j++) {
                byte[] s = CommonUtil.short2ByteArray(pointSaveArrays[j]);
                pointSaves[j * 2] = s[0];
                pointSaves[j * 2 + 1] = s[1];
            }
            fileOutputStream.write(pointSaves);
            fileOutputStream.close();
            DebugLog.e(TAG, "checkToFillEcgDataArray==处理补传数据时间333===" +TimeUtils.getCurTimeString());
        } catch (Exception e) {
            DebugLog.e(TAG, "saveToFillEcgToFile===error==" + "\n" + e.getMessage());
        }
    }


    /**
     * Writes points at the caller's current file pointer and then records in the order where this
     * write ended. The path is used only to read the file's length, and the start sequence only to
     * compute the stored end sequence.
     */
    private void saveToNormalEcgToFile(boolean isLostData, RandomAccessFile fileOutputStream, String TEMP_ECG_FILE_PATH, int currentFirstSeq1, int[] points) {
        try {
            if(isLostData) {
                DebugLog.e(TAG, "添加占位数据到本地心电文件==起始序号==心电总数==" + currentFirstSeq1 + "," + points.length);
                SDCardUtil.writeBleLog("添加占位数据到本地心电文件==起始序号==心电总数==" + currentFirstSeq1 + "," + points.length, Constants.FRAME_TO_FILL_ECG_DATA);
            }
            File ecgFile = new File(TEMP_ECG_FILE_PATH);
            long fileLength=ecgFile.length();
            OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
            if (currentOrderData == null) {
                currentOrderData = OrderManager.getInstance().getCurOrderData();
                LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
            }
            if(currentOrderData!=null) {
                // File length becomes milliseconds at 250 bytes per second and is compared with
                // time since the order started. A 250000-byte file (1000000 ms) at 850000 ms
                // elapsed runs 150000 ms ahead, at least 120000, so nothing is written and no
                // field changes.
                long fileTotalTime = (fileLength * 1000) / 250L;
                long monitorStartTime = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
                long monitorTime = System.currentTimeMillis() - monitorStartTime;
                long monitorExtraTime=fileTotalTime-monitorTime;
                DebugLog.e(TAG, "fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime+" "+monitorExtraTime);
                //如果文件时长减去监测时长不小于2分钟，直接退出，不进行写入数据
                if(monitorExtraTime>=120000L){
                    DebugLog.e(TAG, "文件时长超过监测时长2分钟：fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime+" "+monitorExtraTime);
                    return;
                }
                byte[] pointSaves = new byte[points.length * 2];
                for (int j = 0; j < points.length; j++) {
                    byte[] s = CommonUtil.short2ByteArray((short)points[j]);
                    pointSaves[j * 2] = s[0];
                    pointSaves[j * 2 + 1] = s[1];
                }
                // The write advances the shared pointer, which is why successive pad blocks in
                // checkToNormalEcgDataArray land one after another without further seeks.
                fileOutputStream.write(pointSaves);
                // Stores the end sequence (start + count) that the next checkToNormalEcgDataArray
                // call resumes from, plus an expected file length of the pre-write length plus 2
                // bytes per point, then saves and re-caches the order.
                currentOrderData.setLastWriteDataSeq(currentFirstSeq1 + points.length);
                currentOrderData.setLastWriteDataTime(System.currentTimeMillis());
                currentOrderData.setLastWriteEcgFileLength(fileLength + points.length * 2);
                OrderManager.getInstance().updateOrderData(currentOrderData);
                LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
                // The two dates only give the elapsed monitor time in a readable form for the log
                // line below; no state depends on them.
                Date startTime = new Date();
                final String machineTag = "LongEcgDataMachine";
                Date endTime = new Date(startTime.getTime() + monitorTime);
                DebugLog.e(machineTag, "appendEcgData FileLength===" + CommonUtil.getTimeDifference(startTime, endTime));
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "saveToNormalEcgToFile===error==" + "\n" + e.getMessage());
        }
    }

    /**
     * Drops every live frame not yet drained; frames already written stay in the file.
     */
    public void resetData() {
        normalEcgReceivedQueue.clear();
    }

    /**
     * Drops every pending fill frame. Called when a fill round ends so frames from that round are
     * not applied to the next.
     */
    public void resetToFillEcgData() {
        toFillNewEcgReceivedQueue.clear();
    }


}
