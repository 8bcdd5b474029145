/*
 * Routes each incoming ECG notification from a Bluetooth device to one of the specialised parsers,
 * and holds the helpers those parsers share. receiveEcgData filters step by step: there must be an
 * order with status 1, 2 or 4, the frame must come from the order's host MAC, and it must be a
 * non-empty ECG frame. It then routes on the firmware comparison from HostMachineManager to
 * FileParser, PYPEventParser, ECGFillParser or ECGNormalParser. The protected helpers turn queued
 * frames into sorted offset records, split them into contiguous runs, check sequence bounds and
 * persist offsets. All routing state lives in those singletons and in LocalApplication, and reset
 * clears the normal, fill and file parsers.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe.parser;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.bean.entity.EcgOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 解析基类，公用方法放在此处
 */
public class Parser {
    /**
     * Returns the single instance, which is built the first time this call loads ParserHolder.
     */
    public static Parser getInstance() {
        return ParserHolder.parser;
    }

    public void receiveEcgData(BluetoothDevice bluetoothDevice, byte[] data) {
        OrderData order = getCurrentOrder();
        if (order == null) {
            return;
        }

        //判断是否为未完成的订单
        if (!isIncompleteOrder(order)) {
            return;
        }

        //判断MAC地址是否为同一个
        if (bluetoothDevice == null) {
            return;
        }
        // The device address is compared without regard to case, so "aa:bb" matches "AA:BB"; if
        // the order has no host MAC the comparison is false and the frame is dropped.
        if (!bluetoothDevice.getAddress().equalsIgnoreCase(order.getDeviceHostMac())) {
            return;
        }

        //判断收到的数据是否为空
        if (data == null) {
            return;
        }
        if (data.length == 0) {
            return;
        }

        //判断是否为心电数据帧
        String data_value = BleDataUtil.bytesToHexString(data);
        if (TextUtils.isEmpty(data_value)) {
            return;
        }
        if (!isEcgFrame(data_value)) {
            return;
        }
        // Must stay ahead of isFileData and isPaiYiPaiEvent, which read data[3], and isFillEcgData (data[4]).
        if (data.length < 5) {
            return;
        }

        //最后判断仪器版本大于316、等于316、小于316
        int greater316 = HostMachineManager.getInstance().greater316();
        if (greater316 == -1) {
            return;
        }
        if (greater316 == 1) {
            if (isFileData(data)) {
                FileParser.getInstance().receiveEcgData(data);
            }
            return;
        }
        //小于316
        if (isPaiYiPaiEvent(data) && checkOrderStatus(order)) {
            PYPEventParser.getInstance().receiveEcgData(data);
            return;
        }

        // Fill frames are checked before the normal path, so a frame with bit 7 or 6 set in byte 4
        // never reaches ECGNormalParser.
        if (isFillEcgData(data)) {
            ECGFillParser.getInstance().receiveEcgData(data);
            return;
        }

        long startTime = TimeUtils.string2Milliseconds(order.getStartTime());
        // Normal frames are kept only while the order has status 1 and no more than
        // TER011_MONITOR_MAX_TIME has passed since its start time.
        if (order.getStatus().intValue() == 1
                && System.currentTimeMillis() - startTime <= Constants.TER011_MONITOR_MAX_TIME) {
            //最后走到这里，进行默认处理(小于316)
            ECGNormalParser.getInstance().receiveEcgData(data);
        }

    }

    protected EcgOffset getRecord(byte[] data) {
        // In this class it yields no record, so getRecords produces entries only where this method
        // is overridden.
        return null;
    }

    protected List<EcgOffset> getRecords(ConcurrentLinkedQueue<byte[]> linkedQueue) {
        List<EcgOffset> records = new ArrayList<>();
        // Drains the queue completely, skipping frames for which getRecord returns null, then
        // orders the records by ascending start.
        while (linkedQueue.size() != 0) {
            byte[] per = linkedQueue.poll();
            EcgOffset record = getRecord(per);
            if (record != null) {
                records.add(record);
            }
        }

        Collections.sort(records, (o1, o2) -> (int) (o1.getStart() - o2.getStart()));
        return records;
    }

    /**
     * Returns null rather than an empty list when no records come out. Example: records [0,10],
     * [10,20], [30,40] give two segments, {[0,10],[10,20]} and {[30,40]}, because 30 differs from
     * the previous end of 20.
     */
    protected List<List<EcgOffset>> spitToContinuousSegments(ConcurrentLinkedQueue<byte[]> linkedQueue) {
        List<EcgOffset> records = getRecords(linkedQueue);
        if (records.isEmpty()) {
            return null;
        }
        List<List<EcgOffset>> segments = new ArrayList<>();
        List<EcgOffset> segment = new ArrayList<>();
        segment.add(records.get(0));
        for (int i = 1; i < records.size(); i++) {
            if (records.get(i).getStart() == records.get(i - 1).getEnd()) {
                segment.add(records.get(i));
            } else {
                segments.add(segment);
                segment = new ArrayList<>();
                segment.add(records.get(i));
            }
        }

        segments.add(segment);

        return segments;
    }

    /**
     * Bounds apply only to orders with status 2 or 4, and -1 on either side means that side is
     * unbounded. Example: with a start offset of 10, a start of 5 is invalid, while with -1 it is
     * accepted.
     */
    protected boolean isInvalidSeqData(OrderData currOrder, long start) {
        if (currOrder.getStatus() == 2 || currOrder.getStatus() == 4) {
            long outStartOffset = RequestFinishOrderTask.getInstance().getStartOffset();
            long outEndOffset = RequestFinishOrderTask.getInstance().getEndOffset();
            if (outStartOffset != -1 && start < outStartOffset) {
                return true;
            }
            if (outEndOffset != -1 && start > outEndOffset) {
                return true;
            }
        }
        return false;
    }

    protected void insertOffsetRecord(OrderData currOrder, int start, int offset) {
        DBEcgOffset ecgOffset = new DBEcgOffset();
        ecgOffset.setCustodyNo(currOrder.getCustodyNo());
        ecgOffset.setStart(start);
        // End is start plus offset, for example start 100 and offset 50 store end 150; every new
        // record gets status 1.
        ecgOffset.setEnd(start + offset);
        ecgOffset.setStatus(1);
        DebugLog.d("save offset => start = " + ecgOffset.getStart() + ", end = " + ecgOffset.getEnd());
        OBRepo.instance.putEcgRecord(ecgOffset);
    }

    protected int calculateSeq(byte[] ecgData) {
        try {
            // Joins the low nibble of byte 4 with bytes 5 to 7 into one int; if the frame is
            // shorter than eight bytes, or the conversion throws, the result is -1.
            return CommonUtil.bytes2Int(new byte[]{(byte) (ecgData[4] & 0x0f), ecgData[5], ecgData[6], ecgData[7]});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取当前的监测订单
     * 先从LocalApplication里获取，没有时从OrderManager获取并缓存到LocalApplication
     */
    protected OrderData getCurrentOrder() {
        OrderData order = LocalApplication.getInstance().getCurrentOrderData();
        if (order == null) {
            order = OrderManager.getInstance().getCurOrderData();
            // A null result from OrderManager is stored as well, so the next call asks
            // OrderManager again.
            LocalApplication.getInstance().setCurrentOrderData(order);
        }
        return order;
    }

    /**
     * 检查订单状态
     */
    private boolean checkOrderStatus(OrderData currOder) {
        return currOder.getStatus() == 2
                || currOder.getStatus() == 4
                || currOder.getStatus() == 1 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(currOder);
    }

    private boolean isIncompleteOrder(OrderData currOder) {
        return currOder.getStatus() == 1
                || currOder.getStatus() == 2
                || currOder.getStatus() == 4;
    }

    private boolean isLongEcgFrame(String data) {
        return data.startsWith("55");
    }

    //判断是否为心电数据帧
    private boolean isEcgFrame(String data) {
        // Tests the leading characters of the hex text, so only frames whose first hex digit is 8,
        // 9 or A, or whose first byte reads as 55, pass.
        return data.startsWith("8")
                || data.startsWith("9")
                || data.startsWith("A")
                || isLongEcgFrame(data);
    }

    //判断文件传输的数据
    private boolean isFileData(byte[] data) {
        return data[3] == (byte) 0xe2;
    }

    //判断拍一拍事件
    protected boolean isPaiYiPaiEvent(byte[] data) {
        // Also returns true whenever LocalApplication flags a pending user-event fill, whatever
        // byte 3 holds.
        return (data[3] & 0xff) == 0xe1
                || LocalApplication.getInstance().isToFillUserEvent();
    }

    //判断是否为填补数据
    private boolean isFillEcgData(byte[] data) {
        int b1 = data[4] & 0x80;
        int b2 = data[4] & 0x40;
        // For example, byte 4 = 0x45 has bit 6 set and counts as fill data, while 0x25 sets
        // neither bit and does not.
        return b1 == 128
                || b2 == 64;
    }

    /**
     * 当需要初始化当前类所有的信息时调用此方法
     */
    public void reset() {
        ECGNormalParser.getInstance().reset();
        ECGFillParser.getInstance().reset();
        FileParser.getInstance().reset();
    }

    private static class ParserHolder {
        private static final Parser parser = new Parser();
    }
}
