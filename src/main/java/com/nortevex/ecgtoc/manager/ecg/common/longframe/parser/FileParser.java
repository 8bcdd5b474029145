/*
 * Writes raw file-transfer frames into the current order's ECG file at the byte offset each frame
 * carries. receiveEcgData queues a frame and stamps the same last-fill time that ECGFillParser
 * sets. handleData opens the file, and handleBatch splits the queue into continuous segments,
 * merges each segment's bytes and writes it with saveToFile. Unlike ECGParser, positions here are
 * byte offsets used as they are. While the order's status is 2 or 4, getRecord drops frames
 * outside the range held by RequestFinishOrderTask.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe.parser;

import android.text.TextUtils;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.EcgOffset;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 心电数据解析类（文件）
 */

public class FileParser extends Parser {
    private volatile ConcurrentLinkedQueue<byte[]> fileQueue = new ConcurrentLinkedQueue<>();

    public static FileParser getInstance() {
        return FileParserHolder.parser;
    }

    private static class FileParserHolder {
        private static final FileParser parser = new FileParser();
    }

    public void receiveEcgData(byte[] data) {
        fileQueue.offer(data);
        //保存上次收到补传数据的时间
        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
    }

    public void handleData() {
        if (fileQueue == null || fileQueue.isEmpty()) return;
        OrderData currOrder = getCurrentOrder();
        if (currOrder == null) return;
        try {
            //文件路径
            String filePath = OrderManager.getInstance().getEcgFilePath(currOrder);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // The timing covers opening, writing and closing the file and is only logged.
            long s = System.currentTimeMillis();
            RandomAccessFile randomAccess = new RandomAccessFile(filePath, "rw");
            handleBatch(randomAccess);
            randomAccess.close();
            DebugLog.d("文件写入：存储用时：" + (System.currentTimeMillis() - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleBatch(RandomAccessFile randomAccess) {
        //1、把这个批量数据内部的序列号，切割成连续区间，存储起来
        List<List<EcgOffset>> splitEcgOffset = spitToContinuousSegments(fileQueue);

        if (splitEcgOffset == null || splitEcgOffset.isEmpty()) {
            return;
        }

        //2、获得经过处理后切割、结合好的结果数据
        List<EcgOffset> resultRecords = getResultRecords(splitEcgOffset);

        if (resultRecords.isEmpty()) {
            return;
        }

        //3、对所有批量数据挨个挨个保存到文件，按各自的起始位置写入
        for (int i = 0; i < resultRecords.size(); i++) {
            EcgOffset temp = resultRecords.get(i);
            //这一段数据不能为空
            if (temp.getData() == null || temp.getData().length <= 0) {
                continue;
            }

            // getCurrentOrder is called again for each record instead of reusing the order checked
            // in handleData.
            saveToFile(getCurrentOrder(), randomAccess, temp.getStart(), temp.getData());
        }
    }

    /**
     * 保存到文件
     *
     * @param currOrder    当前订单
     * @param randomAccess 文件句柄
     * @param start        开始位置
     * @param data         数据
     */
    private void saveToFile(OrderData currOrder, RandomAccessFile randomAccess, long start, byte[] data) {
        try {
            //1、判断无效心电序列
            if (isInvalidSeqData(currOrder, start)) return;
            //2、保存数据
            randomAccess.seek(start);
            // The seek above uses start directly as the byte offset, not doubled as in ECGParser.
            randomAccess.write(data);
            // sync completes before the offset record, which takes start cast to int and the
            // length in bytes.
            randomAccess.getFD().sync();

            //3、记录偏移量
            insertOffsetRecord(currOrder, (int) start, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得结果数据
     *
     * @param spits 切割后的连续区间
     * @return 结果数据
     */
    protected List<EcgOffset> getResultRecords(List<List<EcgOffset>> spits) {
        List<EcgOffset> list = new ArrayList<>();
        for (int i = 0; i < spits.size(); i++) {
            List<EcgOffset> temp = spits.get(i);
            if (temp == null || temp.isEmpty()) continue;
            //获得开始
            EcgOffset s = temp.get(0);
            //获得结束
            EcgOffset e = temp.get(temp.size() - 1);
            //把批量数据，整合成一份
            EcgOffset result = new EcgOffset();
            // Same joining as in ECGParser but on raw bytes; e.g. records [0,100), [100,200) and
            // [200,250) give one record from 0 to 250 with 250 bytes.
            result.setStart(s.getStart());
            result.setEnd(e.getEnd());

            //把整个的data的值merge成一份
            result.setData(mergeBytes(temp));
            list.add(result);
        }
        return list;
    }

    private byte[] mergeBytes(List<EcgOffset> temp) {
        EcgOffset s = temp.get(0);
        int len = getTotalLen(temp);
        // copyOf holds the first record's bytes followed by zero fill up to the total, and later
        // records overwrite that fill in order; e.g. lengths 100, 100 and 50 give 250 bytes, with
        // copies starting at 100 and 200.
        byte[] data = Arrays.copyOf(s.getData(), len);
        int start = s.getData().length;
        for (int i = 1; i < temp.size(); i++) {
            byte[] tempData = temp.get(i).getData();
            System.arraycopy(tempData, 0, data, start, tempData.length);
            start += tempData.length;
        }
        return data;
    }

    private int getTotalLen(List<EcgOffset> temp) {
        int sum = 0;
        for (int i = 0; i < temp.size(); i++) {
            sum += temp.get(i).getData().length;
        }
        return sum;
    }

    /**
     * 把单个帧包解析成文件数据记录
     * 偏移量、偏移量 + 数据长度、数据
     *
     * @param ecgOffset 帧包数据
     */
    @Override
    protected EcgOffset getRecord(byte[] ecgOffset) {
        try {
            OrderData currOrder = getCurrentOrder();

            // Bytes 5 to 8 hold the offset as an unsigned 32-bit value, so it stays non-negative
            // in a long.
            byte[] bytes = {ecgOffset[5], ecgOffset[6], ecgOffset[7], ecgOffset[8]};
            long seq = CommonUtil.uIntBytestoLong(bytes);

            //订单状态为2或4时，只接收结束订单任务给定范围内的数据
            if (currOrder.getStatus() == 2 || currOrder.getStatus() == 4) {
                long start = RequestFinishOrderTask.getInstance().getStartOffset();
                long end = RequestFinishOrderTask.getInstance().getEndOffset();

                // A bound of -1 is unset. Only the frame's start is compared, so a frame starting
                // at or before end is kept even if it runs past end; e.g. with start 1000 and end
                // 5000, a frame at 6000 is dropped.
                if (start != -1 && seq < start) return null;
                if (end != -1 && seq > end) return null;
            }

            // Bytes 9 and 10 give the data length, 0 to 65535, and the data begins at byte 12.
            int dataLen = CommonUtil.bytes2Int(new byte[]{0x00, 0x00, ecgOffset[9], ecgOffset[10]});

            EcgOffset offset = new EcgOffset();
            offset.setStart(seq);
            offset.setEnd(seq + dataLen);
            // If the frame ends before 12 + dataLen, copyOfRange pads the data with zeros.
            byte[] data = Arrays.copyOfRange(ecgOffset, 12, 12 + dataLen);
            offset.setData(data);
            return offset;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void reset() {
        // Unwritten frames are discarded.
        if (fileQueue != null) fileQueue.clear();
    }
}
