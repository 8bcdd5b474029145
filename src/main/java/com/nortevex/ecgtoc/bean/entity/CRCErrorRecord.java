package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox record of a block [start, end] of the ECG file whose CRC check failed and that is
 * requested again from the device. status 0 is pending, 1 passed, 2 failed; fillStartTime is when
 * the request started (0 before the first one).
 */
@Entity
public class CRCErrorRecord {

    @Id
    private long id;
    private String custodyNo;
    private long start;
    private long end;
    private int status;
    private int count;
    private long fillStartTime;

    public CRCErrorRecord() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCustodyNo() {
        return custodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        this.custodyNo = custodyNo;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getFillStartTime() {
        return fillStartTime;
    }

    public void setFillStartTime(long fillStartTime) {
        this.fillStartTime = fillStartTime;
    }


}
