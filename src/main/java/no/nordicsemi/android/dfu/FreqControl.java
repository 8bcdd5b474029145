/*
 * Throttles BLE scanning by keeping a rolling list of recent scan timestamps as a JSON array in
 * shared preferences. getScanDelayTime reads the list and decides how long the caller must wait.
 * On every path it records the current time through saveRecords and writes the list back. Once the
 * list holds MAX_SCAN_COUNT_IN_PERIOD entries, each call drops the oldest before adding the new
 * one, so the count stays at five. A new scan within MIN_SCAN_PERIOD_MS of the oldest of those
 * five is delayed.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ble.utils.SDCardUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 频率控制类
 */
public class FreqControl {

    /**
     * Preference key under which the whole JSON array of records is stored and overwritten.
     */
    public final static String SP_FREQ_CONTROL = "sp_freq_control";
    public static final int MAX_SCAN_COUNT_IN_PERIOD = 5;//一定时间段内最大的扫描次数
    public static final int MIN_SCAN_PERIOD_MS = 32 * 1000;//最小扫描时间 (毫秒)

    /**
     * 核心方法：根据历史记录，判断当前是否允许扫描或者是否以一定的时间作为间隔再进行扫描
     *
     * @return 扫描间隔时间
     */
    public static long getScanDelayTime(Context context) {
        // Zero means scan now. It becomes non-zero only when the list is full and its oldest
        // record is too recent.
        long delayTime = 0;
        String recordStr = PreferencesUtils.getString(context, SP_FREQ_CONTROL);
        if (!TextUtils.isEmpty(recordStr)) {
            Gson gson = new Gson();
            List<ScannerRecord> recordList = gson.fromJson(recordStr, new TypeToken<List<ScannerRecord>>() {
            }.getType());
            if (recordList.size() < MAX_SCAN_COUNT_IN_PERIOD) {//如果记录数量没有达到最大记录数，允许本次扫描，并将其保存
                saveRecords(context, recordList);
            } else {
                ScannerRecord record = recordList.remove(0);//移除最早的一条记录
                long dif = System.currentTimeMillis() - record.getScanTime();//计算时间差
                if (dif < MIN_SCAN_PERIOD_MS){//小于最小设定的时间段，需要等待（delayTime就是需要等待的时间）
                    // Worked example: if the removed record is at 10,000 ms and now is 30,000 ms,
                    // dif is 20,000, which is below 32,000, so the caller waits 12,000 ms.
                    delayTime = MIN_SCAN_PERIOD_MS - dif;
                    // The current time is recorded here even though the scan is delayed, bringing
                    // the list back to five entries.
                    saveRecords(context, recordList);
                    SDCardUtil.writeBleLog("距前5首次扫描间隔"+dif/1000+"秒，需等待"+delayTime/1000+"秒", SDCardUtil.BLE_CONNECT_LOG);
                }else {//扫描允许，直接保存
                    saveRecords(context, recordList);
                }
            }
        } else {
            // With no stored history the list starts empty, and saveRecords makes this call its
            // first entry.
            List<ScannerRecord> recordList = new ArrayList<>();
            saveRecords(context, recordList);
        }
        return delayTime;
    }

    /**
     * 保存扫描记录
     *
     * @param recordList 扫描记录
     */
    private static void saveRecords(Context context, List<ScannerRecord> recordList) {
        // Appends to the caller's list in place and then replaces the stored array, so callers
        // must pass the list already trimmed.
        ScannerRecord record = new ScannerRecord();
        record.setScanTime(System.currentTimeMillis());
        recordList.add(record);
        Gson gson = new Gson();
        String recordStr = gson.toJson(recordList);
        PreferencesUtils.putString(context, SP_FREQ_CONTROL, recordStr);
    }

    /**
     * 频率控制 -- 扫描记录
     */
    public static class ScannerRecord implements Serializable {
        /**
         * Epoch milliseconds from System.currentTimeMillis; Gson stores and restores it by field
         * name.
         */
        private long scanTime;  //扫描的时间

        public long getScanTime() {
            return scanTime;
        }

        public void setScanTime(long scanTime) {
            this.scanTime = scanTime;
        }
    }
}
