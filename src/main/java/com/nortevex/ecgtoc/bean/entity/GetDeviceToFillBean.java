/*
 * Serializable pair of long values, a start index and a data length, with plain getters and
 * setters and no checks on either value.
 */
package com.nortevex.ecgtoc.bean.entity;

import java.io.Serializable;

public class GetDeviceToFillBean implements Serializable {
    private long startIndex;//重传起始位置
    private long dataLength;//需要重传总长度

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }


}
