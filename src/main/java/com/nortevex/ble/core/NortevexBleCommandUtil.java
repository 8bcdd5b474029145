/*
 * Builds and matches the byte frames exchanged with a BLE device, and offers small Bluetooth state
 * checks and big-endian number conversions. Each request goes through one of two private builders.
 * These lay out a 4-byte header and then any parameter bytes: the prefix 0x5A, a request-type
 * byte, a command ID and a caller-chosen sequence byte. The public get*Req methods choose the
 * command ID and encode parameters, often with intToByteArray or short2ByteArray. isReqRes matches
 * a response to its request by checking the same header, with the type byte raised by one. All
 * fields are static final constants and every method is static, so no state is kept between calls.
 */
package com.nortevex.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NortevexBleCommandUtil {

    /**
     * A marker with no members and source retention, so it is discarded at compile time and has no
     * effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandID {
    }


    /**
     * Check if Bluetooth LE is supported by this Android device.
     *
     * @return true if the BLE is supported
     */
    public static boolean isSupportBle(final Context context) {
        // The version check runs first and short-circuits, so on releases before API 18 the answer
        // is false without querying the package manager.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Check if Bluetooth is enabled.
     */
    public static boolean isBlueEnable(final Context context) {
        // Any exception while fetching the manager or adapter or reading its state, including a
        // null dereference when either is absent, is printed and returned as false.
        try {
            BluetoothManager bluetoothManager = (BluetoothManager)
                    context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            return mBluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Enables Bluetooth.
     */
    public static void enableBluetooth(final Context context) {
        // Exceptions are printed and swallowed, and the boolean from enable() is ignored, so this
        // method gives the caller no sign of success or failure.
        try {
            BluetoothManager bluetoothManager = (BluetoothManager)
                    context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            mBluetoothAdapter.enable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte of every frame built here, and the first byte a response must carry to match.
     */
    private static final byte DEFAULT_PREFIX = 0x5A;

    /**
     * Byte 1 of a frame; each response code is its request code plus one, and isReqRes recognises
     * only the two request codes.
     */
    private static final byte READ_REQ = 0x00;
    private static final byte READ_RES = 0x01;
    private static final byte WRITE_REQ = 0x02;
    private static final byte WRITE_RES = 0x03;

    //device id
    public static final byte SN_ID = 0x02;
    public static final byte MAC_ID = 0x0c;
    public static final byte FW_ID = 0x05;
    public static final byte BT_ID = 0x06;

    public static final byte POWER_ID = 0x0b;
    //status
    public static final byte DEVICECAPCITY_ID = 0x0a; //Device capacity
    public static final byte FUNCTION_ID = 0x33;
    public static final byte BUSSTATUS_ID = 0x30;

    public static final byte BUSRUNSTATUS_ID = 0x31;
    public static final byte BUSID_ID = 0x21;
    public static final byte CLEARALLBUS_ID = 0x20;
    public static final byte PATIENTNAME_ID = 0x22;
    public static final byte PATIENTINFO_ID = 0x23;
    public static final byte PATIENTBEDID_ID = 0x24;

    //device batch data
    public static final byte DEVICEBATCHDATA_ID = 0x50;
    public static final byte SINGL_MEASURE = 0x52;
    public static final byte EVENT_LENGTH_BATCH = 0x53;

    public static final byte USER_CHANGE_EVENT = 0x60;
    //practical set
    public static final byte DATARATE_ID = 0x34;

    public static final byte DEVICE_COLLECT_TIME = 0x35;
    public static final byte CLEARDATA_ID = 0x51;

    public static final byte FIXTIME_ID = 0x38;//yyyy--mm--dd HH:mm:ss

    //find device
    public static final byte DEVICE_FIND_ID = 0x61;


    /**
     * Lays out [0x5A, READ_REQ, cmdID, number, param...], and a null param gives exactly the
     * 4-byte header. The loop continues from index 4 after the header writes, so param[index - 4]
     * copies from param[0]. Example: SN_ID with number 7 and no param gives 5A 00 02 07.
     */
    private static byte[] getReadReqCMD(byte cmdID, byte number, byte[] param) {
        int index = 0;
        int length = 4;
        if (param != null) {
            length += param.length;
        }
        byte[] sendData = new byte[length];
        sendData[index++] = DEFAULT_PREFIX;
        sendData[index++] = READ_REQ;
        sendData[index++] = cmdID;
        sendData[index++] = number;

        if (param != null) {
            for (; index < sendData.length; index++) {
                sendData[index] = param[index - 4];
            }
        }

        return sendData;
    }

    /**
     * Matches only a response of at least 4 bytes whose header is 0x5A, READ_RES, the same command
     * ID and the same sequence byte; trailing payload is not examined, and null or short input
     * returns false.
     */
    public static boolean isReadReqRes(byte cmdID, byte number, byte[] response) {
        if (response != null && response.length >= 4) {
            return response[0] == DEFAULT_PREFIX && response[1] == READ_RES &&
                    response[2] == cmdID && response[3] == number;
        }
        return false;
    }

    /**
     * Picks the matcher from the request's type byte and passes on the request's own command ID
     * and sequence. A null request, one shorter than 4 bytes, or one of any other type never
     * matches. Example: request 5A 02 34 09 01 00 matches any response starting 5A 03 34 09.
     */
    public static boolean isReqRes(byte[] request, byte[] response) {
        if (request != null && request.length >= 4) {
            if (request[1] == READ_REQ) {
                return isReadReqRes(request[2], request[3], response);
            } else if (request[1] == WRITE_REQ) {
                return isWriteReqRes(request[2], request[3], response);
            }
        }
        return false;
    }

    /**
     * The same layout as getReadReqCMD with WRITE_REQ in byte 1; a null param gives a bare 4-byte
     * header, as the clear commands use.
     */
    private static byte[] getWriteReqCMD(byte cmdID, byte number, byte[] param) {
        int index = 0;
        int length = 4;
        if (param != null) {
            length += param.length;
        }
        byte[] sendData = new byte[length];
        sendData[index++] = DEFAULT_PREFIX;
        sendData[index++] = WRITE_REQ;
        sendData[index++] = cmdID;
        sendData[index++] = number;

        if (param != null) {
            for (; index < sendData.length; index++) {
                sendData[index] = param[index - 4];
            }
        }

        return sendData;
    }

    /**
     * The write-side counterpart of isReadReqRes, expecting WRITE_RES in byte 1.
     */
    public static boolean isWriteReqRes(byte cmdID, byte number, byte[] response) {
        if (response != null && response.length >= 4) {
            return response[0] == DEFAULT_PREFIX && response[1] == WRITE_RES &&
                    response[2] == cmdID && response[3] == number;
        }
        return false;
    }

    /**
     * commondSeq is copied unchanged into byte 3, and a response must echo it for isReqRes to
     * match.
     */
    public static byte[] getSNReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.SN_ID, commondSeq, null);
    }

    public static byte[] getMACReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.MAC_ID, commondSeq, null);
    }

    public static byte[] getFWReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.FW_ID, commondSeq, null);
    }

    public static byte[] getBTReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.BT_ID, commondSeq, null);
    }

    /**
     * Carries one payload byte, giving a 5-byte frame.
     */
    public static byte[] getStatusWriteReq(byte commondSeq, byte data) {
        return getWriteReqCMD(NortevexBleCommandUtil.BUSSTATUS_ID, commondSeq, new byte[]{data});
    }

    /**
     * Sends the fixed payload 0x01; the overload below takes the payload from the caller.
     */
    public static byte[] getFuncWriteReq(byte commondSeq) {
        return getWriteReqCMD(NortevexBleCommandUtil.FUNCTION_ID, commondSeq, new byte[]{0x01});
    }

    public static byte[] getFuncWriteReq(byte commondSeq, byte[] data) {
        return getWriteReqCMD(NortevexBleCommandUtil.FUNCTION_ID, commondSeq, data);
    }

    public static byte[] getFuncReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.FUNCTION_ID, commondSeq, null);
    }

    public static byte[] getPowerReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.POWER_ID, commondSeq, null);
    }

    /**
     * The payload is dataStart immediately followed by dataLenth, with no separator or length
     * bytes; both must be non-null, since their lengths are read first.
     */
    public static byte[] getBatchDataWriteReq(byte commondSeq, byte[] dataStart, byte[] dataLenth) {
        byte[] data = new byte[dataStart.length + dataLenth.length];
        System.arraycopy(dataStart, 0, data, 0, dataStart.length);
        System.arraycopy(dataLenth, 0, data, dataStart.length, dataLenth.length);
        return getWriteReqCMD(NortevexBleCommandUtil.DEVICEBATCHDATA_ID, commondSeq, data);
    }

    /**
     * Uses the same command ID as the batch writes but as a read with the fixed payload 0x01.
     */
    public static byte[] getBatchDataReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.DEVICEBATCHDATA_ID, commondSeq, new byte[]{0x01});
    }

    /**
     * Uses FUNCTION_ID with payload {0x01, data}, which is the same frame as
     * getFuncWriteReq(commondSeq, new byte[]{0x01, data}).
     */
    public static byte[] getQbdWriteReq(byte commondSeq, byte data) {
        return getWriteReqCMD(NortevexBleCommandUtil.FUNCTION_ID, commondSeq, new byte[]{0x01, data});
    }

    /**
     * Unlike getFuncReadReq, which sends no payload, this read carries 0x01 after the header.
     */
    public static byte[] getQbdReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.FUNCTION_ID, commondSeq, new byte[]{0x01});
    }

    /**
     * Short to big endian array
     */
    public static byte[] short2ByteArray(int dValue) {
        // Narrows to short first, keeping only the low 16 bits: 0x12345 becomes 0x2345 and encodes
        // as 23 45.
        return short2ByteArray((short) dValue);
    }

    /**
     * Throws a checked Exception for null input or any length other than 2. The & 0xFF masks stop
     * sign extension so both bytes combine as unsigned, and the final cast restores the sign: FF
     * FE gives -2.
     */
    public static short bytes2Short(byte[] bSrc) throws Exception {
        if (null == bSrc) {
            throw new Exception("入参不能为空");
        }
        if (bSrc.length != 2) {
            throw new Exception("入参长度必须为2字节");
        }
        byte[] baTemp = {0, 0};
        for (int i = 0; i < bSrc.length; i++) {
            baTemp[i] = bSrc[i];
        }
        return (short) (((baTemp[0] & 0xFF) << 8) | baTemp[1] & 0xFF);
    }

    /**
     * Applies the same checks for exactly 4 bytes and reads them big-endian: 00 00 01 00 gives 256
     * and FF FF FF FF gives -1.
     */
    public static int bytes2Int(byte[] bSrc) throws Exception {
        if (null == bSrc) {
            throw new Exception("入参不能为空");
        }
        if (bSrc.length != 4) {
            throw new Exception("入参长度必须为4字节");
        }
        byte[] baTemp = {0, 0, 0, 0};
        for (int i = 0; i < bSrc.length; i++) {
            baTemp[i] = bSrc[i];
        }
        return ((baTemp[0] & 0xFF) << 24) | ((baTemp[1] & 0xFF) << 16) | ((baTemp[2] & 0xFF) << 8) | baTemp[3] & 0xFF;
    }

    /**
     * Reads b[0] to b[7] as a big-endian long and ignores any later bytes; fewer than 8 bytes
     * throws ArrayIndexOutOfBoundsException. Each (long) cast sign-extends a negative byte, so
     * every shifted term is masked to its own 8-bit lane before the OR.
     */
    public static long bytestoLong(byte[] b) {
        return  b[7] & 0xFFL | ((long) b[6] << 8) & 0xFF00L
                | ((long) b[5] << 16) & 0xFF0000L | ((long) b[4] << 24) & 0xFF000000L|
                ((long) b[3] << 32) & 0xFF00000000L | ((long) b[2] << 40) & 0xFF0000000000L|
                ((long) b[1] << 48) & 0xFF000000000000L | ((long) b[0] << 56) & 0xFF00000000000000L;
    }

    /**
     * Builds the same big-endian int as bytes2Int and converts that integer value to float, so 00
     * 00 00 0A returns 10.0f.
     */
    public static float byte2Float(byte[] bSrc) throws Exception{
        if (null == bSrc) {
            throw new Exception("入参不能为空");
        }
        if (bSrc.length != 4) {
            throw new Exception("入参长度必须为2字节");
        }
        byte[] baTemp = {0, 0, 0, 0};
        for (int i = 0; i < bSrc.length; i++) {
            baTemp[i] = bSrc[i];
        }
        return ((baTemp[0] & 0xFF) << 24) | ((baTemp[1] & 0xFF) << 16) | ((baTemp[2] & 0xFF) << 8) | baTemp[3] & 0xFF;
    }

    /**
     * Each byte becomes two uppercase hex digits with no separator, and a negative byte prints as
     * its unsigned value: {0x5A, (byte) 0xFF} gives 5AFF.
     */
    public static String bytes2HexStr(byte[] b) {
        StringBuilder builder = new StringBuilder(b.length);
        for (byte bb : b) {
            builder.append(String.format("%02X", bb));
        }
        return builder.toString();
    }

    /**
     * Formats like bytes2HexStr, but in brackets, with " ," after every byte including the last:
     * {0x5A, 0x01} gives [5A ,01 ,], and an empty array gives [].
     */
    public static String bytes2HexStrArray(byte[] b) {
        StringBuilder builder = new StringBuilder(b.length);
        builder.append("[");
        for (byte bb : b) {
            builder.append(String.format("%02X ,", bb));
        }
        builder.append("]");
        return builder.toString();
    }


    /**
     * Splits most significant byte first: 258 gives 00 00 01 02. The batch-data and single-measure
     * payloads build their 4-byte fields with it.
     */
    public static byte[] intToByteArray(int i) {
        byte[] ret = new byte[4];
        ret[0] = (byte) ((i >> 24) & 0xFF);
        ret[1] = (byte) ((i >> 16) & 0xFF);
        ret[2] = (byte) ((i >> 8) & 0xFF);
        ret[3] = (byte) ((i) & 0xFF);
        return ret;
    }

    /**
     * Short to big endian array
     */
    public static byte[] short2ByteArray(short dValue) {
        byte[] a = new byte[2];
        a[0] = (byte) (dValue >> 8);
        a[1] = (byte) dValue;
        return a;
    }


    /**
     * The payload is 9 bytes of the current local time: a 2-byte big-endian year, then month, day,
     * hour, minute and second as single bytes, then a 2-byte big-endian millisecond.
     * Calendar.MONTH counts from 0, so adding 1 sends months as 1 to 12. The whole frame is 13
     * bytes.
     */
    public static byte[] getFixTimeWriteReq(byte commondSeq) {
        byte[] bytes = new byte[9];
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar.setTime(date);
        byte[] bytes1 = short2ByteArray(calendar.get(Calendar.YEAR));
        bytes[0] = bytes1[0];
        bytes[1] = bytes1[1];

        //month
        bytes[2] = (byte) (calendar.get(Calendar.MONTH) + 1);

        //day
        bytes[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);

        //hour
        bytes[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);

        //minute
        bytes[5] = (byte) calendar.get(Calendar.MINUTE);

        //second
        bytes[6] = (byte) calendar.get(Calendar.SECOND);

        // Milliseconds run from 0 to 999, which fits in two bytes: 999 becomes 03 E7.
        byte[] bytes2 = short2ByteArray(calendar.get(Calendar.MILLISECOND));

        //millisecond
        bytes[7] = bytes2[0];
        bytes[8] = bytes2[1];

        return getWriteReqCMD(NortevexBleCommandUtil.FIXTIME_ID, commondSeq, bytes);
    }

    public static byte[] getFixTimeReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.FIXTIME_ID, commondSeq, null);
    }


    /**
     * Builds a device batch data write request.
     */
    public static byte[] getDeviceBatchDataWriteReq(byte commondSeq, int startIndex, int len) {
        // The length field is sent only when len is positive, and otherwise the payload is just
        // the 4-byte start index. Example: startIndex 256 and len 16 give 00 00 01 00 00 00 00 10
        // in a 12-byte frame, while len 0 gives 00 00 01 00 in an 8-byte frame.
        byte[] param = new byte[len > 0 ? 8 : 4];
        byte[] startIndexBytes = NortevexBleCommandUtil.intToByteArray(startIndex);
        byte[] lenBytes = NortevexBleCommandUtil.intToByteArray(len);
        param[0] = startIndexBytes[0];
        param[1] = startIndexBytes[1];
        param[2] = startIndexBytes[2];
        param[3] = startIndexBytes[3];

        if (len > 0) {
            param[4] = lenBytes[0];
            param[5] = lenBytes[1];
            param[6] = lenBytes[2];
            param[7] = lenBytes[3];
        }
        return getWriteReqCMD(NortevexBleCommandUtil.DEVICEBATCHDATA_ID, commondSeq, param);
    }

    public static byte[] getDeviceCapacityReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.DEVICECAPCITY_ID, commondSeq, null);
    }


    /**
     * rate is narrowed to its low 16 bits and sent big-endian, so 100 becomes 00 64 and 65536
     * becomes 00 00.
     */
    public static byte[] getDataRateWriteReq(byte commondSeq, int rate) {
        return getWriteReqCMD(NortevexBleCommandUtil.DATARATE_ID, commondSeq, short2ByteArray(rate));
    }

    public static byte[] getDataRateReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.DATARATE_ID, commondSeq, null);
    }

    public static byte[] getStatusReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.BUSSTATUS_ID, commondSeq, null);
    }


    public static byte[] getBusIDReadReq(byte commondSeq) {
        return getReadReqCMD(NortevexBleCommandUtil.BUSID_ID, commondSeq, null);
    }

    public static byte[] getBusIDWriteReq(byte commondSeq, byte[] data) {
        return getWriteReqCMD(NortevexBleCommandUtil.BUSID_ID, commondSeq, data);
    }

    /**
     * Sends no payload, so the frame is only the 4-byte header.
     */
    public static byte[] getClearBusDataWriteReq(byte commondSeq) {
        return getWriteReqCMD(NortevexBleCommandUtil.CLEARALLBUS_ID, commondSeq, null);
    }

    public static byte[] getDeviceFindWriteReq(byte commondSeq, byte[] data) {
        return getWriteReqCMD(NortevexBleCommandUtil.DEVICE_FIND_ID, commondSeq, data);
    }

    public static byte[] getClearDataWriteReq(byte commondSeq) {
        return getWriteReqCMD(NortevexBleCommandUtil.CLEARDATA_ID, commondSeq, null);
    }

    /**
     * Shares EVENT_LENGTH_BATCH with sendGetEventBatchDataReq, which sends the same payload as a
     * write; a null data sends the header alone.
     */
    public static byte[] getEventLengthReadReq(byte commondSeq, byte[] data) {
        return getReadReqCMD(NortevexBleCommandUtil.EVENT_LENGTH_BATCH, commondSeq, data);
    }

    public static byte[] sendGetEventBatchDataReq(byte commondSeq, byte[] data) {
        return getWriteReqCMD(NortevexBleCommandUtil.EVENT_LENGTH_BATCH, commondSeq, data);
    }

    public static byte[] sendUserChangeEventWriteReq(byte commondSeq, byte[] data) {
        return getWriteReqCMD(NortevexBleCommandUtil.USER_CHANGE_EVENT, commondSeq, data);
    }

    /**
     * The payload is four 0xFF bytes followed by the current Unix time in whole seconds as a
     * big-endian int, narrowed from long before splitting. It goes out as a read request of 12
     * bytes.
     */
    public static byte[] getSingleMeasureReq(byte commondSeq) {
        //get sec
        long milliseconds = System.currentTimeMillis();
        long seconds = milliseconds / 1000;
        byte[] data = new byte[8];
        byte[] secBytes = NortevexBleCommandUtil.intToByteArray((int) seconds);
        data[0] = (byte) 0xff;
        data[1] = (byte) 0xff;
        data[2] = (byte) 0xff;
        data[3] = (byte) 0xff;
        data[4] = secBytes[0];
        data[5] = secBytes[1];
        data[6] = secBytes[2];
        data[7] = secBytes[3];

        return getReadReqCMD(NortevexBleCommandUtil.SINGL_MEASURE, commondSeq, data);
    }

}
