/*
 * Takes ECG frames that arrive over Bluetooth for the current order, sorts them into three queues,
 * and later writes each queue into the order's ECG file at offsets carried by the frames.
 * receiveEcgData only filters and enqueues: frames go to fileQueue, fillEcgQueue or
 * normalEcgQueue, or are handled at once as PaiYiPai events. The handle*QueueData methods drain
 * one queue each through a single RandomAccessFile. Every write is synced and then recorded as a
 * DBEcgOffset row. reset clears the queues and the cached start time between orders.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.task.CheckDatCRCTask;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.OrderFileUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EcgDataParser {

    /**
     * Invalid ranges are filled in chunks of this many points (2500 bytes), so one buffer is
     * reused however long the range is.
     */
    private static final int INVALID_DATA_CHUNK_POINTS = 1250;

    /**
     * Cached copy of the order's start-time string, used to notice when the order's start time
     * changes.
     */
    private String orderStartTime;
    /**
     * Start time in milliseconds parsed from orderStartTime; -1 means not yet known, and
     * recordInValidData then skips its check.
     */
    private long longOrderStartTime = -1L;
    private volatile ConcurrentLinkedQueue<byte[]> normalEcgQueue = new ConcurrentLinkedQueue<>();//普通心电队列
    private volatile ConcurrentLinkedQueue<byte[]> fillEcgQueue = new ConcurrentLinkedQueue<>();//不完整或补传的心电数据
    private volatile ConcurrentLinkedQueue<byte[]> fileQueue = new ConcurrentLinkedQueue<>();//补传文件数据

    public static EcgDataParser getInstance() {
        return EcgDataParserHolder.parser;
    }

    /**
     * Runs a chain of early returns. The order must exist with status 1, 2 or 4, the sender's MAC
     * must match the order's host MAC, and the frame must be a non-empty ECG frame of at least 5
     * bytes. Only then is the frame routed by device type and flag bits.
     */
    public void receiveEcgData(BluetoothDevice device, final byte[] data) {
        OrderData currOder = getCurrentOrder();
        if (currOder == null) {
            return;
        }
        if (!isIncompleteOrder(currOder)) {
            return;
        }
        if (device == null) {
            return;
        }
        String mac = device.getAddress();
        if (!mac.equalsIgnoreCase(currOder.getDeviceHostMac())) {
            return;
        }
        if (null == data || 0 == data.length) {

            return;
        }
        // The frame type is judged from the leading characters of the hex string of the payload.
        String receiveIn = BleDataUtil.bytesToHexString(data);
        if (TextUtils.isEmpty(receiveIn)) {
            return;
        }
        if (!isEcgFrame(receiveIn)) {

            return;//不是心电类型的数据
        }
        // At least 5 bytes are needed because the flag helpers below read data[3] and data[4].
        if (data.length < 5) {
            return;
        }
        // Only -1 and 1 are tested here; any other value falls through to the event, fill and
        // normal routing below.
        int is3Or6Type = HostMachineManager.getInstance().greater316();
        if (is3Or6Type == -1) {
            //未发现心电机，可能已经断开
            return;
        }
        // The start time is parsed again only when the order's start string differs from the
        // cached one, so after reset (cache null) the next frame reloads it.
        if (!TextUtils.isEmpty(currOder.getStartTime()) && !currOder.getStartTime().equals(orderStartTime)) {
            orderStartTime = currOder.getStartTime();
            longOrderStartTime = TimeUtils.string2Milliseconds(currOder.getStartTime());
        }
        // This check runs before the type branch, so the retry counter is reset for fill frames of
        // either device type.
        if (isFillEcgData(data)) {
            HomeActivityNew.uploadRetryCount = 0;//收到心电数据，重新将上传尝试登陆次数置为0
        }
        // For long-frame devices only file-data frames are queued. A fill-complete log frame just
        // notifies CheckDatCRCTask and is not stored.
        if (is3Or6Type == 1) {
            //长帧类型
            if (isFileData(data)) {
                //补传文件的心电数据
                fileQueue.offer(data);
                LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
            }
            if (isFillEcgData(data)) {
                //补传完整心电数据
                if (isFillComplete(data)) {
                    //告知下载任务补传结束
                    CheckDatCRCTask.getInstance().notifyCurrDataOver();
                }
            }
            return;
        }

        // isPaiYiPaiEvent is also true while the application's fill-user-event flag is set, so
        // during that period every frame that passes checkOrderStatus is handled as an event.
        if (isPaiYiPaiEvent(data) && checkOrderStatus(currOder)) {
            //拍一拍事件
            processPaiYiPaiEvents(currOder, data);
            return;
        }

        if (isFillEcgData(data)) {
            //补传的心电数据
            fillEcgQueue.offer(data);
            LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
            return;
        }
        //普通心电数据
        long orderStartTime3 = TimeUtils.string2Milliseconds(currOder.getStartTime());
        // Normal frames are kept only while the order is in status 1 and no longer than
        // TER011_MONITOR_MAX_TIME has passed since its start; later frames are dropped.
        if (currOder.getStatus() == 1 && (System.currentTimeMillis() - orderStartTime3 <= Constants.TER011_MONITOR_MAX_TIME)) {
            normalEcgQueue.offer(data);
        }
    }

    /**
     * 状态为2或4，或状态为1且已超过最大监测时长时，处理拍一拍事件
     */
    private boolean checkOrderStatus(OrderData currOder) {
        return currOder.getStatus() == 2 || currOder.getStatus() == 4 ||
                (currOder.getStatus() == 1 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(currOder));
    }

    //拍一拍多条事件处理
    private void processPaiYiPaiEvents(OrderData currOder, byte[] data) {
        // Frames under 6 bytes are rejected before isPaiYiPaiEventComplete reads data[4] and
        // data[5].
        if (data.length < 6) {
            return;
        }
        DebugLog.d("拍一拍事件：" + CommonUtil.bytesToHexString(data));
        // A completion frame clears the application's fill-user-event flag and posts a completion
        // event, which ends the event routing in receiveEcgData.
        if (isPaiYiPaiEventComplete(data)) {
            SDCardUtil.writeEcgLog("拍一拍事件结束", Constants.BLE_OTHER_LOG);
            LocalApplication.getInstance().setToFillUserEvent(false);
            EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_PROCESS_EVENT_COMPLETE, true));
            return;
        }
        if (data.length < 10) {
            return; //错误包，不解析
        }
        // 事件条数，每条6字节
        int verifyValue = CommonUtil.byteToInt(data[7]);
        if (verifyValue <= 0) {
            return;
        }

        //0003 特殊事件数
        int isFlag = data[8] & 0xFF;
        int isEvent = data[9] & 0xFF;
        if (isFlag == 0x00 && isEvent == 0x03) {
            // Copies count × 6 bytes starting at data[10]; for example, a count of 2 copies
            // data[10..21]. If the frame is shorter, the copy stops at its end and the rest of
            // indexTemp stays zero.
            byte[] indexTemp = new byte[verifyValue * 6];
            int i, j;
            for (i = 0, j = 10; j < data.length && i < indexTemp.length; i++, j++) {
                indexTemp[i] = data[j];

            }
            // The whole record block, including any zero padding, is passed to saveCustomFile
            // together with the file from getEventFile.
            OrderManager.getInstance().saveCustomFile(indexTemp, getEventFile());
        }

    }

    /**
     * 处理文件上传的心电
     */
    public void handleFileData() {
        if (null == fileQueue || fileQueue.isEmpty()) {
            return;
        }
        OrderData orderData = getCurrentOrder();
        if (orderData == null) {
            return;
        }
        try {
            String ecgPath = OrderManager.getInstance().getEcgFilePath(orderData);
            if (TextUtils.isEmpty(ecgPath)) {
                return;
            }
            RandomAccessFile file = new RandomAccessFile(ecgPath, "rw");
            // Polls until the queue is empty, so frames queued by receiveEcgData during the loop
            // are written in the same pass.
            while (fileQueue.size() != 0) {
                handleFileSingleData(orderData, file, fileQueue.poll());
            }
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes normal frames only while the order is still in status 1; in any other status they
     * stay queued.
     */
    public void handleNormalEcgQueueData() {
        if (null == normalEcgQueue || normalEcgQueue.isEmpty()) {
            return;
        }
        OrderData orderData = getCurrentOrder();
        if (orderData == null) {
            return;
        }
        if (orderData.getStatus() != 1) {
            return;
        }
        try {
            String ecgPath = OrderManager.getInstance().getEcgFilePath(orderData);
            if (TextUtils.isEmpty(ecgPath)) {
                return;
            }
            RandomAccessFile file = new RandomAccessFile(ecgPath, "rw");
            // The start time is parsed once for the whole pass and handed to each frame for the
            // delay check.
            long orderStartTime = TimeUtils.string2Milliseconds(orderData.getStartTime());
            while (normalEcgQueue.size() != 0) {
                handleNormalSingleData(orderData, file, orderStartTime, normalEcgQueue.poll());
            }
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFileSingleData(OrderData currOrder, RandomAccessFile file, byte[] data) {
        try {
            // In this format seq is a byte offset in the file, not a point index, so the seek
            // below does not multiply it by 2.
            long seq = calculFileOffset(data);
            // For orders in status 2 or 4, frames outside the range kept by RequestFinishOrderTask
            // are skipped; -1 on either end means that side has no limit.
            if (currOrder.getStatus() == 2 || currOrder.getStatus() == 4) {
                long startOffset = RequestFinishOrderTask.getInstance().getStartOffset();
                long endOffset = RequestFinishOrderTask.getInstance().getEndOffset();
                if (startOffset != -1 && seq < startOffset) {
                    return;
                }
                if (endOffset != -1 && seq > endOffset) {
                    return;
                }
            }
            if (seq < 0) {
                return;
            }
            int len = calculFileLen(data);
            if (len < 0) {
                return;
            }
            String rawData = CommonUtil.bytes2HexStr(data);
            if (BuildConfig.environment == 2) {
                LogUtils.writeTestLog("收到数据：起点：" + seq + "，长度：" + len + "，原始数据：" + rawData);
            }
            file.seek(seq);
            // The payload starts at byte 12 of the frame. A len larger than the bytes actually
            // present makes write throw, and the catch below then skips the frame.
            file.write(data, 12, len);
            // The write is synced to disk before the offset row is stored, so a stored row always
            // follows data that has reached the file.
            file.getFD().sync();
            // Here start and end in the offset row are byte positions, e.g. seq 4096 and len 512
            // store 4096 to 4608.
            insertOffsetRecord(currOrder, (int) seq, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算心电位置
     *
     * @param data 总数据
     * @return 起始下标
     */
    public static long calculFileOffset(byte[] data) {
        try {
            //0005-0008 心电在文件里的偏移量
            return CommonUtil.uIntBytestoLong(new byte[]{data[5], data[6], data[7], data[8]});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 计算心电字节长度
     *
     * @param data 总数据
     * @return 字节长度
     */
    public static int calculFileLen(byte[] data) {
        try {
            //0009-0010
            return CommonUtil.bytes2Int(new byte[]{0, 0, data[9], data[10]});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void handleNormalSingleData(OrderData currOrder, RandomAccessFile file, long orderStartTime, byte[] perData) {
        try {
            // The file length is turned into milliseconds at 250 bytes per second (125 two-byte
            // points). For example, 30,000 bytes gives 120,000 ms.
            long ecgFileLenString = file.length() * 1000 / 250;
            long delayTime = ecgFileLenString - (System.currentTimeMillis() - orderStartTime);
            // Skips the frame when the file already runs 2 minutes or more ahead of the wall-clock
            // time since order start. Example: 30,000 bytes written 0 ms after start gives a delay
            // of 120,000, so the frame is dropped.
            if (delayTime >= 120000L) {
                SDCardUtil.writeEcgLog("文件时长超过监测时长2分钟：delayTime " + delayTime, Constants.BLE_OTHER_LOG);
                return;
            }
            handleSingleData(currOrder, file, perData, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drains fillEcgQueue, which holds fill-log frames and fill ECG frames. They are written into
     * the same file as normal data, at the points they name.
     */
    public void handleFillEcgQueueData() {
        if (null == fillEcgQueue || fillEcgQueue.isEmpty()) {
            return;
        }
        OrderData orderData = getCurrentOrder();
        if (orderData == null) {
            return;
        }
        try {
            String ecgPath = OrderManager.getInstance().getEcgFilePath(orderData);
            RandomAccessFile file = new RandomAccessFile(ecgPath, "rw");
            while (fillEcgQueue.size() != 0) {
                handleFillPerData(orderData, file, fillEcgQueue.poll());
            }
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFillPerData(OrderData currOrder, RandomAccessFile file, byte[] perData) {
        if (null == perData || 0 == perData.length)
            return;
        if (perData.length < 6) {
            return;
        }
        try {
            //补传日志信息
            int isLog = perData[4] & 0x80;
            int isLost = perData[4] & 0x40;
            if (isLog == 0x80) {
                if (perData[5] == 1) {
                    SDCardUtil.writeBleLog("补传信息，当前包补传结束", Constants.FRAME_TO_FILL_ECG_DATA);
                } else if (perData[5] == 0x00) {
                    //无效标志
                    int invalidDataStart = calculateInvalidStart(perData);
                    int invalidDataLen = calculateInvalidLength(perData);
                    SDCardUtil.writeBleLog("补传信息，无效心电数据=>起始下标：" + invalidDataStart + "，数据长度：" + invalidDataLen, Constants.FRAME_TO_FILL_ECG_DATA);

                    if (invalidDataStart == -1 || invalidDataLen == -1) {
                        return;
                    }
                    // The whole reported range is overwritten with the lost-frame marker value.
                    saveInvalidDataToFile(currOrder, file, invalidDataStart, invalidDataLen);
                }
            }
            //心电数据
            else if (isLost == 0x40) {
                handleSingleData(currOrder, file, perData, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by normal and fill data. The frame header is 8 bytes, followed by 2-byte samples, and
     * isFill only turns on the test log.
     */
    private void handleSingleData(OrderData currOrder, RandomAccessFile file, byte[] perData, boolean isFill) {
        if (null == perData || 0 == perData.length) {
            return;
        }
        try {
            if (perData.length < 8) {
                return;
            }
            // Example: a 58-byte frame gives (58 − 8) / 2 = 25 points. An odd trailing byte is
            // dropped by the integer division.
            int pointLen = (perData.length - 8) / 2;
            int seq = calculateSeq(perData);
            if (seq == -1) {
                return;
            }
            if (isFill) {
                String rawData = CommonUtil.bytes2HexStr(perData);
                if (BuildConfig.environment == 2) {
                    LogUtils.writeTestLog("收到数据：序号：" + seq + "，长度：" + pointLen + "，原始数据：" + rawData);
                }
            }
            // Only logs suspicious frames; the frame is still written afterwards.
            recordInValidData(seq, pointLen, perData);
            int[] ecgPoints = new int[pointLen];
            for (int jj = 0; jj < pointLen; jj++) {
                byte[] tempArray = new byte[2];
                tempArray[0] = perData[jj * 2 + 8];
                tempArray[1] = perData[jj * 2 + 1 + 8];
                // Each sample is decoded with bytes2Short and later re-encoded with
                // short2ByteArray in saveSingleDataToFile.
                ecgPoints[jj] = CommonUtil.bytes2Short(tempArray);
            }
            saveSingleDataToFile(currOrder, file, seq, ecgPoints);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSingleDataToFile(OrderData currOrder, RandomAccessFile file, int seq, int[] ecgPoints) {
        try {
            byte[] writeBytes = new byte[ecgPoints.length * 2];
            byte[] temp;
            for (int ii = 0; ii < ecgPoints.length; ii++) {
                temp = CommonUtil.short2ByteArray(ecgPoints[ii]);
                writeBytes[ii * 2] = temp[0];
                writeBytes[ii * 2 + 1] = temp[1];
            }
            saveDataToFile(currOrder, file, seq, writeBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The unit of start and end depends on the caller: bytes for file-data frames, points for
     * saveDataToFile.
     */
    private void insertOffsetRecord(OrderData currOrder, int seq, int len) {
        DBEcgOffset offset = new DBEcgOffset();
        offset.setCustodyNo(currOrder.getCustodyNo());
        offset.setStart(seq);
        offset.setEnd(seq + len);
        offset.setStatus(1);
        OBRepo.instance.putEcgRecord(offset);
    }

    /**
     * 记录可疑问题数据
     */
    private void recordInValidData(int seq, int len, byte[] originData) {
        if (longOrderStartTime == -1) {
            return;
        }
        // Whole seconds since order start, truncated.
        long delay = (System.currentTimeMillis() - longOrderStartTime) / 1000;
        // The expected upper bound is 125 points per second plus 37,500 points of slack. After 60
        // s that gives 7,500 + 37,500 = 45,000, so seq 44,990 with 25 points is flagged.
        long maxSeq = 125 * delay + 30 * 1250;
        if (seq + len > maxSeq) {
            LogUtils.writeOtherLog("疑似问题数据：序号：" + seq + "，长度：" + len + "，原始数据：" + CommonUtil.bytes2HexStr(originData));
        }
    }

    /**
     * 保存数据到文件
     *
     * @param currOrder     订单
     * @param file          文件
     * @param seq           起点
     * @param ecgPointsList 长度
     */
    private void saveInvalidDataToFile(OrderData currOrder, RandomAccessFile file, int seq, int ecgPointsList) {
        // Rejects a negative start or length, and any range whose end would pass
        // Integer.MAX_VALUE.
        if (seq < 0 || ecgPointsList < 0 || ecgPointsList > Integer.MAX_VALUE - seq) {
            return;
        }
        if (ecgPointsList == 0) {
            // A zero-length range still goes through saveDataToFile, which stores an offset row
            // with start equal to end.
            saveDataToFile(currOrder, file, seq, new byte[0]);
            return;
        }
        int chunkPoints = Math.min(ecgPointsList, INVALID_DATA_CHUNK_POINTS);
        byte[] chunk = new byte[chunkPoints * 2];
        try {
            byte[] temp = CommonUtil.short2ByteArray(BleDataUtil.LOST_COMMON_FRAME);
            for (int ii = 0; ii < chunkPoints; ii++) {
                chunk[ii * 2] = temp[0];
                chunk[ii * 2 + 1] = temp[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int written = 0;
        // Example: 3000 points from seq 100 are written as 1250 at 100, 1250 at 1350, and 500 at
        // 2600, the last one from a 1000-byte copy of the chunk.
        while (written < ecgPointsList) {
            int count = Math.min(chunkPoints, ecgPointsList - written);
            byte[] writeBytes = count == chunkPoints ? chunk : Arrays.copyOf(chunk, count * 2);
            saveDataToFile(currOrder, file, seq + written, writeBytes);
            written += count;
        }
    }

    /**
     * 将单帧心电数据保存到文件中
     */
    private void saveFillDataToFile(OrderData currOrder, RandomAccessFile file, int seq, Short[] ecgPoints) {
        // Packs the boxed samples two bytes each with short2ByteArray, the same layout
        // saveSingleDataToFile produces.
        byte[] writeBytes = new byte[ecgPoints.length * 2];
        byte[] temp;
        for (int ii = 0; ii < ecgPoints.length; ii++) {
            temp = CommonUtil.short2ByteArray(ecgPoints[ii]);
            writeBytes[ii * 2] = temp[0];
            writeBytes[ii * 2 + 1] = temp[1];
        }
        saveDataToFile(currOrder, file, seq, writeBytes);
    }

    /**
     * 保存点
     *
     * @param currOrder   订单
     * @param file        文件
     * @param seq         起点
     * @param writeBytes  点
     */
    private void saveDataToFile(OrderData currOrder, RandomAccessFile file, int seq, byte[] writeBytes) {
        if (currOrder == null) {
            return;
        }
        try {
            // For status 2 or 4 the application's device range limits writes; 0 or -1 on either
            // end means no limit. Only the start seq is compared with the upper bound.
            if (currOrder.getStatus() == 2 || currOrder.getStatus() == 4) {
                long startSeq = LocalApplication.getInstance().getCurrentDeviceMinStartSeq();
                long endSeq = LocalApplication.getInstance().getCurrentDeviceMaxEndSeq();
                if (startSeq != 0 && startSeq != -1 && seq < startSeq) {
                    return;
                }
                if (endSeq != 0 && endSeq != -1 && seq > endSeq) {
                    return;
                }
            }
            if (seq < 0) {
                return;
            }
            // The cast to long keeps seq × 2 from overflowing int for large seq values.
            file.seek((long) seq * 2);
            file.write(writeBytes);
            file.getFD().sync();
            insertOffsetRecord(currOrder, seq, writeBytes.length / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getEventFile() {
        OrderData currOrder = getCurrentOrder();
        return OrderFileUtil.getPYPEventFile(currOrder);
    }

    /**
     * When the application has no cached order, it loads one from OrderManager and stores it back,
     * so later calls read the cache.
     */
    private OrderData getCurrentOrder() {
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
        if (orderData == null) {
            orderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(orderData);
        }
        return orderData;
    }

    private boolean isIncompleteOrder(OrderData currOder) {
        return currOder.getStatus() == 1 || currOder.getStatus() == 2 || currOder.getStatus() == 4;
    }

    private boolean isLongEcgFrame(String receiveIn) {
        return receiveIn.startsWith("55");
    }

    private boolean isEcgFrame(String receiveIn) {
        // Compares the leading hex characters, so these tests depend on bytesToHexString writing
        // uppercase digits.
        return receiveIn.startsWith("8") || receiveIn.startsWith("9") || receiveIn.startsWith("A") || isLongEcgFrame(receiveIn);
    }

    private boolean isFileData(byte[] data) {
        return data[3] == (byte) 0xe2;
    }

    private boolean isPaiYiPaiEvent(byte[] data) {
        return (data[3] & 0xff) == 0xe1 || LocalApplication.getInstance().isToFillUserEvent();
    }

    private boolean isPaiYiPaiEventComplete(byte[] data) {
        return (data[4] & 0xff) == 0x80 && (data[5] & 0xff) == 0x01;
    }

    /**
     * True when either the log bit 0x80 or the lost/fill bit 0x40 of byte 4 is set.
     */
    private boolean isFillEcgData(byte[] data) {
        int isLog = data[4] & 0x80;
        int isLost = data[4] & 0x40;
        return isLog == 0x80 || isLost == 0x40;
    }

    public static boolean isFillComplete(byte[] data) {
        int isLog = data[4] & 0x80;
        // data[4] is read before the length test, so callers need at least 5 bytes; receiveEcgData
        // makes sure of this.
        return data.length > 5 && isLog == 0x80 && data[5] == 0x1;
    }

    /**
     * 计算序列号
     *
     * @param data 总数据
     * @return 起始序列号
     */
    private int calculateSeq(byte[] data) {
        try {
            //0004-0007
            return CommonUtil.bytes2Int(new byte[]{(byte) (data[4] & 0x0F), data[5], data[6], data[7]});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 计算无效点起始点
     *
     * @param data 总数据
     * @return 无效点起始位置
     */
    private int calculateInvalidStart(byte[] data) {
        try {
            //0006-0009
            return CommonUtil.bytes2Int(new byte[]{data[6], data[7], data[8], data[9]});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 计算无效点个数
     *
     * @param data 总数据
     * @return 无效点个数
     */
    private int calculateInvalidLength(byte[] data) {
        try {
            //0010-0013
            return CommonUtil.bytes2Int(new byte[]{data[10], data[11], data[12], data[13]});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Clears all three queues so frames left from one order are not written into the next, and
     * drops the cached start time so the next frame parses it again.
     */
    public void reset() {
        if (null != normalEcgQueue) {
            normalEcgQueue.clear();
        }
        if (null != fillEcgQueue) {
            fillEcgQueue.clear();
        }
        if (null != fileQueue) {
            fileQueue.clear();
        }
        orderStartTime = null;
        longOrderStartTime = -1;
    }

    private static class EcgDataParserHolder {
        /**
         * The single instance is created when this holder class is first loaded, which happens on
         * the first getInstance call.
         */
        private static final EcgDataParser parser = new EcgDataParser();
    }
}
