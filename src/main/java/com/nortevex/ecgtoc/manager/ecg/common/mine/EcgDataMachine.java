/*
 * Buffers ECG frames received over BLE and appends their samples to the current monitoring order's
 * data file. Where frames were lost it inserts filler points, so the file's length keeps pace with
 * elapsed monitoring time. addEcgData runs under the instance lock and picks a path from the
 * order's device type and the frame's first byte: single channel "02", "07" or the isTer010New
 * device, or three channel "03". It reads the sequence number, estimates any gap from sequence,
 * time and file length, queues filler frames and then the received frame, and calls writeEcgData.
 * writeEcgData drains the shared queue into the file at the offset saved in the order, then stores
 * the new length, last sequence and last time back through OrderManager. resetData clears the
 * last-frame fields, so the next frame resumes from the sequence and time saved in the order.
 */
package com.nortevex.ecgtoc.manager.ecg.common.mine;

import android.util.Log;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One shared instance is reached through getInstance, and all frame state lives in its instance
 * fields.
 */
public class EcgDataMachine {
    public static final String TAG = "EcgDataMachine";
    /**
     * Created lazily by getInstance and never replaced, so all callers share one queue and one set
     * of last-frame fields.
     */
    static EcgDataMachine Instance = null;
    /**
     * Guards only the creation of the instance; frame handling locks on the instance itself.
     */
    static Object lock = new Object();
    /**
     * Order start time in epoch milliseconds, parsed from the order on the first frame that finds
     * one; -1 means not yet known. Elapsed monitoring time is measured from it.
     */
    long startTime = -1;

    long lastRecTime = -1;
    long lastRecCount = -1;
    /**
     * Sequence of the last accepted frame. It is -1 after resetData until a frame or the order's
     * saved sequence sets it. Gap padding advances it by the filler point count, and the next
     * accepted frame overwrites it.
     */
    int lastSeq = -1;
    /**
     * Channel type (1 to 3) of the last frame on the three-channel path. It is 0 after that path
     * resumes from a saved sequence; the other paths set it to 1 on resume.
     */
    int lastFrameType = -1;
    /**
     * Data time of the last accepted frame. Its difference to the next frame's time feeds loss
     * detection and spreads the filler timestamps.
     */
    long lastTime = -1;
    /**
     * Hex text of the previous frame, compared with the current one only to log repeated frames;
     * resetData leaves it as is.
     */
    String lastHexString = null;
    /**
     * Sequence of the last frame written to the file.
     */
    int printSeq = 0;
    /**
     * Frames waiting to be written: filled by addEcgData and drained by writeEcgData. The queue is
     * unbounded, so offer always succeeds.
     */
    private LinkedBlockingQueue<EcgFrameData> ecgReceivedQueue = new LinkedBlockingQueue<>();

    private long channel1SeqLoopTime = 0;

    private byte[] padEcgBytes = null;
    /**
     * Eight filler points, one frame's worth on the "07" and "03" paths. They replace the samples
     * of frames marked as filler and are the per-frame unit when a frame gap is turned into
     * points. Every frame that uses them shares this one array.
     */
    private int[] channel3PadPoints = {
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME};
    /**
     * Ten filler points, one single-channel "02" frame's worth, used the same way on that path.
     */
    private int[] channel1PadPoints = {
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME,
            BleDataUtil.LOST_COMMON_FRAME};
    /**
     * Shared filler array for each full 8000-point step of gap padding; its length comes from
     * BleDataUtil.
     */
    private int[] channelPerCountPadPoints = BleDataUtil.channelPerCountPadPoints;

    /**
     * 单例
     */
    public static EcgDataMachine getInstance() {
        // The unlocked test skips the lock once the instance exists. The second test inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (Instance == null) {
            synchronized (lock) {
                if (Instance == null) {
                    Instance = new EcgDataMachine();
                    Instance.channel1SeqLoopTime = 10240L;
                    Instance.padEcgBytes = CommonUtil.short2ByteArray2(BleDataUtil.LOST_COMMON_FRAME);
                }
            }
        }
        return Instance;
    }

    /**
     * Clears per-recording state, and frames still queued but not yet written are discarded. The
     * next frame then takes its start time from the order again and, with lastSeq at -1, resumes
     * from the order's saved sequence and time.
     */
    public void resetData() {
        startTime = -1;
        lastSeq = -1;
        lastFrameType = -1;
        lastTime = -1;
        printSeq = 0;
        ecgReceivedQueue.clear();
        lastRecTime = -1;
    }

    /**
     * Writes queued frames to the current order's ECG file and records progress in the order.
     * Writing starts at the order's saved lastWriteEcgFileLength, not at the file's end, and that
     * value is refreshed from the file size after each drain, so the order holds the next write
     * offset. When no branch applies the queue is left untouched. Exceptions are logged and not
     * rethrown.
     */
    private void writeEcgData() {
        // Same order lookup as addEcgData: the cached order first, otherwise OrderManager's, which
        // is then cached.
        OrderData curOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (curOrderData == null) {
            curOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(curOrderData);
        }
        String ecgFileName = OrderManager.getInstance().getEcgFilePath(curOrderData);
        RandomAccessFile fos = null;
        try {
            //保存数据文件
            if (curOrderData != null
                    && curOrderData.getStatus() == 1
                    && curOrderData.getDeviceTypeNo().equals("02") && !NortevexBleManager.isTer010New) {
                // "rw" creates the file when it is missing; seeking to the saved length makes each
                // drain continue right after the previous one.
                fos = new RandomAccessFile(ecgFileName, "rw");
                fos.seek(curOrderData.getLastWriteEcgFileLength());
                EcgFrameData tempData;
                // Each point goes out as two bytes in the order short2ByteArray returns them; the
                // cast to short keeps only the low 16 bits of each int point.
                while ((tempData = ecgReceivedQueue.poll()) != null) {
                    int curSeq = tempData.Seq;
                    byte[] bytes = new byte[(tempData.EcgPoint.length * 2)];
                    for (int i = 0; i < tempData.EcgPoint.length; i++) {
                        byte[] bs = CommonUtil.short2ByteArray((short) tempData.EcgPoint[i]);
                        bytes[2 * i] = bs[0];
                        bytes[2 * i + 1] = bs[1];
                    }
                    fos.write(bytes);
                    // The order's last sequence and time follow the last frame written, so
                    // addEcgData can resume gap detection from them after resetData.
                    curOrderData.setLastWriteDataSeq(tempData.Seq);
                    curOrderData.setLastWriteDataTime(tempData.DataTime);
                    int subSeq = curSeq - printSeq;
                    if (subSeq != 0) {
                        int b = 0;
                    }
                    printSeq = curSeq;
                }
                fos.close();
                // File duration at 250 bytes per second (125 points of 2 bytes); for example,
                // 25,000 bytes give 100,000 ms. It is only logged.
                long fileTotalTime = new File(ecgFileName).length() * 1000L / 250;
                Date monitorTime = new Date();
                Date fileTotalDate = new Date(monitorTime.getTime() + fileTotalTime);
                DebugLog.e(TAG, "appendEcgData FileLength===" + CommonUtil.getTimeDifference(monitorTime, fileTotalDate));
                // The saved length is read after close, so the next call seeks to the true end of
                // what was written.
                curOrderData.setLastWriteEcgFileLength(new File(ecgFileName).length());
                OrderManager.getInstance().updateOrderData(curOrderData);
                LocalApplication.getInstance().setCurrentOrderData(curOrderData);

            } else if (curOrderData != null
                    && curOrderData.getStatus() == 1
                    && curOrderData.getDeviceTypeNo().equals("07") || NortevexBleManager.isTer010New) {
                // Same layout as the single-channel branch, one 2-byte value per point.
                fos = new RandomAccessFile(ecgFileName, "rw");
                fos.seek(curOrderData.getLastWriteEcgFileLength());
                EcgFrameData tempData;
                while ((tempData = ecgReceivedQueue.poll()) != null) {
                    int curSeq = tempData.Seq;
                    byte[] bytes = new byte[(tempData.EcgPoint.length * 2)];
                    for (int i = 0; i < tempData.EcgPoint.length; i++) {
                        byte[] bs = CommonUtil.short2ByteArray((short) tempData.EcgPoint[i]);
                        bytes[2 * i] = bs[0];
                        bytes[2 * i + 1] = bs[1];
                    }
                    fos.write(bytes);
                    curOrderData.setLastWriteDataSeq(tempData.Seq);
                    curOrderData.setLastWriteDataTime(tempData.DataTime);
                    int subSeq = curSeq - printSeq;
                    if (subSeq != 0) {
                        int b = 0;
                    }
                    printSeq = curSeq;
                }
                fos.close();
                // 500 bytes per second here (250 points of 2 bytes), or 250 for the isTer010New
                // device; at 500, 50,000 bytes give 100,000 ms. It is only logged.
                long fileTotalTime = new File(ecgFileName).length() * 1000L / 500;
                if (NortevexBleManager.isTer010New)
                    fileTotalTime = new File(ecgFileName).length() * 1000L / 250;
                Date monitorTime = new Date();
                Date fileTotalDate;
                fileTotalDate = new Date(monitorTime.getTime() + fileTotalTime);
                DebugLog.e(TAG, "appendEcgData FileLength===" + CommonUtil.getTimeDifference(monitorTime, fileTotalDate));
                curOrderData.setLastWriteEcgFileLength(new File(ecgFileName).length());
                OrderManager.getInstance().updateOrderData(curOrderData);
                LocalApplication.getInstance().setCurrentOrderData(curOrderData);

            } else if (curOrderData != null
                    && curOrderData.getStatus() == 1
                    && curOrderData.getDeviceTypeNo().equals("03")) {
                // Three-channel file: each sample takes 6 bytes, written as channel 1, 2 and 3 in
                // that order.
                fos = new RandomAccessFile(ecgFileName, "rw");
                fos.seek(curOrderData.getLastWriteEcgFileLength());
                // Loops only while more than six frames are queued, so the peeks below never
                // return null and up to six frames always stay behind for the next call.
                while (ecgReceivedQueue.size() > 6) {
                    // With more than six frames queued this poll and the two peeks that follow
                    // cannot return null.
                    EcgFrameData tempData1 = ecgReceivedQueue.poll();
                    // A triple must start with a channel 1 frame. Any other frame at the head is
                    // dropped. A frame that does not continue the triple (type or Seq) stays in the
                    // queue, so it can start the next triple.
                    if (tempData1.FrameType != 1) {
                        Log.e(TAG, "通道数不连续");
                        continue;
                    } else {
                        EcgFrameData tempData2 = ecgReceivedQueue.peek();
                        // 只有通道 1 2 3 类型和序号都对应时才写入
                        if (tempData2.FrameType != 2 || tempData1.Seq != tempData2.Seq)
                            continue;
                        ecgReceivedQueue.poll();
                        EcgFrameData tempData3 = ecgReceivedQueue.peek();
                        if (tempData3.FrameType != 3 || tempData1.Seq != tempData3.Seq)
                            continue;
                        ecgReceivedQueue.poll();
                        int curSeq = tempData1.Seq;
                        // The sample count comes from the channel 1 frame, so the channel 2 and 3
                        // frames must hold at least as many points or indexing fails.
                        byte[] bytes = new byte[(tempData1.EcgPoint.length * 6)];
                        //  通道 1 2 3 依次保存
                        for (int i = 0; i < tempData1.EcgPoint.length; i++) {
                            short tempPoint1 = (short) tempData1.EcgPoint[i];
                            short tempPoint2 = (short) tempData2.EcgPoint[i];
                            short tempPoint3 = (short) tempData3.EcgPoint[i];
                            byte[] bs = CommonUtil.short2ByteArray(tempPoint1);
                            bytes[6 * i] = bs[0];
                            bytes[6 * i + 1] = bs[1];
                            bs = CommonUtil.short2ByteArray(tempPoint2);
                            bytes[6 * i + 2] = bs[0];
                            bytes[6 * i + 3] = bs[1];
                            bs = CommonUtil.short2ByteArray(tempPoint3);
                            bytes[6 * i + 4] = bs[0];
                            bytes[6 * i + 5] = bs[1];
                        }
                        fos.write(bytes);
                        curOrderData.setLastWriteDataSeq(curSeq);
                        curOrderData.setLastWriteDataTime(tempData1.DataTime);
                        int subSeq = curSeq - printSeq;
                        if (subSeq != 0) {
                            int b = 0;
                        }
                        printSeq = curSeq;
                    }
                }
                fos.close();
                // Duration from whole 6-byte samples at 125 per second; for example, 75,000 bytes
                // are 12,500 samples, 100,000 ms.
                long fileTotalTime = new File(ecgFileName).length() / 6 * 1000L / 125;
                Date monitorTime = new Date();
                Date fileTotalDate = new Date(monitorTime.getTime() + fileTotalTime);
                // Tests the offset saved before this drain; a value that is not a multiple of 6
                // means earlier writes did not end on a whole sample.
                if (curOrderData.getLastWriteEcgFileLength() % 6 != 0) {
                    DebugLog.e(TAG, "appendEcgData FileLength 异常写入");
                }
                DebugLog.e(TAG, "appendEcgData FileLength===" + CommonUtil.getTimeDifference(monitorTime, fileTotalDate));
                curOrderData.setLastWriteEcgFileLength(new File(ecgFileName).length());
                OrderManager.getInstance().updateOrderData(curOrderData);
                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
            }
        } catch (Exception e) {
            // Frames polled before the failure are not put back. If the failure comes before the
            // order is updated, the next call seeks to the same saved offset again.
            e.printStackTrace();
            DebugLog.e(TAG, "写入心电数据文件出现异常===\n" + e.getMessage());
            SDCardUtil.writeBleLog("写入心电数据文件出现异常===\n" + e.getMessage(), Constants.FRAME_LOST_SHORT_WRITE);
        } finally {
            // This close covers the exception path; on success the file was already closed above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Takes one raw BLE frame, pads any detected loss, queues the frame and writes. A frame is
     * ignored when there is no active order (status 1) or when device type and first byte match no
     * branch. It is also ignored when the file already runs two minutes or more ahead of elapsed
     * monitoring time. Exceptions, including those from frames too short to index, are logged and
     * the frame is lost.
     */
    public void addEcgData(EcgDataBean dataBean) {
        // All state changes and every writeEcgData call happen under this lock, so concurrent
        // callers are handled one frame at a time.
        synchronized (this) {
            try {
                OrderData curOrderData = LocalApplication.getInstance().getCurrentOrderData();
                if (curOrderData == null) {
                    curOrderData = OrderManager.getInstance().getCurOrderData();
                    LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                }

                // Taken once, then kept until resetData.
                if (curOrderData != null && startTime == -1) {
                    startTime = TimeUtils.string2Milliseconds(curOrderData.getStartTime());
                    SDCardUtil.writeBleLog("设置监测单开始时间=== " + startTime + ";" + curOrderData.getStartTime(), Constants.FRAME_LOST_SHORT_WRITE);
                }
                // Once TER010_MONITOR_MAX_TIME has passed since startTime, the start time is read
                // again from the current order on every frame; for an unchanged order the value
                // stays the same.
                if (startTime != -1 && (System.currentTimeMillis() - startTime) >= Constants.TER010_MONITOR_MAX_TIME) {
                    startTime = TimeUtils.string2Milliseconds(curOrderData.getStartTime());
                    SDCardUtil.writeBleLog("重新设置监测单开始时间=== " + startTime + ";" + curOrderData.getStartTime(), Constants.FRAME_LOST_SHORT_WRITE);
                }
                // Hex of the whole frame, used only to log a repeated frame.
                String curHexString = BleDataUtil.bytesToHexString(dataBean.getFrameData());
                // First byte as two upper-case hex digits. The first digit selects the channel:
                // "8" for channel 1, "9" for 2, "A" for 3. A second digit of "0" marks a frame
                // with real samples; any other second digit marks a filler frame.
                String digitalFrame = String.format("%02X", dataBean.getFrameData()[0]).toUpperCase().trim();
                //单通道解析处理
                if (curOrderData != null && curOrderData.getStatus() == 1 && curOrderData.getDeviceTypeNo().equals("02") && digitalFrame.startsWith("8") && !NortevexBleManager.isTer010New) {
                    String ecgFileName = OrderManager.getInstance().getEcgFilePath(curOrderData);
                    File fileEcgNow = new File(ecgFileName);
                    // Same 250 bytes per second as writeEcgData; for example, 60,000 bytes give
                    // 240,000 ms.
                    long fileTotalTime = fileEcgNow.length() * 1000L / 250;
                    long monitorTime = System.currentTimeMillis() - startTime;
                    long delayTime = fileTotalTime - monitorTime;
                    DebugLog.e(TAG, "fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);
                    // For example, a 240,000 ms file against 100,000 ms of monitoring gives
                    // 140,000, so the frame is dropped before any state changes.
                    if (delayTime >= 120000L) {
                        DebugLog.e(TAG, "文件时长超过监测时长2分钟：fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);
                        return;
                    }

                    // On this path the sequence is byte 1 of the frame.
                    int curSeq = BleDataUtil.byteToInt(dataBean.getFrameData()[1]);
                    Log.e(TAG, " addEcgData " + curSeq + " " + dataBean.getDataTime() + " " + dataBean.toString());
                    long curTime = dataBean.getDataTime();
                    int[] curEcgArray;
                    boolean padEcg = true;
                    if (digitalFrame.startsWith("80"))
                        padEcg = false;
                    curEcgArray = BleDataUtil.getSingleECGData(dataBean.getFrameData());
                    // Filler frames are still parsed, then replaced by ten filler points, so their
                    // own bytes never reach the file.
                    if (padEcg)
                        curEcgArray = channel1PadPoints;
                    // Resuming from the saved sequence and time lets a gap across resetData still
                    // be measured.
                    if (lastSeq < 0 && curOrderData.getLastWriteDataSeq() != null) {
                        lastSeq = curOrderData.getLastWriteDataSeq();
                        lastTime = curOrderData.getLastWriteDataTime();
                        lastFrameType = 1;
                    }
                    int interval = 0;
                    // With no previous or saved sequence, the frame is queued without any gap
                    // check.
                    if (lastSeq >= 0) {
                        long timeSub = dataBean.getDataTime() - lastTime;
                        // Repeats and non-increasing times are only logged; the frame is still
                        // processed.
                        if (((lastHexString != null) && curHexString.equals(lastHexString)) || timeSub <= 0) {
                            Log.e(TAG, " addEcgData 数据异常" + lastHexString + " " + curHexString);
                            SDCardUtil.writeBleLog(" addEcgData 数据异常" + lastHexString + " " + curHexString, Constants.FRAME_LOST_SHORT_WRITE);
                        }
                        if (curSeq % 2 == 1) {
                            Log.e(TAG, " addEcgData 数据异常2=== " + curHexString);
                            SDCardUtil.writeBleLog(" addEcgData 数据异常2=== " + curHexString, Constants.FRAME_WRONG_SHORT_WRITE);
                        }
                        // 序号每帧加2，超过255后回绕
                        if (curSeq > lastSeq) {
                            // Frames missing between the two sequences; for example, last 10 and
                            // current 16 give 6/2 - 1 = 2.
                            interval = (curSeq - lastSeq) / 2 - 1;
                        } else if (curSeq >= lastSeq) {
                            // Equal sequences count as no gap.
                            interval = 0;
                        } else {
                            // Wrap-around: last 250 and current 4 give (4 + 256 - 250)/2 - 1 = 4
                            // missing frames.
                            interval = (curSeq + 256 - lastSeq) / 2 - 1;
                        }
                        if (interval > 0) {
                            Log.e(TAG, " addEcgData 实际丢帧统计===" + lastSeq + " " + curSeq + " " + interval + " " + lastHexString + " " + curHexString);
                            SDCardUtil.writeBleLog(" addEcgData 实际丢帧统计===" + lastSeq + " " + curSeq + " " + interval + " " + timeSub + " " + lastHexString + " " + curHexString, Constants.FRAME_LOST_ACTIUAL_SHORT_WRITE);
                        }
                        // A saved length of zero is taken as no offset yet. The current file size
                        // becomes the offset, so later writes follow the data already in the file.
                        if (curOrderData != null && curOrderData.getLastWriteEcgFileLength() == 0) {
                            curOrderData.setLastWriteEcgFileLength(fileEcgNow.length());
                            OrderManager.getInstance().updateOrderData(curOrderData);
                            LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                        }
                        // 按监测时长与已写入文件时长之差（留3秒余量）估算缺少的点数
                        long realData1 = System.currentTimeMillis() - startTime - curOrderData.getLastWriteEcgFileLength() * 1000L / 250;
                        // Whole seconds of shortfall times 125 points. Take 100,000 ms elapsed and
                        // 20,000 bytes saved (80,000 ms). That gives realData1 = 20,000, and after
                        // the 3,000 ms margin 17 seconds, so maxCount = 2,125. A file ahead of the
                        // clock gives a negative count.
                        int maxCount = (int) (((realData1 - 3000) / 1000) * 125);
                        // A large gap or an estimated shortfall of more than 5 points switches to
                        // the wall-clock estimate. Otherwise the frame count is turned into points,
                        // one frame's length per missing frame.
                        if (interval > 5 || timeSub > 3000L || maxCount > 5) {
                            SDCardUtil.writeBleLog("addEcgData 丢帧了1 " + interval + " " + timeSub + " " + lastTime + " " + dataBean.getDataTime() + " " + curOrderData.getLastWriteEcgFileLength(), Constants.FRAME_LOST_SHORT_WRITE);
                            int queuePointCount = 0;
                            if (ecgReceivedQueue != null && ecgReceivedQueue.size() > 0) {
                                Iterator it = ecgReceivedQueue.iterator();
                                while (it.hasNext()) {
                                    EcgFrameData tempData = (EcgFrameData) it.next();
                                    queuePointCount += tempData.EcgPoint.length;
                                }
                            }
                            // Points still queued count as already written; for example, 2,125
                            // estimated with 30 queued leaves 2,095 filler points. A negative
                            // result means no padding, and a filler frame is then dropped below.
                            interval = maxCount - queuePointCount;
                        } else {
                            // Missing frames to points; for example, 2 frames give 20 points.
                            interval = interval * channel1PadPoints.length;
                        }
                        if (interval > 0) {
                            Log.e(TAG, "addEcgData 丢帧了2 " + lastSeq + " " + curSeq + " " + interval + " " + lastHexString + " " + curHexString);
                            //补帧操作
                            long beginPadTime = System.currentTimeMillis();
                            SDCardUtil.writeBleLog("addEcgData 丢帧了2 " + lastSeq + " " + curSeq + " " + interval + " " + lastHexString + " " + curHexString, Constants.FRAME_LOST_SHORT_WRITE);
                            SDCardUtil.writeBleLog("System.currentTimeMillis() startTime  currentOrderData.getLastWriteEcgFileLength() ecgReceivedQueue.size() maxCount " + System.currentTimeMillis() + " " + startTime + " " + curOrderData.getLastWriteEcgFileLength() + " " + ecgReceivedQueue.size() + " " + maxCount, Constants.FRAME_LOST_SHORT_WRITE);

                            SDCardUtil.writeBleLog("开始补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_SHORT_WRITE);
                            DebugLog.e("开始补帧==时间==" + beginPadTime + "," + TimeUtils.getCurTimeString() + "," + channelPerCountPadPoints.length);
                            // Filler is queued as full 8000-point frames of the shared array, then
                            // one frame with the remainder. Each frame is written before the next
                            // is queued.
                            int padStep = 8000;
                            int loopCount = interval / padStep;
                            int loopModCount = interval % padStep;
                            // Milliseconds per filler point, spread over timeSub. Integer division
                            // gives 0 when timeSub is smaller than the point count, and a negative
                            // value when timeSub is negative.
                            long timeInterval = timeSub / interval;
                            // For example, 2,095 points means no full step and one frame of 2,095
                            // filler points; 20,000 points means two full steps and then 4,000.
                            if (loopCount == 0) {
                                // Sequence and time advance by points, not frames. They only label
                                // filler frames and are replaced by the current frame's values
                                // afterwards.
                                lastSeq += interval;
                                lastTime += interval * timeInterval;
                                int[] padPoints = new int[loopModCount];
                                for (int m = 0; m < loopModCount; m++) {
                                    padPoints[m] = BleDataUtil.LOST_COMMON_FRAME;
                                }
                                ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));
                                writeEcgData();
                            } else {
                                int[] padPoints;
                                for (int m = 0; m < loopCount; m++) {
                                    lastSeq += padStep;
                                    lastTime += padStep * timeInterval;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime));
                                    writeEcgData();
                                }
                                lastSeq += (loopModCount);
                                lastTime += loopModCount * timeInterval;
                                padPoints = new int[loopModCount];
                                for (int m = 0; m < loopModCount; m++) {
                                    padPoints[m] = BleDataUtil.LOST_COMMON_FRAME;
                                }
                                ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));
                                writeEcgData();
                            }
                            SDCardUtil.writeBleLog("结束补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_SHORT_WRITE);
                            DebugLog.e("结束补帧==时间==" + (System.currentTimeMillis() - beginPadTime) + "" + "ms," + TimeUtils.getCurTimeString());
                        }
                    }
                    // The current frame becomes the reference for the next gap check even when it
                    // is dropped below.
                    lastSeq = curSeq;
                    lastTime = curTime;
                    lastHexString = curHexString;

                    // Only a filler frame is dropped, and only when the clock estimate came out
                    // negative; frames with real samples are always queued.
                    if (!(interval < 0 && padEcg)) {
                        ecgReceivedQueue.offer(new EcgFrameData(curSeq, curEcgArray, curTime));
                    } else
                        Log.e(TAG, " addEcgData 丢弃 " + lastHexString);
                    // Called even when nothing was queued, so earlier frames still drain.
                    writeEcgData();
                }
                // 07设备或新版TER010解析处理
                else if (curOrderData != null && curOrderData.getStatus() == 1 && (curOrderData.getDeviceTypeNo().equals("07") || NortevexBleManager.isTer010New) && digitalFrame.startsWith("8")) {
                    // isTer010New stands in for the "07" device type only; the order checks and
                    // the "8" frame test still apply.
                    String ecgFileName = OrderManager.getInstance().getEcgFilePath(curOrderData);
                    File fileEcgNow = new File(ecgFileName);
                    // 500 bytes per second (250 points of 2 bytes) for the "07" device, 250 for
                    // the isTer010New device; at 500, 100,000 bytes give 200,000 ms.
                    long fileTotalTime = fileEcgNow.length() * 1000L / 500;
                    if (NortevexBleManager.isTer010New)
                        fileTotalTime = fileEcgNow.length() * 1000L / 250;
                    long monitorTime = System.currentTimeMillis() - startTime;
                    long delayTime = fileTotalTime - monitorTime;
                    DebugLog.e(TAG, "fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);
                    if (delayTime >= 120000L) {
                        DebugLog.e(TAG, "文件时长超过监测时长2分钟：fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);
                        return;
                    }

                    // The sequence is built from bytes 1 to 3, placed after a zero byte to form a
                    // four-byte value.
                    int curSeq = BleDataUtil.bytes2Int(new byte[]{0x00, dataBean.getFrameData()[1], dataBean.getFrameData()[2], dataBean.getFrameData()[3]});
                    Log.e(TAG, " addEcgData " + curSeq + " " + dataBean.getDataTime() + " " + dataBean.toString());
                    long curTime = dataBean.getDataTime();
                    int[] curEcgArray;
                    boolean padEcg = true;
                    if (digitalFrame.startsWith("80"))
                        padEcg = false;
                    curEcgArray = BleDataUtil.getECGData(dataBean.getFrameData());
                    // Filler frames become eight filler points.
                    if (padEcg)
                        curEcgArray = channel3PadPoints;
                    if (lastSeq < 0 && curOrderData.getLastWriteDataSeq() != null) {
                        lastSeq = curOrderData.getLastWriteDataSeq();
                        lastTime = curOrderData.getLastWriteDataTime();
                        lastFrameType = 1;
                    }
                    int interval = 0;
                    if (lastSeq >= 0) {
                        long timeSub = dataBean.getDataTime() - lastTime;
                        if (((lastHexString != null) && curHexString.equals(lastHexString)) || timeSub <= 0) {
                            Log.e(TAG, " addEcgData 数据异常" + lastHexString + " " + curHexString);
                            SDCardUtil.writeBleLog(" addEcgData 数据异常" + lastHexString + " " + curHexString, Constants.FRAME_LOST_SHORT_WRITE);
                        }
                        // Here the sequence grows by 1 per frame: last 100 and current 103 give 2
                        // missing frames. An equal or smaller sequence counts as one missing
                        // frame.
                        if (curSeq > lastSeq)
                            interval = curSeq - lastSeq - 1;
                        else
                            interval = 1;
                        if (curOrderData != null && curOrderData.getLastWriteEcgFileLength() == 0) {
                            curOrderData.setLastWriteEcgFileLength(fileEcgNow.length());
                            OrderManager.getInstance().updateOrderData(curOrderData);
                            LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                        }
                        // 按监测时长与已写入文件时长之差（留3秒余量）估算缺少的点数
                        long padDelay = 3000;
                        long realData1 = System.currentTimeMillis() - startTime - curOrderData.getLastWriteEcgFileLength() * 1000L / 500;
                        // 250 points per second for the "07" device. For example, 100,000 ms
                        // elapsed with 40,000 bytes saved (80,000 ms) leaves 17 seconds after the
                        // margin, so 4,250 points.
                        int maxCount = (int) (((realData1 - padDelay) / 1000) * 250);
                        // The isTer010New device uses 250 bytes and 125 points per second instead,
                        // the single-channel rates.
                        if (NortevexBleManager.isTer010New)
                            maxCount = (int) (((System.currentTimeMillis() - startTime - curOrderData.getLastWriteEcgFileLength() * 1000L / 250 - padDelay) / 1000) * 125);
                        // Unlike the single-channel path, a positive maxCount alone does not
                        // switch to the clock estimate. Only more than 5 missing frames or over
                        // 3,000 ms between frame times do.
                        if (interval > 5 || timeSub > 3000L) {
                            SDCardUtil.writeBleLog("addEcgData 丢帧了1 " + interval + " " + timeSub + " " + lastTime + " " + dataBean.getDataTime() + " " + curOrderData.getLastWriteEcgFileLength(), Constants.FRAME_LOST_SHORT_WRITE);
                            int queuePointCount = 0;
                            if (ecgReceivedQueue != null && ecgReceivedQueue.size() > 0) {
                                Iterator it = ecgReceivedQueue.iterator();
                                while (it.hasNext()) {
                                    EcgFrameData tempData = (EcgFrameData) it.next();
                                    queuePointCount += tempData.EcgPoint.length;
                                }
                            }
                            interval = maxCount - queuePointCount;
                        } else {
                            // Missing frames to points; for example, 2 frames give 16 points.
                            interval = interval * channel3PadPoints.length;
                        }
                        if (interval > 0) {
                            Log.e(TAG, " addEcgData 丢帧了 " + lastSeq + " " + curSeq + " " + interval + " " + lastHexString + " " + curHexString);
                            SDCardUtil.writeBleLog("System.currentTimeMillis() startTime  currentOrderData.getLastWriteEcgFileLength() ecgReceivedQueue.size() maxCount" + System.currentTimeMillis() + " " + startTime + " " + curOrderData.getLastWriteEcgFileLength() + " " + ecgReceivedQueue.size() + " " + maxCount, Constants.FRAME_LOST_SHORT_WRITE);
                            //补帧操作
                            long beginPadTime = System.currentTimeMillis();

                            SDCardUtil.writeBleLog("开始补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_SHORT_WRITE);
                            DebugLog.e("开始补帧==时间==" + beginPadTime + "," + TimeUtils.getCurTimeString() + "," + channelPerCountPadPoints.length);
                            // Same stepping as the single-channel path: full 8000-point frames,
                            // then the remainder, each written at once.
                            int padStep = 8000;
                            int loopCount = interval / padStep;
                            int loopModCount = interval % padStep;
                            long timeInterval = timeSub / interval;
                            if (loopCount == 0) {
                                lastSeq += interval;
                                lastTime += interval * timeInterval;
                                int[] padPoints = new int[loopModCount];
                                for (int m = 0; m < loopModCount; m++) {
                                    padPoints[m] = BleDataUtil.LOST_COMMON_FRAME;
                                }
                                ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));
                                writeEcgData();
                            } else {
                                int[] padPoints;
                                for (int m = 0; m < loopCount; m++) {
                                    lastSeq += padStep;
                                    lastTime += padStep * timeInterval;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime));
                                    writeEcgData();
                                }
                                lastSeq += (loopModCount);
                                lastTime += loopModCount * timeInterval;
                                padPoints = new int[loopModCount];
                                for (int m = 0; m < loopModCount; m++) {
                                    padPoints[m] = BleDataUtil.LOST_COMMON_FRAME;
                                }
                                ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));
                                writeEcgData();
                            }
                            SDCardUtil.writeBleLog("结束补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_SHORT_WRITE);
                            DebugLog.e("结束补帧==时间==" + (System.currentTimeMillis() - beginPadTime) + "" + "ms," + TimeUtils.getCurTimeString());
                        }
                    }
                    lastSeq = curSeq;
                    lastTime = curTime;
                    lastHexString = curHexString;

                    // As on the single-channel path, only a filler frame with a negative estimate
                    // is dropped.
                    if (!(interval < 0 && padEcg)) {
                        ecgReceivedQueue.offer(new EcgFrameData(curSeq, curEcgArray, curTime));
                    } else
                        Log.e(TAG, " addEcgData 丢弃 " + lastHexString);
                    writeEcgData();
                }
                //三通道解析处理
                else if (curOrderData != null && curOrderData.getStatus() == 1 && curOrderData.getDeviceTypeNo().equals("03") && (digitalFrame.startsWith("8") || digitalFrame.startsWith("9") || digitalFrame.startsWith("A"))) {
                    String ecgFileName = OrderManager.getInstance().getEcgFilePath(curOrderData);
                    File fileEcgNow = new File(ecgFileName);
                    // 6-byte samples at 125 per second; for example, 150,000 bytes are 25,000
                    // samples, 200,000 ms.
                    long fileTotalTime = fileEcgNow.length() / 6 * 1000L / 125;
                    long monitorTime = System.currentTimeMillis() - startTime;
                    long delayTime = fileTotalTime - monitorTime;
                    DebugLog.e(TAG, "fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);
                    if (delayTime >= 120000L) {
                        DebugLog.e(TAG, "文件时长超过监测时长2分钟：fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);
                        return;
                    }

                    // The sequence is built from bytes 1 to 3. The channel 1, 2 and 3 frames of
                    // one sample block carry the same value, which writeEcgData relies on to match
                    // them.
                    int curSeq = BleDataUtil.bytes2Int(new byte[]{0x00, dataBean.getFrameData()[1], dataBean.getFrameData()[2], dataBean.getFrameData()[3]});
                    int frameType;
                    if (digitalFrame.startsWith("8"))
                        frameType = 1;
                    else if (digitalFrame.startsWith("9"))
                        frameType = 2;
                    else if (digitalFrame.startsWith("A"))
                        frameType = 3;
                    else
                        frameType = 1;
                    Log.e(TAG, "addEcgData " + curSeq + " " + frameType + " " + dataBean.getDataTime());
                    long curTime = dataBean.getDataTime();
                    // Filler frames keep eight filler points; only frames starting 80, 90 or A0
                    // are parsed.
                    int[] curEcgArray = channel3PadPoints;
                    if (digitalFrame.startsWith("80") || digitalFrame.startsWith("90") || digitalFrame.startsWith("A0"))
                        curEcgArray = BleDataUtil.getECGData(dataBean.getFrameData());
                    if (lastSeq < 0 && curOrderData.getLastWriteDataSeq() != null) {
                        lastSeq = curOrderData.getLastWriteDataSeq();
                        lastTime = curOrderData.getLastWriteDataTime();
                        // 0, as no channel type has been seen since resuming.
                        lastFrameType = 0;
                    }
                    if (lastSeq >= 0) {
                        // 按监测时长与已写入文件时长之差（留3秒余量）估算三个通道共缺少的点数
                        long realData1 = System.currentTimeMillis() - startTime - curOrderData.getLastWriteEcgFileLength() / 6 * 1000L / 125 - 3000;
                        // Points for all three channels together, with the 3,000 ms margin already
                        // subtracted. For example, 100,000 ms elapsed and 60,000 bytes saved
                        // (10,000 samples, 80,000 ms) give 17,000 ms, so 17 × 125 × 3 = 6,375.
                        int maxCount = (int) (((realData1) / 1000) * 125) * 3;

                        // Consecutive frames normally differ by 0 (next channel of the same block)
                        // or 1 (next block). Any other difference counts as loss, and its size
                        // comes from the clock estimate, not from the sequence.
                        int interval = curSeq - lastSeq;
                        if (interval > 1 || interval < 0) {
                            if (curOrderData != null && curOrderData.getLastWriteEcgFileLength() == 0) {
                                curOrderData.setLastWriteEcgFileLength(fileEcgNow.length());
                                OrderManager.getInstance().updateOrderData(curOrderData);
                                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                            }
                            // Queued points of every channel are subtracted, matching maxCount's
                            // three-channel total.
                            int queuePointCount = 0;
                            if (ecgReceivedQueue != null && ecgReceivedQueue.size() > 0) {
                                Iterator it = ecgReceivedQueue.iterator();
                                while (it.hasNext()) {
                                    EcgFrameData tempData = (EcgFrameData) it.next();
                                    queuePointCount += tempData.EcgPoint.length;
                                }
                            }
                            interval = maxCount - queuePointCount;
                            long timeSub = dataBean.getDataTime() - lastTime;
                            if (interval > 0) {
                                Log.e(TAG, "addEcgData 丢帧了 " + lastSeq + " " + curSeq + " " + interval + " " + lastFrameType + " " + frameType);
                                SDCardUtil.writeBleLog("addEcgData 丢帧了 " + lastSeq + " " + curSeq + " " + interval + " " + lastFrameType + " " + frameType, Constants.FRAME_LOST_SHORT_WRITE);
                                SDCardUtil.writeBleLog("addEcgData 丢帧了2 startTime maxCount queuePointCount (maxCount - queuePointCount) currentOrderData.getLastWriteEcgFileLength()==" + startTime + " " + maxCount + " " + queuePointCount + " " + (maxCount - queuePointCount) + " " + curOrderData.getLastWriteEcgFileLength(), Constants.FRAME_LOST_SHORT_WRITE);
                            }
                            // Counts the filler frames queued so far; each frame's type is
                            // offtypeFrame % 3 + 1.
                            int offtypeFrame = 0;
                            int offTypeInterval = interval / 3;
                            // Rounded down to a multiple of 3 so every channel gets the same
                            // count; 6,375 - 48 = 6,327 stays 6,327 and gives 2,109 per channel.
                            offTypeInterval = offTypeInterval * 3;
                            if (offTypeInterval >= 3) {
                                //补帧操作
                                long beginPadTime = System.currentTimeMillis();
                                DebugLog.e("开始补帧==时间==" + beginPadTime + "," + TimeUtils.getCurTimeString());
                                SDCardUtil.writeBleLog("开始补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_SHORT_WRITE);
                                // Samples per channel; each filler frame below carries this many
                                // points, split into 8000-point steps.
                                int padCount = offTypeInterval / 3;
                                int padStep = 8000;
                                int loopModCount = padCount % padStep;
                                int loopCount = padCount / padStep;
                                // Milliseconds per sample, spread over the time since the last
                                // frame.
                                long timeInterval = timeSub / padCount;
                                //补足帧数
                                if (loopCount == 0) {
                                    // Sequence advances by samples, not blocks; it only labels the
                                    // filler and is replaced by the current frame's sequence
                                    // afterwards.
                                    lastSeq += padCount;
                                    lastTime += padCount * timeInterval;
                                    int[] padPoints = new int[loopModCount];
                                    for (int m = 0; m < loopModCount; m++) {
                                        padPoints[m] = BleDataUtil.LOST_COMMON_FRAME;
                                    }
                                    // Pad frame types always run 1, 2, 3, which is the order
                                    // writeEcgData needs to pair them. All three frames share one
                                    // padPoints array.
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, (offtypeFrame % 3 + 1)));
                                    offtypeFrame++;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, (offtypeFrame % 3 + 1)));
                                    offtypeFrame++;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, (offtypeFrame % 3 + 1)));
                                    offtypeFrame++;
                                    // writeEcgData only drains while more than six frames are
                                    // queued, so the last filler triples may stay queued until
                                    // later frames arrive.
                                    writeEcgData();
                                } else {
                                    int[] padPoints;
                                    // Each full step queues one triple built on the shared
                                    // 8000-point array.
                                    for (int m = 0; m < loopCount; m++) {
                                        lastSeq += padStep;
                                        lastTime += padStep * timeInterval;
                                        ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime, (offtypeFrame % 3 + 1)));
                                        offtypeFrame++;
                                        ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime, (offtypeFrame % 3 + 1)));
                                        offtypeFrame++;
                                        ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime, (offtypeFrame % 3 + 1)));
                                        offtypeFrame++;
                                        writeEcgData();
                                    }

                                    lastSeq += loopModCount;
                                    lastTime += loopModCount * timeInterval;
                                    padPoints = new int[loopModCount];
                                    for (int m = 0; m < loopModCount; m++) {
                                        padPoints[m] = BleDataUtil.LOST_COMMON_FRAME;
                                    }
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, (offtypeFrame % 3 + 1)));
                                    offtypeFrame++;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, (offtypeFrame % 3 + 1)));
                                    offtypeFrame++;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, (offtypeFrame % 3 + 1)));
                                    offtypeFrame++;
                                    writeEcgData();
                                }
                                DebugLog.e("结束补帧==时间==" + (System.currentTimeMillis() - beginPadTime) + "" + "ms," + TimeUtils.getCurTimeString());
                                SDCardUtil.writeBleLog("结束补帧==时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_SHORT_WRITE);
                                DebugLog.e(TAG, "addEcgData 补帧完毕 -1 " + curSeq + " " + interval + " " + offtypeFrame + " " + frameType);
                            }
                        }
                    }

                    // The current frame becomes the reference for the next gap check;
                    // lastFrameType is recorded, but the gap test reads only the sequence.
                    lastSeq = curSeq;
                    lastTime = curTime;
                    lastFrameType = frameType;

                    // Queued with its channel type so writeEcgData can match it into a triple with
                    // the same sequence.
                    ecgReceivedQueue.offer(new EcgFrameData(curSeq, curEcgArray, curTime, lastFrameType));

                    writeEcgData();
                }
            } catch (Exception e) {
                // The frame is lost, and the last-frame fields keep whatever values they reached
                // before the failure.
                e.printStackTrace();
                DebugLog.e("缓存心电数据文件出现异常===\n" + e.getMessage());
                SDCardUtil.writeBleLog("缓存心电数据文件出现异常===\n" + e.getMessage(), Constants.FRAME_LOST_SHORT_WRITE);
            }
        }
    }

    /**
     * One queued block of points with its sequence, data time and, on the three-channel path, its
     * channel type. It holds the points array by reference, so filler frames share arrays.
     */
    public class EcgFrameData {
        public int[] EcgPoint;
        public int Seq;
        public long DataTime;
        /**
         * 1 to 3 on the three-channel path; frames from the three-argument constructor keep 0, and
         * only the "03" branch of writeEcgData reads it.
         */
        public int FrameType;

        public EcgFrameData(int seq, int[] ecgPoint, long dataTime) {
            Seq = seq;
            EcgPoint = ecgPoint;
            DataTime = dataTime;
        }

        public EcgFrameData(int seq, int[] ecgPoint, long dataTime, int frameType) {
            Seq = seq;
            EcgPoint = ecgPoint;
            DataTime = dataTime;
            FrameType = frameType;
        }
    }
}
