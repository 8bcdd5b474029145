/*
 * Wraps one 20-byte frame with its timestamp and a lost-data flag; the constructor rejects a null
 * frame, a frame of any other length, or a null time by throwing a checked Exception.
 */
package com.nortevex.ecgtoc.manager.ecg.common.mine;

import java.io.Serializable;

public class EcgDataBean implements Serializable {
    private byte[] frameData;
    private Long dataTime;
    private boolean isLostData;

    public EcgDataBean(byte[] frameData, Long dataTime, boolean isLostData) throws Exception {
        if (frameData == null) throw new Exception("FrameData data不能为空");
        if (frameData.length != 20) throw new Exception("FrameData data数据长度非法：" + frameData.length);
        if (dataTime == null) throw new Exception("FrameData dataTime");
        this.frameData = frameData;
        this.dataTime = dataTime;
        this.isLostData = isLostData;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in the bean.
     */
    public byte[] getFrameData() {
        return frameData;
    }

    /**
     * Unlike the constructor, the setters check neither length nor null, so a bean can later hold
     * a frame that is not 20 bytes.
     */
    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    public Long getDataTime() {
        return dataTime;
    }

    public void setDataTime(Long dataTime) {
        this.dataTime = dataTime;
    }

    public boolean isLostData() {
        return isLostData;
    }

    public void setLostData(boolean lostData) {
        isLostData = lostData;
    }

}
