/*
 * Parses event frames as they arrive and appends their event records to the current order's event
 * file, without any queue. A frame with byte 4 equal to 0x80 and byte 5 equal to 0x01 marks the
 * end of event back-fill: it clears the fill flag and posts ACTION_PROCESS_EVENT_COMPLETE. Other
 * frames carry an event count at byte 7 and a two-byte type at bytes 8 and 9, which must be 0 then
 * 3. Their 6-byte event records start at byte 10.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe.parser;

import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.OrderFileUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

import java.io.File;

/**
 * 拍一拍事件解析类
 */

public class PYPEventParser extends Parser {

    public static PYPEventParser getInstance() {
        return NormalParserHolder.parser;
    }

    private static class NormalParserHolder {
        private static final PYPEventParser parser = new PYPEventParser();
    }

    /**
     * Each frame is processed at once on the calling thread.
     */
    public void receiveEcgData(byte[] data) {
        processPaiYiPaiEvents(data);
    }

    /**
     * 处理拍一拍事件
     */
    private void processPaiYiPaiEvents(byte[] bytes) {
        //长度小于6，没有拍一拍事件
        if (bytes.length < 6) return;
        DebugLog.d(("拍一拍事件：" + CommonUtil.bytesToHexString(bytes)));
        // This test runs before the length-10 check, so a 6-byte end frame is enough.
        if (isPaiYiPaiEventComplete(bytes)) {
            SDCardUtil.writeBleLog("拍一拍事件结束", Constants.BLE_OTHER_LOG);
            LocalApplication.getInstance().setToFillUserEvent(false);
            EventBusUtil.sendEvent(new CustomEvent<>(C.EventCode.ACTION_PROCESS_EVENT_COMPLETE, true));
            return;
        }
        if (bytes.length < 10) return;
        //拍一拍事件的个数
        int len = CommonUtil.byteToInt(bytes[7]);
        if (len <= 0) return;
        //事件分类，拍一拍事件值为 3
        int type1 = bytes[8] & 0xFF;
        int type2 = bytes[9] & 0xFF;
        if (type1 != 0 || type2 != 3) {
            return;
        }

        // Only whole 6-byte records present in the frame are copied, capped by the count; e.g.
        // count 3 in a 25-byte frame gives min(18, 12) = 12 bytes, two records.
        int size = Math.min(len * 6, (bytes.length - 10) / 6 * 6);
        if (size <= 0) return;
        byte[] data = new byte[size];//每个拍一拍时间点占用6个字节
        System.arraycopy(bytes, 10, data, 0, size);
        OrderManager.getInstance().saveCustomFile(data, getEventFile());
    }

    /**
     * 拍一拍事件是否结束
     * bytes[4] & 0xFF == 0x80  bytes[5] & 0xFF == 0x01
     *
     * @param bytes 字节数组
     * @return 拍一拍事件是否结束
     */
    private boolean isPaiYiPaiEventComplete(byte[] bytes) {
        return (bytes[4] & 0xFF) == 0x80 && (bytes[5] & 0xFF) == 0x01;
    }

    /**
     * Nothing is buffered here, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

    private File getEventFile() {
        return OrderFileUtil.getPYPEventFile(getCurrentOrder());
    }
}
