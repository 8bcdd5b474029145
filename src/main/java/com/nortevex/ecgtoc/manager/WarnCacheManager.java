/*
 * Turns cached heart-rate alarm samples into user event records, then uploads and stores them.
 * addNewWarnCacheRecord saves one sample per call with process status 1, typed 21 (high) or 22
 * (low) against the spMax limit. processRecords reads the status-1 samples of an order, splits
 * them by type, and handleRecords collapses each group into at most one event when the samples
 * span at least CONTINUOUS_TIME, deleting the samples either way. uploadAndSaveUserEventRecord
 * posts events to the member event service and always stores them locally, with upload status 2
 * after an accepted upload and 1 otherwise. generateNewUserEvent and startDianYiDian deal with
 * single-point events of type 11, the latter rewriting a file of their start times.
 */
package com.nortevex.ecgtoc.manager;

import android.app.Activity;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.bean.dao.WarnCacheRecord;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.bean.api.MemberEventSaveRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：报警缓存数据manager
 */
public class WarnCacheManager {

    private static final String TAG = "WarnCacheManager";

    /**
     * Event type codes shared by cached samples (warnType) and generated event records
     * (eventType).
     */
    private static final int EVENT_TYPE_HIGH = 21;
    private static final int EVENT_TYPE_LOW = 22;

    //报警持续时长阈值，10秒
    public static final long CONTINUOUS_TIME = 10 * 1000;

    /**
     * Receives the events built from one alarm group; each call carries a list with a single
     * record.
     */
    public interface OnProcessResultListener {
        void onHighResult(List<UserEventRecord> userEventRecordList);

        void onLowResult(List<UserEventRecord> userEventRecordList);
    }

    /**
     * eventType is the type value the caller passed to uploadAndSaveUserEventRecord, not an alarm
     * code.
     */
    public interface OnUploadEventResultListener {
        void onSuccess(int eventType);

        void onError(int eventType);
    }

    /**
     * Local processing runs synchronously, then up to two uploads start, one per alarm type; type
     * 0 is passed on to the listener.
     */
    public static void processRecords(Activity activity, OrderData currentOrder, OnUploadEventResultListener resultListener) {
        //处理高低心率报警数据
        processHighLowRecords(currentOrder, new OnProcessResultListener() {
            @Override
            public void onHighResult(List<UserEventRecord> userEventRecordList) {
                WarnCacheManager.uploadAndSaveUserEventRecord(activity, userEventRecordList,
                        0, resultListener);
            }

            @Override
            public void onLowResult(List<UserEventRecord> userEventRecordList) {
                WarnCacheManager.uploadAndSaveUserEventRecord(activity, userEventRecordList,
                        0, resultListener);
            }
        });
    }

    //获取并处理高低心率报警缓存数据
    private static void processHighLowRecords(OrderData currentOrder, OnProcessResultListener callBack) {
        //获取未处理的缓存数据
        List<WarnCacheRecord> recordList =
                OrderManager.getInstance().getAllWarnCacheDataByProcessStatus(currentOrder.getCustodyNo(), 1);
        // With no cached samples the listener is never called.
        if (recordList == null || recordList.size() == 0) {
            return;
        }
        List<WarnCacheRecord> highRecordList = new ArrayList<>();
        List<WarnCacheRecord> lowRecordList = new ArrayList<>();
        // Samples of any other warnType join neither list and are not deleted here.
        for (int i = 0; i < recordList.size(); i++) {
            if (recordList.get(i).getWarnType() == EVENT_TYPE_HIGH) {
                highRecordList.add(recordList.get(i));
            }
            if (recordList.get(i).getWarnType() == EVENT_TYPE_LOW) {
                lowRecordList.add(recordList.get(i));
            }
        }
        // High samples are handled before low ones, so any high event upload starts first.
        handleRecords(currentOrder, highRecordList, callBack, EVENT_TYPE_HIGH);
        handleRecords(currentOrder, lowRecordList, callBack, EVENT_TYPE_LOW);
    }

    private static void handleRecords(OrderData currentOrder, List<WarnCacheRecord> recordList,
                               OnProcessResultListener callBack, int eventType) {
        // Min and max are seeded from the first sample, so an empty list is skipped here.
        if (recordList != null && recordList.size() > 0) {
            //最低心率
            int minHeart = recordList.get(0).getWarnHeart();
            //最高心率
            int maxHeart = recordList.get(0).getWarnHeart();
            //平均心率
            int avgHeart;
            long minTime = recordList.get(0).getWarnTime();
            long maxTime = recordList.get(0).getWarnTime();

            int sum = 0;
            for (WarnCacheRecord data : recordList) {
                if (data.getWarnHeart() < minHeart) {
                    minHeart = data.getWarnHeart();
                }
                if (data.getWarnHeart() > maxHeart) {
                    maxHeart = data.getWarnHeart();
                }
                if (data.getWarnTime() < minTime) {
                    minTime = data.getWarnTime();
                }
                if (data.getWarnTime() > maxTime) {
                    maxTime = data.getWarnTime();
                }

                sum += data.getWarnHeart();
            }
            // Integer division truncates: samples 61, 62 and 64 give sum 187 and average 62.
            avgHeart = sum / recordList.size();

            //只有绑定状态允许生成报警记录
            if (currentOrder.getStatus() != 1) {
                OrderManager.getInstance().deleteBathWarnCatchRecordList(recordList);
                return;
            }

            //若持续时间达到阈值，需要新建一条报警记录
            if (maxTime - minTime >= CONTINUOUS_TIME) {
                long currentTime = System.currentTimeMillis();

                //生成用户事件对象
                UserEventRecord record = new UserEventRecord();
                record.setCustodyNo(currentOrder.getCustodyNo());
                record.setStartTimeMillions(minTime);
                record.setStartTimeStr(TimeUtils.milliseconds2String(minTime, TimeUtils.DEFAULT_SDF));
                record.setEndTimeMillions(maxTime);
                record.setEndTimeStr(TimeUtils.milliseconds2String(maxTime, TimeUtils.DEFAULT_SDF));
                record.setMaxHeartRate(maxHeart);
                record.setMinHeartRate(minHeart);
                record.setAvgHeartRate(avgHeart);
                record.setEventType(eventType);
                // Status 1 marks the record as not yet uploaded until the upload result changes
                // it.
                record.setUploadStatus(1);
                record.setCreateTimeMillions(currentTime);
                record.setCreateTimeStr(TimeUtils.milliseconds2String(currentTime, TimeUtils.DEFAULT_SDF));

                List<UserEventRecord> userEventRecordList = new ArrayList<>();
                userEventRecordList.add(record);

                if (callBack != null) {
                    // Both alarm types are delivered through onLowResult; in processRecords both
                    // callbacks upload the same way.
                    callBack.onLowResult(userEventRecordList);
                }
            }

            //最后无论是否有生成新记录都删除缓存
            OrderManager.getInstance().deleteBathWarnCatchRecordList(recordList);
        }
    }

    /**
     * 上传UserEventRecord，新增日常或报警事件记录
     */
    public static void uploadAndSaveUserEventRecord(Activity activity, List<UserEventRecord> userEventRecordList,
                                               final int type, OnUploadEventResultListener resultListener) {
        // When offline the records are only saved locally and the listener is never called.
        if (!NetworkUtil.isConnected()) {
            addOrReplaceBatchUserEventRecord(userEventRecordList);
            return;
        }
        if (userEventRecordList == null || userEventRecordList.isEmpty()) {
            return;
        }
        List<MemberEventSaveRequestBean> beans = new ArrayList<>();
        for (UserEventRecord event : userEventRecordList) {
            MemberEventSaveRequestBean bean = new MemberEventSaveRequestBean();
            if (event.getEventType() == 11 || event.getEventType() == 12) {
                //单点事件时间
                bean.setStartTime(event.getStartTimeStr());
            }
            // High alarms report their maximum rate and low alarms their minimum; other types
            // leave this field unset.
            if (event.getEventType() == EVENT_TYPE_HIGH) {
                //当为高心率报警时为最高心率
                bean.setMinmaxHeartRate(event.getMaxHeartRate());
            }
            if (event.getEventType() == EVENT_TYPE_LOW) {
                //当为低心率报警时为最低心率
                bean.setMinmaxHeartRate(event.getMinHeartRate());
            }
            bean.setAvgHeartRate(event.getAvgHeartRate());
            // The start time is set for every type, including the single-point types 11 and 12 set
            // just above.
            bean.setStartTime(event.getStartTimeStr());
            bean.setEndTime(event.getEndTimeStr());
            bean.setEventType(event.getEventType());
            bean.setCustodyNo(event.getCustodyNo());
            beans.add(bean);
        }
        // All records go up in a single request, so they share one success or failure outcome.
        RtHttp.setObservable(MobileApi.MemberEventSave(beans))
                .setShowWaitingDialog(false, activity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        // Closes the shared loading dialog even though this request was started
                        // with no waiting dialog.
                        LoadingDialogUtils.getInstance().closeDialog();

                        //更新上传状态
                        try {
                            // getBussinessData is unboxed here; a null value throws, which the
                            // catch below turns into status 1.
                            if (bean != null && bean.getBussinessCode() == 0 && bean.getBussinessData()) {
                                for (UserEventRecord event : userEventRecordList) {
                                    event.setUploadStatus(2);
                                }
                            } else {
                                if (bean != null) {
                                    // A business failure shows the server's message and keeps
                                    // every record at status 1 for a later retry.
                                    ToastUtils.showToast(activity, bean.getBussinessMsg());
                                }
                                for (UserEventRecord event : userEventRecordList) {
                                    event.setUploadStatus(1);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            for (UserEventRecord event : userEventRecordList) {
                                event.setUploadStatus(1);
                            }
                        }

                        //无论上传是否成功，都录到本地
                        boolean result = OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList);
                        // onSuccess below means a response arrived, even when the server rejected
                        // the events.
                        SDCardUtil.writeCommonLog("插入事件记录到本地数据库" + (result ? "成功" : "失败"), Constants.BLE_OTHER_LOG);

                        if (resultListener != null) {
                            resultListener.onSuccess(type);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // The toast and log appear only when the failure coincides with lost
                        // connectivity.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.network_is_not_available));
                            SDCardUtil.writeBleLog("接口报错：memberEvent/save：" + e.getMessage() +
                                    activity.getResources().getString(R.string.network_is_not_available), Constants.BLE_OTHER_LOG);
                        }

                        // A network error keeps every record at status 1 before the local save.
                        for (UserEventRecord event : userEventRecordList) {
                            event.setUploadStatus(1);
                        }

                        //无论上传是否成功，都录到本地
                        if (OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList)) {
                            // The local save result is only logged; the listener is told onError
                            // either way.
                            DebugLog.e(TAG, "插入事件记录到本地数据库成功");
                        } else {
                            DebugLog.e(TAG, "插入事件记录到本地数据库失败");
                            SDCardUtil.writeBleLog("接口报错：" + e.getMessage() + "插入事件记录到本地数据库失败", Constants.BLE_OTHER_LOG);
                        }

                        if (resultListener != null) {
                            resultListener.onError(type);
                        }
                    }
                });
    }

    /**
     * Local save used by the offline path; the result is also written to the common log.
     */
    public static boolean addOrReplaceBatchUserEventRecord(List<UserEventRecord> userEventRecordList) {
        boolean result = OrderManager.getInstance().addOrReplaceBatchUserEventRecord(userEventRecordList);
        SDCardUtil.writeCommonLog("插入事件记录到本地数据库" + (result ? "成功" : "失败"), Constants.BLE_OTHER_LOG);
        return result;
    }

    /**
     * Builds a single-point event (type 11, user event type 0002) stamped with the current time
     * and no end time; it is only returned, not saved.
     */
    public static List<UserEventRecord> generateNewUserEvent(String custodyNo) {
        long currentTime = System.currentTimeMillis();
        String currentTimeStr = TimeUtils.milliseconds2String(currentTime, TimeUtils.DEFAULT_SDF);
        UserEventRecord record = new UserEventRecord();
        record.setCreateTimeStr(currentTimeStr);
        record.setCreateTimeMillions(currentTime);
        record.setStartTimeStr(currentTimeStr);
        record.setStartTimeMillions(currentTime);
        record.setCustodyNo(custodyNo);
        record.setEventType(11);
        record.setUploadStatus(1);
        record.setUserEventType("0002"); //单点事件
        List<UserEventRecord> userEventRecordList = new ArrayList<>();
        userEventRecordList.add(record);
        return userEventRecordList;
    }

    //检测心率高低，若为0也要录进去，类型设为心率过低，若不为0，在其后加入新数据
    public static void addNewWarnCacheRecord(int selectedHeart, String custodyNo, int spMax) {
        // Each sample gets process status 1, the status processHighLowRecords reads back.
        WarnCacheRecord warnCacheRecord = new WarnCacheRecord();
        warnCacheRecord.setWarnHeart(selectedHeart);
        long currentTime = System.currentTimeMillis();
        warnCacheRecord.setWarnTime(currentTime);
        warnCacheRecord.setWarnTimeStr(TimeUtils.milliseconds2String(currentTime, TimeUtils.DEFAULT_SDF3));
        warnCacheRecord.setProcessStatus(1);
        warnCacheRecord.setCustodyNo(custodyNo);
        //成功检测到当前心率的时候，新增一条报警缓存数据
        int eventType = spMax > 0 && selectedHeart > spMax ? EVENT_TYPE_HIGH : EVENT_TYPE_LOW;
        warnCacheRecord.setWarnType(eventType);
        OrderManager.getInstance().addWarnCacheRecord(warnCacheRecord);
    }

    //点一点事件，将其写成离线文件
    public static void startDianYiDian() {
        // The file name comes from OrderManager's current order, while the event query uses
        // LocalApplication's current order, which must not be null.
        OrderData maintainOrderData = OrderManager.getInstance().getCurOrderData();
        OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();

        // Resets the application's pending device-event count before the file is rebuilt.
        LocalApplication.getInstance().setToFillDeviceEventCount(0);
        File file;
        // The file name carries the custody number and _0002 when a current order exists,
        // otherwise just 0002.
        if (maintainOrderData != null) {
            file = OrderManager.getInstance().getCustomFilePath(maintainOrderData.getCustodyNo() + "_0002");
        } else {
            file = OrderManager.getInstance().getCustomFilePath("0002");
        }
        // The old file is removed so it is rebuilt from scratch rather than appended to.
        if (file.exists()) {
            file.delete();
        }

        List<UserEventRecord> userEventList =
                OrderManager.getInstance().getAllUserEventRecordByParams(orderData.getCustodyNo(), "0002", 11);
        if (userEventList != null && userEventList.size() > 0) {
            // Writes one start time per stored type-11 event, in the order the query returns them.
            for (UserEventRecord record : userEventList) {
                String eventTime = record.getStartTimeStr();
                OrderManager.getInstance().saveCustomFileOther(eventTime, file);
            }
        }

        SDCardUtil.writeBleLog("点一点事件处理完成", Constants.BLE_OTHER_LOG);
    }
}
