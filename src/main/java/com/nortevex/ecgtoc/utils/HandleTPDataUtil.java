/*
 * Builds the command frames written to a BLE device as hex strings, each turned into bytes by
 * BleDataUtil.hexStringToBytes. A frame starts with a three-byte command code, always beginning 5A
 * here, followed by the caller's sequence string and, for some commands, a payload such as a mode
 * byte, a data-type selection, the clock time or the current time in seconds. The constants ending
 * in _BACK hold the codes of the matching replies. Debug logging depends on Constants.Debug,
 * except for the finished single-measure command.
 */
package com.nortevex.ecgtoc.utils;

import com.nortevex.ecgtoc.global.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HandleTPDataUtil {

    public static final String TAG = "HandleTPDataUtil";

    //通用处理数据类型
    public static final String COMMON_TYPE_GETDATA = "5A0233";
    /**
     * Most reply codes keep the request's first and last byte and add one to the middle byte, as
     * 5A0233 becomes 5A0333; the time pair instead matches 5A0037 with 5A0138.
     */
    public static final String COMMON_TYPE_GETDATA_BACK = "5A0333";

    //通用处理单次测量
    public static final String COMMON_SINGL_MEASURE = "5A0052";
    public static final String COMMON_SINGL_MEASURE_BACK = "5A0152";

    //通用处理读写序列号
    public static final String COMMON_TYPE_GETSN = "5A0002";
    public static final String COMMON_TYPE_GETSN_BACK = "5A0102";

    //通用处理读取电量
    public static final String COMMON_READ_POWER = "5A000B";
    public static final String COMMON_READ_POWER_BACK = "5A010B";

    //通用处理时间
    public static final String COMMON_READ_DEVICE_TIME = "5A0037";
    public static final String COMMON_GET_DEVICE_TIME_BACK = "5A0138";
    //补时间处理
    public static final String COMMON_SET_DEVICE_TIME = "5A0238";
    public static final String COMMON_SET_DEVICE_TIME_BACK = "5A0338";

    //通用处理版本信息
    public static final String COMMON_TYPE_VERSION_BACK = "5A0105";
    //通用处理数据房间号
    public static final String COMMON_TYPE_ROOM_BACK = "5A010A";
    //通用处理设置模式
    public static final String COMMON_SET_DEVICE_MODEL = "5A0230";
    public static final String COMMON_SET_DEVICE_MODEL_BACK = "5A0330";


    /**
     * Payloads for setDeviceModel: 00 asks for one packet per request, ff for automatic sending.
     */
    public static final String SET_MODEL_00 = "00"; //接收包模式，一条/次
    public static final String SET_MODEL_ff = "ff"; //接收包模式，自动模式

    //通用处理数据 删除数据
    public static final String COMMON_TYPE_CLEAR_DATA = "5A0251";
    public static final String COMMON_TYPE_CLEAR_DATA_BACK = "5A0351";


    //判断获取数据方案
    public static final String COMMON_TP_MODEL_RUN = "01"; //run 模式
    /**
     * STOP is the payload closeBusinessData appends to the set-mode code.
     */
    public static final String COMMON_TP_MODEL_STOP = "02"; //STOP 模式
    public static final String COMMON_TP_MODEL_GETDATA_ONCE = "00";//00：获取一次数据
    public static final String COMMON_TP_MODEL_GETDATA_AUTO = "01";//01：自动获取数据

    public HandleTPDataUtil() {

    }


    /**
     * 校对时间指令
     *
     * @param commondSeq
     */
    public static byte[] proofreadDeviceTime(String commondSeq) {
        // Frame layout: set-time code, sequence, the year padded to four hex digits, month, day,
        // hour, minute and second as two hex digits each, then the milliseconds as four hex
        // digits.
        String command = COMMON_SET_DEVICE_TIME + commondSeq;
        // The substring offsets below depend on this exact pattern; the milliseconds start at
        // index 20 and run to the end.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));

        int timeYear = Integer.valueOf(date.substring(0, 4));
        int timeMonth = Integer.valueOf(date.substring(5, 7));
        int timeDate = Integer.valueOf(date.substring(8, 10));
        int timeHour = Integer.valueOf(date.substring(11, 13));
        int timeMinute = Integer.valueOf(date.substring(14, 16));
        int timeSecond = Integer.valueOf(date.substring(17, 19));
        int timeMSecond = Integer.valueOf(date.substring(20));
        Integer[] timeArr = {timeYear, timeMonth, timeDate, timeHour, timeMinute, timeSecond, timeMSecond};

        String year = "";
        String time = "";
        String milSec = "";
        String emp = "0";
        for (int i = 0; i < timeArr.length; i++) {

            if (i == 0) {
                year = Integer.toHexString(timeArr[i]);

                // A three-digit hex year gets a single leading zero from emp, because the loop
                // runs 4 - 3 - 1 = 0 times.
                if (year.length() < 4) {
                    for (int j = 0; j < 4 - year.length() - 1; j++) {
                        emp += "0";
                    }
                    year = emp + year;
                }


                if (Constants.Debug)
                    LogUtils.d(TAG, "yearHex:" + year);
            } else if (i < 6) {
                String tim;

                // Single hex digits are padded with emp, which is one zero after a three-digit
                // year, so month 9 becomes 09 while minute 45 stays 2d.
                if (Integer.toHexString(timeArr[i]).length() < 2) {
                    tim = emp + Integer.toHexString(timeArr[i]);
                } else {
                    tim = Integer.toHexString(timeArr[i]);
                }

                if (Constants.Debug)
                    LogUtils.d(TAG, "tim:" + tim);

                time += tim;

            } else if (i == 6) {
                milSec = Integer.toHexString(timeArr[i]);

                // For 123 ms the hex is 7b, the loop runs 4 - 2 - 1 = 1 time and makes emp 00,
                // giving 007b.
                if (milSec.length() < 4) {
                    for (int j = 0; j < 4 - milSec.length() - 1; j++) {
                        emp += "0";
                    }
                    milSec = emp + milSec;
                }

                if (Constants.Debug)
                    LogUtils.d(TAG, "milSec:" + milSec);

            }
        }

        command += year;
        command += time;
        command += milSec;

        return BleDataUtil.hexStringToBytes(command);
    }

    /**
     * 设定获取连续数据还是一次性指令
     *
     * @param commondSeq
     */
    public static byte[] setDeviceModel(String commondSeq, String model) {

        // The mode is appended as given hex text, such as SET_MODEL_00 or SET_MODEL_ff.
        String command = COMMON_SET_DEVICE_MODEL + commondSeq;

        command += model;

        return BleDataUtil.hexStringToBytes(command);

    }

    public static byte[] setGETDATATYPE(String commondSeq, String typeData) {

        //设置获取那些数据的指令
        String command = COMMON_TYPE_GETDATA + commondSeq;

        command += typeData;

        return BleDataUtil.hexStringToBytes(command);

    }

    /**
     * 单次测量指令，附带当前时间（秒）
     */
    public static byte[] singleMeasure(String commondSeq, String linkStatus) {

        // linkStatus sits between the sequence and the time.
        String command = COMMON_SINGL_MEASURE + commondSeq + linkStatus;

        // Seconds since the epoch are cast to int and turned into hex through
        // BleDataUtil.intToByteArray and dumpBytesAsString, then appended at the end.
        long curtimes = System.currentTimeMillis() / 1000;


        byte[] intToByteArray = BleDataUtil.intToByteArray((int) curtimes);
        String lastHexTimes = BleDataUtil.dumpBytesAsString(intToByteArray);

        if (Constants.Debug)
            LogUtils.d(TAG, "curTime" + curtimes);

        command += lastHexTimes;

        // Logged regardless of Constants.Debug.
        LogUtils.d(TAG, "singleMeasure" + command);
        return BleDataUtil.hexStringToBytes(command);

    }

    /**
     * 读取model
     */
    public static byte[] readDeviceModel(String commondSeq) {

        String command = "5A000D" + commondSeq;
        return BleDataUtil.hexStringToBytes(command);
    }


    /**
     * 读取电量
     */
    public static byte[] readPower(String commondSeq) {

        String command = COMMON_READ_POWER + commondSeq;
        return BleDataUtil.hexStringToBytes(command);
    }

    /**
     * 获取数据传输速率
     */
    public static byte[] getDataRateWriteReq(String type) {

        // Takes no sequence argument; the fixed text 058 sits between the code and the type.
        String DATA_TRANS_RATE = "5A0234";
        String command = DATA_TRANS_RATE + "058" + type;
        return BleDataUtil.hexStringToBytes(command);

    }


    /**
     * 读取SN
     */
    public static byte[] readSn(String commondSeq) {

        String command = COMMON_TYPE_GETSN + commondSeq;
        return BleDataUtil.hexStringToBytes(command);
    }


    /**
     * 清除数据
     */
    public static byte[] clearData(String commondSeq) {
        String command = COMMON_TYPE_CLEAR_DATA + commondSeq;
        return BleDataUtil.hexStringToBytes(command);
    }


    /**
     * 获取版本信息
     */
    public static byte[] getFwDeviceData(String commondSeq) {

        // Replies to this code match COMMON_TYPE_VERSION_BACK.
        String command = "5A0005" + commondSeq;
        return BleDataUtil.hexStringToBytes(command);
    }


    /**
     * 关闭所有动作
     */
    public static byte[] closeBusinessData(String commondSeq) {

        // Gives the same frame as setDeviceModel(commondSeq, COMMON_TP_MODEL_STOP), with payload
        // 02.
        String command = COMMON_SET_DEVICE_MODEL + commondSeq + COMMON_TP_MODEL_STOP;
        return BleDataUtil.hexStringToBytes(command);
    }
}
