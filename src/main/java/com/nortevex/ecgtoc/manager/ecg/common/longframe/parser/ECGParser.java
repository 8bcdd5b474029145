/*
 * Base class for the ECG parsers: turns queued frames into runs of 16-bit points and writes them
 * into the order file at a position taken from each run's start index. handleBatch splits the
 * queue into continuous segments with spitToContinuousSegments, getResultRecords joins each
 * segment into one record, and each record is written through saveDataToFile, which subclasses
 * also call directly. Positions here count points, so a start index is doubled to get the byte
 * offset.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe.parser;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.EcgOffset;
import com.nortevex.ecgtoc.utils.CommonUtil;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 心电数据解析基类
 */
public class ECGParser extends Parser {

    /**
     * 处理批量数据
     *
     * @param currOrder    当前订单
     * @param byteQueue    待处理的所有数据
     * @param randomAccess 随机访问文件
     */
    protected void handleBatch(OrderData currOrder, ConcurrentLinkedQueue<byte[]> byteQueue, RandomAccessFile randomAccess) {
        //1、把这个批量数据内部的序列号，切割成连续区间，存储起来
        List<List<EcgOffset>> splitEcgOffset = spitToContinuousSegments(byteQueue);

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
            if (temp.getPoints() == null || temp.getPoints().length <= 0) {
                continue;
            }

            // getStart is cast to int; saveDataToFile then drops negative values.
            saveSingleDataToFile(currOrder, randomAccess, (int) temp.getStart(), temp.getPoints());
        }
    }

    /**
     * 保存单组数据到文件
     *
     * @param currOrder    当前订单
     * @param randomAccess 文件
     * @param seq          位置
     * @param ecgPoints    批量心电数据
     */
    private void saveSingleDataToFile(OrderData currOrder, RandomAccessFile randomAccess, int seq, int[] ecgPoints) {
        try {
            //把数组转换成字节数组
            byte[] writeBytes = new byte[ecgPoints.length * 2];
            for (int i = 0; i < ecgPoints.length; i++) {
                byte[] bombs = CommonUtil.short2ByteArray(ecgPoints[i]);
                writeBytes[i * 2] = bombs[0];
                writeBytes[i * 2 + 1] = bombs[1];
            }
            //保存到文件
            saveDataToFile(currOrder, randomAccess, seq, writeBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把单个帧包解析成心电记录
     * 起始序列、起始序列 + 心电点数、心电点
     *
     * @param ecgOffset 帧包数据
     */
    @Override
    protected EcgOffset getRecord(byte[] ecgOffset) {
        try {
            // Frames need an 8-byte header, and points start at byte 8, two bytes each; an odd
            // trailing byte is dropped, so e.g. a 29-byte frame gives (29 - 8) / 2 = 10 points and
            // end = seq + 10.
            if (ecgOffset == null || ecgOffset.length < 8) return null;
            EcgOffset o = new EcgOffset();
            int pointsLen = (ecgOffset.length - 8) / 2;

            //拿到当前帧包的起始位置
            int seq = calculateSeq(ecgOffset);
            // A -1 from calculateSeq rejects the frame.
            if (seq == -1) return null;

            int[] points = new int[pointsLen];

            for (int i = 0; i < pointsLen; i++) {
                byte[] bombs = new byte[2];
                bombs[0] = ecgOffset[2 * i + 8];
                bombs[1] = ecgOffset[2 * i + 1 + 8];
                points[i] = CommonUtil.bytes2Short(bombs);
            }

            o.setStart(seq);
            o.setEnd(seq + pointsLen);
            o.setPoints(points);

            return o;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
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
            // Segment order is kept and points are concatenated in list order; e.g. records
            // [100,110) and [110,120) become one record from 100 to 120 holding 20 points.
            if (temp == null || temp.isEmpty()) continue;
            //获得开始
            EcgOffset s = temp.get(0);
            //获得结束
            EcgOffset e = temp.get(temp.size() - 1);
            //把批量数据，整合成一份
            EcgOffset result = new EcgOffset();
            result.setStart(s.getStart());
            result.setEnd(e.getEnd());
            List<Integer> pointsList = new ArrayList<>();
            for (int j = 0; j < temp.size(); j++) {
                EcgOffset offset = temp.get(j);
                for (int k = 0; k < offset.getPoints().length; k++) {
                    pointsList.add(offset.getPoints()[k]);
                }
            }
            result.setPoints(listIntegerToIntArray(pointsList));

            list.add(result);
        }

        return list;
    }

    private int[] listIntegerToIntArray(List<Integer> points) {
        int[] pointsArray = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            pointsArray[i] = points.get(i);
        }
        return pointsArray;
    }

    /**
     * 保存心电数据到文件中
     *
     * @param currOrder    当前的订单
     * @param randomAccess 文件
     * @param seq          位置
     * @param writeBytes   待写的字节数组
     */
    protected void saveDataToFile(OrderData currOrder, RandomAccessFile randomAccess, int seq, byte[] writeBytes) {
        try {
            //1、判断无效心电序列
            long start = seq;
            // Negative positions, and positions for which isInvalidSeqData returns true, return
            // without writing or recording anything.
            if (seq < 0) return;
            if (isInvalidSeqData(currOrder, start)) return;

            //2、保存数据
            long offset = seq * 2L;
            // seq counts points, so the byte offset is seq * 2, computed as a long; e.g. seq 1000
            // writes from byte 2000.
            randomAccess.seek(offset);
            randomAccess.write(writeBytes);
            // sync forces the bytes to the storage device before the offset record is inserted.
            randomAccess.getFD().sync();

            //3、记录偏移量
            int len = writeBytes.length / 2;//根据存储到文件的真实长度来存储偏移量
            // The record is kept in points, matching seq.
            insertOffsetRecord(currOrder, seq, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
