/*
 * Builds the byte frames sent to the ECG device and checks whether a reply matches a request.
 * Every frame starts with a 4-byte header: 0x5A, a type byte, the command ID, and the caller's
 * sequence number. An optional body follows the header. Requests use type 0x00 for read and 0x02
 * for write, and replies use 0x01 and 0x03. A reply matches when its ID and sequence number equal
 * the request's. Public helpers fill in the body for each command and pass it to the two private
 * builders. The class also offers Bluetooth availability checks and device-type lookups that are
 * handed to DeviceTransfer.
 */
package com.nortevex.ecgtoc.utils;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.lib.util.PreferencesManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BleCommandUtil {

    private static final String TAG = BleCommandUtil.class.getSimpleName();

    public static boolean isSupportBle() {
        // True only on API 18 or later when the application's package manager reports the BLE
        // feature; the caller's context is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && LocalApplication.getInstance().
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBlueEnable(Context activity) {
        boolean flag = false;
        try {
            // A null manager or adapter throws inside the try, and the catch then leaves the
            // result false.
            BluetoothManager bleManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            flag = bleManager.getAdapter().isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static void enableBluetooth(Context activity) {
        try {
            BluetoothManager bleManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            // The boolean returned by enable() is ignored, and any exception is only printed.
            bleManager.getAdapter().enable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 得到读的请求
     *
     * @param cmdId
     * @param seqNo
     * @param optional
     * @return
     */
    private static byte[] getReadReqCMD(@CommandID byte cmdId, byte seqNo, byte[] optional) {
        // Frame length is 4 plus the body length; a null body gives a header-only frame, e.g.
        // getPowerReadReq with seq 7 yields 5A 00 0B 07.
        int len = 4;
        if (optional != null) {
            len = len + optional.length;
        }
        byte[] req = new byte[len];
        req[0] = 0x5A;
        req[1] = 0x00;
        req[2] = cmdId;
        req[3] = seqNo;
        if (optional != null) {
            for (int i = 4; i < len; i++) {
                // The body is copied after the header, so optional[0] lands at index 4.
                req[i] = optional[i - 4];
            }
        }
        return req;
    }

    /**
     * 判断是否为读请求的响应
     *
     * @param cmdId
     * @param seqNo
     * @param cmd
     * @return
     */
    public static boolean isReadReqRes(@CommandID byte cmdId, byte seqNo, byte[] cmd) {

        // Only the first four bytes are checked, so any payload after them is accepted.
        return cmd != null && cmd.length >= 4 && cmd[0] == 0x5A && cmd[1] == (byte) 0x01 && cmd[2] == cmdId &&
                cmd[3] == seqNo;
    }

    /**
     * 判断两个cmd是不是命令和响应
     *
     * @param req
     * @param res
     * @return
     */
    public static boolean isReqRes(byte[] req, byte[] res) {
        // Only read (0x00) and write (0x02) requests are paired with a reply type; any other type
        // byte returns false.
        if (req == null || req.length < 4) {
            return false;
        }
        // '0x00'：R; '0x01'：RES; '0x02'：W; '0x03'：WES;
        if (req[1] == 0x00) {
            return isReadReqRes(req[2], req[3], res);
        } else if (req[1] == 0x02) {
            return isWriteReqRes(req[2], req[3], res);
        }
        return false;
    }

    /**
     * 写请求
     *
     * @param cmdId
     * @param seqNo
     * @param body
     * @return
     */
    private static byte[] getWriteReqCMD(@CommandID byte cmdId, byte seqNo, byte[] body) {
        // Same layout as the read builder, except the type byte is 0x02.
        int len = 4;
        if (body != null) {
            len = len + body.length;
        }
        byte[] write = new byte[len];
        write[0] = 0x5A;
        write[1] = 0x02;
        write[2] = cmdId;
        write[3] = seqNo;
        if (body != null) {

            for (int i = 4; i < write.length; i++) {
                write[i] = body[i - 4];
            }
        }
        return write;
    }

    /**
     * 判断是否为写请求的响应
     *
     * @param cmdId
     * @param seqNo
     * @param cmd
     * @return
     */
    public static boolean isWriteReqRes(@CommandID byte cmdId, byte seqNo, byte[] cmd) {
        return cmd != null && cmd.length >= 4 && cmd[0] == 0x5A && cmd[1] == (byte) 0x03 && cmd[2] == cmdId &&
                cmd[3] == seqNo;
    }

    /**
     * status和 QBD开关指令
     *
     * @param seqNo
     * @return
     */
    public static byte[] getFuncWriteReq(byte seqNo) {
        // This overload always sends the one-byte body 0x01.
        return getWriteReqCMD(FUNCTION_ID, seqNo, new byte[]{0x01});
    }

    public static byte[] getFuncWriteReq(byte seqNo, byte[] optional) {
        // A null optional body yields a 4-byte header-only frame.
        return getWriteReqCMD(FUNCTION_ID, seqNo, optional);
    }

    public static byte[] getFuncReadReq(byte seqNo) {
        return getReadReqCMD(FUNCTION_ID, seqNo, null);
    }

    // 单次测量
    public static final byte SINGL_MEASURE = 0x52;

    /**
     * 触发单次测量指令
     *
     * @param seqNo
     * @return
     */
    public static byte[] getSingleMeasureReq(byte seqNo) {
        // Seconds since the epoch, narrowed to an int.
        long curTime = System.currentTimeMillis() / 1000;
        int intTime = (int) curTime;
        byte[] timeArray = CommonUtil.intToByteArray(intTime);
        // Body layout: four 0xFF bytes followed by the four time bytes, which makes a 12-byte
        // frame.
        byte[] timeBody = new byte[8];
        timeBody[0] = (byte) 0xff;
        timeBody[1] = (byte) 0xff;
        timeBody[2] = (byte) 0xff;
        timeBody[3] = (byte) 0xff;
        timeBody[4] = timeArray[0];
        timeBody[5] = timeArray[1];
        timeBody[6] = timeArray[2];
        timeBody[7] = timeArray[3];
        return getReadReqCMD(SINGL_MEASURE, seqNo, timeBody);
    }

    public static byte[] getPowerReadReq(byte seqNo) {
        return getReadReqCMD(POWER_ID, seqNo, null);
    }

    /**
     * 写入设备时间请求
     *
     * @param seqNo
     * @return
     */
    public static byte[] getFixTimeWriteReq(byte seqNo) {
        byte[] body = null;
        Calendar calendar = Calendar.getInstance();
        // The time is taken from CommonUtil.getDate() and then loaded into the calendar.
        Date date = CommonUtil.getDate();
        LogUtils.d("NortevexBleService", "开始校时：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        calendar.setTime(date);
        // Body layout: year (2 bytes), month, day, hour, minute, second (1 byte each), and
        // millisecond (2 bytes), giving a 13-byte frame.
        body = new byte[9];

        byte[] year = CommonUtil.short2ByteArray(calendar.get(Calendar.YEAR));
        body[0] = year[0];
        body[1] = year[1];

        // Calendar months count from zero, so March (2) is sent as 3.
        body[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
        body[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        body[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        body[5] = (byte) calendar.get(Calendar.MINUTE);
        body[6] = (byte) calendar.get(Calendar.SECOND);
        // The value is 0–999, which fits in the two bytes that short2ByteArray produces.
        byte[] millisecond = CommonUtil.short2ByteArray(calendar.get(Calendar.MILLISECOND));
        body[7] = millisecond[0];
        body[8] = millisecond[1];
        LogUtils.d(TAG, "写入设备时间：" + calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + " "
                + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + calendar.get(Calendar.MINUTE) + ":"
                + calendar.get(Calendar.SECOND) + "."
                + calendar.get(Calendar.MILLISECOND));
        return getWriteReqCMD(FIXTIME_ID, seqNo, body);
    }

    public static byte[] getFixTimeReadReq(byte seqNo) {
        return getReadReqCMD(FIXTIME_ID, seqNo, null);
    }


    /**
     * 从设备批量读写请求
     *
     * @param seqNo
     * @param searchIndex
     * @param lastId
     * @return
     */
    public static byte[] getDeviceBatchDataWriteReq(byte seqNo, int searchIndex, int lastId) {
        byte[] body = null;
        int len = 4;
        // The body is 4 bytes when lastId is 0 or less and 8 bytes otherwise. For example,
        // searchIndex 3 with lastId 0 gives an 8-byte frame, and lastId 10 gives a 12-byte frame.
        if (lastId >0) {
            len = 8;
        }
        body = new byte[len];
        byte[] searchIndexStr = CommonUtil.intToByteArray(searchIndex);
        byte[] lastIdStr = CommonUtil.intToByteArray(lastId);
        if (body.length >= 3) {
            body[0] = searchIndexStr[0];
            body[1] = searchIndexStr[1];
            body[2] = searchIndexStr[2];
            body[3] = searchIndexStr[3];
            if (len > 5) {
                // lastId is appended only in the 8-byte case; otherwise it is computed but not
                // sent.
                body[4] = lastIdStr[0];
                body[5] = lastIdStr[1];
                body[6] = lastIdStr[2];
                body[7] = lastIdStr[3];
            }

        }

        return getWriteReqCMD(DEVICEBATCHDATA_ID, seqNo, body);
    }


    /**
     * 获取设备的存储容量信息
     *
     * @return
     */
    public static byte[] getDeviceCapacityReadReq(byte seqNo) {
        return getReadReqCMD(DEVICECAPCITY_ID, seqNo, null);
    }


    // 数据采样率
    public static final byte DATARATE_ID = 0x34;

    /**
     * 写入设备采样率
     *
     * @param seqNo
     * @param tempRate
     * @return
     */
    public static byte[] getDataRateWriteReq(byte seqNo, int tempRate) {
        // The rate is encoded by short2ByteArray, so the body is however many bytes that call
        // returns.
        byte[] body = CommonUtil.short2ByteArray(tempRate);
        DebugLog.e("BleECGService", "写入设备采样率" + CommonUtil.bytes2HexStr(body));

        return getWriteReqCMD(DATARATE_ID, seqNo, body);

    }

    public static byte[] getDataRateReadReq(byte seqNo) {
        return getReadReqCMD(DATARATE_ID, seqNo, null);
    }

    // 设备采集时长配置
    public static final byte DEVICE_COLLECT_TIME = 0x35;

    /**
     * 客户化  监测最大时长，最大睡眠时间，最大准静坐时间配置命令
     *
     * @param seqNo
     * @param exData
     * @return
     */
    public static byte[] getMaxMonitorWriteReq(byte seqNo, byte[] exData) {
        // exData is sent as the body unchanged; null gives a header-only frame.
        return getWriteReqCMD(DEVICE_COLLECT_TIME, seqNo, exData);
    }


    public static final byte USER_CHANGE_EVENT = 0x60;

    /**
     * 客户化  事件通知指令
     *
     * @param seqNo
     * @param exData
     * @return
     */
    public static byte[] sendUserChangeEventWriteReq(byte seqNo, byte[] exData) {
        // exData is sent as the body unchanged; null gives a header-only frame.
        return getWriteReqCMD(USER_CHANGE_EVENT, seqNo, exData);
    }

    public static final byte BUSID_ID = 0x21;

    /**
     * 读取busid
     *
     * @param seqNo
     * @return
     */
    public static byte[] getBusIDReadReq(byte seqNo) {
        return getReadReqCMD(BUSID_ID, seqNo, null);
    }

    public static byte[] getBusIDWriteReq(byte seqNo, byte[] exData) {
        // Writes exData as the body under the same ID that the busid read uses.
        return getWriteReqCMD(BUSID_ID, seqNo, exData);
    }


    public static final byte CLEARALLBUS_ID = 0x20;

    /**
     * 清除所有的bus指令
     *
     * @param seqNo
     * @return
     */
    public static byte[] getClearBusDataWriteReq(byte seqNo) {
        // The frame has no body, so it is 4 bytes long.
        return getWriteReqCMD(CLEARALLBUS_ID, seqNo, null);
    }

    public static final byte CLEARDATA_ID = 0x51;

    /**
     * 清除存储数据的指令
     *
     * @param seqNo
     * @return
     */
    public static byte[] getClearDataWriteReq(byte seqNo) {
        // The frame is built once for the log and once for the return value; both are identical
        // because the inputs match.
        DebugLog.e("CLEARDATA_ID==" + CommonUtil.bytes2HexStrArray(getWriteReqCMD(CLEARDATA_ID, seqNo, null)));
        return getWriteReqCMD(CLEARDATA_ID, seqNo, null);
    }

    public static final byte SN_ID = (byte) 0x02;
    public static final byte BUSSTATUS_ID = 0x30;
    public static final byte BUSRUNSTATUS_ID = 0x31;
    public static final byte PATIENTNAME_ID = (byte) 0x22;
    public static final byte PATIENTBEDID_ID = (byte) 0x24;
    public static final byte PATIENTINFO_ID = (byte) 0x23;
    public static final byte DEVICECAPCITY_ID = (byte) 0x0A;
    public static final byte POWER_ID = (byte) 0x0B;
    public static final byte DEVICEFW_ID = (byte) 0x05;
    public static final byte DEVICEBATCHDATA_ID = (byte) 0x50;


    /**
     * Has no members and is dropped after compilation, so it marks parameters without checking
     * their values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandID {
    }

    public static final byte FUNCTION_ID = (byte) 0x33;

    /**
     * 设备时间和校时
     */
    public static final byte FIXTIME_ID = (byte) 0x38;

    /**
     * QBD 开关 从手机侧  0N   从移动侧 1 启
     */
    public static final byte FUNCTION_TOGGLE = (byte)0x33;


    /**
     * 文件传输
     */
     public static final byte FILE_TRANSFER_ID = 0x54;

    /**
     * QBD 开关读请求
     *
     * @return
     */
    public static byte[] getQbdReadReq(byte seqNo) {
        // The body is the single byte 0x01, which makes a 5-byte read frame.
        byte[] body = new byte[]{(byte)0x01};
        body[0] = 0x01;
        return getReadReqCMD(FUNCTION_TOGGLE, seqNo, body);
    }

    public static byte[] getFunctionToggleWriteReq(byte seqNo) {
        byte[] body = new byte[2];
        body[0] = (byte) 0x01;
        // The on/off byte comes from the "qbd_on" preference, which defaults to on when it has not
        // been stored.
        if (PreferencesManager.getInstance().getBoolean("qbd_on", true)) {
            body[1] = (byte) 0x01;
        } else {
            body[1] = (byte) 0x00;
        }
        return getWriteReqCMD(FUNCTION_TOGGLE, seqNo, body);
    }

    /**
     * QBD 开关写请求  On = 1  Off = 0
     *
     * @param seqNo
     * @param state
     * @return
     */
    public static byte[] getQbdWriteReq(byte seqNo, byte state) {
        byte[] body = new byte[2];
        // Same two-byte body as the preference-based write, but the state byte is supplied by the
        // caller.
        body[0] = 0x01;
        body[1] = state;
        return getWriteReqCMD(FUNCTION_TOGGLE, seqNo, body);
    }


    /**
     * 根据当前连接的设备名称获取设备类型，无设备名称时返回 -1
     *
     * @return
     */
    public static int getDeviceType() {
        String deviceName = com.nortevex.ble.utils.PreferencesUtils.getString(LocalApplication.getInstance(),
                "CURRENT_CONNECT_DEVICE_NAME", "");
        // An empty or missing stored name returns -1 without calling DeviceTransfer.
        return !TextUtils.isEmpty(deviceName) ? getCurrentDeviceType(deviceName) : -1;
    }

    /**
     * 通过设备名称获取型号
     *
     * @param deviceName
     * @return
     */
    public static String getDeviceModelNo(String deviceName) {
        return DeviceTransfer.getDeviceModelNoByName(deviceName);
    }


    public static int getCurrentDeviceType(String deviceName) {
        return DeviceTransfer.getCurrentDeviceType(deviceName);
    }

    public static int getDeviceTypeByName(String deviceName) {
        return DeviceTransfer.getDeviceTypeByName(deviceName);
    }


    /**
     * 获取设备文件
     *
     * @return
     */
    public static byte[] getFileTransferReadReq(byte seqNo, int id) {
        byte[] body = null;
        byte[] b_id = CommonUtil.short2ByteArray(id);
        // Assumes short2ByteArray returns exactly two bytes, which gives a 6-byte frame.
        body = new byte[b_id.length];
        body[0] = b_id[0];
        body[1] = b_id[1];

        return getReadReqCMD(FILE_TRANSFER_ID, seqNo, body);
    }

    public static byte[] getFileTransferWriteReq(byte seqNo, int id, long offset, long length) {
        byte[] body = null;
        byte[] b_id = CommonUtil.short2ByteArray(id);
        byte[] b_offset = CommonUtil.long2UIntByteArray(offset);
        byte[] b_length = CommonUtil.long2UIntByteArray(length);
        // The body holds two id bytes, four offset bytes and four length bytes (10 in all), which
        // gives a 14-byte frame.
        body = new byte[b_id.length + b_offset.length + b_length.length];
        body[0] = b_id[0];
        body[1] = b_id[1];
        body[2] = b_offset[0];
        body[3] = b_offset[1];
        body[4] = b_offset[2];
        body[5] = b_offset[3];
        body[6] = b_length[0];
        body[7] = b_length[1];
        body[8] = b_length[2];
        body[9] = b_length[3];

        return getWriteReqCMD(FILE_TRANSFER_ID, seqNo, body);
    }

}
