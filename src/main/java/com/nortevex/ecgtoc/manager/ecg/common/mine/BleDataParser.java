/*
 * Provides a lazily created singleton whose public methods each pass the call straight to the
 * LongBleDataParser singleton. All parsing, task scheduling and reset state therefore lives in
 * that parser, and this class adds no logic or call order of its own.
 */
package com.nortevex.ecgtoc.manager.ecg.common.mine;

import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.locks.ReentrantLock;

public class BleDataParser {
    private static final String TAG = BleDataParser.class.getSimpleName();
    public static BleDataParser Instance;

    private static ReentrantLock reentrantDrawBleLock = new ReentrantLock();
    private static ReentrantLock reentrantWriteEcgDataLock = new ReentrantLock();
    private ConcurrentLinkedQueue<EcgDataBean> receivedQueue = new ConcurrentLinkedQueue<>();
    private ScheduledExecutorService mExecutorService = null;
    private volatile ConcurrentLinkedQueue<EcgDataBean> ecgReceivedQueue = new ConcurrentLinkedQueue<>();
    private ScheduledExecutorService ecgExecutorService = null;
    private boolean isInit = true;
    long lastRecTime = -1L;
    long orderStartTime = -1L;
    ScheduledFuture<?> bleWriteScheduledFuture = null;
    ScheduledFuture<?> bleSendDataScheduledFuture = null;

    /**
     * Double-checked locking: the outer null test skips the class lock once the instance exists,
     * and the inner test stops two threads that both saw null from creating two instances.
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
     * Private, so getInstance is the only way to obtain the object.
     */
    private BleDataParser() {

    }

    /**
     * Goes to the same receiveData entry as the method below, so written and received bytes end up
     * in one stream of the long-frame parser.
     */
    public void receiveWriteData(byte[] data){
        LongBleDataParser.getInstance().receiveData(data);
    }

    public void receiveData(byte[] data) {
        LongBleDataParser.getInstance().receiveData(data);
    }

    public void startEcgBleDataTask() {
        LongBleDataParser.getInstance().startEcgBleDataTask();
    }

    public void startSendBleDataTask() {
        LongBleDataParser.getInstance().startSendBleDataTask();
    }

    /**
     * Both status queries report on the long-frame parser's tasks, not on the executors declared
     * in this class.
     */
    public boolean isShutDownTask() {
        return LongBleDataParser.getInstance().isShutDownTask();
    }

    public boolean isEcgDataShutDownTask() {
        return LongBleDataParser.getInstance().isEcgDataShutDownTask();
    }

    /**
     * Like every method here, this resets state held by the long-frame parser, so callers of
     * either class see the same result.
     */
    public void resetData() {
        LongBleDataParser.getInstance().resetData();
    }

    public void resetEcgData() {
        LongBleDataParser.getInstance().resetEcgData();
    }

    public void cancelSendBleFuture() {
        LongBleDataParser.getInstance().cancelSendBleFuture();
    }

    public void cancelEcgSendBleFuture() {
        LongBleDataParser.getInstance().cancelEcgSendBleFuture();
    }

}
