/*
 * Serializable holder for the most recent frame of each of three groups named MII, MV1 and MV5,
 * keeping raw bytes, a time value and a sequence number for each. There is no logic: setters store
 * the given references and getters return them, so the byte arrays are shared with callers, not
 * copied.
 */
package com.nortevex.ecgtoc.bean.entity;

import java.io.Serializable;

public class LastEcgDataBean implements Serializable {

    /**
     * Null until set; byte arrays serialize with the rest of the object.
     */
    private byte[] lastMIIFrameData;
    private byte[] lastMV1FrameData;
    private byte[] lastMV5FrameData;
    /**
     * Boxed Long and Integer instead of long and int, so null can mean nothing recorded yet,
     * distinct from a time or sequence of 0; unboxing a null getter result into a primitive throws
     * NullPointerException.
     */
    private Long lastMIIFrameDataTime;
    private Integer lastMIIFrameSeq;
    private Long lastMV1FrameDataTime;
    private Integer lastMV1FrameSeq;
    private Long lastMV5FrameDataTime;
    private Integer lastMV5FrameSeq;


    public byte[] getLastMIIFrameData() {
        return lastMIIFrameData;
    }

    public void setLastMIIFrameData(byte[] lastMIIFrameData) {
        this.lastMIIFrameData = lastMIIFrameData;
    }

    public byte[] getLastMV1FrameData() {
        return lastMV1FrameData;
    }

    public void setLastMV1FrameData(byte[] lastMV1FrameData) {
        this.lastMV1FrameData = lastMV1FrameData;
    }

    public byte[] getLastMV5FrameData() {
        return lastMV5FrameData;
    }

    public void setLastMV5FrameData(byte[] lastMV5FrameData) {
        this.lastMV5FrameData = lastMV5FrameData;
    }

    public Long getLastMIIFrameDataTime() {
        return lastMIIFrameDataTime;
    }

    public void setLastMIIFrameDataTime(Long lastMIIFrameDataTime) {
        this.lastMIIFrameDataTime = lastMIIFrameDataTime;
    }

    public Integer getLastMIIFrameSeq() {
        return lastMIIFrameSeq;
    }

    public void setLastMIIFrameSeq(Integer lastMIIFrameSeq) {
        this.lastMIIFrameSeq = lastMIIFrameSeq;
    }

    public Long getLastMV1FrameDataTime() {
        return lastMV1FrameDataTime;
    }

    public void setLastMV1FrameDataTime(Long lastMV1FrameDataTime) {
        this.lastMV1FrameDataTime = lastMV1FrameDataTime;
    }

    public Integer getLastMV1FrameSeq() {
        return lastMV1FrameSeq;
    }

    public void setLastMV1FrameSeq(Integer lastMV1FrameSeq) {
        this.lastMV1FrameSeq = lastMV1FrameSeq;
    }

    public Long getLastMV5FrameDataTime() {
        return lastMV5FrameDataTime;
    }

    public void setLastMV5FrameDataTime(Long lastMV5FrameDataTime) {
        this.lastMV5FrameDataTime = lastMV5FrameDataTime;
    }

    public Integer getLastMV5FrameSeq() {
        return lastMV5FrameSeq;
    }

    public void setLastMV5FrameSeq(Integer lastMV5FrameSeq) {
        this.lastMV5FrameSeq = lastMV5FrameSeq;
    }
}
