/*
 * Catches up on tap events (拍一拍) from the connected device. alreadyReadMaxSeq parses the device's
 * highest sequence number from a reply and stores it on the current order. requestEventsByMaxSeq
 * starts a one-second loop that uses pypMaxSeq and the executor, counter and BLE helpers inherited
 * from the base class. On every second tick, checkData compares the ranges stored in OBRepo
 * against pypMaxSeq, and then either requests the whole range over BLE or calls toFinish. The
 * class is a lazily created singleton, so all callers share one loop state.
 */
package com.nortevex.ecgtoc.task;

import android.os.Handler;
import android.os.Looper;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.DBPYPOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.lib.util.NewLoadingDialogUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Desc     :请求追加拍一拍的记录
 */
public class RequestPYPEventTask extends BaseFinishTask {

    private static final int PAGE_SIZE = 20;
    private static final int FILL_DATA_LEN = 30;

    private RequestPYPEventTask() {
    }

    private static class RequestPYPEventTaskHolder {
        private static final RequestPYPEventTask instance = new RequestPYPEventTask();
    }

    public static RequestPYPEventTask getInstance() {
        return RequestPYPEventTaskHolder.instance;
    }

    /**
     * Copies the 4 bytes at indices 5 to 8 of the reply and converts them with
     * CommonUtil.bytes2Int. Any exception from parsing is caught and printed, so the caller never
     * sees an error. This method does not set pypMaxSeq.
     */
    public void alreadyReadMaxSeq(byte[] bytes) {
        if (bytes.length < 8) {
            return;
        }
        try {
            //0x0A 返回指令长度为9 0x00 0x03 后是最大序号 故第5、6、7、8位是最大序号
            byte[] maxSeq = new byte[4];
            maxSeq[0] = bytes[5];
            maxSeq[1] = bytes[6];
            maxSeq[2] = bytes[7];
            maxSeq[3] = bytes[8];
            int result = CommonUtil.bytes2Int(maxSeq);
            SDCardUtil.writeBleLog("读取拍一拍主机最大序号：" + result, Constants.BLE_OTHER_LOG);
            //生成补一拍
            if (result > 0) {
                // Only a positive maximum marks the app as having events to fill and stores the
                // value on the current order, if there is one. Zero or a negative value is only
                // logged.
                LocalApplication.getInstance().setToFillUserEvent(true);
                OrderData entity = OrderManager.getInstance().getCurOrderData();
                if (entity != null) {
                    entity.setMaxToFillDeviceEventSeq(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从主机最大序号开始延时请求拍一拍记录
     *
     */
    public void requestEventsByMaxSeq() {
        // A value of -1 means no maximum is known yet, so nothing starts. A value of 0 means the
        // device has no events, so the task finishes at once without scheduling anything.
        if (pypMaxSeq == -1) {
            return;
        }
        if (pypMaxSeq == 0) {
            toFinish("无拍一拍数据，直接结束");
            return;
        }
        // A new single-thread scheduler is created on each call. The first run comes after 1
        // second, and each later run comes 1 second after the previous one ends.
        executorService = Executors.newSingleThreadScheduledExecutor();
        future = executorService.scheduleWithFixedDelay(() -> {
            try {
                // checkData runs only on even counts, so about every 2 seconds, while
                // updateProgress runs every second: counts 0, 1 and 2 give checkData, skip,
                // checkData. The try/catch matters because an exception escaping a
                // scheduleWithFixedDelay task would stop all later runs.
                if (controlCount % 2 == 0) {
                    checkData();
                }
                updateProgress();
                controlCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void checkData() {
        //接收到最大序号则终止任务
        if (pypMaxSeq != -1 && OBRepo.instance.querySatisfyPYPRecord(pypMaxSeq) != null) {
            toFinish("检查拍一拍数据，所有数据处理完成");
            return;
        }
        //读取已接收的区间记录，无记录时请求全部范围
        List<DBPYPOffset> rangeDBS = OBRepo.instance.queryPYPAllRecords();
        String address = getDeviceMac();
        // While no ranges are stored, the whole span from 0 to pypMaxSeq is requested again on
        // every check.
        if (rangeDBS == null || rangeDBS.isEmpty()) {
            bleRequestPYPData(address, 0, pypMaxSeq);
            return;
        }
        //存在一个范围是0~maxSeq-1 也终止任务
        if (rangeDBS.size() == 1) {
            DBPYPOffset rangeDB = rangeDBS.get(0);
            if (rangeDB.getStart() <= 0 && rangeDB.getEnd() >= pypMaxSeq - 1) {
                toFinish("所有拍一拍数据处理完成");
            }
        }
    }

    private void bleRequestPYPData(String address, int start, int end) {
        try {
            NortevexBleManager bleManager = getBleManager(address);
            if (bleManager != null && bleManager.isConnected()) {
                byte[] startSeq = CommonUtil.int2ByteArray(start);
                byte[] endSeq = CommonUtil.int2ByteArray(end);
                // The payload is 0x00 0x03 followed by the 4 bytes of start and the 4 bytes of
                // end, 10 bytes in all. Nothing is sent unless the manager exists and is
                // connected, but the request is logged either way.
                byte[] bytes = new byte[]{0x00, 0x03, startSeq[0], startSeq[1], startSeq[2], startSeq[3], endSeq[0], endSeq[1], endSeq[2], endSeq[3]};
                bleManager.writeCmdData(NortevexBleCommandUtil.sendGetEventBatchDataReq(SeqDefinedUtils.GET_BATCH_SEQUENCE_EVENT_SEQ, bytes));
            }
            SDCardUtil.writeBleLog("补传拍一拍数据请求=>开始序号：" + start + ",结束序号：" + end, Constants.BLE_OTHER_LOG);
        } catch (Exception e) {
            e.printStackTrace();
            SDCardUtil.writeBleLog("补传拍一拍数据请求失败=>开始序号：" + start + ",结束序号：" + end, Constants.BLE_OTHER_LOG);
        }
    }

    private void toFinish(String logStr) {
        cancelTask();
        SDCardUtil.writeBleLog(logStr, Constants.BLE_OTHER_LOG);
        // Closing the dialog and posting to the event bus go through the main looper because
        // toFinish can run on the scheduler thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            NewLoadingDialogUtils.getInstance().closeDialog();
            EventBusUtil.sendEvent(new CustomEvent<Boolean>(C.EventCode.ACTION_PROCESS_EVENT_COMPLETE, true));
        });
    }

    public int getPypMaxSeq() {
        return pypMaxSeq;
    }

}
