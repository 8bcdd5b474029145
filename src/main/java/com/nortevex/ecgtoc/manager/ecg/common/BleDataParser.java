/*
 * Buffers raw Bluetooth ECG frames in two concurrent queues and drains each queue once per second
 * on its own single-thread scheduled executor. receiveWriteData drops frames unless the current
 * order has status 1, its device-type monitoring limit has not passed and the frame's hex starts
 * with 8, 9 or A. It timestamps the frames it keeps and queues them for EcgDataMachine.
 * receiveData queues frames with only the status check, for MyFrameDataMachine. The current order
 * is cached on the first receive call and cleared by resetData. Queued frames are consumed only
 * after the matching start method has been called.
 */
package com.nortevex.ecgtoc.manager.ecg.common;

import android.util.Log;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ecg.common.mine.EcgDataBean;
import com.nortevex.ecgtoc.manager.ecg.common.mine.EcgDataMachine;
import com.nortevex.ecgtoc.manager.ecg.common.mine.MyFrameDataMachine;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 实时解析心电数据的类
 */

public class BleDataParser {
    private final static String TAG = "BleDataParser";
    /**
     * Static, so it is shared by every instance; tryLock means a send tick is skipped rather than
     * blocked while the lock is held.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * Filled by receiveData and drained by startSendBleDataTask into MyFrameDataMachine.
     */
    private ConcurrentLinkedQueue<EcgDataBean> receivedQueue = new ConcurrentLinkedQueue<>();
    private ScheduledExecutorService mExecutorService = null;
    /**
     * Filled by receiveWriteData and drained by startEcgBleDataTask into EcgDataMachine.
     */
    private volatile ConcurrentLinkedQueue<EcgDataBean> ecgReceivedQueue = new ConcurrentLinkedQueue<>();
    private ScheduledExecutorService ecgExecutorService = null;
    public static BleDataParser Instance = null;
    /**
     * Fetched from OrderManager on the first receive call after creation or resetData, and then
     * reused for every later frame.
     */
    OrderData curOrderData;
    private boolean isInit = true;
    /**
     * Wall-clock time of the last queued frame, -1 until then; used to spot gaps over 3000 ms and
     * clock steps backwards.
     */
    long lastRecTime = -1;
    /**
     * Order start time in milliseconds; the monitoring limits are measured from it.
     */
    long orderStartTime = -1;

    private BleDataParser() {
    }


    /**
     * Creates the single instance on first use; the class lock is taken only while Instance is
     * still null.
     */
    public static BleDataParser getInstance() {
        if (Instance == null) {
            synchronized (BleDataParser.class) {
                if (Instance == null) {
                    Instance = new BleDataParser();
                }
            }
        }
        return Instance;
    }


    /**
     * Synchronized on the instance, the same monitor receiveData locks, so the cached order is
     * fetched and read by one thread at a time.
     */
    public synchronized void receiveWriteData(byte[] data) {
        try {
            if (curOrderData == null) {
                curOrderData = OrderManager.getInstance().getCurOrderData();
                orderStartTime = TimeUtils.string2Milliseconds(curOrderData.getStartTime());
            }
            if (curOrderData == null || (curOrderData.getStatus().intValue() != 1))
                return;
            long nowTime = System.currentTimeMillis();
            // Device type "02" stops accepting frames once TER010_MONITOR_MAX_TIME has passed
            // since the order start; type "03" uses TER030_MONITOR_MAX_TIME.
            if (curOrderData.getDeviceTypeNo().equals("02") && (nowTime - orderStartTime) >= Constants.TER010_MONITOR_MAX_TIME) {
                DebugLog.e("监测时长已达到5天，不再接收蓝牙数据");
                SDCardUtil.writeBleLog("监测时长已达到5天，不再接收蓝牙数据", Constants.BLE_OTHER_LOG);
                return;
            }
            if (curOrderData.getDeviceTypeNo().equals("03") && (nowTime - orderStartTime) >= Constants.TER030_MONITOR_MAX_TIME) {
                DebugLog.e("监测时长已达到3天，不再接收蓝牙数据");
                SDCardUtil.writeBleLog("监测时长已达到3天，不再接收蓝牙数据", Constants.BLE_OTHER_LOG);
                return;
            }
            String dataHex = BleDataUtil.bytesToHexString(data);
            dataHex.startsWith("55");
            // A frame whose first byte is 0x8C gives "8C…" and is kept, while one starting 0x55
            // gives "55…" and is dropped.
            boolean isValidData = dataHex.startsWith("8") || dataHex.startsWith("9") || dataHex.startsWith("A");
            if (!isValidData) {
                return;
            }
            long dataReceivedTime = nowTime;
            EcgDataBean ecgDataBean = new EcgDataBean(data, dataReceivedTime, false);
            // Second byte of the frame data; it is used only in the gap log below.
            int memberIndex = BleDataUtil.byteToInt(ecgDataBean.getFrameData()[1]);
            long diffTime = dataReceivedTime - lastRecTime;
            // The first frame is not checked because lastRecTime is still -1. A backward clock is
            // clamped: last 10000, now 9500 gives diff -500, so the frame is stamped 10000 and
            // queued times never decrease. Gaps over 3000 ms are only logged.
            if ((diffTime > 3000 || diffTime < 0) && lastRecTime > 0) {
                Log.e("EcgDataMachine", " receiveWriteData diffTime " + memberIndex + " " + ecgDataBean.getDataTime() + " " + diffTime);
                if (diffTime < 0) {
                    dataReceivedTime = lastRecTime;
                }
            }
            ecgDataBean.setDataTime(dataReceivedTime);
            ecgReceivedQueue.offer(ecgDataBean);
            // Stores a fresh clock reading, not the clamped stamp, so after a backward step the
            // next comparison uses the new clock.
            lastRecTime = System.currentTimeMillis();
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }

    }


    public void receiveData(byte[] data) {
        try {

            // Only the order check and the enqueue hold the instance lock; the catch sits outside
            // it.
            synchronized (BleDataParser.this) {
                if (curOrderData == null) {
                    curOrderData = OrderManager.getInstance().getCurOrderData();
                    orderStartTime = TimeUtils.string2Milliseconds(curOrderData.getStartTime());
                }

                if (curOrderData == null || (curOrderData.getStatus().intValue() != 1))
                    return;
                long dataReceivedTime = System.currentTimeMillis();
                EcgDataBean ecgDataBean = new EcgDataBean(data, dataReceivedTime, false);
                receivedQueue.offer(ecgDataBean);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Cancels the previous future and stops the old executor before creating a new one, so only
     * one ECG drain runs after a restart.
     */
    public synchronized void startEcgBleDataTask() {
        if (bleWriteScheduledFuture != null) bleWriteScheduledFuture.cancel(true);
        if (ecgExecutorService != null) {
            ecgExecutorService.shutdownNow();
        }
        ecgExecutorService = Executors.newScheduledThreadPool(1);
        bleWriteScheduledFuture = ecgExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locks the queue object, not the instance; receiveWriteData can still offer
                    // frames during the drain because the queue is concurrent.
                    synchronized (ecgReceivedQueue) {
                        if (curOrderData == null || (curOrderData.getStatus().intValue() != 1))
                            return;
                        // Empties the queue on each tick, so one tick handles every frame queued
                        // since the last one.
                        while (true) {
                            EcgDataBean ecgDataBean = ecgReceivedQueue.poll();
                            if (ecgDataBean == null) break;
                            EcgDataMachine.getInstance().addEcgData(ecgDataBean);
                        }
                    }
                } catch (Exception e) {
                    String errMsg = BleDataParser.class.getSimpleName() + "mExecutorService error===" + e.getMessage();
                    DebugLog.e(errMsg);
                    SDCardUtil.writeBleLog(errMsg, Constants.CRASH_LOG);
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Future handles are kept so a later start call can cancel the running task.
     */
    ScheduledFuture<?> bleWriteScheduledFuture = null;
    ScheduledFuture<?> bleSendDataScheduledFuture = null;

    public void startSendBleDataTask() {
        if (bleSendDataScheduledFuture != null) bleSendDataScheduledFuture.cancel(true);
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        mExecutorService = Executors.newScheduledThreadPool(1);
        // Unlike the ECG task, each tick reads the current order from OrderManager instead of the
        // cached field.
        bleSendDataScheduledFuture = mExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (reentrantLock.tryLock()) {
                        try {
                            OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
                            if (curOrderData == null || (curOrderData.getStatus().intValue() != 1))
                                return;
                            MyFrameDataMachine frameDataMachine = MyFrameDataMachine.getInstance();
                            while (true) {
                                EcgDataBean ecgDataBean = receivedQueue.poll();
                                if (ecgDataBean == null) break;
                                frameDataMachine.processDrawFrameData(ecgDataBean);
                            }
                        } catch (Exception e) {
                            String errMsg = BleDataParser.class.getSimpleName() + "mExecutorService error===" + e.getMessage();
                            DebugLog.e(errMsg);
                            SDCardUtil.writeBleLog(errMsg, Constants.CRASH_LOG);
                        } finally {
                            // Runs only on the branch where tryLock succeeded, so the lock is
                            // released exactly once per acquisition.
                            reentrantLock.unlock();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e(TAG,e.getMessage());
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 定时任务是否已关闭
     */
    public boolean isShutDownTask() {
        // True when the task was never started, was cancelled (the field is nulled at once, even
        // if a tick is still finishing) or has terminated.
        return mExecutorService == null || (mExecutorService != null && mExecutorService.isTerminated());
    }


    /**
     * 心电数据定时任务是否已关闭
     */
    public boolean isEcgDataShutDownTask() {
        return ecgExecutorService == null || (ecgExecutorService != null && ecgExecutorService.isTerminated());
    }

    /**
     * Clearing curOrderData makes the next receive call fetch the order and its start time again;
     * lastRecTime is left as it is.
     */
    public void resetData() {
        if (receivedQueue != null && receivedQueue.size() > 0) {
            receivedQueue.clear();
        }

        curOrderData = null;
    }

    /**
     * Clears only the ECG queue; the cached order stays.
     */
    public void resetEcgData() {
        if (ecgReceivedQueue != null && ecgReceivedQueue.size() > 0) {
            ecgReceivedQueue.clear();
        }
    }

    /**
     * 取消发送数据
     */
    public void cancelSendBleFuture() {
        // shutdown lets a running tick finish, and by the executor's default policy no further
        // periodic runs start.
        cancelEcgSendBleFuture();
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    /**
     * 取消ecg数据处理任务
     */
    public void cancelEcgSendBleFuture() {
        if (ecgExecutorService != null) {
            ecgExecutorService.shutdown();
            ecgExecutorService = null;
        }
    }

}
