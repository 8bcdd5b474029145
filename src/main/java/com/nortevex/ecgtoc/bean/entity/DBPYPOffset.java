package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox record of a range [start, end] of PYP event sequence numbers of a custody order
 * that was already fetched from the device.
 */
@Entity
public class DBPYPOffset {

    @Id
    private long id;
    private String custodyNo;
    private long start;
    private long end;
    private int status;

    public DBPYPOffset() {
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
}
