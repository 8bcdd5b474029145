/*
 * Holds the one-byte sequence codes as public static fields, grouped by comments into monitoring
 * start and end, device info, ECG data refill, file transfer and time calibration. Every value is
 * distinct and below 0x80, so each code stays positive as a Java byte and a received code matches
 * at most one name. The fields are not final, so the compiler does not inline them: readers get
 * the current value, and any assignment at run time changes it for every user.
 */
package com.nortevex.ecgtoc.global;

public class SeqDefinedUtils {
    //开始监测时查询业务状态
    public static byte START_MONITOR_READ_BUSINESS = 0x20;

    public static byte START_MONITOR_CLEAR_DATA = 0x21;
    public static byte START_MONITOR_OPEN_BUSINESS = 0x22;
    public static byte START_MONITOR_READ_BUSINESS_CONFIRM = 0x25;
    public static byte DEVICE_MANAGER_READ_POWER_CHARGE = 0x28;//读取设备电量的命令
    public static byte START_MONITOR_READ_POWER_CHARGE_CONFIRM = 0x27;//读取设备电量的确认回执
    public static byte START_MONITOR_CLOSE_BUSINESS_CONFIRM = 0x26;//查询设备是否完成关闭事件

    //结束监测时读取设备剩余容量
    public static byte END_MONITOR_READ_DEVICE_CAPACITY = 0x24;

    //查找设备
    public static byte DEVICE_INFO_FIND_DEVICE_SEQ = 0x29;
    //蓝牙连接成功后开启长时模式
    public static byte BLE_CONNECT_SUCCESS_OPEN_LONG_MODE = 0x23;

    //读取固件版本
    public static byte MONITORING_READ_FW_VERSION = 0x40;
    /**
     * Firmware version reads use three separate codes, one per phase: 0x32 at start of monitoring,
     * 0x40 during monitoring and 0x41 at end.
     */
    public static byte START_MONITOR_READ_FW_VERSION = 0x32;

    //读取蓝牙模块版本
    public static byte START_MONITOR_READ_BT_VERSION = 0x33;

    public static byte END_MONITOR_READ_FW_VERSION = 0x41;
    public static byte END_MONITOR_READ_BT_VERSION = 0x42;

    //结束监测时开启长时模式
    public static byte END_MONITOR_OPEN_LONG_MODE = 0x16;

    //读取设备ECG数据起始和结束包号的序列
    public static byte READ_DEVICE_START_END_SEQ = 0x11;

    //请求设备补发ECG数据
    public static byte REQUEST_DEVICE_TO_FILL_ECG_SEQ = 0x10;
    //读取业务状态
    public static byte READ_BUS_STATUS = 0x02;
    //监测中开启长时模式
    public static byte START_MONITOR_MONITORING_OPEN_LONG_MODE = 0x15;
    //未获取到有效时间时通知设备开启业务
    public static byte NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS = 0x19;
    //开始监测时通知设备关闭业务
    public static byte START_MONITOR_CLOSE_BUSINESS = 0x18;
    //结束监测时通知设备关闭业务
    public static byte END_MONITOR_CLOSE_BUSINESS = 0x12;
    //设置设备最长监测时间
    public static byte SET_DEVICE_MONITOR_MAX_TIME_SEQ = 0x13;
    //设置设备数据速率
    public static byte SET_DEVICE_DATA_RATE_SEQ = 0x14;
    //通知设备采集但不发送数据
    public static byte SEND_DEVICE_COLLECT_NOT_SEND_DATA = 0x17;

    /**
     * Setting and updating the maximum monitoring time use different codes, 0x13 and 0x34, so the
     * two requests stay distinguishable.
     */
    public static byte UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ = 0x34;//更新设备最长监测时间
    //用户信息变化
    public static byte USER_CHANGE_EVENT_SEQ = 0x35;

    //设备信息页查询业务状态
    public static byte DEVICE_INFO_READ_BUSINESS = 0x31;

    //设备信息页关闭业务
    public static byte DEVICE_INFO_CLOSE_BUSINESS = 0x30;

    //获取最大序列
    public static byte GET_MAX_SEQUENCE_SEQ = 0x36;

    //批量获取序列
    public static byte GET_BATCH_SEQUENCE_EVENT_SEQ = 0x37;

    //文件传输id的下发SEQ
    public static byte FILE_TRANSFER_ID_SEQ = 0x38;

    //文件传输id的查询定时任务
    public static byte FILE_TRANSFER_ID_SEQ_TIMER = 0x39;


    //读取主机mac地址
    public static byte READ_HOST_MAC = 0x44;

    //开始监测时校准时间
    public static byte START_MONITOR_FIX_TIME = 0x43;
}
