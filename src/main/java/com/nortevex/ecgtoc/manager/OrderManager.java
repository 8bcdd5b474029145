/*
 * Keeps the app's local records in one process-wide object built on the application's DAO session.
 * The records are upload-log entries, monitoring orders, notification messages, ECG gap-fill
 * ranges, user events and cached warnings. It also appends ECG samples and free text to files in
 * the external ECG log directory. Order lookups are scoped to the custody order id of the
 * logged-in user, which comes from UserInfoManager. Status updates and ECG appends work on the
 * current order cached in LocalApplication and can load that cache from the table. Most reads and
 * many writes catch exceptions and return null, false or -1, while the delete methods let
 * exceptions propagate.
 */
package com.nortevex.ecgtoc.manager;

import android.text.TextUtils;

import com.nortevex.ecgtoc.bean.dao.DaoSession;
import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsgDao;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.OrderDataDao;
import com.nortevex.ecgtoc.bean.dao.ToFillEcgData;
import com.nortevex.ecgtoc.bean.dao.ToFillEcgDataDao;
import com.nortevex.ecgtoc.bean.dao.UploadLogData;
import com.nortevex.ecgtoc.bean.dao.UploadLogDataDao;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.bean.dao.UserEventRecordDao;
import com.nortevex.ecgtoc.bean.dao.WarnCacheRecord;
import com.nortevex.ecgtoc.bean.dao.WarnCacheRecordDao;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.util.UserInfoManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Singleton: callers reach it through getInstance(), and the private constructor captures the DAO
 * session once.
 */
public class OrderManager {

    private static final String TAG = "OrderManager";

    /**
     * Shared by every query and write below; it is assigned only in the constructor.
     */
    private DaoSession daoSession;

    /**
     * Page length for getLocalNoticeMsgListByPageIndex. Page 1 covers rows 0–9 and page 3 starts
     * at offset 20.
     */
    private int pageSize = 10;

    private static OrderManager _Instance;

    /**
     * Needs LocalApplication to be initialised already, because the session is read here and
     * nowhere else.
     */
    private OrderManager() {
        daoSession = LocalApplication.getInstance().getDaoSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances with separate session
     * references.
     */
    public static synchronized OrderManager getInstance() {
        if (_Instance == null) {
            _Instance = new OrderManager();
        }
        return _Instance;
    }

    /**
     * Rows for one server order id and type, newest TimeMillions first. Null means the query
     * threw, which is different from an empty list meaning no match.
     */
    public List<UploadLogData> getUploadLogDataList(String orderId,int status){
        try{
            return daoSession.getUploadLogDataDao().queryBuilder().where(UploadLogDataDao.Properties.Serverorderid.eq(orderId), UploadLogDataDao.Properties.Type.eq(status)).orderDesc(UploadLogDataDao.Properties.TimeMillions).build().list();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same filter without the order id, capped at the ten newest rows. The cap is a literal and
     * does not use pageSize.
     */
    public List<UploadLogData> getUploadLogDataList(int status){
        try{
            return daoSession.getUploadLogDataDao().queryBuilder().where(UploadLogDataDao.Properties.Type.eq(status)).orderDesc(UploadLogDataDao.Properties.TimeMillions).limit(10).build().list();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public List<UploadLogData> getAllUploadLogDataList(int status){
        try{
            return daoSession.getUploadLogDataDao().queryBuilder().where(UploadLogDataDao.Properties.Type.eq(status)).orderDesc(UploadLogDataDao.Properties.TimeMillions).build().list();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * unique() throws when two rows share the same date string and type. The catch then turns that
     * case into null, the same result as when no row exists.
     */
    public UploadLogData getUploadLogDataByTimesAndType(String dataTime,int type){
        try {

            UploadLogData uploadLogData = daoSession.getUploadLogDataDao().queryBuilder().where(UploadLogDataDao.Properties.DataTime.eq(dataTime), UploadLogDataDao.Properties.Type.eq(type)).orderDesc(UploadLogDataDao.Properties.TimeMillions).unique();
            return  uploadLogData;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }



    /**
     * insertOrReplace returns the row id, which is only logged. Failures are printed and not
     * reported to the caller.
     */
    public synchronized void addOrReplaceUploadLogData(UploadLogData uploadLogData){
        try {
            long rowAffect = daoSession.getUploadLogDataDao().insertOrReplace(uploadLogData);
            DebugLog.e("rowAffect=="+rowAffect);
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * The whole list is deleted in one transaction. There is no catch, so database errors reach
     * the caller.
     */
    public void deleteBathUploadLogDataList(List<UploadLogData> uploadLogDataList){
        daoSession.getUploadLogDataDao().deleteInTx(uploadLogDataList);
    }

    public void deleteUploadLogData(UploadLogData uploadLogData){
        daoSession.getUploadLogDataDao().delete(uploadLogData);
    }

    /**
     * Makes sure one type-1 upload-log row exists for today's date and tags it with the current
     * order's custody order id when one is known.
     */
    public void initUploadLogData() {
        try {
            Date nowDate = new Date();
            // The date string is both the lookup key and the stored DataTime, so both must use the
            // same DEFAULT_DATE_SDF format or a new row would be created on every call.
            String dataStr = TimeUtils.getCurDataString(nowDate, TimeUtils.DEFAULT_DATE_SDF);
            //当日类型为1的日志记录
            UploadLogData uploadLogData = OrderManager.getInstance().getUploadLogDataByTimesAndType(dataStr, 1);
            // This is the cached current order, and it may be null. In that case a new row is
            // saved with no server order id, and an existing row is left as it is.
            OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
            if (uploadLogData == null) {
                uploadLogData = new UploadLogData();
                uploadLogData.setDataTime(dataStr);
                // Points at the directory for dated logs, not at a single file.
                uploadLogData.setFilePath(SDCardUtil.getExternalDateLogDir().getAbsolutePath());
                uploadLogData.setTimeMillions(System.currentTimeMillis());
                uploadLogData.setType(1);
                if (orderData != null && StringUtils.isNotEmpty(orderData.getCustodyOrderId())) {
                    uploadLogData.setServerorderid(orderData.getCustodyOrderId());
                }
                OrderManager.getInstance().addOrReplaceUploadLogData(uploadLogData);
            } else {
                //已有记录时补写当前工单id
                if (orderData != null && !TextUtils.isEmpty(orderData.getCustodyOrderId())) {
                    uploadLogData.setServerorderid(orderData.getCustodyOrderId());
                    OrderManager.getInstance().addOrReplaceUploadLogData(uploadLogData);
                }
            }
        }catch (Exception e){
            // Any failure, including one from the directory lookup, is only logged, so callers
            // can't tell whether the row exists.
            LogUtils.d("初始化当日日志异常："+e.getMessage());
        }
    }

    /**
     * Returns null when nobody is logged in. Every user-scoped query below checks for, or depends
     * on, that case.
     */
    public LoginResultBean getUserData() {
        return UserInfoManager.getInstance().getLoginResBean();
    }


    /**
     * 返回当前登录用户最新的监护工单
     *
     * @return
     */
    public synchronized OrderData getCurOrderData() {
        // Same as calling getCurOrderData(true).
        return getCurOrderData(true);
    }

    /**
     * Filters the user's rows by custody order id, drops status 5 and sorts newest StartTime
     * first, then takes the head. For example, rows (status 3, start 100) and (status 5, start
     * 200) give the status-3 row.
     */
    public synchronized OrderData getCurOrderData(boolean newCheck) {
        try {
            LoginResultBean userData = getInstance().getUserData();
            if (userData != null && !StringUtils.isEmpty(userData.getCustodyOrderId())) {

                //根据当前登录用户的工单号 获得状态不为5的最新那条数据
                List<OrderData> list = daoSession.getOrderDataDao().queryBuilder()
                        .where(OrderDataDao.Properties.CustodyOrderId.eq(getInstance().getUserData().getCustodyOrderId()))
                        .where(OrderDataDao.Properties.Status.notEq(5))
                        .orderDesc(OrderDataDao.Properties.StartTime).list();


                // An empty result gives null, just like having no logged-in user or no custody
                // order id.
                if (CommonUtil.isEmptyList(list)) {
                    return null;
                } else {
                    return list.get(0);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the sibling lookups, this failure is also written to the error log.
            LogUtils.writeErrorLog("getCurOrderData Exception："+e.getMessage());
        }
        return null;
    }

    public synchronized OrderData getCurOrderDataByCustoryOrderId(String custoryOrderId) {
        // Not scoped to the logged-in user, so any custody order id can be looked up. limit(1)
        // keeps unique() from throwing when several rows share the id.
        try {
            //根据工单号 获得最新的那条数据
            OrderData orderData = daoSession.getOrderDataDao().queryBuilder()
                    .where(OrderDataDao.Properties.CustodyOrderId.eq(custoryOrderId))
                    .orderDesc(OrderDataDao.Properties.StartTime).limit(1).unique();

            if (orderData == null) {
                return null;
            } else {
                return orderData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取最近一条 已完成的监护事件
     *
     * @return
     */
    public synchronized OrderData getRecentCompleteOrderData() {
        // Newest row by StartTime with status 3 for the logged-in user's custody order id. The
        // result is null when nobody is logged in, nothing matches, or the query throws.
        try {
            if (getInstance().getUserData() != null && !StringUtils.isEmpty(getInstance().getUserData().getCustodyOrderId())) {

                //根据当前登录用户的工单号 获得状态为3的最新那条数据
                List<OrderData> list = daoSession.getOrderDataDao().queryBuilder()
                        .where(OrderDataDao.Properties.CustodyOrderId.eq(getInstance().getUserData().getCustodyOrderId()),
                                OrderDataDao.Properties.Status.eq(3))
                        .orderDesc(OrderDataDao.Properties.StartTime).list();


                if (CommonUtil.isEmptyList(list)) {
                    return null;
                } else {
                    return list.get(0);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 当前用户指定状态的最新一条订单
     *
     * @return
     */
    public synchronized OrderData getCurrentOrderDataByStatus(int status) {
        // General form of the lookup above, with the status passed in. Passing 3 gives the same
        // row as getRecentCompleteOrderData.
        try {
            if (getInstance().getUserData() != null && !StringUtils.isEmpty(getInstance().getUserData().getCustodyOrderId())) {
                List<OrderData> list = daoSession.getOrderDataDao().queryBuilder().where(OrderDataDao.Properties.CustodyOrderId.eq(getInstance().getUserData().getCustodyOrderId()), OrderDataDao.Properties.Status.eq(status)).orderDesc(OrderDataDao.Properties.StartTime).list();
                if (CommonUtil.isEmptyList(list)) {
                    return null;
                } else {
                    return list.get(0);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 新增或替换一个订单
     *
     * @param orderData
     * @return
     */
    public synchronized boolean addOrUpdateOrderData(OrderData orderData) {
        // insertOrReplace returns the row id, and an id above zero counts as success. Exceptions
        // are not caught.
        long id = daoSession.getOrderDataDao().insertOrReplace(orderData);
        return id > 0;
    }


    public synchronized boolean addOrderData(OrderData orderData) {
        // Plain insert, so a row whose key already exists raises an exception that reaches the
        // caller. It is not replaced.
        long id = daoSession.getOrderDataDao().insert(orderData);
        return id > 0;
    }


    /**
     * 更新 单个订单项
     *
     * @param updateOrder
     */
    public synchronized void updateOrderData(OrderData updateOrder) {
        // The cached current order only decides whether the update runs. What gets written is
        // updateOrder, which may be a different object from the cache.
        try {

            OrderData order = LocalApplication.getInstance().getCurrentOrderData();

            if (order == null) {
                order = getCurOrderData();
                // This may store null when no active order exists, and then the next call queries
                // the table again.
                LocalApplication.getInstance().setCurrentOrderData(order);
            }
            if (order != null) {
                // Exceptions from this update are swallowed with no log, so a failed write is
                // silent.
                daoSession.update(updateOrder);
            }
        } catch (Exception e) {

        }


    }

    /**
     * 更新 当前订单状态
     *
     * @param status
     */
    public synchronized void updateOrderDataStatus(int status) {
        // Changes the status on the cached object itself and then writes it, so the in-memory
        // current order and its row keep the same status.
        try {
            OrderData order = LocalApplication.getInstance().getCurrentOrderData();

            if (order == null) {
                order = getCurOrderData();
                LocalApplication.getInstance().setCurrentOrderData(order);
            }

            if (order != null) {
                order.setStatus(status);
                daoSession.update(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 删除一个订单
     *
     * @param orderData
     */
    public void deleteOrderData(OrderData orderData) {
        // Deletes only if the lookup finds a row. A missing id leaves the table untouched.
        OrderData order = getCurOrderDataByCustoryOrderId(orderData.getCustodyOrderId());
        // The check looks up by custody order id, but the delete uses the passed object's own key,
        // so both must refer to the same row.
        if (order != null) {
            daoSession.getOrderDataDao().delete(orderData);
        }

    }


    /**
     * Wall-clock time of the last append call that got past closing the file. It is also set when
     * a length check rejected the data or the frequency code matched none of the cases, so nothing
     * was written.
     */
    long lastAppendEcgDataTime;

    /**
     * 追加写入 ecg 波形数据
     *
     * @param frequence
     * @param data
     */
    public synchronized void appendEcgData(int frequence, int[] data) {
        //数据追加到文件
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        // Without a cached current order there is no file name, so the samples are dropped without
        // any log.
        if (currentOrderData != null) {

            if (data == null) {
                return;
            }
            try {
                // getEcgFilePath creates the directory and an empty file when needed. It returns
                // null on any failure, and the data is then dropped.
                String path = getEcgFilePath(currentOrderData);
                if (path == null) {
                    return;
                }
                // Opened in append mode for each call, so every batch goes to the end of the
                // order's .dat file and earlier batches are kept.
                FileOutputStream fileOutputStream = new FileOutputStream(path, true);
                try {
                // Each of the frequency codes 2, 3 and 4 needs its own batch multiple: 10, 8 or 24
                // samples. For example, 20 samples with code 3 give 20 % 8 = 4, so the batch is
                // logged as invalid and nothing is written. Codes other than these three write
                // nothing.
                if (frequence == 2) {

                    if (data.length % 10 == 0) {
                        for (int i = 0; i < data.length; i++) {
                            // Each int is narrowed to short before conversion, so values outside
                            // −32768..32767 wrap. For example, 40000 is stored as −25536. The byte
                            // layout comes from CommonUtil.short2ByteArray.
                            fileOutputStream.write(CommonUtil.short2ByteArray((short) data[i]));
                        }
                    } else {
                        SDCardUtil.writeBleLog("输入点数长度不合法10：" + data.length, Constants.FRAME_ECG_ERROR_LOG);
                    }

                }

                if (frequence == 3) {

                    if (data.length % 8 == 0) {
                        for (int i = 0; i < data.length; i++) {
                            fileOutputStream.write(CommonUtil.short2ByteArray((short) data[i]));
                        }
                    } else {
                        SDCardUtil.writeBleLog("输入点数长度不合法8：" + data.length, Constants.FRAME_ECG_ERROR_LOG);
                    }

                }

                if (frequence == 4) {
                    if (data.length % 24 == 0) {
                        for (int i = 0; i < data.length; i++) {
                            fileOutputStream.write(CommonUtil.short2ByteArray((short) data[i]));
                        }
                    } else {
                        SDCardUtil.writeBleLog("输入点数长度不合法24：" + data.length, Constants.FRAME_ECG_ERROR_LOG);
                    }
                }
                } finally {
                    // Closes the stream even when a write throws. The IOException then reaches the
                    // catch below, and the timestamp line is skipped.
                    fileOutputStream.close();
                }

                lastAppendEcgDataTime = System.currentTimeMillis();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获得波形文件存放路径
     *
     * @param orderData
     * @return
     */
    public String getEcgFilePath(OrderData orderData) {
        try {
            File ecgLogFileDir = SDCardUtil.getExternalEcgLogDir();
            if (!ecgLogFileDir.exists()) {
                ecgLogFileDir.mkdirs();
            }
            File ecgFile = new File(ecgLogFileDir + File.separator + orderData.getCustodyNo() + ".dat");
            if (!ecgFile.exists()) {
                ecgFile.createNewFile();
            }
            return ecgFile.getAbsolutePath();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Like getEcgFilePath but names the file <serverRealTimeId>.txt and returns the File itself.
     * The result is null on failure.
     */
    public File getCustomFilePath(String serverRealTimeId) {
        try {
            File customFile = SDCardUtil.getExternalEcgLogDir();
            if (!customFile.exists()) {
                customFile.mkdirs();
            }
            File realCustomFile = new File(customFile + File.separator + serverRealTimeId + ".txt");
            if (!realCustomFile.exists()) {
                realCustomFile.createNewFile();
            }
            return realCustomFile;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Appends raw bytes to the given file and recreates the directory and file first if they were
     * removed. Errors are printed, and the stream is closed in the finally block whether or not
     * the write succeeded.
     */
    public void saveCustomFile(byte[] data, File realCustomFile) {
        FileOutputStream fileOutputStream = null;
        try {
            try {
                File customFile = SDCardUtil.getExternalEcgLogDir();
                if (!customFile.exists()) {
                    customFile.mkdirs();
                }
                if (!realCustomFile.exists()) {
                    try {
                        realCustomFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                fileOutputStream = new FileOutputStream(realCustomFile.getPath(), true);
                fileOutputStream.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据 custodyNo、userEventType 和 eventType 获取所有用户事件数据
     *
     * @param custodyNo
     * @param userEventType
     * @param eventType
     */
    public List<UserEventRecord> getAllUserEventRecordByParams(String custodyNo, String userEventType, int eventType) {
        // Events that match custody number, user event type and event type together, oldest
        // CreateTimeMillions first. The result is null on a query failure.
        try {
            List<UserEventRecord> recordList = daoSession.getUserEventRecordDao().queryBuilder()
                    .where(UserEventRecordDao.Properties.CustodyNo.eq(custodyNo),
                            UserEventRecordDao.Properties.UserEventType.eq(userEventType),
                            UserEventRecordDao.Properties.EventType.eq(eventType))
                    .orderAsc(UserEventRecordDao.Properties.CreateTimeMillions).build().list();
            return recordList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Appends the text plus one newline. Failures are only printed.
     */
    public void saveCustomFileOther(String data, File realCustomFile) {
        // Same directory and file preparation as saveCustomFile, but writes text through a
        // FileWriter, which uses the platform's default charset.
        FileWriter fw = null;
        try {
            File customFile = SDCardUtil.getExternalEcgLogDir();
            if (!customFile.exists()) {
                customFile.mkdirs();
            }
            if (!realCustomFile.exists()) {
                try {
                    realCustomFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fw = new FileWriter(realCustomFile.getPath(), true);
            // Always a line feed, whatever the platform, so each call adds exactly one line.
            fw.write(data + "\n");
            fw.flush();
            // The stream is closed here and again in the finally block. A second close on a closed
            // writer has no effect, and the finally close covers the path where the write throws.
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取本地所有 通知消息
     *
     * @return
     */
    public List<LocalNotificationMsg> getLocalNoticeMsgList() {
        // Messages for the logged-in member that are not marked deleted (IsDelete 0), newest
        // NoticeCreateTime first. The result is null when nobody is logged in.
        try {
            if (OrderManager.getInstance().getUserData() != null) {
                return daoSession.getLocalNotificationMsgDao().queryBuilder().where(LocalNotificationMsgDao.Properties.UserId.eq(OrderManager.getInstance().getUserData().getMemberId()), LocalNotificationMsgDao.Properties.IsDelete.eq(0)).orderDesc(LocalNotificationMsgDao.Properties.NoticeCreateTime).list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取本地所有 未读通知消息
     *
     * @return messageStatus 0：未读
     */
    public List<LocalNotificationMsg> getLocalNoticeNoReadMsgList() {
        // The same filter plus MessageStatus 0, so it returns a subset of getLocalNoticeMsgList in
        // the same order.
        try {
            if (OrderManager.getInstance().getUserData() != null) {
                List<LocalNotificationMsg> list = daoSession.getLocalNotificationMsgDao().queryBuilder().where(LocalNotificationMsgDao.Properties.UserId.eq(OrderManager.getInstance().getUserData().getMemberId()), LocalNotificationMsgDao.Properties.IsDelete.eq(0), LocalNotificationMsgDao.Properties.MessageStatus.eq(0)).orderDesc(LocalNotificationMsgDao.Properties.NoticeCreateTime).list();

                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 分页返回当前用户的 消息列表
     *
     * @return
     */
    public List<LocalNotificationMsg> getLocalNoticeMsgListByPageIndex(int pageIndex) {
        // pageIndex starts at 1. The offset is (pageIndex − 1) × pageSize, so page 2 returns rows
        // 10–19 of the same newest-first order.
        try {
            if (OrderManager.getInstance().getUserData() != null) {
                return daoSession.getLocalNotificationMsgDao().queryBuilder().where(LocalNotificationMsgDao.Properties.UserId.eq(OrderManager.getInstance().getUserData().getMemberId()), LocalNotificationMsgDao.Properties.IsDelete.eq(0)).orderDesc(LocalNotificationMsgDao.Properties.NoticeCreateTime).offset((pageIndex - 1) * pageSize).limit(pageSize).list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Inserts a message, or replaces it when the key matches, and only logs the returned row id.
     * Failures are printed.
     */
    public void addOrReplaceLocalNotificationMsg(LocalNotificationMsg localNotificationMsg) {
        try {
            long rowAffect = daoSession.getLocalNotificationMsgDao().insertOrReplace(localNotificationMsg);
            DebugLog.e("rowAffect==" + rowAffect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes in one transaction. There is no catch, so errors reach the caller.
     */
    public void deleteBathLocalNotificationMsg(List<LocalNotificationMsg> localNotificationMsgList) {
        daoSession.getLocalNotificationMsgDao().deleteInTx(localNotificationMsgList);
    }

    public void deleteLocalNotificationMsg(LocalNotificationMsg localNotificationMsg) {
        daoSession.getLocalNotificationMsgDao().delete(localNotificationMsg);
    }


    /**
     * 更新消息
     *
     * @param localNotificationMsgList
     */
    public void updateBatchLocalNotificationMsgData(List<LocalNotificationMsg> localNotificationMsgList) {
        // All updates run in one transaction, and a failure is only printed.
        try {
            daoSession.getLocalNotificationMsgDao().updateInTx(localNotificationMsgList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新消息
     *
     * @param localNotificationMsg
     */
    public void updateLocalNotificationMsgData(LocalNotificationMsg localNotificationMsg) {
        try {
            daoSession.getLocalNotificationMsgDao().update(localNotificationMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When nobody is logged in, getUserData() returns null and the member-id call throws. The
     * catch turns that into null, the same as a missing message. A message that belongs to another
     * member is not returned.
     */
    public LocalNotificationMsg getLocalNotificationMsgById(long id) {
        try {
            return daoSession.getLocalNotificationMsgDao().queryBuilder().where(LocalNotificationMsgDao.Properties.UserId.eq(OrderManager.getInstance().getUserData().getMemberId()), LocalNotificationMsgDao.Properties.Id.eq(id), LocalNotificationMsgDao.Properties.IsDelete.eq(0)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Matches on the server-side notice id instead of the row id. Two live rows with the same
     * notice id make unique() throw, and the result is then null.
     */
    public LocalNotificationMsg getLocalNotificationMsgByNoticeId(int noticeId) {
        try {
            return daoSession.getLocalNotificationMsgDao().queryBuilder().where(LocalNotificationMsgDao.Properties.UserId.eq(OrderManager.getInstance().getUserData().getMemberId()), LocalNotificationMsgDao.Properties.NoticeId.eq(noticeId), LocalNotificationMsgDao.Properties.IsDelete.eq(0)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*************************
     *                       ToFillEcgData 数据操作                  *
     **************************/


    public synchronized boolean addOrReplaceToFillEcg(ToFillEcgData toFillEcgData) {
        // Merges gap-fill ranges that share a start sequence. The lookup also marks duplicate
        // active rows as status 2 as a side effect.
        try {

            ToFillEcgData toFillEcgData1 = getToFillEcgDataByStartSeq(toFillEcgData.getCustodyNo(), toFillEcgData.getStartFillSeq());
            // Only a larger end sequence extends the stored range. For example, a stored range
            // 100–200 and an incoming range 100–250 make the stored row 100–250 with the incoming
            // time and statistics start. An incoming range 100–150 skips this branch and goes
            // through insertOrReplace.
            if (toFillEcgData1 != null && toFillEcgData.getEndFillSeq() > toFillEcgData1.getEndFillSeq()) {
                toFillEcgData1.setEndFillSeq(toFillEcgData.getEndFillSeq());
                toFillEcgData1.setTimeMillions(toFillEcgData.getTimeMillions());
                toFillEcgData1.setStartStaticsFillSeq(toFillEcgData.getStartStaticsFillSeq());
                boolean flag = updateToFillEcgData(toFillEcgData1);
                if(flag){
                    return  true;
                }else{
                    return  false;
                }
            }
            long rowAffect = daoSession.getToFillEcgDataDao().insertOrReplace(toFillEcgData);
            DebugLog.e("rowAffect==" + rowAffect);
            // Success means the returned row id is above zero. Any exception leads to false below.
            return rowAffect>0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public ToFillEcgData getToFillEcgDataByStartSeq(String orderId, int startFillSeq) {
        try {
            // Only active rows (FillStatus 1) are considered, with the largest EndFillSeq first,
            // so the head of the list is the widest range for this start.
            List<ToFillEcgData> datas = daoSession.getToFillEcgDataDao().queryBuilder()
                    .where(ToFillEcgDataDao.Properties.CustodyNo.eq(orderId),
                            ToFillEcgDataDao.Properties.StartFillSeq.eq(startFillSeq),
                            ToFillEcgDataDao.Properties.FillStatus.eq(1))
                    .orderDesc(ToFillEcgDataDao.Properties.EndFillSeq)
                    .build().list();
            ToFillEcgData needFillObj = null;
            if (datas != null && datas.size() > 0) {
                needFillObj = datas.get(0);
                // Every other active row with the same start is set to status 2 and written in one
                // transaction. For example, ends 300, 250 and 200 return the 300 row and retire
                // the other two.
                if(datas.size()>1){
                    //其余重复数据的状态置为2
                    datas.remove(0);
                    for(ToFillEcgData temp:datas){
                        temp.setFillStatus(2);
                    }
                    updateToFillEcgDataInTx(datas);
                }
            }
            return needFillObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public ToFillEcgData getToFillEcgDataById(long id) {
        try {
            return daoSession.getToFillEcgDataDao().queryBuilder().where(ToFillEcgDataDao.Properties.Id.eq(id)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false only when the update throws, for example for an object that was never stored.
     */
    public boolean updateToFillEcgData(ToFillEcgData toFillEcgData) {
        try {
            daoSession.getToFillEcgDataDao().update(toFillEcgData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean updateToFillEcgDataInTx(List<ToFillEcgData> toFillEcgDataList) {
        try {
            daoSession.getToFillEcgDataDao().updateInTx(toFillEcgDataList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The active row with the lowest StartFillSeq, i.e. the earliest gap still to fill. limit(1)
     * keeps unique() from throwing when there are many.
     */
    public ToFillEcgData getToFillEcgDataByCustodyNo(String custodyNo) {
        try {
            return daoSession.getToFillEcgDataDao().queryBuilder().where(ToFillEcgDataDao.Properties.CustodyNo.eq(custodyNo), ToFillEcgDataDao.Properties.FillStatus.eq(1)).orderAsc(ToFillEcgDataDao.Properties.StartFillSeq).limit(1).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getToFillEcgDataByCustodyNo but for any fill status.
     */
    public ToFillEcgData getToFillEcgDataByCustodyNoAndStatusSingle(String orderId, int status) {
        try {
            ToFillEcgData toFillEcgData = daoSession.getToFillEcgDataDao().queryBuilder()
                    .where(ToFillEcgDataDao.Properties.CustodyNo.eq(orderId),
                            ToFillEcgDataDao.Properties.FillStatus.eq(status))
                    .orderAsc(ToFillEcgDataDao.Properties.StartFillSeq)
                    .limit(1)
                    .build().unique();
            return toFillEcgData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * For the given status, picks the row that reaches furthest, by highest EndFillSeq, instead of
     * the earliest start.
     */
    public ToFillEcgData getRecentToFillEcgDataByCustodyNoAndStatusSingle(String orderId, int status) {
        try {
            ToFillEcgData toFillEcgData = daoSession.getToFillEcgDataDao().queryBuilder()
                    .where(ToFillEcgDataDao.Properties.CustodyNo.eq(orderId),
                            ToFillEcgDataDao.Properties.FillStatus.eq(status))
                    .orderDesc(ToFillEcgDataDao.Properties.EndFillSeq)
                    .limit(1)
                    .build().unique();
            return toFillEcgData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<ToFillEcgData> getToFillEcgDataByCustodyNoAndStatus(String orderId, int status) {
        try {
            // All rows with that status in ascending start order. The result is null only when the
            // query fails.
            List<ToFillEcgData> toFillEcgDataList = daoSession.getToFillEcgDataDao().queryBuilder()
                    .where(ToFillEcgDataDao.Properties.CustodyNo.eq(orderId),
                            ToFillEcgDataDao.Properties.FillStatus.eq(status))
                    .orderAsc(ToFillEcgDataDao.Properties.StartFillSeq)
                    .build().list();
            return toFillEcgDataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Leaves out status 2, which getToFillEcgDataByStartSeq assigns to superseded duplicates, so
     * only rows still in play come back.
     */
    public List<ToFillEcgData> getAllToFillEcgDataByCustodyNoNew(String orderId) {
        try {
            List<ToFillEcgData> toFillEcgDataList = daoSession.getToFillEcgDataDao().queryBuilder()
                    .where(ToFillEcgDataDao.Properties.CustodyNo.eq(orderId),
                            ToFillEcgDataDao.Properties.FillStatus.notEq(2))
                    .orderAsc(ToFillEcgDataDao.Properties.StartFillSeq)
                    .build().list();
            return toFillEcgDataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<ToFillEcgData> getAllToFillEcgDataByCustodyNo(String orderId) {
        try {
            // Every status, including superseded rows, ordered by start sequence.
            return daoSession.getToFillEcgDataDao().queryBuilder().where(ToFillEcgDataDao.Properties.CustodyNo.eq(orderId)).orderAsc(ToFillEcgDataDao.Properties.StartFillSeq).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /************************* UserEventRecordDao 数据操作 **************************/

    public synchronized boolean addOrReplaceBatchUserEventRecord(List<UserEventRecord> userEventRecordList) {
        // Inserts or replaces the whole list in one transaction. Returns true unless it throws.
        try{
            daoSession.getUserEventRecordDao().insertOrReplaceInTx(userEventRecordList);
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the stored row id, or -1 when the write threw.
     */
    public synchronized long addOrReplaceUserEventRecord(UserEventRecord userEventRecord){
        try{
            long rowAffect = daoSession.getUserEventRecordDao().insertOrReplace(userEventRecord);
            DebugLog.e("rowAffect=="+rowAffect);
            return rowAffect;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  -1;
    }



    public void updateBatchUserEventRecord(List<UserEventRecord> userEventRecordList) {
        try {
            daoSession.getUserEventRecordDao().updateInTx(userEventRecordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Events for one custody number with the given upload status, oldest first. The result is null
     * only when the query throws.
     */
    public List<UserEventRecord> getAllUserEventRecordByCustodyNoAndUploadStatus(String custodyNo, int uploadStatus) {
        try {
            List<UserEventRecord> recordList = daoSession.getUserEventRecordDao().queryBuilder()
                    .where(UserEventRecordDao.Properties.CustodyNo.eq(custodyNo),
                            UserEventRecordDao.Properties.UploadStatus.eq(uploadStatus))
                    .orderAsc(UserEventRecordDao.Properties.CreateTimeMillions).build().list();
            return recordList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 批量删除用户事件记录
     *
     * @param userEventRecord
     */
    public void deleteBathUserEventRecordList(List<UserEventRecord> userEventRecord) {
        // Deletes in one transaction. Errors reach the caller.
        daoSession.getUserEventRecordDao().deleteInTx(userEventRecord);
    }



    /************************* WarnCacheRecord 数据操作 **************************/

    public synchronized long addWarnCacheRecord(WarnCacheRecord warnCacheRecord){
        // Plain insert, so a record whose key already exists throws, and -1 is returned.
        try{
            long rowAffect = daoSession.getWarnCacheRecordDao().insert(warnCacheRecord);
            DebugLog.e("rowAffect=="+rowAffect);
            return rowAffect;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  -1;
    }


    /**
     * Cached warnings for one custody number with the given process status, earliest WarnTime
     * first.
     */
    public List<WarnCacheRecord> getAllWarnCacheDataByProcessStatus(String custodyNo, int processStatus) {
        try {
            List<WarnCacheRecord> warnCacheRecordList = daoSession.getWarnCacheRecordDao().queryBuilder()
                    .where(WarnCacheRecordDao.Properties.CustodyNo.eq(custodyNo),
                            WarnCacheRecordDao.Properties.ProcessStatus.eq(processStatus))
                    .orderAsc(WarnCacheRecordDao.Properties.WarnTime).build().list();
            return warnCacheRecordList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 批量删除 实时预警缓存 记录
     *
     * @param warnCacheRecordList
     */
    public void deleteBathWarnCatchRecordList(List<WarnCacheRecord> warnCacheRecordList) {
        // Deletes in one transaction with no catch, so errors reach the caller.
        daoSession.getWarnCacheRecordDao().deleteInTx(warnCacheRecordList);
    }


    /**
     * 计算自动结束监护的时长（小时）
     * @return
     */
    public static int calculateMonitorHour() {


        // Clamps the configured auto-end duration to 24..90 hours. Values under 24 become 25, 24
        // stays 24, and values over 90 become 90. For example, 12 gives 25 and 100 gives 90.
        int spaceHour = Constants.AUTO_END_MONITOR_TIME_HOUR;

        //不足24小时按25小时计算
        if(spaceHour < 24){
            spaceHour = 24 + 1;
        }

        //最大取90
        if(spaceHour>90){
            spaceHour = 90;
        }

        return spaceHour;
    }


}
