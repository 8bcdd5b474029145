/*
 * Takes raw BLE byte frames, queues the ones whose hex text starts with "55", and drains two
 * queues on two single-thread scheduled executors. receiveData accepts frames only while the
 * current order has status 1 and the app is in the foreground. It always adds a bean to
 * receivedQueue, and adds one to ecgReceivedQueue only while the ECG executor is live.
 * startSendBleDataTask feeds receivedQueue to MyLongFrameDataMachine every second, and
 * startEcgBleDataTask feeds ecgReceivedQueue to LongEcgDataMachine every two seconds. Each start
 * method replaces the earlier task, and each cancel method stops it and nulls its executor.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LongBleDataParser {
    private static final String TAG = LongBleDataParser.class.getSimpleName();
    /**
     * Lazily created shared instance; getInstance is the only code shown that assigns it.
     */
    public static   LongBleDataParser Instance=null;
    /**
     * Draw-path queue: receiveData fills it even when the send task is not running, so frames pile
     * up until startSendBleDataTask drains them or resetData clears them.
     */
    private ConcurrentLinkedQueue<LongEcgDataBean> receivedQueue = new ConcurrentLinkedQueue<>();
    private ScheduledExecutorService mExecutorService = null;

    /**
     * ECG-path queue, filled only while isEcgDataShutDownTask is false; the drain loop locks on
     * this queue object.
     */
    private volatile ConcurrentLinkedQueue<LongEcgDataBean> ecgReceivedQueue = new ConcurrentLinkedQueue<>();
    private ScheduledExecutorService ecgExecutorService = null;
    /**
     * Static lock, so tryLock makes a draw run skip rather than wait if another holder still has
     * it.
     */
    private static ReentrantLock reentrantDrawBleLock = new ReentrantLock();

    /**
     * Refreshed from the order's start time on every accepted frame.
     */
    long orderStartTime = -1;
    ScheduledFuture<?> bleWriteScheduledFuture = null;
    ScheduledFuture<?> bleSendDataScheduledFuture = null;


    private LongBleDataParser() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LongBleDataParser getInstance() {
        if (Instance == null) {
            synchronized (LongBleDataParser.class) {
                if (Instance == null) {
                    Instance = new LongBleDataParser();
                }
            }
        }
        return Instance;
    }

    public void receiveData(byte[] data) {
        try {
            // The instance monitor serialises concurrent callers, so frames enter both queues in
            // arrival order.
            synchronized (this) {
                OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
                if(currentOrderData!=null){
                    if ( currentOrderData.getStatus()==1 && CommonUtil.isRunForeground(LocalApplication.getInstance())) {
                        // The prefix checks below test the leading characters of the hex text;
                        // "55" means a first byte of 0x55.
                        String str = BleDataUtil.bytesToHexString(data);
                        boolean isFocuFrame = str.startsWith("8");              //是否是我们所关心的数据
                        boolean isPWMFrame = str.startsWith("9");
                        boolean isPlugFrame = str.startsWith("A");
                        boolean isNormalFrame = str.startsWith("55");
                        boolean isReceiveData = isFocuFrame || isPWMFrame || isPlugFrame || isNormalFrame;
                        if (isReceiveData) {
                            // All four frame kinds update orderStartTime, but only "55" frames are
                            // queued below.
                            orderStartTime = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
                            // 55开头的数据才入图形处理机
                            if (isNormalFrame) {
                                long currentTime = System.currentTimeMillis();
                                // Offset 8 and one shared timestamp go to both beans; the
                                // constructor throws when the length minus 8 is odd, so a 21-byte
                                // frame (13) reaches the catch and nothing is queued.
                                LongEcgDataBean bean = new LongEcgDataBean(data, currentTime, 8, true);
                                receivedQueue.offer(bean);
                                if (!isEcgDataShutDownTask()) {
                                    ecgReceivedQueue.offer(new LongEcgDataBean(data, currentTime, 8, true));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a rejected frame or a start time that will not parse, only
            // logs and drops this frame.
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns without starting when OrderManager has no current order, yet each run reads the
     * order from LocalApplication instead.
     */
    public void startEcgBleDataTask() {
        OrderData curOrderData = OrderManager.getInstance().getCurOrderData();
        if (curOrderData == null) {
            return;
        }
        // Stopping the old future and executor first keeps at most one ECG drain thread per
        // parser.
        if (bleWriteScheduledFuture != null) {
            bleWriteScheduledFuture.cancel(true);
        }
        if (ecgExecutorService != null) {
            ecgExecutorService.shutdownNow();
        }
        ecgExecutorService = Executors.newScheduledThreadPool(1);
        bleWriteScheduledFuture = ecgExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (ecgReceivedQueue) {
                        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
                        // Runs during statuses 1, 2 and 4, while frames are only accepted during
                        // status 1, so queued frames still drain after the status moves on.
                        if (orderData != null && (orderData.getStatus()==1 || orderData.getStatus()==2 ||  orderData.getStatus()==4)) {
                            // Drains the whole backlog in one run; a frame offered during the loop
                            // is picked up in this run or the next.
                            while (true) {
                                LongEcgDataBean bean = ecgReceivedQueue.poll();
                                if (bean == null) {
                                    break;
                                }
                                LongEcgDataMachine.getInstance().addEcgData(bean);
                            }
                        }
                    }
                } catch (Exception e) {
                    // If writing the log throws, it retries once; an exception from that retry
                    // leaves run, and ScheduledExecutorService then schedules no further runs.
                    try {
                        String errorLog = LongBleDataParser.class.getSimpleName() + "ecgExecutorService error===" + e.getMessage();
                        DebugLog.e(errorLog);
                        SDCardUtil.writeBleLog(errorLog, Constants.CRASH_LOG);
                    } catch (Exception v) {
                        String errorLog = LongBleDataParser.class.getSimpleName() + "ecgExecutorService error===" + v.getMessage();
                        DebugLog.e(errorLog);
                        SDCardUtil.writeBleLog(errorLog, Constants.CRASH_LOG);
                    }
                }
            }
        }, 1000, 2000, TimeUnit.MILLISECONDS);
    }

    public void startSendBleDataTask() {
        if (bleSendDataScheduledFuture != null) {
            bleSendDataScheduledFuture.cancel(true);
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        mExecutorService = Executors.newScheduledThreadPool(1);
        bleSendDataScheduledFuture = mExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    // A run that cannot take the lock does nothing and waits for the next second.
                    if (reentrantDrawBleLock.tryLock()) {
                        try {
                            OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
                            if (orderData != null && orderData.getStatus()==1) {
                                MyLongFrameDataMachine drawFrameMachine = MyLongFrameDataMachine.getInstance();
                                while (true) {
                                    LongEcgDataBean bean = receivedQueue.poll();
                                    if (bean == null) {
                                        break;
                                    }
                                    drawFrameMachine.processDrawFrameData(bean);
                                }
                            }
                        } catch (Exception e) {
                            String errorLog = LongBleDataParser.class.getSimpleName() + "mExecutorService error===" + e.getMessage();
                            DebugLog.e(errorLog);
                            SDCardUtil.writeBleLog(errorLog, Constants.CRASH_LOG);
                        } finally {
                            // Reached only after a successful tryLock, so each unlock matches a
                            // lock.
                            reentrantDrawBleLock.unlock();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e(TAG, e.getMessage());
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * True before any start, after cancelSendBleFuture, or once the executor has terminated; right
     * after shutdownNow in startSendBleDataTask a new executor is already assigned, so it is
     * false.
     */
    public boolean isShutDownTask() {
        if (mExecutorService == null) {
            return true;
        } else if (mExecutorService != null && mExecutorService.isTerminated()) {
            return true;
        }
        return false;
    }

    /**
     * Gates ECG queueing in receiveData: frames are added to ecgReceivedQueue only while this
     * returns false.
     */
    public boolean isEcgDataShutDownTask() {
        if (ecgExecutorService == null) {
            return true;
        } else if (ecgExecutorService != null && ecgExecutorService.isTerminated()) {
            return true;
        }
        return false;
    }

    /**
     * Drops pending draw frames; a running send task simply finds the queue empty.
     */
    public void resetData() {
        if (receivedQueue != null) {
            if (receivedQueue.size() > 0) {
                receivedQueue.clear();
            }
        }
    }

    public void resetEcgData() {
        if (ecgReceivedQueue != null) {
            if (ecgReceivedQueue.size() > 0) {
                ecgReceivedQueue.clear();
            }
        }
    }

    /**
     * Nulling the executor makes isShutDownTask return true at once instead of waiting for
     * termination.
     */
    public void cancelSendBleFuture() {
        if (bleSendDataScheduledFuture != null) {
            bleSendDataScheduledFuture.cancel(true);
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

    /**
     * After this, receiveData stops adding to ecgReceivedQueue, though frames already queued stay
     * until resetEcgData.
     */
    public void cancelEcgSendBleFuture() {
        if (bleWriteScheduledFuture != null) {
            bleWriteScheduledFuture.cancel(true);
        }
        if (ecgExecutorService != null) {
            ecgExecutorService.shutdownNow();
            ecgExecutorService = null;
        }
    }
}
