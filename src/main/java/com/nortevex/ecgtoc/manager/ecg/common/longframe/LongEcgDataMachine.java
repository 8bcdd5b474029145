/*
 * Turns incoming ECG frames into an append-only binary sample file for the current monitoring
 * order. addEcgData checks each frame's header and the order's status, decodes the sample points
 * and compares the frame's sequence number with the one it expected. Where points are missing, it
 * queues blocks of filler points before queuing the frame itself. writeEcgData then drains the
 * shared queue into the order's file and saves the file length and the last sequence and time on
 * the order, so a later session can resume from them. The sequence fields persist between calls
 * until resetData runs. resetData and resetToFillEcgData clear that state before a new session.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.ToFillEcgData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sequence and timing fields are plain instance fields with no locking, so callers should feed
 * addEcgData and the reset methods from one thread at a time.
 */
public class LongEcgDataMachine{

    /**
     * Lazily created singleton returned by getInstance.
     */
    static LongEcgDataMachine Instance = null;

    /**
     * Monitor used only to guard creation of the singleton.
     */
    static Object lock = new Object();

    /**
     * Checks for null once without the lock so later calls skip synchronization. The second check
     * inside the lock stops a thread that waited on the lock from replacing an instance another
     * thread has just created.
     */
    public static LongEcgDataMachine getInstance() {
        if (Instance == null) {
            synchronized (lock) {
                if (Instance == null)
                    Instance = new LongEcgDataMachine();
            }
        }
        return Instance;
    }

    public static final String TAG = "LongEcgDataMachine";

    /**
     * Hex text of the last frame that was queued. A new frame with identical text is only logged
     * as abnormal; it is still processed.
     */
    private String  lastHexString = null;
    /**
     * Next sequence number expected on a frame. It is seeded from the order on resume or from the
     * first frame, then set to current sequence plus the frame's point count after each frame. A
     * value of -1 means no frame has been seen yet.
     */
    private int     next08Seq = -1;
    /**
     * Seeded together with next08Seq when a three-channel session resumes, and reset to -1 by
     * resetData.
     */
    private int     next09Seq = -1;
    /**
     * Seeded together with next08Seq when a three-channel session resumes, and reset to -1 by
     * resetData.
     */
    private int     next0aSeq = -1;

    /**
     * Sequence of the last frame handled, or -1 before any data. While filler is built it is
     * advanced past the filler so the filler blocks get sequence numbers.
     */
    private int     lastSeq = -1;
    /**
     * Channel number (1 to 3) of the last three-channel frame, or 0 after a resume. It decides
     * which channel the filler groups start with.
     */
    private int     lastFrameType = -1;
    /**
     * Time of the last frame. Filler blocks get times spread between this value and the new
     * frame's time.
     */
    private long    lastTime = -1;

    /**
     * Holds the sequence of the most recently written block; writeEcgData updates it after each
     * write.
     */
    private int     printSeq = 0;

    /**
     * One queued block of sample points tagged with a sequence number and a time. For
     * three-channel data it also carries the channel number 1, 2 or 3.
     */
    public class EcgFrameData {
        /**
         * Three-argument form leaves FrameType at 0, which the three-channel writer would drop, so
         * it is only used for single-channel data.
         */
        public EcgFrameData(int seq, int[] ecgPoint, long datatime){
            this.Seq = seq;
            this.EcgPoint = ecgPoint;
            this.DataTime = datatime;
        }

        /**
         * Used for three-channel frames and their filler, where FrameType must be 1, 2 or 3 for
         * writeEcgData to pair them.
         */
        public EcgFrameData(int seq, int[] ecgPoint, long datatime, int frameType){
            this.Seq = seq;
            this.EcgPoint = ecgPoint;
            this.DataTime = datatime;
            this.FrameType = frameType;
        }

        public int Seq;
        public int[] EcgPoint;
        public long DataTime;
        public int FrameType;
    }

    /**
     * addEcgData offers to this queue and calls writeEcgData right away, which drains it.
     * Single-channel writes empty it completely; three-channel writes leave up to three entries
     * behind for the next call.
     */
    private LinkedBlockingQueue<EcgFrameData> ecgReceivedQueue = new LinkedBlockingQueue<>();

    /**
     * After this call the next frame either reseeds sequence and time from the order's saved last
     * write, or takes its own sequence as the expected one if the order has none. startTime is
     * reloaded from the order on the next frame.
     */
    public void resetData() {

        startTime = -1;

        lastSeq = -1;
        lastFrameType = -1;
        lastTime = -1;

        printSeq = 0;

        ecgReceivedQueue.clear();

        lastRecTime = -1;

        lastHexString = null;
        next08Seq = -1;
        next09Seq = -1;
        next0aSeq = -1;
    }

    /**
     * Clears the raw backfill frames collected by addEcgData and the counters kept for them.
     */
    public void resetToFillEcgData() {

        toFillNewEcgReceivedQueue.clear();

        totalReceiveToFillCount = 0;

        nextToFill08Seq = -1;
        nextToFill09Seq = -1;
        nextToFill0aSeq = -1;
    }

    /**
     * Drains ecgReceivedQueue into the order's ECG file using one of three layouts chosen by
     * device model. The order's saved file length, last sequence and last time are then updated so
     * the next call and a resumed session carry on from them. Nothing is written unless the
     * order's status is 1, except in the second branch when isTer010New is set.
     */
    private void writeEcgData() {
        // Falls back to the order stored by OrderManager and caches it, so later calls read it
        // from memory.
        OrderData curOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (curOrderData == null) {
            curOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(curOrderData);
        }
        String ecgPath = OrderManager.getInstance().getEcgFilePath(curOrderData);
        RandomAccessFile rf = null;
        try{
            // First branch: points are appended at the saved file length, so the file layout does
            // not depend on sequence numbers.
            if (curOrderData != null && curOrderData.getStatus() == 1 && curOrderData.getDeviceModelNo().equals("TER010") && !NortevexBleManager.isTer010New) {
                String filePath = ecgPath;
                rf = new RandomAccessFile(filePath, "rw");
                rf.seek(curOrderData.getLastWriteEcgFileLength());
                EcgFrameData ecgFrameData;
                // Drains every queued block. Each point becomes two bytes in the order set by
                // short2ByteArray.
                while ((ecgFrameData = ecgReceivedQueue.poll()) != null) {
                    int seq = ecgFrameData.Seq;

                    int[] ecgPoint = ecgFrameData.EcgPoint;

                    // 每个采样点转化为2个字节，写入到文件中
                    byte[] writeBuf = new byte[ecgPoint.length * 2];
                    for (int j = 0; j < ecgPoint.length; j++) {

                        int ecgPointData = ecgPoint[j];

                        byte[] bb = CommonUtil.short2ByteArray((short) ecgPointData);

                        writeBuf[j * 2] = bb[0];
                        writeBuf[j * 2 + 1] = bb[1];
                    }
                    rf.write(writeBuf);

                    // Saved after each block so the order always names the last block that reached
                    // the file, which addEcgData uses to reseed after a reset.
                    curOrderData.setLastWriteDataSeq(ecgFrameData.Seq);
                    curOrderData.setLastWriteDataTime(ecgFrameData.DataTime);

                    int diffSeq = seq - printSeq;

                    printSeq = seq;
                }

                // Closed before measuring the length so the length includes all bytes just
                // written.
                rf.close();
                File fileForLength = new File(filePath);
                long fileLength = fileForLength.length();
                // Duration in ms at 250 bytes per second. For example, 500000 bytes gives
                // 500000*1000/250 = 2000000 ms.
                long fileTotalTime = fileLength * 1000 / (250);
                // Both dates exist only so getTimeDifference can format the duration for the log;
                // neither is stored.
                Date dateStart = new Date();
                Date dateEnd = new Date(dateStart.getTime() + fileTotalTime);
                DebugLog.e(TAG, "appendEcgData FileLength===" + CommonUtil.getTimeDifference(dateStart, dateEnd));

                // The new length becomes the seek offset for the next call in the first and third
                // branches.
                curOrderData.setLastWriteEcgFileLength(fileLength);
                OrderManager.getInstance().updateOrderData(curOrderData);
                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
            }
            else if (curOrderData != null && curOrderData.getStatus() == 1 && curOrderData.getDeviceModelNo().equals("TER011") || NortevexBleManager.isTer010New) {
                String filePath = ecgPath;
                rf = new RandomAccessFile(filePath, "rw");
                // The write position comes from the first queued block's sequence, so sequence
                // numbers act as point indices in the file. Filler queued with a start sequence
                // therefore lands where the missing points belong.
                EcgFrameData firstEcgFrameData = ecgReceivedQueue.peek();

                int firstFrameSeq = firstEcgFrameData.Seq;
                // Offset is sequence times two bytes. For example, sequence 1000 starts at byte
                // 2000. Only the first block seeks; the rest are written right after it.
                rf.seek(firstFrameSeq * 2);
                EcgFrameData ecgFrameData;
                while ((ecgFrameData = ecgReceivedQueue.poll()) != null) {
                    int seq = ecgFrameData.Seq;

                    DebugLog.e(TAG, "lastSeq222222===" + seq);

                    int[] ecgPoint = ecgFrameData.EcgPoint;

                    // 每个采样点转化为2个字节，写入到文件中
                    byte[] writeBuf = new byte[ecgPoint.length * 2];
                    for (int j = 0; j < ecgPoint.length; j++) {

                        int ecgPointData = ecgPoint[j];

                        byte[] bb = CommonUtil.short2ByteArray((short) ecgPointData);

                        writeBuf[j * 2] = bb[0];
                        writeBuf[j * 2 + 1] = bb[1];
                    }
                    rf.write(writeBuf);

                    curOrderData.setLastWriteDataSeq(ecgFrameData.Seq);
                    curOrderData.setLastWriteDataTime(ecgFrameData.DataTime);

                    int diffSeq = seq - printSeq;

                    printSeq = seq;
                }

                rf.close();
                File fileForLength = new File(filePath);
                long fileLength = fileForLength.length();

                // The isTer010New case uses the same formula, so both give the same duration.
                long fileTotalTime = fileLength * 1000 / (250);
                if(NortevexBleManager.isTer010New){
                    fileTotalTime = fileLength * 1000 / (250);
                }

                Date dateStart = new Date();
                Date dateEnd = new Date(dateStart.getTime() + fileTotalTime);
                DebugLog.e(TAG, "appendEcgData FileLength===" + CommonUtil.getTimeDifference(dateStart, dateEnd));

                curOrderData.setLastWriteEcgFileLength(fileLength);
                OrderManager.getInstance().updateOrderData(curOrderData);
                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
            }
            else if (curOrderData != null && curOrderData.getStatus() == 1 && curOrderData.getDeviceModelNo().equals("TER030")) {

                String filePath = ecgPath;
                // Appends at the saved length, like the first branch.
                rf = new RandomAccessFile(filePath, "rw");
                rf.seek(curOrderData.getLastWriteEcgFileLength());
                EcgFrameData ecgFrameData;

                while (true) {

                    // Stops once three or fewer blocks remain, so a channel group still arriving
                    // stays queued. Because at least four blocks are present before each poll, the
                    // two peeks below always find a block.
                    if(ecgReceivedQueue.size() <= 3)
                        break;

                    ecgFrameData = ecgReceivedQueue.poll();

                    // A block that is not channel 1 cannot start a group. It is logged and
                    // discarded, and the search moves on to the next block.
                    if(ecgFrameData.FrameType != 1) {

                        DebugLog.e(TAG, "通道数不连续");
                        try {
                            SDCardUtil.writeBleLog("通道数不连续==" + GsonUtils.GsonString (ecgFrameData), Constants.FRAME_LOST_LONG_WRITE);
                        }
                        catch (Exception ex) {

                            SDCardUtil.writeBleLog("通道数不连续==" + "exception==\n" + ex.getMessage(), Constants.FRAME_LOST_LONG_WRITE);
                        }

                        continue;
                    }

                    EcgFrameData ecgFrameData1 = ecgReceivedQueue.peek();
                    // If the following block is not channel 2 of the same sequence, the polled
                    // channel-1 block is dropped. The mismatched block stays queued and is checked
                    // again as a group start.
                    if(ecgFrameData1.FrameType != 2 || ecgFrameData1.Seq != ecgFrameData.Seq) {
                        continue;
                    }
                    ecgReceivedQueue.poll();
                    // Same check for channel 3. On a mismatch, the channel-1 and channel-2 blocks
                    // already removed are lost.
                    EcgFrameData ecgFrameData2 = ecgReceivedQueue.peek();
                    if(ecgFrameData2.FrameType != 3 || ecgFrameData2.Seq != ecgFrameData.Seq) {
                        continue;
                    }
                    ecgReceivedQueue.poll();

                    // 三个通道不完整或序号不一致时丢弃这一组
                    if(ecgFrameData.FrameType != 1 ||  ecgFrameData1.FrameType != 2 || ecgFrameData2.FrameType != 3) {
                        continue;
                    }

                    int seq = ecgFrameData.Seq;

                    if(ecgFrameData1.Seq != seq || ecgFrameData2.Seq != seq) {
                        continue;
                    }

                    int[] ecgPoint = ecgFrameData.EcgPoint;
                    int[] ecgPoint1 = ecgFrameData1.EcgPoint;
                    int[] ecgPoint2 = ecgFrameData2.EcgPoint;

                    // 每个采样点的三个通道各转化为2个字节，写入到文件中
                    byte[] writeBuf = new byte[ecgPoint.length * 6];
                    for (int j = 0; j < ecgPoint.length; j++) {

                        int ecgPointData = ecgPoint[j];
                        int ecgPointData1 = ecgPoint1[j];
                        int ecgPointData2 = ecgPoint2[j];

                        byte[] bb = CommonUtil.short2ByteArray((short) ecgPointData);
                        writeBuf[j * 6] = bb[0];
                        writeBuf[j * 6 + 1] = bb[1];

                        byte[] bb1 = CommonUtil.short2ByteArray((short) ecgPointData1);
                        writeBuf[j * 6 + 2] = bb1[0];
                        writeBuf[j * 6 + 3] = bb1[1];

                        byte[] bb2 = CommonUtil.short2ByteArray((short) ecgPointData2);
                        writeBuf[j * 6 + 4] = bb2[0];
                        writeBuf[j * 6 + 5] = bb2[1];
                    }
                    rf.write(writeBuf);

                    // Saves the group's shared sequence and channel 1's time.
                    curOrderData.setLastWriteDataSeq(seq);
                    curOrderData.setLastWriteDataTime(ecgFrameData.DataTime);

                    int diffSeq = seq - printSeq;

                    printSeq = seq;
                }

                rf.close();
                File fileForLength = new File(filePath);
                long fileLength = fileForLength.length();
                // Six bytes per sample at 125 samples per second. For example, 750000 bytes gives
                // 125000 samples and 1000000 ms.
                long fileTotalTime = (fileLength / 6 * 1000) / (125);
                Date dateStart = new Date();
                Date dateEnd = new Date(dateStart.getTime() + fileTotalTime);

                // The seek used the saved length, so a saved length that is not a whole number of
                // six-byte samples is logged. Writing still went ahead from that offset.
                if (curOrderData.getLastWriteEcgFileLength() % 6 != 0)
                {
                    DebugLog.e(TAG, "appendEcgData FileLength 异常写入");
                }

                DebugLog.e(TAG, "appendEcgData FileLength===" + CommonUtil.getTimeDifference(dateStart, dateEnd));

                curOrderData.setLastWriteEcgFileLength(fileLength);
                OrderManager.getInstance().updateOrderData(curOrderData);
                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
            }

        }
        catch(Exception ex){
            // Blocks already polled are not re-queued. The order's saved length and sequence are
            // left at their last persisted values.
            ex.printStackTrace();
            DebugLog.e(TAG, "出现异常：" + ex.getMessage());
            SDCardUtil.writeBleLog("writeEcgData888==\n" + ex.getMessage(), Constants.FRAME_LOST_LONG_WRITE);

        }
        finally {
            // Runs after the normal close too; closing an already closed RandomAccessFile has no
            // effect.
            if (rf != null) {
                try {
                    rf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Order start time in ms, loaded once after each reset. Every drop limit and filler cap
     * measures elapsed monitoring time from here.
     */
    long startTime = -1;
    /**
     * Reset to -1 by resetData; no other code in the document reads it.
     */
    long lastRecTime = -1;

    /**
     * Counter of received backfill frames, cleared with the backfill queue.
     */
    private int totalReceiveToFillCount = 0;
    /**
     * Shared filler array queued as-is for every full 8000-point filler group in place of a
     * freshly filled array, so it must never be modified.
     */
    private int[] channelPerCountPadPoints = BleDataUtil.channelPerCountPadPoints;
    /**
     * Backfill sequence trackers, set back to -1 by resetToFillEcgData.
     */
    private int nextToFill08Seq = -1;
    private int nextToFill09Seq = -1;
    private int nextToFill0aSeq = -1;

    /**
     * Raw frames flagged with bit 0x80 or 0x40 in the second branch are parked here whole. They
     * are not decoded or written by this class.
     */
    private LinkedBlockingQueue<byte[]> toFillNewEcgReceivedQueue = new LinkedBlockingQueue<>();

    /**
     * Validates one frame, decodes its points and, where the expected sequence shows a gap, queues
     * capped filler before queuing the frame. It then calls writeEcgData. The branch is picked by
     * device model and frame type byte, in the same order as in writeEcgData. Any exception is
     * caught at the end, so one bad frame is dropped instead of stopping the feed.
     */
    public void addEcgData(final LongEcgDataBean longEcgDataBean) {

        try {

            // Same fallback as writeEcgData, with a log line when the in-memory order is missing.
            OrderData curOrderData = LocalApplication.getInstance().getCurrentOrderData();
            if (curOrderData == null) {

                SDCardUtil.writeBleLog("从内存中获取监测单为空，尝试从本地数据库获取监测单===", Constants.FRAME_LOST_LONG_WRITE);
                curOrderData = OrderManager.getInstance().getCurOrderData();
                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
            }


            // Loaded only while startTime is -1, so it is parsed once per session until resetData.
            if (curOrderData != null && startTime == -1) {
                startTime = TimeUtils.string2Milliseconds(curOrderData.getStartTime());

                SDCardUtil.writeBleLog("设置监测单开始时间=== " + startTime + ";" + curOrderData.getStartTime(), Constants.FRAME_LOST_LONG_WRITE);
            }

            // Hex form of the whole frame, used to spot duplicate frames and for logging.
            String frameDataString = BleDataUtil.bytesToHexString(longEcgDataBean.getFrameData());

            // Only the first byte is tested; a frame whose first byte's hex text does not start
            // with "55" is ignored below.
            boolean isCorrectFrameHeader = CommonUtil.bytes2HexStr(new byte[]{longEcgDataBean.getFrameData()[0]}).toUpperCase().trim().startsWith("55");

            // Frames are only handled when an order exists and its status is 1, 2 or 4. Status 2
            // and 4 frames can still go to the backfill queue in the second branch.
            if (curOrderData != null && (curOrderData.getStatus() == 1 || curOrderData.getStatus() == 2 || curOrderData.getStatus() == 4)) {

            } else {
                return;
            }

            if(!isCorrectFrameHeader)
                return;

            byte[] frameData = longEcgDataBean.getFrameData();

            long dataTime = longEcgDataBean.getDataTime();

            // Byte 3 selects the frame type: 8, 9 or 10 in the branches below.
            byte frameHeadType = frameData[3];
            // Counts points as all bytes past an 8-byte header. For example, a 48-byte frame gives
            // 40 bytes and 20 points, compared with nextLength to detect a normal frame.
            int dataLength = frameData.length - 8;

            int dataPointLength = dataLength / 2;

            int isFillFrame1 = 0;
            int isFillFrame2 = 0;
            int isFillFrame3 = 0;

            // The mask keeps the flags at their bit values, so isFillFrame1 is 128 or 0 and
            // isFillFrame2 is 64 or 0. The second branch compares against exactly those values.
            isFillFrame1 = frameData[4] & 0x80;

            isFillFrame2 = frameData[4] & 0x40;

            // 0x20 / 0x10 标志位置位时，该帧的采样点按丢帧值填充
            if ((frameData[4] & 0x20) != 0 || (frameData[4] & 0x10) != 0)
                isFillFrame3 = 1;

            // TER010
            if (curOrderData.getDeviceModelNo().equals("TER010") && frameHeadType == 8 && !NortevexBleManager.isTer010New) {

                String ecgPath = OrderManager.getInstance().getEcgFilePath(curOrderData);

                File fileForLength = new File(ecgPath);
                long fileLength = fileForLength.length();
                // If the file already holds 2 minutes more data than monitoring time has passed,
                // the frame is dropped. For example, started 600000 ms ago with 187500 bytes:
                // 750000 ms of file, delay 150000, frame discarded.
                long fileTotalTime = fileLength * 1000 / (250);
                long monitorTime = System.currentTimeMillis() - startTime;
                long delayTime = fileTotalTime - monitorTime;

                DebugLog.e(TAG, "fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);


                if(delayTime >= 2 * 60 * 1000) {
                    DebugLog.e(TAG, "文件时长超过监测时长2分钟：fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);

                    return;
                }

                // Sequence built from the low four bits of byte 4 and bytes 5 to 7, so the flag
                // bits in byte 4's high nibble don't enter it.
                int currentFrameSeq = CommonUtil.bytes2Int(new byte[] {
                        (byte) (frameData[4] & 0x0f),
                        frameData[5],
                        frameData[6],
                        frameData[7]
                });

                // Points start at the offset carried by the bean rather than at a fixed header
                // size.
                int baseLength = longEcgDataBean.getOffset();

                int payloadLength = frameData.length - baseLength;

                // The zero high byte makes byte 2 read as an unsigned length of 0 to 255.
                byte[] dataLengthArray = new byte[2];
                dataLengthArray[0] = 0;
                dataLengthArray[1] = frameData[2];

                int realFrameLength = CommonUtil.bytes2Short(dataLengthArray);

                int payloadPointLength = payloadLength / 2;
                // Points the frame claims, and how far the expected sequence advances. For
                // example, byte 2 = 44 gives (44-4)/2 = 20, so after sequence 1000 the next
                // expected is 1020.
                int nextLength = (realFrameLength - 4) / 2;
                byte[] dataPoint = new byte[2];

                // A frame with flag 0x20 or 0x10 is stored as all LOST_COMMON_FRAME points. Per
                // point, a read past the frame's end is caught, leaving that point 0.
                int[] ecgBuf = new int[payloadPointLength];
                for (int i = 0; i < payloadPointLength; i++) {
                    try {
                        if (isFillFrame3 != 0) {
                            ecgBuf[i] = BleDataUtil.LOST_COMMON_FRAME;
                        } else {
                            dataPoint[0] = frameData[i * 2 + baseLength];
                            dataPoint[1] = frameData[i * 2 + 1 + baseLength];
                            ecgBuf[i] = CommonUtil.bytes2Short(dataPoint);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // First frame after a reset on an order with saved progress: sequence, time and
                // expectation are taken from the last write, so a gap since then is detected and
                // padded.
                if (lastSeq < 0 && curOrderData.getLastWriteDataSeq() != null) {
                    lastSeq = curOrderData.getLastWriteDataSeq();
                    lastTime = curOrderData.getLastWriteDataTime();
                    lastFrameType = 1;

                    next08Seq = lastSeq + nextLength;
                }

                DebugLog.e(TAG, "lastSeq111111===" + lastSeq);

                //判断是否为第一帧
                if (next08Seq == -1) {
                    // With no saved progress the first frame expects itself, so diffSeq is 0 and
                    // no filler is made.
                    next08Seq = currentFrameSeq;
                }

                // Positive diffSeq counts points missing before this frame; zero or negative means
                // no gap.
                int diffSeq = currentFrameSeq - next08Seq;

                // 已经收到过数据
                if (lastSeq >= 0) {

                    // A frame of the claimed size at exactly the expected sequence needs no
                    // checks.
                    if (dataPointLength == nextLength && diffSeq == 0) {

                    } else {

                        long diffDateTime = longEcgDataBean.getDataTime() - lastTime;

                        // Duplicate frames and non-increasing times are only logged; processing
                        // continues.
                        if (lastHexString != null && frameDataString.equals(lastHexString) || diffDateTime <= 0) {
                            DebugLog.e(TAG, " addEcgData 数据异常" + lastHexString + " " + frameDataString);
                            SDCardUtil.writeBleLog(" addEcgData 数据异常" + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);
                        }

                        if (diffSeq > 0) {

                            DebugLog.e("currentFrameSeq 0x08===" + "dataLength===" + "nextOffset==" + "diffSeq==" + currentFrameSeq + "," + dataPointLength + "," + nextLength + "," + diffSeq);
                            DebugLog.e(TAG, " addEcgData 实际丢帧统计===" + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + lastHexString + " " + frameDataString);
                            SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数1===" + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + diffDateTime + " " + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);
                            SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数2===" + "currentFrameSeq 0x08===" + "dataLength===" + "nextOffset==" + "diffSeq==" + currentFrameSeq + "," + dataPointLength + "," + nextLength + "," + diffSeq, Constants.FRAME_LOST_LONG_WRITE);
                        }

                        // If the order has no saved length yet, the current file length is saved
                        // so the cap below has a starting point.
                        if (curOrderData != null && curOrderData.getLastWriteEcgFileLength() == 0) {
                            curOrderData.setLastWriteEcgFileLength(fileLength);
                            OrderManager.getInstance().updateOrderData(curOrderData);
                            LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                        }

                        // Cap on filler: elapsed time minus file duration minus 3000 ms, in whole
                        // seconds, times 125. For example, 600000 ms elapsed and 100000 bytes
                        // (400000 ms) give 197000 ms, so 197 s and 24625 points.
                        int maxFramePadCount = (int) (((System.currentTimeMillis() - startTime - ((curOrderData.getLastWriteEcgFileLength()) * 1000 / 250 ) - 3000 ) / 1000) * 125);

                        int queuePointCount = 0;

                        if (ecgReceivedQueue != null && ecgReceivedQueue.size() > 0) {

                            Iterator<EcgFrameData> ecgFrameDataIterator = ecgReceivedQueue.iterator();

                            while (ecgFrameDataIterator.hasNext()) {

                                EcgFrameData itemFromIterater = ecgFrameDataIterator.next();

                                queuePointCount += itemFromIterater.EcgPoint.length;
                            }
                        }

                        SDCardUtil.writeBleLog("根据文件数据量统计最大丢帧点数" + (maxFramePadCount - queuePointCount) + " " + diffDateTime + " "+lastTime+" "+ longEcgDataBean.getDataTime() + " " + curOrderData.getLastWriteEcgFileLength(), Constants.FRAME_LOST_LONG_WRITE);

                        // Points still queued are not yet in the file, so they are taken off the
                        // cap. The cap can be negative, which leaves diffSeq non-positive and
                        // skips filler.
                        int maxLostPoints = maxFramePadCount - queuePointCount;

                        if(diffSeq > maxLostPoints)
                        {
                            diffSeq = maxLostPoints;
                        }

                        if (diffSeq > 0) {

                            long recTime_start = System.currentTimeMillis();

                            DebugLog.e(TAG, "addEcgData 丢帧了2 " + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + lastHexString + " " + frameDataString);
                            DebugLog.e("开始补帧==" + "时间==" + recTime_start + "," + TimeUtils.getCurTimeString() + "," + channelPerCountPadPoints.length);

                            SDCardUtil.writeBleLog("addEcgData 丢帧了2 " + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);

                            SDCardUtil.writeBleLog("System.currentTimeMillis() startTime  currentOrderData.getLastWriteEcgFileLength() ecgReceivedQueue.size() maxCount " +
                                            (System.currentTimeMillis() + " " +startTime + " " + (curOrderData.getLastWriteEcgFileLength())) + " " + ecgReceivedQueue.size() + " " + maxFramePadCount
                                    , Constants.FRAME_LOST_LONG_WRITE);

                            SDCardUtil.writeBleLog("开始补帧==" + "时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_LONG_WRITE);

                            // 补帧按每 8000 个点一组入队
                            int size = diffSeq / 8000;
                            int lastCount = diffSeq % 8000;

                            // Integer ms per missing point. A gap longer than the elapsed ms gives
                            // 0, so all filler carries the old time.
                            long datetime_dif_step = (diffDateTime) / (diffSeq);

                            // Here each filler block is tagged with the sequence of its last
                            // point. For example, lastSeq 1000 and 300 missing give one block
                            // tagged 1301. The first writer branch ignores Seq for positioning.
                            ++lastSeq;
                            if (size == 0) {

                                int[] padPoints = new int[lastCount];

                                for (int i = 0; i < lastCount; i++) {
                                    padPoints[i] = BleDataUtil.LOST_COMMON_FRAME;
                                }

                                lastTime = lastTime + datetime_dif_step * (diffSeq);
                                lastSeq = lastSeq + diffSeq;

                                ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));

                                // Writing after each offer keeps at most one filler block queued
                                // at a time.
                                writeEcgData();
                            } else {

                                for (int i = 0; i < size; i++) {
                                    lastTime = lastTime + datetime_dif_step * 8000;
                                    lastSeq = lastSeq + 8000;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime));

                                    // Each full group reuses the shared filler array and is
                                    // written before the next is queued.
                                    writeEcgData();
                                }

                                int[] padPoints = new int[lastCount];

                                for (int i = 0; i < lastCount; i++) {
                                    padPoints[i] = BleDataUtil.LOST_COMMON_FRAME;
                                }

                                lastTime = lastTime + datetime_dif_step * (lastCount);
                                lastSeq = lastSeq + lastCount;

                                ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));

                                writeEcgData();
                            }

                            SDCardUtil.writeBleLog("结束补帧==" + "时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_LONG_WRITE);

                            DebugLog.e("结束补帧==" + "时间==" + (System.currentTimeMillis() - recTime_start) + "ms," + TimeUtils.getCurTimeString());
                        }
                    }
                }

                // Whether or not filler was added, tracking moves to this frame and the next
                // expected sequence follows its claimed length.
                lastSeq = currentFrameSeq;
                lastTime = dataTime;
                next08Seq = currentFrameSeq + nextLength;
                lastHexString = frameDataString;

                // The real frame is queued after any filler so it lands in the file after the
                // padding.
                ecgReceivedQueue.offer(new EcgFrameData(currentFrameSeq, ecgBuf, dataTime));

                writeEcgData();
            }
            // TER011
            else if ((curOrderData.getDeviceModelNo().equals("TER011") && frameHeadType == 8) || NortevexBleManager.isTer010New ) {

                String ecgPath = OrderManager.getInstance().getEcgFilePath(curOrderData);

                File fileForLength = new File(ecgPath);
                long fileLength = fileForLength.length();

                // The isTer010New case uses the same formula, so both give the same duration.
                long fileTotalTime = fileLength * 1000 / (250);
                if(NortevexBleManager.isTer010New){
                    fileTotalTime = fileLength * 1000 / (250);
                }

                long monitorTime = System.currentTimeMillis() - startTime;
                long delayTime = fileTotalTime - monitorTime;

                DebugLog.e(TAG, "fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);

                if(delayTime >= 2 * 60 * 1000) {
                    DebugLog.e(TAG, "文件时长超过监测时长2分钟：fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);

                    return;
                }

                int baseLength = longEcgDataBean.getOffset();

                int payloadLength = frameData.length - baseLength;

                byte[] dataLengthArray = new byte[2];
                dataLengthArray[0] = 0;
                dataLengthArray[1] = frameData[2];

                int realFrameLength = CommonUtil.bytes2Short(dataLengthArray);

                int payloadPointLength = payloadLength / 2;
                int nextLength = (realFrameLength - 4) / 2;
                byte[] dataPoint = new byte[2];

                // Frames more than 4 bytes longer than byte 2 claims are logged to both logs and
                // rejected. For example, a claim of 44 rejects frames over 48 bytes.
                if (realFrameLength + 4 < frameData.length) {

                    SDCardUtil.writeBleLog("无效心电数据格式有误,长度过小==心电数据==" + realFrameLength + "," + frameData.length + "," + CommonUtil.bytes2HexStr(frameData), Constants.FRAME_LOST_LONG_WRITE);
                    SDCardUtil.writeBleLog("无效心电数据格式有误,长度过小==心电数据==" + realFrameLength + "," + frameData.length + "," + CommonUtil.bytes2HexStr(frameData), Constants.FRAME_TO_FILL_ECG_DATA);

                    return;
                }

                // Frames with bit 0x80 are backfill data: queued raw for other code and not
                // written here. The receive time is recorded only for status 2 or 4, or status 1
                // once the check on maximum monitoring hours returns true.
                if (isFillFrame1 == 128) {

                    toFillNewEcgReceivedQueue.offer(frameData);

                    if (curOrderData != null && (curOrderData.getStatus() == 2 || curOrderData.getStatus() == 4 || curOrderData.getStatus() == 1 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData))) {
                        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
                    }

                    return;
                }

                // Bit 0x40 frames are treated the same way as bit 0x80 frames.
                if (isFillFrame2 == 64) {

                    toFillNewEcgReceivedQueue.offer(frameData);

                    if (curOrderData != null && (curOrderData.getStatus() == 2 || curOrderData.getStatus() == 4 || curOrderData.getStatus() == 1 && CommonUtil.checkIsMoreThanMaxMonitorHourNew(curOrderData))) {
                        LocalApplication.getInstance().setLastToReceiveFillEcgDataTimes(System.currentTimeMillis());
                    }

                    return;
                }

                // Only status 1 writes live data. Status 2 and 4 frames without a backfill flag
                // stop here with no effect.
                if (curOrderData.getStatus() == 1) {

                    int currentFrameSeq = CommonUtil.bytes2Int(new byte[]{
                            (byte) (frameData[4] & 0x0f),
                            frameData[5],
                            frameData[6],
                            frameData[7]
                    });

                    int[] ecgBuf = new int[payloadPointLength];
                    for (int i = 0; i < payloadPointLength; i++) {
                        try {
                            if (isFillFrame3 != 0) {
                                ecgBuf[i] = BleDataUtil.LOST_COMMON_FRAME;
                            } else {
                                dataPoint[0] = frameData[i * 2 + baseLength];
                                dataPoint[1] = frameData[i * 2 + 1 + baseLength];
                                ecgBuf[i] = CommonUtil.bytes2Short(dataPoint);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Resume seeding, as in the first branch.
                    if (lastSeq < 0 && curOrderData.getLastWriteDataSeq() != null) {
                        lastSeq = curOrderData.getLastWriteDataSeq();
                        lastTime = curOrderData.getLastWriteDataTime();
                        lastFrameType = 1;

                        next08Seq = lastSeq + nextLength;
                    }

                    //判断是否为第一帧
                    if (next08Seq == -1) {
                        next08Seq = currentFrameSeq;
                    }

                    int diffSeq = currentFrameSeq - next08Seq;

                    // 已经收到过数据
                    if (lastSeq >= 0) {

                        if (dataPointLength == nextLength && diffSeq == 0) {

                        } else {

                            long diffDateTime = longEcgDataBean.getDataTime() - lastTime;

                            if (lastHexString != null && frameDataString.equals(lastHexString) || diffDateTime <= 0) {
                                DebugLog.e(TAG, " addEcgData 数据异常" + lastHexString + " " + frameDataString);
                                SDCardUtil.writeBleLog(" addEcgData 数据异常" + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);
                            }

                            // Copy of diffSeq, capped below, that sizes both the backfill record
                            // and the filler.
                            int lostPointCount = diffSeq;

                            if (lostPointCount > 0) {

                                DebugLog.e("currentFrameSeq 0x08===" + "dataLength===" + "nextOffset==" + "diffSeq==" + currentFrameSeq + "," + dataPointLength + "," + nextLength + "," + diffSeq);
                                DebugLog.e(TAG, " addEcgData 实际丢帧统计===" + lastSeq + " " + currentFrameSeq + " " + lostPointCount + " " + lastHexString + " " + frameDataString);
                                SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数1===" + lastSeq + " " + currentFrameSeq + " " + lostPointCount + " " + diffDateTime + " " + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);
                                SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数2===" + "currentFrameSeq 0x08===" + "dataLength===" + "nextOffset==" + "diffSeq==" + currentFrameSeq + "," + dataPointLength + "," + nextLength + "," + diffSeq, Constants.FRAME_LOST_LONG_WRITE);
                            }

                            if (curOrderData != null && curOrderData.getLastWriteEcgFileLength() == 0) {
                                curOrderData.setLastWriteEcgFileLength(fileLength);
                                OrderManager.getInstance().updateOrderData(curOrderData);
                                LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                            }

                            int maxFramePadCount = (int) (((System.currentTimeMillis() - startTime - ((curOrderData.getLastWriteEcgFileLength()) * 1000 / 250) - 3000) / 1000) * 125);

                            int queuePointCount = 0;

                            if (ecgReceivedQueue != null && ecgReceivedQueue.size() > 0) {

                                Iterator<EcgFrameData> ecgFrameDataIterator = ecgReceivedQueue.iterator();

                                while (ecgFrameDataIterator.hasNext()) {

                                    EcgFrameData itemFromIterater = ecgFrameDataIterator.next();

                                    queuePointCount += itemFromIterater.EcgPoint.length;
                                }
                            }

                            SDCardUtil.writeBleLog("根据文件数据量统计最大丢帧点数" + (maxFramePadCount - queuePointCount) + " " + diffDateTime + " " + lastTime + " " + longEcgDataBean.getDataTime() + " " + curOrderData.getLastWriteEcgFileLength(), Constants.FRAME_LOST_LONG_WRITE);

                            int maxLostPoints = maxFramePadCount - queuePointCount;

                            if (lostPointCount > maxLostPoints) {
                                lostPointCount = maxLostPoints;
                            }

                            if (lostPointCount > 0) {

                                DebugLog.e(TAG, "数据库增加一条实时监测补传记录" + "==startSeq==lastSeq==framePadCount==endSeq" + (lastSeq + 1) + "," + lastSeq + "," + lostPointCount + "," + (lastSeq + lostPointCount));
                                SDCardUtil.writeBleLog("数据库增加一条实时监测补传记录" + "==startSeq==lastSeq==framePadCount==endSeq" + (lastSeq + 1) + "," + lastSeq + "," + lostPointCount + "," + (lastSeq + lostPointCount), Constants.FRAME_TO_FILL_ECG_DATA);

                                // Records the gap for later backfill, from next08Seq to
                                // next08Seq+lost-1 with status 1. For example, next08Seq 5000 with
                                // 300 lost gives 5000 to 5299.
                                ToFillEcgData toFillEcgData = new ToFillEcgData();
                                toFillEcgData.setCustodyNo(curOrderData.getCustodyNo());
                                toFillEcgData.setStartFillSeq(next08Seq);

                                toFillEcgData.setStartStaticsFillSeq(next08Seq);
                                toFillEcgData.setEndFillSeq(next08Seq + lostPointCount - 1);
                                toFillEcgData.setFillStatus(1);
                                toFillEcgData.setTimeMillions(System.currentTimeMillis());

                                OrderManager.getInstance().addOrReplaceToFillEcg(toFillEcgData);

                                long recTime_start = System.currentTimeMillis();

                                DebugLog.e(TAG, "addEcgData 丢帧了2 " + lastSeq + " " + currentFrameSeq + " " + lostPointCount + " " + lastHexString + " " + frameDataString);
                                DebugLog.e("开始补帧==" + "时间==" + recTime_start + "," + TimeUtils.getCurTimeString() + "," + channelPerCountPadPoints.length);

                                SDCardUtil.writeBleLog("addEcgData 丢帧了2 " + lastSeq + " " + currentFrameSeq + " " + lostPointCount + " " + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);

                                SDCardUtil.writeBleLog("System.currentTimeMillis() startTime  currentOrderData.getLastWriteEcgFileLength() ecgReceivedQueue.size() maxCount " +
                                                (System.currentTimeMillis() + " " + startTime + " " + (curOrderData.getLastWriteEcgFileLength())) + " " + ecgReceivedQueue.size() + " " + maxFramePadCount
                                        , Constants.FRAME_LOST_LONG_WRITE);

                                SDCardUtil.writeBleLog("开始补帧==" + "时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_LONG_WRITE);

                                // 补帧按每 8000 个点一组入队
                                int size = lostPointCount / 8000;
                                int lastCount = lostPointCount % 8000;

                                // Integer ms per missing point, as in the first branch.
                                long datetime_dif_step = (diffDateTime) / (lostPointCount);

                                // Unlike the first branch, each filler block is tagged with its
                                // first point's sequence. The writer seeks to Seq*2, so filler at
                                // 5000 starts at byte 10000, exactly where the missing points
                                // belong.
                                lastSeq = next08Seq;
                                if (size == 0) {

                                    int[] padPoints = new int[lastCount];

                                    for (int i = 0; i < lastCount; i++) {
                                        padPoints[i] = BleDataUtil.LOST_COMMON_FRAME;
                                    }

                                    lastTime = lastTime + datetime_dif_step * lastCount;

                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));
                                    // Advanced after queuing so the next block starts right after
                                    // this one.
                                    lastSeq = lastSeq + lastCount;

                                    writeEcgData();
                                } else {

                                    for (int i = 0; i < size; i++) {
                                        lastTime = lastTime + datetime_dif_step * 8000;
                                        ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime));
                                        lastSeq = lastSeq + 8000;

                                        writeEcgData();
                                    }

                                    int[] padPoints = new int[lastCount];

                                    for (int i = 0; i < lastCount; i++) {
                                        padPoints[i] = BleDataUtil.LOST_COMMON_FRAME;
                                    }

                                    lastTime = lastTime + datetime_dif_step * (lastCount);

                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime));
                                    lastSeq = lastSeq + lastCount;

                                    writeEcgData();
                                }

                                SDCardUtil.writeBleLog("结束补帧==" + "时间==" + TimeUtils.getCurTimeString(), Constants.FRAME_LOST_LONG_WRITE);

                                DebugLog.e("结束补帧==" + "时间==" + (System.currentTimeMillis() - recTime_start) + "ms," + TimeUtils.getCurTimeString());
                            }
                        }
                    }

                    // next08Seq follows the frame's claimed length; the filler loop's lastSeq
                    // value is overwritten here.
                    next08Seq = currentFrameSeq + nextLength;
                    lastSeq = currentFrameSeq;
                    lastTime = dataTime;
                    lastHexString = frameDataString;

                    ecgReceivedQueue.offer(new EcgFrameData(currentFrameSeq, ecgBuf, dataTime));

                    writeEcgData();
                }
            }
            // TER030
            else if (curOrderData.getDeviceModelNo().equals("TER030") && (frameHeadType == 8 || frameHeadType == 9 || frameHeadType == 10)) {

                String ecgPath = OrderManager.getInstance().getEcgFilePath(curOrderData);

                File fileForLength = new File(ecgPath);
                long fileLength = fileForLength.length();
                // Six bytes per sample at 125 samples per second, matching writeEcgData.
                long fileTotalTime = (fileLength / 6 *  1000) / (125);
                long monitorTime = System.currentTimeMillis() - startTime;
                long delayTime = fileTotalTime - monitorTime;

                DebugLog.e(TAG, "fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);

                if(delayTime >= 2 * 60 * 1000) {
                    DebugLog.e(TAG, "文件时长超过监测时长2分钟：fileTotalTime ：monitorTime : delayTime " + fileTotalTime + " " + monitorTime + " " + delayTime);

                    return;
                }

                // Maps frame type 8, 9 and 10 to channel 1, 2 and 3. The writer pairs blocks by
                // this channel number.
                int curFrameType = 1;

                if (frameHeadType == 8) {
                    curFrameType = 1;
                } else if (frameHeadType == 9) {
                    curFrameType = 2;
                } else if (frameHeadType == 10) {
                    curFrameType = 3;
                }

                int currentFrameSeq = CommonUtil.bytes2Int(new byte[] {
                        (byte) (frameData[4] & 0x0f),
                        frameData[5],
                        frameData[6],
                        frameData[7]
                });

                DebugLog.e(TAG, "addEcgData " + currentFrameSeq + " " + curFrameType + " " + longEcgDataBean.getDataTime());

                int baseLength = longEcgDataBean.getOffset();

                int payloadLength = frameData.length - baseLength;

                byte[] dataLengthArray = new byte[2];
                dataLengthArray[0] = 0;
                dataLengthArray[1] = frameData[2];

                int realFrameLength = CommonUtil.bytes2Short(dataLengthArray);

                int payloadPointLength = payloadLength / 2;
                int nextLength = (realFrameLength - 4) / 2;
                byte[] dataPoint = new byte[2];

                int[] ecgBuf = new int[payloadPointLength];

                for (int i = 0; i < payloadPointLength; i++) {
                    try {
                        if (isFillFrame3 != 0) {
                            ecgBuf[i] = BleDataUtil.LOST_COMMON_FRAME;
                        } else {
                            dataPoint[0] = frameData[i * 2 + baseLength];
                            dataPoint[1] = frameData[i * 2 + 1 + baseLength];
                            ecgBuf[i] = CommonUtil.bytes2Short(dataPoint);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Resume seeding. lastFrameType 0 makes any filler cycle start at channel 1.
                if (lastSeq < 0 && curOrderData.getLastWriteDataSeq() != null) {
                    lastSeq = curOrderData.getLastWriteDataSeq();

                    next08Seq = lastSeq + nextLength;
                    next09Seq = lastSeq + nextLength;
                    next0aSeq = lastSeq + nextLength;

                    lastTime = curOrderData.getLastWriteDataTime();
                    lastFrameType = 0;
                }

                // 第一包不是第1通道
                if (curFrameType != 1 && lastSeq < 0) {
                    DebugLog.e("第一帧不是第一通道===");
                    return;
                }

                // next08Seq moves after every channel. For channel 2 and 3 frames with the same
                // sequence as the channel-1 frame before them, diffSeq comes out as minus
                // nextLength, so they reach the check path but add no filler.
                int diffSeq = currentFrameSeq - next08Seq;

                // 已经收到过数据
                if (lastSeq >= 0) {

                    if (dataPointLength == nextLength && diffSeq == 0) {

                    } else {

                        long diffDateTime = longEcgDataBean.getDataTime() - lastTime;

                        if (lastHexString != null && frameDataString.equals(lastHexString) || diffDateTime <= 0) {
                            DebugLog.e(TAG, " addEcgData 数据异常" + lastHexString + " " + frameDataString);
                            SDCardUtil.writeBleLog(" addEcgData 数据异常" + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);
                        }

                        if (diffSeq > 0) {

                            DebugLog.e("currentFrameSeq 0x08===" + "dataLength===" + "nextOffset==" + "diffSeq==" + currentFrameSeq + "," + dataPointLength + "," + nextLength + "," + diffSeq);
                            DebugLog.e(TAG, " addEcgData 实际丢帧统计===" + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + lastHexString + " " + frameDataString);
                            SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数1===" + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + diffDateTime + " " + lastHexString + " " + frameDataString, Constants.FRAME_LOST_LONG_WRITE);
                            SDCardUtil.writeBleLog("蓝牙数据实际丢帧点数2===" + "currentFrameSeq 0x08===" + "dataLength===" + "nextOffset==" + "diffSeq==" + currentFrameSeq + "," + dataPointLength + "," + nextLength + "," + diffSeq, Constants.FRAME_LOST_LONG_WRITE);
                        }

                        if (curOrderData != null && curOrderData.getLastWriteEcgFileLength() == 0) {
                            curOrderData.setLastWriteEcgFileLength(fileLength);
                            OrderManager.getInstance().updateOrderData(curOrderData);
                            LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                        }

                        // Cap in points across all channels: elapsed time minus file duration
                        // (length/6 samples at 250 per second) minus 3000 ms, in whole seconds,
                        // times 250 and then times 3. For example, 600000 ms elapsed and 450000
                        // bytes give 297 s, 74250 points and 222750 in all.
                        int maxFramePadCount = (int) (((System.currentTimeMillis() - startTime - ((curOrderData.getLastWriteEcgFileLength() / 6 * 1000) / 250) - 3000) / 1000) * 250) * 3;

                        int queuePointCount = 0;

                        if (ecgReceivedQueue != null && ecgReceivedQueue.size() > 0) {

                            Iterator<EcgFrameData> ecgFrameDataIterator = ecgReceivedQueue.iterator();

                            while (ecgFrameDataIterator.hasNext()) {

                                EcgFrameData itemFromIterater = ecgFrameDataIterator.next();

                                queuePointCount += itemFromIterater.EcgPoint.length;
                            }
                        }

                        SDCardUtil.writeBleLog("根据文件数据量统计最大丢帧点数" + (maxFramePadCount - queuePointCount) + " " + diffDateTime + " " + lastTime + " " + longEcgDataBean.getDataTime() + " " + curOrderData.getLastWriteEcgFileLength(), Constants.FRAME_LOST_LONG_WRITE);

                        int maxLostPoints = maxFramePadCount - queuePointCount;

                        if(diffSeq > maxLostPoints)
                        {
                            diffSeq = maxLostPoints;
                        }

                        // Filler channels continue from the last channel seen. For example, after
                        // channel 3 (value 3), 1 + 3%3 = 1, then 2, then 3.
                        int lastFrameTypeTemp = lastFrameType;

                        if (diffSeq > 0) {
                            DebugLog.e(TAG, "addEcgData 丢帧了 " + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + lastFrameType + " " + curFrameType);
                            SDCardUtil.writeBleLog("addEcgData 丢帧了 " + lastSeq + " " + currentFrameSeq + " " + diffSeq + " " + lastFrameType + " " + curFrameType, Constants.FRAME_LOST_LONG_WRITE);
                            SDCardUtil.writeBleLog("addEcgData 丢帧了2 startTime maxCount queuePointCount (maxCount - queuePointCount) currentOrderData.getLastWriteEcgFileLength()=="
                                + (startTime + " " + maxFramePadCount + " " + queuePointCount + " " + (maxFramePadCount - queuePointCount) + " " + curOrderData.getLastWriteEcgFileLength()), Constants.FRAME_LOST_LONG_WRITE);

                            // Rounds the gap down to whole channel groups; diffFrameCount is
                            // points per channel. For example, 3007 becomes 3006, so 1002 per
                            // channel.
                            diffSeq = diffSeq - diffSeq % 3;

                            if (diffSeq >= 3) {
                                int diffFrameCount = diffSeq / 3;

                                // 补帧按每 8000 个点一组入队，每组三个通道
                                int size = diffFrameCount / 8000;
                                int lastCount = diffFrameCount % 8000;

                                long datetime_dif_step = diffDateTime / (diffFrameCount);

                                // Small gaps: one group of three channel blocks, all sharing one
                                // filler array and tagged with the sequence reached after the gap.
                                if (size == 0) {

                                    lastSeq += diffFrameCount;
                                    lastTime = lastTime + datetime_dif_step * (diffFrameCount);

                                    int[] padPoints = new int[lastCount];

                                    for (int i = 0; i < lastCount; i++) {
                                        padPoints[i] = BleDataUtil.LOST_COMMON_FRAME;
                                    }

                                    // Channels are numbered 1 + temp%3 with temp rising by one
                                    // each time. The writer only accepts groups starting at
                                    // channel 1, so filler whose cycle starts at 2 or 3 ends up
                                    // dropped there.
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, 1 + lastFrameTypeTemp % 3));
                                    lastFrameTypeTemp += 1;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, 1 + lastFrameTypeTemp % 3));
                                    lastFrameTypeTemp += 1;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, 1 + lastFrameTypeTemp % 3));

                                    writeEcgData();
                                }
                                else {
                                    // Each full group advances sequence and time by 8000, queues
                                    // three blocks of the shared filler array and writes them.
                                    for (int i = 0; i < size; i++) {
                                        lastSeq = lastSeq + 8000;

                                        lastTime = lastTime + datetime_dif_step * 8000;

                                        ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime, 1 + lastFrameTypeTemp % 3));
                                        lastFrameTypeTemp += 1;
                                        ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime, 1 + lastFrameTypeTemp % 3));
                                        lastFrameTypeTemp += 1;
                                        ecgReceivedQueue.offer(new EcgFrameData(lastSeq, channelPerCountPadPoints, lastTime, 1 + lastFrameTypeTemp % 3));
                                        lastFrameTypeTemp += 1;

                                        writeEcgData();
                                    }

                                    // Remainder group, queued after the full ones with its own
                                    // filler array.
                                    lastSeq = lastSeq + lastCount;

                                    lastTime = lastTime + datetime_dif_step * (lastCount);

                                    int[] padPoints = new int[lastCount];

                                    for (int i = 0; i < lastCount; i++) {
                                        padPoints[i] = BleDataUtil.LOST_COMMON_FRAME;
                                    }

                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, 1 + lastFrameTypeTemp % 3));
                                    lastFrameTypeTemp += 1;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, 1 + lastFrameTypeTemp % 3));
                                    lastFrameTypeTemp += 1;
                                    ecgReceivedQueue.offer(new EcgFrameData(lastSeq, padPoints, lastTime, 1 + lastFrameTypeTemp % 3));

                                    writeEcgData();
                                }
                            }
                        }
                    }
                }

                // Tracks this frame's channel so any later filler continues the channel cycle
                // after it.
                lastSeq = currentFrameSeq;
                lastTime = dataTime;
                lastFrameType = curFrameType;
                next08Seq = currentFrameSeq + nextLength;

                // Queued with its channel number. writeEcgData holds it back until the queue has
                // more than three blocks.
                ecgReceivedQueue.offer(new EcgFrameData(currentFrameSeq, ecgBuf, lastTime, curFrameType));

                writeEcgData();
            }
        }
        catch (Exception ex) {
            // Any failure in decoding or writing drops only this frame; the tracking fields keep
            // whatever values they had reached.
            ex.printStackTrace();
            DebugLog.e("出现异常2：" + ex.getMessage());
        }
    }

}
