/*
 * Manages the lifecycle of temperature monitoring orders (创建、结束、绑定设备) and stores their readings
 * through greenDAO, keeping at most one order with status 1 cached as the current one. Incoming
 * readings are only queued by the public addTempOrderData(data, isLost); a background task started
 * in the constructor runs checkTempLost every 2 seconds, drains the queues into the database and
 * then scans stored sequences for gaps, recording the first gap in tempLost. The instance and the
 * background task share lockTempOrder, the cached tempOrder, the device's last-record and
 * checkpoint pointers, and the static SINGLE_SEQ. addFirstTempOrderData must store a first point
 * before queued data is kept.
 */
package com.nortevex.ecgtoc.manager;

import android.text.TextUtils;
import android.util.Log;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.DaoSession;
import com.nortevex.ecgtoc.bean.dao.TempOrder;
import com.nortevex.ecgtoc.bean.dao.TempOrderDao;
import com.nortevex.ecgtoc.bean.dao.TempOrderData;
import com.nortevex.ecgtoc.bean.dao.TempOrderDataDao;
import com.nortevex.ecgtoc.bean.dao.TempOrderDevice;
import com.nortevex.ecgtoc.bean.dao.TempOrderDeviceDao;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.database.Database;

public class TempOrderDataManager {

    /**
     * Per-thread formatter for order times (bind, end) stored as strings; ThreadLocal is used
     * because SimpleDateFormat is not thread-safe and this class is used from the scheduler
     * threads and callers.
     */
    public static final ThreadLocal<SimpleDateFormat> DateFormat;
    /**
     * Per-thread formatter used only to render second-based reading times in log messages.
     */
    public static final ThreadLocal<SimpleDateFormat> DateFormatN;



    private final String TAG = "TempOrderDataManager";

    private  boolean HasReceivedTemp ;

    private DaoSession daoSession;
    /**
     * Guards order, device and reading writes; it is reentrant, which lets addFirstTempOrderData
     * call the private addTempOrderData while already holding it.
     */
    private Lock lockTempOrder = new ReentrantLock();
    public final static float ADJUST_VALUE = 0f;

    /**
     * Caps both the number of rows scanned per gap check and the length of one recorded gap range.
     */
    private static final int MAX_LOST_LIMIT = 100; // 一次补传最大数量限制

    /**
     * Built eagerly during class initialisation, before the static block below assigns DateFormat
     * and DateFormatN, so the constructor itself must not use them; the first scheduled run starts
     * one second later.
     */
    private static TempOrderDataManager _Instance = new TempOrderDataManager();

    /**
     * The gap currently found by checkTempLost, or null when the checked rows run without a break;
     * it also supplies the end point used to time-stamp retransmitted readings.
     */
    TempLost tempLost;

    /**
     * Cache for the order with status 1; filled lazily by getCurTempOrder and replaced by
     * refreshCurTempOrder.
     */
    private TempOrder tempOrder;
    /**
     * Sequence substituted for readings whose sequence is at or above 0x00FFFFFF; reset to null
     * whenever an order is created, ended or rebound.
     */
    public static Integer SINGLE_SEQ;

    static {

        DateFormat = new ThreadLocal<SimpleDateFormat>() {
            @Override
            public SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyyMMddHHmmssSSS");
            }
        };
        DateFormatN = new ThreadLocal<SimpleDateFormat>() {
            @Override
            public SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            }
        };

    }

    /**
     * Runs the data check every 2 seconds after a 1 second initial delay; with fixed delay a slow
     * run, which can loop and sleep, never overlaps the next.
     */
    private TempOrderDataManager() {

        daoSession = LocalApplication.getInstance().getDaoSession();
        scheduledFuture =  mExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {

                    // While test mode is on, checks are skipped so addFirstTempOrderData can reset
                    // the data first.
                    if(ISTESTLOST) { //测试补传是否可用
                        return;
                    }
                    checkTempLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1, 2, TimeUnit.SECONDS);
    }

    /**
     * Test mode switch; addFirstTempOrderData clears all readings and then turns it off after
     * storing the first point.
     */
    public static boolean ISTESTLOST = false;

    /**
     * 创建业务单
     */
    public boolean addTempOrder(TempOrder tempOrder, TempOrderDevice orderDevice) {

        // The lock is taken before the transaction so no other write can interleave; every early
        // return below skips setTransactionSuccessful, so the finally block rolls the whole
        // creation back.
        lockTempOrder.lock();
        Database database = daoSession.getDatabase();
        try {
            database.beginTransaction();       //手动使用事务
            // Only one order may be in progress; refreshCurTempOrder also replaces the cached
            // order with what the database now holds.
            TempOrder refreshCurTempOrder = refreshCurTempOrder();
            if (refreshCurTempOrder != null) {
                Log.e(TAG, "当前存在监测中的业务单，不能再创建！！！");
                return false;
            }
            // A new order starts with no substitute sequence from an earlier order.
            SINGLE_SEQ = null;
            tempOrder.setStatus(1); //1:进行中
            // The order is inserted first so its generated id can be stamped on the device row.
            long curTempOrderId = daoSession.getTempOrderDao().insert(tempOrder);
            tempOrder.setId(curTempOrderId);
            if (curTempOrderId <= 0)
                return false;

            long curOrderDiviceId = 0;
            String createDateStr = DateFormat.get().format(new Date());
            orderDevice.setOrderID(curTempOrderId);
            orderDevice.setBindTime(createDateStr);
            curOrderDiviceId = daoSession.getTempOrderDeviceDao().insert(orderDevice);
            if (curOrderDiviceId <= 0)
                return false;

            // Re-reads the order just inserted (the only one with status 1) to link it to the
            // device row and store that link.
            TempOrder etempOrder = refreshCurTempOrder();
            etempOrder.setDeviceID(curOrderDiviceId);
            etempOrder.update();

            etempOrder = refreshCurTempOrder();

            // Marked successful only after both rows and the link are written; endTransaction in
            // finally then commits.
            database.setTransactionSuccessful();
            Log.e(TAG, "业务单创建成功：[OrderID:" + etempOrder.getId() + ",StartTime:" + etempOrder.getStartTime() + ",DeviceID:" + etempOrder.getTempOrderDevice().getId() + ",DeviceMac:" + etempOrder.getTempOrderDevice().getMac() + "]");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
            lockTempOrder.unlock();
        }

        return true;
    }

    /**
     * 删除所有业务单
     */
    public void deleteTempOrder() {
        // Removes every order row, not only the current one, and leaves the cached tempOrder
        // untouched.
        daoSession.getTempOrderDao().deleteAll();
    }

    /**
     * 从会话中分离当前业务单
     */
    public void deleteCurrentTempOrder() {
        // Only removes the cached order from the session's identity scope; no database row is
        // deleted and the tempOrder field still holds it.
        TempOrder otempOrder = getCurTempOrder();
        if (otempOrder != null)
            daoSession.getTempOrderDao().detach(otempOrder);
    }

    /**
     * 获取业务单
     */
    public TempOrder getTempOrder(Long orderID) {
        // Looks the order up by primary key, so any status can be returned.
        return daoSession.getTempOrderDao().load(orderID);
    }

    /**
     * 结束业务单
     */
    public boolean endTempOrder() {
        // Ending sets status 9, so the following refresh finds no order with status 1 and the
        // cache becomes null, allowing addTempOrder to create a new one.
        lockTempOrder.lock();
        boolean result = false;
        try {
            TempOrder otempOrder = getCurTempOrder();
            if (otempOrder != null) {
                otempOrder.setStatus(9);
                String endTime = DateFormat.get().format(new Date());
                Log.e(TAG, "业务单结束时间：" + endTime);
                otempOrder.setEndTime(endTime);
                // Keeps the fix value in effect at the end of monitoring with the order.
                otempOrder.setReportFixModeValue(PreferencesManager.getInstance().getTempFixValue());
                daoSession.getTempOrderDao().update(otempOrder);
                refreshCurTempOrder();
                result = true;
                SINGLE_SEQ = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            lockTempOrder.unlock();
        }

        return result;
    }

    /**
     * 更新业务
     */
    public boolean updateTempOrder() {
        // Writes whatever changes callers made to the cached order entity, then reloads the cache;
        // returns false when no order is in progress.
        lockTempOrder.lock();
        boolean result = false;
        try {
            TempOrder otempOrder = getCurTempOrder();
            if (otempOrder != null) {
                daoSession.getTempOrderDao().update(otempOrder);
                refreshCurTempOrder();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            lockTempOrder.unlock();
        }

        return result;
    }

    /**
     * 绑定新的临时体温设备
     */
    public boolean bindTempOrderDevice(TempOrderDevice orderDevice) {
        // Binding replaces the order's device: a new device row is inserted, the old one gets an
        // unbind time, and the order points at the new row, all in one transaction that is rolled
        // back by any early return.
        if (orderDevice == null)
            return false;
        lockTempOrder.lock();
        Database database = daoSession.getDatabase();
        try {
            database.beginTransaction();
            TempOrder otempOrder = getCurTempOrder();
            if (otempOrder == null)
                return false;
            if (otempOrder.getTempOrderDevice() != null) {
                DebugLog.e(orderDevice.getMac() + "," + otempOrder.getTempOrderDevice().getMac());
                // Rebinding the same MAC address is refused so the current device row and its data
                // pointers stay in use.
                if (orderDevice.getMac().equals(otempOrder.getTempOrderDevice().getMac())) {
                    return false;
                }
            }
            String bindTimeStr = DateFormat.get().format(new Date());
            orderDevice.setOrderID(otempOrder.getId());
            orderDevice.setBindTime(bindTimeStr);
            // The new device row records the same bind time that is later written as the old
            // device's unbind time, so the two periods meet without a gap.
            long curOrderDiviceId = daoSession.getTempOrderDeviceDao().insert(orderDevice);
            boolean result = curOrderDiviceId > 0 ? true : false;
            if (!result)
                return false;
            if (otempOrder.getTempOrderDevice() != null) {
                otempOrder.getTempOrderDevice().setUnBindTIme(bindTimeStr);
                daoSession.getTempOrderDeviceDao().update(otempOrder.getTempOrderDevice());
                Log.e(TAG, "业务单绑定设备解绑成功：" + otempOrder.getTempOrderDevice().getMac());
            }
            orderDevice.setId(curOrderDiviceId);
            // The order's DeviceID is switched to the new row; the old row stays in the database
            // for history.
            otempOrder.setDeviceID(curOrderDiviceId);
            daoSession.getTempOrderDao().update(otempOrder);
            otempOrder = refreshCurTempOrder();
            // Reloads the order and checks that the stored DeviceID really is the new row before
            // committing.
            if (!(otempOrder.getDeviceID() == curOrderDiviceId)) {
                return false;
            }

            database.setTransactionSuccessful();
            Log.e(TAG, "业务单绑定设备成功：[DeviceID:" + orderDevice.getId() + ",DeviceMac:" + orderDevice.getMac() + "]");
            Log.e(TAG, "业务单绑定设备成功：[OrderID:" + otempOrder.getId() + ",StartTime:" + otempOrder.getStartTime() + ",DeviceID:" + otempOrder.getTempOrderDevice().getId() + ",DeviceMac:" + otempOrder.getTempOrderDevice().getMac() + "]");
            // Readings from the new device must not reuse the previous device's substitute
            // sequence.
            SINGLE_SEQ = null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
            lockTempOrder.unlock();
        }

        return true;
    }

    public static TempOrderDataManager getInstance() {
        return _Instance;
    }

    /**
     * Three threads for one periodic task; instance field initialisers run before the constructor
     * body, so the executor exists when the task is scheduled.
     */
    private ScheduledExecutorService mExecutorService = Executors.newScheduledThreadPool(3);
    ScheduledFuture<?> scheduledFuture = null;
    /**
     * Debug-only memory of the previous retransmitted sequence, used to log breaks inside a
     * retransmission.
     */
    int lastLostSeq = 0;
    int fixTempTimeOut =10000;

    /**
     * Retransmitted readings waiting to be stored; the deque is thread-safe, so the receiving side
     * can offer while the scheduler thread polls.
     */
    Queue<TempOrderData> reqLostQueue = new LinkedBlockingDeque<TempOrderData>();//待补传队列
    /**
     * Readings from live measurement waiting to be stored, already stamped with their arrival time
     * in seconds.
     */
    Queue<TempOrderData> autoCollectQueue = new LinkedBlockingDeque<TempOrderData>();//自动上传队列

    /**
     * 检查丢失数据
     */
    private void checkTempLost() {
        // Works in two phases: first drain both queues into the database until two passes in a row
        // store nothing, then scan stored rows after the checkpoint for a sequence gap.
        TempOrder otempOrder = getCurTempOrder();
        if(otempOrder==null)
        {
            return;
        }
        TempOrderData lstRecTempOrderData = otempOrder.getTempOrderDevice().getLstRecTempOrderData();
        TempOrderData checkLostTempOrderData = otempOrder.getTempOrderDevice().getCheckLostTempOrderData();
        // Both pointers are seeded by the first stored reading; until then anything queued is
        // discarded, because there is no reference point to order or time it.
        if(lstRecTempOrderData==null||checkLostTempOrderData==null) {
            reqLostQueue.clear();
            autoCollectQueue.clear();

            LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'e', "体温补传-[" + otempOrder.getTempOrderDevice().getMac() + "] 当前设备无任何数据无需补传[lstRecTempOrderData为空]");
            return;
        }
        try {
            // Counts retransmitted readings stored in the current pass; together with autoCollect
            // it decides whether the pass found new data.
            int validCount = 0; //有效补传数量
            int autoCollect = 0; //有效自动上传数量
            TempOrderData lastTempData = null;
            // Number of consecutive passes in which nothing was stored; two such passes end phase
            // one.
            int noDataTime = 0; //连续无新数据的轮数
            while (true){
                //连续2轮都没有新数据，本次处理结束
                if (noDataTime >= 2) {
                    LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'd', "体温数据-全部处理完毕");
                    break;
                }
                // Re-read at the start of each pass because the previous pass may have advanced
                // and saved the checkpoint.
                checkLostTempOrderData = otempOrder.getTempOrderDevice().getCheckLostTempOrderData();
                validCount = 0;

                //补传数据：重复的丢弃，序号紧接检查点的加入数据库，其余视为无效
                TempOrderData tempOrderData = null;
                while ((tempOrderData = reqLostQueue.poll()) != null) {
                    // Duplicates of retransmitted data are matched on sequence, value, device and
                    // order but not time, since their time is computed below rather than taken
                    // from the device.
                    List<TempOrderData> dupList = daoSession.getTempOrderDataDao()
                            .queryBuilder()
                            .where(TempOrderDataDao.Properties.Seq.eq(tempOrderData.getSeq()),
                                    TempOrderDataDao.Properties.Value.eq(tempOrderData.getValue()),
                                    TempOrderDataDao.Properties.DeviceID.eq(otempOrder.getTempOrderDevice().getId()),
                                    TempOrderDataDao.Properties.OrderID.eq(otempOrder.getId())
                            ).list();

                    if (!(CommonUtil.isEmptyList(dupList))) {
                        LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'e', "体温补传-重复记录" + dupList.size() + "-" + DateFormatN.get().format(new Date(dupList.get(0).getTime() * 1000)));
                    } else {
                        // Only the reading directly after the checkpoint is accepted, e.g.
                        // checkpoint seq 10 accepts seq 11; seq 13 arriving before 11 and 12 is
                        // dropped and must be sent again.
                        if ((tempOrderData.getSeq() - checkLostTempOrderData.getSeq()) == 1) {
                            //按检查段内的平均间隔推算补传数据的时间
                            validCount++;
                            // Spreads the time between checkpoint and gap end evenly: checkpoint
                            // seq 10 at 1000 s and gap end seq 15 at 1050 s give 50/5 = 10 s, so
                            // seq 11 gets 1010 s; the next one computes (1050-1010)/(15-11) = 10
                            // and gets 1020 s.
                            long dtimeS = tempLost.checkLastTime - checkLostTempOrderData.getTime();
                            long dseqS = tempLost.checkLastSeq - checkLostTempOrderData.getSeq();
                            int dtimeVSeq = (int) (dtimeS / dseqS);
                            tempOrderData.setTime(checkLostTempOrderData.getTime() + dtimeVSeq);

                            addTempOrderData(tempOrderData);
                            LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'e',
                                    "体温补传-有效补传数据" + "-ID：" + tempOrderData.getId() + "，序号：" + tempOrderData.getSeq() + "，时间：" + DateFormatN.get().format(new Date(tempOrderData.getTime() * 1000)) + "，体温：" + tempOrderData.getValue() + "，采样：" + dtimeVSeq);

                            // The accepted reading becomes the in-memory checkpoint, so the
                            // following sequence is compared and timed against it.
                            checkLostTempOrderData = tempOrderData;
                        } else {
                            //无效补传数据（补传的数据找不到点）
                            LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'd',
                                    "体温补传-无效补传数据:序号：" + checkLostTempOrderData.getSeq() + "-" + tempOrderData.getSeq() + "，时间：" + DateFormatN.get().format(new Date(tempOrderData.getTime() * 1000)) + "，体温：" + tempOrderData.getValue());
                        }
                        // Debug-only check that retransmitted readings arrive one sequence apart,
                        // regardless of whether they were accepted.
                        if (Constants.Debug) {
                            int difSeq = tempOrderData.getSeq() - lastLostSeq;
                            if (difSeq != 1) {
                                Log.e(TAG + Thread.currentThread().getId(), "体温补传-补传过程丢包:当前[" + tempOrderData.getSeq() + "-" + (difSeq) + "]上一次[" + lastLostSeq + "]");
                            }
                            lastLostSeq = tempOrderData.getSeq();
                        }
                    }
                }

                //自动上传数据：重复或时间早于最后一条记录的丢弃，其余加入数据库
                lastTempData = otempOrder.getTempOrderDevice().getLstRecTempOrderData();
                // Each live reading is compared against the latest stored one, which moves forward
                // as readings are added in this loop.
                autoCollect = 0;
                while ((tempOrderData = autoCollectQueue.poll()) != null) {
                    // Live readings also match on time, so the same sequence and value measured at
                    // a different time is kept.
                    List<TempOrderData> dupList = daoSession.getTempOrderDataDao()
                            .queryBuilder()
                            .where(TempOrderDataDao.Properties.Seq.eq(tempOrderData.getSeq()),
                                    TempOrderDataDao.Properties.Value.eq(tempOrderData.getValue()),
                                    TempOrderDataDao.Properties.DeviceID.eq(otempOrder.getTempOrderDevice().getId()),
                                    TempOrderDataDao.Properties.OrderID.eq(otempOrder.getId()),
                                    TempOrderDataDao.Properties.Time.eq(tempOrderData.getTime())
                            ).list();

                    if (!(CommonUtil.isEmptyList(dupList))) {
                        LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'e', "体温自动测量-重复记录" + dupList.size() + "-" + DateFormatN.get().format(new Date(dupList.get(0).getTime() * 1000)));
                        continue;
                    }
                    // Readings stamped earlier than the latest stored reading are dropped so the
                    // last-record pointer only moves forward in time.
                    if (tempOrderData.getTime() < lastTempData.getTime()) {
                        LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'e', "体温自动测量-收到体温数据，体温记录时间有误：" + DateFormatN.get().format(new Date(tempOrderData.getTime() * 1000)) + "-" + DateFormatN.get().format(new Date(lastTempData.getTime() * 1000)));
                        continue;
                    }
                    // A sequence at or above 0x00FFFFFF is replaced by the latest stored reading's
                    // sequence, falling back to SINGLE_SEQ.
                    if (tempOrderData.getSeq() >= 0x00FFFFFF) {
                        if (lastTempData != null) {
                            tempOrderData.setSeq(lastTempData.getSeq());
                        } else if (SINGLE_SEQ != null) {
                            tempOrderData.setSeq(SINGLE_SEQ);
                        }
                        LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'e', "体温自动测量-收到体温数据（存储）体温存储已满，当前最大序号:" + tempOrderData.getSeq());
                    }
                    autoCollect++;
                    addTempOrderData(tempOrderData);
                    LogUtils.e(TAG + Thread.currentThread().getId(), "体温自动测量-ID：" + tempOrderData.getId() + "，序号：" + tempOrderData.getSeq() + "，时间：" + DateFormatN.get().format(new Date(tempOrderData.getTime() * 1000)) + "，体温：" + tempOrderData.getValue());
                    // The stored reading becomes the reference for the time check of the next
                    // queued one.
                    lastTempData = tempOrderData;
                }

                // A pass counts as idle only when neither queue stored anything; any stored
                // reading restarts the count.
                if (validCount <= 0 && autoCollect <= 0) {
                    noDataTime++;
                }else{
                    noDataTime = 0;
                }

                try {
                    // Both pointers are saved under the lock so they are not written at the same
                    // moment as addTempOrderData or an order update.
                    lockTempOrder.lock();
                    try {
                        otempOrder.getTempOrderDevice().setLstRecTempOrderDataID(lastTempData.getId());
                        otempOrder.getTempOrderDevice().setCheckLostTempOrderDataID(checkLostTempOrderData.getId());
                        otempOrder.getTempOrderDevice().update();
                        otempOrder.update();
                    } finally {
                        lockTempOrder.unlock();
                    }
                    // Read back from the device so the next pass starts from the saved pointers.
                    checkLostTempOrderData = otempOrder.getTempOrderDevice().getCheckLostTempOrderData();
                    lastTempData = otempOrder.getTempOrderDevice().getLstRecTempOrderData();

                    // When the checkpoint sits just before the gap end, e.g. gap 10..15 and
                    // checkpoint 14, the gap is filled and the next pass starts without waiting;
                    // otherwise a 500 ms pause lets more data arrive.
                    if (tempLost != null && checkLostTempOrderData.getSeq() + 1 == tempLost.endIndex) {
                        int startIndex = tempLost.startIndex + 1;
                        int len = tempLost.endIndex - startIndex;
                        LogUtils.writeTempLog(TAG + Thread.currentThread().getId(), 'e', "体温补传-结束补传数据：[序号:" + startIndex + ",长度:" + len + "]");

                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Phase two runs only with a stored device MAC, an order in progress and a bound
            // device; a disconnected device postpones the scan to the next run.
            if (!TextUtils.isEmpty(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC"))
                    && (TempOrderDataManager.getInstance().getCurTempOrder() != null
                    && TempOrderDataManager.getInstance().getCurTempOrder().getTempOrderDevice() != null)) {

                if (!PreferencesUtils.getBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED")) {
                    LogUtils.writeTempLog(TAG, 'd', "体温补传-体温设备未连接，下次检查");
                    return;
                }

                // Rows from the checkpoint time on, ordered by time then sequence, capped at
                // MAX_LOST_LIMIT; the checkpoint itself is included because the comparison is
                // inclusive.
                List<TempOrderData> checkList = daoSession.getTempOrderDataDao()
                        .queryBuilder()
                        .where(TempOrderDataDao.Properties.OrderID.eq(otempOrder.getId()),
                                TempOrderDataDao.Properties.DeviceID.eq(otempOrder.getTempOrderDevice().getId()),
                                TempOrderDataDao.Properties.Time.ge(checkLostTempOrderData.getTime())
                        )
                        .orderAsc(TempOrderDataDao.Properties.Time, TempOrderDataDao.Properties.Seq)
                        .limit(MAX_LOST_LIMIT)
                        .list();
                LogUtils.writeTempLog(TAG, 'd', "体温补传-当前检查点，序号：" + checkLostTempOrderData.getSeq() + "，时间：" + DateFormatN.get().format(new Date(checkLostTempOrderData.getTime() * 1000)) + "，体温：" + checkLostTempOrderData.getValue());

                if (checkList != null && checkList.size() > 0) {
                    for (TempOrderData checkDto : checkList) {
                        // A difference of 0 or 1 (the checkpoint itself, a duplicate, or the next
                        // sequence) means no gap, so the checkpoint walks forward over contiguous
                        // rows.
                        if ((checkDto.getSeq() - checkLostTempOrderData.getSeq()) <= 1) {
                            tempLost = null;

                            LogUtils.writeTempLog(TAG + "-" + Thread.currentThread().getId(), 'd', "体温补传-跳过当前记录，当前序号：" + checkDto.getSeq() + "，时间：" + DateFormatN.get().format(new Date(checkDto.getTime() * 1000L)) + "，体温：" + checkDto.getValue() + "，补传体温检查ID:" + checkDto.getId());

                            // Only the in-memory checkpoint moves here. The move is saved after
                            // the loop.
                            checkLostTempOrderData = checkDto;
                            continue;
                        }
                        //序号不连续，记录需要补传的区间
                        if (tempLost == null) {
                            // One TempLost object is reused while the gap persists; its fields are
                            // overwritten each time.
                            tempLost = new TempLost();
                        }
                        tempLost.tempOrderDataID = checkLostTempOrderData.getId();
                        tempLost.orderID = otempOrder.getId();
                        tempLost.deviceID = otempOrder.getTempOrderDevice().getId();
                        // The range runs from the checkpoint to the first row after the break;
                        // e.g. checkpoint 10 and row 15 mean sequences 11 to 14 are missing.
                        tempLost.startIndex = checkLostTempOrderData.getSeq();
                        tempLost.endIndex = checkDto.getSeq();
                        tempLost.lastFixTime = System.currentTimeMillis();

                        // The gap end's time and sequence are what phase one later uses to
                        // time-stamp the missing readings.
                        tempLost.checkLastTime = checkDto.getTime();
                        tempLost.checkLastSeq = checkDto.getSeq();

                        // Finding the same range as the previous scan counts as another failed
                        // retransmission; any different range resets the count.
                        if (tempLost.startIndex == TempLost.lastStartIndex && tempLost.endIndex == TempLost.lastEndIndex) {
                            TempLost.fixCount++;
                            int repeatStartIndex = tempLost.startIndex + 1;
                            int repeatLen = tempLost.endIndex - repeatStartIndex;
                            LogUtils.writeTempLog(TAG + "-" + Thread.currentThread().getId(), 'e', "体温补传-体温重复补数据[序号:" + repeatStartIndex + ",长度:" + repeatLen + "]，重复次数：" + TempLost.fixCount);
                        } else {
                            TempLost.lastStartIndex = tempLost.startIndex;
                            TempLost.lastEndIndex = tempLost.endIndex;
                            TempLost.fixCount = 0;
                        }
                        // After more than 10 repeats the gap is skipped only if the device is
                        // still delivering, i.e. at least 9 readings exist in the last 600
                        // seconds; otherwise the gap stays and is tried again.
                        if (TempLost.fixCount > 10) { //同一区间最多重复10次
                            long nowtime = System.currentTimeMillis() / 1000;
                            List<TempOrderData> avgTempOrderDataList = getCurTempOrderDataList(nowtime - 10 * 60, nowtime);
                            if (avgTempOrderDataList != null && avgTempOrderDataList.size() >= 9) {
                                tempLost = null;
                                //移动检查点，从下个检查点再从头开始
                                checkLostTempOrderData = checkDto;
                                LogUtils.writeTempLog(TAG + "-" + Thread.currentThread().getId(), 'e', "体温补传-补传超过最大次数" + TempLost.fixCount);
                                continue;
                            }
                        }

                        // The scan stops at the first gap still needing retransmission, leaving
                        // tempLost describing it.
                        break;

                    }

                    // Length excludes both ends: checkpoint 10 and end 15 give start 11 and length
                    // 4.
                    if (tempLost != null) {
                        int startIndex = tempLost.startIndex + 1;//起始点无需补
                        int len = tempLost.endIndex - startIndex;

                        // A long gap is shortened to 100 readings; e.g. checkpoint 10 and end 250
                        // give length 239, so endIndex becomes 111 and length 100.
                        if (len > MAX_LOST_LIMIT) {
                            tempLost.endIndex = tempLost.startIndex + 1 + MAX_LOST_LIMIT;
                            len = MAX_LOST_LIMIT;
                        }
                        LogUtils.writeTempLog(TAG, 'e', "体温补传-开始补传数据：[序号:" + startIndex + ",长度:" + len + "]");
                    }else{
                        LogUtils.writeTempLog(TAG, 'd', "体温补传-当前无数据补传");
                    }
                }
                // Saves the checkpoint as moved by the scan, whether or not a gap was found.
                otempOrder.getTempOrderDevice().setCheckLostTempOrderDataID(checkLostTempOrderData.getId());
                otempOrder.getTempOrderDevice().update();
            }else{
                LogUtils.writeTempLog(TAG, 'd', "体温补传-业务单不存在，下次检查");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取时间(时间戳秒)
     */
    private long getTime() {
        // Current time in whole seconds, the unit used for all reading times in this class.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 直接添加临时体温数据
     *
     * @param tempOrderData 体温数据
     */
    private boolean addTempOrderData(TempOrderData tempOrderData) {
        boolean result = false;
        // Runs on the scheduler thread from checkTempLost and on callers' threads from
        // addFirstTempOrderData; the lock serialises the insert with order and pointer updates.
        lockTempOrder.lock();
        try {

                TempOrder otempOrder = getCurTempOrder();

                // The generated id is copied back so the entity can be used as a pointer target
                // right away.
                long curTempOrderDataId = daoSession.getTempOrderDataDao().insert(tempOrderData);
                tempOrderData.setId(curTempOrderDataId);

                // Tracks the reading with the highest value; ties keep the earlier reading because
                // only a strictly larger value replaces it.
                if (otempOrder.getHighestTempOrderData() == null) {
                    otempOrder.setHighestDataID(curTempOrderDataId);
                } else if (otempOrder.getHighestTempOrderData() != null && tempOrderData.getValue() > otempOrder.getHighestTempOrderData().getValue()) {
                    otempOrder.setHighestDataID(curTempOrderDataId);
                }

                // Seeds the pointers when the device has no last record yet: both point at its
                // latest stored reading, which gives checkTempLost the reference points it needs.
                if (otempOrder.getTempOrderDevice().getLstRecTempOrderData() == null) {
                    // Latest by time among this order's readings from this device; unique on a
                    // limit of 1 returns null when there are none.
                    final TempOrderData finalLatestRec = daoSession.getTempOrderDataDao()
                            .queryBuilder()
                            .where(
                                    TempOrderDataDao.Properties.OrderID.eq(otempOrder.getId()),
                                    TempOrderDataDao.Properties.DeviceID.eq(otempOrder.getTempOrderDevice().getId())

                            )
                            .orderDesc(TempOrderDataDao.Properties.Time)
                            .limit(1)
                            .unique();

                    if (finalLatestRec != null) {
                        otempOrder.getTempOrderDevice().setLstRecTempOrderDataID(finalLatestRec.getId());
                        otempOrder.getTempOrderDevice().getLstRecTempOrderData();
                        if (otempOrder.getTempOrderDevice().getCheckLostTempOrderData() == null) {

                            otempOrder.getTempOrderDevice().setCheckLostTempOrderDataID(finalLatestRec.getId());
                            otempOrder.getTempOrderDevice().getCheckLostTempOrderData();
                            otempOrder.getTempOrderDevice().update();
                        }
                    }
                }

                // Saves the highest-value change on the order.
                otempOrder.update();
                result = true;


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lockTempOrder.unlock();
        }
        return result;

    }

    /**
     * M1类型-添加第一个点 重置状态标志
     *
     * @param tempOrderData 体温数据
     */
    public void addFirstTempOrderData(TempOrderData tempOrderData) {
        // Stores the first reading of a device: stamps the current time and the order and device
        // ids, and stores it only when the device has no last record yet, so later calls do
        // nothing.
        lockTempOrder.lock();
        try {
            TempOrder otempOrder = getCurTempOrder();
            tempOrderData.setTime(getTime());

            tempOrderData.setOrderID(otempOrder.getId());
            tempOrderData.setDeviceID(otempOrder.getTempOrderDevice().getId());

            // Test mode wipes every stored reading and both pointers, then gives the first point
            // sequence 0 and a fixed time so checkTempLost has a known start.
            if(ISTESTLOST){
                otempOrder.getTempOrderDevice().setLstRecTempOrderData(null);
                otempOrder.getTempOrderDevice().setCheckLostTempOrderData(null);
                otempOrder.update();
                daoSession.getTempOrderDataDao().deleteAll();
                tempOrderData.setSeq(0);
                tempOrderData.setTime(DateFormatN.get().parse("2019-07-01 20:53:13.000").getTime()/1000L);
            }


                if (otempOrder.getTempOrderDevice().getLstRecTempOrderData() == null) {
                    addTempOrderData(tempOrderData );
                    if(ISTESTLOST) {

                        //清空自动采集列表
                        autoCollectQueue.clear();
                        reqLostQueue.clear();

                        // Test mode is turned off only after the first point is stored, which
                        // resumes the periodic checks.
                        ISTESTLOST = false;
                    }
                    LogUtils.d(TAG, "收到体温数据第一个点addFirstTempOrderData" + "[seq:" + tempOrderData.getSeq() + ",value:" + tempOrderData.getValue() + ",time:" + DateFormatN.get().format(new Date(tempOrderData.getTime() * 1000)) + "]");
                }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lockTempOrder.unlock();
        }

    }

    /**
     * 独立加线程队列：是否补传收到的数据
     *
     * @param tempOrderData 体温数据
     * @param isLost        是否补传(否放到全局队列)
     */
    public void addTempOrderData(TempOrderData tempOrderData, boolean isLost) {
        // Queues a reading for the background task rather than storing it; both queues are drained
        // only by checkTempLost.
        try {

                TempOrder otempOrder = getCurTempOrder();
                // Readings are tied to whatever order and device are current when they arrive.
                tempOrderData.setOrderID(otempOrder.getId());
                tempOrderData.setDeviceID(otempOrder.getTempOrderDevice().getId());

                // Out-of-range sequences take SINGLE_SEQ before queueing; checkTempLost may
                // replace them again when stored.
                if(tempOrderData.getSeq()>=0x00FFFFFF)
                {
                    tempOrderData.setSeq(SINGLE_SEQ);
                }
            // Retransmitted readings keep their incoming time for now; checkTempLost overwrites it
            // with a computed one.
            if (isLost) {
                reqLostQueue.offer(tempOrderData);
            } else {
                // Live readings are stamped with arrival time in seconds, which the duplicate and
                // ordering checks rely on.
                tempOrderData.setTime(getTime());
                autoCollectQueue.offer(tempOrderData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前体温数据列表
     *
     * @param startIndex 起始偏移
     * @param length     条数
     */
    public List<TempOrderData> getCurTempOrderDataPageList(int startIndex, int length) {
        // Returns null when no order is in progress or the query fails, and an empty list when the
        // page is past the end.
        List<TempOrderData> tempOrderDataList = null;
        TempOrder otempOrder = getCurTempOrder();
        if (otempOrder != null) {
            try {

                    // Pages through the current order's readings from all its devices, ordered by
                    // time and then id so equal times still page in a stable order.
                    tempOrderDataList = daoSession.getTempOrderDataDao()
                            .queryBuilder()
                            .where(
                                    TempOrderDataDao.Properties.OrderID.eq(otempOrder.getId())
                            )
                            .orderAsc(TempOrderDataDao.Properties.Time, TempOrderDataDao.Properties.Id)
                            .offset(startIndex)//设置分页起始点
                            .limit(length)//每页的行数
                            .build()
                            .list();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return tempOrderDataList;
    }

    /**
     * 清空数据
     */
    public  void deleteAllTempOrderData() {
        // Removes readings of every order, not only the current one.
        daoSession.getTempOrderDataDao().deleteAll();

    }

    /**
     * 删除指定订单的所有记录
     */
    public   boolean deleteTempOrderData(long orderID) {

        // Removes one order, its devices and its readings with raw SQL inside one transaction, so
        // a failure in any statement rolls back all three.
        lockTempOrder.lock();
        Database database = daoSession.getDatabase();
        try {
            database.beginTransaction();
            // orderID is a long, so the concatenated condition is always a plain number.
            String sqlOrder = "delete from TEMP_ORDER where " + TempOrderDao.Properties.Id.columnName + "=" + orderID + " ";
            daoSession.getDatabase().execSQL(sqlOrder);
            String sqlOrderDevice = "delete from TEMP_ORDER_DEVICE where " + TempOrderDeviceDao.Properties.OrderID.columnName + "=" + orderID + " ";
            daoSession.getDatabase().execSQL(sqlOrderDevice);
            String sqlOrderData = "delete from TEMP_ORDER_DATA where " + TempOrderDataDao.Properties.OrderID.columnName + "=" + orderID + " ";
            daoSession.getDatabase().execSQL(sqlOrderData);


            database.setTransactionSuccessful();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            lockTempOrder.unlock();
        }
        // Reached only when a statement throws; the transaction then ends without success and
        // nothing is deleted.
        return false;
    }

    /**
     * 获取当前体温数据列表
     *
     * @param start 开始时间(时间戳秒)
     * @param end   结束时间(时间戳秒)
     */
    public List<TempOrderData> getCurTempOrderDataList(long start, long end) {
        // Returns null when no order is in progress; otherwise the same range query for the
        // current order.
        TempOrder otempOrder = getCurTempOrder();
        if (otempOrder != null) {
            return getTempOrderDataList(otempOrder.getId(), start, end);
        } else {
            return null;
        }
    }

    /**
     * 获取体温数据列表
     *
     * @param orderID 业务单ID
     * @param start   开始时间(时间戳秒)
     * @param end     结束时间(时间戳秒)
     */
    public List<TempOrderData> getTempOrderDataList(long orderID, long start, long end) {
        List<TempOrderData> tempOrderDataList = null;
        try {
            // Between includes both ends, so start 100 and end 200 return readings at 100 and 200;
            // the result is null if the query fails.
            tempOrderDataList = daoSession.getTempOrderDataDao()
                    .queryBuilder()
                    .where(
                            TempOrderDataDao.Properties.OrderID.eq(orderID),
                            //在指定范围之间的体温
                            TempOrderDataDao.Properties.Time.between(start, end)
                    )
                    .orderAsc(TempOrderDataDao.Properties.Time)
                    .build()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempOrderDataList;
    }

    /**
     * 获取体温业务单
     */
    public List<TempOrder> getTempOrderList() {
        List<TempOrder> tempOrderList = null;
        try {
            // Every order of any status; null on failure.
            tempOrderList = daoSession.getTempOrderDao()
                    .queryBuilder()
                    //按开始时间升序返回
                    .orderAsc(TempOrderDao.Properties.StartTime)
                    .build()
                    .list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempOrderList;
    }

    /**
     * 刷新当前业务单
     */
    public TempOrder refreshCurTempOrder() {
        try {
            // Always queries again and replaces the cache; if more than one order has status 1,
            // unique throws and the cache becomes null.
            tempOrder = daoSession.getTempOrderDao()
                    .queryBuilder()
                    .where(TempOrderDao.Properties.Status.eq(1))
                    .unique();
        } catch (Exception e) {
            // After a failed query the cache is cleared so the next getCurTempOrder tries again.
            tempOrder = null;
            e.printStackTrace();
        }

        return tempOrder;
    }

    /**
     * 获取当前业务单
     */
    public TempOrder getCurTempOrder() {
        try {
            // Queries only when nothing is cached, so status changes made outside this class are
            // seen only after refreshCurTempOrder.
            if (tempOrder == null) {
                tempOrder = daoSession.getTempOrderDao()
                        .queryBuilder()
                        .where(TempOrderDao.Properties.Status.eq(1))
                        .unique();
            }


        } catch (Exception e) {
            tempOrder = null;
            e.printStackTrace();
        }

        return tempOrder;
    }

   /**
    * One detected gap between stored sequences; the static fields are shared by every instance so
    * the repeat count survives when tempLost is set to null and recreated.
    */
   static class TempLost{

        public long tempOrderDataID;
        public long orderID;
        public long deviceID;
        public int startIndex;
        public int endIndex;

        public long lastFixTime;  //最近一次检查出补传区间的时间


        public long checkLastTime; //区间终点的时间
        /**
         * Sequence of the gap's end reading, used with checkLastTime to space retransmitted
         * readings evenly.
         */
        public long checkLastSeq;


        /**
         * Shared by all TempLost objects and reset only when a different range is found.
         */
        public  static int fixCount = 0; //同一区间重复补传次数
        public  static int lastStartIndex = 0;
        public  static int lastEndIndex = 0;
    }

}
