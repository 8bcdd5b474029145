/*
 * Buffers frames of back-filled ECG data and writes them into the current order's ECG file each
 * time handleData runs. receiveEcgData only queues a frame and stamps the receive time. handleData
 * drains the queue, and handleFillPerData sorts each frame by the bits of byte 4. A frame with bit
 * 0x80 set reports a lost range, which is overwritten with the lost-point marker at once. A frame
 * with only bit 0x40 set moves to a second queue, and the base class handleBatch writes that queue
 * in one batch; reset clears both queues.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe.parser;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 补传数据解析类
 */

public class ECGFillParser extends ECGParser {

    /**
     * 补传数据
     */
    private volatile ConcurrentLinkedQueue<byte[]> fillEcgQueue = new ConcurrentLinkedQueue<>();
    /**
     * 补传的结果数据（收到补传的心电丢包了，告诉我们的数据信息）
     */
    private volatile ConcurrentLinkedQueue<byte[]> fillResultEcgQueue = new ConcurrentLinkedQueue<>();

    public static ECGFillParser getInstance() {
        return ECGFillParserHolder.parser;
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call, when the JVM
     * initialises this class.
     */
    private static class ECGFillParserHolder {
        private static final ECGFillParser parser = new ECGFillParser();
    }

    public void receiveEcgData(byte[] data) {
        fillEcgQueue.offer(data);
        //保存上次收到补传数据的时间
        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
    }

    public void handleData() {
        if (fillEcgQueue == null || fillEcgQueue.isEmpty()) return;
        OrderData currOrder = getCurrentOrder();
        if (currOrder == null) return;
        try {
            String filePath = OrderManager.getInstance().getEcgFilePath(currOrder);
            RandomAccessFile file = new RandomAccessFile(filePath, "rw");

            // n is fixed before the loop, so frames offered while it runs wait for the next call;
            // a null returned by poll is dropped by the null check in handleFillPerData.
            for (int i = 0, n = fillEcgQueue.size(); i < n; i++) {
                byte[] data = fillEcgQueue.poll();
                handleFillPerData(currOrder, file, data);
            }

            // Result frames are written only after every queued frame has been sorted, using the
            // same open file handle.
            handBatchData(currOrder, file);

            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理单个 数据包
     *
     * @param currOrder 订单
     * @param file      文件
     * @param perData   单个数据
     */
    private void handleFillPerData(OrderData currOrder, RandomAccessFile file, byte[] perData) {
        if (perData == null || perData.length == 0) return;
        // Bytes 4 and 5 are read below, so shorter frames are ignored.
        if (perData.length < 6) return;

        try {
            int r = perData[4] & 0x80;
            // Bit 0x80 is tested first, so a frame with both 0x80 and 0x40 set is treated as fill
            // info and never reaches the result queue; a fill frame whose byte 5 is neither 0 nor
            // 1 is only dropped.
            int flag = perData[4] & 0x40;
            //1000 0000 说明是补传 = 0x80  0100 0000 = 0x40
            if (r == 0x80) {//补传
                // 补传信息，当前包补传结束：1 ，还有丢包：0
                if ((perData[5] + "").equals("1")) {
                    SDCardUtil.writeBleLog("补传信息，当前包补传结束", Constants.FRAME_TO_FILL_ECG_DATA);
                } else if ((perData[5] + "").equals("0")) {
                    //补传信息，无效心电起始下标
                    int startSeq = calculateInvalidStart(perData);
                    //补传信息，无效心电数据长度
                    int invalidLength = calculateInvalidLength(perData);
                    SDCardUtil.writeBleLog("补传信息，无效心电数据=>" + "起始下标：" + startSeq + "，数据长度：" + invalidLength, Constants.FRAME_TO_FILL_ECG_DATA);
                    // Negative starts (including the -1 from a short frame) and negative lengths
                    // are skipped, and start plus length must fit in an int; e.g. startSeq 500
                    // with length 20 marks points 500 to 519.
                    if (startSeq >= 0 && invalidLength >= 0 && invalidLength <= Integer.MAX_VALUE - startSeq)
                        saveInvalidDataToFile(currOrder, file, startSeq, invalidLength);
                }
            } else if (flag == 0x40) {//补传的结果数据（收到补传的心电丢包了，告诉我们的数据信息）
                // Stored whole; the base-class getRecord parses it later in handBatchData.
                fillResultEcgQueue.offer(perData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理批量数据
     * 把收到的补传结果数据写入文件
     *
     * @param currOrder 当前订单
     * @param file      心电文件
     */
    private void handBatchData(OrderData currOrder, RandomAccessFile file) {
        handleBatch(currOrder, fillResultEcgQueue, file);
    }

    /**
     * 保存无效数据到文件
     *
     * @param currOrder     当前订单
     * @param file          心电文件
     * @param startSeq      开始的位置
     * @param invalidLength 无效的长度
     */
    private void saveInvalidDataToFile(OrderData currOrder, RandomAccessFile file, int startSeq, int invalidLength) {
        // Holds invalidLength copies of the lost-point marker; a length of 0 gives an empty array,
        // so no bytes are written.
        List<Short> ecgPoints = new ArrayList<>();

        //1、计算出无效心电点数组
        for (int i = 0; i < invalidLength; i++) {
            try {
                ecgPoints.add(BleDataUtil.LOST_COMMON_FRAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //2、保存无效心电数组到文件
        saveFillDataToFile(currOrder, file, startSeq, ecgPoints.toArray(new Short[0]));
    }

    /**
     * 补充数据保存到文件
     *
     * @param currOrder 当前订单
     * @param file      文件
     * @param seq       开始的位置
     * @param ecgPoints 点
     */
    private void saveFillDataToFile(OrderData currOrder, RandomAccessFile file, int seq, Short[] ecgPoints) {
        // Each point becomes two bytes from short2ByteArray; e.g. 3 points at seq 500 give 6
        // bytes, which saveDataToFile writes from byte offset 1000.
        byte[] writeBytes = new byte[ecgPoints.length * 2];
        for (int i = 0; i < ecgPoints.length; i++) {
            byte[] bombs = CommonUtil.short2ByteArray(ecgPoints[i]);
            writeBytes[i * 2] = bombs[0];
            writeBytes[i * 2 + 1] = bombs[1];
        }
        saveDataToFile(currOrder, file, seq, writeBytes);
    }

    /**
     * Reads bytes 6 to 9; a frame under 10 bytes throws inside the try and yields -1, which the
     * caller rejects.
     */
    private int calculateInvalidStart(byte[] data) {
        try {
            byte[] arr = {data[6], data[7], data[8], data[9]};
            return CommonUtil.bytes2Int(arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads bytes 10 to 13; a frame under 14 bytes yields -1 and is not written.
     */
    private int calculateInvalidLength(byte[] data) {
        try {
            byte[] arr = {data[10], data[11], data[12], data[13]};
            return CommonUtil.bytes2Int(arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void reset() {
        // Queued frames of both kinds are dropped without being written.
        if (fillEcgQueue != null) fillEcgQueue.clear();

        if (fillResultEcgQueue != null) fillResultEcgQueue.clear();
    }
}
