package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox record of a range [start, end] of ECG data (sequence offsets in the order's ECG
 * file) of a custody order that is already stored locally. OBRepo merges adjoining ranges.
 */
@Entity
public class DBEcgOffset {

    @Id
    private long id;
    private String custodyNo;
    private long start;
    private long end;
    private int status;

    public DBEcgOffset() {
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


}
