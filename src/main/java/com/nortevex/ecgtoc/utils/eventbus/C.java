/*
 * Gathers message codes as public static final int constants in one nested holder class. Because
 * each is a compile-time constant, Java copies its value into every class that reads it, so
 * changing a value means recompiling those readers too. No two constants share a value, which lets
 * code tell codes apart with equality or a switch. The values run from 1 to 75, with 10 to 15 and
 * 36 unused.
 */
package com.nortevex.ecgtoc.utils.eventbus;

/**
 * description: EventBus code
 */
public final class C {
    /**
     * Static, nested and final, with no instance members, so codes are read as C.EventCode.NAME.
     * Declaration order does not follow numeric order, so check the whole class for a free value
     * before adding one.
     */
    public static final class EventCode {

        /**
         * 蓝牙相关
         */
        public static final int BLE_INFO_TYPE_POWER = 1;
        /**
         * The BLE_INFO_TYPE_ codes take the consecutive values 1 to 9.
         */
        public static final int BLE_INFO_TYPE_RSSI = 2;
        public static final int BLE_INFO_TYPE_FW = 3;
        public static final int BLE_INFO_TYPE_BT = 4;
        public static final int BLE_INFO_TYPE_SN = 5;
        public static final int BLE_INFO_TYPE_CAPACITY = 6;
        public static final int BLE_INFO_TYPE_CLEAR_DATA_FINISH = 7;
        public static final int BLE_INFO_TYPE_RECEIVE_DATA = 8;
        /**
         * 9 closes the BLE_INFO_TYPE_ run, and values 10 to 15 are left unassigned in this class.
         */
        public static final int BLE_INFO_TYPE_GET_SINGLE_MEASURE_TEMP = 9;

        //蓝牙数据到达
        public static final int BLE_ACTION_BREATH_DATAOFF_AVAILABLE = 16;
        /**
         * Values 17 to 19 continue the run begun at 16 and end just before the connection-change
         * code 20.
         */
        public static final int BLE_ACTION_ECGMII_DATA_AVAILABLE = 17;
        public static final int BLE_ACTION_ECGMV1_DATA_AVAILABLE = 18;
        public static final int BLE_ACTION_ECGMV5_DATA_AVAILABLE = 19;
        //蓝牙连接状态改变
        public static final int BLE_ACTION_CONNECT_CHANGE = 20;

        /**
         * 21 and 22 fill the gap between the connection code 20 and the time codes 23 and 24.
         */
        public static final int BLE_INFO_GET_QBD_STATUS_FINISH = 21;
        public static final int BLE_INFO_DIU_ZHEN = 22;

        //设备时间写入/读取完成
        public static final int BLE_WRITE_FIX_TIME_FINISH = 23;
        public static final int BLE_READ_FIX_TIME_FINISH = 24;

        //蓝牙准备工作完成
        public static final int BLE_CHECK_PARAM_COMPLETE=31;

        /**
         * Declared after 31 although its value 30 is lower; declaration order has no effect on the
         * values.
         */
        public static final int BLE_CHECK_UPDATE_EVENT=30;

        //检测没有漏发或者收到的包
        public static final int BLE_CHECK_SEND_RECEIBE_DATA_TASK=32;
        //检测有没接触检测到
        public static final int BLE_CHECK_FALL_OFF_DATA_TASK=33;

        //检测是否显示提醒弹窗的任务
        public static final int BLE_CHECK_IS_SHOW_REMIND_DIALOG_TASK=34;

        //结束检测的任务
        public static final int BLE_END_MONITOR_TASK=35;

        //更新选择的事件个数
        public static final int UPDATE_SELECT_PRO_COUNT=37;
        //心电数据脱落的消息
        public static final int BLE_ACTION_ECG_DATA_FALL_OFF_CHANGE =25;
        //心电数据没有接触检测到
        public static final int BLE_ACTION_ECG_DATA_FALL_ON_CHANGE =26;
    

        /**
         * 检测事件的code
         * */
        public static final int BLE_ACTION_ECG_DATA_IS_FALL_OFF =38;


        /**
         * 39 and the 40 below continue upward from 38, and 41 follows in the network group.
         */
        public static final int BLE_ACTION_DEVICE_BLE_IS_OPEN=39;

        public static final int BLE_ACTION_CLEAR_DRAW_ECG_DATA=40;




        /**
         * 网络状态发生改变
         * */
        public static final int NETWORK_ACTION_STATE_CHANGE=41;


        /**
         * 是否打开业务
         * */
        public static final int BLE_INFO_IF_WRITE_TXT=27;
        /**
         * 28 and 29 complete the 27 to 29 run begun just above, though they sit after 41 and
         * before 42 in the text.
         */
        public static final int BLE_READ_BUSINESS_STATUS=28;
        public static final int BLE_WRITE_BUSINESS_STATUS=29;

        /**
         * 上传心电数据结果
         * */
        public static final int UPLOAD_ECG_DATA_RESULT=42;

        /**
         * 保存用户参数
         * */
        public static final int PATIENT_SAVE_PARAM_BEAN=43;

        /**
         * 开始清除数据的操作
         * */
        public static final int BLE_START_CLEAR_DATA_OPERATE=44;

        /**
         * 开始检测，保存用户数据
         * */
        public static final int BLE_START_MONITOR_PATIENT_BEAN=45;

        /**
         * 刷新所有界面的数据
         * */
        public static final int REFRESH_TAB_FRAGMENT_DATA=46;
        /**
         *
         * 结束检测和致填补数据到100%
         * */
        public static final int END_MONITOR_AND_TO_FILL_ECG_COMPLETE=47;

        /**
         * 是否打开了长帧模式
         * */
        public static final int BLE_IS_OPEN_LONG_FRAME_MODE=48;
        /**
         * 是否设置了最大监测时间
         * */
        public static final int BLE_IS_SET_MAX_MONITOR_TIME=49;

        /**
         * 当连接连接改变的时候，也就是当设备准备好了
         * */
        public static final int BLE_ON_DEVICE_READY=50;

        /**
         * 补齐心电数据的百分比
         * */
        public static final int BLE_TO_FILL_ECG_DATA_PERCENT=51;
        //显示权限弹窗
        public static final int SHOW_MONITOR_PERMISSION_DIALOG=52;
        /*更改底部Tab*/
        public static final int CHANGE_BOTTOM_TAB_EVENT=53;
        /*检测结束流程定时效验*/
        public static final int CHECK_END_MONITOR_PROCESS_OPERATE=54;
        /*结束检测后检查应用更新*/
        public static final int END_MONITOR_CHECK_APP_UPDATE=55;

        /*开始检测初始化界面，获取设备电量*/
        public static final int START_MONITOR_BLE_INFO_TYPE_POWER=56;
        /*设备状态下的电量*/
        public static final int DEVICE_INFO_BLE_TYPE_POWER_CHARGE=57;
        /*搜索出来的设备*/
        public static final int DEVICE_FIND_STATUS=58;

        /**
         * 59 lies between 58 and 60 and carries no comment of its own.
         */
        public static final int  DEVICE_MANAGER_UPDATE_DEVICE_STATUS=59;

        /*更新设备的最大监测时间*/
        public static final int  UPDATE_DEVICE_MAX_MONITOR_TIME_EVENT=60;

        /*本地成员更新*/
        public static final int  UPDATE_LOCAL_MEMBER_EVENT_EVENT=61;

         /*切换语言类型*/
        public static final int  ACTION_SWITCH_LANGUAGE=62;
        /*用户打断事件*/
        public static final int  ACTION_USER_CHANGE_EVENT=63;

        /*事件处理完成*/
        public static final int  ACTION_PROCESS_EVENT_COMPLETE=64;

         /*填充数据*/
        public static final int ACTION_FILL_DATA_PROGRESS=65;

        /*EP3 监测结束时，读取硬件版本*/
        public static final int ACTION_END_MONITOR_READ_FW_LENGTH_COMPLETE=66;

        /*开启没有接收到数据的超时检测*/
        public static final int ACTION_END_START_CHECK_TIME_OUT_TASK=67;

        /*启动EP3 Action异常检测*/
        public static final int  ACTION_START_MONITOR_EP3_INVALID_STATUS=68;
        /*启动读取设备版本信息的动作*/
        public static final int  ACTION_START_MONITOR_READ_FW_VERSION=69;

        /*读取设备状态信息*/
        public static final int  EP3_READ_BUS_STATUS=70;


        /*升级更新失败*/
        public static final int HOST_UPDATE_FAIL =71;
        /*升级更新完成*/
        public static final int HOST_UPDATE_COMPLETE =72;
        /*DAT清除成功*/
        public static final int DAT_CLEAR_SUCC =73;
        /*MAC获取成功*/
        public static final int READ_MAC_SUCC =74;

        /*创建订单成功*/
        public static final int CREATE_ORDER_SUCC =75;
    }


}
