package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox record of a range [start, end] of ECG data refilled for the CRC error record
 * crcId.
 */
@Entity
public class DBEcgOffset_CRC {

    @Id
    private long id;
    private String custodyNo;
    private long start;
    private long end;
    private int status;
    private long crcId;

    public DBEcgOffset_CRC() {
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

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getStatus() {
        return status;
    }

    public long getCrcId() {
        return crcId;
    }
}
