package com.nortevex.ecgtoc.service;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.alipush.receiver.LocalNotificationBroadcastReceiver;
import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.ReloadUnReadMsgDataEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.NotificationsUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.notification.NotificationUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.lib.bean.api.LoginResultBean;

import org.greenrobot.eventbus.EventBus;

public class NortevexBleService extends Service{

    private CustomCommonConfirmFourDialog powerLowerDialog;

    /**
     * dialog显示用的主线程Handler
     */
    private Handler dialogHandler = new Handler(Looper.getMainLooper());

    /**
     * 实时的蓝牙关闭状态
     */
    private boolean islocalBlueToothClose;
    /**
     * 记录上次的蓝牙关闭状态
     */
    private boolean isLastlocalBlueToothClose;

    /**
     * 实时的设备电量低于某电量变量保存
     */
    private boolean isDevicePowerLower;
    /**
     * 上次的设备电量低于某电量变量保存
     */
    private boolean isLastDevicePowerLower;

    /**
     * 发送开关长短模式的时间控制，在3秒内只能发一次开关长短模式
     */
    private long lastSendShortLongTime=0;

    /**
     * 是否是开启长模式
     */
    private boolean isOpenLongMode=false;

    public static boolean isLastDevicePowerLower30;//设备电量小于30的最后一次值
    public static boolean isDevicePowerLower30;//设备当前电量最小30的值

    public static boolean isLastDevicePowerLower10;//设备电量小于10的最后一次值
    public static boolean isDevicePowerLower10;//设备当前电量最小10的值

    public static boolean isLastDeviceFallOff;//设备脱落的最后一次值
    public static boolean isDeviceFallOff;//设备当前脱落的值

    public static boolean isDeviceCharging;//设备是否在充电中


    /**
     *  重置初始化参数变量信息
     */
    private void resetNotificationParamData(){
        islocalBlueToothClose=false;
        isLastlocalBlueToothClose=false;

        isDevicePowerLower=false;
        isLastDevicePowerLower=false;

        isDevicePowerLower30=false;
        isDevicePowerLower10=false;

        isDeviceFallOff=false;
        isLastDeviceFallOff=false;
    }

    /**
     * 检测是否发通知
     */
    private void checkSendNotification(){
        LoginResultBean accountUserBean=AccountManager.getAccountUserBean();
        String shareKey=(accountUserBean!=null&&!StringUtils.isEmpty(accountUserBean.getMemberId()))?"IS_OPEN_SYSTEM_NOTICE_KEY_"+accountUserBean.getMemberId():"IS_OPEN_SYSTEM_NOTICE_KEY";
        boolean isOpen=PreferencesUtils.getBoolean(LocalApplication.getInstance(), shareKey,true);
        if(!isOpen){
            return;
        }

        //如果检测到蓝牙没有打开
        if(BleCommandUtil.isSupportBle()&&!BleCommandUtil.isBlueEnable(LocalApplication.getInstance())){
            islocalBlueToothClose=true;
        }else{
            islocalBlueToothClose=false;
        }
        if(islocalBlueToothClose) {
            if(!isLastlocalBlueToothClose){
                //保存本次状态
                saveLocalNotificationData(1,getString(R.string.tip_518),getString(R.string.tip_519));
            }
            return;
        }
        isLastlocalBlueToothClose=false;//本次不是蓝牙关闭，那么和上次没关系

        String deviceName=PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME","");

        if(TextUtils.isEmpty(deviceName)){
            //无连接设备，直接返回
            return;
        }
        String deviceModelNo= BleCommandUtil.getDeviceModelNo(deviceName);

        if (deviceModelNo.equals("")) {
            OrderData orderData = getCurrentOrder();
            if (orderData == null) {
                return;
            }
            //低于30%，低于10%，未充电的提醒(充电-不提醒,大于30%-不提醒)
            if (!isDevicePowerLower30 && !isDevicePowerLower10) {//都不低于则重置
                isDevicePowerLower30=false;
                isDevicePowerLower10=false;
            }else {
                if(isDevicePowerLower30&&!isDevicePowerLower10&&!isDeviceCharging){//低于30%但在10%以上
                    if(CommonUtil.isRunForeground(getApplicationContext())){
                        if(!isLastDevicePowerLower30){
                            //显示30%电量dialog
                            showPowerLowerDialog(getString(R.string.tip_520));
                            isLastDevicePowerLower30=true;
                        }
                    }else{
                        if(!isLastDevicePowerLower30){
                            //发送通知
                            saveLocalNotificationData(4,getString(R.string.tip_521),getString(R.string.tip_522));
                        }
                    }
                    return;
                }
                if(!isDevicePowerLower30&&isDevicePowerLower10&&!isDeviceCharging){//低于10%但在0以上
                    if(CommonUtil.isRunForeground(getApplicationContext())){//前台
                        if(!isLastDevicePowerLower10){
                            //显示10%电量dialog
                            showPowerLowerDialog(getString(R.string.tip_523));
                            isLastDevicePowerLower10=true;
                        }
                    }else{//后台发通知
                        if(!isLastDevicePowerLower10){
                            //发送通知
                            saveLocalNotificationData(5,getString(R.string.tip_521),getString(R.string.tip_524));
                        }
                    }
                    return;
                }
            }
        }else{
            if (isDevicePowerLower) {
                long localFirstStartTime = System.currentTimeMillis();
                OrderData orderData = OrderManager.getInstance().getCurOrderData();
                if(orderData!=null&&!StringUtils.isEmpty(orderData.getStartTime())){
                    localFirstStartTime=TimeUtils.string2Milliseconds(orderData.getStartTime());
                }

                boolean isRecordStart=System.currentTimeMillis()- localFirstStartTime<= Constants.ONE_HOUR_TIME_MILLIONS?true:false;//开始记录距离此刻不超过1小时
                if(!isRecordStart){//开始记录已超过1小时，每次电量变低都提醒
                    if(!isLastDevicePowerLower){
                        saveLocalNotificationData(2,getString(R.string.tip_527),getString(R.string.tip_528));
                    }
                    return;
                }else{
                    shareKey= "IS_SEND_DEVICE_POWER_LOWER_NOTICE_KEY_"+orderData.getCustodyNo();
                    boolean  isSend=PreferencesUtils.getBoolean(LocalApplication.getInstance(), shareKey,false);
                    if(isSend){//该订单已经提醒过，不再提醒
                        return;
                    }else{
                        //如果没发过
                        PreferencesUtils.putBoolean(LocalApplication.getInstance(),shareKey,true);
                        saveLocalNotificationData(2,getString(R.string.tip_525),getString(R.string.tip_526));
                    }
                }
            }else{//电量不再处于低位，重置上次状态
                isLastDevicePowerLower=false;
            }
        }

        //检测设备是否脱落了
        if (isDeviceFallOff) {
            if(!isLastDeviceFallOff){
                saveLocalNotificationData(3,getString(R.string.tip_529),getString(R.string.tip_530));
            }
        }else{//未脱落，重置上次状态
            isLastDeviceFallOff=false;
        }
    }

    /**
     * 存储本地信息
     */
    private void saveLocalNotificationData(int needSendNoticeId,String title,String content){
        if(CommonUtil.isRunForeground(getApplicationContext())){
            return;
        }
        if(!NotificationsUtils.isNotificationEnabled(LocalApplication.getInstance())){
            return;
        }
        long currentLong=System.currentTimeMillis();
        int localUnReadMsgId=(int)(currentLong/1000);
        switch (needSendNoticeId){
            case 1://蓝牙关闭
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastlocalBlueToothClose=true;
                break;
            case 2://设备电量低
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDevicePowerLower=true;
                break;
            case 3://设备出现脱落
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDeviceFallOff=true;
                break;
            case 4://设备电量低于30%（后台）
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDevicePowerLower30=true;
                break;
            case 5://设备电量低于10%（后台）
                putNewLocalNotifyMsg(localUnReadMsgId, title,content,currentLong);
                isLastDevicePowerLower10=true;
                break;
            default:
                break;
        }
    }

    /**
     * 插入未读信息总入口
     */
    private void putNewLocalNotifyMsg(int localUnReadMsgId,String title,String content,long currentLong){
        LocalNotificationMsg read = new LocalNotificationMsg();
        read.setNoticeId(localUnReadMsgId);

        read.setOrderId(OrderManager.getInstance().getCurOrderData().getCustodyOrderId());
        read.setUserId(OrderManager.getInstance().getUserData().getMemberId());
        read.setOrderNo(OrderManager.getInstance().getCurOrderData().getCustodyNo());
        read.setOrderStatus(1);
        read.setNoticeType(1);
        read.setNoticeTitle(title);
        read.setNoticeContent(content);
        read.setNoticeCreateTime(currentLong);
        read.setNoticeCreateTimeStr(TimeUtils.getCurTimeString());
        read.setMessageStatus(0);
        read.setIsDelete(0);
        read.setNoticeValue(1);
        OrderManager.getInstance().addOrReplaceLocalNotificationMsg(read);
        NotificationUtils.getInstance().setInitParam(localUnReadMsgId);
        NotificationUtils.getInstance().sendNotice(LocalApplication.getInstance(),read, LocalNotificationBroadcastReceiver.class);
        EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
    }

    /**
     * 设备开启长短模式
     */
    public void openShortLongMode(boolean openLong,byte seq) {
        try {
            String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
            if (NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress) == null) {
                return;
            }
            if(seq== SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE&&System.currentTimeMillis()-lastSendShortLongTime<3000){
                return;
            }
            lastSendShortLongTime=System.currentTimeMillis();
            if(openLong){//开启长模式
                if(isOpenLongMode){
                    return;
                }
                byte[] cmdBytes = BleCommandUtil.getFuncWriteReq(seq, new byte[]{});//发送开启长模式命令
                NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress).writeCmdData(cmdBytes);
                String presult = "" + CommonUtil.bytes2HexStr(cmdBytes);
                writeSendCmdLog(presult);
            }else{
                if(!isOpenLongMode){
                    return;
                }
                byte[] cmdBytes = BleCommandUtil.getFuncWriteReq(seq, new byte[]{});//发送关闭长模式命令
                NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress).writeCmdData(cmdBytes);
                String presult = "" + CommonUtil.bytes2HexStr(cmdBytes);
                writeSendCmdLog(presult);
            }
        }catch (Exception exception){
            SDCardUtil.writeErrorLog(exception.getMessage(),exception);
            exception.printStackTrace();
        }
    }

    /**
     * dialog显示电量低提示
     */
    private void showPowerLowerDialog(String content){
        dialogHandler.post(new Runnable() {
            @Override
            public void run() {
                if(powerLowerDialog==null){
                    powerLowerDialog=new CustomCommonConfirmFourDialog(LocalApplication.getInstance().getCurrentActivity(),content, R.color.color_gray_646464,false,R.drawable.img_device_power_lower_top_bg);
                }
                powerLowerDialog.setMessageGravity(Gravity.CENTER);
                powerLowerDialog.setCancel(false,false);
                powerLowerDialog.setTextContent(content);
                powerLowerDialog.setCancelBtnText(getString(R.string.confirm));
                powerLowerDialog.showDialog();
                powerLowerDialog.setCancelClickListener(new CustomCommonConfirmFourDialog.CancelClickListener() {
                    @Override
                    public void cancelClick() {
                        powerLowerDialog=null;//关闭则释放掉
                    }
                });
            }
        });
    }

    /**
     * toast提醒
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper());

    public void toast(String message){
        try {
            toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(CommonUtil.isRunForeground(LocalApplication.getInstance())){
                        Activity currentActivity=LocalApplication.getInstance().getCurrentActivity();
                        LoginResultBean bean=AccountManager.getAccountUserBean();
                        if(bean!=null){//账号已登录
                            if(currentActivity!=null&&currentActivity instanceof LoginActivity){//登录页不显示

                            }else{
                                ToastUtils.showToast(currentActivity,message);
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.getNewLocalContext(LocalApplication.getInstance()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class CancelNotificationService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(10, new Notification());
            stopSelf(); // 在创建完后立即终止服务
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
