/*
 * Buffers live ECG frames and writes them into the current order's ECG file when handleData runs.
 * Writing happens only while the order's status is 1 and its file path is non-empty; otherwise the
 * frames stay queued. Before writing, handleBatchNormal checks whether the file already holds two
 * minutes or more beyond the time since the order started, and if so it leaves the queue
 * untouched. Otherwise the base class handleBatch parses, merges and writes the frames.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe.parser;

import android.text.TextUtils;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 普通心电数据解析类
 */

public class ECGNormalParser extends ECGParser {
    /**
     * 正常数据
     */
    private volatile ConcurrentLinkedQueue<byte[]> normalEcgQueue = new ConcurrentLinkedQueue<>();

    public static ECGNormalParser getInstance() {
        return NormalParserHolder.parser;
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class NormalParserHolder {
        private static final ECGNormalParser parser = new ECGNormalParser();
    }

    public void receiveEcgData(byte[] data) {
        normalEcgQueue.offer(data);
    }

    public void handleData() {
        if (normalEcgQueue == null || normalEcgQueue.isEmpty()) return;
        OrderData currOrder = getCurrentOrder();
        if (currOrder == null) return;
        //只有当前订单状态为1的时候才向文件中存数据
        if (currOrder.getStatus() != 1) return;
        //处理批量数据
        try {
            //文件路径
            String filePath = OrderManager.getInstance().getEcgFilePath(currOrder);

            if (TextUtils.isEmpty(filePath)) return;

            RandomAccessFile file = new RandomAccessFile(filePath, "rw");

            //处理批量平常的心电数据(文件时长过大，返回)
            long startTimeToLong = TimeUtils.string2Milliseconds(currOrder.getStartTime());
            handleBatchNormal(currOrder, startTimeToLong, file);

            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理批量正常数据
     *
     * @param currOrder      当前订单
     * @param orderStartTime 订单的开始时间
     * @param file           文件
     */
    private void handleBatchNormal(OrderData currOrder, long orderStartTime, RandomAccessFile file) {
        //1、检查文件的时长，超过监测时长2分钟，不接收这些数据
        try {
            // File length is scaled by 1000/250 and compared, as milliseconds, with the time since
            // the order started; e.g. a 60,000-byte file gives 240,000, and 90,000 ms after the
            // start the delay is 150,000, at least 120,000, so the batch is skipped.
            long seekSPS = file.length() * 1000 / 250;
            long delayTime = seekSPS - (System.currentTimeMillis() - orderStartTime);
            if (delayTime >= 2 * 60 * 1000) {
                String content = "文件时长超过监测时长2分钟：" + "delayTime " + delayTime;
                SDCardUtil.writeEcgLog(content, Constants.BLE_OTHER_LOG);
                return;
            }
        } catch (Exception e) {
            // If this check throws, the batch is still written.
            e.printStackTrace();
        }
        //2、处理批量平常的心电数据
        handleBatch(currOrder, normalEcgQueue, file);
    }


    @Override
    public void reset() {
        // Unwritten frames are discarded.
        if (normalEcgQueue != null) normalEcgQueue.clear();
    }
}
