/*
 * Holds one received frame with its arrival time, a data offset and a long-frame flag. The
 * constructor rejects null bytes, a null time, and lengths where length minus 8 is odd; the
 * setters skip these checks.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe;

import java.io.Serializable;

public class LongEcgDataBean implements Serializable {
    private byte[] frameData;
    private Long dataTime;
    private int offset = 8;
    private boolean isLongFrame;

    public LongEcgDataBean(byte[] frameData, Long dataTime, int offset, boolean isLongFrame) throws Exception {
        if (frameData == null) {
            throw new Exception("FrameData data不能为空");
        }
        // Java's % keeps the sign: 20 bytes gives 12, accepted; 21 gives 13, rejected; 7 gives -1,
        // rejected; 6 gives -2, accepted.
        if ((frameData.length-8)%2!=0) {
            throw new Exception("FrameData data数据长度非法："+frameData.length);
        }
        if (dataTime==null) {
            throw new Exception("FrameData dataTime");
        }
        this.frameData = frameData;
        this.dataTime = dataTime;
        this.offset = offset;
        this.isLongFrame=isLongFrame;
    }

    public boolean isLongFrame() {
        return isLongFrame;
    }

    public void setLongFrame(boolean longFrame) {
        isLongFrame = longFrame;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    public Long getDataTime() {
        return dataTime;
    }

    public void setDataTime(Long dataTime) {
        this.dataTime = dataTime;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
