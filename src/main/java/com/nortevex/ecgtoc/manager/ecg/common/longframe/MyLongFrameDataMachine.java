/*
 * Parses long-connection ECG frames from a BLE device, checks each frame's length and per-lead
 * sample sequence, stores the samples in the shared EcgCacheDataShortLong cache and pushes
 * filtered blocks to the screen. processDrawFrameData validates a frame, hands its lead-off flag
 * to checkFallOffData, caches the payload by packet type, then drains filter-ready blocks from the
 * cache in a loop. Lead-off notices collect in fallOffDataQueue; the periodic task from
 * startFallDataTask drains that queue and raises the lead-off status through
 * changeLostFrameStatus, while unflagged frames remove pending notices and may clear the status.
 * cancelFallOffDataFuture stops the task and empties the queue. Expected sequences and lead-off
 * flags persist across frames on the singleton, so frames must be fed in arrival order.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe;

import android.app.Activity;
import android.text.TextUtils;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.entity.FallOffDataBean;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.ui.activity.singleecg.SingleChannelECGActivity;
import com.nortevex.ecgtoc.ui.activity.threeecg.ThreeChannelECGActivity;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyLongFrameDataMachine {
    private static final String TAG = "MyLongFrameDataMachine";

    public static final float FRAME_DOTS_FREQUENCY_FILTER = 250f;

    /**
     * Created on the first getInstance call and then shared, so sequence tracking and lead-off
     * flags carry over between calls.
     */
    private static MyLongFrameDataMachine Instance;
    private EcgCacheDataShortLong bleCacheData;

    private MyLongFrameDataMachine() {
    }

    public static MyLongFrameDataMachine getInstance() {
        if (Instance == null) {
            Instance = new MyLongFrameDataMachine();
        }
        return Instance;
    }

    /**
     * Wraps the event code and payload in a CustomEvent and posts it through EventBusUtil; the
     * home screens and the single-lead display receive data this way.
     */
    public void sendData(int type, Object data) {
        EventBusUtil.sendEvent(new CustomEvent<Object>(type, data));
    }

    /**
     * Expected sequence number of the next frame for packet types 0x08, 0x09 and 0x0a. The value
     * -1 means no frame of that type has been seen, so the first frame becomes the baseline.
     * Sequences count samples, not frames: a frame at 1000 carrying 8 points sets the next
     * expectation to 1008.
     */
    private int next08Seq = -1;
    private int next09Seq = -1;
    private int next0aSeq = -1;

    private String last08hexStr = "";   //上一包0x08数据
    private String last09hexStr = "";   //上一包0x09数据
    private String last0AhexStr = "";   //上一包0x0a数据
    
    //脱落
    public LinkedBlockingQueue<FallOffDataBean> fallOffDataQueue = new LinkedBlockingQueue<>();
    /**
     * Single thread that runs the lead-off polling task; cancelFallOffDataFuture sets it to null
     * and startFallDataTask creates a new one.
     */
    private ScheduledExecutorService fallOffDataExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * These flags make the lead-off and recovery log lines appear once per state change rather
     * than once per frame.
     */
    private boolean isMiiFallOff = false;   //导联1是否脱落
    private boolean isV1FallOff = false;    //导联2是否脱落
    private boolean isV5FallOff = false;    //导联3是否脱落

    /**
     * Only type 0x08 frames update these counters, so the rate below counts lead 1 alone.
     */
    private long startPointTime = 0;    //接收第一包数据的时间点
    private long totalReceivePoint = 0;  //总共接收的点数

    //处理长连接实时心电图数据
    public void processDrawFrameData(LongEcgDataBean bean) {
        try {
            // Fetched lazily on the first frame and kept for all later frames.
            if (bleCacheData == null) {
                bleCacheData = EcgCacheDataShortLong.getInstance();
            }

            // Without a current order the frame is dropped before anything is cached or tracked.
            if (OrderManager.getInstance().getCurOrderData() == null) {
                return;
            }
            String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(),
                    "CURRENT_CONNECT_DEVICE_NAME", "");
            if (TextUtils.isEmpty(deviceName))
                return;
            // The device type chooses the filter branch below: 2 for single-lead, 3 for dual, 4
            // for three-lead; other values cache the data but emit nothing.
            int deviceType = BleCommandUtil.getCurrentDeviceType(deviceName);
            byte[] allDatas = bean.getFrameData();
            String hexStr = CommonUtil.bytes2HexStr(allDatas);

            // dataType holds the first byte as two hex characters; only frames starting with 0x55
            // are processed, all others fall through silently.
            String hexFrame = CommonUtil.bytes2HexStr(allDatas).toUpperCase().trim();
            String dataType = hexFrame.substring(0, 2);
            boolean isLostFrame = false;    //是否丢帧
            // Payload size after the 8-byte header at two bytes per sample; a 24-byte frame gives
            // 8 points.
            int defaultDots = (allDatas.length - 8) / 2;
            if (!dataType.startsWith("55")) {
                //不合格数据，舍弃
            } else {
                // Byte 2 is the declared length and is put behind a zero byte before conversion.
                // The full frame is that length plus 4: a length byte of 20 means a 24-byte frame
                // holding (20-4)/2 = 8 samples.
                byte[] lens = new byte[]{0x00, allDatas[2]};
                short lensInt = CommonUtil.bytes2Short(lens);
                int packetLen = lensInt + 4;
                try {
                    // A frame whose real size differs from the declared one is logged and dropped,
                    // so it neither updates sequences nor reaches the cache.
                    if (packetLen != allDatas.length) {
                        //数据包长度不够
                        String msg = "长帧，数据包异常：[" + "定义长度:" + packetLen + ",实际数据帧长度:" + allDatas.length + ",采样点数:" + (lensInt - 4) / 2 + "] " + hexFrame;
                        DebugLog.e(TAG, msg);
                        return;
                    }
                } catch (Exception e) {
                    SDCardUtil.writeErrorLog(e.getMessage(), e);
                    e.printStackTrace();
                }

                // Byte 3 selects the lead: 8, 9 or 10. Any other type skips caching and sequence
                // checks but still runs the filter stage.
                int pkgType = allDatas[3];
                // A nonzero high nibble of byte 4 marks the frame as lead-off; the flag is passed
                // to both the cache and checkFallOffData.
                int fallOffFlag = (allDatas[4] & 0xF0) >> 4;    //第一个字节的高4位代表状态
                // The sequence uses the low nibble of byte 4 plus bytes 5 to 7, giving a 28-bit
                // sample counter.
                int currentFrameSeq = CommonUtil.bytes2Int(new byte[]{(byte) (allDatas[4] & 0x0f), allDatas[5], allDatas[6], allDatas[7]});
                // Throttled to one log entry per minute, see writeDataChangeLog.
                writeDataChangeLog(currentFrameSeq, defaultDots);

                int points = (lensInt-4)/2;

                isLostFrame = fallOffFlag != 0;
                checkFallOffData(pkgType, isLostFrame);

                if (pkgType == 8) {
                    bleCacheData.addMiiData(currentFrameSeq, isLostFrame, 8, allDatas);
                    if (next08Seq == -1) {
                        next08Seq = currentFrameSeq;
                    }
                    // A nonzero difference means samples were skipped or repeated. With 1008
                    // expected and 1016 received, diff is 8: the gap goes to the frame-loss log
                    // and the raw frame to the error log.
                    int diffSeq = currentFrameSeq - next08Seq;
                    if (defaultDots != points || diffSeq != 0) {
                        String msg = "丢帧=0x08====》,当前帧：" + currentFrameSeq + "，期望下一帧序号：" + next08Seq + ",diff==" + diffSeq + ",nextOffset==" + points;
                        DebugLog.e(msg);
                        SDCardUtil.writeBleLog(msg, Constants.FRAME_LOSS_LONG);
                        SDCardUtil.writeBleLog("有问题数据===" + hexStr, Constants.FRAME_LOSS_LONG_ERROR);
                    }
                    // The expectation is rebuilt from the received frame even after a gap, so each
                    // gap is reported once and checking resumes from the new position.
                    next08Seq = currentFrameSeq + points;
                    last08hexStr = hexStr;


                    totalReceivePoint = totalReceivePoint + (allDatas.length - 8) / 2;
                    if (startPointTime==0){
                        startPointTime = System.currentTimeMillis();
                    }
                    try{
                        long endPointTime = System.currentTimeMillis();
                        // Elapsed time is in whole seconds; the check for a value above zero
                        // avoids dividing by zero during the first second. For example, 2500
                        // points over 10 s gives 250 points per second.
                        long totalTime = (endPointTime - startPointTime) / 1000;
                        if (totalTime > 0){
                            long averagePoint = totalReceivePoint / ((System.currentTimeMillis() - startPointTime)/1000);
                        }
                    }catch (Exception ex){

                    }


                } else if (pkgType == 9) {
                    // Same handling as type 0x08, for lead 2, with its own expected sequence.
                    bleCacheData.addMV1Data(currentFrameSeq, isLostFrame, 8, allDatas);
                    if (next09Seq == -1) {
                        next09Seq = currentFrameSeq;
                    }
                    int diffSeq = currentFrameSeq - next09Seq;
                    DebugLog.e("currentFrameSeq 0x09===dataLength===nextOffset==diffSeq==" + currentFrameSeq + "," + defaultDots + "," + points + "," + diffSeq);
                    if (defaultDots != points || diffSeq != 0) {
                        String msg = "丢帧=0x09====》,当前帧：" + currentFrameSeq + "，期望下一帧序号：" + next09Seq + ",diff==" + diffSeq + ",nextOffset==" + points;
                        DebugLog.e(msg);
                        SDCardUtil.writeBleLog(msg, Constants.FRAME_LOSS_LONG);
                        SDCardUtil.writeBleLog("有问题数据===" + hexStr, Constants.FRAME_LOSS_LONG_ERROR);
                    }
                    next09Seq = currentFrameSeq + points;
                    last09hexStr = hexStr;
                } else if (pkgType == 10) {
                    // Same handling for lead 3, tracked in next0aSeq.
                    bleCacheData.addMV5Data(currentFrameSeq, isLostFrame, 8, allDatas);
                    if (next0aSeq == -1) {
                        next0aSeq = currentFrameSeq;
                    }
                    int diffSeq = currentFrameSeq - next0aSeq;
                    DebugLog.e("currentFrameSeq 0x0a===dataLength===nextOffset==diffSeq==" + currentFrameSeq + "," + defaultDots + "," + points + "," + diffSeq);
                    if (defaultDots != points || diffSeq != 0) {
                        String msg = "丢帧=0x0a====》,当前帧：" + currentFrameSeq + "，期望下一帧序号：" + next0aSeq + ",diff==" + diffSeq + ",nextOffset==" + points;
                        DebugLog.e(msg);
                        SDCardUtil.writeBleLog(msg, Constants.FRAME_LOSS_LONG);
                        SDCardUtil.writeBleLog("有问题数据===" + hexStr, Constants.FRAME_LOSS_LONG_ERROR);
                    }
                    next0aSeq = currentFrameSeq + points;
                    last0AhexStr = hexStr;
                }

                // A negative handler means the filter is not ready; the frame stays cached and is
                // drained by a later call once filtering works.
                int filterHandler = NortevexBleService.getFilterHandler();
                if (filterHandler < 0) {
                    DebugLog.e("filterHandler is not valid");
                    return;
                }


                // Each pass takes one block of channelPointNum samples, so one incoming frame may
                // release zero, one or several blocks; a null block means the cache holds too few
                // samples and the method ends.
                if (deviceType == 2) {
                    //单通道滤波
                    int channelPointNum = 8;
                    while (true) {
                        EcgCacheDataShortLong.EcgFrameFilterData frameData = bleCacheData.getSingleFilterData(channelPointNum);
                        if (frameData == null) {
                            return;
                        }
                        int[] data1 = new int[channelPointNum];
                        for (int k = 0; k < channelPointNum; k++) {
                            data1[k] = frameData.miiData[k];
                        }
                        // The block is filtered before the foreground check, so blocks produced
                        // while the app is in the background are consumed and discarded rather
                        // than kept.
                        int[] filter1 = FilterManager.getInstance().getEcgData2(data1, filterHandler);
                        boolean isRunForeground = CommonUtil.isRunForeground(LocalApplication.getInstance());
                        if (isRunForeground) {
                            sendData(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE, filter1);
                        }
                    }
                } else if (deviceType == 3) {
                    //双通道滤波
                    int channelPointNum = 8;
                    // EP3 devices are drained in blocks of 500 samples instead of 8.
                    if (DeviceTransfer.isEP3(deviceName)) {
                        channelPointNum = 500;
                    }
                    while (true) {
                        EcgCacheDataShortLong.EcgFrameFilterData frameData = bleCacheData.getSingleFilterData(channelPointNum);
                        if (frameData == null) {
                            return;
                        }
                        int[] data1 = new int[channelPointNum];
                        for (int k = 0; k < channelPointNum; k++) {
                            data1[k] = frameData.miiData[k];
                        }

                        if (NortevexBleManager.isTer010New) {
                            int[] filter1 = FilterManager.getInstance().getEcgData2(data1, filterHandler);
                            boolean isRunForeground = CommonUtil.isRunForeground(LocalApplication.getInstance());
                            if (isRunForeground) {
                                sendData(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE, filter1);
                            }
                        } else {
                            int[] filter1 = FilterManager.getInstance().getEcgData2(data1, filterHandler);
                            boolean isRunForeground = CommonUtil.isRunForeground(LocalApplication.getInstance());
                            if (isRunForeground) {
                                sendData(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE, filter1);
                            }
                        }
                    }
                } else if (deviceType == 4) {
                    //3导滤波
                    while (true) {
                        // getFilterData returns one block holding all three leads, so output waits
                        // until every lead has 8 samples cached. Each lead uses a different
                        // FilterManager method, and the results go straight to
                        // ThreeChannelECGActivity instead of the event bus.
                        EcgCacheDataShortLong.EcgFrameFilterData frameData = bleCacheData.getFilterData(8);
                        if (frameData == null) {
                            return;
                        }

                        int[] filter1 = FilterManager.getInstance().getEcgData1(frameData.miiData, filterHandler);
                        int[] filter2 = FilterManager.getInstance().getEcgData2(frameData.mv1Data, filterHandler);
                        int[] filter3 = FilterManager.getInstance().getEcgData3(frameData.mv5Data, filterHandler);

                        boolean isRunForeground = CommonUtil.isRunForeground(LocalApplication.getInstance());
                        if (isRunForeground) {
                            ThreeChannelECGActivity.receiveData(filter1, filter2, filter3);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends processing of this frame, but sequence and cache updates already
            // made are kept.
            e.printStackTrace();
        }
    }

    //脱落数据
    public void checkFallOffData(int pkgType, boolean isFallOff) {
        try {
            // Every flagged frame adds a new notice, so the queue grows by one per frame until the
            // polling task drains it; the log line is written only on the first flagged frame.
            if (isFallOff) {  //脱落
                if (pkgType == 8) {
                    fallOffDataQueue.offer(new FallOffDataBean(1, "导联1已脱落!"));
                    if (!isMiiFallOff) {
                        SDCardUtil.writeBleLog("导联1已脱落", Constants.FRAME_FALL_OFF_LONG);
                        isMiiFallOff = true;
                    }
                }
                if (pkgType == 9) {
                    fallOffDataQueue.offer(new FallOffDataBean(2, "导联2已脱落!"));
                    if (!isV1FallOff) {
                        SDCardUtil.writeBleLog("导联2已脱落", Constants.FRAME_FALL_OFF_LONG);
                        isV1FallOff = true;
                    }
                }
                if (pkgType == 10) {
                    fallOffDataQueue.offer(new FallOffDataBean(3, "导联3已脱落!"));
                    if (!isV5FallOff) {
                        SDCardUtil.writeBleLog("导联3已脱落", Constants.FRAME_FALL_OFF_LONG);
                        isV5FallOff = true;
                    }
                }
            } else {//不脱落
                if (pkgType == 8) {                    //移除Mii脱落通知
                    // LinkedBlockingQueue iterators are weakly consistent, so removing entries
                    // during this loop does not throw ConcurrentModificationException.
                    for (FallOffDataBean bean : fallOffDataQueue) {
                        if (bean.getType() == 1) {
                            fallOffDataQueue.remove(bean);
                        }
                    }

                    if (isMiiFallOff) {
                        SDCardUtil.writeBleLog("导联1恢复正常", Constants.FRAME_FALL_OFF_LONG);
                        isMiiFallOff = false;
                    }
                }
                if (pkgType == 9) { // 移除V1脱落通知
                    for (FallOffDataBean bean : fallOffDataQueue) {
                        if (bean.getType() == 2) {
                            fallOffDataQueue.remove(bean);
                        }
                    }

                    if (isV1FallOff) {
                        SDCardUtil.writeBleLog("导联2恢复正常", Constants.FRAME_FALL_OFF_LONG);
                        isV1FallOff = false;
                    }
                }
                if (pkgType == 10) {
                    // 移除V5脱落通知
                    for (FallOffDataBean bean : fallOffDataQueue) {
                        if (bean.getType() == 3) {
                            fallOffDataQueue.remove(bean);
                        }
                    }

                    if (isV5FallOff) {
                        SDCardUtil.writeBleLog("导联3恢复正常", Constants.FRAME_FALL_OFF_LONG);
                        isV5FallOff = false;
                    }
                }

                // Lead-off status is cleared only when no notice is pending. Device types 2 and 3
                // check only lead 1's flag; type 4 requires all three leads to be attached.
                String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(),
                        "CURRENT_CONNECT_DEVICE_NAME", "");
                if (!TextUtils.isEmpty(deviceName)) {
                    int deviceType = BleCommandUtil.getCurrentDeviceType(deviceName);
                    if (deviceType == 2 || deviceType == 3) {
                        if (fallOffDataQueue != null && fallOffDataQueue.size() == 0) {
                            //所有数据都不脱落，取消脱落标识

                            if (!isMiiFallOff) {
                                changeLostFrameStatus(false);
                            }
                        }
                    }
                    if (deviceType == 4) {
                        if (fallOffDataQueue != null && fallOffDataQueue.size() == 0) {
                            //所有数据都不脱落，取消脱落标识

                            if (!(isMiiFallOff || isV1FallOff || isV5FallOff)) {
                                changeLostFrameStatus(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通知，全局变量，各个界面脱落状态
    public void changeLostFrameStatus(boolean status) {
        // In the background the global service flag is updated, unless the maximum monitoring time
        // has been exceeded. In the foreground only the visible screen is told, and the global
        // flag is left unchanged.
        boolean isRun = CommonUtil.isRunForeground(LocalApplication.getInstance());
        if (!isRun) {
            boolean moreThanMaxUploadTime = CommonUtil.checkIsMoreThanMaxMonitorHour();     //是否超过最大监测时长
            if (!moreThanMaxUploadTime) {
                NortevexBleService.isDeviceFallOff = status;
            }
        }

        // Home screens are notified by event, the ECG screens by direct method call; other
        // activities get nothing.
        Activity activity = LocalApplication.getInstance().currentActivity;
        if (activity != null) {
            if (activity instanceof HomeActivity || activity instanceof HomeActivityNew) {
                sendData(C.EventCode.BLE_ACTION_ECG_DATA_FALL_OFF_CHANGE, status);
            }
            if (activity instanceof SingleChannelECGActivity) {
                SingleChannelECGActivity ac = (SingleChannelECGActivity) activity;
                ac.changeFallOffFrameStatus(status);
            }
            if (activity instanceof ThreeChannelECGActivity) {
                ThreeChannelECGActivity ac = (ThreeChannelECGActivity) activity;
                ac.changeFallOffFrameStatus(status);
            }
        }
    }

    //处理脱落数据的定时任务
    public void startFallDataTask() {
        try {
            // Scheduling happens only while an order is active; each call schedules one more task
            // on the executor.
            if (LocalApplication.getInstance().getCurrentOrderData() != null) {
                if (fallOffDataExecutorService == null) {
                    fallOffDataExecutorService = Executors.newScheduledThreadPool(1);
                }
                // Starts at once, then reruns 3 seconds after each run ends. Each run empties the
                // queue and calls changeLostFrameStatus(true) once per notice removed.
                fallOffDataExecutorService.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        while (fallOffDataQueue != null && fallOffDataQueue.size() > 0) {
                            try {
                                fallOffDataQueue.poll();
                                changeLostFrameStatus(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, 3, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消脱落数据的定时任务
    public void cancelFallOffDataFuture() {
        if (fallOffDataExecutorService != null) {
            // shutdownNow interrupts a run in progress; setting the field to null lets
            // startFallDataTask build a fresh executor.
            fallOffDataExecutorService.shutdownNow();
            fallOffDataExecutorService = null;
        }
        resetFallOffData();
    }

    //重置脱落数据
    public void resetFallOffData() {
        // Clears pending notices so a later start does not report lead-off left over from an
        // earlier session.
        if (fallOffDataQueue.size() > 0) {
            fallOffDataQueue.clear();
        }
    }

    /**
     * Starts at -1 so the first call always logs.
     */
    private long lastLogTime = -1;
    private void writeDataChangeLog(int sequence,int len){
        // At most one entry per 60 seconds, and it records only the sequence and length of the
        // frame that triggered it.
        if (System.currentTimeMillis()-lastLogTime>60*1000){
            lastLogTime = System.currentTimeMillis();
            LogUtils.writeDataChangeLog("数据变化：序号："+sequence+"，长度："+len);
        }
    }
}
