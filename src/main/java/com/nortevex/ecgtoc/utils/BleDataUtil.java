package com.nortevex.ecgtoc.utils;

import java.util.Arrays;

/**
 * Byte and frame helpers of the ECG parsers.
 * <p>
 * Short frames: byte 0 is the header (8x, 9x, Ax for channel 1, 2, 3; x0 marks real data).
 * TER011/TER030 frames ("3") are 20 bytes: a 3-byte sequence in bytes 1-3 and eight big-endian
 * signed 16-bit samples in bytes 4-19. TER010 frames ("1") are 22 bytes: a 1-byte sequence in
 * byte 1 and ten samples in bytes 2-21. A point that was never received is LOST_COMMON_FRAME,
 * which is also what the ECG file holds for a gap.
 */
public class BleDataUtil {
    public static final short LOST_COMMON_FRAME = Short.MIN_VALUE;

    /**
     * One chunk of gap padding (8000 lost points). Shared, so it must not be modified.
     */
    public static final int[] channelPerCountPadPoints = lostPoints(8000);

    private static final int SINGLE_FRAME_POINTS = 10;
    private static final int FRAME_POINTS = 8;

    private static int[] lostPoints(int count) {
        int[] points = new int[count];
        Arrays.fill(points, LOST_COMMON_FRAME);
        return points;
    }

    public static int byteToInt(byte b) {
        return CommonUtil.byteToInt(b);
    }

    /**
     * Big-endian; the array must hold 4 bytes.
     */
    public static int bytes2Int(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static byte[] intToByteArray(int value) {
        return CommonUtil.intToByteArray(value);
    }

    public static byte[] hexStringToBytes(String hex) {
        return CommonUtil.hexStringToBytes(hex);
    }

    /**
     * Upper-case hex without separators, e.g. {0x8A, 0x01} gives "8A01"; null or empty gives
     * null. The parsers test frame types on this text ("8", "9", "A", "55").
     */
    public static String bytesToHexString(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static String dumpBytesAsString(byte[] data) {
        return bytesToHexString(data);
    }

    public static String bytes2HexStrArray(byte[] data) {
        return CommonUtil.bytes2HexStrArray(data);
    }

    /**
     * The eight samples of a 20-byte TER011/TER030 frame, null for another length.
     */
    public static int[] getECGData(byte[] frame) {
        return CommonUtil.getECGData(frame);
    }

    /**
     * The ten samples of a 22-byte TER010 frame, null for another length.
     */
    public static int[] getSingleECGData(byte[] frame) {
        if (frame == null || frame.length != 2 + SINGLE_FRAME_POINTS * 2) {
            return null;
        }
        int[] points = new int[SINGLE_FRAME_POINTS];
        for (int i = 0; i < SINGLE_FRAME_POINTS; i++) {
            points[i] = (short) (((frame[2 + 2 * i] & 0xff) << 8) | (frame[3 + 2 * i] & 0xff));
        }
        return points;
    }

    /**
     * Samples of a received frame: type "1" is the TER010 layout, any other the TER011/TER030
     * one.
     */
    public static int[] getNormalFramePoints(String type, byte[] frame) {
        return "1".equals(type) ? getSingleECGData(frame) : getECGData(frame);
    }

    /**
     * A frame's worth of LOST_COMMON_FRAME points for a missing frame of the given type.
     */
    public static int[] getLostFramePoints(String type) {
        return lostPoints("1".equals(type) ? SINGLE_FRAME_POINTS : FRAME_POINTS);
    }
}
